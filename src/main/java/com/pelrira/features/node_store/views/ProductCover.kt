/*
 * Shows a product's cover by loading its thumbnail URL asynchronously with Coil at a width fixed
 * by a cover size, which defaults to the composition's LocalCoverSize. The product overload only
 * takes out the name and thumbnail URL and passes them to the second overload. The second overload
 * builds the image model and supplies separate content for the loading, error and success states.
 * Its product name serves as the content description and as the text shown when loading fails.
 */
package com.pelrira.features.node_store.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.request.transformations
import com.pelrira.core.network.store.graphql.data.interfaces.IProductShort
import com.pelrira.resources.ui.theme.UI
import com.pelrira.resources.ui.theme.compositions.CoverSize
import com.pelrira.resources.ui.theme.compositions.LocalCoverSize

@Composable
fun ProductCover(
    modifier: Modifier = Modifier,
    product: IProductShort,
    size: CoverSize = LocalCoverSize.current,
    placeholder: Int? = null,
) {
    // Forwards the product's name and URL; trimmed keeps its default of false, so this path never
    // adds the trim transformation.
    ProductCover(modifier, product.name, product.thumbnailUrl, size, placeholder)
}

@Composable
fun ProductCover(
    modifier: Modifier = Modifier,
    productName: String,
    thumbnailUrl: String?,
    size: CoverSize = LocalCoverSize.current,
    placeholder: Int? = null,
    trimmed: Boolean = false,
) {
    // The width is fixed and the height is capped at twice the width, so a 100dp cover can be at
    // most 200dp tall. FillWidth with bottom alignment scales the image to that width.
    SubcomposeAsyncImage(
        contentDescription = productName,
        model = thumbnailUrl.let {
            // A full ImageRequest is built only when trimming is needed, because attaching a
            // transformation requires the request builder and the current context; otherwise the
            // plain URL string, which may be null, is the model.
            if (trimmed) ImageRequest.Builder(LocalContext.current)
                .data(thumbnailUrl)
                .transformations(TrimTransformation())
                .build()
            else thumbnailUrl
        },
        modifier = modifier
            .width(size.width)
            .sizeIn(
                maxHeight = size.width * 2
            ),
        loading = {
            Box(Modifier.sizeIn(minHeight = size.height))
        },
        error = {
            Box(modifier = Modifier
                .sizeIn(minHeight = size.width)
                .border(1.dp, UI.materialColors.outline)
                .align(Alignment.Center), contentAlignment = Alignment.Center) {
                Text(
                    text = productName,
                    color = UI.materialColors.onSurface,
                    textAlign = TextAlign.Center,
                    style = UI.typography.bodyLarge,
                )
            }
            // Previews cannot load remote covers, so the placeholder drawable is shown instead
            if (UI.isPreview && placeholder != null) {
                // The error slot lays its children out in a box, so this image is drawn over the
                // bordered name box.
                Image(
                    painter = painterResource(placeholder),
                    contentDescription = null,
                    modifier = Modifier.width(size.width),
                    contentScale = ContentScale.FillWidth,
                )
            }
        },
        success = {
            SubcomposeAsyncImageContent(modifier = Modifier.width(size.width))
        },
        alignment = Alignment.BottomCenter,
        contentScale = ContentScale.FillWidth
    )
}
