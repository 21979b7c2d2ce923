package com.pelrira.core.tools.tools;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import kotlinx.atomicfu.AtomicFU;
import kotlinx.atomicfu.AtomicRef;

public final class AtomicMap<Key, Value> {
    /**
     * The map held here is never mutated in place; every write swaps in a new map, so readers
     * always see a consistent snapshot without locking.
     */
    private final AtomicRef state = AtomicFU.atomic(MapsKt.emptyMap());

    public final Value get(Key key) {
        return (Value) ((Map) this.state.getValue()).get(key);
    }

    public final void put(Key key, Value value) {
        Map expected;
        Map updated;
        do {
            Map current = (Map) this.state.getValue();
            expected = current;
            // Builds a fresh map with the pair added and only publishes it if no other writer
            // swapped the state meanwhile; otherwise it retries on the newer map, so concurrent
            // puts are never lost.
            updated = MapsKt.plus(current, TuplesKt.to(key, value));
        } while (!this.state.compareAndSet(expected, updated));
    }

    public final void remove(Key key) {
        Map expected;
        Map updated;
        do {
            Map current = (Map) this.state.getValue();
            expected = current;
            // Same copy-and-swap retry as put; removing an absent key still produces a new map and
            // a successful swap.
            updated = MapsKt.minus(current, key);
        } while (!this.state.compareAndSet(expected, updated));
    }
}
