/*
 * Holds typed references to the ten views of one review row and the Review bound to it. inflate
 * hands the review_list_item layout to the data binding library, which builds and returns the
 * concrete subclass. That subclass implements setReview and decides how the review's data reaches
 * the views.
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

import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.bookinfo.Review;

public abstract class ReviewListItemBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ibHate;
    @NonNull
    public final AppCompatImageView ibLike;
    @NonNull
    public final AppCompatImageView ivAvatar;
    @NonNull
    public final LinearLayout llRates;
    @NonNull
    public final RatingBar pbRating;
    @NonNull
    public final TextView tvAuthor;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvHates;
    @NonNull
    public final TextView tvLikes;
    @NonNull
    public final TextView tvText;
    /**
     * Stored by the subclass's setReview and returned by getReview; null when unset.
     */
    @Bindable
    protected Review mReview;

    /**
     * Parameter order must match the subclass's call: four TextView and three AppCompatImageView
     * parameters share types, so a swap would compile but wire the wrong view to a field.
     */
    protected ReviewListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView ibHate,
            AppCompatImageView ibLike,
            AppCompatImageView ivAvatar,
            LinearLayout llRates,
            RatingBar pbRating,
            TextView tvAuthor,
            TextView tvDate,
            TextView tvHates,
            TextView tvLikes,
            TextView tvText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibHate = ibHate;
        this.ibLike = ibLike;
        this.ivAvatar = ivAvatar;
        this.llRates = llRates;
        this.pbRating = pbRating;
        this.tvAuthor = tvAuthor;
        this.tvDate = tvDate;
        this.tvHates = tvHates;
        this.tvLikes = tvLikes;
        this.tvText = tvText;
    }

    /**
     * Implemented by the concrete binding; getReview returns whatever it stores in mReview.
     */
    public abstract void setReview(@Nullable Review review);

    @Nullable
    public Review getReview() {
        return mReview;
    }

    @NonNull
    public static ReviewListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a parent with attachToRoot false gives the row layout parameters from that
        // parent without adding it, and the returned binding's root view can then be handed to the
        // parent separately.
        return DataBindingUtil.inflate(inflater, R.layout.review_list_item, root, attachToRoot);
    }
}
