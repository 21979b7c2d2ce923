/*
 * Hosts the settings screens in one fragment container, picking the first fragment from an intent
 * extra and swapping fragments as the user opens nested preferences. Preference clicks are routed
 * here by key and open dialogs, services, other activities or a database reset. Backup export,
 * import and restore pass through a chain of dialogs: the export or import dialog may open a
 * folder picker, the picker's result comes back here by tag, and the final choice is sent as an
 * intent to ReaderDataService. QR scan results and camera permission results also come back
 * through activity callbacks and are handed to the shared qrCodeUtil field.
 */
package com.cyvevo.bookshelf.ui.settings;

import com.cyvevo.bookstall.simpleandroid.settings.Util;
import com.cyvevo.bookstall.simpleandroid.settings.OpdsPreferenceFragment;
import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.ReaderDataService;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.ui.NavActivity;
import com.cyvevo.bookshelf.ui.settings.accounts.AccountListDropboxFragment;
import com.cyvevo.bookshelf.ui.settings.accounts.AccountListGoogleBooksFragment;
import com.cyvevo.bookshelf.ui.settings.accounts.AccountListGoogleDriveFragment;
import com.cyvevo.bookshelf.ui.settings.accounts.AccountListPelriraFragment;
import com.cyvevo.bookshelf.ui.settings.accounts.AccountListStoreFragment;
import com.cyvevo.bookshelf.ui.settings.dialog.ExportDataDialogFragment;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.FolderSelectDialogFragment;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.ImportDataDialogFragment;
import com.cyvevo.bookshelf.ui.settings.scan.ScanDirectoryDialog;
import com.cyvevo.bookshelf.ui.settings.scan.ScanFolderFragment;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookshelf.ui.util.dialog.ToastDialog;
import com.cyvevo.dialog.FilesDialogFragment;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.util.FileUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.pelrira.core.common.preferences.AppPreferences;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.system.storage.AppDirs;
import com.pelrira.core.system.storage.MountPoints;
import com.pelrira.features.common.interfaces.IDisplayRefreshMode;

import java.io.File;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Implements the preference and dialog callback interfaces so that fragments and dialogs shown
 * here report back to the activity. Each callback dispatches on a preference key, a request code
 * or a dialog tag.
 */
