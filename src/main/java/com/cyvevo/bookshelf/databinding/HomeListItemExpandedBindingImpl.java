package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BindingUtils;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel;
import com.google.android.material.imageview.ShapeableImageView;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class HomeListItemExpandedBindingImpl extends HomeListItemExpandedBinding implements com.cyvevo.bookshelf.generated.callback.OnClickListener.Listener, com.cyvevo.bookshelf.generated.callback.OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.thumbnail, 1);
        sViewsWithIds.put(android.R.id.icon, 2);
        sViewsWithIds.put(R.id.progress, 3);
        sViewsWithIds.put(R.id.tv_fallback_title, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.iv_location, 6);
        sViewsWithIds.put(R.id.tv_progress, 7);
        sViewsWithIds.put(R.id.tv_authors, 8);
        sViewsWithIds.put(R.id.tv_opds_summary, 9);
        sViewsWithIds.put(R.id.read_progress_bar, 10);
    }
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnLongClickListener mCallback3;

    public HomeListItemExpandedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HomeListItemExpandedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CardView) bindings[1]
            , (ShapeableImageView) bindings[2]
            , (ProgressBar) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (AppCompatImageView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (ProgressBar) bindings[10]);
        setRootTag(root);
        mCallback1 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.cyvevo.bookshelf.generated.callback.OnLongClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            setModel((HomeFragmentViewModel) variable);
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

    public void setBook(@Nullable Book Book) {
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }

    public void setModel(@Nullable HomeFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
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
        BookAndModel bm = mBm;
        Book book = mBook;
        HomeFragmentViewModel model = mModel;
        if (dirtyFlags == 0) {
            return;
        }
        com.cyvevo.bookshelf.data.library.Book bookObservable = book;
        updateRegistration(0, bookObservable);
        if ((dirtyFlags & 0x10L) != 0) {
            this.thumbnail.setOnClickListener(mCallback1);
            this.tvTitle.setOnClickListener(mCallback2);
            this.thumbnail.setOnLongClickListener(mCallback3);
        }
        BindingUtils.getThumbnail(this.thumbnail, bm);
        TextViewBindingAdapter.setText(this.tvTitle, book != null ? book.getTitle() : null);
        TextViewBindingAdapter.setText(this.tvFallbackTitle, book != null ? book.getFallbackTitle() : null);
        this.progress.setVisibility(book != null && book.isNetworkAction() ? View.VISIBLE : View.GONE);
        this.progress.setProgress(book != null ? book.getNetworkProgress() : 0);
        BindingUtils.getLocationIcon(this.ivLocation, book != null ? book.getLocationIcon() : 0);
        TextViewBindingAdapter.setText(this.tvProgress, model != null ? model.progressString(book) : null);
        
        TextViewBindingAdapter.setText(this.tvAuthors, book != null ? book.getAuthors() : null);
        TextViewBindingAdapter.setText(this.tvOpdsSummary, book != null ? book.getSummary() : null);
        this.tvOpdsSummary.setVisibility(book != null && book.hasSummary() ? View.VISIBLE : View.GONE);
        this.readProgressBar.setProgress(book != null ? book.getReadProgress() : 0);
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        BookAndModel bm = mBm;
        Book book = mBook;
        HomeFragmentViewModel model = mModel;
        switch(sourceId) {
            case 1: {
                if (bm != null) bm.onBookThumbnailClick(this.thumbnail, book);
                break;
            }
            case 2: {
                if (bm != null) bm.onBookTitleClick(callbackArg_0, book);
                break;
            }
        }
    }

    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        BookAndModel bm = mBm;
        Book book = mBook;
        HomeFragmentViewModel model = mModel;
        switch(sourceId) {
            case 3: {
                return bm != null && bm.onBookLongClick(callbackArg_0, book);
            }
        }
        return false;
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
