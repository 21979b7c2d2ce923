/*
 * Base activity for a sign-in screen that the AccountManager starts. A subclass stores a result
 * bundle. finish then answers the waiting request with that bundle, or with a cancel error if none
 * was set.
 */
package com.cyvevo.bookland.auth;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The platform's account authenticator activity on AppCompat (for fragments): it answers the
 * AccountManager request that started it with the result set here, or as cancelled.
 */
public class AccountAuthenticatorActivity extends AppCompatActivity {
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse;
    private Bundle mResultBundle;

    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        // Tells the AccountManager the request is still being worked on, so it keeps waiting for a
        // result.
        if (mAccountAuthenticatorResponse != null) mAccountAuthenticatorResponse.onRequestContinued();
    }

    @Override
    public void finish() {
        if (mAccountAuthenticatorResponse != null) {
            if (mResultBundle != null) mAccountAuthenticatorResponse.onResult(mResultBundle);
            else mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            // Cleared so that a later finish call does not answer the same request twice.
            mAccountAuthenticatorResponse = null;
        }
        super.finish();
    }
}
