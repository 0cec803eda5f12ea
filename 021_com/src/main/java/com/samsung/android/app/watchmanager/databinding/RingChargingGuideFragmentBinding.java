/*
 * Gives typed access to the ring_charging_guide_fragment layout. Its ConstraintLayout root holds
 * title and description text, a header icon and a ring image, a frame and a loading animation
 * view, a waiting progress bar, a reset guide frame and a Lottie animation view, left and right
 * fading-edge scroll views, a bottom button layout and a plain spacing View. Either inflate
 * overload inflates the layout and hands the root to bind. bind alone calls the private
 * constructor, and only after finding each of the thirteen views.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;
import com.samsung.android.app.watchmanager.ui.vi.LoadingAnimationView;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and non-null once an instance is built, because bind checks each lookup
 * before the constructor runs.
 */
public final class RingChargingGuideFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomButtonLayout bottomButtonLayout;

  @NonNull
  public final CompatProgressBar connectWaitingProgress;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final FrameLayout frameLoadingAnimationView;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final FadingEdgeNestedScrollView leftFrameScroll;

  @NonNull
  public final LoadingAnimationView loadingAnimationView;

  @NonNull
  public final LottieAnimationView pointResetButtonVi;

  @NonNull
  public final FrameLayout resetGuideFrameLayout;

  @NonNull
  public final FadingEdgeNestedScrollView rightFrameScroll;

  @NonNull
  public final ImageView ringImage;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View topSpacingView;

  /**
   * The constructor is private: instances come only from bind, so these arguments have already
   * been null-checked.
   */
  private RingChargingGuideFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomButtonLayout bottomButtonLayout,
      @NonNull CompatProgressBar connectWaitingProgress, @NonNull TextView descriptionText,
      @NonNull FrameLayout frameLoadingAnimationView, @NonNull ImageView headerIcon,
      @NonNull FadingEdgeNestedScrollView leftFrameScroll,
      @NonNull LoadingAnimationView loadingAnimationView,
      @NonNull LottieAnimationView pointResetButtonVi,
      @NonNull FrameLayout resetGuideFrameLayout,
      @NonNull FadingEdgeNestedScrollView rightFrameScroll, @NonNull ImageView ringImage,
      @NonNull TextView titleText, @NonNull View topSpacingView) {
    this.rootView = rootView;
    this.bottomButtonLayout = bottomButtonLayout;
    this.connectWaitingProgress = connectWaitingProgress;
    this.descriptionText = descriptionText;
    this.frameLoadingAnimationView = frameLoadingAnimationView;
    this.headerIcon = headerIcon;
    this.leftFrameScroll = leftFrameScroll;
    this.loadingAnimationView = loadingAnimationView;
    this.pointResetButtonVi = pointResetButtonVi;
    this.resetGuideFrameLayout = resetGuideFrameLayout;
    this.rightFrameScroll = rightFrameScroll;
    this.ringImage = ringImage;
    this.titleText = titleText;
    this.topSpacingView = topSpacingView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RingChargingGuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, which leaves the root detached and without layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RingChargingGuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's root rather than parent, which
    // is what bind needs. Attaching happens afterwards, and calling with attachToParent true and a
    // null parent throws on addView.
    View root = inflater.inflate(R.layout.ring_charging_guide_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RingChargingGuideFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    // Lookups follow a fixed order from bottom_button_layout to top_spacing_view. For example, if
    // the first five views exist but left_frame_scroll does not, the block exits with id equal to
    // R.id.left_frame_scroll, and the remaining seven lookups are skipped.
    missingId: {
      id = R.id.bottom_button_layout;
      BottomButtonLayout bottomButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      id = R.id.connect_waiting_progress;
      CompatProgressBar connectWaitingProgress = ViewBindings.findChildViewById(rootView, id);
      if (connectWaitingProgress == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.frame_loading_animation_view;
      FrameLayout frameLoadingAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (frameLoadingAnimationView == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.left_frame_scroll;
      FadingEdgeNestedScrollView leftFrameScroll = ViewBindings.findChildViewById(rootView, id);
      if (leftFrameScroll == null) {
        break missingId;
      }

      id = R.id.loading_animation_view;
      LoadingAnimationView loadingAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimationView == null) {
        break missingId;
      }

      id = R.id.point_reset_button_vi;
      LottieAnimationView pointResetButtonVi = ViewBindings.findChildViewById(rootView, id);
      if (pointResetButtonVi == null) {
        break missingId;
      }

      id = R.id.reset_guide_frame_layout;
      FrameLayout resetGuideFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetGuideFrameLayout == null) {
        break missingId;
      }

      id = R.id.right_frame_scroll;
      // Both scroll views are required, so a layout variant that omits either one makes bind
      // throw.
      FadingEdgeNestedScrollView rightFrameScroll = ViewBindings.findChildViewById(rootView, id);
      if (rightFrameScroll == null) {
        break missingId;
      }

      id = R.id.ring_image;
      ImageView ringImage = ViewBindings.findChildViewById(rootView, id);
      if (ringImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_spacing_view;
      View topSpacingView = ViewBindings.findChildViewById(rootView, id);
      if (topSpacingView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all thirteen lookups succeed.
      return new RingChargingGuideFragmentBinding((ConstraintLayout) rootView, bottomButtonLayout,
          connectWaitingProgress, descriptionText, frameLoadingAnimationView, headerIcon,
          leftFrameScroll, loadingAnimationView, pointResetButtonVi, resetGuideFrameLayout,
          rightFrameScroll, ringImage, titleText, topSpacingView);
    }
    // getResourceName converts the int id to its full resource name for the message. A
    // NullPointerException is thrown instead of returning a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
