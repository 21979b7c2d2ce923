/*
 * Binds a book-detail screen layout to three variables: a BookInfoViewModel for click handlers and
 * the reviews-enabled flag, an observed Book whose properties drive texts, visibilities, rating
 * and network progress, and a BookAndModel used only for the thumbnail. Setters and Book property
 * callbacks OR bits into mDirtyFlags under a lock and request a rebind. executeBindings later
 * takes and clears those bits, recomputes only the value groups whose masks intersect them, and
 * writes the results to views. Bit 0x1000 is part of every group mask, so invalidateAll refreshes
 * every view. Four listener classes forward view clicks to whichever model was bound last.
 */
package com.cyvevo.bookshelf.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.MetaI;
import com.cyvevo.bookshelf.lib.ReadStatus;
import com.cyvevo.bookshelf.ui.BindingUtils;

/**
 * Concrete binding for the book-info layout; the views themselves are declared on
 * BookinfoFragmentBinding and handed over through the super constructor.
 */
public class BookinfoFragmentBindingImpl extends BookinfoFragmentBinding  {

    /**
     * Null because the layout has no included sub-layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that take no binding expression to fixed slots 27 to 42 of the bindings
     * array; slots 0 to 26 hold views that receive bound values.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bluredImage, 27);
        sViewsWithIds.put(R.id.thumbnail_big_shadow, 28);
        sViewsWithIds.put(R.id.toolbar, 29);
        sViewsWithIds.put(R.id.bookinfo, 30);
        sViewsWithIds.put(R.id.rl_main_part_info, 31);
        // This slot is filled from a platform id, not an app id, so it must stay android.R.id.icon
        // to match the layout.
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
     * Row whose visibility follows whether the book has collections.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView13;
    /**
     * Files row: visible per Book.visibleAnyFiles and clickable through the model's filename
     * handler.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    /**
     * Shown only when the book carries an OPDS entry (fd_opds non-null).
     */
    @NonNull
    private final android.view.View mboundView21;
    /**
     * Uses the same visibility value as imageView4, the Google Books file icon.
     */
    @NonNull
    private final android.widget.ImageView mboundView26;
    // listeners
    private OnClickListenerImpl mFilenameClickListener;
    /**
     * Listener instances are created lazily on the first bind with a model and reused afterwards;
     * only their target model is swapped.
     */
    private OnClickListenerImpl1 mRatingClickListener;
    private OnClickListenerImpl2 mExpandAnnotationClickListener;
    private OnClickListenerImpl3 mReviewsClickListener;

    /**
     * mapBindings walks the inflated tree and fills an array of 43 slots (0 to 42), using
     * sViewsWithIds for views found by id.
     */
    public BookinfoFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed to super is the number of observed local fields: only the Book, registered at
     * slot 0 in setBook. The casts must stay in the order the base class constructor declares its
     * view fields.
     */
    private BookinfoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[38]
            , (androidx.constraintlayout.widget.Barrier) bindings[41]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[30]
            , (com.google.android.material.button.MaterialButton) bindings[20]
            , (com.google.android.material.button.MaterialButton) bindings[25]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[42]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[32]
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
        // Bound views have their tags reset to null once mapping is done; the thumbnail is the
        // exception and gets the string "bookinfo" as its tag.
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
        // Stores this binding on the root view so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // Forces the first executeBindings pass to compute and write every group.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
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

