/*
 * Two-way sync between the collections settings controls and a BooksViewModel. It uses the same
 * dirty-mask scheme as the home binding: 0x1 for a thumbnailSize change, 0x2 for a new model and
 * 0x4 for full invalidation. executeBindings installs all four view listeners only on a 0x4 pass,
 * then copies the layout choice, sort choice, sort direction and thumbnail size from the model
 * into the views. Only thumbnailSize is observed; the layout, sort and direction getters are read
 * on whatever pass runs next, whether it comes from setModel, invalidateAll or a thumbnailSize
 * change.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.BooksViewModel;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class LayoutCollectionsSettingsBindingImpl extends LayoutCollectionsSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout, 1);
        sViewsWithIds.put(R.id.thumb_scale, 2);
        sViewsWithIds.put(R.id.sort_type, 3);
        sViewsWithIds.put(R.id.sort_dir, 4);
    }

    public LayoutCollectionsSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the four mapped widgets at 1 to 4 plus index 0, which is not read here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutCollectionsSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one watched field, thumbnailSize at local id 0; the radio and check box state
        // is not observed.
        super(bindingComponent, root, 1
            , (RadioGroup) bindings[1]
            , (AppCompatSeekBar) bindings[2]
            , (RadioGroup) bindings[3]
            , (AppCompatCheckBox) bindings[4]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning drops any pending 0x1 or 0x2, which is harmless since a 0x4 pass
                // rereads every value.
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
            // A value that is not a BooksViewModel fails this cast; any id other than BR.model is
            // refused by returning false.
            setModel((BooksViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable BooksViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        BooksViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.lifecycle.MutableLiveData<Integer> modelThumbnailSize = model != null ? model.thumbnailSize : null;
        // Moves the single observer to the current model's thumbnailSize on every pass.
        updateLiveDataRegistration(0, modelThumbnailSize);
        if ((dirtyFlags & 0x4L) != 0) {
            // A checkedId of -1 means the group was cleared, and that is not forwarded. These
            // listeners look up mModel when they fire, so they keep working after the model is
            // replaced.
            this.layout.setOnCheckedChangeListener((group, checkedId) -> { if (mModel != null && checkedId != -1) mModel.setLayoutButton(checkedId); });
            this.sortType.setOnCheckedChangeListener((group, checkedId) -> { if (mModel != null && checkedId != -1) mModel.setSortButton(checkedId); });
            // There is no fromUser filter here, so a setChecked call from the binding also reaches
            // setSortAsc; the inequality guard in the model-to-view step limits that to real
            // changes.
            this.sortDir.setOnCheckedChangeListener((button, checked) -> { if (mModel != null) mModel.setSortAsc(checked); });
            this.thumbScale.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    // The fromUser test skips the callback caused by the setProgress call at the
                    // end of this method.
                    if (fromUser && mModel != null) mModel.thumbnailSize.setValue(progress);
                }
                @Override public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}
            });
        }
        // With a null model the radio groups and check box keep their current state, and only the
        // seek bar is reset.
        if (model != null) {
            // Each push is guarded because check and setChecked fire the listeners above, which
            // write the same value back into the model. Example: the group shows id A and the
            // model returns B, so check(B) runs and the listener calls setLayoutButton(B); on the
            // next pass B equals B and nothing happens.
            if (this.layout.getCheckedRadioButtonId() != model.getLayoutButton()) this.layout.check(model.getLayoutButton());
            if (this.sortType.getCheckedRadioButtonId() != model.getSortButton()) this.sortType.check(model.getSortButton());
            if (this.sortDir.isChecked() != model.getSortAsc()) this.sortDir.setChecked(model.getSortAsc());
        }
        // A null thumbnailSize or value unboxes to 0.
        this.thumbScale.setProgress(ViewDataBinding.safeUnbox(modelThumbnailSize != null ? modelThumbnailSize.getValue() : null));
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
