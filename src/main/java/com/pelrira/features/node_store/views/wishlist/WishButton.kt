package com.pelrira.features.node_store.views.wishlist

import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.pelrira.features.node_store.R
import com.pelrira.resources.ui.theme.UI

/**
 * Heart toggle of the wishlist: filled while the product is in the wishlist; a click hands the
 * change to the caller.
 */
@Composable
fun WishButton(
    modifier: Modifier = Modifier,
    isInWishList: Boolean,
    onClick: () -> Unit
) {
    Icon(
        modifier = modifier.clickable(onClick = onClick),
        imageVector = ImageVector.vectorResource(if (isInWishList) R.drawable.heart_filled else R.drawable.heart),
        contentDescription = if (isInWishList) "Liked" else "Like",
        tint = UI.materialColors.onSurfaceVariant,
    )
}
