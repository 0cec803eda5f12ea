/*
 * Checkbox preference that sets the background, text colors, padding and checkbox drawable on each
 * bind, and uses alternate resources when SASVoiceGlobal.isGear1Attached() is true. It registers
 * itself as the click listener of both the row view and its checkbox, so a tap on either runs
 * onClick. onClick toggles the state through the superclass and then calls any
 * OnPreferenceClickListener itself. The XML constructor builds on
 * SASVoiceGlobal.getSvLangContext() instead of the passed context.
 */
package com.samsung.accessory.saproviders.sasvoice.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;

public class SASVoiceTwoLineCheckBoxPreference extends CheckBoxPreference implements View.OnClickListener
{


    public SASVoiceTwoLineCheckBoxPreference(Context context)
    {
        super(context);
    }


    public SASVoiceTwoLineCheckBoxPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public SASVoiceTwoLineCheckBoxPreference(Context context, AttributeSet attrs)
    {
        super(SASVoiceGlobal.getSvLangContext(), attrs);
    }
    
    @Override
    public boolean isChecked() {
        return super.isChecked();
    }
    
    @Override    
    protected void onClick() {
        // The superclass toggles the checked state first, so the listener sees the new value. The
        // listener is called here directly because taps routed through onClick(View) skip
        // Preference.performClick, which is what normally invokes it.
        super.onClick();
        if (getOnPreferenceClickListener() != null) {
            getOnPreferenceClickListener().onPreferenceClick(this);
        }
    }
    
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        int root_background = R.drawable.sasvoice_common_list_selection_light;
        int main_title_text_color = R.color.main_title_text_light_theme;
        int main_subtitle_text_color = R.color.main_subtitle_text_light_theme;
        // getDimension returns pixels as a float and the cast truncates it; for example, 22.5
        // becomes 22.
        int listpadding_right = (int)getContext().getResources().getDimension(R.dimen.preference_listitem_rightpadding);
        int listpadding_left = (int)getContext().getResources().getDimension(R.dimen.preference_listitem_leftpadding);
        int check_box_design = R.drawable.sasvoice_custom_checkbox_design;
        boolean jeess_mode = SASVoiceGlobal.isGear1Attached();
        
        if (null != view) {
            TextView titleView = (TextView)view.findViewById(android.R.id.title);
            TextView summaryView = (TextView)view.findViewById(android.R.id.summary);
            CheckBox checkView = (CheckBox)view.findViewById(android.R.id.checkbox);
            // Setting this object as the row's click listener sends taps to onClick(View) instead
            // of the list's item click.
            view.setOnClickListener(this);
            
            if(jeess_mode)
            {
            	root_background = R.drawable.sasvoice_common_list_selection;
            	main_title_text_color = R.color.main_title_text;
            	main_subtitle_text_color = R.color.main_subtitle_text;
            	check_box_design = R.drawable.savoice_custom_checkbox_design_gear1;
            }

            view.setBackground(getContext().getResources().getDrawable(root_background));
            view.setPadding(listpadding_left, 0, listpadding_right, 0);
            
            if(titleView != null)
			{
				titleView.setTextColor(getContext().getResources().getColor(main_title_text_color));
			}
            
            if(summaryView != null){
            	summaryView.setTextColor(getContext().getResources().getColor(main_subtitle_text_color));
            }
            
            if (checkView != null) {
                // Fixed 12 px right padding that is not scaled by density.
                checkView.setPadding(0, 0, 12, 0);
                checkView.setButtonDrawable(check_box_design);
				// The checkbox gets the same listener, so a tap on it is handled the same way as a
				// tap on the row.
				checkView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        // Passes the view click on to the preference's onClick above.
        onClick();
    } 
}
