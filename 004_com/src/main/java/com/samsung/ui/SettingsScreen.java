/*
 * Shows the voice settings screen, with two voice-control checkboxes for incoming calls and the
 * camera plus help entries that each open a help screen. Each onResume applies the voice language
 * stored in system settings, which rebuilds the preference tree. It then looks up and wires the
 * preferences and loads the checkbox states from the BVoiceSettings preferences file under keys
 * vicic and vicc. Turning on the call checkbox can raise a confirmation dialog whose buttons
 * rewrite those keys and the showAlertCall flag. onPause writes both states back and asks the
 * provider manager to send a settings message.
 */
package com.samsung.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.saproviders.sasvoice.settings.SASVoiceHelpHowToUseScreen;
import com.samsung.svoiceprovider.Global;
import com.samsung.svoiceprovider.R;
import com.samsung.svoiceprovider.SVoiceProviderManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class SettingsScreen extends VLPreferenceActivity {
    private final String SETTINGS_PREFERENCE = "BVoiceSettings";
    private static final String TAG = "SettingsScreen";
    private static int mTheme = R.style.CustomThemeSettings;
    private CheckBoxPreference m_voice_control_call;
    private CheckBoxPreference m_voice_control_camera;

    private Preference m_enableSVoiceHelp;
    private Preference m_sayWhatYouWantHelp;
    private Preference m_VoiceDialWcisHelp;
    private Preference m_messageWcisHelp;
    private Preference m_scheduleWcisHelp;
    private Preference m_taskWcisHelp;
    private Preference m_openAppWcisHelp;
    private Preference m_alarmWcisHelp;
    private Preference m_timerWcisHelp;
    private Preference m_weatherWcisHelp;
    private Preference m_worldClockWcisHelp;

    /**
     * Pixel scale for the dialog checkbox's extra 8 dp left padding.
     */
    private float mDensity = 0;
    private String mCurrentSVoiceLang;
    public static boolean isLaunchBySettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This first inflation is replaced in onResume whenever a voice language is set.
        addPreferencesFromResource(R.xml.belviren_settings);
        ActionBar titlebar = getActionBar();
        if (titlebar != null) {
            setTheme(mTheme);

            titlebar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_HOME_AS_UP);
            titlebar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        }

        // the list view may offer a vendor-specific overscroll glow hook
        ListView listView = getListView();
        if (listView != null) {
            // getMethod finds only a public updateCustomEdgeGlow(Drawable, Drawable) on the list
            // view's runtime class; where it is absent, the NoSuchMethodException branch logs it
            // and the default glow stays.
            try {
                Method m = listView.getClass().getMethod("updateCustomEdgeGlow", Drawable.class, Drawable.class);
                m.invoke(listView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "Can not find updateCustomEdgeGlow");
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Can not execute updateCustomEdgeGlow : " + e.getMessage());
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "Can not execute updateCustomEdgeGlow : " + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Can not execute updateCustomEdgeGlow : " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Can not execute updateCustomEdgeGlow : " + e.getMessage());
            }
        }
    }

    private void setActivityLocale() {
        // Null when the setting is unset; then the locale and the tree from onCreate stay as they
        // are, and initPreference skips its China Telecom check.
        mCurrentSVoiceLang = Settings.System.getString(getContentResolver(), "voicetalk_language");
        if (null != mCurrentSVoiceLang) {
            // This one code is mapped to es-US before it is parsed.
            if (mCurrentSVoiceLang.equals("v-es-LA")) {
                mCurrentSVoiceLang = "es-US";
            }
            Locale targetLoc = null;
            if (mCurrentSVoiceLang.contains("-")) {
                // Only the first two parts are used: zh-CN gives Locale("zh", "CN"), while a value
                // without a dash, such as en, becomes a language-only locale.
                String[] splitedLangList = mCurrentSVoiceLang.split("-");
                targetLoc = new Locale(splitedLangList[0], splitedLangList[1]);
            } else {
                targetLoc = new Locale(mCurrentSVoiceLang);
            }

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = targetLoc;
            // Strings loaded after this point come in the target locale.
            res.updateConfiguration(conf, dm);

            // The tree is cleared and inflated again so titles are re-read in the new locale; the
            // old Preference objects are dropped, which is why initPreference must look them up
            // afterwards.
            setPreferenceScreen(null);
            addPreferencesFromResource(R.xml.belviren_settings);
        }
    }

    private void initPreference() {
        ActionBar titlebar = getActionBar();
        if (titlebar != null) {
            titlebar.setTitle(getString(R.string.app_setting_name));
            titlebar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        }

        PreferenceCategory category = (PreferenceCategory) findPreference("general_settings");
        m_voice_control_call = (CheckBoxPreference) findPreference("settings_voicecontrol_call");
        m_voice_control_camera = (CheckBoxPreference) findPreference("settings_voicecontrol_camera");

        m_enableSVoiceHelp = findPreference("help_enable_s_voice");
        m_sayWhatYouWantHelp = findPreference("help_say_what_you_want");
        m_VoiceDialWcisHelp = findPreference("help_wcis_voice_dial");
        m_messageWcisHelp = findPreference("help_wcis_text_message");
        m_scheduleWcisHelp = findPreference("help_wcis_schedule");
        m_taskWcisHelp = findPreference("help_wcis_task");
        m_openAppWcisHelp = findPreference("help_wcis_open_app");
        m_alarmWcisHelp = findPreference("help_wcis_set_alarm");
        m_timerWcisHelp = findPreference("help_wcis_timer");
        m_weatherWcisHelp = findPreference("help_wcis_weather");
        m_worldClockWcisHelp = findPreference("help_wcis_world_clock");

        // With the China Telecom sales code, the weather and world clock help entries are removed
        // unless the voice language is exactly zh-CN; with no language set, both are kept.
        if (Global.isSalesCodeChinaTelecom()) {
            if (mCurrentSVoiceLang != null) {
                if (!mCurrentSVoiceLang.equals("zh-CN")) {
                    getPreferenceScreen().removePreference(m_weatherWcisHelp);
                    getPreferenceScreen().removePreference(m_worldClockWcisHelp);
                }
            }
        }

        // CheckBoxPreference toggles itself before this listener runs, so isChecked here already
        // gives the new state.
        m_voice_control_call.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Boolean rVal = true;
                SharedPreferences prefs = getSharedPreferences(SETTINGS_PREFERENCE, 0);

                // The dialog shows only when switching on from a stored off state while
                // showAlertCall, true by default, is still set. Example: on first enabling, vicic
                // is missing so it reads false, the box is now checked and showAlertCall is
                // missing so it reads true, so the dialog opens.
                if (!prefs.getBoolean("vicic", false)) {
                    if (m_voice_control_call.isChecked() == true) {
                        if (prefs.getBoolean("showAlertCall", true)) {
                            rVal = voice_control_confirm_dialog(preference);
                        }
                    }
                }

                // The new state is stored at once, before the dialog is answered; the dialog's
                // Cancel later overwrites vicic with false.
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putBoolean("vicic", m_voice_control_call.isChecked());
                    editor.commit();
                }
                return rVal;
            }
        });

        m_voice_control_camera.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Boolean rVal = true;
                SharedPreferences prefs = getSharedPreferences(SETTINGS_PREFERENCE, 0);

                if (!prefs.getBoolean("vicc", false)) {
                    if (m_voice_control_camera.isChecked() == true) {
                    }
                }

                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    // The camera box's state is stored as shown, with no dialog on this path.
                    editor.putBoolean("vicc", m_voice_control_camera.isChecked());
                    editor.commit();
                }
                return rVal;
            }
        });

        if (m_enableSVoiceHelp != null) {
            m_enableSVoiceHelp.setIntent(new Intent(this, HelpEditWhatYouSaidScreen.class));
        }

        if (m_sayWhatYouWantHelp != null) {
            m_sayWhatYouWantHelp.setIntent(new Intent(this, SASVoiceHelpHowToUseScreen.class));
        }

        // Each help entry opens WCISCompositionScreen with its own WCIS_POSITION, from 0 for voice
        // dial up to 8 for world clock in the order below; an entry missing from the XML is
        // skipped.
        if (m_VoiceDialWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 0);
            m_VoiceDialWcisHelp.setIntent(intent);
        }

        if (m_messageWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 1);
            m_messageWcisHelp.setIntent(intent);
        }

        if (m_scheduleWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 2);
            m_scheduleWcisHelp.setIntent(intent);
        }

        if (m_taskWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 3);
            m_taskWcisHelp.setIntent(intent);
        }

        if (m_openAppWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 4);
            m_openAppWcisHelp.setIntent(intent);
        }

        if (m_alarmWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 5);
            m_alarmWcisHelp.setIntent(intent);
        }

        if (m_timerWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 6);
            m_timerWcisHelp.setIntent(intent);
        }

        if (m_weatherWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 7);
            m_weatherWcisHelp.setIntent(intent);
        }

        if (m_worldClockWcisHelp != null) {
            Intent intent = new Intent(this, WCISCompositionScreen.class);
            intent.putExtra("WCIS_POSITION", 8);
            m_worldClockWcisHelp.setIntent(intent);
        }
    }

    private void applyCurrentValue() {
        SharedPreferences prefs = getSharedPreferences(SETTINGS_PREFERENCE, 0);

        // Missing keys read as false, so both boxes start unchecked on first launch.
        if (prefs.getBoolean("vicic", false)) {
            m_voice_control_call.setChecked(true);
        } else {
            m_voice_control_call.setChecked(false);
        }

        if (prefs.getBoolean("vicc", false)) {
            m_voice_control_camera.setChecked(true);
        } else {
            m_voice_control_camera.setChecked(false);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Order matters: the locale step can rebuild the preference tree, initPreference binds the
        // fresh Preference objects, and applyCurrentValue needs those fields.
        setActivityLocale();
        initPreference();
        applyCurrentValue();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving first commits the current states before the manager is asked to send the settings
        // message.
        saveCurrentValue();
        SVoiceProviderManager.getInstance().sendSettingsMessage();
    }

    private void saveCurrentValue() {
        SharedPreferences.Editor prefEditor = getSharedPreferences(SETTINGS_PREFERENCE, 0).edit();
        if (prefEditor != null) {
            if (m_voice_control_call.isChecked() == true) {
                prefEditor.putBoolean("vicic", true);
            } else {
                prefEditor.putBoolean("vicic", false);
            }

            if (m_voice_control_camera.isChecked() == true) {
                prefEditor.putBoolean("vicc", true);
            } else {
                prefEditor.putBoolean("vicc", false);
            }
            // commit writes synchronously, so both values are stored before onPause goes on.
            prefEditor.commit();
        }
    }

    /**
     * Builds and shows a non-blocking confirmation dialog for the given preference and returns
     * false at once; the user's answer arrives later through the button listeners, which set the
     * checkbox and the stored keys.
     */
    public boolean voice_control_confirm_dialog(Preference preference) {
        LayoutInflater inflater = this.getLayoutInflater();
        View checkboxLayout = inflater.inflate(R.layout.custom_alert_dialog, null);

        final CheckBox checkBox = (CheckBox) checkboxLayout.findViewById(R.id.checkBox);
        checkBox.setPadding(15, 0, 0, 0);
        checkBox.setButtonDrawable(R.drawable.custom_checkbox_design);

        // Converts 8 dp to pixels with rounding and adds the existing left padding: at density
        // 2.0, (int)(16.5) = 16, plus the 15 set above, gives 31.
        int leftPadding = (int) (8 * mDensity + 0.5f);
        leftPadding += checkBox.getPaddingLeft();
        checkBox.setPadding(leftPadding, checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        final CheckBoxPreference dialogPreference;
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);

        mAlertDialog.setView(checkboxLayout);
        TextView text = (TextView) checkboxLayout.findViewById(R.id.custom_dialog_warning_textView);

        // Any key other than the call preference gets the camera title and text and targets the
        // camera box.
        if ("settings_voicecontrol_call".equals(preference.getKey())) {
            mAlertDialog.setTitle(R.string.voice_input_control_incomming_calls);
            text.setText(R.string.voice_input_control_message);
            dialogPreference = m_voice_control_call;
        } else {
            mAlertDialog.setTitle(R.string.voice_input_control_camera);
            text.setText(R.string.voice_input_control_camera);
            dialogPreference = m_voice_control_camera;
        }

        mAlertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogPreference.setChecked(true);
                // When the dialog's own checkbox is ticked the acceptance is stored, and for the
                // call preference showAlertCall is cleared so later enabling skips this dialog.
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor prefEditor = getSharedPreferences(SETTINGS_PREFERENCE, 0).edit();
                    prefEditor.putBoolean("vicic", true);
                    if (dialogPreference == m_voice_control_call) {
                        prefEditor.putBoolean("showAlertCall", false);
                    }
                    prefEditor.commit();
                }
            }
        });

        mAlertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel writes false under the key of the targeted preference and unchecks it,
                // undoing the state the click listener stored.
                SharedPreferences.Editor prefEditor = getSharedPreferences(SETTINGS_PREFERENCE, 0).edit();
                if (dialogPreference == m_voice_control_call) {
                    prefEditor.putBoolean("vicic", false);
                } else {
                    prefEditor.putBoolean("vicc", false);
                }
                prefEditor.commit();
                dialogPreference.setChecked(false);
            }
        });

        mAlertDialog.show();

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity but the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
