/*
 * Gives typed access to the views of the device scanning layout, covering passkey text, its Lottie
 * circle animations, device images, progress and scrolling panes. The inflate methods build the
 * layout and pass its root to bind. bind looks up twenty-one children by id in a fixed order,
 * throws on the first one missing, and only then casts the root to ConstraintLayout. The private
 * constructor stores the found views in final fields. The root itself is exposed twice, as
 * getRoot() and as wholeLayout.
 */
package com.samsung.android.app.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.ui.BottomButtonLayout;
import com.samsung.android.app.watchmanager.ui.FadingEdgeNestedScrollView;
import com.samsung.android.app.watchmanager.ui.progress.CompatProgressBar;
import com.samsung.android.app.watchmanager.ui.vi.ParagraphTransitionTextView;

import androidx.viewbinding.ViewBindings;

public final class DeviceScanningLayoutBinding implements ViewBinding {
    public final BottomButtonLayout bottomButtonLayout;
    public final FrameLayout confirmPasswordLayout;
    public final ImageView deviceBackground;
    public final ImageView deviceImage;
    public final TextView downloadDetailText;
    public final ImageView headerIcon;
    public final FadingEdgeNestedScrollView leftFrameScroll;
    public final TextView mainTitleSubTextview;
    public final TextView mainTitleTextview;
    public final TextView passkey;
    public final FrameLayout passkeyBackgroundLayout;
    /**
     * Filled from id passkey_circle_end; it shares its type with passkeyCircleStart, so only
     * argument order keeps the two apart.
     */
    public final LottieAnimationView passkeyCircleEnd;
    public final LottieAnimationView passkeyCircleStart;
    public final FrameLayout passkeyLayout;
    public final TextView permissionDetailText;
    public final CompatProgressBar progressCircleScanning;
    /**
     * Root of the bound layout, the same object as wholeLayout.
     */
    private final ConstraintLayout rootView;
    public final FadingEdgeNestedScrollView rightFrameScroll;
    public final TextView transferWatchText;
    public final ImageView wearosDeviceImage;
    public final ParagraphTransitionTextView wearosPasskey;
    /**
     * A ConstraintLayout found below the root under wearos_watch_passkey_layout, distinct from the
     * root.
     */
    public final ConstraintLayout wearosWatchPasskeyLayout;
    /**
     * Not looked up by id: bind passes the root view here, so it is the same object as getRoot().
     */
    public final ConstraintLayout wholeLayout;

    /**
     * Private; bind is the only caller. Several neighbouring parameters share a type: two
     * ImageViews, three TextViews, two LottieAnimationViews and two trailing ConstraintLayouts.
     * Swapping any pair would still type-check while silently binding the wrong view to a field,
     * so argument order must match the field assignments below.
     */
    private DeviceScanningLayoutBinding(ConstraintLayout constraintLayout, BottomButtonLayout bottomButtonLayout2, FrameLayout frameLayout, ImageView imageView, ImageView imageView2, TextView textView, ImageView imageView3, FadingEdgeNestedScrollView fadingEdgeNestedScrollView, TextView textView2, TextView textView3, TextView textView4, FrameLayout frameLayout2, LottieAnimationView lottieAnimationView, LottieAnimationView lottieAnimationView2, FrameLayout frameLayout3, TextView textView5, CompatProgressBar compatProgressBar, FadingEdgeNestedScrollView fadingEdgeNestedScrollView2, TextView textView6, ImageView imageView4, ParagraphTransitionTextView paragraphTransitionTextView, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3) {
        this.rootView = constraintLayout;
        this.bottomButtonLayout = bottomButtonLayout2;
        this.confirmPasswordLayout = frameLayout;
        this.deviceBackground = imageView;
        this.deviceImage = imageView2;
        this.downloadDetailText = textView;
        this.headerIcon = imageView3;
        this.leftFrameScroll = fadingEdgeNestedScrollView;
        this.mainTitleSubTextview = textView2;
        this.mainTitleTextview = textView3;
        this.passkey = textView4;
        this.passkeyBackgroundLayout = frameLayout2;
        this.passkeyCircleEnd = lottieAnimationView;
        this.passkeyCircleStart = lottieAnimationView2;
        this.passkeyLayout = frameLayout3;
        this.permissionDetailText = textView5;
        this.progressCircleScanning = compatProgressBar;
        this.rightFrameScroll = fadingEdgeNestedScrollView2;
        this.transferWatchText = textView6;
        this.wearosDeviceImage = imageView4;
        this.wearosPasskey = paragraphTransitionTextView;
        this.wearosWatchPasskeyLayout = constraintLayout2;
        this.wholeLayout = constraintLayout3;
    }

