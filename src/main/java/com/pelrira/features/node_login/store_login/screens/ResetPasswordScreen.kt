/*
 * Shows the store-login password reset screen in two layers. The view-model overload reads the
 * user's email and a shared in-progress flag as Compose state and passes plain values to the
 * stateless overload, which draws the layout. Pressing the button commits autofill and then calls
 * the view model's reset handler. A collector started once per composition watches task results.
 * When a reset succeeds it shows a toast, waits three seconds and pops the back stack.
 */
package com.pelrira.features.node_login.store_login.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalAutofillManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.pelrira.core.tools.utils.Mills
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.R
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.screens.data.Styles
import com.pelrira.features.node_login.store_login.views.BackButtonView
import com.pelrira.features.node_login.store_login.views.LogoFullOfStoriesView
import com.pelrira.resources.ui.theme.UI
import kotlinx.coroutines.delay

/**
 * Stateless layout that holds no state of its own, so it can be driven purely by its parameters.
 */
@Composable
internal fun ResetPasswordScreen(navigator: Navigator, email: String, onResetPassword: () -> Unit, inProgress: Boolean) {

    ConstraintLayout(modifier = Modifier
        .background(UI.materialColors.background)
        .padding(horizontal = UI.paddings.layout.screenEdgePortrait, vertical = 0.dp)
        .fillMaxSize()) {
        // The back button and logo get empty constraint blocks, so only the email field, button
        // and spinner are placed relative to other elements.
        val (back, logoRef, emailRef, resetRef, progressRef) = createRefs()

        // The negative offset equal to the horizontal screen padding moves the back button out to
        // the screen edge.
        BackButtonView(
            modifier = Modifier
                .offset(x = -UI.paddings.layout.screenEdgePortrait)
                .constrainAs(back) { },
            navigator = navigator)

        LogoFullOfStoriesView(modifier = Modifier
            .constrainAs(logoRef) {})

        val autofillManager = LocalAutofillManager.current
        // The field is display-only: enabled is false and onValueChange ignores input, so the
        // shown email always comes from the email parameter.
        TextField(value = email, onValueChange = {},
            modifier = Modifier
                .width(Styles.textFieldsWidth)
                .padding(top = 60.dp)
                .constrainAs(emailRef) {
                    // The margin is zero because the 60 dp top padding on the modifier supplies
                    // the gap below the logo.
                    top.linkTo(logoRef.bottom, 0.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .semantics(mergeDescendants = false) {
                },
            label = { Text(stringResource(R.string.text_edit_label_email)) },
            enabled = false, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
            singleLine = true,
            colors = Styles.textFieldsColors())

        // The button is disabled while a task is running, so repeated taps cannot start
        // overlapping reset requests.
        Button(modifier = Modifier
            .width(Styles.storeLoginContentWidth)
            .padding(top = 24.dp)
            .constrainAs(resetRef) {
                top.linkTo(emailRef.bottom, 0.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            content = { Text(stringResource(R.string.store_login_button_reset_password)) },
            onClick = {
                // Commit pending autofill data before requesting the reset
                autofillManager?.commit()
                onResetPassword()
            },
            enabled = !inProgress)

        // The spinner is composed only while in progress, linked under the button and centred
        // between the parent edges.
        if (inProgress) {
            CircularProgressIndicator(modifier = Modifier
                .padding(top = 24.dp)
                .constrainAs(progressRef) {
                    top.linkTo(resetRef.bottom, 0.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            )
        }
    }
}

@Composable
internal fun ResetPasswordScreen(navigator: Navigator, viewModel: StoreLoginViewModel) {
    val context = LocalContext.current
    val resetPassSuccessString = stringResource(id = R.string.reset_password_success)
    // Keyed on Unit, so collection starts once when the screen enters composition and stops when
    // it leaves.
    LaunchedEffect(key1 = Unit) {
        viewModel.progressTasks.taskFlow.collect {
            // Reacts only to a ResetPassword task that has finished and whose result string is
            // exactly "true". Other tasks, running states and any other result are ignored.
            if (it.task == StoreLoginViewModel.Task.ResetPassword && !it.isRun && it.res == "true") {
                Toast.makeText(context, resetPassSuccessString, Toast.LENGTH_LONG).show()
                // This suspends the collector for three seconds, so the toast is visible before
                // the screen closes.
                delay(Mills.ONE_SECOND * 3)
                navigator.popBackStack()
            }
        }
    }
    // collectAsState makes the layout recompose whenever the email or the progress flag changes.
    val userData = viewModel.userData.collectAsState()
    val inProgress = viewModel.progressTasks.inProcessFlow.collectAsState()

    ResetPasswordScreen(navigator = navigator, email = userData.value.email, onResetPassword = viewModel::onResetPassword, inProgress = inProgress.value)
}
