package com.cyvevo.bookshelf.ui.store.purchase

import android.net.Uri
import com.pelrira.core.common.preferences.Network

/** Tells the vendor's own store apart from other OPDS catalogs. */
object StoreUtils {
    /** True when the url is on the host of the store that serves this device. */
    @JvmStatic
    fun isPelriRaStoreUrl(url: String?): Boolean {
        val host = url?.let { Uri.parse(it).host } ?: return false
        return host.equals(Uri.parse(Network.baseStoreUrlByLocal()).host, ignoreCase = true)
    }
}
