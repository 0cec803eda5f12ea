/*
 * Binds one auto-update option row: a LinearLayout root holding a divider and a radio button.
 * inflate builds the row from its layout resource and bind checks for the divider and then the
 * radio button, throwing with the missing view's ID name if either is absent.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class AutoUpdateSettingItemLayoutBinding {
    private final LinearLayout rootView;
    public final View divider;
    /**
     * Not found by ID: bind sets it to the root view itself, so it is the same object that getRoot
     * returns.
     */
    public final LinearLayout itemLayout;
    public final AppCompatRadioButton itemRadioButton;

    private AutoUpdateSettingItemLayoutBinding(LinearLayout linearLayout, View view, LinearLayout itemLayout, AppCompatRadioButton appCompatRadioButton) {
        this.rootView = linearLayout;
        this.divider = view;
        this.itemLayout = itemLayout;
        this.itemRadioButton = appCompatRadioButton;
    }

    public static AutoUpdateSettingItemLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static AutoUpdateSettingItemLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View root = layoutInflater.inflate(R.layout.auto_update_setting_item_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the sibling bindings, i is switched to item_radio_button only after that lookup
     * fails, which still names the right view: divider when the divider is missing,
     * item_radio_button when only the radio button is.
     */
    public static AutoUpdateSettingItemLayoutBinding bind(View view) {
        int i = R.id.divider;
        View divider = ViewBindings.findChildViewById(view, R.id.divider);
        if (divider != null) {
            // The root is cast to LinearLayout here and reused for both rootView and itemLayout; a
            // root of another type throws ClassCastException.
            LinearLayout linearLayout = (LinearLayout) view;
            AppCompatRadioButton appCompatRadioButton = (AppCompatRadioButton) ViewBindings.findChildViewById(view, R.id.item_radio_button);
            if (appCompatRadioButton != null) {
                return new AutoUpdateSettingItemLayoutBinding((LinearLayout) view, divider, linearLayout, appCompatRadioButton);
            }
            i = R.id.item_radio_button;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
