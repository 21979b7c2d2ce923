/*
 * A 50 dp back-arrow button for the store login flow. Each tap first tries to pop the navigator's
 * back stack. When popBackStack reports false, the button navigates to LoginRoutes.Exit, so a tap
 * on the first screen leaves the login flow rather than doing nothing.
 */
package com.pelrira.features.node_login.store_login.views

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes

@Composable
fun BackButtonView(
    modifier: Modifier,
    navigator: Navigator
) {

    IconButton(
        onClick = {
            val exit = navigator.popBackStack()
            if (!exit) {
                navigator.navigate(LoginRoutes.Exit)
            }
        }, modifier = modifier.size(50.dp)
    ) {
        // The content description comes from the shared strings module, so screen readers announce
        // the button as back.
        Icon(
            painter = painterResource(com.pelrira.features.node_login.R.drawable.ic_arrow_back),
            contentDescription = stringResource(com.pelrira.common.strings.R.string.back)
        )
    }

}
