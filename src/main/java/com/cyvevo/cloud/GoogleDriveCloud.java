package com.cyvevo.cloud;

import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudType;

/** The Google Drive client: signs in with a Google account of the device for the Drive scope. */
public class GoogleDriveCloud extends GoogleCloud {
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/drive";

    public static String getCloudID() {
        return CloudType.GoogleDrive.getId();
    }

    public static AccountManagerFuture<Bundle> startAuthentication(Activity activity, String userId) {
        return startAuthentication(activity, userId, SCOPE);
    }

    /** "Bearer <token>" for the account, or null when no token can be had (as for Google Books). */
    public static String getHttpCredentials(BaseCloudAccount account) {
        String token = new GoogleDriveCloud().getToken(account);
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
