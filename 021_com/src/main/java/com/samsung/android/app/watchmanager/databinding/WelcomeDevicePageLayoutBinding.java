/*
 * Binds the welcome_device_page_layout views to typed fields so callers can reach the title,
 * image, badge and link views directly. inflate produces the root and hands it to bind, which
 * finds six children by id in order and fails on the first missing one. The page layout field is
 * the root itself rather than a looked-up child, so pageLayout and the private root refer to one
 * object.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.app.watchmanager.R;

import androidx.viewbinding.ViewBindings;

public final class WelcomeDevicePageLayoutBinding {
    public final Flow bottomLinkLayout;
    public final Button learnMore;
    public final ConstraintLayout pageLayout;
    private final ConstraintLayout rootView;
    public final TextView titleText;
    public final RelativeLayout watchfaceManagerLayout;
    public final TextView watchfaceManagerText;
    public final ImageView welcomeImage;
    public final ImageView wfNewBadge;

    /**
     * The second ConstraintLayout parameter becomes pageLayout. bind passes the root for both it
     * and the first parameter, so pageLayout and rootView are always the same instance.
     */
    private WelcomeDevicePageLayoutBinding(ConstraintLayout constraintLayout, Flow flow, Button button, ConstraintLayout constraintLayout2, TextView textView, RelativeLayout relativeLayout, TextView textView2, ImageView imageView, ImageView imageView2) {
        this.rootView = constraintLayout;
        this.bottomLinkLayout = flow;
        this.learnMore = button;
        this.pageLayout = constraintLayout2;
        this.titleText = textView;
        this.watchfaceManagerLayout = relativeLayout;
        this.watchfaceManagerText = textView2;
        this.welcomeImage = imageView;
        this.wfNewBadge = imageView2;
    }

    public static WelcomeDevicePageLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is inflated without attaching so the inflated root itself is returned; if z is
     * true it is then added to viewGroup, which must be non-null in that case.
     */
    public static WelcomeDevicePageLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.welcome_device_page_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Each lookup records its id in i before searching, so the exception below can name whichever
     * required child was absent first.
     */
    public static WelcomeDevicePageLayoutBinding bind(View view) {
        int i = R.id.bottom_link_layout;
        Flow flow = (Flow) ViewBindings.findChildViewById(view, R.id.bottom_link_layout);
        if (flow != null) {
            i = R.id.learn_more;
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.learn_more);
            if (button != null) {
                // The root is cast here, between the learn_more and title_text lookups, so a
                // non-ConstraintLayout root raises ClassCastException before the later ids are
                // checked. No id lookup is made for the page layout, because the root itself fills
                // that role.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                i = R.id.title_text;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.title_text);
                if (textView != null) {
                    i = R.id.watchface_manager_layout;
                    RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.watchface_manager_layout);
                    if (relativeLayout != null) {
                        i = R.id.watchface_manager_text;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.watchface_manager_text);
                        if (textView2 != null) {
                            i = R.id.welcome_image;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.welcome_image);
                            if (imageView != null) {
                                i = R.id.wf_new_badge;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.wf_new_badge);
                                if (imageView2 != null) {
                                    // constraintLayout appears twice because the same root serves
                                    // as both rootView and pageLayout.
                                    return new WelcomeDevicePageLayoutBinding(constraintLayout, flow, button, constraintLayout, textView, relativeLayout, textView2, imageView, imageView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. For example, a layout without wf_new_badge leaves i at
        // R.id.wf_new_badge, so the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the same object as getRootLayout and pageLayout, typed as a plain View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }
}
