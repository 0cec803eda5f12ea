/*
 * Holds direct references to the child views of the land_download_install_fragment layout, so
 * callers can reach each one without repeating id lookups. There are two ways in: a caller can
 * inflate the layout through one of the two inflate methods, or pass an already inflated root to
 * bind. Both paths end in bind, which resolves every child id in a fixed order and hands the
 * results to the private constructor. The constructor only stores those references, so every field
 * is final and set once, and the object keeps no other state. If any required child is absent,
 * bind throws a NullPointerException naming the first id it could not find, so a partially filled
 * binding is never returned.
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

/**
 * Final and without a public constructor, so instances come only from inflate or bind, and only
 * after all the views listed below were found.
 */
public final class LandDownloadInstallFragmentBinding {
    /**
     * Each public field holds a view found by id below the root. bind resolves them in the order
     * the constructor lists them, and the constructor copies them in unchanged.
     */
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
    /**
     * The left and right scroll views are cast to FadingEdgeNestedScrollView in bind. The layout
     * must declare that class for these ids, or the cast throws ClassCastException instead of the
     * missing-view exception.
     */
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
     * The root is kept private and reached only through getRoot or getConstraintRoot. bind passes
     * the same cast root object here and to rootLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Always the same object as rootView, because bind passes its single rootLayout variable for
     * both constructor arguments. Reading either one gives the root.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView setupPercentage;
    /**
     * The two spacing views are stored as plain View with no cast, so any view class in the layout
     * satisfies them as long as the id exists.
     */
    @NonNull
    public final View topPaddingView;
    @NonNull
    public final View topSpacingView;
    @NonNull
    public final ConstraintLayout transitionView;
    @NonNull
    public final ConstraintLayout transitionViewSwitching;
    @NonNull
    public final CompatProgressBar waitingProgress;

