/*
 * Bean Validation check that an Integer equals the code of some constant of the enum class named
 * by EnumCode. initialize calls each constant's public getCode through reflection and collects the
 * results into a set; isValid then tests membership against that set. On a failed check the
 * default message is replaced by the annotation message followed by the collected codes.
 */
package com.quavino.common.base.valid.validator;

import com.quavino.common.base.valid.EnumCode;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import lombok.extern.slf4j.Slf4j;

/**
 * <p>
 * 枚举编码校验
 * </p>
 *
 */
@Slf4j
public class EnumCodeValidator implements Annotation, ConstraintValidator<EnumCode, Integer> {

    EnumCode annotation;

    /**
     * Created at declaration, so it is never null even when reflection in initialize fails.
     */
    Set<Integer> codes = new HashSet<>();

    boolean allowEmpty;

    @Override
    public void initialize(EnumCode annotation) {
        this.annotation = annotation;
        Class<? extends Enum> value = annotation.value();
        Enum[] enums = value.getEnumConstants();

        try {
            // getMethod finds only public methods; if getCode is missing or an invoke or cast
            // fails, the exception is logged and codes keeps only what was added before, so any
            // value outside that partial set fails.
            Method getCodeMethod = value.getMethod("getCode");
            for (Enum em : enums) {
                // invoke boxes a primitive int return, so the cast works whether getCode returns
                // int or Integer; equal codes on two constants collapse into one entry.
                codes.add((Integer) getCodeMethod.invoke(em));
            }
        } catch (Exception exception) {
            log.error("[\u5904\u7406\u679a\u4e3e\u6821\u9a8c\u5f02\u5e38]", exception);
        }
        // Read after the try block, so allowEmpty is set even when collecting codes fails.
        this.allowEmpty = annotation.allowEmpty();
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return this.getClass();
    }

    @Override
    public boolean isValid(Integer integer, ConstraintValidatorContext constraintValidatorContext) {
        // Null passes only when allowEmpty is true; otherwise the violation message lists the
        // known codes.
        if (integer == null) {
            if (!allowEmpty) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + codes)
                        .addConstraintViolation();
            }
            return allowEmpty;
        }

        boolean result = codes.contains(integer);
        if (!result) {
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + codes)
                    .addConstraintViolation();
        }
        return result;
    }
}
