package com.quavino.common.base.api.basetable.dict.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quavino.common.base.api.basetable.dict.domain.DictTable;

/**
 * <p>
 * 字典表 Mapper
 * </p>
 */
public interface DictTableDao extends BaseMapper<DictTable> {

}
