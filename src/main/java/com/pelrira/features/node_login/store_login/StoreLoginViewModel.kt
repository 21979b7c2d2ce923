/*
 * Runs the store sign-in screen. It holds the email and names the user types, the chosen store and
 * the list of stores, and runs the email check, password reset, login, registration and cloud
 * activation flows. Each network flow starts its Task in progressTasks and stops it in a finally
 * block, so the progress state is cleared even on failure. Store requests go through the draft
 * StoreGraphQL client, and the main client only takes the draft's store inside saveAccount. Field
 * errors go out on errorData, and init loads any saved store account before it refreshes the store
 * list.
 */
package com.pelrira.features.node_login.store_login

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.pelrira.core.common.data.errors.ToastThrowable
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.data.accounts.cloud.utils.CloudAccountsHelper
import com.pelrira.core.data.interfaces.ILegacyDataImplementation
import com.pelrira.core.data.tools.LCPUtils
import com.pelrira.core.network.auth.SACCloudApi
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.IsEmailAvailableQuery
import com.pelrira.core.network.store.graphql.data.LoginCustomerQuery
import com.pelrira.core.network.store.graphql.data.LoginMutation
import com.pelrira.core.network.store.graphql.data.RegisterMutation
import com.pelrira.core.network.store.graphql.data.RequestResetPasswordMutation
import com.pelrira.core.network.store.graphql.data.TrackingInfoQuery
import com.pelrira.core.network.store.graphql.data.sap.AvailableBookStoresQuery
import com.pelrira.core.network.store.graphql.data.type.CustomerCreateInput
import com.pelrira.core.network.store.graphql.tools.PurchaseReporting
import com.pelrira.core.network.store.graphql.tools.PurchasedBooksCache
import com.pelrira.core.network.store.graphql.usecases.DefineDefaultStoreUseCase
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.network.store.graphql.utils.QueryUtils.asPreviewTemplate
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.tools.ProgressTasksManager
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils.MutableBroadcastFlow
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel
import com.pelrira.features.node_login.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class StoreLoginViewModel(
    private val _defineDefaultStoreUseCase: DefineDefaultStoreUseCase,
    private val _legacyImpl: ILegacyDataImplementation,
    private val _purchasedBooksCache: PurchasedBooksCache,
    private val _purchaseReporting: PurchaseReporting,
    private val _accStorage: CloudAccountsStorage,
    private val _sacApi: SACCloudApi,
    private val _appContext: Context,
) : BaseViewModel(), KoinComponent {

    /**
     * Main client; its baseStore is overwritten from the draft only when an account is saved.
     */
    private val _storeGraphQLMain: StoreGraphQL by inject()
    /**
     * Draft client with the "draft" qualifier: store queries and token mutations here use it, and
     * login or register put the new customer token on it with setDraftToken.
     */
    private val _storeGraphQLDraft: StoreGraphQL by inject(qualifier = named("draft"))

    /**
     * Keys for progressTasks, one per flow that reports progress.
     */
    enum class Task { IsEmailAvailable, ResetPassword, LoadStores, Login, Register, Activate }

    /**
     * Every start(task) in this class has a stop(task) in a finally block; several flows pass a
     * doneData string such as "true" or "false".
     */
    val progressTasks = ProgressTasksManager<Task>()

    private val _stores = MutableStateFlow<List<AvailableBookStoresQuery.AvailableBookStore>>(listOf())
    val stores = _stores.asStateFlow()

    /**
     * Starts from the draft client's store, and refreshStores may replace it with the main store
     * when this is GraphQLStore.empty.
     */
    private val _currentStore = MutableStateFlow(_storeGraphQLDraft.baseStore)
    val currentStore = _currentStore.asStateFlow()

    /**
     * Only the on*Change methods, and init through onEmailChange, write these values; the flows
     * read them when they run.
     */
    data class UserData(val email: String = "", val firstName: String = "", val lastName: String = "")
    private val _userData = MutableStateFlow(UserData())
    val userData = _userData.asStateFlow()

    /**
     * Each emission fills one field. Register sends a single space to flag an empty field without
     * giving a message.
     */
    data class ErrorData(
        val email: String = "",
        val password: String = "",
        val passwordConfirm: String = "",
        val firstName: String = "",
        val lastName: String = "",
        val terms: String = "",
    )

    private val _errorData = MutableBroadcastFlow<ErrorData>()
    val errorData = _errorData.asSharedFlow()

    fun onEmailChange(value: String) = _userData.update { it.copy(email = value) }
    fun onFirstNameChange(value: String) = _userData.update { it.copy(firstName = value) }
    fun onLastNameChange(value: String) = _userData.update { it.copy(lastName = value) }

    /**
     * True when storage holds a GraphQL store account; saveAccount keeps at most one.
     */
    fun isStoreAccountExists() = CloudAccountsHelper.getGraphQLStoreAccount(_accStorage) != null

    /**
     * Only PelriRa cloud accounts count, matched on the email currently entered.
     */
    fun isCloudAccountExists(): Boolean {
        // Only PelriRa cloud accounts can match; every other account type gives false.
        return _accStorage.allAccounts.any {
            if (it is PelriRaCloudAccount) {
                it.userLogin == userData.value.email
            } else false
        }
    }

    /**
     * Sends a reset email for the entered address. doneData stays "" unless the mutation succeeds,
     * and any error the draft client does not handle is rethrown.
     */
    fun onResetPassword() = launch {
        val task = Task.ResetPassword
        progressTasks.start(task)
        var doneData = ""
        try {
            val resp = _storeGraphQLDraft.api().mutation(
                RequestResetPasswordMutation(userData.value.email)
            ).execute()
            // String form of a value that may be null, so it gives "true", "false" or "null".
            doneData = "${resp.dataAssertNoErrors.requestPasswordResetEmail}"
        } catch (t: Throwable) {
            if (!_storeGraphQLDraft.handleThrowable(t)) throw t
        } finally {
            progressTasks.stop(task, doneData = doneData)
        }
    }

    /**
     * Checks whether the entered email is free. doneData is the string of is_email_available, or
     * "null" when the result object is missing.
     */
    fun onCheckEmail() = launch {
        val task = Task.IsEmailAvailable
        progressTasks.start(task)
        var doneData = ""
        try {
            val resp = _storeGraphQLDraft.api().query(
                IsEmailAvailableQuery(userData.value.email)
            ).execute()
            val avail = resp.dataAssertNoErrors.isEmailAvailable
            doneData = "${avail?.is_email_available}"
        } catch (t: Throwable) {
            if (!_storeGraphQLDraft.handleThrowable(t)) throw t
            // Runs only when handleThrowable accepted the error; the server's GraphQL message is
            // translated and shown on the email field.
            if (t is ApolloGraphQLException) {
                _errorData.emit(ErrorData(email = _storeGraphQLDraft.apiErrors.translate(t.error.message)))
            }
        } finally {
            progressTasks.stop(task, doneData = doneData)
        }
    }

    /**
     * Login chain: customer token, then the tracking user id, the customer profile and a SAC
     * token. The account is saved, and the LCP passphrases are stored last. A failure at any step
     * skips the rest and goes to the catch block.
     */
    fun onLogin(password: String) = launch {
        val task = Task.Login
        progressTasks.start(task)
        var success = false
        try {
            val resp = _storeGraphQLDraft.tokenApi.mutation(
                LoginMutation(userData.value.email, password)
            ).execute()
            // A null token result throws here and ends in the catch block.
            val token = resp.dataAssertNoErrors.generateCustomerToken!!
            if (IOnLogger.showFullLog) onLog("Login: $token")
            // Expiry becomes an absolute time in epoch seconds, for example now 1000 s plus
            // expires_in 3600 gives 4600.
            var loginToken: Token = Token(
                token.token!!, token.refresh_token,
                System.currentTimeMillis() / 1000 + token.expires_in
            )
            // Set before the tracking and customer queries below, which run through this same
            // draft client.
            _storeGraphQLDraft.setDraftToken(loginToken)
            // A missing trackingInfo or userId throws, so no account is saved without a tracking
            // id.
            _storeGraphQLDraft.api().query(TrackingInfoQuery()).execute().data!!.let {
                onLog("TrackingData: $it", Log.VERBOSE)
                it.trackingInfo!!.userId!!
            }.let { trackingUserId ->
                _storeGraphQLDraft.api().query(LoginCustomerQuery()).execute().data!!.customer.let {
                    onLog("Customer: $it", Log.VERBOSE)
                    it
                }.let { customer ->
                    getSacToken(loginToken.accessToken).let { sac ->
                        if (sac.error.isNotEmpty()) throw ToastThrowable(sac.error)
                        val account = StoreGraphQLCloudAccount(
                            loginToken, sac.token!!, sac.provider,
                            _storeGraphQLDraft.baseStore, trackingUserId,
                            userData.value.email, customer?.firstname ?: "", customer?.lastname ?: ""
                        )
                        // success turns true only after the save returns, so a failed save is
                        // reported as false.
                        saveAccount(account)
                        success = true
                        // Runs after success is set, so a failure while storing a passphrase still
                        // leaves the result reported as true.
                        token.passphrases.forEach {
                            it?.passphraseFragment?.passphrase?.let { passphrase ->
                                LCPUtils.setUserKey(_appContext, passphrase)
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // ToastThrowable errors are shown and swallowed. Other errors go to handleThrowable
            // and are rethrown if it does not handle them.
            if (t is ToastThrowable) {
                t.show(_appContext)
            } else if (!_storeGraphQLDraft.handleThrowable(t)) {
                throw t
            }
            // Only server messages that contain "password" are mapped to the password field.
            if (t is ApolloGraphQLException) {
                if (t.error.message.contains("password"))
                    _errorData.emit(ErrorData(password = _storeGraphQLDraft.apiErrors.translate(t.error.message)))
            }
        } finally {
            // The Auth event is sent for every attempt that reaches the try block, with success
            // true or false.
            progressTasks.stop(task, doneData = "$success")
            Reporter.sendEvent(
                Events.Login.Auth(
                    Events.Login.AccountType.GraphStore,
                    success, _purchaseReporting.storeAffiliation()
                )
            )
        }
    }

    /**
     * Checks run in a fixed order: first name, last name, password, confirmation, terms. The first
     * failure emits one field error and returns before the Register task starts.
     */
    fun onRegister(
        termsChecked: Boolean,
        password: String,
        confirmPassword: String
    ) = launch {
        val current = _userData.value
        if (current.firstName.isEmpty()) {
            _errorData.emit(ErrorData(firstName = " "))
            return@launch
        }
        if (current.lastName.isEmpty()) {
            _errorData.emit(ErrorData(lastName = " "))
            return@launch
        }
        if (password.isEmpty()) {
            _errorData.emit(ErrorData(password = " "))
            return@launch
        }
        // The password is known to be non-empty here, so an empty confirmation also fails this
        // check.
        if (confirmPassword != password) {
            _errorData.emit(ErrorData(passwordConfirm = " "))
            return@launch
        }
        if (!termsChecked) {
            _errorData.emit(ErrorData(terms = _appContext.getString(R.string.terms_and_privacy_please_accept)))
            return@launch
        }

        val task = Task.Register
        progressTasks.start(task)
        var success = false
        try {
            val resp = _storeGraphQLDraft.tokenApi.mutation(
                RegisterMutation(
                    CustomerCreateInput.Builder()
                        .email(userData.value.email).firstname(userData.value.firstName)
                        .lastname(userData.value.lastName).password(password).build()
                )
            ).execute()
            // Registration returns tokens directly, so no separate login call is needed before the
            // tracking query.
            val token = resp.dataAssertNoErrors.createCustomerV2!!
            if (IOnLogger.showFullLog) onLog("Login: $token")
            var loginToken: Token = Token(
                token.tokens.access_token, token.tokens.refresh_token,
                System.currentTimeMillis() / 1000 + token.tokens.expires_in
            )
            _storeGraphQLDraft.setDraftToken(loginToken)
            _storeGraphQLDraft.api().query(TrackingInfoQuery()).execute().dataAssertNoErrors.let {
                onLog("TrackingData: $it", Log.VERBOSE)
                it.trackingInfo!!.userId!!
            }.let { trackingUserId ->
                var sac = SacResult(null, "", "get")
                // up to 4 attempts to obtain the SAC token, logging in again after each failure
                for (i in 0 until 4) {
                    // The wait comes before every attempt, the first one too, so four attempts add
                    // up to 8000 ms of delay.
                    delay(2000L)
                    sac = getSacToken(loginToken.accessToken)
                    if (sac.error.isNotEmpty()) {
                        onLog("SACFail, try again | ${sac.error}", Log.VERBOSE)
                        // After a SAC failure the user logs in again with the same credentials.
                        // The new loginToken is used by the next attempt and by the saved account.
                        // This also happens after the fourth failure, just before the loop ends.
                        _storeGraphQLDraft.tokenApi.mutation(
                            LoginMutation(userData.value.email, password)
                        ).execute().dataAssertNoErrors.generateCustomerToken!!.let {
                            if (IOnLogger.showFullLog) onLog("ReLogin: $it")
                            loginToken = Token(
                                it.token!!, it.refresh_token,
                                System.currentTimeMillis() / 1000 + it.expires_in
                            )
                            _storeGraphQLDraft.setDraftToken(loginToken)
                        }
                    } else break
                }

                // Reached with an error only when all four attempts failed; the catch block shows
                // it as a toast.
                if (sac.error.isNotEmpty()) throw ToastThrowable(sac.error)

                // Names come from what the user typed, not from the server as in onLogin.
                val account = StoreGraphQLCloudAccount(
                    loginToken, sac.token!!, sac.provider,
                    _storeGraphQLDraft.baseStore, trackingUserId,
                    userData.value.email, userData.value.firstName, userData.value.lastName
                )
                saveAccount(account)
                success = true
                // Passphrases come from the registration response, even if a relogin above
                // replaced loginToken.
                token.tokens.passphrases.forEach {
                    it?.passphraseFragment?.passphrase?.let { passphrase ->
                        LCPUtils.setUserKey(_appContext, passphrase)
                    }
                }
            }
        } catch (t: Throwable) {
            if (t is ToastThrowable) {
                t.show(_appContext)
            } else if (!_storeGraphQLDraft.handleThrowable(t)) {
                throw t
            }
            // Same password-field mapping as in onLogin.
            if (t is ApolloGraphQLException) {
                if (t.error.message.contains("password"))
                    _errorData.emit(ErrorData(password = _storeGraphQLDraft.apiErrors.translate(t.error.message)))
            }
        } finally {
            progressTasks.stop(task, doneData = "$success")
            Reporter.sendEvent(
                Events.Login.Reg(
                    Events.Login.AccountType.GraphStore,
                    success, _purchaseReporting.storeAffiliation()
                )
            )
        }
    }

    /**
     * Needs the terms accepted. It then gets a cloud token and activates Adobe DRM with the
     * resulting account. Any error is logged and shown as a long toast without going through
     * handleThrowable.
     */
    fun onActivate(termsChecked: Boolean, autoSync: Boolean, autoLoad: Boolean) = launch {
        if (!termsChecked) {
            _errorData.emit(ErrorData(terms = _appContext.getString(R.string.terms_and_privacy_please_accept)))
            return@launch
        }

        val task = Task.Activate
        progressTasks.start(task)
        try {
            val acc = connectingToCloud(autoSync, autoLoad)
            activateAdobeDRM(autoSync, autoLoad, acc)
        } catch (t: Throwable) {
            onLog("ActivateError: ${t.message}", Log.ERROR)
            Toast.makeText(_appContext, t.message, Toast.LENGTH_LONG).show()
        } finally {
            progressTasks.stop(task)
        }
    }

    /**
     * Needs a saved GraphQL store account, which is unwrapped with !!. Its SAC access token and
     * the device id are exchanged for a "pbcloud" token. If pbcloud is missing, it throws with the
     * server message or "UnknownError".
     */
    private suspend fun connectingToCloud(autoSync: Boolean, autoLoad: Boolean): PelriRaCloudAccount {
        val account = CloudAccountsHelper.getGraphQLStoreAccount(_accStorage)!!
        val resp = _sacApi.api.getCloudToken(
            "Bearer ${account.sacToken.accessToken}", DeviceUtils.deviceId(_appContext), "pbcloud"
        )
        val token = resp.pbcloud ?: throw Throwable(resp.message ?: "UnknownError")
        return _legacyImpl.updateCloudAccount(
            Token(token.access_token, token.refresh_token, System.currentTimeMillis() / 1000 + token.expires_in),
            autoSync, autoLoad
        )
    }

    private suspend fun activateAdobeDRM(
        autoSync: Boolean, autoLoad: Boolean, account: PelriRaCloudAccount? = null
    ) {
        // onActivate passes the account it already has, so connectingToCloud runs only once; a
        // null account makes this method fetch one itself.
        val acc = account ?: connectingToCloud(autoSync, autoLoad)
        _legacyImpl.activateAdobeDRM(acc, true)
    }

    /**
     * An empty error means success, and token is then non-null; otherwise token is null and
     * provider is "".
     */
    data class SacResult(val token: Token?, val provider: String, val error: String)

    /**
     * Turns both server-side failures and handled exceptions into a SacResult, so callers check
     * error instead of catching.
     */
    private suspend fun getSacToken(cloudToken: String): SacResult {
        try {
            val resp = _sacApi.api.getSacToken(
                SACCloudApi.client.id, SACCloudApi.client.secret, cloudToken,
                DeviceUtils.deviceId(_appContext)
            )
            resp.sac.let {
                if (it == null) {
                    return SacResult(null, "", resp.message ?: "UnknownError")
                } else {
                    return SacResult(
                        Token(it.access_token, it.refresh_token, System.currentTimeMillis() / 1000 + it.expires_in),
                        it.provider, ""
                    )
                }
            }
        } catch (t: Throwable) {
            // Errors that the SAC client does not handle still propagate to the caller.
            if (!_sacApi.handleThrowable(t)) throw t
            return SacResult(null, "", "${t.message}")
        }
    }

    /**
     * Removes every existing GraphQL store account so only the new one remains. It then registers
     * the new account, points the main client at the draft's store and clears that store's sync
     * time.
     */
    private suspend fun saveAccount(account: StoreGraphQLCloudAccount) {
        //delete old
        while (CloudAccountsHelper.getGraphQLStoreAccount(_accStorage) != null) {
            // The lookup is repeated each pass, and the loop ends only when storage holds no such
            // account.
            _accStorage.deleteAccount(CloudAccountsHelper.getGraphQLStoreAccount(_accStorage))
        }

        _legacyImpl.registerAccount(account)

        // The only place where the main client's store follows the store chosen on this screen.
        _storeGraphQLMain.baseStore = _storeGraphQLDraft.baseStore
        _purchasedBooksCache.clearSyncTime(_storeGraphQLMain.baseStore.storeCode)
    }

    /**
     * Keeps the screen state and the draft client on the same store, so later requests go to the
     * store shown.
     */
    fun selectStore(value: GraphQLStore) {
        _currentStore.value = value
        _storeGraphQLDraft.baseStore = value
    }

    /**
     * Runs the default-store use case first. If no store is chosen yet, it adopts the main
     * client's store. The list comes from a preview template in PP_STORES_MODE, else from the use
     * case, or from a query when the use case has none.
     */
    fun refreshStores() = launch {
        progressTasks.start(Task.LoadStores)
        try {
            _defineDefaultStoreUseCase.execute()
            if (_currentStore.value == GraphQLStore.empty) {
                selectStore(_storeGraphQLMain.baseStore)
            }

            val stores = if (QueryUtils.PP_STORES_MODE)
                AvailableBookStoresQuery.asPreviewTemplate()
            else _defineDefaultStoreUseCase.stores.ifEmpty {
                _storeGraphQLDraft.sapApi
                    .query(AvailableBookStoresQuery())
                    .execute()
                    .dataAssertNoErrors.availableBookStores.map { it!! }
            }

            _stores.emit(stores)
            for (store in stores)
                onLog("AvailableStore: $store", Log.VERBOSE)
        } catch (t: Throwable) {
            if (!_storeGraphQLDraft.handleThrowable(t)) throw t
        } finally {
            progressTasks.stop(Task.LoadStores)
        }
    }

    /**
     * Read once when the view model is built; later account changes do not update it.
     */
    val hasSyncAccount = with(CloudAccountsHelper) { _accStorage.hasSyncAccount() }
    init {
        // The saved account's store and email are applied before refreshStores, so its empty-store
        // check sees them and keeps that selection.
        launch {
            CloudAccountsHelper.getGraphQLStoreAccount(_accStorage)?.let {
                selectStore(it.store)
                onEmailChange(it.userEmail)
            }
            refreshStores()
        }
    }

}
