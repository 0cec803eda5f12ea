/*
 * Lazily created singleton that forwards voice-core events (state changes, dialog text, widgets,
 * intents) to the bound SVoiceProviderService as JSON strings. It also routes consumer data
 * arriving on the channel back into SASVoiceCore calls through SASVoiceJsonManager. The backend
 * service is obtained by binding with mConnection; until a service is attached, sendMessage drops
 * every message and returns false. After consumer data arrives, a Handler posts a generic status
 * message about 10 ms later and a core status message about 200 ms later, sending pending settings
 * first if an earlier send failed. It also keeps consumer-supplied app-to-intent mappings and
 * three boolean settings persisted in a private SharedPreferences file.
 */
package com.samsung.svoiceprovider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceCore;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceJsonManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceJsonObject;
import com.belviren.core.internal.bluetooth.BluetoothManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderConnection;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceSAPStateManager;
import com.samsung.accessory.saproviders.sasvoice.SASVoicePhoneResponseListener;

/**
 * Singleton that relays SASVoiceCore events to the bound SVoiceProviderService as JSON, and turns
 * consumer data back into core calls.
 */
public class SVoiceProviderManager implements SASVoiceProviderConnection.DataReader, SASVoiceSAPStateManager.SAPStateListener,
							SASVoicePhoneResponseListener {
	private static final String TAG = "SVoiceProviderManager";	
    private static SVoiceProviderManager mInstance = null;
    
	/**
	 * Set by onServiceConnected or connectedFromConsumer and cleared by onServiceDisconnected;
	 * every outgoing message depends on it being non-null.
	 */
	SVoiceProviderService mBackendService = null;
	int mNextIndex = -1;
	/**
	 * Becomes true when bindService succeeds or a service attaches, and is cleared only in
	 * onServiceDisconnected.
	 */
	boolean mIsBound;
	private SASVoiceSAPStateManager.SAPStateListener mSAPStateListener;
	private Context mContext;
	public SASVoiceCore mSVoiceCore;
	/**
	 * Starts true; setIsBVoiceForeground compares against it to detect a false-to-true change.
	 */
	private boolean mIsBVoiceForeground = true;
	/**
	 * One parser serves both directions: it builds outgoing JSON and parses incoming consumer
	 * data, calling back into this manager.
	 */
	SASVoiceJsonManager mPhoneNotificationParser = new SASVoiceJsonManager();
	private SharedPreferences settingSharedPreference;
	private final String SETTINGS_PREFERENCE = "BVoiceSettings";
	private final int mode = Context.MODE_PRIVATE;
	/**
	 * Set when a settings send fails, so the next SEND_GENERIC_NORMAL message retries the settings
	 * before the generic message.
	 */
	private boolean mFlagToSentSettings;
	
	/**
	 * Registers for SAP state callbacks as soon as the instance exists, before any binding. It
	 * reads Global.applicationContext, which Global.init must already have set.
	 */
	private SVoiceProviderManager() {
		SASVoiceSAPStateManager.registerStateListener(this);
		mContext = Global.applicationContext;
		mSVoiceCore = SASVoiceCore.getInstance();
	}
	
	protected static final int SEND_GENERIC_CORE = 0;
	protected static final int SEND_GENERIC_NORMAL = 1;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * singleton, so delayed messages run on that thread.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_GENERIC_CORE: {
				sendGenericMessageCore();
				break;
			}
			
			case SEND_GENERIC_NORMAL: {
				// Retries a failed settings send first; if that retry fails again, it rebinds and
				// leaves the flag set for the next round.
				if (mFlagToSentSettings) {
					sendSettingsMessage();
				}
				sendGenericMessage();
			}
			default:
				break;
			}
			
			super.handleMessage(msg);
		};
	};
	
	/**
	 * The locale is included only when the core reports no error. If getCurrentErrorState is
	 * anything other than "none", the locale argument is passed as null.
	 */
	public void sendGenericMessage() {
		if (mSVoiceCore != null) {
			String currentLocale = Settings.System.getString(mContext.getContentResolver(), "voicetalk_language");
			if (!"none".equals(mSVoiceCore.getCurrentErrorState())) sendMessage(mPhoneNotificationParser.getJSONMessageForGeneric(null,mSVoiceCore.getCurrentErrorState(), mSVoiceCore.getUnknownErrorState()));
			else sendMessage(mPhoneNotificationParser.getJSONMessageForGeneric(currentLocale,mSVoiceCore.getCurrentErrorState(), mSVoiceCore.getUnknownErrorState()));
		}		
	}
	
	public void sendGenericMessageCore() {
		if (mSVoiceCore != null) {
			String currentLocale = Settings.System.getString(mContext.getContentResolver(), "voicetalk_language");
			// Nothing is sent until the core reports it is initialized, so an early
			// SEND_GENERIC_CORE message does nothing.
			if (mSVoiceCore.isInitialized()) {
				sendMessage(mPhoneNotificationParser.getJSONMessageForGenericCore(mSVoiceCore.getCurrentState(), mSVoiceCore.getCurrentErrorState(), mSVoiceCore.getUnknownErrorState(), currentLocale, mSVoiceCore.getUiFocusStateString(), mSVoiceCore.getRemoteUiFocusStateString()));
			}
		}		
	}
    
    /**
     * Double-checked creation: the outer null test avoids locking on every call, and the inner
     * test stops two threads that both saw null from building two instances.
     */
    public static SVoiceProviderManager getInstance() {
			if (mInstance == null) {
		    	synchronized (SVoiceProviderManager.class) {
		    		if (mInstance == null)
		    			mInstance = new SVoiceProviderManager();
		    	}
		    }
		    return mInstance;
    }
    
    /**
     * Called when a consumer connects. It marks the manager bound, adopts the service and
     * refreshes the core reference. setIsBVoiceForeground(true) then runs onConsumerResumed only
     * if the flag was previously false.
     */
    public void connectedFromConsumer(SVoiceProviderService ConnectedService) {
    	Log.d(TAG, "connectedFromConsumer");
    	mIsBound = true;
		mBackendService = ConnectedService;
		mSVoiceCore = SASVoiceCore.getInstance();
		setIsBVoiceForeground(true);
    }
    
    public void disconnectFromSap() {
    	doUnbindService();
    }    
    
    public void onStateChanged(String state)
    {
    	sendMessage(mPhoneNotificationParser.getJSONMessageForCoreState(state));
    }
    
    public void onRMSValueChanged(int rmsValue)
    {
    }

	public void onDialogShown(int arg1, String arg2) {
		sendMessage(mPhoneNotificationParser.getJSONMessageForText(arg1,arg2));		
	}

	/**
	 * The name, activity_name and message parameters of these relays are not forwarded; only the
	 * data payload goes into the JSON.
	 */
	public void onShowWidget(String name, String data) {
		sendMessage(mPhoneNotificationParser.getJSONMessageForWidget(data));
	}
	
	public void onDoIntent(String activity_name, String data) {
		sendMessage(mPhoneNotificationParser.getJSONMessageForIntent(data));
	}
	
	public void onDoOpenAppByName(String message, String intent_data) {
		sendMessage(mPhoneNotificationParser.getJSONMessageForOpenApp(intent_data));
	}
    
	/**
	 * Binds only when there is neither a bound flag nor an attached service. Otherwise, when
	 * bForce is true, it asks the existing service to find peers if it is not connected.
	 * mFlagToFindPeers carries bForce into onServiceConnected for the fresh-bind case.
	 */
	void doBindServiceToAccessoryService(boolean bForce) {
		Log.i(TAG, "doBindServiceToAccessoryService");
		if (mContext == null) {
			Log.i(TAG, " mContext is null ");
			return;
		}

		// to reduce the lookup of peer, add a flag
		mFlagToFindPeers = bForce;

		if (!mIsBound && mBackendService == null) {
			// The return value of bindService becomes mIsBound, so a failed bind leaves the
			// manager unbound and a later call tries again.
			mIsBound = mContext.bindService(new Intent(mContext,
					SVoiceProviderService.class), mConnection,
					Context.BIND_AUTO_CREATE);
			Log.i(TAG, "bindService " + mContext + "_" + mConnection);
		} else {
			if (mBackendService != null && mFlagToFindPeers) {
				mBackendService.findPeersIfNotConnected();
			}

		}
	}
	
	/**
	 * Unbinds only when both the bound flag and an attached service are present; a bind still
	 * waiting for its service is left alone.
	 */
	void doUnbindService() {
		if (mIsBound && (mContext != null) && (mBackendService != null)) {
			Log.i(TAG, "doUnbindService " + mContext + "_" + mBackendService
					+ "_" + mConnection);
			mContext.unbindService(mConnection);
		}
	}
	public void closeConnection() {
		if (mIsBound && mBackendService != null) {
			mBackendService.closeConnection();
		}
	}
	
	/**
	 * Returns false when no backend service is attached, and sendSettingsMessage uses that to
	 * trigger a rebind. jsonMessage must be non-null, because it is dereferenced for logging
	 * first.
	 */
	private boolean sendMessage(String jsonMessage) {
		Log.d(TAG, "Sending request to Watch SVoice :  " + jsonMessage.toString() );
		if (mBackendService != null)
		return mBackendService.sendMessageToConsumer(jsonMessage);
		
		return false;
	}
	
	/**
	 * Static, so the mapping survives deleteInstance and is shared with any later instance; it is
	 * null until saveBVoiceAppData runs.
	 */
	public static  Map<String, String>mAppAndItsIntentMap;
	
	
	@Override
	public void onDataAvailableonChannel(String ThisConsumerId,long channelId, String data) {
		if (data != null) {
			Log.i(TAG, "consumer response(" + data + ") (" + data.length()
					+ ")");
		}

		mPhoneNotificationParser.handlePhoneResponse(data, this);
		mHandler.sendEmptyMessageDelayed(SEND_GENERIC_NORMAL, 10);
		mHandler.sendEmptyMessageDelayed(SEND_GENERIC_CORE, 200);
	}	
	
	@Override
	public void onConnected() {
		mHandler.sendEmptyMessageDelayed(SEND_GENERIC_NORMAL, 10);
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed() {
	}
	@Override
	public void micPressEvent() {
		Log.i(TAG, "micPressEvent received from Consumer ");
		if (mSVoiceCore != null) {
			mSVoiceCore.handleConsumerMicPressEvent();
		}
	}
	@Override
	public void itemSelectedInList(int position) {
		Log.i(TAG, "Widget Item PressEvent received from Consumer ");
		if (mSVoiceCore != null) {
			// A list selection from the consumer is passed on as choice-widget type 0.
			mSVoiceCore.onClickFromChoiceWidget(0, position);	
		}
	}
	@Override
	public void onClickFromChoiceWidget(int type, int position) {
		if (mSVoiceCore != null) {
			mSVoiceCore.onClickFromChoiceWidget(type, position);	
		}
	}

    @Override
    public void onConsumerStopped() {
    }
    
	/**
	 * Tears down in order: close the consumer connection, stop SAP state callbacks, unbind, then
	 * drop the reference so the next getInstance builds a fresh manager.
	 */
	public static synchronized void deleteInstance() {
		if (mInstance != null) {
			Log.d(TAG, "deleteInstance");
			mInstance.closeConnection(); 
			SASVoiceSAPStateManager.unRegisterStateListener(mInstance);
			mInstance.disconnectFromSap();
			mInstance = null;
		} 
	}	

	@Override
	public void showBelvirenTextAndTTS(String messageOnWatch) {
		if (mSVoiceCore != null) {
			mSVoiceCore.handleTextAndTTS(messageOnWatch);
		}							
	}
	
	public void startDialogFlow() {
		startDialogFlowWithText(null);
	}
	
	private void onConsumerPaused() {
		// Turns are cancelled, UI focus is dropped and SCO is stopped only when the core is
		// initialized; the install check below runs either way.
		if (mSVoiceCore != null && mSVoiceCore.isInitialized()) {
			mSVoiceCore.cancelAllTurn();
			mSVoiceCore.abandonUiFocus();
			BluetoothManager.stopScoOnIdle();
		}

		// Start Samsung Apps if H-Voice is not installed
		Global.HVoiceState current = Global.getHVoiceState();
		// Only NOT_INSTALLED triggers the store launch here, whereas startDialogFlowWithText also
		// launches it for NEED_UPGRADE.
		if (current == Global.HVoiceState.NOT_INSTALLED) {
			SASVoiceCore.launchSamsungAppsToInstall();
		}
	}
	
	private void onConsumerResumed() {
	}
	
	/**
	 * The telephony call state is only logged. onConsumerPaused runs on every false call, even
	 * repeated ones, while onConsumerResumed runs only on a false-to-true change.
	 */
	public void setIsBVoiceForeground(boolean setBoolean) {		
		if (mContext != null) {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			Log.d(TAG, " call_State = " + telephonyManager.getCallState());
		}
		
		if (mIsBVoiceForeground != setBoolean && setBoolean) { 
			onConsumerResumed();
		}
		
		if (setBoolean == false) {
			onConsumerPaused();
		}
		
		mIsBVoiceForeground = setBoolean;
	}
	
	public boolean getIsBVoiceForeground() {
		return mIsBVoiceForeground;
	}
	
	public void startDialogFlowWithText(String text) {
		if (text != null) {
			// Removes every double quote and hyphen: for example, say "call-mom" becomes say
			// callmom.
			text = text.replaceAll("[\"-]", "");
		}
		Log.d(TAG, "startDialogFlowWithText("+text+")");
		// Start Samsung Apps if H-Voice is not installed or needs an upgrade
		Global.HVoiceState current = Global.getHVoiceState();
		if (current == Global.HVoiceState.NOT_INSTALLED || current == Global.HVoiceState.NEED_UPGRADE) {
			SASVoiceCore.launchSamsungAppsToInstall();
			Log.d(TAG, "launch samsungapps");
		} else {
			if (mSVoiceCore != null) {
				mSVoiceCore.startVoiceRecognition(text);
			} else {
				Log.d(TAG, "Core not valid");
			}
		}
	}
	
	/**
	 * Rebuilds the static map from scratch. Each element's pkg and its optString localized_pkg are
	 * both mapped to that element's intent, and later duplicate keys overwrite earlier ones. An
	 * element missing pkg or intent throws JSONException, which is logged, and the loop continues
	 * with the next element.
	 */
	public void saveBVoiceAppData(JSONArray data){
		Log.i(TAG,"------------Entered saveBVoiceAppData-------------");
		if ( mAppAndItsIntentMap == null)
			mAppAndItsIntentMap = new HashMap<>();
		else
			mAppAndItsIntentMap.clear();
		
		for (int i=0,len= data.length(); i<len; i++){
			try {
				mAppAndItsIntentMap.put(data.getJSONObject(i).getString("pkg"), data.getJSONObject(i).getString("intent"));
				Log.i(TAG, "pkg="+ data.getJSONObject(i).getString("pkg"));
				if ( data.getJSONObject(i).optString("localized_pkg") != null){
					Log.i(TAG, "localized_pkg=" + data.getJSONObject(i).optString("localized_pkg"));
					mAppAndItsIntentMap.put(data.getJSONObject(i).optString("localized_pkg"), data.getJSONObject(i).getString("intent"));
				}
			} catch (JSONException e) {
				Log.i(TAG,"=== " + e.getMessage());
			}
		}
		Log.i(TAG,"------------Exited saveBVoiceAppData-------------");
	}	
	
	/**
	 * Returns the shared map itself rather than a copy; the result is null if saveBVoiceAppData
	 * has never run.
	 */
	public Map<String, String> getAppAndItsIntent(){
		Log.i(TAG,"------------Entered getAppAndItsIntent-------------");
		Log.i(TAG,"------------Exited getAppAndItsIntent-------------");
		
		return mAppAndItsIntentMap;
	}
	
	
	/**
	 * commit writes synchronously, so the stored value is in place before sendSettingsMessage
	 * reads it back through getSharedPreference.
	 */
	public  void setSharedPreference(Context context, String key, boolean setIntValue) {

		Log.i(TAG,"----------Entered setSharedPreference------" + key + "---" + setIntValue);
		settingSharedPreference = context.getSharedPreferences(SETTINGS_PREFERENCE, mode);
		SharedPreferences.Editor editor = settingSharedPreference.edit();
		
		if (editor != null) {

			Log.i(TAG,"----------setSharedPreference------" + key + "---" + setIntValue);			
			editor.putBoolean(key, setIntValue);			
			
			editor.commit();
			Log.i(TAG,"----------Exited setSharedPreference----------");
		}
    }
	
	/**
	 * A missing key reads as false, which matches the optBoolean default used by
	 * saveBVoiceSettings.
	 */
	public boolean getSharedPreference(Context context, String key) {
		Log.i(TAG,"----------Entered getSharedPreference----------");
		settingSharedPreference = context.getSharedPreferences(SETTINGS_PREFERENCE, mode);
		boolean returnPreference = settingSharedPreference.getBoolean(key, false);			
		Log.i(TAG,"----------getSharedPreference------" + key + "---" + returnPreference);
		Log.i(TAG,"----------Exites getSharedPreference----------");
		
		return returnPreference;
	}


    /**
     * optBoolean turns an absent or non-boolean entry into false, so every save writes all three
     * keys. A null argument leaves the stored values unchanged.
     */
    public void saveBVoiceSettings(JSONObject arg) {

        if (arg != null) {
                boolean currentValue = arg.optBoolean("vic");
                setSharedPreference(mContext, "vic", currentValue);

                currentValue = arg.optBoolean("vicic");
                setSharedPreference(mContext, "vicic", currentValue);

                currentValue = arg.optBoolean("vicc");
                setSharedPreference(mContext, "vicc", currentValue);
        }
    }

    public void sendSettingsMessage() {

        JSONObject stateObj = new JSONObject();
        // If building the object throws, the exception is printed and the partly filled object is
        // still sent.
        try {
            stateObj.putOpt("vic", getSharedPreference(mContext, "vic"));
            stateObj.putOpt("vicic", getSharedPreference(mContext, "vicic"));
            stateObj.putOpt("vicc", getSharedPreference(mContext, "vicc"));
            stateObj.putOpt("voicetalk_lang", Settings.System.getString(mContext.getContentResolver(), "voicetalk_language"));
        } catch (Exception e) {
            e.printStackTrace();
        }

		// If sending fails, bind again and resend the settings on the next generic message
		if (!sendMessage(mPhoneNotificationParser.getInfoJSONMessage(SASVoiceJsonObject.TYPE_INFO_DETAIL_VALUES.VC_SETTINGS,stateObj))) {
			// The rebind forces a peer lookup, and the flag stays set until a later send succeeds.
			mFlagToSentSettings = true;
			doBindServiceToAccessoryService(true);
			
		} else {
			mFlagToSentSettings = false;
		}
    }
    
    private boolean mFlagToFindPeers = false;
	/**
	 * The cast assumes that the bound SVoiceProviderService returns its LocalBinder.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			SVoiceProviderService.LocalBinder binder = (SVoiceProviderService.LocalBinder) service;
			mBackendService = binder.getService();
			// Registers this manager as the data reader, so consumer data reaches
			// onDataAvailableonChannel.
			mBackendService.registerDataListener(SVoiceProviderManager.this);
			mIsBound = true;
			if (mFlagToFindPeers) {
				mBackendService.findPeersIfNotConnected();
			}

			Log.i(TAG, "Service attached to " + className.getClassName());
			Log.i(TAG, "onServiceConnected Connected" + mContext + "_"
					+ mConnection);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "onServiceDisconnected " + mContext + "_"
					+ mConnection);
			// Clearing both fields lets the next doBindServiceToAccessoryService call bind again
			// instead of reusing a dead service.
			mBackendService = null;
			mIsBound = false;
		}

	};
    

}
