/*
 * Binds the tree of R.layout.template_item_list_permission: a LinearLayout root holding one image
 * and one text view. Both inflate overloads create the tree and hand its root to bind. bind finds
 * both children by id, throws if either is absent, and otherwise builds the instance through the
 * private constructor.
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

public final class TemplateItemListPermissionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView permissionImage;

  @NonNull
  public final TextView permissionText;

  /**
   * Private, so a binding exists only after bind has found both children.
   */
  private TemplateItemListPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView permissionImage, @NonNull TextView permissionText) {
    this.rootView = rootView;
    this.permissionImage = permissionImage;
    this.permissionText = permissionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateItemListPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateItemListPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off so that the call returns the layout root. When attachToParent is true,
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.template_item_list_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateItemListPermissionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // The image is checked first, so if both children are absent, the error names
    // permission_image. If only the text is absent, id equals R.id.permission_text when the block
    // is left.
    missingId: {
      id = R.id.permission_image;
      ImageView permissionImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (permissionImage == null) {
        break missingId;
      }

      id = R.id.permission_text;
      TextView permissionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new TemplateItemListPermissionBinding((LinearLayout) rootView, permissionImage,
          permissionText);
    }
    // The message carries the full package:type/entry resource name, for example ending in
    // ":id/permission_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
