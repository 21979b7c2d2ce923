/*
 * Keeps the shared book loader model running as a started service while book files download.
 * loadBookFile packs an item and one of its files into an intent, and onStartCommand passes them
 * to the loader model, which the service registered with when it was created. The service stops
 * itself once the loader reports that every load has finished or that loads were cancelled. When
 * destroyed, it cancels any unfinished loads and unregisters, so the shared model keeps no
 * reference to it.
 */
package com.cyvevo.bookland.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.Item;
import com.cyvevo.bookland.mvc.model.BooksLoaderModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.OSTLogger;

public class BooksLoadService extends Service implements BooksLoaderModel.LoadsListener {
    private static final String LOG_TAG = "BooksLoadService";

    private static final String ITEM_KEY = "BooksLoadService.itemKey";
    private static final String FILE_KEY = "BooksLoadService.fileKey";

    /**
     * Both objects travel as parcelable extras under the two keys. If the service is already
     * running, the call only delivers one more command to onStartCommand.
     */
    public static void loadBookFile(Context context, Item item, FileModel file) {
        Intent intent = new Intent(context, BooksLoadService.class);
        intent.putExtra(ITEM_KEY, item);
        intent.putExtra(FILE_KEY, file);
        context.startService(intent);
    }

    BooksLoaderModel loaderModel;

    @Override
    public void onCreate() {
        super.onCreate();
        loaderModel = ModelsFactory.getBooksLoaderModel();
        loaderModel.addLoadsListener(this);
        OSTLogger.d(LOG_TAG, "service created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Item item = intent.getParcelableExtra(ITEM_KEY);
        FileModel file = intent.getParcelableExtra(FILE_KEY);
        // A command missing either extra starts nothing but is still logged.
        if (item != null && file != null) {
            loaderModel.downloadBook(this, item, file);
        }
        OSTLogger.d(LOG_TAG, "command received for:\n" + item + "\nfile:\n" + file);
        // START_NOT_STICKY means Android does not recreate the service after killing the process,
        // so a redelivered null intent never reaches getParcelableExtra.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancels pending loads only when some are still running, so no download continues after
        // the service is gone.
        if (!loaderModel.isFinished()) {
            loaderModel.cancelLoadings();
        }
        // The model is shared through the factory, so the destroyed service must stop receiving
        // its callbacks.
        loaderModel.removeLoadsListener(this);
        OSTLogger.d(LOG_TAG, "service destroyed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLoadFinished(BooksLoaderModel.LoadsListener.LoadResult result, String itemId, FileModel file) {
        // Called once per finished file; the service stops only after the model reports that every
        // queued load is done.
        if (loaderModel.isFinished()) {
            OSTLogger.d(LOG_TAG, "all item files loaded, stopping service");
            stopSelf();
        }
    }

    @Override
    public void onLoadsCancelled() {
        OSTLogger.d(LOG_TAG, "loading cancelled, stopping service");
        stopSelf();
    }

    @Override
    public void onItemQueued(String itemId, FileModel file) { }

    @Override
    public void onStartLoading(String itemId, FileModel file) { }
}
