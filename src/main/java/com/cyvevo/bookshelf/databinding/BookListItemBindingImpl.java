/*
 * Binds one book list row: it maps the row layout's view ids to fields, holds three variables (a
 * BooksViewModel, a Book and a BookAndModel) and writes their values into the views. Each setter
 * records a dirty bit in mDirtyFlags under the object lock and then requests a rebind.
 * executeBindings later takes and clears all flags in one step and rewrites the views from the
 * current variables. The Book is also registered as an observed field, so a change it reports
 * triggers the same pass. Clicks go through six numbered listener objects that call back into this
 * binding, which routes each id to the model or the BookAndModel.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.lib.ReadStatus;
import com.cyvevo.bookshelf.ui.BindingUtils;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.BooksViewModel;
import com.cyvevo.widget.SwipeLayout;
import com.google.android.material.imageview.ShapeableImageView;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class BookListItemBindingImpl extends BookListItemBinding implements com.cyvevo.bookshelf.generated.callback.OnClickListener.Listener, com.cyvevo.bookshelf.generated.callback.OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills, and these numbers must
     * match the casts in the private constructor. Slot 0 is the root, cast to SwipeLayout.
     * Example: R.id.btn_delete maps to 2, so bindings[2] becomes btnDelete.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.book_item, 1);
        sViewsWithIds.put(R.id.btn_delete, 2);
        sViewsWithIds.put(R.id.btn_info, 3);
        sViewsWithIds.put(R.id.btn_menu, 4);
        sViewsWithIds.put(R.id.checkbox, 5);
        sViewsWithIds.put(R.id.glareView, 6);
        sViewsWithIds.put(android.R.id.icon, 7);
        sViewsWithIds.put(R.id.iv_location, 8);
        sViewsWithIds.put(R.id.iv_read_status, 9);
        sViewsWithIds.put(R.id.pb_rating, 10);
        sViewsWithIds.put(R.id.progress, 11);
        sViewsWithIds.put(R.id.read_progress_bar, 12);
        sViewsWithIds.put(R.id.right_view, 13);
        sViewsWithIds.put(R.id.root_layout, 14);
        sViewsWithIds.put(R.id.thumbnail, 16);
        sViewsWithIds.put(R.id.tv_authors, 17);
        sViewsWithIds.put(R.id.tv_file_name, 18);
        sViewsWithIds.put(R.id.tv_format, 19);
        sViewsWithIds.put(R.id.tv_genres, 20);
        sViewsWithIds.put(R.id.tv_opds_summary, 21);
        sViewsWithIds.put(R.id.tv_progress, 22);
        sViewsWithIds.put(R.id.tv_rates_count, 23);
        sViewsWithIds.put(R.id.tv_read_counts, 24);
        sViewsWithIds.put(R.id.tv_read_status, 25);
        sViewsWithIds.put(R.id.tv_series, 26);
        sViewsWithIds.put(R.id.tv_title, 27);
    }
    /**
     * Each callback carries a fixed source id: 1 to 5 for clicks and 6 for the long click. The two
     * _internalCallback methods switch on that id.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnLongClickListener mCallback6;

    public BookListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a 28-slot array, placing each view listed in
        // sViewsWithIds at its mapped index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private BookListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Slot 0 is taken by the Book in
        // executeBindings.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (AppCompatImageButton) bindings[5]
            , (View) bindings[6]
            , (ShapeableImageView) bindings[7]
            , (AppCompatImageView) bindings[8]
            , (ImageView) bindings[9]
            , (RatingBar) bindings[10]
            , (ProgressBar) bindings[11]
            , (ProgressBar) bindings[12]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[14]
            , (SwipeLayout) bindings[0]
            , (CardView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[21]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (TextView) bindings[24]
            , (TextView) bindings[25]
            , (TextView) bindings[26]
            , (TextView) bindings[27]);
        // Tags the root view with this binding so the binding can later be found from the view.
        setRootTag(root);
        // The callbacks are built before invalidateAll, so the first pass, which sees bit 0x10,
        // attaches non-null listeners.
        mCallback1 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.cyvevo.bookshelf.generated.callback.OnLongClickListener(this, 6);
        // Replaces the all-ones start value of mDirtyFlags with 0x10, so the first pass attaches
        // the listeners and binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the only bit that makes executeBindings attach listeners. Every other
                // view update runs on any nonzero flag, so this bit also rebinds all views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id returns false and changes no state, so the caller can tell the
        // layout has no such variable.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((BooksViewModel) variable);
        }
        else if (BR.book == variableId) {
            setBook((Book) variable);
        }
        else if (BR.bm == variableId) {
            setBm((BookAndModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x2 marks the model. Apart from 0x10, executeBindings does not check which bit is set,
     * so any setter causes a full rewrite of the views. The order is store, flag, notify, then
     * request the rebind.
     */
    public void setModel(@Nullable BooksViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    /**
     * Bit 0x4 marks the book. The new book replaces the old one as the observed field on the next
     * pass.
     */
    public void setBook(@Nullable Book Book) {
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }

    /**
     * Bit 0x8 marks the BookAndModel, which feeds the thumbnail and the click and long-click
     * handlers.
     */
    public void setBm(@Nullable BookAndModel Bm) {
        this.mBm = Bm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.bm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the Book registered in executeBindings. Its change sets 0x1, and
        // returning true asks for a rebind. Any other id returns false.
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
        // Copying and clearing the flags under the lock means a setter that runs during the pass
        // sets a fresh bit and causes another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BooksViewModel model = mModel;
        Book book = mBook;
        BookAndModel bm = mBm;
        if (dirtyFlags == 0) {
            return;
        }
        com.cyvevo.bookshelf.data.library.Book bookObservable = book;
        // Moves observation in slot 0 to the current book, or drops it when the book is null, so
        // only the book now shown can mark the row dirty.
        updateRegistration(0, bookObservable);
        // The listeners read the variables at click time, so they need attaching only on a full
        // invalidation and not each time a variable changes.
        if ((dirtyFlags & 0x10L) != 0) {
            this.thumbnail.setOnClickListener(mCallback1);
            this.bookItem.setOnClickListener(mCallback2);
            this.btnDelete.setOnClickListener(mCallback3);
            this.btnInfo.setOnClickListener(mCallback4);
            this.btnMenu.setOnClickListener(mCallback5);
            this.bookItem.setOnLongClickListener(mCallback6);
        }
        // All three are false when the model is null. That hides the title, authors, series and
        // file name (GONE) and the read progress bar (INVISIBLE).
        boolean vmBook = model != null && model.hasVM(book, BooksViewModel.VM.BOOK);
        boolean vmBookOpds = model != null && model.hasVM(book, BooksViewModel.VM.BOOK, BooksViewModel.VM.OPDS);
        boolean vmFile = model != null && model.hasVM(book, BooksViewModel.VM.FILE);
        ReadStatus readStatus = book != null ? book.getReadStatus() : null;
        BindingUtils.getThumbnail(this.thumbnail, bm);
        this.checkbox.setVisibility(book != null && book.isSelected() ? View.VISIBLE : View.GONE);
        BindingUtils.getLocationIcon(this.ivLocation, book != null ? book.getLocationIcon() : 0);
        this.progress.setVisibility(book != null && book.isNetworkAction() ? View.VISIBLE : View.GONE);
        this.progress.setProgress(book != null ? book.getNetworkProgress() : 0);
        this.readProgressBar.setProgress(book != null ? book.getReadProgress() : 0);
        // INVISIBLE rather than GONE keeps the bar's space in the layout while it is hidden.
        this.readProgressBar.setVisibility(vmBook && book != null && book.showReadPercent() ? View.VISIBLE : View.INVISIBLE);
        this.pbRating.setRating(book != null ? book.getRating() : 0f);
        // The tint is written only for a non-null book, so a row whose book becomes null keeps its
        // previous tint.
        if (book != null) {
            this.pbRating.setProgressTintList(Converters.convertColorToColorStateList(book.getRatingTint()));
        }
        this.pbRating.setVisibility(book != null && book.isShowRR() ? View.VISIBLE : View.GONE);
        TextViewBindingAdapter.setText(this.tvTitle, book != null ? book.getTitle() : null);
        this.tvTitle.setVisibility(vmBookOpds ? View.VISIBLE : View.GONE);
        TextViewBindingAdapter.setText(this.tvAuthors, book != null ? book.getAuthors() : null);
        this.tvAuthors.setVisibility(vmBookOpds && book != null && book.hasAuthors() ? View.VISIBLE : View.GONE);
        TextViewBindingAdapter.setText(this.tvSeries, book != null ? book.getSeries() : null);
        this.tvSeries.setVisibility(vmBook && book != null && book.hasSeries() ? View.VISIBLE : View.GONE);
        TextViewBindingAdapter.setText(this.tvFileName, book != null ? book.getFilename() : null);
        this.tvFileName.setVisibility(vmFile ? View.VISIBLE : View.GONE);
        TextViewBindingAdapter.setText(this.tvFormat, book != null ? book.getFormat() : null);
        TextViewBindingAdapter.setText(this.tvGenres, book != null ? book.getGenres() : null);
        TextViewBindingAdapter.setText(this.tvOpdsSummary, book != null ? book.getSummary() : null);
        this.tvOpdsSummary.setVisibility(book != null && book.hasSummary() ? View.VISIBLE : View.GONE);
        TextViewBindingAdapter.setText(this.tvRatesCount, book != null ? book.getRatesCount() : null);
        TextViewBindingAdapter.setText(this.tvReadCounts, book != null ? book.getReadCounts() : null);
        // A null status clears the text instead of reading res_id.
        if (readStatus != null) {
            this.tvReadStatus.setText(readStatus.res_id);
        } else {
            this.tvReadStatus.setText(null);
        }
        // The condition is inverted: the right view is hidden only for a directory or feed entry,
        // and it stays visible when the book is null.
        this.rightView.setVisibility(book != null && book.isDirOrFeed() ? View.GONE : View.VISIBLE);
        // With a null model the progress text and its color are not written, so they keep their
        // last values.
        if (model != null) {
            TextViewBindingAdapter.setText(this.tvProgress, model.progressString(book));
            this.tvProgress.setTextColor(model.progressStringColor(book, getRoot().getContext()));
        }
    }

    /**
     * Reads the variables at click time, and a click does nothing when its target is null. Id 1
     * passes the thumbnail field instead of the clicked view. Ids 3 to 5 send the strings
     * "delete", "show_info" and "show_menu" to onBookAction.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        BooksViewModel model = mModel;
        Book book = mBook;
        BookAndModel bm = mBm;
        switch(sourceId) {
            case 1: {
                if (bm != null) bm.onBookThumbnailClick(this.thumbnail, book);
                break;
            }
            case 2: {
                if (bm != null) bm.onBookTitleClick(callbackArg_0, book);
                break;
            }
            case 3: {
                if (model != null) model.onBookAction(callbackArg_0, book, "delete");
                break;
            }
            case 4: {
                if (model != null) model.onBookAction(callbackArg_0, book, "show_info");
                break;
            }
            case 5: {
                if (model != null) model.onBookAction(callbackArg_0, book, "show_menu");
                break;
            }
        }
    }

    /**
     * Only id 6 is handled. The long click is consumed only when onBookLongClick returns true, and
     * it is never consumed when bm is null.
     */
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        BooksViewModel model = mModel;
        Book book = mBook;
        BookAndModel bm = mBm;
        switch(sourceId) {
            case 6: {
                return bm != null && bm.onBookLongClick(callbackArg_0, book);
            }
        }
        return false;
    }

    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces this value with 0x10.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
