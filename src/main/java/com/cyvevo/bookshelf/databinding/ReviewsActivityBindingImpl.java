/*
 * Binds a Book and a ReviewsViewModel to the reviews screen: the rating bar, the rating text, the
 * reviews-count text and the rating bar's click listener. Setters and Book property changes only
 * set bits in mDirtyFlags under the object lock and request a rebind. The Book is observed through
 * local field 0, so its notifications arrive in onFieldChange and set finer bits. executeBindings
 * then takes and clears the flags, reads only the Book properties whose masks match, and pushes
 * each value to its view.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

public class ReviewsActivityBindingImpl extends ReviewsActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the toolbar and reviews ids to slots 4 and 5 of the bindings array, so mapBindings can
     * find these views, which have no binding expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.reviews, 5);
    }
    /**
     * Created on first need and then reused on every rebind; only the model it forwards to is
     * swapped.
     */
    private OnClickListenerImpl mModelOnRatingClickAndroidViewViewOnClickListener;

    /**
     * Starts at -1, with all bits set, so hasPendingBindings is already true before the
     * constructor's invalidateAll narrows it to 0x80.
     */
    private long mDirtyFlags = -1;

    public ReviewsActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots, indices 0 to 5, which the private constructor casts to the
        // typed view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ReviewsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, here only the Book registered under id 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatRatingBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.container.setTag(null);
        this.pbRating.setTag(null);
        this.tvRatesCount.setTag(null);
        this.tvRating.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x80 is part of every mask tested in
                // executeBindings and so already forces every update.
                mDirtyFlags = 0x80L;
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
            setModel((com.cyvevo.bookshelf.ui.bookinfo.ReviewsViewModel) variable);
        }
        else if (BR.book == variableId) {
            setBook((com.cyvevo.bookshelf.data.library.Book) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2, which only drives the click listener; the model is not observed, so changes
     * made inside it are not seen.
     */
    public void setModel(@Nullable com.cyvevo.bookshelf.ui.bookinfo.ReviewsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    public void setBook(@Nullable com.cyvevo.bookshelf.data.library.Book Book) {
        // Moves observation under field id 0 from the previous book to this one, so its property
        // changes reach onFieldChange.
        updateRegistration(0, Book);
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBook((com.cyvevo.bookshelf.data.library.Book) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a Book property id into its dirty bit; _all sets the book bit 0x1, which every book
     * mask contains, so all book views refresh. Unknown properties return false and trigger no
     * rebind.
     */
    private boolean onChangeBook(com.cyvevo.bookshelf.data.library.Book Book, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.ratingText) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.rating) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.ratingTint) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.reviewsCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.reviewsCountText) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a change arriving during this pass
        // marks a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a null book pushes to the views: rating 0, tint 0, null texts.
        int bookRatingTint = 0;
        float bookRating = 0f;
        java.lang.String bookRatingText = null;
        com.cyvevo.bookshelf.ui.bookinfo.ReviewsViewModel model = mModel;
        OnClickListenerImpl modelOnRatingClickAndroidViewViewOnClickListener = null;
        com.cyvevo.bookshelf.data.library.Book book = mBook;
        java.lang.String bookReviewsCountText = null;

        // 0x82 is the model bit 0x2 plus the full-invalidation bit 0x80.
        if ((dirtyFlags & 0x82L) != 0) {

                // With a null model the listener stays null, so the rating bar's click listener is
                // cleared.
                if (model != null) {
                    // read model::onRatingClick
                    OnClickListenerImpl modelOnRatingClickAndroidViewViewOnClickListener1 = mModelOnRatingClickAndroidViewViewOnClickListener;
                    if (modelOnRatingClickAndroidViewViewOnClickListener1 == null) {
                        modelOnRatingClickAndroidViewViewOnClickListener1 = new OnClickListenerImpl();
                        mModelOnRatingClickAndroidViewViewOnClickListener = modelOnRatingClickAndroidViewViewOnClickListener1;
                    }
                    modelOnRatingClickAndroidViewViewOnClickListener = modelOnRatingClickAndroidViewViewOnClickListener1.setValue(model);
                }
            }
        // 0x91 is tint 0x10, book 0x1 and full 0x80; for example, a ratingTint change sets 0x10
        // and only this read and the tint update run.
        if ((dirtyFlags & 0x91L) != 0) {

                if (book != null) {
                    // read book.ratingTint
                    bookRatingTint = book.getRatingTint();
                }
        }
        // 0xa1 is 0x20, 0x1 and 0x80, covering the reviews-count text.
        if ((dirtyFlags & 0xa1L) != 0) {

                if (book != null) {
                    // read book.reviewsCountText
                    bookReviewsCountText = book.getReviewsCountText();
                }
        }
        // 0x89 covers rating 0x8, book 0x1 and full 0x80.
        if ((dirtyFlags & 0x89L) != 0) {

                if (book != null) {
                    // read book.rating
                    bookRating = book.getRating();
                }
        }
        // 0x85 covers ratingText 0x4, book 0x1 and full 0x80.
        if ((dirtyFlags & 0x85L) != 0) {

                if (book != null) {
                    // read book.ratingText
                    bookRatingText = book.getRatingText();
                }
        }
        if ((dirtyFlags & 0xc1L) != 0) {

                if (book != null) {
                    // read book.reviewsCount
                    book.getReviewsCount();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x82L) != 0) {

            this.pbRating.setOnClickListener(((android.view.View.OnClickListener)(modelOnRatingClickAndroidViewViewOnClickListener)));
        }
        if ((dirtyFlags & 0x89L) != 0) {

            androidx.databinding.adapters.RatingBarBindingAdapter.setRating(this.pbRating, bookRating);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            // setProgressTintList exists from API 21 on, so on older builds the tint is left
            // unset.
            if (getBuildSdkInt() >= 21) { this.pbRating.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(bookRatingTint));
            }
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRatesCount, bookReviewsCountText);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRating, bookRatingText);
        }
    }
    /**
     * Forwards clicks to ReviewsViewModel.onRatingClick.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cyvevo.bookshelf.ui.bookinfo.ReviewsViewModel value;
        public OnClickListenerImpl setValue(com.cyvevo.bookshelf.ui.bookinfo.ReviewsViewModel value) {
            this.value = value;
            // Returns null for a null model, so the caller installs no listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRatingClick(arg0);
        }
    }
    /* flag mapping

        flag 0 (0x1L): book
        flag 1 (0x2L): model
        flag 2 (0x4L): book.ratingText
        flag 3 (0x8L): book.rating
        flag 4 (0x10L): book.ratingTint
        flag 5 (0x20L): book.reviewsCountText
        flag 6 (0x40L): book.reviewsCount
        flag 7 (0x80L): null
    flag mapping end*/
}
