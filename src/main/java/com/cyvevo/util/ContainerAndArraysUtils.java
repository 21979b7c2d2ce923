/*
 * Small generic helpers: a linear search that returns an element's index, and a builder for a
 * mutable one-item list.
 */
package com.cyvevo.util;

import java.util.ArrayList;
import java.util.List;

public class ContainerAndArraysUtils {

  /**
   * Compares with each slot's equals in order, so the first match wins; a null slot throws
   * NullPointerException.
   */
  public static <T> int getLocation(T[] array, T element)
      throws NotFoundElementException {
    for (int index = 0, len = array.length; index < len; ++index)
      if (array[index].equals(element))
        return index;
    throw new NotFoundElementException("element in array not found");
  }

  public static <T> List<T> getOneElementList(T element) {
    List<T> result = new ArrayList<T>();
    result.add(element);
    return result;
  }
}
