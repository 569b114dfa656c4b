/*
 * Runtime-retained method annotation; CustomLogAspect reads its value as the description logged
 * when an annotated method is entered.
 */
package com.quavino.common.base.log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义日志注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface CustomLog {
    String value() default "";
}
