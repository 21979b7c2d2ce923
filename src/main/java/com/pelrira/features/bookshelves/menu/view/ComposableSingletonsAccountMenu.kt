/*
 * Keeps composable lambdas as fixed values in one object: a one-line sign-in label and a sample
 * AccountMenu with a placeholder name, empty email and empty callbacks.
 */
package com.pelrira.features.bookshelves.menu.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.pelrira.resources.localization.R
import com.pelrira.resources.ui.theme.UI

internal object ComposableSingletonsAccountMenu {
    /**
     * Has a RowScope receiver, so it only fits a Row content slot. Because maxLines is 1 with
     * Ellipsis, a long translation is cut off.
     */
    val signInButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.menu_sign_in),
            modifier = Modifier,
            style = UI.typography.labelLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
    /**
     * Every callback is empty, so interacting with this sample does nothing.
     */
    val accountMenuPreview: @Composable () -> Unit = {
        AccountMenu(
            name = ("Jane Sample".repeat(1)),
            email = "",
            isGoogleLinked = { },
            linkWithGoogle = { },
            hasSubscription = { },
            logout = { },
            modifier = Modifier
        )
    }
}
