/*
 * Binds the dialog body layout of a message text above a RecyclerView of options. bind looks up
 * message_text and then option_list below the given view, throws naming the first missing id, and
 * casts the view itself to ConstraintLayout as the root. The inflate methods inflate the layout,
 * attach it to a parent only when asked, and then call bind.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class DialogBodyMessageAndRadioBoxBinding implements ViewBinding {
    public final TextView messageText;
    public final RecyclerView optionList;
    private final ConstraintLayout rootView;

    private DialogBodyMessageAndRadioBoxBinding(ConstraintLayout constraintLayout, TextView textView, RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.messageText = textView;
        this.optionList = recyclerView;
    }

    public static DialogBodyMessageAndRadioBoxBinding bind(View view) {
        // i holds the id being searched, so if option_list is missing the message names
        // option_list rather than message_text.
        int i = R.id.message_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.message_text);
        if (textView != null) {
            i = R.id.option_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.option_list);
            if (recyclerView != null) {
                // The root cast comes after both lookups, so a missing child is reported before
                // any wrong root type.
                return new DialogBodyMessageAndRadioBoxBinding((ConstraintLayout) view, textView, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DialogBodyMessageAndRadioBoxBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates detached and adds to viewGroup only when z is true. z true with a null viewGroup
     * throws at addView.
     */
    public static DialogBodyMessageAndRadioBoxBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_body_message_and_radio_box, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
