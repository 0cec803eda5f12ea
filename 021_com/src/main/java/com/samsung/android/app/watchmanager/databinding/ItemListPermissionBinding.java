/*
 * Holds typed references to the views of the permission list popup layout: a message, a list, and
 * a button row with cancel and settings. inflate builds the view tree and passes its root to bind.
 * bind looks up each child by id and returns a holder only when every view is found. Any missing
 * view ends in a NullPointerException that names it.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

/**
 * Every reference is final and non-null once constructed, so callers can use the fields without
 * null checks.
 */
public final class ItemListPermissionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final ListView permissionList;

    @NonNull
    public final LinearLayout popupButtonLayout;

    @NonNull
    public final TextView popupMessageTextview;

    @NonNull
    public final TextView settings;

    private ItemListPermissionBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
                                      @NonNull ListView permissionList,
                                      @NonNull LinearLayout popupButtonLayout,
                                      @NonNull TextView popupMessageTextview,
                                      @NonNull TextView settings) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.permissionList = permissionList;
        this.popupButtonLayout = popupButtonLayout;
        this.popupMessageTextview = popupMessageTextview;
        this.settings = settings;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without parent layout params and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListPermissionBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Passing false here and attaching manually below means the root is always what gets
        // bound. When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.item_list_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListPermissionBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id it is about to look up before searching. If a lookup returns
        // null, control falls out of the nested ifs with id still naming that view, and the
        // exception after the block reports it.
        missingId:
        {
            id = R.id.cancel_btn;
            TextView cancelBtn = ViewBindings.findChildViewById(rootView, R.id.cancel_btn);
            if (cancelBtn != null) {
                id = R.id.permission_list;
                ListView permissionList = ViewBindings.findChildViewById(rootView, R.id.permission_list);
                if (permissionList != null) {
                    id = R.id.popup_button_layout;
                    LinearLayout popupButtonLayout = ViewBindings.findChildViewById(rootView, R.id.popup_button_layout);
                    if (popupButtonLayout != null) {
                        id = R.id.popup_message_textview;
                        TextView popupMessageTextview = ViewBindings.findChildViewById(rootView, R.id.popup_message_textview);
                        if (popupMessageTextview != null) {
                            id = R.id.settings;
                            TextView settings = ViewBindings.findChildViewById(rootView, R.id.settings);
                            if (settings != null) {
                                // The root is cast to LinearLayout, so binding a view of another
                                // type throws ClassCastException even when all children are
                                // present.
                                return new ItemListPermissionBinding((LinearLayout) rootView, cancelBtn,
                                        permissionList, popupButtonLayout, popupMessageTextview,
                                        settings);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the stored id into its full resource name, which makes the message
        // readable. Example: a missing list is reported with its package-qualified id name instead
        // of a raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
