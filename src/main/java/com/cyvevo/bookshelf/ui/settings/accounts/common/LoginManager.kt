package com.cyvevo.bookshelf.ui.settings.accounts.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.settings.SettingsActivity
import com.cyvevo.bookshelf.ui.store.graphql.StoreLoginGraphQLActivity
import com.cyvevo.cloud.PelriRaCloud
import com.pelrira.core.common.configs.Configs
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.features.common.dialogs.Dialogs
import com.pelrira.features.navigation.data.SetupWizardIntent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

/**
 * Chooses how to ask for login: the setup wizard, the GraphQL store login screen, or a settings
 * screen. The choice depends on configuration and on which store and cloud accounts are already
 * stored.
 */
class LoginManager(private val context: Context) : KoinComponent {
    private val appPreferences by inject<AppPreferences>()
    private val configs by inject<Configs>()
    private val accounts by inject<CloudAccountsStorage>()
    fun loginAfterInstall() {
        // Does nothing while offline and leaves the flag set, so a later call can prompt again.
        // The flag is cleared only once a store account exists.
        if (appPreferences.states.showLoginAfterInstall) {
            if (com.cyvevo.util.Utils.isInternetConnected(context)) {
                if (configs.auth.isSetupWizardEnabled()) {
                    loginToStoreOrCloud(false, Events.Login.Open.Action.Auto)
                } else {
                    val currentStoreAccount = accounts.getCurrentStoreAccount()
                    when {
                        currentStoreAccount == null -> {
                            if (configs.store.legacy.isGraphQLAvailable()) {
                                loginToStoreViaGraphQL(Events.Login.Open.Action.Auto)
                            } else {
                                startSettings(
                                    "book_store",
                                    true,
                                    true,
                                    Events.Login.Open.Action.Auto
                                )
                            }
                        }
                        else -> {
                            // A store account already exists, so the automatic prompt after
                            // install is switched off for good.
                            appPreferences.states.showLoginAfterInstall = false
                        }
                    }
                }
            }
        }
    }

    fun loginToStoreOrCloud(showSettings: Boolean) {
        loginToStoreOrCloud(showSettings, Events.Login.Open.Action.Manual)
    }

    fun loginToStoreOrCloud(showSettings: Boolean, action: Events.Login.Open.Action) {
        val currentStoreAccount = accounts.getCurrentStoreAccount()
        val storeAvailable = configs.store.isApplicable()
        // The store is offered only when it applies to this build and no store account is stored
        // yet.
        val showStore = storeAvailable && (currentStoreAccount == null)
        // Cloud login is needed when no cloud account exists, or when the store account's email
        // has no matching cloud login.
        val showCloud = (!isLoggedInToCloud() ||
                (currentStoreAccount != null && !isCloudAccountExists(currentStoreAccount)))
        // The cloud screen is used only when the store is not being offered and either cloud login
        // is needed or the store does not apply. For example, a store account with no matching
        // cloud account gives "pelrira_cloud".
        val setting = if (!showStore && (showCloud || !storeAvailable)) {
            "pelrira_cloud"
        } else {
            "book_store"
        }

        if (configs.auth.isSetupWizardEnabled()) {
            // Nothing is missing, so the wizard is skipped and settings open only when the caller
            // asked for them.
            if (!showStore && !showCloud) {
                if (showSettings) {
                    openSettings(setting)
                }
            } else {
                loginViaSetupWizard(currentStoreAccount, action)
            }
        } else if (configs.store.legacy.isGraphQLAvailable()) {
            // GraphQL covers only store login. If a store account exists, the chosen settings
            // screen is opened and started automatically.
            if (showStore) {
                loginToStoreViaGraphQL(action)
            } else {
                startSettings(setting, false, true, action)
            }
        } else if (!configs.store.isApplicable()
            && !isLoggedToStore()
            && !isLoggedInToCloud()
        ) {
            startSettings(
                "pelrira_cloud",
                false,
                true,
                action
            )
        } else {
            startSettings(setting, false, true, action)
        }
    }

    fun loginToStore(showSettings: Boolean, reopen: Boolean) {
        if (configs.auth.isSetupWizardEnabled()) {
            if (isLoggedToStore()) {
                if (showSettings) {
                    openSettings("book_store")
                }
            } else {
                loginToStoreOrCloud(showSettings, Events.Login.Open.Action.Manual)
            }
        } else {
            // reopen forces the GraphQL screen even when a store account is already stored.
            if (configs.store.legacy.isGraphQLAvailable() && (!isLoggedToStore() || reopen)) {
                loginToStoreViaGraphQL(Events.Login.Open.Action.Manual)
            } else {
                startSettings(
                    "book_store",
                    false,
                    !isLoggedToStore(),
                    Events.Login.Open.Action.Manual
                )
            }

        }
    }

