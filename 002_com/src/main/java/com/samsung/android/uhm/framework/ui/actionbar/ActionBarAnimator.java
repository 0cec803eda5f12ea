/*
 * Drives an action bar transition from a single progress value: the buttons container fades out
 * while the back button's left margin slides down from its resting margin by a range read from
 * resources.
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
	private Context mContext = null;
	private View mButtonsContainer = null;
	private LinearLayout.LayoutParams mMoveLp;
	private View mBackButton;
	
	public ActionBarAnimator(Context context, View hideView, View moveView)
	{
		mContext = context;
		mButtonsContainer = hideView;
		mBackButton = moveView;
		
		MOVE_RANGE = (int) mContext.getResources().getDimension(R.dimen.action_bar_back_button_move_animation_range);
		MOVE_MAX = (int) mContext.getResources().getDimension(R.dimen.action_bar_back_button_margin_left);
		MOVE_MIN = MOVE_MAX - MOVE_RANGE;
		
		// With no move view, no layout params are kept and margin updates are skipped.
		if(moveView != null)
			mMoveLp = (LinearLayout.LayoutParams)mBackButton.getLayoutParams();
	}
	
	public void animateActionBar(float value)
	{
		mButtonsContainer.setAlpha(1.0f - value);
		// Value 0 gives the full left margin and 1 gives MOVE_MIN; with margin 16 and range 10,
		// value 0.5 gives 11.
		updateViewToMove((int)(MOVE_MIN + (MOVE_RANGE * (1.0f - value))));
	}

	public void updateViewToMove(int leftMargineOfTitle)
	{
		if(mBackButton != null)
		{
			mMoveLp.leftMargin = leftMargineOfTitle;
			mBackButton.requestLayout();
		}
	}
}
