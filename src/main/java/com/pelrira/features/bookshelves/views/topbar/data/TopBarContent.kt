/*
 * Holds a fixed description of a top bar: whether its title is the main one, an optional
 * navigation item, a title item, action buttons and a divider flag. The companion keeps one shared
 * blank instance, and isEmpty compares against it.
 */
package com.pelrira.features.bookshelves.views.topbar.data

import com.pelrira.features.bookshelves.views.topbar.TopBarActionButton
import com.pelrira.features.bookshelves.views.topbar.TopBarItemDrawer
import com.pelrira.features.bookshelves.views.topbar.TopBarItemTitle

class TopBarContent{
    companion object{
        /**
         * Returns the same shared instance on every call, because emptyContent is stored once.
         */
        fun empty(): TopBarContent = this.emptyContent

        private val emptyContent = TopBarContent(
            mainTitle = false,
            navUpItem = TopBarItemDrawer.MainMenuButton(),
            titleItem = TopBarItemTitle.Title(""),
            actionMenuItems = emptyList(),
            dividerEnabled = false
        )
    }

    val mainTitle: Boolean
    val navUpItem: TopBarItemDrawer?
    val titleItem: TopBarItemTitle

    /** List of the action items of the top bar */
    val actionMenuItems: List<TopBarActionButton>
    val dividerEnabled: Boolean

    constructor(
        mainTitle: Boolean = false,
        navUpItem: TopBarItemDrawer?,
        titleItem: TopBarItemTitle,
        actionMenuItems: List<TopBarActionButton>,
        dividerEnabled: Boolean = false,
    ) {
        this.mainTitle = mainTitle
        this.navUpItem = navUpItem
        this.titleItem = titleItem
        this.actionMenuItems = actionMenuItems
        this.dividerEnabled = dividerEnabled
    }

    /**
     * The class is not a data class and overrides no equals, so == compares references; only the
     * instance from empty() counts as empty, and a new TopBarContent built with the same blank
     * values returns false.
     */
    fun isEmpty() = this == TopBarContent.empty()
}
