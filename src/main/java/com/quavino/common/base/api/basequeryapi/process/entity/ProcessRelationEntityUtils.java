/*
 * Fills list-valued relation fields on a batch of entities by resolving them through a link table
 * in two batched queries. The list overload keeps only the field names whose field carries
 * BaseQueryRelation with a non-enum tClz. For each such field it gathers the source values from
 * every item and queries the link mapper for source-to-target pairs. It then queries the target
 * mapper for the target objects and writes a list of them back into the annotated field. Mappers
 * come from PageServiceApplicationContext by entity class, and failures are logged per field or
 * per item rather than thrown.
 */
package com.quavino.common.base.api.basequeryapi.process.entity;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quavino.common.base.api.basequeryapi.anno.BaseQueryRelation;
import com.quavino.common.base.api.basequeryapi.context.PageServiceApplicationContext;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;

import java.lang.reflect.Field;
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
public class ProcessRelationEntityUtils {


    /**
     * Single-object entry: collects every field name that PageReflectUtils.getAllDeclaredFields
     * reports for the object's class and reuses the list path, so every annotated field is
     * considered; null input does nothing.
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
     * 处理关联字段
     * @param list 数据列表
     * @param fields 需要处理的字段集合
     */
    public static <T> void processFieldName(List<T> list, Set<String> fields) {
        // An empty list or a null or empty field set returns before any reflection or query runs.
        if (list.isEmpty() || fields == null || fields.isEmpty()) {
            return;
        }
        // 获取实体类字段
        Class<?> entityClass = list.get(0).getClass();
        // A name survives only if it resolves to a field, that field has BaseQueryRelation, and
        // tClz is not an enum; a lookup exception drops the name after logging.
        Set<String> accessibleFields = fields.stream()
                .filter(fieldName -> {
                    try {
                        Field field = PageReflectUtils.getFieldByName(entityClass ,fieldName);
                        if (field == null) {
                            return false;
                        }
                        if(!field.isAnnotationPresent(BaseQueryRelation.class)){
                            return false;
                        }
                        BaseQueryRelation annotation = field.getAnnotation(BaseQueryRelation.class);
                        if (annotation == null) {
                            return false;
                        }
                        return !annotation.tClz().isEnum();
                    } catch (Exception e) {
                        log.error("获取Entity字段失败", e);
                        return false;
                    }
                })
                .collect(Collectors.toSet());
        if (accessibleFields.isEmpty()) {
            return;
        }

        // Each relation field is processed in its own try, so a failure in one field is logged and
        // the next field still runs.
        for (String fieldName : accessibleFields) {
            try {
                Field relationField = PageReflectUtils.getFieldByName(entityClass, fieldName);
                String sFieldName = null;
                Class<?> rClz = null,tClz = null;
                String rsFieldName = null;
                String rtFieldName = null;
                String tsFieldName = null;
                Field sField = null,rsField = null,rtField = null,tsField = null;


                if (relationField.isAnnotationPresent(BaseQueryRelation.class)) {
                    BaseQueryRelation annotation = relationField.getAnnotation(BaseQueryRelation.class);

                    if (annotation == null) {
                        continue;
                    }
                    // sFieldName is read from the entity, rsFieldName and rtFieldName from the
                    // link class rClz, and tsFieldName from the target class tClz.
                    sFieldName = annotation.sFieldName();
                    sField = PageReflectUtils.getFieldByName(entityClass, sFieldName);
                    rClz = annotation.rClz();
                    rsFieldName = annotation.rsFieldName();
                    rtFieldName = annotation.rtFieldName();
                    rsField = PageReflectUtils.getFieldByName(rClz, rsFieldName);
                    rtField = PageReflectUtils.getFieldByName(rClz, rtFieldName);
                    tClz = annotation.tClz();
                    tsFieldName = annotation.tsFieldName();
                    tsField = PageReflectUtils.getFieldByName(tClz, tsFieldName);
                }

                // All four fields must resolve, otherwise the relation is skipped; the log shows
                // each name with a missing flag, for example "deptId(false)".
                if(sField == null || rsField == null || rtField == null || tsField == null){
                    log.error("字段不存在 {} {} {} {}",
                            sFieldName + "("+ (sField == null) + ")",
                            rsFieldName + "("+ (rsField == null) + ")",
                            rtFieldName + "("+ (rtField == null) + ")",
                            tsFieldName + "("+ (tsField == null) + ")");
                    continue;
                }

                // 收集需要批量获取的s值
                Set<Object> sValues = new HashSet<>();
                for (T item : list) {
                    Field s = PageReflectUtils.getFieldByName(item.getClass(), sFieldName);
                    Object sValue = s.get(item);
                    if (sValue == null) continue;
                    sValues.add(sValue);
                }

                if (sValues.isEmpty()) continue;

                // Column names are derived from the reflected fields and are used both in the
                // query wrappers and as keys of the selectMaps rows.
                String rsColumnName = PageReflectUtils.getColumnName(rsField);
                String rtColumnName = PageReflectUtils.getColumnName(rtField);

                BaseMapper<?> r = PageServiceApplicationContext.getDao(rClz);
                // 第一次查询：基于s值获取tValue列表
                Map<String, List<String>> rMap = performBatchQueryR(r, rsColumnName, sValues, rtColumnName);
                if(rMap.isEmpty()){
                    continue;
                }
                // Target ids are parsed from their string form as Long, so the rt column must hold
                // numeric text; a NumberFormatException here lands in the field-level catch and
                // skips the field, and duplicate ids are kept.
                List<Long> rtValues = rMap.values().stream().flatMap(Collection::stream).map(Long::parseLong).collect(Collectors.toList());


                String tsColumnName = PageReflectUtils.getColumnName(tsField);
                // 第二次查询：基于tValue获取t对象
                BaseMapper<?> t = PageServiceApplicationContext.getDao(tClz);
                // tMap is keyed by the string of each target's tsField value, matching the string
                // ids held in rMap.
                Map<String, Object> tMap = performBatchQueryT(t, tsColumnName, rtValues, tsFieldName);

                // 处理每个项目
                for (T item : list) {
                    try {
                        Field s = PageReflectUtils.getFieldByName(item.getClass(), sFieldName);
                        Object sValue = s.get(item);
                        if (sValue == null) continue;

                        // Lookup uses sValue.toString() because rMap keys are strings; a source
                        // value of 5L finds the key "5".
                        List<String> tValues = rMap.get(sValue.toString());
                        if (tValues == null) continue;

                        List<Object> result = new ArrayList<>();
                        // Result order follows the link rows, and a target id with no matching
                        // target row adds null at that position.
                        for(String tValue: tValues) {
                            result.add(tMap.get(tValue));
                        }
                        // The annotated field is replaced with a new list; an item whose source
                        // value has no link rows keeps whatever the field held before.
                        relationField.set(item, result);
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
     * @Description 执行批量查询r 第一次查询：基于s值获取t列表
     * @param rsColumName rs字段名
     * @param sValues S值集合
     * @param rtColumnName rt字段名
     */
    private static Map<String, List<String>> performBatchQueryR(BaseMapper<?> mapper, String rsColumName, Collection<Object> sValues, String rtColumnName) {
        // Queries rows where the rs column is in sValues, selecting only the rs and rt columns,
        // and groups rt values by rs value as strings. Rows with a null rt are ignored; rows
        // (1,10), (1,11) and (2,10) give {"1":["10","11"],"2":["10"]}.
        QueryWrapper wrapper = new QueryWrapper();
        wrapper.in(rsColumName, sValues);
        wrapper.select(rsColumName, rtColumnName);
        List<Map<String, Object>> result = mapper.selectMaps(wrapper);
        Map<String, List<String>> resultMap = new HashMap<>();
        for(Map<String, Object> tmp: result) {
            try {
                Object rsColumNameValue = tmp.get(rsColumName);
                Object rtColumNamevalue = tmp.get(rtColumnName);
                if(rtColumNamevalue != null){
                    // A row whose rs value is null throws here and is logged and skipped by the
                    // per-row catch.
                    if(!resultMap.containsKey(rsColumNameValue.toString())){
                        resultMap.put(rsColumNameValue.toString(), new ArrayList<>());
                    }
                    resultMap.get(rsColumNameValue.toString()).add(rtColumNamevalue.toString());
                }
            } catch (Exception e) {
                log.error("获取字段值失败", e);
            }
        }
        return resultMap;
    }

    /**
     * @Description 执行批量查询t 第二次查询：基于tValue获取t对象
     * @param tsColumName t表中映射字段名
     * @param tValues r表中映射字段值
     * @param tsFieldName t表对应实体字段名
     */
    private static Map<String, Object> performBatchQueryT(BaseMapper<?> mapper, String tsColumName, Collection<Long> tValues, String tsFieldName) {
        // Loads full target entities whose ts column is in the id list, then keys each by the
        // toString of its tsField read via reflection, so a Long 10 becomes "10".
        QueryWrapper wrapper = new QueryWrapper();
        wrapper.in(tsColumName, tValues);
        List<?> result = mapper.selectList(wrapper);
        Map<String, Object> resultMap = new HashMap<>();
        for(Object tmp: result) {
            try {
                Field tsField = PageReflectUtils.getFieldByName(tmp.getClass(), tsFieldName);
                // A target whose ts value is null throws on toString and is logged and left out of
                // the map; a later entity with the same key replaces an earlier one.
                resultMap.put(tsField.get(tmp).toString(), tmp);
            } catch (Exception e) {
                log.error("获取字段值失败", e);
            }
        }
        return resultMap;
    }

}
