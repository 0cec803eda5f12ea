/*
 * Displays and edits the watch dual clock settings, which are kept in the shared preferences file
 * named by Model.DUAL_SETTINGS_PREFS: the chosen city and a text color index. onCreate opens that
 * file and registers a listener that refreshes the city subtitle whenever the city name key
 * changes. onResume binds the views, shows the stored values and wires the two rows: one to an
 * external city picker activity, the other to a single-choice color dialog that persists the
 * choice at once. Leaving through the back key or the home button starts ClockSettingsProvider
 * with the dual clock action, and only after that is the activity finished.
 */
package com.samsung.accessory.clocksettingsprovider.backend;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.clocksettingsprovider.R;
import com.samsung.accessory.clocksettingsprovider.datamodel.Model;

public class WatchDualClockSettings extends Activity {
    private final String TAG = "WatchDualClockSettings";

    private static final boolean DEBUG = true;

    /**
     * Held in a field so that onDestroy can unregister the very instance that onCreate registered,
     * and so the listener stays strongly referenced while registered.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private View mAddCity;
    private View mChangeColor;
    private TextView mAddCitysubTitle;
    /**
     * Stored color value, used directly as an index into mChageColorTypeArray and as the dialog's
     * preselected item, so a stored 1 shows the second label.
     */
    private int mTextcolor;
    private SharedPreferences mPrefs;
    /**
     * Labels from R.array.change_color_type; their positions are the color values written to
     * preferences.
     */
    private String[] mChageColorTypeArray;
    /**
     * Built on first showDialog and kept by the activity until removeDialog drops it.
     */
    AlertDialog mAlertTypeDlg = null;

    protected static final int DIALOG_COLOR_TYPE = 0x00001100;

    /**
     * Default color index (the first label) when no color has been stored yet.
     */
    private static final int WHITE = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	// Must be opened before the listener is registered below and before onResume reads from it.
	this.mPrefs = getSharedPreferences(Model.DUAL_SETTINGS_PREFS,
		Context.MODE_PRIVATE);

	setContentView(R.layout.watch_dualclock_settings);
	final ActionBar actionBar = getActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	actionBar.setDisplayOptions(
		ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
			| ActionBar.DISPLAY_SHOW_CUSTOM);
	actionBar.setDisplayShowTitleEnabled(true);

