/*
 * Declares the binding for a device list item. It holds the icon, the thumbnail card and the
 * fallback title views, plus the three bound variables, which the generated subclass reads when it
 * rebinds.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel;

public abstract class HomeListDeviceItemBinding extends ViewDataBinding {
  public final ShapeableImageView icon;

  public final CardView thumbnail;

  public final TextView tvFallbackTitle;

  protected BookAndModel mBm;

  protected Book mBook;

  protected HomeFragmentViewModel mModel;

  /**
   * _localFieldCount is the number of observable variables the subclass watches for property
   * changes.
   */
  protected HomeListDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView icon, CardView thumbnail, TextView tvFallbackTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.thumbnail = thumbnail;
    this.tvFallbackTitle = tvFallbackTitle;
  }
}
