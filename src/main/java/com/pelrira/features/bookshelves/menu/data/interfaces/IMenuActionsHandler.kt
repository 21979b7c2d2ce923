package com.pelrira.features.bookshelves.menu.data.interfaces

import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.reporting.Events.BurgerMenuState

/** What the burger menu's items do; the host (the library's navigation activity) implements it. */
interface IMenuActionsHandler {
    fun onCloudClick()
    fun onCollectionsClick()
    fun onCategoryClick(rootCategory: RootCategory)
    fun onDropboxClick()
    fun onGDriveClick()
    fun onProfileClick()
    fun onNetworkLibClick()
    fun onQRScanClick()
    fun onFilesClick()
    fun onPurchasesClick()
    fun onFAQClick()
    fun onSupportClick()
    fun onWishListClick()
    fun onNewsClick(newsLink: String)
    fun onClose(action: BurgerMenuState.StateAction)
}
