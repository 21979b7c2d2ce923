/*
 * Turns the home_fragment layout into live views for one HomeFragmentViewModel. Setters and
 * observable changes OR bits into mDirtyFlags under the object's lock and request a rebind.
 * executeBindings later takes and clears the mask, re-registers the model's two observable fields,
 * and rewrites the title, the indicator visibility and the button text. The two click listeners
 * are fixed objects that route back into _internalCallbackOnClick by source id.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.cyvevo.bookshelf.ui.BindingUtils;
import com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel;
import com.google.android.material.tabs.TabLayout;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class HomeFragmentBindingImpl extends HomeFragmentBinding implements com.cyvevo.bookshelf.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id's value is the index where mapBindings stores that view, and the constructor
        // reads indices 1 to 7 in the same order, so the two must change together.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.btn_action, 2);
        sViewsWithIds.put(R.id.progress, 3);
        sViewsWithIds.put(R.id.books, 4);
        sViewsWithIds.put(R.id.indicator, 5);
        sViewsWithIds.put(R.id.first_launch_image, 6);
        sViewsWithIds.put(R.id.first_launch_text, 7);
    }
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public HomeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 reserves registration slots 0 and 1, which executeBindings uses for
        // indicatorVisibility and buttonName.
        super(bindingComponent, root, 2
            , (TextView) bindings[1]
            , (Button) bindings[2]
            , (ProgressBar) bindings[3]
            , (RecyclerView) bindings[4]
            , (TabLayout) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]);
        setRootTag(root);
        mCallback1 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 2);
        // Sets the full-refresh bit so the first executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR drops bits 0x1, 0x2 and 0x4, because executeBindings
                // rewrites every binding on any nonzero mask anyway.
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
            setModel((HomeFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x4 marks the model. The new model's observable fields are only watched once
     * executeBindings re-registers them.
     */
    public void setModel(@Nullable HomeFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is indicatorVisibility and slot 1 is buttonName. Returning true for a known slot
        // marks it dirty so a rebind follows.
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
        HomeFragmentViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        // updateRegistration moves the slot's listener onto the current observable, or clears it
        // when the model is null, so an old model's changes stop reaching this binding.
        androidx.databinding.ObservableBoolean modelIndicatorVisibility = model != null ? model.indicatorVisibility : null;
        updateRegistration(0, modelIndicatorVisibility);
        androidx.databinding.ObservableInt modelButtonName = model != null ? model.buttonName : null;
        updateRegistration(1, modelButtonName);
        if ((dirtyFlags & 0x8L) != 0) {
            // The listeners are fixed objects, so they are attached only on a full refresh such as
            // the one the constructor requests.
            this.title.setOnClickListener(mCallback1);
            this.btnAction.setOnClickListener(mCallback2);
        }
        // With no model or no dsloc, the title is left untouched and keeps its previous text.
        if (model != null && model.dsloc != null) {
            TextViewBindingAdapter.setText(this.title, model.dsloc.getTitleLocalized(getRoot().getContext()));
        }
        // A null model, or indicatorVisibility set to false, gives GONE. Only a non-null true
        // value gives VISIBLE.
        this.indicator.setVisibility(modelIndicatorVisibility != null && modelIndicatorVisibility.get() ? View.VISIBLE : View.GONE);
        // buttonName holds a string resource id that is passed to setText(int). A value of 0 means
        // none, so the button keeps its current text.
        if (modelButtonName != null && modelButtonName.get() != 0) {
            this.btnAction.setText(modelButtonName.get());
        }
    }

    /**
     * Source 1 is the title listener and 2 is the button listener. The model is read at click
     * time, and a null model makes the click a no-op.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        HomeFragmentViewModel model = mModel;
        switch(sourceId) {
            case 1: {
                if (model != null) model.onTitleClick(callbackArg_0);
                break;
            }
            case 2: {
                if (model != null) model.onTitleButtonClick(callbackArg_0);
                break;
            }
        }
    }

    /**
     * All bits start set. The constructor's invalidateAll then replaces this with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
