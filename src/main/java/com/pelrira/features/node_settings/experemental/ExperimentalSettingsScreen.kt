/*
 * Builds a Compose debug screen that reads experimental flags from configuration and preferences,
 * writes them back, and offers test actions. ExperimentalSettingsScreen gets its dependencies from
 * Koin and passes plain values plus write-through callbacks to the stateless
 * ExperimentalSettingsContent. Only the cloud environment and the messaging token are held in
 * Compose state; the other flags are read when the screen composes and are written straight to
 * storage by their callbacks. Bottom buttons overwrite stored account tokens with a fixed invalid
 * string, or relaunch the app and end its process.
 */
package com.pelrira.features.node_settings.experemental

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.firebase.messaging.FirebaseMessaging
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.data.CloudType
import com.pelrira.core.network.cloud.tools.CloudApiHost
import com.pelrira.features.bookshelves.views.CheckBox
import com.pelrira.features.bookshelves.views.CopyableRow
import com.pelrira.resources.ui.theme.UI
import org.koin.java.KoinJavaComponent.get

/**
 * Holds the screen's state and connects each control to the setting it reads and writes; the
 * defaults resolve the dependencies from Koin on each call that omits them.
 */
@Composable
fun ExperimentalSettingsScreen(
    configs: Configs = get(Configs::class.java),
    preferences: AppPreferences = get(AppPreferences::class.java),
    host: CloudApiHost = get(CloudApiHost::class.java)
) {
    var cloudEnv by remember { mutableStateOf(preferences.experimental.cloudEnv) }
    // The key is the stored environment, not the local state, so the host URL is generated again
    // only after onCloudEnvSelect has written the preference and the cloudEnv change has caused a
    // recomposition.
    val cloudHost by remember(preferences.experimental.cloudEnv) {
        mutableStateOf(host.generateBaseUrl())
    }
    // "-" is shown until the messaging token arrives, and stays when it can't be had (offline).
    var fmToken by remember { mutableStateOf("-") }
    // A Unit key starts the token request once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (it.isSuccessful) fmToken = it.result
        }
    }
    ExperimentalSettingsContent(
        graphQLAvailable = configs.store.legacy.isGraphQLAvailable,
        onGraphQLAvailableChange = {
            configs.store.legacy.isGraphQLAvailable = it
        },
        showFullLog = preferences.experimental.showFullLog,
        onShowFullLogChange = {
            preferences.experimental.showFullLog = it
        },
        storeSelect = preferences.experimental.storeSelect,
        onStoreSelectChange = {
            preferences.experimental.storeSelect = it
        },
        productsEnabled = preferences.experimental.productsEnabled,
        onProductsEnabledChange = {
            preferences.experimental.productsEnabled = it
        },
        allPayments = preferences.experimental.allPayments,
        onAllPaymentsChange = {
            preferences.experimental.allPayments = it
        },
        cloudEnv = cloudEnv,
        onCloudEnvSelect = {
            preferences.experimental.cloudEnv = it
            cloudEnv = it
        },
        cloudHost = cloudHost,
        showAppLinks = preferences.experimental.showStoreAppLinks,
        onShowAppLinksChange = {
            preferences.experimental.showStoreAppLinks = it
        },
        fmToken = fmToken
    )
}

/**
 * Only lays out controls and forwards user input to the callbacks; it holds no state except the
 * Context taken for the restart action.
 */
