/*
 * Runtime field annotation naming the enum class that supplies a field's display text; by default
 * the enum's code is linked and its name shown.
 */
package com.quavino.common.base.api.basequeryapi.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询枚举字段，系统自动追加【ts + 枚举字段名Name】为显示字段
 * @类名 BaseQueryEnum
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BaseQueryEnum {

    // Has no default, so every use must name the enum class.
    Class<?> enumClz(); // 枚举类

    /**
     * 枚举字段，关联字段名称
     */
    String tsFieldName() default "code"; // 枚举字段，关联字段

    /**
     * 枚举字段，显示字段名称
     */
    String ttFieldName() default "name"; // 枚举字段，显示字段

}
