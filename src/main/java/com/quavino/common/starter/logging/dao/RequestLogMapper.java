/*
 * MyBatis-Plus mapper for sys_request_log rows; the response advice uses its inherited insert.
 */
package com.quavino.common.starter.logging.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quavino.common.starter.logging.domain.RequestLog;

public interface RequestLogMapper extends BaseMapper<RequestLog> {
}
