/*
 * Binds the TUHM plugin permission detail screen. It has the same title, description, recycler and
 * bottom-bar views as the intro layout, plus a back button, an action-bar row and a detail scroll
 * container. inflate builds the tree from the matching layout resource and hands the root to bind.
 * bind resolves eleven children in a fixed order and either returns a complete holder or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import androidx.viewbinding.ViewBindings;

/**
 * The class is final and the constructor is private, so every instance comes from bind with all
 * twelve references non-null.
 */
public final class PermissionTuhmPluginLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The back button is a plain ImageView here. Any click handling is attached by callers, not by
     * this binding.
     */
    @NonNull
    public final ImageView backButton;

    @NonNull
    public final BottomButtonLayout bottomButtonLayout;

    @NonNull
    public final ImageView headerIcon;

    @NonNull
    public final RecyclerView optionalPermissionsRecyclerView;

    @NonNull
    public final NestedScrollView permissionDetailScrollview;

    /**
     * The action-bar row is a LinearLayout. A view with this id of a different class would fail
     * the typed lookup in bind.
     */
    @NonNull
    public final LinearLayout permissionsDetailActionbarLayout;

    @NonNull
    public final TextView permissionsOptionalDescription;

    @NonNull
    public final TextView permissionsOptionalTitle;

    @NonNull
    public final TextView permissionsRequiredTitle;

    @NonNull
    public final TextView permissionsTitleTextView;

    @NonNull
    public final RecyclerView requiredPermissionsRecyclerView;

    /**
     * Arguments follow the same order as the lookups in bind. Reordering or inserting a view means
     * editing the constructor, the fields and the final call in bind together.
     */
    private PermissionTuhmPluginLayoutBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull ImageView backButton,
                                              @NonNull BottomButtonLayout bottomButtonLayout,
                                              @NonNull ImageView headerIcon,
                                              @NonNull RecyclerView optionalPermissionsRecyclerView,
                                              @NonNull NestedScrollView permissionDetailScrollview,
                                              @NonNull LinearLayout permissionsDetailActionbarLayout,
                                              @NonNull TextView permissionsOptionalDescription,
                                              @NonNull TextView permissionsOptionalTitle,
                                              @NonNull TextView permissionsRequiredTitle,
                                              @NonNull TextView permissionsTitleTextView,
                                              @NonNull RecyclerView requiredPermissionsRecyclerView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.bottomButtonLayout = bottomButtonLayout;
        this.headerIcon = headerIcon;
        this.optionalPermissionsRecyclerView = optionalPermissionsRecyclerView;
        this.permissionDetailScrollview = permissionDetailScrollview;
        this.permissionsDetailActionbarLayout = permissionsDetailActionbarLayout;
        this.permissionsOptionalDescription = permissionsOptionalDescription;
        this.permissionsOptionalTitle = permissionsOptionalTitle;
        this.permissionsRequiredTitle = permissionsRequiredTitle;
        this.permissionsTitleTextView = permissionsTitleTextView;
        this.requiredPermissionsRecyclerView = requiredPermissionsRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PermissionTuhmPluginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Single-argument form that uses no parent and no attachment, leaving the root without
        // parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PermissionTuhmPluginLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToRoot is always false so that the returned value is the inflated root rather than
        // the parent. The root is then added by hand when attachToParent is set, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.permission_tuhm_plugin_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermissionTuhmPluginLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The id of each view is recorded before its lookup. When the chain stops at a null,
            // id identifies exactly that view for the exception after the block.
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
            if (backButton != null) {
                id = R.id.bottom_button_layout;
                BottomButtonLayout bottomButtonLayout = ViewBindings.findChildViewById(rootView, R.id.bottom_button_layout);
                if (bottomButtonLayout != null) {
                    id = R.id.header_icon;
                    ImageView headerIcon = ViewBindings.findChildViewById(rootView, R.id.header_icon);
                    if (headerIcon != null) {
                        id = R.id.optional_permissions_recycler_view;
                        RecyclerView optionalPermissionsRecyclerView = ViewBindings.findChildViewById(rootView, R.id
                                .optional_permissions_recycler_view);
                        if (optionalPermissionsRecyclerView != null) {
                            id = R.id.permission_detail_scrollview;
                            NestedScrollView permissionDetailScrollview = ViewBindings.findChildViewById(rootView, R.id
                                    .permission_detail_scrollview);
                            if (permissionDetailScrollview != null) {
                                id = R.id.permissions_detail_actionbar_layout;
                                // This lookup sits in the middle of the chain. If the action-bar
                                // row is missing, the five remaining views are never looked up and
                                // only this id is reported.
                                LinearLayout permissionsDetailActionbarLayout = ViewBindings
                                        .findChildViewById(rootView, R.id.permissions_detail_actionbar_layout);
                                if (permissionsDetailActionbarLayout != null) {
                                    id = R.id.permissions_optional_description;
                                    TextView permissionsOptionalDescription = ViewBindings.findChildViewById(rootView, R.id
                                            .permissions_optional_description);
                                    if (permissionsOptionalDescription != null) {
                                        id = R.id.permissions_optional_title;
                                        TextView permissionsOptionalTitle = ViewBindings.findChildViewById(rootView, R.id
                                                .permissions_optional_title);
                                        if (permissionsOptionalTitle != null) {
                                            id = R.id.permissions_required_title;
                                            TextView permissionsRequiredTitle = ViewBindings.findChildViewById(rootView, R.id
                                                    .permissions_required_title);
                                            if (permissionsRequiredTitle != null) {
                                                id = R.id.permissions_title_text_view;
                                                TextView permissionsTitleTextView = ViewBindings.findChildViewById(rootView, R.id
                                                        .permissions_title_text_view);
                                                if (permissionsTitleTextView != null) {
                                                    id = R.id.required_permissions_recycler_view;
                                                    RecyclerView requiredPermissionsRecyclerView = ViewBindings
                                                            .findChildViewById(rootView, R.id.required_permissions_recycler_view);
                                                    if (requiredPermissionsRecyclerView != null) {
                                                        // Only reached when every lookup returned a view.
                                                        // The root must be a ConstraintLayout, otherwise the
                                                        // cast throws ClassCastException instead of the
                                                        // missing-view error.
                                                        return new PermissionTuhmPluginLayoutBinding((ConstraintLayout) rootView, backButton, bottomButtonLayout, headerIcon, optionalPermissionsRecyclerView, permissionDetailScrollview, permissionsDetailActionbarLayout, permissionsOptionalDescription, permissionsOptionalTitle, permissionsRequiredTitle, permissionsTitleTextView, requiredPermissionsRecyclerView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Falling out of the labeled block means some lookup failed. getResourceName converts the
        // stored numeric id into its readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
