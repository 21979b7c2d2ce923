/*
 * Binds one expanded home list row. Setters store the book, the model and bm, mark bits in
 * mDirtyFlags and request a rebind; executeBindings later takes those bits and updates only the
 * views they cover. The book is also observed, so a change to one of its properties reaches
 * onFieldChange, sets a narrower bit and refreshes only the views that depend on it. Clicks on the
 * card and the thumbnail, and long clicks on the card, go through numbered callbacks to bm
 * together with the current book. After construction, mDirtyFlags is read and changed only inside
 * synchronized(this) blocks.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class HomeListItemExpandedBindingImpl extends HomeListItemExpandedBinding implements com.cyvevo.bookshelf.generated.callback.OnClickListener.Listener, com.cyvevo.bookshelf.generated.callback.OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Maps two view ids to their slots in the bindings array that mapBindings fills: the icon
        // goes to 11 and helperView to 12. Slots 0 to 10 hold the views the constructor later
        // clears tags from.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(android.R.id.icon, 11);
        sViewsWithIds.put(R.id.helperView, 12);
    }
    /**
     * One bit per input that needs re-reading: 0x1 the book, 0x2 model, 0x4 bm, 0x8
     * networkProgress, 0x10 networkAction, 0x20 priceText, 0x40 locationIcon, 0x80 format, 0x100
     * readProgress and 0x200 a full rebind. It starts with every bit set, and the constructor's
     * invalidateAll narrows it to 0x200.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Each is built with this binding as its listener and a source id: 1 and 3 for the clicks, 2
     * for the long click. The _internalCallback methods below switch on that id.
     */
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnLongClickListener mCallback18;

    public HomeListItemExpandedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array: one slot for every view the constructor below
        // takes, indices 0 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private HomeListItemExpandedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observed fields; the book is the only one, registered under local id 0
        // in setBook.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the binding tags from the bound views once they are found, and setRootTag ties
        // the root view back to this binding.
        this.cardContent.setTag(null);
        this.ivLocation.setTag(null);
        this.progress.setTag(null);
        this.readProgressBar.setTag(null);
        this.thumbnail.setTag(null);
        this.tvAuthors.setTag(null);
        this.tvFormat.setTag(null);
        this.tvOpdsSummary.setTag(null);
        this.tvPrice.setTag(null);
        this.tvProgress.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 1);
        mCallback19 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 3);
        mCallback18 = new com.cyvevo.bookshelf.generated.callback.OnLongClickListener(this, 2);
        // The listeners must exist before the first pass, because the 0x200 branch of
        // executeBindings attaches them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces rather than ORs the flags. Every mask in executeBindings includes
                // 0x200, so this one bit makes the next pass read and apply everything.
                mDirtyFlags = 0x200L;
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
        // Dispatches a variable by its BR id to the typed setter. An id this layout doesn't
        // declare changes nothing and returns false, and a value of the wrong type fails with
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel) variable);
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
     * The model only feeds model.progressString(book), so bit 0x2 refreshes tvProgress alone in
     * executeBindings.
     */
    public void setModel(@Nullable com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    public void setBook(@Nullable com.cyvevo.bookshelf.data.library.Book Book) {
        // updateRegistration(0, ...) moves the observer from the previous book to this one, so
        // property changes of the current book arrive in onFieldChange with local id 0. A null
        // book just drops the old registration.
        updateRegistration(0, Book);
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }
    /**
     * bm is read directly in executeBindings and in the callbacks, so bit 0x4 only re-runs the
     * thumbnail binding.
     */
    public void setBm(@Nullable com.cyvevo.bookshelf.ui.BookAndModel Bm) {
        this.mBm = Bm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the book, is observed; returning true tells the base class a rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeBook((com.cyvevo.bookshelf.data.library.Book) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBook(com.cyvevo.bookshelf.data.library.Book Book, int fieldId) {
        // BR._all means any property of the book may have changed, so it is treated like setting a
        // new book.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.networkProgress) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.networkAction) {
            synchronized(this) {
                    // networkAction sets 0x10 and also 0x40, so a change in it re-applies the
                    // location icon as well as the progress visibility. For example, flags of 0x50
                    // pass the 0x211 and 0x241 checks in executeBindings but none of the other
                    // property checks.
                    mDirtyFlags |= 0x50L;
            }
            return true;
        }
        else if (fieldId == BR.priceText) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.locationIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.format) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.readProgress) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags in one step under the lock. A change that arrives while
            // the views are being updated then sets fresh bits for the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelProgressStringBook = null;
        java.lang.String bookAuthors = null;
        // The variables are copied to locals once, so every view in this pass is bound from the
        // same book, model and bm even if a setter runs meanwhile.
        com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel model = mModel;
        com.cyvevo.bookshelf.data.library.Book book = mBook;
        int bookLocationIcon = 0;
        java.lang.CharSequence bookPriceText = null;
        com.cyvevo.bookshelf.ui.BookAndModel bm = mBm;
        java.lang.String bookFormat = null;
        boolean bookNetworkAction = false;
        int progressVISIBLEViewVISIBLEViewGONE = 0;
        int bookNetworkProgress = 0;
        int intReadProgressBookValue0 = 0;
        boolean intReadProgressBookValueGreater0 = false;
        int intReadProgressBookValue = 0;
        boolean bookHasAuthors = false;
        boolean bookHasSummary = false;
        int bookHasSummaryTvPriceVISIBLETvPriceGONE = 0;
        int bookHasAuthorsTvAuthorsVISIBLETvAuthorsGONE = 0;
        java.lang.String bookSummary = null;
        java.lang.CharSequence bookTitle = null;
        int readProgressBarVISIBLEReadProgressBarGONE = 0;

        // 0x3fb holds every bit except 0x4, so the reads from the book and the model are skipped
        // when only bm changed. With a null book, every value keeps its default: null text, 0,
        // false and GONE.
        if (((dirtyFlags & 0x3fbL) != 0)) {


            if (((dirtyFlags & 0x221L) != 0)) {
                    // read book.priceText
                    if (book != null) {
                        bookPriceText = book.getPriceText();
                    }
            }
            if (((dirtyFlags & 0x201L) != 0)) {
                if (book != null) {
                    // read book.summary
                    bookSummary = book.getSummary();
                    // read book.authors
                    bookAuthors = book.getAuthors();
                    // read book.title
                    bookTitle = book.getTitle();
                }
            }
            // hasAuthors and hasSummary have no property bit of their own in onChangeBook, so they
            // are re-read only for a new book or a full rebind.
            if (((dirtyFlags & 0x201L) != 0)) {

                    if (book != null) {
                        // read book.hasAuthors
                        bookHasAuthors = book.hasAuthors();
                    }
                if((dirtyFlags & 0x201L) != 0) {
                    if(bookHasAuthors) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                    // read book.hasAuthors ? View.VISIBLE : View.GONE
                bookHasAuthorsTvAuthorsVISIBLETvAuthorsGONE = ((bookHasAuthors) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                    if (book != null) {
                        // read book.hasSummary
                        bookHasSummary = book.hasSummary();
                    }
                if((dirtyFlags & 0x201L) != 0) {
                    if(bookHasSummary) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read book.hasSummary ? View.VISIBLE : View.GONE
                bookHasSummaryTvPriceVISIBLETvPriceGONE = ((bookHasSummary) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x241L) != 0)) {
                    // read book.locationIcon
                    if (book != null) {
                        bookLocationIcon = book.getLocationIcon();
                    }
            }
            // Runs when the model or the book changes. model.progressString is called even with a
            // null book, and a null model leaves the tvProgress text null.
            if (((dirtyFlags & 0x203L) != 0)) {
                    if (model != null) {
                        // read model.progressString(book)
                        modelProgressStringBook = model.progressString(book);
                    }
            }
            if (((dirtyFlags & 0x209L) != 0)) {
                    if (book != null) {
                        // read book.networkProgress
                        bookNetworkProgress = book.getNetworkProgress();
                    }
            }
            if (((dirtyFlags & 0x281L) != 0)) {
                    // read book.format
                    if (book != null) {
                        bookFormat = book.getFormat();
                    }
            }
            if (((dirtyFlags & 0x211L) != 0)) {
                    if (book != null) {
                        // read book.networkAction
                        bookNetworkAction = book.isNetworkAction();
                    }
                if((dirtyFlags & 0x211L) != 0) {
                    if(bookNetworkAction) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                    // read book.networkAction ? View.VISIBLE : View.GONE
                progressVISIBLEViewVISIBLEViewGONE = ((bookNetworkAction) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The bar appears only for a positive value. For example, readProgress 35 shows it at
            // 35, while 0, a negative value or a null book hides it, with progress 0 in the
            // null-book case.
            if (((dirtyFlags & 0x301L) != 0)) {
                    if (book != null) {
                        // read book.readProgress
                        intReadProgressBookValue = book.getReadProgress();
                    }
                        // read book.readProgress > 0
                        intReadProgressBookValueGreater0 = (intReadProgressBookValue > intReadProgressBookValue0);
                if((dirtyFlags & 0x301L) != 0) {
                    if(intReadProgressBookValueGreater0) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                    // read book.readProgress > 0 ? View.VISIBLE : View.GONE
                readProgressBarVISIBLEReadProgressBarGONE = ((intReadProgressBookValueGreater0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // 0x200 is set only by invalidateAll, so the listeners are attached on the first pass and
        // on full rebinds, and not for a single property change.
        if ((dirtyFlags & 0x200L) != 0) {

            this.cardContent.setOnClickListener(mCallback17);
            this.cardContent.setOnLongClickListener(mCallback18);
            this.thumbnail.setOnClickListener(mCallback19);
        }
        // Runs for a new book, a locationIcon change or a networkAction change, since the 0x50 set
        // on networkAction includes 0x40. The value goes to BindingUtils.getLocationIcon with the
        // image view.
        if ((dirtyFlags & 0x241L) != 0) {

            com.cyvevo.bookshelf.ui.BindingUtils.getLocationIcon(this.ivLocation, bookLocationIcon);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            this.progress.setProgress(bookNetworkProgress);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            this.progress.setVisibility(progressVISIBLEViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            this.readProgressBar.setProgress(intReadProgressBookValue);
            this.readProgressBar.setVisibility(readProgressBarVISIBLEReadProgressBarGONE);
        }
        // Only bm and the thumbnail view are passed here. A new book alone doesn't run this; only
        // a new bm or a full rebind does.
        if ((dirtyFlags & 0x204L) != 0) {

            com.cyvevo.bookshelf.ui.BindingUtils.getThumbnail(this.thumbnail, bm);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthors, bookAuthors);
            this.tvAuthors.setVisibility(bookHasAuthorsTvAuthorsVISIBLETvAuthorsGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOpdsSummary, bookSummary);
            this.tvOpdsSummary.setVisibility(bookHasSummaryTvPriceVISIBLETvPriceGONE);
            // tvPrice shares its visibility with the summary, so both are shown only when
            // hasSummary is true. The price text itself follows the priceText bit below.
            this.tvPrice.setVisibility(bookHasSummaryTvPriceVISIBLETvPriceGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, bookTitle);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFormat, bookFormat);
        }
        if ((dirtyFlags & 0x221L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, bookPriceText);
        }
        if ((dirtyFlags & 0x203L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProgress, modelProgressStringBook);
        }
    }

    // callback impl
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // bm
        com.cyvevo.bookshelf.ui.BookAndModel bm = mBm;
        // book
        com.cyvevo.bookshelf.data.library.Book book = mBook;
        // bm != null
        boolean bmJavaLangObjectNull = false;



        // sourceId is the id each listener was built with. 1 is a card click, passed on with the
        // clicked view; 3 is a thumbnail click, passed on with the thumbnail field. With a null bm
        // the click does nothing.
        switch(sourceId) {
            case 1: {
                // bm != null
                bmJavaLangObjectNull = (bm) != (null);
                if (bmJavaLangObjectNull) {



                    bm.onBookTitleClick(callbackArg_0, book);
                }
                break;
            }
            case 3: {
                // bm != null
                bmJavaLangObjectNull = (bm) != (null);
                if (bmJavaLangObjectNull) {


                    bm.onBookThumbnailClick(this.thumbnail, book);
                }
                break;
            }
        }
    }
    // callback impl
    public final boolean _internalCallbackOnLongClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // book
        com.cyvevo.bookshelf.data.library.Book book = mBook;
        // bm
        com.cyvevo.bookshelf.ui.BookAndModel bm = mBm;
        // bm != null
        boolean bmJavaLangObjectNull = false;
        // bm != null ? bm.onBookLongClick(callbackArg_0, book) : false
        boolean bmBookLongClickViewBookJavaLangObjectFalse = false;



        // bm != null
        bmJavaLangObjectNull = (bm) != (null);
        if (bmJavaLangObjectNull) {


            bmBookLongClickViewBookJavaLangObjectFalse = bm.onBookLongClick(callbackArg_0, book);
        }
    // Returns false when bm is null, which tells Android the long click wasn't handled; otherwise
    // bm's answer is returned.
    return bmBookLongClickViewBookJavaLangObjectFalse;
    }
}
