/*
 * Describes one action bar button as plain public fields: icon, text and hover-text resource ids,
 * a click listener, a divider flag and a background resource id. Every constructor sets hasDivider
 * to true, and ids that are not passed default to 0. ActionBarButtonView.setActionIcon loads only
 * ids above 0, so an icon id of 0 there means no icon.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.view.View;

public class ActionBarButton {
    public int iconResId;
    public int textResId;
    public int hoverTextResId;

    public View.OnClickListener listener;
    public boolean hasDivider;
    /**
     * Stays 0 unless one of the four constructors taking btnBackgroundId is used.
     */
    public int mBtnBackground;

    public ActionBarButton() {
        hasDivider = true;
        iconResId = 0;
        textResId = 0;
        hoverTextResId = 0;
        listener = null;
    }

    public ActionBarButton(int iconId, int textId, int hoverTextId) {
        hasDivider = true;
        iconResId = iconId;
        textResId = textId;
        hoverTextResId = hoverTextId;
        listener = null;
    }

    public ActionBarButton(int iconId, int textId, int hoverTextId, View.OnClickListener callback) {
        hasDivider = true;
        iconResId = iconId;
        textResId = textId;
        hoverTextResId = hoverTextId;
        listener = callback;
    }

    public ActionBarButton(int iconId, int textId, View.OnClickListener callback) {
        hasDivider = true;
        iconResId = iconId;
        textResId = textId;
        hoverTextResId = 0;
        listener = callback;
    }

    public ActionBarButton(int iconId, View.OnClickListener callback) {
        hasDivider = true;
        iconResId = iconId;
        textResId = 0;
        hoverTextResId = 0;
        listener = callback;
    }

    /**
     * Delegates first, so the delegated constructor's defaults (text and hover ids 0, divider on)
     * apply before the background is set.
     */
    public ActionBarButton(int iconId, View.OnClickListener callback, int btnBackgroundId) {
        this(iconId, callback);
        mBtnBackground = btnBackgroundId;
    }

    public ActionBarButton(int iconId, int textId, int hoverTextId, View.OnClickListener callback, int btnBackgroundId) {
        this(iconId, textId, hoverTextId, callback);
        mBtnBackground = btnBackgroundId;
    }

    public ActionBarButton(int iconId, int textId, View.OnClickListener callback, int btnBackgroundId) {
        this(iconId, textId, callback);
        mBtnBackground = btnBackgroundId;
    }

    public ActionBarButton(int iconId, int textId, int hoverTextId, int btnBackgroundId) {
        this(iconId, textId, hoverTextId);
        mBtnBackground = btnBackgroundId;
    }
}
