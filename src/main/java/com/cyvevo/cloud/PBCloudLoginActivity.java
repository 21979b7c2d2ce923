/*
 * Runs a stepwise cloud sign-in. The user enters an email, a background task fetches the login
 * providers for that address, and a provider is picked automatically or from a list. A second task
 * then logs in with the password. mStep, mEmail and mProvider carry state between these steps, and
 * the single next button acts according to mStep. A successful login goes back to the caller as an
 * intent aimed at StartActivity, while the join link either opens a store web page or starts a
 * store authenticator whose returned email prefills the field.
 */
package com.cyvevo.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.R;
import com.cyvevo.cloud.PelriRaCloud.Login;
import com.cyvevo.cloud.PelriRaCloud.LoginProvider;
import com.cyvevo.settings.AppSettings;

import java.util.List;
import java.util.Locale;

public class PBCloudLoginActivity extends LocaleAppCompatActivity {
    View mEdits;
    TextView mEmailView;
    EditText mEditTextView;
    CheckBox mAgreeCheckbox;
    TextView mAgreeTermsView;
    TextView mPrivacyPolicyView;
    Button mButtonView;
    View mSelectProviderView;
    ListView mProvidersListView;

    String mEmail;
    LoginProvider mProvider;

    /**
     * The step moves from ENTER_NAME to SELECT_AKK only when several providers come back, then to
     * ENTER_PASS; no code moves it back.
     */
    int mStep = STEP_ENTER_NAME;
    static int STEP_ENTER_NAME = 1, STEP_SELECT_AKK = 2, STEP_ENTER_PASS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pbcloud_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.cloudToolbarTextColor));

        Intent intent = getIntent();
        mEmail = intent.getStringExtra("mail");

        mEdits = findViewById(R.id.edits);
        mEmailView = mEdits.findViewById(R.id.email_text);
        mEditTextView = mEdits.findViewById(R.id.edit_text);
        mButtonView = mEdits.findViewById(R.id.next_btn);
        mButtonView.setOnClickListener(mNextClickListener);

        mAgreeCheckbox = mEdits.findViewById(R.id.agree_checkbox);
        mAgreeTermsView = mEdits.findViewById(R.id.agree_terms);
        mAgreeTermsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each '#' in the page address is replaced with the code from getContentLanguage,
                // so a German locale opens the de page; the privacy link below works the same way.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cloud.example/browser/#/terms-of-use".replaceAll("#", getContentLanguage()))));
            }
        });

        mPrivacyPolicyView = mEdits.findViewById(R.id.privacy_policy);
        mPrivacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cloud.example/browser/#/privacy-policy".replaceAll("#", getContentLanguage()))));
            }
        });

        // A null or empty mail extra leaves the field blank; otherwise the address is prefilled
        // for the first step.
        if (!TextUtils.isEmpty(mEmail)) mEditTextView.setText(mEmail);

        mSelectProviderView = findViewById(R.id.select_provider);
        mProvidersListView = mSelectProviderView.findViewById(android.R.id.list);
        mProvidersListView.setOnItemClickListener(mProviderItemClickListener);

        TextView joinBtn = findViewById(R.id.pbcloud_join_btn);
        String titleText = joinBtn.getText().toString();
        SpannableString content = new SpannableString(titleText);
        // The span runs from 0 to the label's length, underlining the whole join text.
        content.setSpan(new UnderlineSpan(), 0, titleText.length(), 0);
        joinBtn.setText(content);
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In German mode the join action opens a store-finder web page. Otherwise it
                // starts the store authenticator for request 401 with the from.cloud extra, and
                // onActivityResult picks up the email it returns.
                if (AppSettings.isGermanModeOn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cloud.example/browser/find-store"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(getPackageName(), "com.cyvevo.bookland.auth.StoreAuthenticatorActivity");
                    intent.putExtra("from.cloud", true);
                    startActivityForResult(intent, 401);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful 401 result that carries an email is used: the address fills the text
        // field and an indefinite snackbar confirms the registration.
        if (requestCode == 401 && resultCode == RESULT_OK && data != null) {
            String email = data.getStringExtra("email");
            if (email != null) {
                mEditTextView.setText(email);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.edits),
                        getString(R.string.pbcloud_registered_part1) + email + getString(R.string.pbcloud_registered_part2),
                        Snackbar.LENGTH_INDEFINITE);
                // The empty listener still gives the indefinite snackbar an OK button, because a
                // Snackbar dismisses itself when its action is tapped.
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {public void onClick(View v) { }});
                // Let the snackbar message wrap over several lines
                TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                text.setMaxLines(3);
                snackbar.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out always reports RESULT_CANCELED, whatever step the user reached.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the keyboard on pause keeps it from staying up once the screen is left.
        hideKeyboard();
    }

    void hideKeyboard() {
        View v = getWindow().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The one button serves two steps. At ENTER_NAME any non-empty text starts
     * GetLoginProvidersTask. At ENTER_PASS the terms checkbox must be ticked before a non-empty
     * password starts LoginProviderTask. Clicks in any other step are ignored.
     */
    View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mStep == STEP_ENTER_NAME) {
                String email = mEditTextView.getText().toString();
                if (email != null && email.length() > 0) {
                    // mEmail is stored before the lookup because LoginProviderTask later reads it
                    // together with mProvider.
                    mEmail = email;
                    new GetLoginProvidersTask().execute(email);
                }
            } else if (mStep == STEP_ENTER_PASS) {
                if(!mAgreeCheckbox.isChecked()){
                    Toast.makeText(PBCloudLoginActivity.this, R.string.pbcloud_must_agree_terms, Toast.LENGTH_SHORT).show();
                    return;
                }
                String pass = mEditTextView.getText().toString();
                if (pass != null && pass.length() > 0) {
                    new LoginProviderTask().execute(pass);
                }
            }
        }
    };

    /**
     * Turns the shared text field into the password field: the email appears as a label, the field
     * is cleared and masked, the terms and privacy controls appear, and the provider list and join
     * button are hidden. Both callers set mProvider first.
     */
    void setupEnterPass() {
        mEdits.setVisibility(View.VISIBLE);
        mSelectProviderView.setVisibility(View.GONE);
        findViewById(R.id.pbcloud_join_btn).setVisibility(View.GONE);
        mEmailView.setVisibility(View.VISIBLE);
        mEmailView.setText(mEmail);

        mEditTextView.setText(null);
        mEditTextView.setHint(R.string.pbcloud_password);
        mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mPrivacyPolicyView.setVisibility(View.VISIBLE);
        mAgreeTermsView.setVisibility(View.VISIBLE);
        mAgreeCheckbox.setVisibility(View.VISIBLE);

        mStep = STEP_ENTER_PASS;
    }

    AdapterView.OnItemClickListener mProviderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The clicked row's item is the LoginProvider itself, because ProvidersAdapter fills
            // the list with them.
            mProvider = (LoginProvider)parent.getItemAtPosition(position);
            setupEnterPass();
        }
    };

    class ProvidersAdapter extends ArrayAdapter<LoginProvider> {
        public ProvidersAdapter(List<LoginProvider> objects) {
            super(PBCloudLoginActivity.this, R.layout.pbcloud_provider_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are cleared when the new provider has no icon or title, so nothing
            // from the previous provider stays visible.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.pbcloud_provider_item, parent, false);

            LoginProvider provider = getItem(position);

            ImageView iconView = convertView.findViewById(android.R.id.icon);
            if (provider.icon != null) {
                Glide.with(PBCloudLoginActivity.this).load(provider.icon).into(iconView);
            } else {
                // Clearing through Glide cancels any load still pending for this recycled view, so
                // an earlier provider's icon cannot arrive after the row is reused.
                Glide.with(PBCloudLoginActivity.this).clear(iconView);
                iconView.setImageDrawable(null);
            }

            TextView titleView = convertView.findViewById(android.R.id.title);
            if (provider.name != null) {
                titleView.setText(provider.name);
            } else {
                titleView.setText(null);
            }
            return convertView;
        }
    }

    /**
     * Maps the configured locale to one of three page languages: de and ru pass through, and every
     * other language, e.g. fr, falls back to en.
     */
    private String getContentLanguage() {
        Locale currentLocale = getResources().getConfiguration().locale;
        String language;
        if (currentLocale.getLanguage().toLowerCase().equals("de"))
            language = "de";
        else if (currentLocale.getLanguage().toLowerCase().equals("ru"))
            language = "ru";
        else
            language = "en";
        return language;
    }

    /**
     * Looks up the providers for the email passed as the only parameter. A null list records the
     * cloud's last error text, and onPostExecute falls back to a generic provider message if none
     * was recorded.
     */
    class GetLoginProvidersTask extends AsyncTask<String, Void, List<LoginProvider>> {
        ProgressDialog progress;
        String error;
        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(PBCloudLoginActivity.this, getString(R.string.connecting), null, true);
        }
        @Override
        protected List<LoginProvider> doInBackground(String... params) {
            String email = params[0];
            PelriRaCloud cloud = new PelriRaCloud();
            List<LoginProvider> list = cloud.getLoginProviders(email);
            if (list == null)
                error = cloud.getLastError().toString();
            return list;
        }
        @Override
        protected void onPostExecute(List<LoginProvider> list) {
            progress.dismiss();
            if (list == null) {
                if (error == null)
                    error = getResources().getString(R.string.pbcloud_error_login_provider);
                Toast.makeText(PBCloudLoginActivity.this, error, Toast.LENGTH_LONG).show();
                return;
            }
            // Zero providers means no account was found for the address. One provider skips the
            // list and goes straight to the password step. Two or more fill the list, hide the
            // input and set SELECT_AKK until a row is tapped.
            int count = list.size();
            if (count == 0) {
                Toast.makeText(PBCloudLoginActivity.this, R.string.pbcloud_error_account_not_found, Toast.LENGTH_LONG).show();
                return;
            }
            if (count == 1) {
                mProvider = list.get(0);
                setupEnterPass();
            } else {
                // The keyboard is hidden because no text field stays visible while the list is
                // shown.
                hideKeyboard();
                mProvidersListView.setAdapter(new ProvidersAdapter(list));
                mEdits.setVisibility(View.GONE);
                findViewById(R.id.pbcloud_join_btn).setVisibility(View.GONE);
                mSelectProviderView.setVisibility(View.VISIBLE);
                mStep = STEP_SELECT_AKK;
            }
        }
    }

    /**
     * Logs in with the password parameter plus the mProvider and mEmail fields stored by the
     * earlier steps; a null Login records the cloud's last error text.
     */
    class LoginProviderTask extends AsyncTask<String, Void, Login> {
        ProgressDialog progress;
        String error;
        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(PBCloudLoginActivity.this, getString(R.string.pbcloud_logining), null, true);
        }
        @Override
        protected Login doInBackground(String... params) {
            String pass = params[0];
            PelriRaCloud cloud = new PelriRaCloud();
            Login login = cloud.loginProvider(mProvider, mEmail, pass);
            if (login == null)
                error = cloud.getLastError().toString();
            return login;
        }
        @Override
        protected void onPostExecute(Login login) {
            progress.dismiss();
            // The error field doubles as the toast text: a success message on login, or a generic
            // error when nothing was recorded. An exact match on the recorded text gives the
            // wrong-password message; any other recorded text is wrapped in a format string.
            if (login != null)
                error = getString(R.string.pbcloud_authorization_success);
            else if (error == null)
                error = getString(R.string.pbcloud_error_authorization_error);
            else {
                if (error.equals("Authorization partner user failed"))
                    error = getString(R.string.pbcloud_error_authorization_wrong_password);
                else
                    error = getString(R.string.pbcloud_error_authorization_error2, error);
            }

            // Html.fromHtml renders any markup in the chosen string before it is toasted.
            Toast.makeText(PBCloudLoginActivity.this, Html.fromHtml(error), Toast.LENGTH_LONG).show();
            if (login != null) {
                Intent intent;
                // A boolean shared preference, keyed by the internal email between an adept prefix
                // and a pelrira suffix, picks the intent. When it is true the intent is a plain
                // main action; otherwise it is a view intent on the auto_login address carrying
                // the internal login, phash and provider.
                String flag = "adept:" + login.internal_email + "@pelrira";
                if (GlobalUtils.getAppSharedPreference().getBoolean(flag, false)) {
                    intent = new Intent(Intent.ACTION_MAIN);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.cyvevo.reader.adobedrm://auto_login"));
                    intent.putExtra("login", login.internal_email);
                    intent.putExtra("phash", login.internal_phash);
                    intent.putExtra("provider", "pelrira");
                }
                // Both kinds of intent get the account JSON, the StartActivity class and flags
                // that clear the existing task. The intent is handed back through setResult, not
                // started here.
                intent.putExtra("account", login.toJsonString());
                intent.setClassName(getPackageName(), "com.cyvevo.reader.StartActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
