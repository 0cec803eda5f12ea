/*
 * Gives typed access to one row of the manage-devices list layout: a checkbox, an image, name and
 * connection-status texts, and a divider, all inside a ConstraintLayout root. bind checks the five
 * child views in order and throws on the first missing id. itemLayout and the private root field
 * refer to the same root object, so neither can be missing.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class ItemManageDevicesListBinding {
    private final ConstraintLayout rootView;

    public final TextView deviceConnectionStatus;

    public final TextView deviceItemName;

    /**
     * Kept as a plain View, so bind needs no cast and accepts any view type with this id.
     */
    public final View divider;

    public final CheckBox itemCheckbox;

    public final ImageView itemImage;

    /**
     * The same object as rootView, exposed publicly under this name.
     */
    public final ConstraintLayout itemLayout;

    private ItemManageDevicesListBinding(ConstraintLayout rootView, TextView deviceConnectionStatus,
            TextView deviceItemName, View divider, CheckBox itemCheckbox, ImageView itemImage,
            ConstraintLayout itemLayout) {
        this.rootView = rootView;
        this.deviceConnectionStatus = deviceConnectionStatus;
        this.deviceItemName = deviceItemName;
        this.divider = divider;
        this.itemCheckbox = itemCheckbox;
        this.itemImage = itemImage;
        this.itemLayout = itemLayout;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    public static ItemManageDevicesListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemManageDevicesListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false even when attaching, so layout params still come from
        // the parent, and addView runs only on request. A null parent with attachToParent set to
        // true throws.
        View root = inflater.inflate(R.layout.item_manage_devices_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemManageDevicesListBinding bind(View rootView) {
        int id;
        // The labeled block lets any failed lookup jump to the shared error path below, with id
        // set to that lookup's resource.
        missingId: {
            id = R.id.device_connection_status;
            TextView deviceConnectionStatus = (TextView) ViewBindings.findChildViewById(rootView, R.id.device_connection_status);
            if (deviceConnectionStatus == null) {
                break missingId;
            }

            id = R.id.device_item_name;
            TextView deviceItemName = (TextView) ViewBindings.findChildViewById(rootView, R.id.device_item_name);
            if (deviceItemName == null) {
                break missingId;
            }

            id = R.id.divider;
            // No cast is needed here, because the field is typed as View.
            View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider == null) {
                break missingId;
            }

            id = R.id.item_checkbox;
            CheckBox itemCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.item_checkbox);
            if (itemCheckbox == null) {
                break missingId;
            }

            id = R.id.item_image;
            ImageView itemImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_image);
            if (itemImage == null) {
                break missingId;
            }

            // Taken from the root cast rather than from a lookup, so there is no id check for it.
            ConstraintLayout itemLayout = (ConstraintLayout) rootView;

            return new ItemManageDevicesListBinding((ConstraintLayout) rootView, deviceConnectionStatus,
                    deviceItemName, divider, itemCheckbox, itemImage, itemLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id is reported. For example, with both item_checkbox and
        // item_image absent, the message names item_checkbox.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
