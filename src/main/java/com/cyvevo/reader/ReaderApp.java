/*
 * Sets up the application in whichever process it starts in. attachBaseContext records the app
 * configuration and the process name, and onCreate then sets up crash reporting and runs either a
 * shortened or a full startup depending on that name. The process named com.cyvevo.reader:light
 * stops after the reporting keys. Other processes set up dependency injection and global state,
 * while the messaging token, analytics callbacks, version event and reader context run only in the
 * main process. An initialization error ends startup before theme, language and the settings
 * receiver are set up.
 */
package com.cyvevo.reader;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.ui.util.Event;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.pelrira.core.common.configs.AppConfigs;
import com.pelrira.core.common.configs.ModelConfigs;
import com.pelrira.core.common.preferences.AppPreferences;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.reporting.providers.ClarityProvider;
import com.pelrira.core.system.messaging.RemoteMessagingService;
import com.pelrira.core.tools.utils.AppUtils;
import com.pelrira.core.tools.utils.SDKUtils;
import com.pelrira.features.navigation.data.Screen;

import java.util.Locale;

import net.lanlelin.ui.theme.android.Utils;

import org.koin.java.KoinJavaComponent;

public class ReaderApp extends Application {
    private static final String TAG = "ReaderApp";

    /**
     * Set in attachBaseContext, before onCreate, so every later step can branch on it. When it is
     * null, the main-process and light branches are skipped, as is the timing step at the end of
     * onCreate.
     */
    private String processName;
    /**
     * Stays null when onCreate returns early, which is why onTerminate checks it before
     * unregistering.
     */
    private UpdateAppSettingsReceiver updateAppSettingsReceiver;
    /**
     * Created together with the object, so the getters below never return null.
     */
    private Event pushOPDSEvent = new Event("");
    private Event pushGraphEvent = new Event("");

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here rather than in onCreate, so that configuration and light globals exist from
        // the first moment the process has a context.
        AppConfigs.fill(this, "5.66.2.44246.release", 56600200,
                "market", "com.cyvevo.reader", ".pelrira",
                "PelriRa", "3fcb12d");
        GlobalUtils.initLightGlobals(this);
        processName = GlobalUtils.getMyProcessName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialApplicationProcess();
    }

    public void initialApplicationProcess() {
        // The Log.D guard avoids building the message string when debug logging is off.
        if (Log.D) Log.d(TAG, "onCreate begin procName=" + processName);
        FirebaseApp.initializeApp(this);
        Reporter.addCrashInfo("ReaderApp onCreate " + processName);
        if (AppUtils.isDebugBuild())
            Reporter.setKey(Reporter.Keys.IsDebug, "true");
        Reporter.setKey(Reporter.Keys.Language, AppUtils.currentLang(this));
        // The page size from sysconf is stored as a decimal string, so 4096 becomes "4096".
        Reporter.setKey(Reporter.Keys.OsPageSize, Long.toString(Os.sysconf(OsConstants._SC_PAGESIZE)));
        // The light process ends here: it gets Firebase and the report keys, but no DI, globals,
        // receiver or theme setup.
        if ("com.cyvevo.reader:light".equals(processName))
            return;
        // DI must come before anything that resolves objects through Koin, such as the
        // AppPreferences lookup further down.
        DI.initApp(this);

        // Make sure the AsyncTask class can be loaded; only report if it can't
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            Reporter.logWarning(e, null);
            e.printStackTrace();
        }

        // The messaging token is refreshed only in the main process, and only when the model
        // configuration enables messaging.
        if ("com.cyvevo.reader".equals(processName) && ModelConfigs.isFirebaseMessagingEnabled())
            RemoteMessagingService.updateToken();

        GlobalUtils.initGlobals(this);
        // The older store's models get their context and main-thread handler, as its own Application gave them.
        com.cyvevo.bookland.util.ApplicationInitializer.initApplication(this);
        BookmarkColor.loadAllColors(this);

        if ("com.cyvevo.reader".equals(processName)) {
            registerActivityAnalyticsLifecycleCallbacks();
            AppPreferences appPreferences = KoinJavaComponent.get(AppPreferences.class);
            int audience = appPreferences.getExperimental().getAudience();
            if (ModelConfigs.isClarityActive()) {
                ClarityProvider.init(this, audience);
            }
            // Sends UpdateApp once per installed version. If the stored value is 5.66.1 and the
            // current one is 5.66.2.44246.release, the stored value is overwritten and the event
            // is sent. On the next launch the two match and nothing is sent. The stored value must
            // not be null, since equals is called on it.
            String updateEventVersion = appPreferences.getStates().getEventUpdateVersion();
            String currentVersion = "5.66.2.44246.release";
            if (!updateEventVersion.equals(currentVersion)) {
                appPreferences.getStates().setEventUpdateVersion("5.66.2.44246.release");
                Reporter.sendEvent(new Events.Stat.UpdateApp(currentVersion, audience));
            }
        }

        if (GlobalUtils.getInitializationError() != null) {
            Throwable initializationError = GlobalUtils.getInitializationError();
            if (initializationError instanceof GlobalUtils.InitializationError) {
                GlobalUtils.InitializationError ie = (GlobalUtils.InitializationError) initializationError;
                // Reasons 1, 2 and 3 only log a warning. Any other reason, or any other Throwable
                // type, is logged as an error and reported. Every branch returns, so nothing below
                // this block runs after a failed initialization.
                if (ie.reason == 1 || ie.reason == 2) {
                    Log.w(TAG, "Need migration/initialization");
                    return;
                } else if (ie.reason == 3) {
                    Log.w(TAG, "Need sdcard");
                    return;
                }
            }
            Log.e(TAG, GlobalUtils.getInitializationError(), "Error during initialization");
            Reporter.logWarning(GlobalUtils.getInitializationError(), "Error during initialization");
            return;
        }
        Utils.setupDayNightTheme();
        GlobalUtils.setSystemLocaleName(Locale.getDefault().getLanguage());
        GlobalUtils.setupLanguage(getBaseContext());

        // The receiver is kept in the field so that onTerminate can unregister it.
        SDKUtils.registerReceiver(this, updateAppSettingsReceiver = new UpdateAppSettingsReceiver(), new IntentFilter("com.cyvevo.reader.intent.action.ACTION_UPDATE_APP_SETTINGS"));
        // The reader's context (theme, cover display, the receiver of reader commands): once, in the main process.
        if ("com.cyvevo.reader".equals(processName))
            new com.cyvevo.bookviewer.ReaderContext();
        if (processName != null) {
            GlobalUtils.startTiming("start activity/service");
            if (Log.D) Log.d(TAG, "onCreate end procName=" + processName);
        }
    }

    @Override
    public void onTerminate() {
        if (Log.D) Log.d(TAG, "onTerminate procName=" + processName);
        if (updateAppSettingsReceiver != null)
            unregisterReceiver(updateAppSettingsReceiver);
        super.onTerminate();
    }

    class UpdateAppSettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing while there is no current user. Otherwise it reloads the settings, then
            // reapplies theme and language in the same order used at startup.
            if (GlobalUtils.getCurrentUser() == null)
                return;
            GlobalUtils.loadAppSettings();
            Utils.setupDayNightTheme();
            GlobalUtils.setupLanguage(getBaseContext());
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String fname, int mode) {
        // Every preference file name passes through fixSharedPrefsName, so callers get the file
        // that name maps to and not the raw name.
        return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(fname), mode);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Theme and language updates are skipped when the process name ends in :light.
        if (processName != null && processName.endsWith(":light"))
            return;

        Utils.setupDayNightTheme();
        GlobalUtils.setSystemLocaleName(Locale.getDefault().getLanguage());
        GlobalUtils.setupLanguage(getBaseContext());
    }

    /**
     * These events belong to the single Application instance, so every component that reaches the
     * app sees the same objects.
     */
    public Event getPushOPDSEvent() {
        return pushOPDSEvent;
    }

    public Event getPushGraphEvent() {
        return pushGraphEvent;
    }

    private void registerActivityAnalyticsLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Reported on every resume, so returning to an activity counts as another screen
                // view. The screen name is mapped from the activity's simple class name.
                String className = activity.getClass().getSimpleName();
                String screenName = Screen.activityToScreen(className);
                Reporter.sendEvent(new Events.Flow.ScreenViewActivity(screenName, className));
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
