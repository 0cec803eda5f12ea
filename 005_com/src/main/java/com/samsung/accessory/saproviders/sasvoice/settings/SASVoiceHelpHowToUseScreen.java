/*
 * Help activity that shows a title and three text blocks, all taken from the language context.
 * onCreate inflates the layout and keeps the three TextViews. onResume calls init before
 * super.onResume, so the title and texts are set again from SASVoiceGlobal.getSvLangContext() each
 * time the screen returns. The home button finishes the activity.
 */
package com.samsung.accessory.saproviders.sasvoice.settings;

import android.app.ActionBar;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;

public class SASVoiceHelpHowToUseScreen extends FragmentActivity {
    private TextView body1;
    private TextView body2;
    private TextView body3;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the layout and its texts are loaded, because init reads
        // SASVoiceGlobal.getSvLangContext().
        SASVoiceGlobal.init(getApplicationContext());
        setContentView(R.layout.sasvoice_help_how_to_use);
         
         body1 = (TextView) findViewById(R.id.description_what_you_want_1);
       body2 = (TextView) findViewById(R.id.description_what_you_want_2);
       body3 = (TextView) findViewById(R.id.description_what_you_want_3);
       
    }
    
    /**
     * Needs body1 to body3 already assigned, so it must run after onCreate; calling it from
     * onResume guarantees that order.
     */
    protected void init() {

        ActionBar titlebar = getActionBar();
        if (titlebar != null) {
            // Shows the up arrow and the title; a tap on the up arrow arrives in
            // onOptionsItemSelected as android.R.id.home.
            titlebar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            titlebar.setTitle(SASVoiceGlobal.getSvLangContext().getString(R.string.say_what_you_want));
        }
        
        body1.setText(SASVoiceGlobal.getSvLangContext().getString(R.string.iux_what_you_want_01));
        body2.setText(SASVoiceGlobal.getSvLangContext().getString(R.string.iux_what_you_want_02));
        body3.setText(SASVoiceGlobal.getSvLangContext().getString(R.string.iux_what_you_want_03));
    }
    
    @Override
    protected void onResume() {
        init();
        super.onResume();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up acts as back: the activity closes, while the superclass call still runs and its
            // result is returned.
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
