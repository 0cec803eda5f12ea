/*
 * Binds the layout_container_main layout, whose FrameLayout root must contain a FrameLayout with
 * id container. inflate creates the tree and passes its root to bind, which checks for that child
 * and builds the instance, or throws NullPointerException naming the missing id.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutContainerMainBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout mainFrameLayout;

  private LayoutContainerMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull FrameLayout mainFrameLayout) {
    this.rootView = rootView;
    this.container = container;
    this.mainFrameLayout = mainFrameLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContainerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContainerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not parent; the root is
    // added to parent only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_container_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContainerMainBinding bind(@NonNull View rootView) {
    FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.container);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.container)));
    }

    // Not looked up by id: mainFrameLayout is the root view itself, so it, rootView and getRoot()
    // all refer to one object.
    FrameLayout mainFrameLayout = (FrameLayout) rootView;

    return new LayoutContainerMainBinding((FrameLayout) rootView, container, mainFrameLayout);
  }
}