    /**
     * Called only from bind, once every lookup has returned non-null. It performs no checks of its
     * own and just stores each argument.
     */
    private LandDownloadInstallFragmentBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull BottomButtonLayout bottomButtonLayout,
                                               @NonNull TextView deviceNameText,
                                               @NonNull TextView downloadAdditionalInfoText,
                                               @NonNull TextView downloadAppNameText,
                                               @NonNull TextView downloadAppSizeText,
                                               @NonNull ConstraintLayout downloadInstallHeaderView,
                                               @NonNull ConstraintLayout downloadInstallLayout,
                                               @NonNull FrameLayout frameLoadingAnimationView,
                                               @NonNull ImageView headerIcon,
                                               @NonNull FadingEdgeNestedScrollView leftFrameScroll,
                                               @NonNull LoadingAnimationView loadingAnimationView,
                                               @NonNull TextView mainDescriptionTextview,
                                               @NonNull TextView mainTitleTextview,
                                               @NonNull TextView percentText,
                                               @NonNull ConstraintLayout progressTextLayout,
                                               @NonNull FadingEdgeNestedScrollView rightFrameScroll,
                                               @NonNull ConstraintLayout rootLayout,
                                               @NonNull TextView setupPercentage,
                                               @NonNull View topPaddingView,
                                               @NonNull View topSpacingView,
                                               @NonNull ConstraintLayout transitionView,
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
        this.topPaddingView = topPaddingView;
        this.topSpacingView = topSpacingView;
        this.transitionView = transitionView;
        this.transitionViewSwitching = transitionViewSwitching;
        this.waitingProgress = waitingProgress;
    }

    /**
     * Returns the same object as getConstraintRoot, typed as View for callers that only need a
     * generic root, such as code returning it as a screen's content view.
     */
    @NonNull
    public View getRoot() {
        return getConstraintRoot();
    }

    /**
     * Exposes the root with its ConstraintLayout type, so callers can use constraint-specific API
     * without casting.
     */
    @NonNull
    public ConstraintLayout getConstraintRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent, the root receives no parent-derived
     * layout params and stays detached.
     */
    @NonNull
    public static LandDownloadInstallFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it in one step. attachToParent decides whether the new root is
     * also added to parent.
     */
    @NonNull
    public static LandDownloadInstallFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        // Passing attachToRoot as false still lets the inflater use parent to build the root's
        // LayoutParams, but it returns the inflated root itself rather than parent. That is why
        // bind can be given root directly.
        View root = inflater.inflate(R.layout.land_download_install_fragment, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        // The root is attached with the LayoutParams created during inflation.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach. If the layout lacks a required id, the exception comes
        // after the root may already be in parent.
        return bind(root);
    }

    /**
     * Resolves each required child of view in a fixed sequence through nested null checks. It
     * constructs the binding only when all checks pass; otherwise control falls out of the nesting
     * to the throw at the end.
     */
    @NonNull
    public static LandDownloadInstallFragmentBinding bind(@NonNull View view) {
        // Tracks the id currently being looked up. Each step overwrites it just before its lookup,
        // so when a lookup returns null, id still names that view for the error message.
        int id;

        // The lookup order matters only for error reporting: the first missing id in this sequence
        // is reported, and later ids are never searched.
        id = R.id.bottom_button_layout;
        // ViewBindings.findChildViewById searches the descendants of view for the id and returns
        // null when nothing matches. A matching view of another class makes the cast throw
        // ClassCastException.
        BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.bottom_button_layout);
        // Each non-null check opens the next lookup. A null anywhere skips every nested block and
        // reaches the throw with id still set to the failing view.
        if (bottomButtonLayout != null) {
            id = R.id.device_name_text;
            TextView deviceNameText = (TextView) ViewBindings.findChildViewById(view, R.id.device_name_text);
            if (deviceNameText != null) {
                id = R.id.download_additional_info_text;
                TextView downloadAdditionalInfoText = (TextView) ViewBindings.findChildViewById(view, R.id.download_additional_info_text);
                if (downloadAdditionalInfoText != null) {
                    id = R.id.download_app_name_text;
                    TextView downloadAppNameText = (TextView) ViewBindings.findChildViewById(view, R.id.download_app_name_text);
                    if (downloadAppNameText != null) {
                        id = R.id.download_app_size_text;
                        TextView downloadAppSizeText = (TextView) ViewBindings.findChildViewById(view, R.id.download_app_size_text);
                        if (downloadAppSizeText != null) {
                            id = R.id.download_install_header_view;
                            // Several ConstraintLayout children are required as well as leaf
                            // views. Each cast here has the same rule: a matching id on a
                            // non-ConstraintLayout view throws ClassCastException.
                            ConstraintLayout downloadInstallHeaderView = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.download_install_header_view);
                            if (downloadInstallHeaderView != null) {
                                id = R.id.download_install_layout;
                                ConstraintLayout downloadInstallLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.download_install_layout);
                                if (downloadInstallLayout != null) {
                                    id = R.id.frame_loading_animation_view;
                                    FrameLayout frameLoadingAnimationView = (FrameLayout) ViewBindings.findChildViewById(view, R.id.frame_loading_animation_view);
                                    if (frameLoadingAnimationView != null) {
                                        id = R.id.header_icon;
                                        ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.header_icon);
                                        if (headerIcon != null) {
                                            id = R.id.left_frame_scroll;
                                            FadingEdgeNestedScrollView leftFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.left_frame_scroll);
                                            if (leftFrameScroll != null) {
                                                id = R.id.loading_animation_view;
                                                LoadingAnimationView loadingAnimationView = (LoadingAnimationView) ViewBindings.findChildViewById(view, R.id.loading_animation_view);
                                                if (loadingAnimationView != null) {
                                                    id = R.id.main_description_textview;
                                                    TextView mainDescriptionTextview = (TextView) ViewBindings.findChildViewById(view, R.id.main_description_textview);
                                                    if (mainDescriptionTextview != null) {
                                                        id = R.id.main_title_textview;
                                                        TextView mainTitleTextview = (TextView) ViewBindings.findChildViewById(view, R.id.main_title_textview);
                                                        if (mainTitleTextview != null) {
                                                            id = R.id.percentText;
                                                            TextView percentText = (TextView) ViewBindings.findChildViewById(view, R.id.percentText);
                                                            if (percentText != null) {
                                                                id = R.id.progress_text_layout;
                                                                ConstraintLayout progressTextLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.progress_text_layout);
                                                                if (progressTextLayout != null) {
                                                                    id = R.id.right_frame_scroll;
                                                                    FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.right_frame_scroll);
                                                                    if (rightFrameScroll != null) {
                                                                        // The root is cast here, in the middle of the
                                                                        // sequence, before the remaining lookups. If view is
                                                                        // not a ConstraintLayout, ClassCastException is
                                                                        // thrown at this point even when, for example,
                                                                        // setupPercentage is also missing and would
                                                                        // otherwise have been reported.
                                                                        ConstraintLayout rootLayout = (ConstraintLayout) view;
                                                                        id = R.id.setupPercentage;
                                                                        TextView setupPercentage = (TextView) ViewBindings.findChildViewById(view, R.id.setupPercentage);
                                                                        if (setupPercentage != null) {
                                                                            id = R.id.top_padding_view;
                                                                            // Stored uncast as View, so only the presence of the
                                                                            // id is checked for this child and for
                                                                            // top_spacing_view.
                                                                            View topPaddingView = ViewBindings.findChildViewById(view, R.id.top_padding_view);
                                                                            if (topPaddingView != null) {
                                                                                id = R.id.top_spacing_view;
                                                                                View topSpacingView = ViewBindings.findChildViewById(view, R.id.top_spacing_view);
                                                                                if (topSpacingView != null) {
                                                                                    id = R.id.transition_view;
                                                                                    ConstraintLayout transitionView = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.transition_view);
                                                                                    if (transitionView != null) {
                                                                                        id = R.id.transition_view_switching;
                                                                                        ConstraintLayout transitionViewSwitching = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.transition_view_switching);
                                                                                        if (transitionViewSwitching != null) {
                                                                                            id = R.id.waiting_progress;
                                                                                            CompatProgressBar waitingProgress = (CompatProgressBar) ViewBindings.findChildViewById(view, R.id.waiting_progress);
                                                                                            // Last check in the chain. Reaching the constructor
                                                                                            // means all 23 child lookups returned non-null
                                                                                            // views.
                                                                                            if (waitingProgress != null) {
                                                                                                // rootLayout is passed twice, as the private root
                                                                                                // and as the public rootLayout field, so both fields
                                                                                                // refer to one object.
                                                                                                return new LandDownloadInstallFragmentBinding(
                                                                                                        rootLayout,
                                                                                                        bottomButtonLayout,
                                                                                                        deviceNameText,
                                                                                                        downloadAdditionalInfoText,
                                                                                                        downloadAppNameText,
                                                                                                        downloadAppSizeText,
                                                                                                        downloadInstallHeaderView,
                                                                                                        downloadInstallLayout,
                                                                                                        frameLoadingAnimationView,
                                                                                                        headerIcon,
                                                                                                        leftFrameScroll,
                                                                                                        loadingAnimationView,
                                                                                                        mainDescriptionTextview,
                                                                                                        mainTitleTextview,
                                                                                                        percentText,
                                                                                                        progressTextLayout,
                                                                                                        rightFrameScroll,
                                                                                                        rootLayout,
                                                                                                        setupPercentage,
                                                                                                        topPaddingView,
                                                                                                        topSpacingView,
                                                                                                        transitionView,
                                                                                                        transitionViewSwitching,
                                                                                                        waitingProgress);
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
                    }
                }
            }
        }
        // getResourceName gives the full resource name in package:type/entry form. For example, if
        // download_app_size_text were missing, id would hold R.id.download_app_size_text and the
        // message would end with :id/download_app_size_text.
        String missingId = view.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than returning null, so callers never receive a
        // binding with an empty field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
