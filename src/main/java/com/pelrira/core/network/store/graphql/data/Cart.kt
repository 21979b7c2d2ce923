/*
 * Models a store cart as a read-only, cacheable data class, with a derived check on whether every
 * item's product type may be bought through the cart, a reduced hash over the fields that matter
 * for checkout, and a factory that builds a filled sample cart. simpleHashCode folds selected
 * fields with the usual 31-multiplier scheme, so two carts that differ only in fields it skips get
 * the same value. The companion factory takes flags that switch taxes, discounts, items and the
 * selected payment code on or off, so callers can produce each variant.
 */
package com.pelrira.core.network.store.graphql.data

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.core.network.store.graphql.interfaces.ICacheable

/**
 * Because this is a data class, its generated equals and hashCode cover every constructor field,
 * unlike simpleHashCode below.
 */
data class Cart(
    val id: String,
    val isVirtual: Boolean,
    val isBillingRequire: Boolean,
    val totalQuantity: Int,
    val prices: CartPrices,
    val items: List<CartItem>,
    val shippingAddress: StoreAddress?,
    val billingAddress: StoreAddress?,
    val shippingMethod: ShippingMethod?,
    val availableShippingMethods: List<ShippingMethod>,
    val paymentMethod: PaymentMethod,
    val availablePaymentMethods: List<AvailablePaymentMethod>,
    val noRefundConsentRequired: Boolean,
    val config: StoreConfig
) : ICacheable {

    /**
     * All items must pass, so one disallowed product type makes this false; with an empty items
     * list all() returns true.
     */
    val isAllowedProducts get() = items.all { it.product.productType.isAllowedPurchaseViaCart }

    // Lightweight hash: addresses are reduced to their heuristic keys and prices to the main totals
    fun simpleHashCode(): Int {
        // Only these fields feed the hash: items add just their count, and config, the available
        // method lists and noRefundConsentRequired are ignored, so carts matching on everything
        // listed here hash the same even if their lines differ.
        var result = isVirtual.hashCode()
        result = 31 * result + isBillingRequire.hashCode()
        result = 31 * result + totalQuantity
        result = 31 * result + id.hashCode()
        result = 31 * result + prices.grandTotal.hashCode()
        result = 31 * result + prices.subtotalWithDiscountExcludingTax.hashCode()
        // An Int's hashCode is its own value, so this adds the plain item count, much as
        // totalQuantity is added above.
        result = 31 * result + items.size.hashCode()
        // A null address and an address with a null heuristicKey both add 0, so the two cases are
        // not told apart.
        result = 31 * result + (shippingAddress?.heuristicKey?.hashCode() ?: 0)
        result = 31 * result + (billingAddress?.heuristicKey?.hashCode() ?: 0)
        result = 31 * result + (shippingMethod?.hashCode() ?: 0)
        result = 31 * result + paymentMethod.hashCode()
        return result
    }

    companion object {
        /**
         * Every parameter has a default, so a bare call gives a cart with taxes, two items, both
         * addresses, a shipping method and a selected payment code. The default shippingMethod is
         * computed from the earlier shipping flag, so setting that flag also changes the default
         * method unless one is passed in. With the payment flag off, the payment code is empty but
         * the title is kept.
         */
        fun asPreviewTemplate(
            withDiscount: Boolean = false,
            withTaxes: Boolean = true,
            isNovaPoshta: Boolean = false,
            useGooglePay: Boolean = true,
            shippingAddress: StoreAddress? = StoreAddress.asPreviewTemplate(),
            billingAddress: StoreAddress? = StoreAddress.asPreviewTemplate(),
            shippingMethod: ShippingMethod? = ShippingMethod.asPreviewTemplate(isNovaPoshta),
            emptyItems: Boolean = false
        ): Cart {
            // Sample values: the five leading prices are positional, so their order must match the
            // CartPrices constructor; withDiscount adds both discount entries and one applied gift
            // card together.
            return Cart(
                id = "1",
                isVirtual = false,
                isBillingRequire = true,
                totalQuantity = 3,
                prices = CartPrices(
                    4000.0, 4000.0, 4000.0, 4500.0, 4500.0,
                    appliedTaxes = PriceTaxes(
                        if (!withTaxes) emptyList() else listOf(
                            PriceTax("VAT", 400.0),
                            PriceTax("fi_13_5", 100.0),
                        )
                    ),
                    discounts = PriceTaxes(
                        listOfNotNull(
                            if (withDiscount) PriceTax("Discount", 100.0) else null,
                            if (withDiscount) PriceTax("Gift Cards", 344.0) else null,
                        )
                    ),
                    appliedGiftCards = listOfNotNull(
                        if (withDiscount) AppliedGiftCards("00WXJFJUP9A1", 334.0) else null
                    ),
                    appliedCoupons = emptyList()
                ),
                items = if (emptyItems) {
                    // emptyItems clears only this list; totalQuantity and prices keep their sample
                    // values.
                    emptyList()
                } else {
                    listOf(
                        CartItem("1", IProductShort.asPreviewTemplate(ProductType.Reader), 1, 1000.0),
                        CartItem("2", IProductShort.asPreviewTemplate(ProductType.ENote), 2, 1500.0),
                    )
                },
                shippingAddress = shippingAddress,
                billingAddress = billingAddress,
                shippingMethod = shippingMethod,
                paymentMethod = PaymentMethod(
                    code = if (useGooglePay) "multisafepay_googlepay" else "",
                    title = "Google Pay"
                ),
                availableShippingMethods = listOf(
                    ShippingMethod(
                        null,
                        "freeshipping",
                        "Нова Пошта",
                        "department",
                        "Доставка до відділення",
                        if (isNovaPoshta) "Оплата згідно тарифів Нова Пошта" else "",
                        50.0,
                    )
                ),
                availablePaymentMethods = listOf(
                    AvailablePaymentMethod(
                        "multisafepay_creditcard",
                        "Credit Card",
                        true,
                        additionData = PaymentMethodAdditionalData("", false, true)
                    ),
                    AvailablePaymentMethod(
                        "multisafepay_googlepay",
                        "Google Pay",
                        true,
                        additionData = PaymentMethodAdditionalData("", false, true)
                    )
                ),
                noRefundConsentRequired = true,
                config = StoreConfig(currency = "$")
            )
        }
    }
}
