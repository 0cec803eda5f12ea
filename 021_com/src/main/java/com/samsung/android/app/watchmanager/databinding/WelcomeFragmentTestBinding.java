/*
 * Exposes the six named children of the welcome_fragment_test layout, an animation view, two frame
 * layouts, a nested scroll view, a constraint layout and one untyped view, as typed fields.
 * inflate produces the layout's root and passes it to bind, which resolves each id in order and
 * throws on the first one missing. The root must be a ConstraintLayout and is returned by getRoot
 * and getRootLayout.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.vi.LoadingAnimationView;

import androidx.viewbinding.ViewBindings;

public final class WelcomeFragmentTestBinding {
    public final LoadingAnimationView backgroundAnimationLayout;
    public final FrameLayout footer;
    /**
     * Stored as a plain View, because bind performs no cast for this id and any view type with
     * that id is accepted.
     */
    public final View frameLoadingAnimationView;
    public final FrameLayout frameScrollview;
    public final ConstraintLayout parentLayout;
    private final ConstraintLayout rootView;
    public final NestedScrollView scrollView;

    /**
     * Only bind calls this constructor, and only when every lookup succeeded, so no field is null.
     */
    private WelcomeFragmentTestBinding(ConstraintLayout constraintLayout, LoadingAnimationView loadingAnimationView, FrameLayout frameLayout, View view, FrameLayout frameLayout2, ConstraintLayout constraintLayout2, NestedScrollView nestedScrollView) {
        this.rootView = constraintLayout;
        this.backgroundAnimationLayout = loadingAnimationView;
        this.footer = frameLayout;
        this.frameLoadingAnimationView = view;
        this.frameScrollview = frameLayout2;
        this.parentLayout = constraintLayout2;
        this.scrollView = nestedScrollView;
    }

    public static WelcomeFragmentTestBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static WelcomeFragmentTestBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating without attaching returns the layout's own root. If z is true it is then added
        // to viewGroup, which must be non-null in that case.
        View inflate = layoutInflater.inflate(R.layout.welcome_fragment_test, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static WelcomeFragmentTestBinding bind(View view) {
        // i follows the id being searched, so a missing frame_scrollview, for example, leaves i at
        // R.id.frame_scrollview for the message below.
        int i = R.id.background_animation_layout;
        LoadingAnimationView loadingAnimationView = (LoadingAnimationView) ViewBindings.findChildViewById(view, R.id.background_animation_layout);
        if (loadingAnimationView != null) {
            i = R.id.footer;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.footer);
            if (frameLayout != null) {
                i = R.id.frame_loading_animation_view;
                // No cast is applied here, so this lookup can fail only by returning null, never
                // with a ClassCastException.
                View findView = ViewBindings.findChildViewById(view, R.id.frame_loading_animation_view);
                if (findView != null) {
                    i = R.id.frame_scrollview;
                    FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.frame_scrollview);
                    if (frameLayout2 != null) {
                        i = R.id.parent_layout;
                        // parent_layout is a child found by id and is a separate view from the
                        // ConstraintLayout root cast below.
                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.parent_layout);
                        if (constraintLayout != null) {
                            i = R.id.scroll_view;
                            NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.scroll_view);
                            if (nestedScrollView != null) {
                                return new WelcomeFragmentTestBinding((ConstraintLayout) view, loadingAnimationView, frameLayout, findView, frameLayout2, constraintLayout, nestedScrollView);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }
}
