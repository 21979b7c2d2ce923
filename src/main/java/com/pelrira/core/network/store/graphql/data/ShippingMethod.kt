/*
 * Holds one carrier shipping option as shown to the user. It derives a free-shipping flag and a
 * lookup key from the codes, and it can build a fixed sample for previews.
 */
package com.pelrira.core.network.store.graphql.data

data class ShippingMethod(
    val carrierImage: String?,
    val carrierCode: String,
    val carrierTitle: String,
    val methodCode: String,
    private val methodTitle: String,
    val customPriceMessage: String,
    val amount: Double
) {
    val isFreeShipping = carrierCode == "freeshipping"

    /**
     * Joins the two codes with an underscore, so carrierCode "freeshipping" and methodCode
     * "department" give "freeshipping_department".
     */
    val key = "${carrierCode}_${methodCode}"

    companion object {

        fun asPreviewTemplate(withPriceMessage: Boolean) =
            ShippingMethod(
                carrierImage = null,
                carrierCode = "freeshipping",
                carrierTitle = "Нова Пошта",
                methodCode = "department",
                methodTitle = "Доставка до відділення",
                customPriceMessage = if (withPriceMessage) "Оплата згідно тарифів Нова Пошта" else "",
                amount = 50.0
            )
    }
}
