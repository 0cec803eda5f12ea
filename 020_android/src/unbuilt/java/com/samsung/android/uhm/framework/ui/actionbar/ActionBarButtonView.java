/*
 * A Button that draws an icon beside its text, with icon and text centred together as one group.
 * setActionIcon loads the drawable and sets its bounds, onMeasure grows the height so the icon
 * plus vertical padding fits, and onDraw shifts the text right by half the icon width and paints
 * the icon just left of it. The button index is only stored and returned for callers.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Custom Button implementation that draws an optional icon together with its text.
 *
 */
public class ActionBarButtonView extends Button{

    private int mButtonIndex;
    private Drawable mLeftDrawable;

    public ActionBarButtonView(Context context) {
        super(context);
    }

    public ActionBarButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionButtonIndex(int index) {
        mButtonIndex = index;
    }

    public int getActionButtonIndex() {
        return mButtonIndex;
    }

    /**
     * Ids of 0 or below are ignored, and such a call leaves any earlier icon in place.
     */
    public void setActionIcon(int btnIconResId) {
        if (btnIconResId > 0) {
            Drawable leftDrawable = getResources().getDrawable(
                    btnIconResId);

            if (leftDrawable != null) {
                leftDrawable.setBounds(0, 0,
                        leftDrawable.getIntrinsicWidth(),
                        leftDrawable.getIntrinsicHeight());
                mLeftDrawable = leftDrawable;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLeftDrawable == null) {
            super.onDraw(canvas);
        } else {
            // Draw the text with the offset
            canvas.save();
            // With view width 200, text 100 and icon 40, centred text at 50 moves to start at 70,
            // and the icon below is placed at x = (200 - 100 - 40) / 2 = 30, so it ends exactly
            // where the text begins.
            canvas.translate(
                    mLeftDrawable.getIntrinsicWidth() / 2.0f, 0.0f);
            super.onDraw(canvas);
            canvas.restore();

            // Draw the left drawable
            canvas.save();

            // Places the icon just left of the text, so icon and text are centred together;
            // vertical centring uses float division.
            float textWidth = getPaint().measureText(getText().toString());
            int x = (int) ((getWidth() - textWidth - mLeftDrawable.getIntrinsicWidth()) / 2);
            canvas.translate(x,
                    (getHeight() - mLeftDrawable.getIntrinsicHeight())
                            / 2.0f);

            mLeftDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mLeftDrawable != null) {
            // With a measured height of 40, an icon of 48 and padding of 8 on top and bottom, the
            // height becomes 64.
            int height = getMeasuredHeight();
            int drawableHeight = mLeftDrawable.getIntrinsicHeight()
                    + getPaddingTop() + getPaddingBottom();
            height = Math.max(height, drawableHeight);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

}
