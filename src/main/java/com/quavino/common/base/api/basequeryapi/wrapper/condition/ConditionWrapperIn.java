/*
 * Restricts a column to a set of values with an IN condition, and skips the condition when the set
 * is null or empty.
 */
package com.quavino.common.base.api.basequeryapi.wrapper.condition;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;

/**
 * @ClassName ConditionWrapperIn
 * @Description ConditionWrapperIn
 **/
@Slf4j
public class ConditionWrapperIn {

    public static <T> void handleInCondition(QueryWrapper<T> queryWrapper, String columnName, Set<Object> value) {
        // 如果查询条件为空，则记录日志并返回
        if (value == null || value.isEmpty()) {
            log.error("查询条件为空，忽略该查询条件 {},{}", columnName, value);
            return;
        }
        queryWrapper.in(columnName, value);
    }
}
