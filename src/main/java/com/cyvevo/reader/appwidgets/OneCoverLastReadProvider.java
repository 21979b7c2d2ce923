/*
 * Drives a single-cover widget that shows the book stored for this component in CoverProvider.
 * Scanner-complete and document-loaded broadcasts ask ReaderDataService to refresh the stored
 * data; every other intent re-renders from what is stored. fillAppWidget reads the first row,
 * starts an asynchronous Glide load, waits 100 ms and then pushes a full update. A cover that
 * arrives later is pushed as a partial update by showCover. The bitmap array's lock and the pushed
 * flag decide which of the two threads delivers the cover.
 */
package com.cyvevo.reader.appwidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvevo.appwidgets.CoverProvider;
import com.cyvevo.books.BookUtils;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.ReaderDataService;

import java.io.File;

public class OneCoverLastReadProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first sends the standard widget actions to onUpdate, onEnabled or
        // onDisabled, and the branch below then runs as well.
        super.onReceive(context, intent);
        Log.d("@appw", "onReceive intent=" + intent);
        String action = intent.getAction();
        if ("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE".equals(action)
         || "com.cyvevo.reader.action.DOCUMENT_LOADED".equals(action)) {
            startReaderDataService(context, false);
        } else {
            // This also runs for the standard actions that super already dispatched.
            fillAppWidget(context);
        }
    }
    
    @Override
    public void onEnabled(Context context) { 
        super.onEnabled(context);
        Utils.stopAutoShutdownLightProcess();
        fillAppWidget(context);
        // Stored data is shown at once, and then the service is asked to fetch fresh data with
        // updateData true.
        startReaderDataService(context, true);
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        fillAppWidget(context);
    }
    
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last instance is removed, and deletes this class's stored cover rows.
        Utils.removeDataCover(context, OneCoverLastReadProvider.class);
        Utils.startAutoShutdownLightProcess(context);
    }

    private void startReaderDataService(Context context, boolean updateData) {
        try {
            // The reply intent names this provider explicitly. The service gets it together with
            // the sort state, a count of 1 and this component.
            Intent i = new Intent("com.cyvevo.reader.action.GET_DATA_FOR_ONE_COVER_APPW");
            i.setClass(context, OneCoverLastReadProvider.class);
            Intent serviceIntent = ReaderDataService.createBookInfoAppwIntent(
                    context, i, Utils.getLastReadSortFilterState(), 1, updateData,
                    new ComponentName(context, OneCoverLastReadProvider.class));
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Only an updateData request below API 31 (S) starts in the foreground. For example,
            // true on API 30 uses startForegroundService, while true on API 31 or any false uses
            // startService.
            if (updateData && currentapiVersion < Build.VERSION_CODES.S) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            // A failed start is only logged, so the broadcast never fails because of it.
            Log.e("@appw", "Can't start data service", e);
        }
    }

    private String getString(Cursor cursor, String key) {
        int columnId = cursor.getColumnIndex(key);
        // A missing column gives "" because getColumnIndex returns -1. A null cell can still come
        // back as null.
        return columnId > -1 ? cursor.getString(columnId) : "";
    }
    
    private void fillAppWidget(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_one_cover_last_read);

        ContentResolver resolver = context.getContentResolver();

        final boolean[] hasBook = {false};   // don't show empty cover if exists book
        String coverPath = null, title = null, author = null, filePath = null;
        String thumbUrl = null;
        Bitmap defBitmap = null;
        // There is no sort order, and only the first matching row is used.
        try (Cursor cursor = resolver.query(
                CoverProvider.DATA_URI, null, "component_name = ?",
                new String[]{new ComponentName(context, OneCoverLastReadProvider.class)
                        .flattenToString()},
                null)) {

            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    hasBook[0] =  true;
                    author = getString(cursor, "author");
                    title = getString(cursor, "title");
                    coverPath = getString(cursor, "cover_path");
                    Log.d("appw", "coverPath=" + coverPath);
                    filePath = getString(cursor, "book_filepath");
                    // Glide loads this thumbgen: model and never cover_path, which below only
                    // chooses between the text cover and the image view. With no row, thumbUrl
                    // stays null and the load goes to onLoadFailed.
                    thumbUrl = "thumbgen:" + filePath;
                    defBitmap = BookUtils.setDefaultCover(author, title, title, false);
                }
            }
        }

        // finalDefBitmap can be captured by the listener. pushed records whether the full update
        // has gone out. appContext keeps later callbacks off the receiver context.
        final Bitmap finalDefBitmap = defBitmap;
        final Bitmap[] bitmap = {null};
        final boolean[] pushed = {false};
        final Context appContext = context.getApplicationContext();
        Glide.with(GlobalUtils.getApplication()).
                asBitmap().
                addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Takes the same lock as the blocks below, so a write here is never lost
                        // between their read and their push.
                        synchronized (bitmap) {
                            if (finalDefBitmap != null)
                                bitmap[0] = finalDefBitmap;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        synchronized (bitmap) {
                            bitmap[0] = resource;
                            // Once the full update is out, the listener pushes a late cover
                            // itself; before that, the code below picks up bitmap[0].
                            if (pushed[0])
                                showCover(appContext, resource);
                        }
                        return false;
                    }
                }).
                load(thumbUrl).
                skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                submit();

        // give the listener a short time to deliver the cover
        try {
            // A cover that arrives within this wait goes into the first update. A later one is
            // handled through the pushed flag.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Bitmap shownCover = null;
        if(!hasBook[0]) {
            //show no cover
            views.setViewVisibility(R.id.one_cover_lastread_none_id, View.VISIBLE);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // With no book, tapping the empty view opens the library screen by class name.
            intent.setClassName(context.getPackageName(), "com.cyvevo.bookshelf.ui.library.LibraryActivity");
            views.setOnClickPendingIntent(R.id.one_cover_lastread_none_id, PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE));
            views.setViewVisibility(R.id.click_cover_id, View.GONE);
        } else {
            //hide no_cover
            views.setViewVisibility(R.id.one_cover_lastread_none_id, View.GONE);
            // With a book, the hidden empty view gets a no-op broadcast limited to this package.
            views.setOnClickPendingIntent(R.id.one_cover_lastread_none_id, PendingIntent.getBroadcast(context, 0,
                    new Intent("empty").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
            //show cover section
            views.setViewVisibility(R.id.click_cover_id, View.VISIBLE);
            boolean noCover = true;
            if(!TextUtils.isEmpty(coverPath)) {
                views.setViewVisibility(R.id.appw_book_cover_default_id, View.GONE);
                views.setViewVisibility(R.id.image_id, View.VISIBLE);
                noCover = false;
            }

            if(noCover) {
                views.setViewVisibility(R.id.appw_book_cover_default_id, View.VISIBLE); // show default cover
                views.setInt(R.id.appw_book_cover_default_id, "setBackgroundResource", R.drawable.appw_default_cover);
                views.setViewVisibility(R.id.image_id, View.GONE);
                StringBuilder sb = new StringBuilder();
                // The text cover is "author\ntitle". For example, author A and title T give
                // "A\nT". When both are empty, filePath is shown, so "/x.epub" gives "/x.epub".
                if(TextUtils.isEmpty(author) && TextUtils.isEmpty(title)) {
                    if(!TextUtils.isEmpty(filePath))
                        sb.append(filePath);
                }else {
                    if (!TextUtils.isEmpty(author)) {
                        sb.append(author);
                        sb.append('\n');
                    }
                    if (!TextUtils.isEmpty(title))
                        sb.append(title);
                }
                //set author & title
                views.setTextViewText(R.id.appw_book_cover_default_id, sb.toString());
            }

            // Under the lock, falls back to the generated default. shownCover records what the
            // first update carries.
            synchronized (bitmap) {
                if (bitmap[0] == null)
                    bitmap[0] = defBitmap;
                shownCover = bitmap[0];
            }

            // A non-null cover overrides the text default that was set above.
            if (shownCover != null) {
                views.setViewVisibility(R.id.appw_book_cover_default_id, View.GONE); // hide default cover
                views.setViewVisibility(R.id.image_id, View.VISIBLE);
                views.setImageViewBitmap(R.id.image_id, shownCover); // load cover bitmap in view
            }

            // A tap sends ACTION_VIEW with the file URI to ClickAppWidgetHelper. An empty path
            // gets a no-op broadcast instead.
            if (!TextUtils.isEmpty(filePath))
                views.setOnClickPendingIntent(R.id.click_cover_id, PendingIntent.getActivity(context, 0,
                    new Intent(Intent.ACTION_VIEW)
                        .setClass(context, ClickAppWidgetHelper.class)
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .setData(Uri.fromFile(new File(filePath)))
                        .setPackage(context.getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE));
            else
                views.setOnClickPendingIntent(R.id.click_cover_id, PendingIntent.getBroadcast(context, 0,
                        new Intent("empty").setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, OneCoverLastReadProvider.class);
        // The push and the pushed flag are set under the listener's lock. A cover stored after
        // shownCover was read, so that it differs from shownCover, is then sent partially here.
        synchronized (bitmap) {
            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(componentName), views);
            pushed[0] = true;
            if (hasBook[0] && bitmap[0] != null && bitmap[0] != shownCover)
                showCover(appContext, bitmap[0]);
        }
    }

    /**
     * A partial update that changes only the image and its visibility. The text and click targets
     * from the full update stay as they were.
     */
    private static void showCover(Context context, Bitmap cover) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_one_cover_last_read);
        views.setViewVisibility(R.id.appw_book_cover_default_id, View.GONE);
        views.setViewVisibility(R.id.image_id, View.VISIBLE);
        views.setImageViewBitmap(R.id.image_id, cover);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(
                new ComponentName(context, OneCoverLastReadProvider.class)), views);
    }
}
