package com.android.sp.travelj.imageload.cache.memory;

import java.util.Collection;

/**
 * Interface for memory cache
 *
 *
 * @param <K>
 *            {@link java.util.Map Map} key type
 * @param <V>
 *            {@link java.util.Map Map} value type
 */
public interface MemoryCacheAware<K, V> {
    /**
     * Returns a boolean so implementations can report whether the value was stored.
     */
    boolean put(K key, V value);

    V get(K key);

    void remove(K key);

    Collection<K> keys();

    void clear();
}
