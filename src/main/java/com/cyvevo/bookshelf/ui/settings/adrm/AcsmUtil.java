/*
 * Routes ACSM requests to the DRM screens and returns loaned books. An intent with the custom DRM
 * scheme is retargeted to the settings activity; for any other intent, its data URI is checked for
 * a network, then sent to the settings activity when the device has no DRM activation yet, or to
 * the ACSM activity otherwise. The URI launches share the private startActivity helper, which
 * ignores a missing activity. runLoanReturn hands loan returns to a background task that reports
 * how many succeeded in a toast.
 */
package com.cyvevo.bookshelf.ui.settings.adrm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvevo.adobeDrm.AdobeDrmJni;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.bookshelf.R;
import com.cyvevo.util.Utils;

import java.io.File;
import java.util.Collection;

public class AcsmUtil {

    public static void startAdobeDrmAcsm(Context context, Intent intent) {
        // The same intent is retargeted, so its data and extras reach the settings activity;
        // setClassName changes the caller's intent object itself.
        if ("com.cyvevo.reader.adobedrm".equals(intent.getScheme())) {
            try {
                intent.setClassName(context.getPackageName(), "com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmSettingsActivity");
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            startAdobeDrmAcsm(context, intent.getData());
        }
    }

    public static void startAdobeDrmAcsm(Context context, Uri uri) {
        startAdobeDrmAcsm(context, uri, false);
    }

    public static void startAdobeDrmAcsm(Context context, Uri uri, boolean sendCallback) {
        // Without a network nothing is started; the user only sees a toast.
        if (!Utils.isInternetConnected(context)) {
            Toast.makeText(context, R.string.no_active_network_message, Toast.LENGTH_LONG).show();
            return;
        }

        AdobeDrmJni jni = new AdobeDrmJni();
        // A null activation list counts as no activation, so the user goes to settings first, with
        // the ACSM URI as the intent data.
        if (jni.getActivations() == null) {
            startAdobeDrmSettingsActivity(context, uri);
        } else {
            startAdobeDrmAcsmActivity(context, uri, sendCallback);
        }
    }

    private static void startAdobeDrmSettingsActivity(Context context, Uri uri) {
        startActivity(context, uri, false, "com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmSettingsActivity");
    }

    static void startAdobeDrmAcsmActivity(Context context, Uri uri) {
        startActivity(context, uri, false, "com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmAcsmActivity");
    }

    static void startAdobeDrmAcsmActivity(Context context, Uri uri, boolean sendCallback) {
        startActivity(context, uri, sendCallback, "com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmAcsmActivity");
    }

    private static void startActivity(Context context, Uri uri, boolean sendCallback, String activityClassName) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), activityClassName);
        // NEW_TASK lets callers pass a non-activity context, such as the application, to start an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        // Only a true flag is written; for false the intent carries no such extra at all.
        if (sendCallback) {
            intent.putExtra("sendCallbackIntent", true);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    static void openBook(Activity activity, File bookFile) {
        final Intent bookViewIntent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the file extension, and the reader component is named
        // explicitly in this activity's package, so no chooser is shown.
        final String extension = Utils.getFileExtension(bookFile.getAbsolutePath());
        final String mimeType = GlobalUtils.getMimeType(extension);
        bookViewIntent.setDataAndType(Uri.fromFile(bookFile), mimeType);
        bookViewIntent.setComponent(new ComponentName(activity, "com.cyvevo.bookviewer.ReaderActivity"));
        try {
            activity.startActivity(bookViewIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start an AsyncTask that returns borrowed books
     *
     * @param activity An activity which this work of
     * @param books    Collection of books that should be returned
     */
    public static void runLoanReturn(Activity activity, Collection<BookT> books) {
        // The task runs with no parameters; its count arrives in onPostExecute on the main thread.
        LibraryContext.executeAsyncTask(new ReturnLoanTask(activity, books), new Void[0]);
    }

    /**
     * AsyncTask that returns borrowed books
     */
    private static class ReturnLoanTask extends AsyncTask<Void, Void, Integer> {
        /**
         * The activity is kept for the task's whole run so the final toast can be shown with it.
         */
        private Activity context;
        private Collection<BookT> books;

        private ReturnLoanTask(Activity context, Collection<BookT> books) {
            this.context = context;
            this.books = books;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int ret = 0;
            // Called once before the loop, ahead of every DRM loan return.
            GlobalUtils.autoQuitOurProcesses(false, false);
            for (BookT bt : books) {
                // Each book's loan id tag goes to a fresh JNI instance; ret counts only the
                // returns reported true.
                String key = bt.getRealTag("doc.adept.loanid");
                final boolean res = new AdobeDrmJni().runLoanReturnAdobeDRM(key);
                if (res) ret++;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // With 3 books: 2 returned gives the partial toast, 3 the full one, and 0 or a null
            // result the failure toast naming all 3.
            if ((result != null) && (result > 0) && (result < books.size())) {
                Toast.makeText(context, "Successfully returned " + result + " out of " + books.size() + " loaned book(s)", Toast.LENGTH_SHORT).show();
            } else if ((result != null) && (result > 0)) {
                Toast.makeText(context, "Successfully returned " + result + " loaned book(s)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Failed to return " + books.size() + " loaned book(s)", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
