/*
 * Shows a product's color variations as a horizontally scrollable row of circular swatches, with a
 * line under them naming the current variation's color. ProductVariationsView passes each entry of
 * product.variations to the private Variation composable. Each swatch gets the caller's findColor
 * lookup and a click handler built per variation. Variation draws one swatch as a selectable
 * circle made of an outer ring and an inner filled dot, and both are sized and colored by whether
 * the variation is current.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductVariation
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.theme.UI

@Composable
fun ProductVariationsView(
    modifier: Modifier = Modifier,
    product: IProductDetail,
    findColor: (String?) -> Color,
    onOpenProduct: (productUid: String) -> Unit
) {
    val variations = product.variations
    // Only the first variation with isCurrent feeds the color line, and when no variation is
    // current the color line is not shown at all.
    val current = variations.firstOrNull { it.isCurrent }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = UI.paddings.layout.screenEdgePortrait),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),

            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(UI.paddings.layout.contentGapPortrait)
        ) {
            variations.forEach { variation ->
                Variation(
                    variation = variation,
                    findColor = findColor,
                    onClick = { if (!variation.isCurrent) onOpenProduct(variation.uid) }
                )
            }
        }
        // The text is built as the localized label, then ": ", then the color label in a heavier
        // weight. A current variation without colorAttr still shows the label and colon, followed
        // by an empty name.
        current?.let { variation ->
            val colorLabel = stringResource(R.string.product_variation_color)
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            fontWeight = UI.typography.bodyLarge.fontWeight
                        )
                    ) { append(colorLabel) }
                    append(": ")
                    withStyle(
                        style = SpanStyle(
                            fontWeight = UI.typography.titleMedium.fontWeight
                        )
                    ) { append(variation.colorAttr?.label ?: "") }
                },
                color = UI.materialColors.onSurface,
                style = UI.typography.bodyLarge,
            )
        }
    }

}

@Composable
private fun Variation(
    variation: IProductVariation,
    findColor: (String?) -> Color,
    onClick: () -> Unit
) {
    val active = variation.isCurrent

    val ringColor = if (active) UI.materialColors.primary else UI.materialColors.outlineVariant
    val ringWidth = if (active) UI.styles.border.massive else UI.styles.border.base
    // The dot shrinks when active so the thicker primary ring has room inside the 48dp box. Each
    // side then leaves (48 - 32) / 2 = 8dp around the dot, against (48 - 40) / 2 = 4dp when
    // inactive.
    val fill = if (active) 32.dp else 40.dp

    val color = variation.colorAttr
    // With no color attribute the name is empty, so the swatch's content description is empty too.
    val colorName = color?.label ?: ""
    // Clipping to CircleShape before selectable keeps the bounded ripple inside the circle.
    // Role.RadioButton with selected = active lets accessibility services report which swatch is
    // chosen.
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .selectable(
                selected = active,
                role = Role.RadioButton,
                indication = ripple(bounded = true),
                interactionSource = null,
                onClick = onClick
            )
            .semantics { contentDescription = colorName },
        contentAlignment = Alignment.Center
    ) {
        // The ring fills the whole 48dp box and is drawn first, so the smaller dot declared after
        // it sits on top in the center.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(BorderStroke(ringWidth, ringColor), CircleShape)
        )

        Box(
            modifier = Modifier
                .size(fill)
                .border(
                    UI.styles.border.thin,
                    UI.materialColors.outline.copy(UI.styles.opacity.light),
                    CircleShape
                )
                .background(findColor(color?.value), CircleShape)
        )
    }
}
