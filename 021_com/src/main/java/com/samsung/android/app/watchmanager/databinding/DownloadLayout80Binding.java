/*
 * Connects the download/install screen layout to typed references for its fourteen named child
 * views, all held in public final fields. Callers either inflate the layout through one of the two
 * inflate methods, or pass an already inflated root to bind; inflate always ends in bind. bind
 * looks up every child by id and fails fast if any is absent, so a constructed instance never
 * holds a null field. The root ConstraintLayout stays private and is reached through getRoot or
 * getRoot_2, which return the same object.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.setupwizard.downloadinstall.uifor8.CircularBlurEffectView;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Instances hold no state beyond the view references captured at bind time, so one instance stays
 * valid only as long as that inflated view tree is in use.
 */
public final class DownloadLayout80Binding {
    public final BottomButtonLayout cancelButtonLayout;
    public final TextView downloadAppNameText;
    public final TextView downloadAppSizeText;
    public final ConstraintLayout downloadInstallView;
    public final ConstraintLayout downloadPercentLayout;
    public final FrameLayout downloadProgressFrameLayout;
    public final ImageView headerIcon;
    public final TextView hugeDownloadSizeText;
    public final ScrollView installScrollview;
    public final TextView mainDescriptionTextview;
    public final TextView mainTitleTextview;
    public final CircularBlurEffectView oneui8Animation;
    public final TextView percentTextview;
    public final TextView progressPercentTextview;
    /**
     * Kept private so callers reach it only through getRoot (typed as View) or getRoot_2 (typed as
     * ConstraintLayout).
     */
    private final ConstraintLayout rootView;

    /**
     * Inflates with no parent and no attach, so the root gets no layout params from a container;
     * the caller must add it somewhere itself.
     */
    public static DownloadLayout80Binding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Delegates to getRoot_2, so both accessors always return the identical root instance.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public ConstraintLayout getRoot_2() {
        return this.rootView;
    }

    /**
     * The inflater is always told not to attach, even when attachToParent is true. The parent
     * still supplies layout params during inflation, and the manual addView then attaches the
     * root. When attachToParent is true, viewGroup must be non-null, or addView throws a
     * NullPointerException.
     */
    public static DownloadLayout80Binding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.download_layout_8_0, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Private, so bind is the only path that builds an instance, and every argument has already
     * been null-checked there.
     */
    private DownloadLayout80Binding(ConstraintLayout rootView, BottomButtonLayout cancelButtonLayout, TextView downloadAppNameText, TextView downloadAppSizeText, ConstraintLayout downloadInstallView, ConstraintLayout downloadPercentLayout, FrameLayout downloadProgressFrameLayout, ImageView headerIcon, TextView hugeDownloadSizeText, ScrollView installScrollview, TextView mainDescriptionTextview, TextView mainTitleTextview, CircularBlurEffectView oneui8Animation, TextView percentTextview, TextView progressPercentTextview) {
        this.rootView = rootView;
        this.cancelButtonLayout = cancelButtonLayout;
        this.downloadAppNameText = downloadAppNameText;
        this.downloadAppSizeText = downloadAppSizeText;
        this.downloadInstallView = downloadInstallView;
        this.downloadPercentLayout = downloadPercentLayout;
        this.downloadProgressFrameLayout = downloadProgressFrameLayout;
        this.headerIcon = headerIcon;
        this.hugeDownloadSizeText = hugeDownloadSizeText;
        this.installScrollview = installScrollview;
        this.mainDescriptionTextview = mainDescriptionTextview;
        this.mainTitleTextview = mainTitleTextview;
        this.oneui8Animation = oneui8Animation;
        this.percentTextview = percentTextview;
        this.progressPercentTextview = progressPercentTextview;
    }

