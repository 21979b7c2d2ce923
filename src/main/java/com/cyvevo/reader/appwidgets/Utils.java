package com.cyvevo.reader.appwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.cyvevo.appwidgets.CoverProvider;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.FilterOp;
import com.cyvevo.bookshelf.lib.FilterSetting;
import com.cyvevo.bookshelf.lib.FilterType;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.lib.SortType;

/**
 * Helpers shared by the last-read widgets. The widgets live in the ":light" process, which ends
 * itself a while after the last widget is removed and stays up while any widget exists.
 */
final class Utils {
    private static final long LIGHT_PROCESS_SHUTDOWN_DELAY_MS = 60_000;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sShutdown = () -> {
        if (GlobalUtils.getMyProcessName().endsWith(":light"))
            Process.killProcess(Process.myPid());
    };

    private Utils() {
    }

    /** Does nothing while any of the app's widgets is still placed. */
    static void startAutoShutdownLightProcess(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProvidersForPackage(context.getPackageName(), null)) {
            if (manager.getAppWidgetIds(info.provider).length > 0) {
                return;
            }
        }
        sHandler.removeCallbacks(sShutdown);
        sHandler.postDelayed(sShutdown, LIGHT_PROCESS_SHUTDOWN_DELAY_MS);
    }

    static void stopAutoShutdownLightProcess() {
        sHandler.removeCallbacks(sShutdown);
    }

    /** Drops the cover rows stored for the given widget provider. */
    static void removeDataCover(Context context, Class<?> provider) {
        context.getContentResolver().delete(CoverProvider.DATA_URI, "component_name = ?",
                new String[]{new ComponentName(context, provider).flattenToString()});
    }

    /** The books that were opened, most recently opened first. */
    static SortFilterState getLastReadSortFilterState() {
        return new SortFilterState()
                .set(new FilterSetting(FilterType.WAS_OPEND, FilterOp.MATCHES, ""))
                .set(SortType.TIME_OPENED);
    }
}
