/*
 * Abstract Guava CacheLoader whose subclasses must supply both loading a value for a key and
 * storing a key-value pair.
 */
package org.pelvizo.common.devops.cache;

import com.google.common.cache.CacheLoader;

public abstract class PersistentCache<K, V> extends CacheLoader<K, V> implements CachePersister<K, V> {

}
