/*
 * Drives an action bar transition from a single rate between 0 and 1. The button container fades
 * out while the back button's left margin shrinks from MOVE_MAX down to MOVE_MIN. Both bounds are
 * read from dimension resources in the constructor.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.accessory.goproviders.R;

public class SACameraActionBarAnimator {

    private final int MOVE_RANGE;
    private final int MOVE_MAX;
    private final int MOVE_MIN;
    private Context mContext;
    private View mButtonsContainer;
    private View mBackButton;
    private LinearLayout.LayoutParams mMoveLp;

    public SACameraActionBarAnimator(Context context, View hideView, View moveView) {
        mContext = context;
        mButtonsContainer = hideView;
        mBackButton = moveView;
        MOVE_RANGE = (int) mContext.getResources().getDimension(R.dimen.action_bar_back_button_move_animation_range);
        MOVE_MAX = (int) mContext.getResources().getDimension(R.dimen.action_bar_back_button_margin_left);
        MOVE_MIN = MOVE_MAX - MOVE_RANGE;
        if (moveView != null) {
            mMoveLp = (LinearLayout.LayoutParams) mBackButton.getLayoutParams();
        }

    }

    /**
     * Rate 0 gives alpha 1 and margin MOVE_MAX, while rate 1 gives alpha 0 and margin MOVE_MIN.
     * For example, a range of 20 and a maximum of 32 at rate 0.5 gives a margin of 12 + 10 = 22.
     */
    public void animateActionBar(float animationRate) {

        mButtonsContainer.setAlpha(1 - animationRate);
        updateViewToMove((int) (MOVE_MIN + MOVE_RANGE * (1 - animationRate)));

    }

    /**
     * Edits the back button's LinearLayout params in place and then requests a layout. Without a
     * move view, it does nothing.
     */
    public void updateViewToMove(int margin) {
        if (mBackButton != null) {
            mMoveLp.leftMargin = margin;
            mBackButton.requestLayout();
        }
    }


}
