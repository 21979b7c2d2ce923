/*
 * Binds the Google Books screen layout to a GBooksViewModel, showing a progress bar and switching
 * between a sign-in prompt and the refreshable list. Two live values are observed, showProgressBar
 * at local id 0 and needLogin at id 1, and their changes set bits 0x1 and 0x2. setModel sets 0x4
 * and invalidateAll sets 0x8. Any set bit makes executeBindings re-register both observers and
 * recompute every visibility.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel;
import com.google.android.material.button.MaterialButton;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class GbooksFragmentBindingImpl extends GbooksFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots run from 1 to 10 with 6 left out, and the root at slot 0 is also handed to the
        // base class as a LinearLayout, so mapBindings is asked for 11 entries.
        sViewsWithIds.put(R.id.accounts, 1);
        sViewsWithIds.put(R.id.books, 2);
        sViewsWithIds.put(R.id.drop_down_button, 3);
        sViewsWithIds.put(R.id.iv_logo, 4);
        sViewsWithIds.put(R.id.iv_settings, 5);
        sViewsWithIds.put(R.id.not_signed_button, 7);
        sViewsWithIds.put(R.id.not_signed_image, 8);
        sViewsWithIds.put(R.id.progress, 9);
        sViewsWithIds.put(R.id.swiperefresh, 10);
    }

    public GbooksFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private GbooksFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed fields, local ids 0 and 1.
        super(bindingComponent, root, 2
            , (Spinner) bindings[1]
            , (RecyclerView) bindings[2]
            , (ImageButton) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[0]
            , (MaterialButton) bindings[7]
            , (ImageView) bindings[8]
            , (ProgressBar) bindings[9]
            , (SwipeRefreshLayout) bindings[10]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the rebind-all bit; executeBindings tests no single bit, so any non-zero
                // value produces the same full pass.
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
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((GBooksViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable GBooksViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids follow the registration order in executeBindings: 0 is showProgressBar and 1 is
        // needLogin.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GBooksViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.lifecycle.LiveData<Boolean> modelShowProgressBar = model != null ? model.showProgressBar : null;
        // Passing null when there is no model detaches the observers left on a previous model's
        // live values.
        updateLiveDataRegistration(0, modelShowProgressBar);
        androidx.lifecycle.LiveData<Boolean> modelNeedLogin = model != null ? model.needLogin : null;
        updateLiveDataRegistration(1, modelNeedLogin);
        // safeUnbox turns a null Boolean into false, so with no model or no value yet the progress
        // bar and prompt are GONE and the list is VISIBLE.
        boolean needLogin = ViewDataBinding.safeUnbox(modelNeedLogin != null ? modelNeedLogin.getValue() : null);
        this.progress.setVisibility(ViewDataBinding.safeUnbox(modelShowProgressBar != null ? modelShowProgressBar.getValue() : null) ? View.VISIBLE : View.GONE);
        // The prompt button and image are the opposite of the list: needLogin true shows the two
        // and hides swiperefresh, and false does the reverse.
        this.notSignedButton.setVisibility(needLogin ? View.VISIBLE : View.GONE);
        this.notSignedImage.setVisibility(needLogin ? View.VISIBLE : View.GONE);
        this.swiperefresh.setVisibility(needLogin ? View.GONE : View.VISIBLE);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