    fun loginToCloud(showSettings: Boolean) {
        if (configs.auth.isSetupWizardEnabled()) {
            if (isLoggedInToCloud()) {
                if (showSettings) {
                    openSettings("pelrira_cloud")
                }
            } else {
                loginToStoreOrCloud(showSettings, Events.Login.Open.Action.Manual)
            }
        } else {
            startSettings(
                "pelrira_cloud",
                false,
                !isLoggedInToCloud(),
                Events.Login.Open.Action.Manual
            )
        }
    }

    /**
     * With no store account, the full wizard runs. A store account without a matching cloud
     * account runs the wizard in ExistsStoreAccount mode. When both exist, only the after-install
     * prompt flag is cleared.
     */
    private fun loginViaSetupWizard(
        account: BaseCloudAccount?,
        action: Events.Login.Open.Action
    ) {
        when {
            account == null -> {
                val intent = KoinJavaComponent.get<SetupWizardIntent>(
                    SetupWizardIntent::class.java,
                    parameters = { parametersOf(context) }
                )
                context.startActivity(intent)
                Reporter.sendEvent(
                    Events.Login.Open(
                        Events.Login.Open.Type.SetupWizard,
                        action
                    )
                )
            }
            !isCloudAccountExists(account) -> {
                val intent = KoinJavaComponent.get<SetupWizardIntent>(
                    SetupWizardIntent::class.java,
                    parameters = { parametersOf(context) }
                )
                intent.setMode(SetupWizardIntent.WizardMode.ExistsStoreAccount)
                context.startActivity(intent)
                Reporter.sendEvent(
                    Events.Login.Open(
                        Events.Login.Open.Type.SetupWizardCloud,
                        action
                    )
                )
            }
            else -> appPreferences.states.showLoginAfterInstall = false
        }
    }

    private fun loginToStoreViaGraphQL(action: Events.Login.Open.Action) {
        val intent = Intent(context, StoreLoginGraphQLActivity::class.java)
        context.startActivity(intent)
        Reporter.sendEvent(
            Events.Login.Open(
                Events.Login.Open.Type.StoreGraphQL,
                action
            )
        )
    }

    /**
     * True when some account on the PelriRa Cloud ID has a login exactly equal to the store
     * account's email. The string comparison is case-sensitive.
     */
    private fun isCloudAccountExists(account: BaseCloudAccount): Boolean {
        return CloudAccountsStorage.getInstance().allAccounts.any {
            it.cloudID == PelriRaCloud.getCloudID() && account.userEmail == it.userLogin
        }
    }

    /**
     * Opened on request: no skip button, no automatic start, and reported as a manual action.
     */
    private fun openSettings(screen: String) {
        startSettings(screen, false, false, Events.Login.Open.Action.Manual)
    }

    private fun startSettings(
        screen: String,
        showSkipButton: Boolean,
        autoStart: Boolean,
        action: Events.Login.Open.Action
    ) {
        // These key strings must match what the settings screen reads. closeSettingsActivity is
        // always true here.
        val bundle = Bundle().apply {
            putBoolean("EXTRA_AUTOSTART", autoStart)
            putBoolean("showSkipButton", showSkipButton)
            putBoolean("closeSettingsActivity", true)
        }
        SettingsActivity.startWithScreen(context, screen, bundle, action)
    }

    /**
     * Only confirming the dialog starts the login flow, with showSettings false so nothing opens
     * when no login is missing.
     */
    fun askToLogin(messageId: Int) {
        Dialogs.showConfirm(
            context, 0, messageId, R.string.proceed
        ) { loginToStoreOrCloud(false, Events.Login.Open.Action.Dialog) }
    }

    companion object {
        /**
         * Static so Java callers can use it without an instance.
         */
        @JvmStatic
        fun isLoggedInToCloud(): Boolean {
            return isLoggedIn(PelriRaCloud.getCloudID())
        }

        @JvmStatic
        fun isLoggedToStore(): Boolean {
            return CloudAccountsStorage.getInstance().getCurrentStoreAccount() != null
        }

        /**
         * Any stored account with this cloud ID counts as logged in. An empty account list gives
         * false.
         */
        private fun isLoggedIn(cloudID: String): Boolean {
            for (account in CloudAccountsStorage.getInstance().allAccounts) {
                if (account.cloudID == cloudID) {
                    return true
                }
            }
            return false
        }
    }
}
