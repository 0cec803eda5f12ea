/*
 * Builds the main settings screen from a preference XML and keeps each list preference's summary
 * in step with its stored value. onPreferenceChange applies changes by hand, then refreshes the
 * summaries and the enabled state of the transfer-now item, and sends broadcasts so that other
 * components pick up new auto-transfer or speech-to-text options. The speech-to-text group is
 * shown only when VRUtils reports it valid. Choosing its network type first requires the policy
 * screen to be accepted: the list dialog is hidden meanwhile and then restored or dismissed in
 * onActivityResult. Leaving the screen backs up the settings and sends the auto-transfer broadcast
 * once more.
 */
package com.samsung.accessory.savmprovider.fregment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.samsung.accessory.savmprovider.R;
import com.samsung.accessory.savmprovider.VRPolicyActivity;
import com.samsung.accessory.savmprovider.VRProvider4HApplication;
import com.samsung.accessory.savmprovider.util.VRSettings;
import com.samsung.accessory.savmprovider.util.VRStorageManager;
import com.samsung.accessory.savmprovider.util.VRUtils;

import java.lang.ref.WeakReference;

public class VRSettingFragment extends PreferenceFragment implements OnPreferenceChangeListener, OnPreferenceClickListener{
	private static final String TAG = "VRSettingFragment";
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int DEFAULTNAME_RETURNCODE = 0;
	private final int STTWARNING_RETURNCODE = 1;
	private final int STTPOLICY_RETURNCODE = 2;
	
	private ActionBar mActionBar = null;
	private Intent mIntent = null;
	private Toast mToast = null;
	
	private ListPreference mAutoTransfer = null;
	private Preference mTransferNow = null;
	private ListPreference mLanguage = null;
	private ListPreference mSTTNetworkType = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		mActionBar = getActivity().getActionBar();
		if(mActionBar != null){
			mActionBar.setTitle(R.string.setting_app_name);
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}

		addPreferencesFromResource(R.xml.settings_preference);
		
		mAutoTransfer = (ListPreference)findPreference("auto_transfer");
		mTransferNow = findPreference("transfer_now");
		mLanguage = (ListPreference)findPreference("language");
		mSTTNetworkType = (ListPreference)findPreference("stt_network_type");
		
		 // Only the displayed entries are swapped; the stored entry values stay those from the
		 // XML.
		 if(VRUtils.isWLanNetworkType()){
			Resources r = null;
			Context con = getActivity();
			if(con != null){
				r= con.getResources();
			}
			if(r != null){
				mSTTNetworkType.setEntries(r.getStringArray(R.array.stt_network_type_wlan));
			}
	     }
		
		mAutoTransfer.setOnPreferenceChangeListener(this);
		mTransferNow.setOnPreferenceClickListener(this);
		
