/*
 * Binds the stores_list_item layout. inflate builds the view tree unattached, adds it to the
 * parent only on request, and then hands the root to bind. bind looks up three required child
 * views by id and wraps them together with the root. Lookup stops at the first view it cannot find
 * and throws a NullPointerException that names that view's resource, so a binding object only
 * exists when all three views were found.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvevo.bookshelf.R;

public final class StoresListItemBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to RelativeLayout; getRoot returns it.
   */
  private final RelativeLayout rootView;

  public final ImageView ivStore;

  public final RelativeLayout rootLayout;

  public final TextView testStoreUrl;

  private StoresListItemBinding(RelativeLayout rootView, ImageView ivStore,
      RelativeLayout rootLayout, TextView testStoreUrl) {
    this.rootView = rootView;
    this.ivStore = ivStore;
    this.rootLayout = rootLayout;
    this.testStoreUrl = testStoreUrl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoresListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the inflated view itself, so bind receives the
    // layout root and not the parent; parent must be non-null when attachToParent is true, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.stores_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoresListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last id tried, so after a break it identifies the view that was missing.
    missingId: {
      id = R.id.iv_store;
      ImageView ivStore = rootView.findViewById(id);
      if (ivStore == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      RelativeLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.test_store_url;
      TextView testStoreUrl = rootView.findViewById(id);
      if (testStoreUrl == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new StoresListItemBinding((RelativeLayout) rootView, ivStore, rootLayout,
          testStoreUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
