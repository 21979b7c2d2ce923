package com.pelrira.features.bookshelves.views.topbar.tools

import androidx.compose.runtime.compositionLocalOf

/** Whether the top bar shows its navigation (up or menu) item; a host may hide it. */
val LocalHomeAsUpEnabled = compositionLocalOf { true }
