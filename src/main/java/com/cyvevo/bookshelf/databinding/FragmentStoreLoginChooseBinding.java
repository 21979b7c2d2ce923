/*
 * Holds typed references to the views of the fragment_store_login_choose layout: a RadioGroup of
 * stores, a ProgressBar, back, skip and next Buttons and a divider under a LinearLayout root.
 * inflate builds the hierarchy and passes it to bind, which finds each of the six children by id.
 * bind throws NullPointerException with the resource name of the first missing one. The fields are
 * final, so an instance stays tied to the views it was bound with.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevo.bookshelf.R;

/** View binding for the fragment_store_login_choose layout. */
public final class FragmentStoreLoginChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup rgStores;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button backButton;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button nextButton;

  private FragmentStoreLoginChooseBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup rgStores, @NonNull ProgressBar progressBar, @NonNull Button backButton, @NonNull View dividerView, @NonNull Button skipButton, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.rgStores = rgStores;
    this.progressBar = progressBar;
    this.backButton = backButton;
    this.dividerView = dividerView;
    this.skipButton = skipButton;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoreLoginChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the returned root is the layout itself and not parent;
    // with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_store_login_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoreLoginChooseBinding bind(@NonNull View rootView) {
    // Each lookup searches the views under rootView, and this order decides which missing id is
    // reported first.
    RadioGroup rgStores = ViewBindings.findChildViewById(rootView, R.id.rgStores);
    if (rgStores == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rgStores));
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
    if (progressBar == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progress_bar));
    Button backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    if (backButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.back_button));
    View dividerView = ViewBindings.findChildViewById(rootView, R.id.divider_view);
    if (dividerView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.divider_view));
    Button skipButton = ViewBindings.findChildViewById(rootView, R.id.skip_button);
    if (skipButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.skip_button));
    Button nextButton = ViewBindings.findChildViewById(rootView, R.id.next_button);
    if (nextButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.next_button));
    // A root that is not a LinearLayout fails here with ClassCastException, only after all six
    // lookups have succeeded.
    return new FragmentStoreLoginChooseBinding((LinearLayout) rootView, rgStores, progressBar, backButton, dividerView, skipButton, nextButton);
  }
}
