/*
 * Binds the sixteen views of the fragment_store_sign_up layout, whose root must be a
 * ConstraintLayout, to final fields: five TextInputEditText and five TextInputLayout fields, a
 * CheckBox, two TextViews, a sign-up button, a back button and a progress bar. inflate creates the
 * tree and bind resolves every child by id. The binding exists only if all sixteen are present,
 * and the first id not found is reported by resource name in a NullPointerException. Each field is
 * set once in the private constructor and never changes.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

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
 * Final with only final fields, so an instance cannot be rebound to another view tree.
 */
public final class FragmentStoreSignUpBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final CheckBox checkBoxEula;

    @NonNull
    public final TextInputEditText emailEdittext;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputEditText nameEdittext;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextInputEditText passwordConfirmEdittext;

    @NonNull
    public final TextInputLayout passwordConfirmLayout;

    @NonNull
    public final TextInputEditText passwordEdittext;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final MaterialButton signUpButton;

    @NonNull
    public final TextInputEditText surnameEdittext;

    @NonNull
    public final TextInputLayout surnameLayout;

    @NonNull
    public final TextView textViewEula;

    @NonNull
    public final TextView tvLegalError;

    /**
     * Ten of the parameters are TextInputEditText or TextInputLayout, so swapping two of the same
     * type, such as passwordEdittext and passwordConfirmEdittext, compiles but binds the wrong
     * view; bind passes them in declaration order.
     */
    private FragmentStoreSignUpBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton backButton, @NonNull CheckBox checkBoxEula,
            @NonNull TextInputEditText emailEdittext, @NonNull TextInputLayout emailLayout,
            @NonNull TextInputEditText nameEdittext, @NonNull TextInputLayout nameLayout,
            @NonNull TextInputEditText passwordConfirmEdittext,
            @NonNull TextInputLayout passwordConfirmLayout,
            @NonNull TextInputEditText passwordEdittext, @NonNull TextInputLayout passwordLayout,
            @NonNull ProgressBar progressBar, @NonNull MaterialButton signUpButton,
            @NonNull TextInputEditText surnameEdittext, @NonNull TextInputLayout surnameLayout,
            @NonNull TextView textViewEula, @NonNull TextView tvLegalError) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.checkBoxEula = checkBoxEula;
        this.emailEdittext = emailEdittext;
        this.emailLayout = emailLayout;
        this.nameEdittext = nameEdittext;
        this.nameLayout = nameLayout;
        this.passwordConfirmEdittext = passwordConfirmEdittext;
        this.passwordConfirmLayout = passwordConfirmLayout;
        this.passwordEdittext = passwordEdittext;
        this.passwordLayout = passwordLayout;
        this.progressBar = progressBar;
        this.signUpButton = signUpButton;
        this.surnameEdittext = surnameEdittext;
        this.surnameLayout = surnameLayout;
        this.textViewEula = textViewEula;
        this.tvLegalError = tvLegalError;
    }

    /**
     * Returns the ConstraintLayout root as passed to the constructor, with its narrow type kept
     * for callers.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStoreSignUpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout parameters from parent;
        // it is added here only on request, and a null parent with attachToParent true makes
        // addView throw.
        View root = inflater.inflate(R.layout.fragment_store_sign_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws NullPointerException if the inflated layout lacks any of the sixteen ids.
        return bind(root);
    }

    @NonNull
    public static FragmentStoreSignUpBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, so a missing view can be reported by name.
        int id;
        // The labelled block gives one exit for all sixteen failures: each step writes id before
        // searching, and break skips the constructor call with id still naming the view that was
        // not found.
        missingId: {
            // Lookups follow alphabetical field order, not layout order, so if checkBoxEula and
            // tv_legal_error were both missing, only checkBoxEula would be reported.
            id = R.id.back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.checkBoxEula;
            CheckBox checkBoxEula = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxEula == null) {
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

            id = R.id.name_edittext;
            TextInputEditText nameEdittext = ViewBindings.findChildViewById(rootView, id);
            if (nameEdittext == null) {
                break missingId;
            }

            id = R.id.name_layout;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            // The password_confirm ids come before the password ids only because of that
            // alphabetical order; both views of each pair must exist.
            id = R.id.password_confirm_edittext;
            TextInputEditText passwordConfirmEdittext = ViewBindings.findChildViewById(rootView, id);
            if (passwordConfirmEdittext == null) {
                break missingId;
            }

            id = R.id.password_confirm_layout;
            TextInputLayout passwordConfirmLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordConfirmLayout == null) {
                break missingId;
            }

            id = R.id.password_edittext;
            TextInputEditText passwordEdittext = ViewBindings.findChildViewById(rootView, id);
            if (passwordEdittext == null) {
                break missingId;
            }

            id = R.id.password_layout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.sign_up_button;
            MaterialButton signUpButton = ViewBindings.findChildViewById(rootView, id);
            if (signUpButton == null) {
                break missingId;
            }

            id = R.id.surname_edittext;
            TextInputEditText surnameEdittext = ViewBindings.findChildViewById(rootView, id);
            if (surnameEdittext == null) {
                break missingId;
            }

            id = R.id.surname_layout;
            TextInputLayout surnameLayout = ViewBindings.findChildViewById(rootView, id);
            if (surnameLayout == null) {
                break missingId;
            }

            id = R.id.textViewEula;
            TextView textViewEula = ViewBindings.findChildViewById(rootView, id);
            if (textViewEula == null) {
                break missingId;
            }

            id = R.id.tv_legal_error;
            TextView tvLegalError = ViewBindings.findChildViewById(rootView, id);
            if (tvLegalError == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups returned non-null; the cast throws
            // ClassCastException unless the layout's root is a ConstraintLayout.
            return new FragmentStoreSignUpBinding((ConstraintLayout) rootView, backButton,
                    checkBoxEula, emailEdittext, emailLayout, nameEdittext, nameLayout,
                    passwordConfirmEdittext, passwordConfirmLayout, passwordEdittext,
                    passwordLayout, progressBar, signUpButton, surnameEdittext, surnameLayout,
                    textViewEula, tvLegalError);
        }
        // Converts the saved id to its full resource name, for example naming surname_layout if
        // that view alone was missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so a caller never receives a binding with an absent
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
