/*
 * Gives typed access to the four child views of the watchface_download_popup_view layout: three
 * text views and a progress bar. The inflate overloads inflate the layout, attach it to a parent
 * only when asked, and pass the root to bind. bind resolves every child by id and throws on the
 * first one it cannot find. The root must be a ConstraintLayout and is returned by both getRoot
 * and getRootLayout.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;

import androidx.viewbinding.ViewBindings;

public final class WatchfaceDownloadPopupViewBinding {
    public final TextView descriptionText;
    public final TextView downloadAppProgressText;
    public final TextView downloadAppSizeText;
    public final CompatProgressBar progressBar;
    private final ConstraintLayout rootView;

    /**
     * Only bind calls this constructor, and only once every field's view has been found, so none
     * of the fields is null.
     */
    private WatchfaceDownloadPopupViewBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3, CompatProgressBar compatProgressBar) {
        this.rootView = constraintLayout;
        this.descriptionText = textView;
        this.downloadAppProgressText = textView2;
        this.downloadAppSizeText = textView3;
        this.progressBar = compatProgressBar;
    }

    public static WatchfaceDownloadPopupViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static WatchfaceDownloadPopupViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so the layout's own root is returned; attaching is done separately
        // below, and only when z is true, which then requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.watchface_download_popup_view, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static WatchfaceDownloadPopupViewBinding bind(View view) {
        // i tracks the id currently being looked up, so a null result can be reported by name. For
        // example, a missing progress_bar leaves i at R.id.progress_bar.
        int i = R.id.description_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.description_text);
        if (textView != null) {
            i = R.id.download_app_progress_text;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.download_app_progress_text);
            if (textView2 != null) {
                i = R.id.download_app_size_text;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.download_app_size_text);
                if (textView3 != null) {
                    i = R.id.progress_bar;
                    CompatProgressBar compatProgressBar = (CompatProgressBar) ViewBindings.findChildViewById(view, R.id.progress_bar);
                    if (compatProgressBar != null) {
                        // Casting the root assumes the layout's top element is a ConstraintLayout;
                        // any other root type raises ClassCastException.
                        return new WatchfaceDownloadPopupViewBinding((ConstraintLayout) view, textView, textView2, textView3, compatProgressBar);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }
}
