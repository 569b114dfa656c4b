/*
 * Runtime field annotation linking a field to another entity class, whose tsFieldName column
 * serves as the link and ttFieldName column as the display value.
 */
package com.quavino.common.base.api.basequeryapi.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询实体各个字段，系统自动追加【ts + 实体字段名Name】为显示字段
 * @类名 BaseQueryEntity
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BaseQueryEntity {

    // Has no default, so every use must name the entity class.
    Class<?> entityClz(); // entity

    /**
     * 主表字段，关联字段名称
     */
    String tsFieldName() default "id"; // 主表字段，关联字段

    /**
     * 主表字段，显示字段名称
     */
    String ttFieldName() default "name"; // 主表字段，显示字段

}
