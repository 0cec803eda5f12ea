/*
 * Builds the settings screen from an XML resource and drives two items in it: an auto-transfer
 * list and a transfer-now action. When the auto-transfer choice changes, onPreferenceChange
 * broadcasts the new value as an int, stores it, and re-runs initializePreference. Clicking
 * transfer-now sends its own broadcast from onPreferenceTreeClick. Transfer-now is enabled only
 * while the stored auto-transfer value is "2". Every broadcast requires receivers to hold
 * mPermission.
 */
package com.samsung.accessory.sacameratransferservice.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;

import com.samsung.accessory.sacameratransferservice.R;

public class WCSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "SACameraTransferService/WCSettingFragment";
    /**
     * Passed to sendBroadcast, so only receivers that hold this permission get the intents.
     */
    private static final String mPermission = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";

    private ActionBar mActionBar = null;
    private ListPreference mAutoTransfer = null;
    private Preference mTransferNow = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        // Needed so the action bar's up arrow is delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);

        mActionBar = getActivity().getActionBar();
        mActionBar.setTitle(R.string.setting_app_name);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        addPreferencesFromResource(R.xml.setting_preference);
        // These keys must match those in setting_preference; if either is missing, findPreference
        // returns null and the listener calls below throw.
        mAutoTransfer = (ListPreference)findPreference(WCSettings.KEY_AUTO_TRANSFER);
        mTransferNow = findPreference(WCSettings.KEY_TRANSFER_NOW);

        mAutoTransfer.setOnPreferenceChangeListener(this);
        mTransferNow.setOnPreferenceClickListener(this);

        // Runs after the XML is loaded, so the summary shows the stored entry and transfer-now
        // starts in the right enabled state.
        initializePreference();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast holds because this listener is registered only on mAutoTransfer. The value must
        // be an integer string, or parseInt throws NumberFormatException.
        ListPreference temp = (ListPreference)preference;
        Log.d(TAG, "onPreferenceChange value = " + Integer.parseInt(newValue.toString()));

        Intent intent = new Intent("intent.action.sacamera.autotransfer");
        intent.putExtra("value", Integer.parseInt(newValue.toString()));
        this.getActivity().sendBroadcast(intent, mPermission);

        // Returning false stops the framework from saving the value itself, so it is stored here
        // with setValue and the summary is refreshed. Then initializePreference re-checks
        // transfer-now; choosing "2" enables it and choosing "0" disables it.
        temp.setValue((String)newValue);
        temp.setSummary(temp.getEntry());

        initializePreference();
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The auto-transfer branch does nothing; a transfer-now click broadcasts its action under
        // the same permission.
        if(preference == mAutoTransfer) {
        } else if(preference == mTransferNow) {
            Intent intent = new Intent("intent.action.sacmera.transfernow");
            this.getActivity().sendBroadcast(intent, mPermission);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Up closes the whole hosting activity, not just this fragment.
            case android.R.id.home:
                getActivity().finish();
                break;
            default :
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initializePreference() {
        Log.v(TAG, "initializePreference()");
        mAutoTransfer.setSummary(mAutoTransfer.getEntry());
        setTransferNowState();
    }

    /**
     * A null value (nothing stored yet) or any value other than "2" disables transfer-now.
     */
    private void setTransferNowState() {
        String autoTransferItem = mAutoTransfer.getValue();

        if(autoTransferItem != null && autoTransferItem.equals("2"))
            mTransferNow.setEnabled(true);
        else
            mTransferNow.setEnabled(false);
    }
}
