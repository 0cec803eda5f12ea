/*
 * Gives typed access to the three child views of a help guide item layout. The inflate overloads
 * inflate the layout and pass its top view to bind. bind resolves description, icon and title by
 * ID in that order. It builds the binding only when all three exist, and otherwise throws a
 * NullPointerException naming the first missing ID.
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

import androidx.viewbinding.ViewBindings;

public final class HelpGuideItemLayoutBinding {
    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final ImageView deviceIconImage;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    private HelpGuideItemLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView descriptionText, @NonNull ImageView deviceIconImage,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.descriptionText = descriptionText;
        this.deviceIconImage = deviceIconImage;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HelpGuideItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HelpGuideItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the item's own view, not the
        // parent. Attaching is done below and needs a non-null parent.
        View root = inflater.inflate(R.layout.help_guide_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HelpGuideItemLayoutBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, after a failure, it still holds the ID of the
        // missing view.
        int id;
        missingId: {
            id = R.id.description_text;
            TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                // Skips the remaining lookups; a later missing view is not reported while an
                // earlier one is absent.
                break missingId;
            }

            id = R.id.device_icon_image;
            ImageView deviceIconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (deviceIconImage == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's top view is not a
            // ConstraintLayout.
            return new HelpGuideItemLayoutBinding((ConstraintLayout) rootView, descriptionText,
                    deviceIconImage, titleText);
        }
        // Converts the numeric ID to package:type/entry form; a missing title_text yields a
        // message ending in id/title_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
