/*
 * Creates clazz through its no-argument constructor and copies matching properties into it; nested
 * objects are shared, not cloned.
 */
package com.quavino.common.base.utils;

import org.springframework.beans.BeanUtils;

/**
 * 对象属性复制工具类
 */
public class NcgBeanUtils {

    /**
     * 创建目标类型的新对象，并复制同名属性
     */
    public static <T> T copy(Object source, Class<T> clazz) {
        T target = BeanUtils.instantiateClass(clazz);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
