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
 * Draws nothing; one shared lambda for slots that must be filled but stay blank.
 */
internal val checkoutListEmptyContent: @Composable () -> Unit = {}

private val checkoutListPreviewContent: @Composable () -> Unit = {
        Column(modifier = Modifier) {
            // Full default cart and customer first, then a cart without payment methods paired
            // with a customer that cannot check out, so both list extremes render together.
            val previewTemplate0 = Cart.asPreviewTemplate()
            val previewTemplate1 = CustomerPaymentInfo.asPreviewTemplate()
            // Each view receives its own preview navigator rather than one shared across cases.
            val previewTemplate2 = Navigator.testPreview()
            CheckoutListView(
                cart = previewTemplate0,
                customerPaymentInfo = previewTemplate1,
                navigator = previewTemplate2,
                allowInteractions = true,
            )
            val previewTemplate3 = Cart.asPreviewTemplate(hasPaymentMethods = false)
            val previewTemplate4 = CustomerPaymentInfo.asPreviewTemplate(canCheckout = false)
            val previewTemplate5 = Navigator.testPreview()
            CheckoutListView(
                cart = previewTemplate3,
                customerPaymentInfo = previewTemplate4,
                navigator = previewTemplate5,
                allowInteractions = true,
            )
        }
    }

/**
 * Padding comes before background, so the rounded surface is inset from the screen edges rather
 * than drawn under the padding; the payment preview uses the same chain.
 */
private val checkoutShippingPreviewContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .background(UI.materialColors.surfaceContainerLow, UI.cornerShape.fluent)
            .fillMaxWidth()
        ) {
            // Four shipping cases, top to bottom: customer unable to check out, null shipping
            // method, null available methods, and all defaults as a baseline.
            val previewTemplate0 = Cart.asPreviewTemplate()
            val previewTemplate1 = CustomerPaymentInfo.asPreviewTemplate(canCheckout = false)
            val previewTemplate2 = Navigator.testPreview()
            CheckoutShippingView(
                cart = previewTemplate0,
                customerPaymentInfo = previewTemplate1,
                navigator = previewTemplate2,
                allowInteractions = true,
            )
            val previewTemplate3 = Cart.asPreviewTemplate(shippingMethod = null)
            val previewTemplate4 = CustomerPaymentInfo.asPreviewTemplate()
            val previewTemplate5 = Navigator.testPreview()
            CheckoutShippingView(
                cart = previewTemplate3,
                customerPaymentInfo = previewTemplate4,
                navigator = previewTemplate5,
                allowInteractions = true,
            )
            val previewTemplate6 = Cart.asPreviewTemplate(availableShippingMethods = null)
            val previewTemplate7 = CustomerPaymentInfo.asPreviewTemplate()
            val previewTemplate8 = Navigator.testPreview()
            CheckoutShippingView(
                cart = previewTemplate6,
                customerPaymentInfo = previewTemplate7,
                navigator = previewTemplate8,
                allowInteractions = true,
            )
            val previewTemplate9 = Cart.asPreviewTemplate()
            val previewTemplate10 = CustomerPaymentInfo.asPreviewTemplate()
            val previewTemplate11 = Navigator.testPreview()
            CheckoutShippingView(
                cart = previewTemplate9,
                customerPaymentInfo = previewTemplate10,
                navigator = previewTemplate11,
                allowInteractions = true,
            )
        }
    }

private val checkoutPaymentPreviewContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
            .background(UI.materialColors.surfaceContainerLow, UI.cornerShape.fluent)
            .fillMaxWidth()
        ) {
            // Payment cases: cart without payment methods, default cart, no shipping address, and
            // a shipping address built from the version 2 store address template.
            val previewTemplate0 = Cart.asPreviewTemplate(hasPaymentMethods = false)
            val previewTemplate1 = CustomerPaymentInfo.asPreviewTemplate()
            val previewTemplate2 = Navigator.testPreview()
            CheckoutPaymentView(
                cart = previewTemplate0,
                customerPaymentInfo = previewTemplate1,
                navigator = previewTemplate2,
                allowInteractions = true,
            )
            // Unlike the shipping preview, dividers here mark where each payment case ends.
            HorizontalDivider()
            val previewTemplate3 = Cart.asPreviewTemplate()
            val previewTemplate4 = CustomerPaymentInfo.asPreviewTemplate()
            val previewTemplate5 = Navigator.testPreview()
            CheckoutPaymentView(
                cart = previewTemplate3,
                customerPaymentInfo = previewTemplate4,
                navigator = previewTemplate5,
                allowInteractions = true,
            )
            HorizontalDivider()
            val previewTemplate6 = Cart.asPreviewTemplate(shippingAddress = null)
            val previewTemplate7 = CustomerPaymentInfo.asPreviewTemplate()
            val previewTemplate8 = Navigator.testPreview()
            CheckoutPaymentView(
                cart = previewTemplate6,
                customerPaymentInfo = previewTemplate7,
                navigator = previewTemplate8,
                allowInteractions = true,
            )
            HorizontalDivider()
            // Only the shipping address differs from the default cart in the case above.
            val storeAddress0 = StoreAddress.asPreviewTemplate(version = 2)
            val previewTemplate9 = Cart.asPreviewTemplate(
                shippingAddress = storeAddress0,
            )
            val previewTemplate10 = CustomerPaymentInfo.asPreviewTemplate()
            val previewTemplate11 = Navigator.testPreview()
            CheckoutPaymentView(
                cart = previewTemplate9,
                customerPaymentInfo = previewTemplate10,
                navigator = previewTemplate11,
                allowInteractions = true,
            )
        }
    }
