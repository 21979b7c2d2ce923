/*
 * Shows the OPDS dialogs through the activity's fragment manager, with one fragment tag per kind.
 * It keeps one pending callback each for the login, message and catalog-edit dialogs. When the
 * activity forwards an answer to the matching method here, the stored callback is called and then
 * cleared, so it fires at most once per show. Showing a dialog first dismisses any dialog already
 * under its tag. Nothing is shown once the fragment manager's state is saved, or after release.
 */
package com.cyvevo.opds.manager;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvevo.opds.OpdsActivity;
import com.cyvevo.opds.R;
import com.cyvevo.opds.dialog.CatalogEditDialog;
import com.cyvevo.opds.dialog.LoginDialog;
import com.cyvevo.opds.dialog.MessageDialog;
import com.cyvevo.opds.dialog.ProgressDialog;
import com.cyvevo.opds.model.BookType;

/**
 * Shows the OPDS dialogs and hands their answers (which reach the activity) to the callback given
 * when each was shown. Credentials always go to the catalog list (a callback's new fetch reads them
 * there); without a callback, catalog edits do too.
 */
public class DialogManager implements IDialogManager {
    /**
     * The unzip and open-book prompts share TAG_MESSAGE, so showing one replaces the other along
     * with its callback.
     */
    private static final String TAG_LOGIN = "opds.login";
    private static final String TAG_MESSAGE = "opds.message";
    private static final String TAG_DOWNLOAD = "opds.download";
    private static final String TAG_UNZIP = "opds.unzip";
    private static final String TAG_EDIT = "opds.edit";
    /**
     * Ids passed to MessageDialog and returned with its answer, so a callback can tell which
     * prompt was answered.
     */
    private static final int MESSAGE_UNZIP = 1;
    private static final int MESSAGE_OPEN_BOOK = 2;

    private OpdsActivity mActivity;
    /**
     * One slot per kind: showing a new dialog of a kind replaces an earlier pending callback of
     * that kind, even if that dialog was never answered.
     */
    private LoginDialog.OnLoginDialogCallback mLoginCallback;
    private MessageDialog.OnMessageDialogCallback mMessageCallback;
    private CatalogEditDialog.OnCatalogEditDialogCallback mEditCallback;

    public DialogManager(OpdsActivity activity) {
        mActivity = activity;
    }

    public void release() {
        mActivity = null;
        mLoginCallback = null;
        mMessageCallback = null;
        mEditCallback = null;
    }

    private void show(DialogFragment dialog, String tag) {
        if (mActivity == null) return;
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // Committing a dialog after the state is saved would throw, so the dialog is dropped
        // instead. A callback stored just before stays pending.
        if (fm.isStateSaved()) return;
        // Removes an earlier dialog under the same tag so that two never stack.
        dismiss(tag);
        dialog.show(fm, tag);
    }

    private void dismiss(String tag) {
        if (mActivity == null) return;
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // dismissAllowingStateLoss lets the dismissal go through even after the state was saved.
        if (fragment instanceof DialogFragment) ((DialogFragment) fragment).dismissAllowingStateLoss();
    }

    @Override
    public void showLoginDialog(long catalogId, String login, String password, LoginDialog.OnLoginDialogCallback callback) {
        mLoginCallback = callback;
        show(LoginDialog.newInstance(catalogId, login, password), TAG_LOGIN);
    }

    @Override
    public void onLoginDialogAccepted(long catalogId, String oldLogin, String oldPass, String login, String pass) {
        // Once released, the answer is dropped and the callback is not called either.
        if (mActivity == null) return;
        mActivity.updateLoginPassword(catalogId, login, pass);
        if (mLoginCallback != null) mLoginCallback.onLoginDialogAccepted(catalogId, oldLogin, oldPass, login, pass);
        mLoginCallback = null;
    }

    @Override
    public void onLoginDialogCanceled(long catalogId) {
        if (mLoginCallback != null) mLoginCallback.onLoginDialogCanceled(catalogId);
        mLoginCallback = null;
    }

