/*
 * Serializable user key, stored under the text_hint field name when serialized.
 */
package com.cyvevo.bookshelf.ui.settings.lcpl.beans

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserKey(@SerialName("text_hint") private val userKey: String)
