/*
 * Wraps LongSparseArray so that each overridden read and write runs while holding this instance's
 * monitor, and single calls from different threads do not interleave. Each override only delegates
 * to the parent inside a synchronized method. A sequence of calls, such as walking entries with
 * size, keyAt and valueAt, is not atomic as a whole; callers needing that must synchronize on the
 * instance themselves.
 */
package com.cyvevo.util;

import androidx.collection.LongSparseArray;

public class SyncLongSparceArray<E> extends LongSparseArray<E> {
  @Override
  public synchronized E get(long key) {
    return super.get(key);
  }

  @Override
  public synchronized E get(long key, E valueIfKeyNotFound) {
    return super.get(key, valueIfKeyNotFound);
  }

  @Override
  public synchronized void put(long key, E value) {
    super.put(key, value);
  }

  @Override
  public synchronized void append(long key, E value) {
    super.append(key, value);
  }

  @Override
  public synchronized void delete(long key) {
    super.delete(key);
  }

  @Override
  public synchronized void remove(long key) {
    super.remove(key);
  }

  @Override
  public synchronized void setValueAt(int index, E value) {
    super.setValueAt(index, value);
  }

  @Override
  public synchronized void removeAt(int index) {
    // Later entries shift down one index, so index loops that remove entries must hold the
    // instance lock across the whole loop.
    super.removeAt(index);
  }

  @Override
  public synchronized E valueAt(int index) {
    return super.valueAt(index);
  }

  @Override
  public synchronized long keyAt(int index) {
    return super.keyAt(index);
  }

  @Override
  public synchronized int indexOfKey(long key) {
    return super.indexOfKey(key);
  }

  @Override
  public synchronized void clear() {
    super.clear();
  }

  @Override
  public synchronized boolean equals(Object o) {
    // Locks only this instance, not the object it is compared with.
    return super.equals(o);
  }

  @Override
  public synchronized int hashCode() {
    return super.hashCode();
  }

  @Override
  public synchronized int size() {
    return super.size();
  }

  @Override
  public synchronized int indexOfValue(E value) {
    return super.indexOfValue(value);
  }
}
