/*
 * Shows the cloud activation screen, where the user accepts the terms and optionally picks sync
 * settings before activating. The public ActivateCloudScreen connects it to StoreLoginViewModel:
 * it turns the error and progress flows into Compose state and passes viewModel::onActivate down
 * as the callback. It also watches the task flow and leaves the login flow once activation stops
 * running. The private overload keeps the three checkbox values in local state and hands them over
 * only when Activate is pressed. Validation errors come back through ErrorData.terms.
 */
package com.pelrira.features.node_login.store_login.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelrira.features.common.constants.Links
import com.pelrira.features.navigation.compose.Navigator
import com.pelrira.features.node_login.R
import com.pelrira.features.node_login.store_login.StoreLoginViewModel
import com.pelrira.features.node_login.store_login.navigation.LoginRoutes
import com.pelrira.features.node_login.store_login.views.TermsAndPrivacyTextView
import com.pelrira.features.node_login.store_login.views.TextFieldErrorView
import com.pelrira.resources.ui.theme.UI

/**
 * onActivate takes its arguments in this order: terms accepted, auto sync, auto upload of recently
 * read books. This overload never reads the view model itself, so all its input arrives through
 * these parameters.
 */
@Composable
private fun ActivateCloudScreen(
    navigator: Navigator,
    inProgress: Boolean,
    onActivate: (Boolean, Boolean, Boolean) -> Unit,
    data: StoreLoginViewModel.ErrorData,
    hasSyncAccount: Boolean
) {

    val context = LocalContext.current

    Box(
        modifier = Modifier
            .background(UI.materialColors.background)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The width is capped at 500dp, and the Box centers the column on wide screens. The edge
        // padding sits before verticalScroll, so it stays outside the scrolling area. The bottom
        // padding sits after it, so it scrolls with the content.
        Column(
            modifier = Modifier
                .sizeIn(maxWidth = 500.dp)
                .padding(UI.paddings.layout.screenEdgePortrait)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.brand_pelrira_cloud_logo_62x58),
                contentDescription = null,
                modifier = Modifier.wrapContentSize()
            )

            Text(
                text = stringResource(R.string.pelrira_cloud_activate_title),
                modifier = Modifier.padding(top = 20.dp),
                textAlign = TextAlign.Center,
                style = UI.typography.headlineLarge
            )

            Text(
                text = stringResource(R.string.pelrira_cloud_activate_descr).coloredInfo(
                    color = UI.materialColors.primary
                ),
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                fontWeight = FontWeight.Thin,
                style = UI.typography.titleLarge,
            )

            // Starts unchecked each time the screen enters composition. Plain remember keeps the
            // value across recompositions but not across activity recreation.
            val isAccepted = remember {
                mutableStateOf(false)
            }

            // The whole row toggles the same state the Checkbox writes, so tapping the terms text
            // also flips acceptance.
            Row(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .clickable { isAccepted.value = !isAccepted.value }
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Checkbox(
                    isAccepted.value,
                    { isAccepted.value = it },
                    modifier = Modifier.padding(end = 8.dp)
                )
                TermsAndPrivacyTextView(Links.Cloud.privacy(context), Links.Cloud.terms(context))
            }

            // The error line appears only while the view model reports a non-blank terms message.
            if (data.terms.isNotBlank()) {
                TextFieldErrorView(
                    modifier = Modifier.Companion.align(Alignment.Start),
                    text = data.terms
                )
            }


            // The initial value is read once. Users without a sync account start with auto sync
            // on. With a sync account the options below are hidden, this stays false, and
            // onActivate receives false for both sync flags.
            val withAutoSync = remember {
                mutableStateOf(!hasSyncAccount)
            }

            if (!hasSyncAccount) {
                Row(
                    modifier = Modifier
                        .clickable { withAutoSync.value = !withAutoSync.value }
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Checkbox(
                        checked = withAutoSync.value,
                        onCheckedChange = { withAutoSync.value = it },
                        modifier = Modifier.padding(end = 8.dp)
                    )
                    Text(stringResource(R.string.settings_cloud_auto_sync))
                }
            }

            // Reset whenever auto sync is toggled; only available while auto sync is on
            val withAutoUploadRecent = remember(withAutoSync.value) {
                // For example, turning auto sync off sets this to false, and turning it back on
                // resets it to true, even if the user unchecked it before.
                mutableStateOf(
                    withAutoSync.value && !hasSyncAccount
                )
            }


            if (!hasSyncAccount) {
                Row(
                    modifier = Modifier
                        .clickable(enabled = withAutoSync.value) {
                            withAutoUploadRecent.value = !withAutoUploadRecent.value
                        }
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Checkbox(
                        checked = withAutoUploadRecent.value,
                        onCheckedChange = { withAutoUploadRecent.value = it },
                        modifier = Modifier
                            .clickable(enabled = withAutoSync.value) {
                                withAutoUploadRecent.value = !withAutoUploadRecent.value
                            }
                            .padding(end = 8.dp),
                        enabled = withAutoSync.value
                    )
                    // The label is greyed out with onSurfaceVariant when disabled.
                    // Color.Unspecified lets the text fall back to its default content color.
                    Text(
                        text = stringResource(R.string.settings_cloud_auto_upload_recently_read_books),
                        modifier = Modifier.clickable(enabled = withAutoSync.value) {
                            withAutoUploadRecent.value = !withAutoUploadRecent.value
                        },
                        color =
                            if (withAutoSync.value) Color.Unspecified
                            else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            // The button is always enabled and does not check acceptance itself. It passes the
            // current values to onActivate, and any rejection shows up as data.terms.
            Button(
                onClick = {
                    onActivate(
                        isAccepted.value,
                        withAutoSync.value,
                        withAutoUploadRecent.value
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
            ) {
                Text(stringResource(com.pelrira.resources.R.string.activity_export_button_activate))
            }

            // Cancel navigates to the same Exit route used after activation finishes.
            OutlinedButton(
                onClick = { navigator.navigate(LoginRoutes.Exit) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(com.pelrira.resources.R.string.generic_button_cancel))
            }

            // The 40dp Spacer matches the default size of the Material3 indicator, so the layout
            // does not jump when progress starts or stops.
            if (inProgress)
                CircularProgressIndicator()
            else
                Spacer(Modifier.size(40.dp))
        }
    }
}

// Highlights the first "PelriRa" occurrence in bold with the given color
private fun String.coloredInfo(
    color: Color,
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    // The match is case-sensitive and only the first occurrence is styled. For example, "Join
    // PelriRa Cloud" gives nameIndex = 5, and the bold span covers 5 until 15.
    val nameIndex = this.indexOf("PelriRa")
    // The whole text is appended unstyled first, and the style is then applied as a range over it.
    builder.append(this)
    // When the name is missing, the result is the plain text with no spans.
    if (nameIndex >= 0) {
        builder.addStyle(
            style = SpanStyle(
                color = color,
                fontWeight = FontWeight.Bold
            ),
            start = nameIndex,
            end = nameIndex + "PelriRa".length
        )
    }
    return builder.toAnnotatedString()
}

/**
 * Entry point used by navigation. It reads the view model and delegates drawing to the private
 * overload above.
 */
@Composable
fun ActivateCloudScreen(
    navigator: Navigator,
    viewModel: StoreLoginViewModel
) {

    // Leave the login flow once activation has finished
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the collection runs for as long as the screen stays in composition.
        // Any emission for the Activate task that reports it is no longer running triggers the
        // exit.
        viewModel.progressTasks.taskFlow.collect { task ->
            if (task.task == StoreLoginViewModel.Task.Activate && !task.isRun) {
                navigator.navigate(LoginRoutes.Exit)
            }
        }
    }

    // An empty ErrorData is shown until errorData first emits.
    val data = viewModel.errorData.collectAsState(initial = StoreLoginViewModel.ErrorData())
    // collectAsState is called without an initial value, which requires inProcessFlow to be a
    // StateFlow whose current value is used right away.
    val inProgress = viewModel.progressTasks.inProcessFlow.collectAsState()
    // hasSyncAccount is read as a plain value rather than observed. The child only uses it to seed
    // its remembered state and to choose which rows to show.
    ActivateCloudScreen(navigator, inProgress.value, viewModel::onActivate, data.value, viewModel.hasSyncAccount)
}
