/*
 * Binds the bottom button bar: a FloatingBottomLayout root containing a Flow helper, an icon
 * button built from an image and a text in its own ConstraintLayout, negative and positive
 * buttons, a progress circle and an inner root layout. inflate builds the tree from the layout
 * resource, and bind resolves each child by ID in order, constructing the binding only when all
 * seven are found. floatingBottomContainer is the root itself, not a looked-up child.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.oneui.floatingactioncontainer.FloatingBottomLayout;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class BottomButtonLayoutBinding {
    public final Flow buttonFlow;
    /**
     * Same object as rootView; bind passes the root view for both.
     */
    public final FloatingBottomLayout floatingBottomContainer;
    public final ImageView iconButtonImage;
    public final ConstraintLayout iconButtonLayout;
    public final TextView iconButtonText;
    public final Button negativeButton;
    public final Button positiveButton;
    public final CompatProgressBar progressCircle;
    /**
     * Inner ConstraintLayout found by the root_layout ID; distinct from rootView, which is the
     * outer FloatingBottomLayout.
     */
    public final ConstraintLayout rootLayout;
    private final FloatingBottomLayout rootView;

    private BottomButtonLayoutBinding(FloatingBottomLayout floatingBottomLayout, Flow flow, FloatingBottomLayout floatingBottomContainer, ImageView imageView, ConstraintLayout constraintLayout, TextView textView, Button button, Button positiveButton, CompatProgressBar compatProgressBar, ConstraintLayout rootLayout) {
        this.rootView = floatingBottomLayout;
        this.buttonFlow = flow;
        this.floatingBottomContainer = floatingBottomContainer;
        this.iconButtonImage = imageView;
        this.iconButtonLayout = constraintLayout;
        this.iconButtonText = textView;
        this.negativeButton = button;
        this.positiveButton = positiveButton;
        this.progressCircle = compatProgressBar;
        this.rootLayout = rootLayout;
    }

    public static BottomButtonLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the root to viewGroup only when z is true, which
     * requires a non-null viewGroup.
     */
    public static BottomButtonLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View root = layoutInflater.inflate(R.layout.bottom_button_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * i holds the ID of the current lookup, so the first null result ends the chain with that ID
     * in the exception. For example, if button_flow, the icon image, layout and text are found but
     * negative_button is missing, the message names negative_button and positive_button is never
     * searched.
     */
    public static BottomButtonLayoutBinding bind(View view) {
        int i = R.id.button_flow;
        Flow flow = (Flow) ViewBindings.findChildViewById(view, R.id.button_flow);
        if (flow != null) {
            // The root cast happens once the Flow is found; a root that is not a
            // FloatingBottomLayout throws ClassCastException here.
            FloatingBottomLayout floatingBottomLayout = (FloatingBottomLayout) view;
            i = R.id.icon_button_image;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.icon_button_image);
            if (imageView != null) {
                i = R.id.icon_button_layout;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.icon_button_layout);
                if (constraintLayout != null) {
                    i = R.id.icon_button_text;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.icon_button_text);
                    if (textView != null) {
                        i = R.id.negative_button;
                        Button button = (Button) ViewBindings.findChildViewById(view, R.id.negative_button);
                        if (button != null) {
                            i = R.id.positive_button;
                            Button positiveButton = (Button) ViewBindings.findChildViewById(view, R.id.positive_button);
                            if (positiveButton != null) {
                                i = R.id.progress_circle;
                                CompatProgressBar compatProgressBar = (CompatProgressBar) ViewBindings.findChildViewById(view, R.id.progress_circle);
                                if (compatProgressBar != null) {
                                    i = R.id.root_layout;
                                    ConstraintLayout rootLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.root_layout);
                                    if (rootLayout != null) {
                                        // The same floatingBottomLayout reference fills both the
                                        // rootView and floatingBottomContainer parameters.
                                        return new BottomButtonLayoutBinding(floatingBottomLayout, flow, floatingBottomLayout, imageView, constraintLayout, textView, button, positiveButton, compatProgressBar, rootLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the int in i into the
        // resource name shown in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public FloatingBottomLayout getRoot() {
        return this.rootView;
    }
}
