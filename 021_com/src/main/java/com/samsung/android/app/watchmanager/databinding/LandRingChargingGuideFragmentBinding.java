/*
 * Holds direct references to the child views of the land_ring_charging_guide_fragment layout.
 * These include a LottieAnimationView, a loading animation, a progress bar and text and image
 * views. As in the other binding classes, inflate creates the view tree and forwards its root to
 * bind. bind finds thirteen children by id in a fixed order, casts each to its expected class, and
 * builds the binding only when all of them are present. Otherwise it throws a NullPointerException
 * that names the first id it could not find. The resulting object only stores these final
 * references and never changes them.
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

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;
import com.samsung.android.app.watchmanager.ui.vi.LoadingAnimationView;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so a binding exists only once bind has confirmed every required
 * view.
 */
public final class LandRingChargingGuideFragmentBinding {
    @NonNull
    public final BottomButtonLayout bottomButtonLayout;
    @NonNull
    public final CompatProgressBar connectWaitingProgress;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final FrameLayout frameLoadingAnimationView;
    @NonNull
    public final ImageView headerIcon;
    @NonNull
    public final FadingEdgeNestedScrollView leftFrameScroll;
    @NonNull
    public final LoadingAnimationView loadingAnimationView;
    /**
     * Cast to LottieAnimationView in bind. The layout must declare that class for
     * point_reset_button_vi, or binding fails with ClassCastException.
     */
    @NonNull
    public final LottieAnimationView pointResetButtonVi;
    @NonNull
    public final FrameLayout resetGuideFrameLayout;
    @NonNull
    public final FadingEdgeNestedScrollView rightFrameScroll;
    /**
     * Private root, returned as-is by getRoot and getConstraintRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView ringImage;
    @NonNull
    public final TextView titleText;
    /**
     * Stored uncast as View, so any view class in the layout satisfies it.
     */
    @NonNull
    public final View topSpacingView;

    /**
     * Only bind calls this constructor, after every lookup has returned non-null. Arguments are
     * stored without further checks.
     */
    private LandRingChargingGuideFragmentBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull BottomButtonLayout bottomButtonLayout,
                                                 @NonNull CompatProgressBar connectWaitingProgress,
                                                 @NonNull TextView descriptionText,
                                                 @NonNull FrameLayout frameLoadingAnimationView,
                                                 @NonNull ImageView headerIcon,
                                                 @NonNull FadingEdgeNestedScrollView leftFrameScroll,
                                                 @NonNull LoadingAnimationView loadingAnimationView,
                                                 @NonNull LottieAnimationView pointResetButtonVi,
                                                 @NonNull FrameLayout resetGuideFrameLayout,
                                                 @NonNull FadingEdgeNestedScrollView rightFrameScroll,
                                                 @NonNull ImageView ringImage,
                                                 @NonNull TextView titleText,
                                                 @NonNull View topSpacingView) {
        this.rootView = rootView;
        this.bottomButtonLayout = bottomButtonLayout;
        this.connectWaitingProgress = connectWaitingProgress;
        this.descriptionText = descriptionText;
        this.frameLoadingAnimationView = frameLoadingAnimationView;
        this.headerIcon = headerIcon;
        this.leftFrameScroll = leftFrameScroll;
        this.loadingAnimationView = loadingAnimationView;
        this.pointResetButtonVi = pointResetButtonVi;
        this.resetGuideFrameLayout = resetGuideFrameLayout;
        this.rightFrameScroll = rightFrameScroll;
        this.ringImage = ringImage;
        this.titleText = titleText;
        this.topSpacingView = topSpacingView;
    }

    @NonNull
    public View getRoot() {
        return getConstraintRoot();
    }

    @NonNull
    public ConstraintLayout getConstraintRoot() {
        return rootView;
    }

    @NonNull
    public static LandRingChargingGuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation and binding in one call. With attachToParent true, parent must be non-null because
     * addView is called on it directly.
     */
    @NonNull
    public static LandRingChargingGuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent,
                                                               boolean attachToParent) {
        // attachToRoot is false, so parent is used only to build LayoutParams and the inflated
        // root itself is returned for bind.
        View root = inflater.inflate(R.layout.land_ring_charging_guide_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach. If the layout lacks a required id, the root may already be
        // in parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Walks the thirteen child ids in a fixed order through nested null checks, starting at
     * bottom_button_layout and ending at top_spacing_view. The first null skips all remaining
     * lookups and reaches the throw.
     */
    @NonNull
    public static LandRingChargingGuideFragmentBinding bind(@NonNull View view) {
        // Overwritten before every lookup, so after a failed lookup it names exactly the view that
        // was missing.
        int id;

        id = R.id.bottom_button_layout;
        // findChildViewById searches below view and returns null when the id is not found. A found
        // view of the wrong class makes the cast throw instead.
        BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.bottom_button_layout);
        if (bottomButtonLayout != null) {
            id = R.id.connect_waiting_progress;
            CompatProgressBar connectWaitingProgress = (CompatProgressBar) ViewBindings.findChildViewById(view, R.id.connect_waiting_progress);
            if (connectWaitingProgress != null) {
                id = R.id.description_text;
                TextView descriptionText = (TextView) ViewBindings.findChildViewById(view, R.id.description_text);
                if (descriptionText != null) {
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
                                    id = R.id.point_reset_button_vi;
                                    // This is the only Lottie-based view in the set. It is cast
                                    // like the rest, so it must be a LottieAnimationView in the
                                    // layout.
                                    LottieAnimationView pointResetButtonVi = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.point_reset_button_vi);
                                    if (pointResetButtonVi != null) {
                                        id = R.id.reset_guide_frame_layout;
                                        FrameLayout resetGuideFrameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.reset_guide_frame_layout);
                                        if (resetGuideFrameLayout != null) {
                                            id = R.id.right_frame_scroll;
                                            FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.right_frame_scroll);
                                            if (rightFrameScroll != null) {
                                                id = R.id.ring_image;
                                                ImageView ringImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ring_image);
                                                if (ringImage != null) {
                                                    id = R.id.title_text;
                                                    TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
                                                    if (titleText != null) {
                                                        id = R.id.top_spacing_view;
                                                        // Final lookup. Success here means all thirteen
                                                        // children were found.
                                                        View topSpacingView = ViewBindings.findChildViewById(view, R.id.top_spacing_view);
                                                        if (topSpacingView != null) {
                                                            // The root is cast to ConstraintLayout only at this
                                                            // point, so a missing child is always reported
                                                            // before a wrong root class would cause
                                                            // ClassCastException.
                                                            return new LandRingChargingGuideFragmentBinding(
                                                                    (ConstraintLayout) view,
                                                                    bottomButtonLayout,
                                                                    connectWaitingProgress,
                                                                    descriptionText,
                                                                    frameLoadingAnimationView,
                                                                    headerIcon,
                                                                    leftFrameScroll,
                                                                    loadingAnimationView,
                                                                    pointResetButtonVi,
                                                                    resetGuideFrameLayout,
                                                                    rightFrameScroll,
                                                                    ringImage,
                                                                    titleText,
                                                                    topSpacingView);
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
        // For example, if ring_image were absent, the chain stops at its check with id equal to
        // R.id.ring_image. The message then ends with :id/ring_image, and titleText and
        // topSpacingView are never looked up.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
