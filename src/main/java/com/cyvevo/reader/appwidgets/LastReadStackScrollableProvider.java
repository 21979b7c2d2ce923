/*
 * Drives the scrollable last-read widget. Placing or refreshing it binds the stack view to
 * LastReadScrollableWidgetService and sets its click intents. Events about scanned or loaded books
 * make it ask ReaderDataService for data, and the service's reply intent makes Android reload the
 * rows. Placing the first widget cancels any pending shutdown of the widget process and requests
 * fresh data; removing the last one drops its stored covers and schedules that shutdown.
 */
package com.cyvevo.reader.appwidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyvevo.books.dataholder.ReaderDataService;

/**
 * Scrollable (stack) last-read widget. Its rows come from LastReadScrollableWidgetService, which
 * reads the CoverProvider entries stored under this provider's component name.
 */
public class LastReadStackScrollableProvider extends AppWidgetProvider {
    /**
     * The number of books asked of the data service for the stack.
     */
    private static final int BOOKS_COUNT = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // As the one-cover widget: new scan results or a loaded document ask for fresh data; the
        // data service's answer reloads the rows.
        if ("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE".equals(action)
                || "com.cyvevo.reader.action.DOCUMENT_LOADED".equals(action)) {
            startReaderDataService(context, false);
        } else if ("com.cyvevo.reader.action.GET_DATA_FOR_STACK_APPW".equals(action)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Refreshes every placed instance of this widget at once. Android then has each
            // stack's row factory reload its data.
            manager.notifyAppWidgetViewDataChanged(
                    manager.getAppWidgetIds(new ComponentName(context, LastReadStackScrollableProvider.class)),
                    R.id.appwidget_stack_view);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // A widget now exists, so any shutdown scheduled earlier is cancelled before data is
        // requested.
        Utils.stopAutoShutdownLightProcess();
        startReaderDataService(context, true);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.stack_widget_last_read);
        views.setRemoteAdapter(R.id.appwidget_stack_view, new Intent(context, LastReadScrollableWidgetService.class));
        // Shown in place of the stack while the service supplies no rows.
        views.setEmptyView(R.id.appwidget_stack_view, R.id.stack_widget_lastread_none_id);
        // With no books a click opens the library, named by class string as in the one-cover widget.
        Intent library = new Intent(Intent.ACTION_MAIN)
                .setClassName(context.getPackageName(), "com.cyvevo.bookshelf.ui.library.LibraryActivity");
        views.setOnClickPendingIntent(R.id.stack_widget_lastread_none_id,
                PendingIntent.getActivity(context, 0, library, PendingIntent.FLAG_IMMUTABLE));
        // Each row fills in its book's file URI (LastReadScrollableWidgetService), so the template
        // must stay mutable.
        Intent click = new Intent(Intent.ACTION_VIEW).setClass(context, ClickAppWidgetHelper.class);
        views.setPendingIntentTemplate(R.id.appwidget_stack_view, PendingIntent.getActivity(context, 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0)));
        // One RemoteViews serves all the given ids.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Removes the rows stored under this provider's component name. The shutdown call that
        // follows does nothing while another of the app's widgets is still placed.
        Utils.removeDataCover(context, LastReadStackScrollableProvider.class);
        Utils.startAutoShutdownLightProcess(context);
    }

    private void startReaderDataService(Context context, boolean updateData) {
        try {
            // Addressed to this provider itself, so the service's reply comes back to the third
            // branch of onReceive.
            Intent ready = new Intent("com.cyvevo.reader.action.GET_DATA_FOR_STACK_APPW");
            ready.setClass(context, LastReadStackScrollableProvider.class);
            Intent serviceIntent = ReaderDataService.createBookInfoAppwIntent(
                    context, ready, Utils.getLastReadSortFilterState(), BOOKS_COUNT, updateData,
                    new ComponentName(context, LastReadStackScrollableProvider.class));
            // A request that updates data is started as a foreground service below Android 12 (S).
            // Any other request is started as a plain service.
            if (updateData && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            // A failed start is only logged, as when Android refuses to start a service for an app
            // in the background.
            Log.e("@appw", "Can't start data service", e);
        }
    }
}
