package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.google.android.material.imageview.ShapeableImageView;

import com.cyvevo.bookshelf.R;

public abstract class FeaturedListItemBinding extends ViewDataBinding {
    @NonNull
    public final CardView thumbnail;
    @NonNull
    public final ShapeableImageView icon;
    @NonNull
    public final TextView tvTitle;
    @Bindable
    protected BookAndModel mBm;
    @Bindable
    protected Book mBook;
    @Bindable
    protected BaseViewModel mModel;

    protected FeaturedListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView thumbnail, ShapeableImageView icon, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.tvTitle = tvTitle;
    }

    public abstract void setBm(@Nullable BookAndModel bm);

    @Nullable
    public BookAndModel getBm() {
        return mBm;
    }

    public abstract void setBook(@Nullable Book book);

    @Nullable
    public Book getBook() {
        return mBook;
    }

    public abstract void setModel(@Nullable BaseViewModel model);

    @Nullable
    public BaseViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FeaturedListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.featured_list_item, root, attachToRoot);
    }

    public static FeaturedListItemBinding bind(@NonNull View view) {
        return (FeaturedListItemBinding) bind(null, view, R.layout.featured_list_item);
    }
}
