/*
 * Carries the store code, type and uid of a store share target, converting it between a
 * pipe-joined push-payload string and an https share app link. isValidOneSignalLink checks that a
 * value survives a round trip through the pipe form with no empty field. fromAppLink accepts only
 * a share link that has all three query parameters.
 */
package com.pelrira.core.common.data.navigation

import android.net.Uri

data class StorePushOpenLink(
    val storeCode: String,
    val type: String,
    val uid: String,
) {

    /**
     * The type field holds a plain String, so these keys are not enforced on it.
     */
    enum class Type(@Suppress("PropertyName") val key: String) {
        Book("book"),
        Category("cat"),
        Product("product")
    }

    /**
     * A field containing "|" breaks the three-part split when the string is parsed back.
     */
    fun asOneSignalLink(): String {
        return "$storeCode|$type|$uid"
    }

    fun asAppLink(): String {
        return PelriRa.AppLink.Share
            .toStoreLink(storeCode = storeCode, type = type, uid = uid)
            .toString()
    }

    fun isValidOneSignalLink(): Boolean {
        // Example: uid "a|b" joins into four parts, parses to an all-empty link, is unequal, and
        // gives false.
        val link = fromOneSignalLink(this.asOneSignalLink())

        return this == link &&
                link.storeCode.isNotEmpty() &&
                link.type.isNotEmpty() &&
                link.uid.isNotEmpty()
    }

companion object {
    @JvmStatic
    fun fromOneSignalLink(value: String): StorePushOpenLink {
        val parts = value.split("|")
        // Any part count other than three yields an all-empty link, not an error.
        if (parts.size != 3) return StorePushOpenLink("", "", "")

        val storeCode = if (0 < parts.size) parts[0] else ""
        val type = if (1 < parts.size) parts[1] else ""
        val uid = if (2 < parts.size) parts[2] else ""

        return StorePushOpenLink(storeCode = storeCode, type = type, uid = uid)
    }

    @JvmStatic
    fun fromAppLink(uri: Uri): StorePushOpenLink? {
        if (!PelriRa.AppLink.isAppLink(uri)) {
            return null
        }

        if (uri.path != "/share") {
            return null
        }

        val uid = uri.getQueryParameter("uid")
        if (uid.isNullOrEmpty()) {
            return null
        }

        val storeCode = uri.getQueryParameter("store_code")
        if (storeCode.isNullOrEmpty()) {
            return null
        }

        val type = uri.getQueryParameter("type")
        if (type.isNullOrEmpty()) {
            return null
        }

        return StorePushOpenLink(storeCode = storeCode, type = type, uid = uid)
    }

    /**
     * Example: storeCode "s1" with guest true gives "s1;guest"; with false it gives
     * "s1;logged_in".
     */
    fun providerTag(storeCode: String, guest: Boolean): String {
        return "$storeCode;${if (guest) "guest" else "logged_in"}"
    }
}
}
