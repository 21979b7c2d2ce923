/*
 * Keeps the store's access token fresh. updateTokenIfNeeded checks the current account's token
 * under a mutex and, when a refresh is due and the 30-second throttle allows, calls updateToken.
 * updateToken sends the refresh mutation, writes the new tokens and expiry into the account and
 * saves it. The mutex makes concurrent callers run one after another, and they share _lastAttempt.
 */
package com.pelrira.core.network.store.graphql.tools

import android.util.Log
import com.pelrira.core.common.data.network.Token
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.data.RefreshTokensMutation
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.TimeUtils
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TokenProvider(
    private val _store: StoreGraphQL,
    private val _accStorage: CloudAccountsStorage
) : IOnLogger
{

    // Time of the last refresh attempt, compared against the current time to enforce the throttle.
    private var _lastAttempt: Duration = Duration.ZERO
    private val _mutex = Mutex()

    val token: Token?
        get() = _store.token

    suspend fun updateTokenIfNeeded()
    {
        val account = _store.currentAccountWithTokens
        val token = account?.token
        _mutex.withLock {
            if (token != null && token.needsTokenRefresh(360))
            {
                // Throttle refresh attempts to one per 30 seconds
                if (TimeUtils.lessThenCurrent(_lastAttempt, 30.seconds))
                {
                    onLog("Ignore by lastAttempt")
                }
                else updateToken(account!!)
            }
        }
    }

    private suspend fun updateToken(account: StoreGraphQLCloudAccount)
    {
        // Set before the request, so a failed attempt also starts the 30-second wait.
        _lastAttempt = TimeUtils.currentTimeMillis()
        try
        {
            _store.tokenApi
                .mutation(RefreshTokensMutation(account.token.refreshToken))
                .execute()
                .dataAssertNoErrors
                .refreshTokens!!.let { refreshTokens ->
                    account.token.update(
                        refreshTokens.access_token,
                        refreshTokens.refresh_token,
                        System.currentTimeMillis() / 1000 + refreshTokens.expires_in // expiry as epoch seconds
                    )
                    // A successful refresh clears any earlier relogin flag before the account is
                    // saved.
                    account.needRelogin = false
                    _accStorage.updateAccount(account, false)
                    onLog("TokenUpdated")
                }
        }
        catch (th: Throwable)
        {
            onLog("UpdateTokenError: ${th.message}", Log.ERROR)
            // Errors the store does not handle are rethrown to the caller. Of the handled ones,
            // only Api errors flag the account for relogin. Other handled errors leave it
            // unchanged, so a later call can retry.
            if (_store.handleThrowable(th))
            {
                if (_store.getErrorType(th) == StoreGraphQL.ErrorType.Api)
                {
                    account.needRelogin = true
                    _accStorage.updateAccount(account, false)
                }
            }
            else throw th
        }
    }
}
