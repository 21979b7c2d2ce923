/*
 * Inflates the home shelf and a library row with a plain LayoutInflater. It checks their Material
 * widget types and the root tags that the data-binding library writes into its layouts.
 */
package com.cyvevo.bookshelf.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The home shelf and its rows inflate on the screens' AppCompat theme: their Material widgets find
 * their styles, and each root carries the tag its binding is chosen by.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShelfLayoutsTest {
    @Test
    fun homeShelfAndRowsInflate() {
        // Material widgets such as TabLayout throw on inflation unless the theme is
        // AppCompat-based; NoActionBar keeps that base without a window action bar.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val inflater = LayoutInflater.from(context)
        val shelf = inflater.inflate(R.layout.home_fragment, FrameLayout(context), false)
        assertTrue(shelf.findViewById<android.view.View>(R.id.indicator) is TabLayout)
        // DataBindingUtil.bind reads this root tag to pick the binding class for the view.
        assertEquals("layout/home_fragment_0", shelf.tag)
        val row = inflater.inflate(R.layout.book_list_item, FrameLayout(context), false)
        assertTrue(row.findViewById<android.view.View>(android.R.id.icon) is ShapeableImageView)
        assertEquals("layout/book_list_item_0", row.tag)
    }
}
