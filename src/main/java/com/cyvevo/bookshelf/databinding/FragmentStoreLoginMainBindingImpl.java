/*
 * Binds the store login layout to a StoreLoginViewModel, keeping the email field and the model's
 * email MutableLiveData in step in both directions. The email live value is observed as local
 * field 0; when it changes, onFieldChange sets bit 0x1 and a rebind follows. executeBindings
 * re-registers that observer for the current model and adds a text watcher once on a full rebind.
 * It then copies the live value into the field when the two differ. The watcher writes edits back
 * through mModel as it stands when it fires.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.settings.accounts.sac.StoreLoginViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class FragmentStoreLoginMainBindingImpl extends FragmentStoreLoginMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Eleven views take slots 1 to 11 after the root at slot 0, so mapBindings is asked for 12
        // entries.
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.divider_view, 2);
        sViewsWithIds.put(R.id.email_edittext, 3);
        sViewsWithIds.put(R.id.email_layout, 4);
        sViewsWithIds.put(R.id.facebook_button, 5);
        sViewsWithIds.put(R.id.google_button, 6);
        sViewsWithIds.put(R.id.imageViewLogo, 7);
        sViewsWithIds.put(R.id.next_button, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.register_with_social_textview, 10);
        sViewsWithIds.put(R.id.skip_button, 11);
    }

    public FragmentStoreLoginMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentStoreLoginMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields, matching the single live-data registration at
        // slot 0.
        super(bindingComponent, root, 1
            , (ImageButton) bindings[1]
            , (View) bindings[2]
            , (TextInputEditText) bindings[3]
            , (TextInputLayout) bindings[4]
            , (AppCompatImageButton) bindings[5]
            , (AppCompatImageButton) bindings[6]
            , (ImageView) bindings[7]
            , (MaterialButton) bindings[8]
            , (ProgressBar) bindings[9]
            , (TextView) bindings[10]
            , (MaterialButton) bindings[11]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the rebind-all bit and the only one that adds the text watcher, so one
                // full pass is needed after construction.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((StoreLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable StoreLoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 marks the model alone: the next pass moves the observer to the new model's email
            // without adding another watcher.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the email live value, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreLoginViewModel viewModel = mViewModel;
        // Any non-zero flags run the whole body, so a pass triggered by 0x1 or 0x2 also re-reads
        // getEmail() and re-registers below.
        if (dirtyFlags == 0) {
            return;
        }
        androidx.lifecycle.MutableLiveData<String> viewModelEmail = viewModel != null ? viewModel.getEmail() : null;
        // Registering null when there is no model removes the observer from a previous model's
        // email.
        updateLiveDataRegistration(0, viewModelEmail);
        // The watcher is added only on a full rebind, because addTextChangedListener appends to
        // the field's watchers instead of replacing them.
        if ((dirtyFlags & 0x4L) != 0) {
            this.emailEdittext.addTextChangedListener(new android.text.TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(android.text.Editable s) {
                    StoreLoginViewModel model = mViewModel;
                    // The equality check ends the round trip: setValue notifies slot 0, the rebind
                    // calls setText, and setText fires this watcher again with text equal to the
                    // model value.
                    if (model != null && !s.toString().equals(model.getEmail().getValue())) model.getEmail().setValue(s.toString());
                }
            });
        }
        String email = viewModelEmail != null ? viewModelEmail.getValue() : null;
        // A null email leaves the field as it is; otherwise the text is replaced only when it
        // differs, which also stops the rebind from re-entering the watcher after the user's own
        // edit.
        if (email != null && !email.equals(String.valueOf(this.emailEdittext.getText()))) {
            this.emailEdittext.setText(email);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
