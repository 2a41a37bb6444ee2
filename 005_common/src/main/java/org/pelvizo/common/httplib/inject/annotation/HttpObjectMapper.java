/*
 * Guice binding annotation, usable on fields, parameters and methods, that selects the
 * ObjectMapper HttpModule binds to ObjectMapperProvider.
 */
package org.pelvizo.common.httplib.inject.annotation;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpObjectMapper {
	// Nothing
}
