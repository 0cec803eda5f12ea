/*
 * Holds typed references to the views of the contact-us device selection layout, whose root is a
 * CoordinatorLayout. inflate turns the layout resource into a view tree, optionally attaches it to
 * a parent and hands the root to bind. bind looks up each required child by ID in a fixed order
 * and either builds the binding or throws, naming the first ID it could not find. Callers then
 * reach the views through the public fields and getRoot.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class ActivityContactUsDeviceSelectionBinding {
    public final AppBarLayout appBar;
    public final BottomButtonLayout bottomButtonLayout;
    public final CollapsingToolbarLayout collapsingAppBar;
    public final FadingEdgeNestedScrollView contentsScrollView;
    /**
     * Kept private and exposed through getRoot; it is the same view object that was passed to
     * bind.
     */
    private final CoordinatorLayout rootView;
    public final RecyclerView recyclerView;
    public final FloatingToolbarLayout seslFloatingToolbarLayout;
    public final Toolbar toolbar;
    public final LinearLayout wholeLayout;

    private ActivityContactUsDeviceSelectionBinding(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, BottomButtonLayout bottomButtonLayout, CollapsingToolbarLayout collapsingToolbarLayout, FadingEdgeNestedScrollView fadingEdgeNestedScrollView, RecyclerView recyclerView, FloatingToolbarLayout floatingToolbarLayout, Toolbar toolbar, LinearLayout linearLayout) {
        this.rootView = coordinatorLayout;
        this.appBar = appBarLayout;
        this.bottomButtonLayout = bottomButtonLayout;
        this.collapsingAppBar = collapsingToolbarLayout;
        this.contentsScrollView = fadingEdgeNestedScrollView;
        this.recyclerView = recyclerView;
        this.seslFloatingToolbarLayout = floatingToolbarLayout;
        this.toolbar = toolbar;
        this.wholeLayout = linearLayout;
    }

    /**
     * Inflates with no parent and no attach, so the root gets no layout parameters from a parent.
     */
    public static ActivityContactUsDeviceSelectionBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false and only added by hand when z is true,
     * so bind always receives the layout's own root rather than the parent; z true requires a
     * non-null viewGroup.
     */
    public static ActivityContactUsDeviceSelectionBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View root = layoutInflater.inflate(R.layout.activity_contact_us_device_selection, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step assigns i before its lookup, so when a lookup returns null the nesting falls
     * through to the throw with i still holding that ID. For example, if app_bar and
     * bottom_button_layout are found but collapsing_app_bar is not, the message names
     * collapsing_app_bar and the later IDs are never searched. findChildViewById searches below
     * view, not view itself.
     */
    public static ActivityContactUsDeviceSelectionBinding bind(View view) {
        int i = R.id.app_bar;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.app_bar);
        if (appBarLayout != null) {
            i = R.id.bottom_button_layout;
            BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.bottom_button_layout);
            if (bottomButtonLayout != null) {
                i = R.id.collapsing_app_bar;
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(view, R.id.collapsing_app_bar);
                if (collapsingToolbarLayout != null) {
                    i = R.id.contents_scroll_view;
                    FadingEdgeNestedScrollView fadingEdgeNestedScrollView = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.contents_scroll_view);
                    if (fadingEdgeNestedScrollView != null) {
                        i = R.id.recyclerView;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
                        if (recyclerView != null) {
                            i = R.id.sesl_floating_toolbar_layout;
                            FloatingToolbarLayout floatingToolbarLayout = (FloatingToolbarLayout) ViewBindings.findChildViewById(view, R.id.sesl_floating_toolbar_layout);
                            if (floatingToolbarLayout != null) {
                                i = R.id.toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                if (toolbar != null) {
                                    i = R.id.whole_layout;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.whole_layout);
                                    if (linearLayout != null) {
                                        // Reached only when all eight children were found; casting
                                        // the root to CoordinatorLayout throws ClassCastException
                                        // if bind was given a view of another type.
                                        return new ActivityContactUsDeviceSelectionBinding((CoordinatorLayout) view, appBarLayout, bottomButtonLayout, collapsingToolbarLayout, fadingEdgeNestedScrollView, recyclerView, floatingToolbarLayout, toolbar, linearLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int ID left in i into its resource name so the message
        // identifies the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
