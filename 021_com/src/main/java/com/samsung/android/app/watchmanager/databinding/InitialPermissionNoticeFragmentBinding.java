/*
 * Gives typed access to the views of the initial permission notice screen: two RecyclerViews,
 * several TextViews, an icon, a scroll view and a button layout. The inflate overloads inflate the
 * layout and pass the top view to bind. bind resolves nine children by ID in a fixed order. It
 * builds the binding only if all of them exist, and otherwise throws a NullPointerException naming
 * the first missing ID. All fields are final, so each instance refers to one inflated view tree
 * for its whole life.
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
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class InitialPermissionNoticeFragmentBinding {
    @NonNull
    public final BottomButtonLayout bottomButtonLayout;

    @NonNull
    public final ImageView headerIcon;

    @NonNull
    public final RecyclerView optionalPermissionsRecyclerView;

    @NonNull
    public final FadingEdgeNestedScrollView permissionScrollview;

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
     * Private, returned only through getRoot; it is the view given to bind, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    private InitialPermissionNoticeFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull BottomButtonLayout bottomButtonLayout, @NonNull ImageView headerIcon,
            @NonNull RecyclerView optionalPermissionsRecyclerView,
            @NonNull FadingEdgeNestedScrollView permissionScrollview,
            @NonNull TextView permissionsOptionalDescription,
            @NonNull TextView permissionsOptionalTitle, @NonNull TextView permissionsRequiredTitle,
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

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InitialPermissionNoticeFragmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        // No parent is given, so the view is returned detached and without layout parameters from
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InitialPermissionNoticeFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout's top view is returned instead of the parent. When
        // attachToParent is true, parent must not be null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.initial_permission_notice_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InitialPermissionNoticeFragmentBinding bind(@NonNull View rootView) {
        // Holds the ID of the current lookup, so after a break it names the view that was not
        // found.
        int id;
        missingId: {
            id = R.id.bottom_button_layout;
            // findChildViewById is generic, so its result type is inferred from the variable and
            // cast on assignment. A view of the wrong class with this ID throws ClassCastException
            // here instead of being reported as missing.
            BottomButtonLayout bottomButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtonLayout == null) {
                // Breaking out skips every later lookup, so only the first missing view in this
                // order is reported.
                break missingId;
            }

            id = R.id.header_icon;
            ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
            if (headerIcon == null) {
                break missingId;
            }

            id = R.id.optional_permissions_recycler_view;
            // This RecyclerView and the required one below share a type and differ only by ID.
            // Mixing up the two IDs would compile and silently swap the lists.
            RecyclerView optionalPermissionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (optionalPermissionsRecyclerView == null) {
                break missingId;
            }

            id = R.id.permission_scrollview;
            FadingEdgeNestedScrollView permissionScrollview = ViewBindings.findChildViewById(rootView, id);
            if (permissionScrollview == null) {
                break missingId;
            }

            id = R.id.permissions_optional_description;
            TextView permissionsOptionalDescription = ViewBindings.findChildViewById(rootView, id);
            if (permissionsOptionalDescription == null) {
                break missingId;
            }

            id = R.id.permissions_optional_title;
            TextView permissionsOptionalTitle = ViewBindings.findChildViewById(rootView, id);
            if (permissionsOptionalTitle == null) {
                break missingId;
            }

            id = R.id.permissions_required_title;
            TextView permissionsRequiredTitle = ViewBindings.findChildViewById(rootView, id);
            if (permissionsRequiredTitle == null) {
                break missingId;
            }

            // The final field name ends in TextView; the view is still only checked by this
            // lookup, with the cast applied on assignment.
            id = R.id.permissions_title_text_view;
            TextView permissionsTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (permissionsTitleTextView == null) {
                break missingId;
            }

            id = R.id.required_permissions_recycler_view;
            RecyclerView requiredPermissionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (requiredPermissionsRecyclerView == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded. Arguments are positional, and four
            // TextViews and two RecyclerViews sit among them, so a swapped pair still compiles but
            // binds the wrong view.
            return new InitialPermissionNoticeFragmentBinding((ConstraintLayout) rootView,
                    bottomButtonLayout, headerIcon, optionalPermissionsRecyclerView,
                    permissionScrollview, permissionsOptionalDescription,
                    permissionsOptionalTitle, permissionsRequiredTitle, permissionsTitleTextView,
                    requiredPermissionsRecyclerView);
        }
        // getResourceName yields package:type/entry form; a missing header_icon, for example,
        // gives a message ending in id/header_icon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
