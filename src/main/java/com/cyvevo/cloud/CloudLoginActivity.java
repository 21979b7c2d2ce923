/*
 * Lets the user choose or sign in to a cloud account (PelriRa cloud, Dropbox, Google Books or
 * Google Drive) and make it current. updateAccInfoList fills mLogins from stored cloud accounts,
 * system store accounts and placeholders, and UserAdapter shows those rows with logout, sync and
 * upload buttons. A tap goes through startUserLogin, and so does onResume when there is a single
 * entry or the intent named a cloud. startUserLogin opens the PelriRa sign-in activity, runs a
 * Google async task or starts Dropbox authentication. Results come back through onActivityResult
 * and the async tasks, and any account obtained goes to a switchToCloudAccount method, which
 * activates it and closes the activity.
 */
package com.cyvevo.cloud;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvevo.books.AppConst;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.books.R;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.users.PBUser;
import com.cyvevo.users.PBUsersManager;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import java.util.ArrayList;
import java.util.List;

public class CloudLoginActivity extends LocaleAppCompatActivity implements AdapterView.OnItemClickListener {
    private ListView mLoginListView;
    /**
     * Entries shown in the list. updateAccInfoList rebuilds this list in place, and onResume reads
     * it to decide whether to sign in automatically.
     */
    private ArrayList<AccInfo> mLogins = new ArrayList<AccInfo>();
    /**
     * Dropbox authentication started by startUserLogin. onResume checks it when the user returns,
     * and DropboxAsyncTask takes it and sets the field back to null, so each session is checked
     * once.
     */
    private DropboxCloud.AuthSession dropbox_auth;
    /**
     * Cloud id from the launching intent, read on first creation only. onResume starts that
     * cloud's sign-in once and then clears it.
     */
    String cloud_id;
    private PBUsersManager usersManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usersManager = PBUsersManager.getInstance();
        setContentView(R.layout.activity_cloud_login);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.cloudToolbarTextColor));
        // Opens the PelriRa sign-in screen directly; its result comes back under request code
        // 8759.
        findViewById(R.id.button_login_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pbInent = new Intent();
                pbInent.setClassName(getPackageName(), "com.cyvevo.cloud.PBCloudLoginActivity");
                startActivityForResult(pbInent, 8759);
            }
        });
        // On recreation the list is rebuilt but the permission request is not; onResume then
        // works from whatever mLogins holds.
        updateAccInfoList();
        if (savedInstanceState != null) return;
        if (!checkPermission(Manifest.permission.GET_ACCOUNTS)) {
           requestPermission(Manifest.permission.GET_ACCOUNTS);
        }
        // Read after the list is built. onResume runs after onCreate and uses it to choose which
        // entry to sign in to.
        this.cloud_id = getIntent().getStringExtra("cloud_id");
    }

    /**
     * Clears mLogins before filling it on every call (creation, permission grant, logout), so
     * entries never pile up across calls.
     */
    private void updateAccInfoList() {
        mLogins.clear();
        boolean germanApplicable = AppConst.COMPONENT_GERMAN_APPLICABLE
        && AppSettings.isGermanModeOn();
        // True only when the intent's cloud_id extra equals the Dropbox id. A missing extra gives
        // false, because equals is called on the Dropbox id.
        boolean dropbackLogined = DropboxCloud.getCloudID()
                        .equals(getIntent().getStringExtra("cloud_id"));
        // In German mode the list holds exactly one entry: Dropbox when the intent asked for it,
        // otherwise the PelriRa cloud.
        if (germanApplicable) {
            if (dropbackLogined) {
				mLogins.add(new AccInfo(DropboxCloud.getCloudID()));
            } else {
                mLogins.add(new AccInfo(PelriRaCloud.getCloudID()));
            }
        } else {
            AccountManager am = AccountManager.get(this);
            boolean has_DROPBOX = false;
            boolean has_PelriRa_cloud = false;
            boolean has_GBOOKS = false;
            boolean has_GDRIVE = false;
            // Only stored accounts of the four known clouds are listed, in the order
            // getAllAccounts returns them; any other cloud id reaches continue and is skipped.
            // Example: a single stored Dropbox account gives that account, then Google Books and
            // Google Drive placeholders, then system store accounts, then a PelriRa placeholder
            // unless a PelriRa entry was added.
            for (CloudAccount acc : CloudAccount.getAllAccounts()) {
                if (DropboxCloud.getCloudID().equals(acc.getCloudID())) {
                    has_DROPBOX = true;
                } else if (PelriRaCloud.getCloudID().equals(acc.getCloudID())) {
                    has_PelriRa_cloud = true;
                } else if (GoogleBooksCloud.getCloudID().equals(acc.getCloudID())) {
                    has_GBOOKS = true;
                } else if (GoogleDriveCloud.getCloudID().equals(acc.getCloudID())) {
                    has_GDRIVE = true;
                } else {
                    continue;
                }
                mLogins.add(new AccInfo(acc));
            }
            // Placeholders keep one tappable row per cloud even without a stored account. They
            // hold no CloudAccount, so the adapter shows no logout button or toggles for them.
            if (!has_DROPBOX)
                mLogins.add(new AccInfo(DropboxCloud.getCloudID()));
            if (!has_GBOOKS)
                mLogins.add(new AccInfo(GoogleBooksCloud.getCloudID()));
            if (!has_GDRIVE)
                mLogins.add(new AccInfo(GoogleDriveCloud.getCloudID()));
            // Store accounts held by the system AccountManager count as PelriRa cloud users
            // unless a listed PelriRa entry already has the same login or email. Without the
            // GET_ACCOUNTS permission this loop may see no accounts, which is why the list is
            // rebuilt once the permission is granted.
            for (Account acc : am.getAccountsByType(AppConst.STORE_ACCOUNT_AUTH_TOKEN_TYPE)) {
                boolean saccExists = false;
                for (AccInfo ai : mLogins) {
                    if (PelriRaCloud.getCloudID().equals(ai.getCloud())) {
                        if (acc.name.equals(ai.getLogin()) || acc.name.equals(ai.getEmail())) {
                            saccExists = true;
                            break;
                        }
                    }
                }
                if (!saccExists) {
                    // The display name comes from the account's user data, and both login and
                    // email are set to the account name. Example: a store account named reader1
                    // gives a fake user whose login and email are both reader1.
                    final String userName = am.getUserData(acc, "AccountInfo.userName");
                    PBUser user = usersManager.createFakeCloudUser(PelriRaCloud.getCloudID(), userName, acc.name, acc.name);
                    AccInfo accInfo = new AccInfo(user);
                    mLogins.add(accInfo);
                    // A matching system account counts as a PelriRa entry, so the bare
                    // PelriRa placeholder is not added as well.
                    has_PelriRa_cloud = true;
                }
            }
            if (!has_PelriRa_cloud)
                mLogins.add(new AccInfo(PelriRaCloud.getCloudID()));

            // The list view gets its adapter and click listener only in this branch. In German
            // mode the single entry is started from onResume instead.
            mLoginListView = (ListView)findViewById(android.R.id.list);
            mLoginListView.setAdapter(new UserAdapter(mLogins));
            mLoginListView.setOnItemClickListener(this);

            // If nothing at all could be listed, the PelriRa sign-in screen opens right away.
            if (mLogins.size() == 0) {
                Intent pbInent = new Intent();
                pbInent.setClassName(getPackageName(), "com.cyvevo.cloud.PBCloudLoginActivity");
                startActivityForResult(pbInent, 8759);
            }
        }
    }

    /**
     * One list row: a stored CloudAccount, a PBUser or a placeholder, plus the cloud id used for
     * dispatch and for the row's label.
     */
    private static final class AccInfo {
        CloudAccount account;
        PBUser user;
        String cloudId;

        /**
         * Each of the three getters prefers the stored account's value, falls back to the user's,
         * and returns null when both are missing or empty, so callers get null rather than an
         * empty string.
         */
        public String getName() {
            if (account != null && !TextUtils.isEmpty(account.getUserName()))
                return account.getUserName();
            if (user != null  && !TextUtils.isEmpty(user.getName()))
                return user.getName();
            return null;
        }

        public String getEmail() {
            if (account != null && !TextUtils.isEmpty(account.getUserEmail()))
                return account.getUserEmail();
            if (user != null  && !TextUtils.isEmpty(user.getEmail()))
                return user.getEmail();
            return null;
        }

        public String getLogin() {
            if (account != null && !TextUtils.isEmpty(account.getUserLogin()))
                return account.getUserLogin();
            if (user != null  && !TextUtils.isEmpty(user.getLogin()))
                return user.getLogin();
            return null;
        }

        public String getCloud() {
            return cloudId;
        }
        
        /**
         * Takes its cloud id from the account, so acc must not be null.
         */
        public AccInfo(CloudAccount acc) {
            account = acc;
            user = null;
            this.cloudId = acc.getCloudID();
        }
        
        /**
         * Used for system store accounts. The account field is left null, so the adapter shows no
         * logout button or toggles for this row.
         */
        public AccInfo(PBUser user) {
            this.account = account;
            this.user = user;
            this.cloudId = user.getCloud();
        }
        
        /**
         * Placeholder for a cloud with no account: PBUsersManager creates a fake user with null
         * name, email and login.
         */
        public AccInfo(String cloudId) {
            account = null;
            user = PBUsersManager.getInstance().createFakeCloudUser(cloudId, null, null, null);
            this.cloudId = cloudId;
        }
    }

   /**
    * Requires a network connection; without one a toast is shown and nothing else happens. PelriRa
    * matches the cloud id exactly and passes ulogin as the mail extra. The Google clouds start an
    * async task with ulogin as the account. Dropbox matches any id that starts with the Dropbox
    * id.
    */
   private void startUserLogin(CloudAccount acc, String cloud_id, String ulogin) {
        if (!SyncManager.hasNetwork(this, false)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }
        if (cloud_id.equals(PelriRaCloud.getCloudID())) {
            Intent pbInent = new Intent();
            pbInent.setClassName(getPackageName(), "com.cyvevo.cloud.PBCloudLoginActivity");
            pbInent.putExtra("mail", ulogin);
            startActivityForResult(pbInent, 8759);
        } else if (cloud_id.equals(GoogleBooksCloud.getCloudID())) {
            // A null ulogin makes the task open the Google account picker on API 23 and later
            // instead of requesting a token.
            new GoogleBooksAsyncTask(ulogin).execute();
        } else if (cloud_id.equals(GoogleDriveCloud.getCloudID())) {
            new GoogleDriveAsyncTask(ulogin).execute();
        } else if (cloud_id.startsWith(DropboxCloud.getCloudID())) {
            // The session is kept so that onResume, which runs when the user comes back from
            // Dropbox, can check whether authentication succeeded.
            dropbox_auth = DropboxCloud.startAuthentication(this, false);
        } else {
            // An id that matches no known cloud closes the activity after the toast.
            Toast.makeText(this, "Unknown cloud", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Items are read from the adapter, so only AccInfo rows start a sign-in, using the row's
        // cloud id and login.
        Object obj = av.getAdapter().getItem(position);
        if (obj instanceof AccInfo) {
            final AccInfo accInfo = (AccInfo)obj;
            startUserLogin(accInfo.account, accInfo.getCloud(), accInfo.getLogin());
        }
    }
    
    /**
     * Deletes the stored account and rebuilds the list from the accounts that remain; a null
     * account is ignored.
     */
    public void logoutUser(CloudAccount acc) {
        if (acc == null) 
            return;
        CloudAccount.delCloudAccount(acc);
        updateAccInfoList();
    }

    /**
     * Before API 23 permissions are granted at install time, so the check returns true there.
     */
    private boolean checkPermission(String permission){
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = true;
        }

        return result;
    }

    private void requestPermission(String permission){
        // The toast explains the request when the user has denied it before; the request is sent
        // either way with code 9588.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, "Get account permission allows us to list your google books account", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, 9588);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 9588) {
            // Only a grant rebuilds the list. A denial, or an empty result array from an
            // interrupted dialog, keeps the current list.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                updateAccInfoList();
            }
        }
    }

    /**
     * Request codes: 9576 and 9578 are the Google account pickers for Books and Drive, 9577 and
     * 9579 are the Google consent screens, and 8759 is the PelriRa sign-in. A cancelled picker,
     * or one that returns a non-Google account, closes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9576) {
            //google books account picked
            if (resultCode == RESULT_CANCELED || !"com.google".equals(data.getStringExtra("accountType")))
                finish();
            if (resultCode == RESULT_OK) {
                // Now that an account has been picked, the task has a user_id and requests a
                // token; if consent is still needed, the result comes back under 9577.
                new GoogleBooksAsyncTask(data.getStringExtra("authAccount")).execute();
            }
        }
        if (requestCode == 9577) {
            //google books auth
            if (resultCode == RESULT_CANCELED)
                finish();
            if (resultCode == RESULT_OK) {
                // After consent the task runs again with the user_id read from the returned data.
                new GoogleBooksAsyncTask(data.getStringExtra("user_id")).execute();
            }
        }
        if (requestCode == 9578) {
            //google drive account picked
            if (resultCode == RESULT_CANCELED || !"com.google".equals(data.getStringExtra("accountType")))
                finish();
            if (resultCode == RESULT_OK) {
                // Same as the Books picker, but Drive consent comes back under 9579.
                new GoogleDriveAsyncTask(data.getStringExtra("authAccount")).execute();
            }
        }
        if (requestCode == 9579) {
            //google drive auth
            if (resultCode == RESULT_CANCELED)
                finish();
            if (resultCode == RESULT_OK) {
                new GoogleDriveAsyncTask(data.getStringExtra("user_id")).execute();
            }
        }
        // Only this check and the 8759 one form an else-if chain, so results for 9576 to 9579 also
        // reach the super call below.
        if (requestCode == 9588) {
            if (resultCode == RESULT_OK) {
                updateAccInfoList();
            }
        }
        else if (requestCode == 8759) {
            // Cancelling the PelriRa sign-in makes the default user current before the activity
            // closes.
            if (resultCode == RESULT_CANCELED) {
                usersManager = PBUsersManager.getInstance();
                GlobalUtils.setCurrentUser(PBUsersManager.getInstance().createDefaultUser(), true);
                finish();
            }
            else if (resultCode == RESULT_OK) {
                // The account arrives as JSON in the account extra. When it parses,
                // switchToCloudAccount receives the result intent itself and starts it as a new
                // activity. The activity closes either way.
                final CloudAccount acc = CloudAccount.fromJson(data.getStringExtra("account"));
                if (acc != null) {
                    switchToCloudAccount(acc, data);
                }
                finish();
            }
            else if (resultCode == 1) {
                // Result code 1 relaunches the returned intent under the same request code, so its
                // result comes back here again.
                startActivityForResult(data, 8759);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
	@Override
	public void onResume() {
		super.onResume();
		if (dropbox_auth != null) {
			if (DropboxCloud.checkAuthSuccess(this, dropbox_auth)) {
				// A successful Dropbox check still needs the account details fetched off the main
				// thread before switching.
				new DropboxAsyncTask().execute();
			} else {
				dropbox_auth = null;
				finish();
			}
		} else if (mLogins.size() == 1) {
			final AccInfo acc = mLogins.get(0);
			startUserLogin(acc.account, acc.getCloud(), acc.getLogin());
			cloud_id = null;
		}
        if (!TextUtils.isEmpty(cloud_id)) {
            for (AccInfo accinfo:mLogins) {
                // Example: a cloud_id equal to the Google Drive id selects the Google Drive row,
                // whether it is a stored account or a placeholder. An id with no matching row is
                // simply cleared.
                if (accinfo.cloudId.equals(cloud_id)) {
                    startUserLogin(accinfo.account, accinfo.getCloud(), accinfo.getLogin());
                    break;
                }
            }
            cloud_id = null;
        }
	}

    /**
     * Signs in to Google Drive. Without a user_id it opens the Google account picker. With one it
     * requests a token and verifies it, or launches the consent screen that the token request
     * returns.
     */
    class GoogleDriveAsyncTask extends AsyncTask<Void, Void, BaseCloudAccount> {
        final String user_id;
        AccountManagerFuture<Bundle> google_auth;
        ProgressDialog pdlg;
        public GoogleDriveAsyncTask(final String user_id) {
            this.user_id = user_id;
        }
        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(CloudLoginActivity.this);
            pdlg.setTitle(getString(R.string.cloud_signin_cloudname, "Google Disk"));
            pdlg.setIndeterminate(true);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pdlg.setCancelable(false);
            pdlg.show();
        }
        
        @Override
        protected BaseCloudAccount doInBackground(Void... params) {
            try {
                // With no user_id on API 23 and later, the picker is launched under code 9578 and
                // null is returned. Below API 23 with no user_id nothing is started and the task
                // just ends.
                if (user_id == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent i = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
                    CloudLoginActivity.this.startActivityForResult(i, 9578);
                    return null;
                }
                else if (user_id != null) {
                    google_auth = GoogleDriveCloud.startAuthentication(CloudLoginActivity.this, user_id);
                    // getResult blocks until the account manager answers, which is why it runs in
                    // doInBackground.
                    Bundle bnd = google_auth.getResult();
                    String token = bnd.getString(AccountManager.KEY_AUTHTOKEN);
                    if (token != null) {
                        // The false argument is the only difference from the Books task, which
                        // passes true with the same other arguments.
                        return GoogleCloud.checkAuthSuccess(CloudLoginActivity.this, user_id, false, token);
                    }
                    else {
                        // With no token, the bundle carries a consent intent. The cloud and user
                        // ids are added to it, and its result comes back under 9579.
                        Intent intent = (Intent)bnd.get(AccountManager.KEY_INTENT);
                        if (intent != null) {
                            intent.putExtra("cloud_id", GoogleDriveCloud.getCloudID());
                            intent.putExtra("user_id", user_id);
                            CloudLoginActivity.this.startActivityForResult(intent, 9579);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and yields null, so onPostExecute only closes the dialog.
                Log.e("cloud", e, "Authentication failed");
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(BaseCloudAccount acc) {
            // The dialog is always dismissed; only a verified account switches accounts and closes
            // the activity.
            pdlg.dismiss();
            if (acc == null)
                return;
            switchToCloudAccount(acc, null);
        }
    }

    /**
     * Same flow as GoogleDriveAsyncTask but for Google Books: picker code 9576, consent code 9577,
     * and true passed to checkAuthSuccess.
     */
    class GoogleBooksAsyncTask extends AsyncTask<Void, Void, BaseCloudAccount> {
        final String user_id;
        AccountManagerFuture<Bundle> google_auth;
        ProgressDialog pdlg;
        public GoogleBooksAsyncTask(final String user_id) {
            this.user_id = user_id;
        }
        @Override
        protected void onPreExecute() {
            pdlg = new ProgressDialog(CloudLoginActivity.this);
            pdlg.setTitle(getString(R.string.cloud_signin_cloudname, "Google Books"));
            pdlg.setIndeterminate(true);
            pdlg.setCancelable(false);
            pdlg.show();
        }
        
        @Override
        protected BaseCloudAccount doInBackground(Void... params) {
            try {
                if (user_id == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent i = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
                    CloudLoginActivity.this.startActivityForResult(i, 9576);
                    return null;
                }
                else if (user_id != null) {
                    google_auth = GoogleBooksCloud.startAuthentication(CloudLoginActivity.this, user_id);
                    Bundle bnd = google_auth.getResult();
                    String token = bnd.getString(AccountManager.KEY_AUTHTOKEN);
                    if (token != null) {
                        return GoogleCloud.checkAuthSuccess(CloudLoginActivity.this, user_id, true, token);
                    }
                    else {
                        Intent intent = (Intent)bnd.get(AccountManager.KEY_INTENT);
                        if (intent != null) {
                            intent.putExtra("cloud_id", GoogleBooksCloud.getCloudID());
                            intent.putExtra("user_id", user_id);
                            CloudLoginActivity.this.startActivityForResult(intent, 9577);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("cloud", e, "Authentication failed");
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(BaseCloudAccount acc) {
            pdlg.dismiss();
            if (acc == null)
                return;
            switchToCloudAccount(acc, null);
        }
    }
    
    /**
     * Completes a Dropbox sign-in that onResume found successful by fetching the session's account
     * details in the background.
     */
    class DropboxAsyncTask extends AsyncTask<Void, Void, DropboxCloud.AuthSession> {
        private DropboxCloud.AuthSession auth;
        ProgressDialog pdlg;
        @Override
        protected void onPreExecute() {
            // Taking the session and clearing the field means a later onResume neither runs this
            // task again nor closes the activity for the same session.
            auth = dropbox_auth;
            dropbox_auth = null;
            pdlg = new ProgressDialog(CloudLoginActivity.this);
            pdlg.setTitle(R.string.dropbox_signin_cloud);
            pdlg.setIndeterminate(true);
            pdlg.setCancelable(false);
            pdlg.show();
        }
        
        @Override
        protected DropboxCloud.AuthSession doInBackground(Void... params) {
            return DropboxCloud.checkAuthInfo(auth);
        }
        
        @Override
        protected void onPostExecute(final DropboxCloud.AuthSession ses) {
            pdlg.dismiss();
            // Without a session or an account, the dialog just closes and the list stays open.
            if (ses != null && ses.acc != null) {
                switchToCloudAccount(ses.acc, null);
            }
        }
    }

    /**
     * Makes acc current: loads the database storages for it, stores it through
     * CloudAccount.setCloudAccount, broadcasts the login and starts auto sync. It then starts
     * startMe if one is given and closes the activity.
     */
    private void switchToCloudAccount(final CloudAccount acc, final Intent startMe) {
        GlobalUtils.loadDbStorages(GlobalUtils.getDatabaseFile(), acc);
        CloudAccount.setCloudAccount(acc);
        GlobalUtils.sendCloudUserLoginBroadcast(acc);
        SyncManager.startAutoSync(2);

        if (startMe != null) {
            startActivity(startMe);
        }
        finish();
    }

    /** The same for an account of the current account store (Dropbox, Google Drive and Books). */
    private void switchToCloudAccount(final BaseCloudAccount acc, final Intent startMe) {
        GlobalUtils.loadDbStorages(GlobalUtils.getDatabaseFile(), acc);
        // Stored through CloudAccountsStorage instead of CloudAccount; the other steps are the
        // same as in the first overload.
        CloudAccountsStorage.getInstance().updateAccount(acc, true);
        GlobalUtils.sendCloudUserLoginBroadcast(acc);
        SyncManager.startAutoSync(2);

        if (startMe != null) {
            startActivity(startMe);
        }
        finish();
    }

    /**
     * Binds AccInfo rows to cloud_user_list_item. The base getView creates the row and puts the
     * item's toString into tv_cloud_id, which getView then overwrites.
     */
    class UserAdapter extends ArrayAdapter<AccInfo> {
        
        public UserAdapter(List<AccInfo> items) {
            super(CloudLoginActivity.this, R.layout.cloud_user_list_item, R.id.tv_cloud_id, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled views are reused as they are, so every field and button below is set on
            // each call to replace whatever the previous row left.
            if (view == null) {
                view = super.getView(position, null, parent);
            }

            final AccInfo accInfo = getItem(position);
            String cloudId = accInfo.getCloud();
            // Known ids get an icon and a readable label; any other id keeps icon 0 and shows the
            // raw id.
            int iconId = 0;
            if (PelriRaCloud.getCloudID().equals(cloudId)) {
                iconId = R.drawable.ic_pb_cloud;
                cloudId = "PelriRa Cloud";
            }
            else if (DropboxCloud.getCloudID().equals(cloudId)) {
                iconId = R.drawable.ic_dropbox;
                cloudId = "Dropbox";
            }
            else if (GoogleBooksCloud.getCloudID().equals(cloudId)) {
                iconId = R.drawable.ic_google;
                cloudId = "Google Books";
            }
            else if (GoogleDriveCloud.getCloudID().equals(cloudId)) {
                iconId = R.drawable.ic_google_drive;
                cloudId = "Google Drive";
            }
            setIconToView(view, R.id.iv_cloud_icon, iconId);
            setTextToView(view, R.id.tv_cloud_id, cloudId);

            String name = accInfo.getName();
            // A name of exactly User is hidden when the row has neither an email nor a login.
            if ("User".equals(name) && accInfo.getEmail() ==  null && accInfo.getLogin() ==  null)
                name = "";
            setTextToView(view, R.id.tv_user_name, name);
            // The email is shown only when it differs from the name. The login is shown only when
            // it differs from both name and email and the row is not Dropbox. Example: a row named
            // Ann whose login equals its email shows the email line and hides the login line.
            if (accInfo.getEmail() != null && !accInfo.getEmail().equals(accInfo.getName()))
                setTextToView(view, R.id.tv_user_email, accInfo.getEmail());
            else
                setTextToView(view, R.id.tv_user_email, null);
            if (accInfo.getLogin() != null && !accInfo.getLogin().equals(accInfo.getName())
                    && !accInfo.getLogin().equals(accInfo.getEmail())
                    && !DropboxCloud.getCloudID().equals(accInfo.getCloud()))
                setTextToView(view, R.id.tv_user_login, accInfo.getLogin());
            else
                setTextToView(view, R.id.tv_user_login, null);

            ImageView logout = (AppCompatImageView) view.findViewById(R.id.logout);
            final AppCompatImageView accSync = (AppCompatImageView) view.findViewById(R.id.acc_sync);
            final AppCompatImageView accUpload = (AppCompatImageView) view.findViewById(R.id.acc_auto_upload);

            // Only rows with a stored CloudAccount get a logout button, plus sync and upload
            // toggles where the cloud supports them.
            if (accInfo.account != null) {
                logout.setVisibility(View.VISIBLE);
                logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logoutUser(accInfo.account);
                    }
                });
                // When Cloud.getInstance gives null, both toggles are hidden.
                Cloud cloud = Cloud.getInstance(accInfo.account.getCloudID());
                if(cloud != null && cloud.isSynchronizationSupported()) {
                    accSync.setVisibility(View.VISIBLE);
                    accSync.setImageResource(accInfo.account.getSynchronization() ? R.drawable.ic_sync : R.drawable.ic_sync_disabled);
                    accSync.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flips the flag, updates the icon and saves the account through
                            // CloudAccount.setCloudAccount; the upload toggle below works the same
                            // way.
                            boolean newValue = !accInfo.account.getSynchronization();
                            accInfo.account.setSynchronization(newValue);
                            accSync.setImageResource(newValue ? R.drawable.ic_sync : R.drawable.ic_sync_disabled);
                            CloudAccount.setCloudAccount(accInfo.account);
                        }
                    });
                }
                else
                    accSync.setVisibility(View.GONE);

                if(cloud != null && cloud.isUploadSupported()) {
                    accUpload.setVisibility(View.VISIBLE);
                    accUpload.setImageResource(accInfo.account.getAutoUpload() ? R.drawable.ic_cloud_upload : R.drawable.ic_cloud_upload_disabled);
                    accUpload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean newValue = !accInfo.account.getAutoUpload();
                            accInfo.account.setAutoUpload(newValue);
                            accUpload.setImageResource(newValue ? R.drawable.ic_cloud_upload : R.drawable.ic_cloud_upload_disabled);
                            CloudAccount.setCloudAccount(accInfo.account);
                        }
                    });
                }
                else
                    accUpload.setVisibility(View.GONE);
            }
            else {
                logout.setVisibility(View.GONE);
                accSync.setVisibility(View.GONE);
                accUpload.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * A missing view is skipped, so layouts without an icon view still bind.
         */
        private void setIconToView(View view, int id, int res_id) {
            ImageView iv = (ImageView) view.findViewById(id);
            if (iv == null)
                return;
            iv.setImageResource(res_id);
        }

        /**
         * Null or empty text hides the view. Otherwise the view is made visible, and its
         * visibility and text are changed only when they differ from what is already shown.
         */
        private void setTextToView(View view, int id, String text) {
            TextView tv = (TextView) view.findViewById(id);
            if (tv == null)
                return;
            if (TextUtils.isEmpty(text)) {
                if (tv.getVisibility() != View.GONE)
                    tv.setVisibility(View.GONE);
            }
            else {
                if (tv.getVisibility() != View.VISIBLE)
                    tv.setVisibility(View.VISIBLE);
                if (!tv.getText().toString().equals(text))
                    tv.setText(text);
            }
        }

    }
    
}
