/*
 * Fills the nine metadata text views from the bound book's getters and keeps them current while
 * the book is observed. Setting the book or model, an observed change on the book, or
 * invalidateAll each sets a dirty bit and requests a rebind. executeBindings then takes and clears
 * the bits under the lock and, if any were set, rewrites every text view at once.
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
import androidx.lifecycle.ViewModel;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BindingUtils;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class MetadataFragmentBindingImpl extends MetadataFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The nine ids take slots 1 to 9 and slot 0 holds the root, which is why 10 slots are
        // mapped below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.tv_authors, 2);
        sViewsWithIds.put(R.id.tv_series, 3);
        sViewsWithIds.put(R.id.tv_genres, 4);
        sViewsWithIds.put(R.id.tv_publisher, 5);
        sViewsWithIds.put(R.id.tv_isbns, 6);
        sViewsWithIds.put(R.id.tv_format, 7);
        sViewsWithIds.put(R.id.tv_file_name, 8);
        sViewsWithIds.put(R.id.tv_annotation, 9);
    }

    public MetadataFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MetadataFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed field, the book registered at local id 0 in
        // executeBindings.
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x8, so the first pass binds every view and
        // registers the book.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 an observed book change, 0x2 book replaced, 0x4 model replaced, 0x8
                // full rebind.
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
        // Any other variable id returns false and leaves the flags unchanged.
        if (BR.book == variableId) {
            setBook((Book) variable);
        }
        else if (BR.model == variableId) {
            setModel((ViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBook(@Nullable Book Book) {
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }

    public void setModel(@Nullable ViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every fieldId reported for the book counts as a change, so any property change on it
        // rewrites all nine views.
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
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Book book = mBook;
        ViewModel model = mModel;
        // No per-bit masks follow: any set bit, for example only 0x4 from setModel, rewrites all
        // nine text views.
        if (dirtyFlags == 0) {
            return;
        }
        com.cyvevo.bookshelf.data.library.Book bookObservable = book;
        // Re-registering on each pass moves the observer to a newly set book, and registering null
        // drops it when the book is cleared.
        updateRegistration(0, bookObservable);
        // With a null book every view is given null text.
        TextViewBindingAdapter.setText(this.tvTitle, book != null ? book.getTitle() : null);
        TextViewBindingAdapter.setText(this.tvAuthors, book != null ? book.getAuthors() : null);
        TextViewBindingAdapter.setText(this.tvSeries, book != null ? book.getSeries() : null);
        TextViewBindingAdapter.setText(this.tvGenres, book != null ? book.getGenres() : null);
        TextViewBindingAdapter.setText(this.tvPublisher, book != null ? book.getPublisherAndYear() : null);
        TextViewBindingAdapter.setText(this.tvIsbns, book != null ? book.getIsbns() : null);
        TextViewBindingAdapter.setText(this.tvFormat, book != null ? book.getFormat() : null);
        TextViewBindingAdapter.setText(this.tvFileName, book != null ? book.getFilename() : null);
        TextViewBindingAdapter.setText(this.tvAnnotation, book != null ? book.getSummary() : null);
    }

    /**
     * Starting as all ones, so hasPendingBindings reports true until the first pass clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
