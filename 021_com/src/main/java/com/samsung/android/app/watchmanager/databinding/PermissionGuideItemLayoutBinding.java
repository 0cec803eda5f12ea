/*
 * Binds the permission_guide_item_layout layout to typed fields: a LinearLayout holding an icon, a
 * title, a sub text and an inner text LinearLayout. Either inflate overload inflates the layout
 * and passes its root to bind. bind finds the four child views in order and throws before
 * construction if any is absent, so every field of a returned binding is non-null.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class PermissionGuideItemLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView permissionItemIcon;

  @NonNull
  public final TextView permissionItemSub;

  @NonNull
  public final TextView permissionItemTitle;

  @NonNull
  public final LinearLayout permissionTextLayout;

  private PermissionGuideItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView permissionItemIcon, @NonNull TextView permissionItemSub,
      @NonNull TextView permissionItemTitle, @NonNull LinearLayout permissionTextLayout) {
    this.rootView = rootView;
    this.permissionItemIcon = permissionItemIcon;
    this.permissionItemSub = permissionItemSub;
    this.permissionItemTitle = permissionItemTitle;
    this.permissionTextLayout = permissionTextLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionGuideItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionGuideItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, then added by hand when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.permission_guide_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionGuideItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    // Lookups run icon, sub, title, then text layout. If icon and sub are found but title is
    // missing, id is R.id.permission_item_title at the break, and the message names that entry.
    missingId: {
      id = R.id.permission_item_icon;
      ImageView permissionItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (permissionItemIcon == null) {
        break missingId;
      }

      id = R.id.permission_item_sub;
      TextView permissionItemSub = ViewBindings.findChildViewById(rootView, id);
      if (permissionItemSub == null) {
        break missingId;
      }

      id = R.id.permission_item_title;
      TextView permissionItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionItemTitle == null) {
        break missingId;
      }

      id = R.id.permission_text_layout;
      LinearLayout permissionTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionTextLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four views are found, so a wrong root type
      // shows up as ClassCastException rather than as a missing-view error.
      return new PermissionGuideItemLayoutBinding((LinearLayout) rootView, permissionItemIcon,
          permissionItemSub, permissionItemTitle, permissionTextLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
