package com.cyvevo.cloud;

import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudType;

/**
 * The Google Books client: signs in with a Google account of the device for the Books scope and
 * gives the Authorization header of the account's book downloads.
 */
public class GoogleBooksCloud extends GoogleCloud {
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/books";

    public static String getCloudID() {
        return CloudType.GoogleBooks.getId();
    }

    public static AccountManagerFuture<Bundle> startAuthentication(Activity activity, String userId) {
        return startAuthentication(activity, userId, SCOPE);
    }

    /**
     * "Bearer <token>" for the account, or null when no token can be had. The AccountManager
     * renews tokens itself, so validate only makes the check explicit.
     */
    public static String getHttpCredentials(BaseCloudAccount account, boolean validate) {
        GoogleBooksCloud cloud = new GoogleBooksCloud();
        String token = cloud.getToken(account);
        return token != null ? "Bearer " + token : null;
    }

    @Override
    public String cloudId() {
        return getCloudID();
    }

    @Override
    protected String scope() {
        return SCOPE;
    }
}
