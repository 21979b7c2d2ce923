/*
 * Offers a choice of signing in to two linked services after an account login, then fetches and
 * applies app tokens for the services chosen. onCreate reads the arguments, and onCreateView binds
 * two checkboxes and a next button. When at least one box is checked, getCloudAndReadrateTokens
 * sends an async GET with the account's bearer token while the shared progressDialog is shown. Its
 * callbacks hop to the main thread, hide the dialog and hand the body to loginToCloudAndReadrate,
 * which parses it, applies the tokens and navigates. With neither box checked, the button
 * navigates at once.
 */
package com.cyvevo.bookshelf.ui.settings.accounts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.LibraryContext;
import com.cyvevo.bookshelf.ui.settings.SettingsActivity;
import com.cyvevo.cloud.StoreCloud;
import com.cyvevo.readrate.RRUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class SACFragment extends Fragment {

    StoreCloud.Account account;
    boolean closeSettingsActivity;
    boolean unsecureConnection;
    boolean loginToPbCloud;
    boolean loginToReadrate;

    ProgressDialog progressDialog;

    CheckBox checkBoxCloud;
    CheckBox checkBoxReadrate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle here; boolean keys that are absent read as false.
        account = (StoreCloud.Account) getArguments().getSerializable("account");
        closeSettingsActivity = getArguments().getBoolean("closeSettingsActivity");
        unsecureConnection = getArguments().getBoolean("unsecureConnection");
        loginToPbCloud = getArguments().getBoolean("loginToPbCloud");
        loginToReadrate = getArguments().getBoolean("loginToReadrate");

        // When closeSettingsActivity is set, the host activity must be a SettingsActivity or this
        // cast throws.
        if (closeSettingsActivity) {
            ((SettingsActivity) getActivity()).hideToolbar();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sac_fragment, container, false);

        checkBoxCloud = view.findViewById(R.id.checkBoxCloud);
        checkBoxReadrate = view.findViewById(R.id.checkBoxReadrate);

        checkBoxCloud.setChecked(loginToPbCloud);
        checkBoxReadrate.setChecked(loginToReadrate);

        view.findViewById(R.id.sac_next).setOnClickListener(v -> {
            // The checkbox state the user leaves replaces the initial argument values, so these
            // fields decide which tokens are requested.
            loginToPbCloud = checkBoxCloud.isChecked();
            loginToReadrate = checkBoxReadrate.isChecked();
            if (loginToPbCloud || loginToReadrate) {
                getCloudAndReadrateTokens(account, loginToPbCloud, loginToReadrate);
            } else {
                // Pops back to and including the back-stack entry named "login", then shows
                // CloudAccountFragment for the same account.
                if (!closeSettingsActivity) {
                    getActivity().getSupportFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.settings_fragment_container, CloudAccountFragment.newInstance(account, false))
                                .addToBackStack(null)
                                .commit();
                    }
                } else {
                    getActivity().finish();
                }
            }
        });
        return view;
    }

    private void getCloudAndReadrateTokens(StoreCloud.Account account, boolean loginToPbCloud, boolean loginToReadrate) {

        // When the unsecureConnection argument is set, the builder comes from StoreLoginActivity
        // instead of a default OkHttpClient.Builder.
        OkHttpClient.Builder builder = unsecureConnection ? StoreLoginActivity.getUnsafeOkHttpClientBuider() : new OkHttpClient.Builder();
        OkHttpClient client = builder.build();

        // Only request a single app's token when exactly one of them is selected
        String app = (loginToPbCloud ^ loginToReadrate) ? ("&app=" + (loginToPbCloud ? "pbcloud" : "readrate")) : "";
        String device_id = Settings.Secure.getString(GlobalUtils.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Example: with only readrate checked, the URL ends with "device_id=<id>&app=readrate";
        // with both checked, no app parameter is added.
        String url = "https://auth.bookstore.example/api/v1/get-app-token?device_id=" + device_id + app;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization","Bearer " + account.sac_access_token)
                .build();

        // The dialog is shown before the call is queued; each callback hides it again.
        showProgressDialog();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs these callbacks off the main thread, so dialog and toast work is
                // posted to the main looper.
                call.cancel();
                new Handler(Looper.getMainLooper()).post(() -> {
                    hideProgressDialog();
                    showError(e);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread before posting. The status code is only
                // logged, so any body is parsed and judged by its contents.
                String responseStr = response.body().string();
                if (Log.D) {
                    Log.d("get-app-token responce: ", String.valueOf(response.code()));
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    hideProgressDialog();
                    loginToCloudAndReadrate(responseStr, loginToPbCloud, loginToReadrate);
                });
            }
        });
    }

    private void loginToCloudAndReadrate(String responseStr, boolean loginToPbCloud, boolean loginToReadrate) {
        try {
            JSONObject resp = new JSONObject(responseStr);

            // A service entry counts as a success only when its "status" is empty; optString
            // yields "" when the key is missing.
            JSONObject pbcloud = loginToPbCloud ? resp.optJSONObject("pbcloud") : null;
            if (pbcloud != null && TextUtils.isEmpty(pbcloud.optString("status"))) {
                String access_token = pbcloud.getString("access_token");
                String refresh_token = pbcloud.getString("refresh_token");
                // expires_in is relative, so it is turned into absolute epoch seconds: for
                // example, 3600 at 1,000,000 s gives 1,003,600.
                long expires = pbcloud.getInt("expires_in") + System.currentTimeMillis() / 1000;
                // closeSettingsActivity is passed on, so after a pbcloud login the task handles
                // what happens next; this method navigates only when pbcloud was not requested.
                PBCloudLoginFragment.LoginProviderTask loginProviderTask = new PBCloudLoginFragment.LoginProviderTask(getActivity(), access_token, refresh_token, expires, closeSettingsActivity);
                LibraryContext.executeAsyncTask(loginProviderTask, new Void[0]);
            }
            if (loginToReadrate) {
                JSONObject readrate = resp.optJSONObject("readrate");
                if (readrate != null && TextUtils.isEmpty(readrate.optString("status"))) {
                    String access_token = readrate.getString("access_token");
                    String refresh_token = readrate.getString("refresh_token");
                    long expires = readrate.getLong("expires_in") + System.currentTimeMillis() / 1000;
                    RRUtil.setAccessTokenToAccount(access_token, refresh_token, expires);
                }
                // With readrate alone, the method finishes the activity or pops the "login" entry,
                // whether or not a readrate token was found.
                if (!loginToPbCloud) {
                    if (closeSettingsActivity) {
                        getActivity().finish();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack("login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            // A parse error or a missing token field ends up here; tokens applied before the
            // failure are kept.
            e.printStackTrace();
            showError(e);
        }
    }

    private void showError(Exception e) {
        // Some exceptions carry no message, so toString() is the fallback text.
        String msg = e.getLocalizedMessage();
        // The application context is used, so the toast does not depend on this fragment still
        // being attached.
        Toast.makeText(GlobalUtils.getApplication(), msg != null ? msg : e.toString(), Toast.LENGTH_LONG).show();
    }

    private void showProgressDialog() {
        // A new dialog is created only when none exists; hideProgressDialog nulls the field, so
        // the next show builds a fresh dialog on the current activity.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialog so it does not outlive the fragment; a callback that arrives
        // later finds the field null and does nothing.
        hideProgressDialog();
    }
}
