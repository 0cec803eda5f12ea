/*
 * Button that draws an optional icon to the left of its centred label. setActionIcon loads the
 * drawable and sets its bounds. onDraw shifts the label right by half the icon width and paints
 * the icon in the freed space. onMeasure grows the height so that the icon plus vertical padding
 * fits.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ActionBarButtonView extends Button{
	
	private int mButtonIndex;
	private Drawable mLeftDrawable;
	
	public ActionBarButtonView(Context context) {
		super(context);
	}
	public ActionBarButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActionButtonIndex(int index){
		mButtonIndex = index;
	}
	
	public int getActionButtonIndex(){
		return mButtonIndex;
	}
	
	public void setActionIcon(int iconResId){
		// Ids of 0 or below leave any earlier icon in place.
		if(iconResId > 0){
			Drawable drawable = getResources().getDrawable(iconResId);
			if(drawable != null){
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				mLeftDrawable = drawable;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(mLeftDrawable == null) {
			super.onDraw(canvas);
		}
		else {
			canvas.save();	// save canvas state
			// Half the icon width keeps icon and label centred together; with width 200, text 80
			// and icon 20, the label spans 70 to 150 and the icon 50 to 70.
			canvas.translate((float)mLeftDrawable.getIntrinsicWidth() / 2.0f, 0);
			super.onDraw(canvas);
			canvas.restore();
			
			canvas.save();
			// The icon is placed just left of the centred label and centred vertically.
			float textWidth = getPaint().measureText(getText().toString());
			int imageX = (int)((getWidth() - textWidth - mLeftDrawable.getIntrinsicWidth()) / 2.0f);
			canvas.translate(imageX, ((float)getHeight() - mLeftDrawable.getIntrinsicHeight()) / 2.0f);
			mLeftDrawable.draw(canvas);
			
			canvas.restore();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if(mLeftDrawable != null) {
			int height = getMeasuredHeight();
			height = Math.max(height, mLeftDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom());
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}
}
