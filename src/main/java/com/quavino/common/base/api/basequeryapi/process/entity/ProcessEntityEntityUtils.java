/*
 * Resolves values in fields marked with @BaseQueryEntity to related records loaded through that
 * record class's MyBatis-Plus mapper, and stores them in each entity's items map. The list
 * overload keeps annotated fields whose entityClz is not an enum. For each one it gathers the
 * distinct values from all entities and loads every matching record in one IN query. It then maps
 * each entity's value, or each element of a collection value, to its record under fieldName +
 * "Entity". The single-entity overload wraps one entity in a list with all of its field names.
 */
package com.quavino.common.base.api.basequeryapi.process.entity;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quavino.common.base.api.basequeryapi.anno.BaseQueryEntity;
import com.quavino.common.base.api.basequeryapi.context.PageServiceApplicationContext;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * 实体转换工具类
 *
 */
@Slf4j
public class ProcessEntityEntityUtils {

    /**
     * 处理字段名称转换
     *
     * @param entity 实体
     * @param <T>    类型
     */
    @SuppressWarnings("unchecked")
    public static <T> void processFieldName(T entity) {
        if (entity == null) {
            return;
        }
        // 收集实体的所有字段名
        Class<?> clz = entity.getClass();
        Field[] fields = PageReflectUtils.getAllDeclaredFields(clz);
        Set<String> fieldNameSet = Arrays.stream(fields).map(Field::getName).collect(Collectors.toSet());
        List<T> entityList = Collections.singletonList(entity);
        processFieldName(entityList, fieldNameSet);
    }

