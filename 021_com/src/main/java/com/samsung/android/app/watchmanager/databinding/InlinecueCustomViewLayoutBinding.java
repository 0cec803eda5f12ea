/*
 * Holds typed references to the views of the inline cue custom view layout, whose root is a
 * ConstraintLayout. inflate builds the layout and then calls bind, which looks up each required
 * child by id in a fixed order. A binding is returned only when all seven children are found. If
 * any lookup fails, bind stops at that point and throws an error naming the first missing id; the
 * root itself is cast, not searched for.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class InlinecueCustomViewLayoutBinding {
    private final ConstraintLayout rootView;

    public final FrameLayout actionButtonContainer;

    public final TextView actionButtonTextview;

    public final ImageView closeButton;

    public final ConstraintLayout contentLayout;

    public final TextView description;

    public final ImageView deviceIcon;

    public final TextView title;

    private InlinecueCustomViewLayoutBinding(ConstraintLayout rootView, FrameLayout actionButtonContainer,
            TextView actionButtonTextview, ImageView closeButton, ConstraintLayout contentLayout,
            TextView description, ImageView deviceIcon, TextView title) {
        this.rootView = rootView;
        this.actionButtonContainer = actionButtonContainer;
        this.actionButtonTextview = actionButtonTextview;
        this.closeButton = closeButton;
        this.contentLayout = contentLayout;
        this.description = description;
        this.deviceIcon = deviceIcon;
        this.title = title;
    }

    /**
     * Returns the same ConstraintLayout as getRootLayout, typed as a plain View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    public static InlinecueCustomViewLayoutBinding inflate(LayoutInflater inflater) {
        // Inflates detached, so the caller must add the root to a container.
        return inflate(inflater, null, false);
    }

    public static InlinecueCustomViewLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, so the parent only supplies layout params. The
        // view is attached below only when asked; passing true with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.inlinecue_custom_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InlinecueCustomViewLayoutBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so the failure path can report it after leaving
        // the labeled block.
        int id;
        missingId: {
            id = R.id.action_button_container;
            // If a view of another type is found under this id, the cast fails with
            // ClassCastException instead of the missing-view error.
            FrameLayout actionButtonContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.action_button_container);
            if (actionButtonContainer == null) {
                break missingId;
            }

            id = R.id.action_button_textview;
            TextView actionButtonTextview = (TextView) ViewBindings.findChildViewById(rootView, R.id.action_button_textview);
            if (actionButtonTextview == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.close_button);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.content_layout);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = (TextView) ViewBindings.findChildViewById(rootView, R.id.description);
            if (description == null) {
                break missingId;
            }

            id = R.id.device_icon;
            ImageView deviceIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.device_icon);
            if (deviceIcon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
            if (title == null) {
                break missingId;
            }

            // Casting rootView to ConstraintLayout throws ClassCastException if bind is given a
            // root of another type.
            return new InlinecueCustomViewLayoutBinding((ConstraintLayout) rootView, actionButtonContainer,
                    actionButtonTextview, closeButton, contentLayout, description, deviceIcon, title);
        }
        // Example: if close_button is absent, id still holds R.id.close_button, and the message
        // ends with that resource's full name in package:id/close_button form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
