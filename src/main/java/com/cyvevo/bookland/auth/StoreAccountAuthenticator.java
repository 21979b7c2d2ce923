/*
 * Account authenticator for the store accounts kept by the platform AccountManager. addAccount
 * answers with an intent to the sign-in activity that carries the caller's response object, so
 * that activity can reply later. getAuthToken returns the cached token for the type. Failing that,
 * it signs in again with the stored password through the communication manager, stores the new
 * token through StoreAccount and returns it. Failures come back as error bundles or as a
 * NetworkErrorException.
 */
package com.cyvevo.bookland.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.AccessToken;
import com.cyvevo.bookland.models.AuthorizationResponse;

/**
 * The store's account authenticator: adding an account opens the store's sign-in screen; a token
 * is the stored one, or a new one got with the stored password.
 */
public class StoreAccountAuthenticator extends AbstractAccountAuthenticator {
    private final Context context;

    public StoreAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent();
        // The caller's options are copied into the extras before the response is added, so the
        // response key always carries the live response.
        intent.setClassName(context, "com.cyvevo.bookland.auth.StoreAuthenticatorActivity");
        if (options != null) intent.putExtras(options);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        AccountManager accountManager = AccountManager.get(context);
        // A cached token is returned as it is, with no network call.
        String token = accountManager.peekAuthToken(account, authTokenType);
        if (token == null) {
            String password = accountManager.getPassword(account);
            // Without a stored password the authenticator cannot sign in, so it answers with a
            // bad-authentication error instead of opening the sign-in screen.
            if (password == null) {
                Bundle result = new Bundle();
                result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
                result.putString(AccountManager.KEY_ERROR_MESSAGE, "no password");
                return result;
            }
            try {
                // The authorize call returns its response directly, so it blocks the thread that
                // called getAuthToken.
                AuthorizationResponse authorization = ManagersFactory.getCommunicationManager().authorize(account.name, password);
                AccessToken accessToken = authorization.getAccessToken();
                // A response without a token is a refused sign-in, and its status description
                // becomes the error message.
                if (accessToken == null) {
                    Bundle result = new Bundle();
                    result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
                    result.putString(AccountManager.KEY_ERROR_MESSAGE, authorization.getStatusDescription());
                    return result;
                }
                // The token is stored through StoreAccount before it is returned.
                StoreAccount.setAccessToken(accountManager, account, accessToken);
                token = accessToken.getToken();
            } catch (Exception e) {
                // Any exception in this block, including one from storing the token, is reported
                // as a network error.
                throw new NetworkErrorException(e);
            }
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // No features are supported: every feature query answers false.
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