    @Override
    public void setModel(@Nullable com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setBook(@Nullable com.cyvevo.bookshelf.data.library.Book Book) {
        updateRegistration(0, Book);
        this.mBook = Book;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.book);
        super.requestRebind();
    }
    @Override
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
        switch (localFieldId) {
            case 0 :
                return onChangeBook((com.cyvevo.bookshelf.data.library.Book) object, fieldId);
        }
        return false;
    }
    /**
     * Translates a Book property id into the dirty bit for the views that depend on it. For
     * example, networkProgress sets 0x8, which matches only mask 0x1009, so just
     * progress.setProgress runs. BR._all sets 0x1 and refreshes everything Book-derived. Unknown
     * ids return false and cause no rebind.
     */
    private boolean onChangeBook(com.cyvevo.bookshelf.data.library.Book Book, int fieldId) {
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
            // 0x30 covers both 0x10 (progress visibility, mask 0x1011) and 0x20 (location icon,
            // mask 0x1021), so a change in network action also redraws the location icon.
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
        else if (fieldId == BR.reviewsCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.reviewsCountText) {
            // Shares bit 0x400 with reviewsCount; both lead to tvRatesCount being rewritten from
            // getReviewsCountText.
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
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
        com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel model = mModel;
        com.cyvevo.bookshelf.data.library.Book book = mBook;
        com.cyvevo.bookshelf.ui.BookAndModel bm = mBm;
        OnClickListenerImpl modelOnFilenameClick = null;
        OnClickListenerImpl1 modelOnRatingClick = null;
        OnClickListenerImpl2 modelOnExpandAnnotationClick = null;
        OnClickListenerImpl3 modelOnReviewsClick = null;
        // Defaults apply whenever a group is skipped or its source is null; note that the int
        // defaults equal View.VISIBLE, which is 0.
        boolean enableReviews = false;
        int visibleGoogleBooksFiles = 0;
        int visibleDropboxFiles = 0;
        int visiblePbCloudFiles = 0;
        int visibleAnyFiles = 0;
        int visibleLocalFiles = 0;
        java.lang.CharSequence collections = null;
        java.lang.CharSequence title = null;
        java.lang.CharSequence series = null;
        java.lang.String genres = null;
        java.lang.String authors = null;
        java.lang.String isbns = null;
        java.lang.String publisherAndYear = null;
        java.lang.String filename = null;
        java.lang.String contributors = null;
        java.lang.String reviewsCountText = null;
        java.lang.String ratingText = null;
        boolean genresEmpty = false;
        boolean isbnsEmpty = false;
        boolean publisherAndYearEmpty = false;
        boolean seriesEmpty = false;
        boolean readStatusEmpty = false;
        boolean hasContributors = false;
        int opdsVisibility = 0;
        int genresVisibility = 0;
        int collectionsVisibility = 0;
        int isbnsVisibility = 0;
        int publisherVisibility = 0;
        int seriesVisibility = 0;
        int progressVisibility = 0;
        int readStatusVisibility = 0;
        int contributorsVisibility = 0;
        int locationIconForInfo = 0;
        int ratingTint = 0;
        int networkProgress = 0;
        float rating = 0f;

        // With a null model the four listeners stay null and enableReviews stays false, so the
        // writes at the 0x1002 block clear all click handlers and disable the reviews button.
        if ((dirtyFlags & 0x1002L) != 0 && model != null) {
            if (mFilenameClickListener == null) {
                mFilenameClickListener = new OnClickListenerImpl();
            }
            // setValue returns the listener itself because model is non-null here.
            modelOnFilenameClick = mFilenameClickListener.setValue(model);
            if (mRatingClickListener == null) {
                mRatingClickListener = new OnClickListenerImpl1();
            }
            modelOnRatingClick = mRatingClickListener.setValue(model);
            if (mExpandAnnotationClickListener == null) {
                mExpandAnnotationClickListener = new OnClickListenerImpl2();
            }
            modelOnExpandAnnotationClick = mExpandAnnotationClickListener.setValue(model);
            enableReviews = model.isEnableReviews();
            if (mReviewsClickListener == null) {
                mReviewsClickListener = new OnClickListenerImpl3();
            }
            modelOnReviewsClick = mReviewsClickListener.setValue(model);
        }

        // 0x1ff9 is the union of every Book bit (0x1 and 0x8 through 0x800) plus 0x1000; it
        // excludes 0x2 and 0x4, so a model or bm change alone skips all Book reads.
        if ((dirtyFlags & 0x1ff9L) != 0) {
            // These Book values have no property id of their own, so they refresh only when the
            // whole book is set, on BR._all, or on a full invalidation.
            if ((dirtyFlags & 0x1001L) != 0) {
                MetaI fdOpds = null;
                // With a null book every string stays null and the file-icon visibilities stay 0
                // (VISIBLE). The null strings count as empty below, so those optional rows become
                // GONE.
                if (book != null) {
                    genres = book.getGenres();
                    authors = book.getAuthors();
                    fdOpds = book.fd_opds;
                    isbns = book.getIsbns();
                    publisherAndYear = book.getPublisherAndYear();
                    series = book.getSeries();
                    filename = book.getFilename();
                    title = book.getTitle();
                    visibleAnyFiles = book.visibleAnyFiles();
                    visibleGoogleBooksFiles = book.visibleCloudFiles("google_books");
                    visibleDropboxFiles = book.visibleCloudFiles("dropbox");
                    contributors = book.getContributors();
                    visiblePbCloudFiles = book.visibleCloudFiles("pb_cloud");
                    visibleLocalFiles = book.visibleLocalFiles();
                    collections = book.getCollections();
                }
                // TextUtils.isEmpty is true for both null and "", so a missing value and an empty
                // one hide the row alike.
                genresEmpty = TextUtils.isEmpty(genres);
                boolean hasOpds = fdOpds != null;
                isbnsEmpty = TextUtils.isEmpty(isbns);
                publisherAndYearEmpty = TextUtils.isEmpty(publisherAndYear);
                seriesEmpty = TextUtils.isEmpty(series);
                boolean collectionsNull = collections == null;
                // The high bits set here record which branch each emptiness test took; later steps
                // test those bits instead of the booleans.
                if ((dirtyFlags & 0x1001L) != 0) {
                    if (genresEmpty) {
                            dirtyFlags |= 0x400000400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000200000L;
                    }
                }
                if ((dirtyFlags & 0x1001L) != 0) {
                    dirtyFlags |= hasOpds ? 0x10000L : 0x8000L;
                }
                if ((dirtyFlags & 0x1001L) != 0) {
                    if (isbnsEmpty) {
                            dirtyFlags |= 0x1004000000000L;
                    }
                    else {
                            dirtyFlags |= 0x802000000000L;
                    }
                }
                if ((dirtyFlags & 0x1001L) != 0) {
                    if (publisherAndYearEmpty) {
                            dirtyFlags |= 0x100000004000L;
                    }
                    else {
                            dirtyFlags |= 0x80000002000L;
                    }
                }
                if ((dirtyFlags & 0x1001L) != 0) {
                    if (seriesEmpty) {
                            dirtyFlags |= 0x41000000L;
                    }
                    else {
                            dirtyFlags |= 0x20800000L;
                    }
                }
                if ((dirtyFlags & 0x1001L) != 0) {
                    dirtyFlags |= collectionsNull ? 0x4000000000000L : 0x2000000000000L;
                }
                // Example: getGenres returning "" gives genresEmpty true, so tvGenre becomes GONE.
                genresVisibility = genresEmpty ? View.GONE : View.VISIBLE;
                opdsVisibility = hasOpds ? View.VISIBLE : View.GONE;
                isbnsVisibility = isbnsEmpty ? View.GONE : View.VISIBLE;
                publisherVisibility = publisherAndYearEmpty ? View.GONE : View.VISIBLE;
                seriesVisibility = seriesEmpty ? View.GONE : View.VISIBLE;
                collectionsVisibility = collectionsNull ? View.GONE : View.VISIBLE;
            }

            // Runs for a book change or a networkAction change (0x10). Example: isNetworkAction
            // true makes the progress bar VISIBLE.
            if ((dirtyFlags & 0x1011L) != 0) {
                boolean networkAction = false;
                if (book != null) {
                    networkAction = book.isNetworkAction();
                }
                if ((dirtyFlags & 0x1011L) != 0) {
                    dirtyFlags |= networkAction ? 0x40000000000L : 0x20000000000L;
                }
                progressVisibility = networkAction ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0x1401L) != 0 && book != null) {
                reviewsCountText = book.getReviewsCountText();
            }

            // Runs for a book change or a readStatus change (0x40); hasContributors is read here
            // as well because both feed the layoutInfo chain below.
            if ((dirtyFlags & 0x1041L) != 0) {
                ReadStatus readStatus = null;
                if (book != null) {
                    readStatus = book.getReadStatus();
                    hasContributors = book.hasContributors();
                }
                if ((dirtyFlags & 0x1001L) != 0) {
                    dirtyFlags |= hasContributors ? 0x100000L : 0x80000L;
                }
                if ((dirtyFlags & 0x1041L) != 0) {
                    if (hasContributors) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                java.lang.String dbName = null;
                if (readStatus != null) {
                    dbName = readStatus.db_name;
                }
                // Only a non-null, zero-length db_name counts as empty. A null ReadStatus or a
                // null db_name leaves readStatusEmpty false, so tvReadStatus stays VISIBLE.
                readStatusEmpty = dbName != null ? dbName.isEmpty() : false;
                if ((dirtyFlags & 0x1041L) != 0) {
                    dirtyFlags |= readStatusEmpty ? 0x40000L : 0x20000L;
                }
                readStatusVisibility = readStatusEmpty ? View.GONE : View.VISIBLE;
                // The value reaches tvContributors only in the 0x1001 write block, which is the
                // same case in which this condition can yield GONE.
                contributorsVisibility = ((dirtyFlags & 0x1001L) != 0 && !hasContributors) ? View.GONE : View.VISIBLE;
            }

            if ((dirtyFlags & 0x1081L) != 0 && book != null) {
                ratingText = book.getRatingText();
            }
            if ((dirtyFlags & 0x1801L) != 0 && book != null) {
                book.getReviewsCount();
            }
            // Each single-property group below reads one getter only when its bit or a book or
            // full refresh is set; a null book leaves the value at its zero default.
            if ((dirtyFlags & 0x1021L) != 0 && book != null) {
                locationIconForInfo = book.getLocationIconForInfo();
            }
            if ((dirtyFlags & 0x1101L) != 0 && book != null) {
                ratingTint = book.getRatingTint();
            }
            if ((dirtyFlags & 0x1201L) != 0 && book != null) {
                rating = book.getRating();
            }
            if ((dirtyFlags & 0x1009L) != 0 && book != null) {
                networkProgress = book.getNetworkProgress();
            }
        }

        // layoutInfo is shown when contributors, series, genres, isbns, publisher,
        // read status or collections are present
        boolean showsSeries;
        // First link of the OR chain behind layoutInfo. Bit 0x8000000 was set above only when
        // there are no contributors, so series is examined only in that case. Each later link runs
        // only when every earlier test was false, and a true result passes along unchanged.
        // Example: no contributors, empty series, genres "Fiction": showsSeries false, showsGenres
        // true, then isbns, publisher and read status are all treated as shown, and infoVisibility
        // ends as VISIBLE.
        if ((dirtyFlags & 0x8000000L) != 0) {
            if (book != null) {
                series = book.getSeries();
            }
            seriesEmpty = TextUtils.isEmpty(series);
            showsSeries = !seriesEmpty;
            if ((dirtyFlags & 0x1001L) != 0) {
                dirtyFlags |= seriesEmpty ? 0x41000000L : 0x20800000L;
            }
        }
        else {
            showsSeries = false;
        }
        // Contributors alone are enough to mark the chain as shown. The outcome goes into bit
        // 0x10000000000 (shown) or 0x8000000000 (not yet shown), which decides whether genres are
        // checked next.
        if ((dirtyFlags & 0x1041L) != 0) {
            if (hasContributors) {
                showsSeries = true;
            }
            dirtyFlags |= showsSeries ? 0x10000000000L : 0x8000000000L;
        }
        else {
            showsSeries = false;
        }

        boolean showsGenres;
        // Reached only when neither contributors nor series made the info section visible.
        if ((dirtyFlags & 0x8000000000L) != 0) {
            if (book != null) {
                genres = book.getGenres();
            }
            genresEmpty = TextUtils.isEmpty(genres);
            if ((dirtyFlags & 0x1001L) != 0) {
                if (genresEmpty) {
                        dirtyFlags |= 0x400000400000L;
                }
                else {
                        dirtyFlags |= 0x200000200000L;
                }
            }
            showsGenres = !genresEmpty;
        }
        else {
            showsGenres = false;
        }
        // An empty series is replaced by a resource placeholder. The row is GONE in that case
        // anyway, and outside a book refresh the text is not written, so null is harmless there.
        if ((dirtyFlags & 0x1001L) != 0) {
            if (seriesEmpty) {
                series = tvSeria.getResources().getString(R.string.series_not_available);
            }
        }
        else {
            series = null;
        }
        // A true result from earlier in the chain forces showsGenres true; the outcome bits
        // 0x1000000000 and 0x800000000 choose whether ISBNs are inspected.
        if ((dirtyFlags & 0x1041L) != 0) {
            if (showsSeries) {
                showsGenres = true;
            }
            dirtyFlags |= showsGenres ? 0x1000000000L : 0x800000000L;
        }
        else {
            showsGenres = false;
        }
        if ((dirtyFlags & 0x1001L) != 0) {
            if (genresEmpty) {
                genres = tvGenre.getResources().getString(R.string.genre_not_available);
            }
        }
        else {
            genres = null;
        }

        // ISBNs are read again only on bit 0x800000000, meaning nothing earlier in the chain was
        // shown.
        boolean showsIsbns;
        if ((dirtyFlags & 0x800000000L) != 0) {
            if (book != null) {
                isbns = book.getIsbns();
            }
            isbnsEmpty = TextUtils.isEmpty(isbns);
            if ((dirtyFlags & 0x1001L) != 0) {
                if (isbnsEmpty) {
                        dirtyFlags |= 0x1004000000000L;
                }
                else {
                        dirtyFlags |= 0x802000000000L;
                }
            }
            showsIsbns = !isbnsEmpty;
        }
        else {
            showsIsbns = false;
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            if (showsGenres) {
                showsIsbns = true;
            }
            dirtyFlags |= showsIsbns ? 0x400000000L : 0x200000000L;
        }
        else {
            showsIsbns = false;
        }

        boolean showsPublisher;
        // Publisher is checked only when the chain is still false after ISBNs, signalled by bit
        // 0x200000000.
        if ((dirtyFlags & 0x200000000L) != 0) {
            if (book != null) {
                publisherAndYear = book.getPublisherAndYear();
            }
            publisherAndYearEmpty = TextUtils.isEmpty(publisherAndYear);
            if ((dirtyFlags & 0x1001L) != 0) {
                if (publisherAndYearEmpty) {
                        dirtyFlags |= 0x100000004000L;
                }
                else {
                        dirtyFlags |= 0x80000002000L;
                }
            }
            showsPublisher = !publisherAndYearEmpty;
        }
        else {
            showsPublisher = false;
        }
        // Placeholder texts come from each TextView's own resources, so they follow that view's
        // configuration.
        if ((dirtyFlags & 0x1001L) != 0) {
            if (isbnsEmpty) {
                isbns = tvIsbns.getResources().getString(R.string.isbn_not_available);
            }
        }
        else {
            isbns = null;
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            if (showsIsbns) {
                showsPublisher = true;
            }
            dirtyFlags |= showsPublisher ? 0x100000000L : 0x80000000L;
        }
        else {
            showsPublisher = false;
        }
        if ((dirtyFlags & 0x1001L) != 0) {
            if (publisherAndYearEmpty) {
                publisherAndYear = tvPublisher.getResources().getString(R.string.publisher_not_available);
            }
        }
        else {
            publisherAndYear = null;
        }

        boolean showsReadStatus;
        // Read status is the last text-based test, reached on bit 0x80000000; it reuses
        // readStatusEmpty computed in the 0x1041 group.
        if ((dirtyFlags & 0x80000000L) != 0) {
            showsReadStatus = !readStatusEmpty;
        }
        else {
            showsReadStatus = false;
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            if (showsPublisher) {
                showsReadStatus = true;
            }
            dirtyFlags |= showsReadStatus ? 0x10000000000000L : 0x8000000000000L;
        }
        else {
            showsReadStatus = false;
        }

        // Collections are checked only when every earlier link was false (bit 0x8000000000000);
        // when book is null the fallback local value is also null, so this yields false.
        boolean hasCollections = (dirtyFlags & 0x8000000000000L) != 0
                && (book != null ? book.getCollections() : collections) != null;
        int infoVisibility = 0;
        // infoVisibility is computed and written under the same 0x1041 mask, so its default of 0
        // never reaches layoutInfo.
        if ((dirtyFlags & 0x1041L) != 0) {
            boolean showsInfo = showsReadStatus || hasCollections;
            dirtyFlags |= showsInfo ? 0x4000000L : 0x2000000L;
            infoVisibility = showsInfo ? View.VISIBLE : View.GONE;
        }

        // Model-derived writes; a null listener here removes any click handler bound earlier.
        if ((dirtyFlags & 0x1002L) != 0) {
            this.btnShowMore.setOnClickListener(modelOnExpandAnnotationClick);
            this.btnShowReviews.setEnabled(enableReviews);
            this.btnShowReviews.setOnClickListener(modelOnReviewsClick);
            this.mboundView14.setOnClickListener(modelOnFilenameClick);
            this.tvRating.setOnClickListener(modelOnRatingClick);
        }
        // Book-replacement writes. The visible*Files values from Book are passed straight to
        // setVisibility, so they must already be View visibility constants.
        if ((dirtyFlags & 0x1001L) != 0) {
            this.imageView.setVisibility(visibleLocalFiles);
            this.imageView2.setVisibility(visiblePbCloudFiles);
            this.imageView3.setVisibility(visibleDropboxFiles);
            this.imageView4.setVisibility(visibleGoogleBooksFiles);
            this.mboundView13.setVisibility(collectionsVisibility);
            this.mboundView14.setVisibility(visibleAnyFiles);
            this.mboundView21.setVisibility(opdsVisibility);
            this.mboundView26.setVisibility(visibleGoogleBooksFiles);
            TextViewBindingAdapter.setText(this.tvAuthors, authors);
            TextViewBindingAdapter.setText(this.tvContributors, contributors);
            this.tvContributors.setVisibility(contributorsVisibility);
            TextViewBindingAdapter.setText(this.tvFilename, filename);
            TextViewBindingAdapter.setText(this.tvGenre, genres);
            this.tvGenre.setVisibility(genresVisibility);
            TextViewBindingAdapter.setText(this.tvIsbns, isbns);
            this.tvIsbns.setVisibility(isbnsVisibility);
            TextViewBindingAdapter.setText(this.tvPublisher, publisherAndYear);
            this.tvPublisher.setVisibility(publisherVisibility);
            TextViewBindingAdapter.setText(this.tvSeria, series);
            this.tvSeria.setVisibility(seriesVisibility);
            TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        // Also runs when networkAction changes, because that property sets bit 0x20 along with
        // 0x10.
        if ((dirtyFlags & 0x1021L) != 0) {
            BindingUtils.getLocationIcon(this.ivLocation, locationIconForInfo);
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            this.layoutInfo.setVisibility(infoVisibility);
            this.tvReadStatus.setVisibility(readStatusVisibility);
        }
        // setProgressTintList exists only from API 21, so older devices keep the default tint; the
        // color int is converted into a ColorStateList for that call.
        if ((dirtyFlags & 0x1101L) != 0 && getBuildSdkInt() >= 21) {
            this.pbRating.setProgressTintList(Converters.convertColorToColorStateList(ratingTint));
        }
        if ((dirtyFlags & 0x1201L) != 0) {
            RatingBarBindingAdapter.setRating(this.pbRating, rating);
        }
        // Progress value (0x8) and progress visibility (0x10) are separate groups, so a progress
        // update does not re-evaluate whether the bar is shown.
        if ((dirtyFlags & 0x1009L) != 0) {
            this.progress.setProgress(networkProgress);
        }
        if ((dirtyFlags & 0x1011L) != 0) {
            this.progress.setVisibility(progressVisibility);
        }
        // The thumbnail is redrawn only after setBm or a full invalidation, never on Book property
        // changes.
        if ((dirtyFlags & 0x1004L) != 0) {
            BindingUtils.getThumbnail(this.thumbnail, bm);
        }
        // Bit 0x400 comes from either reviewsCount or reviewsCountText, and both lead to this same
        // text write.
        if ((dirtyFlags & 0x1401L) != 0) {
            TextViewBindingAdapter.setText(this.tvRatesCount, reviewsCountText);
        }
        if ((dirtyFlags & 0x1081L) != 0) {
            TextViewBindingAdapter.setText(this.tvRating, ratingText);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Last model bound through setValue; onClick dereferences it without a null check.
         */
        private com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value;
        /**
         * Returns null for a null model so the view gets no listener rather than one that would
         * fail on click.
         */
        public OnClickListenerImpl setValue(com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value) {
            this.value = value;
            return ((value) == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Handles clicks on the files row (mboundView14).
            this.value.onFilenameClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Holds the model that receives clicks from tvRating.
         */
        private com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value;
        /**
         * Same contract as OnClickListenerImpl.setValue: null in, null out, otherwise this
         * instance re-pointed at the new model.
         */
        public OnClickListenerImpl1 setValue(com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value) {
            this.value = value;
            return ((value) == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRatingClick(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        /**
         * Holds the model that receives clicks from btnShowMore, the annotation expander.
         */
        private com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value;
        /**
         * A null return means btnShowMore is left without a click handler.
         */
        public OnClickListenerImpl2 setValue(com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value) {
            this.value = value;
            return ((value) == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onExpandAnnotationClick(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        /**
         * Holds the model that receives clicks from btnShowReviews; that button's enabled state
         * comes from isEnableReviews in the same pass.
         */
        private com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value;
        /**
         * A null return means btnShowReviews is left without a click handler.
         */
        public OnClickListenerImpl3 setValue(com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel value) {
            this.value = value;
            return ((value) == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onReviewsClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
