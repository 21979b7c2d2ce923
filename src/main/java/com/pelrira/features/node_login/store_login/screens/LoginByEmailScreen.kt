/*
 * Shows the login screen where the user enters a password for an email address that is already
 * known. The email field is read-only and its value comes from the caller. The second overload
 * reads the view model's user, error and progress flows as Compose state and passes them to the
 * first overload. The first overload keeps the typed password in local state and hands it to
 * onLogin, from the button or, on API 33 and above, from the keyboard's Done key. The error text
 * and the spinner come straight from the parameters, so the caller decides when each one shows.
 */
package com.pelrira.features.node_login.store_login.screens

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.platform.LocalAutofillManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.R
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes
import com.pelrira.features.node_login.store_login.screens.data.Styles
import com.pelrira.features.node_login.store_login.views.BackButtonView
import com.pelrira.features.node_login.store_login.views.LogoFullOfStoriesView
import com.pelrira.features.node_login.store_login.views.TextFieldErrorView
import com.pelrira.resources.ui.theme.UI

/**
 * Stateless screen: apart from the password and the visibility toggle, everything it shows comes
 * from its parameters, and login is only requested through onLogin.
 */
@Composable
fun LoginByEmailScreen(
    navigator: Navigator,
    email: String,
    onLogin: (String) -> Unit,
    inProgress: Boolean,
    errorData: StoreLoginViewModel.ErrorData
) {
    // The password is held only here through remember, so it is reset when the screen leaves
    // composition. It is passed to onLogin as typed, even when empty, with no checks.
    var password by remember { mutableStateOf("") }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Below API 33 the field keeps the default Done handling and never calls onLogin, so only the
    // button submits there. On API 33 and above the lambda reads the password at call time, and it
    // is rebuilt whenever inProgress changes.
    val keyboardActions = if (Build.VERSION.SDK_INT >= 33) {
        // After submitting, focus is force-cleared and the keyboard hidden, and Done is ignored
        // while a login is in progress.
        KeyboardActions(onDone = {
            if (!inProgress) onLogin(password)
            focusManager.clearFocus(force = true)
            keyboardController?.hide()
        })
    } else KeyboardActions.Default

    // Layout chain: the logo sits at the top, then the email field, the password field, the button
    // row and the spinner, each linked to the bottom of the one before. The error text is placed
    // under the password field.
    ConstraintLayout(
        modifier = Modifier
            .background(UI.materialColors.background)
            .padding(
                horizontal = UI.paddings.layout.screenEdgePortrait,
                vertical = 0.dp
            )
            .fillMaxSize(),
    ) {

        // refs
        val (backButtonRef, logoRef, emailRef, passwordRef, passwordErrorRef, loginButtonRef, progressIndicatorRef) = createRefs()

        // back button
        BackButtonView(
            modifier = Modifier
                .offset(x = -UI.paddings.layout.screenEdgePortrait, y = 0.dp)
                .constrainAs(backButtonRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
            navigator = navigator
        )

        // logo
        LogoFullOfStoriesView(modifier = Modifier
            .constrainAs(logoRef) {
                // Both the logo and the back button are linked to the parent top. The logo is also
                // centred horizontally, so the two overlap vertically.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        // email
        TextField(
            value = email,
            onValueChange = {},
            modifier = Modifier
                .width(Styles.textFieldsWidth)
                .padding(top = 60.dp)
                .constrainAs(emailRef) {
                    // The email field is disabled and its onValueChange does nothing, so it only
                    // displays the email it was given.
                    top.linkTo(logoRef.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .semantics {
                    // Marks the field as an email address for autofill, alongside the password
                    // field's Password content type.
                    contentType = ContentType.EmailAddress
                },
            label = { Text(stringResource(R.string.store_login_email)) },
            singleLine = true,
            enabled = false,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
            colors = Styles.textFieldsColors()
        )

        // password
        var shouldShowPassword by remember { mutableStateOf(false) }
        // shouldShowPassword switches between masked and plain text. Like the password, it is
        // reset when the screen leaves composition.
        TextField(
            value = password,
            onValueChange = { password = it },
            modifier = Modifier
                .width(Styles.textFieldsWidth)
                .padding(top = 24.dp)
                .constrainAs(passwordRef) {
                    top.linkTo(emailRef.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .semantics {
                    // The Password content type lets the autofill service recognise this field
                    // when it offers or saves credentials.
                    contentType = ContentType.Password
                },
            label = { Text(stringResource(R.string.store_login_password)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = keyboardActions,
            colors = Styles.textFieldsColors(),
            visualTransformation = if (shouldShowPassword) {
                // Plain text while visibility is on; PasswordVisualTransformation masks the
                // characters otherwise.
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            trailingIcon = {
                IconButton(onClick = { shouldShowPassword = !shouldShowPassword }) {
                    // The icon shows the action a tap will take: VisibilityOff while the password
                    // is visible, Visibility while it is masked.
                    Icon(
                        imageVector = if (shouldShowPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = null
                    )
                }
            },
            isError = errorData.password.isNotEmpty()
        )

        // password error
        if (errorData.password.isNotEmpty()) {
            // An empty errorData.password means there is no error. The same test also sets isError
            // on the password field, so the red state and this message appear together.
            TextFieldErrorView(
                modifier = Modifier
                    .constrainAs(passwordErrorRef) {
                        top.linkTo(passwordRef.bottom)
                        start.linkTo(passwordRef.start)
                    },
                text = errorData.password
            )
        }

        // forgot password / login button
        Row(
            modifier = Modifier
                .padding(top = 50.dp)
                .widthIn(max = Styles.textFieldsWidth)
                .constrainAs(loginButtonRef) {
                    // The row is linked to the password field, not to the error text. Its 50dp top
                    // padding is the space the error text sits in.
                    top.linkTo(passwordRef.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both children have weight 1, so the link and the button each take half of the row,
            // which is capped at the text field width.
            Text(
                text = stringResource(R.string.store_login_forgot_password).uppercase(),
                modifier = Modifier
                    .weight(1.0f)
                    .clickable {
                        // Goes to the reset password route, keeping the current back stack
                        // handling of the navigator.
                        navigator.navigate(LoginRoutes.ResetPassword)
                    },
                color = UI.materialColors.primary,
                textAlign = TextAlign.Center,
                style = UI.typography.bodyMedium
            )

            // The button is disabled while a login runs, which matches the inProgress check in the
            // Done handler and stops a second submission.
            Button(
                modifier = Modifier.weight(1.0f),
                onClick = { onLogin(password) },
                enabled = !inProgress
            ) {
                Text(stringResource(R.string.store_login_login))
            }
        }

        // progress indicator
        if (inProgress) {
            // Shown only while inProgress is true, centred below the button row.
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .constrainAs(progressIndicatorRef) {
                        top.linkTo(loginButtonRef.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            )
        }
    }
}

/**
 * Stateful entry point: connects the view model to the stateless screen and starts collecting
 * login task results.
 */
@Composable
fun LoginByEmailScreen(
    navigator: Navigator,
    viewModel: StoreLoginViewModel
) {
    val autofillManager = LocalAutofillManager.current
    // The Unit key starts the collection once, when the screen enters composition. collect
    // suspends, so the collector stays active until the screen leaves composition and the effect
    // is cancelled.
    LaunchedEffect(Unit) {
        // Reacts to finished login tasks: saves the entered credentials and moves on
        viewModel.progressTasks.taskFlow.collect(LoginResultCollector(autofillManager, viewModel, navigator))
    }
    val userData = viewModel.userData.collectAsState()
    // ErrorData() is the value used before errorData first emits. userData and inProcessFlow are
    // read without an initial value, which Compose allows only for StateFlow.
    val error = viewModel.errorData.collectAsState(StoreLoginViewModel.ErrorData())
    val inProgress = viewModel.progressTasks.inProcessFlow.collectAsState()

    // viewModel::onLogin matches the (String) -> Unit parameter, so the typed password goes
    // directly to the view model.
    LoginByEmailScreen(
        navigator,
        userData.value.email,
        viewModel::onLogin,
        inProgress.value,
        error.value,
    )
}
