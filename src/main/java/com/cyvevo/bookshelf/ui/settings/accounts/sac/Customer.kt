/*
 * Customer identity of email and names, nested inside CreateUserParams.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import androidx.annotation.Keep

@Keep
data class Customer(val email: String, val firstname: String, val lastname: String)
