/*
 * Marks a handler parameter whose request value is a JSON array string, and names the class each
 * element is read into.
 */
package com.quavino.common.base.config.resolve.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.LinkedHashMap;

/**
 * JSON格式String转LIST
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public  @interface ListObjAnnotation {
	
	// By default each item becomes an order-keeping map, and Object.class yields an untyped list.
	Class<?> value() default LinkedHashMap.class;
	
}
