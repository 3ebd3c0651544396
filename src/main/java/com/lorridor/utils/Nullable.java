package com.lorridor.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Qualifier for a type in a method signature or a local variable declaration:
 * the entity (return value, parameter, field, local variable) whose type has this
 * annotation is allowed to have the value {@code null} at runtime.
 * Same meaning as {@code org.eclipse.jdt.annotation.Nullable}.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE })
public @interface Nullable {
	// marker annotation
}
