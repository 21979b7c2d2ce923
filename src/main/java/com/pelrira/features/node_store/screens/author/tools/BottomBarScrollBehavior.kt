package com.pelrira.features.node_store.screens.author.tools

import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.BottomAppBarScrollBehavior
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberBottomAppBarState
import androidx.compose.runtime.Composable

/**
 * The scroll behaviour of the author's follow bar: it leaves as the content scrolls up and comes
 * back as it scrolls down. The bar may shrink by at most the window's height until
 * [ResizableBottomBar] measures it and sets its own height as the limit.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun bottomBarScrollBehavior(windowHeight: Int): BottomAppBarScrollBehavior =
    BottomAppBarDefaults.exitAlwaysScrollBehavior(
        state = rememberBottomAppBarState(initialHeightOffsetLimit = -windowHeight.toFloat())
    )