	this.prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
	    @Override
	    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
		Log.i(TAG, "On Shared Preference changed");
		// Only the city name key is handled; a color change already updates its own subtitle in
		// changeClockType.
		if (key.equals(Model.WATCH_DUALCLOCK_CITYNAME)) {
		    Log.i(TAG, "City name changed");
		    WatchDualClockSettings.this
			    .setCityText(WatchDualClockSettings.this.mPrefs.getString(
				    Model.WATCH_DUALCLOCK_CITYNAME, ""));
		}
	    }
	};

	// Stays registered for the whole activity lifetime, paired with the unregister call in
	// onDestroy.
	this.mPrefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
    }

    @Override
    protected void onResume() {
	Log.i(TAG, "onResume()");
	super.onResume();

	this.mAddCity = findViewById(R.id.add_city);
	// Re-read on every resume so the subtitle matches the stored city each time the screen comes
	// back.
	setCityText(this.mPrefs.getString(Model.WATCH_DUALCLOCK_CITYNAME, ""));
	this.mAddCity.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		WatchDualClockSettings.this.addCity();
	    }
	});

	this.mChangeColor = findViewById(R.id.change_color);
	this.mAddCitysubTitle = (TextView) findViewById(R.id.change_color_subtitle);
	this.mChangeColor.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(final View v) {
		WatchDualClockSettings.this.showDialog(DIALOG_COLOR_TYPE);
	    }
	});
	// The stored value must lie within the label count, because it indexes the array without a
	// range check.
	this.mTextcolor = this.mPrefs.getInt(Model.WATCH_DUALCLOCK_TEXTCOLOR, WHITE);
	String[] Labels = getResources().getStringArray(R.array.change_color_type);
	this.mChageColorTypeArray = new String[Labels.length];
	this.mChageColorTypeArray = Labels.clone();
	this.mAddCitysubTitle.setText(this.mChageColorTypeArray[this.mTextcolor]);
    }

    // Shows the given city name, or a "select city" prompt when it is blank
    private void setCityText(final String cityName) {
	Log.i(TAG, "Selected city name is: " + cityName);
	// A name made only of spaces, such as "  ", counts as blank and shows the prompt.
	if (cityName.trim().isEmpty())
	    ((TextView) findViewById(R.id.add_city_subtitle)).setText(R.string.Select_City);
	else
	    ((TextView) findViewById(R.id.add_city_subtitle)).setText(cityName);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	Log.i(TAG, "Service stopped");
	if (this.mPrefs != null) {
	    // Removes the listener so the preferences no longer call into this destroyed activity.
	    this.mPrefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
	}

    }

    /**
     * This function is overridden to send the registered info before closing
     * settings
     */
    @Override
    public void onBackPressed() {

	// Sent before super.onBackPressed, which finishes the activity.
	sendDualClockSettings();
	super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
	boolean result = false;
	switch (item.getItemId()) {
	// The home/up button behaves like back: send, then finish, and return true to consume the
	// event.
	case android.R.id.home:
	    sendDualClockSettings();
	    finish();
	    result = true;
	    break;
	default:
	    result = super.onOptionsItemSelected(item);
	}
	return result;
    }

    /**
     * Opens the city picker: the dual clock widget's picker when the
     * 'com.sec.android.app.worldclock' package is installed, otherwise the
     * world clock picker of the clock package
     */
    public void addCity() {
	Log.d(TAG, "addCity");
	Intent i = new Intent();
	i = new Intent();
	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	boolean isTablet = false;
	try {
	    // getApplicationInfo throws NameNotFoundException when the package is absent, so this call
	    // only probes whether it is installed.
	    this.getApplicationContext().getPackageManager()
		    .getApplicationInfo("com.sec.android.app.worldclock", 0);
	    isTablet = true;
	} catch (PackageManager.NameNotFoundException e) {
	    isTablet = false;
	}

	Log.d(TAG, "<-isTablet : " + isTablet);
	if (isTablet) {
	    i.setComponent(new ComponentName("com.sec.android.widgetapp.dualclockdigital",
		    "com.sec.android.widgetapp.dualclockdigital.WCCities2"));

	} else {
	    // Fallback picker, used when the probe above failed.
	    i.setComponent(new ComponentName("com.sec.android.app.clockpackage",
		    "com.sec.android.app.clockpackage.worldclock.WCCities"));
	}

	i.putExtra("where", "menu_watch_dualclock");
	// The current stored city name and id go along, with "" and -1 when none has been stored.
	i.putExtra("cityname", this.mPrefs.getString(Model.WATCH_DUALCLOCK_CITYNAME, ""));
	i.putExtra(Model.CITY_ID, this.mPrefs.getInt(Model.WATCH_DUALCLOCK_UNIQUEID, -1));
	// CLEAR_TASK together with NEW_TASK clears any existing task of the target before it starts.
	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	// Started from the application context rather than the activity, which is why
	// FLAG_ACTIVITY_NEW_TASK is set above.
	this.getApplicationContext().startActivity(i);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
	// Called only the first time showDialog asks for an id; afterwards the cached dialog is reused
	// until it is removed.
	Log.d(TAG, "onCreateDialog id = 0x" + Integer.toHexString(id));
	AlertDialog dialog = null;
	switch (id) {
	case DIALOG_COLOR_TYPE:
	    this.mAlertTypeDlg = new AlertDialog.Builder(this).setIcon(null)
		    .setTitle(R.string.text_color)
		    .setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode,
				final KeyEvent event) {
			    return false;
			}
		    })
		    .setSingleChoiceItems(this.mChageColorTypeArray, this.mTextcolor,
			    new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
					final int whichButton) {
				    // The choice is saved on the tap itself; there is no confirm button.
				    WatchDualClockSettings.this.changeClockType(whichButton);
				    Handler handler = new Handler();
				    // Keeps the dialog visible for 500 ms after the tap, then removes it from the
				    // activity's cache; the Handler posts to the main looper because the click
				    // arrives on the UI thread.
				    handler.postDelayed(new Runnable() {
					public void run() {
					    removeDialog(DIALOG_COLOR_TYPE);
					}
				    }, 500);
				}
			    })
		    .setNegativeButton(R.string.cancel,
			    new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
					final int which) {
				    // Cancel only dismisses; the dialog stays cached and is reused as is, which is
				    // fine since no selection changed.
				    dialog.cancel();
				}
			    }).create();
	    this.mAlertTypeDlg.setCanceledOnTouchOutside(true);
	    dialog = this.mAlertTypeDlg;
	    break;
	// Unknown ids yield null, so no dialog is shown.
	default:
	    return dialog;
	}
	return dialog;
    }

    private void changeClockType(final int i) {
	SharedPreferences prefs = this.mPrefs;
	SharedPreferences.Editor ed = prefs.edit();
	this.mTextcolor = i;
	ed.putInt(Model.WATCH_DUALCLOCK_TEXTCOLOR, this.mTextcolor);
	// commit writes synchronously, so the new value is stored before any later
	// sendDualClockSettings call.
	ed.commit();
	this.mAddCitysubTitle.setText(this.mChageColorTypeArray[this.mTextcolor]);
    }

    /**
     * Asks ClockSettingsProvider to send the dual clock settings
     */
    public void sendDualClockSettings() {
	// Explicit intent to the ClockSettingsProvider service, carrying only the action and no
	// settings extras.
	Intent intent = new Intent(getApplicationContext(), ClockSettingsProvider.class);
	intent.setAction(Model.ACTION_DUALCLOCK_SETTING);
	getApplicationContext().startService(intent);
    }
}
