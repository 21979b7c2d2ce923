/*
 * Binds the nine views of the fragment_store_sign_in layout to final fields, among them two
 * TextInputEditText fields, two TextInputLayout fields, a login button and a forgot-password
 * button. inflate builds the view tree and passes its root to bind. bind checks each required
 * child in turn and constructs the binding only when none is missing; otherwise it throws a
 * NullPointerException naming the first missing id. The root must be a ConstraintLayout, since
 * bind casts it to that type.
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
 * Final and holding only final fields, so each instance stays tied to the one view tree passed to
 * bind.
 */
public final class FragmentStoreSignInBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final TextInputEditText emailEdittext;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final MaterialButton forgotPasswordButton;

    @NonNull
    public final ImageView imageViewLogo;

    @NonNull
    public final MaterialButton loginButton;

    @NonNull
    public final TextInputEditText passwordEdittext;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * passwordEdittext and emailEdittext share a type, as do passwordLayout and emailLayout and
     * the two MaterialButton fields, so only the parameter order keeps each field pointing at the
     * right view.
     */
    private FragmentStoreSignInBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton backButton, @NonNull TextInputEditText emailEdittext,
            @NonNull TextInputLayout emailLayout, @NonNull MaterialButton forgotPasswordButton,
            @NonNull ImageView imageViewLogo, @NonNull MaterialButton loginButton,
            @NonNull TextInputEditText passwordEdittext, @NonNull TextInputLayout passwordLayout,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.emailEdittext = emailEdittext;
        this.emailLayout = emailLayout;
        this.forgotPasswordButton = forgotPasswordButton;
        this.imageViewLogo = imageViewLogo;
        this.loginButton = loginButton;
        this.passwordEdittext = passwordEdittext;
        this.passwordLayout = passwordLayout;
        this.progressBar = progressBar;
    }

    /**
     * Returns the same ConstraintLayout given to the constructor, typed narrowly so callers can
     * use layout methods without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStoreSignInBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachment off lets the inflater build layout parameters from parent
        // while leaving the adding to the lines below; a null parent with attachToParent true
        // makes addView throw.
        View root = inflater.inflate(R.layout.fragment_store_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The view handed to bind is the inflated layout root, never parent, which is what the
        // ConstraintLayout cast in bind expects.
        return bind(root);
    }

    @NonNull
    public static FragmentStoreSignInBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, so a missing view can be reported by name.
        int id;
        // Lookups run in alphabetical order of field name, so when several views are missing only
        // the first is reported, for example back_button before login_button.
        missingId: {
            // id is set before each search so the error path can name whichever lookup failed.
            id = R.id.back_button;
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

            id = R.id.forgot_password_button;
            MaterialButton forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordButton == null) {
                break missingId;
            }

            id = R.id.imageViewLogo;
            ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageViewLogo == null) {
                break missingId;
            }

            id = R.id.login_button;
            MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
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

            // Reached only after all nine lookups returned non-null; the cast throws
            // ClassCastException if the layout's root is another type.
            return new FragmentStoreSignInBinding((ConstraintLayout) rootView, backButton,
                    emailEdittext, emailLayout, forgotPasswordButton, imageViewLogo, loginButton,
                    passwordEdittext, passwordLayout, progressBar);
        }
        // id still holds the value set just before the failing lookup, so the name reported is
        // that of the missing view, for example password_layout when only that one is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
