/*
 * Decides where the app goes on launch and, when storage or initialization is not ready, runs a
 * permission and migration flow first. If initialization succeeded, database storage is writable
 * and no notification prompt is due, onCreate calls dispatchToNextActivity at once. That method
 * checks the intent, saved start preferences and pending push events in a fixed order, starts one
 * target and finishes. Otherwise the startup layout is shown and onStart begins a chain: storage
 * access, then the notification permission, then checkPermissionsBeforeMigration, moveDbAndMigrate
 * and doMigration. doMigration runs the migration on an io thread and dispatches when no
 * initialization error remains. Boolean fields shared by the dialogs and result callbacks keep
 * prompts and migrations from being started twice.
 */
package com.cyvevo.reader;

import static org.koin.java.KoinJavaComponent.get;
import static org.koin.java.KoinJavaComponent.inject;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.ui.home.HomeActivity;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;
import com.cyvevo.bookshelf.ui.settings.adrm.AcsmUtil;
import com.cyvevo.bookshelf.ui.settings.lcpl.utils.LCPLUtils;
import com.cyvevo.bookshelf.ui.store.graphql.StoreGraphQLActivity;
import com.cyvevo.bookshelf.ui.util.ShortcutLibraryActivity;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.users.PBUsersManager;
import com.pelrira.core.common.configs.Configs;
import com.pelrira.core.common.data.navigation.PelriRa;
import com.pelrira.core.common.data.navigation.StorePushOpenLink;
import com.pelrira.core.common.interfaces.ILegacyNavigationImplementation;
import com.pelrira.core.common.preferences.AppPreferences;
import com.pelrira.core.common.preferences.UserPreferences;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.system.messaging.RemoteMessagingService;
import com.pelrira.core.system.scanner.ScanList;
import com.pelrira.core.system.storage.AppDirs;
import com.pelrira.core.system.storage.Storage;
import com.pelrira.core.tools.utils.KoinUtils;
import com.pelrira.features.navigation.interfaces.IStartupLayout;
import com.pelrira.features.node_store.StoreGraphQLViewModel;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Lazy;

import org.koin.core.parameter.ParametersHolderKt;

/**
 * The terms dialog shown by dispatchToNextActivity reports back through onAcceptClick and
 * onRejectClick.
 */
public class StartActivity extends LocaleAppCompatActivity implements StartDialog.onClickListener {

  private static final String TAG = "StartActivity";

  private Disposable migrationDisposable = null;
  /**
   * Set only when an older Android TV build has no all-files access screen. Once set, results from
   * storageActivityResultLauncher are ignored, because the chain has already moved on.
   */
  private boolean isLimitedVersionAndroidTV;
  /**
   * True from the start of a migration until its doFinally runs. While true, doMigration will not
   * start another run and the back callback consumes back presses.
   */
  private boolean isMigrationRunningNow;
  /**
   * Keeps onStart from showing the storage info dialog again each time the activity comes back
   * into view, for example on return from a settings screen, while a request is outstanding.
   */
  private boolean isStoragePermissionsRequested;
  /**
   * Set around each storage request call and cleared in a finally block as soon as the call
   * returns. onRequestPermissionsResult accepts an empty result only while this is false.
   */
  private boolean isStoragePermissionsRequestingNow;
  /**
   * Marks a pending notification request. It makes requestNotificationPermission return early, and
   * it keeps needRequestNotificationPermission returning true until the result arrives.
   */
  private boolean isNotificationPermissionsRequested;
  /**
   * Resolved through Koin with this activity as a parameter. It is used only on the paths where
   * the activity stays on screen, for migration status or errors.
   */
  private final IStartupLayout layout = KoinUtils.tweakGet(IStartupLayout.class,
      () -> ParametersHolderKt.parametersOf(this));

  /**
   * Configs is fetched eagerly. The Lazy fields below are resolved on their first getValue call.
   */
  private final Configs configs = get(Configs.class);
  private final Lazy<UserPreferences> userPreferences = inject(UserPreferences.class);
  private final Lazy<ScanList> scanList = inject(ScanList.class);
  private final Lazy<AppDirs> appDirs = inject(AppDirs.class);

