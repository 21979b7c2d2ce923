/*
 * Holds a labelled tax amount. equals compares the Double with compareTo, so NaN equals NaN and
 * 0.0 differs from -0.0, which stays consistent with Double.hashCode.
 */
package com.pelrira.core.network.store.graphql.data

class PriceTax(
  val label: String,
  val value: Double
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PriceTax) return false
    if (label != other.label) return false
    if (value.compareTo(other.value) != 0) return false
    return true
  }

  override fun hashCode(): Int {
    var result = label.hashCode()
    result = 31 * result + value.hashCode()
    return result
  }

  override fun toString(): String = "PriceTax(label=$label, value=$value)"
}
