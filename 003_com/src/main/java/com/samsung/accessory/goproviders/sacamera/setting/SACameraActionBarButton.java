/*
 * Holds what one action bar button needs: icon, text and hover-text resource ids, a click listener
 * and a background value. Constructors that omit a resource id set it to 0 and leave the listener
 * null. Each overload taking bg first delegates to its matching overload and then sets the
 * background.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.view.View;

public class SACameraActionBarButton {
    public int iconResId;
    public int textResId;
    public int hoverTextResId;
    public View.OnClickListener listener;
    /**
     * Set only by the overloads that take bg; everywhere else it keeps Java's default of 0.
     */
    public int mBtnBackground;

    /**
     * Every id is 0 and there is no listener.
     */
    public SACameraActionBarButton() {
        iconResId = 0;
        textResId = 0;
        hoverTextResId = 0;
        listener = null;
    }

    public SACameraActionBarButton(int iconResId, View.OnClickListener listener) {
        this.iconResId = iconResId;
        this.textResId = 0;
        this.hoverTextResId = 0;
        this.listener = listener;
    }

    public SACameraActionBarButton(int iconResId, View.OnClickListener listener, int bg) {
        this(iconResId, listener);
        mBtnBackground = bg;
    }


    public SACameraActionBarButton(int iconResId, int textResId, int hoverTextResId, View.OnClickListener listener) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.hoverTextResId = hoverTextResId;
        this.listener = listener;
    }

    public SACameraActionBarButton(int iconResId, int textResId, int hoverTextResId, View.OnClickListener listener, int bg) {
        this(iconResId, textResId, hoverTextResId, listener);
        mBtnBackground = bg;
    }

    /**
     * The hover text id is set to 0.
     */
    public SACameraActionBarButton(int iconResId, int textResId, View.OnClickListener listener) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.hoverTextResId = 0;
        this.listener = listener;
    }

    public SACameraActionBarButton(int iconResId, int textResId, View.OnClickListener listener, int bg) {
        this(iconResId, textResId, listener);
        mBtnBackground = bg;
    }

    /**
     * Describes a button with no click listener.
     */
    public SACameraActionBarButton(int iconResId, int textResId, int hoverTextResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.hoverTextResId = hoverTextResId;
        this.listener = null;
    }

    public SACameraActionBarButton(int iconResId, int textResId, int hoverTextResId, int bg) {
        this(iconResId, textResId, hoverTextResId);
        mBtnBackground = bg;
    }
}
