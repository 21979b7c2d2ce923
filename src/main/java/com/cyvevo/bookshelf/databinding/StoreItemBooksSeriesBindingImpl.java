/*
 * Binds a store section row to a MainEntryViewModel: a title, a show-more button, a progress bar
 * and a first-launch image and text. Setters and LiveData change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, then pushes the model's title and two Boolean LiveData values onto the views. Click
 * listeners are installed on the full invalidation and route back through _internalCallbackOnClick
 * to whatever model is current.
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
import com.cyvevo.bookshelf.ui.store.MainEntryViewModel;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class StoreItemBooksSeriesBindingImpl extends StoreItemBooksSeriesBinding implements com.cyvevo.bookshelf.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills; the constructor casts
        // slots 1 to 8 in this order, so a new id needs a new slot and a matching cast there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.btn_show_more, 2);
        sViewsWithIds.put(R.id.books, 3);
        sViewsWithIds.put(R.id.progress, 4);
        sViewsWithIds.put(R.id.first_launch_image, 5);
        sViewsWithIds.put(R.id.first_launch_text, 6);
        sViewsWithIds.put(R.id.view_gradient_left, 7);
        sViewsWithIds.put(R.id.view_gradient_right, 8);
    }
    /**
     * Both listeners are created once, with source ids 1 and 2, and call _internalCallbackOnClick
     * with that id, so they never need replacing when the model changes.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public StoreItemBooksSeriesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover the indices 1 to 8 used by sViewsWithIds; slot 0 is not read here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private StoreItemBooksSeriesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed slots: slot 0 holds showProgressBar and slot 1 holds
        // listNotEmpty, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (TextView) bindings[1]
            , (Button) bindings[2]
            , (RecyclerView) bindings[3]
            , (ProgressBar) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (View) bindings[7]
            , (View) bindings[8]);
        setRootTag(root);
        mCallback1 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 means a full rebind, and it is the only bit that makes executeBindings
                // attach the click listeners. The other bits are 0x1 for showProgressBar changed,
                // 0x2 for listNotEmpty changed and 0x4 for model replaced.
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
        // Only the model variable is accepted; any other id returns false, so the caller knows it
        // was not applied.
        if (BR.model == variableId) {
            setModel((MainEntryViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable MainEntryViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, so 0 marks 0x1 and 1
        // marks 0x2. Returning true asks for a rebind, and unknown slots return false.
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
            // Takes and clears the pending bits in one locked step, so a change that arrives
            // during this pass sets fresh bits for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        MainEntryViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.lifecycle.LiveData<Boolean> modelShowProgressBar = model != null ? model.showProgressBar : null;
        // Registering again on each pass moves the observer to the new model's LiveData when the
        // model is replaced, and leaves the slot unobserved when the model is null.
        updateLiveDataRegistration(0, modelShowProgressBar);
        androidx.lifecycle.LiveData<Boolean> modelListNotEmpty = model != null ? model.listNotEmpty : null;
        updateLiveDataRegistration(1, modelListNotEmpty);
        // Listeners are set only on a full invalidation; every view below is reset whenever any
        // dirty bit is set.
        if ((dirtyFlags & 0x8L) != 0) {
            this.title.setOnClickListener(mCallback1);
            this.btnShowMore.setOnClickListener(mCallback2);
        }
        TextViewBindingAdapter.setText(this.title, model != null ? model.getTitle() : null);
        // safeUnbox turns a null value, a missing LiveData or a null model into false.
        boolean showProgress = ViewDataBinding.safeUnbox(modelShowProgressBar != null ? modelShowProgressBar.getValue() : null);
        boolean listNotEmpty = ViewDataBinding.safeUnbox(modelListNotEmpty != null ? modelListNotEmpty.getValue() : null);
        this.progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // Example: with showProgress false and listNotEmpty false, the image and text are shown
        // and the progress bar is GONE; with showProgress true, only the progress bar shows. The
        // text turns INVISIBLE rather than GONE, so it keeps its space in the layout.
        this.firstLaunchImage.setVisibility(listNotEmpty || showProgress ? View.GONE : View.VISIBLE);
        this.firstLaunchText.setVisibility(listNotEmpty || showProgress ? View.INVISIBLE : View.VISIBLE);
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        MainEntryViewModel model = mModel;
        // sourceId is the id given at construction: 1 for the title and 2 for the show-more
        // button. Each forwards the clicked view to onTitleClick, and a click with no model set
        // does nothing.
        switch(sourceId) {
            case 1: {
                if (model != null) model.onTitleClick(callbackArg_0);
                break;
            }
            case 2: {
                if (model != null) model.onTitleClick(callbackArg_0);
                break;
            }
        }
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll runs after this initializer
     * and replaces it with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
