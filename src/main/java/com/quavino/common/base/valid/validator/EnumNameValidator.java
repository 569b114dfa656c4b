/*
 * Bean Validation check that a String equals the getName result of some constant of the enum class
 * named by EnumName. initialize calls getName on each constant through reflection and stores the
 * string forms in a set, and isValid tests membership against it. A failed check replaces the
 * default message with the annotation message followed by the collected names.
 */
package com.quavino.common.base.valid.validator;

import com.quavino.common.base.valid.EnumName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 枚举名称校验
 * </p>
 *
 */
@Slf4j
public class EnumNameValidator implements Annotation, ConstraintValidator<EnumName, String> {

    EnumName annotation;

    Set<String> names = new HashSet<>();

    boolean allowEmpty;

    @Override
    public void initialize(EnumName annotation) {
        this.annotation = annotation;
        Class<? extends Enum> value = annotation.value();
        Enum[] enums = value.getEnumConstants();

        try {
            // If getName is missing or not public, or returns null so toString throws, the
            // exception is logged and names keeps only the entries added before it.
            Method getNameMethod = value.getMethod("getName");
            for (Enum em : enums) {
                // toString lets getName return any type; the stored form is its string value, and
                // equal names collapse in the set.
                names.add(getNameMethod.invoke(em).toString());
            }
        } catch (Exception exception) {
            log.error("[\u5904\u7406\u679a\u4e3e\u6821\u9a8c\u5f02\u5e38]", exception);
        }

        this.allowEmpty = annotation.allowEmpty();
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return this.getClass();
    }

    @Override
    public boolean isValid(String str, ConstraintValidatorContext constraintValidatorContext) {
        // null and "" count as empty and pass only when allowEmpty is true; whitespace such as " "
        // goes on to the lookup.
        if (StringUtils.isEmpty(str)) {
            if (!allowEmpty) {
                constraintValidatorContext.disableDefaultConstraintViolation();
                constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + names)
                        .addConstraintViolation();
            }
            return allowEmpty;
        }

        // Example: names {"RED"} and input "red" give false, since matching is exact and
        // case-sensitive.
        boolean result = names.contains(str);
        if (!result) {
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext.buildConstraintViolationWithTemplate(annotation.message() + ": " + names)
                    .addConstraintViolation();
        }
        return result;
    }
}
