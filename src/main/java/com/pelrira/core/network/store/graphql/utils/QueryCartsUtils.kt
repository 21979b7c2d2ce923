/*
 * Converts GraphQL response fragments into the app's own models, and converts a StoreAddress back
 * into a mutation input. toCart is the main path: it reads prices, items, addresses, shipping and
 * payment data from one CartFragment, and hands items to toCartItem and addresses to the
 * CartAddressFragment overload of toAddress. toOrder follows the same pattern for an order list
 * entry and uses the OrderAddressFragment overload. Most missing response fields fall back to 0.0,
 * "", false, -1 or an empty list, but fields read with !! throw NullPointerException when absent.
 * No function keeps state between calls; the StoreConfig argument is passed into every model
 * built.
 */
package com.pelrira.core.network.store.graphql.utils

import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.network.store.graphql.data.AppliedGiftCards
import com.pelrira.core.network.store.graphql.data.AvailablePaymentMethod
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CartItem
import com.pelrira.core.network.store.graphql.data.CartPrices
import com.pelrira.core.network.store.graphql.data.GetOrdersQuery
import com.pelrira.core.network.store.graphql.data.Order
import com.pelrira.core.network.store.graphql.data.OrderItem
import com.pelrira.core.network.store.graphql.data.OrderTax
import com.pelrira.core.network.store.graphql.data.PaymentMethod
import com.pelrira.core.network.store.graphql.data.PaymentMethodAdditionalData
import com.pelrira.core.network.store.graphql.data.PaymentType
import com.pelrira.core.network.store.graphql.data.PriceTax
import com.pelrira.core.network.store.graphql.data.PriceTaxes
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.data.ShippingMethod
import com.pelrira.core.network.store.graphql.data.StoreAddress
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.fragment.CartAddressFragment
import com.pelrira.core.network.store.graphql.data.fragment.CartFragment
import com.pelrira.core.network.store.graphql.data.fragment.CartPricesFragment
import com.pelrira.core.network.store.graphql.data.fragment.CustomerAddressFragment
import com.pelrira.core.network.store.graphql.data.fragment.OrderAddressFragment
import com.pelrira.core.network.store.graphql.data.type.CountryCodeEnum
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressInput
import com.pelrira.core.network.store.graphql.data.type.CustomerAddressRegionInput

object QueryCartsUtils {

