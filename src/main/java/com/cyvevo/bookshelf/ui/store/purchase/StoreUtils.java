package com.cyvevo.bookshelf.ui.store.purchase;

import android.net.Uri;

import com.cyvevo.books.GlobalUtils;

/** Store checks on addresses. */
public final class StoreUtils {
    private StoreUtils() {
    }

    /** Whether the address is on one of the app's own store hosts. */
    public static boolean isPelriRaStoreUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && GlobalUtils.isPelriRaHost(host);
    }
}
