package com.samsung.android.uhm.framework.ui.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ActionBarButtonView extends Button {
	private Drawable mLeftDrawable;
	private int mButtonIndex;

	public ActionBarButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionBarButtonView(Context context) {
		super(context);
	}

	public void setActionButtonIndex(int index) {
		mButtonIndex = index;
	}

	public int getActionButtonIndex() {
		return mButtonIndex;
	}

	/**
	 * @method setActionIcon
	 * @param resId
	 * @description set the icon drawable that onDraw draws beside the text
	 */
	public void setActionIcon(int resId) {
		// Ids of 0 or below are ignored and keep any earlier icon; bounds are set to the intrinsic
		// size because draw needs them.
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
		} else {
			canvas.save();
			// Shifts the text right by half the icon width; e.g. a 48 px icon moves it 24 px.
			canvas.translate(mLeftDrawable.getIntrinsicWidth() / 2.0f, 0f);
			super.onDraw(canvas);
			canvas.restore();

			// draw drawable
			canvas.save();
			// Places the icon just left of the text, so icon and text are centred together; vertically centred.
			float textWidth = getPaint().measureText(getText().toString());
			int offset = (int) ((getWidth() - textWidth - mLeftDrawable.getIntrinsicWidth()) / 2);
			canvas.translate(offset, (getHeight() - mLeftDrawable.getIntrinsicHeight()) / 2.0f);
			mLeftDrawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mLeftDrawable == null)
			return;

		// make room for mLeftDrawable plus vertical padding
		int measuredHeight = getMeasuredHeight();
		measuredHeight = Math.max(measuredHeight, mLeftDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getMeasuredWidth(), measuredHeight);
	}

}
