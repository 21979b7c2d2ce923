/*
 * Renders a product's promo badges as a vertical stack, with one row per promo. Each row is a text
 * label on a colored background, followed by an end-cap shape tinted the same surface color, so
 * the two read as one badge. Both colors come from ColorUtils extensions applied to the promo.
 * When the product has no promos, nothing is emitted, not even the Column.
 */
package com.pelrira.features.node_store.views.prouct_card

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource

import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.features.node_store.R
import com.pelrira.features.node_store.tools.ColorUtils
import com.pelrira.resources.ui.theme.UI

@Composable
fun PromosView(
    modifier: Modifier,
    product: IProductShort
) {
    if (product.promos.isNotEmpty()) {
        Column(modifier) {
            for (promo in product.promos) {
                // IntrinsicSize.Min sets the row height to its children's minimum intrinsic
                // height, which is set by the text. That gives fillMaxHeight on the image a
                // bounded target, so the end shape matches the label height.
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min)
                ) {
                    // The background comes before the start padding, so the colored area includes
                    // the padding. There is no end padding, so the label's colored edge meets the
                    // end shape directly.
                    Text(
                        modifier = Modifier
                            .background(with(ColorUtils) { promo.colorSurface() })
                            .padding(start = UI.paddings.small),
                        text = promo.value,
                        color = with(ColorUtils) { promo.colorText() },
                        style = UI.typography.labelSmall
                    )

                    val endShape = ImageVector.vectorResource(R.drawable.corners_7x16)
                    // Crop fills the row height while keeping the shape's aspect ratio, cropping
                    // any overflow instead of letterboxing it. The tint reuses colorSurface so the
                    // shape continues the label background.
                    Image(
                        modifier = Modifier
                            .fillMaxHeight(),
                        imageVector = endShape,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        colorFilter = ColorFilter.tint(with(ColorUtils) { promo.colorSurface() })
                    )
                }
            }
        }
    }
}
