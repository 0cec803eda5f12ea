/*
 * Binds a LinearLayout with two dividers and three numbered radio buttons, exposing each as a
 * final field. inflate builds the tree from layout_test_mode_radio_items and hands the root to
 * bind. bind checks the ids in order and throws NullPointerException naming the first one absent.
 * Otherwise it creates the binding, with the root reused as itemLayout.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutTestModeRadioItemsBinding implements ViewBinding {
    /**
     * Shares its object with itemLayout, since bind passes the same cast root for both.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final View divider1;

    @NonNull
    public final LinearLayout itemLayout;

    @NonNull
    public final AppCompatRadioButton radioButtonItem1;

    @NonNull
    public final AppCompatRadioButton radioButtonItem2;

    @NonNull
    public final AppCompatRadioButton radioButtonItem3;

    private LayoutTestModeRadioItemsBinding(@NonNull LinearLayout rootView, @NonNull View divider,
            @NonNull View divider1, @NonNull LinearLayout itemLayout,
            @NonNull AppCompatRadioButton radioButtonItem1,
            @NonNull AppCompatRadioButton radioButtonItem2,
            @NonNull AppCompatRadioButton radioButtonItem3) {
        this.rootView = rootView;
        this.divider = divider;
        this.divider1 = divider1;
        this.itemLayout = itemLayout;
        this.radioButtonItem1 = radioButtonItem1;
        this.radioButtonItem2 = radioButtonItem2;
        this.radioButtonItem3 = radioButtonItem3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTestModeRadioItemsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the returned root is detached and carries no layout params
        // derived from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTestModeRadioItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
        // needs; attachment, if requested, happens through addView, and it requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_test_mode_radio_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTestModeRadioItemsBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name
        int id = R.id.divider;
        View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
        if (divider != null) {
            id = R.id.divider_1;
            View divider1 = ViewBindings.findChildViewById(rootView, R.id.divider_1);
            if (divider1 != null) {
                // The root itself serves as the item layout
                LinearLayout itemLayout = (LinearLayout) rootView;
                // itemLayout has no id to look up and can never be the view reported missing, so
                // id skips from divider_1 to the first radio button.
                id = R.id.radio_button_item_1;
                AppCompatRadioButton radioButtonItem1 = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, R.id.radio_button_item_1);
                if (radioButtonItem1 != null) {
                    id = R.id.radio_button_item_2;
                    AppCompatRadioButton radioButtonItem2 = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, R.id.radio_button_item_2);
                    if (radioButtonItem2 != null) {
                        id = R.id.radio_button_item_3;
                        AppCompatRadioButton radioButtonItem3 = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, R.id.radio_button_item_3);
                        if (radioButtonItem3 != null) {
                            // Reached only when all five lookups returned views; itemLayout is
                            // passed for both the root and itemLayout parameters.
                            return new LayoutTestModeRadioItemsBinding(itemLayout, divider, divider1, itemLayout, radioButtonItem1, radioButtonItem2, radioButtonItem3);
                        }
                    }
                }
            }
        }
        // id holds the first absent view's id; for instance, if radio_button_item_2 is missing,
        // radio_button_item_3 is never looked up and the message names radio_button_item_2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
