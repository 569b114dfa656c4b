/*
 * Adds a date range filter on one column, using whichever bounds are present: both bounds give an
 * inclusive BETWEEN, and a single bound gives >= or <=.
 */
package com.quavino.common.base.api.basequeryapi.wrapper.condition;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;

/**
 * @ClassName ConditionWrapperBetweenDate
 * @Description ConditionWrapperBetweenDate
 **/
@Slf4j
public class ConditionWrapperBetweenDate {

    public static <T> void handleBetweenCondition(QueryWrapper<T> queryWrapper, String columnName, Date minValue, Date maxValue) {
        // Example: startTime set and endTime null skips BETWEEN and adds column >= startTime.
        if (minValue != null && maxValue != null) {
            queryWrapper.between(columnName, minValue, maxValue);
        } else if (minValue != null) {
            queryWrapper.ge(columnName, minValue);
        } else if (maxValue != null) {
            queryWrapper.le(columnName, maxValue);
        } else {
            // When both dates are null, no filter is added and the column stays unrestricted.
            log.warn("查询条件为空，忽略该查询条件 {},{}-{}", columnName, minValue, maxValue);
        }
    }
}
