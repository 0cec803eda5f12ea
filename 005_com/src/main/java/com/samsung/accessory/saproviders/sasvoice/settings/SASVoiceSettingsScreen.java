/*
 * Settings activity for the voice feature that rebuilds its preference list on every resume from
 * one of two XML resources, picked by SASVoiceGlobal.isGear1Attached(), along with a matching
 * background and custom action bar. initPreference then looks preferences up by key, drops the
 * incoming-call entry when dialing or the CALL feature is unavailable, links the help entry to
 * SASVoiceHelpHowToUseScreen, and attaches handlers that write to Settings or the "BVoiceSettings"
 * SharedPreferences. Checking call voice control can open a confirmation dialog whose buttons set
 * the checkbox and the stored flags. On pause, when isGear1Attached() is true, the checkbox states
 * go to SASVoiceProviderManager.
 */
package com.samsung.accessory.saproviders.sasvoice.settings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;
import com.belviren.core.internal.settings.DynamicFeatureConfig;
import com.belviren.core.internal.settings.Settings;
import com.belviren.midas.samsungutils.SamsungPackageInfoProvider;

public class SASVoiceSettingsScreen extends PreferenceActivity {
    private static final String TAG = SASVoiceSettingsScreen.class.getSimpleName();
    
    /**
     * These three are fetched again by initPreference after each onResume replaces the preference
     * screen; each is null when the loaded XML lacks its key.
     */
    private Preference m_sayWhatYouWantHelp;
    private CheckBoxPreference m_voice_control_call;
    private CheckBoxPreference m_voicePrompt;
    public static final String KEY_HELP_SAY_WHAT_YOU_WANT = "help_say_what_you_want";
    public static final String KEY_HELP_VOICE_PROMPT = "voice_prompt_enable";
    
    public static boolean isLaunchBySettings = false;
    /**
     * Name of the app-private SharedPreferences file holding "vicic", "vicc" and "showAlertCall",
     * which the call checkbox and its dialog read and write.
     */
    private final String SETTINGS_PREFERENCE = "BVoiceSettings";
    
    private float mDensity = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Phones are locked to portrait; tablets can still rotate, which is why
        // onConfigurationChanged recomputes the list padding.
        if (!isTablet()) {
            // Force into portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        SASVoiceGlobal.init(getApplicationContext());
        
        // Dark background is set first; onResume may replace it with the light one.
        this.getWindow().setBackgroundDrawableResource(android.R.color.background_dark);
        ListView listView = getListView();
        if (listView != null) {
              listView.setDivider(getResources().getDrawable(R.drawable.manager_list_divider));
             setPaddingIfTabletLandscape();
        }
    }
    
