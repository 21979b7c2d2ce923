package com.pelrira.features.node_store.screens.wishlist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelrira.features.node_store.views.wishlist.WishButton

/**
 * Shows WishButton as a text-free icon filling a centred 20dp box; its trailing lambda is empty,
 * so the icon only displays.
 */
internal val wishButtonIcon: @Composable () -> Unit = @Composable {
    Box(Modifier.size(20.dp), contentAlignment = Alignment.Center) {
        WishButton(modifier = Modifier.fillMaxSize(), withText = false) {}
    }
}
