/*
 * Adds an equality condition for each table field of the entity class that holds a non-null value
 * in the request's entity. It reads values by reflection and maps each field to its column, and it
 * treats an empty string as absent. Each field is handled on its own, so one failure does not stop
 * the rest.
 */
package com.quavino.common.base.api.basequeryapi.wrapper.wrapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;

import java.lang.reflect.Field;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName EqWrapperBuilder
 * @Description EqWrapperBuilder
 **/
@Slf4j
public class EqWrapperBuilder {

    /**
     * 条件组装，将 PageParam 中的 entity 作为查询条件组装
     *
     * @param queryWrapper QueryWrapper
     * @param entity       PageParam 中的 entity
     * @param clazz        实体类型
     */
    public static <T> void applyEntityConditions(QueryWrapper<T> queryWrapper, T entity, Class<?> clazz) {
        // A null entity adds no equality conditions.
        if (entity != null) {
            // 获取实体类型对应的所有表字段 Field 对象
            List<Field> fields = PageReflectUtils.getAllTableField(clazz);
            // Fields come from the class argument, not from the entity's runtime type, so the
            // class must declare the fields read from the entity.
            for (Field field : fields) {
                try {
                    // 获取数据库字段名
                    String columnName = PageReflectUtils.getColumnName(field);
                    // 反射，获取 entity 对象属性值
                    Object value = field.get(entity);
                    // Only null means absent. Zero, false and primitive fields, whose values can
                    // never be null, still produce an equality condition.
                    if (value != null) {
                        if (value instanceof String) {
                            // isNotEmpty drops "" but keeps whitespace such as " ", which still
                            // becomes column = ' '.
                            if (StringUtils.isNotEmpty(value.toString())) {
                                queryWrapper.eq(columnName, value);
                            } else {
                                log.error("等值条件字符串字段值为空 columnName {}", columnName);
                            }
                        } else {
                            queryWrapper.eq(columnName, value);
                        }
                    }
                } catch (Exception e) {
                    // Failures from reflection or column lookup are logged per field, and that
                    // field is left out of the filter.
                    log.error("等值条件组装异常", e);
                }
            }
        }
    }
}
