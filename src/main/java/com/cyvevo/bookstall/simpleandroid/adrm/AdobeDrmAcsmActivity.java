/*
 * Takes an ACSM reference from the launching intent, turns it into a local file URI where it can,
 * and fulfils it against each Adobe DRM activation in order until one succeeds, behind a progress
 * dialog that can be cancelled. The native DRM object reports back through callbacks. These store
 * the downloaded URL, the error text and the abort state in activity fields, and post progress
 * messages to a handler. A background task runs the attempts. When it finishes, it shows the
 * outcome, opens the book or broadcasts a finish intent, and can queue cloud deletes for a
 * replaced book.
 */
package com.cyvevo.bookstall.simpleandroid.adrm;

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
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.ProgressHorizontalDialog;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.util.FileUtils;
import com.cyvevo.util.Utils;

import java.io.File;
import java.util.List;

/**
 * Fulfills an ACSM file through Adobe DRM, trying each activation in turn.
 */
public class AdobeDrmAcsmActivity extends LocaleAppCompatActivity implements View.OnClickListener, AdobeDrmMessageCallBack, BaseDialogFragment.OnBaseDialogCallback {
	private static final int MSG_FULFILL_ATTEMPT = 0x01;
	private static final int MSG_PROGRESS_DOWNLOAD_UPDATE = 0x02;

	/**
	 * Carries DRM callbacks to the thread that created the activity: MSG_FULFILL_ATTEMPT brings
	 * the user name being tried in obj, and MSG_PROGRESS_DOWNLOAD_UPDATE brings a percentage in
	 * arg1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_FULFILL_ATTEMPT:
					updateDownloadAcsmProgressDialog((String) msg.obj);
					break;
				case MSG_PROGRESS_DOWNLOAD_UPDATE:
					updateDownloadAcsmProgressDialog(msg.arg1);
					break;
			}
		}
	};
	private AdobeDrmJni mAdobeDrm;
	private String mFulfillUserName;
	private ProgressHorizontalDialog mDownloadAcsmProgressDrmDialog;
	/**
	 * These four fields are written by the callbacks and by the user, read in onPostExecute, and
	 * reset at the start of every task run.
	 */
	private String mDownloadedFileUrl;
	private boolean mIsAborted;
	private boolean mIsCanceled;
	private String mErrorMsg;
	private AcsmDownloadTask acsmDownloadTask;

