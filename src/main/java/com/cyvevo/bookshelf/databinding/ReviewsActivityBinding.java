/*
 * Holds typed references to the reviews screen's views, a container, a rating bar, the review
 * list, a toolbar and two text views, plus two bindable variables, a ReviewsViewModel and a Book.
 * inflate hands the reviews_activity layout to the data binding library and returns its concrete
 * subclass, which implements both setters.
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

public abstract class ReviewsActivityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final androidx.appcompat.widget.AppCompatRatingBar pbRating;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView reviews;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvRatesCount;
    @NonNull
    public final android.widget.TextView tvRating;
    /**
     * Set independently of mBook; either may be null, and getModel returns it as stored.
     */
    @Bindable
    protected com.cyvevo.bookshelf.ui.bookinfo.ReviewsViewModel mModel;
    /**
     * Set through setBook separately from the model; null until set.
     */
    @Bindable
    protected com.cyvevo.bookshelf.data.library.Book mBook;

    /**
     * tvRatesCount and tvRating share a type, so their order must match the subclass's call or
     * each field would point to the other's view without a compile error.
     */
    protected ReviewsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.LinearLayout container,
            androidx.appcompat.widget.AppCompatRatingBar pbRating,
            androidx.recyclerview.widget.RecyclerView reviews,
            androidx.appcompat.widget.Toolbar toolbar,
            android.widget.TextView tvRatesCount,
            android.widget.TextView tvRating) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.pbRating = pbRating;
        this.reviews = reviews;
        this.toolbar = toolbar;
        this.tvRatesCount = tvRatesCount;
        this.tvRating = tvRating;
    }

    /**
     * Implemented by the concrete binding, which stores the value in mModel.
     */
    public abstract void setModel(@Nullable com.cyvevo.bookshelf.ui.bookinfo.ReviewsViewModel model);

    @Nullable
    public com.cyvevo.bookshelf.ui.bookinfo.ReviewsViewModel getModel() {
        return mModel;
    }

    /**
     * Implemented by the concrete binding, which stores the value in mBook.
     */
    public abstract void setBook(@Nullable com.cyvevo.bookshelf.data.library.Book book);

    @Nullable
    public com.cyvevo.bookshelf.data.library.Book getBook() {
        return mBook;
    }

    @NonNull
    public static ReviewsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the view takes layout parameters from root but is not added to
        // it.
        return DataBindingUtil.inflate(inflater, R.layout.reviews_activity, root, attachToRoot);
    }
}
