package com.quavino.common.base.api.basequeryapi.wrapper.condition;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import lombok.extern.slf4j.Slf4j;

/**
 * @ClassName ConditionWrapperLike
 * @Description ConditionWrapperLike
 **/
@Slf4j
public class ConditionWrapperLike {

    /**
     * Adds a LIKE condition built from the value's string form, for example 12 becomes the text
     * "12", and skips the condition when the value is null.
     */
    public static <T> void handleLikeCondition(QueryWrapper<T> queryWrapper, String columnName, Object value) {
        if (value != null) {
            queryWrapper.like(columnName, value.toString());
        } else {
            log.error("查询条件为空，忽略该查询条件 {},{}", columnName, value);
        }
    }
}
