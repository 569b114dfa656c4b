/*
 * Adds four statements to the MyBatis-Plus BaseMapper contract; none has an annotation or default
 * body, so each needs a mapped statement with the same id before it can be called.
 */
package com.quavino.common.base.config.mybatis;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CustomBaseMapper<T> extends BaseMapper<T> {

    /**
     * Returns the row count the delete statement reports.
     */
    int deleteAll();

    // 悲观查询
    T selectByIdForUpdate(Long id);

    // 通过id查询，忽略查询条件中的逻辑删除字段（deleted）
    T selectByIdIgnoreLogicDelete(Serializable id);


    // 通过queryWrapper查询，忽略条件中的逻辑删除字段
    List<T> selectListIgnoreLogicDelete(@Param(Constants.WRAPPER) Wrapper<T> queryWrapper);
}
