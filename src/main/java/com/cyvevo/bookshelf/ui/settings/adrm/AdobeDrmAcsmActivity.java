/*
 * Takes an ACSM file or link from the launching intent and tries to fulfil it through the native
 * DRM wrapper, trying each stored activation in turn on a background task. The wrapper reports
 * back through a callback object that fills shared fields (error text, abort flag, downloaded URL)
 * and posts progress to a Handler that drives a horizontal progress dialog. onCreate must create
 * the wrapper and read its activations before the task starts. When the task ends, onPostExecute
 * removes the copied or original ACSM, may queue removal of a cloud book, and then either opens
 * the result or broadcasts it to the caller before finishing.
 */
package com.cyvevo.bookshelf.ui.settings.adrm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.cyvevo.adobeDrm.AdobeDrmActivation;
import com.cyvevo.adobeDrm.AdobeDrmError;
import com.cyvevo.adobeDrm.AdobeDrmJni;
import com.cyvevo.adobeDrm.AdobeDrmMessageCallBack;
import com.cyvevo.adobeDrm.StateProgress;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookshelf.ui.util.dialog.ProgressHorizontalDialog;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.util.FileUtils;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.configs.AppConfigs;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.features.common.dialogs.Dialogs;

import java.io.File;
import java.util.List;

public class AdobeDrmAcsmActivity extends LocaleAppCompatActivity implements BaseDialogFragment.OnBaseDialogCallback, View.OnClickListener {

    /**
     * Current task; the retry button reads its activations, flags and ids to build a fresh one.
     */
    private AcsmDownloadTask acsmDownloadTask;
    /**
     * Set by the error callback and cleared before each activation attempt, so only the last
     * attempt's error can be shown.
     */
    private String mErrorMsg;
    /**
     * Set by downloadComplete; a non-null value is what counts as success everywhere below.
     */
    private String mDownloadedFileUrl;
    private boolean mIsAborted;
    private boolean mIsCanceled;

    /**
     * Name shown in the dialog summary; cleared after the first positive progress so the summary
     * switches to the downloading text once per attempt.
     */
    private String mFulfillUserName;
    private ProgressHorizontalDialog mDownloadAcsmProgressDrmDialog;

    /**
     * Message 1 carries the user name of the activation being tried, from doInBackground; message
     * 2 carries a progress percent in arg1, from stateProgressChange.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateDownloadAcsmProgressDialog((String) msg.obj);
                    break;
                case 2:
                    updateDownloadAcsmProgressDialog(msg.arg1);
                    break;
            }
        }
    };

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Two logical names map to the app-wide and per-user stores; any other name goes through
        // fixSharedPrefsName before the default lookup.
        if ("settings_global".equals(name)) {
            return GlobalUtils.getAppSharedPreference();
        } else if ("settings".equals(name)) {
            return GlobalUtils.getUserSharedPreference();
        }
        return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(name), mode);
    }

    private AdobeDrmJni mAdobeDrm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves with a toast when offline, before the wrapper is created.
        if (!Utils.isInternetConnected(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_active_network_message, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Passing the callback here routes errors, progress and completion into this activity's
        // fields.
        mAdobeDrm = new AdobeDrmJni(adobeDrmMessageCallBack);
        AdobeDrmActivation[] activations = mAdobeDrm.getActivations();
        // Null activations close the activity silently; an empty array still starts the task,
        // whose loop then returns false without any attempt.
        if (activations == null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data == null) {
            finish();
            return;
        }

        // sendCallbackIntent chooses a broadcast reply over opening the book; a zero
        // remove_book_id, the default, skips cloud removal after success.
        boolean sendCallbackIntent = intent.getBooleanExtra("sendCallbackIntent", false);
        long remove_book_id = intent.getLongExtra("remove_book_id", 0);
        long remove_db_stor_id = intent.getLongExtra("remove_db_stor_id", 0);
        acsmDownloadTask = new AcsmDownloadTask(data, activations, sendCallbackIntent, remove_book_id, remove_db_stor_id);
        LibraryContext.executeAsyncTask(acsmDownloadTask, new Void[0]);
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle data) {
        // Only request code 0, the code given to the progress dialog, with the cancel label as
        // result aborts; mIsCanceled keeps the abort from being sent twice.
        if (requestCode == 0 && resultCode == android.R.string.cancel) {
            if (!mIsCanceled) {
                mAdobeDrm.fulfilmentAbort();
                mIsCanceled = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            mAdobeDrm.fulfilmentAbort();
            mIsCanceled = true;
            // Once the task is cancelled AsyncTask calls onCancelled instead of onPostExecute, so
            // the finish below is what closes the activity.
            acsmDownloadTask.cancel(true);
            dismissDownloadAcsmProgressDialog();
            finish();
        } else if (v.getId() == android.R.id.button2) {
            // Disabling the button keeps a second tap from starting another task.
            v.setEnabled(false);
            // Runs a fresh task for the same data; onPreExecute resets the abort, cancel, error and
            // URL state before the retry.
            acsmDownloadTask = new AcsmDownloadTask(getIntent().getData(), acsmDownloadTask.activations, acsmDownloadTask.mSendCallbackIntent, acsmDownloadTask.remove_book_id, acsmDownloadTask.remove_db_stor_id);
            LibraryContext.executeAsyncTask(acsmDownloadTask, new Void[0]);
            mDownloadAcsmProgressDrmDialog.setSummary(getString(R.string.downloading));
        }
    }

    /**
     * Returns TRUE only when some activation produced a download URL.
     */
    private class AcsmDownloadTask extends AsyncTask<Void, Void, Boolean> {

