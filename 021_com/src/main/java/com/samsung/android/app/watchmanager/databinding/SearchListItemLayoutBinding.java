/*
 * Wraps the view tree inflated from R.layout.search_list_item_layout and keeps its
 * ConstraintLayout root and seven required descendants in final fields, so callers reach them
 * without repeated lookups. Both inflate overloads create the tree and pass its root to bind. bind
 * finds each child by id in a fixed order and builds the instance through the private constructor.
 * bind can also be called directly on a view that is already inflated, and the fields never change
 * after construction.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class SearchListItemLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceItemSubText;

  @NonNull
  public final TextView deviceItemText;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView exclamationIcon;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout infoImageLayout;

  @NonNull
  public final CompatProgressBar progressCircle;

  /**
   * Private so that instances come only from bind, after every child lookup has returned non-null.
   */
  private SearchListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceItemSubText, @NonNull TextView deviceItemText,
      @NonNull View divider, @NonNull ImageView exclamationIcon, @NonNull ImageView icon,
      @NonNull FrameLayout infoImageLayout, @NonNull CompatProgressBar progressCircle) {
    this.rootView = rootView;
    this.deviceItemSubText = deviceItemSubText;
    this.deviceItemText = deviceItemText;
    this.divider = divider;
    this.exclamationIcon = exclamationIcon;
    this.icon = icon;
    this.infoImageLayout = infoImageLayout;
    this.progressCircle = progressCircle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is attached nowhere, and its own layout_ attributes get no
    // container to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here because LayoutInflater would otherwise return the parent
    // rather than the layout root, and bind needs the root. The parent still supplies layout
    // params. When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.search_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each failed lookup leaves the block with id still holding the id just tried. For example, if
    // only the icon is absent, id equals R.id.icon when the block is left.
    missingId: {
      id = R.id.device_item_sub_text;
      TextView deviceItemSubText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceItemSubText == null) {
        break missingId;
      }

      id = R.id.device_item_text;
      TextView deviceItemText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceItemText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.exclamation_icon;
      ImageView exclamationIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exclamationIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info_image_layout;
      FrameLayout infoImageLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoImageLayout == null) {
        break missingId;
      }

      id = R.id.progress_circle;
      CompatProgressBar progressCircle =
          (CompatProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressCircle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, even after every child
      // was found.
      return new SearchListItemLayoutBinding((ConstraintLayout) rootView, deviceItemSubText,
          deviceItemText, divider, exclamationIcon, icon, infoImageLayout, progressCircle);
    }
    // getResourceName gives the full package:type/entry form, so a missing icon yields a message
    // ending in ":id/icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
