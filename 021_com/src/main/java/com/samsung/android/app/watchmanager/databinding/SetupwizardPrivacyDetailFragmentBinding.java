/*
 * Binds the tree of R.layout.setupwizard_privacy_detail_fragment to typed fields: a
 * CoordinatorLayout root, an app bar with a collapsing layout and toolbar, a scrollable content
 * area with title, description and icon, and a floating toolbar layout. Both inflate overloads
 * create the tree and pass its root to bind. bind resolves each child by id and stops at the first
 * one that is absent. The col field is not looked up: it is the root view itself, so col and
 * getRoot() return the same object.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class SetupwizardPrivacyDetailFragmentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Holds rootView itself, cast to CoordinatorLayout, rather than a descendant found by id.
   */
  @NonNull
  public final CoordinatorLayout col;

  @NonNull
  public final CollapsingToolbarLayout collapsingAppBar;

  @NonNull
  public final TextView contentDesc;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final LinearLayout contentsLayout;

  @NonNull
  public final FadingEdgeNestedScrollView contentsScrollView;

  @NonNull
  public final ImageView privacyDetailIcon;

  @NonNull
  public final FloatingToolbarLayout seslFloatingToolbarLayout;

  /**
   * Fully qualified as the AppCompat Toolbar, so a platform android.widget.Toolbar under this id
   * would fail bind's cast.
   */
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  /**
   * Private; instances come only from bind, once every lookup has produced a non-null view.
   */
  private SetupwizardPrivacyDetailFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout col,
      @NonNull CollapsingToolbarLayout collapsingAppBar, @NonNull TextView contentDesc,
      @NonNull TextView contentTitle, @NonNull LinearLayout contentsLayout,
      @NonNull FadingEdgeNestedScrollView contentsScrollView, @NonNull ImageView privacyDetailIcon,
      @NonNull FloatingToolbarLayout seslFloatingToolbarLayout,
      @NonNull androidx.appcompat.widget.Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.col = col;
    this.collapsingAppBar = collapsingAppBar;
    this.contentDesc = contentDesc;
    this.contentTitle = contentTitle;
    this.contentsLayout = contentsLayout;
    this.contentsScrollView = contentsScrollView;
    this.privacyDetailIcon = privacyDetailIcon;
    this.seslFloatingToolbarLayout = seslFloatingToolbarLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupwizardPrivacyDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left detached, and with no parent its layout_ attributes have no container to
    // build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupwizardPrivacyDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays off so that the call returns the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.setupwizard_privacy_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupwizardPrivacyDetailFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // A break leaves this block with id naming the lookup that failed. For instance, if the
    // toolbar is absent, all prior lookups succeeded and id equals R.id.toolbar.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The root cast happens here, after only the app bar lookup. A root that is not a
      // CoordinatorLayout therefore throws ClassCastException at this point, before any later
      // child is checked. id is not changed, so later failures still report their own ids.
      CoordinatorLayout col = (CoordinatorLayout) rootView;

      id = R.id.collapsing_app_bar;
      CollapsingToolbarLayout collapsingAppBar =
          (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingAppBar == null) {
        break missingId;
      }

      id = R.id.content_desc;
      TextView contentDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentDesc == null) {
        break missingId;
      }

      id = R.id.content_title;
      TextView contentTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.contents_layout;
      LinearLayout contentsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentsLayout == null) {
        break missingId;
      }

      id = R.id.contents_scroll_view;
      FadingEdgeNestedScrollView contentsScrollView =
          (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contentsScrollView == null) {
        break missingId;
      }

      id = R.id.privacy_detail_icon;
      ImageView privacyDetailIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (privacyDetailIcon == null) {
        break missingId;
      }

      id = R.id.sesl_floating_toolbar_layout;
      // FloatingToolbarLayout comes from the Material library package shown in the imports, so the
      // view under this id must be that class or a subclass.
      FloatingToolbarLayout seslFloatingToolbarLayout =
          (FloatingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (seslFloatingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar =
          (androidx.appcompat.widget.Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as col.
      return new SetupwizardPrivacyDetailFragmentBinding((CoordinatorLayout) rootView, appBar, col,
          collapsingAppBar, contentDesc, contentTitle, contentsLayout, contentsScrollView,
          privacyDetailIcon, seslFloatingToolbarLayout, toolbar);
    }
    // getResourceName returns the full package:type/entry name, so a missing privacy icon yields a
    // message ending in ":id/privacy_detail_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
