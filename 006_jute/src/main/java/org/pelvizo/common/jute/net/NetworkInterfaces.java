/*
 * Defines a Guice binding annotation, usable on fields, parameters and methods, that separates one
 * binding from others of the same type.
 */
package org.pelvizo.common.jute.net;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Guice matches an injection point to its binding through this annotation, so retention must stay
 * RUNTIME for reflection to see it.
 */
@BindingAnnotation
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface NetworkInterfaces {
}
