/*
 * Keeps the home settings seek bar and the view model's thumbnailSize LiveData in step in both
 * directions. A bitmask records why a rebind is due: 0x1 when thumbnailSize emits, 0x2 when a new
 * model is set and 0x4 on full invalidation. executeBindings consumes the mask, moves the observer
 * to the current model's LiveData, installs the seek bar listener on a 0x4 pass and pushes the
 * current value into the seek bar. Every read and write of the mask happens under the instance
 * lock.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvevo.bookshelf.ui.home.HomeActivityViewModel;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class HomeSettingsFragmentBindingImpl extends HomeSettingsFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are indices into the array built by mapBindings, and slots 1 and 2
        // are the ones cast to the widget types in the private constructor.
        sViewsWithIds.put(R.id.rv_widgets, 1);
        sViewsWithIds.put(R.id.thumb_scale, 2);
    }

    public HomeSettingsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots cover the two mapped widgets plus index 0, which this class never reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HomeSettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of watched observable fields, here only thumbnailSize at local id 0.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[1]
            , (AppCompatSeekBar) bindings[2]);
        setRootTag(root);
        // Replaces the initial all-ones mask with 0x4, so the first pass installs the seek bar
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending 0x1 or 0x2 is dropped; that is
                // harmless because a 0x4 pass rereads every value anyway.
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
            setModel((HomeActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable HomeActivityViewModel Model) {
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
            // Taking a snapshot and clearing it under the lock means a change flagged after this
            // point schedules its own pass instead of being lost.
            mDirtyFlags = 0;
        }
        HomeActivityViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.lifecycle.MutableLiveData<Integer> modelThumbnailSize = model != null ? model.thumbnailSize : null;
        // Registering again on every pass moves the observer to the current model's LiveData, so a
        // replaced model stops driving this view.
        updateLiveDataRegistration(0, modelThumbnailSize);
        if ((dirtyFlags & 0x4L) != 0) {
            // Set only on a 0x4 pass, normally just once after construction; the listener reads
            // mModel when it fires and so follows later setModel calls without being reinstalled.
            this.thumbScale.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    // The fromUser test breaks the loop: setProgress below fires this callback
                    // with fromUser false, so the value is not written back. Example: the user
                    // drags to 7, thumbnailSize becomes 7, onFieldChange sets 0x1, and the next
                    // pass calls setProgress(7), which this callback then ignores.
                    if (fromUser && mModel != null) mModel.thumbnailSize.setValue(progress);
                }
                @Override public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}
                @Override public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}
            });
        }
        // safeUnbox turns a null model or an unset value into 0, so in that case the seek bar
        // resets to 0.
        this.thumbScale.setProgress(ViewDataBinding.safeUnbox(modelThumbnailSize != null ? modelThumbnailSize.getValue() : null));
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
