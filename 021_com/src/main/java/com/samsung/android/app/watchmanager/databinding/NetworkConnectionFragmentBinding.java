/*
 * Binds a ConstraintLayout screen holding a header icon, title and description text views, a
 * bottom button layout and two FadingEdgeNestedScrollView frames. inflate builds the tree from
 * network_connection_fragment and passes its root to bind. bind checks six ids in order and throws
 * NullPointerException naming the first one absent. Otherwise it wraps the root and the six views
 * in final fields.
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
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class NetworkConnectionFragmentBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout because bind casts the root it receives; exposed through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field is non-null for the life of the binding, since bind constructs it only
     * after every lookup returned a view.
     */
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
     * Private, so every binding comes from bind; the parameter order here must match the argument
     * order in bind's constructor call.
     */
    private NetworkConnectionFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull BottomButtonLayout bottomButtonLayout, @NonNull ImageView headerIcon,
            @NonNull FadingEdgeNestedScrollView leftFrameScroll,
            @NonNull TextView mainDescriptionTextview, @NonNull TextView mainTitleTextview,
            @NonNull FadingEdgeNestedScrollView rightFrameScroll) {
        this.rootView = rootView;
        this.bottomButtonLayout = bottomButtonLayout;
        this.headerIcon = headerIcon;
        this.leftFrameScroll = leftFrameScroll;
        this.mainDescriptionTextview = mainDescriptionTextview;
        this.mainTitleTextview = mainTitleTextview;
        this.rightFrameScroll = rightFrameScroll;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NetworkConnectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root comes back detached and gets no layout params derived from
        // a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NetworkConnectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root for bind, rather
        // than the parent. Attaching then uses addView, which needs parent to be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.network_connection_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NetworkConnectionFragmentBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name
        int id = R.id.bottom_button_layout;
        BottomButtonLayout bottomButtonLayout = (BottomButtonLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_button_layout);
        // The lookups are nested, so the ids are checked in the order written and stop at the
        // first null.
        if (bottomButtonLayout != null) {
            id = R.id.header_icon;
            ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.header_icon);
            if (headerIcon != null) {
                id = R.id.left_frame_scroll;
                FadingEdgeNestedScrollView leftFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.left_frame_scroll);
                if (leftFrameScroll != null) {
                    id = R.id.main_description_textview;
                    TextView mainDescriptionTextview = (TextView) ViewBindings.findChildViewById(rootView, R.id.main_description_textview);
                    if (mainDescriptionTextview != null) {
                        id = R.id.main_title_textview;
                        TextView mainTitleTextview = (TextView) ViewBindings.findChildViewById(rootView, R.id.main_title_textview);
                        if (mainTitleTextview != null) {
                            id = R.id.right_frame_scroll;
                            FadingEdgeNestedScrollView rightFrameScroll = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(rootView, R.id.right_frame_scroll);
                            if (rightFrameScroll != null) {
                                // Reached only when both scroll frames and the other four views
                                // were found; this is the only place the root is cast.
                                return new NetworkConnectionFragmentBinding((ConstraintLayout) rootView, bottomButtonLayout, headerIcon, leftFrameScroll, mainDescriptionTextview, mainTitleTextview, rightFrameScroll);
                            }
                        }
                    }
                }
            }
        }
        // id holds the id of the first view that was missing. For example, if left_frame_scroll is
        // absent, the last three views are never looked up and the message ends with
        // left_frame_scroll's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
