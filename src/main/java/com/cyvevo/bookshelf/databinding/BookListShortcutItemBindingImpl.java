/*
 * Binds one book row of a shortcut-style list to a Book, a BooksViewModel and a BookAndModel,
 * pushing text, visibility, rating and progress values into the views held by
 * BookListShortcutItemBinding. Setters and Book property callbacks only OR bits into mDirtyFlags
 * and request a rebind. executeBindings later snapshots and clears those bits, reads just the
 * values whose bits are set, and writes just the affected views. Only the Book is observed, so
 * changes inside the model or BookAndModel show up only after their setter is called again. The
 * constructor maps the views and calls invalidateAll so the first pass binds everything.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.View;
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.legacy.widget.Space;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.lib.ReadStatus;
import com.cyvevo.bookshelf.ui.BindingUtils;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.BooksViewModel;

public class BookListShortcutItemBindingImpl extends BookListShortcutItemBinding  {

    /**
     * This row has no included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id and that executeBindings never writes get fixed slots past the
        // bound views: the icon at 20 and book_item at 21. This is why the binding array has 22
        // entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(android.R.id.icon, 20);
        sViewsWithIds.put(R.id.book_item, 21);
    }
    // views
    @NonNull
    private final LinearLayout mboundView10;
    /**
     * These two layouts and the Space have no public field. They are kept so executeBindings can
     * toggle their visibility: slot 10 follows showRR, while slot 15 and the spacer follow
     * isDirOrFeed in opposite directions.
     */
    @NonNull
    private final LinearLayout mboundView15;
    @NonNull
    private final Space mboundView4;

    /**
     * Low bits mark what changed: 0x1 a new Book or an all-properties change, 0x2 the model, 0x4
     * bm, 0x8 through 0x4000 single Book properties, and 0x8000 a full refresh. Starting at all
     * ones means pending until the constructor's invalidateAll narrows it to 0x8000. Bits above
     * 0x8000 appear only in executeBindings' local copy.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BookListShortcutItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 22-slot array, indexed as the super call
        // below expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private BookListShortcutItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, used only by setBook, which registers the Book
        // in slot 0. bindings[0] is the root layout, and icon and book_item come from the extra id
        // slots 20 and 21.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[21]
            , (AppCompatImageButton) bindings[3]
            , (ImageView) bindings[20]
            , (AppCompatImageView) bindings[16]
            , (RatingBar) bindings[13]
            , (ProgressBar) bindings[2]
            , (ProgressBar) bindings[18]
            , (LinearLayout) bindings[0]
            , (CardView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[17]
            , (TextView) bindings[8]
            , (TextView) bindings[19]
            , (TextView) bindings[14]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            );
        // Tags on the bound views are cleared once the views have been mapped into fields.
        this.checkbox.setTag(null);
        this.ivLocation.setTag(null);
        this.mboundView10 = (LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView15 = (LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView4 = (Space) bindings[4];
        this.mboundView4.setTag(null);
        this.pbRating.setTag(null);
        this.progress.setTag(null);
        this.readProgressBar.setTag(null);
        this.rootLayout.setTag(null);
        this.thumbnail.setTag(null);
        this.tvAuthors.setTag(null);
        this.tvFileName.setTag(null);
        this.tvFormat.setTag(null);
        this.tvOpdsSummary.setTag(null);
        this.tvProgress.setTag(null);
        this.tvRatesCount.setTag(null);
        this.tvReadCounts.setTag(null);
        this.tvReadStatus.setTag(null);
        this.tvSeries.setTag(null);
        this.tvTitle.setTag(null);
        // Ties this binding to its root view so the binding can later be found from that view,
        // before the first bind is scheduled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8000 is in every mask tested by executeBindings, so
                // this single bit reruns every read and every view write, and any finer bits set
                // earlier are covered.
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, fine or full, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id. An id this layout does not declare leaves all state untouched and
        // returns false, so the caller can tell the variable was not accepted.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.cyvevo.bookshelf.ui.BooksViewModel) variable);
        }
        else if (BR.book == variableId) {
            setBook((com.cyvevo.bookshelf.data.library.Book) variable);
        }
        else if (BR.bm == variableId) {
            setBm((com.cyvevo.bookshelf.ui.BookAndModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The model is not registered for change listening, so a change inside it reaches the views
     * only when this setter runs again. Bit 0x2 reruns just the 0x8003 work: the progress text and
     * colour, plus the title, authors, series, file name and read-bar visibilities.
     */
    public void setModel(@Nullable com.cyvevo.bookshelf.ui.BooksViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    public void setBook(@Nullable com.cyvevo.bookshelf.data.library.Book Book) {
        // Moves the property listener in observable slot 0 from any previous Book to this one, so
        // later Book property changes arrive through onFieldChange.
        updateRegistration(0, Book);
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }
    public void setBm(@Nullable com.cyvevo.bookshelf.ui.BookAndModel Bm) {
        // Bit 0x4 is tested only by the thumbnail write, and the 0xfffb mask excludes it, so a new
        // BookAndModel alone skips every read in executeBindings.
        this.mBm = Bm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable slot, the Book from setBook. Any other id falls through to
        // false and triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBook((com.cyvevo.bookshelf.data.library.Book) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBook(com.cyvevo.bookshelf.data.library.Book Book, int fieldId) {
        // Returning true tells the base class the change matters and a rebind should follow.
        // BR._all is treated like replacing the Book (bit 0x1), which every Book-derived mask
        // includes.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.networkAction) {
            // Marks both 0x8 and 0x1000. A networkAction change therefore refreshes the progress
            // bar visibility (mask 0x8009) and also rereads and reapplies the location icon (mask
            // 0x9001).
            synchronized(this) {
                    mDirtyFlags |= 0x1008L;
            }
            return true;
        }
        else if (fieldId == BR.networkProgress) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.showRR) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.readCounts) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.readStatus) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.rating) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.ratingTint) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.ratesCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.locationIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == BR.format) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.readProgress) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // Unknown property ids return false, leaving the flags and views unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so setter calls that land during this pass
        // set fresh bits for the next pass instead of being lost. The pass then works on the local
        // copy and may add branch bits to it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BooksViewModel model = mModel;
        Book book = mBook;
        BookAndModel bm = mBm;
        java.lang.String bookSummary = null;
        java.lang.String bookAuthors = null;
        java.lang.CharSequence bookSeries = null;
        java.lang.String bookFilename = null;
        java.lang.CharSequence bookTitle = null;
        boolean bookHasSummary = false;
        boolean bookIsDirOrFeed = false;
        int bookHasSummaryInt = 0;
        int bookIsDirOrFeedInt = 0;
        int bookIsDirOrFeedInt1 = 0;
        int bookLocationIcon = 0;
        java.lang.CharSequence modelProgressString = null;
        int modelProgressStringColor = 0;
        boolean modelHasVMFile = false;
        boolean modelHasVMBook = false;
        boolean modelHasVMBookOpds = false;
        int modelHasVMFileInt = 0;
        int modelHasVMBookOpdsInt = 0;
        java.lang.String bookReadCounts = null;
        java.lang.String bookFormat = null;
        boolean bookIsNetworkAction = false;
        int bookIsNetworkActionInt = 0;
        int bookRatingTint = 0;
        float bookRating = 0f;
        ReadStatus bookReadStatus = null;
        int bookReadStatusResId = 0;
        java.lang.String bookRatesCount = null;
        int bookNetworkProgress = 0;
        boolean bookIsShowRR = false;
        int bookIsShowRRInt = 0;
        int bookReadProgress = 0;
        boolean bookIsSelected = false;
        int bookIsSelectedInt = 0;
        boolean bookHasSeries = false;
        boolean bookHasAuthors = false;
        boolean bookShowReadPercent = false;
        boolean seriesShown = false;
        boolean authorsShown = false;
        boolean readPercentShown = false;
        int seriesShownInt = 0;
        int authorsShownInt = 0;
        int readPercentShownInt = 0;

        // 0xfffb is every low bit except 0x4, so this block of reads runs for any change except a
        // bm-only one. For example, a readCounts change sets 0x80, and only the 0x8081 read below
        // and the tvReadCounts write match it.
        if ((dirtyFlags & 0xfffbL) != 0) {

            // 0x8001 means a new Book, an all-properties change or a full refresh. It rereads the
            // text fields and the dir/feed and summary flags, none of which have their own
            // property bit.
            if ((dirtyFlags & 0x8001L) != 0) {

                // With a null Book every value keeps its default: text is cleared, the summary is
                // hidden, and the dir/feed flag is false.
                if (book != null) {
                    // read book.summary
                    bookSummary = book.getSummary();
                    // read book.authors
                    bookAuthors = book.getAuthors();
                    // read book.hasSummary()
                    bookHasSummary = book.hasSummary();
                    bookSeries = book.getSeries();
                    // read book.filename
                    bookFilename = book.getFilename();
                    // read book.title
                    bookTitle = book.getTitle();
                    // read book.isDirOrFeed()
                    bookIsDirOrFeed = book.isDirOrFeed();
                }
                if((dirtyFlags & 0x8001L) != 0) {
                    if(bookHasSummary) {
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                    }
                }
                if((dirtyFlags & 0x8001L) != 0) {
                    if(bookIsDirOrFeed) {
                            dirtyFlags |= 0x8800000L;
                    }
                    else {
                            dirtyFlags |= 0x4400000L;
                    }
                }
                    // read book.hasSummary() ? View.VISIBLE : View.GONE
                    bookHasSummaryInt = ((bookHasSummary) ? (View.VISIBLE) : (View.GONE));
                    // read book.isDirOrFeed() ? View.GONE : View.VISIBLE
                    bookIsDirOrFeedInt1 = ((bookIsDirOrFeed) ? (View.GONE) : (View.VISIBLE));
                    // read book.isDirOrFeed() ? View.VISIBLE : View.GONE
                    bookIsDirOrFeedInt = ((bookIsDirOrFeed) ? (View.VISIBLE) : (View.GONE));
            }
            // The location icon is reread for a new Book or full refresh (0x1), for its own bit
            // 0x1000, or for a networkAction change, which onChangeBook pairs with 0x1000.
            if ((dirtyFlags & 0x9001L) != 0) {

                    if (book != null) {
                        // read book.locationIcon
                        bookLocationIcon = book.getLocationIcon();
                    }
            }
            if ((dirtyFlags & 0x8003L) != 0) {

                    // Runs when either the model or the book changed. With a null model every flag
                    // stays false, so tvTitle, tvFileName, tvAuthors and tvSeries become GONE, the
                    // read bar becomes INVISIBLE, and tvProgress gets null text and colour 0. The
                    // book may be null here and is passed as is.
                    if (model != null) {
                        // read model.progressString(book)
                        modelProgressString = model.progressString(book);
                        // The colour is resolved against the root view's context.
                        modelProgressStringColor = model.progressStringColor(book, getRoot().getContext());
                        modelHasVMFile = model.hasVM(book, BooksViewModel.VM.FILE);
                        modelHasVMBook = model.hasVM(book, BooksViewModel.VM.BOOK);
                        modelHasVMBookOpds = model.hasVM(book, BooksViewModel.VM.BOOK, BooksViewModel.VM.OPDS);
                    }
                    if((dirtyFlags & 0x8003L) != 0) {
                        if(modelHasVMFile) {
                                dirtyFlags |= 0x80000000000L;
                        }
                        else {
                                dirtyFlags |= 0x40000000000L;
                        }
                    }
                    // the BOOK flags also request book.hasSeries() and book.showReadPercent() below
                    if((dirtyFlags & 0x8003L) != 0) {
                        if(modelHasVMBook) {
                                dirtyFlags |= 0x20020000000L;
                        }
                        else {
                                dirtyFlags |= 0x10010000000L;
                        }
                    }
                    // the BOOK/OPDS flags also request book.hasAuthors() below
                    if((dirtyFlags & 0x8003L) != 0) {
                        if(modelHasVMBookOpds) {
                                dirtyFlags |= 0x2000200000L;
                        }
                        else {
                                dirtyFlags |= 0x1000100000L;
                        }
                    }
                        // read model.hasVM(book, VM.FILE) ? View.VISIBLE : View.GONE
                        modelHasVMFileInt = ((modelHasVMFile) ? (View.VISIBLE) : (View.GONE));
                        // read model.hasVM(book, VM.BOOK, VM.OPDS) ? View.VISIBLE : View.GONE
                        modelHasVMBookOpdsInt = ((modelHasVMBookOpds) ? (View.VISIBLE) : (View.GONE));
            }
            // Each single-property block below uses 0x8000 plus 0x1 plus that property's own bit.
            // So it runs on a full refresh, a new Book or just that property's callback, and the
            // other properties' values stay at their defaults.
            if ((dirtyFlags & 0x8081L) != 0) {

                    if (book != null) {
                        // read book.readCounts
                        bookReadCounts = book.getReadCounts();
                    }
            }
            if ((dirtyFlags & 0xa001L) != 0) {

                    if (book != null) {
                        // read book.format
                        bookFormat = book.getFormat();
                    }
            }
            // A true networkAction shows the network progress bar; the bar's value is read
            // separately under 0x8011.
            if ((dirtyFlags & 0x8009L) != 0) {

                    if (book != null) {
                        // read book.networkAction
                        bookIsNetworkAction = book.isNetworkAction();
                    }
                if((dirtyFlags & 0x8009L) != 0) {
                    if(bookIsNetworkAction) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
                    // read book.networkAction ? View.VISIBLE : View.GONE
                    bookIsNetworkActionInt = ((bookIsNetworkAction) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x8401L) != 0) {

                    if (book != null) {
                        // read book.ratingTint
                        bookRatingTint = book.getRatingTint();
                    }
            }
            if ((dirtyFlags & 0x8201L) != 0) {

                    if (book != null) {
                        // read book.rating
                        bookRating = book.getRating();
                    }
            }
            // The read status's res_id is the string resource shown in tvReadStatus.
            if ((dirtyFlags & 0x8101L) != 0) {

                    if (book != null) {
                        // read book.readStatus
                        bookReadStatus = book.getReadStatus();
                    }
                    // read book.readStatus.res_id
                    bookReadStatusResId = bookReadStatus != null? bookReadStatus.res_id: 0;
            }
            if ((dirtyFlags & 0x8801L) != 0) {

                    if (book != null) {
                        // read book.ratesCount
                        bookRatesCount = book.getRatesCount();
                    }
            }
            if ((dirtyFlags & 0x8011L) != 0) {

                    if (book != null) {
                        // read book.networkProgress
                        bookNetworkProgress = book.getNetworkProgress();
                    }
            }
            // showRR toggles the container at slot 10; for example, showRR false gives GONE.
            if ((dirtyFlags & 0x8041L) != 0) {

                    if (book != null) {
                        // read book.showRR
                        bookIsShowRR = book.isShowRR();
                    }
                if((dirtyFlags & 0x8041L) != 0) {
                    if(bookIsShowRR) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                    // read book.showRR ? View.VISIBLE : View.GONE
                    bookIsShowRRInt = ((bookIsShowRR) ? (View.VISIBLE) : (View.GONE));
            }
            // 0xc001 is the readProgress bit 0x4000 plus the new-Book and full-refresh bits.
            if ((dirtyFlags & 0xc001L) != 0) {

                    if (book != null) {
                        // read book.readProgress
                        bookReadProgress = book.getReadProgress();
                    }
            }
            // The selected state only decides whether the checkbox button is VISIBLE or GONE.
            if ((dirtyFlags & 0x8021L) != 0) {

                    if (book != null) {
                        // read book.selected
                        bookIsSelected = book.isSelected();
                    }
                if((dirtyFlags & 0x8021L) != 0) {
                    if(bookIsSelected) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                    // read book.selected ? View.VISIBLE : View.GONE
                    bookIsSelectedInt = ((bookIsSelected) ? (View.VISIBLE) : (View.GONE));
            }
        }

        // This bit is set only in the modelHasVMBook branch above, so hasSeries() is called only
        // when the model reports BOOK mode for this book. Otherwise bookHasSeries stays false,
        // which seriesShown then ignores.
        if ((dirtyFlags & 0x20000000L) != 0) {

                if (book != null) {
                    // read book.hasSeries()
                    bookHasSeries = book.hasSeries();
                }
        }
        // Likewise, this bit is set only when hasVM reports BOOK or OPDS, so hasAuthors() is
        // skipped in other modes.
        if ((dirtyFlags & 0x2000000000L) != 0) {

                if (book != null) {
                    // read book.hasAuthors()
                    bookHasAuthors = book.hasAuthors();
                }
        }
        // Set in the same BOOK branch as the hasSeries bit, so showReadPercent() is consulted only
        // in that mode.
        if ((dirtyFlags & 0x20000000000L) != 0) {

                if (book != null) {
                    // read book.showReadPercent()
                    bookShowReadPercent = book.showReadPercent();
                }
        }

        // Runs when the model or the Book changed, since each shown flag needs both a model mode
        // check and a Book property. Example: when hasVM reports BOOK and hasSeries() is true,
        // seriesShown is true and tvSeries becomes VISIBLE. When hasVM does not report BOOK, the
        // result is false and GONE, without calling hasSeries().
        if ((dirtyFlags & 0x8003L) != 0) {

                seriesShown = ((modelHasVMBook) ? (bookHasSeries) : (false));
                authorsShown = ((modelHasVMBookOpds) ? (bookHasAuthors) : (false));
                readPercentShown = ((modelHasVMBook) ? (bookShowReadPercent) : (false));
            if((dirtyFlags & 0x8003L) != 0) {
                if(seriesShown) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x8003L) != 0) {
                if(authorsShown) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }
            if((dirtyFlags & 0x8003L) != 0) {
                if(readPercentShown) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
                // Series and authors collapse with GONE when hidden, but the read bar uses
                // INVISIBLE, so it keeps its space in the layout.
                seriesShownInt = ((seriesShown) ? (View.VISIBLE) : (View.GONE));
                authorsShownInt = ((authorsShown) ? (View.VISIBLE) : (View.GONE));
                readPercentShownInt = ((readPercentShown) ? (View.VISIBLE) : (View.INVISIBLE));
        }

        // View writes follow, each behind the same mask as its read, so the value written is the
        // one just computed and never a default from a skipped read.
        if ((dirtyFlags & 0x8021L) != 0) {

                    this.checkbox.setVisibility(bookIsSelectedInt);
        }
        if ((dirtyFlags & 0x9001L) != 0) {

                    // The icon value and ivLocation go to BindingUtils.getLocationIcon rather than
                    // to a direct setter.
                    BindingUtils.getLocationIcon(this.ivLocation, bookLocationIcon);
        }
        if ((dirtyFlags & 0x8041L) != 0) {

                    this.mboundView10.setVisibility(bookIsShowRRInt);
        }
        if ((dirtyFlags & 0x8001L) != 0) {

                    // The slot-15 layout and the slot-4 spacer take opposite visibilities. A
                    // directory or feed row shows the spacer and hides the layout; any other row
                    // does the reverse.
                    this.mboundView15.setVisibility(bookIsDirOrFeedInt1);
                    this.mboundView4.setVisibility(bookIsDirOrFeedInt);
                    TextViewBindingAdapter.setText(this.tvAuthors, bookAuthors);
                    TextViewBindingAdapter.setText(this.tvFileName, bookFilename);
                    // The summary view is hidden with GONE when hasSummary() is false, though its
                    // text is still set.
                    this.tvOpdsSummary.setVisibility(bookHasSummaryInt);
                    TextViewBindingAdapter.setText(this.tvOpdsSummary, bookSummary);
                    TextViewBindingAdapter.setText(this.tvSeries, bookSeries);
                    TextViewBindingAdapter.setText(this.tvTitle, bookTitle);
        }
        if ((dirtyFlags & 0x8201L) != 0) {

                    RatingBarBindingAdapter.setRating(this.pbRating, bookRating);
        }
        if ((dirtyFlags & 0x8401L) != 0) {

                // setProgressTintList exists only from API 21, so older builds keep the default
                // rating tint.
                if (ViewDataBinding.getBuildSdkInt() >= 21) {
                    this.pbRating.setProgressTintList(Converters.convertColorToColorStateList(bookRatingTint));
                }
        }
        if ((dirtyFlags & 0x8009L) != 0) {

                    // The network progress bar's visibility (0x8009) and value (0x8011) are
                    // written under separate masks, so a progress tick does not touch visibility.
                    this.progress.setVisibility(bookIsNetworkActionInt);
        }
        if ((dirtyFlags & 0x8011L) != 0) {

                    this.progress.setProgress(bookNetworkProgress);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

                    // The readProgressBar value has its own bit, while its visibility comes from
                    // the model-dependent block below.
                    this.readProgressBar.setProgress(bookReadProgress);
        }
        if ((dirtyFlags & 0x8003L) != 0) {

                    // Title visibility depends on BOOK or OPDS mode and file-name visibility on
                    // FILE mode, while their text was written earlier from the Book alone.
                    this.readProgressBar.setVisibility(readPercentShownInt);
                    this.tvAuthors.setVisibility(authorsShownInt);
                    this.tvFileName.setVisibility(modelHasVMFileInt);
                    TextViewBindingAdapter.setText(this.tvProgress, modelProgressString);
                    this.tvProgress.setTextColor(modelProgressStringColor);
                    this.tvSeries.setVisibility(seriesShownInt);
                    this.tvTitle.setVisibility(modelHasVMBookOpdsInt);
        }
        if ((dirtyFlags & 0x8004L) != 0) {

                    // bm is passed even when null; only a new BookAndModel or a full refresh
                    // reaches this write.
                    BindingUtils.getThumbnailShortcut(this.thumbnail, bm);
        }
        if ((dirtyFlags & 0xa001L) != 0) {

                    TextViewBindingAdapter.setText(this.tvFormat, bookFormat);
        }
        if ((dirtyFlags & 0x8801L) != 0) {

                    TextViewBindingAdapter.setText(this.tvRatesCount, bookRatesCount);
        }
        if ((dirtyFlags & 0x8081L) != 0) {

                    TextViewBindingAdapter.setText(this.tvReadCounts, bookReadCounts);
        }
        if ((dirtyFlags & 0x8101L) != 0) {

                    // The int overload of setText treats bookReadStatusResId as a string resource
                    // id.
                    this.tvReadStatus.setText(bookReadStatusResId);
        }
    }
}
