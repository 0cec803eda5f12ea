/*
 * Wraps the land_device_scanning_layout view tree and exposes each of its required views as a
 * typed, final field. Callers can inflate the layout through either inflate method, both of which
 * delegate to bind, or can call bind on an existing tree. bind looks up each child by ID in a set
 * order, and the first missing one ends the search with an exception naming its resource. No
 * instance is created with a partial set of views. The root is cast to ConstraintLayout and stored
 * both as the private root and as wholeLayout, so those two references always point at the same
 * view.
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
import com.samsung.android.app.watchmanager.ui.vi.ParagraphTransitionTextView;

import androidx.viewbinding.ViewBindings;

public final class LandDeviceScanningLayoutBinding {
  /**
   * Returned by getRoot, and it is the same object as wholeLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomButtonLayout bottomButtonLayout;

  @NonNull
  public final FrameLayout confirmPasswordLayout;

  @NonNull
  public final ImageView deviceBackground;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView downloadDetailText;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final FadingEdgeNestedScrollView leftFrameScroll;

  @NonNull
  public final TextView mainTitleSubTextview;

  @NonNull
  public final TextView mainTitleTextview;

  @NonNull
  public final TextView passkey;

  @NonNull
  public final FrameLayout passkeyBackgroundLayout;

  @NonNull
  public final LottieAnimationView passkeyCircleEnd;

  @NonNull
  public final LottieAnimationView passkeyCircleStart;

  @NonNull
  public final FrameLayout passkeyLayout;

  @NonNull
  public final TextView permissionDetailText;

  @NonNull
  public final CompatProgressBar progressCircleScanning;

  @NonNull
  public final FadingEdgeNestedScrollView rightFrameScroll;

  /**
   * Stored as a plain View, because bind performs no cast for it; any view type with that ID is
   * accepted.
   */
  @NonNull
  public final View topPaddingView;

  @NonNull
  public final TextView transferWatchText;

  @NonNull
  public final ImageView wearosDeviceImage;

  @NonNull
  public final ParagraphTransitionTextView wearosPasskey;

  @NonNull
  public final ConstraintLayout wearosWatchPasskeyLayout;

  /**
   * Not looked up by ID. bind assigns the root view here, so whole_layout names the outermost
   * container in this layout, unlike the list layout, where it is a child.
   */
  @NonNull
  public final ConstraintLayout wholeLayout;

  /**
   * Private, so instances come only from bind after all lookups have succeeded. Each argument is
   * copied into the field with the matching name.
   */
  private LandDeviceScanningLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomButtonLayout bottomButtonLayout,
      @NonNull FrameLayout confirmPasswordLayout, @NonNull ImageView deviceBackground,
      @NonNull ImageView deviceImage, @NonNull TextView downloadDetailText,
      @NonNull ImageView headerIcon, @NonNull FadingEdgeNestedScrollView leftFrameScroll,
      @NonNull TextView mainTitleSubTextview, @NonNull TextView mainTitleTextview,
      @NonNull TextView passkey, @NonNull FrameLayout passkeyBackgroundLayout,
      @NonNull LottieAnimationView passkeyCircleEnd,
      @NonNull LottieAnimationView passkeyCircleStart, @NonNull FrameLayout passkeyLayout,
      @NonNull TextView permissionDetailText,
      @NonNull CompatProgressBar progressCircleScanning,
      @NonNull FadingEdgeNestedScrollView rightFrameScroll, @NonNull View topPaddingView,
      @NonNull TextView transferWatchText, @NonNull ImageView wearosDeviceImage,
      @NonNull ParagraphTransitionTextView wearosPasskey,
      @NonNull ConstraintLayout wearosWatchPasskeyLayout,
      @NonNull ConstraintLayout wholeLayout) {
    this.rootView = rootView;
    this.bottomButtonLayout = bottomButtonLayout;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.deviceBackground = deviceBackground;
    this.deviceImage = deviceImage;
    this.downloadDetailText = downloadDetailText;
    this.headerIcon = headerIcon;
    this.leftFrameScroll = leftFrameScroll;
    this.mainTitleSubTextview = mainTitleSubTextview;
    this.mainTitleTextview = mainTitleTextview;
    this.passkey = passkey;
    this.passkeyBackgroundLayout = passkeyBackgroundLayout;
    this.passkeyCircleEnd = passkeyCircleEnd;
    this.passkeyCircleStart = passkeyCircleStart;
    this.passkeyLayout = passkeyLayout;
    this.permissionDetailText = permissionDetailText;
    this.progressCircleScanning = progressCircleScanning;
    this.rightFrameScroll = rightFrameScroll;
    this.topPaddingView = topPaddingView;
    this.transferWatchText = transferWatchText;
    this.wearosDeviceImage = wearosDeviceImage;
    this.wearosPasskey = wearosPasskey;
    this.wearosWatchPasskeyLayout = wearosWatchPasskeyLayout;
    this.wholeLayout = wholeLayout;
  }

  /**
   * Gives the root ConstraintLayout, which callers attach to the screen or return as the
   * fragment's view.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment, so the root has no
   * parent-derived layout params.
   */
  @NonNull
  public static LandDeviceScanningLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent combined with attachToParent true causes a NullPointerException at
   * parent.addView.
   */
  @NonNull
  public static LandDeviceScanningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that layout params are created for it, but attachment is left false.
    // Adding is done only by the explicit branch below, which avoids adding the view twice.
    View root = inflater.inflate(R.layout.land_device_scanning_layout, parent, false);
    // When this branch runs, the view is added before bind, so the binding refers to a tree that
    // is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A ClassCastException is thrown if the root is not a ConstraintLayout, or if a found view does
   * not match its declared type.
   */
  @NonNull
  public static LandDeviceScanningLayoutBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it is the ID of the first view that was not
    // found.
    int id;
    // Lookups follow the order written below. For example, if passkey_circle_end exists but
    // passkey_circle_start is missing, id ends up as R.id.passkey_circle_start, and the lookups
    // after it are skipped.
    missingId: {
      id = R.id.bottom_button_layout;
      BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      id = R.id.confirm_password_layout;
      FrameLayout confirmPasswordLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.device_background;
      ImageView deviceBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceBackground == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.download_detail_text;
      TextView downloadDetailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadDetailText == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.left_frame_scroll;
      FadingEdgeNestedScrollView leftFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (leftFrameScroll == null) {
        break missingId;
      }

      id = R.id.main_title_sub_textview;
      TextView mainTitleSubTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitleSubTextview == null) {
        break missingId;
      }

      id = R.id.main_title_textview;
      TextView mainTitleTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitleTextview == null) {
        break missingId;
      }

      id = R.id.passkey;
      TextView passkey = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passkey == null) {
        break missingId;
      }

      id = R.id.passkey_background_layout;
      FrameLayout passkeyBackgroundLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (passkeyBackgroundLayout == null) {
        break missingId;
      }

      id = R.id.passkey_circle_end;
      LottieAnimationView passkeyCircleEnd = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (passkeyCircleEnd == null) {
        break missingId;
      }

      id = R.id.passkey_circle_start;
      LottieAnimationView passkeyCircleStart = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (passkeyCircleStart == null) {
        break missingId;
      }

      id = R.id.passkey_layout;
      FrameLayout passkeyLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (passkeyLayout == null) {
        break missingId;
      }

      id = R.id.permission_detail_text;
      TextView permissionDetailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionDetailText == null) {
        break missingId;
      }

      id = R.id.progress_circle_scanning;
      CompatProgressBar progressCircleScanning = (CompatProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressCircleScanning == null) {
        break missingId;
      }

      id = R.id.right_frame_scroll;
      FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (rightFrameScroll == null) {
        break missingId;
      }

      id = R.id.top_padding_view;
      // No cast is needed, since findChildViewById already returns a View.
      View topPaddingView = ViewBindings.findChildViewById(rootView, id);
      if (topPaddingView == null) {
        break missingId;
      }

      id = R.id.transfer_watch_text;
      TextView transferWatchText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transferWatchText == null) {
        break missingId;
      }

      id = R.id.wearos_device_image;
      ImageView wearosDeviceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (wearosDeviceImage == null) {
        break missingId;
      }

      id = R.id.wearos_passkey;
      ParagraphTransitionTextView wearosPasskey = (ParagraphTransitionTextView) ViewBindings.findChildViewById(rootView, id);
      if (wearosPasskey == null) {
        break missingId;
      }

      id = R.id.wearos_watch_passkey_layout;
      ConstraintLayout wearosWatchPasskeyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (wearosWatchPasskeyLayout == null) {
        break missingId;
      }

      // Taken from the root with no null check, because the root view was supplied as non-null.
      ConstraintLayout wholeLayout = (ConstraintLayout) rootView;

      // Reached only after all the lookups above have succeeded. The root is passed twice, once as
      // rootView and once as wholeLayout.
      return new LandDeviceScanningLayoutBinding((ConstraintLayout) rootView, bottomButtonLayout,
          confirmPasswordLayout, deviceBackground, deviceImage, downloadDetailText, headerIcon,
          leftFrameScroll, mainTitleSubTextview, mainTitleTextview, passkey, passkeyBackgroundLayout,
          passkeyCircleEnd, passkeyCircleStart, passkeyLayout, permissionDetailText,
          progressCircleScanning, rightFrameScroll, topPaddingView, transferWatchText, wearosDeviceImage,
          wearosPasskey, wearosWatchPasskeyLayout, wholeLayout);
    }
    // getResourceName turns the missing ID into its "package:type/entry" form for the message. It
    // throws Resources.NotFoundException if the ID is not a valid resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails straight away with a NullPointerException rather than leaving a null field for
    // later code to hit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
