/*
 * Holds typed references to the views of the download and install screen layout, resolved once so
 * callers avoid repeated lookups. The inflate overloads inflate the layout and hand the new top
 * view to bind. bind resolves twenty-one child views by ID in a fixed order and reuses the root
 * itself as rootLayout. Any absent ID stops the search at once and is reported by resource name in
 * a NullPointerException. The private constructor only stores what bind passes it, so bind is the
 * single path that checks the views exist before an instance is made.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;
import com.samsung.android.app.watchmanager.ui.vi.LoadingAnimationView;

import androidx.viewbinding.ViewBindings;

public final class DownloadInstallFragmentBinding {
    @NonNull
    public final BottomButtonLayout bottomButtonLayout;

    @NonNull
    public final TextView deviceNameText;

    @NonNull
    public final TextView downloadAdditionalInfoText;

    @NonNull
    public final TextView downloadAppNameText;

    @NonNull
    public final TextView downloadAppSizeText;

    @NonNull
    public final ConstraintLayout downloadInstallHeaderView;

    @NonNull
    public final ConstraintLayout downloadInstallLayout;

    @NonNull
    public final FrameLayout frameLoadingAnimationView;

    @NonNull
    public final ImageView headerIcon;

    @NonNull
    public final FadingEdgeNestedScrollView leftFrameScroll;

    @NonNull
    public final LoadingAnimationView loadingAnimationView;

    @NonNull
    public final TextView mainDescriptionTextview;

    @NonNull
    public final TextView mainTitleTextview;

    @NonNull
    public final TextView percentText;

    @NonNull
    public final ConstraintLayout progressTextLayout;

    @NonNull
    public final FadingEdgeNestedScrollView rightFrameScroll;

    /**
     * Private root returned by getRoot. The public rootLayout field holds this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not looked up by ID. bind assigns it the cast root view, so rootLayout and getRoot() always
     * return the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView setupPercentage;

    /**
     * Typed as plain View, so whatever view carries top_spacing_view is accepted, with no cast and
     * no class check.
     */
    @NonNull
    public final View topSpacingView;

    @NonNull
    public final ConstraintLayout transitionView;

    @NonNull
    public final ConstraintLayout transitionViewSwitching;

    @NonNull
    public final CompatProgressBar waitingProgress;

    /**
     * Private, so bind is the only way to build an instance. It stores the views without checks
     * and relies on bind having already rejected any null.
     */
    private DownloadInstallFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull BottomButtonLayout bottomButtonLayout, @NonNull TextView deviceNameText,
            @NonNull TextView downloadAdditionalInfoText, @NonNull TextView downloadAppNameText,
            @NonNull TextView downloadAppSizeText,
            @NonNull ConstraintLayout downloadInstallHeaderView,
            @NonNull ConstraintLayout downloadInstallLayout,
            @NonNull FrameLayout frameLoadingAnimationView, @NonNull ImageView headerIcon,
            @NonNull FadingEdgeNestedScrollView leftFrameScroll,
            @NonNull LoadingAnimationView loadingAnimationView,
            @NonNull TextView mainDescriptionTextview, @NonNull TextView mainTitleTextview,
            @NonNull TextView percentText, @NonNull ConstraintLayout progressTextLayout,
            @NonNull FadingEdgeNestedScrollView rightFrameScroll,
            @NonNull ConstraintLayout rootLayout, @NonNull TextView setupPercentage,
            @NonNull View topSpacingView, @NonNull ConstraintLayout transitionView,
            @NonNull ConstraintLayout transitionViewSwitching,
            @NonNull CompatProgressBar waitingProgress) {
        this.rootView = rootView;
        this.bottomButtonLayout = bottomButtonLayout;
        this.deviceNameText = deviceNameText;
        this.downloadAdditionalInfoText = downloadAdditionalInfoText;
        this.downloadAppNameText = downloadAppNameText;
        this.downloadAppSizeText = downloadAppSizeText;
        this.downloadInstallHeaderView = downloadInstallHeaderView;
        this.downloadInstallLayout = downloadInstallLayout;
        this.frameLoadingAnimationView = frameLoadingAnimationView;
        this.headerIcon = headerIcon;
        this.leftFrameScroll = leftFrameScroll;
        this.loadingAnimationView = loadingAnimationView;
        this.mainDescriptionTextview = mainDescriptionTextview;
        this.mainTitleTextview = mainTitleTextview;
        this.percentText = percentText;
        this.progressTextLayout = progressTextLayout;
        this.rightFrameScroll = rightFrameScroll;
        this.rootLayout = rootLayout;
        this.setupPercentage = setupPercentage;
        this.topSpacingView = topSpacingView;
        this.transitionView = transitionView;
        this.transitionViewSwitching = transitionViewSwitching;
        this.waitingProgress = waitingProgress;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DownloadInstallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the view gets no layout parameters from a container and is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DownloadInstallFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's top view, not the parent,
        // which is what bind expects. Attaching happens below. With attachToParent true, parent
        // must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.download_install_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DownloadInstallFragmentBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so after a failed lookup it identifies
        // the missing view for the message after the block.
        int id;
        missingId: {
            id = R.id.bottom_button_layout;
            // Unlike the assignment above it, this lookup passes the R.id constant directly rather
            // than id. Both hold the same value, so the error message stays accurate. Any change
            // to one of them must be repeated in the other, here and in each lookup below.
            BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_button_layout);
            if (bottomButtonLayout == null) {
                // Breaking out of the labeled block skips all remaining lookups, so only the first
                // missing view in this order is named.
                break missingId;
            }

            id = R.id.device_name_text;
            TextView deviceNameText = (TextView) ViewBindings.findChildViewById(rootView, R.id.device_name_text);
            if (deviceNameText == null) {
                break missingId;
            }

            id = R.id.download_additional_info_text;
            TextView downloadAdditionalInfoText = (TextView) ViewBindings.findChildViewById(rootView, R.id.download_additional_info_text);
            if (downloadAdditionalInfoText == null) {
                break missingId;
            }

            id = R.id.download_app_name_text;
            TextView downloadAppNameText = (TextView) ViewBindings.findChildViewById(rootView, R.id.download_app_name_text);
            if (downloadAppNameText == null) {
                break missingId;
            }

            id = R.id.download_app_size_text;
            TextView downloadAppSizeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.download_app_size_text);
            if (downloadAppSizeText == null) {
                break missingId;
            }

            id = R.id.download_install_header_view;
            ConstraintLayout downloadInstallHeaderView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.download_install_header_view);
            if (downloadInstallHeaderView == null) {
                break missingId;
            }

            id = R.id.download_install_layout;
            ConstraintLayout downloadInstallLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.download_install_layout);
            if (downloadInstallLayout == null) {
                break missingId;
            }

            id = R.id.frame_loading_animation_view;
            FrameLayout frameLoadingAnimationView = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.frame_loading_animation_view);
            if (frameLoadingAnimationView == null) {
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

            id = R.id.loading_animation_view;
            LoadingAnimationView loadingAnimationView = (LoadingAnimationView) ViewBindings.findChildViewById(rootView, R.id.loading_animation_view);
            if (loadingAnimationView == null) {
                break missingId;
            }

            id = R.id.main_description_textview;
            TextView mainDescriptionTextview = (TextView) ViewBindings.findChildViewById(rootView, R.id.main_description_textview);
            if (mainDescriptionTextview == null) {
                break missingId;
            }

            id = R.id.main_title_textview;
            TextView mainTitleTextview = (TextView) ViewBindings.findChildViewById(rootView, R.id.main_title_textview);
            if (mainTitleTextview == null) {
                break missingId;
            }

            // percentText and setupPercentage use camel-case resource names unlike the others. The
            // R.id names here must match the IDs declared in the layout exactly.
            id = R.id.percentText;
            TextView percentText = (TextView) ViewBindings.findChildViewById(rootView, R.id.percentText);
            if (percentText == null) {
                break missingId;
            }

            id = R.id.progress_text_layout;
            ConstraintLayout progressTextLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.progress_text_layout);
            if (progressTextLayout == null) {
                break missingId;
            }

            id = R.id.right_frame_scroll;
            FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.right_frame_scroll);
            if (rightFrameScroll == null) {
                break missingId;
            }

            // No lookup and no update to id: the root itself fills rootLayout, so this step cannot
            // report a missing view. A ClassCastException here means the root is not a
            // ConstraintLayout.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.setupPercentage;
            TextView setupPercentage = (TextView) ViewBindings.findChildViewById(rootView, R.id.setupPercentage);
            if (setupPercentage == null) {
                break missingId;
            }

            id = R.id.top_spacing_view;
            // The only lookup without a cast, matching the plain View field type.
            View topSpacingView = ViewBindings.findChildViewById(rootView, R.id.top_spacing_view);
            if (topSpacingView == null) {
                break missingId;
            }

            id = R.id.transition_view;
            ConstraintLayout transitionView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.transition_view);
            if (transitionView == null) {
                break missingId;
            }

            id = R.id.transition_view_switching;
            ConstraintLayout transitionViewSwitching = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.transition_view_switching);
            if (transitionViewSwitching == null) {
                break missingId;
            }

            id = R.id.waiting_progress;
            CompatProgressBar waitingProgress = (CompatProgressBar) ViewBindings.findChildViewById(rootView, R.id.waiting_progress);
            if (waitingProgress == null) {
                break missingId;
            }

            // Reached only when all twenty-one lookups succeeded. Arguments are positional, and
            // many share the types TextView and ConstraintLayout, so swapping two of them still
            // compiles but binds the wrong views.
            return new DownloadInstallFragmentBinding((ConstraintLayout) rootView, bottomButtonLayout,
                    deviceNameText, downloadAdditionalInfoText, downloadAppNameText, downloadAppSizeText,
                    downloadInstallHeaderView, downloadInstallLayout, frameLoadingAnimationView,
                    headerIcon, leftFrameScroll, loadingAnimationView, mainDescriptionTextview,
                    mainTitleTextview, percentText, progressTextLayout, rightFrameScroll, rootLayout,
                    setupPercentage, topSpacingView, transitionView, transitionViewSwitching,
                    waitingProgress);
        }
        // getResourceName gives package:type/entry form. If the header_icon lookup failed, for
        // example, the exception message ends in id/header_icon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
