/*
 * Binds the collections settings layout to a CollectionsViewModel in both directions: a RadioGroup
 * chooses the sort button and a check box the sort direction. Setting the model or invalidating
 * sets bits in mDirtyFlags and requests a rebind. executeBindings then takes and clears the flags,
 * attaches the two change listeners on a full rebind, and pushes the model's values into the
 * views. The listeners read mModel when they fire, so a replaced model receives the later changes.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.collections.CollectionsViewModel;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class FragmentCollectionsSettingsBindingImpl extends FragmentCollectionsSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 of the bindings array is the root, so these two views take slots 1 and 2 and
        // mapBindings is asked for 3 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sort_type, 1);
        sViewsWithIds.put(R.id.sort_dir, 2);
    }

    public FragmentCollectionsSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentCollectionsSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields; nothing is observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (RadioGroup) bindings[1]
            , (AppCompatCheckBox) bindings[2]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means rebind everything, including attaching the listeners; assigning
                // instead of OR-ing drops other pending bits, which the full pass covers anyway.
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
        if (BR.model == variableId) {
            setModel((CollectionsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable CollectionsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 marks only the model, so the next pass pushes its values without attaching
            // the listeners again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change made during the pass sets fresh
            // bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CollectionsViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // A checkedId of -1 means the group was cleared, and that case is not written to the
            // model.
            this.sortType.setOnCheckedChangeListener((group, checkedId) -> { if (mModel != null && checkedId != -1) mModel.setSortButton(checkedId); });
            this.sortDir.setOnCheckedChangeListener((button, checked) -> { if (mModel != null) mModel.setSortVector(checked); });
        }
        if (model != null) {
            // Values are pushed only when they differ, because check() and setChecked() fire the
            // listeners above, which write straight back into the model.
            if (this.sortType.getCheckedRadioButtonId() != model.getSortButton()) this.sortType.check(model.getSortButton());
            if (this.sortDir.isChecked() != model.getSortVector()) this.sortDir.setChecked(model.getSortVector());
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
