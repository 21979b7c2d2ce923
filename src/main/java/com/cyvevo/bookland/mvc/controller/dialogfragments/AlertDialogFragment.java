/*
 * Shows a simple message dialog with an optional title and a single OK button that closes it.
 * newInstance packs the title, message and a code into the arguments, and onCreateView reads the
 * title and message back to fill the layout.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.util.StringUtils;

public class AlertDialogFragment extends DialogFragment {

    /**
     * The dialog code is stored next to the title and message under its own key.
     */
    public static AlertDialogFragment newInstance(int dialogCode, String pTitle, String pMessage) {
        final AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title_key", pTitle);
        bundle.putString("message_key", pMessage);
        bundle.putInt("dialog_id_key", dialogCode);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dlg);

    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The keyboard is hidden at start and the window has no title; the layout supplies its own
        // title row.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }



    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        View view = pInflater.inflate(R.layout.dialogfragment_alert, pContainer, false);

        Bundle args = getArguments();

        // An empty or null title hides the whole title row rather than leaving it blank.
        if (!StringUtils.isEmptyOrNull(args.getString("title_key"))) {
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(args.getString("title_key"));
        }
        else {
            view.findViewById(R.id.ll_dialog_title).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_message)).setText(args.getString("message_key"));
        Button button = (Button) view.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal allows state loss, so tapping OK still closes the dialog after the
                // host has saved its state.
                dismissAllowingStateLoss();

            }
        });

        return view;
    }

}
