/*
 * Wraps a navigator as a no-argument handler that goes to the reset-password route each time it is
 * invoked.
 */
package com.pelrira.features.node_login.store_login.screens

import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes

internal class ResetPasswordNavigation(
    private val navigator: Navigator
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(LoginRoutes.ResetPassword)
    }
}
