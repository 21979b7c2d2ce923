/*
 * Binds a review list item whose only variable is an observable Review. executeBindings writes
 * fixed values instead of reading the review: null text, a rating of 0, an unliked state on both
 * buttons and a null avatar. Dirty bits are 0x1 for the review, 0x2 for the hates count, 0x4 for
 * the rating, 0x8 for the likes count and 0x10 for everything. The rating bit expands to 0xe. A
 * click on the view at index 9 goes to _internalCallbackOnClick, which does nothing.
 */
package com.cyvevo.bookshelf.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RatingBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.generated.callback.OnClickListener;
import com.cyvevo.bookshelf.ui.BindingUtils;
import com.cyvevo.bookshelf.ui.bookinfo.Review;

public class ReviewListItemBindingImpl extends ReviewListItemBinding implements OnClickListener.Listener {

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // ll_rates has no binding expression, so it is found by its id at index 11 of the bindings
    // array.
    sViewsWithIds.put(R.id.ll_rates, 11);
  }
  private final RelativeLayout mboundView0;
  private final AppCompatImageView mboundView9;
  private final View.OnClickListener mCallback25;

  public ReviewListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 12 is the number of view slots, indexes 0 through 11.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }
  private ReviewListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
      , (AppCompatImageView) bindings[6]
      , (AppCompatImageView) bindings[7]
      , (AppCompatImageView) bindings[1]
      , (LinearLayout) bindings[11]
      , (RatingBar) bindings[3]
      , (TextView) bindings[2]
      , (TextView) bindings[4]
      , (TextView) bindings[5]
      , (TextView) bindings[8]
      , (TextView) bindings[10]
      );
    this.ibHate.setTag(null);
    this.ibLike.setTag(null);
    this.ivAvatar.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView9 = (AppCompatImageView) bindings[9];
    this.mboundView9.setTag(null);
    this.pbRating.setTag(null);
    this.tvAuthor.setTag(null);
    this.tvDate.setTag(null);
    this.tvHates.setTag(null);
    this.tvLikes.setTag(null);
    this.tvText.setTag(null);
    setRootTag(root);
    // Callback id 1 routes clicks to _internalCallbackOnClick, which ignores them.
    mCallback25 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x10L;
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
    if (BR.review == variableId) {
      setReview((Review) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Registers the review for change notification and marks it dirty; the review itself is not kept
   * in a field.
   */
  public void setReview(Review Review) {
    updateRegistration(0, Review);
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.review);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeReview((Review) object, fieldId);
    }
    return false;
  }
  private boolean onChangeReview(Review Review, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.rating) {
      synchronized(this) {
          // A rating change sets 0x2, 0x4 and 0x8, so the hates text, the like and hate icons, and
          // the likes text are all reset.
          mDirtyFlags |= 0xeL;
      }
      return true;
    }
    else if (fieldId == BR.hatesCount) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.likesCount) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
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
    // 0x11 is the review bit or the all-bit. A rating change, 0xe, fails this test, so the avatar,
    // rating and texts are left alone.
    if ((dirtyFlags & 0x11L) != 0) {
      this.ibHate.setOnClickListener(null);
      this.ibLike.setOnClickListener(null);
      BindingUtils.getAvatar(this.ivAvatar, null);
      RatingBarBindingAdapter.setRating(this.pbRating, 0);
      TextViewBindingAdapter.setText(this.tvAuthor, null);
      TextViewBindingAdapter.setText(this.tvDate, null);
      TextViewBindingAdapter.setText(this.tvText, null);
    }
    // 0x15 also passes on the rating bit 0x4, which resets both like and hate icons.
    if ((dirtyFlags & 0x15L) != 0) {
      BindingUtils.getReviewLiked(this.ibHate, false);
      BindingUtils.getReviewLiked(this.ibLike, false);
    }
    // Only a full invalidation attaches the click listener, so it is set once after construction,
    // not on each review change.
    if ((dirtyFlags & 0x10L) != 0) {
      this.mboundView9.setOnClickListener(mCallback25);
    }
    // 0x13 adds the hates bit: 0xe & 0x13 is 0x2, so a rating change also resets the hates text.
    if ((dirtyFlags & 0x13L) != 0) {
      TextViewBindingAdapter.setText(this.tvHates, null);
    }
    // 0x19 adds the likes bit: 0xe & 0x19 is 0x8, so a rating change also resets the likes text.
    if ((dirtyFlags & 0x19L) != 0) {
      TextViewBindingAdapter.setText(this.tvLikes, null);
    }
  }
  @Override
  public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
  }
  /**
   * Starts all ones, then the constructor's invalidateAll narrows it to 0x10.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
