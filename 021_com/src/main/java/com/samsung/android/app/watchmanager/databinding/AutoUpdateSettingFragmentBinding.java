/*
 * Wraps the views of the auto-update setting screen, rooted in a CoordinatorLayout, with a
 * description text, an option card and an option RecyclerView alongside a collapsing app bar and a
 * scroll view. inflate inflates the layout resource, attaches it on request and passes the root to
 * bind. bind resolves the required children one at a time by ID and builds the binding only when
 * every one is found, otherwise it throws with the missing ID's name. The col field and the
 * private root refer to the same view.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class AutoUpdateSettingFragmentBinding {
    public final AppBarLayout appBar;
    public final TextView autoUpdateDescriptionTextView;
    public final CardView autoUpdateOptionCardView;
    /**
     * Not looked up by ID: bind fills it with the root view itself, so col and getRoot return the
     * same object.
     */
    public final CoordinatorLayout col;
    public final CollapsingToolbarLayout collapsingAppBar;
    public final FadingEdgeNestedScrollView contentsScrollView;
    /**
     * The RecyclerView found by the option_list ID, which holds the selectable auto-update
     * options.
     */
    public final RecyclerView optionList;
    private final CoordinatorLayout rootView;
    public final FloatingToolbarLayout seslFloatingToolbarLayout;
    public final Toolbar toolbar;
    public final LinearLayout wholeLayout;

    private AutoUpdateSettingFragmentBinding(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, TextView textView, CardView cardView, CoordinatorLayout colLayout, CollapsingToolbarLayout collapsingToolbarLayout, FadingEdgeNestedScrollView fadingEdgeNestedScrollView, RecyclerView recyclerView, FloatingToolbarLayout floatingToolbarLayout, Toolbar toolbar, LinearLayout linearLayout) {
        this.rootView = coordinatorLayout;
        this.appBar = appBarLayout;
        this.autoUpdateDescriptionTextView = textView;
        this.autoUpdateOptionCardView = cardView;
        this.col = colLayout;
        this.collapsingAppBar = collapsingToolbarLayout;
        this.contentsScrollView = fadingEdgeNestedScrollView;
        this.optionList = recyclerView;
        this.seslFloatingToolbarLayout = floatingToolbarLayout;
        this.toolbar = toolbar;
        this.wholeLayout = linearLayout;
    }

    public static AutoUpdateSettingFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is inflated unattached and added to viewGroup only when z is true, which then
     * requires a non-null viewGroup; bind receives the layout's root either way.
     */
    public static AutoUpdateSettingFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View root = layoutInflater.inflate(R.layout.auto_update_setting_fragment, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step sets i to the ID about to be searched, so a null result drops straight to the
     * throw with that ID. For example, if the app bar, description text and card are found but
     * collapsing_app_bar is missing, the exception names collapsing_app_bar and the later lookups
     * never run.
     */
    public static AutoUpdateSettingFragmentBinding bind(View view) {
        int i = R.id.app_bar;
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.app_bar);
        if (appBarLayout != null) {
            i = R.id.auto_update_description_text_view;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.auto_update_description_text_view);
            if (textView != null) {
                i = R.id.auto_update_option_card_view;
                CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.auto_update_option_card_view);
                if (cardView != null) {
                    // The root cast happens here, after the first three lookups succeed; a root
                    // that is not a CoordinatorLayout throws ClassCastException at this point
                    // instead of at construction.
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                    i = R.id.collapsing_app_bar;
                    CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(view, R.id.collapsing_app_bar);
                    if (collapsingToolbarLayout != null) {
                        i = R.id.contents_scroll_view;
                        FadingEdgeNestedScrollView fadingEdgeNestedScrollView = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.contents_scroll_view);
                        if (fadingEdgeNestedScrollView != null) {
                            i = R.id.option_list;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.option_list);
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
                                            // (CoordinatorLayout) view and coordinatorLayout are
                                            // the same reference, passed once as rootView and once
                                            // as col.
                                            return new AutoUpdateSettingFragmentBinding((CoordinatorLayout) view, appBarLayout, textView, cardView, coordinatorLayout, collapsingToolbarLayout, fadingEdgeNestedScrollView, recyclerView, floatingToolbarLayout, toolbar, linearLayout);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName converts the int in i into
        // a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
