package org.pelvizo.common.core.build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;
import org.pelvizo.common.util.base.Exceptions;
import org.pelvizo.common.util.base.Precondition;

/**
 * Base of builders whose instances are validated before they are handed out.
 */
public abstract class ValidatingBuilder<T> implements org.apache.commons.lang3.builder.Builder<T> {

	@Override
	public abstract T build();

	/**
	 * Returns the instance if it is valid. An instance of a class marked {@link IdiotProofImmutable}
	 * is valid when every instance field is final and holds a value.
	 */
	protected T validate(T instance) {
		Precondition.checkNotNull(instance, "instance");
		if (!instance.getClass().isAnnotationPresent(IdiotProofImmutable.class)) {
			return instance;
		}
		for (Field field : instance.getClass().getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
				throw Exceptions.illegalState("%s.%s must be final", instance.getClass().getSimpleName(), field.getName());
			}
		}
		return Precondition.checkNoNullFields(instance);
	}

}
