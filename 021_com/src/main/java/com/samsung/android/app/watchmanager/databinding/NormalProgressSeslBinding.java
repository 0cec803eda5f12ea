/*
 * Inflates the normal_progress_sesl layout, or wraps a copy of it that is already inflated, and
 * holds its RelativeLayout root and one SeslProgressBar. Both inflate overloads end in bind, and
 * bind is the only caller of the private constructor, so an instance always holds a non-null
 * progress bar.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SeslProgressBar;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class NormalProgressSeslBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeslProgressBar normalSeslProgressBar;

  private NormalProgressSeslBinding(@NonNull RelativeLayout rootView,
      @NonNull SeslProgressBar normalSeslProgressBar) {
    this.rootView = rootView;
    this.normalSeslProgressBar = normalSeslProgressBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormalProgressSeslBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormalProgressSeslBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still gives the root layout params sized for that
    // parent. Attaching is done separately below, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.normal_progress_sesl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormalProgressSeslBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.normal_sesl_progress_bar;
      SeslProgressBar normalSeslProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (normalSeslProgressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new NormalProgressSeslBinding((RelativeLayout) rootView, normalSeslProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
