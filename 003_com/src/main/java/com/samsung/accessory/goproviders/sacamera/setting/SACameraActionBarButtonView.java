/*
 * A Button that can draw an icon centred horizontally while shifting its own text right by half
 * the icon's width. It also raises its measured height to fit the icon plus vertical padding. The
 * button index is only stored for callers to read back.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class SACameraActionBarButtonView extends Button {

    private Drawable mLeftDrawable;
    private int mButtonIndex;

    public SACameraActionBarButtonView(Context context) {
        super(context);
    }

    public SACameraActionBarButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionButtonIndex(int index) {
        mButtonIndex = index;
    }

    public int getActionButtonIndex() {
        return mButtonIndex;
    }

    /**
     * Ids of 0 or less are ignored and the previous icon is kept. The bounds start at the origin,
     * so onDraw positions the icon with a canvas translation.
     */
    public void setActionIcon(int resId) {
        if (resId > 0) {
            Drawable d = getResources().getDrawable(resId);
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                mLeftDrawable = d;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLeftDrawable == null) {
            super.onDraw(canvas);
            return;
        }

        canvas.save();
        // For example, a 24 px icon shifts the text 12 px to the right.
        canvas.translate(mLeftDrawable.getIntrinsicWidth() / 2f, 0);
        super.onDraw(canvas);
        canvas.restore();

        canvas.save();
        // For example, a 200x48 view with a 24x24 icon draws the icon at 88,12.
        int x = getWidth() / 2 - mLeftDrawable.getIntrinsicWidth() / 2;
        float y = (getHeight() - mLeftDrawable.getIntrinsicHeight()) / 2f;
        canvas.translate(x, y);
        mLeftDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height can grow, to the icon height plus top and bottom padding; the measured
        // width is kept.
        if (mLeftDrawable != null) {
            int maxHeight = getMeasuredHeight();

            maxHeight = Math.max(maxHeight,
                    mLeftDrawable.getIntrinsicHeight()
                            + getPaddingTop() + getPaddingBottom());

            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

}