    @Override
    public void showUnzipDialog(String fileName, String destPath, MessageDialog.OnMessageDialogCallback callback) {
        if (mActivity == null) return;
        mMessageCallback = callback;
        Bundle data = new Bundle();
        data.putString("filePath", fileName);
        data.putString("destPath", destPath);
        show(MessageDialog.newInstance(MESSAGE_UNZIP, mActivity.getString(R.string.opds_unzip_file), fileName, data), TAG_MESSAGE);
    }

    @Override
    public void showOpenBookDialog(String fileName, BookType bookType, MessageDialog.OnMessageDialogCallback callback) {
        if (mActivity == null) return;
        mMessageCallback = callback;
        Bundle data = new Bundle();
        data.putString("filePath", fileName);
        // The book type is passed as its enum name, or null when none was given.
        data.putString("bookType", bookType != null ? bookType.name() : null);
        show(MessageDialog.newInstance(MESSAGE_OPEN_BOOK, mActivity.getString(R.string.opds_open_book), fileName, data), TAG_MESSAGE);
    }

    @Override
    public void onMessageDialogAccepted(int id, Bundle data) {
        if (mMessageCallback != null) mMessageCallback.onMessageDialogAccepted(id, data);
        mMessageCallback = null;
    }

    @Override
    public void onMessageDialogCanceled(int id, Bundle data) {
        if (mMessageCallback != null) mMessageCallback.onMessageDialogCanceled(id, data);
        mMessageCallback = null;
    }

    @Override
    public void showDownloadProgressDialog(String name, String fileName) {
        // Unlike the unzip progress dialog, this one is given an action string as its third
        // argument.
        show(ProgressDialog.newInstance(name, fileName, "com.cyvevo.reader.action.OPDS_DOWNLOAD_CANCEL"), TAG_DOWNLOAD);
    }

    @Override
    public void updateDownloadProgressDialog(int current, int total) {
        if (mActivity == null) return;
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(TAG_DOWNLOAD);
        // Progress is applied only when the dialog exists and its view has been created; updates
        // before that are dropped.
        if (fragment instanceof ProgressDialog && fragment.getView() != null)
            ((ProgressDialog) fragment).updateProgress(current, total);
    }

    @Override
    public void hideDownloadProgressDialog() {
        dismiss(TAG_DOWNLOAD);
    }

    @Override
    public void showUnzipProgressDialog(String fileName, CharSequence message) {
        show(ProgressDialog.newInstance(fileName, message, null), TAG_UNZIP);
    }

    @Override
    public void hideUnzipProgressDialog() {
        dismiss(TAG_UNZIP);
    }

    @Override
    public void showCatalogEditDialog(String title, long catalogId, String mainUrl, String catalogTitle,
                                      CatalogEditDialog.OnCatalogEditDialogCallback callback) {
        mEditCallback = callback;
        show(CatalogEditDialog.newInstance(title, catalogId, mainUrl, catalogTitle), TAG_EDIT);
    }

    /** Without a callback a catalog id above zero is changed, any other is added. */
    @Override
    public void onCatalogEditDialogAccepted(long id, String oldUrl, String oldTitle, String url, String title) {
        // When a callback is present, it alone handles the edit and nothing is written here.
        if (mEditCallback != null) {
            mEditCallback.onCatalogEditDialogAccepted(id, oldUrl, oldTitle, url, title);
        } else if (mActivity != null) {
            if (id > 0) mActivity.updateOpdsDirectoryUrlTitle(id, url, title);
            else mActivity.insertOpdsDirectory(url, title);
        }
        // Cleared on every branch, including when the manager was already released.
        mEditCallback = null;
    }

    @Override
    public void onCatalogEditDialogCanceled(long id) {
        if (mEditCallback != null) mEditCallback.onCatalogEditDialogCanceled(id);
        mEditCallback = null;
    }
}
