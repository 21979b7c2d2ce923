/*
 * Manages the Adobe DRM account screen: it reads the existing activations from the native DRM
 * wrapper and swaps activation, deactivation, activation-list and web fragments into the
 * R.id.adrm_fragment container. Fragments call back into the public handlers, which start
 * ActivationAdrmTask. That task's onPostExecute refreshes mActivations and then hands off an ACSM
 * file, opens a book, restarts the start activity or navigates back. A vendor list is downloaded
 * when the screen resumes or connectivity changes, until one is held, and is pushed to any
 * attached activation fragment. Native errors reach the user only through mAdobeErrorMsg, which
 * the callback fills and the task shows as a toast on failure.
 */
package com.cyvevo.bookshelf.ui.settings.adrm;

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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvevo.adobeDrm.AdobeDrmActivation;
import com.cyvevo.adobeDrm.AdobeDrmError;
import com.cyvevo.adobeDrm.AdobeDrmJni;
import com.cyvevo.adobeDrm.AdobeDrmMessageCallBack;
import com.cyvevo.adobeDrm.StateProgress;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.dialog.ProgressDialog;
import com.cyvevo.util.Utils;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.tools.utils.SDKUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AdobeDrmSettingsActivity extends LocaleAppCompatActivity
    implements BaseDialogFragment.OnBaseDialogCallback, AdobeDrmWebFragment.OnAdobeDrmWebListener, FragmentManager.OnBackStackChangedListener
 {

  /**
   * Refilled in place after each successful task rather than replaced, so one list object lasts
   * for the activity's life; saveActivationsOrder persists it in its current order.
   */
  List mActivations;
  protected AdobeDrmJni mAdobeDrm;
  /**
   * Null until a download succeeds, and stays null when the download or parse yields nothing,
   * which lets checkVendors try again later.
   */
  private List mVendors;
  /**
   * Non-null only while a download is running; checkVendors uses it to avoid starting a second
   * one.
   */
  private VendorListTask mVendorListTask;
  /**
   * Same guard for account changes: activate and deactivate clicks are ignored while a task is in
   * flight.
   */
  private ActivationAdrmTask mActivationAdrmTask;
  /**
   * Filled by the native error callback and cleared in onPreExecute, so a failure toast shows only
   * the message from the current run.
   */
  private String mAdobeErrorMsg;
  private String mTempLogin;
  private ProgressDialog mActivationProgressDialog;

  /**
   * Callback handed to the native wrapper: only error messages are kept, and download and progress
   * events are ignored on this screen.
   */
  private AdobeDrmMessageCallBack mDummyAdrmCallBack =  new AdobeDrmMessageCallBack() {
      @Override
      public void errorMessageAdobeDrmCallback(String message) {
          mAdobeErrorMsg = message;
      }

      @Override
      public void downloadComplete(String filePath) {

      }

      @Override
      public void stateProgressChange(StateProgress state, float progress) {

      }
  };

  /**
   * Fires on each connectivity change while the screen is resumed, so a vendor download missed
   * while offline is retried; checkVendors' guards stop repeat downloads.
   */
  private BroadcastReceiver mNetConnectionReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      checkVendors();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before the content view is set; this enables the progress
    // bar driven by the web fragment callbacks.
    requestWindowFeature(Window.FEATURE_PROGRESS);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.adrm_settings);
    EdgeToEdgeUtils.configureForActivity(this);

    // The wrapper must exist before activations can be read from it.
    mAdobeDrm = new AdobeDrmJni(mDummyAdrmCallBack);

    mActivations = new ArrayList();

    AdobeDrmActivation[] activations = mAdobeDrm.getActivations();
    if (activations != null) {
      Collections.addAll(mActivations, activations);
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.slide_item_adobedrm);

    toolbar.setTitleTextColor(getResources().getColor(R.color.adobeToolbarTextColor));

    // When the screen was opened for a book, the root screen shows no navigation arrow;
    // onBackStackChanged keeps this rule when fragments are pushed and popped.
    if (hasBook()) {
      toolbar.setNavigationIcon(null);
    }
    else {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    getSupportFragmentManager().addOnBackStackChangedListener(this);

    // doOnBackPressed gets the first chance. If it does not consume the press, the callback
    // disables itself so the dispatcher falls through to default handling, then re-enables itself
    // for later presses; without the disable, the call would re-enter this callback.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        if(!doOnBackPressed()){
          setEnabled(false);
          getOnBackPressedDispatcher().onBackPressed();
          setEnabled(true);
        }
      }
    });

    AdobeDrmError.checkAndToastErrorMessage(this, getIntent());
    // true marks first creation, so the initial fragment is not put on the back stack.
    handleIntentCommand(getIntent(), true);
  }

  @Override
  protected void onResume() {
    super.onResume();

    checkVendors();

    try {
      // Registered in onResume and removed in onPause, so broadcasts arrive only while the screen
      // is in front; a registration failure is logged, not thrown.
      SDKUtils.registerReceiver(this, mNetConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    catch (Exception error) {
      error.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      // Unregistering a receiver that was never registered throws, for example after a failed
      // registration, so the error is swallowed.
      unregisterReceiver(mNetConnectionReceiver);
    }
    catch (Exception e) {
    }
  }


  @Override
  protected void onStop() {
    super.onStop();
    // onCancelled clears mVendorListTask, so the next onResume can start a fresh download.
    if (mVendorListTask != null) {
      mVendorListTask.cancel(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (R.id.menu_adrm_add == id) {
      replaceFragment(AdobeDrmActivateFragment.newInstance(), true);
      return true;
    }

    // Up pops one fragment when any are stacked; at the root it acts like back, so the
    // doOnBackPressed rules still apply.
    if (android.R.id.home == id) {
      FragmentManager fm = getSupportFragmentManager();
      if (fm.getBackStackEntryCount() > 0) {
        fm.popBackStack();
      }
      else {
        getOnBackPressedDispatcher().onBackPressed();
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  public void onDeactivateRequested(AdobeDrmActivation activation) {
    replaceFragment(AdobeDrmDeactivateFragment.newInstance(activation), true);
  }

  /**
   * Calls assertNetwork first, so a device that is offline shows the no-network toast on every
   * resume and connectivity broadcast while no download is running.
   */
  private void checkVendors() {
    // if we already have vendor list, there is no sense in downloading it
    if (mVendorListTask == null) {
      if (assertNetwork()) {
        if (mVendors == null || mVendors.isEmpty()) {
          mVendorListTask = new VendorListTask();
          LibraryContext.executeAsyncTask(mVendorListTask);
        }
      }
    }
  }

  /**
   * May return null before the first successful download.
   */
  public List getVendors() {
    return mVendors;
  }

  public void saveActivationsOrder() {
    mAdobeDrm.saveActivationsOrder(mActivations);
  }

  /**
   * Downloads and parses the vendor list off the main thread; the result is applied on the main
   * thread in onPostExecute.
   */
  private class VendorListTask extends AsyncTask<Void, Void, List> {

    @Override
    protected List doInBackground(Void... aParams) {
      InputStream connection = null;
      try {
        // the setting "adrm.vendors.url" points it at a stand-in
        connection = Utils.downloadUrl(System.getProperty("adrm.vendors.url", "http://adeactivate.adobe.com/adept/AuthenticationServiceInfo"), 2000, 5000);
        // A null stream or parse result leaves mVendors null, so the next checkVendors call
        // retries.
        if (connection != null) {
          return VendorParser.parse(connection);
        }
        return null;
      }
      catch (IOException error) {
        error.printStackTrace();
      }
      finally {
        // The stream is closed on every path, including after a successful parse and after an
        // IOException.
        if (connection != null) {
          try {
            connection.close();
          }
          catch (IOException error) {
            error.printStackTrace();
          }
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(List mVendor) {
      // Stored even when null. Each attached activation fragment is told, so an open form updates
      // without being reopened.
      mVendors = mVendor;
      List fragments = getSupportFragmentManager().getFragments();
      for (Iterator iterator = fragments.iterator(); iterator.hasNext();) {
        Fragment fragment = (Fragment) iterator.next();
        if (fragment instanceof AdobeDrmActivateFragment) {
          ((AdobeDrmActivateFragment) fragment).vendorsListChanged(mVendor);
        }
      }
      // Cleared last so checkVendors can run again; it still skips the download while mVendors is
      // non-empty.
      mVendorListTask = null;
    }

    @Override
    protected void onCancelled() {
      mVendorListTask = null;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    AdobeDrmError.checkAndToastErrorMessage(this, intent);
    handleIntentCommand(intent, false);
  }

  @Override
  public void onBackStackChanged() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    FragmentManager fm = this.getSupportFragmentManager();
    // The icon is hidden only at the root when a book is present; otherwise the back icon is
    // tinted to the toolbar text colour.
    if (fm.getBackStackEntryCount() == 0 && hasBook()) {
      toolbar.setNavigationIcon(null);
    }
    else {
        toolbar.setNavigationIcon(R.drawable.ic_app_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.adobeToolbarTextColor), PorterDuff.Mode.SRC_IN);
    }
  }

  /**
   * Returns true when the press was consumed: first by the fragment in the container, then, at the
   * root of a screen launched by the auto_login command, by restarting the start activity in a new
   * task and ending the process.
   */
  private boolean doOnBackPressed() {

    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fr = fragmentManager.findFragmentById(R.id.adrm_fragment);
    if (fr != null && fr instanceof OnBackPressable) {
      if (((OnBackPressable) fr).onBackPressed(fragmentManager)) {
          return true;
      }
    }


    if (fragmentManager.getBackStackEntryCount() == 0) {
      Intent intent = getIntent();
      // String.valueOf turns missing data into "null", so the comparison is false without a null
      // check.
      if (intent != null && "com.cyvevo.reader.adobedrm://auto_login".equals(String.valueOf(intent.getData()))) {
        GlobalUtils.recordStartActivity("","");
        Intent m = new Intent(Intent.ACTION_MAIN);

        m.setClassName(getPackageName(), "com.cyvevo.reader.StartActivity");
        m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalUtils.getApplication().startActivity(m);
        System.exit(0);
        return true;
      }
    }

    return false;
  }

  /**
   * replace leaves exactly one fragment in the container; passing false for the first screen keeps
   * back from returning to an empty container.
   */
  private void replaceFragment(Fragment newFragment, boolean keepInBackStack) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    transaction.replace(R.id.adrm_fragment, newFragment);

    if (keepInBackStack) {
      transaction.addToBackStack(null);
    }
    transaction.commit();
  }

  public void onAdobeDrmDeactivateClicked(String login, String pass, String userId, String deviceId,
      String vendorId) {
    // An empty password is ignored silently; a non-null user id passed on to the task selects
    // deactivation.
    if (mActivationAdrmTask == null && !TextUtils.isEmpty(pass)) {
      if (assertNetwork()) {
        mActivationAdrmTask = new ActivationAdrmTask(login, pass, userId, deviceId, vendorId);
        LibraryContext.executeAsyncTask(mActivationAdrmTask);
      }
    }
  }

  public void onAdobeDrmActivateClicked(String login, String pass, String vendorId) {
    if (mActivationAdrmTask == null && !TextUtils.isEmpty(pass)) {
      if (assertNetwork()) {
        mActivationAdrmTask = new ActivationAdrmTask(login, pass, vendorId);
        LibraryContext.executeAsyncTask(mActivationAdrmTask);
      }
    }
  }

  public void onAdobeDrmCreateClicked() {
    handleCreateAdobeId();
  }

  /**
   * Only stores the login; the same field is also set by the auto_login command.
   */
  public void onAdobeDrmSaveLogin(String login) {
    mTempLogin = login;
  }


  /**
   * The web page reports completion, and popping removes the web fragment that handleUri pushed.
   */
  @Override
  public void onAdobeDrmWebDone() {
    getSupportFragmentManager().popBackStack();
  }

  @Override
  public void onPageStarted(WebView view, String url) {
    setSupportProgressBarVisibility(true);
    setSupportProgress(0);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    setSupportProgressBarVisibility(false);
  }

  /**
   * WebView reports 0 to 100 while the window progress scale runs to 10000, so 50 becomes 5000.
   */
  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    setSupportProgress(newProgress * 100);
  }

  /**
   * Shows the no-network toast and returns false when offline, so callers just stop.
   */
  private boolean assertNetwork() {
    if (!Utils.isInternetConnected(this)) {
      Toast.makeText(this, R.string.no_active_network_message, Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }

  @Override
  public void onDialogResult(int resultId, int viewId, Bundle data) {
  }

  private boolean isAcsm() {
    Uri ebookUri = getIntent().getData();
    // The suffix check ignores case because the path is lowercased first: a path ending in
    // Book.ACSM matches.
    return ebookUri != null && ebookUri.getPath().toLowerCase(Locale.ENGLISH).endsWith(".acsm");
  }

  private boolean hasBook() {
    // Any data URI whose scheme is not the screen's own command scheme counts as a book, so an
    // ACSM file also counts as a book.
    return (getIntent().getData() != null && !"com.cyvevo.reader.adobedrm".equals( getIntent().getData().getScheme() ));
  }

  /**
   * A single task class handles both operations: a null mUserId means activation, and a non-null
   * one means deactivation.
   */
  private class ActivationAdrmTask extends AsyncTask<Void, Void, Boolean> {

    private final String mVendorId;
    private final String mPassword;
    private final String mUserId;
    private final String mDeviceId;
    private final String mLogin;

    public ActivationAdrmTask(String mLogin, String mPassword, String mVendorId) {
      super();
      this.mLogin = mLogin;
      this.mPassword = mPassword;
      this.mUserId = null;
      this.mDeviceId = null;
      this.mVendorId = mVendorId;
    }

    public ActivationAdrmTask(String mLogin, String mPassword, String mUserId, String mDeviceId, String mVendorId) {
      super();
      this.mLogin = mLogin;
      this.mPassword = mPassword;
      this.mUserId = mUserId;
      this.mDeviceId = mDeviceId;
      this.mVendorId = mVendorId;
    }

    @Override
    protected void onPreExecute() {
      mAdobeErrorMsg = null;
      // The dialog text follows the same null-user-id rule as doInBackground.
      showActivationProgressDialog(mUserId == null);
    }

    @Override
    protected Boolean doInBackground(Void... aParams) {
      if (mUserId == null) {
        // The native calls block, which is why they run in the background.
        return mAdobeDrm.activate(mLogin, mPassword, mVendorId);
      }
      return mAdobeDrm.deactivate(mLogin, mPassword, mUserId, mDeviceId, mVendorId);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      dismissActivationProgressDialog();
      mActivationAdrmTask = null;
      if (result) {
        // After a change, the list is reloaded from the native layer instead of being edited by
        // hand.
        mActivations.clear();
        AdobeDrmActivation[] activations = mAdobeDrm.getActivations();
        if (activations != null) {
          for (AdobeDrmActivation activation : activations) {
            mActivations.add(activation);
          }
        }
        if (mUserId != null) {
          Reporter.sendEvent(new Events.Application.LibraryAdobeDRMDeactivation("success"));
          Toast.makeText(getApplicationContext(), getString(R.string.adrm_deactivation_succes_message),
              Toast.LENGTH_LONG).show();
          // After deactivation, autoQuitOurProcesses is called and the screen then navigates back.
          GlobalUtils.autoQuitOurProcesses(false, false);
          getOnBackPressedDispatcher().onBackPressed();
        }
        else {
          Reporter.sendEvent(new Events.Application.LibraryAdobeDRMActivation("success"));
          Toast.makeText(getApplicationContext(), getString(R.string.adrm_activation_succes_message),
              Toast.LENGTH_LONG).show();

          // if this is ACSM file, so pass it back, please
          if (isAcsm()) {
            AcsmUtil.startAdobeDrmAcsmActivity(AdobeDrmSettingsActivity.this, getIntent().getData());
            AdobeDrmSettingsActivity.this.finish();
          }
          else if (hasBook()) {
            AcsmUtil.openBook(AdobeDrmSettingsActivity.this, new File(getIntent().getData().getPath()));
            AdobeDrmSettingsActivity.this.finish();
          }
          else {
            // This branch applies only when the launch intent has no extras: after 700 ms it
            // restarts the start activity in a new task and ends the process, while the back
            // navigation below runs at once.
            if (getIntent() != null && getIntent().getExtras() == null){
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  GlobalUtils.recordStartActivity("adrm_settings", null);
                  Intent m = new Intent(Intent.ACTION_MAIN);
                  m.setClassName(getPackageName(), "com.cyvevo.reader.StartActivity");
                  m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                  GlobalUtils.getApplication().startActivity(m);
                  System.exit(0);
                }
              }, 700);
            }
            getOnBackPressedDispatcher().onBackPressed();
          }
        }
      }
      else {
        if (mUserId != null) {
          Reporter.sendEvent(new Events.Application.LibraryAdobeDRMDeactivation("fail"));
        }
        else {
          Reporter.sendEvent(new Events.Application.LibraryAdobeDRMActivation("fail"));
        }
        // Shows whatever message the native callback captured during this run, which may be null.
        AdobeDrmError.toastErrorMessage(AdobeDrmSettingsActivity.this, mAdobeErrorMsg);
      }
    }

    @Override
    protected void onCancelled() {
      dismissActivationProgressDialog();
      mActivationAdrmTask = null;
      // if it is an ACSM file and the activation was cancelled - close current activity too
      if (mUserId == null && isAcsm()) {
        AdobeDrmSettingsActivity.this.finish();
      }
    }
  }

  private void showActivationProgressDialog(boolean activation) {
    if (activation) {
      mActivationProgressDialog = ProgressDialog.newInstance(0, R.string.adrm_activation_progress_message);
    }
    else {
      mActivationProgressDialog = ProgressDialog.newInstance(0, R.string.adrm_deactivation_progress_message);
    }
    // Not cancelable, so the user cannot dismiss it while the native call runs.
    mActivationProgressDialog.setCancelable(false);
    mActivationProgressDialog.show(getSupportFragmentManager(), "activation_dialog");
  }

  /**
   * dismissAllowingStateLoss tolerates the task finishing after the activity state was saved;
   * clearing the field makes a second call do nothing.
   */
  private void dismissActivationProgressDialog() {
    if (mActivationProgressDialog != null) {
      try {
        mActivationProgressDialog.dismissAllowingStateLoss();
      }
      catch (Exception e) {
      }
      mActivationProgressDialog = null;
    }
  }

  /**
   * The forgot_password command opens the web page, and auto_login opens the activate form and
   * starts activation from intent extras. Otherwise the activate form is shown when there are no
   * activations, and the activation list is shown only on first creation. A new intent arriving
   * while activations exist changes nothing.
   */
  private void handleIntentCommand(Intent intent, boolean bCreate) {
    if (intent != null && intent.getData() != null) {
      String tvIntent = intent.getData().toString();
      if ("com.cyvevo.reader.adobedrm://forgot_password".equals(tvIntent)) {
        handleForgotPassword();
        return;
      }
      else if ("com.cyvevo.reader.adobedrm://auto_login".equals(tvIntent)) {
        // bCreate ? false : true equals !bCreate: the fragment is back-stacked only when a new
        // intent arrives.
        replaceFragment(AdobeDrmActivateFragment.newInstance(), bCreate ? false : true);
        String provider = intent.getStringExtra("provider");
        String passForHash = intent.getStringExtra("phash");

        mTempLogin = intent.getStringExtra("login");

        // the password arrives XOR-ed with the provider string
        if (!TextUtils.isEmpty(provider) && !TextUtils.isEmpty(passForHash)) {
          StringBuilder sbHash = new StringBuilder();
          for (int i = 0; i < passForHash.length(); i++) {
            // Each character is XOR-ed with the provider character at i modulo the provider
            // length; for a provider of length 3 and a 5-character value, indices 0, 1, 2, 0, 1
            // are used. When either value is empty the password passes unchanged, and an empty one
            // is then ignored by onAdobeDrmActivateClicked.
            sbHash.append((char) (passForHash.charAt(i) ^ provider.charAt(i % provider.length())));
          }
          passForHash = sbHash.toString();
        }

        // The provider extra also serves as the vendor id for activation.
        onAdobeDrmActivateClicked(mTempLogin, passForHash, provider);

        return;
      }
    }

    if (mActivations.isEmpty()) {
      replaceFragment(AdobeDrmActivateFragment.newInstance(), bCreate ? false : true);
    }
    else if (bCreate) {
      // bCreate is always true in this branch, so the list is never back-stacked.
      replaceFragment(AdobeDrmActivationsFragment.newInstance(), bCreate ? false : true);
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
   * When offline, handleUri only shows the toast and pushes no fragment.
   */
  private void handleUri(Uri uri) {
    if (assertNetwork()) {
      replaceFragment(AdobeDrmWebFragment.newInstance(uri.toString()), true);
    }
  }

  private Uri createCreateAdobeIdUri() {
    // The default locale's toString, such as en_US, is inserted into the query.
    return Uri.parse("https://adobeid-na1.services.adobe.com/renga-idprovider/pages/create_account?client_id=adobedotcom_TOU_client2&callback=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fadobeid%2Fadobedotcom_TOU_client2%2FAdobeID%2Ftoken%3Fredirect_uri%3Dhttps%253A%252F%252Fwww.adobe.com%252Faccount.html%26scope%3DAdobeID%252Copenid%252Cgnav&client_redirect=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fredirect%2Fadobedotcom_TOU_client2%3Fclient_redirect%3Dhttps%253A%252F%252Fwww.adobe.com%252Faccount.html&denied_callback=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fdenied%2Fadobedotcom_TOU_client2%3Fredirect_uri%3Dhttps%253A%252F%252Fwww.adobe.com%252Faccount.html%26response_type%3Dtoken%26scope%3DAdobeID%252Copenid%252Cgnav&display=web_v2&locale=" + Locale.getDefault() + "&relay=ca59679d-b416-40d0-9bea-01f97c08e5a5&flow=true&flow_type=token&dc=false");
  }

  private Uri createForgotPasswordUri() {
    // As with account creation, the default locale's toString is inserted into the query.
    return Uri.parse("https://adobeid-na1.services.adobe.com/renga-idprovider/pages/start_forgot_password?client_id=adobedotcom2&callback=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fadobeid%2Fadobedotcom2%2FAdobeID%2Ftoken%3Fredirect_uri%3Dhttps%253A%252F%252Fwww.adobe.com%252Fru%252F%2523from_ims%253Dtrue%2526old_hash%253D%2526client_id%253Dadobedotcom2%2526scope%253Dcreative_cloud%25252CAdobeID%25252Copenid%25252Cgnav%25252Cread_organizations%25252Cadditional_info.projectedProductContext%2526api%253Dauthorize%26state%3D%257B%2522ac%2522%253A%2522adobe.com%2522%252C%2522av%2522%253Anull%252C%2522di%2522%253Anull%252C%2522mc%2522%253Anull%252C%2522pl%2522%253Anull%257D%26scope%3Dcreative_cloud%252CAdobeID%252Copenid%252Cgnav%252Cread_organizations%252Cadditional_info.projectedProductContext&client_redirect=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fredirect%2Fadobedotcom2%3Fclient_redirect%3Dhttps%253A%252F%252Fwww.adobe.com%252Fru%252F%2523from_ims%253Dtrue%2526old_hash%253D%2526client_id%253Dadobedotcom2%2526scope%253Dcreative_cloud%25252CAdobeID%25252Copenid%25252Cgnav%25252Cread_organizations%25252Cadditional_info.projectedProductContext%2526api%253Dauthorize%26state%3D%257B%2522ac%2522%253A%2522adobe.com%2522%252C%2522av%2522%253Anull%252C%2522di%2522%253Anull%252C%2522mc%2522%253Anull%252C%2522pl%2522%253Anull%257D&denied_callback=https%3A%2F%2Fims-na1.adobelogin.com%2Fims%2Fdenied%2Fadobedotcom2%3Fredirect_uri%3Dhttps%253A%252F%252Fwww.adobe.com%252Fru%252F%2523from_ims%253Dtrue%2526old_hash%253D%2526client_id%253Dadobedotcom2%2526scope%253Dcreative_cloud%25252CAdobeID%25252Copenid%25252Cgnav%25252Cread_organizations%25252Cadditional_info.projectedProductContext%2526api%253Dauthorize%26response_type%3Dtoken%26state%3D%257B%2522ac%2522%253A%2522adobe.com%2522%252C%2522av%2522%253Anull%252C%2522di%2522%253Anull%252C%2522mc%2522%253Anull%252C%2522pl%2522%253Anull%257D%26scope%3Dcreative_cloud%252CAdobeID%252Copenid%252Cgnav%252Cread_organizations%252Cadditional_info.projectedProductContext&display=web_v2&locale=" + Locale.getDefault() + "&relay=d6a6bcfe-8d90-4c51-89b3-a2474d574321&state=%7B%22ac%22%3A%22adobe.com%22%2C%22av%22%3Anull%2C%22di%22%3Anull%2C%22mc%22%3Anull%2C%22pl%22%3Anull%7D&flow=true&flow_type=token&dc=false");
  }

}
