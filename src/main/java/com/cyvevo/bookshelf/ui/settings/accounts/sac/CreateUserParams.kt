/*
 * Sign-up parameters pairing a Customer with its password, kept through shrinking.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import androidx.annotation.Keep

@Keep
data class CreateUserParams(val customer: Customer, val password: String)
