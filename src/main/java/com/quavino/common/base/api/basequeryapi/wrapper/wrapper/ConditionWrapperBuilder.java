/*
 * Applies typed conditions from a map of field name to QueryCondition, where the numeric type
 * picks the handler that adds the SQL. Each entry is resolved to a column name against the entity
 * class and then passed to the like, IN, date-range or number-range handler. Entries are processed
 * on their own, so a bad entry is logged and skipped while the rest still apply. All conditions
 * are ANDed onto the same wrapper.
 */
package com.quavino.common.base.api.basequeryapi.wrapper.wrapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.quavino.common.base.api.basequeryapi.param.QueryCondition;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;
import com.quavino.common.base.api.basequeryapi.wrapper.condition.ConditionWrapperBetweenDate;
import com.quavino.common.base.api.basequeryapi.wrapper.condition.ConditionWrapperBetweenNum;
import com.quavino.common.base.api.basequeryapi.wrapper.condition.ConditionWrapperIn;
import com.quavino.common.base.api.basequeryapi.wrapper.condition.ConditionWrapperLike;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * @ClassName ConditionWrapperBuilder
 * @Description ConditionWrapperBuilder
 **/
@Slf4j
public class ConditionWrapperBuilder {

    /**
     * 指定查询条件
     *
     */
    public static <T> void applyConditionMapConditions(QueryWrapper<T> queryWrapper,
                                                       Map<String, QueryCondition> conditionMap,
                                                       Class<?> clazz) {
        // A null or empty map adds no conditions at all.
        if (conditionMap != null && !conditionMap.isEmpty()) {
            for (Map.Entry<String, QueryCondition> entry : conditionMap.entrySet()) {
                // This try sits inside the loop, so an exception from one entry, such as a failed
                // column lookup, only drops that entry.
                try {
                    String fieldName = entry.getKey();
                    QueryCondition condition = entry.getValue();
                    // 若条件为空则跳过
                    if (condition == null) {
                        log.error("条件为空 {}", fieldName);
                        continue;
                    }

                    // A null type cannot be switched on; unboxing the Integer would throw, so it
                    // is caught here first.
                    if (condition.getType() == null) {
                        log.error("type为空 {}", fieldName);
                        continue;
                    }
                    // 获取数据库字段名
                    String columnName = PageReflectUtils.getColumnName(clazz, fieldName);
                    // 根据type处理查询类型：1 模糊，2 IN，3 日期区间，4 数值区间
                    switch (condition.getType()) {
                        // Each type reads different fields of the condition: 1 uses value, 2 uses
                        // valueList, 3 uses startTime/endTime, and 4 uses minValue/maxValue. The
                        // fields a type does not use are ignored.
                        case 1:
                            ConditionWrapperLike.handleLikeCondition(queryWrapper, columnName, condition.getValue());
                            break;
                        case 2:
                            ConditionWrapperIn.handleInCondition(queryWrapper, columnName, condition.getValueList());
                            break;
                        case 3:
                            // Example: key createTime with type 3 and only startTime set adds
                            // create_time >= startTime, assuming that is the mapped column name.
                            ConditionWrapperBetweenDate.handleBetweenCondition(queryWrapper, columnName, condition.getStartTime(), condition.getEndTime());
                            break;
                        case 4:
                            ConditionWrapperBetweenNum.handleBetweenCondition(queryWrapper, columnName, condition.getMinValue(), condition.getMaxValue());
                            break;
                        // Unknown type codes, such as 5, are logged and the entry adds no
                        // condition.
                        default:
                            log.error("不支持的type类型 {}", condition.getType());
                    }
                } catch (Exception e) {
                    log.error("Condition条件组装异常", e);
                }
            }
        }
    }
}
