/*
 * Shows the screen where the user enters an email before logging in or registering. The stateless
 * overload lays out the back button, logo, email field, error text, Continue button and spinner in
 * a ConstraintLayout. All state comes from its parameters. The view-model overload supplies that
 * state from flows and starts an EnterEmailCollector. The collector turns the finished email check
 * into navigation. Pressing Continue calls the check, and the progress flow then disables the
 * button and shows the spinner until the check ends.
 */
package com.pelrira.features.node_login.store_login.screens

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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.platform.LocalAutofillManager
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.screens.data.Styles
import com.pelrira.features.node_login.store_login.views.BackButtonView
import com.pelrira.features.node_login.store_login.views.LogoFullOfStoriesView
import com.pelrira.features.node_login.store_login.views.TextFieldErrorView
import com.pelrira.resources.ui.theme.UI

/**
 * Holds no state of its own. It redraws whenever its caller passes a new email, progress flag or
 * error data.
 */
@Composable
fun EnterEmailScreen(
    navigator: Navigator,
    email: String,
    onEmailChange: (String) -> Unit,
    checkEmail: () -> Unit,
    inProgress: Boolean,
    errorData: StoreLoginViewModel.ErrorData
) = ConstraintLayout(
    Modifier
        .background(UI.materialColors.background)
        .padding(horizontal = UI.paddings.layout.screenEdgePortrait)
        .fillMaxSize()
) {
    // One ref per element, including error and progress, which are drawn only conditionally.
    val (back, logo, textField, error, button, progress) = createRefs()

    // shifted back by the screen edge padding so the button sits at the very edge
    BackButtonView(
        Modifier
            .offset(x = -UI.paddings.layout.screenEdgePortrait)
            .constrainAs(back) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
        navigator
    )
    
    // The logo is pinned to the parent top like the back button, so the two share the top row.
    LogoFullOfStoriesView(
        Modifier.constrainAs(logo) {
            top.linkTo(parent.top)
            centerHorizontallyTo(parent)
        }
    )
    
    // The email content type marks this field for autofill, and the "false" branch of
    // EnterEmailCollector commits that autofill.
    TextField(
        value = email,
        onValueChange = onEmailChange,
        modifier = Modifier
            .width(Styles.textFieldsWidth)
            .padding(top = 60.dp)
            .constrainAs(textField) {
                top.linkTo(logo.bottom)
                centerHorizontallyTo(parent)
            }
            .semantics { contentType = ContentType.EmailAddress },
        label = { Text("E-mail") },
        isError = errorData.email.isNotEmpty(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Done
        ),
        singleLine = true,
        colors = Styles.textFieldsColors()
    )
    // An empty error string means no error. The same check drives isError on the field.
    if(errorData.email.isNotEmpty()) // maybe transfer this logic into the view
        TextFieldErrorView(
            Modifier.constrainAs(error) {
                top.linkTo(textField.bottom)
                start.linkTo(textField.start)
            },
            errorData.email
        )
    
    // The button stays disabled while any progress task runs, which prevents a second check from
    // being started.
    Button(
        onClick = { checkEmail() },
        modifier = Modifier
            .width(Styles.storeLoginContentWidth)
            .padding(top = 24.dp)
            .constrainAs(button) {
                top.linkTo(textField.bottom)
                centerHorizontallyTo(parent)
            },
        enabled = !inProgress
    ) {
        Text("Continue")
    }
    
    // The spinner appears under the button only while inProgress is true.
    if(inProgress)
        CircularProgressIndicator(
            Modifier
                .padding(top = 24.dp)
                .constrainAs(progress) {
                    top.linkTo(button.bottom)
                    centerHorizontallyTo(parent)
                }
        )
}

/**
 * Connects the view model to the stateless overload. It passes the method references for email
 * changes and the check.
 */
@Composable
fun EnterEmailScreen(
    navigator: Navigator,
    viewModel: StoreLoginViewModel
) {
    val autofillManager = LocalAutofillManager.current
    // The Unit key starts the collector once while the screen stays in composition. Collection
    // suspends here and is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        viewModel.progressTasks.taskFlow.collect(EnterEmailCollector(navigator, autofillManager))
    }
    val userData by viewModel.userData.collectAsState()
    // Until errorData first emits, a default ErrorData() is shown. The TextField's empty-string
    // test implies its email is empty, so no error appears at first.
    val errorData by viewModel.errorData.collectAsState(StoreLoginViewModel.ErrorData())
    val inProgress by viewModel.progressTasks.inProcessFlow.collectAsState()
    EnterEmailScreen(
        navigator,
        userData.email,
        viewModel::onEmailChange,
        viewModel::onCheckEmail,
        inProgress,
        errorData
    )
}
