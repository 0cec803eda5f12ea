/*
 * Binds a dialog layout whose root is a ScrollView holding a TextView, messageText. inflate builds
 * the tree and bind checks that one id before creating the binding.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class LinkTextDialogBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView messageText;

    private LinkTextDialogBinding(@NonNull ScrollView rootView, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LinkTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinkTextDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that bind receives the ScrollView itself; with
        // attachToParent true it is then added to parent, which must be non-null.
        View root = inflater.inflate(R.layout.link_text_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinkTextDialogBinding bind(@NonNull View rootView) {
        // id is kept in a variable only so the error message can name it.
        int id = R.id.message_text;
        TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, R.id.message_text);
        if (messageText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LinkTextDialogBinding((ScrollView) rootView, messageText);
    }
}
