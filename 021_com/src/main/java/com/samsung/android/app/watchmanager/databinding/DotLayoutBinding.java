/*
 * Binds a layout whose root is a single ImageView, exposed both as getRoot() and as dot. There are
 * no children to look up, so bind only checks for null and casts.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

public final class DotLayoutBinding implements ViewBinding {
    public final ImageView dot;
    private final ImageView rootView;

    private DotLayoutBinding(ImageView imageView, ImageView imageView2) {
        this.rootView = imageView;
        this.dot = imageView2;
    }

    /**
     * Throws NullPointerException with message rootView when view is null. A non-ImageView view
     * throws ClassCastException.
     */
    public static DotLayoutBinding bind(View view) {
        if (view != null) {
            ImageView imageView = (ImageView) view;
            // The same ImageView fills both rootView and dot.
            return new DotLayoutBinding(imageView, imageView);
        }
        throw new NullPointerException("rootView");
    }

    public static DotLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DotLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dot_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ImageView getRoot() {
        return this.rootView;
    }
}
