/*
 * Exposes the views of the cloud login form, with text, provider choice, three check boxes and
 * action buttons, along with the PBCloudLoginFragment.ViewState that drives them. inflate and bind
 * hand the pbcloud_login_fragment layout to the data binding library, which returns the concrete
 * subclass. setState is implemented there so it can flag the change and schedule a rebind.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.settings.accounts.PBCloudLoginFragment.ViewState;

import com.cyvevo.bookshelf.R;

public abstract class PbcloudLoginFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView emailText;
    @NonNull
    public final EditText editText;
    @NonNull
    public final LinearLayout selectProvider;
    @NonNull
    public final TextView pbcloudJoinBtn;
    @NonNull
    public final AppCompatCheckBox autosyncCheckbox;
    @NonNull
    public final AppCompatCheckBox autouploadCheckbox;
    @NonNull
    public final AppCompatCheckBox cbAgree;
    @NonNull
    public final TextView eulaTextview;
    @NonNull
    public final Button nextBtn;
    /**
     * Null until setState is called; the subclass reads it in each pass and in its check-box
     * listeners.
     */
    @Bindable
    protected ViewState mState;

    /**
     * Several parameters share a type, three AppCompatCheckBox and three TextView, so their order
     * must match the subclass's call or views would be wired to the wrong fields without a compile
     * error.
     */
    protected PbcloudLoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emailText, EditText editText, LinearLayout selectProvider, TextView pbcloudJoinBtn, AppCompatCheckBox autosyncCheckbox, AppCompatCheckBox autouploadCheckbox, AppCompatCheckBox cbAgree, TextView eulaTextview, Button nextBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailText = emailText;
        this.editText = editText;
        this.selectProvider = selectProvider;
        this.pbcloudJoinBtn = pbcloudJoinBtn;
        this.autosyncCheckbox = autosyncCheckbox;
        this.autouploadCheckbox = autouploadCheckbox;
        this.cbAgree = cbAgree;
        this.eulaTextview = eulaTextview;
        this.nextBtn = nextBtn;
    }

    /**
     * The concrete binding also observes the passed state, so later changes reported by it refresh
     * the views.
     */
    public abstract void setState(@Nullable ViewState state);

    @Nullable
    public ViewState getState() {
        return mState;
    }

    @NonNull
    public static PbcloudLoginFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the view takes layout parameters from root but is not added to
        // it.
        return DataBindingUtil.inflate(inflater, R.layout.pbcloud_login_fragment, root, attachToRoot);
    }

    public static PbcloudLoginFragmentBinding bind(@NonNull View view) {
        // The view must be the root of a pbcloud_login_fragment layout.
        return (PbcloudLoginFragmentBinding) bind(null, view, R.layout.pbcloud_login_fragment);
    }
}
