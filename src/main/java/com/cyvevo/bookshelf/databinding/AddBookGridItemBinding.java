/*
 * Declares an abstract data-binding base for a book grid item. It holds six views (a checkbox
 * button, a cover image, a rating bar, a progress bar, a card and a fallback title) and three
 * layout variables: a view model, a book and a book-with-model pair. Because the class is
 * abstract, instances come from a concrete subclass that passes the found views up through the
 * protected constructor.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.BooksViewModel;

public abstract class AddBookGridItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton checkbox;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final RatingBar pbRating;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final CardView thumbnail;

  @NonNull
  public final TextView tvFallbackTitle;

  @Bindable
  protected BooksViewModel mModel;

  @Bindable
  protected Book mBook;

  @Bindable
  protected BookAndModel mBm;

  protected AddBookGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton checkbox, ShapeableImageView icon, RatingBar pbRating,
      ProgressBar progress, CardView thumbnail, TextView tvFallbackTitle) {
    // Passes the binding component, the root view and the count of observable local fields the
    // base class must track before the view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.checkbox = checkbox;
    this.icon = icon;
    this.pbRating = pbRating;
    this.progress = progress;
    this.thumbnail = thumbnail;
    this.tvFallbackTitle = tvFallbackTitle;
  }
}
