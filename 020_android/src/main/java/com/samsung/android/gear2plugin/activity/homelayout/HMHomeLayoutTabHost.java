/*
 * A TabHost whose height can be set to the root height minus the action bar height.
 */
package com.samsung.android.gear2plugin.activity.homelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TabHost;

public class HMHomeLayoutTabHost extends TabHost{

	public HMHomeLayoutTabHost(Context context) {
		super(context);	
	}
	
	public HMHomeLayoutTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setInitialHeight(int rootHeight, int actionbarHeight) {
        int tabHeight = rootHeight - actionbarHeight;

        // The cast needs the parent to be a LinearLayout with layout params already attached. For
        // example, root 1920 and action bar 168 give a height of 1752.
        LinearLayout.LayoutParams tab_lp = (LinearLayout.LayoutParams) this.getLayoutParams();
        tab_lp.height = tabHeight;
        this.setLayoutParams(tab_lp);
	}
}
