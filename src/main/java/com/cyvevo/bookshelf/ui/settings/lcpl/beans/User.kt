/*
 * Serializable user record; id has no default so it is required, while email is null when absent.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl.beans

import kotlinx.serialization.Serializable

@Serializable
data class User(
    private val id: String,
    val email: String? = null,
)
