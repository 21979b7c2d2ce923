/*
 * Binds a book-details screen to three variables held in the base binding class: a Book, a
 * BookInfoViewModel and a BookAndModel. It writes texts, visibilities, the rating, the progress
 * bar and click listeners onto views that the constructor locates once. The setters and the Book's
 * property callbacks OR bits into the shared mDirtyFlags word under the object lock and then
 * request a rebind. executeBindings later takes and clears that word, and refreshes only the views
 * whose mask overlaps it. Bit 0x1 stands for the whole book, 0x2 for the model, 0x4 for bm, 0x8 to
 * 0x400 for single Book properties, and 0x1000 for a full refresh; higher bits exist only in
 * executeBindings' local copy, where they record which branch was taken.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.data.library.Book;

/**
 * Views that carry expressions sit at slots 0 to 26 of the bindings array, and views found only by
 * id sit at 27 to 42. The base class keeps most of them as named fields, while the five mboundView
 * fields exist only in this class.
 */
public class BookinfoFragmentBindingV21Impl extends BookinfoFragmentBinding  {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to build for this
     * screen.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no expressions to their slots, 27 to 42, in the 43-entry
     * array from mapBindings; views with expressions fill slots 0 to 26 through their tags
     * instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bluredImage, 27);
        sViewsWithIds.put(R.id.thumbnail_big_shadow, 28);
        sViewsWithIds.put(R.id.toolbar, 29);
        sViewsWithIds.put(R.id.bookinfo, 30);
        sViewsWithIds.put(R.id.rl_main_part_info, 31);
        // The icon view is registered under the platform id android.R.id.icon rather than an app
        // id, so the lookup uses that value.
        sViewsWithIds.put(android.R.id.icon, 32);
        sViewsWithIds.put(R.id.iv_category, 33);
        sViewsWithIds.put(R.id.scroll_container, 34);
        sViewsWithIds.put(R.id.categories_container, 35);
        sViewsWithIds.put(R.id.ll_files, 36);
        sViewsWithIds.put(R.id.ll_downloads, 37);
        sViewsWithIds.put(R.id.add_to_wishlist, 38);
        sViewsWithIds.put(R.id.tv_annotation_label, 39);
        sViewsWithIds.put(R.id.tv_annotation, 40);
        sViewsWithIds.put(R.id.barrier2, 41);
        sViewsWithIds.put(R.id.entries, 42);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Holds the collections row; its visibility follows collectionsVisibility, so it is GONE
     * whenever getCollections returns null.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView13;
    /**
     * Holds the files row; it both gets the filename click listener and takes its visibility
     * straight from visibleAnyFiles.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    /**
     * Its visibility depends only on whether the book's fd_opds field is non-null.
     */
    @NonNull
    private final android.view.View mboundView21;
    /**
     * Its visibility uses the same Google Books value as imageView4, so the two appear and
     * disappear together.
     */
    @NonNull
    private final android.widget.ImageView mboundView26;
    // listeners
    private OnClickListenerImpl mModelOnFilenameClickAndroidViewViewOnClickListener;
    /**
     * Like the filename listener above, each of these is created the first time a model is bound
     * and then reused, with setValue repointing it at the current model.
     */
    private OnClickListenerImpl1 mModelOnRatingClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mModelOnExpandAnnotationClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mModelOnReviewsClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Walks the inflated tree under root once through mapBindings. It fills a 43-slot array from
     * view tags and from the sViewsWithIds id table, then hands that array to the private
     * constructor.
     */
    public BookinfoFragmentBindingV21Impl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    /**
     * Passes the located views to the base class in the order it expects and clears the tags used
     * to find them. It then tags the root and calls invalidateAll, so the first executeBindings
     * refreshes every view.
     */
    private BookinfoFragmentBindingV21Impl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. Only the Book, registered as local field 0
        // in setBook, occupies it.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[38]
            , (androidx.constraintlayout.widget.Barrier) bindings[41]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[30]
            , (com.google.android.material.button.MaterialButton) bindings[20]
            , (com.google.android.material.button.MaterialButton) bindings[25]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.RatingBar) bindings[23]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.HorizontalScrollView) bindings[34]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.FrameLayout) bindings[28]
            , (androidx.appcompat.widget.Toolbar) bindings[29]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            );
        // The tags on bound views only served to locate them during mapping, so each is reset to
        // null once the view is stored.
        this.btnShowMore.setTag(null);
        this.btnShowReviews.setTag(null);
        this.imageView.setTag(null);
        this.imageView2.setTag(null);
        this.imageView3.setTag(null);
        this.imageView4.setTag(null);
        this.ivLocation.setTag(null);
        this.layoutInfo.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (android.widget.RelativeLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView21 = (android.view.View) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView26 = (android.widget.ImageView) bindings[26];
        this.mboundView26.setTag(null);
        this.pbRating.setTag(null);
        this.progress.setTag(null);
        // The thumbnail is the one bound view that is given a string tag instead of null, so
        // afterwards its tag reads "bookinfo".
        this.thumbnail.setTag("bookinfo");
        this.tvAuthors.setTag(null);
        this.tvContributors.setTag(null);
        this.tvFilename.setTag(null);
        this.tvGenre.setTag(null);
        this.tvIsbns.setTag(null);
        this.tvPublisher.setTag(null);
        this.tvRatesCount.setTag(null);
        this.tvRating.setTag(null);
        this.tvReadStatus.setTag(null);
        this.tvSeria.setTag(null);
        this.tvTitle.setTag(null);
        // Marks the root view with this binding so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x1000 and schedules the first
        // binding pass.
        invalidateAll();
    }

    /**
     * Assigns exactly 0x1000 instead of ORing it in. Every mask tested in executeBindings includes
     * 0x1000, so the next pass recomputes and writes every binding, and dropping the older bits
     * loses nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    /**
     * Returns true from the moment any setter, property callback or invalidateAll sets a bit until
     * executeBindings takes and zeroes the flags. The read uses the same lock the writers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable to its typed setter by BR id. The cast is unchecked, so an object of the
     * wrong type throws ClassCastException. An id this layout does not declare returns false and
     * changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel) variable);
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
     * Stores the model and marks bit 0x2, which drives only the click listeners and the reviews
     * button's enabled state. The model is not registered for change callbacks here, so changes
     * inside it reach the views only through another setModel or invalidateAll.
     */
    public void setModel(@Nullable com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    /**
     * Registers the new Book as observed local field 0, which replaces any earlier registration,
     * before storing it. It then marks bit 0x1, which recomputes every Book-derived value on the
     * next pass.
     */
    public void setBook(@Nullable com.cyvevo.bookshelf.data.library.Book Book) {
        updateRegistration(0, Book);
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }
    /**
     * Stores bm and marks bit 0x4. The only effect of that bit is reloading the thumbnail through
     * BindingUtils.getThumbnail.
     */
    public void setBm(@Nullable com.cyvevo.bookshelf.ui.BookAndModel Bm) {
        this.mBm = Bm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bm);
        super.requestRebind();
    }

    /**
     * Receives property changes from observed fields. Local field 0 is the Book; any other id
     * reports no change, so no rebind is scheduled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBook((com.cyvevo.bookshelf.data.library.Book) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a Book property id to the narrowest dirty bit and returns true, so the base class
     * schedules a rebind. BR._all means every property changed and falls back to 0x1. A property
     * not listed returns false and leaves the views alone.
     */
    private boolean onChangeBook(Book Book, int fieldId) {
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
            // 0x30 is the action's own bit 0x10 plus the location-icon bit 0x20. A change in
            // networkAction therefore refreshes the location icon along with the progress bar's
            // visibility.
            synchronized(this) {
                    mDirtyFlags |= 0x30L;
            }
            return true;
        }
        else if (fieldId == BR.locationIconForInfo) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.readStatus) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.ratingText) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.ratingTint) {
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
        else if (fieldId == BR.reviewsCountText) {
            // reviewsCountText shares bit 0x400 with reviewsCount, the bit that rewrites
            // tvRatesCount.
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.reviewsCount) {
            // A reviewsCount change marks the same 0x400 bit, so it also rewrites tvRatesCount
            // from getReviewsCountText.
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Recomputes only the values whose mask overlaps the snapshot taken below. Each mask is a
     * property bit ORed with 0x1 for the whole book and 0x1000 for a full refresh. For example,
     * after a readStatus change only 0x40 is set, so the 0x1041 blocks update tvReadStatus and
     * layoutInfo while the 0x1001 texts keep their current values.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags out under the lock means a change that arrives during this pass sets
        // fresh bits and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the fields into locals keeps the whole pass working on one set of objects even
        // if a setter replaces a field midway.
        com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel model = mModel;
        com.cyvevo.bookshelf.data.library.Book book = mBook;
        com.cyvevo.bookshelf.ui.BookAndModel bm = mBm;
        // When the model is null these stay null, so the later setOnClickListener calls clear the
        // handlers and modelEnableReviews stays false, which disables the reviews button.
        OnClickListenerImpl modelOnFilenameClick = null;
        OnClickListenerImpl1 modelOnRatingClick = null;
        OnClickListenerImpl2 modelOnExpandAnnotationClick = null;
        OnClickListenerImpl3 modelOnReviewsClick = null;
        boolean modelEnableReviews = false;
        java.lang.String bookPublisherAndYear = null;
        java.lang.CharSequence bookCollections = null;
        boolean bookGenresEmpty = false;
        boolean bookIsbnsEmpty = false;
        boolean bookPublisherAndYearEmpty = false;
        boolean bookSeriesEmpty = false;
        boolean bookHasContributors = false;
        boolean bookReadStatusDbNameEmpty = false;
        int bookRatingTint = 0;
        int genreVisibility = 0;
        java.lang.String bookFilename = null;
        java.lang.CharSequence bookTitle = null;
        int isbnsVisibility = 0;
        int publisherVisibility = 0;
        int seriesVisibility = 0;
        int progressVisibility = 0;
        java.lang.String bookReviewsCountText = null;
        int readStatusVisibility = 0;
        int contributorsVisibility = 0;
        java.lang.String bookRatingText = null;
        int bookLocationIconForInfo = 0;
        int bookNetworkProgress = 0;
        java.lang.String bookContributors = null;
        int opdsVisibility = 0;
        java.lang.String bookAuthors = null;
        int visibleDropboxFiles = 0;
        int visibleLocalFiles = 0;
        float bookRating = 0.0f;
        int visiblePbCloudFiles = 0;
        int visibleAnyFiles = 0;
        int collectionsVisibility = 0;
        java.lang.CharSequence bookSeries = null;
        java.lang.String bookGenres = null;
        java.lang.String bookIsbns = null;
        int visibleGoogleBooksFiles = 0;

        // Runs for a model change or a full refresh, and only with a non-null model.
        if (((dirtyFlags & 0x1002L) != 0) && (model != null)) {
                // read model::onFilenameClick
                modelOnFilenameClick = (((mModelOnFilenameClickAndroidViewViewOnClickListener == null) ? (mModelOnFilenameClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnFilenameClickAndroidViewViewOnClickListener).setValue(model));
                // read model::onRatingClick
                modelOnRatingClick = (((mModelOnRatingClickAndroidViewViewOnClickListener == null) ? (mModelOnRatingClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mModelOnRatingClickAndroidViewViewOnClickListener).setValue(model));
                // read model::onExpandAnnotationClick
                modelOnExpandAnnotationClick = (((mModelOnExpandAnnotationClickAndroidViewViewOnClickListener == null) ? (mModelOnExpandAnnotationClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mModelOnExpandAnnotationClickAndroidViewViewOnClickListener).setValue(model));
                // read model.enableReviews
                modelEnableReviews = model.isEnableReviews();
                // read model::onReviewsClick
                modelOnReviewsClick = (((mModelOnReviewsClickAndroidViewViewOnClickListener == null) ? (mModelOnReviewsClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mModelOnReviewsClickAndroidViewViewOnClickListener).setValue(model));
        }
        // 0x1ff9 covers every Book-related bit plus 0x1000, so this whole block is skipped when
        // only the model or bm changed.
        if ((dirtyFlags & 0x1ff9L) != 0) {


            // Reads all plain text values and file-location visibilities together. With a null
            // book the strings stay null, and the emptiness checks below treat them as empty,
            // which hides those rows.
            if ((dirtyFlags & 0x1001L) != 0) {
                    com.cyvevo.bookshelf.lib.MetaI bookFdOpds = null;
                    if (book != null) {
                        bookGenres = book.getGenres();
                        bookAuthors = book.getAuthors();
                        // read book.fd_opds
                        bookFdOpds = book.fd_opds;
                        bookIsbns = book.getIsbns();
                        bookPublisherAndYear = book.getPublisherAndYear();
                        bookSeries = book.getSeries();
                        bookFilename = book.getFilename();
                        bookTitle = book.getTitle();
                        visibleAnyFiles = book.visibleAnyFiles();
                        visibleGoogleBooksFiles = book.visibleCloudFiles("google_books");
                        visibleDropboxFiles = book.visibleCloudFiles("dropbox");
                        bookContributors = book.getContributors();
                        visiblePbCloudFiles = book.visibleCloudFiles("pb_cloud");
                        visibleLocalFiles = book.visibleLocalFiles();
                        bookCollections = book.getCollections();
                    }
                    // read (genres == null || genres.isEmpty())
                    bookGenresEmpty = android.text.TextUtils.isEmpty(bookGenres);
                    // read (fd_opds != null)
                    boolean bookFdOpdsNotNull = (bookFdOpds) != (null);
                    // read (isbns == null || isbns.isEmpty())
                    bookIsbnsEmpty = android.text.TextUtils.isEmpty(bookIsbns);
                    // read (publisher_and_year == null || publisher_and_year.isEmpty())
                    bookPublisherAndYearEmpty = android.text.TextUtils.isEmpty(bookPublisherAndYear);
                    // read (series == null || series.isEmpty())
                    bookSeriesEmpty = android.text.TextUtils.isEmpty(bookSeries);
                    // read (collections == null)
                    boolean bookCollectionsNull = (bookCollections) == (null);
                 // These branch records set bits only in the local dirtyFlags copy, never in
                 // mDirtyFlags, and are discarded when the method returns.
                 if((dirtyFlags & 0x1001L) != 0) {
                     if(bookGenresEmpty) {
                             dirtyFlags |= 0x400000L;
                             dirtyFlags |= 0x400000000000L;
                     }
                     else {
                             dirtyFlags |= 0x200000L;
                             dirtyFlags |= 0x200000000000L;
                     }
                 }
                 if((dirtyFlags & 0x1001L) != 0) {
                     if(bookFdOpdsNotNull) {
                             dirtyFlags |= 0x10000L;
                     }
                     else {
                             dirtyFlags |= 0x8000L;
                     }
                 }
                 if((dirtyFlags & 0x1001L) != 0) {
                     if(bookIsbnsEmpty) {
                             dirtyFlags |= 0x4000000000L;
                             dirtyFlags |= 0x1000000000000L;
                     }
                     else {
                             dirtyFlags |= 0x2000000000L;
                             dirtyFlags |= 0x800000000000L;
                     }
                 }
                 if((dirtyFlags & 0x1001L) != 0) {
                     if(bookPublisherAndYearEmpty) {
                             dirtyFlags |= 0x4000L;
                             dirtyFlags |= 0x100000000000L;
                     }
                     else {
                             dirtyFlags |= 0x2000L;
                             dirtyFlags |= 0x80000000000L;
                     }
                 }
                 if((dirtyFlags & 0x1001L) != 0) {
                     if(bookSeriesEmpty) {
                             dirtyFlags |= 0x1000000L;
                             dirtyFlags |= 0x40000000L;
                     }
                     else {
                             dirtyFlags |= 0x800000L;
                             dirtyFlags |= 0x20000000L;
                     }
                 }
                 if((dirtyFlags & 0x1001L) != 0) {
                     if(bookCollectionsNull) {
                             dirtyFlags |= 0x4000000000000L;
                     }
                     else {
                             dirtyFlags |= 0x2000000000000L;
                     }
                 }
                // read (genres == null || genres.isEmpty()) ? View.GONE : View.VISIBLE
                genreVisibility = (bookGenresEmpty) ? (View.GONE) : (View.VISIBLE);
                // read (fd_opds != null) ? View.VISIBLE : View.GONE
                opdsVisibility = (bookFdOpdsNotNull) ? (View.VISIBLE) : (View.GONE);
                // read (isbns == null || isbns.isEmpty()) ? View.GONE : View.VISIBLE
                isbnsVisibility = (bookIsbnsEmpty) ? (View.GONE) : (View.VISIBLE);
                // read (publisher_and_year == null || publisher_and_year.isEmpty()) ? View.GONE : View.VISIBLE
                publisherVisibility = (bookPublisherAndYearEmpty) ? (View.GONE) : (View.VISIBLE);
                // read (series == null || series.isEmpty()) ? View.GONE : View.VISIBLE
                seriesVisibility = (bookSeriesEmpty) ? (View.GONE) : (View.VISIBLE);
                // read (collections == null) ? View.GONE : View.VISIBLE
                collectionsVisibility = (bookCollectionsNull) ? (View.GONE) : (View.VISIBLE);
            }
            // Progress bar visibility depends only on networkAction, so it is recomputed for bit
            // 0x10, 0x1 or 0x1000.
            if ((dirtyFlags & 0x1011L) != 0) {
                    boolean bookNetworkAction = false;
                    if (book != null) {
                        // read book.networkAction
                        bookNetworkAction = book.isNetworkAction();
                    }
                 if((dirtyFlags & 0x1011L) != 0) {
                     if(bookNetworkAction) {
                             dirtyFlags |= 0x40000000000L;
                     }
                     else {
                             dirtyFlags |= 0x20000000000L;
                     }
                 }
                    // read book.networkAction ? View.VISIBLE : View.GONE
                    progressVisibility = (bookNetworkAction) ? (View.VISIBLE) : (View.GONE);
            }
            // With a null book the count text stays null, and the later setText call clears
            // tvRatesCount.
            if (((dirtyFlags & 0x1401L) != 0) && (book != null)) {
                    bookReviewsCountText = book.getReviewsCountText();
            }
            // Read status and contributors are computed together because both feed the layoutInfo
            // chain below, which must rerun after a readStatus-only change (0x40).
            if ((dirtyFlags & 0x1041L) != 0) {
                    com.cyvevo.bookshelf.lib.ReadStatus bookReadStatus = null;
                    if (book != null) {
                        bookReadStatus = book.getReadStatus();
                        bookHasContributors = book.hasContributors();
                    }
                 if((dirtyFlags & 0x1001L) != 0) {
                     if(bookHasContributors) {
                             dirtyFlags |= 0x100000L;
                     }
                     else {
                             dirtyFlags |= 0x80000L;
                     }
                 }
                 // Bit 0x8000000 marks that the book has no contributors, and it is the only way
                 // the series step below runs.
                 if((dirtyFlags & 0x1041L) != 0) {
                     if(bookHasContributors) {
                             dirtyFlags |= 0x10000000L;
                     }
                     else {
                             dirtyFlags |= 0x8000000L;
                     }
                 }
                    // read book.readStatus.db_name
                    java.lang.String bookReadStatusDbName = (bookReadStatus != null) ? bookReadStatus.db_name : null;
                    // A null read status or a null db_name counts as not empty, so tvReadStatus
                    // stays visible; only an empty db_name hides it.
                    bookReadStatusDbNameEmpty = (bookReadStatusDbName != null) ? bookReadStatusDbName.isEmpty() : false;
                 if((dirtyFlags & 0x1041L) != 0) {
                     if(bookReadStatusDbNameEmpty) {
                             dirtyFlags |= 0x40000L;
                     }
                     else {
                             dirtyFlags |= 0x20000L;
                     }
                 }
                // read book.readStatus.db_name.isEmpty() ? View.GONE : View.VISIBLE
                readStatusVisibility = (bookReadStatusDbNameEmpty) ? (View.GONE) : (View.VISIBLE);
                // read book.hasContributors() ? View.VISIBLE : View.GONE
                contributorsVisibility = (((dirtyFlags & 0x1001L) != 0) && !bookHasContributors) ? (View.GONE) : (View.VISIBLE);
            }
            if (((dirtyFlags & 0x1081L) != 0) && (book != null)) {
                    bookRatingText = book.getRatingText();
            }
            if (((dirtyFlags & 0x1801L) != 0) && (book != null)) {
                    book.getReviewsCount();
            }
            // Bit 0x20 is set by both locationIconForInfo and networkAction, so either one reloads
            // the location icon.
            if (((dirtyFlags & 0x1021L) != 0) && (book != null)) {
                    bookLocationIconForInfo = book.getLocationIconForInfo();
            }
            if (((dirtyFlags & 0x1101L) != 0) && (book != null)) {
                    bookRatingTint = book.getRatingTint();
            }
            if (((dirtyFlags & 0x1201L) != 0) && (book != null)) {
                    bookRating = book.getRating();
            }
            // The progress value is read separately from its visibility, so a progress tick (0x8)
            // only calls setProgress.
            if (((dirtyFlags & 0x1009L) != 0) && (book != null)) {
                    bookNetworkProgress = book.getNetworkProgress();
            }
        }
        // layoutInfo is shown if any of its entries has content: contributors, series,
        // genres, isbns, publisher, read status or collections
        boolean hasContributorsOrSeries = false;
        // The series is fetched again because this step must also run on a readStatus-only pass,
        // when the whole-book block was skipped. It runs only when 0x8000000 says there are no
        // contributors, and each later link likewise reads its field only if every earlier one was
        // empty.
        if ((dirtyFlags & 0x8000000L) != 0) {
                if (book != null) {
                    bookSeries = book.getSeries();
                }
                bookSeriesEmpty = android.text.TextUtils.isEmpty(bookSeries);
             if((dirtyFlags & 0x1001L) != 0) {
                 if(bookSeriesEmpty) {
                         dirtyFlags |= 0x1000000L;
                         dirtyFlags |= 0x40000000L;
                 }
                 else {
                         dirtyFlags |= 0x800000L;
                         dirtyFlags |= 0x20000000L;
                 }
             }
                hasContributorsOrSeries = !bookSeriesEmpty;
        }
        // Outside a 0x1041 pass every chain value is reset to false. That is harmless, because
        // layoutInfo is written only under the same mask.
        if ((dirtyFlags & 0x1041L) != 0) {
                if (bookHasContributors) {
                    hasContributorsOrSeries = true;
                }
             if((dirtyFlags & 0x1041L) != 0) {
                 if(hasContributorsOrSeries) {
                         dirtyFlags |= 0x10000000000L;
                 }
                 else {
                         // Bit 0x8000000000 means neither contributors nor a series exist, and it
                         // is what lets the genres step run next.
                         dirtyFlags |= 0x8000000000L;
                 }
             }
        }
        else {
                hasContributorsOrSeries = false;
        }
        boolean hasGenresOrMore = false;
        // Genres are re-read only when 0x8000000000 is set, that is, when contributors and series
        // were both empty.
        if ((dirtyFlags & 0x8000000000L) != 0) {
                if (book != null) {
                    bookGenres = book.getGenres();
                }
                bookGenresEmpty = android.text.TextUtils.isEmpty(bookGenres);
             if((dirtyFlags & 0x1001L) != 0) {
                 if(bookGenresEmpty) {
                         dirtyFlags |= 0x400000L;
                         dirtyFlags |= 0x400000000000L;
                 }
                 else {
                         dirtyFlags |= 0x200000L;
                         dirtyFlags |= 0x200000000000L;
                 }
             }
                hasGenresOrMore = !bookGenresEmpty;
        }
        // The placeholder is chosen only after the chain has used the raw emptiness test. Outside
        // a whole-book pass bookSeries is set to null, but tvSeria is written only under 0x1001 in
        // any case.
        if ((dirtyFlags & 0x1001L) != 0) {
                // read (series == null || series.isEmpty()) ? R.string.series_not_available : book.series
                if (bookSeriesEmpty) {
                    bookSeries = this.tvSeria.getResources().getString(R.string.series_not_available);
                }
        }
        else {
                bookSeries = null;
        }
        // A true result from the earlier links carries forward, and the bit recorded here decides
        // whether the isbn step runs.
        if ((dirtyFlags & 0x1041L) != 0) {
                if (hasContributorsOrSeries) {
                    hasGenresOrMore = true;
                }
             if((dirtyFlags & 0x1041L) != 0) {
                 if(hasGenresOrMore) {
                         dirtyFlags |= 0x1000000000L;
                 }
                 else {
                         dirtyFlags |= 0x800000000L;
                 }
             }
        }
        else {
                hasGenresOrMore = false;
        }
        if ((dirtyFlags & 0x1001L) != 0) {
                // read (genres == null || genres.isEmpty()) ? R.string.genre_not_available : book.genres
                if (bookGenresEmpty) {
                    bookGenres = this.tvGenre.getResources().getString(R.string.genre_not_available);
                }
        }
        else {
                bookGenres = null;
        }
        boolean hasIsbnsOrMore = false;
        // Worked example: no contributors, an empty series and genres "Drama". The series step
        // sets 0x8000000000, the genres step finds text, and hasGenresOrMore becomes true and
        // records 0x1000000000. Bit 0x800000000 therefore stays clear, this isbn read is skipped,
        // and every later link is true.
        if ((dirtyFlags & 0x800000000L) != 0) {
                if (book != null) {
                    bookIsbns = book.getIsbns();
                }
                bookIsbnsEmpty = android.text.TextUtils.isEmpty(bookIsbns);
             if((dirtyFlags & 0x1001L) != 0) {
                 if(bookIsbnsEmpty) {
                         dirtyFlags |= 0x4000000000L;
                         dirtyFlags |= 0x1000000000000L;
                 }
                 else {
                         dirtyFlags |= 0x2000000000L;
                         dirtyFlags |= 0x800000000000L;
                 }
             }
                hasIsbnsOrMore = !bookIsbnsEmpty;
        }
        if ((dirtyFlags & 0x1041L) != 0) {
                if (hasGenresOrMore) {
                    hasIsbnsOrMore = true;
                }
             if((dirtyFlags & 0x1041L) != 0) {
                 if(hasIsbnsOrMore) {
                         dirtyFlags |= 0x400000000L;
                 }
                 else {
                         dirtyFlags |= 0x200000000L;
                 }
             }
        }
        else {
                hasIsbnsOrMore = false;
        }
        boolean hasPublisherOrMore = false;
        // The publisher is read only when 0x200000000 marks that contributors, series, genres and
        // isbns were all empty.
        if ((dirtyFlags & 0x200000000L) != 0) {
                if (book != null) {
                    bookPublisherAndYear = book.getPublisherAndYear();
                }
                bookPublisherAndYearEmpty = android.text.TextUtils.isEmpty(bookPublisherAndYear);
             if((dirtyFlags & 0x1001L) != 0) {
                 if(bookPublisherAndYearEmpty) {
                         dirtyFlags |= 0x4000L;
                         dirtyFlags |= 0x100000000000L;
                 }
                 else {
                         dirtyFlags |= 0x2000L;
                         dirtyFlags |= 0x80000000000L;
                 }
             }
                hasPublisherOrMore = !bookPublisherAndYearEmpty;
        }
        if ((dirtyFlags & 0x1001L) != 0) {
                // read (isbns == null || isbns.isEmpty()) ? R.string.isbn_not_available : book.isbns
                if (bookIsbnsEmpty) {
                    bookIsbns = this.tvIsbns.getResources().getString(R.string.isbn_not_available);
                }
        }
        else {
                bookIsbns = null;
        }
        if ((dirtyFlags & 0x1041L) != 0) {
                if (hasIsbnsOrMore) {
                    hasPublisherOrMore = true;
                }
             if((dirtyFlags & 0x1041L) != 0) {
                 if(hasPublisherOrMore) {
                         dirtyFlags |= 0x100000000L;
                 }
                 else {
                         dirtyFlags |= 0x80000000L;
                 }
             }
        }
        else {
                hasPublisherOrMore = false;
        }
        // read (publisher_and_year == null || publisher_and_year.isEmpty()) ? R.string.publisher_not_available : book.publisher_and_year
        java.lang.String publisherText = ((dirtyFlags & 0x1001L) != 0)
                ? ((bookPublisherAndYearEmpty) ? this.tvPublisher.getResources().getString(R.string.publisher_not_available) : bookPublisherAndYear)
                : null;
        // This link reuses the read-status value computed in the 0x1041 block instead of reading
        // the book again. It runs only when 0x80000000 marks that no earlier field had content.
        boolean hasReadStatusOrMore = false;
        if ((dirtyFlags & 0x80000000L) != 0) {
                hasReadStatusOrMore = !bookReadStatusDbNameEmpty;
        }
        if ((dirtyFlags & 0x1041L) != 0) {
                if (hasPublisherOrMore) {
                    hasReadStatusOrMore = true;
                }
             if((dirtyFlags & 0x1041L) != 0) {
                 if(hasReadStatusOrMore) {
                         dirtyFlags |= 0x10000000000000L;
                 }
                 else {
                         dirtyFlags |= 0x8000000000000L;
                 }
             }
        }
        else {
                hasReadStatusOrMore = false;
        }
        // Collections are the last link, tested only when 0x8000000000000 marks every earlier
        // field as empty; a null book gives false.
        boolean hasCollections = ((dirtyFlags & 0x8000000000000L) != 0)
                && (((book != null) ? book.getCollections() : bookCollections) != null);
        // showLayoutInfo starts true and is replaced by the collections test only when nothing
        // earlier had content. layoutInfo is therefore hidden only when every field in the chain
        // lacks content.
        boolean showLayoutInfo = true;
        int layoutInfoVisibility = 0;
        if ((dirtyFlags & 0x1041L) != 0) {
                if (!hasReadStatusOrMore) {
                    showLayoutInfo = hasCollections;
                }
             if((dirtyFlags & 0x1041L) != 0) {
                 if(showLayoutInfo) {
                         dirtyFlags |= 0x4000000L;
                 }
                 else {
                         dirtyFlags |= 0x2000000L;
                 }
             }
                layoutInfoVisibility = (showLayoutInfo) ? (View.VISIBLE) : (View.GONE);
        }
        // batch finished
        if ((dirtyFlags & 0x1002L) != 0) {

            // A null model leaves these listeners null, so this call clears any handler set on an
            // earlier pass.
            this.btnShowMore.setOnClickListener(modelOnExpandAnnotationClick);
            // enableReviews is read only while the model is non-null and otherwise stays false.
            this.btnShowReviews.setEnabled(modelEnableReviews);
            this.btnShowReviews.setOnClickListener(modelOnReviewsClick);
            this.mboundView14.setOnClickListener(modelOnFilenameClick);
            this.tvRating.setOnClickListener(modelOnRatingClick);
        }
        // The visibility ints from Book's visible... methods go straight to setVisibility, so they
        // take effect as View visibility constants.
        if ((dirtyFlags & 0x1001L) != 0) {

            this.imageView.setVisibility(visibleLocalFiles);
            this.imageView2.setVisibility(visiblePbCloudFiles);
            this.imageView3.setVisibility(visibleDropboxFiles);
            this.imageView4.setVisibility(visibleGoogleBooksFiles);
            this.mboundView13.setVisibility(collectionsVisibility);
            this.mboundView14.setVisibility(visibleAnyFiles);
            this.mboundView21.setVisibility(opdsVisibility);
            this.mboundView26.setVisibility(visibleGoogleBooksFiles);
            // The adapter leaves a TextView untouched when the new text equals the current one,
            // and a null text clears the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthors, bookAuthors);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContributors, bookContributors);
            this.tvContributors.setVisibility(contributorsVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFilename, bookFilename);
            // tvGenre receives the placeholder text but is GONE whenever genres are empty, because
            // genreVisibility uses the same emptiness test; the isbn, publisher and series rows
            // work the same way.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGenre, bookGenres);
            this.tvGenre.setVisibility(genreVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIsbns, bookIsbns);
            this.tvIsbns.setVisibility(isbnsVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPublisher, publisherText);
            this.tvPublisher.setVisibility(publisherVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSeria, bookSeries);
            this.tvSeria.setVisibility(seriesVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, bookTitle);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            // Rewritten for bit 0x20, 0x1 or 0x1000, and hands ivLocation and the icon value to
            // BindingUtils.getLocationIcon.
            com.cyvevo.bookshelf.ui.BindingUtils.getLocationIcon(this.ivLocation, bookLocationIconForInfo);
        }
        if ((dirtyFlags & 0x1041L) != 0) {

            this.layoutInfo.setVisibility(layoutInfoVisibility);
            this.tvReadStatus.setVisibility(readStatusVisibility);
        }
        if ((dirtyFlags & 0x1101L) != 0) {

            // Progress tint lists exist only from API 21, so older builds skip the tint. The int
            // colour is wrapped in a ColorStateList before it is applied.
            if (getBuildSdkInt() >= 21) {

                this.pbRating.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(bookRatingTint));
            }
        }
        if ((dirtyFlags & 0x1201L) != 0) {

            // The adapter skips setRating when the bar already shows that value, which avoids a
            // redundant rating change.
            androidx.databinding.adapters.RatingBarBindingAdapter.setRating(this.pbRating, bookRating);
        }
        if ((dirtyFlags & 0x1009L) != 0) {

            // Runs for bit 0x8, 0x1 or 0x1000, independently of the visibility write below.
            this.progress.setProgress(bookNetworkProgress);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

            this.progress.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x1004L) != 0) {

            // Only a bm change or a full refresh reloads the thumbnail; Book changes never reach
            // this call.
            com.cyvevo.bookshelf.ui.BindingUtils.getThumbnail(this.thumbnail, bm);
        }
        if ((dirtyFlags & 0x1401L) != 0) {

            // Rewritten for bit 0x400, which both review-count properties set, as well as for 0x1
            // and 0x1000.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRatesCount, bookReviewsCountText);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            // Runs for ratingText (0x80), a new book or a full refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRating, bookRatingText);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value;
        /**
         * Stores the model and returns null for a null model, so the caller binds no listener
         * instead of one whose onClick would dereference null.
         */
        public OnClickListenerImpl setValue(com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked view to the model. value is non-null whenever this instance is
         * installed, because executeBindings installs it only after setValue with a non-null
         * model.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFilenameClick(arg0); 
        }
    }
    /**
     * Uses the same reuse pattern as OnClickListenerImpl, but forwards clicks to onRatingClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value;
        /**
         * A null model yields null, so tvRating ends up with no click handler.
         */
        public OnClickListenerImpl1 setValue(com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRatingClick(arg0); 
        }
    }
    /**
     * Uses the same pattern for the show-more button, forwarding to onExpandAnnotationClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value;
        public OnClickListenerImpl2 setValue(com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onExpandAnnotationClick(arg0); 
        }
    }
    /**
     * Uses the same pattern for the reviews button, forwarding to onReviewsClick. That button is
     * also enabled or disabled from the model's isEnableReviews.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value;
        public OnClickListenerImpl3 setValue(com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onReviewsClick(arg0); 
        }
    }
}
