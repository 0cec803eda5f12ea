/*
 * Binds the permission_popup_view layout, a LinearLayout with a message TextView and a
 * RecyclerView for permission items. The inflate overloads inflate the layout and pass the root to
 * bind. bind looks up both views and throws NullPointerException naming the first missing one, so
 * a returned binding never holds a null view.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class PermissionPopupViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RecyclerView permissionItemRecyclerview;

  private PermissionPopupViewBinding(@NonNull LinearLayout rootView, @NonNull TextView messageText,
      @NonNull RecyclerView permissionItemRecyclerview) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.permissionItemRecyclerview = permissionItemRecyclerview;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionPopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionPopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that inflate returns the layout's own root, which is
    // what bind needs, rather than parent. When attachToParent is true the root is added to parent
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.permission_popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionPopupViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    // If message_text is found but permission_item_recyclerview is not, id ends as
    // R.id.permission_item_recyclerview, and that is the name reported.
    missingId: {
      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.permission_item_recyclerview;
      RecyclerView permissionItemRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (permissionItemRecyclerview == null) {
        break missingId;
      }

      return new PermissionPopupViewBinding((LinearLayout) rootView, messageText,
          permissionItemRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
