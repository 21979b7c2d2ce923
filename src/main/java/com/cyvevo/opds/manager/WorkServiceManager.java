package com.cyvevo.opds.manager;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.opds.OpdsActivity;
import com.cyvevo.opds.R;
import com.cyvevo.opds.WorkService;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.dialog.MessageDialog;
import com.cyvevo.opds.model.BookType;
import com.cyvevo.opds.util.StreamUtil;
import com.cyvevo.opds.util.Util;
import com.cyvevo.util.Utils;
import com.pelrira.core.system.storage.AppDirs;

import java.io.File;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Starts and cancels downloads through WorkService and turns its local broadcasts into progress
 * dialogs and open-book actions.
 */
public class WorkServiceManager extends BroadcastReceiver {
  private final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);

  private OpdsActivity mActivity;
  private SettingsManager mSettingsManager;
  private MessageDialog.OnMessageDialogCallback mOnOpenBookConfirmCallback = new MessageDialog.OnMessageDialogCallback() {
    @Override
    public void onMessageDialogAccepted(int requestCode, Bundle args) {
      // Both keys come from the dialog arguments; an empty or missing bookType leaves the type
      // null, which falls through to another reader.
      final String toPath = args.getString("filePath");
      final String bookType = args.getString("bookType");
      final BookType type = !TextUtils.isEmpty(bookType) ? BookType.valueOf(bookType) : null;
      if (toPath != null && new File(toPath).exists()) {
        if (type != null && type.isSupported()) {
          Utils.launchReader(toPath, "opds", null);
        } else { // try to open another reader
          if (!Util.launchOtherReader(mActivity, toPath)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.opds_cant_open_book), Toast.LENGTH_SHORT).show();
          }
        }
      } else {
        Toast.makeText(mActivity, mActivity.getString(R.string.opds_cant_open_book), Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onMessageDialogCanceled(int requestCode, Bundle args) {
      final String toPath = args.getString("filePath");
      if (!TextUtils.isEmpty(toPath)) GlobalUtils.scanFile(mActivity, toPath, null);
    }
  };

  public WorkServiceManager(OpdsActivity activity, SettingsManager settingsManager) {
    mActivity = activity;
    mSettingsManager = settingsManager;
    final IntentFilter filter = new IntentFilter();
    filter.addAction("com.cyvevo.reader.action.OPDS_DOWNLOAD");
    filter.addAction("com.cyvevo.reader.action.OPDS_DOWNLOAD_CANCEL");
    // Registered for the manager's lifetime; release() must be called to unregister.
    LocalBroadcastManager.getInstance(mActivity).registerReceiver(this, filter);
  }

  public void release() {
    // Repeated calls are harmless because the first one clears mActivity.
    if (mActivity == null) return;
    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this);
    mActivity = null;
    mSettingsManager = null;
  }

  public void startDownload(long catalogId, long linkId, String title, String authorName) {
    final Uri uri = ContentUris.withAppendedId(DataTables.Link.CONTENT_URI, linkId);

    String url = null;
    String mime = null;

    final String[] projection = {"href", "dataType"};
    // Reads href at index 0 and dataType at index 1 for one link row.
    final Cursor cursor = mActivity.query(uri, projection, null, null, null, -1);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          url = cursor.getString(0);
          mime = cursor.getString(1);
        }
      } finally {
        cursor.close();
      }
    }

    // Without both a URL and a MIME type, no download starts and nothing is shown to the user.
    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mime)) {
      final AppDirs dirs = appDirs.getValue();
      final String toDir = dirs.getDownloadDirectory();
      final String name = Util.generateDownloadFileNameWithoutExt(title, authorName);
      String login = mActivity.getLogin(catalogId);
      String password = mActivity.getPassword(catalogId);
      // Action 100 starts a download; 101 in cancelDownload cancels it. Credentials may be null
      // for catalogs without login.
      Intent service = new Intent(mActivity, WorkService.class)
          .putExtra("action", 100)
          .putExtra("from", url)
          .putExtra("toPath", toDir)
          .putExtra("toFileNameWithoutExt", name)
          .putExtra("mimeType", mime)
          .putExtra("login", login)
          .putExtra("password", password);

      mActivity.startService(service);
    }
  }

  public void cancelDownload() {
    Intent service = new Intent(mActivity, WorkService.class)
        .putExtra("action", 101);
    mActivity.startService(service);
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    // Broadcasts with no action are ignored.
    if (intent == null || intent.getAction() == null) return;

    String action = intent.getAction();

    if (action.equals("com.cyvevo.reader.action.OPDS_DOWNLOAD")) {
      // A missing status defaults to 0, which shows the preparing dialog.
      handleDownloadResult(intent.getIntExtra("status", 0), intent);
    } else if (action.equals("com.cyvevo.reader.action.OPDS_DOWNLOAD_CANCEL")) {
      cancelDownload();
    }
  }

  private void handleDownloadResult(int status, Intent intent) {
    switch (status) {
      case 3: // error
        mActivity.hideDownloadProgressDialog();
        // An HTML error response means the link points to a web page, so it opens in a browser
        // instead of showing an error.
        if (StreamUtil.containsHtmlContentType(intent.getStringExtra("err_contentType"))) {
          mActivity.onHtmlContentType(intent.getStringExtra("err_url"));
        } else {
          Toast.makeText(
              mActivity,
              mActivity.getString(R.string.opds_cant_download_book)
                  + "\nErrCode: " + intent.getIntExtra("err_code", -1)
                  + "\nErrMsg: " + intent.getStringExtra("err_msg"),
              Toast.LENGTH_SHORT
          ).show();
        }
        break;
      case 2: // success
        mActivity.hideDownloadProgressDialog();
        String toPath = intent.getStringExtra("to");
        String mime = intent.getStringExtra("mimeType");
        BookType type = BookType.getByMimeType(mime);
        toPath = intent.getStringExtra("to");
        // Supported types either launch straight away or ask first, depending on the setting;
        // unsupported types always ask, so the dialog can offer another reader.
        if (type.isSupported()) {
          if (mSettingsManager.isOpenBookAfterDownload()) {
            Utils.launchReader(toPath, "opds", null);
          } else {
            mActivity.showOpenBookDialog(toPath, type, mOnOpenBookConfirmCallback);
          }
        } else {
          mActivity.showOpenBookDialog(toPath, type, mOnOpenBookConfirmCallback);
        }
        break;
      case 1: // in progress
        int current = intent.getIntExtra("current", 0);
        // Both default to 0 when the extras are missing.
        int total = intent.getIntExtra("total", 0);
        mActivity.updateDownloadProgressDialog(current, total);
        break;
      case 0: // preparing
        mActivity.showDownloadProgressDialog(
            mActivity.getString(R.string.opds_download_book),
            mActivity.getString(R.string.opds_downloading)
        );
        break;
      case 4: // canceled
        mActivity.hideDownloadProgressDialog();
        break;
    }
  }
}
