/*
 * Hosts the DRM account screens. It loads this device's activations from the native DRM wrapper,
 * shows an activation form or the activations list in one fragment container, and runs activation
 * or deactivation on a background task. Fragments call the public onAdobeDrm… methods, which start
 * an ActivationAdrmTask. That task shows a blocking progress dialog, reloads mActivations on
 * success, then moves on to an ACSM flow, a book, an app restart or the previous screen. A vendor
 * list is fetched whenever it is missing and the network is up, retried on connectivity broadcasts
 * while resumed, and pushed to any open activate fragment.
 */
package com.cyvevo.bookstall.simpleandroid.adrm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyvevo.adobeDrm.AdobeDrmActivation;
import com.cyvevo.adobeDrm.AdobeDrmError;
import com.cyvevo.adobeDrm.AdobeDrmJni;
import com.cyvevo.adobeDrm.AdobeDrmMessageCallBack;
import com.cyvevo.adobeDrm.StateProgress;
import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.ProgressDialog;
import com.cyvevo.bookstall.simpleandroid.readrateshare.OnBackPressable;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;
import com.cyvevo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements the listener interfaces so that the back stack, dialogs and the embedded web page can
 * all report back to this activity.
 */
public final class AdobeDrmSettingsActivity extends BaseSlidingActivity
                                      implements FragmentManager.OnBackStackChangedListener,
                                                 BaseDialogFragment.OnBaseDialogCallback,
                                                 AdobeDrmWebFragment.OnAdobeDrmWebListener {

    /**
     * Created in onCreate with mDummyAdrmCallBack, so error text from the native calls lands in
     * mAdobeErrorMsg.
     */
    protected AdobeDrmJni mAdobeDrm;
    /**
     * Last error reported by the DRM callback. It is cleared before each activation task and read
     * when that task fails.
     */
    private String mAdobeErrorMsg;
    /**
     * Non-null only while an activation or deactivation is running; it blocks a second request
     * until onPostExecute or onCancelled clears it.
     */
    private ActivationAdrmTask mActivationAdrmTask;
    /**
     * Non-null only while a vendor download runs; checkVendors uses it to avoid starting a second
     * one.
     */
    private VendorListTask mVendorListTask;
    /**
     * Package-visible so other classes in this package can read or reorder it.
     * saveActivationsOrder writes its current order back to the DRM store.
     */
    List<AdobeDrmActivation> mActivations;
    /**
     * Stays null if the download failed, which lets checkVendors retry later.
     */
    private List<VendorParser.VendorStruct> mVendors;
    private ProgressDialog mActivationProgressDialog;
    /**
     * Login from the activate form or the auto-login intent extra.
     */
    private String mTempLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setSlidingMenuItem(SlidingMenuItem.ADOBE_DRM);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sa_adrm_settings);

        mAdobeDrm = new AdobeDrmJni(mDummyAdrmCallBack);
        mActivations = new ArrayList<AdobeDrmActivation>();
        // The wrapper may return null when nothing is activated; the list then stays empty, and
        // handleIntentCommand shows the activate form.
        AdobeDrmActivation[] array = mAdobeDrm.getActivations();
        if (array != null) {
            Collections.addAll(mActivations, array);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.slide_item_adobedrm);
        toolbar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));

        // hasBook is true when the activity was opened with a file or content URI rather than the
        // app's own command scheme. In that case the screen acts as a step before opening the
        // book, so the navigation icon is removed.
        if (hasBook()) {
            // No touch mode: the sliding menu cannot be dragged open
            getSlidingMenu().setTouchModeAbove(2);
            toolbar.setNavigationIcon(null);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor), PorterDuff.Mode.SRC_IN);
        }

        // Keeps the toolbar icon in step with the back stack depth; see onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        AdobeDrmError.checkAndToastErrorMessage(this, getIntent());
        // Passes true so the first fragment is not added to the back stack, and Back then leaves
        // the activity instead of showing an empty container.
        handleIntentCommand(getIntent(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries the vendor download each time the screen returns. If offline, assertNetwork
        // shows its toast here.
        checkVendors();
        try {
            // Registered only between onResume and onPause. Every connectivity broadcast calls
            // checkVendors again, so a failed download is retried once a connection appears.
            // Errors on register or unregister are swallowed, so a double call does nothing
            // harmful.
            registerReceiver(mNetConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            // Ignore.
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(mNetConnectionReceiver);
        } catch (Exception e) {
            // Ignore.
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVendorListTask != null) {
            // With cancel(true), onCancelled runs instead of onPostExecute and clears
            // mVendorListTask, so the next onResume can start a new download.
            mVendorListTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (R.id.menu_adrm_add == itemId) {
            replaceFragment(AdobeDrmActivateFragment.newInstance(), true);
            return true;
        } else if (android.R.id.home == itemId) {
            FragmentManager fm = getSupportFragmentManager();
            // Home acts as Up only while a fragment sits on the back stack; with an empty stack it
            // falls through to the base class.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the deactivate form for the chosen activation on the back stack, so Back returns to the
     * list.
     */
    public void onDeactivateRequested(AdobeDrmActivation next) {
        replaceFragment(AdobeDrmDeactivateFragment.newInstance(next), true);
    }

    private void checkVendors() {
        // Starts a download only when none is running, the device is online and no vendors are
        // held yet. A successful non-empty result therefore stops further downloads, while a null
        // or empty result allows retries.
        if (mVendorListTask == null && assertNetwork()) {
            if (mVendors == null || mVendors.isEmpty()) {
                mVendorListTask = new VendorListTask();
                LibraryContext.executeAsyncTask(mVendorListTask, new Void[0]);
            }
        }
    }

    public List<VendorParser.VendorStruct> getVendors() {
        return mVendors;
    }

    /**
     * Persists whatever order mActivations currently has.
     */
    public void saveActivationsOrder() {
        mAdobeDrm.saveActivationsOrder(mActivations);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the same command handling as onCreate, but with firstCall false, so the fragment
        // it shows goes on the back stack.
        AdobeDrmError.checkAndToastErrorMessage(this, intent);
        handleIntentCommand(intent, false);
    }

    @Override
    public void onBackStackChanged() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Shows a back arrow while any fragment is stacked and the menu toggle at the root.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            toolbar.setNavigationIcon(R.drawable.ic_app_back);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
        }
        // The tint is reapplied each time because setNavigationIcon installs a fresh, untinted
        // drawable.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fr = fm.findFragmentById(R.id.adrm_fragment);
        // The current fragment gets Back first; if it returns true, the press is used up and
        // nothing else happens.
        if (fr != null && fr instanceof OnBackPressable && ((OnBackPressable) fr).onBackPressed(fm)) {
            return;
        }
        // Only at the root of the back stack is an auto-login launch handled specially. Leaving it
        // relaunches the app's start activity in a new cleared task and then ends the whole
        // process with System.exit.
        if (fm.getBackStackEntryCount() == 0) {
            Intent intent = getIntent();
            if (intent != null) {
                String url = String.valueOf(intent.getData());
                if ("com.cyvevo.reader.adobedrm://auto_login".equals(url)) {
                    GlobalUtils.recordStartActivity("", "");
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName(getPackageName(), "com.cyvevo.reader.StartActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    GlobalUtils.getApplication().startActivity(intent);
                    System.exit(0);
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * All screens share the single R.id.adrm_fragment container; with addToBackStack true, Back
     * restores the previous fragment.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.adrm_fragment, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void onAdobeDrmDeactivateClicked(String user, String password, String id, String device, String provider) {
        // Ignores taps while any activation task is running. Empty passwords are also dropped with
        // no feedback.
        if (mActivationAdrmTask != null) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }
        // Without a network, a toast is shown and no task starts.
        if (assertNetwork()) {
            // The five-argument constructor sets a user id, which selects the deactivation path
            // throughout ActivationAdrmTask.
            mActivationAdrmTask = new ActivationAdrmTask(user, password, id, device, provider);
            LibraryContext.executeAsyncTask(mActivationAdrmTask, new Void[0]);
        }
    }

    public void onAdobeDrmActivateClicked(String login, String password, String vendor) {
        if (mActivationAdrmTask != null) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (assertNetwork()) {
            mActivationAdrmTask = new ActivationAdrmTask(login, password, vendor);
            LibraryContext.executeAsyncTask(mActivationAdrmTask, new Void[0]);
        }
    }

    public void onAdobeDrmCreateClicked() {
        handleCreateAdobeId();
    }

    /**
     * Stores the login so it survives while the user leaves for the web pages.
     */
    public void onAdobeDrmSaveLogin(String login) {
        mTempLogin = login;
    }

    @Override
    public void onAdobeDrmWebDone() {
        // Pops the web page pushed by handleUri and returns to the form beneath it.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        // Drives the window progress bar requested in onCreate with FEATURE_PROGRESS.
        setSupportProgressBarVisibility(true);
        setSupportProgress(0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        setSupportProgressBarVisibility(false);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports 0–100, while the window progress bar runs 0–10000, so 50 percent becomes
        // 5000.
        setSupportProgress(newProgress * 100);
    }

    @Override
    public void onDialogResult(int requestID, int resultCode, Bundle data) {
        // Nothing
    }

    /**
     * Returns whether the device is online. As a side effect, it shows a long toast when offline,
     * so callers need not report the failure themselves.
     */
    private boolean assertNetwork() {
        if (!Utils.isInternetConnected(this)) {
            Toast.makeText(this, R.string.no_active_network_message, Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when the launch URI's path ends in .acsm, in any case, so both "book.ACSM" and
     * "book.acsm" match.
     */
    private boolean isAcsm() {
        Uri uri = getIntent().getData();
        return uri != null && uri.getPath().toLowerCase(Locale.ENGLISH).endsWith(".acsm");
    }

    /**
     * An .acsm file URI also passes this test, which is why onPostExecute checks isAcsm first.
     */
    private boolean hasBook() {
        return getIntent().getData() != null &&
               ! "com.cyvevo.reader.adobedrm".equals(getIntent().getData().getScheme());
    }

    /**
     * Records only the error message; download and progress events are not needed on this screen.
     */
    private AdobeDrmMessageCallBack mDummyAdrmCallBack = new AdobeDrmMessageCallBack() {
        @Override
        public void errorMessageAdobeDrmCallback(String errorMessage) {
            mAdobeErrorMsg = errorMessage;
        }

        @Override
        public void downloadComplete(String acsmFile) {
            // Ignore
        }

        @Override
        public void stateProgressChange(StateProgress state, float processComplete) {
            // Ignore
        }
    };

    /**
     * Downloads and parses the vendor list off the main thread and delivers it, possibly null, on
     * the main thread.
     */
    private class VendorListTask extends AsyncTask<Void, Void, List<VendorParser.VendorStruct> > {

        @Override
        protected List<VendorParser.VendorStruct> doInBackground(Void... params) {
            InputStream is = null;
            try {
                is = Utils.downloadUrl("http://adeactivate.adobe.com/adept/AuthenticationServiceInfo", 2000L, 5000L);
                if (is != null) {
                    return VendorParser.parse(is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream even after parse has returned, so no
                // connection is left open on success or failure.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<VendorParser.VendorStruct> vendors) {
            mVendors = vendors;
            // Forwards the new list, which may be null, to each activate fragment currently
            // attached.
            for (Fragment fragment : AdobeDrmSettingsActivity.this.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AdobeDrmActivateFragment) {
                    ((AdobeDrmActivateFragment) fragment).vendorsListChanged(mVendors);
                }
            }
            // Cleared last so that checkVendors can run again, for example on the next
            // connectivity broadcast if this result was null.
            mVendorListTask = null;
        }

        @Override
        protected void onCancelled() {
            mVendorListTask = null;
        }
    }

    /**
     * Any connectivity change, including a disconnect, calls checkVendors; when offline, that call
     * shows the no-network toast.
     */
    private BroadcastReceiver mNetConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkVendors();
        }
    };

    /**
     * True selects the activation message and false the deactivation one; both use the same tag
     * and field.
     */
    private void showActivationProgressDialog(boolean firstDialog) {
        // First login (activation)
        if (firstDialog) {
            mActivationProgressDialog = ProgressDialog.newInstance(0, R.string.adrm_activation_progress_message);
        } else {// Logout (deactivation)
            mActivationProgressDialog = ProgressDialog.newInstance(0, R.string.adrm_deactivation_progress_message);
        }
        // Not cancelable, so the user cannot dismiss it while the native call is still running.
        mActivationProgressDialog.setCancelable(false);
        mActivationProgressDialog.show(getSupportFragmentManager(), "activation_dialog");
    }

    private void dismissActivationProgressDialog() {
        if (mActivationProgressDialog != null) {
            try {
                // Allows state loss because the task may finish after the activity has saved its
                // state; any failure is ignored and the field is still cleared.
                mActivationProgressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                // Ignore.
            }
            mActivationProgressDialog = null;
        }
    }

    /**
     * Runs one DRM activation or deactivation. A null mUserId means activation, and that one test
     * chooses the dialog text, the native call, the analytics event and the follow-up steps.
     */
    private class ActivationAdrmTask extends AsyncTask<Void, Void, Boolean> {
        private final String mLogin;
        private final String mPassword;
        private final String mUserId;
        private final String mDeviceId;
        private final String mVendorId;

        /**
         * Activation form of the task: user and device ids stay null.
         */
        public ActivationAdrmTask(String login, String pass, String vendor) {
            mLogin = login;
            mPassword = pass;
            mUserId = null;
            mDeviceId = null;
            mVendorId = vendor;
        }

        public ActivationAdrmTask(String login, String pass, String userId, String deviceId, String vendor) {
            mLogin = login;
            mPassword = pass;
            mUserId = userId;
            mDeviceId = deviceId;
            mVendorId= vendor;
        }

        @Override
        protected void onPreExecute() {
            // Clears the stale error so that a failure reports only what the callback records
            // during this run.
            mAdobeErrorMsg = null;
            showActivationProgressDialog(mUserId == null);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Executes on a worker thread; the native call blocks until the server answers.
            if (mUserId == null) {
                return mAdobeDrm.activate(mLogin, mPassword, mVendorId);
            } else {
                return mAdobeDrm.deactivate(mLogin, mPassword, mUserId, mDeviceId, mVendorId);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Clears the busy state before any navigation below, so a new request is accepted
            // again right away.
            dismissActivationProgressDialog();
            mActivationAdrmTask = null;
            if (result) {
                // Reloads from the DRM store rather than editing the list by hand, so it matches
                // what the native side now holds.
                mActivations.clear();
                AdobeDrmActivation[] array = mAdobeDrm.getActivations();
                if (array != null) {
                    for (AdobeDrmActivation a : array) {
                        mActivations.add(a);
                    }
                }
                if (mUserId != null) {
                    GA_TrackerCommands.applicationEvent(GA_TrackerName.Library_AdobeDRMDeactivation, "success");
                    Toast.makeText(getApplicationContext(), getString(R.string.adrm_deactivation_succes_message), Toast.LENGTH_LONG).show();
                    // After deactivation, the app's own processes are asked to quit, and Back
                    // leaves this screen.
                    GlobalUtils.autoQuitOurProcesses(false, false);
                    onBackPressed();
                } else {
                    GA_TrackerCommands.applicationEvent(GA_TrackerName.Library_AdobeDRMActivation, "success");
                    Toast.makeText(getApplicationContext(), getString(R.string.adrm_activation_succes_message), Toast.LENGTH_LONG).show();
                    // After activation, an .acsm launch goes to the ACSM download screen, a book
                    // launch opens the book, and both close this activity.
                    if (isAcsm()) {
                        AcsmUtil.startAdobeDrmAcsmActivity(AdobeDrmSettingsActivity.this, getIntent().getData());
                        finish();
                    } else if (hasBook()) {
                        AcsmUtil.openBook(AdobeDrmSettingsActivity.this, new File(getIntent().getData().getPath()));
                        finish();
                    } else {
                        // Only a plain launch without extras restarts the app, after a 700 ms
                        // delay. Meanwhile, onBackPressed below runs at once.
                        if (getIntent() != null && getIntent().getExtras() == null) {
                            // The restart opens the start activity in a new cleared task and then
                            // ends the process, like the auto-login Back path.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GlobalUtils.recordStartActivity("adrm_settings", null);
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.setClassName(getPackageName(), "com.cyvevo.reader.StartActivity");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    GlobalUtils.getApplication().startActivity(intent);
                                    System.exit(0);
                                }
                            }, 700);
                        }

                        onBackPressed();
                    }
                }
            } else {
                if (mUserId != null) {
                    GA_TrackerCommands.applicationEvent(GA_TrackerName.Library_AdobeDRMDeactivation, "fail");
                } else {
                    GA_TrackerCommands.applicationEvent(GA_TrackerName.Library_AdobeDRMActivation, "fail");
                }
                // Shows the message recorded by the callback during this run; it may be null if
                // the native side reported none.
                AdobeDrmError.toastErrorMessage(AdobeDrmSettingsActivity.this, mAdobeErrorMsg);
            }
        }

        @Override
        protected void onCancelled() {
            dismissActivationProgressDialog();
            mActivationAdrmTask = null;
            // A cancelled activation started from an .acsm file closes the screen, since there is
            // nothing to download without it.
            if (mUserId == null && isAcsm()) {
                finish();
            }
        }
    }

    /**
     * Handles the two command URIs first; any other intent just chooses the initial fragment.
     * firstCall decides whether that fragment goes on the back stack.
     */
    private void handleIntentCommand(Intent intent, final boolean firstCall) {
        if (intent != null && intent.getData() != null) {
            String url = intent.getData().toString();
            if ("com.cyvevo.reader.adobedrm://forgot_password".equals(url)) {
                handleForgotPassword();
                return;
            } else if ("com.cyvevo.reader.adobedrm://auto_login".equals(url)) {
                // Shows the activate form and then starts activation with the intent's extras, so
                // the user sees the form under the progress dialog.
                replaceFragment(AdobeDrmActivateFragment.newInstance(), !firstCall);
                String vendor = intent.getStringExtra("provider");
                String pass = intent.getStringExtra("phash");
                mTempLogin = intent.getStringExtra("login");
                // Decoding happens only when both values are present; otherwise pass is used as
                // received. An empty pass is then rejected by onAdobeDrmActivateClicked.
                if (!TextUtils.isEmpty(vendor) && !TextUtils.isEmpty(pass)) {
                    // The password arrives XOR-ed with the provider name
                    StringBuilder builder = new StringBuilder();
                    // Each password char is paired with the vendor char at i % vendor.length().
                    // With a 3-char vendor, index 4 uses vendor char 1; XOR with the same key
                    // restores the original.
                    for (int i = 0; i < pass.length(); ++i) {
                        builder.append((char) (pass.charAt(i) ^ vendor.charAt(i % vendor.length())));
                    }
                    pass = builder.toString();
                }
                onAdobeDrmActivateClicked(mTempLogin, pass, vendor);
                return;
            }
        }
        // With no activations, the activate form is shown on every call. With some, the list is
        // shown only on the first call, so a new intent leaves the current fragment in place.
        if (mActivations.isEmpty()) {
            replaceFragment(AdobeDrmActivateFragment.newInstance(), !firstCall);
        } else if (firstCall) {
            replaceFragment(AdobeDrmActivationsFragment.newInstance(), !firstCall);
        }
    }

    private void handleCreateAdobeId() {
        Uri uri = createCreateAdobeIdUri();
        handleUri(uri);
    }

    private void handleForgotPassword() {
        Uri uri = createForgotPasswordUri();
        handleUri(uri);
    }

    /**
     * Opens the page in an embedded web fragment on the back stack, but only when online.
     */
    private void handleUri(Uri uri) {
        if (assertNetwork()) {
            replaceFragment(AdobeDrmWebFragment.newInstance(uri.toString()), true);
        }
    }

    /**
     * Builds the account-creation page address from a fixed query plus the default locale in
     * language_COUNTRY form, such as en_US.
     */
    private Uri createCreateAdobeIdUri() {
        return Uri.parse("https://adobeid-na1.services.adobe.com/renga-idprovider/pages/create_account"
            + "?client_id=adobedotcom_TOU_client2&callback=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fadobeid%2Fadobedotcom_TOU_client2%2FAdobeID%2Ftoken%3Fredirect_uri%3Dhttps%253A%252F%252Fwww.adobe.com%252Faccount.html%26scope%3DAdobeID%252Copenid%252Cgnav&client_redirect=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fredirect%2Fadobedotcom_TOU_client2%3Fclient_redirect%3Dhttps%253A%252F%252Fwww.adobe.com%252Faccount.html&denied_callback=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fdenied%2Fadobedotcom_TOU_client2%3Fredirect_uri%3Dhttps%253A%252F%252Fwww.adobe.com%252Faccount.html%26response_type%3Dtoken%26scope%3DAdobeID%252Copenid%252Cgnav&display=web_v2"
            + "&locale=" + Locale.getDefault()
            + "&relay=ca59679d-b416-40d0-9bea-01f97c08e5a5&flow=true&flow_type=token&dc=false");
    }

    /**
     * Builds the forgot-password page address in the same way: a fixed query with the default
     * locale appended.
     */
    private Uri createForgotPasswordUri() {
        return Uri.parse("https://adobeid-na1.services.adobe.com/renga-idprovider/pages/start_forgot_password?client_id=adobedotcom2&callback=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fadobeid%2Fadobedotcom2%2FAdobeID%2Ftoken%3Fredirect_uri%3Dhttps%253A%252F%252Fwww.adobe.com%252Fru%252F%2523from_ims%253Dtrue%2526old_hash%253D%2526client_id%253Dadobedotcom2%2526scope%253Dcreative_cloud%25252CAdobeID%25252Copenid%25252Cgnav%25252Cread_organizations%25252Cadditional_info.projectedProductContext%2526api%253Dauthorize%26state%3D%257B%2522ac%2522%253A%2522adobe.com%2522%252C%2522av%2522%253Anull%252C%2522di%2522%253Anull%252C%2522mc%2522%253Anull%252C%2522pl%2522%253Anull%257D%26scope%3Dcreative_cloud%252CAdobeID%252Copenid%252Cgnav%252Cread_organizations%252Cadditional_info.projectedProductContext&client_redirect=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fredirect%2Fadobedotcom2%3Fclient_redirect%3Dhttps%253A%252F%252Fwww.adobe.com%252Fru%252F%2523from_ims%253Dtrue%2526old_hash%253D%2526client_id%253Dadobedotcom2%2526scope%253Dcreative_cloud%25252CAdobeID%25252Copenid%25252Cgnav%25252Cread_organizations%25252Cadditional_info.projectedProductContext%2526api%253Dauthorize%26state%3D%257B%2522ac%2522%253A%2522adobe.com%2522%252C%2522av%2522%253Anull%252C%2522di%2522%253Anull%252C%2522mc%2522%253Anull%252C%2522pl%2522%253Anull%257D&denied_callback=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fdenied%2Fadobedotcom2%3Fredirect_uri%3Dhttps%253A%252F%252Fwww.adobe.com%252Fru%252F%2523from_ims%253Dtrue%2526old_hash%253D%2526client_id%253Dadobedotcom2%2526scope%253Dcreative_cloud%25252CAdobeID%25252Copenid%25252Cgnav%25252Cread_organizations%25252Cadditional_info.projectedProductContext%2526api%253Dauthorize%26response_type%3Dtoken%26state%3D%257B%2522ac%2522%253A%2522adobe.com%2522%252C%2522av%2522%253Anull%252C%2522di%2522%253Anull%252C%2522mc%2522%253Anull%252C%2522pl%2522%253Anull%257D%26scope%3Dcreative_cloud%252CAdobeID%252Copenid%252Cgnav%252Cread_organizations%252Cadditional_info.projectedProductContext&display=web_v2" +
                "&locale=" + Locale.getDefault() +
                "&relay=d6a6bcfe-8d90-4c51-89b3-a2474d574321&state=%7B%22ac%22%3A%22adobe.com%22%2C%22av%22%3Anull%2C%22di%22%3Anull%2C%22mc%22%3Anull%2C%22pl%22%3Anull%7D&flow=true&flow_type=token&dc=false");
    }

}
