/*
 * Shows and hides the login form's views according to the step held in the bound ViewState, and
 * mirrors its check-box flags both ways. The state object is observed in slot 0, so any change it
 * reports sets bit 0x1 and triggers another executeBindings pass; setState sets 0x2 and a full
 * invalidation sets 0x4. Check-box listeners, attached on a full invalidation, write the user's
 * choices back into the current state.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.settings.accounts.PBCloudLoginFragment;
import com.cyvevo.bookshelf.ui.settings.accounts.PBCloudLoginFragment.ViewState;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class PbcloudLoginFragmentBindingImpl extends PbcloudLoginFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 9 must match the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.email_text, 1);
        sViewsWithIds.put(R.id.edit_text, 2);
        sViewsWithIds.put(R.id.select_provider, 3);
        sViewsWithIds.put(R.id.pbcloud_join_btn, 4);
        sViewsWithIds.put(R.id.autosync_checkbox, 5);
        sViewsWithIds.put(R.id.autoupload_checkbox, 6);
        sViewsWithIds.put(R.id.cbAgree, 7);
        sViewsWithIds.put(R.id.eula_textview, 8);
        sViewsWithIds.put(R.id.next_btn, 9);
    }

    public PbcloudLoginFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots so that index 9 is in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PbcloudLoginFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the observed state object.
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            , (EditText) bindings[2]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            , (AppCompatCheckBox) bindings[5]
            , (AppCompatCheckBox) bindings[6]
            , (AppCompatCheckBox) bindings[7]
            , (TextView) bindings[8]
            , (Button) bindings[9]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces earlier bits with the full-invalidation bit, which also makes the next
                // pass attach the listeners.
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
        // Only BR.state is accepted; any other id returns false and changes nothing.
        if (BR.state == variableId) {
            setState((ViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setState(@Nullable ViewState State) {
        this.mState = State;
        synchronized(this) {
            // The bit is set before notifying and scheduling, so the scheduled pass sees it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.state);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0, the state object, reported a change; returning true requests a rebind.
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
            // Snapshot and clear under the lock so changes during the pass schedule another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewState state = mState;
        if (dirtyFlags == 0) {
            return;
        }
        com.cyvevo.bookshelf.ui.settings.accounts.PBCloudLoginFragment.ViewState stateObservable = state;
        // Registers for change notifications on the current state; registering null when there is
        // no state drops observation of the previous one.
        updateRegistration(0, stateObservable);
        // Each listener reads mState when it fires, so it follows later setState calls without
        // being attached again.
        if ((dirtyFlags & 0x4L) != 0) {
            // When a pass calls setChecked to match the state, the listener fires with the value
            // the state already holds, and this comparison skips the redundant setter call.
            this.autosyncCheckbox.setOnCheckedChangeListener((button, checked) -> { if (mState != null && mState.isAutoSync() != checked) mState.setAutoSync(checked); });
            this.autouploadCheckbox.setOnCheckedChangeListener((button, checked) -> { if (mState != null && mState.isAutoUpload() != checked) mState.setAutoUpload(checked); });
            // Assigns the eula field directly, with no comparison and no setter.
            this.cbAgree.setOnCheckedChangeListener((button, checked) -> { if (mState != null) mState.eula = checked; });
        }
        // With no state the step is 0, and each visibility below follows from comparing 0 with the
        // step constants.
        int step = state != null ? state.mStep : 0;
        boolean enterPass = step == PBCloudLoginFragment.ViewState.STEP_ENTER_PASS;
        // The && short-circuits, so syncSettingsVisible is read only when enterPass holds.
        boolean syncVisible = enterPass && state.syncSettingsVisible;
        this.emailText.setVisibility(enterPass ? View.VISIBLE : View.GONE);
        // When step equals STEP_SELECT_AKK the provider chooser shows while editText and
        // pbcloudJoinBtn hide; for any other step the reverse holds.
        this.selectProvider.setVisibility(step == PBCloudLoginFragment.ViewState.STEP_SELECT_AKK ? View.VISIBLE : View.GONE);
        this.editText.setVisibility(step == PBCloudLoginFragment.ViewState.STEP_SELECT_AKK ? View.GONE : View.VISIBLE);
        this.pbcloudJoinBtn.setVisibility(step == PBCloudLoginFragment.ViewState.STEP_SELECT_AKK ? View.GONE : View.VISIBLE);
        // The agreement box and its text show only in the STEP_ENTER_PASS step.
        this.cbAgree.setVisibility(enterPass ? View.VISIBLE : View.GONE);
        this.eulaTextview.setVisibility(enterPass ? View.VISIBLE : View.GONE);
        // Both sync boxes need the STEP_ENTER_PASS step and syncSettingsVisible.
        this.autosyncCheckbox.setVisibility(syncVisible ? View.VISIBLE : View.GONE);
        this.autouploadCheckbox.setVisibility(syncVisible ? View.VISIBLE : View.GONE);
        if (state != null) {
            // Check states are pushed only when a state exists; without one the boxes keep their
            // last values.
            this.cbAgree.setChecked(state.eula);
            this.autosyncCheckbox.setChecked(state.isAutoSync());
            this.autouploadCheckbox.setChecked(state.isAutoUpload());
            // Auto-upload can be toggled only while auto-sync is on.
            this.autouploadCheckbox.setEnabled(state.isAutoSync());
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
