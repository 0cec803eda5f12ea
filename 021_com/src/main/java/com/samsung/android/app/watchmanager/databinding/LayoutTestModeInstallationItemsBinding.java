/*
 * Binds a LinearLayout holding two dividers and three radio buttons, exposing each as a typed
 * final field. The inflate methods build the tree from layout_test_mode_installation_items and
 * pass its root to bind. bind checks the child ids in order and throws NullPointerException naming
 * the first absent one. Otherwise it creates the binding, with the root itself also filling
 * itemLayout.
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

public final class LayoutTestModeInstallationItemsBinding implements ViewBinding {
    /**
     * rootView and itemLayout always refer to the same LinearLayout, because bind passes the one
     * cast root for both constructor parameters.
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
    public final AppCompatRadioButton radioButtonItemFakeServer;

    @NonNull
    public final AppCompatRadioButton radioButtonItemLocalMode;

    @NonNull
    public final AppCompatRadioButton radioButtonItemNone;

    private LayoutTestModeInstallationItemsBinding(@NonNull LinearLayout rootView, @NonNull View divider,
            @NonNull View divider1, @NonNull LinearLayout itemLayout,
            @NonNull AppCompatRadioButton radioButtonItemFakeServer,
            @NonNull AppCompatRadioButton radioButtonItemLocalMode,
            @NonNull AppCompatRadioButton radioButtonItemNone) {
        this.rootView = rootView;
        this.divider = divider;
        this.divider1 = divider1;
        this.itemLayout = itemLayout;
        this.radioButtonItemFakeServer = radioButtonItemFakeServer;
        this.radioButtonItemLocalMode = radioButtonItemLocalMode;
        this.radioButtonItemNone = radioButtonItemNone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTestModeInstallationItemsBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root stays detached and has no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTestModeInstallationItemsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root rather than the
        // parent. When attachToParent is true, the root is added afterwards, so parent must then
        // be non-null.
        View root = inflater.inflate(R.layout.layout_test_mode_installation_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTestModeInstallationItemsBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name
        int id = R.id.divider;
        View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
        if (divider != null) {
            id = R.id.divider_1;
            View divider1 = ViewBindings.findChildViewById(rootView, R.id.divider_1);
            if (divider1 != null) {
                // The root itself serves as the item layout
                LinearLayout itemLayout = (LinearLayout) rootView;
                // itemLayout needs no lookup, so it can never be reported as missing; id moves
                // straight on to the first radio button.
                id = R.id.radio_button_item_fake_server;
                AppCompatRadioButton radioButtonItemFakeServer = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, R.id.radio_button_item_fake_server);
                if (radioButtonItemFakeServer != null) {
                    id = R.id.radio_button_item_local_mode;
                    AppCompatRadioButton radioButtonItemLocalMode = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, R.id.radio_button_item_local_mode);
                    if (radioButtonItemLocalMode != null) {
                        id = R.id.radio_button_item_none;
                        AppCompatRadioButton radioButtonItemNone = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, R.id.radio_button_item_none);
                        if (radioButtonItemNone != null) {
                            // itemLayout fills both the rootView and the itemLayout slots, which
                            // is where the two fields come to share one object.
                            return new LayoutTestModeInstallationItemsBinding(itemLayout, divider, divider1, itemLayout, radioButtonItemFakeServer, radioButtonItemLocalMode, radioButtonItemNone);
                        }
                    }
                }
            }
        }
        // Reached on the first missing view. For example, with both dividers and the fake-server
        // button present but radio_button_item_local_mode absent, id was last set to
        // R.id.radio_button_item_local_mode, and that resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
