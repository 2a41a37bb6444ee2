/*
 * Lists the JDBC column types a field-descriptor may name, each paired with the Java class its
 * values map to, which getJavaType returns.
 */
package org.pelvizo.common.core.ojb.parse.model;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The jdbc-type of a column, with the Java type JDBC maps it to.
 */
public enum JdbcType {
	/**
	 * Several constants share a Java class, e.g. DOUBLE and FLOAT both give Double and BINARY,
	 * VARBINARY and LONGVARBINARY all give byte[], so the mapping cannot be inverted to a single
	 * type.
	 */
	BIT(Boolean.class), TINYINT(Byte.class), SMALLINT(Short.class), INTEGER(Integer.class), BIGINT(Long.class), DOUBLE(Double.class), FLOAT(Double.class), REAL(Float.class),
	NUMERIC(BigDecimal.class), DECIMAL(BigDecimal.class), CHAR(String.class), VARCHAR(String.class), LONGVARCHAR(String.class), DATE(Date.class), TIME(Time.class),
	TIMESTAMP(Timestamp.class), BINARY(byte[].class), VARBINARY(byte[].class), LONGVARBINARY(byte[].class), CLOB(Clob.class), BLOB(Blob.class), STRUCT(Struct.class),
	ARRAY(Array.class), REF(Ref.class), BOOLEAN(Boolean.class), DATALINK(URL.class);

	private final Class<?> javaType;

	JdbcType(Class<?> javaType) {
		this.javaType = javaType;
	}

	public Class<?> getJavaType() {
		return javaType;
	}

}
