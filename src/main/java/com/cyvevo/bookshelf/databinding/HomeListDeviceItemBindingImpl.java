/*
 * Binds a device list item: the book's fallback title to a TextView, and the BookAndModel pair to
 * the thumbnail. Setters mark bits in mDirtyFlags and request a rebind. executeBindings then takes
 * the bits and updates only the views whose inputs changed. Bit 0x1 is the book, 0x4 the pair, and
 * 0x8 means everything. The model variable is stored but marks no bit.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.data.library.Book;
import com.cyvevo.bookshelf.ui.BookAndModel;
import com.cyvevo.bookshelf.ui.home.HomeFragmentViewModel;
import com.cyvevo.bookshelf.ui.home.device.BindingUtilsDevice;

public class HomeListDeviceItemBindingImpl extends HomeListDeviceItemBinding {

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The icon has no binding expression, so it is found by its id and placed at index 3 of the
    // bindings array.
    sViewsWithIds.put(android.R.id.icon, 3);
  }
  private final LinearLayout mboundView0;

  public HomeListDeviceItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 4 is the number of slots in the bindings array: the root, the thumbnail, the title and the
    // icon.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private HomeListDeviceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, slot 0, is the Book, so changes to its observable properties reach
    // onFieldChange.
    super(bindingComponent, root, 1
      , (ShapeableImageView) bindings[3]
      , (CardView) bindings[1]
      , (TextView) bindings[2]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.thumbnail.setTag(null);
    this.tvFallbackTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting only the all-bit 0x8 makes every flag test in executeBindings pass on the next
        // rebind.
        mDirtyFlags = 0x8L;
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
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.model == variableId) {
      setModel((HomeFragmentViewModel) variable);
    }
    else if (BR.book == variableId) {
      setBook((Book) variable);
    }
    else if (BR.bm == variableId) {
      setBm((BookAndModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the model. It sets no dirty bit and requests no rebind, so nothing redraws because
   * of it.
   */
  public void setModel(HomeFragmentViewModel Model) {
    this.mModel = Model;
  }

  public void setBook(Book Book) {
    // Observes the new book in slot 0 and stops observing the previous one.
    updateRegistration(0, Book);
    this.mBook = Book;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.book);
    super.requestRebind();
  }

  public void setBm(BookAndModel Bm) {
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
        return onChangeBook((Book) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBook(Book Book, int fieldId) {
    // Only a change reported for every property marks the book dirty; changes to a single property
    // are ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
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
    Book book = mBook;
    BookAndModel bm = mBm;

    CharSequence bookFallbackTitle = null;

    // 0x9 is the book bit or the all-bit. For example, setBm alone sets 0x4, and 0x4 & 0x9 is 0,
    // so the title is left alone.
    if ((dirtyFlags & 0x9L) != 0) {
        if (book != null) {
            // read book.fallbackTitle
            bookFallbackTitle = book.getFallbackTitle();
        }
    }
    // 0xc is the pair bit or the all-bit: 0x4 from setBm passes, and 0x1 from setBook does not.
    if ((dirtyFlags & 0xcL) != 0) {
      BindingUtilsDevice.getThumbnail(this.thumbnail, bm);
    }
    if ((dirtyFlags & 0x9L) != 0) {
      TextViewBindingAdapter.setText(this.tvFallbackTitle, bookFallbackTitle);
    }
  }
  /**
   * Starts all ones, then the constructor's invalidateAll narrows it to 0x8.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
