/*
 * Connects one featured-list row to a FeaturedLink: each pass copies the link's title,
 * active-facet state and link count into the title and books_count views, and a tap on the title
 * goes back to the model. setModel and invalidateAll only set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the lock and applies the model,
 * so several changes before a pass collapse into one update. The click listener is attached only
 * on the pass that follows invalidateAll.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.cyvevo.bookshelf.ui.opds.FeaturedLink;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class FeaturedListItemBindingImpl extends FeaturedListItemBinding implements com.cyvevo.bookshelf.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array: title goes to slot 1 and
        // books_count to slot 2. mapBindings is asked for 3 slots so both fit.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.books_count, 2);
    }
    /**
     * Built with this binding and source id 1, which is the only id _internalCallbackOnClick
     * handles.
     */
    private final View.OnClickListener mCallback1;

    public FeaturedListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FeaturedListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]);
        setRootTag(root);
        mCallback1 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit so the first pass also installs the click listener. This
        // replaces the all-ones starting value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full refresh and is the only bit that attaches the click listener.
                // setModel sets 0x1.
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
        if (BR.model == variableId) {
            setModel((FeaturedLink) variable);
        }
        else {
            // Unknown variable ids return false, so the caller can tell this layout has no such
            // variable.
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable FeaturedLink Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No observable fields are registered (the local field count is 0), so a field change
        // never triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeaturedLink model = mModel;
        // With no pending bits, an earlier pass already served the request and the views stay as
        // they are.
        if (dirtyFlags == 0) {
            return;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.title.setOnClickListener(mCallback1);
        }
        // A null model clears the text, leaves the title unselected and hides the count.
        TextViewBindingAdapter.setText(this.title, model != null ? model.getTitle() : null);
        this.title.setSelected(model != null && model.getFacetIsActive());
        int count = model != null ? model.getLinkCount() : 0;
        // Example: a count of 5 shows "5" and makes the view visible. A count of 0, or any
        // negative count, clears the text and sets GONE, so the view takes no space.
        TextViewBindingAdapter.setText(this.booksCount, count > 0 ? String.valueOf(count) : null);
        this.booksCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads mModel at click time, so a model set after the listener was attached still gets
        // the click. With no model the click is dropped.
        FeaturedLink model = mModel;
        switch(sourceId) {
            case 1: {
                if (model != null) model.onClick(callbackArg_0);
                break;
            }
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
