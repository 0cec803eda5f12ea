/*
 * Wraps the views of the watch_transfer_fragment layout so callers can reach each named child
 * through a typed final field instead of repeated lookups. Both inflate overloads end in bind,
 * which finds all ten children by id and builds the binding only when every one of them is
 * present. The root view must be a ConstraintLayout, and it is kept privately and returned by
 * getRoot and getRootLayout. Each instance only holds references to its views and keeps no other
 * state.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class WatchTransferFragmentBinding {
    public final LinearLayout actionButtonLayout;
    public final BottomButtonLayout bottomButtonLayout;
    public final ImageView headerIcon;
    public final FadingEdgeNestedScrollView leftFrameScroll;
    public final Button resetButton;
    public final FadingEdgeNestedScrollView rightFrameScroll;
    /**
     * Kept private so the root is reached only through getRootLayout or getRoot, which both return
     * this same object.
     */
    private final ConstraintLayout rootView;
    public final Button transferButton;
    public final TextView transferWatchDescriptionText;
    public final TextView transferWatchTitleText;
    public final CompatProgressBar waitingProgress;

    /**
     * Only bind calls this constructor, and it does so only after every lookup has returned a
     * non-null view, so no public field of a built binding is null.
     */
    private WatchTransferFragmentBinding(ConstraintLayout constraintLayout, LinearLayout linearLayout, BottomButtonLayout bottomButtonLayout2, ImageView imageView, FadingEdgeNestedScrollView fadingEdgeNestedScrollView, Button button, FadingEdgeNestedScrollView fadingEdgeNestedScrollView2, Button button2, TextView textView, TextView textView2, CompatProgressBar compatProgressBar) {
        this.rootView = constraintLayout;
        this.actionButtonLayout = linearLayout;
        this.bottomButtonLayout = bottomButtonLayout2;
        this.headerIcon = imageView;
        this.leftFrameScroll = fadingEdgeNestedScrollView;
        this.resetButton = button;
        this.rightFrameScroll = fadingEdgeNestedScrollView2;
        this.transferButton = button2;
        this.transferWatchDescriptionText = textView;
        this.transferWatchTitleText = textView2;
        this.waitingProgress = compatProgressBar;
    }

    /**
     * Passes a null parent and no attachment, so the inflated root gets no layout params from any
     * parent and the caller must add it to a container itself.
     */
    public static WatchTransferFragmentBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static WatchTransferFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent. The parent is still passed so the root's layout params can be built against
        // it.
        View inflate = layoutInflater.inflate(R.layout.watch_transfer_fragment, viewGroup, false);
        // When z is true, the view is attached with addView and viewGroup must be non-null. A true
        // flag with the single-argument overload's null parent would fail at this call.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Looks up each required child in a fixed order and stops at the first one that is missing.
     * The view passed in must be the root of this layout and a ConstraintLayout.
     */
    public static WatchTransferFragmentBinding bind(View view) {
        // i always holds the id of the lookup in progress, so when a lookup returns null, the
        // throw below can report exactly which view was missing.
        int i = R.id.action_button_layout;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.action_button_layout);
        if (linearLayout != null) {
            i = R.id.bottom_button_layout;
            BottomButtonLayout bottomButtonLayout2 = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.bottom_button_layout);
            if (bottomButtonLayout2 != null) {
                i = R.id.header_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.header_icon);
                if (imageView != null) {
                    i = R.id.left_frame_scroll;
                    FadingEdgeNestedScrollView fadingEdgeNestedScrollView = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.left_frame_scroll);
                    if (fadingEdgeNestedScrollView != null) {
                        i = R.id.reset_button;
                        Button button = (Button) ViewBindings.findChildViewById(view, R.id.reset_button);
                        if (button != null) {
                            i = R.id.right_frame_scroll;
                            FadingEdgeNestedScrollView fadingEdgeNestedScrollView2 = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.right_frame_scroll);
                            if (fadingEdgeNestedScrollView2 != null) {
                                i = R.id.transfer_button;
                                Button button2 = (Button) ViewBindings.findChildViewById(view, R.id.transfer_button);
                                if (button2 != null) {
                                    i = R.id.transfer_watch_description_text;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.transfer_watch_description_text);
                                    if (textView != null) {
                                        i = R.id.transfer_watch_title_text;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.transfer_watch_title_text);
                                        if (textView2 != null) {
                                            i = R.id.waiting_progress;
                                            CompatProgressBar compatProgressBar = (CompatProgressBar) ViewBindings.findChildViewById(view, R.id.waiting_progress);
                                            if (compatProgressBar != null) {
                                                // The cast assumes the root of the layout is a
                                                // ConstraintLayout. Passing any other view type
                                                // throws ClassCastException here, after all ten
                                                // lookups have succeeded.
                                                return new WatchTransferFragmentBinding((ConstraintLayout) view, linearLayout, bottomButtonLayout2, imageView, fadingEdgeNestedScrollView, button, fadingEdgeNestedScrollView2, button2, textView, textView2, compatProgressBar);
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
        // This is reached only through a failed lookup. For example, if transfer_button is absent,
        // i equals R.id.transfer_button and getResourceName turns it into the full resource name
        // used in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the same object as getRootLayout, typed as a plain View for callers that need no
     * layout-specific methods.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }
}
