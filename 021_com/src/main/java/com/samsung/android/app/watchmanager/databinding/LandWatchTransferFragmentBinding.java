/*
 * Gives typed, non-null access to the views of the land_watch_transfer_fragment layout. Both
 * inflate overloads turn that layout into a view tree and pass its root to bind. bind finds eleven
 * required descendants by id, one after another, and hands them with the root to the private
 * constructor. Because bind is the only way to get an instance and it throws on the first absent
 * view, a caller holding a binding can use every public field without null checks. bind may also
 * be called directly on a tree inflated elsewhere, as long as that tree has the same ids and root
 * type.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class LandWatchTransferFragmentBinding {
  /**
   * Kept private and exposed through getRoot, which returns the same object that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionButtonLayout;

  @NonNull
  public final BottomButtonLayout bottomButtonLayout;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final FadingEdgeNestedScrollView leftFrameScroll;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final FadingEdgeNestedScrollView rightFrameScroll;

  @NonNull
  public final View topPaddingView;

  @NonNull
  public final Button transferButton;

  @NonNull
  public final TextView transferWatchDescriptionText;

  @NonNull
  public final TextView transferWatchTitleText;

  @NonNull
  public final CompatProgressBar waitingProgress;

  /**
   * Called only from bind after every lookup has succeeded, so no argument here is null.
   */
  private LandWatchTransferFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionButtonLayout, @NonNull BottomButtonLayout bottomButtonLayout,
      @NonNull ImageView headerIcon, @NonNull FadingEdgeNestedScrollView leftFrameScroll,
      @NonNull Button resetButton, @NonNull FadingEdgeNestedScrollView rightFrameScroll,
      @NonNull View topPaddingView, @NonNull Button transferButton,
      @NonNull TextView transferWatchDescriptionText, @NonNull TextView transferWatchTitleText,
      @NonNull CompatProgressBar waitingProgress) {
    this.rootView = rootView;
    this.actionButtonLayout = actionButtonLayout;
    this.bottomButtonLayout = bottomButtonLayout;
    this.headerIcon = headerIcon;
    this.leftFrameScroll = leftFrameScroll;
    this.resetButton = resetButton;
    this.rightFrameScroll = rightFrameScroll;
    this.topPaddingView = topPaddingView;
    this.transferButton = transferButton;
    this.transferWatchDescriptionText = transferWatchDescriptionText;
    this.transferWatchTitleText = transferWatchTitleText;
    this.waitingProgress = waitingProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandWatchTransferFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandWatchTransferFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout's own root rather than parent,
    // which is what bind must receive; attaching is done separately below.
    View root = inflater.inflate(R.layout.land_watch_transfer_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with null this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandWatchTransferFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw below with id still set to the missing view. For example, if header_icon is absent,
    // action_button_layout and bottom_button_layout are found, id becomes R.id.header_icon, the
    // break fires, and the message names header_icon. The eight later views are never searched, so
    // only the first missing view in this order is reported.
    missingId: {
      id = R.id.action_button_layout;
      LinearLayout actionButtonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.action_button_layout);
      if (actionButtonLayout == null) {
        break missingId;
      }

      id = R.id.bottom_button_layout;
      BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_button_layout);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.header_icon);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.left_frame_scroll;
      FadingEdgeNestedScrollView leftFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.left_frame_scroll);
      if (leftFrameScroll == null) {
        break missingId;
      }

      id = R.id.reset_button;
      Button resetButton = (Button) ViewBindings.findChildViewById(rootView, R.id.reset_button);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.right_frame_scroll;
      FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.right_frame_scroll);
      if (rightFrameScroll == null) {
        break missingId;
      }

      id = R.id.top_padding_view;
      // Kept as a plain View with no cast, so any view class carrying this id is accepted.
      View topPaddingView = ViewBindings.findChildViewById(rootView, R.id.top_padding_view);
      if (topPaddingView == null) {
        break missingId;
      }

      id = R.id.transfer_button;
      Button transferButton = (Button) ViewBindings.findChildViewById(rootView, R.id.transfer_button);
      if (transferButton == null) {
        break missingId;
      }

      id = R.id.transfer_watch_description_text;
      TextView transferWatchDescriptionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.transfer_watch_description_text);
      if (transferWatchDescriptionText == null) {
        break missingId;
      }

      id = R.id.transfer_watch_title_text;
      TextView transferWatchTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.transfer_watch_title_text);
      if (transferWatchTitleText == null) {
        break missingId;
      }

      id = R.id.waiting_progress;
      CompatProgressBar waitingProgress = (CompatProgressBar) ViewBindings.findChildViewById(rootView, R.id.waiting_progress);
      if (waitingProgress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all eleven lookups have passed.
      return new LandWatchTransferFragmentBinding((ConstraintLayout) rootView, actionButtonLayout,
          bottomButtonLayout, headerIcon, leftFrameScroll, resetButton, rightFrameScroll,
          topPaddingView, transferButton, transferWatchDescriptionText, transferWatchTitleText,
          waitingProgress);
    }
    // Reached only through a break; getResourceName turns the integer id into its full name, of
    // the form package:id/entry, so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