    /**
     * Builds a Cart from one cart response; appPreferences is read only to decide which payment
     * methods survive filtering.
     */
    fun toCart(
        cartFragment: CartFragment,
        storeConfig: StoreConfig,
        appPreferences: AppPreferences
    ): Cart {
        val id = cartFragment.id
        val isVirtual = cartFragment.is_virtual
        val isBillingRequire = cartFragment.is_billing_require
        // toInt drops any fractional part toward zero.
        val quantity = cartFragment.total_quantity.toInt()
        // The prices block is force-unwrapped, so a cart without prices throws here; within it,
        // each missing amount becomes 0.0, so a missing grand total reads as zero rather than
        // failing.
        val prices = CartPrices(
            subtotalWithDiscountExcludingTax = cartFragment.cartPricesFragment.prices!!.subtotal_with_discount_excluding_tax?.value
                ?: 0.0,
            subtotalWithDiscountIncludingTax = cartFragment.cartPricesFragment.prices.subtotal_with_discount_including_tax?.value
                ?: 0.0,
            subtotalExcludingTax = cartFragment.cartPricesFragment.prices.subtotal_excluding_tax?.value
                ?: 0.0,
            subtotalIncludingTax = cartFragment.cartPricesFragment.prices.subtotal_including_tax?.value
                ?: 0.0,
            grandTotal = cartFragment.cartPricesFragment.prices.grand_total?.value ?: 0.0,
            appliedTaxes = PriceTaxes(cartFragment.cartPricesFragment.prices.applied_taxes?.map {
                // A null list of applied taxes yields an empty PriceTaxes, but a null entry inside
                // the list throws through it!!.
                PriceTax(
                    label = it!!.label,
                    value = it.amount.value ?: 0.0
                )
            } ?: emptyList()),
            discounts = PriceTaxes(cartFragment.cartPricesFragment.prices.discounts?.map {
                // Discounts use the same PriceTax shape as taxes and the same null rules: a null
                // list becomes empty, a null entry throws.
                PriceTax(
                    label = it!!.label,
                    value = it.amount.value ?: 0.0
                )
            } ?: emptyList()),
            appliedGiftCards = cartFragment.cartPricesFragment.applied_gift_cards?.map {
                // Unlike taxes, a null gift card entry is kept and becomes a card with an empty
                // code and a 0.0 balance.
                AppliedGiftCards(
                    code = it?.code ?: "",
                    appliedBalance = it?.applied_balance?.value ?: 0.0,
                )
            } ?: emptyList(),
            appliedCoupons = cartFragment.cartPricesFragment.applied_coupons?.mapNotNull {
               // mapNotNull drops both null coupon entries and coupons whose code is null.
               it?.code
            } ?: emptyList()
        )
        val items = cartFragment.items?.map {
            // A null item entry throws; each remaining item is converted with the same
            // storeConfig.
            toCartItem(it!!, storeConfig)
        } ?: emptyList()
        // Only the first shipping address is read; any further addresses in the response are
        // ignored.
        val shippingAddress =
            cartFragment.shipping_addresses?.firstOrNull()?.cartAddressFragment?.let {
                toAddress(it, storeConfig)
            }
        // The billing address is null when the response has none, rather than an empty
        // StoreAddress.
        val billingAddress = cartFragment.billing_address?.cartAddressFragment?.let {
            toAddress(it, storeConfig)
        }
        val selectedShippingMethod =
            cartFragment.shipping_addresses?.firstOrNull()?.selected_shipping_method?.let {
                ShippingMethod(
                    carrierImage = it.carrier_image,
                    carrierCode = it.carrier_code,
                    carrierTitle = it.carrier_title,
                    methodCode = it.method_code,
                    methodTitle = it.method_title,
                    customPriceMessage = it.custom_price_message ?: "",
                    amount = it.amount.value ?: 0.0
                )
            }
        val availableShippingMethods =
            cartFragment.shipping_addresses?.firstOrNull()?.available_shipping_methods?.mapNotNull {
                // Null entries and entries not flagged available are dropped; for example three
                // methods with one unavailable yield a list of two.
                if (it != null && it.available) {
                    ShippingMethod(
                        carrierImage = it.carrier_image,
                        carrierCode = it.carrier_code,
                        carrierTitle = it.carrier_title,
                        methodCode = it.method_code ?: "",
                        methodTitle = it.method_title ?: "",
                        customPriceMessage = it.custom_price_message ?: "",
                        amount = it.amount.value ?: 0.0
                    )
                } else {
                    null
                }
            } ?: emptyList()
        // Always produces a PaymentMethod, even with nothing selected; in that case both code and
        // title are empty strings.
        val selectedPaymentMethod = PaymentMethod(
            code = cartFragment.selected_payment_method?.code ?: "",
            title = cartFragment.selected_payment_method?.title ?: ""
        )
        // A null payment method entry throws; missing additional data flags default to false and a
        // missing image to "".
        val availablePaymentMethods = cartFragment.available_payment_methods?.map {
            AvailablePaymentMethod(
                code = it!!.code,
                title = it.title,
                isDeferred = it.is_deferred,
                additionData = PaymentMethodAdditionalData(
                    image = it.additional_data.image ?: "",
                    isPreselected = it.additional_data.is_preselected ?: false,
                    isActivePaymentTokenEnabler = it.additional_data.is_active_payment_token_enabler
                        ?: false
                )
            )
        } ?: emptyList()
        // A method is kept when its payment type reports itself supported, or for every method
        // when the experimental allPayments preference is on.
        val paymentsFilter = availablePaymentMethods.toMutableList().filter { payment ->
            payment.paymentType.isSupported() || appPreferences.experimental.allPayments
        }
        // Free first, Google Pay next, cash on delivery last
        val availablePayments = paymentsFilter.sortedBy { payment ->
            when (payment.paymentType) {
                // sortedBy is stable, so methods with the same rank keep the server's order; for
                // example [CashOnDelivery, Card, Free] becomes [Free, Card, CashOnDelivery].
                PaymentType.Free -> 0
                PaymentType.MultisafepayGooglepay -> 1
                PaymentType.CashOnDelivery -> 3
                else -> 2
            }
        }
        val noRefundConsentRequired = cartFragment.no_refund_consent_required
        // The sorted, filtered list is what the Cart exposes as its available payment methods, not
        // the raw server list.
        return Cart(
            id = id,
            isVirtual = isVirtual,
            isBillingRequire = isBillingRequire,
            totalQuantity = quantity,
            prices = prices,
            items = items,
            shippingAddress = shippingAddress,
            billingAddress = billingAddress,
            shippingMethod = selectedShippingMethod,
            availableShippingMethods = availableShippingMethods,
            paymentMethod = selectedPaymentMethod,
            availablePaymentMethods = availablePayments,
            noRefundConsentRequired = noRefundConsentRequired,
            config = storeConfig
        )
    }


