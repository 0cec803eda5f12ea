/*
 * Turns the permission_detail_fragment layout into an object with a typed, non-null field for each
 * named view. These are a collapsing app bar with its toolbar and header icon, a scrolling
 * contents area with titles, a description and two RecyclerViews, and a floating toolbar layout.
 * Callers get an instance from either inflate overload, which inflates the layout and hands its
 * root to bind, or from bind directly on a view that is already inflated. bind checks every view
 * before it calls the private constructor, so a half-filled binding is never returned.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances cannot change: every field is final and is set only once, in the constructor.
 */
public final class PermissionDetailFragmentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * col is not looked up by id. bind sets it to the root view itself, so col and getRoot() return
   * the same CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout col;

  @NonNull
  public final CollapsingToolbarLayout collapsingAppBar;

  @NonNull
  public final LinearLayout contentsLayout;

  @NonNull
  public final FadingEdgeNestedScrollView contentsScrollView;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final RecyclerView optionalPermissionsRecyclerView;

  @NonNull
  public final TextView permissionsOptionalDescription;

  @NonNull
  public final TextView permissionsOptionalTitle;

  @NonNull
  public final TextView permissionsRequiredTitle;

  @NonNull
  public final TextView permissionsTitleTextView;

  @NonNull
  public final RecyclerView requiredPermissionsRecyclerView;

  @NonNull
  public final FloatingToolbarLayout seslFloatingToolbarLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so bind is the only way to build an instance, and its null checks
   * cover every argument.
   */
  private PermissionDetailFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout col,
      @NonNull CollapsingToolbarLayout collapsingAppBar, @NonNull LinearLayout contentsLayout,
      @NonNull FadingEdgeNestedScrollView contentsScrollView, @NonNull ImageView headerIcon,
      @NonNull RecyclerView optionalPermissionsRecyclerView,
      @NonNull TextView permissionsOptionalDescription, @NonNull TextView permissionsOptionalTitle,
      @NonNull TextView permissionsRequiredTitle, @NonNull TextView permissionsTitleTextView,
      @NonNull RecyclerView requiredPermissionsRecyclerView,
      @NonNull FloatingToolbarLayout seslFloatingToolbarLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.col = col;
    this.collapsingAppBar = collapsingAppBar;
    this.contentsLayout = contentsLayout;
    this.contentsScrollView = contentsScrollView;
    this.headerIcon = headerIcon;
    this.optionalPermissionsRecyclerView = optionalPermissionsRecyclerView;
    this.permissionsOptionalDescription = permissionsOptionalDescription;
    this.permissionsOptionalTitle = permissionsOptionalTitle;
    this.permissionsRequiredTitle = permissionsRequiredTitle;
    this.permissionsTitleTextView = permissionsTitleTextView;
    this.requiredPermissionsRecyclerView = requiredPermissionsRecyclerView;
    this.seslFloatingToolbarLayout = seslFloatingToolbarLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-specific layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. Passing parent still lets
    // LayoutInflater build layout params for the root, and the add happens below, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.permission_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDetailFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    // id always holds the id of the lookup in progress, so when a check breaks out, the error
    // names exactly that view. For example, if app_bar and collapsing_app_bar are found but
    // contents_layout is not, id is R.id.contents_layout when the block exits.
    missingId: {
      id = R.id.app_bar;
      // Lookups run in a fixed order and stop at the first view not found, so only one missing id
      // is reported per call even when several views are absent.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, R.id.app_bar);
      if (appBar == null) {
        break missingId;
      }

      // The root is cast here, after the first lookup. A root that is not a CoordinatorLayout
      // therefore fails with ClassCastException only when app_bar exists; otherwise the missing
      // app_bar error is thrown first.
      CoordinatorLayout col = (CoordinatorLayout) rootView;

      id = R.id.collapsing_app_bar;
      CollapsingToolbarLayout collapsingAppBar = ViewBindings.findChildViewById(rootView, R.id.collapsing_app_bar);
      if (collapsingAppBar == null) {
        break missingId;
      }

      id = R.id.contents_layout;
      LinearLayout contentsLayout = ViewBindings.findChildViewById(rootView, R.id.contents_layout);
      if (contentsLayout == null) {
        break missingId;
      }

      id = R.id.contents_scroll_view;
      FadingEdgeNestedScrollView contentsScrollView = ViewBindings.findChildViewById(rootView, R.id.contents_scroll_view);
      if (contentsScrollView == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, R.id.header_icon);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.optional_permissions_recycler_view;
      RecyclerView optionalPermissionsRecyclerView = ViewBindings.findChildViewById(rootView, R.id.optional_permissions_recycler_view);
      if (optionalPermissionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.permissions_optional_description;
      TextView permissionsOptionalDescription = ViewBindings.findChildViewById(rootView, R.id.permissions_optional_description);
      if (permissionsOptionalDescription == null) {
        break missingId;
      }

      id = R.id.permissions_optional_title;
      TextView permissionsOptionalTitle = ViewBindings.findChildViewById(rootView, R.id.permissions_optional_title);
      if (permissionsOptionalTitle == null) {
        break missingId;
      }

      id = R.id.permissions_required_title;
      TextView permissionsRequiredTitle = ViewBindings.findChildViewById(rootView, R.id.permissions_required_title);
      if (permissionsRequiredTitle == null) {
        break missingId;
      }

      id = R.id.permissions_title_text_view;
      TextView permissionsTitleTextView = ViewBindings.findChildViewById(rootView, R.id.permissions_title_text_view);
      if (permissionsTitleTextView == null) {
        break missingId;
      }

      id = R.id.required_permissions_recycler_view;
      RecyclerView requiredPermissionsRecyclerView = ViewBindings.findChildViewById(rootView, R.id.required_permissions_recycler_view);
      if (requiredPermissionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.sesl_floating_toolbar_layout;
      FloatingToolbarLayout seslFloatingToolbarLayout = ViewBindings.findChildViewById(rootView, R.id.sesl_floating_toolbar_layout);
      if (seslFloatingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views. rootView is passed both as
      // the root and, through col, as its own field.
      return new PermissionDetailFragmentBinding((CoordinatorLayout) rootView, appBar, col,
          collapsingAppBar, contentsLayout, contentsScrollView, headerIcon,
          optionalPermissionsRecyclerView, permissionsOptionalDescription, permissionsOptionalTitle,
          permissionsRequiredTitle, permissionsTitleTextView, requiredPermissionsRecyclerView,
          seslFloatingToolbarLayout, toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the exception
    // message is readable. The method throws instead of returning null, so callers never receive a
    // partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
