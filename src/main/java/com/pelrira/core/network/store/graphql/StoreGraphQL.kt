/*
 * Builds and hands out Apollo GraphQL clients for the selected store, tracks that store choice and
 * the matching account token, caches each store's configuration, and turns GraphQL failures into
 * user messages and reports. Every store-bound client comes from a DistinctFactory lambda given
 * the store, and each carries user agent, store code and authorization headers, the last fed by a
 * TokenProvider built with this instance. In draft mode the store choice lives only in memory and
 * api() skips the token refresh; otherwise the choice is written to AppPreferences. Changing
 * baseStore also pushes the value into baseStoreFlow, which decides which stored account counts as
 * current.
 */
package com.pelrira.core.network.store.graphql

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.exception.ApolloException
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.apollographql.apollo.exception.ApolloHttpException
import com.apollographql.apollo.exception.ApolloNetworkException
import com.apollographql.apollo.exception.DefaultApolloException
import com.apollographql.apollo.exception.NoDataException
import com.apollographql.apollo.network.okHttpClient
import com.pelrira.core.common.data.network.GraphQLStore
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.common.preferences.AppPreferences
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.network.R
import com.pelrira.core.network.interceptors.LatestStatusOfReceivedContentInterceptor
import com.pelrira.core.network.interceptors.LoggingInterceptor
import com.pelrira.core.network.interceptors.graphql.CrashInfoApolloInterceptor
import com.pelrira.core.network.interceptors.graphql.HeaderAuthorizationInterceptor
import com.pelrira.core.network.interceptors.graphql.HeaderStoreCodeInterceptor
import com.pelrira.core.network.interceptors.graphql.HeaderUserAgentInterceptor
import com.pelrira.core.network.store.graphql.data.StoreConfig
import com.pelrira.core.network.store.graphql.data.StoreConfigQuery
import com.pelrira.core.network.store.graphql.tools.ApiErrors
import com.pelrira.core.network.store.graphql.tools.TokenProvider
import com.pelrira.core.network.store.graphql.utils.QueryUtils
import com.pelrira.core.reporting.Events
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.tools.tools.DistinctFactory
import com.pelrira.core.tools.utils.DeviceUtils
import com.pelrira.core.tools.utils.IOnLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * The draft flag is fixed for the life of the instance and decides whether store changes persist
 * to preferences and whether api() refreshes tokens first.
 */
