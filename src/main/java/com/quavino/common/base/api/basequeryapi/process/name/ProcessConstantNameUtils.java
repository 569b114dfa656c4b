/*
 * Adds display names for code fields whose names come from an in-memory constant list rather than
 * a query. For each field carrying BaseQueryConstant with a non-enum clz, it calls that class's
 * static getList() to obtain ACodeNameConstant entries. It maps each item's code, single or a
 * collection, to the matching entry's name by comparing string forms. The result is stored under
 * "<field>Name" in the map the item exposes through getItems/setItems. The single-object overload
 * wraps one object and passes all of its declared field names.
 */
package com.quavino.common.base.api.basequeryapi.process.name;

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

@Slf4j
public class ProcessConstantNameUtils {


    /**
     * Null input does nothing; otherwise every field name from
     * PageReflectUtils.getAllDeclaredFields is passed on with a one-element list.
     */
    public static <T> void processFieldName(T obj) {
        if (obj == null) {
            return;
        }
        Set<String> fields = Arrays.stream(PageReflectUtils.getAllDeclaredFields(obj.getClass()))
                .map(Field::getName)
                .collect(Collectors.toSet());
        processFieldName(Collections.singletonList(obj), fields);
    }

    public static <T> void processFieldName(List<T> list, Set<String> fields) {
        // An empty list or a null or empty field set returns immediately.
        if (list.isEmpty() || fields == null || fields.isEmpty()) {
            return;
        }
        // 获取实体类字段
        Class<?> entityClass = list.get(0).getClass();
        // Keeps field names that resolve on the first item's class, carry BaseQueryConstant and
        // name a non-enum clz; lookup errors drop the name.
        Set<String> accessibleFields = fields.stream()
                .filter(fieldName -> {
                    try {
                        Field field = PageReflectUtils.getFieldByName(entityClass, fieldName);
                        if (field == null) {
                            return false;
                        }
                        if(!field.isAnnotationPresent(BaseQueryConstant.class)){
                            return false;
                        }
                        BaseQueryConstant annotation = field.getAnnotation(BaseQueryConstant.class);
                        if (annotation == null) {
                            return false;
                        }
                        return !annotation.clz().isEnum();
                    } catch (Exception e) {
                        log.error("获取字典字段失败", e);
                        return false;
                    }
                })
                .collect(Collectors.toSet());
        if (accessibleFields.isEmpty()) {
            return;
        }

        // Each field runs in one try with no per-item catch, so an exception for one item stops
        // the remaining items for that field.
        for (String fieldName : accessibleFields) {
            try {
                Field codeField = PageReflectUtils.getFieldByName(entityClass, fieldName);
                Class<?> clz = null;

                if (codeField.isAnnotationPresent(BaseQueryConstant.class)) {
                    BaseQueryConstant annotation = codeField.getAnnotation(BaseQueryConstant.class);
                    if (annotation == null) {
                        continue;
                    }
                    clz = annotation.clz();
                }

                // getList must be a static, parameterless method declared on clz itself, invoked
                // with a null receiver; the constants are fetched once per field and reused for
                // every item.
                List<ACodeNameConstant> list1 = (List<ACodeNameConstant>) clz.getDeclaredMethod("getList").invoke(null);

                // 处理每个项目
                for (T item : list) {
                    Field codeField1 = PageReflectUtils.getFieldByName(item.getClass(), fieldName);
                    Object codeFieldValue = codeField1.get(item);
                    if (codeFieldValue == null) continue;

                    Object fieldValue = null;

                    if(codeFieldValue instanceof Collection){
                        Collection code = (Collection) (codeFieldValue);
                        List<Object> list2 = new ArrayList<>();
                        for(Object tmp: code){
                            Object value = null;
                            for(ACodeNameConstant aCodeNameConstant: list1){
                                // Codes are compared as text: getCode() is cast to Integer and
                                // stringified, so code 2 matches an element 2, 2L or "2". The
                                // first match wins, and no match adds null, which keeps positions
                                // aligned with the code collection.
                                if(Objects.equals(((Integer)aCodeNameConstant.getCode()).toString(), tmp.toString())){
                                    value = aCodeNameConstant.getName();
                                    break;
                                }
                            }
                            list2.add(value);
                        }
                        fieldValue = list2;
                    }else{
                        Object value = null;
                        for(ACodeNameConstant aCodeNameConstant: list1){
                            // The scalar case uses the same text comparison, and an unmatched code
                            // yields a null name.
                            if(Objects.equals(((Integer)aCodeNameConstant.getCode()).toString(), codeFieldValue.toString())){
                                value = aCodeNameConstant.getName();
                                break;
                            }
                        }
                        fieldValue = value;
                    }


                    // The item class must have public getItems() and setItems(Map); if either is
                    // missing, NoSuchMethodException ends processing of this field.
                    Method getItemsMethod = item.getClass().getMethod("getItems");
                    Method setItemsMethod = item.getClass().getMethod("setItems", Map.class);
                    Map<String, Object> items = (Map<String, Object>) getItemsMethod.invoke(item);

                    // When getItems returns null, a new HashMap is handed to setItems and the name
                    // is then written into that same instance.
                    if(items == null){
                        items = new HashMap<>();
                        setItemsMethod.invoke(item, items);
                    }
                    // The key is the annotated field name plus "Name", so status becomes
                    // statusName, and a null name is still written.
                    items.put(codeField.getName() + "Name", fieldValue);
                }
            }catch (Exception e){
                log.error("获取字典字段失败", e);
            }
        }
    }

}
