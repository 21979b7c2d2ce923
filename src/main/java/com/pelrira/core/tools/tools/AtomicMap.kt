/*
 * Thread-shared map kept as an immutable snapshot that each write copies and swaps in.
 */
package com.pelrira.core.tools.tools

import java.util.concurrent.atomic.AtomicReference

class AtomicMap<Key, Value> {
    private val state = AtomicReference<Map<Key, Value>>(emptyMap())

    operator fun get(key: Key): Value? = state.get()[key]

    fun put(key: Key, value: Value) {
        // updateAndGet reruns the copy if another write swapped first.
        state.updateAndGet { it + (key to value) }
    }

    fun remove(key: Key) {
        // Same copy-and-swap retry as put.
        state.updateAndGet { it - key }
    }
}
