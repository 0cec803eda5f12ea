/*
 * Binds the circle_progress_bar_sesl_white layout: a RelativeLayout root with a SeslProgressBar
 * under id sesl_circle_progress_bar. inflate creates the tree and passes it to bind. bind resolves
 * that one child and returns the binding, or throws a NullPointerException naming the id.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SeslProgressBar;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class CircleProgressBarSeslWhiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeslProgressBar seslCircleProgressBar;

  private CircleProgressBarSeslWhiteBinding(@NonNull RelativeLayout rootView,
      @NonNull SeslProgressBar seslCircleProgressBar) {
    this.rootView = rootView;
    this.seslCircleProgressBar = seslCircleProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleProgressBarSeslWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleProgressBarSeslWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is what sets this class apart from CircleProgressBarSeslBinding, whose
    // bind looks up the same id.
    View root = inflater.inflate(R.layout.circle_progress_bar_sesl_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure to find the progress bar in the inflated layout is reported from bind.
    return bind(root);
  }

  @NonNull
  public static CircleProgressBarSeslWhiteBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.sesl_circle_progress_bar;
      SeslProgressBar seslCircleProgressBar = (SeslProgressBar) ViewBindings.findChildViewById(rootView, R.id.sesl_circle_progress_bar);
      if (seslCircleProgressBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new CircleProgressBarSeslWhiteBinding((RelativeLayout) rootView, seslCircleProgressBar);
    }
    // Reached only when the progress bar lookup returned null. The id is then always
    // R.id.sesl_circle_progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
