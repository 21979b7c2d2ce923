/*
 * Hosts the library settings screens and carries out the data export, import and restore they
 * trigger. Preference clicks from the hosted PreferenceListFragment screens either swap in a
 * sub-screen through replaceFragment or open a dialog. Dialog callbacks come back to this
 * activity. Folder-select results are routed by tag to the Model of whichever dialog or fragment
 * opened them. Confirmed actions become intents with EXPORT_DB, IMPORT_DB or RESTORE_DB actions,
 * sent with startService to ReaderDataService. A scanner binding to ReaderDataService is made in
 * onCreate and released in onDestroy, and its client is kept in mScanInfoClient while the
 * connection is live.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.IScanInfoClient;
import com.cyvevo.books.dataholder.ReaderDataService;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.ToastDialog;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.ExportDataDialogFragment;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.FolderSelectDialogFragment;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.ImportDataDialogFragment;
import com.cyvevo.dialog.FilesDialogFragment;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.settings.MountPoint;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;
import com.cyvevo.util.FileUtils;
import com.cyvevo.widget.PreferenceListFragment;

import java.io.File;

public class LibrarySettingsActivity extends BaseSlidingActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        BaseDialogFragment.OnBaseDialogCallback,
        ExportDataDialogFragment.OnExportDataDialogFragmentCallback,
        FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback,
        ImportDataDialogFragment.OnImportDataDialogFragmentCallback {

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect or unbind, so it is null
     * whenever no connection is live.
     */
    private IScanInfoClient mScanInfoClient;
    /**
     * Holds the result of bindService, so unbindScannerService unbinds only a connection that was
     * actually made.
     */
    private boolean mScannerBound;
    private ServiceConnection mScannerConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mScanInfoClient = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy for IScanInfoClient.
            mScanInfoClient = IScanInfoClient.Stub.asInterface(service);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSlidingMenuItem(SlidingMenuItem.SETTINGS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.settingsToolbarTextColor), PorterDuff.Mode.SRC_IN);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.slide_item_settings);
        toolbar.setTitleTextColor(getResources().getColor(R.color.settingsToolbarTextColor));

        View contentFrame = findViewById(R.id.content_frame);
        // Lets the content lay out behind the navigation bar on Lollipop and later; skipped when
        // the layout has no content_frame.
        if (contentFrame != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        // After a recreation the fragment manager restores the current screen and back stack
        // itself, so adding the start screen again would stack a duplicate.
        if (savedInstanceState == null) {
            startStartPreferenceScreen(false);
        }
        bindToScannerService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The export result is only reported as a toast and does not replace the activity's
        // intent. The toast shows success or failure, followed by the mount-point alias of the
        // path in the intent data.
        if ("com.cyvevo.reader.intent.action.EXPORT_DB_RESULT".equals(intent.getAction())) {
            boolean r = intent.getBooleanExtra("result", false);
            String f = MountPoint.getAlias(intent.getData().getPath());
            if (r) {
                Toast.makeText(this, getString(R.string.dlg_export_data_success) + "\n" + f, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.dlg_export_data_failed) + "\n" + f, Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other intent replaces the stored one, so later getIntent calls see it.
            setIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding happens only if bindService succeeded, because unbindService is called only
        // while mScannerBound is set.
        unbindScannerService();
    }

    @Override
    public void onPBUserChanged() {
        super.onPBUserChanged();
        // Popping with a null name and INCLUSIVE clears every sub-screen from the back stack. The
        // start screen is then shown again as the root, without adding to the stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        startStartPreferenceScreen(false);
    }

    /**
     * Opens a generic PreferenceListFragment for any xml screen that has no fragment class of its
     * own; used for keys resolved by resource name in onPreferenceClick.
     */
    private void startPreferenceScreen(int resourceId, boolean addToStack) {
        replaceFragment(PreferenceListFragment.newInstance(this,
                PreferenceListFragment.class, resourceId), addToStack);
    }

    private void startStartPreferenceScreen(boolean addToStack) {
        replaceFragment(PreferenceListFragment.newInstance(this,
                StartPreferenceFragment.class, R.xml.start_preference), addToStack);
    }

    private void startFormatPreferenceScreen(boolean addToStack) {
        replaceFragment(PreferenceListFragment.newInstance(this,
                FormatPreferenceFragment.class, R.xml.format_preference), addToStack);
    }

    private void startOpdsPreferenceScreen(boolean addToStack) {
        replaceFragment(PreferenceListFragment.newInstance(this,
                OpdsPreferenceFragment.class, R.xml.opds_preference), addToStack);
    }

    /**
     * The backup and sync screens share SyncPreferenceFragment and differ only in the xml they
     * inflate.
     */
    private void startBackupPreferenceScreen(boolean addToStack) {
        replaceFragment(PreferenceListFragment.newInstance(this,
                SyncPreferenceFragment.class, R.xml.backup_preference), addToStack);
    }

    private void startDropboxSyncPreferenceScreen(boolean addToStack) {
        replaceFragment(PreferenceListFragment.newInstance(this,
                SyncPreferenceFragment.class, R.xml.sync_preference), addToStack);
    }

    private void startReadratePreferenceScreen(boolean addToStack) {
        replaceFragment(PreferenceListFragment.newInstance(this,
                ReadRatePrefenceScreen.class,  R.xml.readrate_preference), addToStack);
    }

    /**
     * Debug settings run in their own activity rather than as a fragment, so they never touch this
     * back stack.
     */
    private void startDebugPreferenceScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null, this, DebugSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Root screens pass addToStack false, so Back leaves the activity; sub-screens pass true, so
     * Back returns to the screen that opened them.
     */
    private void replaceFragment(Fragment fragment, boolean addToStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onImportDataDialogFragmentSelectFolderClicked(Dialog dialog, String fileAlias, Bundle arg) {
        // The import dialog's arg bundle, with its import action and title, travels through the
        // folder dialog under tag "dlg.import". This lets onFolderSelectDialogFragmentOk rebuild
        // the import dialog from it.
        FolderSelectDialogFragment.newInstance(fileAlias, "dlg.import", arg)
                .show(getSupportFragmentManager(), "dlg.folder_select");
        dialog.dismiss();
    }

    @Override
    public void onImportDataDialogFragmentOkClicked(Dialog dialog, String fileAlias, String export, Bundle arg) {
        // Without an arg bundle or an import action there is nothing to do, and the dialog is left
        // open.
        if (arg == null) {
            return;
        }
        String importAction = arg.getString("arg.data.import_action");
        if (importAction == null) {
            return;
        }
        // With a null selection the dialog is just dismissed.
        if (export != null) {
            File exportFile = new File(fileAlias, export);
            if (exportFile.exists()) {
                if ("restore".equals(importAction)) {
                    // Restore goes through a confirmation first. Request code 800 and the arg
                    // bundle come back to onDialogResult, which starts the restore only on OK.
                    ToastDialog.newInstance(800, getString(R.string.dlg_restore_confirm_title), getText(R.string.dlg_restore_confirm_msg),
                            android.R.string.cancel,
                            android.R.string.ok,
                            0L, arg)
                            .show(getSupportFragmentManager(), "dlg.restore.confirm");
                } else if ("import".equals(importAction)) {
                    Intent intent = new Intent("com.cyvevo.reader.intent.action.IMPORT_DB");
                    intent.setData(Uri.fromFile(exportFile));
                    intent.setClass(GlobalUtils.getApplication(), ReaderDataService.class);
                    GlobalUtils.getApplication().startService(intent);
                }
            } else {
                // When the chosen file no longer exists, the dialog is reopened with a fresh
                // listing of the same folder and the old one is dismissed below. The listing is
                // filtered for import when the action is "import" and for restore otherwise.
                ImportDataDialogFragment.newInstance(fileAlias,
                        Util.listBackupExportFilenames(new File(fileAlias), "import".equals(importAction)), arg)
                        .show(getSupportFragmentManager(), "dlg.import");
            }
        }
        dialog.dismiss();
    }

    @Override
    public void onExportDataDialogFragmentSelectFolderClicked(Dialog dialog, String fileAlias, String export) {
        Bundle arg = new Bundle();
        // The typed filename is carried through the folder dialog so the export dialog can be
        // reopened with it.
        arg.putString("export.filename", export);
        FolderSelectDialogFragment.newInstance(fileAlias, "dlg.export", arg)
                .show(getSupportFragmentManager(), "dlg.folder_select");
        dialog.dismiss();
    }

    @Override
    public void onExportDataDialogFragmentOkClicked(Dialog dialog, String fileAlias, String export) {
        // An empty name returns without dismissing, so the dialog stays open for a name to be
        // typed.
        if (TextUtils.isEmpty(export)) {
            return;
        }
        // The extension is always appended; for example, a name "lib1" in folder "/x/backups"
        // gives "/x/backups/lib1.pb_backup".
        File exportFile = new File(fileAlias, export + ".pb_backup");
        if (exportFile.exists()) {
            // An existing file is never overwritten: the toast is shown and the dialog stays open
            // so another name can be chosen.
            Toast.makeText(getApplicationContext(), R.string.dlg_export_data_filename_exists, Toast.LENGTH_LONG).show();
        } else {
            // Ensure export folder exists.
            new File(fileAlias).mkdirs();

            Intent intent = new Intent("com.cyvevo.reader.intent.action.EXPORT_DB");
            intent.setData(Uri.fromFile(exportFile));
            intent.setClass(GlobalUtils.getApplication(), ReaderDataService.class);
            GlobalUtils.getApplication().startService(intent);
            dialog.dismiss();
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arg) {
        // The result code is compared with android.R.string.ok, the resource id given as the
        // positive button when the confirmation was created with request code 800. Cancel, or any
        // other request code, is ignored.
        if (requestCode == 800 && android.R.string.ok == resultCode) {
            // The original import arg is read from "inputData". The backup path is rebuilt from
            // its "arg.path" folder and the selected filename, and its existence is checked again
            // before the restore intent is sent.
            Bundle inputData = arg.getParcelable("inputData");
            String selected = inputData.getString("arg.data.selected_filename");
            if (selected != null) {
                File exportFile = new File(inputData.getString("arg.path"), selected);
                if (exportFile.exists()) {
                    Intent intent = new Intent("com.cyvevo.reader.intent.action.RESTORE_DB");
                    intent.setData(Uri.fromFile(exportFile));
                    intent.setClass(GlobalUtils.getApplication(), ReaderDataService.class);
                    GlobalUtils.getApplication().startService(intent);
                }
            }
        }
    }

    @Override
    public boolean onFolderSelectDialogFragmentOk(final String fileAlias, String tag, Bundle arg, final DialogFragment dlg) {
        // Tags match the ones given when each folder dialog was opened: "dlg.import", "dlg.export"
        // and the download-directory key. An unknown tag returns false.
        if ("dlg.import".equals(tag)) {
            return new ImportDataDialogFragment.Model(getSupportFragmentManager()).onFolderSelectDialogFragmentOk(fileAlias, tag, arg, dlg);
        } else if ("dlg.export".equals(tag)) {
            return new ExportDataDialogFragment.Model(getSupportFragmentManager()).onFolderSelectDialogFragmentOk(fileAlias, tag, arg, dlg);
        } else if ("setting.bookstore.download_directory".equals(tag)) {
            return new StartPreferenceFragment.Model().onFolderSelectDialogFragmentOk(fileAlias, tag, arg, dlg);
        }
        return false;
    }

    @Override
    public boolean onFolderSelectDialogFragmentCancel(String fileAlias, String tag, Bundle arg, DialogFragment dlg) {
        // Cancel is routed by the same tags as OK, so each opener decides what follows a cancelled
        // folder dialog.
        if ("dlg.import".equals(tag)) {
            return new ImportDataDialogFragment.Model(getSupportFragmentManager()).onFolderSelectDialogFragmentCancel(fileAlias, tag, arg, dlg);
        } else if ("dlg.export".equals(tag)) {
            return new ExportDataDialogFragment.Model(getSupportFragmentManager()).onFolderSelectDialogFragmentCancel(fileAlias, tag, arg, dlg);
        } else if ("setting.bookstore.download_directory".equals(tag)) {
            return new StartPreferenceFragment.Model().onFolderSelectDialogFragmentCancel(fileAlias, tag, arg, dlg);
        }
        return false;
    }

    private void bindToScannerService() {
        Intent intent = new Intent("com.cyvevo.reader.books.action.BIND_SCANNER_CLIENT_CALLBACK");
        intent.setClass(this, ReaderDataService.class);
        mScannerBound = bindService(intent, mScannerConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindScannerService() {
        if (mScannerBound) {
            unbindService(mScannerConnection);
            mScannerBound = false;
            mScanInfoClient = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String s) {
        // A change to any key refreshes the sliding menu fragment.
        updateSlidingMenuFragment();
    }

    @Override
    public boolean onPreferenceChange(Preference arg0, Object arg1) {
        // Every preference change is accepted.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Screen entries navigate, while other preferences may open dialogs. Returning true marks
        // a screen click handled even when no screen matched its key.
        if (preference instanceof PreferenceScreen) {
            String key = preference.getKey();
            if ("opds_preference".equals(key)) {
                startOpdsPreferenceScreen(true);
            } else if ("backup_preference".equals(key)) {
                startBackupPreferenceScreen(true);
            } else if ("format_preference".equals(key)) {
                startFormatPreferenceScreen(true);
            } else if ("sync_preference".equals(key)) {
                startDropboxSyncPreferenceScreen(true);
            } else if ("readrate_preference".equals(key)) {
                startReadratePreferenceScreen(true);
            } else if ("debug_preference".equals(key)) {
                startDebugPreferenceScreen();
            } else {
                // Other screens are looked up as xml resources named by the key.
                int resId = getResources().getIdentifier(key, "xml", getPackageName());
                // getIdentifier returns 0 when no xml resource has that name, so an unknown key
                // does nothing. For example, a key "foo_preference" opens R.xml.foo_preference
                // only if that resource exists.
                if (resId > 0) {
                    startPreferenceScreen(resId, true);
                }
            }
            return true;
        } else {
            String key = preference.getKey();
            if ("pref_scan_folder_select".equals(key)) {
                // Consumed here with no action taken in this class.
                return true;
            } else if ("pref_export_data".equals(key)) {
                // The export dialog starts in the configured export folder with a generated
                // default filename.
                ExportDataDialogFragment.newInstance(AppSettings.ExportImport.getFolder(), Util.generateExportDataFilename())
                        .show(getSupportFragmentManager(), "dlg.export");
                return true;
            } else if ("pref_restore_data".equals(key)) {
                String folder = AppSettings.ExportImport.getFolder();
                // The false flag lists files for restore, as opposed to true for import below. The
                // action string and title id in arg drive what the import dialog and its OK
                // handler do.
                String[] filenames = Util.listBackupExportFilenames(new File(folder), false);
                Bundle arg = new Bundle();
                arg.putString("arg.data.import_action", "restore");
                arg.putInt("arg.data.import_title", R.string.dlg_restore_data_title);

                ImportDataDialogFragment.newInstance(folder, filenames, arg)
                        .show(getSupportFragmentManager(), "dlg.import");
                return true;
            } else if ("pref_import_data".equals(key)) {
                String folder = AppSettings.ExportImport.getFolder();
                String[] filenames = Util.listBackupExportFilenames(new File(folder), true);
                Bundle arg = new Bundle();
                arg.putString("arg.data.import_action", "import");
                arg.putInt("arg.data.import_title", R.string.dlg_import_data_title);

                ImportDataDialogFragment.newInstance(folder, filenames, arg)
                        .show(getSupportFragmentManager(), "dlg.import");
                return true;
            } else if ("setting.bookstore.download_directory".equals(key)) {
                // Lollipop and later use the document picker through FilesDialogFragment. The
                // picked tree is resolved to a plain File path and saved only when both the
                // DocumentFile and the resolved File are directories.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    FilesDialogFragment.chooseDir(this, getString(R.string.download_directory_hint), getString(R.string.download_directory_hint_text), new FileUtils.CreateCallback() {
                        @Override
                        public void onCreateResult(DocumentFile file) {
                            if (file == null || !file.isDirectory()) {
                                return;
                            }
                            File ff = FileUtils.resolveFile(file);
                            if (ff == null || !ff.isDirectory()) {
                                return;
                            }
                            AppSettings.BookStore.putDownloadDirecory(ff.getAbsolutePath());
                        }
                    });
                } else {
                    // Older versions use the in-app folder dialog, whose tag routes its OK to
                    // StartPreferenceFragment.Model, which checks write access before saving.
                    String dir = AppSettings.BookStore.getDownloadDirecory();
                    FolderSelectDialogFragment.newInstance(dir, "setting.bookstore.download_directory", null)
                            .show(getSupportFragmentManager(), "dlg.folder_select");
                }
                return true;
            }
        }
        // Keys not matched here return false, leaving the click unhandled.
        return false;
    }
}
