/*
 * Base activity for screens with a sliding side menu and an ISBN barcode search. onCreate sets the
 * behind view, installs a SlidingMenuFragment built from slidingMenuItem, sizes the menu from the
 * screen width and registers for user changes, which rebuild the fragment until onDestroy
 * unregisters. The home button toggles the menu, and back from a root screen whose item has
 * isStartLibrary jumps to the library; that path reads slidingMenuItem, so subclasses must set it
 * first through setSlidingMenuItem. requestIsbnScan walks the camera permission flow, scans with
 * the ZXing integrator, and onActivityResult opens the first PelriRaCloud shop's ISBN search URL
 * with the scanned code.
 */
package com.cyvevo.slidingmenu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jeremyfeinstein.slidingmenu.lib.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.dialog.ConfirmDialogFragment;
import com.cyvevo.slidingmenu.internal.SlidingMenuFragment;

import java.net.URLEncoder;

import net.lanlelin.ui.theme.android.Utils;

public class BaseSlidingActivity extends SlidingFragmentActivity
        implements GlobalUtils.UserChangeListener, ConfirmDialogFragment.ConfirmDialogListener {

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawables referenced from resources work through the compat loader.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected SlidingMenuItem slidingMenuItem;
    /**
     * Toolbar navigation handler that opens or closes the sliding menu; the next field instead
     * behaves like the back key.
     */
    protected OnClickListener onToolbarNavigationToogleListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            getSlidingMenu().toggle();
        }
    };

    protected OnClickListener onToolbarNavigationBackPressedListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Value returned by Utils.setActivityTheme, recorded when a theme is applied and handed to
     * Utils.checkActivityTheme in onStart.
     */
    private String initialTheme;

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

    public void setSlidingMenuItem(SlidingMenuItem slidingMenuItem) {
        this.slidingMenuItem = slidingMenuItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when onApplyThemeResource has already stored a value, so the theme helper is not
        // applied a second time here.
        if(initialTheme == null) {
            initialTheme = Utils.setActivityTheme(this);
        }
        // The behind view is set before updateSlidingMenuFragment, which replaces whatever sits in
        // R.id.menu_frame.
        setBehindContentView(R.layout.menu_frame);
        updateSlidingMenuFragment();

        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(1);
        sm.setTouchmodeMarginThreshold(5);
        setSlidinMenuWidth();
        setSlidingActionBarEnabled(true);
        // Paired with the removal in onDestroy; while registered, onPBUserChanged rebuilds the
        // menu fragment.
        GlobalUtils.addUserChangeListener(this);
        // The flag exists only from API 21, hence the version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        // Refreshes initialTheme whenever a theme resource is applied; onCreate fills it in only
        // if this has not run.
        initialTheme = Utils.setActivityTheme(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.checkActivityTheme(this, initialTheme);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no user-change callback rebuilds fragments on a
        // destroyed activity.
        GlobalUtils.removeUserChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width changes on rotation, so the menu offset is recomputed.
        setSlidinMenuWidth();
    }

    private void setSlidinMenuWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The behind offset is the screen part the menu leaves uncovered: a 1080 px screen with a
        // 300 px slidingmenu_width gives 780, and a screen narrower than the dimension clamps to
        // 0.
        int width = Math.max(0, dm.widthPixels - (int) getResources().getDimension(R.dimen.slidingmenu_width));
        getSlidingMenu().setBehindOffset(width);
    }

    @Override
    public void onBackPressed() {
        // Back on a closed menu with an empty fragment back stack opens the library instead of
        // leaving; SlidingMenuItem.start launches LibraryActivity and finishes this activity.
        if (!getSlidingMenu().isMenuShowing() && getSupportFragmentManager().getBackStackEntryCount() == 0 && slidingMenuItem.isStartLibrary()) {
            SlidingMenuItem.start(this, SlidingMenuItem.LIBRARY);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button toggles the menu and consumes the event.
        if(android.R.id.home == item.getItemId()) {
            toggle();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void updateSlidingMenuFragment() {
        // Builds a new fragment on every call; commitAllowingStateLoss avoids the exception commit
        // throws once state is saved, at the cost that this replacement may be lost on restore.
        SlidingMenuFragment slidingMenuFragment = SlidingMenuFragment.newInstance(slidingMenuItem);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, slidingMenuFragment).commitAllowingStateLoss();
    }

    /**
     * Always closes the menu; a new screen starts only for a different item, so reselecting the
     * current one just shows the content.
     */
    public void onMenuFragmentItemClicked(SlidingMenuItem currentItem, SlidingMenuItem clickItem) {
        getSlidingMenu().showContent();
        if(!currentItem.equals(clickItem)) {
            SlidingMenuItem.start(this, clickItem);
        }
    }

    @Override
    public void onPBUserChanged() {
        updateSlidingMenuFragment();
    }

    /**
     * Below API 23 camera permission is granted at install, so the scan starts directly; any
     * exception from the check or the scanner launch is logged and shown as a toast.
     */
    public void requestIsbnScan() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermissionWithRationale();
                    return;
                }
            }
            runIsbnScan();
        } catch(Exception e) {
            Log.e("camera", e, "Error during start of barcode scanner");
            Toast.makeText(this, R.string.camera_not_starts, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * App-wide flag recording that a camera rationale was once due, which lets a later silent
     * denial be told apart from a first request.
     */
    private static final String CAMERA_WAS_ONCE_DENIED = "CAMERA_WAS_ONCE_DENIED";
    /**
     * Request code tying requestCameraPermission to onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1533;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermissionWithRationale() {
        // Three cases: a due rationale means an earlier denial, so the flag is stored and the
        // explanation shown; no rationale and no flag means a first request, so the system dialog
        // opens; no rationale with the flag set means the system will not ask again, so the user
        // is sent to app settings.
        SharedPreferences prefs = GlobalUtils.getAppSharedPreference();
        boolean wasDenied = prefs.getBoolean(CAMERA_WAS_ONCE_DENIED, false);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            if(!wasDenied){
                // commit writes synchronously, so the flag is stored before the dialog appears.
                prefs.edit().putBoolean(CAMERA_WAS_ONCE_DENIED, true).commit();
            }
            showCameraPermissionExplanationDialog();
        } else {
            if(!wasDenied) { //first time
                requestCameraPermission();
            } else {
                showOpenSettingsDialog();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    private void showCameraPermissionExplanationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancel dismisses without action; the positive button asks the system for the permission.
        builder.setMessage(R.string.camera_permission_explanation)
                .setNeutralButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.grant_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestCameraPermission();
                    }
                });
        builder.create().show();
    }

    private void showOpenSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.camera_permission_open_settings)
                .setNeutralButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens this app's detail page in system settings, where the camera
                        // permission can be switched on by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                });
        builder.create().show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted; only index 0 is checked
                // because only CAMERA is requested, and a denial does nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runIsbnScan();
                }
        }
    }

    private void runIsbnScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        // Lets the scanner follow device rotation; its result returns to onActivityResult under
        // IntentIntegrator.REQUEST_CODE.
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK) {
                    requestIsbnScan();
                } else {
                    Toast.makeText(this, R.string.camera_permission_explanation, Toast.LENGTH_LONG).show();
                }
                return;
            case IntentIntegrator.REQUEST_CODE:
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // A cancelled scan gives null contents and is ignored.
                if (scanResult != null && scanResult.getContents() != null) {
                    String url = null;
                    // Takes the ISBN search URL from the first cloud account whose ID matches
                    // PelriRaCloud and has a shop. Without one, the scan result is dropped.
                    for (CloudAccount account : CloudAccount.getAllAccounts()) {
                        if (account.getCloudID().equals(PelriRaCloud.getCloudID())) {
                            PelriRaCloud.User.Shop shop = ((PelriRaCloud.Login) account).getShop();
                            if (shop != null) {
                                url = shop.getIsbnSearchUrl();
                                break;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(url)) {
                        // The shop URL serves as a prefix and the scanned text is URL-encoded onto
                        // its end, so contents "978 3" append as "978+3".
                        url = url + URLEncoder.encode(scanResult.getContents());
                        Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                        intentUrl.setData(Uri.parse(url));
                        startActivity(intentUrl);
                    }
                }
                break;
            default:
                // Any other request code goes to the fragment in R.id.menu_frame, if one is
                // attached.
                if(getSupportFragmentManager().findFragmentById(R.id.menu_frame) != null) {
                    //forward result to the menu fragment
                    getSupportFragmentManager().findFragmentById(R.id.menu_frame).onActivityResult(requestCode, resultCode, data);
                }
        }
    }

    /** The answers to the confirmation dialogs this activity shows; screens that ask override them. */
    @Override
    public void onConfirmDialogConfirm(FragmentActivity activity, int id, Bundle extras) {
    }

    @Override
    public void onConfirmDialogCancel(FragmentActivity activity, int id, Bundle extras) {
    }

    @Override
    public void onConfirmDialogDismiss(FragmentActivity activity, int id, Bundle extras) {
    }
}
