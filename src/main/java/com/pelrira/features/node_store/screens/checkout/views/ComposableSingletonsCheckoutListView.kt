/*
 * Holds preview bodies for the checkout list, shipping and payment sections. Each one renders the
 * same view several times in a Column, with Cart and CustomerPaymentInfo preview templates that
 * mostly differ by a single argument, so contrasting states sit side by side. The shipping and
 * payment previews share one modifier chain. Because padding comes before background, the rounded
 * surface is drawn inset from the screen edges. Every case passes allowInteractions = true and
 * builds its own test navigator. An empty composable is also exposed for slots that must render
 * nothing.
 */
package com.pelrira.features.node_store.screens.checkout.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.core.network.store.graphql.data.StoreAddress
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.resources.ui.theme.UI

/**
 * Emits no UI, so it can fill any slot that needs a composable lambda when no content should
 * appear.
 */
internal val checkoutListEmptyContent: @Composable () -> Unit = {}

private val checkoutListPreviewContent: @Composable () -> Unit = {
        Column(modifier = Modifier) {
            // Full default cart and customer first, then a cart without payment methods paired
            // with a customer that cannot check out, so both list extremes render together.
            // Each view receives its own preview navigator rather than one shared across cases.
            CheckoutListView(
                cart = Cart.asPreviewTemplate(),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
            CheckoutListView(
                cart = Cart.asPreviewTemplate(hasPaymentMethods = false),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(canCheckout = false),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
        }
    }

private val checkoutShippingPreviewContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .background(UI.materialColors.surfaceContainerLow, UI.cornerShape.fluent)
            .fillMaxWidth()
        ) {
            // Default cart with a customer that cannot check out, so only the customer flag
            // differs from the baseline case at the bottom.
            CheckoutShippingView(
                cart = Cart.asPreviewTemplate(),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(canCheckout = false),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
            // Customer is at its default while the cart's shippingMethod is null, which exercises
            // the view's handling of an absent selected method.
            CheckoutShippingView(
                cart = Cart.asPreviewTemplate(shippingMethod = null),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
            // Here availableShippingMethods is null instead, while shippingMethod keeps its
            // template default.
            CheckoutShippingView(
                cart = Cart.asPreviewTemplate(availableShippingMethods = null),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
            // Both templates at their defaults, the baseline the three cases above vary from.
            CheckoutShippingView(
                cart = Cart.asPreviewTemplate(),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
        }
    }

/**
 * Uses the same container as the shipping preview, but places dividers between cases.
 */
private val checkoutPaymentPreviewContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .background(UI.materialColors.surfaceContainerLow, UI.cornerShape.fluent)
            .fillMaxWidth()
        ) {
            // Cart without payment methods comes first, so the empty-methods state can be compared
            // with the default cart below it.
            CheckoutPaymentView(
                cart = Cart.asPreviewTemplate(hasPaymentMethods = false),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
            HorizontalDivider()
            CheckoutPaymentView(
                cart = Cart.asPreviewTemplate(),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
            HorizontalDivider()
            // A null shippingAddress shows how the payment section renders when the cart has no
            // address.
            CheckoutPaymentView(
                cart = Cart.asPreviewTemplate(shippingAddress = null),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
            HorizontalDivider()
            // The address is built separately with version = 2 and passed into the cart, so this
            // last case differs from the default only in which address template variant it uses.
            val shippingAddress = StoreAddress.asPreviewTemplate(version = 2)
            CheckoutPaymentView(
                cart = Cart.asPreviewTemplate(
                    shippingAddress = shippingAddress,
                ),
                customerPaymentInfo = CustomerPaymentInfo.asPreviewTemplate(),
                navigator = Navigator.testPreview(),
                allowInteractions = true,
            )
        }
    }
