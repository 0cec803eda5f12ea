/*
 * Binds the eleven named children of the welcome_fragment layout, including the view pager, dots
 * indicator, scroll views and privacy notice views, to typed final fields. Both inflate overloads
 * inflate the layout, optionally attach it to a parent, and hand the root to bind. bind resolves
 * the ids in a fixed order, stops at the first one it cannot find, and throws with that id's
 * resource name. The root must be a ConstraintLayout; it is stored privately and returned by
 * getRoot and getRootLayout.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.indicator.DotsIndicator;

import androidx.viewbinding.ViewBindings;

public final class WelcomeFragmentBinding {
    public final BottomButtonLayout bottomButtonLayout;
    public final LinearLayout descriptionLayout;
    public final DotsIndicator dotsIndicator;
    public final FadingEdgeNestedScrollView leftFrameScroll;
    public final TextView mainTitleTextview;
    public final TextView permissionLinkTextview;
    /**
     * A ConstraintLayout found by id inside the layout. Unlike the private root, it is a separate
     * child view.
     */
    public final ConstraintLayout privacyChnLayout;
    public final ImageView privacyNoticeChnIcon;
    public final TextView privacyNoticeChnText;
    public final FadingEdgeNestedScrollView rightFrameScroll;
    private final ConstraintLayout rootView;
    public final ViewPager2 welcomeViewPager;

    /**
     * Only bind calls this constructor, and only once all eleven lookups have succeeded, so every
     * public field refers to an existing view.
     */
    private WelcomeFragmentBinding(ConstraintLayout constraintLayout, BottomButtonLayout bottomButtonLayout2, LinearLayout linearLayout, DotsIndicator dotsIndicator2, FadingEdgeNestedScrollView fadingEdgeNestedScrollView, TextView textView, TextView textView2, ConstraintLayout constraintLayout2, ImageView imageView, TextView textView3, FadingEdgeNestedScrollView fadingEdgeNestedScrollView2, ViewPager2 viewPager2) {
        this.rootView = constraintLayout;
        this.bottomButtonLayout = bottomButtonLayout2;
        this.descriptionLayout = linearLayout;
        this.dotsIndicator = dotsIndicator2;
        this.leftFrameScroll = fadingEdgeNestedScrollView;
        this.mainTitleTextview = textView;
        this.permissionLinkTextview = textView2;
        this.privacyChnLayout = constraintLayout2;
        this.privacyNoticeChnIcon = imageView;
        this.privacyNoticeChnText = textView3;
        this.rightFrameScroll = fadingEdgeNestedScrollView2;
        this.welcomeViewPager = viewPager2;
    }

    /**
     * Uses a null parent and no attachment, so the caller receives a detached root without
     * parent-derived layout params.
     */
    public static WelcomeFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static WelcomeFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false so that inflate returns the layout's own root. The parent,
        // if given, only supplies layout params at this point.
        View inflate = layoutInflater.inflate(R.layout.welcome_fragment, viewGroup, false);
        // Attaching through addView only when z is true means viewGroup must be non-null whenever
        // z is true.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Performs eleven lookups in a fixed order. The order decides which missing id is reported
     * when several are missing, since only the first failure is named.
     */
    public static WelcomeFragmentBinding bind(View view) {
        // i is updated before each lookup so that, if the lookup returns null, it holds the id the
        // exception reports.
        int i = R.id.bottom_button_layout;
        BottomButtonLayout bottomButtonLayout2 = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.bottom_button_layout);
        if (bottomButtonLayout2 != null) {
            i = R.id.description_layout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.description_layout);
            if (linearLayout != null) {
                i = R.id.dots_indicator;
                DotsIndicator dotsIndicator2 = (DotsIndicator) ViewBindings.findChildViewById(view, R.id.dots_indicator);
                if (dotsIndicator2 != null) {
                    i = R.id.left_frame_scroll;
                    FadingEdgeNestedScrollView fadingEdgeNestedScrollView = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.left_frame_scroll);
                    if (fadingEdgeNestedScrollView != null) {
                        i = R.id.main_title_textview;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.main_title_textview);
                        if (textView != null) {
                            i = R.id.permission_link_textview;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.permission_link_textview);
                            if (textView2 != null) {
                                i = R.id.privacy_chn_layout;
                                // This ConstraintLayout is resolved like any other child and stays
                                // distinct from the root, which is cast separately when the
                                // binding is built.
                                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.privacy_chn_layout);
                                if (constraintLayout != null) {
                                    i = R.id.privacy_notice_chn_icon;
                                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.privacy_notice_chn_icon);
                                    if (imageView != null) {
                                        i = R.id.privacy_notice_chn_text;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.privacy_notice_chn_text);
                                        if (textView3 != null) {
                                            i = R.id.right_frame_scroll;
                                            FadingEdgeNestedScrollView fadingEdgeNestedScrollView2 = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.right_frame_scroll);
                                            if (fadingEdgeNestedScrollView2 != null) {
                                                i = R.id.welcome_view_pager;
                                                ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.welcome_view_pager);
                                                if (viewPager2 != null) {
                                                    // The root cast happens only after all lookups have
                                                    // passed, so a wrong root type shows up as
                                                    // ClassCastException rather than as a missing-view
                                                    // error.
                                                    return new WelcomeFragmentBinding((ConstraintLayout) view, bottomButtonLayout2, linearLayout, dotsIndicator2, fadingEdgeNestedScrollView, textView, textView2, constraintLayout, imageView, textView3, fadingEdgeNestedScrollView2, viewPager2);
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
        // For example, if welcome_view_pager is absent while every earlier view is present, i
        // equals R.id.welcome_view_pager and the message carries its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the same object as getRootLayout, typed as a plain View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }
}
