package org.pelvizo.common.core.ojb.convert;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.java.model.JavaClass;
import org.pelvizo.common.core.ojb.parse.model.ClassDescriptor;
import org.pelvizo.common.core.ojb.parse.model.CollectionDescriptor;
import org.pelvizo.common.core.ojb.parse.model.FieldDescriptor;
import org.pelvizo.common.core.ojb.parse.model.ReferenceDescriptor;

/**
 * The Java class a class descriptor describes: a field per field descriptor, typed from its
 * jdbc-type (Object where it has none), per reference, typed by the class it refers to, and per
 * collection, a List of its element class. Two fields of one name make ImmutableMap throw.
 */
public class ClassDescriptorToJavaClass implements Function<ClassDescriptor, JavaClass> {

	@Override
	public JavaClass apply(ClassDescriptor descriptor) {
		ImmutableMap.Builder<String, String> fields = ImmutableMap.builder();
		for (FieldDescriptor field : descriptor.getFieldDescriptors()) {
			Class<?> type = field.getJdbcType().isPresent() ? field.getJdbcType().get().getJavaType() : Object.class;
			fields.put(field.getName(), StringUtils.removeStart(type.getCanonicalName(), "java.lang."));
		}
		for (ReferenceDescriptor reference : descriptor.getReferenceDescriptors()) {
			fields.put(reference.getName(), reference.getClassRef());
		}
		for (CollectionDescriptor collection : descriptor.getCollectionDescriptors()) {
			fields.put(collection.getName().get(), "java.util.List<" + collection.getElementClassRef() + ">");
		}
		String type = descriptor.getType();
		int dot = type.lastIndexOf('.');
		return JavaClass.build(dot < 0 ? "" : type.substring(0, dot), type.substring(dot + 1), fields.build());
	}

}
