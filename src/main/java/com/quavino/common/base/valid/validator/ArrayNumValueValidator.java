/*
 * Bean Validation check that an Integer is one of the numbers listed on an ArrayNumValue
 * annotation. initialize copies the listed values into a set and reads allowEmpty once, and
 * isValid answers each call from that state, so initialize must run first. On failure the default
 * message is replaced by the annotation message followed by the allowed set.
 */
package com.quavino.common.base.valid.validator;

import com.quavino.common.base.valid.ArrayNumValue;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import lombok.extern.slf4j.Slf4j;

/**
 * <p>
 * 数字值校验
 * </p>
 *
 */
@Slf4j
public class ArrayNumValueValidator implements Annotation, ConstraintValidator<ArrayNumValue, Integer> {

    ArrayNumValue annotation;

    /**
     * Boxed copy of the annotation's int array, so duplicates collapse and lookup uses Integer
     * equality.
     */
    Set<Integer> values;

    boolean allowEmpty;

    @Override
    public void initialize(ArrayNumValue annotation) {
        this.annotation = annotation;
        this.values = Arrays.stream(annotation.value()).boxed().collect(Collectors.toSet());
        this.allowEmpty = annotation.allowEmpty();
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return this.getClass();
    }

    @Override
    public boolean isValid(Integer integer, ConstraintValidatorContext constraintValidatorContext) {
        // Null is the only empty case here: it passes only when allowEmpty is true, otherwise a
        // violation lists the allowed values.
        if (integer == null) {
            if (!allowEmpty) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + values)
                        .addConstraintViolation();
            }
            return allowEmpty;
        }

        // Example: values {1, 2} and input 3 give false and a message naming 1 and 2 after the
        // annotation message.
        boolean result = values.contains(integer);
        if (!result) {
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + values)
                    .addConstraintViolation();
        }
        return result;
    }
}