    /**
     * Product details come from the QueryUtils extension toProductShort; price is the item's
     * row_total, or 0.0 when prices or row_total are missing.
     */
    fun toCartItem(item: CartFragment.Item, storeConfig: StoreConfig): CartItem {
        return CartItem(
            uid = item.uid,
            product = with(QueryUtils) { item.product.productShortFragment.toProductShort(storeConfig) },
            quantity = item.quantity.toInt(),
            price = item.prices?.row_total?.value ?: 0.0
        )
    }

    /**
     * Cart addresses carry only a uid, so id is set to -1, and both default flags are false
     * because the cart response does not report them.
     */
    fun toAddress(addressFragment: CartAddressFragment, storeConfig: StoreConfig): StoreAddress {
        return StoreAddress(
            id = -1,
            uid = addressFragment.uid,
            vatId = addressFragment.vat_id ?: "",
            firstname = addressFragment.firstname,
            lastname = addressFragment.lastname,
            street = addressFragment.street.filterNotNull(),
            city = addressFragment.city,
            company = addressFragment.company ?: "",
            regionCode = addressFragment.region?.code ?: "",
            regionId = addressFragment.region?.region_id ?: -1,
            regionLabel = addressFragment.region?.label ?: "",
            postcode = addressFragment.postcode ?: "",
            telephone = addressFragment.telephone ?: "",
            countryCode = addressFragment.country.code,
            defaultShipping = false,
            defaultBilling = false,
            storeConfig = storeConfig
        )
    }

    /**
     * Customer addresses have a numeric id but no uid, so uid is empty; every nullable field,
     * including the default flags, gets a neutral fallback.
     */
    fun toAddress(addressFragment: CustomerAddressFragment, storeConfig: StoreConfig): StoreAddress {
        return StoreAddress(
            id = addressFragment.id ?: -1,
            uid = "",
            vatId = addressFragment.vat_id ?: "",
            firstname = addressFragment.firstname ?: "",
            lastname = addressFragment.lastname ?: "",
            street = addressFragment.street?.filterNotNull() ?: emptyList(),
            city = addressFragment.city ?: "",
            company = addressFragment.company ?: "",
            regionCode = addressFragment.region?.region_code ?: "",
            regionId = addressFragment.region?.region_id ?: -1,
            regionLabel = addressFragment.region?.region ?: "",
            postcode = addressFragment.postcode ?: "",
            telephone = addressFragment.telephone ?: "",
            countryCode = addressFragment.country_code?.rawValue ?: "",
            defaultShipping = addressFragment.default_shipping ?: false,
            defaultBilling = addressFragment.default_billing ?: false,
            storeConfig = storeConfig
        )
    }

    /**
     * Order addresses report the region only as text, so the code is empty, the region id is -1
     * and the VAT id is always empty.
     */
    fun toAddress(addressFragment: OrderAddressFragment, storeConfig: StoreConfig): StoreAddress {
        return StoreAddress(
            id = -1,
            uid = "",
            vatId = "",
            firstname = addressFragment.firstname ?: "",
            lastname = addressFragment.lastname ?: "",
            street = addressFragment.street?.filterNotNull() ?: emptyList(),
            city = addressFragment.city ?: "",
            company = addressFragment.company ?: "",
            regionCode = "",
            regionId = -1,
            regionLabel = addressFragment.region ?: "",
            postcode = addressFragment.postcode ?: "",
            telephone = addressFragment.telephone ?: "",
            countryCode = addressFragment.country_code?.rawValue ?: "",
            defaultShipping = false,
            defaultBilling = false,
            storeConfig = storeConfig
        )
    }

