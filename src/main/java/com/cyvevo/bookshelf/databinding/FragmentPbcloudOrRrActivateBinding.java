package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvevo.bookshelf.R;

public final class FragmentPbcloudOrRrActivateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button signPbStoreBtn;

  @NonNull
  public final Button signAnotherStoreBtn;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentPbcloudOrRrActivateBinding(@NonNull LinearLayout rootView, @NonNull Button signPbStoreBtn, @NonNull Button signAnotherStoreBtn, @NonNull ProgressBar progressBar) {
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
    View root = inflater.inflate(R.layout.fragment_pbcloud_or_rr_activate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPbcloudOrRrActivateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sign_pb_store_btn;
      Button signPbStoreBtn = rootView.findViewById(id);
      if (signPbStoreBtn == null) {
        break missingId;
      }

      id = R.id.sign_another_store_btn;
      Button signAnotherStoreBtn = rootView.findViewById(id);
      if (signAnotherStoreBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentPbcloudOrRrActivateBinding((LinearLayout) rootView, signPbStoreBtn, signAnotherStoreBtn, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
