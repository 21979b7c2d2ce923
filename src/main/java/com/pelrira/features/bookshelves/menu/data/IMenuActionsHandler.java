package com.pelrira.features.bookshelves.menu.data;

import com.pelrira.core.reporting.Events$BurgerMenuState;

/**
 * One callback for each burger menu entry; onClose reports which action closed the menu.
 */
public interface IMenuActionsHandler {
    void onCloudClick();

    void onCollectionsClick();

    /**
     * The category string is passed through exactly as the menu supplies it.
     */
    void onCategoryClick(String category);

    void onDropboxClick();

    void onGDriveClick();

    void onProfileClick();

    void onNetworkLibClick();

    void onQRScanClick();

    void onFilesClick();

    void onPurchasesClick();

    void onFAQClick();

    void onSupportClick();

    void onWishListClick();

    void onNewsClick(String news);

    void onClose(Events$BurgerMenuState.StateAction stateAction);
}
