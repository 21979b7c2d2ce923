/*
 * Renders a product's delivery, returns and warranty lines as a vertical list, using the product's
 * attribute list as input. Two attributes are looked up by code first. Each lookup decides whether
 * its row is drawn: delivery and warranty rows appear only when their attribute exists, while the
 * returns row is always shown. All rows share the theme's micro spacing and the same label style.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.R.drawable
import com.pelrira.resources.ui.theme.UI

/**
 * Stateless composable. Its output depends only on the product passed in and on the current
 * resources and theme.
 */
@Composable
fun ProductWarrantyView(
    modifier: Modifier = Modifier,
    product: IProductShort,
) {
    // firstOrNull keeps only the first attribute whose code matches, so any later duplicates are
    // ignored. With no match the result is null, which skips the delivery row below.
    val deliveryDate = product.attributes.firstOrNull { it.code == "delivery_date" }
    val warranty = product.attributes.firstOrNull { it.code == "warranty" }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(UI.paddings.micro),
        horizontalAlignment = Alignment.Start
    ) {
        // Inside this block `it` is the matched attribute, so the row exists only for products
        // that carry a delivery_date entry.
        deliveryDate?.let {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(UI.paddings.micro)
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = drawable.delivery),
                    contentDescription = stringResource(R.string.product_attribute_delivery_description),
                    modifier = Modifier.width(16.dp),
                    tint = UI.materialColors.primary
                )
                // The attribute value is shown as-is, without localization or formatting, unlike
                // the warranty text further down.
                Text(
                    text = it.value,
                    color = UI.materialColors.onSurface,
                    style = UI.typography.labelLarge
                )
                // This trailing icon is narrower (12dp) and passes no tint, so it keeps Icon's
                // default color instead of the primary color used by the leading icons.
                Icon(
                    imageVector = ImageVector.vectorResource(id = drawable.info),
                    contentDescription = stringResource(R.string.product_attribute_delivery_info),
                    modifier = Modifier.width(12.dp)
                )
            }
        }
        // The returns row has no condition and draws its text from a fixed string resource, so it
        // is shown for every product regardless of its attributes.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(UI.paddings.micro)
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = drawable.return_exachange),
                contentDescription = stringResource(R.string.product_attribute_returns_description),
                modifier = Modifier.width(16.dp),
                tint = UI.materialColors.primary
            )
            Text(
                text = stringResource(R.string.product_attribute_return),
                color = UI.materialColors.onSurface,
                style = UI.typography.labelLarge
            )
        }
        warranty?.let {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(UI.paddings.micro)
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = drawable.warranty),
                    contentDescription = stringResource(R.string.product_attribute_warranty_description),
                    modifier = Modifier.width(16.dp),
                    tint = UI.materialColors.primary
                )
                // The warranty value is passed as a format argument into a localized string rather
                // than shown directly.
                Text(
                    text = stringResource(R.string.product_attribute_warranty, it.value),
                    color = UI.materialColors.onSurface,
                    style = UI.typography.labelLarge
                )
            }
        }
    }
}
