/*
 * Runtime field annotation describing a lookup through a middle table rClz into a main table tClz;
 * only sFieldName, tsFieldName and ttFieldName have defaults, so every other element must be
 * given.
 */
package com.quavino.common.base.api.basequeryapi.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 基础表，关联查询反查，系统自动追加【ts + 实体字段名Name】为显示字段
 * @类名 BaseQueryRelation
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BaseQueryRelation {
    String sFieldName() default "id";

    Class<?> rClz(); // 中间表

    String rsFieldName(); // 中间表字段-关联主键

    String rtFieldName(); // 中间表字段-关联次键

    Class<?> tClz(); // 主表

    String tsFieldName() default "id"; // 主表字段-关联字段

    String ttFieldName() default "name"; // 主表字段-显示字段

}
