/*
 * Holds direct references to the child views of the land_network_connection_fragment layout. Both
 * inflate methods end in bind, which resolves seven child ids in a fixed order and passes them,
 * with the root cast to ConstraintLayout, to the private constructor. All fields are final and the
 * object holds no other state. If any required child is missing, bind throws a
 * NullPointerException naming the first id it failed to find.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from inflate or bind, and always with every listed view present.
 */
public final class LandNetworkConnectionFragmentBinding {
    @NonNull
    public final BottomButtonLayout bottomButtonLayout;
    @NonNull
    public final ImageView headerIcon;
    @NonNull
    public final FadingEdgeNestedScrollView leftFrameScroll;
    @NonNull
    public final TextView mainDescriptionTextview;
    @NonNull
    public final TextView mainTitleTextview;
    @NonNull
    public final FadingEdgeNestedScrollView rightFrameScroll;
    /**
     * Private root, exposed through getRoot as a View and through getConstraintRoot as a
     * ConstraintLayout; both return this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View topPaddingView;

    private LandNetworkConnectionFragmentBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull BottomButtonLayout bottomButtonLayout,
                                                 @NonNull ImageView headerIcon,
                                                 @NonNull FadingEdgeNestedScrollView leftFrameScroll,
                                                 @NonNull TextView mainDescriptionTextview,
                                                 @NonNull TextView mainTitleTextview,
                                                 @NonNull FadingEdgeNestedScrollView rightFrameScroll,
                                                 @NonNull View topPaddingView) {
        this.rootView = rootView;
        this.bottomButtonLayout = bottomButtonLayout;
        this.headerIcon = headerIcon;
        this.leftFrameScroll = leftFrameScroll;
        this.mainDescriptionTextview = mainDescriptionTextview;
        this.mainTitleTextview = mainTitleTextview;
        this.rightFrameScroll = rightFrameScroll;
        this.topPaddingView = topPaddingView;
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
    public static LandNetworkConnectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so parent supplies the LayoutParams, then adds the root to
     * parent only if asked. parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static LandNetworkConnectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent,
                                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.land_network_connection_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in the order bind_button, header, left scroll, description, title, right
     * scroll, top padding, using nested null checks. Any null falls through to the throw, and
     * later ids in the list are not searched.
     */
    @NonNull
    public static LandNetworkConnectionFragmentBinding bind(@NonNull View view) {
        // Set before each lookup so that, on failure, it still holds the id of the view that was
        // not found.
        int id;

        id = R.id.bottom_button_layout;
        BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.bottom_button_layout);
        if (bottomButtonLayout != null) {
            id = R.id.header_icon;
            ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.header_icon);
            if (headerIcon != null) {
                id = R.id.left_frame_scroll;
                FadingEdgeNestedScrollView leftFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.left_frame_scroll);
                if (leftFrameScroll != null) {
                    id = R.id.main_description_textview;
                    TextView mainDescriptionTextview = (TextView) ViewBindings.findChildViewById(view, R.id.main_description_textview);
                    if (mainDescriptionTextview != null) {
                        id = R.id.main_title_textview;
                        TextView mainTitleTextview = (TextView) ViewBindings.findChildViewById(view, R.id.main_title_textview);
                        if (mainTitleTextview != null) {
                            id = R.id.right_frame_scroll;
                            FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.right_frame_scroll);
                            if (rightFrameScroll != null) {
                                id = R.id.top_padding_view;
                                // Stored as plain View, so only the existence of the id is checked
                                // here.
                                View topPaddingView = ViewBindings.findChildViewById(view, R.id.top_padding_view);
                                if (topPaddingView != null) {
                                    // The root cast happens only here, after all seven lookups
                                    // have succeeded. A missing child is therefore reported before
                                    // a root of the wrong class would raise ClassCastException.
                                    return new LandNetworkConnectionFragmentBinding(
                                            (ConstraintLayout) view,
                                            bottomButtonLayout,
                                            headerIcon,
                                            leftFrameScroll,
                                            mainDescriptionTextview,
                                            mainTitleTextview,
                                            rightFrameScroll,
                                            topPaddingView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a missing header_icon leaves id set to R.id.header_icon, and the message
        // ends with :id/header_icon in the package:type/entry form that getResourceName returns.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
