/*
 * Resolves the theme's actionBarSize attribute to a Dp height once and caches it in the object for
 * later calls, logging the value when it is first computed.
 */
package com.pelrira.features.bookshelves.views.topbar.utils

import android.content.Context
import android.util.TypedValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelrira.core.tools.utils.IOnLogger

object TopAppBarUtils : IOnLogger {

    private var _toolBarHeight: Dp? = null

    fun asToolBarHeight(context: Context, density: Density): Dp {
        if(_toolBarHeight != null){
            return _toolBarHeight!!
        }

        // get the actionBarSize attribute
        val tv = TypedValue()
        // If the attribute cannot be resolved, 0.dp is returned without being cached, so the next
        // call tries again.
        if (!context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return 0.dp
        }

        // convert it to dp
        _toolBarHeight = with(density) {
            tv.getDimension(context.resources.displayMetrics).toDp()
        }

        onLog("ToolBarHeight: $_toolBarHeight")

        return _toolBarHeight!!
    }
}
