/*
 * Centralises dialog display and activity launching for the activities that extend it. Progress,
 * alert and error dialogs all go through one tagged-fragment path that first removes any fragment
 * already registered under the same tag, so a repeated call replaces the earlier dialog instead of
 * stacking it. Exceptions are sorted into a no-internet prompt, a network-error alert or an
 * unknown-error alert. Confirm-dialog callbacks are routed by the integer ids declared here, and
 * book files are passed to a reader activity with a type taken from the file extension.
 */
package com.cyvevo.bookland.mvc.controller.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.mvc.controller.dialogfragments.AlertDialogFragment;
import com.cyvevo.bookland.mvc.controller.dialogfragments.CardsDialog;
import com.cyvevo.bookland.mvc.controller.dialogfragments.ProgressDialog;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.dialog.ConfirmDialogFragment;
import com.cyvevo.slidingmenu.BaseSlidingActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public class BaseActivity extends BaseSlidingActivity {
    /**
     * Each id is the hash code of a fixed string, so it is the same on every run;
     * onConfirmDialogConfirm compares against these ids to tell which confirm dialog was accepted.
     */
    public static final int DIALOG_NO_INTERNET_ID = "dlg.no_internet".hashCode();
    public static final int DIALOG_LOGOUT_CONFIRM_ID = "dlg.logout".hashCode();
    public static final int DIALOG_DELETE_SAVED_CARD_CONFIRM_ID = "dlg.delete_saved_card".hashCode();

    public void showProgressDialog(String text, boolean cancellable) {
        ProgressDialog dialog = ProgressDialog.newInstance(text);
        dialog.setCancelable(cancellable);
        showDialogSafely(dialog, "progress_dialog");
    }

    public void showAlertDialog(String title, String msg){
        // Integer.MIN_VALUE is passed as the message id when the caller supplies none.
        showAlertDialog(Integer.MIN_VALUE, title, msg);
    }

    public void showAlertDialog(int messageId, String title, String msg){
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(messageId, title, msg);
        showDialogSafely(dialog, "alert_dialog");
    }

    public void showErrorDialog(Exception e) {
        showErrorDialog(e, Integer.MIN_VALUE);
    }

    public void showErrorDialog(Exception e, int messageId) {
        // IOException and JSONException both count as network errors; only an IOException whose
        // message is exactly "no internet" gets the settings prompt instead of an alert.
        if ((e instanceof IOException) || (e instanceof JSONException)) {
            if (e instanceof IOException && "no internet".equals(e.getMessage())) {
                showNoInternetDialog();
            } else {
                showAlertDialog(messageId, null, getString(R.string.error_network_error));
            }
        } else {
            // Any other exception type gets the generic unknown-error text with no title, and the
            // given messageId is not forwarded.
            showAlertDialog(null, getString(R.string.error_uknown) + "\n");
        }
    }

    public void showNoInternetDialog() {
        ConfirmDialogFragment.showDialog(this, DIALOG_NO_INTERNET_ID, getString(R.string.turn_on_internet), getString(R.string.error_no_internet), getString(R.string.settings), getString(R.string.btn_cancel), null);
    }

    public void dismissProgressDialog() {
        // The returned transaction is discarded uncommitted, so only the removal committed inside
        // the helper takes effect.
        getTransactionAndFindRemovePreviousFragment("progress_dialog");
    }

    public void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_activity_not_found, Toast.LENGTH_SHORT).show();
            OSTLogger.e("Unable to start activity ", e);
        }
    }

    protected void showDialogSafely(DialogFragment dialog, String tag) {
        FragmentTransaction ft = getTransactionAndFindRemovePreviousFragment(tag);
        try {
            dialog.show(ft, tag);
        } catch (Exception e) {
            // Failures from show() are logged and swallowed, so callers never see them.
            OSTLogger.e("can't show dialog with tag: " + tag, e);
        }
    }

    /**
     * When a previous fragment is found, its removal is committed on its own transaction; the
     * caller always receives a fresh uncommitted transaction.
     */
    private FragmentTransaction getTransactionAndFindRemovePreviousFragment(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        try {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null) {
                ft.remove(dialog);
                ft.commit();
                ft = getSupportFragmentManager().beginTransaction();
            }
        } catch (Exception e) {
            // Lookup or removal failures are only logged, and the original transaction is still
            // returned.
            OSTLogger.e("can't close dialog" + tag, e);
        }
        return ft;
    }

    public void openBookFile(File file) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        Intent openBookFile = new Intent(Intent.ACTION_VIEW);
        String fileName = file.getName();
        // The extension is everything after the last dot, so "novel.epub" gives "epub"; a name
        // without a dot yields the whole name because lastIndexOf returns -1.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
        String type = mime.getMimeTypeFromExtension(ext);
        // When MimeTypeMap knows no type for the extension, the bare extension string becomes the
        // intent type.
        if (TextUtils.isEmpty(type)) {
            type = ext;
        }

        openBookFile.setDataAndType(Uri.fromFile(file), type);
        openBookFile.setClassName(this, "com.cyvevo.reader.StartActivity");
        startActivitySafelly(openBookFile);
    }

    public boolean startActivitySafelly(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Unlike startActivitySafely, this variant reports failure through its return value
            // and a long toast on the application context, without logging.
            Toast.makeText(this.getApplicationContext(), getString(R.string.error_activity_not_found), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onConfirmDialogConfirm(FragmentActivity activity, int id, Bundle extras) {
        if (DIALOG_NO_INTERNET_ID == id) {
            // Confirming the no-internet dialog opens the Wi-Fi picker; a missing activity is
            // reported instead of crashing.
            startActivitySafely(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
        } else if (DIALOG_DELETE_SAVED_CARD_CONFIRM_ID == id) {
            // The dialog's extras are passed unchanged to CardsDialog, which performs the
            // deletion.
            CardsDialog.deleteSavedCard(activity, extras);
        } else super.onConfirmDialogConfirm(activity, id, extras);
    }
}
