/*
 * Binds the view tree of R.layout.setup_splash_waiting_layout to typed fields: a ConstraintLayout
 * root plus twelve required descendants, among them buttons, progress bars, scroll views and
 * nested ConstraintLayouts. Both inflate overloads create the tree and hand its root to bind. bind
 * looks up every child in declaration order, stops at the first one that is absent, and builds the
 * instance only when all twelve are present. The fields are final, so a binding always reflects
 * the tree it was built from; a new tree needs a new bind call.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.LimitedScaleTextView;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class SetupSplashWaitingLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * apkSizeTxt, logoTextView and updatingText are plain TextViews, so any TextView subclass under
   * those ids passes the cast.
   */
  @NonNull
  public final TextView apkSizeTxt;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CompatProgressBar justLoadingProgress;

  /**
   * leftFrameScroll and rightFrameScroll share one custom type but are found under separate ids,
   * left_frame_scroll and right_frame_scroll.
   */
  @NonNull
  public final FadingEdgeNestedScrollView leftFrameScroll;

  @NonNull
  public final TextView logoTextView;

  @NonNull
  public final FadingEdgeNestedScrollView rightFrameScroll;

  @NonNull
  public final Button updateButton;

  /**
   * Found by id below the root, so this ConstraintLayout is a descendant, not the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout updateCheckLoadingLayout;

  @NonNull
  public final LimitedScaleTextView updateDescText;

  @NonNull
  public final CompatProgressBar updateLoadingProgress;

  @NonNull
  public final ConstraintLayout updateSelectLayout;

  @NonNull
  public final TextView updatingText;

  /**
   * Private; only bind calls it, after checking that every argument is non-null.
   */
  private SetupSplashWaitingLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView apkSizeTxt, @NonNull Button cancelButton,
      @NonNull CompatProgressBar justLoadingProgress,
      @NonNull FadingEdgeNestedScrollView leftFrameScroll, @NonNull TextView logoTextView,
      @NonNull FadingEdgeNestedScrollView rightFrameScroll, @NonNull Button updateButton,
      @NonNull ConstraintLayout updateCheckLoadingLayout,
      @NonNull LimitedScaleTextView updateDescText,
      @NonNull CompatProgressBar updateLoadingProgress,
      @NonNull ConstraintLayout updateSelectLayout, @NonNull TextView updatingText) {
    this.rootView = rootView;
    this.apkSizeTxt = apkSizeTxt;
    this.cancelButton = cancelButton;
    this.justLoadingProgress = justLoadingProgress;
    this.leftFrameScroll = leftFrameScroll;
    this.logoTextView = logoTextView;
    this.rightFrameScroll = rightFrameScroll;
    this.updateButton = updateButton;
    this.updateCheckLoadingLayout = updateCheckLoadingLayout;
    this.updateDescText = updateDescText;
    this.updateLoadingProgress = updateLoadingProgress;
    this.updateSelectLayout = updateSelectLayout;
    this.updatingText = updatingText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupSplashWaitingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the returned root is detached and its layout_ attributes have no container
    // to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupSplashWaitingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the call returns the layout root; with attachment on,
    // LayoutInflater would return the parent. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.setup_splash_waiting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupSplashWaitingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out of this block, and id still holds the id just tried, which the
    // error message then names. If update_button is absent, for example, the first six lookups
    // succeed and id equals R.id.update_button.
    missingId: {
      id = R.id.apkSize_txt;
      TextView apkSizeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (apkSizeTxt == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.just_loading_progress;
      // The cast fails with ClassCastException rather than the missing-view NullPointerException
      // if this id belongs to a view of another class.
      CompatProgressBar justLoadingProgress =
          (CompatProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (justLoadingProgress == null) {
        break missingId;
      }

      id = R.id.left_frame_scroll;
      FadingEdgeNestedScrollView leftFrameScroll =
          (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (leftFrameScroll == null) {
        break missingId;
      }

      id = R.id.logo_text_view;
      TextView logoTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (logoTextView == null) {
        break missingId;
      }

      id = R.id.right_frame_scroll;
      FadingEdgeNestedScrollView rightFrameScroll =
          (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (rightFrameScroll == null) {
        break missingId;
      }

      id = R.id.update_button;
      Button updateButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.update_check_loading_layout;
      ConstraintLayout updateCheckLoadingLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (updateCheckLoadingLayout == null) {
        break missingId;
      }

      id = R.id.update_desc_text;
      LimitedScaleTextView updateDescText =
          (LimitedScaleTextView) ViewBindings.findChildViewById(rootView, id);
      if (updateDescText == null) {
        break missingId;
      }

      id = R.id.update_loading_progress;
      CompatProgressBar updateLoadingProgress =
          (CompatProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (updateLoadingProgress == null) {
        break missingId;
      }

      id = R.id.update_select_layout;
      ConstraintLayout updateSelectLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (updateSelectLayout == null) {
        break missingId;
      }

      id = R.id.updating_text;
      TextView updatingText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (updatingText == null) {
        break missingId;
      }

      // The root cast comes last, so a root of the wrong type is reported only after all twelve
      // children were found.
      return new SetupSplashWaitingLayoutBinding((ConstraintLayout) rootView, apkSizeTxt,
          cancelButton, justLoadingProgress, leftFrameScroll, logoTextView, rightFrameScroll,
          updateButton, updateCheckLoadingLayout, updateDescText, updateLoadingProgress,
          updateSelectLayout, updatingText);
    }
    // getResourceName returns the package:type/entry form, so a missing cancel button yields a
    // message ending in ":id/cancel_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
