/*
 * Two-line preference whose bind step sets a background and text colors, using alternate resources
 * when SASVoiceGlobal.isGear1Attached() is true, and lets the title wrap to at most two lines. The
 * XML constructor builds on SASVoiceGlobal.getSvLangContext() instead of the passed context, so
 * later resource lookups use that context.
 */
package com.samsung.accessory.saproviders.sasvoice.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;

public class SASVoiceTwoLinePreference extends Preference {

    public SASVoiceTwoLinePreference(Context context)
    {
        super(context);
    }


    public SASVoiceTwoLinePreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SASVoiceTwoLinePreference(Context context, AttributeSet attrs)
    {
        super(SASVoiceGlobal.getSvLangContext(), attrs);
    }


    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        int root_background = R.drawable.sasvoice_common_list_selection_light;
        int main_title_text_color = R.color.main_title_text_light_theme;
        int main_subtitle_text_color = R.color.main_subtitle_text_light_theme;
        boolean jeess_mode = SASVoiceGlobal.isGear1Attached();
                    
        if(jeess_mode)
        {
        	root_background = R.drawable.sasvoice_common_list_selection_dark;
        	main_title_text_color = R.color.main_title_text;
        	main_subtitle_text_color = R.color.main_subtitle_text;
        }
            
        // The background is set before the view checks, so it applies even when the title or
        // summary is missing.
        view.setBackground(getContext().getResources().getDrawable(root_background));

        View titleView = view.findViewById(android.R.id.title);
        View summaryView = view.findViewById(android.R.id.summary);
        // 0 dp converts to 0 px at any density, so the title and summary both get zero left
        // padding.
        int value = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getContext().getResources().getDisplayMetrics()); 
        
        // Styling runs only when the title is a TextView and a summary view exists; the summary is
        // cast without an instanceof check, so it must also be a TextView.
        if (titleView != null && titleView instanceof TextView && summaryView != null)        	
        {
    		((TextView)titleView).setSingleLine(false);
    		((TextView)titleView).setPadding(value, 0, 0, 0);
    		((TextView)titleView).setMaxLines(2);
    		((TextView)summaryView).setPadding(value, 0, 0, 0);
    		((TextView)titleView).setTextColor(getContext().getResources().getColor(main_title_text_color));
    		((TextView)summaryView).setTextColor(getContext().getResources().getColor(main_subtitle_text_color));
    		
        }

  }
}
