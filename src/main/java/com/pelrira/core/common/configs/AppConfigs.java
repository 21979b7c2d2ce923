package com.pelrira.core.common.configs;

import android.content.Context;

import java.io.File;

/**
 * Build facts of the running app, filled once by the Application before anything else starts.
 */
public final class AppConfigs {

    public static String versionName = "";
    public static int versionCode;
    public static String flavor = "";
    public static String applicationId = "";
    /** Absolute path of the app's private directory for DRM and native keys. */
    public static String secureDir = "";
    /** Name of the books folder on external storage. */
    public static String externalBooksDirName = "";
    public static String gitHash = "";

    private AppConfigs() {
    }

    public static void fill(Context context, String versionName, int versionCode, String flavor,
                            String applicationId, String secureDirName, String externalBooksDirName,
                            String gitHash) {
        AppConfigs.versionName = versionName;
        AppConfigs.versionCode = versionCode;
        AppConfigs.flavor = flavor;
        AppConfigs.applicationId = applicationId;
        File dir = new File(context.getFilesDir(), secureDirName);
        dir.mkdirs();
        AppConfigs.secureDir = dir.getAbsolutePath();
        AppConfigs.externalBooksDirName = externalBooksDirName;
        AppConfigs.gitHash = gitHash;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getSecureDir() {
        return secureDir;
    }

    public static String getExternalBooksDirName() {
        return externalBooksDirName;
    }
}
