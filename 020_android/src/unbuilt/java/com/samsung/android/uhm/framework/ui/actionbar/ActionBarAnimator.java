package com.samsung.android.uhm.framework.ui.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.uhm.framework.ui.R;

public class ActionBarAnimator  {
    private Context mContext;

    private View mButtonsContainer;
    private View mBackButton;
    private LinearLayout.LayoutParams mMoveLp;

    private final int MOVE_RANGE;
    private final int MOVE_MAX;
    private final int MOVE_MIN;

    /**
     * @param context
     * @param hideView - view which will be hided when navigationUp mode enabling
     * @param moveView - view which will be moved to the left when navigationUp mode enabling
     */
    public ActionBarAnimator(Context context, View hideView, View moveView) {
        mContext = context;
        mButtonsContainer = hideView;
        mBackButton = moveView;

        // getDimension returns pixels as a float; the cast drops the fraction.
        MOVE_RANGE = (int) mContext.getResources().getDimension(R.dimen.action_bar_back_button_move_animation_range);
        MOVE_MAX = (int) mContext.getResources().getDimension(R.dimen.action_bar_back_button_margin_left);
        // The margin runs from MOVE_MAX at progress 0 down to MOVE_MIN at progress 1. With max 40
        // and range 30, min is 10 and progress 0.5 gives 25.
        MOVE_MIN = MOVE_MAX - MOVE_RANGE;

        // The params are edited in place, so moveView must sit in a LinearLayout.
        if (moveView != null) {
            mMoveLp = (LinearLayout.LayoutParams) mBackButton.getLayoutParams();
        }
    }

    /**
     * Views animation depending on scrolling value
     *
     * @param scrollProgress values range 0..1
     */
    public void animateActionBar(float scrollProgress) {
        //alpha hide/show content view with buttons
        mButtonsContainer.setAlpha(1 - scrollProgress);
        //Move back button during moving over two layouts
        updateViewToMove((int)(MOVE_MIN + MOVE_RANGE * (1 - scrollProgress)));
    }

    /**
     *  views update during scrolling
     *
     * @param marginLeft new left margin of the back button
     */
    public void updateViewToMove(int marginLeft) {
        // mMoveLp is only set when a move view exists, so this check also guards it. requestLayout
        // applies the new margin.
        if (mBackButton != null) {
            mMoveLp.leftMargin = marginLeft;
            mBackButton.requestLayout();
        }
    }
}