    /**
     * Reverses toAddress for address mutations; id, uid, company and vatId are not sent.
     */
    fun toCustomerAddressInput(address: StoreAddress): CustomerAddressInput {
        return CustomerAddressInput.Builder()
            .firstname(address.firstname)
            .lastname(address.lastname)
            .city(address.city)
            .postcode(address.postcode)
            .country_code(CountryCodeEnum.safeValueOf(address.countryCode))
            .telephone(address.telephone)
            .street(address.street)
            .region(
                CustomerAddressRegionInput.Builder()
                    .apply {
                        // Only a positive region id is sent on its own; -1 from the toAddress
                        // fallbacks, or 0, instead sends the region label with id and code
                        // explicitly null.
                        if (address.regionId > 0) {
                            region_id(address.regionId)
                        } else {
                            region(address.regionLabel)
                            region_id(null)
                            region_code(null)
                        }
                    }
                    .build()
            )
            .default_shipping(address.defaultShipping)
            .default_billing(address.defaultBilling)
            .build()
    }

    /**
     * Maps one order list entry; each money amount falls back to 0.0 and each currency to "" when
     * the total block or the field is missing.
     */
    fun toOrder(item: GetOrdersQuery.Item, storeConfig: StoreConfig): Order {
        return Order(
            orderNumber = item.order_number,
            createdAt = item.created_at ?: "",
            subtotalValue = item.total?.subtotal?.value ?: 0.0,
            subtotalCurrency = item.total?.subtotal?.currency?.rawValue ?: "",
            taxes = item.total?.taxes?.map {
                // A null tax entry throws; each tax keeps its own currency rather than the order's
                // subtotal currency.
                OrderTax(title = it!!.title, value = it.amount.value ?: 0.0, currency = it.amount.currency?.rawValue ?: "")
            } ?: emptyList(),
            totalGiftCardValue = item.total?.total_giftcard?.value ?: 0.0,
            discounts = item.total?.discounts?.map {
                // Discounts have no title in this response, so OrderTax gets an empty title; a
                // null entry throws.
                OrderTax(title = "", value = it!!.amount.value ?: 0.0, currency = it.amount.currency?.rawValue ?: "")
            } ?: emptyList(),
            grandTotalValue = item.total?.grand_total?.value ?: 0.0,
            grandTotalCurrency = item.total?.grand_total?.currency?.rawValue ?: "",
            subtotalWithDiscountExclTaxValue = item.total?.subtotal_with_discount_excluding_tax?.value ?: 0.0,
            subtotalWithDiscountExclTaxCurrency = item.total?.subtotal_with_discount_excluding_tax?.currency?.rawValue ?: "",
            statusRaw = item.status,
            paymentMethod = item.payment_methods?.firstOrNull()?.name ?: "",
            paymentUrl = item.payment_url ?: "",
            invoiceId = item.invoices?.firstOrNull()?.id ?: "",
            invoiceLink = item.invoices?.firstOrNull()?.pdf_link ?: "",
            shippingAddress = item.shipping_address?.orderAddressFragment?.let {
                // Shipping and billing addresses use the order overload of toAddress and stay null
                // when the response omits them.
                toAddress(it, storeConfig)
            },
            shippingMethod = item.shipping_method ?: "",
            billingAddress = item.billing_address?.orderAddressFragment?.let {
                toAddress(it, storeConfig)
            },
            canRequestRefund = item.can_request_refund ?: false,
            storeConfig = storeConfig,
            items = item.items?.map {
                // A null order item throws; each missing quantity becomes 0, and any fractional
                // quantity is truncated by toInt, for example 1.0 becomes 1.
                OrderItem(
                    id = it!!.id,
                    uid = it.uid ?: "",
                    sku = it.product_sku,
                    priceInclTaxValue = it.product_sale_price_incl_tax.value ?: 0.0,
                    priceInclTaxCurrency = it.product_sale_price_incl_tax.currency?.rawValue ?: "",
                    name = it.product_name ?: "",
                    productType = ProductType.fromName(it.book_type_name),
                    thumbnail = it.thumbnail?.url ?: "",
                    quantityCanceled = it.quantity_canceled?.toInt() ?: 0,
                    quantityInvoiced = it.quantity_invoiced?.toInt() ?: 0,
                    quantityOrdered = it.quantity_ordered?.toInt() ?: 0,
                    quantityRefunded = it.quantity_refunded?.toInt() ?: 0,
                    quantityReturned = it.quantity_returned?.toInt() ?: 0,
                    quantityShipped = it.quantity_shipped?.toInt() ?: 0,
                    refundCanRequest = it.can_request_refund ?: false,
                    refundDeadline = it.refund_deadline ?: "",
                    refundLabel = it.refund_label ?: ""
                )
            } ?: emptyList()
        )
    }
}