  /**
   * Passes the result code and data from ShortcutLibraryActivity back to whoever started this
   * activity, then finishes. The create-shortcut request is therefore answered by this activity.
   */
  private final ActivityResultLauncher<Intent> shortcutLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        setResult(result.getResultCode(), result.getData());
        finish();
      });

  /**
   * Runs on return from the all-files access settings screen. If access is now granted the chain
   * continues; if not, the storage dialog explains what is missing.
   */
  private final ActivityResultLauncher<Intent> storageActivityResultLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(), result -> {
        if (isLimitedVersionAndroidTV) {
          return;
        }
        if (Environment.isExternalStorageManager()) {
          checkPermissionsBeforeMigration();
        } else {
          resolveSDCardDir();
        }
      });

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // A window feature must be requested before any content is added, so this call comes before
    // super.onCreate and before the layout sets content.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    // While a migration runs, back presses are swallowed. Otherwise the callback disables itself
    // for one dispatch, so the default back handling runs, and then re-enables itself.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        if (!doOnBackPressed()) {
          setEnabled(false);
          getOnBackPressedDispatcher().onBackPressed();
          setEnabled(true);
        }
      }
    });


    // Fast path: with no init error, writable storage and no notification prompt due, the activity
    // routes and finishes without showing a layout.
    if (GlobalUtils.getInitializationError() == null && GlobalUtils.isDbStorageWritable()
        && !needRequestNotificationPermission()) {
      dispatchToNextActivity();
    } else {
      // The intent is not lost here. After a successful migration, doFinally calls
      // dispatchToNextActivity, which reads getIntent again.
      Log.e(TAG, "<onCreate> ignoring intent since we have initialization error");
      layout.setContent(this);
      layout.setHeaderStatus(R.string.init_migrate_title);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // dispatchToNextActivity reads getIntent, so the new intent must be stored first or the old
    // one would be routed again.
    setIntent(intent);
    dispatchToNextActivity();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Two names are redirected to the preference objects held by GlobalUtils. Code calling
   * getSharedPreferences("settings", ...) on this activity therefore shares that object. Every
   * other name is passed through fixSharedPrefsName first.
   */
  @Override
  public SharedPreferences getSharedPreferences(String name, int mode) {

    if ("settings_global".equals(name)) {
      return GlobalUtils.getAppSharedPreference();
    } else if ("settings".equals(name)) {
      return GlobalUtils.getUserSharedPreference();
    } else {
      return super.getSharedPreferences(GlobalUtils.fixSharedPrefsName(name), mode);
    }
  }

  /**
   * Checks run in order and the first match wins. Almost every branch starts one activity, calls
   * finish and returns. The terms dialog and the shortcut branch return without finishing, because
   * a callback finishes later.
   */
  private void dispatchToNextActivity() {
    // Until the terms are accepted, nothing else is routed. The dialog cannot be cancelled, and
    // accepting it calls this method again. If show throws IllegalStateException, the error is
    // recorded and the activity closes.
    if (!GlobalUtils.getAppSharedPreference().getBoolean("user_agreed_terms", false)) {
      try {
        StartDialog fragment = new StartDialog();
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "StartDialogFragment");
      } catch (IllegalStateException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        finish();
      }
      return;
    }


    {
      UserPreferences.ScannerPreferences scanner = userPreferences.getValue().scanner;
      // The scanner service is forced to start when auto scan has never started, or when the last
      // start is older than the last request. For example, request 500 and start 400 launches it;
      // start 600 does not.
      if (scanner.isAutoScanEnabled()) {
        final long requestTime = scanner.getLastAutoScanRequestTime();
        final long startTime = scanner.getLastAutoScanStartTime();
        if (startTime == 0 || startTime < requestTime) {
          Log.d(TAG, "scanner auto start ");
          GlobalUtils.launchBookscannerServiceForce();
        }
      }
    }

    // A copy with its action replaced by MAIN is used for forwarding. The original action is kept
    // in intentAction for the VIEW and MAIN checks below, and intent_activity keeps the untouched
    // intent.
    Intent intent = new Intent(getIntent());
    Log.e(TAG, "Intent: %s", intent);
    final String intentAction = intent.getAction();
    intent.setAction(Intent.ACTION_MAIN);

    final Intent intent_activity = getIntent();
    // ACSM and LCPL files are handed to their own flows and this activity closes.
    if (GlobalUtils.checkAdobeDrm(intent_activity)) {
      AcsmUtil.startAdobeDrmAcsm(this, intent_activity);
      finish();
      return;
    } else if (GlobalUtils.checkLcpl(intent_activity)) {
      LCPLUtils.INSTANCE.startLcplActivity(this, intent_activity);
      finish();
      return;
    }

    Uri intentUri = intent.getData();

    // A parseable app_link extra takes precedence over the intent's data URI. An unparseable one
    // leaves the data URI in place.
    if (intent.hasExtra("app_link")) {
      Uri fbUri =
          RemoteMessagingService.parseAppLink(intent.getStringExtra("app_link"),
              get(AppPreferences.class));
      if (fbUri != null) {
        intentUri = fbUri;
        Log.d(TAG, "_onCatches firebase appLink: " + intentUri);
      }
    }

    // Custom-scheme or app-link URIs go to the store. The payment host opens the order-done screen
    // with the order hash, or with an empty string if the hash is absent. Other recognised links
    // open their store page. Anything else opens Home with the URI as its data.
    if (intentUri != null && ("pelrira".equals(intentUri.getScheme())
        || PelriRa.AppLink.isAppLink(intentUri))) {
      if ("payment".equals(intentUri.getHost())) {
        String order_number = intentUri.getQueryParameter("order_number_hash");
        if (order_number == null) order_number = "";
        Intent i = new Intent(Intent.ACTION_MAIN, null, this, ((ILegacyNavigationImplementation) get(ILegacyNavigationImplementation.class)).storeActivityClass());
        StoreGraphQLActivity.setOpenParam(i, StoreGraphQLViewModel.StoreOpenParam.PlaceOrderDone.class, order_number, "");
        startActivity(i);
      } else {
        StorePushOpenLink appLink = StorePushOpenLink.fromAppLink(intentUri);
        if (appLink != null) {
          Intent i = new Intent(Intent.ACTION_MAIN, null, this, ((ILegacyNavigationImplementation) get(ILegacyNavigationImplementation.class)).storeActivityClass());
          StoreGraphQLActivity.setOpenParamByLink(i, appLink);
          startActivity(i);
        } else {
          startActivity(new Intent(Intent.ACTION_MAIN, intentUri, this, HomeActivity.class));
        }
      }
      finish();
      return;
    } else if (Intent.ACTION_CREATE_SHORTCUT.equals(intent_activity.getAction())) {
      Intent i = new Intent(intent_activity);
      i.setClass(getApplicationContext(), ShortcutLibraryActivity.class);
      shortcutLauncher.launch(i);
      return;
    }

    // start.act and start.uri record the last start screen or book, and start.uri.done records the
    // last book whose opening is treated as complete. Together they decide the fallbacks below.
    SharedPreferences sp = GlobalUtils.getUserSharedPreference();
    String start_act = sp.getString("start.act", "");
    String start_uri = sp.getString("start.uri", null);
    String start_uri_done = sp.getString("start.uri.done", null);

    if (Intent.ACTION_VIEW.equals(intentAction)) {
      intentUri = getIntent().getData();
      // Only file and content URIs with a path open the reader directly, and force_open_bad is
      // set. The start record is written only when start.act is not already reader. A null path
      // falls through to the later checks.
      if (intentUri != null && ("file".equals(intentUri.getScheme())
          || "content".equals(intentUri.getScheme()))) {
        String file_path = intentUri.getPath();
        if (file_path != null) {
          if (!"reader".equals(start_act)) {
            GlobalUtils.recordStartActivity("reader", intentUri.toString());
          }
          Intent i = new Intent(Intent.ACTION_VIEW, intentUri, this, ReaderActivity.class);
          i.putExtra("launch.reader.force_open_bad", true);
          i.putExtra("launch.reader.from", "file_manger");
          startActivity(i);
          finish();
          return;
        }
      }
    }

    // getContentIfNotHandled yields each push payload once, so a later dispatch will not replay
    // it. An OPDS push is checked before a GraphQL push.
    final String pushOPDSUri = (String) ((ReaderApp) getApplication()).getPushOPDSEvent().getContentIfNotHandled();
    if (!TextUtils.isEmpty(pushOPDSUri)) {
      Intent i =
          new Intent(Intent.ACTION_MAIN, null, this, ((ILegacyNavigationImplementation) get(ILegacyNavigationImplementation.class)).storeActivityClass());
      i.setData(Uri.parse(pushOPDSUri));
      startActivity(i);
      finish();
      return;
    }

    final String pushGraphEvent = (String) ((ReaderApp) getApplication()).getPushGraphEvent().getContentIfNotHandled();
    // A GraphQL push is acted on only when the store reports GraphQL as available. Otherwise it is
    // consumed and ignored.
    if (!TextUtils.isEmpty(pushGraphEvent) && configs.store.legacy.isGraphQLAvailable()) {
      Intent i = new Intent(Intent.ACTION_MAIN, null, this, ((ILegacyNavigationImplementation) get(ILegacyNavigationImplementation.class)).storeActivityClass());
      StoreGraphQLActivity.setOpenParamByLink(i, StorePushOpenLink.fromOneSignalLink(pushGraphEvent));
      startActivity(i);
      finish();
      return;
    }

    // The wrapped extra.intent is started only when the caller's package is com.cyvevo.reader.
    if (getCallingActivity() != null && getCallingActivity().getPackageName() != null
        && getCallingActivity().getPackageName().equals("com.cyvevo.reader") && intent.hasExtra(
        "extra.intent")) {
      startActivity(intent.getParcelableExtra("extra.intent"));
      finish();
      return;
    }

    // opds-scheme links open the library on its OPDS section, with the link passed as the source
    // to open.
    if ("opds".equals(intent.getScheme()) && intent.getData() != null) {
      Uri opdsUri = intent.getData();
      Intent si = new Intent(Intent.ACTION_VIEW, intent.getData(), this, LibraryActivity.class);
      si.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      si.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      si.putExtra("ui.activity.fr1", "opds");
      si.putExtra("ui.activity.goto_source", opdsUri.toString());
      startActivity(si);
      finish();
      return;
    }

    if (Intent.ACTION_MAIN.equals(intentAction) && "reader".equals(start_act)) {
      Uri uri = null;
      try {
        if (start_uri != null && !start_uri.isEmpty()) {
          uri = Uri.parse(start_uri);
          if (!start_uri.equals(start_uri_done)) {
            Log.w(TAG, "There was an unsuccessful opening, another startUriDone: '%s', ", start_uri_done);
            uri = null;
          }
        }
      } catch (Exception exc) {
        Log.e(TAG, "Cannot parse uri '%s'", start_uri);
      }
      if (uri != null) {
        Intent i = new Intent(Intent.ACTION_VIEW, uri, this, ReaderActivity.class);
        // Unlike the file-manager path, this reopen does not force opening a book flagged as bad.
        i.putExtra("launch.reader.force_open_bad", false);
        startActivity(i);
        finish();
        return;
      }
    }

    // Final fallback: the open_all action shows the all-books tab. An empty start.uri or "home"
    // opens Home, and "store" opens the store unless the store is hidden. Anything else, including
    // a book URI whose earlier open did not complete, opens the library.
    if (getIntent() != null && getIntent().getStringExtra("action") != null && getIntent().getStringExtra("action")
        .equals("open_all")) {
      Intent i = new Intent(Intent.ACTION_MAIN, null, this, LibraryActivity.class);
      i.putExtra("open_all_books_tab", true);
      startActivity(i);
    } else if ("home".equals(start_uri) || TextUtils.isEmpty(start_uri)) {
      startActivity(new Intent(Intent.ACTION_MAIN, null, this, HomeActivity.class));
    } else if ("store".equals(start_uri) && !configs.store.isHidden()) {
      startActivity(new Intent(Intent.ACTION_MAIN, null, this, ((ILegacyNavigationImplementation) get(ILegacyNavigationImplementation.class)).storeActivityClass()));
    } else {
      startActivity(new Intent(Intent.ACTION_MAIN, null, this, LibraryActivity.class));
    }

    finish();
  }

  /**
   * onStart runs on every return to the foreground, including after settings screens. With storage
   * ready and no init error, doMigration does nothing, so an activity kept alive by the terms
   * dialog stays idle here.
   */
  @Override
  protected void onStart() {
    super.onStart();
    if (Storage.hasWriteExtStoragePermission(this) || GlobalUtils.isDbStorageWritable()) {
      if (needRequestNotificationPermission()) {
        requestNotificationPermission();
      } else {
        doMigration(GlobalUtils.getInitializationError());
      }
    } else if (!isStoragePermissionsRequested) {
      showAndroidPermissionInfo();
    }

  }

  /**
   * On Android R and later, broad storage access is granted through a settings screen rather than
   * a runtime prompt. Request code 3 is matched in onRequestPermissionsResult.
   */
  private void requestPermission() {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        showAndroidLatestPermissionScreen();
      } else {
        isStoragePermissionsRequested = true;
        isStoragePermissionsRequestingNow = true;
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            3);
      }
    } finally {
      isStoragePermissionsRequestingNow = false;
    }
  }

  private void showAndroidPermissionInfo() {
    // Cancelling this dialog, for example with back, closes the activity. Touching outside it does
    // not cancel it.
    Dialog dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.start_pop_up_title_content)
        .setMessage(R.string.start_pop_up_message_content)
        .setOnCancelListener(dialog1 -> finish())
        .setPositiveButton(android.R.string.ok, (dialog3, which) -> {
          requestPermission();
          dialog3.dismiss();
        })
        .create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * The screen for this package is tried first, and any failure falls back to the general
   * all-files screen. If that screen is missing too, leanback TV below Tiramisu continues without
   * the permission; any other device rethrows.
   */
  private void showAndroidLatestPermissionScreen() {
    isStoragePermissionsRequested = true;
    isStoragePermissionsRequestingNow = true;

    try {
      Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
      storageActivityResultLauncher.launch(intent);
    } catch (Exception exception) {
      try {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        storageActivityResultLauncher.launch(intent);
      } catch (ActivityNotFoundException activityNotFoundException) {
        // Older Android TV builds may have no all-files access screen at all
        if (GlobalUtils.guiLeanbackTVMode() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
          isLimitedVersionAndroidTV = true;
          checkPermissionsBeforeMigration();
        } else {
          throw activityNotFoundException;
        }
      }
    }
  }

  /**
   * The message depends on whether database storage is writable. Grant and deny buttons are added
   * only when the external storage permission is missing; otherwise only the title and message are
   * set.
   */
  private void resolveSDCardDir() {
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
    alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
    alertBuilder.setTitle(R.string.init_error_title);
    alertBuilder.setMessage(!GlobalUtils.isDbStorageWritable() ? getText(R.string.init_msg_sdcard_required)
        : getText(R.string.init_msg_sdcard_not_mounted));

    if (!Storage.hasWriteExtStoragePermission(this)) {
      alertBuilder.setPositiveButton(R.string.grant_button, (dialogInterface, which) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              showAndroidLatestPermissionScreen();
            } else {
              String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
              // When the system says a rationale should be shown, asking again can still show the
              // prompt. When it does not, the settings dialog is shown instead.
              boolean showrequest = ActivityCompat.shouldShowRequestPermissionRationale(this, perms[0]);
              if (showrequest) {
                try {
                  isStoragePermissionsRequested = true;
                  isStoragePermissionsRequestingNow = true;
                  ActivityCompat.requestPermissions(this, perms, 3);
                } finally {
                  isStoragePermissionsRequestingNow = false;
                }
              } else {
                showOpenSettingsDialog();
              }
            }
          }
      );
      // Denying continues the chain without storage permission.
      alertBuilder.setNegativeButton(R.string.deny_button, (dialogInterface, which) -> checkPermissionsBeforeMigration());
    }

    Dialog dialog = alertBuilder.create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Every path into the migration passes through here. The notification result handler and the
   * rationale deny button come back to this method once that prompt is settled.
   */
  private void checkPermissionsBeforeMigration() {
    if (needRequestNotificationPermission()) {
      requestNotificationPermission();
    } else {
      moveDbAndMigrate();
    }
  }

  private void moveDbAndMigrate() {
    // dir0 is the resources directory before any change. dir1 is read after a possible switch to
    // the app's own external files directory, so the two differ only when that switch happened.
    File dir0 = new File(appDirs.getValue().getExternalResourcesDir());
    if (!GlobalUtils.isDbStorageWritable()) {
      appDirs.getValue().setSDCardDir(getExternalFilesDir(null));
    }
    File dir1 = new File(appDirs.getValue().getExternalResourcesDir());
    // If storage is still not writable or dir1 is unusable, the SD card directory is reset to an
    // empty string. On Q and later it then returns with no dialog.
    if (!GlobalUtils.isDbStorageWritable() || !dir1.exists() || !dir1.canWrite()) {
      appDirs.getValue().setSDCardDir("");
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        resolveSDCardDir();
      }
      return;
    }
    // The current user is saved, or a default user is created and set, before files are copied and
    // migration starts.
    if (GlobalUtils.getCurrentUser() != null) {
      PBUsersManager.getInstance().saveUser(GlobalUtils.getCurrentUser());
    } else {
      GlobalUtils.setCurrentUser(PBUsersManager.getInstance().createDefaultUser(), true);
    }
    copyDirs(dir0, dir1);
    // Reason 1 makes doMigration treat this as a first-time initialization and run the migration.
    doMigration(new GlobalUtils.InitializationError(1));
  }

  private void copyDirs(File source, File target) {
    // Copies recursively into target, creating it if needed. A failing file is reported and
    // skipped, so the copy can end up partial.
    if (source.equals(target)) {
      // Nothing is copied when the directory did not change, for example when dir0 and dir1
      // resolve to the same path.
      return;
    }
    if (target.exists() || target.mkdirs()) {
      if (source.exists()) {
        File[] list = source.listFiles();
        if (list != null) {
          for (File child : list) {
            try {
              File childCopy = new File(target, child.getName());
              if (child.isDirectory()) {
                copyDirs(child, childCopy);
              } else if (child.isFile()) {
                // Opening a FileOutputStream truncates any existing file of the same name, so
                // files already in the target are overwritten.
                GlobalUtils.copyStream(new FileInputStream(child), new FileOutputStream(childCopy), true);
              }
            } catch (IOException e) {
              FirebaseCrashlytics.getInstance().recordException(e);
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  /**
   * Chooses the text shown for an initialization state. No error with writable storage gives the
   * generic message. InitializationError reasons map to specific strings, with unknown reasons
   * using the generic one. Any other throwable shows its own message, and a null error with
   * unwritable storage shows the generic message.
   */
  private CharSequence getAlertMessage(Throwable status) {
    CharSequence alertMessageText;
    if (status == null && GlobalUtils.isDbStorageWritable()) {
      alertMessageText = getText(R.string.init_msg_other_error);
    } else if (status instanceof GlobalUtils.InitializationError) {
      switch (((GlobalUtils.InitializationError) status).reason) {
        case 1:
        case 2:
          alertMessageText = getText(R.string.init_msg_first_time_initialization);
          break;
        case 3:
          alertMessageText = getText(R.string.init_msg_sdcard_not_mounted);
          break;
        case 4:
          alertMessageText = getText(R.string.init_msg_sdcard_write_error);
          break;
        case 8:
          alertMessageText = getText(R.string.init_msg_database_error);
          break;
        case 5:
          alertMessageText = getText(R.string.init_msg_need_user_login);
          break;
        case 7:
          alertMessageText = getText(R.string.init_msg_native_libs_error);
          break;
        default:
          alertMessageText = getText(R.string.init_msg_other_error);
          break;
      }
    } else if (status != null) {
      alertMessageText = status.getMessage();
    } else {
      alertMessageText = getText(R.string.init_msg_other_error);
    }
    return alertMessageText;
  }

  /**
   * Acts only when there is an error or storage is not writable, and no migration is already
   * running. Only reasons 1 and 2 start a migration; other reasons and other errors are reported
   * and shown in the dialog without migrating.
   */
  private void doMigration(Throwable status) {
    if (status != null || !GlobalUtils.isDbStorageWritable()) {
      if (!isMigrationRunningNow) {
        final CharSequence alertMessageText = getAlertMessage(status);
        boolean migrate_now = false;
        if (status instanceof GlobalUtils.InitializationError) {
          final int err_reason = ((GlobalUtils.InitializationError) status).reason;
          switch (err_reason) {
            case 1:
            case 2:
              migrate_now = true;
              break;
            default:
              FirebaseCrashlytics.getInstance().log("err_reason: " + err_reason);
              FirebaseCrashlytics.getInstance().recordException(status);
          }
        } else if (status != null) {
          FirebaseCrashlytics.getInstance().recordException(status);
        }

        if (migrate_now) {
          isMigrationRunningNow = true;
        }
        layout.migrationDialogInit(migrate_now, alertMessageText);

        if (migrate_now) {
          layout.setHeaderStatus(R.string.init_migrate_title);
          // Each progress message is posted to the UI thread, and then the io thread sleeps 200 ms
          // so every step stays visible. Ten steps therefore add at least two seconds.
          GlobalUtils.InitProgressCallback cb = (resId, formatArgs) -> {
            final String msg = getString(resId, formatArgs);
            runOnUiThread(() -> layout.setProgressStatus(Html.fromHtml(msg), false));
            try {
              Thread.sleep(200);
            } catch (InterruptedException ignore) {
            }
          };

          // Errors are caught inside the action, so the Completable always completes. doFinally
          // then decides success or failure by reading GlobalUtils.getInitializationError.
          Completable.fromAction(() -> {
                    try {
                      GlobalUtils.doMigration(cb);
                    } catch (Throwable err) {
                      FirebaseCrashlytics.getInstance().recordException(err);
                      Log.e(TAG, err, "Error during migration");
                    }
                  }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .doOnSubscribe(d -> migrationDisposable = d)
              .doFinally(() -> {
                isMigrationRunningNow = false;
                final Throwable error = GlobalUtils.getInitializationError();
                // On success the dialog closes, routing starts, and the scan list and scanner
                // service are refreshed. On failure the error is shown in the progress area; if
                // even that throws, the app's processes are shut down.
                if (error == null) {
                  layout.migrationDialogDismiss();
                  dispatchToNextActivity();
                  scanList.getValue().update();
                  GlobalUtils.launchBookscannerServiceForce();
                } else try {
                  layout.setProgressStatus(new SpannableStringBuilder(getAlertMessage(error)), true);
                } catch (Throwable e) {
                  Log.e(TAG, e, "Error showing error dialog");
                  Reporter.logWarning(e, null);
                  GlobalUtils.autoQuitOurProcesses(true, true);
                }
              }).subscribe();

        }
      }
    }
  }

  /**
   * Both the exit button and OK end the process; OK first opens this app's details settings. The
   * negative button reads "move" when the resources directory exists but is not writable. Either
   * label continues the chain.
   */
  private void showOpenSettingsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.init_msg_open_settings);
    builder.setNeutralButton(R.string.init_error_button, (dialogInterface, i) -> System.exit(1));
    builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
      startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          Uri.parse("package:" + getPackageName())));
      System.exit(1);
    });
    File dir1 = new File(appDirs.getValue().getExternalResourcesDir());
    if (dir1.exists() && !dir1.canWrite()) {
      builder.setNegativeButton(R.string.move_button, (dialogInterface, i) -> checkPermissionsBeforeMigration());
    } else {
      builder.setNegativeButton(R.string.deny_button, (dialogInterface, i) -> checkPermissionsBeforeMigration());
    }
    Dialog dialog = builder.create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 3) {
      // The storage request is handled when the result is non-empty or no request is being made
      // right now. A grant, writable storage, or Android Q or later continues the chain; otherwise
      // the storage dialog is shown.
      if (permissions.length != 0 && grantResults.length != 0 || !isStoragePermissionsRequestingNow) {
        isStoragePermissionsRequested = false;
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            || GlobalUtils.isDbStorageWritable()
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          checkPermissionsBeforeMigration();
        } else {
          resolveSDCardDir();
        }
      }
    } else if (requestCode == 4) {
      // After a first denial, the rationale has usually not been shown yet, so
      // needRequestNotificationPermission is true and the request is repeated with the rationale
      // dialog. After a denial with the rationale already shown, it returns false and migration
      // continues.
      isNotificationPermissionsRequested = false;
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_DENIED
          && needRequestNotificationPermission()) {
        requestNotificationPermission();
      } else {
        checkPermissionsBeforeMigration();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result under code 3 leads to the storage dialog only if it was not OK, storage is not
    // writable and the device is below Q. Every other case continues the chain.
    if (requestCode == 3) {
      isStoragePermissionsRequested = false;
      if (resultCode != RESULT_OK && !GlobalUtils.isDbStorageWritable() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        resolveSDCardDir();
      } else {
        checkPermissionsBeforeMigration();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Always false below Tiramisu or once granted. Otherwise it is true if the permission was never
   * requested, if the rationale has not been shown yet but the system wants it, or if a request is
   * still pending.
   */
  private boolean needRequestNotificationPermission() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
        == PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    boolean firstTimeRequest = !GlobalUtils.getAppSharedPreference().getBoolean("permission_notification_requested", false);
    boolean needRationale = !GlobalUtils.getAppSharedPreference().getBoolean("permission_notification_shown_rationale", false)
        && shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
    return firstTimeRequest || needRationale || isNotificationPermissionsRequested;
  }

  private void requestNotificationPermission() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || isNotificationPermissionsRequested) {
      return;
    }
    // The flag is set before any dialog so that repeated onStart calls cannot stack a second
    // request.
    isNotificationPermissionsRequested = true;
    Runnable requestNotificationPermissionCallback = () -> {
      GlobalUtils.getAppSharedPreference().edit()
          .putBoolean("permission_notification_requested", true).apply();
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.POST_NOTIFICATIONS},
          4);
    };
    // The rationale is shown at most once: its preference is written before the dialog appears.
    // Choosing deny clears the pending flag and continues to migration.
    if (!GlobalUtils.getAppSharedPreference().getBoolean("permission_notification_shown_rationale", false)
        && shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
      GlobalUtils.getAppSharedPreference().edit()
          .putBoolean("permission_notification_shown_rationale", true).apply();
      Dialog dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.start_activity_notification_rationale_title)
          .setMessage(R.string.start_activity_notification_rationale_text)
          .setPositiveButton(R.string.grant_button, (dialog1, which) -> {
            requestNotificationPermissionCallback.run();
            dialog1.dismiss();
          })
          .setNegativeButton(R.string.deny_button, (dialog1, which) -> {
            isNotificationPermissionsRequested = false;
            checkPermissionsBeforeMigration();
          })
          .create();
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    } else {
      requestNotificationPermissionCallback.run();
    }
  }

  @Override
  public void onAcceptClick() {
    // Both flags are written before dispatching, because dispatchToNextActivity reads
    // user_agreed_terms at its start.
    GlobalUtils.getAppSharedPreference().edit().putBoolean("new_policy_showed", true).apply();
    GlobalUtils.getAppSharedPreference().edit().putBoolean("user_agreed_terms", true).apply();
    dispatchToNextActivity();
  }

  @Override
  public void onRejectClick() {
    finish();
  }

  /**
   * Returning true tells the back callback that the press was consumed.
   */
  private boolean doOnBackPressed() {
    return isMigrationRunningNow;
  }

  @Override
  protected void onDestroy() {
    // Disposes the migration subscription if one was started, then dismisses any migration dialog
    // the layout holds before the activity goes away.
    if (migrationDisposable != null) {
      migrationDisposable.dispose();
    }
    layout.migrationDialogDismiss();
    super.onDestroy();
  }
}
