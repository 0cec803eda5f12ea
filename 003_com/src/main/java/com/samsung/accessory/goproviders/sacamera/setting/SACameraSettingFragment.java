package com.samsung.accessory.goproviders.sacamera.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;

import com.samsung.accessory.goproviders.R;

/**
 * Preference-based form of the same settings. It uses the key sacamera_auto_transfer and sends the
 * same autotransfer and transfer-now broadcasts.
 */
public class SACameraSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
    private final static String TAG = "SACamera/SettingFragment";

	private static final String mPermission = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";
	
	private ActionBar mActionBar = null;
	
	private ListPreference mAutoTransfer = null;
	private Preference mTransferNow = null;
	
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Called when the fragment is created
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);

		// Requires the host activity to have an action bar; a null one would throw here.
		mActionBar = getActivity().getActionBar();
		
		// Initialize mActionBar
		mActionBar.setTitle(R.string.setting_app_name);

        // Activate Up button of mActionBar
        mActionBar.setDisplayHomeAsUpEnabled(true);
		
        // Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.setting_preference);
		
		// Get preference
		mAutoTransfer = (ListPreference) findPreference("sacamera_auto_transfer");
        // These keys must exist in setting_preference, or the listener calls below throw.
        mTransferNow = findPreference("transfer_now");
        
        mAutoTransfer.setOnPreferenceChangeListener(this);
        mTransferNow.setOnPreferenceClickListener(this);
        
        // Initialize Value
		initializePreference();
	}

    @Override
    public void onResume() {
    	super.onResume();
	}
    
	/**
	 * Called when the system is about to start resuming a previous activity
	 */
	@Override
    public void onPause() {
		super.onPause();
	}

    /**
     * Called Activity is onDestroy()
     */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When preference value is changed, update value and Summary
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object object)
	{
		// Update auto transfer option
		ListPreference temp = (ListPreference) preference;
		// The value must be numeric; anything else makes parseInt throw NumberFormatException.
		if (object == null || object.toString() ==  null)
			return false;
		
		Log.d(TAG,"onPreferenceChange value = "+Integer.parseInt(object.toString()));
		
		Intent intent = new Intent("intent.action.sacamera.autotransfer");
		intent.putExtra("value", Integer.parseInt(object.toString()));
		getActivity().sendBroadcast(intent, mPermission);
		
		// setValue stores the new value itself. Returning false below only stops the framework
		// from storing it a second time.
		temp.setValue((String)object);
		temp.setSummary(temp.getEntry());
		
		initializePreference();
		
		return false;
	}

	/**
	 * When preference is clicked
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if(preference == mAutoTransfer ) {
			// No action
		}else if(preference == mTransferNow) {
			// Disabled preferences do not dispatch clicks, so this is reached only while the
			// auto-transfer value is "2".
			Intent intent = new Intent("intent.action.sacmera.transfernow");
			getActivity().sendBroadcast(intent, mPermission);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Called when an started activity returns a result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called when menu items is selected.
	 * 
	 * @param item Selected menu item.
	 * @return True for consumed, false for not consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Up finishes the host activity.
			getActivity().finish();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	////////////////////////////////////////////////////////
	
    /**
     * Initializes the preference summaries and states
     */
	private void initializePreference()
    {
	    Log.v(TAG, "initializePreference()");
	    
	    // Update list preference
	    mAutoTransfer.setSummary(mAutoTransfer.getEntry());
	 
	    // Enable/Disable [Transfer Now]
	    setTransferNowState();
	}
    
	/**
     * Sets the state:enabled/Disable of [Transfer Now]
     */
    private void setTransferNowState()
    {
    	String value = mAutoTransfer.getValue();
		// "2" must match one of the list's entry values. A missing value leaves Transfer Now
		// disabled.
		if (value != null && value.equals("2")) {
			mTransferNow.setEnabled(true);
		} else {
			mTransferNow.setEnabled(false);
		}
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false leaves click handling to onPreferenceTreeClick.
		return false;
	}

}