	/**
	 * Two logical names are mapped to the shared app-wide and user preferences; any other name
	 * goes through fixSharedPrefsName before the normal lookup.
	 */
	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		if("settings_global".equals(name)) {
			return GlobalUtils.getAppSharedPreference();
		} else if("settings".equals(name)) {
			return GlobalUtils.getUserSharedPreference();
		} else {
			return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(name), mode);
		}
	}

	/**
	 * Closes at once when there is no network, when getActivations returns null, or when the
	 * intent has no data; an empty activations array still starts the task.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!Utils.isInternetConnected(this)){
			Toast.makeText(getApplicationContext(), R.string.no_active_network_message, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		mAdobeDrm = new AdobeDrmJni(this);

        AdobeDrmActivation[] activations = mAdobeDrm.getActivations();
		if(activations == null) {
			finish();
			return;
		}

		final Intent intent = getIntent();
		Uri data = intent.getData();
		if(data == null) {
			finish();
			return;
		}

		boolean sendCallbackIntent = intent.getBooleanExtra("sendCallbackIntent", false);
		BookT remove_book = intent.getParcelableExtra("remove_book");

		acsmDownloadTask = new AcsmDownloadTask(data, activations, sendCallbackIntent, remove_book);
		LibraryContext.executeAsyncTask(acsmDownloadTask);
	}

	/**
	 * Dialog id 0 is the progress dialog. Its cancel asks the DRM to abort only once, and the flag
	 * also stops the task loop before the next activation is tried.
	 */
	@Override
	public void onDialogResult(int dialog_id, int res, Bundle result) {
		if(dialog_id == 0 && res == android.R.string.cancel) {
			if (!mIsCanceled) {
				mAdobeDrm.fulfilmentAbort();
				mIsCanceled = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// button1 aborts and closes the screen; button2 retries.
		if(v.getId() == android.R.id.button1) {
			mAdobeDrm.fulfilmentAbort();
			mIsCanceled = true;
			acsmDownloadTask.cancel(true);
			dismissDownloadAcsmProgressDialog();
			finish();
		} else if(v.getId() == android.R.id.button2) {
			v.setEnabled(false);
			// Runs a new task instance with the same arguments; AsyncTask allows execute only once
			// per instance.
			acsmDownloadTask = new AcsmDownloadTask(getIntent().getData(), acsmDownloadTask.activations,
					acsmDownloadTask.mSendCallbackIntent, acsmDownloadTask.remove_book);
			LibraryContext.executeAsyncTask(acsmDownloadTask);
			mDownloadAcsmProgressDrmDialog.setSummary(getString(R.string.downloading));
		}
	}

	@Override
	public void downloadComplete(String fileUrl) {
		mDownloadedFileUrl = fileUrl;
	}

	@Override
	public void errorMessageAdobeDrmCallback(String errorMessage) {
		mErrorMsg = errorMessage;
	}

	@Override
	public void stateProgressChange(StateProgress state, float progress) {
		switch (state) {
			case IN_PROGRESS:
			case FINISHED:
				Message m = mHandler.obtainMessage(MSG_PROGRESS_DOWNLOAD_UPDATE);
				m.arg1 = (int) (progress*100);
				m.sendToTarget();
				break;
			case ABORTED:
				mIsAborted = true;
				break;
			default:
				break;
		}
	}

	/**
	 * Background fulfilment job. acsm_was_copied is a one-element array so that getFilePath can
	 * report back whether a content URI was copied into a temporary file, which onPostExecute then
	 * deletes.
	 */
	private class AcsmDownloadTask extends AsyncTask<Void, Void, Boolean> {
		private Uri mData;
		private AdobeDrmActivation[] activations;
		private Uri mFile;
		private boolean mSendCallbackIntent;
		private BookT remove_book;
		private boolean[] acsm_was_copied = new boolean[]{false};

		public AcsmDownloadTask(Uri data, AdobeDrmActivation[] activations, boolean sendCallbackIntent, BookT remove_book) {
			mData = data;
			this.activations = activations;
			mSendCallbackIntent = sendCallbackIntent;
			this.remove_book = remove_book;
		}

		@Override
		protected void onPreExecute() {
			// Clears the last run's flags and messages so that a retry does not inherit an earlier
			// error or abort.
			mIsAborted = mIsCanceled = false;
			mErrorMsg = mDownloadedFileUrl = null;
			Spanned message = null;
			// With no activations there is no summary text, the loop below never runs, and the
			// task ends with no downloaded URL.
			if(activations.length > 0) {
				mFulfillUserName = activations[0].user_name;
				message = Html.fromHtml(getString(R.string.adrm_fulfill_downloading, mFulfillUserName));
			}
			showDownloadAcsmProgressDialog(null, message, mData.getHost());
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Content URIs are resolved to a file path, which may be a copy, and file URIs are
			// used as they are; any other scheme leaves mData unchanged for the DRM call.
			if ("content".equalsIgnoreCase(mData.getScheme())) {
				String path = GlobalUtils.getFilePath(GlobalUtils.getApplication(), mData, acsm_was_copied);
				if(path != null)
					mFile = Uri.fromFile(new File(path));
			} else {
				if ("file".equalsIgnoreCase(mData.getScheme()))
					mFile = mData;
			}
			if(mFile != null) {
				mData = mFile;
			}

			// Tries the activations in array order. Cancel and abort are checked before each
			// attempt, and mErrorMsg is cleared each time, so only the last attempt's error can
			// reach onPostExecute.
			for(AdobeDrmActivation ad : activations) {
				String user_id = ad.user_id;
				if (isCancelled() || mIsAborted || mIsCanceled)
					break;

				mErrorMsg = null;
				mHandler.obtainMessage(MSG_FULFILL_ATTEMPT, ad.user_name).sendToTarget();
				if(mAdobeDrm.fulfilmentAdobeDRM(mData, "urn:uuid:" + user_id)) {
					try {
						// Waits 500 ms before reporting success; an interrupt only shortens the
						// wait.
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					return Boolean.TRUE;
				}
			}
			return Boolean.FALSE;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Removes the temporary copy made for a content URI.
			if(mFile != null && acsm_was_copied[0]) {
				FileUtils.deleteFile(mFile.getPath(), AdobeDrmAcsmActivity.this, null);
			}
            Intent intent = null;
            // The broadcast is limited to this app's package and carries mData, which is the
            // resolved file URI when one was found.
            if(mSendCallbackIntent) {
                intent = new Intent("com.cyvevo.reader.action.ACTION_ACM_DOWNLOAD_FILE_FINISH");
                intent.setPackage(getPackageName());
                intent.setData(mData);
            }
			// The outcome is chosen in this order: error text, then cancel or abort, then a
			// downloaded URL; if none applies, the book scanner service is forced to run.
			if(mErrorMsg != null) {
				AdobeDrmError.toastErrorMessage(AdobeDrmAcsmActivity.this, mErrorMsg);
			} else {
				if (mIsCanceled || mIsAborted) {
					Toast.makeText(AdobeDrmAcsmActivity.this, R.string.download_aborted,
							Toast.LENGTH_LONG).show();
				} else if (mDownloadedFileUrl != null) {
					Uri file = Uri.parse(mDownloadedFileUrl);
					String message = file.getLastPathSegment() + "\n" + getString(R.string.download_complete);
					Toast.makeText(AdobeDrmAcsmActivity.this, message, Toast.LENGTH_LONG).show();
					// When a book is being replaced, the local source file is deleted and reported
					// to the database, and cloud deletes are queued.
					if (remove_book != null) {
						if(mFile != null) {
							FileUtils.deleteFile(mFile.getPath(), AdobeDrmAcsmActivity.this, new FileUtils.DeleteCallback() {
								@Override
								public void onDeleteResult(List<File> deleted, List<File> failed) {
									try {
										JniDbServer.getInstance().filesWereDeleted(10L, mFile.getPath());
									} catch (Exception e) {
									}
								}
							});
						}
						// The replaced book is deleted from each cloud that holds it.
						for (CloudAccount ca : CloudAccount.getAllAccounts()) {
							if (remove_book.hasCloudFile(ca))
								BooksDownloadUpload.submit(BookAction.createNewAction(remove_book, ca, BookAction.Action.CLOUD_DELETE, 0));
						}
					}
					// With a callback intent, the destination path goes out as "dst" and the
					// receiver decides what to do; otherwise the file is media-scanned and opened
					// here.
					if (mSendCallbackIntent) {
						intent.putExtra("dst", Uri.parse(mDownloadedFileUrl).getPath());
					} else {
						GlobalUtils.scanFile(AdobeDrmAcsmActivity.this, file.getPath(), null);
                        AcsmUtil.openBook(AdobeDrmAcsmActivity.this, new File(file.getPath()));
					}
				} else {
					GlobalUtils.launchBookscannerServiceForce();
				}
			}
			if(mSendCallbackIntent) {
				AdobeDrmAcsmActivity.this.sendBroadcast(intent);
			}
			dismissDownloadAcsmProgressDialog();
			finish();
		}
	}

	/**
	 * Replaces any dialog already showing. It is not cancelable by back, so cancellation arrives
	 * only through onDialogResult.
	 */
	void showDownloadAcsmProgressDialog(String title, CharSequence msg, CharSequence cancelLabel) {
		dismissDownloadAcsmProgressDialog();
		mDownloadAcsmProgressDrmDialog = ProgressHorizontalDialog.newInstance(0, title, msg,
			cancelLabel, android.R.string.cancel, 0, null);
		mDownloadAcsmProgressDrmDialog.setCancelable(false);
		mDownloadAcsmProgressDrmDialog.show(getSupportFragmentManager(), "showDownloadAcsmProgressDialog");
	}

	/**
	 * Records the user being tried; the summary changes only while the dialog is resumed.
	 */
	void updateDownloadAcsmProgressDialog(String user_name) {
		mFulfillUserName = user_name;
		if(mDownloadAcsmProgressDrmDialog != null && mDownloadAcsmProgressDrmDialog.isResumed()) {
			mDownloadAcsmProgressDrmDialog.setSummary(Html.fromHtml(
				getString(R.string.adrm_fulfill_try_message, mFulfillUserName)));
		}
	}

	/**
	 * The first positive progress after an attempt switches the summary to "downloading" for that
	 * user, then clears the name so this happens once per attempt.
	 */
	void updateDownloadAcsmProgressDialog(int progress) {
		if(mDownloadAcsmProgressDrmDialog != null && mFulfillUserName != null && progress > 0) {
			mDownloadAcsmProgressDrmDialog.setSummary(Html.fromHtml(
				getString(R.string.adrm_fulfill_downloading, mFulfillUserName)));
			mFulfillUserName = null;
		}
		if(mDownloadAcsmProgressDrmDialog != null && mDownloadAcsmProgressDrmDialog.isResumed())
			mDownloadAcsmProgressDrmDialog.updateProgress(progress);
	}

	/**
	 * dismissAllowingStateLoss lets this run after state has been saved; any exception is ignored,
	 * and the reference is cleared only when the dismiss succeeds.
	 */
	void dismissDownloadAcsmProgressDialog() {
		try {
			if(mDownloadAcsmProgressDrmDialog != null) {
				mDownloadAcsmProgressDrmDialog.dismissAllowingStateLoss();
				mDownloadAcsmProgressDrmDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so that resources follow the app's chosen language.
		super.attachBaseContext(GlobalUtils.setupLanguage(newBase));
	}
}
