/*
 * Bean Validation constraint for fields and parameters, checked by EnumNameValidator; the compiler
 * enforces that value is an enum class, and runtime retention lets the framework read it.
 */
package com.quavino.common.base.valid;

import com.quavino.common.base.valid.validator.EnumNameValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 枚举名称校验，值须为枚举的 name 之一
 */
@Documented
@Constraint(validatedBy = EnumNameValidator.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface EnumName {

    /**
     * 枚举类，须有 getName 方法
     */
    Class<? extends Enum> value();

    /**
     * 是否允许为空
     */
    boolean allowEmpty() default false;

    // This is the violation message unless a use of the annotation overrides it.
    String message() default "枚举名称不正确";

    // groups and payload are the attributes every Bean Validation constraint must declare.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
