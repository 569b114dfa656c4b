/*
 * Bean Validation check that a string is either null or holds at least one character that survives
 * trim; the stored annotation is used only for its message.
 */
package com.quavino.common.base.valid.validator;

import com.quavino.common.base.valid.NullOrNotBlank;

import java.lang.annotation.Annotation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import lombok.extern.slf4j.Slf4j;

/**
 * <p>
 * 空或非空白
 * </p>
 *
 */
@Slf4j
public class NullOrNotBlankValidator implements Annotation, ConstraintValidator<NullOrNotBlank, String> {

    NullOrNotBlank annotation;

    @Override
    public void initialize(NullOrNotBlank annotation) {
        this.annotation = annotation;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return this.getClass();
    }

    @Override
    public boolean isValid(String str, ConstraintValidatorContext constraintValidatorContext) {
        // trim drops characters up to U+0020 from both ends, so null and "abc" pass while "" and "
        // " fail.
        boolean result = str == null || !str.trim().isEmpty();
        if (!result) {
            constraintValidatorContext.disableDefaultConstraintViolation();
            // The rejected value is appended as it is, so a blank input leaves only its spaces
            // after the colon.
            constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + str)
                    .addConstraintViolation();
        }
        return result;
    }
}
