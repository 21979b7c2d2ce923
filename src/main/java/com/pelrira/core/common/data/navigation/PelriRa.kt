/*
 * Builds and parses the app's links: custom-scheme payment deep links and https app links on one
 * fixed host. Share builds a share URI, and Login pulls a store login code out of an incoming app
 * link, relying on isAppLink for the host check.
 */
package com.pelrira.core.common.data.navigation

import android.net.Uri

object PelriRa {
    object DeepLink {
        object Host {
            fun asPaymentLink(path: String): String {
                return "pelrira://payment/$path"
            }
        }
    }

    object AppLink {
        @JvmStatic
        fun isAppLink(uri: Uri): Boolean {
            // Both scheme and authority must match these exact strings.
            return uri.scheme == "https" && uri.authority == "app.reader.example"
        }

        object Share {
            /**
             * Query parameters go in the order uid, store_code, type, and Uri.Builder encodes
             * their values.
             */
            fun toStoreLink(storeCode: String, type: String, uid: String): Uri {
                return Uri.Builder()
                    .scheme("https")
                    .authority("app.reader.example")
                    .appendPath("share")
                    .appendQueryParameter("uid", uid)
                    .appendQueryParameter("store_code", storeCode)
                    .appendQueryParameter("type", type)
                    .build()
            }
        }

        object Login {
            @JvmStatic
            fun getStoreLoginCode(uri: Uri): String {
                // Every failed check returns an empty string rather than null, so callers test for
                // emptiness.
                if (!isAppLink(uri)) {
                    return ""
                }

                val path = uri.path
                if (path != "/login") {
                    return ""
                }

                // A missing type counts as "store", so a login link without it is still accepted.
                val linkType = uri.getQueryParameter("type") ?: "store"
                if (linkType != "store") {
                    return ""
                }

                return uri.getQueryParameter("code") ?: return ""
            }
        }
    }
}
