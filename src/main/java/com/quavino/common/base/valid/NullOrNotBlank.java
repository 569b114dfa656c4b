/*
 * Bean Validation constraint for fields and parameters, checked by NullOrNotBlankValidator; it
 * takes no attributes beyond the standard message, groups and payload.
 */
package com.quavino.common.base.valid;

import com.quavino.common.base.valid.validator.NullOrNotBlankValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 空或非空白校验，null 可通过，空白字符串不可通过
 */
@Documented
@Constraint(validatedBy = NullOrNotBlankValidator.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface NullOrNotBlank {
    // This is the violation message unless a use of the annotation overrides it.
    String message() default "不能为空白字符串";

    // groups and payload are the attributes every Bean Validation constraint must declare.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
