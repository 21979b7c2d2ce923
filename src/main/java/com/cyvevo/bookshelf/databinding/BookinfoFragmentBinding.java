/*
 * Declares the typed view references and the three bindable variables for the bookinfo_fragment
 * layout: a BookInfoViewModel, a Book and a BookAndModel. The constructor stores each view once
 * into a final field, so the references stay fixed for the life of the binding. Setting the
 * variables is left to subclasses, which write the protected fields that the getters return.
 * inflate builds the layout and its binding through DataBindingUtil.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.R;

public abstract class BookinfoFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout addToWishlist;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier barrier2;
    @NonNull
    public final android.widget.ImageView bluredImage;
    @NonNull
    public final android.widget.LinearLayout bookinfo;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnShowMore;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnShowReviews;
    @NonNull
    public final android.widget.LinearLayout categoriesContainer;
    @NonNull
    public final android.widget.LinearLayout entries;
    @NonNull
    public final com.google.android.material.imageview.ShapeableImageView icon;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.ImageView imageView2;
    @NonNull
    public final android.widget.ImageView imageView3;
    @NonNull
    public final android.widget.ImageView imageView4;
    @NonNull
    public final android.widget.ImageView ivCategory;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivLocation;
    @NonNull
    public final android.widget.LinearLayout layoutInfo;
    @NonNull
    public final android.widget.LinearLayout llDownloads;
    @NonNull
    public final android.widget.LinearLayout llFiles;
    @NonNull
    public final android.widget.RatingBar pbRating;
    @NonNull
    public final android.widget.ProgressBar progress;
    @NonNull
    public final android.widget.RelativeLayout rlMainPartInfo;
    @NonNull
    public final android.widget.HorizontalScrollView scrollContainer;
    @NonNull
    public final androidx.cardview.widget.CardView thumbnail;
    @NonNull
    public final android.widget.FrameLayout thumbnailBigShadow;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvAnnotation;
    @NonNull
    public final android.widget.TextView tvAnnotationLabel;
    @NonNull
    public final android.widget.TextView tvAuthors;
    @NonNull
    public final android.widget.TextView tvContributors;
    @NonNull
    public final android.widget.TextView tvFilename;
    @NonNull
    public final android.widget.TextView tvGenre;
    @NonNull
    public final android.widget.TextView tvIsbns;
    @NonNull
    public final android.widget.TextView tvPublisher;
    @NonNull
    public final android.widget.TextView tvRatesCount;
    @NonNull
    public final android.widget.TextView tvRating;
    @NonNull
    public final android.widget.TextView tvReadStatus;
    @NonNull
    public final android.widget.TextView tvSeria;
    @NonNull
    public final android.widget.TextView tvTitle;
    @Bindable
    protected com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel mModel;
    /**
     * Read by getBook and written only through a subclass's setBook.
     */
    @Bindable
    protected com.cyvevo.bookshelf.data.library.Book mBook;
    /**
     * Read by getBm and written only through a subclass's setBm.
     */
    @Bindable
    protected com.cyvevo.bookshelf.ui.BookAndModel mBm;

    /**
     * The arguments must follow this exact order. Several share a type, such as the five
     * ImageViews and the many TextViews, so swapping two still compiles but binds the wrong view.
     */
    protected BookinfoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.LinearLayout addToWishlist,
            androidx.constraintlayout.widget.Barrier barrier2,
            android.widget.ImageView bluredImage,
            android.widget.LinearLayout bookinfo,
            com.google.android.material.button.MaterialButton btnShowMore,
            com.google.android.material.button.MaterialButton btnShowReviews,
            android.widget.LinearLayout categoriesContainer,
            android.widget.LinearLayout entries,
            com.google.android.material.imageview.ShapeableImageView icon,
            android.widget.ImageView imageView,
            android.widget.ImageView imageView2,
            android.widget.ImageView imageView3,
            android.widget.ImageView imageView4,
            android.widget.ImageView ivCategory,
            androidx.appcompat.widget.AppCompatImageView ivLocation,
            android.widget.LinearLayout layoutInfo,
            android.widget.LinearLayout llDownloads,
            android.widget.LinearLayout llFiles,
            android.widget.RatingBar pbRating,
            android.widget.ProgressBar progress,
            android.widget.RelativeLayout rlMainPartInfo,
            android.widget.HorizontalScrollView scrollContainer,
            androidx.cardview.widget.CardView thumbnail,
            android.widget.FrameLayout thumbnailBigShadow,
            androidx.appcompat.widget.Toolbar toolbar,
            android.widget.TextView tvAnnotation,
            android.widget.TextView tvAnnotationLabel,
            android.widget.TextView tvAuthors,
            android.widget.TextView tvContributors,
            android.widget.TextView tvFilename,
            android.widget.TextView tvGenre,
            android.widget.TextView tvIsbns,
            android.widget.TextView tvPublisher,
            android.widget.TextView tvRatesCount,
            android.widget.TextView tvRating,
            android.widget.TextView tvReadStatus,
            android.widget.TextView tvSeria,
            android.widget.TextView tvTitle) {
        // The parent sizes its table of observed fields from _localFieldCount, so it must cover
        // every slot a subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.addToWishlist = addToWishlist;
        this.barrier2 = barrier2;
        this.bluredImage = bluredImage;
        this.bookinfo = bookinfo;
        this.btnShowMore = btnShowMore;
        this.btnShowReviews = btnShowReviews;
        this.categoriesContainer = categoriesContainer;
        this.entries = entries;
        this.icon = icon;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.ivCategory = ivCategory;
        this.ivLocation = ivLocation;
        this.layoutInfo = layoutInfo;
        this.llDownloads = llDownloads;
        this.llFiles = llFiles;
        this.pbRating = pbRating;
        this.progress = progress;
        this.rlMainPartInfo = rlMainPartInfo;
        this.scrollContainer = scrollContainer;
        this.thumbnail = thumbnail;
        this.thumbnailBigShadow = thumbnailBigShadow;
        this.toolbar = toolbar;
        this.tvAnnotation = tvAnnotation;
        this.tvAnnotationLabel = tvAnnotationLabel;
        this.tvAuthors = tvAuthors;
        this.tvContributors = tvContributors;
        this.tvFilename = tvFilename;
        this.tvGenre = tvGenre;
        this.tvIsbns = tvIsbns;
        this.tvPublisher = tvPublisher;
        this.tvRatesCount = tvRatesCount;
        this.tvRating = tvRating;
        this.tvReadStatus = tvReadStatus;
        this.tvSeria = tvSeria;
        this.tvTitle = tvTitle;
    }

    /**
     * A subclass decides how a new model is stored and applied, while getModel only reads mModel.
     */
    public abstract void setModel(@Nullable com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel model);

    @Nullable
    public com.cyvevo.bookshelf.ui.bookinfo.BookInfoViewModel getModel() {
        return mModel;
    }

    /**
     * A subclass stores the book in mBook, which is what getBook returns.
     */
    public abstract void setBook(@Nullable com.cyvevo.bookshelf.data.library.Book book);

    @Nullable
    public com.cyvevo.bookshelf.data.library.Book getBook() {
        return mBook;
    }

    /**
     * A subclass stores the value in mBm, which is what getBm returns.
     */
    public abstract void setBm(@Nullable com.cyvevo.bookshelf.ui.BookAndModel bm);

    @Nullable
    public com.cyvevo.bookshelf.ui.BookAndModel getBm() {
        return mBm;
    }

    /**
     * Inflates R.layout.bookinfo_fragment. A null root gives no parent layout params and nothing
     * is attached, and attachToRoot adds the view to root only when root is non-null.
     */
    @NonNull
    public static BookinfoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.bookinfo_fragment, root, attachToRoot);
    }
}
