/*
 * Gives typed access to the views of the activity_store_select layout, whose root is a
 * ConstraintLayout. The inflate overloads build the tree and pass its root to bind. bind requires
 * four children: two buttons, a guideline and a skip button. It returns a binding only if all four
 * are found, and otherwise throws a NullPointerException with the name of the first missing id.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.cyvevo.bookshelf.R;

/**
 * Each public field refers to a view inside the tree returned by getRoot, so it is valid only as
 * long as that tree is.
 */
public final class ActivityStoreSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonPartner;

  @NonNull
  public final MaterialButton buttonPelrira;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MaterialButton skipButton;

  private ActivityStoreSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonPartner, @NonNull MaterialButton buttonPelrira,
      @NonNull Guideline guideline, @NonNull MaterialButton skipButton) {
    this.rootView = rootView;
    this.buttonPartner = buttonPartner;
    this.buttonPelrira = buttonPelrira;
    this.guideline = guideline;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, which leaves the caller to put the returned root into
    // the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent so that layout params suit it, then attaches by hand only when
    // asked; with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.activity_store_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break leaves id set to the id that was not found. If buttonPelrira is missing, for
    // example, the message names R.id.buttonPelrira even if the later views exist.
    missingId: {
      id = R.id.buttonPartner;
      MaterialButton buttonPartner = ViewBindings.findChildViewById(rootView, id);
      if (buttonPartner == null) {
        break missingId;
      }

      id = R.id.buttonPelrira;
      MaterialButton buttonPelrira = ViewBindings.findChildViewById(rootView, id);
      if (buttonPelrira == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.skip_button;
      MaterialButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout; any other view type throws
      // ClassCastException here.
      return new ActivityStoreSelectBinding((ConstraintLayout) rootView, buttonPartner,
          buttonPelrira, guideline, skipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