    /**
     * Looks up the fourteen children in a fixed order, nesting each lookup inside the success of
     * the previous one. Falling out of any level drops through to the single throw at the end. The
     * final cast assumes the passed view is itself a ConstraintLayout; any other root type fails
     * with a ClassCastException, even when every child is found.
     */
    public static DownloadLayout80Binding bind(View view) {
        // id of the view being looked up, reported if it is missing
        int missingId = R.id.cancel_button_layout;
        // Each lookup is also cast to the field's declared type, so a child with the right id but
        // a different view class fails at the cast rather than at the null check.
        BottomButtonLayout cancelButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.cancel_button_layout);
        if (cancelButtonLayout != null) {
            // missingId is reassigned just before each lookup, so when that lookup returns null it
            // already names the id that was not found.
            missingId = R.id.download_app_name_text;
            TextView downloadAppNameText = (TextView) ViewBindings.findChildViewById(view, R.id.download_app_name_text);
            if (downloadAppNameText != null) {
                missingId = R.id.download_app_size_text;
                TextView downloadAppSizeText = (TextView) ViewBindings.findChildViewById(view, R.id.download_app_size_text);
                if (downloadAppSizeText != null) {
                    missingId = R.id.download_install_view;
                    ConstraintLayout downloadInstallView = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.download_install_view);
                    if (downloadInstallView != null) {
                        missingId = R.id.download_percent_layout;
                        ConstraintLayout downloadPercentLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.download_percent_layout);
                        if (downloadPercentLayout != null) {
                            missingId = R.id.download_progress_frame_layout;
                            FrameLayout downloadProgressFrameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.download_progress_frame_layout);
                            if (downloadProgressFrameLayout != null) {
                                missingId = R.id.header_icon;
                                ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.header_icon);
                                if (headerIcon != null) {
                                    missingId = R.id.huge_download_size_text;
                                    TextView hugeDownloadSizeText = (TextView) ViewBindings.findChildViewById(view, R.id.huge_download_size_text);
                                    if (hugeDownloadSizeText != null) {
                                        missingId = R.id.install_scrollview;
                                        ScrollView installScrollview = (ScrollView) ViewBindings.findChildViewById(view, R.id.install_scrollview);
                                        if (installScrollview != null) {
                                            missingId = R.id.main_description_textview;
                                            TextView mainDescriptionTextview = (TextView) ViewBindings.findChildViewById(view, R.id.main_description_textview);
                                            if (mainDescriptionTextview != null) {
                                                missingId = R.id.main_title_textview;
                                                TextView mainTitleTextview = (TextView) ViewBindings.findChildViewById(view, R.id.main_title_textview);
                                                if (mainTitleTextview != null) {
                                                    missingId = R.id.oneui_8_animation;
                                                    CircularBlurEffectView oneui8Animation = (CircularBlurEffectView) ViewBindings.findChildViewById(view, R.id.oneui_8_animation);
                                                    if (oneui8Animation != null) {
                                                        missingId = R.id.percent_textview;
                                                        TextView percentTextview = (TextView) ViewBindings.findChildViewById(view, R.id.percent_textview);
                                                        if (percentTextview != null) {
                                                            missingId = R.id.progress_percent_textview;
                                                            TextView progressPercentTextview = (TextView) ViewBindings.findChildViewById(view, R.id.progress_percent_textview);
                                                            if (progressPercentTextview != null) {
                                                                // Reached only when all fourteen lookups returned
                                                                // non-null. That is the sole successful exit from
                                                                // bind.
                                                                return new DownloadLayout80Binding((ConstraintLayout) view, cancelButtonLayout, downloadAppNameText, downloadAppSizeText, downloadInstallView, downloadPercentLayout, downloadProgressFrameLayout, headerIcon, hugeDownloadSizeText, installScrollview, mainDescriptionTextview, mainTitleTextview, oneui8Animation, percentTextview, progressPercentTextview);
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
        // For example, if header_icon is absent, missingId was last set to R.id.header_icon. The
        // message then carries that id's full resource name in package:type/entry form, as
        // returned by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
