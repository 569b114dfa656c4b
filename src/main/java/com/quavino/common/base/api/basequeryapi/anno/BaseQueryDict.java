package com.quavino.common.base.api.basequeryapi.anno;

import com.quavino.common.base.api.basetable.dict.domain.DictTable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询字典，系统自动追加【ts + 字典字段名Name】为显示字段
 * @类名 BaseQueryDict
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BaseQueryDict {
    /**
     * 字典表
     */
    Class<?> dictClz() default DictTable.class;

    /**
     * 字典表字段，区分字典类型
     */
    String codeFieldName() default "code"; // 字典表字段，区分字典类型

    /**
     * 字典类型名称，区分字典类型
     */
    String code(); // 字典类型名称，区分字典类型

    /**
     * 字典表字段，关联字段名称
     */
    String tsFieldName() default "dictKey"; // 字典表字段，关联字段

    /**
     * 字典表字段，显示字段名称
     */
    String ttFieldName() default "dictValue"; // 字典表字段，显示字段

}
