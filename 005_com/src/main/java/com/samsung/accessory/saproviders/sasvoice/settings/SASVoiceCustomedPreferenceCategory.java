/*
 * Builds a settings category header with a resource background color, padding and text size, and
 * colors its title by whether SASVoiceGlobal.isGear1Attached() is true. onCreateView styles the
 * header view once when it is built. onBindView runs on every bind and sets the title's layout,
 * color and normal typeface. The two-argument constructor, used when inflating from XML, builds on
 * SASVoiceGlobal.getSvLangContext() instead of the passed context, so getContext() and every
 * resource read later come from that context.
 */
package com.samsung.accessory.saproviders.sasvoice.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;

public class SASVoiceCustomedPreferenceCategory extends PreferenceCategory {

	public SASVoiceCustomedPreferenceCategory(Context context) {
		super(context);
	}

	public SASVoiceCustomedPreferenceCategory(Context context, AttributeSet attrs) {
		super(SASVoiceGlobal.getSvLangContext(), attrs);
	}

	public SASVoiceCustomedPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		int sidePadding, heightPadding;
		
		// The cast requires the superclass view to be a TextView; any other root view throws
		// ClassCastException here.
		TextView categoryTitle = (TextView) super.onCreateView(parent);
        categoryTitle.setBackgroundColor(getContext().getResources().getColor(R.color.list_category_background));
        
        float fontScale = getContext().getResources().getConfiguration().fontScale;
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        Resources res = getContext().getResources();
        // 16 dp and 3 dp are converted to pixels; at density 2.0 that gives 32 px at the sides and
        // 6 px at the top and bottom.
        sidePadding = 	(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16 * 1, getContext().getResources().getDisplayMetrics());
        heightPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
        // setTextSize takes sp, so the pixel dimension is divided by scaledDensity and then
        // multiplied by fontScale. Example: 48 px at scaledDensity 3.0 and fontScale 1.3 gives 16
        // * 1.3 = 20.8, which truncates to 20.
        int mTextSize = (int)(res.getDimensionPixelSize(R.dimen.preference_title_text) / density * fontScale);
        categoryTitle.setTextSize(mTextSize);
        categoryTitle.setPadding(sidePadding, heightPadding, sidePadding, heightPadding);
        
		return categoryTitle;
	}

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The light-theme title color is the default and is swapped when isGear1Attached() is
        // true; because this is checked on every bind, the color follows the attachment state
        // whenever the list is rebound.
        int main_title_text_color = R.color.main_title_text_light_theme;
        boolean jeess_mode = SASVoiceGlobal.isGear1Attached();
        
        if(jeess_mode)
        {
        	main_title_text_color = R.color.main_title_text;
        }

        TextView titleView = (TextView)view.findViewById(android.R.id.title);
        
    	// Makes the title fill the width of its row and wrap its height.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(lp != null && titleView != null) {
			titleView.setLayoutParams(lp);
	    	titleView.setTextColor(getContext().getResources().getColor(main_title_text_color));
	    	titleView.setTypeface(null, Typeface.NORMAL);
		}
    }
}
