/*
 * Serializable document root that exposes links and user, while id and encryption are kept
 * private.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl.beans

import kotlinx.serialization.Serializable

@Serializable
data class LCPLContent(
    private val id: String,
    private val encryption: Encryption,
    val links: List<Link>,
    val user: User,
)
