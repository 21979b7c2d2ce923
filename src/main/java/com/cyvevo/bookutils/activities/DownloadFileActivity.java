/*
 * Downloads the file at the launching intent's URI into the external books directory, showing a
 * horizontal progress dialog while it runs. onCreate checks the network and URI, then starts a
 * background task whose progress callbacks arrive on the worker thread and are relayed to the
 * dialog through publishProgress. The activity and the task share a continue flag: a cancel from
 * the dialog or from onDestroy clears it. When the task ends, it toasts the outcome, broadcasts it
 * within this app's package, sets the activity result and finishes.
 */
package com.cyvevo.bookutils.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.ProgressHorizontalDialog;
import com.cyvevo.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class DownloadFileActivity extends LocaleAppCompatActivity implements BaseDialogFragment.OnBaseDialogCallback {

    private ProgressHorizontalDialog mDownloadProgressDrmDialog;
    private DownloadTask mDownloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network is checked before anything else, so without a connection no dialog is shown
        // and no task starts.
        if (!Utils.isInternetConnected(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_active_network_message, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();

        if (uri == null) {
            finish();
            return;
        }

        // Without a "headers" extra this is null, and it is passed to the downloader unchanged.
        Map<String, String> headers = (HashMap<String, String>) intent.getSerializableExtra("headers");

        // A recreated activity gets its dialog back from the saved state; the download, cancelled
        // with the old activity, starts again below.
        mDownloadProgressDrmDialog = (ProgressHorizontalDialog) getSupportFragmentManager().findFragmentByTag("mDownloadProgressDrmDialog");
        if (mDownloadProgressDrmDialog == null) {
            mDownloadProgressDrmDialog = ProgressHorizontalDialog.newInstance(0, null,
                    getString(R.string.connecting), uri.getHost(), android.R.string.cancel, 0, null);
            mDownloadProgressDrmDialog.setCancelable(false);
            mDownloadProgressDrmDialog.show(getSupportFragmentManager(), "mDownloadProgressDrmDialog");
        }
        mDownloadTask = new DownloadTask(uri, headers);
        LibraryContext.executeAsyncTask(mDownloadTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download stops with its activity and reports nothing to it (no onPostExecute).
        if (mDownloadTask != null) {
            mDownloadTask.cancel();
            mDownloadTask.cancel(false);
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
        // The 0 and android.R.string.cancel match the values passed to
        // ProgressHorizontalDialog.newInstance. Cancelling only clears the flag, so the dialog
        // stays up until onPostExecute reports the abort.
        if (requestCode == 0 && resultCode == android.R.string.cancel) {
            mDownloadTask.cancel();
        }
    }

    void dismissDownloadProgressDialog() {
        if (mDownloadProgressDrmDialog != null) {
            // dismissAllowingStateLoss is needed because onPostExecute may run after the state has
            // been saved. Nulling the field makes a second call a no-op.
            mDownloadProgressDrmDialog.dismissAllowingStateLoss();
            mDownloadProgressDrmDialog = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(GlobalUtils.setupLanguage(newBase));
    }

    /**
     * The callbacks run on the background thread inside downloadFileFromURL, so the dialog is only
     * touched from onProgressUpdate.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, String> implements GlobalUtils.IDownloadProgress {
        private Uri mUri;
        private Map<String, String> mHeaders;
        private String mError;
        private boolean mContinue;

        public DownloadTask(Uri uri, Map<String, String> headers) {
            mUri = uri;
            mHeaders = headers;
            mContinue = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The result is the destination path, or null when no file was produced.
            return GlobalUtils.downloadFileFromURL(mUri, mHeaders, GlobalUtils.getExternalBooksDir(), null, this);
        }

        @Override
        protected void onPostExecute(String dst) {
            String message;
            // A recorded error takes priority over an abort, and an abort over a path. With
            // neither an error nor a path, the generic error text is shown with an empty detail.
            if (mError != null) {
                message = getString(R.string.download_error, mError);
            } else if (!mContinue) {
                message = getString(R.string.download_aborted);
            } else if (dst != null) {
                message =  Uri.parse(dst).getLastPathSegment() + "\n"+ getString(R.string.download_complete);
            } else {
                message = getString(R.string.download_error, "");
            }
            Toast.makeText(DownloadFileActivity.this, message, Toast.LENGTH_LONG).show();
            final Intent intent = new Intent("com.cyvevo.reader.action.ACTION_DOWNLOAD_FILE_FINISH", mUri);
            // Limiting the broadcast to this package keeps other apps from receiving it.
            intent.setPackage(getPackageName());
            if (dst != null) {
                intent.putExtra("dst", dst);
            }
            sendBroadcast(intent);
            dismissDownloadProgressDialog();
            // An empty or null path gives result code 0. Either way, the same intent goes back to
            // the caller, carrying "dst" when the path is known.
            setResult(TextUtils.isEmpty(dst) ? 0 : RESULT_OK, intent);
            finish();
        }

        public void cancel() {
            mContinue = false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            // -1 is the marker sent by onStart, which replaces the dialog's connecting text with
            // the downloading text.
            if (progress == -1) {
                mDownloadProgressDrmDialog.setSummary(getString(R.string.downloading));
            } else {
                mDownloadProgressDrmDialog.updateProgress(progress);
            }
        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onStart(String file) {
            publishProgress(-1);
        }

        @Override
        public boolean onProgress(long current, long total) {
            if (total > 0) {
                // The percentage is computed in long arithmetic, for example 512000 of 2048000
                // bytes gives 51200000 / 2048000 = 25. An unknown or zero total shows 0.
                publishProgress((int) (current * 100L / total));
            } else {
                publishProgress(0);
            }
            // The return value hands the cancel flag back to the downloader on every progress
            // report.
            return mContinue;
        }

        @Override
        public void onFinish(String file) {
            publishProgress(100);
        }

        @Override
        public void onError(int errorCode, String message) {
            mError = message;
        }

    }
}
