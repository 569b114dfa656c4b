/*
 * Adds display names for id-like fields by batch-querying the entity table named in
 * BaseQueryEntity. For each annotated field with a non-enum entityClz, it resolves a key field and
 * a name field on that class and collects distinct codes from all items, flattening collections.
 * One IN query loads key-name pairs, and each item then gets the name, or a list of names, stored
 * under "<field>Name" via its getItems/setItems map. The single-object overload wraps one object
 * and passes all of its declared field names, and failures are logged rather than thrown.
 */
package com.quavino.common.base.api.basequeryapi.process.name;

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

@Slf4j
public class ProcessEntityNameUtils {



    /**
     * Null input does nothing; otherwise every declared field name is passed with a one-element
     * list.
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

    /**
     * 处理字段名称转换
     * @param list 数据列表
     * @param fields 需要处理的字段集合
     */
    public static <T> void processFieldName(List<T> list, Set<String> fields) {
        // An empty list or a null or empty field set returns immediately.
        if (list.isEmpty() || fields == null || fields.isEmpty()) {
            return;
        }
        // 获取实体类字段
        Class<?> entityClass = list.get(0).getClass();
        // Keeps names that resolve on the first item's class, carry BaseQueryEntity and name a
        // non-enum entityClz; lookup errors drop the name.
        Set<String> accessibleFields = fields.stream()
                .filter(fieldName -> {
                    try {
                        Field field = PageReflectUtils.getFieldByName(entityClass, fieldName);
                        if (field == null) {
                            return false;
                        }
                        if(!field.isAnnotationPresent(BaseQueryEntity.class)){
                            return false;
                        }
                        BaseQueryEntity annotation = field.getAnnotation(BaseQueryEntity.class);
                        if (annotation == null) {
                            return false;
                        }
                        return !annotation.entityClz().isEnum();
                    } catch (Exception e) {
                        log.error("获取Entity字段失败", e);
                        return false;
                    }
                })
                .collect(Collectors.toSet());
        if (accessibleFields.isEmpty()) {
            return;
        }

        // Each field is processed in its own try, and each item below in another, so one bad item
        // does not block the rest.
        for (String fieldName : accessibleFields) {
            try {
                Field codeField = PageReflectUtils.getFieldByName(entityClass, fieldName);
                Class<?> clz = null;
                String tsFieldName = null;
                String ttFieldName = null;
                Field tsField = null, ttField = null;

                if (codeField.isAnnotationPresent(BaseQueryEntity.class)) {
                    BaseQueryEntity annotation = codeField.getAnnotation(BaseQueryEntity.class);
                    if (annotation == null) {
                        continue;
                    }
                    clz = annotation.entityClz();
                    tsFieldName = annotation.tsFieldName();
                    ttFieldName = annotation.ttFieldName();
                    // tsField is the key column matched against item codes, and ttField is the
                    // column whose value becomes the name.
                    tsField = PageReflectUtils.getFieldByName(clz, tsFieldName);
                    ttField = PageReflectUtils.getFieldByName(clz, ttFieldName);
                }

                // If either field is missing on entityClz, both names are logged with missing
                // flags and the field is skipped.
                if(tsField == null || ttField == null){
                    log.error("字段不存在 {} {}",
                            tsFieldName + "("+ (tsField == null) + ")",
                            ttFieldName + "("+ (ttField == null) + ")");
                    continue;
                }

                // 收集需要批量获取的code值
                Set<Object> codeValues = new HashSet<>();
                // Codes are flattened across items; values 7, [8,9] and null give {7,8,9}, and the
                // HashSet removes duplicates.
                for (T item : list) {
                    Field f = PageReflectUtils.getFieldByName(item.getClass(), fieldName);
                    Object codeValue = f.get(item);
                    if (codeValue == null) continue;

                    if(codeValue instanceof Collection){
                        Collection code2 = (Collection) (codeValue);
                        if (code2.isEmpty()) continue;
                        codeValues.addAll(code2);
                    }else{
                        codeValues.add(codeValue);
                    }
                }

                // If no item has a code, the field is skipped without a query.
                if (codeValues.isEmpty()) continue;

                String tsFieldColumName = PageReflectUtils.getColumnName(tsField);
                String ttFieldColumName = PageReflectUtils.getColumnName(ttField);

                BaseMapper<?> mapper = PageServiceApplicationContext.getDao(clz);

                // 批量查询
                Map<String, Object> nameMap = performBatchQuery(mapper, tsFieldColumName, codeValues, ttFieldColumName);

                // 处理每个项目
                for (T item : list) {
                    try {
                        Field f1 = PageReflectUtils.getFieldByName(item.getClass(), fieldName);
                        Object codeFieldValue = f1.get(item);
                        if (codeFieldValue == null) continue;

                        Object fieldValue = null;

                        if(codeFieldValue instanceof Collection){
                            Collection code3 = (Collection) (codeFieldValue);
                            List<Object> list1 = new ArrayList<>();
                            for(Object tmp: code3){
                                // Collection codes map to names in element order, with null for
                                // any code not found.
                                list1.add(nameMap.get(tmp.toString()));
                            }
                            fieldValue = list1;
                        }else{
                            // Lookup uses the code's string form, so a Long 7 finds key "7".
                            fieldValue = nameMap.get(codeFieldValue.toString());
                        }

                        // Missing getItems or setItems throws for this item only and is logged by
                        // the per-item catch.
                        Method getItemsMethod = item.getClass().getMethod("getItems");
                        Method setItemsMethod = item.getClass().getMethod("setItems", Map.class);
                        Map<String, Object> items = (Map<String, Object>) getItemsMethod.invoke(item);

                        // When getItems returns null, a new HashMap is given to setItems before
                        // the name is written into it.
                        if(items == null){
                            items = new HashMap<>();
                            setItemsMethod.invoke(item, items);
                        }
                        // The key is the field name plus "Name", so userId gets userIdName, and
                        // null is written when no name was found.
                        items.put(fieldName + "Name", fieldValue);

                    } catch (Exception e) {
                        log.error("获取字段值失败", e);
                    }
                }
            }catch (Exception e){
                log.error("处理关联字段失败", e);
            }
        }
    }

    /**
     * 通用批量查询方法
     */
    private static Map<String, Object> performBatchQuery(BaseMapper<?> mapper, String codeColumName, Set<Object> codeValues, String nameColumName) {
        // Selects only the key and name columns for rows whose key is in codeValues, keyed by the
        // key's string form. Rows with a null name are left out, and a later duplicate key
        // overwrites an earlier one.
        QueryWrapper wrapper = new QueryWrapper();
        wrapper.in(codeColumName, codeValues);
        wrapper.select(codeColumName, nameColumName);
        List<Map<String, Object>> result = mapper.selectMaps(wrapper);
        Map<String, Object> resultMap = new HashMap<>();
        for(Map<String, Object> tmp: result) {
            try {
                Object codeColumName2 = tmp.get(codeColumName);
                Object nameColumName2 = tmp.get(nameColumName);
                if(nameColumName2 != null){
                    // A row with a null key throws on toString and is logged and skipped by the
                    // per-row catch.
                    resultMap.put(codeColumName2.toString(), nameColumName2);
                }
            } catch (Exception e) {
                log.error("获取字段值失败", e);
            }
        }
        return resultMap;
    }
}
