/*
 * Binds a toolbar layout whose FrameLayout root holds a checkbox, a plain bottom TextView, two
 * LimitedScaleTextView labels and two ConstraintLayout containers. inflate builds the tree from
 * manage_devices_toolbar and passes its root to bind. bind checks six ids in a fixed order and
 * throws NullPointerException naming the first absent one. Otherwise it stores all six views and
 * the root in final fields.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.LimitedScaleTextView;

import androidx.viewbinding.ViewBindings;

public final class ManageDevicesToolbarBinding implements ViewBinding {
    /**
     * Typed as FrameLayout because bind casts the view it receives; reachable only through
     * getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Every public field is non-null once the binding exists, because bind constructs it only
     * after all six lookups succeed.
     */
    @NonNull
    public final TextView bottomText;

    @NonNull
    public final ConstraintLayout checkBottomTextParent;

    @NonNull
    public final ConstraintLayout customviewSelection;

    @NonNull
    public final LimitedScaleTextView floatingText;

    @NonNull
    public final LimitedScaleTextView sideText;

    @NonNull
    public final CheckBox toolbarCustomCheckbox;

    /**
     * Private, so only bind creates a binding; the argument order in bind's constructor call must
     * match this parameter list.
     */
    private ManageDevicesToolbarBinding(@NonNull FrameLayout rootView, @NonNull TextView bottomText,
            @NonNull ConstraintLayout checkBottomTextParent,
            @NonNull ConstraintLayout customviewSelection,
            @NonNull LimitedScaleTextView floatingText, @NonNull LimitedScaleTextView sideText,
            @NonNull CheckBox toolbarCustomCheckbox) {
        this.rootView = rootView;
        this.bottomText = bottomText;
        this.checkBottomTextParent = checkBottomTextParent;
        this.customviewSelection = customviewSelection;
        this.floatingText = floatingText;
        this.sideText = sideText;
        this.toolbarCustomCheckbox = toolbarCustomCheckbox;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ManageDevicesToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the returned root is detached and has no layout params generated from
        // a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ManageDevicesToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that the layout root, not the parent, is what bind
        // receives; attaching is done afterwards with addView, which requires a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.manage_devices_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ManageDevicesToolbarBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name
        int id = R.id.bottom_text;
        // Each found view opens the next nested lookup, so once one id is missing, no later id is
        // looked up.
        TextView bottomText = (TextView) ViewBindings.findChildViewById(rootView, R.id.bottom_text);
        if (bottomText != null) {
            id = R.id.check_bottom_text_parent;
            ConstraintLayout checkBottomTextParent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.check_bottom_text_parent);
            if (checkBottomTextParent != null) {
                id = R.id.customview_selection;
                ConstraintLayout customviewSelection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.customview_selection);
                if (customviewSelection != null) {
                    id = R.id.floating_text;
                    LimitedScaleTextView floatingText = (LimitedScaleTextView) ViewBindings.findChildViewById(rootView, R.id.floating_text);
                    if (floatingText != null) {
                        id = R.id.side_text;
                        LimitedScaleTextView sideText = (LimitedScaleTextView) ViewBindings.findChildViewById(rootView, R.id.side_text);
                        if (sideText != null) {
                            id = R.id.toolbar_custom_checkbox;
                            CheckBox toolbarCustomCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.toolbar_custom_checkbox);
                            if (toolbarCustomCheckbox != null) {
                                return new ManageDevicesToolbarBinding((FrameLayout) rootView, bottomText, checkBottomTextParent, customviewSelection, floatingText, sideText, toolbarCustomCheckbox);
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first missing view. For example, if floating_text is absent, id was last
        // set to R.id.floating_text, and its full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
