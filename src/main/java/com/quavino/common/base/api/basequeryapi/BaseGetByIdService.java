/*
 * Loads one entity by primary key through a MyBatis-Plus mapper, then passes the loaded object
 * through five processing utilities in a fixed order before returning it. The IService overload
 * only takes the service's base mapper and delegates.
 */
package com.quavino.common.base.api.basequeryapi;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.quavino.common.base.api.basequeryapi.process.entity.ProcessConstantEntityUtils;
import com.quavino.common.base.api.basequeryapi.process.entity.ProcessDictEntityUtils;
import com.quavino.common.base.api.basequeryapi.process.entity.ProcessEntityEntityUtils;
import com.quavino.common.base.api.basequeryapi.process.entity.ProcessEnumEntityUtils;
import com.quavino.common.base.api.basequeryapi.process.entity.ProcessRelationEntityUtils;

import java.io.Serializable;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class BaseGetByIdService {

    public static <T> T getById(Serializable id, IService<T> service){
        return getById(id, service.getBaseMapper());
    }

    /**
     * Returns null at once when no row matches, so the processors never receive null; otherwise
     * the same instance goes to each processor in turn and is then returned.
     */
    public static <T> T getById(Serializable id, BaseMapper<T> bm) {
        try {
            T res = bm.selectById(id);
            if (res == null) {
                return null;
            }
            // 处理字典
            ProcessDictEntityUtils.processFieldName(res);
            // 处理枚举
            ProcessEnumEntityUtils.processFieldName(res);
            // 处理常量
            ProcessConstantEntityUtils.processFieldName(res);
            // 处理自定义表
            ProcessEntityEntityUtils.processFieldName(res);
            // 处理关联表
            ProcessRelationEntityUtils.processFieldName(res);
            return res;
        } catch (Throwable e) {
            throw e;
        }
    }
}
