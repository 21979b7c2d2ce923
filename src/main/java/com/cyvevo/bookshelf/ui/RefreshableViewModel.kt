package com.cyvevo.bookshelf.ui

import androidx.lifecycle.ViewModel

/** A screen's model that reloads what it shows when the library changed under it. */
abstract class RefreshableViewModel : ViewModel() {
    abstract fun invalidate()
}
