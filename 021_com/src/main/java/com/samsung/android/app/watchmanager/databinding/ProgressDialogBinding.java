/*
 * Binds the circular progress dialog layout, a RelativeLayout holding a CompatProgressBar and a
 * message TextView. inflate creates the tree and always passes its root to bind, which checks both
 * children and either builds the holder or throws a NullPointerException naming the missing id.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class ProgressDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CompatProgressBar circleProgress;

    @NonNull
    public final TextView circleProgressMessageTextview;

    private ProgressDialogBinding(@NonNull RelativeLayout rootView,
                                  @NonNull CompatProgressBar circleProgress,
                                  @NonNull TextView circleProgressMessageTextview) {
        this.rootView = rootView;
        this.circleProgress = circleProgress;
        this.circleProgressMessageTextview = circleProgressMessageTextview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflation never attaches to the parent. Attachment happens only through addView when
        // requested, and then parent must not be null.
        View root = inflater.inflate(R.layout.progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressDialogBinding bind(@NonNull View rootView) {
        int id;
        // The progress bar is checked before the message view. If both are missing, only the
        // progress bar id is reported.
        missingId:
        {
            id = R.id.circle_progress;
            CompatProgressBar circleProgress = ViewBindings.findChildViewById(rootView, R.id.circle_progress);
            if (circleProgress != null) {
                id = R.id.circle_progress_message_textview;
                TextView circleProgressMessageTextview = ViewBindings.findChildViewById(rootView, R.id
                        .circle_progress_message_textview);
                if (circleProgressMessageTextview != null) {
                    // The root is cast to RelativeLayout, so binding a root of another class
                    // throws ClassCastException.
                    return new ProgressDialogBinding((RelativeLayout) rootView, circleProgress,
                            circleProgressMessageTextview);
                }
            }
        }
        // id still holds the id of the lookup that returned null, and its resource name is put
        // into the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
