/*
 * Marks an entity field, readable by reflection at runtime, as a constant code whose display value
 * comes from the class given in clz, which has no default.
 */
package com.quavino.common.base.api.basequeryapi.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询实体常量字段，系统自动追加【ts + 常量字段名Name】为显示字段
 * @类名 BaseQueryConstant
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BaseQueryConstant {

    Class<?> clz(); // 常量类

}
