/*
 * Gives typed, non-null access to eleven child views of the china_security_option_guide_fragment
 * layout and to its ConstraintLayout root. Callers either inflate the layout, which then hands the
 * new tree to bind, or call bind on a view tree they already hold. bind looks up each child id in
 * a fixed order. The first absent id stops construction with a NullPointerException that names it,
 * so any instance that is returned has every field set. All references are final and fixed once
 * the private constructor runs.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private, so every field has passed a
 * null check before an object exists.
 */
public final class ChinaSecurityOptionGuideFragmentBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is the same View that was passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomButtonLayout bottomButtonLayout;

  @NonNull
  public final TextView chinaSecurityGuideOption1;

  @NonNull
  public final TextView chinaSecurityGuideOption2;

  @NonNull
  public final TextView chinaSecurityGuideOption3;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout detailGuideLayout;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final FadingEdgeNestedScrollView leftFrameScroll;

  @NonNull
  public final FadingEdgeNestedScrollView rightFrameScroll;

  @NonNull
  public final TextView settingsLinkText;

  @NonNull
  public final TextView titleText;

  /**
   * Only stores references. bind is the sole caller, and it has already rejected every null
   * argument.
   */
  private ChinaSecurityOptionGuideFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomButtonLayout bottomButtonLayout,
      @NonNull TextView chinaSecurityGuideOption1,
      @NonNull TextView chinaSecurityGuideOption2,
      @NonNull TextView chinaSecurityGuideOption3, @NonNull TextView descriptionText,
      @NonNull LinearLayout detailGuideLayout, @NonNull ImageView headerIcon,
      @NonNull FadingEdgeNestedScrollView leftFrameScroll,
      @NonNull FadingEdgeNestedScrollView rightFrameScroll, @NonNull TextView settingsLinkText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomButtonLayout = bottomButtonLayout;
    this.chinaSecurityGuideOption1 = chinaSecurityGuideOption1;
    this.chinaSecurityGuideOption2 = chinaSecurityGuideOption2;
    this.chinaSecurityGuideOption3 = chinaSecurityGuideOption3;
    this.descriptionText = descriptionText;
    this.detailGuideLayout = detailGuideLayout;
    this.headerIcon = headerIcon;
    this.leftFrameScroll = leftFrameScroll;
    this.rightFrameScroll = rightFrameScroll;
    this.settingsLinkText = settingsLinkText;
    this.titleText = titleText;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no LayoutParams from a container, and the caller must
   * add it to a hierarchy itself.
   */
  @NonNull
  public static ChinaSecurityOptionGuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChinaSecurityOptionGuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build the root's layout params from it, but
    // attachToRoot is false so that adding happens below only on request. With attachToParent
    // true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.china_security_option_guide_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout that lacks any required child surfaces here as the NullPointerException from bind.
    return bind(root);
  }

  /**
   * Accepts any View whose tree matches the layout, not only one from inflate. rootView itself
   * must be a ConstraintLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static ChinaSecurityOptionGuideFragmentBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // The labeled block lets each failed lookup jump to the error path with one break, skipping
    // construction. For example, if header_icon is absent, the six earlier lookups succeed, id is
    // set to R.id.header_icon, the break skips the last four lookups, and the message names
    // header_icon.
    missingId: {
      id = R.id.bottom_button_layout;
      // findChildViewById searches the views under rootView, not rootView itself. The cast assumes
      // the id refers to a BottomButtonLayout and throws ClassCastException otherwise.
      BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_button_layout);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      id = R.id.china_security_guide_option_1;
      TextView chinaSecurityGuideOption1 = (TextView) ViewBindings.findChildViewById(rootView, R.id.china_security_guide_option_1);
      if (chinaSecurityGuideOption1 == null) {
        break missingId;
      }

      id = R.id.china_security_guide_option_2;
      TextView chinaSecurityGuideOption2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.china_security_guide_option_2);
      if (chinaSecurityGuideOption2 == null) {
        break missingId;
      }

      id = R.id.china_security_guide_option_3;
      TextView chinaSecurityGuideOption3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.china_security_guide_option_3);
      if (chinaSecurityGuideOption3 == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.description_text);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.detail_guide_layout;
      LinearLayout detailGuideLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.detail_guide_layout);
      if (detailGuideLayout == null) {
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

      id = R.id.right_frame_scroll;
      FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.right_frame_scroll);
      if (rightFrameScroll == null) {
        break missingId;
      }

      id = R.id.settings_link_text;
      TextView settingsLinkText = (TextView) ViewBindings.findChildViewById(rootView, R.id.settings_link_text);
      if (settingsLinkText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      return new ChinaSecurityOptionGuideFragmentBinding((ConstraintLayout) rootView,
          bottomButtonLayout, chinaSecurityGuideOption1, chinaSecurityGuideOption2,
          chinaSecurityGuideOption3, descriptionText, detailGuideLayout, headerIcon,
          leftFrameScroll, rightFrameScroll, settingsLinkText, titleText);
    }
    // Reached only after a break. getResourceName turns the numeric id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; an absent view always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
