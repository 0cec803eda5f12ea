/*
 * Binds the circle_progress_bar_default layout, whose RelativeLayout root must contain a
 * ProgressBar with id circle_device_default_progress_bar. inflate builds the view tree and passes
 * it to bind. bind finds that one child and either returns a binding holding both references or
 * throws a NullPointerException naming the missing id.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class CircleProgressBarDefaultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar circleDeviceDefaultProgressBar;

  private CircleProgressBarDefaultBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar circleDeviceDefaultProgressBar) {
    this.rootView = rootView;
    this.circleDeviceDefaultProgressBar = circleDeviceDefaultProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleProgressBarDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleProgressBarDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment happens on the next lines and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.circle_progress_bar_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleProgressBarDefaultBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // With a single lookup, the break path can only ever report
    // circle_device_default_progress_bar.
    missingId: {
      id = R.id.circle_device_default_progress_bar;
      ProgressBar circleDeviceDefaultProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.circle_device_default_progress_bar);
      if (circleDeviceDefaultProgressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a RelativeLayout, even when the
      // progress bar was found.
      return new CircleProgressBarDefaultBinding((RelativeLayout) rootView,
          circleDeviceDefaultProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
