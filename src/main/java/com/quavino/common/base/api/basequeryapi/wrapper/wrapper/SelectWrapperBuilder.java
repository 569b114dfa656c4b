/*
 * Limits the selected columns to the requested field names, each mapped to its column name for the
 * entity class. Names that fail to map are logged and dropped. If none map, or none are given, no
 * select is set and the query returns every column.
 */
package com.quavino.common.base.api.basequeryapi.wrapper.wrapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

/**
 * @ClassName SelectWrapperBuilder
 * @Description 指定返回字段名
 **/
@Slf4j
public class SelectWrapperBuilder {

    /**
     * 指定返回字段名
     *
     * @param queryWrapper  QueryWrapper
     * @param selectFields  指定查询的字段名
     * @param clazz         数据类型
     */
    public  static <T> void applySelectFields(QueryWrapper<T> queryWrapper, Set<String> selectFields, Class<?> clazz) {

        // Collects the resolved names first, so a single select call receives the full list.
        List<String> columnNames = new ArrayList<>();

        if (selectFields != null && !selectFields.isEmpty()) {

            // Set iteration order decides the column order in the SELECT list.
            for (String selectField : selectFields) {
                try {
                    // 获取数据库字段名
                    String columnName = PageReflectUtils.getColumnName(clazz, selectField);
                    columnNames.add(columnName);
                } catch (Exception e) {
                    log.error("查询的字段存在异常 {}", selectField, e);
                }
            }
            // Skipping select when nothing resolved keeps the default of all columns, rather than
            // sending an empty column list.
            if (!columnNames.isEmpty()) {
                queryWrapper.select(columnNames.toArray(new String[0]));
            }
        }

    }
}
