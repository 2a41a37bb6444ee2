/*
 * Copies the string entries of a Properties object into a subclass whose put, putAll, remove and
 * clear throw UnsupportedOperationException. Calls to setProperty also fail, because Properties
 * routes them through put.
 */
package org.pelvizo.common.util.property;

import java.util.Map;
import java.util.Properties;

/**
 * Properties that refuse changes once they are built.
 */
public final class ImmutableProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * Every entry goes in through super.put, because this class's own put throws.
	 */
	private ImmutableProperties(Properties properties) {
		// stringPropertyNames also returns keys from the source's defaults, so those defaults
		// become plain entries in the copy. Keys or values that are not strings are skipped.
		for (String key : properties.stringPropertyNames()) {
			super.put(key, properties.getProperty(key));
		}
	}

	/**
	 * A Properties object cannot hold a null key or value, so either one throws before any copy is
	 * made.
	 */
	public static ImmutableProperties of(String key, String value) {
		Properties props = new Properties();
		props.setProperty(key, value);
		return copyOf(props);
	}

	public static ImmutableProperties copyOf(Properties properties) {
		return new ImmutableProperties(properties);
	}

	@Override
	public synchronized Object put(Object key, Object value) {
		throw new UnsupportedOperationException("immutable");
	}

	@Override
	public synchronized void putAll(Map<?, ?> map) {
		throw new UnsupportedOperationException("immutable");
	}

	@Override
	public synchronized Object remove(Object key) {
		throw new UnsupportedOperationException("immutable");
	}

	@Override
	public synchronized void clear() {
		throw new UnsupportedOperationException("immutable");
	}

}
