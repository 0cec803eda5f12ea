/*
 * Links a slide offset from 0 to 1 to the action bar: the buttons container fades out while the
 * back button's left margin shrinks by a fixed range. Range and starting margin are read once from
 * dimension resources.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.uhm.framework.ui.R;

public class ActionBarAnimator {
	private final int MOVE_RANGE;
	private final int MOVE_MAX;
	private final int MOVE_MIN;
	
	private Context mContext;
	private View mButtonsContainer;
	private View mBackButton;
	private LinearLayout.LayoutParams mMoveLp;
	
	public ActionBarAnimator(Context context, View hideView, View moveView) {
		mContext = context;
		mButtonsContainer = hideView;
		mBackButton = moveView;
		MOVE_RANGE = (int) mContext.getResources().getDimension(R.dimen.action_bar_back_button_move_animation_range);
		MOVE_MAX = (int) mContext.getResources().getDimension(R.dimen.action_bar_back_button_margin_left);
		// MOVE_MIN is the margin at full slide; a max of 40 and a range of 24 give 16.
		MOVE_MIN = MOVE_MAX - MOVE_RANGE;
		if (moveView != null) {
			// The cast requires the back button to sit in a LinearLayout; these params are later
			// changed in place.
			mMoveLp = (LinearLayout.LayoutParams) mBackButton.getLayoutParams();
		}
	}
	
	public void animateActionBar(float slideOffset) {
		// fades the buttons out and moves the back button left as slideOffset grows
		mButtonsContainer.setAlpha(1-slideOffset);
		// Offset 0 gives MOVE_MAX and offset 1 gives MOVE_MIN; with min 16 and range 24, offset
		// 0.5 gives 28. hideView must be non-null here.
		updateViewToMove((int) (MOVE_MIN + (MOVE_RANGE * (1 - slideOffset))));
	}
	
	public void updateViewToMove(int leftMargin) {
		// A null moveView makes moving a no-op, since mMoveLp is set only when it exists.
		if (mBackButton != null) {
			mMoveLp.leftMargin = leftMargin;
			mBackButton.requestLayout();
		}
	}
}