@Suppress("UNCHECKED_CAST")
public class StoreGraphQL(
    private val _appPreferences: AppPreferences,
    private val _appContext: Context,
    private val _accStorage: CloudAccountsStorage,
    private val _draftMode: Boolean,
) : IOnLogger, CoroutineScope, KoinComponent {

    /**
     * Built once on first access; unlike the per-store clients it sends no store code or
     * authorization header, and its URL comes from a system property with a built-in default.
     */
    public val sapApi: ApolloClient by lazy { getSapApiInstance() }

    /**
     * Starts from the persisted store, so a draft instance begins on the app's store until
     * baseStore is set.
     */
    private var _draftBaseStore: GraphQLStore = _appPreferences.network.graphQLBaseStore

    /**
     * Shared by every store client's authorization interceptor and by api() for refreshes.
     */
    private val _tokenProvider: TokenProvider = TokenProvider(this, _accStorage)
    /**
     * Seeded from preferences in both modes; afterwards only the baseStore setter updates it.
     */
    private val _baseStoreFlow: MutableStateFlow<GraphQLStore> = MutableStateFlow(_appPreferences.network.graphQLBaseStore)
    public val baseStoreFlow: StateFlow<GraphQLStore> = _baseStoreFlow.asStateFlow()
    /**
     * Separate factories keep the plain and token clients for one store as different instances,
     * which differ in logging and content-status interceptors.
     */
    private val _apiMapFactory = DistinctFactory { store -> getApiInstance(store, false) }
    private val _tokenApiMapFactory = DistinctFactory { store -> getApiInstance(store, true) }
    private val _apiErrorsMapFactory = DistinctFactory { store -> ApiErrors(_appContext, store) }
    /**
     * Filled lazily by config(); a ConcurrentHashMap because config() can run from several
     * coroutines at once.
     */
    private val _configsMap: MutableMap<GraphQLStore, StoreConfig> = ConcurrentHashMap()

    @Volatile
    private var draftToken: Token? = null // overrides the current account token when set

    init {
        onLog("Init: draft=$_draftMode", Log.VERBOSE)
    }

    /**
     * Same headers as the client from api(), but returned without refreshing the token first.
     */
    public val tokenApi: ApolloClient
        get() = _tokenApiMapFactory.get(baseStore)

    /**
     * Outside draft mode the refresh is launched on this scope's IO context and joined, so the
     * caller suspends until it finishes before getting the client for the current store.
     */
    public suspend fun api(): ApolloClient {
        if (!_draftMode) {
            launch { _tokenProvider.updateTokenIfNeeded() }.join()
        }
        return _apiMapFactory.get(baseStore)
    }

    /**
     * Picked per store, so handleThrowable translates messages with the store selected when the
     * failure is handled.
     */
    public val apiErrors: ApiErrors
        get() = _apiErrorsMapFactory.get(baseStore)

    /**
     * Reads and writes go to the in-memory field in draft mode and to preferences otherwise.
     */
    public var baseStore: GraphQLStore
        get() = if (_draftMode) _draftBaseStore else _appPreferences.network.graphQLBaseStore
        set(value) {
            if (_draftMode) {
                _draftBaseStore = value
            } else {
                _appPreferences.network.graphQLBaseStore = value
            }
            // Updating the flow changes currentAccountWithTokens, since an account only counts
            // when its store equals this value.
            _baseStoreFlow.value = value
        }

    /**
     * Null when no account is stored or when the stored account belongs to a different store than
     * the one in baseStoreFlow.
     */
    public val currentAccountWithTokens: StoreGraphQLCloudAccount?
        get() = _accStorage.graphQLStoreAccountFlow.value
            .takeIf { it?.store == baseStoreFlow.value }

    public fun setDraftToken(draftToken: Token?) {
        this.draftToken = draftToken
    }

    /**
     * A token set through setDraftToken wins; setting it back to null falls back to the current
     * account's token.
     */
    public val token: Token?
        get() = draftToken ?: currentAccountWithTokens?.token

    /**
     * The store is read once, so the result is cached under the queried store even if baseStore
     * changes during the call. dataAssertNoErrors throws on GraphQL errors and a missing
     * storeConfig fails at the non-null assertion; neither case is cached, so the next call
     * queries again.
     */
    public suspend fun config(): StoreConfig {
        val store = baseStore
        return _configsMap[store] ?: run {
            api() // refreshes the token when needed
            val cfg = _apiMapFactory.get(store).query(StoreConfigQuery()).execute().dataAssertNoErrors.storeConfig
                .let { with(QueryUtils) { it!!.toStoreConfig() } }
            onLog("StoreConfig: ${cfg.toShortString()}")
            _configsMap[store] = cfg
            cfg
        }
    }

    /**
     * Returns true after handling any Apollo or cancellation failure, false for anything else with
     * no side effects. A DefaultApolloException is unwrapped once to its cause; cancellations then
     * return silently. Example: a DefaultApolloException wrapping a 502 ApolloHttpException shows
     * the temporary-unavailable text, is classed Http so is not reported as unexplored, and sends
     * no status event because t itself is not an ApolloHttpException.
     */
    public fun handleThrowable(t: Throwable): Boolean {
        if (t is ApolloException || t is CancellationException) {
            var unwrapped = t
            if (unwrapped is DefaultApolloException && unwrapped.cause != null) {
                unwrapped = unwrapped.cause!!
            }
            when (ErrorType.detect(unwrapped)) {
                ErrorType.JobCancel -> return true
                else -> {}
            }
            val errName = ErrorType.detect(unwrapped).name
            onLog("Throwable[${errName}]: ${unwrapped.message}", Log.ERROR)

            // GraphQL messages go through the store's translator, a 502 gets the fixed resource
            // text, and anything else uses the unwrapped message, then the outer one.
            var errorMsg = when {
                t is ApolloGraphQLException -> apiErrors.translate(t.error.message)
                (unwrapped is ApolloHttpException && unwrapped.statusCode == 502) -> _appContext.getString(R.string.error_message_server_temporary_unavailable)
                else -> unwrapped.message ?: t.message
            }
            launch(Dispatchers.Main) {
                Toast.makeText(_appContext, errorMsg, Toast.LENGTH_SHORT).show()
            }

            when {
                // Auth errors are checked first, so a GraphQL auth error is never also reported as
                // an unexplored Api error; the current account is stored back with needRelogin
                // set.
                t is ApolloGraphQLException && ApiErrors.isAuthError(t) -> {
                    currentAccountWithTokens?.let {
                        it.needRelogin = true;
                        _accStorage.updateAccount(it, false)
                    }
                }
                ErrorType.detect(unwrapped).isUnexplored() -> {
                    Reporter.sendEvent(
                        Events.Stat.GraphQLApiError("U: ${t.javaClass.simpleName}-${errorMsg}")
                    )
                    Reporter.logWarning(t)
                }
            }

            if (t is ApolloHttpException) {
                Reporter.sendEvent(Events.Stat.GraphQLApiError("statusCode: ${t.statusCode}"))
            }

            return true
        }
        return false
    }

    /**
     * Same one-level unwrap as handleThrowable, without logging, toast or reporting.
     */
    public fun getErrorType(t: Throwable): ErrorType {
        var unwrapped = t
        if (unwrapped is DefaultApolloException && unwrapped.cause != null) {
            unwrapped = unwrapped.cause!!
        }
        return ErrorType.detect(unwrapped)
    }

    /**
     * With forTokenApi true the content-status interceptor is left out and request logging is kept
     * only when full logging is on; both kinds share the headers and the 20-second connect and
     * 40-second read timeouts.
     */
    private fun getApiInstance(appStore: GraphQLStore, forTokenApi: Boolean): ApolloClient {
        val apiUrl = appStore.apiUrl

        val apolloBuilder = ApolloClient.Builder()
            .serverUrl(apiUrl)
            .addInterceptor(CrashInfoApolloInterceptor(apiUrl))
            .addHttpInterceptor(HeaderUserAgentInterceptor(DeviceUtils.deviceId(_appContext)))
            .addHttpInterceptor(HeaderStoreCodeInterceptor(appStore.storeCode))
            .addHttpInterceptor(HeaderAuthorizationInterceptor(_tokenProvider))

        val okHttpBuilder = OkHttpClient.Builder()
        if (!forTokenApi) {
            okHttpBuilder.addInterceptor(LatestStatusOfReceivedContentInterceptor(_appContext))
        }
        if (!forTokenApi || IOnLogger.showFullLog) {
            okHttpBuilder.addInterceptor(LoggingInterceptor())
        }
        okHttpBuilder
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)

        apolloBuilder.okHttpClient(okHttpBuilder.build())

        return apolloBuilder.build()
    }

    private fun getSapApiInstance(): ApolloClient {
        // The store list service; the "store.list.url" setting points it at a stand-in.
        val apiUrl = System.getProperty("store.list.url", "https://store-backend.example/graphql")
        return ApolloClient.Builder()
            .serverUrl(apiUrl)
            .addInterceptor(CrashInfoApolloInterceptor(apiUrl))
            .addHttpInterceptor(HeaderUserAgentInterceptor(DeviceUtils.deviceId(_appContext)))
            .okHttpClient(
                OkHttpClient.Builder()
                    .addInterceptor(LatestStatusOfReceivedContentInterceptor(_appContext))
                    .addInterceptor(LoggingInterceptor())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .build()
            )
            .build()
    }

    /**
     * IO dispatcher with no Job, so coroutines launched here have no common parent and are not
     * cancelled together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    public companion object

    @Serializable
    public enum class ErrorType {
        Api,
        Network,
        Http,
        NoData,
        JobCancel,
        Unknown;

        public companion object {

            /**
             * Looks only at the given throwable, not its causes; a DefaultApolloException passed
             * without unwrapping, or any non-Apollo error, yields Unknown.
             */
            public fun detect(t: Throwable): ErrorType {
                return if (t is ApolloGraphQLException) Api
                else if (t is ApolloNetworkException) Network
                else if (t is ApolloHttpException) Http
                else if (t is NoDataException) NoData
                else if (t is CancellationException) JobCancel
                else Unknown
            }
        }

        /**
         * These are the kinds handleThrowable sends to Reporter: Api and Unknown.
         */
        public fun isUnexplored(): Boolean {
            return when (this) {
                Api,
                Unknown,
                -> true

                else -> false
            }
        }
    }
}
