/*
 * Renders the checkout address step: a list of the customer's saved addresses with one selected,
 * an "or" divider, and an add-address row. The billing flag decides whether the cart's billing or
 * shipping address is the selected one, and which customer default gets a tag. Choosing an address
 * calls onChangeAddress with that address's id. onAddEditAddress gets null from the add row, or an
 * address id from that address's edit icon. Both callbacks are called straight from click handlers
 * and keep no state here.
 */
package com.pelrira.features.node_store.screens.checkout.screens.views

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.Cart
import com.pelrira.core.network.store.graphql.data.CustomerPaymentInfo
import com.pelrira.core.network.store.graphql.data.StoreAddress
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

@Composable
internal fun EditAddressesView(
    modifier: Modifier = Modifier,
    billing: Boolean,
    cart: Cart,
    customer: CustomerPaymentInfo,
    onAddEditAddress: OnAddEditAddress,
    onChangeAddress: OnChangeAddress,
) = Column (
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    // The address list and the "or" divider appear only when the customer has at least one saved
    // address. The add-address row below is drawn in every case, so a customer with no addresses
    // sees only that row.
    if (customer.addresses.isNotEmpty()) {
        AddressesView(cart, billing, customer, onAddEditAddress, onChangeAddress)
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Both dividers carry weight 1f, so they split the width left after the text equally
            // and keep the "or" label centred.
            HorizontalDivider(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(R.string.store_checkout_shipping_or),
                modifier = Modifier.padding(
                    horizontal = UI.paddings.extraSmall
                ),
                color = UI.materialColors.onSurfaceVariant,
                style = UI.typography.bodyMedium,
            )
            HorizontalDivider(modifier = Modifier.weight(1f))
        }
    }

    // The two vertical paddings stack, so the row gets extraSmall plus medium above and below it.
    Box(
        modifier = Modifier
            .padding(vertical = UI.paddings.extraSmall)
            .padding(vertical = UI.paddings.medium)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // align(Alignment.Center) overrides the Box's TopStart contentAlignment for this row,
        // which centres it horizontally.
        Row(
            modifier = Modifier
                .clickable { onAddEditAddress(null) }
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(R.string.store_checkout_shipping_add_address),
                modifier = Modifier.padding(end = UI.paddings.extraSmall),
                color = UI.materialColors.primary,
                style = UI.typography.titleMedium,
            )
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.plus_20),
                contentDescription = stringResource(R.string.content_desc_add),
                modifier = Modifier.size(24.dp),
                tint = UI.materialColors.primary,
            )
        }
    }
}

@Composable
private fun AddressesView(
    cart: Cart,
    billing: Boolean,
    customer: CustomerPaymentInfo,
    onAddEditAddress: OnAddEditAddress,
    onChangeAddress: OnChangeAddress,
) {
    // The spacer's height is the sum of screenEdgePortrait and extraSmall and separates the list
    // from the content above it.
    Spacer(Modifier.size(UI.paddings.layout.screenEdgePortrait + UI.paddings.extraSmall))
    // Each saved address gets one row in the order of customer.addresses, with a radio button, its
    // text, and an edit icon.
    customer.addresses.forEach {
        Row (
            modifier = Modifier
                .padding(vertical = UI.paddings.extraSmall)
                .padding(bottom = UI.paddings.layout.screenEdgePortrait),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The cart's current address is matched by its heuristic key, not by id
            RadioButton(
                selected = if (billing) cart.billingAddress?.heuristicKey == it.heuristicKey
                else cart.shippingAddress?.heuristicKey == it.heuristicKey,
                onClick = { onChangeAddress(it.id) },
            )
            // Weight 1f lets this text column take all width not used by the radio button and the
            // edit icon, keeping the icon at the row's end.
            Column (
                modifier = Modifier
                    .padding(horizontal = UI.paddings.extraSmall)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Tapping the address text calls onChangeAddress with the same id as the radio
                // button, so the text is a larger tap target for the same choice.
                Column (
                    modifier = Modifier.clickable { onChangeAddress(it.id) },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = it.asPersonInfo,
                        style = UI.typography.bodyLarge,
                    )
                    Text(
                        text = it.asAddressInfo,
                        style = UI.typography.bodyLarge,
                    )
                    // Ids are turned into strings to compare with the customer's defaults. For
                    // example, id 7 with defaultShipping "7" and billing false shows the tag, but
                    // only when there are two or more addresses. A lone address never gets the
                    // tag.
                    if (customer.addresses.size > 1 && (
                                (billing && customer.defaultBilling == "${it.id}")
                                        || (!billing && customer.defaultShipping == "${it.id}")
                                )) {
                        Text(
                            text = stringResource(R.string.store_checkout_shipping_default_tag),
                            color = UI.materialColors.primary,
                            style = UI.typography.titleMedium,
                        )
                    }
                }
            }
            // The edit icon has its own click handler that calls onAddEditAddress with this id, so
            // it edits the address without selecting it.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.edit_20),
                contentDescription = stringResource(R.string.content_desc_edit),
                modifier = Modifier
                    .clickable { onAddEditAddress(it.id) }
                    .border(1.dp, UI.materialColors.outline, UI.cornerShape.rounded)
                    .padding(UI.paddings.small),
                tint = UI.materialColors.onSurfaceVariant,
            )
        }
    }
}