    private void setPaddingIfTabletLandscape() {
        ListView listView = getListView();
        if (listView != null) {
            // Side padding is applied only when the smallest width is at least 800 dp and the
            // device is in landscape. For example, 800 dp in landscape gets padding and 600 dp
            // never does. In every other case padding is reset to 0, so rotating back to portrait
            // clears it.
            if ((SASVoiceGlobal.getAppContext().getResources().getConfiguration().smallestScreenWidthDp > 799)
                    && (SASVoiceGlobal.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                int listPaddingForTablet10 = (int) SASVoiceGlobal.getAppContext().getResources().getDimension(R.dimen.preference_listview_sidepadding);
                listView.setPadding(listPaddingForTablet10, 0, listPaddingForTablet10, 0);
            } else {
                // Restore padding to 0
                listView.setPadding(0, 0, 0, 0);
            }
        }
    }
    
    public static boolean isTablet() {
        // A property value containing "tablet" anywhere counts as a tablet, and null counts as not
        // a tablet.
        String deviceType = SystemProperties.get("ro.build.characteristics");
        return deviceType != null && deviceType.contains("tablet");
    }

    private void initPreference() {
        // The call entry is removed from the "headsetmode" category, so the loaded XML must nest
        // it there; if the entry exists but the category is null, removePreference throws
        // NullPointerException.
        PreferenceCategory voiceControlCategory = (PreferenceCategory) this.findPreference("headsetmode");
		// The entry is dropped if the package lacks dialing or the CALL feature is off; it stays
		// only when both allow it.
		if (!SamsungPackageInfoProvider.hasDialing() || !DynamicFeatureConfig.CALL.isEnabled()) {
			Preference prefVicic = this.findPreference("settings_voicecontrol_call");
			if (prefVicic != null) {
				voiceControlCategory.removePreference(prefVicic);
			}
		}

        m_sayWhatYouWantHelp = findPreference(KEY_HELP_SAY_WHAT_YOU_WANT);
        m_voicePrompt = (CheckBoxPreference)findPreference(KEY_HELP_VOICE_PROMPT); 
        
        if (null != m_sayWhatYouWantHelp) {
            Intent intent = new Intent(this, SASVoiceHelpHowToUseScreen.class);
            // The preference's default click handling opens the help screen, and this flag starts
            // it as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_sayWhatYouWantHelp.setIntent(intent);
        }
        
        if (null != m_voicePrompt) {
            // The initial state comes from the Settings key "use_voice_prompt" and defaults to
            // true when that key is unset.
            m_voicePrompt.setChecked(Settings.getBoolean("use_voice_prompt", true));
            m_voicePrompt.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                	// The click listener runs after the checkbox has toggled, so isChecked returns
                	// the new value being saved; returning false keeps the default click handling.
                	Settings.setBoolean("use_voice_prompt", m_voicePrompt.isChecked());
                    return false;
                }
            });
        }
        
        m_voice_control_call = (CheckBoxPreference) findPreference("settings_voicecontrol_call");
        if (m_voice_control_call != null) {
        	
        	m_voice_control_call.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        		
        		@Override
        		public boolean onPreferenceClick(Preference preference) {
        			Boolean tobreturn = true;
        			SharedPreferences settings = getSharedPreferences(SETTINGS_PREFERENCE, 0);
  
        			// The dialog appears only when the stored "vicic" was false, the box is now
        			// checked and "showAlertCall" is still true. Example: with stored false, box
        			// checked and showAlertCall unset, the dialog appears; with stored "vicic"
        			// true, it does not.
        			if (!settings.getBoolean("vicic", false) 
        					&& m_voice_control_call.isChecked() 
        					&& settings.getBoolean("showAlertCall", true)) {

        				// The dialog method returns false at once without waiting; the user's
        				// choice is applied later in its button handlers.
        				tobreturn = voice_control_confirm_dialog(preference);
        			}
        			// The current checkbox state is stored right away, even while the dialog is
        			// still open; the dialog's buttons may overwrite "vicic" afterwards.
        			SharedPreferences.Editor editor = settings.edit();
        			if (editor != null) {
        				editor.putBoolean("vicic", m_voice_control_call.isChecked());
        				editor.commit();
        			}
        			return tobreturn;
        		}
        	});
        }
    }

    @Override
    protected void onResume() {

        SASVoiceGlobal.init(getApplicationContext());

        // Clears the old screen so that addPreferencesFromResource below builds a fresh list
        // instead of appending a second copy to the existing one.
        setPreferenceScreen(null);
        ActionBar titlebar = getActionBar();

        if (null != getWindow()) {
            // Gear 1 attached: dark theme settings
            if (SASVoiceGlobal.isGear1Attached()) {
                getWindow().setBackgroundDrawableResource(android.R.color.background_dark);
                
                this.addPreferencesFromResource(R.xml.sasvoice_belviren_settings_gear1);

                if (null != titlebar) {
                    LinearLayout mCustomActionBar = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.sasvoice_custom_action_bar_gear1, null);
                    LinearLayout mCustomActionBarButton = (LinearLayout)mCustomActionBar.findViewById(R.id.sasvoice_custom_action_menu);
                    // The custom view fills the action bar, and DISPLAY_SHOW_CUSTOM alone replaces
                    // the other display options, so this row is the only header and a tap on it
                    // finishes the activity.
                    titlebar.setCustomView(mCustomActionBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
                    titlebar.setDisplayOptions(titlebar.DISPLAY_SHOW_CUSTOM);

                    // Set the title of the custom action bar
                    TextView title = (TextView) mCustomActionBarButton.findViewById(R.id.sasvoice_setting_title);
                    title.setText(SASVoiceGlobal.getSvLangContext().getString(R.string.sasvoice_setting_name));

                    mCustomActionBarButton.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.sasvoice_actionbar_background_gear1));
                    
                    mCustomActionBarButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            SASVoiceSettingsScreen.this.finish();
                        }
                    });
                }
                
            }
            else {
            	
            	Log.d("DevUser","test");
                this.addPreferencesFromResource(R.xml.sasvoice_belviren_settings);
                if (null != titlebar) {
                	
                	// The light background is applied only when the action bar exists.
                	getWindow().setBackgroundDrawableResource(android.R.color.background_light);
                    titlebar.setDisplayOptions(titlebar.DISPLAY_HOME_AS_UP | titlebar.DISPLAY_SHOW_TITLE);

                    titlebar.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.sasvoice_actionbar_background));
                    LinearLayout mCustomActionBar = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_actionbar, null);

                    TextView mTestView = (TextView)mCustomActionBar.findViewById(R.id.actionbar_title);

                    mTestView.setText(SASVoiceGlobal.getSvLangContext().getString(R.string.sasvoice_setting_name));
                    mTestView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // Setting the display options to DISPLAY_SHOW_CUSTOM alone drops the
                    // home-as-up and title options set above, so only the custom layout with its
                    // marquee title is shown, and a tap anywhere on it finishes the activity.
                    titlebar.setDisplayOptions(titlebar.DISPLAY_SHOW_CUSTOM);
                    titlebar.setHomeButtonEnabled(false);
                    titlebar.setDisplayShowCustomEnabled(true);
                    titlebar.setCustomView(mCustomActionBar);
                    
                    mCustomActionBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	SASVoiceSettingsScreen.this.finish();
                        }
                    });
                
                }
            }
        }
        super.onResume();
        // Runs after the new screen has been added, because it looks up preferences by key in that
        // screen.
        initPreference();
    }


    @Override
    protected void onPause() {

    	// Settings are pushed only when isGear1Attached() is true: "vic" is set to true, while
    	// "vicic" and "vicc" copy whichever of the two checkboxes exist in the loaded XML.
    	if (SASVoiceGlobal.isGear1Attached())
    	{
    		SASVoiceProviderManager.getInstance().setSharedPreference(SASVoiceGlobal.getAppContext(),"vic", true);

    		CheckBoxPreference pref = (CheckBoxPreference) findPreference("settings_voicecontrol_call");

    		if(pref != null)
    			SASVoiceProviderManager.getInstance().setSharedPreference(SASVoiceGlobal.getAppContext(),"vicic", pref.isChecked());

    		pref = (CheckBoxPreference) findPreference("settings_voicecontrol_camera");
    		if(pref != null)
    			SASVoiceProviderManager.getInstance().setSharedPreference(SASVoiceGlobal.getAppContext(),"vicc", pref.isChecked());

    		// Called last so that it follows all of the writes above.
    		SASVoiceProviderManager.getInstance().sendVoiceControlSettingsMessage();
    	}

    	super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the tablet-landscape padding rule for the new orientation and width.
        setPaddingIfTabletLandscape();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows a warning dialog for a voice control checkbox and returns false at once;
     * the user's choice takes effect only in the button callbacks.
     */
    public boolean voice_control_confirm_dialog(Preference preference) {

    	LayoutInflater factory = getLayoutInflater();

        final View viewDialog = factory.inflate(R.layout.sasvoice_custom_alert_dialog, null); 

    	CheckBox checkBox = (CheckBox) viewDialog.findViewById(R.id.checkBox);
        // Starts from a 15 px left padding and adds the density-scaled extra on top; adding 0.5
        // before the int cast rounds to the nearest pixel.
        checkBox.setPadding(15, 0, 0, 0);
        
        // Extra left padding of 8, scaled by mDensity
        int padding = checkBox.getPaddingLeft() + (int)(8 * mDensity + 0.5f);
        checkBox.setPadding(padding, checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
        
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        
        checkBox.setText(SASVoiceGlobal.getSvLangContext().getString(R.string.voice_input_control_warrning));
        
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setView(viewDialog);
        
        
        TextView test = (TextView)viewDialog.findViewById(R.id.custom_dialog_warning_textView);
        
        final CheckBoxPreference preference1;
        // Title and message are chosen by the preference key; any key other than
        // "settings_voicecontrol_call" gets the camera texts.
        if ("settings_voicecontrol_call".equals(preference.getKey())) {
        	mAlertDialog.setTitle(SASVoiceGlobal.getSvLangContext().getString(R.string.voice_input_control_incomming_calls));
            test.setText(SASVoiceGlobal.getSvLangContext().getString(R.string.voice_input_control_message_santosh));
            preference1 = m_voice_control_call;
        } else {
        	mAlertDialog.setTitle(SASVoiceGlobal.getSvLangContext().getString(R.string.voice_input_control_camera));
            test.setText(SASVoiceGlobal.getSvLangContext().getString(R.string.voice_input_control_camera));
            preference1 = m_voice_control_call;
        }
        
        mAlertDialog.setPositiveButton(SASVoiceGlobal.getSvLangContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK keeps the box checked. If the dialog's own checkbox is ticked, "vicic" is
                // stored as true, and for the call preference "showAlertCall" becomes false, so
                // the check at the click listener stops showing this dialog.
                if(preference1 != null) {
                    preference1.setChecked(true);
    
                    if(checkBox.isChecked()) {
                        SharedPreferences settings = getSharedPreferences(SETTINGS_PREFERENCE, 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("vicic", true);
                        if(preference1 == m_voice_control_call)
                        	editor.putBoolean("showAlertCall", false);
                        editor.commit();
        
                    }
                }
            }
        });
        
        mAlertDialog.setNegativeButton(SASVoiceGlobal.getSvLangContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel overwrites the "vicic" value already stored by the click listener with
                // false and then unchecks the box; setChecked does not call the click listener
                // again.
                if(preference1 != null) {
                	SharedPreferences settings = getSharedPreferences(SETTINGS_PREFERENCE, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    if(preference1 == m_voice_control_call)
                        editor.putBoolean("vicic", false);
                    else
                    	editor.putBoolean("vicc", false);
                    editor.commit();

                    preference1.setChecked(false);
                }
            }
        });
        
        mAlertDialog.show();
        
        // Returned before the user answers; the click listener passes this value back as its own
        // result.
        return false;
    }
}
