/*
 * Adds ORDER BY clauses from a list of sort items, each with a field name and an optional ASC/DESC
 * type, in list order. A blank field name, an unknown type or an exception drops only that item.
 * When a non-empty list yields no usable item, the query falls back to id ascending. When the list
 * is null or empty, it uses id descending instead, so every query gets some ordering.
 */
package com.quavino.common.base.api.basequeryapi.wrapper.wrapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.quavino.common.base.api.basequeryapi.param.QuerySortItem;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;
import com.quavino.common.base.api.entity.domain.BaseEntity;
import com.quavino.common.base.utils.fn.MFunctionUtils;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

/**
 * @ClassName SortWrapperBuilder
 * @Description SortWrapperBuilder
 **/
@Slf4j
public class SortWrapperBuilder {


    public static <T> void configureSorting(QueryWrapper<T> queryWrapper, List<QuerySortItem> orderList, Class<?> clazz) {
        if (orderList != null && !orderList.isEmpty()) {
            // This flag separates "items given but all rejected" from "no items", and the two
            // cases use opposite default directions for the id.
            boolean hasValidOrder = false; // 是否已添加有效排序
            for (QuerySortItem orderItem : orderList) {
                try {
                    // A null item throws on this line, and the catch below drops it like any other
                    // bad item.
                    if (orderItem.getFieldName() == null || orderItem.getFieldName().trim().isEmpty()) {
                        log.error("无效的orderColumn {}", orderItem.getFieldName());
                        continue;
                    }
                    // The column is looked up before the type is checked, so an unknown field name
                    // fails here even when its type is valid.
                    String columnName = PageReflectUtils.getColumnName(clazz, orderItem.getFieldName());
                    if (!isValidOrderType(orderItem.getType())) {
                        log.error("无效的orderType {}", orderItem.getType());
                        continue;
                    }
                    // Only "ASC" in any case sorts ascending. A null or blank type passes
                    // validation and falls through to descending.
                    if ("ASC".equalsIgnoreCase(orderItem.getType())) {
                        queryWrapper.orderByAsc(columnName);
                    } else {
                        queryWrapper.orderByDesc(columnName);
                    }
                    // The flag is set only after a clause has actually been added, so skipped or
                    // failed items never count.
                    hasValidOrder = true; // 标记已添加有效排序
                } catch (Exception e) {
                    log.error("sort条件组装异常", e);
                }
            }

            // 兜底定序：如果循环结束后没有有效排序，添加默认ID升序
            if (!hasValidOrder) {
                // Example: the list [{fieldName:"", type:"ASC"}] has items but none are valid, so
                // the query orders by id ascending.
                queryWrapper.orderByAsc(MFunctionUtils.getColumnName(BaseEntity::getId));
            }
        } else {
            // 无排序参数时使用默认排序
            queryWrapper.orderByDesc(MFunctionUtils.getColumnName(BaseEntity::getId));
        }
    }


    /**
     * 校验排序类型是否合法
     *
     * @param orderType 排序类型
     * @return true if orderType 为null或为"ASC"/"DESC"（忽略大小写），否则 false
     */
    private static boolean isValidOrderType(String orderType) {
        // A blank type counts as valid, and the caller then treats it as descending.
        if (orderType == null || orderType.trim().isEmpty()) {
            return true; // 为null或空字符串时默认合法
        }
        // Any other text, such as "up", is rejected, and that sort item is skipped.
        return "ASC".equalsIgnoreCase(orderType) || "DESC".equalsIgnoreCase(orderType);
    }

}
