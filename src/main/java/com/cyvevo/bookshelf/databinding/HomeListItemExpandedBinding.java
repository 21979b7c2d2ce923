/*
 * Declares the views and variables of the expanded home list row for data binding. It holds
 * thirteen views, each passed in by the subclass constructor and kept in a final field. It also
 * holds three bindable variables, book, bm and model, which HomeListItemExpandedBindingImpl sets
 * and turns into view state.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel;

public abstract class HomeListItemExpandedBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final View helperView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatImageView ivLocation;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar readProgressBar;

  @NonNull
  public final CardView thumbnail;

  @NonNull
  public final TextView tvAuthors;

  @NonNull
  public final TextView tvFormat;

  @NonNull
  public final TextView tvOpdsSummary;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected Book mBook;

  @Bindable
  protected BookAndModel mBm;

  @Bindable
  protected HomeFragmentViewModel mModel;

  /**
   * _localFieldCount is the number of observed objects, passed straight to ViewDataBinding; the
   * views arrive already looked up, so this constructor only stores them.
   */
  protected HomeListItemExpandedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardContent, View helperView, ImageView icon, AppCompatImageView ivLocation,
      ProgressBar progress, ProgressBar readProgressBar, CardView thumbnail, TextView tvAuthors,
      TextView tvFormat, TextView tvOpdsSummary, TextView tvPrice, TextView tvProgress,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.helperView = helperView;
    this.icon = icon;
    this.ivLocation = ivLocation;
    this.progress = progress;
    this.readProgressBar = readProgressBar;
    this.thumbnail = thumbnail;
    this.tvAuthors = tvAuthors;
    this.tvFormat = tvFormat;
    this.tvOpdsSummary = tvOpdsSummary;
    this.tvPrice = tvPrice;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
  }
}
