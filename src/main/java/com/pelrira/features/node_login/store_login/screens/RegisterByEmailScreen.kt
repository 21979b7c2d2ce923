/*
 * Shows the email registration form for a store login flow and moves to cloud activation once
 * registration succeeds. The public composable reads the view model's flows and passes plain
 * values and callbacks to a private stateless overload, which draws the fields. First and last
 * name are stored in the view model. Password, confirmation and the terms checkbox live only in
 * local Compose state and are sent as arguments to onRegister when Register is tapped. Error texts
 * and the loading flag come back through the view model's flows, and a background collector
 * watches for the finished Register task before navigating away.
 */
package com.pelrira.features.node_login.store_login.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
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
import androidx.compose.ui.semantics.contentType
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.pelrira.features.common.constants.Links
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes
import com.pelrira.features.node_login.store_login.screens.data.Styles
import com.pelrira.features.node_login.store_login.views.BackButtonView
import com.pelrira.features.node_login.store_login.views.TermsAndPrivacyTextView
import com.pelrira.features.node_login.store_login.views.TextFieldErrorView
import com.pelrira.resources.ui.theme.UI

@Composable
fun RegisterByEmailScreen(
    navigator: Navigator,
    viewModel: StoreLoginViewModel,
) {
    // The autofill manager can be null, so it is only used through a safe call further down.
    val manager = LocalAutofillManager.current
    // With the Unit key this effect starts once per time the screen enters composition and is
    // cancelled when it leaves. It watches every task update rather than the final state, and acts
    // only when the Register task reports it has stopped with the result string "true".
    LaunchedEffect(Unit) {
        viewModel.progressTasks.taskFlow.collect { task ->
            if (task.task == StoreLoginViewModel.Task.Register && !task.isRun && task.res == "true") {
                // Committing before navigating tells the autofill service the entered username and
                // new password are final, so it can offer to save them; with no manager this step
                // is skipped.
                manager?.commit()
                // Clearing the stack means Back from the activation screen cannot return to this
                // form after an account was created.
                navigator.navigateAndClearStack(LoginRoutes.ActivateCloud)
            }
        }
    }
    val userData by viewModel.userData.collectAsState()
    // An empty ErrorData is supplied as the starting value, so no error text shows until the flow
    // first emits.
    val errorData by viewModel.errorData.collectAsState(StoreLoginViewModel.ErrorData())
    val isLoading by viewModel.progressTasks.inProcessFlow.collectAsState()
    val currentStore by viewModel.currentStore.collectAsState()
    // Only the store code is taken from the current store; it is used to build the terms and
    // privacy links.
    RegisterByEmailScreen(
        navigator = navigator,
        userData = userData,
        onFirstNameChange = viewModel::onFirstNameChange,
        onLastNameChange = viewModel::onLastNameChange,
        onRegister = viewModel::onRegister,
        errorData = errorData,
        isLoading = isLoading,
        storeCode = currentStore.storeCode
    )
}

/**
 * Stateless form: it owns only password, confirmation, their visibility toggles and the terms
 * flag, and reports everything else to the caller through callbacks.
 */
