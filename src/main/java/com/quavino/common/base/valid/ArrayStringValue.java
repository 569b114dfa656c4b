/*
 * Bean Validation constraint for fields and parameters, checked by ArrayStringValueValidator;
 * runtime retention lets the validation framework read value and allowEmpty by reflection.
 */
package com.quavino.common.base.valid;

import com.quavino.common.base.valid.validator.ArrayStringValueValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 字符串值校验，值须在 value 之内
 */
@Documented
@Constraint(validatedBy = ArrayStringValueValidator.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ArrayStringValue {

    /**
     * 允许的值
     */
    String[] value();

    /**
     * 是否允许为空
     */
    boolean allowEmpty() default false;

    // This is the violation message unless a use of the annotation overrides it.
    String message() default "值不在允许范围内";

    // groups and payload are the attributes every Bean Validation constraint must declare.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
