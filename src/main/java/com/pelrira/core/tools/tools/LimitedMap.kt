package com.pelrira.core.tools.tools

/**
 * A map that keeps at most [maxSize] entries: putting one more drops the oldest entry.
 */
class LimitedMap<K, V>(private val maxSize: Int) {

    private val _map = object : LinkedHashMap<K, V>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
    }

    @Synchronized
    fun put(key: K, value: V) {
        _map[key] = value
    }

    @Synchronized
    operator fun get(key: K): V? = _map[key]

    @Synchronized
    fun containsKey(key: K): Boolean = _map.containsKey(key)
}
