package com.pelrira.features.navigation.compose.tools

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands objects that can't travel in a route (providers, loaders) from one screen to the next:
 * [put] returns the key a route carries, the next screen reads the object back with [get], and
 * the owner removes it when it is done.
 */
class NavigationObjectStore {
    private val _objects = ConcurrentHashMap<String, Any>()

    fun put(obj: Any): String {
        val key = UUID.randomUUID().toString()
        _objects[key] = obj
        return key
    }

    fun get(key: String): Any? = _objects[key]

    fun remove(key: String) {
        _objects.remove(key)
    }
}
