/*
 * Describes one action bar button by resource ids for its icon, label and hover text, plus an
 * optional click listener, a divider flag and a background id. The constructors cover the argument
 * mixes, and those taking a background id delegate to the matching form before setting it.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.view.View;

public class ActionBarButton {
	/**
	 * Resource ids default to 0, and the constructors store 0 for any text id they are not given;
	 * the button view's setActionIcon ignores ids that are not positive.
	 */
	public int iconResId = 0;
	public int textResId = 0;
	public int hoverTextResId = 0;
	public View.OnClickListener listener = null;
	/**
	 * No constructor sets this, so the divider stays on unless a caller clears the field.
	 */
	public boolean hasDivider = true;
	/**
	 * Stays 0 unless a constructor taking a background id is used.
	 */
	public int mBtnBackground;
	
	public ActionBarButton() {}
	
	public ActionBarButton(int iconResId, int textResId, int hoverTextResId) {
		this.iconResId = iconResId;
		this.textResId = textResId;
		this.hoverTextResId = hoverTextResId;
		this.listener = null;
	}
	
	public ActionBarButton(int iconResId, View.OnClickListener listener) {
		this.iconResId = iconResId;
		this.textResId = 0;
		this.hoverTextResId = 0;
		this.listener = listener;
	}
	
	public ActionBarButton(int iconResId, int textResId, View.OnClickListener listener) {
		this.iconResId = iconResId;
		this.textResId = textResId;
		this.hoverTextResId = 0;
		this.listener = listener;
	}
	
	public ActionBarButton(int iconResId, int textResId, int hoverTextResId, View.OnClickListener listener) {
		this.iconResId = iconResId;
		this.textResId = textResId;
		this.hoverTextResId = hoverTextResId;
		this.listener = listener;
	}
	
	public ActionBarButton(int iconResId, int textResId, int hoverTextResId, int backgroundId){
		this(iconResId, textResId, hoverTextResId);
		mBtnBackground = backgroundId;
	}
	
	public ActionBarButton(int iconResId, int textResId, int hoverTextResId, View.OnClickListener listener, int backgroundId) {
		this(iconResId, textResId, hoverTextResId, listener);
		mBtnBackground = backgroundId;
	}
	
	public ActionBarButton(int iconResId, int textResId, View.OnClickListener listener, int backgroundId){
		this(iconResId, textResId, listener);
		mBtnBackground = backgroundId;
	}
	
	public ActionBarButton(int iconResId, View.OnClickListener listener, int backgroundId){
		this(iconResId, listener);
		mBtnBackground = backgroundId;
	}
}
