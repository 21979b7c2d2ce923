/*
 * Groups an email, password and device id; @Keep stops code shrinking from removing the class.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import androidx.annotation.Keep

@Keep
internal data class SignInStoreParams(
    val email: String, val password: String, val device_id: String
)
