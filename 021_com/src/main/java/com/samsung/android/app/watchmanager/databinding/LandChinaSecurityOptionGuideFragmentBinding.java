/*
 * Binds the guide fragment layout, whose ConstraintLayout root holds three option texts, the
 * title, description and settings-link texts, a header icon, a bottom button layout, three
 * FadingEdgeNestedScrollView instances and some containers. inflate creates the layout and hands
 * its root to bind. bind looks up fourteen children by id in a fixed sequence and keeps each one
 * in a public final field. The first lookup that returns null stops the sequence and raises a
 * NullPointerException naming that id, so a binding exists only when every child is present.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class LandChinaSecurityOptionGuideFragmentBinding {
    /**
     * The root of the inflated layout, reachable only through getRoot and getRootLayout.
     */
    private final ConstraintLayout rootView;

    public final BottomButtonLayout bottomButtonLayout;

    public final TextView chinaSecurityGuideOption1;

    public final TextView chinaSecurityGuideOption2;

    public final TextView chinaSecurityGuideOption3;

    public final FadingEdgeNestedScrollView chinaSecurityScrollview;

    public final TextView descriptionText;

    public final LinearLayout detailGuideLayout;

    public final ImageView headerIcon;

    /**
     * One of the three scroll views in the layout. bind requires all three, each under its own id.
     */
    public final FadingEdgeNestedScrollView leftFrameScroll;

    public final FadingEdgeNestedScrollView rightFrameScroll;

    public final ConstraintLayout scrollLayout;

    public final TextView settingsLinkText;

    public final TextView titleText;

    /**
     * Kept as a plain View, so any view type with this id satisfies the lookup.
     */
    public final View topPaddingView;

    private LandChinaSecurityOptionGuideFragmentBinding(ConstraintLayout rootView,
            BottomButtonLayout bottomButtonLayout, TextView chinaSecurityGuideOption1,
            TextView chinaSecurityGuideOption2, TextView chinaSecurityGuideOption3,
            FadingEdgeNestedScrollView chinaSecurityScrollview, TextView descriptionText,
            LinearLayout detailGuideLayout, ImageView headerIcon,
            FadingEdgeNestedScrollView leftFrameScroll, FadingEdgeNestedScrollView rightFrameScroll,
            ConstraintLayout scrollLayout, TextView settingsLinkText, TextView titleText,
            View topPaddingView) {
        this.rootView = rootView;
        this.bottomButtonLayout = bottomButtonLayout;
        this.chinaSecurityGuideOption1 = chinaSecurityGuideOption1;
        this.chinaSecurityGuideOption2 = chinaSecurityGuideOption2;
        this.chinaSecurityGuideOption3 = chinaSecurityGuideOption3;
        this.chinaSecurityScrollview = chinaSecurityScrollview;
        this.descriptionText = descriptionText;
        this.detailGuideLayout = detailGuideLayout;
        this.headerIcon = headerIcon;
        this.leftFrameScroll = leftFrameScroll;
        this.rightFrameScroll = rightFrameScroll;
        this.scrollLayout = scrollLayout;
        this.settingsLinkText = settingsLinkText;
        this.titleText = titleText;
        this.topPaddingView = topPaddingView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    public static LandChinaSecurityOptionGuideFragmentBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and returns the binding detached.
        return inflate(inflater, null, false);
    }

    public static LandChinaSecurityOptionGuideFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the parent can still provide layout params. When
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.land_china_security_option_guide_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LandChinaSecurityOptionGuideFragmentBinding bind(View rootView) {
        int id;
        // Each step sets id before its lookup, so leaving the block through break carries the
        // failing id to the error path.
        missingId: {
            id = R.id.bottom_button_layout;
            // Lookups go through ViewBindings.findChildViewById on rootView. A view of the wrong
            // class under an id fails the cast with ClassCastException, not with the missing-view
            // error.
            BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_button_layout);
            if (bottomButtonLayout == null) {
                break missingId;
            }

            id = R.id.china_security_guide_option_1;
            // The three option texts are looked up in order 1, 2, 3, and the first absent one is
            // the one reported.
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

            id = R.id.china_security_scrollview;
            // The scroll views are checked in this order: this one, then left_frame_scroll, then
            // right_frame_scroll. The first absent one is the one reported.
            FadingEdgeNestedScrollView chinaSecurityScrollview = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.china_security_scrollview);
            if (chinaSecurityScrollview == null) {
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

            id = R.id.scroll_layout;
            // A nested ConstraintLayout separate from the root, checked like any other child.
            ConstraintLayout scrollLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.scroll_layout);
            if (scrollLayout == null) {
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

            id = R.id.top_padding_view;
            // This is the last lookup; reaching the constructor means all fourteen children were
            // found.
            View topPaddingView = ViewBindings.findChildViewById(rootView, R.id.top_padding_view);
            if (topPaddingView == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException if the inflated root is not a
            // ConstraintLayout.
            return new LandChinaSecurityOptionGuideFragmentBinding((ConstraintLayout) rootView, bottomButtonLayout,
                    chinaSecurityGuideOption1, chinaSecurityGuideOption2, chinaSecurityGuideOption3,
                    chinaSecurityScrollview, descriptionText, detailGuideLayout, headerIcon,
                    leftFrameScroll, rightFrameScroll, scrollLayout, settingsLinkText, titleText,
                    topPaddingView);
        }
        // Example: if only description_text is missing, the first five lookups pass and the sixth
        // breaks out with id set to R.id.description_text. getResourceName then returns its full
        // package:id/description_text name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
