/*
 * Bean Validation check that a String is one of the strings listed on an ArrayStringValue
 * annotation. initialize builds a set from those strings and reads allowEmpty, and isValid tests
 * each value against that state, so initialize must run first. On failure the default message is
 * replaced by the annotation message plus the allowed set.
 */
package com.quavino.common.base.valid.validator;

import com.quavino.common.base.valid.ArrayStringValue;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 字符串值校验
 * </p>
 *
 */
@Slf4j
public class ArrayStringValueValidator implements Annotation, ConstraintValidator<ArrayStringValue, String> {

    ArrayStringValue annotation;

    /**
     * Membership uses String equals, so matching is exact and case-sensitive, and duplicate listed
     * strings collapse.
     */
    Set<String> values;

    boolean allowEmpty;

    @Override
    public void initialize(ArrayStringValue annotation) {
        this.annotation = annotation;
        this.values = Arrays.stream(annotation.value()).collect(Collectors.toSet());
        this.allowEmpty = annotation.allowEmpty();
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return this.getClass();
    }

    @Override
    public boolean isValid(String str, ConstraintValidatorContext constraintValidatorContext) {
        // isEmpty is true only for null and "", so a value like " " skips this branch and passes
        // only if " " is itself listed.
        if (StringUtils.isEmpty(str)) {
            if (!allowEmpty) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + values)
                        .addConstraintViolation();
            }
            return allowEmpty;
        }

        // Example: values {"A", "B"} and input "a" give false, because case must match.
        boolean result = values.contains(str);
        if (!result) {
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + values)
                    .addConstraintViolation();
        }
        return result;
    }
}
