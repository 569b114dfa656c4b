/*
 * Writes display values, taken from enum constants, into each entity's items map for the requested
 * fields that carry a BaseQueryEnum annotation naming an enum class. The field names are first
 * checked against the class of the first list element. For each field that passes, a lookup table
 * is built from the enum constants, and every item's field value is translated through it. Item
 * fields are read through PageReflectUtils, and the map is reached through public getItems and
 * setItems methods, which BaseEntity provides.
 */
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
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ProcessEnumNameUtils {

    public static <T> void processFieldName(List<T> list, Set<String> fields) {
        // There is nothing to translate otherwise, and list.get(0) below needs at least one
        // element.
        if (list.isEmpty() || fields == null || fields.isEmpty()) {
            return;
        }
        // 获取实体类字段
        Class<?> entityClass = list.get(0).getClass();
        // Keeps only names that resolve to a field on the first item's class and whose annotation
        // points at a real enum; a lookup error drops that name and does not abort.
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
                // 关联字段值 -> 显示字段值，先出现的枚举优先
                Map<String, Object> nameMap = new HashMap<>();
                // Keys are String.valueOf the constant's tsFieldName field and values are its
                // ttFieldName field; because keys are strings, an item value of Integer 1 matches
                // an enum field holding 1 or "1".
                for (Object enumConstant : annotation.enumClz().getEnumConstants()) {
                    Object tsValue = PageReflectUtils.getFieldByName(enumConstant.getClass(), annotation.tsFieldName()).get(enumConstant);
                    Object ttValue = PageReflectUtils.getFieldByName(enumConstant.getClass(), annotation.ttFieldName()).get(enumConstant);
                    // When two constants share a key, putIfAbsent keeps the first one in
                    // declaration order.
                    nameMap.putIfAbsent(String.valueOf(tsValue), ttValue);
                }

                // 处理每个项目
                for (T item : list) {
                    Object codeFieldValue = PageReflectUtils.getFieldByName(item.getClass(), fieldName).get(item);
                    // An item whose value is null gets no entry in items.
                    if (codeFieldValue == null) continue;

                    Object fieldValue;
                    // A collection is translated element by element in iteration order, with null
                    // for unknown codes; for example, [1, 3] with only 1 in the table becomes
                    // [name of 1, null].
                    if (codeFieldValue instanceof Collection) {
                        List<Object> list2 = new ArrayList<>();
                        for (Object tmp : (Collection<?>) codeFieldValue) {
                            list2.add(nameMap.get(tmp.toString()));
                        }
                        fieldValue = list2;
                    } else {
                        fieldValue = nameMap.get(codeFieldValue.toString());
                    }

                    Method getItemsMethod = item.getClass().getMethod("getItems");
                    Method setItemsMethod = item.getClass().getMethod("setItems", Map.class);
                    Map<String, Object> items = (Map<String, Object>) getItemsMethod.invoke(item);
                    // Attaches a new map when the item has none, so the put below goes into the
                    // map the item holds.
                    if (items == null) {
                        items = new HashMap<>();
                        setItemsMethod.invoke(item, items);
                    }
                    // The key is the field name plus "Name"; for example, field status gives
                    // statusName.
                    items.put(codeField.getName() + "Name", fieldValue);
                }
            } catch (Exception e) {
                // A failure, such as an item class without public getItems and setItems, stops
                // this field for the remaining items, but the other fields are still processed.
                log.error("获取枚举字段失败", e);
            }
        }
    }
}
