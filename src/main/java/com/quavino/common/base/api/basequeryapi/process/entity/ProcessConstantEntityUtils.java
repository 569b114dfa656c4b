/*
 * Turns code values held in fields marked with @BaseQueryConstant into the matching
 * ACodeNameConstant objects and stores them in each entity's items map. The single-entity overload
 * gathers that entity's field names and hands off to the list overload. The list overload first
 * keeps only names whose field carries the annotation with a non-enum clz. Then, for each kept
 * field, it loads the constant list from that class's static getList and matches every entity's
 * value against it. Results go under fieldName + "Entity", e.g. statusEntity for a field named
 * status, and the original field is left as it was.
 */
package com.quavino.common.base.api.basequeryapi.process.entity;

import com.quavino.common.base.api.basequeryapi.anno.BaseQueryConstant;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;
import com.quavino.common.base.api.entity.enu.inter.ACodeNameConstant;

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
 * Constant转换工具类
 *
 */
@Slf4j
public class ProcessConstantEntityUtils {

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
        // Every name PageReflectUtils.getAllDeclaredFields returns for the runtime class is passed
        // on; the list overload filters out the ones that are not annotated.
        Field[] fields = PageReflectUtils.getAllDeclaredFields(clz);
        Set<String> fieldNameSet = Arrays.stream(fields).map(Field::getName).collect(Collectors.toSet());
        List<T> entityList = Collections.singletonList(entity);
        processFieldName(entityList, fieldNameSet);
    }

    /**
     * 处理字段名称转换
     *
     * @param entityList   实体列表
     * @param fieldNameSet 字段名称集合
     * @param <T>          类型
     */
    @SuppressWarnings("unchecked")
    public static <T> void processFieldName(List<T> entityList, Set<String> fieldNameSet) {
        // A null or empty name set ends the call with no change; annotations are then read only
        // from the first element's class, while values are read through each entity's own class.
        if (entityList.isEmpty() || fieldNameSet == null || fieldNameSet.isEmpty()) {
            return;
        }
        // 检索@BaseQueryConstant注解的字段
        Class<T> clz = (Class<T>) entityList.get(0).getClass();
        Set<String> fieldNameList = fieldNameSet.stream().filter(fieldName -> {
            try {
                Field field = PageReflectUtils.getFieldByName(clz, fieldName);
                if (field == null) {
                    return false;
                }
                if (!field.isAnnotationPresent(BaseQueryConstant.class)) {
                    return false;
                }
                BaseQueryConstant baseQueryConstant = field.getAnnotation(BaseQueryConstant.class);
                if (baseQueryConstant == null) {
                    return false;
                }
                Class<?> clz1 = baseQueryConstant.clz();
                // Only non-enum classes pass; a name whose lookup throws is logged and dropped
                // without stopping the filter.
                return !clz1.isEnum();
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
                Class<?> constantClz = null;
                if (field.isAnnotationPresent(BaseQueryConstant.class)) {
                    BaseQueryConstant constant = field.getAnnotation(BaseQueryConstant.class);
                    if (constant == null) {
                        continue;
                    }
                    constantClz = constant.clz();
                }
                // getList is looked up only among methods declared on the class itself, takes no
                // arguments and is invoked with a null target, so it has to be static and return
                // the constant list.
                Method method = constantClz.getDeclaredMethod("getList");
                List<ACodeNameConstant> codeNameConstantList = (List<ACodeNameConstant>) method.invoke(null);

                for (T entity : entityList) {
                    Field valueField = PageReflectUtils.getFieldByName(entity.getClass(), fieldName);
                    Object valueObj = valueField.get(entity);
                    if (valueObj == null) {
                        continue;
                    }
                    Object result = null;
                    if (!(valueObj instanceof Collection)) {
                        for (ACodeNameConstant codeNameConstant : codeNameConstantList) {
                            // Matching is by text: the code is passed through Integer.valueOf and
                            // toString and compared with the value's toString, so a value 3 held
                            // as Long or String matches a constant whose code gives "3"; the first
                            // match wins, and no match stores null.
                            if (Objects.equals(Integer.valueOf(codeNameConstant.getCode()).toString(), valueObj.toString())) {
                                result = codeNameConstant;
                                break;
                            }
                        }
                    } else {
                        Collection<?> valueObjs = (Collection<?>) valueObj;
                        List<ACodeNameConstant> results = new ArrayList<>();
                        for (Object obj : valueObjs) {
                            ACodeNameConstant item = null;
                            for (ACodeNameConstant codeNameConstant : codeNameConstantList) {
                                if (Objects.equals(Integer.valueOf(codeNameConstant.getCode()).toString(), obj.toString())) {
                                    item = codeNameConstant;
                                    break;
                                }
                            }
                            // Unmatched elements are added as null, so the result keeps the
                            // input's size and order: values [1, 9] with only 1 defined give
                            // [constant1, null].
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
