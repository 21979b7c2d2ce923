/*
 * Holds a final and a regular price in one currency and builds their display strings once, at
 * construction. Prices are formatted with two decimals and an optional sign. A final price of
 * Double.MAX_VALUE marks the price as empty, and an empty price yields "" for its strings.
 */
package com.pelrira.core.network.store.graphql.tools.data

import java.util.Locale

data class LocalPrice(val final: Double, private val regular: Double, val currency: String, val sign: String = getSign(currency)) {
    /**
     * emptyPrice sets both prices to Double.MAX_VALUE, so the display strings are "" and
     * hasDiscount is false.
     */
    val isEmpty: Boolean = final == Double.MAX_VALUE

    val finalAsString: String = if (isEmpty) "" else priceFormatBySign(final, sign)
    val finalValueAsString: String = if (isEmpty) "" else priceFormatBySign(final)
    val regularAsString: String = if (!isEmpty) priceFormatBySign(regular, sign) else ""
    val hasDiscount: Boolean = final != regular
    val isFree: Boolean = final == 0.0

    companion object {
        fun emptyPrice() = LocalPrice(Double.MAX_VALUE, Double.MAX_VALUE, "")
        /**
         * Locale.US keeps the dot as the decimal separator, so 3.5 with "$" gives "3.50 $" and
         * with no sign gives "3.50".
         */
        fun priceFormatBySign(p: Double, sign: String = ""): String =
            if (sign.isEmpty()) "%.2f".format(Locale.US, p) else "%.2f %s".format(Locale.US, p, sign)

        fun priceFormatByCurrency(p: Double, currency: String): String = priceFormatBySign(p, getSign(currency))
        /**
         * The match ignores case, and an unlisted code comes back unchanged, so "chf" gives "chf".
         */
        fun getSign(currency: String): String =
            when (currency.uppercase(Locale.getDefault())) {
                "USD" -> "$"
                "EUR" -> "\u20ac"
                "CZK" -> "K\u010d"
                "RUB" -> "\u20BD"
                "CNY" -> "\u00A5"
                "UAH" -> "\u20B4"
                "GBP" -> "\u00A3"
                "NGN" -> "\u20A6"
                "PLN" -> "z\u0142"
                "INR" -> "\u20B9"
                "BRL" -> "R$"
                else -> currency
            }
    }
}
