package com.pelrira.features.common.tools

import androidx.compose.foundation.layout.WindowInsets

object SDKUtils {
    /** Insets of zero, for scaffolds whose host already applies the system bars. */
    fun zeroWindowInsets(): WindowInsets = WindowInsets(0, 0, 0, 0)
}