		// When speech to text is unavailable the whole group is removed, and the language and
		// network listeners are never registered.
		if(VRUtils.isValidSpeechToText()){
			mLanguage.setOnPreferenceChangeListener(this);
			mSTTNetworkType.setOnPreferenceChangeListener(this);
		}else{
			Preference group = findPreference("stt_group");
			getPreferenceScreen().removePreference(group);
		}
		initializePreference();
	}


	@Override
	public void onResume() {
		// Title and summaries are refreshed here because the action bar or the stored settings may
		// have changed while this screen was paused.
		mActionBar.setTitle(R.string.setting_app_name);
		initializePreference();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Saves the settings and broadcasts the auto-transfer action once more when the screen
		// goes away, on top of the broadcast sent on each change.
		VRStorageManager.backupSettings();
		Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
		getActivity().sendBroadcast(intent);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object object) {

		if(VRUtils.isValidSpeechToText()&&( preference.getKey().equals("stt_network_type"))){
			Intent intent = new Intent("android.intent.action.STT_OPTION_CHANGED");
			getActivity().sendBroadcast(intent);
		}
		// The cast holds because this listener is set only on the three list preferences, never on
		// mTransferNow.
		ListPreference temp = (ListPreference)preference;
		// setValue stores the choice itself, and returning false below stops the framework from
		// storing it a second time.
		temp.setValue((String)object);
		temp.setSummary(temp.getEntry());
		// This can override the new value: while the policy flag is false, the network type is
		// forced back to "2".
		initializePreference();
		
		if (preference == mAutoTransfer) {
			setTransferNowState();
			Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
			getActivity().sendBroadcast(intent);
		}
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference != mAutoTransfer) {
			if (preference == mTransferNow) {
				Intent intent = new Intent("intent.action.voice.memo.transfer.now");
				getActivity().sendBroadcast(intent);
				// Cancelling the previous toast stops repeated taps from queuing several messages.
				if (mToast != null){
					mToast.cancel();
				}
				mToast = Toast.makeText(VRProvider4HApplication.getAppContext(), R.string.sap_transferring, Toast.LENGTH_SHORT);
				if (mToast != null){
					mToast.show();
				}
			} else if (preference == mSTTNetworkType) {
					// Until the policy flag is set, the policy screen opens first. The list
					// dialog, if it is showing, is hidden rather than dismissed so that it can be
					// shown again after acceptance.
					if (!VRSettings.getBooleanSettings("stt_policy")) {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setComponent(new ComponentName(getActivity().getPackageName(), VRPolicyActivity.class.getName()));
						
						startActivityForResult(intent, STTPOLICY_RETURNCODE);
						Dialog dialog = mSTTNetworkType.getDialog();
						if(dialog != null && dialog.isShowing()){
							dialog.hide();
						}
					}
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
		
		switch (requestCode) {
		case DEFAULTNAME_RETURNCODE:
			initializePreference();
			break;
		case STTWARNING_RETURNCODE:
			initializePreference();
			break;
		case STTPOLICY_RETURNCODE:
			if(mSTTNetworkType != null){
				Dialog dialog = mSTTNetworkType.getDialog();
				// Only RESULT_OK with a true "RESULT_OK" extra reshows the hidden dialog.
				// RESULT_OK with a missing or false extra dismisses it, and so does
				// RESULT_CANCELED.
				if(resultCode == Activity.RESULT_OK){
					if (data != null) {
						result = data.getBooleanExtra("RESULT_OK", false);
						Log.d(TAG, "result : " + result);
					}
					if(dialog!=null){
						if(result){
							try{
								dialog.show();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						else{
							try{
								if(dialog != null){
										dialog.dismiss();
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}else if(resultCode == Activity.RESULT_CANCELED){
					if(dialog != null){
						try{
							dialog.dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			else{
				Log.d(TAG, "mSTTNetworkType is null");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up finishes the whole activity rather than popping a fragment.
			getActivity().finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	
	private void initializePreference() {
		Log.v(TAG,"initializePreference()");
		// The summary becomes the entry text that matches the current value, for example the label
		// of the chosen row.
		mAutoTransfer.setSummary(mAutoTransfer.getEntry());
		setTransferNowState();
		
		if(VRUtils.isValidSpeechToText()){
			if (!VRSettings.getBooleanSettings("stt_policy")) {
				// Writes "2" on every refresh while the policy flag is false, so no other choice
				// survives until the policy is accepted.
				mSTTNetworkType.setValue("2");
			}
			mSTTNetworkType.setSummary(mSTTNetworkType.getEntry());
			mLanguage.setSummary(mLanguage.getEntry());
		}
	}
	
	private void setTransferNowState() {
		String value = mAutoTransfer.getValue();
		// Transfer now is enabled only for value "2"; "1" or null (nothing chosen) disables it.
		if (value != null && value.equals("2")){
			mTransferNow.setEnabled(true);
		}
		else
			mTransferNow.setEnabled(false);
	}
	
	/**
	 * Holds the fragment weakly so that a pending message does not keep it alive; messages that
	 * arrive after the fragment is collected are dropped.
	 */
	private static class EventHandler extends Handler {
		WeakReference<VRSettingFragment> mHandler = null;

		EventHandler(VRSettingFragment fragment) {
			mHandler = new WeakReference<VRSettingFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			VRSettingFragment frgment = mHandler.get();
			if (frgment != null) {
				frgment.handleMessage(msg);
			}
			super.handleMessage(msg);
		}
	}
	

	private void handleMessage(Message msg) {
		int what = msg.what;
	}
}