        private Uri mData;
        private Uri mFile;
        private AdobeDrmActivation[] activations;
        private long remove_book_id;
        private long remove_db_stor_id;
        private boolean mSendCallbackIntent;
        /**
         * True when a content URI had to be copied to a local file; that copy is deleted in
         * onPostExecute whatever the result.
         */
        private boolean acsm_was_copied = false;

        public AcsmDownloadTask(Uri data, AdobeDrmActivation[] activations, boolean sendCallbackIntent, long remove_book_id, long remove_db_stor_id) {
            this.mData = data;
            this.activations = activations;
            this.mSendCallbackIntent = sendCallbackIntent;
            this.remove_book_id = remove_book_id;
            this.remove_db_stor_id = remove_db_stor_id;
        }

        @Override
        protected void onPreExecute() {
            mIsAborted = false;
            mIsCanceled = false;
            mErrorMsg = null;
            mDownloadedFileUrl = null;
            Spanned summary = null;
            // With no activations the summary stays null; the status line shows the URI host.
            if (activations.length > 0) {
                mFulfillUserName = activations[0].user_name;
                summary = Html.fromHtml(getString(R.string.adrm_fulfill_downloading, mFulfillUserName));
            }
            // The show method dismisses any earlier dialog first, so a retry replaces it.
            showDownloadAcsmProgressDialog(null, summary, mData.getHost());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Content URIs are copied to a readable file, file URIs are used as they are, and any
            // other scheme leaves mFile null so mData goes to fulfilment unchanged.
            if ("content".equalsIgnoreCase(mData.getScheme())) {
                GlobalUtils.BookUriFileHelper uriHelper = new GlobalUtils.BookUriFileHelper(mData, Boolean.TRUE);
                uriHelper.copyFileIfNeeded();
                acsm_was_copied = uriHelper.isCopied;
                String fileName = uriHelper.fileName;
                if (!fileName.isEmpty())
                    mFile = Uri.fromFile(new File(fileName));
            } else if ("file".equalsIgnoreCase(mData.getScheme())) {
                mFile = mData;
            }

            // From here mData names the local file when there is one, and that is also what the
            // broadcast carries.
            if (mFile != null)
                mData = mFile;

            for (AdobeDrmActivation activation : activations) {
                String user_id = activation.user_id;
                // Checked before each attempt, so a cancel or abort stops the loop before the next
                // activation, not during one.
                if (isCancelled() || mIsAborted || mIsCanceled)
                    return Boolean.FALSE;
                mErrorMsg = null;
                mHandler.obtainMessage(1, activation.user_name).sendToTarget();
                // Success for this activation is judged only by whether the callback has set
                // mDownloadedFileUrl by the end of the 500 ms pause. For example, with three
                // activations where the second succeeds, the loop returns TRUE after two calls and
                // the third is never tried.
                mAdobeDrm.fulfilmentAdobeDRM(mData, "urn:uuid:" + user_id);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                if (mDownloadedFileUrl != null)
                    return Boolean.TRUE;
            }

            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(mFile != null && acsm_was_copied)
                FileUtils.deleteFile(mFile.getPath(), AdobeDrmAcsmActivity.this, null);

            // Built only when the caller asked for it, limited to this package and carrying mData.
            Intent broadcastIntent = mSendCallbackIntent ? new Intent("com.cyvevo.reader.action.ACTION_ACM_DOWNLOAD_FILE_FINISH") : null;
            if (broadcastIntent != null) {
                broadcastIntent.setPackage(getPackageName());
                broadcastIntent.setData(mData);
            }

            // An error is toasted only when nothing was downloaded.
            if (mErrorMsg != null && mDownloadedFileUrl == null)
                AdobeDrmError.toastErrorMessage(AdobeDrmAcsmActivity.this, mErrorMsg);

            // After a cancel or abort with no file the activity exits and broadcasts without a dst
            // extra; if a file did arrive it is handled as a normal success.
            if (mIsCanceled || mIsAborted) {
                if (mDownloadedFileUrl == null) {
                    Toast.makeText(AdobeDrmAcsmActivity.this, R.string.download_aborted, Toast.LENGTH_LONG).show();
                    exitActivity(broadcastIntent);
                    return;
                }
            }

            if (mDownloadedFileUrl != null) {
                Uri dstUri = Uri.parse(mDownloadedFileUrl);
                String toastMsg = dstUri.getLastPathSegment() + "\n" + getString(R.string.download_complete);
                Toast.makeText(AdobeDrmAcsmActivity.this, toastMsg, Toast.LENGTH_LONG).show();
                // A nonzero book id deletes the local ACSM, reports the path to the database with
                // 10L as given, and submits a CLOUD_DELETE action for each account whose store id
                // equals remove_db_stor_id.
                if (remove_book_id != 0) {
                    if (mFile != null) {
                        FileUtils.deleteFile(mFile.getPath(), AdobeDrmAcsmActivity.this, new FileUtils.DeleteCallback() {
                            @Override
                            public void onDeleteResult(List deleted, List error) {
                                JniDbServer.getInstance().filesWereDeleted(10L, mFile.getPath());
                            }
                        });
                    }

                    for (BaseCloudAccount cloudAccount : CloudAccountsStorage.getInstance().getAllAccounts()) {
                        if (cloudAccount.getDbStoreID() == remove_db_stor_id) {
                            BooksDownloadUpload.submit(BookAction.createNewAction(remove_book_id, cloudAccount, BookAction.Action.CLOUD_DELETE, 0));
                        }
                    }
                }

                // Dismissed before any confirm dialog or exit.
                dismissDownloadAcsmProgressDialog();

                if (mFile == null) {
                    // Only records crash details; the flow continues.
                    Reporter.addCrashInfo("AdobeDrmAcsmActivity: mFile is null. mData: "+ mData + " acsm_was_copied: " + acsm_was_copied + " remove_book_id: " + remove_book_id);
                }

                // Skipped when mFile is null; the crash note above does not return. An ACSM found
                // directly in the external books folder is deleted without asking.
                if(!acsm_was_copied && mFile != null && mFile.getPath() != null && mFile.getPath().endsWith(AppConfigs.externalBooksDirName + "/" + mFile.getLastPathSegment())) {
                    FileUtils.deleteFile(mFile.getPath(), AdobeDrmAcsmActivity.this, null);
                    checkCallbackAndExit(broadcastIntent, dstUri);
                    return;
                }

                // For a local original file the user is asked whether to delete it: yes deletes
                // it, no does nothing, and the third and fourth callbacks lead to
                // checkCallbackAndExit.
                if(!acsm_was_copied && mFile != null) {
                    Intent intent = broadcastIntent;
                    Dialogs.INSTANCE.showDefault(AdobeDrmAcsmActivity.this,
                            R.string.acsm_fullfill_delete_file_title,
                            R.string.acsm_fullfill_delete_file_message,
                            R.string.yes,
                            R.string.no,
                            () -> {
                                FileUtils.deleteFile(mFile.getPath(), AdobeDrmAcsmActivity.this, null);
                                return null;
                            }, () -> {
                            return null;
                            }, () -> {
                            checkCallbackAndExit(intent, dstUri);
                            return null;
                            }, () -> {
                            checkCallbackAndExit(intent, dstUri);
                            return null;
                            }
                    );
                } else {
                    checkCallbackAndExit(broadcastIntent, dstUri);
                }
            } else {
                // Failure path: forces a book rescan and exits, broadcasting without a dst extra.
                GlobalUtils.launchBookscannerServiceForce();
                exitActivity(broadcastIntent);
            }
        }

