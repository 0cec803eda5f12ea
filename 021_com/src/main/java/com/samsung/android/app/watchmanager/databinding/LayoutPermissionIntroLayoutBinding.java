/*
 * Binds the permission intro screen, a ConstraintLayout with a header icon, titles, an
 * optional-permissions description, two RecyclerViews for required and optional permissions, a
 * scroll container and a custom bottom button bar. Callers either inflate the layout, which always
 * goes through bind, or call bind on an existing root. bind checks all nine children in a fixed
 * order and builds the holder only when each one is found. Otherwise it throws a
 * NullPointerException naming the first missing id in that order.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private, so every instance has all ten
 * references set.
 */
public final class LayoutPermissionIntroLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The bottom bar is the app's own BottomButtonLayout. The lookup in bind therefore needs the
     * layout's view with this id to be that class.
     */
    @NonNull
    public final BottomButtonLayout bottomButtonLayout;

    @NonNull
    public final ImageView headerIcon;

    /**
     * Filled by callers with the optional permissions, alongside the required list below. This
     * binding only supplies the references and sets no adapter.
     */
    @NonNull
    public final RecyclerView optionalPermissionsRecyclerView;

    @NonNull
    public final NestedScrollView permissionScrollview;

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
     * Stores the looked-up views as they are. The order of arguments matches the call in bind, so
     * adding a view means changing both.
     */
    private LayoutPermissionIntroLayoutBinding(@NonNull ConstraintLayout rootView,
                                               @NonNull BottomButtonLayout bottomButtonLayout,
                                               @NonNull ImageView headerIcon,
                                               @NonNull RecyclerView optionalPermissionsRecyclerView,
                                               @NonNull NestedScrollView permissionScrollview,
                                               @NonNull TextView permissionsOptionalDescription,
                                               @NonNull TextView permissionsOptionalTitle,
                                               @NonNull TextView permissionsRequiredTitle,
                                               @NonNull TextView permissionsTitleTextView,
                                               @NonNull RecyclerView requiredPermissionsRecyclerView) {
        this.rootView = rootView;
        this.bottomButtonLayout = bottomButtonLayout;
        this.headerIcon = headerIcon;
        this.optionalPermissionsRecyclerView = optionalPermissionsRecyclerView;
        this.permissionScrollview = permissionScrollview;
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
    public static LayoutPermissionIntroLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form that inflates without a parent, so the root gets no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPermissionIntroLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent,
                                                             boolean attachToParent) {
        // The inflater is never asked to attach. Attachment is done by addView when requested, so
        // the returned root is always the inflated view itself and can be bound. A null parent
        // together with attachToParent true fails in addView.
        View root = inflater.inflate(R.layout.layout_permission_intro_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPermissionIntroLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block has no break. Failure is reached by falling through the nested ifs,
        // and id still holds the id whose lookup returned null.
        missingId:
        {
            // Lookups run in a fixed order, so when several views are missing only the first one
            // in this order is reported.
            id = R.id.bottom_button_layout;
            BottomButtonLayout bottomButtonLayout = ViewBindings.findChildViewById(rootView, R.id.bottom_button_layout);
            if (bottomButtonLayout != null) {
                id = R.id.header_icon;
                ImageView headerIcon = ViewBindings.findChildViewById(rootView, R.id.header_icon);
                if (headerIcon != null) {
                    id = R.id.optional_permissions_recycler_view;
                    // findChildViewById searches below the root for the id and returns null when
                    // nothing matches. The null checks that follow rely on this.
                    RecyclerView optionalPermissionsRecyclerView = ViewBindings.findChildViewById(rootView, R.id
                            .optional_permissions_recycler_view);
                    if (optionalPermissionsRecyclerView != null) {
                        id = R.id.permission_scrollview;
                        NestedScrollView permissionScrollview = ViewBindings.findChildViewById(rootView, R.id
                                .permission_scrollview);
                        if (permissionScrollview != null) {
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
                                                // Reached only when all nine lookups succeeded. The
                                                // root cast throws ClassCastException if the layout
                                                // root is not a ConstraintLayout.
                                                return new LayoutPermissionIntroLayoutBinding((ConstraintLayout) rootView, bottomButtonLayout, headerIcon, optionalPermissionsRecyclerView, permissionScrollview, permissionsOptionalDescription, permissionsOptionalTitle, permissionsRequiredTitle, permissionsTitleTextView, requiredPermissionsRecyclerView);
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
        // The message carries the full resource name of the missing id. For example, a missing
        // header icon reports its package-qualified id name.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
