/*
 * Binds the six views of the fragment_store_reset_password layout, whose root must be a
 * ConstraintLayout, into final typed fields. inflate creates the view tree and passes its root to
 * bind. bind looks up each required child by id and builds the binding only when every lookup
 * succeeds. The first id that is not found ends the search and becomes a NullPointerException
 * carrying that id's resource name.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cyvevo.bookshelf.R;

/**
 * Final, with every field final, so an instance stays tied to the one view tree given to bind.
 */
public final class FragmentStoreResetPasswordBinding implements ViewBinding {
    /**
     * Kept private and returned only by getRoot, which exposes it as a ConstraintLayout so callers
     * need no cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final TextInputEditText emailEdittext;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final ImageView imageViewLogo;

    @NonNull
    public final MaterialButton nextButton;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Private, so bind is the only way to create an instance, and bind passes views only after
     * checking that each is non-null.
     */
    private FragmentStoreResetPasswordBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton backButton, @NonNull TextInputEditText emailEdittext,
            @NonNull TextInputLayout emailLayout, @NonNull ImageView imageViewLogo,
            @NonNull MaterialButton nextButton, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.emailEdittext = emailEdittext;
        this.emailLayout = emailLayout;
        this.imageViewLogo = imageViewLogo;
        this.nextButton = nextButton;
        this.progressBar = progressBar;
    }

    /**
     * The return type is narrowed from View to ConstraintLayout, matching the cast made in bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStoreResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachment off and adds the view afterwards, so the root handed to bind is
        // the layout's own root rather than parent; parent must be non-null when attachToParent is
        // true, or addView throws.
        View root = inflater.inflate(R.layout.fragment_store_reset_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws NullPointerException if the inflated layout lacks any of the six ids.
        return bind(root);
    }

    @NonNull
    public static FragmentStoreResetPasswordBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, so a missing view can be reported by name.
        int id;
        // Each step stores the id before searching, so a break leaves the failing id in id; for
        // example, if only email_layout is absent, back_button and email_edittext are found and
        // the message names email_layout.
        missingId: {
            id = R.id.back_button;
            // A null result is the only signal of a missing view, and it sends control straight to
            // the error path below.
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.email_edittext;
            TextInputEditText emailEdittext = ViewBindings.findChildViewById(rootView, id);
            if (emailEdittext == null) {
                break missingId;
            }

            id = R.id.email_layout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = R.id.imageViewLogo;
            ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageViewLogo == null) {
                break missingId;
            }

            id = R.id.next_button;
            MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new FragmentStoreResetPasswordBinding((ConstraintLayout) rootView, backButton,
                    emailEdittext, emailLayout, imageViewLogo, nextButton, progressBar);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
