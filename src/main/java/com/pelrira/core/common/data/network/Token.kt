package com.pelrira.core.common.data.network

/**
 * An access token with its refresh token; [validTo] is the expiry in epoch seconds.
 */
data class Token(
    var accessToken: String = "",
    var refreshToken: String = "",
    var validTo: Long = 0,
) {
    fun update(accessToken: String, refreshToken: String, validTo: Long) {
        this.accessToken = accessToken
        this.refreshToken = refreshToken
        this.validTo = validTo
    }

    /**
     * True when the expiry is unset (zero or less) or falls within [secondsBeforeExpire] from now.
     */
    fun needsTokenRefresh(secondsBeforeExpire: Int): Boolean =
        validTo <= 0 || System.currentTimeMillis() / 1000 + secondsBeforeExpire >= validTo
}
