/*
 * Declares typed fields for the ten views of its layout, including a Spinner, a RecyclerView and a
 * SwipeRefreshLayout, plus a bindable GBooksViewModel, on top of ViewDataBinding. Since the class
 * is abstract, any instance is a subclass that passes the views through the protected constructor,
 * which stores each in a final field once.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.cyvevo.bookshelf.ui.gbooks.GBooksViewModel;

@SuppressWarnings("unchecked")
public abstract class GbooksFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Spinner accounts;
    @NonNull
    public final RecyclerView books;
    @NonNull
    public final ImageButton dropDownButton;
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final ImageView ivSettings;
    @NonNull
    public final LinearLayout library;
    @NonNull
    public final MaterialButton notSignedButton;
    @NonNull
    public final ImageView notSignedImage;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final SwipeRefreshLayout swiperefresh;
    /**
     * Named mModel, unlike mViewModel in the login binding; nothing here assigns it, so it is null
     * until a subclass sets it.
     */
    @Bindable
    protected GBooksViewModel mModel;

    /**
     * Several view parameters share a type, three of them ImageView, so only the argument order
     * decides which field gets which view.
     */
    protected GbooksFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Spinner accounts, RecyclerView books, ImageButton dropDownButton, ImageView ivLogo,
        ImageView ivSettings, LinearLayout library, MaterialButton notSignedButton,
        ImageView notSignedImage, ProgressBar progress, SwipeRefreshLayout swiperefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accounts = accounts;
        this.books = books;
        this.dropDownButton = dropDownButton;
        this.ivLogo = ivLogo;
        this.ivSettings = ivSettings;
        this.library = library;
        this.notSignedButton = notSignedButton;
        this.notSignedImage = notSignedImage;
        this.progress = progress;
        this.swiperefresh = swiperefresh;
    }
}
