/*
 * Binds the circle_progress_bar_sesl layout: a RelativeLayout root holding a SeslProgressBar with
 * id sesl_circle_progress_bar. inflate builds the views and delegates to bind. bind either returns
 * a binding with both references set or throws a NullPointerException naming the missing id.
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

public final class CircleProgressBarSeslBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeslProgressBar seslCircleProgressBar;

  private CircleProgressBarSeslBinding(@NonNull RelativeLayout rootView,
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
  public static CircleProgressBarSeslBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleProgressBarSeslBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root its layout params. When attachToParent is true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.circle_progress_bar_sesl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleProgressBarSeslBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.sesl_circle_progress_bar;
      // CircleProgressBarSeslWhiteBinding looks up this same id. bind checks only this id and the
      // root type, so it accepts either layout's tree.
      SeslProgressBar seslCircleProgressBar = (SeslProgressBar) ViewBindings.findChildViewById(rootView, R.id.sesl_circle_progress_bar);
      if (seslCircleProgressBar == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException for any other root type.
      return new CircleProgressBarSeslBinding((RelativeLayout) rootView, seslCircleProgressBar);
    }
    // Reached only when the progress bar lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
