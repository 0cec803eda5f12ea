/*
 * Binds a layout whose top view is a single TextView, so the binding holds only that root and bind
 * performs no child lookups.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.watchmanager.R;

public final class GuiTestSpinnerItemBinding {
    @NonNull
    private final TextView rootView;

    private GuiTestSpinnerItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static GuiTestSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuiTestSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the TextView itself is returned. Attaching to a null parent
        // would throw NullPointerException.
        View root = inflater.inflate(R.layout.gui_test_spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuiTestSpinnerItemBinding bind(@NonNull View rootView) {
        // Explicit check so a null view fails at once with a NullPointerException naming rootView,
        // instead of a null being stored.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the view is not a TextView.
        return new GuiTestSpinnerItemBinding((TextView) rootView);
    }
}
