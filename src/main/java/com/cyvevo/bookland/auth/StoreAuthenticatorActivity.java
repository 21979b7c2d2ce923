/*
 * Runs the account sign-in flow as an account-authenticator screen. onCreate rejects a launch that
 * carries neither the from.store nor the from.cloud extra, then shows an account chooser, a
 * sign-in form or a sign-up form in the content area. Static listener classes receive fragment
 * button events, cast the given activity back to this class, validate the fields and start
 * SignInTask or SignUpTask with the shared mOnStoreTaskCallback, which sets the result and
 * finishes. Password recovery moves through EMAIL, CODE and PASSWORD screens: onSubmit starts the
 * matching task, and mPasswordRecoveryTaskCallback swaps in the next screen after each response.
 * Errors from both callbacks go to handleError, which shows a toast.
 */
package com.cyvevo.bookland.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.mvc.controller.dialogfragments.AlertDialogFragment;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.StringUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * The Authenticator activity.
 * This Activity displays, accounts, sign in, sign up.
 */
public class StoreAuthenticatorActivity extends AccountAuthenticatorActivity implements
        PasswordRecoveryFragment.OnPasswordRecoveryFragmentCallback {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The labeled block only scopes the two flags. A launch missing both extras shows a toast
        // ending with the app name, returns RESULT_CANCELED and leaves onCreate before any
        // fragment is added.
        notifyMeIfUserIntentIsWrong:
        {
            boolean isStore = getIntent().getBooleanExtra("from.store",
                    false);
            boolean isCloud = getIntent().getBooleanExtra("from.cloud",
                    false);

            if (!isStore && !isCloud) {
                String marketText = getString(R.string.auth_error_toast_add_account_only_from_app);
                marketText += " " + getString(R.string.app_name);
                Toast.makeText(getApplicationContext(), marketText, Toast.LENGTH_LONG).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
        }

        // Fragments are added only on first creation. After recreation the FragmentManager
        // restores the current screen itself, so adding one again would put a second copy on
        // screen.
        if (savedInstanceState != null) {
            // nothing to restore
        } else { // at first
            boolean isStore = getIntent().getBooleanExtra("from.store",
                    false);
            boolean isCloud = getIntent().getBooleanExtra("from.cloud",
                    false);

            // from.store wins when both extras are set. Existing store accounts lead to the
            // account chooser, and none leads straight to an empty sign-in form. from.cloud alone
            // opens sign-up.
            if (isStore) {
                Fragment onBoardingFragment = null;
                List<Account> acconts = StoreAccount
                        .getAccounts(AccountManager.get(getApplicationContext()));

                if (!acconts.isEmpty()) {
                    onBoardingFragment = AccountsFragment.newInstance(acconts, new AccountsFragmnetListener());
                } else {
                    onBoardingFragment = SignInFragment.newInstance(null, new SignInFragmentListener());
                }
                replaceFragment(onBoardingFragment, false);

            } else if (isCloud) {
                replaceFragment(SignUpFragment.newInstance(new SignUpFragmentListener()), false);
            }
        }
    }

    /**
     * If you substitute one fragment by another, so you can use
     * this method to FragmentManager.
     * @param fragment: fragment for replace
     * @param addToBackStack - if true so fragment added to stack
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing into android.R.id.content makes the fragment fill the window without a layout
        // of this activity's own. Without a back-stack entry, Back does not return to the replaced
        // fragment.
        ft.replace(android.R.id.content, fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Callback of the sign in and sign up tasks.
     */
    private BaseSignTask.OnStoreTaskCallback mOnStoreTaskCallback = new BaseSignTask.OnStoreTaskCallback() {

        // Cloud callers get the signed-in email from the account model in the result intent, and
        // store callers get a bare RESULT_OK. isCancelledAutomatically is not consulted.
        @Override
        public void onSigned(boolean isCancelledAutomatically) {
            if (getIntent().getBooleanExtra("from.cloud", false)) {
                setResult(Activity.RESULT_OK,
                        new Intent().putExtra("email", ModelsFactory.getAccountModel().getEmail()));
            }
            else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }


        @Override
        public void onHandleError(Exception e) {
            handleError(e);
        }
    };


    /**
     * Shows a toast describing the error of a task.
     * @param e
     */
    private void handleError(final Exception e) {
        // Only an IOException whose message equals "no internet" gets the no-internet text. Other
        // IOExceptions and any JSONException share the network-error text, and every other
        // exception type gets the unknown-error text.
        if (e instanceof IOException || e instanceof JSONException) {
            final String messege =
                    (e instanceof IOException && "no internet".equals(e.getMessage())) ? getString(R.string.error_no_internet)
                            : getString(R.string.error_network_error);
            Toast.makeText(this, messege, Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(this, "" + getString(R.string.error_uknown), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @ see {@link AccountsFragment.OnAccountFragmentListener} -> {@link SignInFragment}
     */
    private static class AccountsFragmnetListener implements AccountsFragment.OnAccountFragmentListener {
        /**
         * Fixes the serialized form. The class has no other fields, so each callback acts on the
         * activity passed to it, not on a captured one.
         */
        private static final long serialVersionUID = -166010536815989516L;

        @Override
        public void onOtherAccountClick(FragmentActivity activity) {
            // Choosing another account opens an empty sign-in form (null email) in place of the
            // chooser.
            Fragment signInFragment = SignInFragment.newInstance(null, new SignInFragmentListener());
            ((StoreAuthenticatorActivity) activity).replaceFragment(signInFragment, false);
        }

        @Override
        public void onAccountClick(FragmentActivity activity, String email) {
            // Picking a listed account opens sign-in prefilled with that account's email.
            Fragment signInFragment = SignInFragment.newInstance(email, new SignInFragmentListener());
            ((StoreAuthenticatorActivity) activity).replaceFragment(signInFragment, false);
        }

        @Override
        public void onSignUpClick(FragmentActivity activity) {
            // Sign-up and lost password delegate to a new SignInFragmentListener, so both screens
            // share one navigation path. Lost password passes a null email because no account was
            // chosen.
            new SignInFragmentListener().onSignUpClick(activity);
        }

        @Override
        public void onLostPasswordClick(FragmentActivity activity) {
            new SignInFragmentListener().onLostPasswordClick(activity, null);
        }
    }

    /**
     *  Analyzing the event of pressing the button to activity.
     * (see {@link SignInFragment.OnSignInFragmentListener} -> {@link SignInFragment})
     * After the validation isError start special task in {@link BaseSignTask}
     */
    private static class SignInFragmentListener implements SignInFragment.OnSignInFragmentListener {
        private static final long serialVersionUID = 1918755377761587494L;

        public SignInFragmentListener() {
        }

        @Override
        public void onSignInClick(FragmentActivity activity, EditText emailEt, EditText passwordEt) {
            StoreAuthenticatorActivity authLoginActivity = (StoreAuthenticatorActivity) activity;
            // Both fields are checked before any network work. An invalid field gets an error and
            // focus, and no task starts.
            boolean valid = authLoginActivity.validateEditTextViews(emailEt, passwordEt);

            if (valid) {
                SignInTask task = new SignInTask(activity,
                        authLoginActivity.mOnStoreTaskCallback, emailEt.getText().toString(),
                        passwordEt.getText().toString());
                // Credentials go in through the constructor, not execute(), and the result comes
                // back through the activity's mOnStoreTaskCallback.
                task.execute(new String[0]);
            }
        }

        /**
         * Sign up is the only screen added to the back stack, so Back returns to the screen it came from.
         */
        @Override
        public void onSignUpClick(FragmentActivity activity) {
            Fragment signUpFragment = SignUpFragment.newInstance(new SignUpFragmentListener());
            ((StoreAuthenticatorActivity) activity).replaceFragment(signUpFragment, true);
        }

        @Override
        public void onLostPasswordClick(FragmentActivity activity, String email) {
            // Opens the recovery screen built by newEmailInstance with the given email, which may
            // be null. There is no back-stack entry, so Back does not return to sign-in.
            Fragment fragment = PasswordRecoveryFragment.newEmailInstance(email);
            ((StoreAuthenticatorActivity) activity).replaceFragment(fragment, false);
        }
    }

    /**
     *  Analyzing the event of pressing the button to activity.
     * (see {@link SignUpFragment.OnSignUpFragmentListener} -> {@link SignUpFragment})
     * After the validation isError start special task in {@link BaseSignTask}
     */
    private static class SignUpFragmentListener implements SignUpFragment.OnSignUpFragmentListener {

        private static final long serialVersionUID = -3894911339954241579L;

        public SignUpFragmentListener() {
        }

        @Override
        public void onSignUpClick(FragmentActivity activity, EditText emailET, EditText passwordET) {
            StoreAuthenticatorActivity authLoginActivity = (StoreAuthenticatorActivity) activity;
            // Both fields are validated, but only the trimmed email text is passed to SignUpTask.
            boolean valid = authLoginActivity.validateEditTextViews(emailET, passwordET);

            if (valid) {
                SignUpTask accountCreationTask = new SignUpTask(activity,
                        authLoginActivity.mOnStoreTaskCallback, emailET.getText().toString());
                accountCreationTask.execute(new String[0]);
            }
        }
    }

    /**
     *  Analyzing the event of pressing the button to activity.
     * (see {@link PasswordRecoveryFragment.OnPasswordRecoveryFragmentCallback} -> {@link PasswordRecoveryFragment})
     * After the validation isError start special task in {@link BasePasswordRecoveryTask}
     */
    @Override
    public boolean onSubmit(View viewId, PasswordRecoveryFragment fragment, EditText etView) {

        // Returns false when the typed text is rejected and true otherwise. A click from the
        // dialog_password_recover_layout view cancels the whole activity instead of submitting.
        if (R.id.dialog_password_recover_layout == viewId.getId()) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            return true;
        }

        // Email, code and the current step come from the fragment's arguments. Which of them are
        // set depends on how the fragment was created, and the text in etView means something
        // different in each step.
        Bundle args = fragment.getArguments();
        String email = args.getString("arg.email");
        String code  = args.getString("arg.code");
        CommunicationManager.RecoveryType type = (CommunicationManager.RecoveryType) args.getSerializable("arg.recoveryType");

        switch (type) {
        case PASSWORD: {
            final String pass = etView.getText().toString();

            // A new password that fails isValidPassword is flagged on the field and starts no
            // task. Otherwise the task gets the email and code from the arguments.
            if (!StringUtils.isValidPassword(pass)) {
                setErrorToEditText(etView, R.string.error_wrong_password);
                return false;
            }
            new PasswordPasswordRecoveryTask(this, email, code, pass,
                    mPasswordRecoveryTaskCallback).execute(new String[0]);
            break;
        }
        case CODE: {
            final String enteredCode = etView.getText().toString();

            // An empty code is rejected silently, with no error on the field. The typed code is
            // sent in place of the argument code, and an empty string fills the password slot.
            if (StringUtils.isEmpty(enteredCode)) {
                return false;
            }
            new CodePasswordRecoveryTask(this, email, enteredCode, "",
                    mPasswordRecoveryTaskCallback).execute(new String[0]);
            break;
        }

        case EMAIL: {
            String emailString = etView.getText().toString();
            // Trimmed and written back so the field shows exactly the email that is checked and
            // sent.
            emailString = StringUtils.removeLeadingAndTrailingSpaces(emailString);
            etView.setText(emailString);

            if (!StringUtils.isValidEmail(emailString)) {
                setErrorToEditText(etView, R.string.error_invalid_email);
                return false;
            }
            new EmailPasswordRecoveryTask(this, emailString, code, "",
                    mPasswordRecoveryTaskCallback).execute(new String[0]);
            break;
        }

        default:
            break;

        }
        // Reached after a task starts or for an unmatched type; both count as handled.
        return true;
    }

    /**
     * Processing successful accomplishment of the fragment tasks,
     * also receiving some errors.
     * (see {@link BasePasswordRecoveryTask.OnPasswordRecoveryTaskCallback} )
     */
    private BasePasswordRecoveryTask.OnPasswordRecoveryTaskCallback mPasswordRecoveryTaskCallback =
            new BasePasswordRecoveryTask.OnPasswordRecoveryTaskCallback() {

                @Override
                public void onSigned(int messageId) {
                    // A positive id is a string resource shown in an alert dialog, and the
                    // activity stays open. Zero or less ends the flow with RESULT_OK.
                    if (messageId > 0) {
                        AlertDialogFragment.newInstance(0, null, getString(messageId))
                                .show(getSupportFragmentManager(), "dlg.alert");
                    }
                    else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onHandleError(Exception e) {
                    handleError(e);
                }

                @Override
                public void onResponseSuccessed(CommunicationManager.RecoveryType type, String email, String code,
                        String message) {
                    Fragment fragment;

                    // Each successful step advances the screen. An EMAIL response opens the code
                    // instance for that email, and a CODE response opens the password instance
                    // with the email and returned code. Other types and the message are ignored.
                    switch (type) {
                    case CODE: {
                        fragment = PasswordRecoveryFragment.newPasswordInstance(email, code);
                        replaceFragment(fragment, false);
                        break;
                    }

                    case EMAIL: {
                        fragment = PasswordRecoveryFragment.newCodeInstance(email);
                        replaceFragment(fragment, false);
                        break;
                    }

                    default:
                        break;
                    }
                }
            };

    /**
     * validate email and password.
     * @return true if all fields have valid values, otherwise return false.
     */
    private boolean validateEditTextViews(EditText emailView, EditText passwordView) {
        // The two parameters double as result holders. A valid password sets passwordView to null,
        // and a valid email copies passwordView into emailView. Afterwards emailView is the first
        // invalid field, email first, or null when all pass. Example: bad email gives the email
        // view; good email and bad password give the password view.
        if (passwordView != null) {
            String password = passwordView.getText().toString();

            if (!StringUtils.isValidPassword(password)) {
                setErrorToEditText(passwordView, R.string.error_wrong_password);
            } else {
                passwordView = null;
            }
        }
        if (emailView != null) {
            String email = emailView.getText().toString();
            // The trimmed text is written back so the user sees the value that was validated.
            email = StringUtils.removeLeadingAndTrailingSpaces(email);
            emailView.setText(email);
            if (!StringUtils.isValidEmail(email)) {
                setErrorToEditText(emailView, R.string.error_invalid_email);
            }
            else {
                emailView = passwordView;
            }
        } else {
            // A null email view counts as valid, leaving only the password result.
            emailView = passwordView;
        }
        // emailView now holds the first invalid field, if any
        if (emailView != null) {
            emailView.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Displaying an error message fot EditText.
     * @param editText - EditText
     * @param resErrorStringId - The description of the error (ID from @string)
     */
    private void setErrorToEditText(final EditText editText, final int resErrorStringId) {
        // The message is wrapped in a font tag with the error color and parsed by Html.fromHtml,
        // so setError shows styled text.
        final int red = getResources().getColor(R.color.text_error);
        final String sColorError = "<font color='" + red + "'>" + getString(resErrorStringId)
                + "</font>";
        editText.setError(Html.fromHtml(sColorError));
    }
}