@Composable
internal fun ExperimentalSettingsContent(
    graphQLAvailable: Boolean,
    onGraphQLAvailableChange: (Boolean) -> Unit,
    showFullLog: Boolean,
    onShowFullLogChange: (Boolean) -> Unit,
    storeSelect: Boolean,
    onStoreSelectChange: (Boolean) -> Unit,
    productsEnabled: Boolean,
    onProductsEnabledChange: (Boolean) -> Unit,
    allPayments: Boolean,
    onAllPaymentsChange: (Boolean) -> Unit,
    cloudEnv: String,
    onCloudEnvSelect: (String) -> Unit,
    cloudHost: String,
    showAppLinks: Boolean,
    onShowAppLinksChange: (Boolean) -> Unit,
    fmToken: String
) {
    val context = LocalContext.current

    Box(
        modifier = Modifier
            .padding(UI.paddings.layout.screenEdgePortrait)
            .fillMaxSize()
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The label lambda receives the checked state, so the text toggles between the two
            // store kinds, for example true gives "GraphQL Store".
            CheckBox(
                { if (it) "GraphQL Store" else "OPDS Store" },
                graphQLAvailable,
                onGraphQLAvailableChange
            )
            CheckBox({ "Store select" }, storeSelect, onStoreSelectChange)
            CheckBox("Enable products for all stores", productsEnabled) {
                onProductsEnabledChange.invoke(it)
            }
            CheckBox("Show all payments", allPayments) {
                onAllPaymentsChange.invoke(it)
            }
            CheckBox("Full Log", showFullLog) {
                onShowFullLogChange.invoke(it)
            }
            Column(
                modifier = Modifier.padding(top = 8.dp)
            ) {
                Text(text = "Cloud Host")
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The empty string stands for production, so the row shows two equally
                    // weighted options, "" shown as PROD and "dev" shown as DEV.
                    listOf("", "dev").forEach { env ->
                        Row(
                            modifier = Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Both the radio button and its text select the environment, so a tap
                            // on either gives the same result.
                            RadioButton(selected = cloudEnv == env, onClick = {
                                onCloudEnvSelect.invoke(env)
                            })
                            val text = if (env.isEmpty()) "prod" else env
                            Text(
                                text = text.uppercase(), modifier = Modifier.clickable {
                                    onCloudEnvSelect.invoke(env)
                                }
                            )
                        }
                    }

                }
                Text(text = cloudHost, style = UI.typography.bodyMedium)
            }
            CheckBox(label = "Show AppLinks", checked = showAppLinks) {
                onShowAppLinksChange.invoke(it)
            }
            CopyableRow(label = "FMToken", value = fmToken)
        }
        // Box layers these buttons over the settings column, with the token buttons pinned
        // bottom-left and the restart button bottom-right.
        Column(modifier = Modifier.align(Alignment.BottomStart)) {
            Button(onClick = {
                breakTokens("sac")
            }) {
                Text(text = "break sac token")
            }
            Button(onClick = { breakTokens(CloudType.GraphQLStore.id) }) {
                Text(text = "break graphql token")
            }
            Button(onClick = { breakTokens(CloudType.PelriRa.id) }) {
                Text(text = "break pbppl token")
            }
        }
        Button(onClick = { restartApp(context) }, modifier = Modifier.align(Alignment.BottomEnd)) {
            Text(text = "restart")
        }
    }
}

/**
 * The launch activity is started before the process is ended, so a new instance can open after the
 * current process exits.
 */
private fun restartApp(context: Context) {
    val packageManager = context.packageManager
    val intent = packageManager.getLaunchIntentForPackage(context.packageName)
    // FLAG_ACTIVITY_NEW_TASK is needed because the Context may not be an Activity, and CLEAR_TOP
    // removes activities above the launch target in its task.
    intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    context.startActivity(intent)

    // Kill the current app process
    if (context is Activity) {
        context.finish()
    }
    // Ends the whole process with status 0, including any work still running in the background.
    Runtime.getRuntime().exit(0)
}

/**
 * Overwrites the stored credentials of matching accounts with a fixed invalid value and saves each
 * changed account through the storage.
 */
private fun breakTokens(
    cloudId: String,
    storage: CloudAccountsStorage = get(CloudAccountsStorage::class.java)
) {
    // The three checks are separate ifs, so a single account can be changed and saved by more than
    // one of them.
    storage.getAllAccounts().forEach { account ->
        if (account.cloudID == cloudId && account is StoreGraphQLCloudAccount) {
            // The same invalid string fills both token fields, and 555L fills the numeric field.
            // For example, breakTokens(CloudType.GraphQLStore.id) changes only store GraphQL
            // accounts whose cloudID is equal to that id.
            account.token.update("test_android_broken_token", "test_android_broken_token", 555L)
            storage.updateAccount(account, false)
        }
        // Here only the access and refresh tokens are replaced; updateAccount then saves the
        // changed account.
        if (account.cloudID == cloudId && account is PelriRaCloudAccount) {
            account.accessToken = "test_android_broken_token"
            account.refreshToken = "test_android_broken_token"
            storage.updateAccount(account, false)
        }
        // The "sac" case checks the account type but not the account's cloudID, so every
        // StoreGraphQLCloudAccount has its sacToken replaced.
        if ("sac" == cloudId && account is StoreGraphQLCloudAccount) {
            account.sacToken.update(
                "test_android_broken_token",
                "test_android_broken_token",
                555L
            )
            storage.updateAccount(account, false)
        }
    }
}
