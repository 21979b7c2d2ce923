/*
 * Binds the add-book collection layout to a BaseViewModel so that two LiveData flags control the
 * progress spinner and the empty-state panel. The constructor finds seven views by id, passes them
 * to the parent class and schedules a first pass. setModel and the LiveData observers only set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and recomputes both visibilities.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyvevo.bookshelf.ui.BaseViewModel;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class FragmentCollectionAddBookBindingImpl extends FragmentCollectionAddBookBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array returned by mapBindings; slots 1 to 7 feed the
     * parent constructor in that order.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swiperefresh, 1);
        sViewsWithIds.put(R.id.books, 2);
        sViewsWithIds.put(R.id.progress, 3);
        sViewsWithIds.put(R.id.layout_empty, 4);
        sViewsWithIds.put(R.id.tv_empty, 5);
        sViewsWithIds.put(R.id.first_launch_image, 6);
        sViewsWithIds.put(R.id.iv_settings, 7);
    }

    public FragmentCollectionAddBookBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has length 8 so that slot 7 fits; slot 0 is not read here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentCollectionAddBookBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots, matching the LiveData registrations in slots 0
        // and 1 in executeBindings.
        super(bindingComponent, root, 2
            , (SwipeRefreshLayout) bindings[1]
            , (RecyclerView) bindings[2]
            , (ProgressBar) bindings[3]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]);
        setRootTag(root);
        // Runs after the field initializer, so this replaces the all-bits start value of
        // mDirtyFlags with 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Returns true only for BR.model; a value of another type for that id fails at the cast.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable BaseViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x4 marks a replaced model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is showProgressBar and slot 1 is listNotEmpty; any other slot returns false, so
        // no rebind is requested.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 1 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a change that arrives during the view
            // update gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.lifecycle.LiveData<Boolean> modelShowProgressBar = model != null ? model.showProgressBar : null;
        // Registering again on every pass moves the observer to the new model's LiveData; with a
        // null model, null is passed for the slot.
        updateLiveDataRegistration(0, modelShowProgressBar);
        androidx.lifecycle.LiveData<Boolean> modelListNotEmpty = model != null ? model.listNotEmpty : null;
        updateLiveDataRegistration(1, modelListNotEmpty);
        // safeUnbox turns a null model, a null LiveData or an unset value into false.
        boolean showProgress = ViewDataBinding.safeUnbox(modelShowProgressBar != null ? modelShowProgressBar.getValue() : null);
        boolean listNotEmpty = ViewDataBinding.safeUnbox(modelListNotEmpty != null ? modelListNotEmpty.getValue() : null);
        this.progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // Example: with showProgress false and listNotEmpty false, the panel is VISIBLE; with
        // showProgress true, the panel is GONE whatever the list holds.
        this.layoutEmpty.setVisibility(listNotEmpty || showProgress ? View.GONE : View.VISIBLE);
    }

    /**
     * Bits: 0x1 progress flag, 0x2 list flag, 0x4 model, 0x8 full refresh; every nonzero value
     * leads to a full recompute.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
