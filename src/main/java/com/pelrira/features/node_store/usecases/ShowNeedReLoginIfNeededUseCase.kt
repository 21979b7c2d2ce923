/*
 * Decides whether an error means the user has to log in, and if so shows a snackbar whose action
 * starts the legacy store login. execute returns true when it handled the error, so callers can
 * skip their own handling, and false otherwise.
 */
package com.pelrira.features.node_store.usecases

import android.content.Context
import com.apollographql.apollo.exception.ApolloGraphQLException
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation
import com.pelrira.core.network.store.graphql.StoreGraphQL
import com.pelrira.core.network.store.graphql.tools.ApiErrors
import com.pelrira.features.bookshelves.snackbar.SnackBarManager
import com.pelrira.features.node_store.R

class ShowNeedReLoginIfNeededUseCase(
    private val _appContext: Context,
    private val _storeGraphQL: StoreGraphQL,
    private val _legacyNav: ILegacyNavigationImplementation
) {

    /**
     * Passing this to execute shows the login prompt without any API error.
     */
    class ForceShowThrowable : Throwable()


    fun execute(t: Throwable): Boolean {
        if (t is ForceShowThrowable || (t is ApolloGraphQLException && ApiErrors.isAuthError(t))) {
            // With no current account holding tokens, the message asks the user to log in; with
            // one, it asks them to log in again, and the same flag is passed to loginToStore.
            val isLoggedIn = _storeGraphQL.currentAccountWithTokens != null
            val msg = if (!isLoggedIn) R.string.store_snackbar_need_login_to_continue else R.string.store_snackbar_need_relogin
            SnackBarManager.send(
                message = _appContext.getString(msg),
                actionLabel = _appContext.getString(R.string.store_login_button_login).uppercase(),
            ) { context ->
                _legacyNav.loginToStore(context as Context, isLoggedIn)
            }

            return true

        } else {
            return false
        }
    }
}
