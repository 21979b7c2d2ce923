/*
 * Holds typed references to the eleven views of the fragment_store_login_main layout plus a
 * bindable StoreLoginViewModel, on top of the ViewDataBinding base class. Instances come from the
 * inflate overloads: the three-argument form forwards to the four-argument form with a null
 * component, and that form asks ViewDataBinding.inflateInternal to inflate the layout and return
 * its binding. Because the class is abstract, the returned object is a subclass that fills the
 * final view fields through the protected constructor and implements setViewModel. mViewModel is
 * the only field here that is not final.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cyvevo.bookshelf.ui.settings.accounts.sac.StoreLoginViewModel;

@SuppressWarnings("unchecked")
public abstract class FragmentStoreLoginMainBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextInputEditText emailEdittext;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final AppCompatImageButton facebookButton;
    @NonNull
    public final AppCompatImageButton googleButton;
    @NonNull
    public final ImageView imageViewLogo;
    @NonNull
    public final MaterialButton nextButton;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView registerWithSocialTextview;
    @NonNull
    public final MaterialButton skipButton;
    /**
     * Bindable marks this as an observable binding property; nothing in this class assigns it, so
     * it starts null.
     */
    @Bindable
    protected StoreLoginViewModel mViewModel;

    /**
     * The view arguments are stored in declaration order, and several share a type (two
     * AppCompatImageButton, two MaterialButton), so an argument passed in the wrong slot would
     * still compile.
     */
    protected FragmentStoreLoginMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageButton backButton, View dividerView, TextInputEditText emailEdittext,
        TextInputLayout emailLayout, AppCompatImageButton facebookButton,
        AppCompatImageButton googleButton, ImageView imageViewLogo, MaterialButton nextButton,
        ProgressBar progressBar, TextView registerWithSocialTextview, MaterialButton skipButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.dividerView = dividerView;
        this.emailEdittext = emailEdittext;
        this.emailLayout = emailLayout;
        this.facebookButton = facebookButton;
        this.googleButton = googleButton;
        this.imageViewLogo = imageViewLogo;
        this.nextButton = nextButton;
        this.progressBar = progressBar;
        this.registerWithSocialTextview = registerWithSocialTextview;
        this.skipButton = skipButton;
    }

    /**
     * Abstract here, so how the model is stored and applied is left to the subclass; the
     * annotation allows null.
     */
    public abstract void setViewModel(@Nullable StoreLoginViewModel viewModel);

    @NonNull
    public static FragmentStoreLoginMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component's return value is discarded, and the overload below is then called
        // with null as the component.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static FragmentStoreLoginMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only supplies layout parameters, and the caller adds
        // the returned binding's root view itself.
        return ViewDataBinding.<FragmentStoreLoginMainBinding>inflateInternal(
                            inflater, com.cyvevo.bookshelf.R.layout.fragment_store_login_main, root, attachToRoot, component);
    }
}
