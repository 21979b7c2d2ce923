package com.cyvevo.opds.manager;

import com.cyvevo.opds.dialog.CatalogEditDialog;
import com.cyvevo.opds.dialog.LoginDialog;
import com.cyvevo.opds.dialog.MessageDialog;
import com.cyvevo.opds.model.BookType;

/**
 * The dialogs of the OPDS screen. The dialogs answer to the host activity, which hands the answer
 * to the callback given when the dialog was shown.
 */
public interface IDialogManager extends LoginDialog.OnLoginDialogCallback, MessageDialog.OnMessageDialogCallback,
        CatalogEditDialog.OnCatalogEditDialogCallback {
    void showLoginDialog(long catalogId, String login, String password, LoginDialog.OnLoginDialogCallback callback);

    void showUnzipDialog(String fileName, String destPath, MessageDialog.OnMessageDialogCallback callback);

    void showOpenBookDialog(String fileName, BookType bookType, MessageDialog.OnMessageDialogCallback callback);

    void showDownloadProgressDialog(String name, String fileName);

    void updateDownloadProgressDialog(int current, int total);

    void hideDownloadProgressDialog();

    void showUnzipProgressDialog(String fileName, CharSequence message);

    void hideUnzipProgressDialog();

    void showCatalogEditDialog(String title, long catalogId, String mainUrl, String catalogTitle,
                               CatalogEditDialog.OnCatalogEditDialogCallback callback);
}
