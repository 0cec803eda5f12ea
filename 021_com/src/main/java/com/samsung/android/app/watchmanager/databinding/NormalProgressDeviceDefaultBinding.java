/*
 * Binds a RelativeLayout whose only child view of interest is a ProgressBar. inflate builds the
 * tree from normal_progress_device_default and bind checks that single id, throwing
 * NullPointerException with its resource name when the bar is absent.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class NormalProgressDeviceDefaultBinding implements ViewBinding {
    /**
     * Typed as RelativeLayout because bind casts the root; reachable only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ProgressBar normalDeviceDefaultProgressBar;

    private NormalProgressDeviceDefaultBinding(@NonNull RelativeLayout rootView,
            @NonNull ProgressBar normalDeviceDefaultProgressBar) {
        this.rootView = rootView;
        this.normalDeviceDefaultProgressBar = normalDeviceDefaultProgressBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NormalProgressDeviceDefaultBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the returned root is detached and has no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NormalProgressDeviceDefaultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that bind gets the RelativeLayout itself;
        // attachToParent then adds it to parent, which must be non-null in that case.
        View root = inflater.inflate(R.layout.normal_progress_device_default, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NormalProgressDeviceDefaultBinding bind(@NonNull View rootView) {
        int id = R.id.normal_device_default_progress_bar;
        ProgressBar normalDeviceDefaultProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.normal_device_default_progress_bar);
        if (normalDeviceDefaultProgressBar == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new NormalProgressDeviceDefaultBinding((RelativeLayout) rootView, normalDeviceDefaultProgressBar);
    }
}