        private void checkCallbackAndExit(Intent broadcastIntent, Uri dstUri) {
            if (mSendCallbackIntent) {
                broadcastIntent.putExtra("dst", Uri.parse(mDownloadedFileUrl).getPath());
            } else {
                GlobalUtils.launchBookscannerServiceForce();
                AcsmUtil.openBook(AdobeDrmAcsmActivity.this, new File(dstUri.getPath()));
            }
            exitActivity(broadcastIntent);
        }

        /**
         * Broadcasts only when asked; finishes in either case.
         */
        private void exitActivity(Intent broadcastIntent) {
            if (mSendCallbackIntent) {
                sendBroadcast(broadcastIntent);
            }
            finish();
        }
    }

    /**
     * Runs inside the wrapper during fulfilment and only sets fields or posts messages;
     * doInBackground and onPostExecute read the results.
     */
    private final AdobeDrmMessageCallBack adobeDrmMessageCallBack = new AdobeDrmMessageCallBack() {
        @Override
        public void errorMessageAdobeDrmCallback(String msg) {
            mErrorMsg = msg;
        }

        @Override
        public void stateProgressChange(StateProgress state, float value) {
            switch (state) {
                case IN_PROGRESS:
                case FINISHED: {
                    Message msg = mHandler.obtainMessage(2);
                    // Scales a fraction to a percent and truncates, so 0.42 gives 42 and 0.999
                    // gives 99.
                    msg.arg1 = (int) (100f * value);
                    msg.sendToTarget();
                    break;
                }
                case ABORTED:
                    // Other states are ignored; the loop and onPostExecute read this flag.
                    mIsAborted = true;
                    break;
            }
        }

        @Override
        public void downloadComplete(String dstUrl) {
            mDownloadedFileUrl = dstUrl;
        }
    };

