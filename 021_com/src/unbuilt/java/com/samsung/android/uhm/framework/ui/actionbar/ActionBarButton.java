/*
 * Describes one action bar button as public fields: icon, text and hover text resource ids, a
 * click listener, a background resource and a divider flag that starts true. Each constructor
 * fills a subset and leaves the missing ids at 0 and the listener null. The backgroundId overloads
 * chain to a shorter constructor, then set mBtnBackground.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.view.View;

public class ActionBarButton {
	public int iconResId;
	public int textResId;
	public int hoverTextResId;
	public View.OnClickListener listener;
	
	/**
	 * No constructor changes this; callers set it on the field.
	 */
	public boolean hasDivider = true;
	/**
	 * Stays 0 unless one of the backgroundId overloads is used.
	 */
	public int mBtnBackground;
	
	/**
	 * All ids 0 and no listener: an empty button whose fields the caller fills.
	 */
	public ActionBarButton() {
		iconResId = 0;
		textResId = 0;
		hoverTextResId = 0;
		listener = null;
	}
	
	public ActionBarButton(int iconResId, int textResId, int hoverTextResId) {
		this.iconResId = iconResId;
		this.textResId = textResId;
		this.hoverTextResId = hoverTextResId;
		this.listener = null;
	}
	
	public ActionBarButton(int iconResId, int textResId, int hoverTextResId, View.OnClickListener listener) {
		this.iconResId = iconResId;
		this.textResId = textResId;
		this.hoverTextResId = hoverTextResId;
		this.listener = listener;
	}
	
	public ActionBarButton(int iconResId, int textResId, View.OnClickListener listener) {
		this.iconResId = iconResId;
		this.textResId = textResId;
		this.hoverTextResId = 0;
		this.listener = listener;
	}
	
	/**
	 * Icon-only form: text and hover ids stay 0.
	 */
	public ActionBarButton(int iconResId, View.OnClickListener listener) {
		this.iconResId = iconResId;
		this.textResId = 0;
		this.hoverTextResId = 0;
		this.listener = listener;
	}
	
	public ActionBarButton(int iconResId, View.OnClickListener listener, int backgroundId) {
		this(iconResId, listener);
		
		this.mBtnBackground = backgroundId;
	}
	
	public ActionBarButton(int iconResId, int textResId, int hoverTextResId, View.OnClickListener listener, int backgroundId) {
		this(iconResId, textResId, hoverTextResId, listener);
		
		this.mBtnBackground = backgroundId;
	}
	
	public ActionBarButton(int iconResId, int textResId, View.OnClickListener listener, int backgroundId) {
		this(iconResId, textResId, listener);
		
		this.mBtnBackground = backgroundId;
	}
	
	/**
	 * Background without a listener, so listener stays null.
	 */
	public ActionBarButton(int iconResId, int textResId, int hoverTextResId, int backgroundId) {
		this(iconResId, textResId, hoverTextResId);
		
		this.mBtnBackground = backgroundId;
	}

}
