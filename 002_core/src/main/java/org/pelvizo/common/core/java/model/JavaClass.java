package org.pelvizo.common.core.java.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.pelvizo.common.util.base.Precondition;

/**
 * A Java class to render: its package, its simple name and its fields, each name with its type as
 * it is written in source.
 */
public final class JavaClass {

	private final String packageName;
	private final String className;
	private final Map<String, String> fields;

	private JavaClass(String packageName, String className, Map<String, String> fields) {
		this.packageName = Precondition.checkNotNull(packageName, "packageName");
		this.className = Precondition.checkNotNull(className, "className");
		this.fields = ImmutableMap.copyOf(fields);
	}

	/**
	 * An empty package name stands for the default package.
	 */
	public static JavaClass build(String packageName, String className, Map<String, String> fields) {
		return new JavaClass(packageName, className, fields);
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public Map<String, String> getFields() {
		return fields;
	}

}
