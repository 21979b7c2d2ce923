/*
 * Holds one shared composable lambda that draws a wish button, always in its not-in-wishlist
 * state, centred inside a fixed 20 dp square.
 */
package com.pelrira.features.node_store.screens.wishlist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelrira.features.node_store.views.wishlist.WishButton

internal object ComposableSingletonsWishListScreenKt {
    // Static wish button used as a placeholder; its click does nothing.
    val wishButtonIcon: @Composable () -> Unit = {
        Box(modifier = Modifier.size(20.dp), contentAlignment = Alignment.Center) {
            // fillMaxSize stretches the button over the whole 20 dp box, and isInWishlist is fixed
            // to false.
            WishButton(modifier = Modifier.fillMaxSize(), isInWishlist = false, onCheckedChange = {})
        }
    }
}
