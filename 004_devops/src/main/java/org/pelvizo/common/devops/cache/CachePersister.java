/*
 * Declares a single callback, store, that receives a key together with its value.
 */
package org.pelvizo.common.devops.cache;

public interface CachePersister<K, V> {

	public void store(K key, V value);

}
