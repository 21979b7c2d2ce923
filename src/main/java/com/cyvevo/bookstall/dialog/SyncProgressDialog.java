package com.cyvevo.bookstall.dialog;

/**
 * The progress dialog shown (under the tag "sync_progress_dialog") while the library syncs with
 * the cloud; the library dismisses it when the sync ends.
 */
public class SyncProgressDialog extends ProgressDialog {
}
