/*
 * Binds a collection list row: the book title text and a thumbnail drawn from bm, plus clicks on
 * the thumbnail and the title that are forwarded to bm. Setting any of the three variables marks
 * its dirty bit and requests a rebind. The book is also registered as an observable in local slot
 * 0, so its own change notifications mark bit 0x1. executeBindings takes and clears the flags,
 * redraws the thumbnail and title whenever any bit is set, and attaches the two click listeners
 * only on rebind-all (0x10).
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.bookshelf.ui.BindingUtils;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.google.android.material.imageview.ShapeableImageView;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class CollectionListItemBindingImpl extends CollectionListItemBinding implements com.cyvevo.bookshelf.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 follow the root view at slot 0, so mapBindings in the constructor is asked
        // for 5 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(android.R.id.icon, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.books_count, 4);
    }
    /**
     * Both listeners are built once in the constructor. Each carries a source id, 1 for the
     * thumbnail and 2 for the title, which _internalCallbackOnClick switches on.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public CollectionListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CollectionListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is declared, matching slot 0 that executeBindings uses to register
        // the book.
        super(bindingComponent, root, 1
            , (CardView) bindings[1]
            , (ShapeableImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]);
        setRootTag(root);
        mCallback1 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 is enough because executeBindings redraws
                // everything on any nonzero flag, and 0x10 is the bit that attaches the click
                // listeners.
                mDirtyFlags = 0x10L;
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
        if (BR.bm == variableId) {
            setBm((BookAndModel) variable);
        }
        else if (BR.book == variableId) {
            setBook((Book) variable);
        }
        else if (BR.model == variableId) {
            setModel((BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBm(@Nullable BookAndModel Bm) {
        this.mBm = Bm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bm);
        super.requestRebind();
    }

    /**
     * The book is stored before its bit is set, so the scheduled rebind reads the new book and
     * moves the slot 0 registration over to it.
     */
    public void setBook(@Nullable Book Book) {
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }

    public void setModel(@Nullable BaseViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the book. Any property change on it, whatever the fieldId, marks bit 0x1 and
        // returns true to ask for a rebind.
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
        BookAndModel bm = mBm;
        Book book = mBook;
        BaseViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        com.cyvevo.bookshelf.data.library.Book bookObservable = book;
        // A null book unregisters slot 0, so a row whose book was cleared stops receiving change
        // events from the old one.
        updateRegistration(0, bookObservable);
        if ((dirtyFlags & 0x10L) != 0) {
            this.thumbnail.setOnClickListener(mCallback1);
            this.tvTitle.setOnClickListener(mCallback2);
        }
        // These two calls run on every nonzero pass, whichever bit is set. A null book sets the
        // title text to null.
        BindingUtils.getThumbnail(this.thumbnail, bm);
        TextViewBindingAdapter.setText(this.tvTitle, book != null ? book.getTitle() : null);
    }

    /**
     * The variables are read at click time, so a click acts on whatever bm and book are bound at
     * that moment. A null bm drops the click.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        BookAndModel bm = mBm;
        Book book = mBook;
        BaseViewModel model = mModel;
        switch(sourceId) {
            case 1: {
                // The thumbnail field is passed rather than callbackArg_0. Source id 1 is only
                // attached to that card, so both refer to the same view.
                if (bm != null) bm.onBookThumbnailClick(this.thumbnail, book);
                break;
            }
            case 2: {
                if (bm != null) bm.onBookTitleClick(callbackArg_0, book);
                break;
            }
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
