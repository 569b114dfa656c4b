/*
 * Reflection facade that delegates to PageReflectUtils, so lookups here follow the same hierarchy
 * walk.
 */
package com.quavino.common.base.utils.reflect;

import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * 反射工具类
 */
public class NcgReflectUtils {

    /**
     * 获取类及其父类的全部非静态字段
     */
    public static Field[] getAllNoStaticField(Class<?> clz) {
        // Unlike getAllTableField, this keeps fields marked TableField(exist = false) and does not
        // change accessibility.
        return Arrays.stream(PageReflectUtils.getAllDeclaredFields(clz))
                .filter(field -> !Modifier.isStatic(field.getModifiers()))
                .toArray(Field[]::new);
    }

    /**
     * 按名称获取字段（含父类），不存在时返回 null
     */
    public static Field getFieldByName(Class<?> clz, String fieldName) {
        return PageReflectUtils.getFieldByName(clz, fieldName);
    }
}
