/*
 * Lets a user create a cloud account from an email and a password. Both are checked locally before
 * CreateAccTask calls PelriRaCloud.register off the main thread. onCreate wires the create and
 * login buttons and reads an optional "mail" extra to prefill the form. CreateAccTask reports the
 * outcome in a toast and, on a Login result, returns the serialized account to the caller with
 * RESULT_OK before finishing.
 */
package com.cyvevo.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.R;

public class PBCloudCreateAccActivity extends LocaleAppCompatActivity {
    EditText mEditMailView;
    EditText mEditPassView;
    TextView mMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pbcloud_create);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        mEditMailView = findViewById(R.id.edit_mail);
        mEditPassView = findViewById(R.id.edit_pass);
        mMsgView = findViewById(R.id.msg);

        findViewById(R.id.create_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { create(); }
        });

        findViewById(R.id.pbcloud_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The activity does not start the login screen itself: it hands the caller an
                // intent naming that screen under result code 1 and closes.
                intent.setClassName(getPackageName(), "com.cyvevo.cloud.PBCloudLoginActivity");
                setResult(1, intent);
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String email = intent.getStringExtra("mail");
            // A mail extra prefills the address and shows the account-not-found message; without
            // it the form starts empty.
            if (email != null) {
                mEditMailView.setText(email);
                mMsgView.setText(R.string.pbcloud_error_account_not_found);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out always reports RESULT_CANCELED, so the caller gets neither result code 1 nor
        // RESULT_OK on this path.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard of whichever view holds focus so it does not linger after the
        // screen leaves; with no focused view there is nothing to hide.
        View v = getWindow().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public final static boolean isEmailValid(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    private void create() {
        String mail = mEditMailView.getText().toString();
        if (!isEmailValid(mail)) {
            Toast.makeText(this, R.string.pbcloud_error_wrong_email, Toast.LENGTH_LONG).show();
            return;
        }
        String pass = mEditPassView.getText().toString();
        // Passwords need at least three characters: "ab" is rejected with a toast, "abc" goes on
        // to the task.
        if (pass == null || pass.length() < 3) {
            Toast.makeText(this, R.string.pbcloud_error_short_password, Toast.LENGTH_LONG).show();
            return;
        }
        new CreateAccTask().execute(mail, pass);
    }

    /**
     * The progress dialog shown from onPreExecute cannot be cancelled by the user. alreadyExisted
     * is written in doInBackground and read in onPostExecute, which AsyncTask runs after it on the
     * main thread.
     */
    class CreateAccTask extends AsyncTask<String, Void, Object> {
        ProgressDialog progress;
        boolean alreadyExisted = false;
        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(PBCloudCreateAccActivity.this, getString(R.string.pbcloud_creating), null, true);
        }
        @Override
        protected Object doInBackground(String... params) {
            PelriRaCloud cloud = new PelriRaCloud();
            Object ret = cloud.register(params[0], params[1]);
            PelriRaCloud.Error error = cloud.getLastError();
            // A 409 response code with error code 102 sets alreadyExisted; the flag only changes
            // which success toast appears when the returned object is a Login.
            if (error != null && error.responce_code == 409 && error.error_code == 102)
                alreadyExisted = true;
            return ret;
        }
        @Override
        protected void onPostExecute(Object obj) {
            progress.dismiss();
            // A null result gives a generic authorization error, and any other non-Login object is
            // shown through its toString; only a Login closes the screen.
            if (obj == null) {
                Toast.makeText(PBCloudCreateAccActivity.this, R.string.pbcloud_error_authorization_error, Toast.LENGTH_LONG).show();
                return;
            }
            if (!(obj instanceof PelriRaCloud.Login)) {
                Toast.makeText(PBCloudCreateAccActivity.this, obj.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            int id = alreadyExisted ? R.string.pbcloud_authorization_success : R.string.pbcloud_account_created;
            Toast.makeText(PBCloudCreateAccActivity.this, id, Toast.LENGTH_LONG).show();
            // The result is cast to CloudAccount and handed back as JSON under "account".
            setResult(RESULT_OK, new Intent().putExtra("account", ((CloudAccount)obj).toJsonString()));
            finish();
        }
    }
}
