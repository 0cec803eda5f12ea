/*
 * Binds the layout_devicelist_content_no_devices_guide layout, whose ConstraintLayout root must
 * contain a RecyclerView with id help_guide_recycler_view. inflate builds the tree and passes its
 * root to bind, which returns a binding holding both views or throws NullPointerException naming
 * the missing id.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutDevicelistContentNoDevicesGuideBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView helpGuideRecyclerView;

  private LayoutDevicelistContentNoDevicesGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView helpGuideRecyclerView) {
    this.rootView = rootView;
    this.helpGuideRecyclerView = helpGuideRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDevicelistContentNoDevicesGuideBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDevicelistContentNoDevicesGuideBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, comes back for bind; attaching happens
    // next and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_devicelist_content_no_devices_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDevicelistContentNoDevicesGuideBinding bind(@NonNull View rootView) {
    RecyclerView helpGuideRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.help_guide_recycler_view);
    if (helpGuideRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.help_guide_recycler_view)));
    }

    // The cast requires the root to be a ConstraintLayout, otherwise ClassCastException is thrown
    // after the lookup has succeeded.
    return new LayoutDevicelistContentNoDevicesGuideBinding((ConstraintLayout) rootView,
        helpGuideRecyclerView);
  }
}
