/*
 * Binds one book grid cell. A set of dirty bits, one per input, is filled by the setters and by
 * property changes on the observed Book. On rebind, only the Book properties whose bits are set
 * are read and pushed to the checkbox, rating bar, progress bar, thumbnail and fallback title. The
 * Book is observed as local field 0, so each of its notifications lands in onChangeBook. The root
 * view gets a click callback that forwards to the BookAndModel with the current book, and every
 * dirty-bit read or write is done under synchronized(this).
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.BR;

public class AddBookGridItemBindingImpl extends AddBookGridItemBinding implements com.cyvevo.bookshelf.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon is located by its resource id, and it lands in slot 6 of the seven-slot
        // bindings array that the super call below reads.
        sViewsWithIds.put(android.R.id.icon, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Bit layout: 0x1 book, 0x4 bm, 0x8 networkAction, 0x10 networkProgress, 0x20 selected, 0x40
     * rating, 0x80 ratingTint, 0x100 showRR and 0x200 full refresh. The constructor's
     * invalidateAll replaces this all-ones start value with 0x200.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AddBookGridItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the already inflated root and returns seven views, with index 0 being
        // the root RelativeLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AddBookGridItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only the Book uses one, under id 0.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[6]
            , (android.widget.RatingBar) bindings[5]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags left on these views once they have been mapped.
        this.checkbox.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pbRating.setTag(null);
        this.progress.setTag(null);
        this.thumbnail.setTag(null);
        this.tvFallbackTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.cyvevo.bookshelf.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind, which is also the pass that installs the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending per-property bits fold into the
                // full refresh bit. Every mask in executeBindings includes 0x200, so nothing is
                // lost.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one set only by onChangeBook, means a rebind is still owed.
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
            setModel((com.cyvevo.bookshelf.ui.BooksViewModel) variable);
        }
        else if (BR.book == variableId) {
            setBook((com.cyvevo.bookshelf.data.library.Book) variable);
        }
        else if (BR.bm == variableId) {
            setBm((com.cyvevo.bookshelf.ui.BookAndModel) variable);
        }
        else {
            // Ids this layout does not declare leave everything unchanged and return false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.cyvevo.bookshelf.ui.BooksViewModel Model) {
        // Only stores the model; no dirty bit or rebind follows, and executeBindings does not read
        // it.
        this.mModel = Model;
    }
    public void setBook(@Nullable com.cyvevo.bookshelf.data.library.Book Book) {
        // Registers the new Book as observed local field 0, which moves the property listener off
        // any previous book; passing null stops observing.
        updateRegistration(0, Book);
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.book);
        // Bit 0x1 refreshes every book-driven view on the next bind, but not the thumbnail, whose
        // mask 0x204 follows only bm or a full refresh.
        super.requestRebind();
    }
    public void setBm(@Nullable com.cyvevo.bookshelf.ui.BookAndModel Bm) {
        // bm is not observed, so changes inside it reach the views only through another setBm or a
        // full refresh.
        this.mBm = Bm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class that a rebind is needed; only local field 0, the
        // Book, is registered.
        switch (localFieldId) {
            case 0 :
                return onChangeBook((com.cyvevo.bookshelf.data.library.Book) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBook(com.cyvevo.bookshelf.data.library.Book Book, int fieldId) {
        // BR._all means any property may have changed, so it sets the same bit as replacing the
        // book.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.networkAction) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
        else if (fieldId == BR.rating) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.ratingTint) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.showRR) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // Property ids not listed here return false and cause no rebind; the title is refreshed
        // only through bit 0x1 or 0x200.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets changes that arrive during this
            // bind set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the fields once keeps a single book and bm for the whole pass.
        com.cyvevo.bookshelf.data.library.Book book = mBook;
        com.cyvevo.bookshelf.ui.BookAndModel bm = mBm;
        java.lang.CharSequence bookTitle = null;
        int bookNetworkProgress = 0;
        boolean bookNetworkAction = false;
        int bookNetworkActionViewVISIBLEViewGONE = 0;
        int bookRatingTint = 0;
        boolean bookShowRR = false;
        int bookShowRRViewVISIBLEViewGONE = 0;
        float bookRating = 0f;
        boolean bookSelected = false;
        int bookSelectedViewVISIBLEViewGONE = 0;

        // 0x3f9 covers every bit that needs a Book read, so a bm-only change (0x4) skips all
        // reads. With a null book the defaults stay: progress 0, rating 0, a null title and GONE
        // for all three visibilities.
        if ((dirtyFlags & 0x3f9L) != 0) {

            if ((dirtyFlags & 0x211L) != 0) {

                if (book != null) {
                    // read book.networkProgress
                    bookNetworkProgress = book.getNetworkProgress();
                }
            }
            if ((dirtyFlags & 0x209L) != 0) {

                if (book != null) {
                    // read book.networkAction
                    bookNetworkAction = book.isNetworkAction();
                }
                // The bits 0x4000/0x8000, and likewise 0x1000/0x2000 and 0x400/0x800 below, record
                // which branch was taken; no later check in this method tests them.
                if((dirtyFlags & 0x209L) != 0) {
                    if(bookNetworkAction) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                // read book.networkAction ? View.VISIBLE : View.GONE
                bookNetworkActionViewVISIBLEViewGONE = ((bookNetworkAction) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x281L) != 0) {

                if (book != null) {
                    // read book.ratingTint
                    bookRatingTint = book.getRatingTint();
                }
            }
            if ((dirtyFlags & 0x301L) != 0) {

                if (book != null) {
                    // read book.showRR
                    bookShowRR = book.isShowRR();
                }
                if((dirtyFlags & 0x301L) != 0) {
                    if(bookShowRR) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                // read book.showRR ? View.VISIBLE : View.GONE
                bookShowRRViewVISIBLEViewGONE = ((bookShowRR) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x241L) != 0) {

                if (book != null) {
                    // read book.rating
                    bookRating = book.getRating();
                }
            }
            if ((dirtyFlags & 0x221L) != 0) {

                if (book != null) {
                    // read book.selected
                    bookSelected = book.isSelected();
                }
                if((dirtyFlags & 0x221L) != 0) {
                    if(bookSelected) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                // read book.selected ? View.VISIBLE : View.GONE
                bookSelectedViewVISIBLEViewGONE = ((bookSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x201L) != 0) {

                if (book != null) {
                    // read book.title
                    bookTitle = book.getTitle();
                }
            }
        }


        if ((dirtyFlags & 0x221L) != 0) {
            // api target 1

            this.checkbox.setVisibility(bookSelectedViewVISIBLEViewGONE);
        }
        // The click listener is attached only on a full refresh, which the constructor triggers
        // once and invalidateAll triggers again.
        if ((dirtyFlags & 0x200L) != 0) {
            // api target 1

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            // api target 1

            androidx.databinding.adapters.RatingBarBindingAdapter.setRating(this.pbRating, bookRating);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            // api target 21
            if(getBuildSdkInt() >= 21) {

                this.pbRating.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(bookRatingTint));
            }
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // api target 1

            this.pbRating.setVisibility(bookShowRRViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            // api target 1

            this.progress.setVisibility(bookNetworkActionViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            // api target 1

            this.progress.setProgress(bookNetworkProgress);
        }
        // The thumbnail is loaded from bm rather than from book, so it follows bm and full
        // refreshes only.
        if ((dirtyFlags & 0x204L) != 0) {
            // api target 1

            com.cyvevo.bookshelf.ui.BindingUtils.getThumbnail(this.thumbnail, bm);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFallbackTitle, bookTitle);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // book
        com.cyvevo.bookshelf.data.library.Book book = mBook;
        // bm
        com.cyvevo.bookshelf.ui.BookAndModel bm = mBm;


        // bm != null
        boolean bmJavaLangObjectNull = false;
        // Clicks that arrive before bm is set are ignored; book may still be null when it is
        // forwarded.
        bmJavaLangObjectNull = (bm) != (null);
        if (bmJavaLangObjectNull) {



            // Forwards the clicked root view and the current book; sourceId is not checked because
            // mCallback1 is the only callback.
            bm.onBookLongClick(callbackArg_0, book);
        }
    }
}