public class SettingsActivity extends NavActivity implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, Preference.OnPreferenceClickListener,
        ExportDataDialogFragment.OnExportDataDialogFragmentCallback,
        ImportDataDialogFragment.OnImportDataDialogFragmentCallback,
        FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback,
        BaseDialogFragment.OnBaseDialogCallback {
    /**
     * Resolved lazily through Koin on the first getValue() call. Used to turn file paths into
     * display aliases and to resolve picked directories.
     */
    private final Lazy<MountPoints> mountPoint = KoinJavaComponent.inject(MountPoints.class);
    /**
     * Set only when a barcode scan starts from the scan_barcode preference. The activity-result
     * and permission callbacks reuse it and skip their work while it is still null.
     */
    public QrCodeUtil qrCodeUtil;
    // optional component, may be missing from the DI graph
    private final IDisplayRefreshMode displayRefreshMode = KoinJavaComponent.getOrNull(IDisplayRefreshMode.class);

    /**
     * The layout must contain settings_fragment_container, because every fragment swap in this
     * class targets that id.
     */
    public SettingsActivity() {
        super(R.layout.setting_activity, R.id.menu_settings);
    }

    /**
     * Opens the activity on a named screen; the name and its args travel as the start.screen and
     * start.args extras that onNewIntent reads. Args are attached only when a screen is given. A
     * login-open event is reported only when args hold EXTRA_AUTOSTART=true and the screen is one
     * of the two store or cloud account screens. For example, screen "accounts" with autostart
     * sends no event.
     */
    public static void startWithScreen(Context context, String screen, Bundle args, Events.Login.Open.Action action) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null, context, SettingsActivity.class);
        if (screen != null) {
            intent.putExtra("start.screen", screen);
            if (args != null) intent.putExtra("start.args", args);
        }
        // SINGLE_TOP with REORDER_TO_FRONT brings a running instance to the front, so the request
        // may arrive in onNewIntent rather than onCreate. The two flags are distinct bits, so
        // adding them gives the same value as OR-ing them.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        if (args != null && args.getBoolean("EXTRA_AUTOSTART", false)) {
            Events.Login.Open.Type type = null;
            if ("book_store".equals(screen)) type = Events.Login.Open.Type.Store;
            else if ("pelrira_cloud".equals(screen))
                type = Events.Login.Open.Type.Cloud;

            if (type != null) Reporter.sendEvent(new Events.Login.Open(type, action));
        }
    }

    /**
     * Clears the whole back stack and puts a fresh MainSettingsFragment in the container, which
     * drops any sub-screen the user had open.
     */
    @Override
    protected void onNavigationStateReset() {
        Fragment fragment = new MainSettingsFragment();
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.settings_fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Consumes the back press only to close an open start-side drawer. It returns false when the
     * drawer views are absent or the drawer is closed, so normal back handling runs.
     */
    private boolean doOnBackPressed() {
        if (drawer == null || drawer_navigation == null) return false;
        DrawerLayout drawerLayout = drawer;
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoRenewAllSACAccessTokens = true;
        // On a fresh launch the starting intent is handled like a new one to choose the first
        // fragment. After recreation the fragment manager restores the earlier fragments itself,
        // so this step is skipped to avoid replacing them.
        if (savedInstanceState == null) onNewIntent(getIntent());

        // The callback stays enabled. When doOnBackPressed does not consume the press, the
        // callback disables itself for one dispatch so the next handler or the default finish
        // runs, then re-enables itself. Without the toggle the dispatcher would call this same
        // callback again and loop.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                if (!doOnBackPressed()) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
    }

    /**
     * Extra key shared by startWithScreen, onNewIntent and the args handed to
     * MainSettingsFragment.
     */
    final static String START_SCREEN_LABEL = "start.screen";

    /**
     * An export-result intent only shows a toast. A "faq" screen opens the FAQ fragment. A known
     * screen name picks its own fragment, and any other name goes to MainSettingsFragment with the
     * name in its args. With no screen, an existing fragment is kept.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Fragment fragment = null;
        Bundle args = intent.getBundleExtra("start.args");
        // An empty Bundle is used when no args were sent, so setArguments below never gets null.
        // When args exist, the extra is removed from the intent, which getIntent() may still
        // return, so the args are applied only once.
        if (args == null) args = new Bundle();
        else intent.removeExtra("start.args");

        // Result of a data export. The intent data must carry the exported file URI, because its
        // path is turned into a mount alias for the toast. No fragment change happens.
        if ("com.cyvevo.reader.intent.action.EXPORT_DB_RESULT".equals(intent.getAction())) {
            boolean result = intent.getBooleanExtra("result", false);
            String title = mountPoint.getValue().getAlias(intent.getData().getPath());
            Toast.makeText(this, (result ? getString(R.string.dlg_export_data_success) : getString(R.string.dlg_export_data_failed)) + "\n" + title, Toast.LENGTH_LONG).show();
            return;
        }

        String startScreen = intent.getStringExtra(START_SCREEN_LABEL);
        // "faq" is checked before the extra is removed, so a faq start screen stays on the intent.
        if (startScreen != null && startScreen.equals("faq")) {
            makeFAQFragment();
            return;
        }

        if (startScreen != null) {
            // Removing the extra makes a second delivery of the same intent behave like a plain
            // start with no screen.
            intent.removeExtra(START_SCREEN_LABEL);
/* *****          Set fragment contents          ***** */
            switch (startScreen) {
/* *****          Cloud Accounts            ***** */
                case "accounts":
                    fragment = new AccountsFragment();
                    break;
                case "google_drive":
                    fragment = new AccountListGoogleDriveFragment();
                    break;
                case "dropbox":
                    fragment = new AccountListDropboxFragment();
                    break;
                case "google_books":
                    fragment = new AccountListGoogleBooksFragment();
                    break;
                case "pelrira_cloud":
                    fragment = new AccountListPelriraFragment();
                    break;
                case "book_store":
                    fragment = new AccountListStoreFragment();
                    break;
/* *****         Advanced settings            ***** */
                case "scanner":
                    fragment = new ScanSettingsFragment();
                    break;
                case "opds":
                    fragment = new OpdsPreferenceFragment();
                    // Tells the OPDS fragment which preference XML to inflate, through the arg.xml
                    // key.
                    args.putInt("arg.xml", R.xml.opds_preference);
                    break;
/* *****           Main settings              ***** */
                default:
                    // Unknown names, including sub-screen keys, go to MainSettingsFragment under
                    // the same start.screen key. For example, "storage" produces a
                    // MainSettingsFragment whose args hold start.screen=storage.
                    fragment = new MainSettingsFragment();
                    args.putString(START_SCREEN_LABEL, startScreen);
                    break;
            }
            fragment.setArguments(args);
        } else {
            // With no requested screen, an existing fragment is left in place, so bringing the
            // activity to the front does not reset the user's position.
            if (getSupportFragmentManager().getFragments().size() > 0)
                return;
            fragment = new MainSettingsFragment();
            fragment.setArguments(args);
        }
        // Popping the back stack inclusively before the replace makes the chosen screen the root,
        // so back leaves settings instead of returning to an older sub-screen.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.settings_fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Builds the fragment named by the preference through the fragment factory, passes it the
     * preference extras as arguments, and pushes it onto the back stack so back returns to the
     * caller. The action bar shows an up arrow and takes the preference title. Returning true
     * tells the preference library the navigation was handled.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Bundle args = pref.getExtras();

        Fragment fragment = getSupportFragmentManager()
                .getFragmentFactory()
                .instantiate(getClassLoader(), pref.getFragment());      // Instantiate the new Fragment
        fragment.setArguments(args);
        // Links the new screen to the fragment that opened it, with request code 0.
        fragment.setTargetFragment(caller, 0);      // Replace the existing Fragment with the new Fragment and add the transaction to the back stack
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);     // Set the title of the parent Toolbar
        getSupportActionBar().setTitle(pref.getTitle());
        return true;
    }

    /**
     * Handles the restore confirmation that onImportDataDialogFragmentOkClicked opens with request
     * code 800. Only a result code equal to android.R.string.ok proceeds. The folder and file name
     * are read from the inputData bundle under arg.path and arg.data.selected_filename. A missing
     * name, or a file that no longer exists, ends silently.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle data) {
        if (requestCode == 800 && android.R.string.ok == resultCode) {
            Bundle result = data.getParcelable("inputData");
            String filename = result.getString("arg.data.selected_filename");
            if (filename != null) {
                File file = new File(result.getString("arg.path"), filename);
                if (file.exists()) {
                    // ReaderDataService performs the restore; it is started on the application
                    // context with the backup file as the intent data.
                    Intent intent = new Intent("com.cyvevo.reader.intent.action.RESTORE_DB");
                    intent.setData(Uri.fromFile(file));
                    intent.setClass(GlobalUtils.getApplication(), ReaderDataService.class);
                    GlobalUtils.getApplication().startService(intent);
                }
            }
        }
    }

    /**
     * Dispatches clicks by preference key. Returning true marks a click as handled. Some branches
     * return false even after acting: scan_barcode, rate_app, and the branches that fall through,
     * such as the DRM settings and faq. user_manual does nothing here.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        // ABOUT
        if ("about".equals(key)) {
            GlobalUtils.startAboutActivity(this);
            return true;
        }
        // FEEDBACK
        else if ("feedback".equals(key)) {
            String title = GlobalUtils.getVersionName();
            GlobalUtils.sendFeedBack(this, "\n\n" + getString(R.string.about_version) + ": " + title);
            return true;
        }
        // MANUAL
        else if ("user_manual".equals(key)) {
            // handled elsewhere
        }
        // SCAN FOLDER
        else if ("pref_scan_folder_select".equals(key)) {
            // Passes argument 0 to ScanDirectoryDialog.newInstance and tags the dialog
            // dlg.scan_directory.
            ScanDirectoryDialog.newInstance(0).show(getSupportFragmentManager(), "dlg.scan_directory");
            return true;
        }
        // EXPORT DATA
        else if ("pref_export_data".equals(key)) {
            // The export dialog opens in the saved export folder with a generated file name. Its
            // buttons call back into the onExportDataDialogFragment methods below.
            String dir = AppSettings.ExportImport.getFolder();
            String filename = Util.generateExportDataFilename();
            ExportDataDialogFragment.newInstance(dir, filename).show(getSupportFragmentManager(), "dlg.export");
            return true;
        }
        // RESTORE DATA
        else if ("pref_restore_data".equals(key)) {
            String dir = AppSettings.ExportImport.getFolder();
            // Restore and import differ only in the boolean passed to listBackupExportFilenames
            // and in the import_action extra. onImportDataDialogFragmentOkClicked later reads that
            // extra to either ask for a restore confirmation or start an import directly.
            String[] items = Util.listBackupExportFilenames(new File(dir), false);
            Bundle extras = new Bundle();
            extras.putString("arg.data.import_action", "restore");
            extras.putInt("arg.data.import_title", R.string.dlg_restore_data_title);
            ImportDataDialogFragment
                    .newInstance(dir, items, extras)
                    .show(getSupportFragmentManager(), "dlg.import");
            return true;
        }
        // IMPORT DATA
        else if ("pref_import_data".equals(key)) {
            String dir = AppSettings.ExportImport.getFolder();
            String[] items = Util.listBackupExportFilenames(new File(dir), true);
            Bundle extras = new Bundle();
            extras.putString("arg.data.import_action", "import");
            extras.putInt("arg.data.import_title", R.string.dlg_import_data_title);
            ImportDataDialogFragment
                    .newInstance(dir, items, extras)
                    .show(getSupportFragmentManager(), "dlg.import");
            return true;
        }
        // BOOK STORE DOWNLOAD DIRECTORY
        else if ("setting.bookstore.download_directory".equals(key)) {
            // Shows the current download directory as a mount alias. "Change" opens the directory
            // chooser; cancel only closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_bookstore_download_directory_title)
                    .setMessage(mountPoint.getValue().getAlias(appDirs.getValue().getDownloadDirectory()))
                    .setNegativeButton(android.R.string.cancel, (dialog, where) -> dialog.dismiss())
                    .setPositiveButton("Change", (dialog, where) -> {
                        showDirectorySelectDialog();
                        dialog.dismiss();
                    })
                    .show();
            return true;
        }
        // SCAN BARCODE
        else if (key.equals("scan_barcode")) {
            // A scan needs a signed-in store account. Without one, the user is offered the store
            // login screen instead.
            BaseCloudAccount baseCloudAccount = CloudAccountsStorage.getInstance().getCurrentStoreAccount();
            if (baseCloudAccount == null) {
                showStoreLoginDialog(R.string.please_login);
            } else {
                // Kept in the field so the permission and activity-result callbacks can continue
                // the same scan.
                qrCodeUtil = new QrCodeUtil(this, baseCloudAccount);
                qrCodeUtil.requestQrCodeScan("settings");
            }
            return false;
        }
        // ADOBE DRM
        else if ("adobe_drm".equals(key)) {
            // The target activity is named by a string and started in a new task.
            Intent i = new Intent();
            i.setClassName(getPackageName(), "com.cyvevo.bookshelf.ui.settings.adrm.AdobeDrmSettingsActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        // RATE APP
        else if ("rate_app".equals(key)) {
            // The market URI opens a store app. If no app handles it, the
            // ActivityNotFoundException falls back to the web page. The finally block reports the
            // rate event in both cases, although an exception from the fallback still propagates.
            String url = "market://details?id=" + getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            } finally {
                Reporter.sendEvent(new Events.RateApp.Directly());
            }
            return false;
        }
        // FAQ
        else if ("faq".equals(key)) {
            makeFAQFragment();
        }
        // reset_database
        else if ("reset_database".equals(key)) {
            // The reset wipes data, so it runs only after the user confirms.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.reset_datebase_dialog_message)
                    .setMessage(R.string.reset_database_dilog_full_message)
                    .setNegativeButton(android.R.string.cancel, (di, i) -> di.dismiss())
                    .setPositiveButton(android.R.string.yes, (di, i) -> {
                        resetDatabase();
                        di.dismiss();
                    }).show();
            return true;
        }

        return false;
    }

    /**
     * Same root-replacement pattern as onNavigationStateReset, but with FaqFragment.
     */
    private void makeFAQFragment() {
        Fragment fragment = new FaqFragment();
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.settings_fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Runs 300 ms later on a Handler bound to the calling thread's looper, here the main thread,
     * since the call comes from a dialog click. The order matters: other processes are quit and
     * the native database is closed before its files are deleted. Next the caches and the sync
     * backup directory are cleared and migrateDB creates the database again. Only then is the app
     * restarted from its start activity with the old task cleared, and the scanner service
     * relaunched.
     */
    private void resetDatabase() {
        // close other processes before deleting the database.
        new Handler().postDelayed(() -> {
            GlobalUtils.autoQuitOurProcesses(false, false);
            JniDbServer.getInstance().closeDb();
            // Removes every file beside the database file whose name begins with "books", which
            // includes side files named after it.
            deleteOldDb(GlobalUtils.getDatabaseFile(), "books.db");
            GlobalUtils.deleteFilesRecursivly(new File(GlobalUtils.getSyncBackupDir(GlobalUtils.getCurrentUser())));
            GlobalUtils.deleteFilesRecursivly(GlobalUtils.getApplication().getCacheDir());
            GlobalUtils.deleteFilesRecursivly(GlobalUtils.getApplication().getExternalCacheDir());
            GlobalUtils.migrateDB(GlobalUtils.getDatabaseFile(), true);
            // the app-wide list of collections is read again from the new database
            CollectionInfo.syncWithCloud();
            // now restart bookshelf application.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(getPackageName(), "com.cyvevo.reader.StartActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            GlobalUtils.relaunchBookscannerServiceForce(this);
        }, 300);
    }

    /**
     * Strips the extension from databaseName, then deletes regular files in db's parent directory
     * whose names start with the remaining prefix. For example, books.db gives the prefix books,
     * so books.db and books.db-wal are removed, and so is any other file starting with books. A
     * name with no dot, or a dot at index 0, is used unchanged. A null directory listing is
     * skipped.
     */
    private void deleteOldDb(String db, String databaseName) {
        int nameindex = databaseName.indexOf('.');
        if (nameindex > 0)
            databaseName = databaseName.substring(0, databaseName.indexOf('.'));
        File[] listFiles = new File(db).getParentFile().listFiles();
        if (listFiles != null) {
            for (File file : listFiles)
                if (file.isFile() && file.getName().startsWith(databaseName))
                    file.delete();
        }
    }

    /**
     * "Yes" reopens this activity on the book_store screen with autostart, which also reports a
     * login-open event with the Dialog action. The other flags travel in the args to the store
     * account fragment.
     */
    private void showStoreLoginDialog(int messageResId) {
        new AlertDialog.Builder(this)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.yes, (di, l) -> {
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("EXTRA_AUTOSTART", true);
                    arguments.putBoolean("showSkipButton", false);
                    arguments.putBoolean("closeSettingsActivity", true);
                    startWithScreen(this, "book_store", arguments, Events.Login.Open.Action.Dialog);
                })
                .setNegativeButton(android.R.string.no, (di, a) -> {
                    di.cancel();
                })
                .show();
    }

    /**
     * The chooser callback accepts only an existing directory and resolves it against the mount
     * points. The setting is stored only if the resolved file is still a directory; otherwise it
     * stays unchanged.
     */
    private void showDirectorySelectDialog() {
        String hintPrefix = getString(R.string.download_directory_hint_text);
        FilesDialogFragment.chooseDir(this, getString(R.string.download_directory_hint), hintPrefix, path -> {
            if (path != null && path.isDirectory()) {
                File dir = FileUtils.resolveFile(path, mountPoint.getValue());
                if (dir != null && dir.isDirectory())
                    appPreferences.getValue().storage.setDownloadDirectory(dir.getAbsolutePath());
            }
        });
    }

    /**
     * These fields are declared here but, like the fields above, are initialised at construction.
     * Each is resolved on its first getValue() call.
     */
    private final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);
    private final Lazy<AppPreferences> appPreferences = KoinJavaComponent.inject(AppPreferences.class);

    /**
     * Replaces the export dialog with a folder picker tagged dlg.export, carrying the typed file
     * name in the extras. onFolderSelectDialogFragmentOk then hands the picker's result to
     * ExportDataDialogFragment.Model.
     */
    @Override
    public void onExportDataDialogFragmentSelectFolderClicked(Dialog dialog, String dir, String filename) {
        Bundle extras = new Bundle();
        extras.putString("export.filename", filename);
        FolderSelectDialogFragment.newInstance(dir, "dlg.export", extras).show(getSupportFragmentManager(), "dlg.folder_select");
        dialog.dismiss();
    }

    /**
     * An empty name leaves the dialog open. The .pb_backup suffix is appended, and an existing
     * file with that name is refused with a toast instead of being overwritten. The folder is
     * created if needed, then ReaderDataService is started to perform the export.
     */
    @Override
    public void onExportDataDialogFragmentOkClicked(Dialog dialog, String folder, String filename) {
        if (TextUtils.isEmpty(filename)) return;
        File file = new File(folder, filename + ".pb_backup");
        if (file.exists()) {
            Toast.makeText(getApplicationContext(), R.string.dlg_export_data_filename_exists, Toast.LENGTH_LONG).show();
            return;
        }
        new File(folder).mkdirs();
        Intent intent = new Intent("com.cyvevo.reader.intent.action.EXPORT_DB");
        intent.setData(Uri.fromFile(file));
        intent.setClass(GlobalUtils.getApplication(), ReaderDataService.class);
        GlobalUtils.getApplication().startService(intent);
        dialog.dismiss();
    }

    @Override
    public void onImportDataDialogFragmentSelectFolderClicked(Dialog dialog, String path, Bundle extras) {
        FolderSelectDialogFragment.newInstance(path, "dlg.import", extras).show(getSupportFragmentManager(), "dlg.folder_select");
        dialog.dismiss();
    }

    /**
     * The import_action extra is required; without it the method returns before dismissing the
     * dialog. For an existing file, a restore first asks for confirmation through a ToastDialog
     * with request code 800 that carries the extras, while an import starts ReaderDataService at
     * once. If the file is gone, the import dialog opens again with a fresh listing. A null file
     * name only dismisses the dialog.
     */
    @Override
    public void onImportDataDialogFragmentOkClicked(Dialog dialog, String path, String filename, Bundle extras) {
        if (extras == null) return;     // can't know import action, cancel operation
        String importAction = extras.getString("arg.data.import_action");
        if (importAction == null) return;
        if (filename != null) {
            File file = new File(path, filename);
            if (file.exists()) {
                if ("restore".equals(importAction)) {
                    ToastDialog.newInstance(800, getString(R.string.dlg_restore_confirm_title),
                            getText(R.string.dlg_restore_confirm_msg), android.R.string.cancel, android.R.string.ok, 0L, extras
                    ).show(getSupportFragmentManager(), "dlg.restore.confirm");
                } else if ("import".equals(importAction)) {
                    Intent intent = new Intent("com.cyvevo.reader.intent.action.IMPORT_DB");
                    intent.setData(Uri.fromFile(file));
                    intent.setClass(GlobalUtils.getApplication(), ReaderDataService.class);
                    GlobalUtils.getApplication().startService(intent);
                }
            } else {
                // A restore lists with false and any other action with true, matching the flags
                // used when the dialogs were first opened.
                ImportDataDialogFragment
                        .newInstance(path, com.cyvevo.bookshelf.ui.settings.folder.Util.listBackupExportFilenames(new File(path), !"restore".equals(importAction)), extras)
                        .show(getSupportFragmentManager(), "dlg.import");
            }
        }
        dialog.dismiss();
    }

    /**
     * Routes the picker result by the tag the picker was opened with. Import, export and
     * scan-folder results go to each dialog's Model, and its return value is passed back. For the
     * download directory, write access is tested by creating a timestamped temp file. That branch,
     * like an unknown tag, returns false.
     */
    @Override
    public boolean onFolderSelectDialogFragmentOk(String dir, String tag, Bundle extras, DialogFragment dialogFragment) {
        if ("dlg.import".equals(tag)) {
            return new ImportDataDialogFragment.Model(getSupportFragmentManager())
                    .onFolderSelectDialogFragmentOk(dir, tag, extras, dialogFragment);
        } else if ("dlg.export".equals(tag)) {
            return new ExportDataDialogFragment.Model(getSupportFragmentManager())
                    .onFolderSelectDialogFragmentOk(dir, tag, extras, dialogFragment);
        } else if ("frag.scan_folder".equals(tag)) {
            return new ScanFolderFragment.Model(getSupportFragmentManager())
                    .onFolderSelectDialogFragmentOk(dir, tag, extras, dialogFragment);
        } else if ("setting.bookstore.download_directory".equals(tag)) {
            File path = new File(dir);
            if (path.exists() && path.isDirectory()) {
                // probe write access with a temporary file
                File file = new File(path, "test" + System.currentTimeMillis() + ".tmp");
                // FileUtils.create reports through this callback, so the check finishes in
                // onCreateResult. Only a successful create saves the setting, deletes the probe
                // file and closes the picker; otherwise a toast explains the lack of access.
                FileUtils.create(file, dialogFragment.getActivity(), new FileUtils.CreateCallback() {

                    @Override
                    public void onCreateResult(DocumentFile documentFile) {
                        if (documentFile == null) {
                            Toast.makeText(GlobalUtils.getApplication(), R.string.settings_bookstore_download_directory_no_access, Toast.LENGTH_LONG).show();
                        } else {
                            appPreferences.getValue().storage.setDownloadDirectory(dir);
                            documentFile.delete();
                            // dismissAllowingStateLoss lets the dismiss go through even if the
                            // callback arrives after the activity saved its state.
                            dialogFragment.dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }
        return false;
    }

    /**
     * Cancel is routed by the same tags. The download-directory picker's cancel returns true with
     * no further action; unknown tags return false.
     */
    @Override
    public boolean onFolderSelectDialogFragmentCancel(String dir, String tag, Bundle extras, DialogFragment dialogFragment) {
        if ("dlg.import".equals(tag)) {
            return new ImportDataDialogFragment.Model(getSupportFragmentManager())
                    .onFolderSelectDialogFragmentCancel(dir, tag, extras, dialogFragment);
        } else if ("dlg.export".equals(tag)) {
            return new ExportDataDialogFragment.Model(getSupportFragmentManager())
                    .onFolderSelectDialogFragmentCancel(dir, tag, extras, dialogFragment);
        } else if ("frag.scan_folder".equals(tag)) {
            return new ScanFolderFragment.Model(getSupportFragmentManager())
                    .onFolderSelectDialogFragmentCancel(dir, tag, extras, dialogFragment);
        } else if ("setting.bookstore.download_directory".equals(tag)) {
            return true;
        }


        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the camera permission request with the permission granted, the scan
        // is requested again if a QrCodeUtil exists; if it is denied, an explanation toast is shown.
        if (requestCode == QrCodeUtil.CAMERA_PERMISSION_REQUEST) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (qrCodeUtil != null) {
                    qrCodeUtil.requestQrCodeScan("");
                }
            } else
                Toast.makeText(this, R.string.camera_permission_explanation, Toast.LENGTH_LONG).show();
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Results under the scanner library's request code are passed, with their original
            // codes and data, to the scanner that started the scan. If there is no scanner, they
            // are dropped.
            if (qrCodeUtil != null) {
                qrCodeUtil.processScanCode(requestCode, resultCode, data);
            }
        }
    }

    /**
     * When the camera permission is granted through the runtime prompt, the scan restarts through
     * runQrCodeScan with an empty source. A denial, or an empty grant array, does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == QrCodeUtil.CAMERA_PERMISSION_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (qrCodeUtil != null) {
                    qrCodeUtil.runQrCodeScan("");
                }
            }
        }
    }

    /**
     * Only defers to NavActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
