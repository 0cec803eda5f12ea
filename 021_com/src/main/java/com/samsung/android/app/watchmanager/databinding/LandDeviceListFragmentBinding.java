/*
 * Holds typed references to the views of the land_device_list_fragment layout so callers can use
 * them without doing their own ID lookups. There are two ways in: one of the two inflate methods,
 * which both end in bind, or a direct call to bind on a view tree that already exists. bind
 * resolves each required child by ID in a fixed order and stops at the first one that is absent,
 * throwing with that ID's resource name. As a result, an instance exists only when every looked-up
 * view was found. The root must be a ConstraintLayout, and that one object backs both the private
 * root field and deviceListRootLayout.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class LandDeviceListFragmentBinding {
  /**
   * Returned by getRoot; it is the same object as deviceListRootLayout, because bind passes the
   * root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView availableDevices;

  @NonNull
  public final CardView availableDevicesCard;

  @NonNull
  public final TextView availableDevicesText;

  @NonNull
  public final BottomButtonLayout bottomButtonLayout;

  @NonNull
  public final ConstraintLayout connectGuideTextLayout;

  /**
   * Unlike the other fields, this one is not found by ID lookup; it is the root view itself, cast
   * in bind.
   */
  @NonNull
  public final ConstraintLayout deviceListRootLayout;

  @NonNull
  public final LinearLayout devicesListLayout;

  @NonNull
  public final RecyclerView guideInlinecue;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView helpGuideText;

  @NonNull
  public final FadingEdgeNestedScrollView leftFrameScroll;

  @NonNull
  public final TextView mainTitleTextview;

  @NonNull
  public final RecyclerView pairedDevices;

  @NonNull
  public final CardView pairedDevicesCard;

  @NonNull
  public final TextView pairedDevicesText;

  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final FadingEdgeNestedScrollView rightFrameScroll;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Found as a descendant by R.id.whole_layout, so it is a different view from the root.
   */
  @NonNull
  public final ConstraintLayout wholeLayout;

  /**
   * Private, so the only way to get an instance is bind, which checks every view before calling
   * this. The arguments are stored unchanged, in the same order as the parameters.
   */
  private LandDeviceListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView availableDevices, @NonNull CardView availableDevicesCard,
      @NonNull TextView availableDevicesText, @NonNull BottomButtonLayout bottomButtonLayout,
      @NonNull ConstraintLayout connectGuideTextLayout,
      @NonNull ConstraintLayout deviceListRootLayout, @NonNull LinearLayout devicesListLayout,
      @NonNull RecyclerView guideInlinecue, @NonNull ImageView headerIcon,
      @NonNull TextView helpGuideText, @NonNull FadingEdgeNestedScrollView leftFrameScroll,
      @NonNull TextView mainTitleTextview, @NonNull RecyclerView pairedDevices,
      @NonNull CardView pairedDevicesCard, @NonNull TextView pairedDevicesText,
      @NonNull ImageView progressBar, @NonNull FadingEdgeNestedScrollView rightFrameScroll,
      @NonNull Toolbar toolbar, @NonNull ConstraintLayout wholeLayout) {
    this.rootView = rootView;
    this.availableDevices = availableDevices;
    this.availableDevicesCard = availableDevicesCard;
    this.availableDevicesText = availableDevicesText;
    this.bottomButtonLayout = bottomButtonLayout;
    this.connectGuideTextLayout = connectGuideTextLayout;
    this.deviceListRootLayout = deviceListRootLayout;
    this.devicesListLayout = devicesListLayout;
    this.guideInlinecue = guideInlinecue;
    this.headerIcon = headerIcon;
    this.helpGuideText = helpGuideText;
    this.leftFrameScroll = leftFrameScroll;
    this.mainTitleTextview = mainTitleTextview;
    this.pairedDevices = pairedDevices;
    this.pairedDevicesCard = pairedDevicesCard;
    this.pairedDevicesText = pairedDevicesText;
    this.progressBar = progressBar;
    this.rightFrameScroll = rightFrameScroll;
    this.toolbar = toolbar;
    this.wholeLayout = wholeLayout;
  }

  /**
   * Gives the top of the view tree, for example to return from a fragment's view-creation callback
   * or to attach elsewhere.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static LandDeviceListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it directly.
   */
  @NonNull
  public static LandDeviceListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here while still handing over parent lets LayoutInflater build layout params
    // from the parent without adding the view yet. Adding happens only in the branch below, so the
    // view is never added twice.
    View root = inflater.inflate(R.layout.land_device_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree that was inflated elsewhere. It fails with a ClassCastException if the root is
   * not a ConstraintLayout, or if a found view has a different type from its field.
   */
  @NonNull
  public static LandDeviceListFragmentBinding bind(@NonNull View rootView) {
    // Always holds the ID of the most recent lookup, so after a break it names exactly the view
    // that was missing.
    int id;
    // Lookups run in a fixed order. If available_devices is found but available_devices_card is
    // not, the block exits with id equal to R.id.available_devices_card, and no later views are
    // searched.
    missingId: {
      id = R.id.available_devices;
      RecyclerView availableDevices = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (availableDevices == null) {
        break missingId;
      }

      id = R.id.available_devices_card;
      CardView availableDevicesCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (availableDevicesCard == null) {
        break missingId;
      }

      id = R.id.available_devices_text;
      TextView availableDevicesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availableDevicesText == null) {
        break missingId;
      }

      id = R.id.bottom_button_layout;
      BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      id = R.id.connect_guide_text_layout;
      ConstraintLayout connectGuideTextLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (connectGuideTextLayout == null) {
        break missingId;
      }

      // No lookup and no null check here, since the root view is the layout's outer container.
      ConstraintLayout deviceListRootLayout = (ConstraintLayout) rootView;

      id = R.id.devices_list_layout;
      LinearLayout devicesListLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (devicesListLayout == null) {
        break missingId;
      }

      id = R.id.guide_inlinecue;
      RecyclerView guideInlinecue = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (guideInlinecue == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.help_guide_text;
      TextView helpGuideText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (helpGuideText == null) {
        break missingId;
      }

      id = R.id.left_frame_scroll;
      FadingEdgeNestedScrollView leftFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (leftFrameScroll == null) {
        break missingId;
      }

      id = R.id.main_title_textview;
      TextView mainTitleTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitleTextview == null) {
        break missingId;
      }

      id = R.id.paired_devices;
      RecyclerView pairedDevices = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (pairedDevices == null) {
        break missingId;
      }

      id = R.id.paired_devices_card;
      CardView pairedDevicesCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (pairedDevicesCard == null) {
        break missingId;
      }

      id = R.id.paired_devices_text;
      TextView pairedDevicesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pairedDevicesText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ImageView progressBar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.right_frame_scroll;
      FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (rightFrameScroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.whole_layout;
      ConstraintLayout wholeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (wholeLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null.
      return new LandDeviceListFragmentBinding((ConstraintLayout) rootView, availableDevices,
          availableDevicesCard, availableDevicesText, bottomButtonLayout, connectGuideTextLayout,
          deviceListRootLayout, devicesListLayout, guideInlinecue, headerIcon, helpGuideText,
          leftFrameScroll, mainTitleTextview, pairedDevices, pairedDevicesCard, pairedDevicesText,
          progressBar, rightFrameScroll, toolbar, wholeLayout);
    }
    // getResourceName gives the full "package:type/entry" name. If the ID is not a known resource,
    // it throws a Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so a layout that lacks a required view fails as soon as it
    // is bound, not later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
