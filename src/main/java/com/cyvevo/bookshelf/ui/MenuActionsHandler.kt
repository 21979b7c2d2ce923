/*
 * Turns taps on the navigation drawer's menu entries into navigation, an analytics click event and
 * closing the drawer. Each item handler first opens its destination, through the legacy navigation
 * interface, or through the store activity with an open-parameter class and up to two strings. It
 * then reports a click metric tagged with the hosting activity's class name and finally calls
 * onClose with Auto. The drawer is read lazily from the activity, and a closed-state event is sent
 * only when the user closes it by hand.
 */
package com.cyvevo.bookshelf.ui

import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.cyvevo.bookshelf.ui.store.graphql.StoreGraphQLActivity
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.network.store.graphql.data.RootCategory
import com.pelrira.core.network.store.graphql.data.RootCategoryType
import com.pelrira.core.reporting.Events.BurgerMenuClick
import com.pelrira.core.reporting.Events.BurgerMenuState
import com.pelrira.core.reporting.Reporter
import com.pelrira.features.bookshelves.menu.data.interfaces.IMenuActionsHandler
import com.pelrira.features.node_store.StoreGraphQLViewModel

class MenuActionsHandler(private val context: NavActivity, private val legacyNavigation: ILegacyNavigationImplementation) : IMenuActionsHandler {

    /**
     * Uses the runtime class of the passed activity, so a subclass of NavActivity reports its own
     * name in every event.
     */
    private val _className = context::class.simpleName.toString()
    /**
     * Resolved on the first onClose call, so constructing the handler does not read the activity's
     * drawer.
     */
    private val _drawer: DrawerLayout by lazy { context.drawer }

    override fun onClose(action: BurgerMenuState.StateAction) {
        // When the drawer is already closed this does nothing, and no state event is sent.
        if (_drawer.isDrawerOpen(GravityCompat.START)) {
            _drawer.closeDrawer(GravityCompat.START)
            // Auto closes that follow a menu tap are not reported; only Manual closes produce a
            // BurgerMenuState(false) event.
            if (action == BurgerMenuState.StateAction.Manual) {
                Reporter.sendEvent(BurgerMenuState(false, _className))
            }
        }
    }

    override fun onProfileClick() {
        legacyNavigation.loginToStore(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_Profile", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onWishListClick() {
        startStoreActivity(StoreGraphQLViewModel.StoreOpenParam.WishList::class.java, "")
        Reporter.sendEvent(BurgerMenuClick("BMenu_Wishlist", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onQRScanClick() {
        // Without a current store account the user gets the QR login alert instead, and no click
        // metric is sent; the drawer closes in both cases.
        when {
            CloudAccountsStorage.getInstance().currentStoreAccount == null -> legacyNavigation.showQRCodeLoginAlert(context)
            else                                                      -> {
                legacyNavigation.scanQRCode(context)
                Reporter.sendEvent(BurgerMenuClick("BMenu_QRScanner", _className))
            }
        }
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onPurchasesClick() {
        startStoreActivity(StoreGraphQLViewModel.StoreOpenParam.Purchases::class.java, "")
        Reporter.sendEvent(BurgerMenuClick("BMenu_Purchases", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onCategoryClick(rootCategory: RootCategory) {
        val categoryId = rootCategory.category.uid
        // The store activity receives the category uid as its first parameter and the localized
        // title of the category type as its second.
        val categoryName = context.getString(rootCategory.type.titleId)
        startStoreActivity(StoreGraphQLViewModel.StoreOpenParam.Category::class.java, categoryId, categoryName)
        // Ebook and Audiobook have fixed metric names; any other type is reported by its enum
        // name, so a type named X yields "BMenu_X".
        val metric = when (rootCategory.type) {
            RootCategoryType.Ebook     -> "BMenu_Store_eBooks"
            RootCategoryType.Audiobook -> "BMenu_Store_Audiobooks"
            else                       -> "BMenu_${rootCategory.type.name}"
        }
        Reporter.sendEvent(BurgerMenuClick(metric, _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onFilesClick() {
        legacyNavigation.startFilesActivity(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_Lib_Files", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onCollectionsClick() {
        legacyNavigation.startCollectionsActivity(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_Collection", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onCloudClick() {
        legacyNavigation.startCloudActivity(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_PBCloud", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onGDriveClick() {
        legacyNavigation.startGDriveActivity(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_GoogleDrive", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onDropboxClick() {
        legacyNavigation.startDropboxActivity(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_Dropbox", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onNetworkLibClick() {
        legacyNavigation.startNetworkLibraryActivity(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_Network", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onFAQClick() {
        legacyNavigation.startFAQActivity(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_FAQ", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onSupportClick() {
        legacyNavigation.startSupportActivity(context)
        Reporter.sendEvent(BurgerMenuClick("BMenu_Support", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    override fun onNewsClick(newsLink: String) {
        legacyNavigation.startNewsActivity(context, newsLink)
        Reporter.sendEvent(BurgerMenuClick("BMenu_News", _className))
        onClose(BurgerMenuState.StateAction.Auto)
    }

    /**
     * Wish list and purchases pass empty strings for both parameters, and only categories fill in
     * the second.
     */
    private fun startStoreActivity(clazz: Class<*>, param1: String, param2: String = "") {
        val intent = Intent(context, StoreGraphQLActivity::class.java).apply {
            // On a new Intent the flags start at 0, and these two flags are different bits, so
            // adding them has the same effect as OR-ing them. Together they bring an existing
            // store activity forward, or reuse the one on top, instead of stacking a new one.
            flags += Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            StoreGraphQLActivity.setOpenParam(this, clazz, param1, param2)
        }
        context.startActivity(intent)
    }
}