    /**
     * 处理字段名称转换
     *
     * @param entityList 实体列表
     * @param fieldNameSet 字段名称集合
     * @param <T>        类型
     */
    @SuppressWarnings("unchecked")
    public static <T> void processFieldName(List<T> entityList, Set<String> fieldNameSet) {
        // A null or empty name set ends the call with no change; annotations are read only from
        // the first element's class.
        if (entityList.isEmpty() || fieldNameSet == null || fieldNameSet.isEmpty()) {
            return;
        }
        // 检索@BaseQueryEntity注解的字段，以及对应的关联字段和实体
        Class<T> clz = (Class<T>) entityList.get(0).getClass();
        Set<String> fieldNameList = fieldNameSet.stream().filter(fieldName -> {
            try {
                Field field = PageReflectUtils.getFieldByName(clz, fieldName);
                if (field == null) {
                    return false;
                }
                if (!field.isAnnotationPresent(BaseQueryEntity.class)) {
                    return false;
                }
                BaseQueryEntity baseQueryDict = field.getAnnotation(BaseQueryEntity.class);
                if (baseQueryDict == null) {
                    return false;
                }
                Class<?> entityClz = baseQueryDict.entityClz();
                // Only non-enum related classes pass; a name whose lookup throws is logged and
                // dropped.
                return !entityClz.isEnum();
            } catch (Exception e) {
                log.error("获取Entity字段失败", e);
                return false;
            }
        }).collect(Collectors.toSet());
        if (fieldNameList.isEmpty()) {
            return;
        }
        // Each field runs in its own try, so a failure such as a query error is logged and the
        // next field still runs.
        for (String fieldName : fieldNameList) {
            try {
                Field field = PageReflectUtils.getFieldByName(clz, fieldName);
                Class<?> entityClz = null;
                Field tsField = null;
                String tsFieldName = null;
                if (field.isAnnotationPresent(BaseQueryEntity.class)) {
                    BaseQueryEntity dict = field.getAnnotation(BaseQueryEntity.class);
                    if (dict == null) {
                        continue;
                    }
                    entityClz = dict.entityClz();
                    tsFieldName = dict.tsFieldName();
                    // tsFieldName names the field on the related class whose value the annotated
                    // field holds; it is both the query column and the key for matching rows.
                    tsField = PageReflectUtils.getFieldByName(entityClz, tsFieldName);
                }
                // A missing field on the related class skips this annotated field after logging
                // its name.
                if (tsField == null) {
                    log.error("字段不存在 {}", tsFieldName);
                    continue;
                }
                // 收集所有实体中的关联值
                Set<Object> allValues = new HashSet<>();
                // Values from every entity are pooled in one set, so one query serves the whole
                // list: entities holding 5, [5, 6] and null give {5, 6}.
                for (T entity : entityList) {
                    Field valueField = PageReflectUtils.getFieldByName(entity.getClass(), fieldName);
                    Object valueObj = valueField.get(entity);
                    if (valueObj == null) {
                        continue;
                    }
                    if (valueObj instanceof Collection) {
                        Collection<?> valueObjs = (Collection<?>) valueObj;
                        if (valueObjs.isEmpty()) {
                            continue;
                        }
                        allValues.addAll(valueObjs);
                    } else {
                        allValues.add(valueObj);
                    }
                }
                // With no values at all, no query is made and no items entry is written for this
                // field.
                if (allValues.isEmpty()) {
                    continue;
                }
                // The column name comes from PageReflectUtils.getColumnName on that field, not
                // from the Java field name.
                String columnName = PageReflectUtils.getColumnName(tsField);
                // 执行批量查询
                Map<String, Object> enumMap = performBatchQuery(PageServiceApplicationContext.getDao(entityClz), columnName, allValues, tsFieldName);
                // 填充结果到列表中
                for (T entity : entityList) {
                    // Each entity has its own try, so a failure on one entity, such as missing
                    // getItems or setItems, is logged without stopping the rest.
                    try {
                        Field valueField = PageReflectUtils.getFieldByName(entity.getClass(), fieldName);
                        Object valueObj = valueField.get(entity);
                        if (valueObj == null) {
                            continue;
                        }
                        Object result = null;
                        if (valueObj instanceof Collection) {
                            Collection<?> valueObjs = (Collection<?>) valueObj;
                            List<Object> results = new ArrayList<>();
                            for (Object obj : valueObjs) {
                                // Lookup is by the element's text, matching how performBatchQuery
                                // keys rows; an element with no record adds null, so [5, 8] with
                                // only 5 found gives [record5, null].
                                results.add(enumMap.get(obj.toString()));
                            }
                            result = results;
                        } else {
                            // A single value with no record stores a null entry under the key.
                            result = enumMap.get(valueObj.toString());
                        }

                        // 获取 entity 实体的 items 字段
                        Method getItemsMethod = entity.getClass().getMethod("getItems");
                        Method setItemsMethod = entity.getClass().getMethod("setItems", Map.class);
                        Map<String, Object> items = (Map<String, Object>) getItemsMethod.invoke(entity);
                        if (items == null) {
                            items = new HashMap<>();
                            // The new map is set on the entity before the put, so the result lands
                            // in the entity's own map.
                            setItemsMethod.invoke(entity, items);
                        }
                        items.put(fieldName + "Entity", result);
                    } catch (Exception e) {
                        log.error("获取字段值失败", e);
                    }
                }
            } catch (Exception e) {
                log.error("处理关联字段失败", e);
            }
        }
    }

    /**
     * 执行批量查询
     *
     * @param dao             DAO
     * @param columnName      关联列名
     * @param allValues       所有值
     * @param valueFieldName  值字段名
     * @return 查询结果
     */
    private static Map<String, Object> performBatchQuery(BaseMapper<?> dao, String columnName, Set<Object> allValues, String valueFieldName) {
        // Only an IN condition on the one column is applied, so every row whose value is in the
        // set is returned.
        QueryWrapper selectWrapper = new QueryWrapper();
        selectWrapper.in(columnName, allValues);
        List<?> enumList = dao.selectList(selectWrapper);
        Map<String, Object> resultMap = new HashMap<>();
        for (Object obj : enumList) {
            try {
                Field valueField = PageReflectUtils.getFieldByName(obj.getClass(), valueFieldName);
                Object keyObj = valueField.get(obj);
                // Rows are keyed by the text of their valueFieldName field so entity values of any
                // type can find them by toString; a row whose key cannot be read, including a null
                // key, is logged and left out, and with equal keys the last row returned wins.
                resultMap.put(keyObj.toString(), obj);
            }
            catch (Exception e) {
                log.error("获取字段值失败", e);
            }
        }
        return resultMap;
    }
}
