/*
 * Holds typed references to the views of the fragment_pbcloud_or_rr_activate layout: two
 * MaterialButtons and a ProgressBar under a LinearLayout root. inflate builds the view hierarchy
 * and hands it to bind, which looks up each child by id and constructs the holder. If any id is
 * absent, bind throws NullPointerException naming that resource.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevo.bookshelf.R;

/** View binding for the fragment_pbcloud_or_rr_activate layout. */
public final class FragmentPbcloudOrRrActivateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton signPbStoreBtn;

  @NonNull
  public final MaterialButton signAnotherStoreBtn;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentPbcloudOrRrActivateBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton signPbStoreBtn, @NonNull MaterialButton signAnotherStoreBtn, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.signPbStoreBtn = signPbStoreBtn;
    this.signAnotherStoreBtn = signAnotherStoreBtn;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPbcloudOrRrActivateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the view afterwards keeps the result the layout's own root,
    // which bind casts to LinearLayout; with attachToParent true a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_pbcloud_or_rr_activate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPbcloudOrRrActivateBinding bind(@NonNull View rootView) {
    // The lookups run in this order, so when several ids are absent the first one here is the one
    // reported.
    MaterialButton signPbStoreBtn = ViewBindings.findChildViewById(rootView, R.id.sign_pb_store_btn);
    if (signPbStoreBtn == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.sign_pb_store_btn));
    MaterialButton signAnotherStoreBtn = ViewBindings.findChildViewById(rootView, R.id.sign_another_store_btn);
    if (signAnotherStoreBtn == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.sign_another_store_btn));
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
    if (progressBar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progress_bar));
    // The cast requires the layout root to be a LinearLayout; any other root type throws
    // ClassCastException after all three lookups succeed.
    return new FragmentPbcloudOrRrActivateBinding((LinearLayout) rootView, signPbStoreBtn, signAnotherStoreBtn, progressBar);
  }
}
