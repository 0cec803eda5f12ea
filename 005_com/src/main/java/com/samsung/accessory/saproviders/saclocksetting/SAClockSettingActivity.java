/*
 * Runs the settings screen for the watch's second clock. The screen shows the chosen city and text
 * color from the "dualclocksettings" preferences. Tapping the city row launches an external clock
 * app's city picker. Tapping the color row opens a single-choice dialog that writes the color
 * index back to the preferences. A preference listener registered in onCreate refreshes the city
 * subtitle whenever the city entry changes while the screen is alive, and onDestroy removes that
 * listener. Leaving through back or the action-bar up button starts the provider service with the
 * dual-clock action before the activity closes.
 */
package com.samsung.accessory.saproviders.saclocksetting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;

public class SAClockSettingActivity extends Activity {
    private final String TAG = "SAClockSettingActivity";
    /**
     * Default color index, meaning the first entry of the change_color_type label array, used when
     * no color has been stored yet.
     */
    private static final int DEFAULT_WHITE = 0;
    private SharedPreferences mPrefs;
    private int mTextcolor;
    private View mAddCity, mChangeColor;
    private TextView mAddCitysubTitle;
    SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    /**
     * Request id passed to showDialog and matched in onCreateDialog.
     */
    protected static final int DIALOG_COLOR_TYPE = 4352;
    AlertDialog mAlertTypeDlg = null;
    /**
     * Static, so it is shared by every instance of this activity; it is refilled from resources on
     * each onResume before it is read.
     */
    private static String[] mChageColorTypeArray;

    public SAClockSettingActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getSharedPreferences(SAClockSettingModel.DUAL_SETTINGS_PREFS, Context.MODE_PRIVATE);

        setContentView(R.layout.watch_dualclock_settings);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(true);

