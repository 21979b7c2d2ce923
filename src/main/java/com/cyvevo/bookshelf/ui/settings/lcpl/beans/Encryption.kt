/*
 * Serializable holder that maps the JSON field user_key to a private UserKey value.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl.beans

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Encryption(
    @SerialName("user_key")
    private val userKey: UserKey,
)
