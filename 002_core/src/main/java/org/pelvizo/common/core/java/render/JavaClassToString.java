package org.pelvizo.common.core.java.render;

import com.google.common.base.Function;

import java.util.Map;

import org.pelvizo.common.core.java.model.JavaClass;

/**
 * Renders a JavaClass as source: its package, the class and a private field for each of its
 * fields. Types are written fully qualified, so no imports are needed.
 */
public class JavaClassToString implements Function<JavaClass, String> {

	@Override
	public String apply(JavaClass type) {
		StringBuilder sb = new StringBuilder();
		if (!type.getPackageName().isEmpty()) {
			sb.append("package ").append(type.getPackageName()).append(";\n\n");
		}
		sb.append("public class ").append(type.getClassName()).append(" {\n\n");
		for (Map.Entry<String, String> field : type.getFields().entrySet()) {
			sb.append("\tprivate ").append(field.getValue()).append(' ').append(field.getKey()).append(";\n");
		}
		return sb.append("\n}\n").toString();
	}

}
