/*
 * Binds the tree of R.layout.update_download_install_fragment to typed fields: a ConstraintLayout
 * root, a nested progress layout, two scroll views, a progress bar and several text views. Both
 * inflate overloads create the tree and pass its root to bind. bind finds eight children by id and
 * stops at the first that is absent. wholeLayout is not looked up: it is the root view itself, so
 * wholeLayout and getRoot() return the same object.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class UpdateDownloadInstallFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView downloadingDescription;

  /**
   * Found by id below the root, so this ConstraintLayout is a descendant, unlike wholeLayout.
   */
  @NonNull
  public final ConstraintLayout foregroundUpdateProgressLayout;

  @NonNull
  public final FadingEdgeNestedScrollView leftFrameScroll;

  @NonNull
  public final TextView logoTextView;

  @NonNull
  public final FadingEdgeNestedScrollView rightFrameScroll;

  @NonNull
  public final CompatProgressBar setupProgress;

  @NonNull
  public final TextView updateSizeText;

  @NonNull
  public final TextView updateStatusText;

  /**
   * Holds rootView itself, cast to ConstraintLayout, rather than a child found by id.
   */
  @NonNull
  public final ConstraintLayout wholeLayout;

  /**
   * Private; only bind creates instances, after every lookup has returned non-null.
   */
  private UpdateDownloadInstallFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView downloadingDescription,
      @NonNull ConstraintLayout foregroundUpdateProgressLayout,
      @NonNull FadingEdgeNestedScrollView leftFrameScroll, @NonNull TextView logoTextView,
      @NonNull FadingEdgeNestedScrollView rightFrameScroll,
      @NonNull CompatProgressBar setupProgress, @NonNull TextView updateSizeText,
      @NonNull TextView updateStatusText, @NonNull ConstraintLayout wholeLayout) {
    this.rootView = rootView;
    this.downloadingDescription = downloadingDescription;
    this.foregroundUpdateProgressLayout = foregroundUpdateProgressLayout;
    this.leftFrameScroll = leftFrameScroll;
    this.logoTextView = logoTextView;
    this.rightFrameScroll = rightFrameScroll;
    this.setupProgress = setupProgress;
    this.updateSizeText = updateSizeText;
    this.updateStatusText = updateStatusText;
    this.wholeLayout = wholeLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDownloadInstallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so it is detached and its layout_ attributes have no
    // container to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDownloadInstallFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays off so that the call returns the layout root. When attachToParent is true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.update_download_install_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDownloadInstallFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each lookup passes the R.id constant directly, and id is set to that same constant just
    // before. A break therefore leaves id equal to the id that was searched, which the error
    // message names.
    missingId: {
      id = R.id.downloading_description;
      TextView downloadingDescription = (TextView) ViewBindings.findChildViewById(rootView, R.id.downloading_description);
      if (downloadingDescription == null) {
        break missingId;
      }

      id = R.id.foreground_update_progress_layout;
      ConstraintLayout foregroundUpdateProgressLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.foreground_update_progress_layout);
      if (foregroundUpdateProgressLayout == null) {
        break missingId;
      }

      id = R.id.left_frame_scroll;
      FadingEdgeNestedScrollView leftFrameScroll =
          (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.left_frame_scroll);
      if (leftFrameScroll == null) {
        break missingId;
      }

      id = R.id.logo_text_view;
      TextView logoTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.logo_text_view);
      if (logoTextView == null) {
        break missingId;
      }

      id = R.id.right_frame_scroll;
      FadingEdgeNestedScrollView rightFrameScroll =
          (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.right_frame_scroll);
      if (rightFrameScroll == null) {
        break missingId;
      }

      // This id is camel-cased (setupProgress), unlike the snake_case ids around it; a layout
      // rename must keep this exact spelling.
      id = R.id.setupProgress;
      CompatProgressBar setupProgress =
          (CompatProgressBar) ViewBindings.findChildViewById(rootView, R.id.setupProgress);
      if (setupProgress == null) {
        break missingId;
      }

      id = R.id.update_size_text;
      TextView updateSizeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.update_size_text);
      if (updateSizeText == null) {
        break missingId;
      }

      id = R.id.update_status_text;
      TextView updateStatusText = (TextView) ViewBindings.findChildViewById(rootView, R.id.update_status_text);
      if (updateStatusText == null) {
        break missingId;
      }

      // Assigned only after all eight lookups succeed. If the root is not a ConstraintLayout,
      // ClassCastException is thrown here rather than a missing-view error.
      ConstraintLayout wholeLayout = (ConstraintLayout) rootView;

      // rootView is passed twice, as the root and as wholeLayout; the same cast is repeated on the
      // same object.
      return new UpdateDownloadInstallFragmentBinding((ConstraintLayout) rootView,
          downloadingDescription, foregroundUpdateProgressLayout, leftFrameScroll, logoTextView,
          rightFrameScroll, setupProgress, updateSizeText, updateStatusText, wholeLayout);
    }
    // getResourceName returns the full package:type/entry name, so a missing status text yields a
    // message ending in ":id/update_status_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
