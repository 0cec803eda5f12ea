/*
 * Builds and drives the voice recorder settings screen: auto transfer, an on-demand "transfer now"
 * action, and the speech-to-text language and network type. The isWearableGear1 flag, read once in
 * onCreate, picks the preference XML and the editing path. With the flag set, the stock
 * ListPreference dialogs apply values through onPreferenceChange. Without it,
 * onPreferenceTreeClick closes the stock dialog and popupDialog opens
 * SAVoiceRecorderSettingCustomDialogFragment, which reports back through mSelectHandler (what is
 * the dialog id 1–3, arg1 the chosen index) or mCancelHandler. Choosing a network type before the
 * speech-to-text policy is accepted first runs SAVoiceRecorderPolicyActivity, and onActivityResult
 * resumes the choice; initializePreference refreshes summaries and the transfer-now state after
 * changes.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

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
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;

import java.lang.ref.WeakReference;

public class SAVoiceRecorderSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, SAVoiceRecorderSettingCustomDialogFragment.IListener {
    private static final String TAG = SAVoiceRecorderSettingFragment.class.getSimpleName();

    /**
     * Request codes matched in onActivityResult; STTPOLICY_RETURNCODE is the one this fragment
     * passes to startActivityForResult, and the other two only trigger a refresh.
     */
    private final int DEFAULTNAME_RETURNCODE = 0;
    private final int STTWARNING_RETURNCODE = 1;
    private final int STTPOLICY_RETURNCODE = 2;

    private ActionBar mActionBar = null;
    private Intent mIntent = null;
    private Toast mToast = null;

    /**
     * Fragment-manager tag under which popupDialog shows the custom chooser.
     */
    final String settingCustomDialog = "settingCustomDialog";
    
    private ListPreference mAutoTransfer = null;
    private SAVoiceCustomPreference mTransferNow = null;
    private ListPreference mLanguage = null;
    private ListPreference mSTTNetworkType = null;
    
    /**
     * The custom chooser currently open. popupDialog and updateDialog set it, and the handlers
     * clear it after dismissing; popupDialog checks it so a second chooser is not stacked on top.
     */
    SAVoiceRecorderSettingCustomDialogFragment vrSettingCustomDialogFragment = null;
    
    private boolean isWearableGear1 = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        
        // Must be read before the action bar and preference resource below, because both depend on
        // it.
        isWearableGear1 = SAVoiceRecorderVRUtils.isWearableGear1(getActivity());
        
        mActionBar = getActivity().getActionBar();
        if (mActionBar != null) {
        	mActionBar.setTitle(R.string.voicerecorder_setting_app_name);
        	
        	// The home icon shows only when the flag is set, but the up arrow is always enabled;
        	// onOptionsItemSelected turns it into finishing the activity.
        	if (isWearableGear1) {
        	    mActionBar.setDisplayShowHomeEnabled(true);
        	} else {
        	    mActionBar.setDisplayShowHomeEnabled(false);
        	}
        	mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (isWearableGear1) {
            addPreferencesFromResource(R.xml.b1_voicerecorder_settings_preference);
        } else {
            addPreferencesFromResource(R.xml.settings_preference);
        }
        
        // Both preference XML files must define these four keys with these types, since the fields
        // are dereferenced below without null checks.
        mAutoTransfer = (ListPreference) findPreference("voicerecorder_auto_transfer");
        mTransferNow = (SAVoiceCustomPreference) findPreference("voicerecorder_transfer_now");
        mLanguage = (ListPreference) findPreference("voicerecorder_language");
        mSTTNetworkType = (ListPreference) findPreference("voicerecorder_stt_network_type");

        // Only the visible labels are swapped for the WLAN wording; entry values are left as
        // defined in XML.
        if (SAVoiceRecorderVRUtils.isWLanNetworkType()) {
            
            Resources r = null;
            Context con = getActivity();
            if (con != null) {
                r = con.getResources();
            }
            
            if (r != null) {
                mSTTNetworkType.setEntries(r.getStringArray(R.array.voicerecorder_stt_network_type_wlan));
            }
        }
        
        // Labels and values are filtered separately, each passing its own first element as the
        // third argument. ListPreference pairs labels and values by index, so both results must
        // keep the same length and order.
        String[] entries = convertCharsequenceToString(mSTTNetworkType.getEntries());
        if (entries != null) {
            entries = SAVoiceRecorderVRUtils.getCheckSupportDataNetwork(getActivity(), entries, entries[0]);
            mSTTNetworkType.setEntries(entries);
        }
        
        String[] values = convertCharsequenceToString(mSTTNetworkType.getEntryValues());
        if (values != null) {
            values = SAVoiceRecorderVRUtils.getCheckSupportDataNetwork(getActivity(), values, values[0]);
            mSTTNetworkType.setEntryValues(values);
        }

        // With the flag set, changes arrive in onPreferenceChange. Otherwise the click listener
        // returns false, so the click goes on to onPreferenceTreeClick, which opens the custom
        // chooser.
        if (isWearableGear1) {
    		mAutoTransfer.setOnPreferenceChangeListener(this);
    	}
        else {
            mAutoTransfer.setOnPreferenceClickListener(this);
        }

        
        mTransferNow.setOnPreferenceClickListener(this);

        // When speech-to-text is unavailable, the whole group is removed from the screen;
        // initializePreference skips mLanguage and mSTTNetworkType under the same check.
        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
        	if (isWearableGear1) {
        		mLanguage.setOnPreferenceChangeListener(this);
        		mSTTNetworkType.setOnPreferenceChangeListener(this);
        	}
        	else {
        		mLanguage.setOnPreferenceClickListener(this);
        		mSTTNetworkType.setOnPreferenceClickListener(this);
        	}
        } else {
            Preference group;
            group = findPreference("voicerecorder_stt_group");
            getPreferenceScreen().removePreference(group);
        }

        initializePreference();
    }
    
    /**
     * Copies each element's toString into a new array of the same length; a null array or null
     * element throws instead of being skipped.
     */
    private String[] convertCharsequenceToString(CharSequence[] entries) {
        
        String[] ret = new String[entries.length];
        
        for (int i=0; i<entries.length; i++) {
            ret[i] = entries[i].toString();
        }
        
        return ret;
    }

    /**
     * Re-applies the title and summaries each time the screen returns to the foreground, including
     * after the policy activity closes.
     */
    @Override
    public void onResume() {
    	if (mActionBar != null) {
    		mActionBar.setTitle(R.string.voicerecorder_setting_app_name);
    	}
    	initializePreference();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Settings are backed up before the auto-transfer broadcast, and this runs on every destroy
     * whether or not anything changed.
     */
    @Override
    public void onDestroy() {
        SAVoiceRecorderStorageManager.backupSettings();
        Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
        getActivity().sendBroadcast(intent);

        super.onDestroy();
    }
    
    /**
     * Acts only when the flag is set. The value is stored here by setValue, and returning false
     * stops the framework from applying the same change again.
     */
    public boolean onPreferenceChange(Preference preference, Object object) {
    	if (isWearableGear1) {
            // The network-type key also notifies listeners of the speech-to-text option through a
            // broadcast, but only while speech-to-text is available.
            if(SAVoiceRecorderVRUtils.isValidSpeechToText() && preference.getKey().equals("voicerecorder_stt_network_type")) {
            	Intent intent = new Intent("android.intent.action.STT_OPTION_CHANGED");
                getActivity().sendBroadcast(intent);
            } 
            
            // The cast holds because only the three ListPreference fields are registered with this
            // listener.
            ListPreference temp = (ListPreference) preference;
            temp.setValue((String) object);
            temp.setSummary(temp.getEntry());

            initializePreference();
            
            // Changing auto transfer also re-enables or disables "transfer now" and tells
            // receivers about the new mode.
            if(preference == mAutoTransfer) {
            	setTransferNowState();

            	Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
            	getActivity().sendBroadcast(intent);
            }
    	}
    	
    	return false;
    }

    /**
     * Called for a click on any preference on the screen; every branch falls through to super at
     * the end.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == mAutoTransfer) {
        	if (!isWearableGear1) {
        		// Dismisses the stock list dialog if the framework already created it, so only the
        		// custom chooser stays visible; failures are only logged.
        		Dialog myDialog = mAutoTransfer.getDialog();
        		if (myDialog != null) {
        			try {
        				myDialog.dismiss();
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        		
        		// Dialog ids are shared with mSelectHandler: 1 is auto transfer, 2 is network
        		// type, 3 is language.
        		popupDialog(1);
        	}
        } else if (preference == mTransferNow) {
        	// Transfer now sends its broadcast and shows a toast. Any earlier toast is cancelled
        	// first, so repeated taps replace it rather than queue.
        	Intent intent = new Intent("intent.action.voice.memo.transfer.now");
        	getActivity().sendBroadcast(intent);

        	if (mToast != null) {
        	    mToast.cancel();
        	}

        	mToast = Toast.makeText(GoProviderApplication.getAppContext(), R.string.sap_transferring, Toast.LENGTH_SHORT);

        	if (mToast != null) {
        		mToast.show();
        	}
        } else if (preference == mSTTNetworkType) {
        	if (!isWearableGear1) {
        		Dialog myDialog = mSTTNetworkType.getDialog();
        		if (myDialog != null) {
        			try {
        				myDialog.dismiss();
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        	}
        	
            // Policy gate: if the policy is not yet accepted, the policy activity opens. When the
            // flag is set, the stock dialog the framework just opened is hidden rather than
            // dismissed, so onActivityResult can show it again.
            boolean sttPolicyAccepted = SAVoiceRecorderSettings.getBooleanSettings("voicerecorder_stt_policy");
            if (!sttPolicyAccepted) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName(getActivity().getPackageName(),SAVoiceRecorderPolicyActivity.class.getName()));  
                startActivityForResult(intent, STTPOLICY_RETURNCODE);
                if (isWearableGear1 == true) {
                	Dialog mSttNetworkDialog = mSTTNetworkType.getDialog();
                	if (mSttNetworkDialog != null && mSttNetworkDialog.isShowing()) {
                		mSttNetworkDialog.hide();
                	}
                }
            } else {
                // With the policy already accepted, only the path without the flag needs the
                // custom chooser; on the other path the stock dialog is already open.
                if (!isWearableGear1) {
                    popupDialog(2);
                }
            }
        } else if (preference == mLanguage) {
        	if (!isWearableGear1) {
        		Dialog myDialog = mLanguage.getDialog();
        		if (myDialog != null) {
        			try {
        				myDialog.dismiss();
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        		
        		popupDialog(3);
        	}
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
        case DEFAULTNAME_RETURNCODE:
            initializePreference();
            break;
        case STTWARNING_RETURNCODE:
            initializePreference();
            break;
            

        case STTPOLICY_RETURNCODE:
            if(mSTTNetworkType != null) {
            	boolean result = false;
            	Dialog mSttNetworkDialog = null;
            	// The dialog is looked up only when the flag is set; otherwise it stays null and
            	// the show and dismiss steps below do nothing.
            	if (isWearableGear1) {
            		mSttNetworkDialog = mSTTNetworkType.getDialog();
            	}
            	
            	// Acceptance needs RESULT_OK and a true "RESULT_OK" extra. RESULT_OK without data,
            	// or with a false extra, changes nothing, and the hidden dialog stays hidden.
            	if(resultCode == Activity.RESULT_OK) {
            		if(data != null) {
                        result = data.getBooleanExtra("RESULT_OK", false);
                        Log.d(TAG, "result : " + result);
            		}
                    if (result) {
                    	if (!isWearableGear1) {
                    		popupDialog(2);
                    	}
                        else {
                        	if (mSttNetworkDialog != null) {
                        		try {
                        			mSttNetworkDialog.show();
                        		} catch (Exception e) {
                        			e.printStackTrace();
                        		}
                        		// This break leaves the switch; super.onActivityResult below still
                        		// runs.
                        		break;
                        	}
                        	if (mSttNetworkDialog != null) {
                        		try {
                        			mSttNetworkDialog.dismiss();
                        		} catch (Exception e) {
                        			e.printStackTrace();
                        		}
                        	}
                        }
                    }
        		}
            	else if (resultCode == Activity.RESULT_CANCELED) {
            		// On cancel the hidden stock dialog is closed. The network type keeps the
            		// value initializePreference forces while the policy is unaccepted.
            		if (mSttNetworkDialog != null) {
            			try {
            				mSttNetworkDialog.dismiss();
            			} catch (Exception e) {
            				e.printStackTrace();
            			}
            		}
            	}
            } else {
                Log.d(TAG, "mSTTNetworkType is null");
            }
            break;

        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
        	// Up or home finishes the host activity; the result of super is still returned for
        	// every item.
        	getActivity().finish();
            break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared refresh used by onCreate, onResume, onActivityResult and every change path. While the
     * policy is unaccepted, it resets the network type to "2" on each call. It also re-attaches
     * this fragment as listener to a chooser recorded by updateDialog.
     */
    private void initializePreference() {
        Log.v(TAG, "initializePreference()");

        mAutoTransfer.setSummary(mAutoTransfer.getEntry());
        setTransferNowState();

        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            boolean sttPolicyAccepted = SAVoiceRecorderSettings.getBooleanSettings("voicerecorder_stt_policy");
            if (!sttPolicyAccepted) {
                mSTTNetworkType.setValue("2"); 
            }
            mSTTNetworkType.setSummary(mSTTNetworkType.getEntry());
            mLanguage.setSummary(mLanguage.getEntry());
        }
        
        if (vrSettingCustomDialogFragment != null) {
            vrSettingCustomDialogFragment.setListener(this);
        }
    }

    /**
     * Enables "transfer now" only when the auto-transfer value is exactly "2". For example, "1" or
     * a null value gives enable = false, and the item is greyed out.
     */
    private void setTransferNowState() {
        String value = mAutoTransfer.getValue();

        boolean enable = false;
        if (value != null && value.equals("2")) {
        	enable = true;
        }
        mTransferNow.setEnabled(enable);
    }

    /**
     * Receives the custom chooser's picks: msg.what selects the case and msg.arg1 is the index
     * picked in that list. Handler() binds to the looper of the thread that creates the fragment.
     */
    private Handler mSelectHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int idx = msg.what;
            int position = msg.arg1;

            switch(idx) {
            case 1:
                    // position indexes R.array.value_transfer directly, so the chooser's list must
                    // follow that array's order.
                    String autoTransfer = getResources().getStringArray(R.array.value_transfer)[position];
                    mAutoTransfer.setValue(autoTransfer);
                    initializePreference();
                    setTransferNowState();
                    try {
                        if (vrSettingCustomDialogFragment != null) {
                            vrSettingCustomDialogFragment.dismiss();
                            vrSettingCustomDialogFragment = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent("intent.action.voice.memo.auto.transfer");
                    getActivity().sendBroadcast(intent);
                break;            		
            case 2:
                // Uses the preference's own entry values, already filtered in onCreate, so the
                // position matches the filtered list. A bad index is only logged; the summary is
                // still refreshed and the broadcast still sent.
                CharSequence[]list = mSTTNetworkType.getEntryValues();
                String sttnetworktype = null;

                try {
                    sttnetworktype = list[position].toString();
                    mSTTNetworkType.setValue(sttnetworktype);
                } catch(Exception e) {
                    Log.e(TAG, e.toString());
                }
                initializePreference();

                if(SAVoiceRecorderVRUtils.isValidSpeechToText()) {
                    // Assigns the intent variable declared under case 1, because all cases of a
                    // switch share one scope.
                    intent = new Intent("android.intent.action.STT_OPTION_CHANGED");
                    getActivity().sendBroadcast(intent);
                }
                try {
                    if (vrSettingCustomDialogFragment != null) {
                        vrSettingCustomDialogFragment.dismiss();
                        vrSettingCustomDialogFragment = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                
           
            case 3:
                        // The index maps into the language value resource array, so the chooser
                        // list for id 3 must use the same order.
                        String language = getResources().getStringArray(R.array.voicerecorder_stt_language_value_array)[position];
                
                mLanguage.setValue(language);
                initializePreference();
                
                try {
                    if (vrSettingCustomDialogFragment != null) {
                        vrSettingCustomDialogFragment.dismiss();
                        vrSettingCustomDialogFragment = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
               
            }
    }
    };

    
    /**
     * Cancel only closes the chooser and clears the reference; no preference value changes.
     */
    private Handler mCancelHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (vrSettingCustomDialogFragment != null) {
                    vrSettingCustomDialogFragment.dismiss();
                    vrSettingCustomDialogFragment = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	/**
	 * Returning false lets every click continue to onPreferenceTreeClick, where the actual
	 * handling happens.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
	
	/**
	 * Returns the host activity, which is null while the fragment is detached.
	 */
	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public Handler getSelectHandler() {
		return mSelectHandler;
	}

	@Override
	public Handler getCancelHandler() {
		return mCancelHandler;
	}

	/**
	 * Lets the dialog fragment register itself, for example after being recreated, so the handlers
	 * can dismiss it later. The parameter shadows the field, hence the this prefix.
	 */
	@Override
	public void updateDialog(
			SAVoiceRecorderSettingCustomDialogFragment vrSettingCustomDialogFragment) {
		this.vrSettingCustomDialogFragment = vrSettingCustomDialogFragment;
	}
	
	private void handleMessage(Message msg) {
        final int what = msg.what;
        
        switch (what) {
        }
    }
	
    /**
     * Holds the fragment weakly so a queued message does not keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    private static class EventHandler extends Handler {
        WeakReference<SAVoiceRecorderSettingFragment> mHandler = null;

        EventHandler(SAVoiceRecorderSettingFragment fragment) {
            mHandler = new WeakReference<SAVoiceRecorderSettingFragment>(fragment);
        }

        public void handleMessage(Message msg) {
            SAVoiceRecorderSettingFragment frgment = mHandler.get();
            if (frgment != null) {
                frgment.handleMessage(msg);
            }

            super.handleMessage(msg);
        }
    }
    
    /**
     * Returns early if a chooser is already showing or the id is not 1–3. findIndexOfValue gives
     * -1 when the current value is missing from the list, for example a null value, and that is
     * clamped to position 0.
     */
    private void popupDialog(final int dialogId) {
		Log.d(TAG, "popupDialog");
		
		if (vrSettingCustomDialogFragment != null && vrSettingCustomDialogFragment.isShowing()) {
			return;
		}
		
		int selectPosition = 0;
		switch(dialogId) {
		case 1:
		    selectPosition = mAutoTransfer.findIndexOfValue(mAutoTransfer.getValue());
		    break;
		case 2:
		    selectPosition = mSTTNetworkType.findIndexOfValue(mSTTNetworkType.getValue());
		    break;
		case 3:
		    selectPosition = mLanguage.findIndexOfValue(mLanguage.getValue());
		    break;
		default:
		    return;
		}
		
		if (selectPosition < 0) {
		    selectPosition = 0;
		}

		// The listener is attached before show so the first selection already reaches
		// mSelectHandler.
		vrSettingCustomDialogFragment = new SAVoiceRecorderSettingCustomDialogFragment();
		vrSettingCustomDialogFragment.create(dialogId, selectPosition);
		vrSettingCustomDialogFragment.setListener(this);
		vrSettingCustomDialogFragment.show(getFragmentManager(), settingCustomDialog);

    }
}