        // Kept in a field so onDestroy can unregister this same instance. SharedPreferences holds
        // registered listeners only weakly, so a listener with no other reference could be
        // collected and stop firing.
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener(){
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                Log.i(TAG, "On Shared Preference changed");
                if (key.equals(SAClockSettingModel.WATCH_DUALCLOCK_CITYNAME)) {
                    Log.i(TAG, "City name changed");
                    setCityText(mPrefs.getString(SAClockSettingModel.WATCH_DUALCLOCK_CITYNAME,""));
                }
            }
        };
        mPrefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        // Views are looked up and click listeners attached on every resume, so both subtitles show
        // values that changed while the screen was paused, such as a city picked in the external
        // picker.
        mAddCity = findViewById(R.id.add_city);
        setCityText(mPrefs.getString(SAClockSettingModel.WATCH_DUALCLOCK_CITYNAME,""));
        mAddCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCity();
            }
        });

        mChangeColor = findViewById(R.id.change_color);
        mAddCitysubTitle = (TextView)findViewById(R.id.change_color_subtitle);
        mChangeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_COLOR_TYPE);
            }
        });
        // Precondition: the stored value must be a valid index into change_color_type, because it
        // is used directly as an array index here and in changeClockType.
        mTextcolor = mPrefs.getInt(SAClockSettingModel.WATCH_DUALCLOCK_TEXTCOLOR, DEFAULT_WHITE);

        String[] Labels = getResources().getStringArray(R.array.change_color_type);
        if (mChageColorTypeArray != null) {
            mChageColorTypeArray = null;
        }
        // The array is replaced by a copy of the freshly loaded labels, so mTextcolor indexes
        // labels in the current locale.
        mChageColorTypeArray = new String[Labels.length];
        mChageColorTypeArray = Labels.clone();
        mAddCitysubTitle.setText(mChageColorTypeArray[mTextcolor]);
    }

    /**
     * A name that is empty or only whitespace shows the Select_City prompt; for example "  " trims
     * to "" and gets the prompt.
     */
    private void setCityText(String cityName) {
        Log.i(TAG, "Selected city name is: "+ cityName);
        if (cityName.trim().isEmpty()) {
            (((TextView)findViewById(R.id.add_city_subtitle)))
            .setText(R.string.Select_City);
        } else {
            (((TextView)findViewById(R.id.add_city_subtitle)))
            .setText(cityName);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service stopped");

        if (mPrefs != null) {
            mPrefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    public void onBackPressed() {
        // The service is started before super.onBackPressed finishes the activity, so the settings
        // go out on every back exit.
        sendDualClockSettings();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                sendDualClockSettings();
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void addCity() {
        Log.d(TAG, "addCity");
        // Start by assuming the tablet picker. Clear the flag if the phone clock's city picker
        // resolves. Otherwise try the tablet widget's picker, and fall back to the phone component
        // if that does not resolve either. So isTablet stays true only when the phone picker is
        // missing and the tablet picker exists.
        boolean isTablet = true;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(SAClockSettingModel.CLOCK_PHONE_PKG, SAClockSettingModel.PHONE_ADDCITY_INTENT));
        if (SAClockSettingModel.isIntentAvailable(getApplicationContext(), intent)) {
            isTablet = false;
        }
        if (isTablet) {
            intent.setComponent(new ComponentName("com.sec.android.widgetapp.dualclockdigital", SAClockSettingModel.TABLET_ADDCITY_INTENT));
            if (SAClockSettingModel.isIntentAvailable(getApplicationContext(), intent) == false) {
                intent.setComponent(new ComponentName(SAClockSettingModel.CLOCK_PHONE_PKG, SAClockSettingModel.PHONE_ADDCITY_INTENT));
                isTablet = false;
            }
        }
        Log.d(TAG, "<-isTablet : " + isTablet);

        // CLEAR_TASK only takes effect together with NEW_TASK; the picker then starts as the root
        // of a cleared task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("where", "menu_watch_dualclock");
        intent.putExtra(SAClockSettingModel.ADD_CITY, mPrefs.getString(SAClockSettingModel.WATCH_DUALCLOCK_CITYNAME, ""));
        // The stored unique id is sent with the current city name, defaulting to -1 when none is
        // stored.
        intent.putExtra(SAClockSettingModel.CITY_ID, mPrefs.getInt(SAClockSettingModel.WATCH_DUALCLOCK_UNIQUEID, -1));

        // On the phone path, the clock package itself may be absent; in that case the download
        // alert opens with that package name instead of the picker.
        if (isTablet == false) {
            if (SAClockSettingModel.isClockPkgAvailable(this, SAClockSettingModel.CLOCK_PHONE_PKG) == true) {
                startActivity(intent);
            } else {
                Intent dIntent = new Intent(getApplicationContext(), SAClockSettingDownloadAlert.class);
                dIntent.putExtra("package", SAClockSettingModel.CLOCK_PHONE_PKG);
                startActivity(dIntent);
            }
        } else {
            startActivity(intent);
        }
    }

    /**
     * Managed dialog callback: the framework caches the returned dialog per id until removeDialog
     * is called for that id.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case DIALOG_COLOR_TYPE:
                mAlertTypeDlg = new AlertDialog.Builder(this)
                .setIcon(null)
                .setTitle(R.string.text_color)
                .setOnKeyListener( new DialogInterface.OnKeyListener(){
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning false leaves every key, including back, to the dialog's
                        // default handling.
                        return false;
                    }
                })
                .setSingleChoiceItems(mChageColorTypeArray, mTextcolor, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The choice is saved at once. The dialog is removed 500 ms later so the
                        // new check mark is visible first. Removing it, rather than dismissing it,
                        // drops the cached instance, so the next showDialog rebuilds it with the
                        // updated mTextcolor checked.
                        changeClockType(whichButton);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeDialog(DIALOG_COLOR_TYPE);
                            }
                        }, 500);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
                // A touch outside cancels the dialog and leaves the stored color unchanged.
                mAlertTypeDlg.setCanceledOnTouchOutside(true);

                dialog = mAlertTypeDlg;
                break;
        }
        return dialog;
    }

    private void changeClockType(int type) {
        SharedPreferences.Editor ed = mPrefs.edit();
        mTextcolor = type;
        ed.putInt(SAClockSettingModel.WATCH_DUALCLOCK_TEXTCOLOR, mTextcolor);
        // commit writes synchronously, so the new index is stored before the subtitle changes and
        // before any later read of the preferences.
        ed.commit();
        mAddCitysubTitle.setText(mChageColorTypeArray[mTextcolor]);
    }

    public void sendDualClockSettings() {
        // The intent carries only the action and no extras; it is started through the application
        // context.
        Intent i = new Intent(getApplicationContext(), SAClockSettingProviderImpl.class);
        i.setAction(SAClockSettingModel.ACTION_DUALCLOCK_SETTING);
        getApplicationContext().startService(i);
    }
}
