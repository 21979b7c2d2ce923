/*
 * A three-step password-recovery dialog. newInstance picks the step (EMAIL, CODE or PASSWORD) from
 * which of email and code are present, and onCreateView sets the title, hint, input type and
 * button text for that step. Submitting validates the field, writes email, code and password into
 * the fragment arguments, and starts a RecoverPasswordTask held in a static field so it outlives
 * the fragment. onStop detaches a running task and onStart reattaches it, replaying its result if
 * it finished meanwhile; waitingForResult, saved across recreation, marks when this is needed.
 * After a successful EMAIL or CODE step the task opens a new instance for the next step and
 * dismisses the current one.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.PasswordRecoveryResponse;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;

public class PasswordRecoveryDialog extends DialogFragment {

    public static final String CLASSNAME = PasswordRecoveryDialog.class
            .getSimpleName();

    public static final String PR_DIALOG_TAG = CLASSNAME + ".DIALOG_TAG";
    /**
     * Key for saving waitingForResult in onSaveInstanceState and reading it back in onCreate.
     */
    public static final String WAITING_FOR_RESULT_KEY = CLASSNAME
            + ".watingForResult";

    /**
     * Argument keys. Email and code come from the caller, the password is only written after a
     * valid submit, and the task reads all of them in setDialog.
     */
    private static final String PR_DIALOG_TYPE_KEY = CLASSNAME
            + ".DIALOG_TYPE_KEY";
    private static final String PR_DIALOG_EMAIL_KEY = CLASSNAME + ".EMAIL_KEY";
    private static final String PR_DIALOG_CODE_KEY = CLASSNAME + ".CODE_KEY";
    private static final String PR_DIALOG_PASSWORD_KEY = CLASSNAME
            + ".PASSWORD_KEY";

    private static final int MAX_CODE_AND_PASSWORD_LENGTH = 50;

    /**
     * Static so an in-flight request survives the fragment being destroyed and recreated. onStart
     * of the new instance reattaches it, and onPostExecute sets it back to null once it has
     * delivered a result to an attached dialog.
     */
    private static RecoverPasswordTask recoverPasswordTask;

    public static void showDialog(FragmentActivity activity, String email,
            String code) {
        PasswordRecoveryDialog.newInstance(email, code).show(
                activity.getSupportFragmentManager(), PR_DIALOG_TAG);
    }

    public static PasswordRecoveryDialog newInstance() {
        // Both values null select the EMAIL step, the first in the flow.
        return newInstance(null, null);
    }

    private static PasswordRecoveryDialog newInstance(String email, String code) {
        PasswordRecoveryDialog dialog = new PasswordRecoveryDialog();
        Bundle arguments = new Bundle();

        boolean isEmailNull = StringUtils.isEmptyOrNull(email);
        boolean isCodeNull = StringUtils.isEmptyOrNull(code);
        RPDialogType type;
        if (!isEmailNull && !isCodeNull) {
            type = RPDialogType.PASSWORD;
        } else if (isEmailNull && isCodeNull) {
            type = RPDialogType.EMAIL;
        } else {
            type = RPDialogType.CODE;
        }
        arguments.putSerializable(PR_DIALOG_TYPE_KEY, type);
        arguments.putString(PR_DIALOG_EMAIL_KEY, email);
        arguments.putString(PR_DIALOG_CODE_KEY, code);
        dialog.setArguments(arguments);

        return dialog;
    }

    /**
     * True from onPreExecute until onPostExecute runs with a dialog attached. It is saved with the
     * instance state so a recreated fragment knows a request is still outstanding.
     */
    private boolean waitingForResult = false;

    private RPDialogType dialogType;

    /**
     * Attached only at the PASSWORD step. It enables submit only while the field has text;
     * deleting the last character gives length 0 and disables the button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            submitBtn.setEnabled((s.length() != 0));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.OST_Theme_Dialog_NoActionBar);
        // Only waitingForResult comes from saved state; dialogType is always re-read from the
        // arguments, which the fragment keeps across recreation.
        if (savedInstanceState != null) {
            waitingForResult = savedInstanceState
                    .getBoolean(WAITING_FOR_RESULT_KEY);
        }
        Bundle bundle = getArguments();
        dialogType = (RPDialogType) bundle
                .getSerializable(PR_DIALOG_TYPE_KEY);
    }

    private EditText emailVEt;
    private Button submitBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_password_recovery,
                container, false);

        TextView titleVTv = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView subtitlePhraseVTv = (TextView) view
                .findViewById(R.id.tv_pass_recovery);

        emailVEt = (EditText) view.findViewById(R.id.et_pass_recovery);
        submitBtn = (Button) view.findViewById(R.id.btn_pass_recovery);
        submitBtn.setOnClickListener(onClickListener);

        // All four resource ids are set in each branch, so the setText and setHint calls below
        // always receive a value for the current step.
        int titleId, subTitleid, etHintId, submitBtnTextId;
        switch (dialogType) {
        case CODE:
            titleId = R.string.dialog_rp_code_title;
            subTitleid = R.string.dialog_rp_code_subtitle;
            etHintId = R.string.dialog_rp_code_et_hint;
            submitBtnTextId = R.string.btn_ok;

            emailVEt.setMaxEms(MAX_CODE_AND_PASSWORD_LENGTH);

            break;

        case PASSWORD:
            titleId = R.string.dialog_rp_cahnge_password_title;
            subTitleid = R.string.dialog_rp_cahnge_password_subtitle;
            etHintId = R.string.dialog_rp_cahnge_password_et_hint;
            submitBtnTextId = R.string.btn_ok;

            emailVEt.setMaxEms(MAX_CODE_AND_PASSWORD_LENGTH);
            // TYPE_CLASS_TEXT combined with the password variation makes the field mask what is
            // typed.
            emailVEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            emailVEt.addTextChangedListener(textWatcher);
            break;

        // Reached for EMAIL, the step chosen when neither email nor code was given.
        default:
            titleId = R.string.dialog_rp_email_title;
            subTitleid = R.string.dialog_rp_email_subtitle;
            etHintId = R.string.dialog_rp_email_et_hint;
            submitBtnTextId = R.string.dialog_rp_email_submit_btn;

            break;
        }

        titleVTv.setText(titleId);
        subtitlePhraseVTv.setText(subTitleid);
        emailVEt.setHint(etHintId);
        submitBtn.setText(submitBtnTextId);

        return view;
    }

    @Override
    public PRInternalDialog onCreateDialog(Bundle savedInstanceState) {
        // A custom Dialog subclass is returned so that the back press can be intercepted.
        PRInternalDialog dialog = new PRInternalDialog(this, getActivity(),
                R.style.OST_Theme_Dialog_NoActionBar);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return dialog;
    }

    @Override
    public void onStart() { // when orientation changed
        // After recreation with a request outstanding, the static task is handed this instance. If
        // it finished while detached, its own onPostExecute ran with a null dialog and did
        // nothing, so it is called again here to deliver the result. With no task left, the
        // progress dialog is closed and this dialog dismissed.
        if (waitingForResult) {
            if (recoverPasswordTask != null) {
                recoverPasswordTask.setDialog(this);
                if (recoverPasswordTask.getStatus() == AsyncTask.Status.FINISHED) {
                    recoverPasswordTask.onPostExecute(null);
                }
            } else {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                dismiss();
            }
        }

        super.onStart();
    }

    @Override
    public void onStop() { // when orientation changed or dismiss on result
                           // received
        super.onStop();
        // Only a running task is detached, so UI work in its onPostExecute waits until onStart
        // reattaches a live fragment.
        if (recoverPasswordTask != null
                && recoverPasswordTask.getStatus() == AsyncTask.Status.RUNNING) {
            recoverPasswordTask.setDialog(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(WAITING_FOR_RESULT_KEY, waitingForResult);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            switch (viewId) {
            case R.id.btn_pass_recovery:
                // Stays null only when the input passes validation, so it also acts as the flag
                // that decides whether the request starts.
                EditText viewForFocus = null;
                Bundle dialogArgs = getArguments();

                // Starting from the arguments keeps the email from the EMAIL step at the CODE
                // step, and keeps both email and code at the PASSWORD step.
                String email = dialogArgs.getString(PR_DIALOG_EMAIL_KEY);
                String code = dialogArgs.getString(PR_DIALOG_CODE_KEY);
                // Stays empty except at the PASSWORD step, where it is replaced by the typed
                // value.
                String password = "";

                switch (dialogType) {
                case CODE:
                    code = emailVEt.getText().toString();
                    // An empty code only moves focus to the field; unlike the other steps, no
                    // error text is shown.
                    if (StringUtils.isEmpty(code)) {
                        viewForFocus = emailVEt;
                    }
                    break;

                case PASSWORD:
                    password = emailVEt.getText().toString();
                    if (!StringUtils.isValidPassword(password)) {
                        setErrorToEt(emailVEt,
                                getString(R.string.error_wrong_password));
                        viewForFocus = emailVEt;
                    }
                    break;

                case EMAIL:
                    email = StringUtils.removeLeadingAndTrailingSpaces(emailVEt
                            .getText().toString());
                    // The trimmed text is written back to the field, so the user sees exactly the
                    // address that is validated and sent.
                    emailVEt.setText(email);
                    if (!StringUtils.isValidEmail(email)) {
                        setErrorToEt(emailVEt,
                                getString(R.string.error_invalid_email));
                        viewForFocus = emailVEt;
                    }
                    break;

                default:
                    break;
                }

                if (viewForFocus != null) {
                    viewForFocus.requestFocus();
                } else {
                    // Values go into the arguments rather than straight to the task because
                    // setDialog reads them from there, both now and on every later reattach.
                    dialogArgs.putString(PR_DIALOG_EMAIL_KEY, email);
                    dialogArgs.putString(PR_DIALOG_CODE_KEY, code);
                    dialogArgs.putString(PR_DIALOG_PASSWORD_KEY, password);
                    // Any earlier task reference is replaced; the new one starts with this dialog
                    // already attached, so onPreExecute can reach its activity.
                    recoverPasswordTask = new RecoverPasswordTask();
                    recoverPasswordTask.setDialog(PasswordRecoveryDialog.this);
                    recoverPasswordTask.execute();
                }
                break;
            }
        }
    };

    private static class RecoverPasswordTask extends
            AsyncTask<String, Void, Void> {

        /**
         * Null while detached between onStop and onStart; onPostExecute does nothing while it is
         * null.
         */
        private PasswordRecoveryDialog dialog;
        /**
         * Holds an exception caught on the background thread so that onPostExecute can show it on
         * the UI thread.
         */
        private Exception e;
        private String email;
        private String code;
        private String password;
        private RPDialogType dialogType;
        private boolean isLoggedSuccessfully;
        private PasswordRecoveryResponse response;

        /**
         * Called on the first start and on every reattach; each non-null call re-reads the inputs
         * from the dialog's arguments. Passing null only detaches the dialog and keeps the
         * previously read values.
         */
        public void setDialog(PasswordRecoveryDialog diaolg) {
            this.dialog = diaolg;
            if (dialog != null) {
                Bundle dialogArgs = dialog.getArguments();
                dialogType = (RPDialogType) dialogArgs
                        .getSerializable(PR_DIALOG_TYPE_KEY);
                email = dialogArgs.getString(PR_DIALOG_EMAIL_KEY);
                code = dialogArgs.getString(PR_DIALOG_CODE_KEY);
                password = dialogArgs.getString(PR_DIALOG_PASSWORD_KEY);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((BaseActivity) dialog.getActivity()).showProgressDialog(
                    dialog.getString(R.string.progress_requesting_recovery),
                    false);
            dialog.waitingForResult = true;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                response = ManagersFactory.getCommunicationManager()
                        .passwordRecovery(email, code, password);

                // The account model is updated only when the server returned an access token.
                // Otherwise isLoggedSuccessfully stays false and onPostExecute decides the outcome
                // from the status code.
                if (response != null && response.getAccessToken() != null) {
                    isLoggedSuccessfully = ModelsFactory.getAccountModel()
                            .afterPasswordRecoveredSuccessfully(response,
                                    email, password);
                }
            } catch (Exception e) {
                this.e = e;
                OSTLogger.e("password recovery problem");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog != null) {
                ((BaseActivity) dialog.getActivity()).dismissProgressDialog();

                // responseStatusMessageId below uses 0 for no message and -1 when the next step
                // was opened; only positive ids end up in the final toast.
                boolean isDialogToBeDismissed = false;

                if (e != null) {
                    ((BaseActivity) dialog.getActivity())
                            .showErrorDialog(this.e);
                } else {
                    int responseStatusMessageId = 0;

                    if (isLoggedSuccessfully) {
                        responseStatusMessageId = R.string.dialog_signin_auth_succeseed;
                        isDialogToBeDismissed = true;
                    } else {
                        // At the PASSWORD step, status 0 without a successful login means the
                        // password changed but login failed, so an alert is shown and this dialog
                        // closes.
                        if (!isLoggedSuccessfully
                                && dialogType == RPDialogType.PASSWORD
                                && response != null
                                && response.getServerResponseStatusCode() == 0) {
                            isDialogToBeDismissed = true;
                            ((BaseActivity) dialog.getActivity())
                                    .showAlertDialog(
                                            null,
                                            dialog.getString(R.string.dialog_rp_recovery_password_changed_but_authorization_failed));
                        } else {
                            // A null response with no exception is reported as a network error.
                            if (response == null) {
                                responseStatusMessageId = R.string.error_network_error;
                            } else {
                                int statusCode = response
                                        .getServerResponseStatusCode();

                                switch (dialogType) {
                                case CODE:
                                    switch (statusCode) {
                                    // Status 0 at the CODE step opens the PASSWORD step with the
                                    // same email and the accepted code.
                                    case 0:
                                        responseStatusMessageId = -1;
                                        PasswordRecoveryDialog.showDialog(
                                                dialog.getActivity(), email,
                                                code);
                                        isDialogToBeDismissed = true;
                                        break;
                                    case 2:
                                        responseStatusMessageId = R.string.dialog_rp_recovery_incorrect_code;
                                        break;

                                    default:
                                        responseStatusMessageId = R.string.error_network_error;
                                        break;
                                    }
                                    break;

                                case PASSWORD:
                                    switch (statusCode) {
                                    case 0:

                                        break;

                                    default:
                                        responseStatusMessageId = R.string.error_network_error;
                                        break;
                                    }
                                    break;

                                case EMAIL:
                                    switch (statusCode) {
                                    case 0:
                                        // The toast is shown right away, and the id is then set to
                                        // -1 so the final check does not show it a second time.
                                        responseStatusMessageId = R.string.dialog_rp_recovery_instructions_sent;

                                        Toast.makeText(
                                                dialog.getActivity(),
                                                dialog.getString(responseStatusMessageId),
                                                Toast.LENGTH_LONG).show();

                                        // The email with a null code makes newInstance choose the
                                        // CODE step.
                                        PasswordRecoveryDialog.showDialog(
                                                dialog.getActivity(), email,
                                                null);
                                        responseStatusMessageId = -1;

                                        isDialogToBeDismissed = true;
                                        break;
                                    case 1:
                                        responseStatusMessageId = R.string.dialog_rp_recovery_incorrect_email;
                                        break;
                                    case 2:
                                        responseStatusMessageId = R.string.dialog_rp_recovery_unknown_email;
                                        break;

                                    default:
                                        responseStatusMessageId = R.string.error_network_error;
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    if (responseStatusMessageId > 0) {
                        Toast.makeText(dialog.getActivity(),
                                dialog.getString(responseStatusMessageId),
                                Toast.LENGTH_LONG).show();
                    }
                }

                // Cleared whether the request succeeded or failed, so a later onStart does not try
                // to reattach or replay the result.
                dialog.waitingForResult = false;
                if (isDialogToBeDismissed) {
                    dialog.dismiss();
                }
                // The static reference is cleared only when a dialog was attached, which makes the
                // next submit create a new task.
                recoverPasswordTask = null;
            }
        }
    }

    /**
     * Wraps the message in an HTML font tag carrying the resolved colour value; Html.fromHtml
     * turns it into styled text for the field's error popup.
     */
    private void setErrorToEt(EditText et, String message) {
        int color1 = getResources().getColor(R.color.text_title_regular);
        et.setError(Html.fromHtml("<font color='" + color1 + "'>" + message
                + "</font>"));
    }

    public static enum RPDialogType {
        EMAIL, CODE, PASSWORD;
    }

    public static class PRInternalDialog extends Dialog {
        private PasswordRecoveryDialog dialog;

        public PRInternalDialog(PasswordRecoveryDialog dialog, Context context,
                int theme) {
            super(context, theme);
            this.dialog = dialog;
        }

        @Override
        public void onBackPressed() { // show sign in dialog if back pressed
            // A back press opens a new SignInDialog through the fragment's manager before the
            // default handling closes this dialog.
            SignInDialog.newInstance().show(dialog.getFragmentManager(), null);
            super.onBackPressed();
        }
    }
}
