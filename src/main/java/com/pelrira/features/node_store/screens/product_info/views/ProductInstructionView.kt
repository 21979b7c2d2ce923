/*
 * Shows a product's downloadable files as a titled section of outlined buttons, where tapping a
 * button starts a PDF download. ProductInstructionsView checks the product's downloadable list,
 * draws the dividers and heading, then emits one private ProductInstructionView per entry. Each
 * entry gets a click lambda that calls NetworkUtils.downloadFile with that entry's url and name.
 * The inner view only draws the button and reports clicks, while the download logic and the
 * context it uses stay in the outer view.
 */
package com.pelrira.features.node_store.screens.product_info.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDetail
import com.pelrira.core.network.store.graphql.data.interfaces.IProductDownloadable
import com.pelrira.core.network.utils.NetworkUtils
import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.R as UiR
import com.pelrira.resources.ui.theme.UI

@Composable
fun ProductInstructionsView(
    modifier: Modifier = Modifier,
    detail: IProductDetail
) {
    // Returning before reading LocalContext or emitting anything means a product with no downloads
    // leaves no empty heading or stray dividers in the layout.
    if(detail.downloadable.isEmpty()) {
        return
    }
    // Read once in composable scope because the click lambdas run outside composition, where
    // LocalContext.current cannot be read.
    val context = LocalContext.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(
            thickness = UI.styles.border.hairline,
            color = UI.materialColors.outlineVariant
        )

        Column(
            modifier = Modifier.padding(
                top = UI.paddings.large,
                bottom = UI.paddings.layout.screenEdgePortrait
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading semantics let screen reader users jump straight to this section title.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = UI.paddings.layout.screenEdgePortrait
                    )
                    .padding(
                        bottom = UI.paddings.small
                    )
                    .semantics { heading() },
                color = UI.materialColors.onSurface,
                style = UI.typography.titleMedium,
                text = stringResource(R.string.product_downloadables)
            )

            // Inside this loop `it` is the current IProductDownloadable, and the click lambda
            // below captures that same entry, since onClick takes no parameter of its own.
            detail.downloadable.forEach {
                ProductInstructionView(
                    downloadable = it
                ) {
                    // The file name is the entry name plus ".pdf", so "Manual" becomes
                    // "Manual.pdf", and the MIME type is fixed to application/pdf whatever the url
                    // serves; the bare name is passed again as the last argument.
                    NetworkUtils.downloadFile(context, it.url, it.name + ".pdf", "application/pdf", it.name)
                }
            }
        }

        // This closing divider mirrors the top one, so the section is bracketed by hairlines above
        // and below.
        HorizontalDivider(
            thickness = UI.styles.border.hairline,
            color = UI.materialColors.outlineVariant
        )
    }
}

@Composable
private fun ProductInstructionView(
    modifier: Modifier = Modifier,
    downloadable: IProductDownloadable,
    onClick: () -> Unit
) {
    val name = downloadable.name

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Merging descendants folds the text and icon into one node, so accessibility services
        // announce the name once, as a button.
        OutlinedButton(
            modifier = Modifier.semantics(mergeDescendants = true) {
                contentDescription = name
                role = Role.Button
            },
            onClick = onClick
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(UI.paddings.extraSmall),
            ) {
                // Long names wrap to at most two centred lines and then end in an ellipsis.
                Text(
                    text = name,
                    color = UI.materialColors.secondary,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = UI.typography.labelLarge
                )

                // The null content description keeps the decorative icon from adding its own label
                // to the merged button node.
                Icon(
                    modifier = Modifier.size(
                        20.dp
                    ),
                    painter = painterResource(UiR.drawable.download),
                    contentDescription = null,
                    tint = UI.materialColors.secondary
                )
            }
        }
    }
}
