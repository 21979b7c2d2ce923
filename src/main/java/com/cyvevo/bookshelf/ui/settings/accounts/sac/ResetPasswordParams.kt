/*
 * Password reset parameters of email, reset token and new password, kept through shrinking.
 */
package com.cyvevo.bookshelf.ui.settings.accounts.sac

import androidx.annotation.Keep

@Keep
data class ResetPasswordParams(val email: String, val resetToken: String, val newPassword: String)