    /**
     * Expects view to be the root of device_scanning_layout, or a ConstraintLayout with the same
     * child ids. Each lookup is nested in the previous one's null check, so later ids are never
     * searched once one is missing.
     */
    public static DeviceScanningLayoutBinding bind(View view) {
        // i tracks the id under lookup so the throw can name it. For example, if everything
        // through passkey_layout is found but permission_detail_text is missing, i equals
        // R.id.permission_detail_text when control reaches the throw.
        int i = R.id.bottom_button_layout;
        // findChildViewById searches below view, skipping view itself, and returns null when the
        // id is absent. A view of the wrong class under this id throws ClassCastException from the
        // cast instead.
        BottomButtonLayout bottomButtonLayout2 = (BottomButtonLayout) ViewBindings.findChildViewById(view, R.id.bottom_button_layout);
        if (bottomButtonLayout2 != null) {
            i = R.id.confirm_password_layout;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.confirm_password_layout);
            if (frameLayout != null) {
                i = R.id.device_background;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.device_background);
                if (imageView != null) {
                    i = R.id.device_image;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.device_image);
                    if (imageView2 != null) {
                        i = R.id.download_detail_text;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.download_detail_text);
                        if (textView != null) {
                            i = R.id.header_icon;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.header_icon);
                            if (imageView3 != null) {
                                i = R.id.left_frame_scroll;
                                FadingEdgeNestedScrollView fadingEdgeNestedScrollView = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.left_frame_scroll);
                                if (fadingEdgeNestedScrollView != null) {
                                    i = R.id.main_title_sub_textview;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.main_title_sub_textview);
                                    if (textView2 != null) {
                                        i = R.id.main_title_textview;
                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.main_title_textview);
                                        if (textView3 != null) {
                                            i = R.id.passkey;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.passkey);
                                            if (textView4 != null) {
                                                i = R.id.passkey_background_layout;
                                                FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.passkey_background_layout);
                                                if (frameLayout2 != null) {
                                                    i = R.id.passkey_circle_end;
                                                    // The end circle is looked up before the start
                                                    // circle, matching the constructor's parameter
                                                    // order, where lottieAnimationView precedes
                                                    // lottieAnimationView2.
                                                    LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.passkey_circle_end);
                                                    if (lottieAnimationView != null) {
                                                        i = R.id.passkey_circle_start;
                                                        LottieAnimationView lottieAnimationView2 = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.passkey_circle_start);
                                                        if (lottieAnimationView2 != null) {
                                                            i = R.id.passkey_layout;
                                                            FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.passkey_layout);
                                                            if (frameLayout3 != null) {
                                                                i = R.id.permission_detail_text;
                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.permission_detail_text);
                                                                if (textView5 != null) {
                                                                    i = R.id.progress_circle_scanning;
                                                                    // The cast requires the layout to use this app's
                                                                    // CompatProgressBar under this id; a plain
                                                                    // ProgressBar would throw ClassCastException here.
                                                                    CompatProgressBar compatProgressBar = (CompatProgressBar) ViewBindings.findChildViewById(view, R.id.progress_circle_scanning);
                                                                    if (compatProgressBar != null) {
                                                                        i = R.id.right_frame_scroll;
                                                                        FadingEdgeNestedScrollView fadingEdgeNestedScrollView2 = (FadingEdgeNestedScrollView) ViewBindings.findChildViewById(view, R.id.right_frame_scroll);
                                                                        if (fadingEdgeNestedScrollView2 != null) {
                                                                            i = R.id.transfer_watch_text;
                                                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.transfer_watch_text);
                                                                            if (textView6 != null) {
                                                                                i = R.id.wearos_device_image;
                                                                                ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, R.id.wearos_device_image);
                                                                                if (imageView4 != null) {
                                                                                    i = R.id.wearos_passkey;
                                                                                    // Likewise needs the app's
                                                                                    // ParagraphTransitionTextView under wearos_passkey,
                                                                                    // not a plain TextView.
                                                                                    ParagraphTransitionTextView paragraphTransitionTextView = (ParagraphTransitionTextView) ViewBindings.findChildViewById(view, R.id.wearos_passkey);
                                                                                    if (paragraphTransitionTextView != null) {
                                                                                        i = R.id.wearos_watch_passkey_layout;
                                                                                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.wearos_watch_passkey_layout);
                                                                                        if (constraintLayout != null) {
                                                                                            // Unlike the device list binding, the root is cast
                                                                                            // only after all twenty-one children are found. A
                                                                                            // missing child is therefore reported before any
                                                                                            // problem with the root's type.
                                                                                            ConstraintLayout constraintLayout2 = (ConstraintLayout) view;
                                                                                            // constraintLayout (wearos_watch_passkey_layout)
                                                                                            // goes to wearosWatchPasskeyLayout, and
                                                                                            // constraintLayout2, the root, fills both rootView
                                                                                            // and wholeLayout.
                                                                                            return new DeviceScanningLayoutBinding(constraintLayout2, bottomButtonLayout2, frameLayout, imageView, imageView2, textView, imageView3, fadingEdgeNestedScrollView, textView2, textView3, textView4, frameLayout2, lottieAnimationView, lottieAnimationView2, frameLayout3, textView5, compatProgressBar, fadingEdgeNestedScrollView2, textView6, imageView4, paragraphTransitionTextView, constraintLayout, constraintLayout2);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands i to a name of the form package:id/entry. A missing
        // permission_detail_text thus gives a message ending in id/permission_detail_text.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * No parent is given, so the root's layout_ attributes produce no LayoutParams and the view is
     * left unattached.
     */
    public static DeviceScanningLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so that bind always receives the inflated root. It then
     * attaches the view itself when z is true, while viewGroup still supplies LayoutParams.
     */
    public static DeviceScanningLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.device_scanning_layout, viewGroup, false);
        // Attachment happens before bind, so a missing child throws with the view already added.
        // If z is true and viewGroup is null, addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Covariant return, so callers get the ConstraintLayout without casting.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
