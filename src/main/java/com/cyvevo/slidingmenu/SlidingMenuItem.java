/*
 * Menu destinations, each tying a menu view id to an activity class name, a color and a flag that
 * BaseSlidingActivity.onBackPressed reads to send back navigation to the library. get maps a
 * clicked view id to an entry; start launches it, with special routes for feedback, bookshelf and
 * user shop that return without finishing the caller, while the remaining path finishes it after
 * starting the target named by getIntent.
 */
package com.cyvevo.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.jeremyfeinstein.slidingmenu.lib.R;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.PelriRaCloud;

public enum SlidingMenuItem {
    /**
     * Several entries share a view id or an activity class; get returns only the first one
     * declared.
     */
    BOOKSHELF(R.id.menu_item_bookshelf, true, "com.cyvevo.bookshelf.ui.home.HomeActivity", -1),
    LIBRARY(R.id.menu_item_library, false, "com.cyvevo.bookshelf.ui.library.LibraryActivity", -1),
    FOLDERS(R.id.menu_item_folders, true, "com.cyvevo.bookstall.simpleandroid.FoldersActivity", 0xFF2487EA),
    COLLECTIONS(R.id.menu_item_collections, true, "com.cyvevo.bookstall.simpleandroid.collections.CollectionsActivity", 0xFFF42D71),
    COLLECTION_DETAILS(R.id.menu_item_collections, false, "com.cyvevo.bookstall.simpleandroid.collections.CollectionDetailsActivity", 0xB3FFFFFF),
    COLLECTION_ADD_BOOKS(R.id.menu_item_collections, false, "com.cyvevo.bookshelf.ui.library.LibraryActivity", 0xB3FFFFFF),
    USER_SHOP(R.id.menu_item_usershop, true, "com.cyvevo.bookutils.activities.UserShopActivity", -7488512),
    BOOK_STORE_PRIMARY(R.id.menu_item_usershop, true, "com.cyvevo.bookland.mvc.controller.activity.StartPageActivity", -7488512),
    BOOK_STORE_SECONDARY(R.id.menu_item_usershop, false, "com.cyvevo.bookland.mvc.controller.activity.StartPageActivity", -7488512),
    NETWORK_LIBRARIES(R.id.menu_item_networklibraries, true, "com.cyvevo.opds.OpdsActivity", 0xffffc107),
    READRATE(R.id.menu_item_readrate, true, "com.cyvevo.bookstall.simpleandroid.readrate.ReadRateActivity", 0xFFFF5E63),
    READRATE_URL(R.id.menu_item_readrate, false, "com.cyvevo.bookstall.simpleandroid.readrate.ReadRateActivity", 0xFFE92228),
    SETTINGS(R.id.menu_item_settings, true, "com.cyvevo.bookstall.simpleandroid.settings.LibrarySettingsActivity", -1),
    ADOBE_DRM(R.id.menu_item_adobedrm, true, "com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmSettingsActivity", -1),
    ABOUT(R.id.menu_item_about, true, "com.cyvevo.bookutils.activities.AboutActivity", -1),
    SEND_FEEDBACK(R.id.menu_item_send_feedback, true, "com.cyvevo.bookutils.activities.AboutActivity", -1);

    private final int viewId;
    /**
     * True for top-level screens: back pressed there with the menu closed and no back stack opens
     * LIBRARY.
     */
    private final boolean isStartLibrary;
    /**
     * Fully qualified activity name resolved only at runtime by setClassName, so a class absent
     * from the package fails when started, not at build time.
     */
    private final String className;
    private final int color;

    SlidingMenuItem(int viewId, boolean isStartLibrary, String className, int color) {
        this.viewId = viewId;
        this.isStartLibrary = isStartLibrary;
        this.className = className;
        this.color = color;
    }

    public int getViewId() {
        return viewId;
    }

    public int getColor() {
        return color;
    }

    public boolean isStartLibrary() {
        return isStartLibrary;
    }

    /**
     * Linear search in declaration order, so shared ids resolve to the first entry:
     * R.id.menu_item_collections gives COLLECTIONS, never COLLECTION_DETAILS; an unknown id throws
     * RuntimeException.
     */
    public static SlidingMenuItem get(int menuItemResId) {
        for(SlidingMenuItem slidingMenuItem: SlidingMenuItem.values()) {
            if(menuItemResId == slidingMenuItem.getViewId()) {
                return slidingMenuItem;
            }
        }
        throw new RuntimeException("Unknown resId: " + menuItemResId);
    }

    public static void start(Activity activity, SlidingMenuItem slidingMenuItem) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out);
        // sendBroadcast does not report whether a receiver exists, so the AboutActivity fallback
        // is reached only if the call throws; setPackage keeps the broadcast inside this app.
        if(slidingMenuItem == SEND_FEEDBACK) {
            // first try opening of custom feedback (broadcast intent)
            try {
                activity.sendBroadcast(new Intent("com.cyvevo.reader.intent.action.ACRA_CRASH_REPORT").setPackage(activity.getPackageName()));
                return;
            } catch(Exception ex) {
                //ignored
            }
        }
        if(slidingMenuItem == BOOKSHELF) {
            // Started without reorder flags and without finishing the caller; if this throws, the
            // generic path starts the same class with flags and finishes.
            try {
                Intent intent = new Intent().setClassName(activity, "com.cyvevo.bookshelf.ui.home.HomeActivity");
                ActivityCompat.startActivity(activity, intent, options.toBundle());
                return;
            } catch(Exception ex) {
                //ignored
            }
        }
        // Opens the home URL of the first PelriRaCloud login that has a non-empty one.
        // Otherwise, or on error, falls through to UserShopActivity.
        if(slidingMenuItem == USER_SHOP) {
            //Open shop only for PBCloud login accounts
            try {
                // Only PelriRaCloud.Login accounts qualify; the first with a non-empty shop home
                // URL opens it in a viewer and the caller stays open.
                for (CloudAccount login : CloudAccount.getAllAccounts()) {
                    if (login instanceof PelriRaCloud.Login) {
                        PelriRaCloud.User.Shop shop = ((PelriRaCloud.Login) login).getShop();
                        if (shop != null && !TextUtils.isEmpty(shop.getHomeUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shop.getHomeUrl()));
                            ActivityCompat.startActivity(activity, intent, options.toBundle());
                            return;
                        }
                    }
                }
            } catch(Exception ex) {
                //ignored
            }
        }
        // On this path the caller is finished after the target starts, so the previous screen
        // leaves the back stack.
        ActivityCompat.startActivity(activity, getIntent(activity, slidingMenuItem), options.toBundle());
        activity.finish();
    }

    public static Intent getIntent(Activity activity, SlidingMenuItem slidingMenuItem) {
        Intent intent =  new Intent();
        intent.setClassName(activity, slidingMenuItem.className);
        // REORDER_TO_FRONT brings a running instance of the target forward instead of creating
        // another, and SINGLE_TOP delivers to it when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
