/*
 * Keeps one process-wide top bar content in a StateFlow; send overwrites it, so collectors get
 * only the latest value, not a queue.
 */
package com.pelrira.features.bookshelves.views.topbar.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object TopAppBarController {
    private val _state: MutableStateFlow<TopBarContent> = MutableStateFlow(TopBarContent.empty())
    val state: StateFlow<TopBarContent> = _state.asStateFlow()

    fun send(message: TopBarContent) {
        _state.value = message
    }
}
