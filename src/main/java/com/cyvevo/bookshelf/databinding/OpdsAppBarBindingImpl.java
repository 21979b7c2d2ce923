/*
 * Concrete binding for the OPDS app bar: it finds the three id-tagged views, keeps a bit mask of
 * pending work, and lets the library call executeBindings when a rebind is due. Bit 0x1 records a
 * new model from setModel and bit 0x2 records a full invalidation. executeBindings takes and
 * clears the mask under the instance lock. No observable fields are registered, so onFieldChange
 * reports no change.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.ui.opds.OpdsViewModel;
import com.cyvevo.bookshelf.widget.BreadcrumbsView;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class OpdsAppBarBindingImpl extends OpdsAppBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slots 1 to 3 match the casts in the
        // private constructor, so the two must change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.breadcrumbs, 2);
        sViewsWithIds.put(R.id.btn_facets, 3);
    }

    public OpdsAppBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 4 slots, one more than the highest slot index, so index 3 is in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private OpdsAppBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because this layout registers no observables.
        super(bindingComponent, root, 0
            , (Toolbar) bindings[1]
            , (BreadcrumbsView) bindings[2]
            , (ImageButton) bindings[3]);
        setRootTag(root);
        // Sets the full-invalidation bit so the first pass runs even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: any bits set earlier are replaced by the
                // full-invalidation bit.
                mDirtyFlags = 0x2L;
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
        // Any id other than BR.model returns false and leaves the binding unchanged.
        if (BR.model == variableId) {
            setModel((OpdsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable OpdsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // The bit is set before notifying and scheduling, so the scheduled pass sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; a setModel arriving during the pass sets a fresh
            // bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OpdsViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2 before any pass
     * runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
