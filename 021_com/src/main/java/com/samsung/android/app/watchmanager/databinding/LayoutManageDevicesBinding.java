/*
 * Wraps the layout_manage_devices view tree so callers reach its views through typed fields
 * instead of repeated lookups. Both inflate methods build the tree and pass its root to bind. bind
 * looks up fourteen child views by id and hands them, with the root, to the private constructor.
 * The lookups run in a fixed order and stop at the first absent view, which ends in a
 * NullPointerException naming that id. A binding therefore exists only when every view was found.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class LayoutManageDevicesBinding implements ViewBinding {
    /**
     * Root of the inflated tree, typed as CoordinatorLayout because bind casts the view it
     * receives; it is private and reachable only through getRoot.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Each public view field is non-null from construction on, because bind creates a binding only
     * after every lookup returned a view; being final, the fields keep pointing at the views of
     * this one inflation.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final BottomButtonLayout bottomButtonLayout;

    @NonNull
    public final CollapsingToolbarLayout collapsingAppBar;

    @NonNull
    public final FadingEdgeNestedScrollView contentsScrollView;

    @NonNull
    public final LinearLayout descLayout;

    @NonNull
    public final RecyclerView deviceItemList;

    @NonNull
    public final TextView devicesCardTitle;

    @NonNull
    public final TextView mainText1;

    @NonNull
    public final LinearLayout pluginCardLayout;

    @NonNull
    public final TextView pluginCardTitle;

    @NonNull
    public final RecyclerView pluginItemList;

    @NonNull
    public final FloatingToolbarLayout seslFloatingToolbarLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout wholeLayout;

    /**
     * Private, so bind is the only way to create a binding; it stores the views without further
     * checks. The parameter order must match the argument order of the single constructor call in
     * bind.
     */
    private LayoutManageDevicesBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull BottomButtonLayout bottomButtonLayout,
            @NonNull CollapsingToolbarLayout collapsingAppBar,
            @NonNull FadingEdgeNestedScrollView contentsScrollView, @NonNull LinearLayout descLayout,
            @NonNull RecyclerView deviceItemList, @NonNull TextView devicesCardTitle,
            @NonNull TextView mainText1, @NonNull LinearLayout pluginCardLayout,
            @NonNull TextView pluginCardTitle, @NonNull RecyclerView pluginItemList,
            @NonNull FloatingToolbarLayout seslFloatingToolbarLayout, @NonNull Toolbar toolbar,
            @NonNull LinearLayout wholeLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.bottomButtonLayout = bottomButtonLayout;
        this.collapsingAppBar = collapsingAppBar;
        this.contentsScrollView = contentsScrollView;
        this.descLayout = descLayout;
        this.deviceItemList = deviceItemList;
        this.devicesCardTitle = devicesCardTitle;
        this.mainText1 = mainText1;
        this.pluginCardLayout = pluginCardLayout;
        this.pluginCardTitle = pluginCardTitle;
        this.pluginItemList = pluginItemList;
        this.seslFloatingToolbarLayout = seslFloatingToolbarLayout;
        this.toolbar = toolbar;
        this.wholeLayout = wholeLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root stays detached and LayoutInflater generates no layout params
     * from a parent for it; the caller must attach the returned root itself.
     */
    @NonNull
    public static LayoutManageDevicesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null whenever attachToParent is true, since addView is then called on it.
     */
    @NonNull
    public static LayoutManageDevicesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, because LayoutInflater would otherwise
        // return the parent instead of the layout's own root. Here parent only supplies layout
        // params, and attaching happens afterwards with addView.
        View root = inflater.inflate(R.layout.layout_manage_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a tree inflated elsewhere, as long as rootView is a CoordinatorLayout holding
     * all fourteen ids. A root of another type throws ClassCastException at the constructor call,
     * which runs only after every lookup succeeded.
     */
    @NonNull
    public static LayoutManageDevicesBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name
        int id = R.id.app_bar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.app_bar);
        // Each non-null result opens the next nested lookup, so ids are checked in the order
        // written, and no later id is looked up once one is missing.
        if (appBar != null) {
            id = R.id.bottom_button_layout;
            BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_button_layout);
            if (bottomButtonLayout != null) {
                id = R.id.collapsing_app_bar;
                CollapsingToolbarLayout collapsingAppBar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, R.id.collapsing_app_bar);
                if (collapsingAppBar != null) {
                    id = R.id.contents_scroll_view;
                    FadingEdgeNestedScrollView contentsScrollView = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.contents_scroll_view);
                    if (contentsScrollView != null) {
                        id = R.id.desc_layout;
                        LinearLayout descLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.desc_layout);
                        if (descLayout != null) {
                            id = R.id.device_item_list;
                            RecyclerView deviceItemList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.device_item_list);
                            if (deviceItemList != null) {
                                id = R.id.devices_card_title;
                                TextView devicesCardTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.devices_card_title);
                                if (devicesCardTitle != null) {
                                    id = R.id.main_text1;
                                    TextView mainText1 = (TextView) ViewBindings.findChildViewById(rootView, R.id.main_text1);
                                    if (mainText1 != null) {
                                        id = R.id.plugin_card_layout;
                                        LinearLayout pluginCardLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.plugin_card_layout);
                                        if (pluginCardLayout != null) {
                                            id = R.id.plugin_card_title;
                                            TextView pluginCardTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.plugin_card_title);
                                            if (pluginCardTitle != null) {
                                                id = R.id.plugin_item_list;
                                                RecyclerView pluginItemList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.plugin_item_list);
                                                if (pluginItemList != null) {
                                                    id = R.id.sesl_floating_toolbar_layout;
                                                    FloatingToolbarLayout seslFloatingToolbarLayout = (FloatingToolbarLayout) ViewBindings.findChildViewById(rootView, R.id.sesl_floating_toolbar_layout);
                                                    if (seslFloatingToolbarLayout != null) {
                                                        id = R.id.toolbar;
                                                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                                        if (toolbar != null) {
                                                            id = R.id.whole_layout;
                                                            LinearLayout wholeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.whole_layout);
                                                            if (wholeLayout != null) {
                                                                // Reached only when all fourteen lookups returned
                                                                // views; the cast of rootView happens here, at the
                                                                // end.
                                                                return new LayoutManageDevicesBinding((CoordinatorLayout) rootView, appBar, bottomButtonLayout, collapsingAppBar, contentsScrollView, descLayout, deviceItemList, devicesCardTitle, mainText1, pluginCardLayout, pluginCardTitle, pluginItemList, seslFloatingToolbarLayout, toolbar, wholeLayout);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control falls through to here on the first null, and id still holds that view's id. For
        // example, if every view up to toolbar was found but toolbar was not, id equals
        // R.id.toolbar, and getResourceName turns it into its full package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers of bind and inflate need no try block; the
        // message ends with the absent view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
