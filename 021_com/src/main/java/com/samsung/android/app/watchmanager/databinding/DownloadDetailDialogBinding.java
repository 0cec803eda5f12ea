/*
 * Holds direct references to the views of the download detail dialog layout so callers can reach
 * them without repeated lookups. Both inflate overloads inflate the layout and pass the new view
 * to bind. bind looks up seven child views by ID in a fixed order and builds the binding only if
 * every one exists. The first absent ID ends the search and is reported by resource name in a
 * NullPointerException. All fields are final and set once, so an instance always refers to one
 * inflated view tree.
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
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class DownloadDetailDialogBinding {
    @NonNull
    public final TextView appDescription;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView appSizeText;

    @NonNull
    public final TextView detailInfo;

    @NonNull
    public final ConstraintLayout dialogContentLayout;

    /**
     * Kept private and exposed only through getRoot; it is the same view that was passed to bind,
     * cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CompatProgressBar waitingProgress;

    private DownloadDetailDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView appDescription, @NonNull ImageView appIcon,
            @NonNull TextView appName, @NonNull TextView appSizeText, @NonNull TextView detailInfo,
            @NonNull ConstraintLayout dialogContentLayout,
            @NonNull CompatProgressBar waitingProgress) {
        this.rootView = rootView;
        this.appDescription = appDescription;
        this.appIcon = appIcon;
        this.appName = appName;
        this.appSizeText = appSizeText;
        this.detailInfo = detailInfo;
        this.dialogContentLayout = dialogContentLayout;
        this.waitingProgress = waitingProgress;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DownloadDetailDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflated view gets no layout parameters from a container and stays
        // detached; the caller must add it somewhere itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DownloadDetailDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own top view
        // rather than the parent, which is what bind needs. Attaching is done separately below.
        // When attachToParent is true, parent must not be null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.download_detail_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DownloadDetailDialogBinding bind(@NonNull View rootView) {
        // id is rewritten before each lookup, so when a lookup fails it still names that view for
        // the error message after the block.
        int id;
        missingId: {
            id = R.id.app_description;
            TextView appDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appDescription == null) {
                // Leaving the labeled block skips every later lookup, so only the first missing
                // view in this order is reported.
                break missingId;
            }

            id = R.id.app_icon;
            ImageView appIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.app_name;
            TextView appName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.app_size_text;
            TextView appSizeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appSizeText == null) {
                break missingId;
            }

            id = R.id.detail_info;
            TextView detailInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailInfo == null) {
                break missingId;
            }

            id = R.id.dialog_content_layout;
            ConstraintLayout dialogContentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (dialogContentLayout == null) {
                break missingId;
            }

            id = R.id.waiting_progress;
            CompatProgressBar waitingProgress = (CompatProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (waitingProgress == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded. The cast throws ClassCastException if
            // the layout's top view is not a ConstraintLayout.
            return new DownloadDetailDialogBinding((ConstraintLayout) rootView, appDescription,
                    appIcon, appName, appSizeText, detailInfo, dialogContentLayout, waitingProgress);
        }
        // getResourceName turns the numeric ID into package:type/entry form. If the app_icon
        // lookup returned null, for example, the message ends in id/app_icon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
