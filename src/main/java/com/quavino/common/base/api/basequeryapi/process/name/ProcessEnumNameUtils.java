package com.quavino.common.base.api.basequeryapi.process.name;

import com.quavino.common.base.api.basequeryapi.anno.BaseQueryEnum;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ProcessEnumNameUtils {

    public static <T> void processFieldName(List<T> list, Set<String> fields) {
        if (list.isEmpty() || fields == null || fields.isEmpty()) {
            return;
        }
        // 获取实体类字段
        Class<?> entityClass = list.get(0).getClass();
        Set<String> accessibleFields = fields.stream()
                .filter(fieldName -> {
                    try {
                        Field field = PageReflectUtils.getFieldByName(entityClass, fieldName);
                        if (field == null) {
                            return false;
                        }
                        BaseQueryEnum annotation = field.getAnnotation(BaseQueryEnum.class);
                        return annotation != null && annotation.enumClz().isEnum();
                    } catch (Exception e) {
                        log.error("获取枚举字段失败", e);
                        return false;
                    }
                })
                .collect(Collectors.toSet());

        for (String fieldName : accessibleFields) {
            try {
                Field codeField = PageReflectUtils.getFieldByName(entityClass, fieldName);
                BaseQueryEnum annotation = codeField.getAnnotation(BaseQueryEnum.class);
                Object[] enumConstants = annotation.enumClz().getEnumConstants();
                String tsFieldName = annotation.tsFieldName();
                String ttFieldName = annotation.ttFieldName();

                // 处理每个项目
                for (T item : list) {
                    Object codeFieldValue = PageReflectUtils.getFieldByName(item.getClass(), fieldName).get(item);
                    if (codeFieldValue == null) continue;

                    Object fieldValue;
                    if (codeFieldValue instanceof Collection) {
                        List<Object> list2 = new ArrayList<>();
                        for (Object tmp : (Collection<?>) codeFieldValue) {
                            list2.add(findName(enumConstants, tsFieldName, ttFieldName, tmp));
                        }
                        fieldValue = list2;
                    } else {
                        fieldValue = findName(enumConstants, tsFieldName, ttFieldName, codeFieldValue);
                    }

                    Method getItemsMethod = item.getClass().getMethod("getItems");
                    Method setItemsMethod = item.getClass().getMethod("setItems", Map.class);
                    Map<String, Object> items = (Map<String, Object>) getItemsMethod.invoke(item);
                    if (items == null) {
                        items = new HashMap<>();
                        setItemsMethod.invoke(item, items);
                    }
                    items.put(codeField.getName() + "Name", fieldValue);
                }
            } catch (Exception e) {
                log.error("获取枚举字段失败", e);
            }
        }
    }

    /**
     * 关联字段值相等的枚举，返回其显示字段值
     */
    private static Object findName(Object[] enumConstants, String tsFieldName, String ttFieldName, Object value) throws IllegalAccessException {
        for (Object enumConstant : enumConstants) {
            Object tsValue = PageReflectUtils.getFieldByName(enumConstant.getClass(), tsFieldName).get(enumConstant);
            if (Objects.equals(String.valueOf(tsValue), value.toString())) {
                return PageReflectUtils.getFieldByName(enumConstant.getClass(), ttFieldName).get(enumConstant);
            }
        }
        return null;
    }
}
