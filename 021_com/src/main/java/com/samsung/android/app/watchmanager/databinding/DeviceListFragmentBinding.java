/*
 * Gives typed access to the views of the device list screen layout so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * methods, which hand the new root to bind, or calls bind directly on a view already built from
 * that layout. bind resolves each required child by id, stops at the first id it cannot find, and
 * passes the found views to the private constructor. After that the final fields do not change.
 * The root is a ConstraintLayout and is also exposed as deviceListRootLayout.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class DeviceListFragmentBinding implements ViewBinding {
    public final RecyclerView availableDevices;
    public final CardView availableDevicesCard;
    public final TextView availableDevicesText;
    public final BottomButtonLayout bottomButtonLayout;
    public final ConstraintLayout connectGuideTextLayout;
    /**
     * Holds the same object as rootView and getRoot(), because bind passes the root view for both;
     * it is never looked up as a child.
     */
    public final ConstraintLayout deviceListRootLayout;
    public final LinearLayout devicesListLayout;
    public final RecyclerView guideInlinecue;
    public final ImageView headerIcon;
    public final TextView helpGuideText;
    public final FadingEdgeNestedScrollView leftFrameScroll;
    public final TextView mainTitleTextview;
    public final RecyclerView pairedDevices;
    public final CardView pairedDevicesCard;
    public final TextView pairedDevicesText;
    public final ImageView progressBar;
    /**
     * Root of the bound layout, returned by getRoot; it is the view that was passed to bind.
     */
    private final ConstraintLayout rootView;
    public final FadingEdgeNestedScrollView rightFrameScroll;
    public final Toolbar toolbar;
    /**
     * Unlike deviceListRootLayout, this is a separate view found below the root under the id
     * whole_layout, not the root itself.
     */
    public final ConstraintLayout wholeLayout;

    /**
     * Private, so instances come only from bind, directly or through inflate. Arguments arrive in
     * field order: the first ConstraintLayout is the root and the third is that same root again.
     */
    private DeviceListFragmentBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView, CardView cardView, TextView textView, BottomButtonLayout bottomButtonLayout2, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, LinearLayout linearLayout, RecyclerView recyclerView2, ImageView imageView, TextView textView2, FadingEdgeNestedScrollView fadingEdgeNestedScrollView, TextView textView3, RecyclerView recyclerView3, CardView cardView2, TextView textView4, ImageView imageView2, FadingEdgeNestedScrollView fadingEdgeNestedScrollView2, Toolbar toolbar2, ConstraintLayout constraintLayout4) {
        this.rootView = constraintLayout;
        this.availableDevices = recyclerView;
        this.availableDevicesCard = cardView;
        this.availableDevicesText = textView;
        this.bottomButtonLayout = bottomButtonLayout2;
        this.connectGuideTextLayout = constraintLayout2;
        this.deviceListRootLayout = constraintLayout3;
        this.devicesListLayout = linearLayout;
        this.guideInlinecue = recyclerView2;
        this.headerIcon = imageView;
        this.helpGuideText = textView2;
        this.leftFrameScroll = fadingEdgeNestedScrollView;
        this.mainTitleTextview = textView3;
        this.pairedDevices = recyclerView3;
        this.pairedDevicesCard = cardView2;
        this.pairedDevicesText = textView4;
        this.progressBar = imageView2;
        this.rightFrameScroll = fadingEdgeNestedScrollView2;
        this.toolbar = toolbar2;
        this.wholeLayout = constraintLayout4;
    }

    /**
     * Expects view to be the root of device_list_fragment, or a ConstraintLayout whose descendants
     * carry the same ids. Lookups run in a fixed order and stop at the first one that returns
     * null.
     */
    public static DeviceListFragmentBinding bind(View view) {
        // i always holds the id currently being looked up, so a failed lookup can fall through to
        // the throw with that id. For example, if every view up to help_guide_text is found but
        // left_frame_scroll is absent, i equals R.id.left_frame_scroll when the throw runs.
        int i = R.id.available_devices;
        // findChildViewById searches the views below view, not view itself, and returns null
        // instead of throwing when no id matches. The cast assumes the layout gives this id to a
        // RecyclerView; any other view type throws ClassCastException rather than reaching the
        // null branch.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.available_devices);
        if (recyclerView != null) {
            i = R.id.available_devices_card;
            CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.available_devices_card);
            if (cardView != null) {
                i = R.id.available_devices_text;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.available_devices_text);
                if (textView != null) {
                    i = R.id.bottom_button_layout;
                    BottomButtonLayout bottomButtonLayout2 = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.bottom_button_layout);
                    if (bottomButtonLayout2 != null) {
                        i = R.id.connect_guide_text_layout;
                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.connect_guide_text_layout);
                        if (constraintLayout != null) {
                            // The root is cast here, midway through the lookups. If the root is
                            // not a ConstraintLayout, ClassCastException is thrown only after the
                            // first five children are found. If one of those five is missing, the
                            // NullPointerException below is thrown instead.
                            ConstraintLayout constraintLayout2 = (ConstraintLayout) view;
                            i = R.id.devices_list_layout;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.devices_list_layout);
                            if (linearLayout != null) {
                                i = R.id.guide_inlinecue;
                                RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.guide_inlinecue);
                                if (recyclerView2 != null) {
                                    i = R.id.header_icon;
                                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.header_icon);
                                    if (imageView != null) {
                                        i = R.id.help_guide_text;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.help_guide_text);
                                        if (textView2 != null) {
                                            i = R.id.left_frame_scroll;
                                            FadingEdgeNestedScrollView fadingEdgeNestedScrollView = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.left_frame_scroll);
                                            if (fadingEdgeNestedScrollView != null) {
                                                i = R.id.main_title_textview;
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.main_title_textview);
                                                if (textView3 != null) {
                                                    i = R.id.paired_devices;
                                                    RecyclerView recyclerView3 = (RecyclerView) ViewBindings.findChildViewById(view, R.id.paired_devices);
                                                    if (recyclerView3 != null) {
                                                        i = R.id.paired_devices_card;
                                                        CardView cardView2 = (CardView) ViewBindings.findChildViewById(view, R.id.paired_devices_card);
                                                        if (cardView2 != null) {
                                                            i = R.id.paired_devices_text;
                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.paired_devices_text);
                                                            if (textView4 != null) {
                                                                i = R.id.progress_bar;
                                                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.progress_bar);
                                                                if (imageView2 != null) {
                                                                    i = R.id.right_frame_scroll;
                                                                    FadingEdgeNestedScrollView fadingEdgeNestedScrollView2 = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.right_frame_scroll);
                                                                    if (fadingEdgeNestedScrollView2 != null) {
                                                                        i = R.id.toolbar;
                                                                        Toolbar toolbar2 = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                                                        if (toolbar2 != null) {
                                                                            i = R.id.whole_layout;
                                                                            ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.whole_layout);
                                                                            if (constraintLayout3 != null) {
                                                                                // Reached only when all eighteen child lookups
                                                                                // succeed. constraintLayout2 is passed twice, first
                                                                                // as rootView and again as deviceListRootLayout.
                                                                                return new DeviceListFragmentBinding(constraintLayout2, recyclerView, cardView, textView, bottomButtonLayout2, constraintLayout, constraintLayout2, linearLayout, recyclerView2, imageView, textView2, fadingEdgeNestedScrollView, textView3, recyclerView3, cardView2, textView4, imageView2, fadingEdgeNestedScrollView2, toolbar2, constraintLayout3);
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
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full name, of the form package:id/entry. A
        // missing left_frame_scroll therefore yields a message ending in id/left_frame_scroll
        // rather than a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Passes no parent. LayoutInflater then has no ViewGroup to build LayoutParams for the root
     * from its layout_ attributes, and the view stays unattached.
     */
    public static DeviceListFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and attaches manually when z is true. This way the
     * value passed to bind is the inflated root, not the parent that LayoutInflater returns when
     * it attaches the view itself. viewGroup still supplies the root's LayoutParams.
     */
    public static DeviceListFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.device_list_fragment, viewGroup, false);
        // The view is added before bind runs, so a missing child throws after the view is already
        // in viewGroup. If z is true and viewGroup is null, addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
