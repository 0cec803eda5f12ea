/*
 * Binds the two views of an APK list row, a name TextView and a divider, under a ConstraintLayout
 * root; inflate produces the row and bind checks that both children exist before building the
 * binding.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class ApkListItemsBinding {
    public final TextView apkName;
    public final View divider;
    private final ConstraintLayout rootView;

    private ApkListItemsBinding(ConstraintLayout constraintLayout, TextView textView, View view) {
        this.rootView = constraintLayout;
        this.apkName = textView;
        this.divider = view;
    }

    public static ApkListItemsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Attaching happens after inflation and only when z is true, so viewGroup must then be
     * non-null; bind always gets the row's own root.
     */
    public static ApkListItemsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View root = layoutInflater.inflate(R.layout.apk_list_items, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * i tracks the ID being searched, so the exception names the first missing child: apk_name if
     * the text view is absent, otherwise divider.
     */
    public static ApkListItemsBinding bind(View view) {
        int i = R.id.apk_name;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.apk_name);
        if (textView != null) {
            i = R.id.divider;
            View divider = ViewBindings.findChildViewById(view, R.id.divider);
            if (divider != null) {
                // The root is cast to ConstraintLayout here, so a root of another type throws
                // ClassCastException.
                return new ApkListItemsBinding((ConstraintLayout) view, textView, divider);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
