/*
 * Counts launches in private shared preferences and, once the days since the first counted launch
 * and the launch count both reach the config (7 and 10 before init), shows one dialog with the
 * configured texts; yes and no opt out for good, while the neutral button restarts both counts
 * from now and the callback hears which button was pressed.
 */
package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the RateThisApp library (com.kobakei:ratethisapp, not served): counts launches from
 * the first one and, once both the days since install and the launch count of the config are
 * reached, asks once with the configured texts; the callback gets the button pressed.
 */
public final class RateThisApp {

    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";

    private static Config sConfig = new Config(7, 10);
    private static Callback sCallback;

    private RateThisApp() {
    }

    public static void init(Config config) {
        sConfig = config;
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    /** Counts a launch; the first one records the install date. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, 0)) / (24L * 60 * 60 * 1000);
        return days >= sConfig.installDays && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= sConfig.launchTimes;
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        if (!shouldShowRateDialog(context)) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        new AlertDialog.Builder(context)
                .setMessage(sConfig.message)
                .setPositiveButton(sConfig.yesButtonText, (d, w) -> {
                    prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    if (sCallback != null) sCallback.onYesClicked();
                })
                .setNegativeButton(sConfig.noButtonText, (d, w) -> {
                    prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    if (sCallback != null) sCallback.onNoClicked();
                })
                .setNeutralButton(sConfig.cancelButtonText, (d, w) -> {
                    // later: count again from now
                    prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0).apply();
                    if (sCallback != null) sCallback.onCancelClicked();
                })
                .show();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Config {
        final int installDays;
        final int launchTimes;
        int message;
        int yesButtonText;
        int noButtonText;
        int cancelButtonText;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setMessage(int stringId) {
            message = stringId;
        }

        public void setYesButtonText(int stringId) {
            yesButtonText = stringId;
        }

        public void setNoButtonText(int stringId) {
            noButtonText = stringId;
        }

        public void setCancelButtonText(int stringId) {
            cancelButtonText = stringId;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
