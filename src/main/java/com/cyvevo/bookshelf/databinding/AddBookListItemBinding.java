/*
 * Declares the view references and bindable inputs for a book list row. Its constructor receives
 * each view from the caller, stores it in a public final field, and passes the binding component,
 * root and observable field count to the base class.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.BooksViewModel;

abstract public class AddBookListItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bookItem;

  @NonNull
  public final AppCompatImageButton checkbox;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final AppCompatImageView ivLocation;

  @NonNull
  public final RatingBar pbRating;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar readProgressBar;

  @NonNull
  public final CardView thumbnail;

  @NonNull
  public final TextView tvAuthors;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFormat;

  @NonNull
  public final TextView tvOpdsSummary;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvRatesCount;

  @NonNull
  public final TextView tvReadCounts;

  @NonNull
  public final TextView tvReadStatus;

  @NonNull
  public final TextView tvSeries;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected BooksViewModel mModel;

  @Bindable
  protected Book mBook;

  @Bindable
  protected BookAndModel mBm;

  /**
   * The parameter order is the order in which callers pass the views, so reordering it breaks
   * every constructor call that relies on position.
   */
  protected AddBookListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bookItem, AppCompatImageButton checkbox, ShapeableImageView icon,
      AppCompatImageView ivLocation, RatingBar pbRating, ProgressBar progress,
      ProgressBar readProgressBar, CardView thumbnail, TextView tvAuthors, TextView tvFileName,
      TextView tvFormat, TextView tvOpdsSummary, TextView tvProgress, TextView tvRatesCount,
      TextView tvReadCounts, TextView tvReadStatus, TextView tvSeries, TextView tvTitle) {
    // _localFieldCount sizes the base class's table of observed fields; the grid item passes 1 for
    // its single Book.
    super(_bindingComponent, _root, _localFieldCount);
    // The @NonNull marks state that callers supply every view; the assignments themselves do no
    // checking.
    this.bookItem = bookItem;
    this.checkbox = checkbox;
    this.icon = icon;
    this.ivLocation = ivLocation;
    this.pbRating = pbRating;
    this.progress = progress;
    this.readProgressBar = readProgressBar;
    this.thumbnail = thumbnail;
    this.tvAuthors = tvAuthors;
    this.tvFileName = tvFileName;
    this.tvFormat = tvFormat;
    this.tvOpdsSummary = tvOpdsSummary;
    this.tvProgress = tvProgress;
    this.tvRatesCount = tvRatesCount;
    this.tvReadCounts = tvReadCounts;
    this.tvReadStatus = tvReadStatus;
    this.tvSeries = tvSeries;
    this.tvTitle = tvTitle;
  }
}