    /**
     * Request code 0 and the cancel label link to onDialogResult; setCancelable(false) means only
     * the dialog's button closes it.
     */
    void showDownloadAcsmProgressDialog(String title, CharSequence summary, CharSequence status) {
        dismissDownloadAcsmProgressDialog();
        mDownloadAcsmProgressDrmDialog = ProgressHorizontalDialog.newInstance(
                0, title, summary, status, android.R.string.cancel, 0, null);
        mDownloadAcsmProgressDrmDialog.setCancelable(false);
        mDownloadAcsmProgressDrmDialog.show(getSupportFragmentManager(), "showDownloadAcsmProgressDialog");
    }

    void updateDownloadAcsmProgressDialog(String userName) {
        mFulfillUserName = userName;
        // The name is stored even when the dialog is not resumed, so a later progress update can
        // use it.
        if (mDownloadAcsmProgressDrmDialog != null && mDownloadAcsmProgressDrmDialog.isResumed()) {
            mDownloadAcsmProgressDrmDialog.setSummary(Html.fromHtml(getString(R.string.adrm_fulfill_try_message, mFulfillUserName)));
        }
    }

    void updateDownloadAcsmProgressDialog(int progress) {
        // The first positive progress after a try message switches back to the downloading summary
        // and clears the name, so this runs once per attempt; progress 0 keeps the try message.
        if (mDownloadAcsmProgressDrmDialog != null && mFulfillUserName != null && progress > 0) {
            mDownloadAcsmProgressDrmDialog.setSummary(Html.fromHtml(getString(R.string.adrm_fulfill_downloading, mFulfillUserName)));
            mFulfillUserName = null;
        }
        if (mDownloadAcsmProgressDrmDialog != null && mDownloadAcsmProgressDrmDialog.isResumed()) {
            mDownloadAcsmProgressDrmDialog.updateProgress(progress);
        }
    }

    /**
     * Exceptions from dismissal are ignored, and nulling the field makes repeat calls do nothing.
     */
    void dismissDownloadAcsmProgressDialog() {
        try {
            if (mDownloadAcsmProgressDrmDialog != null) {
                mDownloadAcsmProgressDrmDialog.dismissAllowingStateLoss();
                mDownloadAcsmProgressDrmDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the app's language setup to the base context so resources load in the chosen
        // locale.
        final Context updContext = GlobalUtils.setupLanguage(newBase);
        super.attachBaseContext(updContext);
    }
}