@Composable
private fun RegisterByEmailScreen(
    navigator: Navigator,
    userData: StoreLoginViewModel.UserData,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onRegister: (Boolean, String, String) -> Unit,
    errorData: StoreLoginViewModel.ErrorData,
    isLoading: Boolean,
    storeCode: String,
) {
    Column(Modifier
        .background(UI.materialColors.background)
        .padding(horizontal = UI.paddings.layout.screenEdgePortrait)) {
        // The negative offset cancels the column's horizontal padding, so the back button sits at
        // the screen edge while the fields stay inset.
        BackButtonView(Modifier.offset(x = -UI.paddings.layout.screenEdgePortrait), navigator)
        // The box centres the form in the space left below the back button.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Height wraps the content and the column scrolls, so on short screens or with the
            // keyboard open the lower fields and the button can still be reached.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // These values use remember, so they survive recomposition but start again empty
                // or false if the composition is recreated, for example on a configuration change.
                var password by remember { mutableStateOf("") }
                var passwordVisible by remember { mutableStateOf(false) }
                var passwordConfirm by remember { mutableStateOf("") }
                var passwordConfirmVisible by remember { mutableStateOf(false) }
                var termsAccepted by remember { mutableStateOf(false) }
                // The email is read-only, taken from userData, so the change handler does nothing.
                // Tagging it as both username and email lets autofill pair it with the new
                // password fields below when saving credentials.
                TextField(
                    value = userData.email,
                    enabled = false,
                    modifier = Modifier
                        .width(Styles.textFieldsWidth)
                        .semantics {
                            contentType =
                                ContentType.Username + ContentType.EmailAddress
                        },
                    onValueChange = {

                    },
                    label = { Text("Email") },
                    isError = errorData.email.isNotEmpty(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    colors = Styles.textFieldsColors()
                )
                // The error text shows only for a non-blank message, while the red state uses
                // isNotEmpty, so a whitespace-only message colours the field without showing text;
                // the same pattern repeats for each field.
                if (errorData.email.isNotBlank()) {
                    TextFieldErrorView(
                        modifier = Modifier.align(Alignment.Start),
                        text = errorData.email
                    )
                }
                // Each keystroke goes to onFirstNameChange, and the field shows
                // userData.firstName, so the typed text only appears once the view model publishes
                // it back.
                TextField(
                    value = userData.firstName,
                    modifier = Modifier
                        .width(Styles.textFieldsWidth)
                        .padding(top = 24.dp)
                        .semantics {
                            contentType = ContentType.PersonFirstName
                        },
                    onValueChange = {
                        onFirstNameChange(it)
                    },
                    label = { Text("First name") },
                    isError = errorData.firstName.isNotEmpty(),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    colors = Styles.textFieldsColors()
                )
                if (errorData.firstName.isNotBlank()) {
                    TextFieldErrorView(
                        modifier = Modifier.align(Alignment.Start),
                        text = errorData.firstName
                    )
                }
                // Works like the first-name field, with the value held by the view model and edits
                // sent through onLastNameChange.
                TextField(
                    value = userData.lastName,
                    modifier = Modifier
                        .width(Styles.textFieldsWidth)
                        .padding(top = 24.dp)
                        .semantics {
                            contentType = ContentType.PersonLastName
                        },
                    onValueChange = {
                        onLastNameChange(it)
                    },
                    label = { Text("Last name") },
                    isError = errorData.lastName.isNotEmpty(),
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    colors = Styles.textFieldsColors()
                )
                if (errorData.lastName.isNotBlank()) {
                    TextFieldErrorView(
                        modifier = Modifier.align(Alignment.Start),
                        text = errorData.lastName
                    )
                }
                // The password is held locally and only leaves this composable as an argument to
                // onRegister. The eye button flips passwordVisible, which swaps between plain text
                // and the masking transformation.
                TextField(
                    value = password,
                    modifier = Modifier
                        .width(Styles.textFieldsWidth)
                        .padding(top = 24.dp)
                        .semantics {
                            contentType = ContentType.NewPassword
                        },
                    onValueChange = { password = it },
                    label = { Text("Password") },
                    trailingIcon = {
                        IconButton(onClick = { passwordVisible = !passwordVisible }) {
                            Icon(
                                imageVector = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                contentDescription = null
                            )
                        }
                    },
                    isError = errorData.password.isNotEmpty(),
                    visualTransformation = if (passwordVisible)
                        VisualTransformation.None
                    else
                        PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    colors = Styles.textFieldsColors()
                )
                if (errorData.password.isNotBlank()) {
                    TextFieldErrorView(
                        modifier = Modifier.align(Alignment.Start),
                        text = errorData.password
                    )
                }
                // The confirmation has its own visibility flag, so either field can be revealed
                // alone. As the last field it uses the Done action instead of Next.
                TextField(
                    value = passwordConfirm,
                    modifier = Modifier
                        .width(Styles.textFieldsWidth)
                        .padding(top = 24.dp)
                        .semantics {
                            contentType = ContentType.NewPassword
                        },
                    onValueChange = { passwordConfirm = it },
                    label = { Text("Confirm password") },
                    trailingIcon = {
                        IconButton(onClick = {
                            passwordConfirmVisible = !passwordConfirmVisible
                        }) {
                            Icon(
                                imageVector = if (passwordConfirmVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                contentDescription = null
                            )
                        }
                    },
                    isError = errorData.passwordConfirm.isNotEmpty(),
                    visualTransformation = if (passwordConfirmVisible)
                        VisualTransformation.None
                    else
                        PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    singleLine = true,
                    colors = Styles.textFieldsColors()
                )
                if (errorData.passwordConfirm.isNotBlank()) {
                    TextFieldErrorView(
                        modifier = Modifier.align(Alignment.Start),
                        text = errorData.passwordConfirm
                    )
                }
                // The whole row is clickable, so tapping beside the checkbox also toggles the
                // terms flag. widthIn caps it at the text field width, and fillMaxWidth then
                // stretches it up to that cap.
                Row(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .widthIn(max = Styles.textFieldsWidth)
                        .clickable {
                            termsAccepted = !termsAccepted
                        }
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(
                        checked = termsAccepted,
                        onCheckedChange = { termsAccepted = it },
                        modifier = Modifier.padding(end = 8.dp)
                    )
                    // Both links are built from the current store code, so each store shows its
                    // own privacy notice and terms of use.
                    TermsAndPrivacyTextView(
                        privacyLink = Links.Store.privacyNoticeByStoreCode(storeCode),
                        termsLink = Links.Store.termsOfUseByStoreCode(storeCode)
                    )
                }
                // The terms error comes from the view model, since this screen does no checking of
                // its own, for example when onRegister is called with termsAccepted false.
                if (errorData.terms.isNotBlank()) {
                    TextFieldErrorView(
                        modifier = Modifier.align(Alignment.Start),
                        text = errorData.terms
                    )
                }

                // The button passes the current terms flag and both password strings in that
                // order, matching the (Boolean, String, String) callback. It is disabled while
                // isLoading is true, so a second tap cannot start another request while one is
                // running.
                Button(
                    onClick = { onRegister(termsAccepted, password, passwordConfirm) },
                    modifier = Modifier
                        .width(Styles.storeLoginContentWidth)
                        .padding(top = 24.dp),
                    enabled = !isLoading,
                ) {
                    Text("Register")
                }
                // The spacer takes the same top padding and a 40dp square, matching the
                // indicator's default size, so the form does not shift when loading starts or
                // stops.
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.padding(top = 24.dp))
                } else {
                    Spacer(
                        modifier = Modifier
                            .padding(top = 24.dp)
                            .size(40.dp)
                    )
                }
            }
        }
    }
}
