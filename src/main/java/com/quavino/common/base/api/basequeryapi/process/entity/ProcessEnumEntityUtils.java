/*
 * Matches values in fields marked with @BaseQueryEnum against the constants of the named enum,
 * with no database access, and stores the matched constant or list of constants in each entity's
 * items map. The list overload keeps only annotated fields whose enumClz is an enum. For each one
 * it compares every entity's value with the tsFieldName field of each constant. The single-entity
 * overload wraps one entity in a list with all of its field names. Results go under fieldName +
 * "Entity", and the original field is left as it was.
 */
package com.quavino.common.base.api.basequeryapi.process.entity;

import com.quavino.common.base.api.basequeryapi.anno.BaseQueryEnum;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * Enum转换工具类
 *
 */
@Slf4j
public class ProcessEnumEntityUtils {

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
        // 检索@BaseQueryEnum注解的字段，以及对应的枚举类
        Class<T> clz = (Class<T>) entityList.get(0).getClass();
        Set<String> fieldNameList = fieldNameSet.stream().filter(fieldName -> {
            try {
                Field field = PageReflectUtils.getFieldByName(clz, fieldName);
                if (field == null) {
                    return false;
                }
                if (!field.isAnnotationPresent(BaseQueryEnum.class)) {
                    return false;
                }
                BaseQueryEnum baseQueryEnum = field.getAnnotation(BaseQueryEnum.class);
                if (baseQueryEnum == null) {
                    return false;
                }
                Class<?> enumClz = baseQueryEnum.enumClz();
                // Only enum classes pass, since values are matched against getEnumConstants below;
                // a name whose lookup throws is logged and dropped.
                return enumClz.isEnum();
            } catch (Exception e) {
                log.error("获取字典字段失败", e);
                return false;
            }
        }).collect(Collectors.toSet());
        if (fieldNameList.isEmpty()) {
            return;
        }
        // Each field runs in its own try, so a failure is logged and the next field still runs,
        // but the remaining entities for the failing field are skipped.
        for (String fieldName : fieldNameList) {
            try {
                Field field = PageReflectUtils.getFieldByName(clz, fieldName);
                Class<?> enumClz = null;
                String tsFieldName = null;
                if (field.isAnnotationPresent(BaseQueryEnum.class)) {
                    BaseQueryEnum baseQueryEnum = field.getAnnotation(BaseQueryEnum.class);
                    if (baseQueryEnum == null) {
                        continue;
                    }
                    enumClz = baseQueryEnum.enumClz();
                    // tsFieldName names the enum's own field whose value the entities hold.
                    tsFieldName = baseQueryEnum.tsFieldName();
                }

                // 处理每个实体
                Class<?> enumClass = enumClz;
                for (T entity : entityList) {
                    Field valueField = PageReflectUtils.getFieldByName(entity.getClass(), fieldName);
                    Object valueObj = valueField.get(entity);
                    // A null value leaves the items map untouched for this field.
                    if (valueObj == null) {
                        continue;
                    }
                    Object result = null;
                    if (!(valueObj instanceof Collection)) {
                        for (Object enumConstant : enumClass.getEnumConstants()) {
                            // Each constant's tsFieldName field is read and turned to text (null
                            // stays null) and compared with the value's text; the first match
                            // wins, so a value 2 matches a constant whose field holds 2 or "2",
                            // and no match stores null.
                            if (Objects.equals(Objects.toString(PageReflectUtils.getFieldByName(enumConstant.getClass(), tsFieldName).get(enumConstant), null), valueObj.toString())) {
                                result = enumConstant;
                                break;
                            }
                        }
                    } else {
                        Collection<?> valueObjs = (Collection<?>) valueObj;
                        List<Object> results = new ArrayList<>();
                        for (Object obj : valueObjs) {
                            Object item = null;
                            for (Object item1 : enumClass.getEnumConstants()) {
                                // Elements are turned to text with Objects.toString(obj, null), so
                                // a null element matches the first constant whose field is null;
                                // an unmatched element adds null, keeping the list's size and
                                // order.
                                if (Objects.equals(Objects.toString(PageReflectUtils.getFieldByName(item1.getClass(), tsFieldName).get(item1), null), Objects.toString(obj, null))) {
                                    item = item1;
                                    break;
                                }
                            }
                            results.add(item);
                        }
                        result = results;
                    }

                    // 获取 entity 实体的 items 字段
                    Method getItemsMethod = entity.getClass().getMethod("getItems");
                    // The entity must expose public getItems() and setItems(Map); a missing one
                    // throws and is caught by the per-field handler.
                    Method setItemsMethod = entity.getClass().getMethod("setItems", Map.class);
                    Map<String, Object> items = (Map<String, Object>) getItemsMethod.invoke(entity);
                    if (items == null) {
                        items = new HashMap<>();
                        // The new map is set on the entity before the put, so the result lands in
                        // the entity's own map.
                        setItemsMethod.invoke(entity, items);
                    }
                    items.put(field.getName() + "Entity", result);
                }
            } catch (Exception e) {
                log.error("获取字典字段失败", e);
            }
        }
    }
}
