/*
 * Shows a consent dialog with a checkbox and a text linking to the privacy policy and the terms of
 * use, and passes Accept or Reject on to the host. onAttach takes the host context as the
 * listener, onCreateDialog builds the view and both buttons, and onStart, once the buttons exist,
 * enables Accept only while the checkbox is checked. prepareLinks builds the text from five string
 * resources and marks the two link ranges by character offsets, which depend on the order in which
 * the parts are appended.
 */
package com.cyvevo.reader;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelrira.features.common.constants.Links;

public class StartDialog extends DialogFragment {
    /**
     * Assigned in onAttach, which runs before any button can be clicked. Both button callbacks
     * call it without a null check.
     */
    onClickListener listener;
    CheckBox checkBoxEula;
    Button acceptButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // Inflated with a null parent, because the AlertDialog supplies the container through
        // setView.
        View view = inflater.inflate(R.layout.start_dialog, null);
        TextView textViewEula = view.findViewById(R.id.textViewEula);
        checkBoxEula = view.findViewById(R.id.checkBoxEula);
        // acceptButton is assigned only in onStart, which syncs it with the checkbox.
        checkBoxEula.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (acceptButton != null) acceptButton.setEnabled(isChecked);
        });
        prepareLinks(textViewEula);

        // Each button runs its callback, and then the AlertDialog dismisses itself.
        builder
                .setView(view)
                .setPositiveButton(R.string.accept,
                        (dialog, id) -> listener.onAcceptClick()
                )
                .setNegativeButton(R.string.reject,
                        (dialog, id) -> listener.onRejectClick()
                );

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only after super.onStart has shown the dialog, so this lookup must
        // come after that call.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            acceptButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // Follows the checkbox's current state: disabled when the box is unchecked on first
            // show, enabled if it is already checked.
            acceptButton.setEnabled(checkBoxEula.isChecked());
        }
    }

    public interface onClickListener {
        void onAcceptClick();

        void onRejectClick();
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement onClickListener fails here, when the fragment
            // attaches, rather than later when a button is clicked.
            listener = (onClickListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement our interface, throw exception
            throw new ClassCastException(context + " must implement onClickListener");
        }
    }

    private void prepareLinks(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String regularPart1 = getString(R.string.start_dialog_checkbox_eula_part1);
        String link1 = getString(R.string.start_dialog_checkbox_eula_privacy_policy);
        String regularPart2 = getString(R.string.start_dialog_checkbox_eula_part2);
        String link2 = getString(R.string.start_dialog_checkbox_eula_terms_of_use);
        String regularPart3 = getString(R.string.start_dialog_checkbox_eula_part3);
        builder.append(regularPart1).append(link1).append(regularPart2).append(link2).append(regularPart3);
        ClickableSpan termsOfUse = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // After the fragment is detached, getActivity returns null and the click is
                // ignored. If no app can open the link, the ActivityNotFoundException is caught
                // and nothing happens.
                if (getActivity() != null) {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Links.App.TermsOfUse(textView.getContext()))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (getActivity() != null) {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Links.App.PrivacyPolicy(textView.getContext()))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        };
        // Offsets follow the append order. With part1 at 10 characters, link1 at 14 and part2 at
        // 5, the privacy span covers [10, 24) and terms of use starts at 24 + 5 = 29. Reordering
        // the appends would misplace both spans.
        int startPositionPrivacy = regularPart1.length();
        int endPositionPrivacy = startPositionPrivacy + link1.length();
        builder.setSpan(privacyPolicy, startPositionPrivacy, endPositionPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour spans cover the same ranges as the clickable spans, so exactly the linked
        // words are tinted.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.text_color_dark_light));
        builder.setSpan(foregroundColorSpan1, startPositionPrivacy, startPositionPrivacy + link1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int startPositionTermsOfUse = endPositionPrivacy + regularPart2.length();
        builder.setSpan(termsOfUse, startPositionTermsOfUse, startPositionTermsOfUse + link2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.text_color_dark_light));
        builder.setSpan(foregroundColorSpan2, startPositionTermsOfUse, startPositionTermsOfUse + link2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        // LinkMovementMethod passes taps on the text to the ClickableSpans; without it, the links
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
