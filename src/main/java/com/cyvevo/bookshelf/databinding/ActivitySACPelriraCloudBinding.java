/*
 * Gives typed, non-null access to the views of the activity_s_a_c_pelrira_cloud layout so callers
 * skip repeated lookups. Both inflate overloads build the view tree from the layout resource and
 * hand its root to bind. bind looks up each required child by id, and only when all are found does
 * it build the binding through the private constructor. If any lookup returns null, bind stops at
 * that id and throws a NullPointerException naming it. The root view is cast to RelativeLayout and
 * stored twice: privately for getRoot and in the public root field.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvevo.bookshelf.R;

/**
 * View binding for the activity_s_a_c_pelrira_cloud layout. Every bound field is non-null once
 * bind returns.
 */
public final class ActivitySACPelriraCloudBinding implements ViewBinding {
  /**
   * The top-level view of the inflated layout; it is the same object as the public root field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activateBtn;

  @NonNull
  public final CheckBox autosyncCheckbox;

  @NonNull
  public final CheckBox autouploadCheckbox;

  @NonNull
  public final TextView checkboxInfoText;

  @NonNull
  public final CheckBox infoCheckbox;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * Not found by id; bind fills it by casting the view it was given, so it always equals rootView.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView skipBtn;

  @NonNull
  public final TextView tvLegalError;

  private ActivitySACPelriraCloudBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activateBtn, @NonNull CheckBox autosyncCheckbox,
      @NonNull CheckBox autouploadCheckbox, @NonNull TextView checkboxInfoText,
      @NonNull CheckBox infoCheckbox, @NonNull TextView infoText, @NonNull TextView labelText,
      @NonNull RelativeLayout progressLayout, @NonNull RelativeLayout root,
      @NonNull TextView skipBtn, @NonNull TextView tvLegalError) {
    this.rootView = rootView;
    this.activateBtn = activateBtn;
    this.autosyncCheckbox = autosyncCheckbox;
    this.autouploadCheckbox = autouploadCheckbox;
    this.checkboxInfoText = checkboxInfoText;
    this.infoCheckbox = infoCheckbox;
    this.infoText = infoText;
    this.labelText = labelText;
    this.progressLayout = progressLayout;
    this.root = root;
    this.skipBtn = skipBtn;
    this.tvLegalError = tvLegalError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that bind cast from its argument, which is the view to pass to
    // setContentView or to add to a parent.
    return rootView;
  }

  @NonNull
  public static ActivitySACPelriraCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root gets no layout params from a parent and
    // the caller must place it in the hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySACPelriraCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while inflating with false lets the root get layout params suited to that
    // parent without being attached yet. Attaching is done by hand just below, so a caller that
    // sets attachToParent to true must supply a non-null parent.
    View root = inflater.inflate(R.layout.activity_s_a_c_pelrira_cloud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySACPelriraCloudBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id it was
    // searching for. For example, if activate_btn is found but autosync_checkbox is not, the break
    // happens with id equal to R.id.autosync_checkbox, and that is the name reported. When several
    // views are missing, only the first in this order is reported.
    missingId: {
      id = R.id.activate_btn;
      TextView activateBtn = ViewBindings.findChildViewById(rootView, id);
      if (activateBtn == null) {
        break missingId;
      }

      id = R.id.autosync_checkbox;
      CheckBox autosyncCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (autosyncCheckbox == null) {
        break missingId;
      }

      id = R.id.autoupload_checkbox;
      CheckBox autouploadCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (autouploadCheckbox == null) {
        break missingId;
      }

      id = R.id.checkbox_info_text;
      TextView checkboxInfoText = ViewBindings.findChildViewById(rootView, id);
      if (checkboxInfoText == null) {
        break missingId;
      }

      id = R.id.info_checkbox;
      CheckBox infoCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (infoCheckbox == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The argument must itself be a RelativeLayout, because this cast throws ClassCastException
      // for any other view type.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.skip_btn;
      TextView skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      id = R.id.tv_legal_error;
      TextView tvLegalError = ViewBindings.findChildViewById(rootView, id);
      if (tvLegalError == null) {
        break missingId;
      }

      // Reached only when all ten child lookups returned non-null, which is why every field can be
      // declared @NonNull.
      return new ActivitySACPelriraCloudBinding((RelativeLayout) rootView, activateBtn,
          autosyncCheckbox, autouploadCheckbox, checkboxInfoText, infoCheckbox, infoText, labelText,
          progressLayout, root, skipBtn, tvLegalError);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the error
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
