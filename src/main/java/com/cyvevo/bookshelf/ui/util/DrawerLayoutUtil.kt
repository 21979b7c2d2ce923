package com.cyvevo.bookshelf.ui.util

import android.graphics.Rect
import android.os.Build
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Keeps the start edge of the drawer's layout out of the system back gesture (Android 10 and
 * later), so that a swipe from that edge opens the drawer instead of going back.
 */
fun setupGestureExclusion(drawer: DrawerLayout) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
    drawer.addOnLayoutChangeListener { view, left, top, right, bottom, _, _, _, _ ->
        val edge = (EDGE_DP * view.resources.displayMetrics.density).toInt()
        val height = bottom - top
        // The system honours at most 200 dp of excluded height per edge: the middle of the edge.
        val limit = (MAX_HEIGHT_DP * view.resources.displayMetrics.density).toInt().coerceAtMost(height)
        val start = (height - limit) / 2
        val rect = if (view.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL)
            Rect(right - left - edge, start, right - left, start + limit)
        else
            Rect(0, start, edge, start + limit)
        view.systemGestureExclusionRects = listOf(rect)
    }
}

private const val EDGE_DP = 24
private const val MAX_HEIGHT_DP = 200
