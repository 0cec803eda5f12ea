/*
 * Keeps one shared manager that links the on-device voice engine (SASVoiceCore) with a connected
 * accessory consumer through a bound SASVoiceProviderService. Outbound, engine callbacks and
 * status snapshots become JSON strings via SASVoiceJsonManager and go out through sendMessage,
 * which drops them when no service is attached. Inbound, consumer data is handed to the same JSON
 * manager, which calls back into this object, and then two status messages are queued on a private
 * HandlerThread. Settings and per-domain support flags are kept as booleans in the
 * "BVoiceSettings" shared preferences and pushed as VC_SETTINGS messages. On disconnect the whole
 * instance is torn down, so the next getInstance builds a fresh manager, thread and flags.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceConvertingManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceJsonManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSvParseException;
import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.AudioTtsRequest;
import com.samsung.svoicedatas.model.items.SettingInfo;
import com.samsung.svoicedatas.model.items.SupportableDomainInfo;
import com.belviren.core.internal.audio.TTSRequest;
import com.belviren.core.internal.settings.DynamicFeatureConfig;
import com.belviren.midas.samsungutils.SamsungPackageInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance per process, reached through getInstance; its Handler.Callback role runs the
 * delayed status sends on its own background thread.
 */
public class SASVoiceProviderManager
        implements SASVoiceProviderConnection.DataReader,
                   SASVoiceSAPStateManager.SAPStateListener,
                   SASVoicePhoneResponseListener,
                   Handler.Callback {
    private static final String TAG = SASVoiceProviderManager.class.getSimpleName();

    /**
     * Becomes true only after a supportable-domain message is accepted by sendMessage; from then
     * on, sendSupportableDomainMessage sends only the language and leaves out the per-domain
     * flags.
     */
    private boolean mFlagSupportDomainAlreadySent;
    /**
     * Stores the bForce argument of the last bind request, so onServiceConnected can still start a
     * peer search once the asynchronous bind completes.
     */
    private boolean mFlagToFindPeers = false;
    /**
     * Set when a VC_SETTINGS send fails and cleared when one succeeds; while true, every
     * SEND_GENERIC_NORMAL message retries the settings send before the generic message.
     */
    private boolean mFlagToSentSettings;

    /**
     * Zero is the value of Context.MODE_PRIVATE, used for every getSharedPreferences call here.
     */
    private final int mode = 0x0;

    /**
     * One preference file holds both the consumer-supplied "vic", "vicic" and "vicc" values and
     * the support_* domain flags.
     */
    private final String SETTINGS_PREFERENCE = "BVoiceSettings";
    private static final int SYSTEM_KILL = 0x63;

    /**
     * Makes setDomainSupportPreference run its checks once per manager instance; because
     * deleteInstance drops the instance, each new connection checks again.
     */
    private boolean mFlagSupportDomainChecked = false;
    /**
     * What codes for mHandler: CORE sends the engine state snapshot, NORMAL sends the generic
     * status and any pending settings retry.
     */
    protected static final int SEND_GENERIC_CORE = 0x0;
    protected static final int SEND_GENERIC_NORMAL = 0x1;

    /**
     * Bound to handlerThread's looper, so handleMessage and the generic sends it triggers run off
     * the caller's thread.
     */
    private Handler mHandler = null;
    private Context mContext;
    /**
     * Builds every outbound JSON string and also parses inbound consumer data, calling back into
     * this manager.
     */
    SASVoiceJsonManager mPhoneNotificationParser;
    /**
     * True after bindService reported success or a consumer handed in its service; cleared by
     * doUnbindService and onServiceDisconnected.
     */
    boolean mIsBound;
    private boolean mIsBVoiceForeground = false;
    private SharedPreferences settingSharedPreference;
    /**
     * Target of sendMessage; while null, every outbound message is dropped and sendMessage returns
     * false.
     */
    SASVoiceProviderService mBackendService = null;

    private HandlerThread handlerThread;

    private static SASVoiceProviderManager mInstance = null;
    /**
     * Maps a package name (and any localized name) to its intent string; being static, it survives
     * deleteInstance and is replaced only by saveBVoiceAppData.
     */
    public static Map<String, String> mAppAndItsIntentMap = new HashMap<String, String>();

    /**
     * Private, so instances come only from getInstance; the thread is started before the Handler
     * is built because the Handler needs its looper.
     */
    private SASVoiceProviderManager() {
        mFlagSupportDomainAlreadySent = false;
        mFlagSupportDomainChecked = false;
        mIsBVoiceForeground = false;
        mPhoneNotificationParser = new SASVoiceJsonManager();
        // deleteInstance undoes this with unRegisterStateListenerAll.
        SASVoiceSAPStateManager.registerStateListener(this);
        mContext = SASVoiceGlobal.getAppContext();
        // Creates the engine singleton up front if it does not exist yet.
        SASVoiceCore.getInstance();
        handlerThread = new HandlerThread("SASVoiceProvider");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Sends the error state, unknown-error state and dialog field id, plus the locale only when
     * the error state equals "none"; with error "none" the list has four entries, otherwise three.
     */
    public void sendGenericMessage() {
        String currentLocale = Settings.System.getString(this.mContext.getContentResolver(), "voicetalk_language");
        ArrayList<SASVoiceGenericSet> tempList = new ArrayList<SASVoiceGenericSet>();

        tempList.add(new SASVoiceGenericSet("error", SASVoiceCore.getInstance().getCurrentErrorState()));
        tempList.add(new SASVoiceGenericSet("error_unknown", SASVoiceCore.getInstance().getUnknownErrorState()));
        tempList.add(new SASVoiceGenericSet("fieldid", SASVoiceCore.getDialogFieldId()));
        if("none".equals(SASVoiceCore.getInstance().getCurrentErrorState())) {
            tempList.add(new SASVoiceGenericSet("locale", currentLocale));
        }

        sendMessage(this.mPhoneNotificationParser.getJSONMessageForGeneric(tempList));
    }

    /**
     * Sends a single snapshot of engine state, errors, locale and both UI focus states; when the
     * engine is not yet initialized nothing is sent and nothing is retried.
     */
    public void sendGenericMessageCore() {
        String currentLocale = Settings.System.getString(this.mContext.getContentResolver(), "voicetalk_language");
        if(SASVoiceCore.getInstance().isInitialized()) {
            sendMessage(mPhoneNotificationParser.getJSONMessageForGenericCore(SASVoiceCore.getInstance()
                    .getCurrentState(), SASVoiceCore.getInstance().getCurrentErrorState(), SASVoiceCore.getInstance()
                    .getUnknownErrorState(), currentLocale, SASVoiceCore.getInstance().getUiFocusStateString(), SASVoiceCore
                    .getInstance().getRemoteUiFocusStateString()));
        }
    }

    /**
     * The null check is repeated under the class lock, so two threads racing here still construct
     * only one manager.
     */
    public static SASVoiceProviderManager getInstance() {
        if (mInstance == null) {
            synchronized (SASVoiceProviderManager.class) {
                if (mInstance == null) {
                    mInstance = new SASVoiceProviderManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Path where a consumer hands in its service directly instead of through mConnection and
     * bindService.
     */
    public void connectedFromConsumer(SASVoiceProviderService ConnectedService) {
        Log.d(TAG, "connectedFromConsumer");
        mIsBound = true;
        this.mBackendService = ConnectedService;
        SASVoiceCore.getInstance();
    }

    public void disconnectFromSap() {
        doUnbindService();
    }

    /**
     * This and the following engine callbacks ignore sendMessage's result, so a message produced
     * while no service is attached is lost.
     */
    public void onStateChanged(String state) {
        sendMessage(mPhoneNotificationParser.getJSONMessageForCoreState(state));
    }

    public void onRMSValueChanged(int rmsValue) {
        //do nothing
    }

    public void onDialogShown(int dialogType, String dialogString) {
        sendMessage(mPhoneNotificationParser.getJSONMessageForText(dialogType, dialogString));
    }

    /**
     * Only widgetString goes into the message; widgetType is not used, and the same holds for the
     * two methods below.
     */
    public void onShowWidget(String widgetType, String widgetString) {
        sendMessage(mPhoneNotificationParser.getJSONMessageForWidget(widgetString));
    }

    public void onDoIntent(String widgetType, String widgetString) {
        sendMessage(mPhoneNotificationParser.getJSONMessageForIntent(widgetString));
    }

    public void onDoOpenAppByName(String widgetType, String widgetString) {
        sendMessage(mPhoneNotificationParser.getJSONMessageForOpenApp(widgetString));
    }

    /**
     * Android calls these on the main thread; the cast works only for the in-process LocalBinder
     * that SASVoiceProviderService returns.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            SASVoiceProviderService.LocalBinder binder = (SASVoiceProviderService.LocalBinder) service;
            mBackendService = binder.getService();
            mIsBound = true;
            // The peer search asked for in doBindServiceToAccessoryService waits until here,
            // because bindService returns before the service is attached.
            if(mFlagToFindPeers) {
                mBackendService.findPeersIfNotConnected();
            }
            Log.i(TAG, "Service attached to " + className.getClassName());
            Log.i(TAG, "onServiceConnected Connected" + mContext + "_" + mConnection);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i(TAG, "onServiceDisconnected " + mContext + "_" + mConnection);
            // Clearing both fields lets the next doBindServiceToAccessoryService call bind again.
            mBackendService = null;
            mIsBound = false;
        }
    };

    /**
     * Binds only when neither bound nor holding a service; otherwise, when a service is held and
     * bForce is true, it asks for peers right away.
     */
    void doBindServiceToAccessoryService(boolean bForce) {
        Log.i(TAG, "doBindServiceToAccessoryService");
        if(mContext == null) {
            Log.i(TAG, " mContext is null ");
            return;
        }
        mFlagToFindPeers = bForce;
        if((!mIsBound) && (mBackendService == null)) {
            // mIsBound takes bindService's return value; if binding is refused, both fields stay
            // unset and a later call tries again.
            mIsBound = mContext.bindService(new Intent(mContext, SASVoiceProviderService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindService " + mContext + "_" + mConnection);
        } else {
            if(mBackendService != null && mFlagToFindPeers) {
                mBackendService.findPeersIfNotConnected();
            }
        }
    }

    /**
     * Acts only when bound, with a context and an attached service; otherwise it does nothing and
     * leaves the fields as they are.
     */
    void doUnbindService() {
        if(mIsBound && (mContext != null) && (mBackendService != null)) {
            Log.i(TAG, "doUnbindService " + mContext + "_" + mBackendService + "_" + mConnection);
            mContext.unbindService(mConnection);
            mIsBound = false;
            mBackendService = null;
        }
    }

    public void closeConnection() {
        if(mIsBound && mBackendService != null) {
            mBackendService.closeConnection();
        }
    }

    /**
     * jsonMessage must not be null, since toString is called on it for the log; the result is
     * false whenever no service is attached or the service reports a failed send.
     */
    public boolean sendMessage(String jsonMessage) {
        Log.d(TAG, "Sending request to Watch SVoice :  " + jsonMessage.toString());
        boolean sent = false;
        if (mBackendService != null) {
            sent = mBackendService.sendMessageToConsumer(jsonMessage);
        }
        return sent;
    }

    /**
     * data may be null; it is logged only when present but always passed to the parser, which
     * calls back through SASVoicePhoneResponseListener.
     */
    @Override
    public void onDataAvailableonChannel(String ThisConsumerId, long channelId, String data) {
        if(data != null) {
            Log.i(TAG, "consumer response(" + data + ") (" + data.length() + ")");
        }
        mPhoneNotificationParser.handlePhoneResponse(data, this);
        // NORMAL runs at 10 ms and CORE at 200 ms, so a pending settings retry and the generic
        // status reach the consumer before the engine snapshot; repeated data queues more pairs,
        // since delayed messages are not merged.
        mHandler.sendEmptyMessageDelayed(SEND_GENERIC_NORMAL, 10);
        mHandler.sendEmptyMessageDelayed(SEND_GENERIC_CORE, 200);
    }

    /**
     * The generic status is queued, while the settings are sent at once on the calling thread,
     * before the engine is told about the connection.
     */
    @Override
    public void onConnected() {
        mHandler.sendEmptyMessageDelayed(SEND_GENERIC_NORMAL, 10);
        sendSettingsMessage();
        SASVoiceCore.getInstance().onConnected();
    }

    /**
     * The foreground flag is reset and the engine notified before deleteInstance destroys the
     * engine and this manager.
     */
    @Override
    public void onDisconnected() {
        mIsBVoiceForeground = false;
        SASVoiceCore.getInstance().onDisconnected();
        deleteInstance();
    }

    @Override
    public void onConnectionFailed() {
        SASVoiceCore.getInstance().onConnectionFailed();
    }

    @Override
    public void micPressEvent() {
        Log.i(TAG, "micPressEvent received from Consumer ");
        SASVoiceCore.getInstance().handleConsumerMicPressEvent();
    }

    /**
     * List selections always use choice widget id 0; onClickFromChoiceWidget below passes the
     * consumer's id through.
     */
    @Override
    public void itemSelectedInList(int position) {
        Log.i(TAG, "Widget Item PressEvent received from Consumer ");
        SASVoiceCore.getInstance().onClickFromChoiceWidget(0, position);
    }

    @Override
    public void onClickFromChoiceWidget(int id, int position) {
        SASVoiceCore.getInstance().onClickFromChoiceWidget(id, position);
    }

    @Override
    public void onConsumerStopped() {
    }

    /**
     * Order matters: listeners go first so no state callback reaches the dying instance, then the
     * connection is closed and the thread quit, which drops pending delayed status messages, and
     * the engine is destroyed before the reference is cleared.
     */
    public synchronized static void deleteInstance() {
        if(mInstance != null) {
            Log.d(TAG, "deleteInstance");

            SASVoiceSAPStateManager.unRegisterStateListenerAll();

            mInstance.closeConnection();
            mInstance.handlerThread.quit();

            SASVoiceCore.destroy();

            mInstance = null;
        }
    }


    private void destroy() {
    }

    @Override
    public void showBelvirenTextAndTTS(String ttsString) {
        SASVoiceCore.getInstance().handleTextAndTTS(ttsString);
    }

    /**
     * start DialogFlow
     */
    public void startDialogFlow() {
        // A null text skips the quote and hyphen stripping in startDialogFlowWithText.
        startDialogFlowWithText(null);
    }

    /**
     * stop DialogFlow
     */
    private void onConsumerPaused() {
        // Turns are cancelled and UI focus released only when the engine is initialized; the
        // install launcher here reacts only to the not-installed state, not the need-upgrade
        // state.
        if (SASVoiceCore.getInstance().isInitialized()) {
            SASVoiceCore.getInstance().cancelAllTurn();
            SASVoiceCore.getInstance().abandonUiFocus();
        }
        if (SASVoiceGlobal.getHVoiceState() == SASVoiceGlobal.HVoiceState_NOT_INSTALLED)
            SASVoiceCore.launchSamsungAppsToInstall();
    }

    private void onConsumerResumed() {
    }

    /**
     * The telephony lookup only logs the call state; the state change below acts only on a real
     * transition.
     */
    public void setIsBVoiceForeground(boolean setBoolean) {
        if(mContext != null) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            Log.d(TAG, " call_State = " + telephonyManager.getCallState());
        }

        if(mIsBVoiceForeground != setBoolean) {
            mIsBVoiceForeground = setBoolean;
            // false to true runs onConsumerResumed, true to false runs onConsumerPaused, and
            // setting the same value again does nothing.
            if(setBoolean) {
                onConsumerResumed();
            } else {
                onConsumerPaused();
            }
        }
    }

    public boolean getIsBVoiceForeground() {
        return mIsBVoiceForeground;
    }

    public void startDialogFlowWithText(String message) {
        if (message != null) {
            // Removes every double quote and hyphen: say "hi-there" becomes say hithere.
            message = message.replaceAll("[\"-]", "");
        }
        Log.d(TAG, "startDialogFlowWithText(" + message + ")");
        int current = SASVoiceGlobal.getHVoiceState();
        // Both not-installed and need-upgrade start the install launcher, and the message is then
        // discarded instead of starting recognition.
        if (current == SASVoiceGlobal.HVoiceState_NOT_INSTALLED || current == SASVoiceGlobal.HVoiceState_NEED_UPGRADE)
        {
            SASVoiceCore.launchSamsungAppsToInstall();
            Log.d(TAG, "launch samsungapps");
        } else {
            SASVoiceCore.getInstance().startVoiceRecognition(message);
        }
    }

    /**
     * Clears the map first, so it holds only this array's entries; array must not be null.
     */
    public void saveBVoiceAppData(JSONArray array) {
        Log.i(TAG, "------------Entered saveBVoiceAppData-------------");
        mAppAndItsIntentMap.clear();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            try {
                // Each element needs "pkg" and "intent"; a bad element is logged and skipped, and
                // a later duplicate package overwrites an earlier one.
                mAppAndItsIntentMap.put(array.getJSONObject(i).getString("pkg"), array.getJSONObject(i).getString(
                        "intent"));
                // A localized package name maps to the same intent, so lookups by either name
                // succeed.
                if(array.getJSONObject(i).has("localized_pkg")) {
                    mAppAndItsIntentMap.put(array.getJSONObject(i).optString("localized_pkg"),
                            array.getJSONObject(i).getString("intent"));
                }
            } catch (JSONException e) {
                Log.i(TAG, "=== " + e.getMessage());
            }
        }
        Log.i(TAG, "------------Exited saveBVoiceAppData-------------");
    }

    /**
     * optBoolean yields false for a missing key, so a key missing from obj is stored as false
     * rather than left unchanged; a null obj stores nothing.
     */
    public void saveBVoiceSettings(JSONObject obj) {
        boolean bValue;
        if(obj != null) {
            Log.d(TAG, "saveBVoiceSettings()");
            bValue = obj.optBoolean("vic");
            setSharedPreference(this.mContext, "vic", bValue);
            bValue = obj.optBoolean("vicic");
            setSharedPreference(this.mContext, "vicic", bValue);
            bValue = obj.optBoolean("vicc");
            setSharedPreference(this.mContext, "vicc", bValue);
        }
    }

    /**
     * Returns the live static map itself, so callers see later saveBVoiceAppData changes.
     */
    public Map<String, String> getAppAndItsIntent() {
        Log.i(TAG, "------------Entered getAppAndItsIntent-------------");
        Log.i(TAG, "------------Exited getAppAndItsIntent-------------");
        return mAppAndItsIntentMap;
    }

    /**
     * commit writes synchronously before returning; the fetched preferences are also kept in
     * settingSharedPreference.
     */
    public void setSharedPreference(Context context, String prefLabel, boolean prefValue) {
        Log.i(TAG, "----------Entered setSharedPreference------" + prefLabel + "---" + prefValue);
        this.settingSharedPreference = context.getSharedPreferences(SETTINGS_PREFERENCE, mode);
        SharedPreferences.Editor editor = this.settingSharedPreference.edit();
        if (editor != null) {
            Log.i(TAG, "----------setSharedPreference------" + prefLabel + "---" + prefValue);
            editor.putBoolean(prefLabel, prefValue);
            editor.commit();
            Log.i(TAG, "----------Exited setSharedPreference----------");
        }
    }

    /**
     * The contains check makes default_value apply only when the key is absent; a stored false is
     * returned as false even with default true.
     */
    public boolean getSharedPreference(Context context, String prefLabel, boolean default_value) {
        boolean returnPreference;
        this.settingSharedPreference = context.getSharedPreferences(SETTINGS_PREFERENCE, mode);
        if (this.settingSharedPreference.contains(prefLabel)) {
            returnPreference = this.settingSharedPreference.getBoolean(prefLabel, false);
        } else {
            returnPreference = default_value;
        }
        return returnPreference;
    }

    /**
     * The settings message is sent only when SASVoiceGlobal.isGear1Attached() is false.
     */
    public void sendSettingsMessage() {
        if(SASVoiceGlobal.isGear1Attached()) {

        } else {
            sendSupportableDomainMessage();
        }
    }

    /**
     * Builds the language plus only the preference keys already stored; if any step throws,
     * stateObj stays an empty object.
     */
    public void sendVoiceControlSettingsMessage() {
        JSONObject stateObj = new JSONObject();
        try {
            SettingInfo domainInfoObj = new SettingInfo();
            domainInfoObj.setVoiceTalkLanguage(Settings.System.getString(this.mContext.getContentResolver(),
                    "voicetalk_language"));

            SharedPreferences prefsBVoice = settingSharedPreference = this.mContext.getSharedPreferences(
                    SETTINGS_PREFERENCE, mode);

            if (prefsBVoice.contains("vicic")) {
                domainInfoObj.setVoiceControlIncomingCall(prefsBVoice.getBoolean("vicic", false));
            }
            if (prefsBVoice.contains("vicc")) {
                domainInfoObj.setVoiceControlCamera(prefsBVoice.getBoolean("vicc", false));
            }
            if (prefsBVoice.contains("vic")) {
                domainInfoObj.setVoiceControl(prefsBVoice.getBoolean("vic", false));
            }
            stateObj = domainInfoObj.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message goes out only if the built JSON has a "vicic" key; for example, before the
        // consumer ever saved settings nothing is sent.
        if (stateObj.has("vicic")) {
            // On failure the retry flag is set and a bind with peer search is requested, so the
            // next SEND_GENERIC_NORMAL tries again.
            if (sendMessage(mPhoneNotificationParser.getInfoJSONMessage("VC_SETTINGS", stateObj)) == false) {
                mFlagToSentSettings = true;
                doBindServiceToAccessoryService(true);
            } else {
                mFlagToSentSettings = false;
            }
        } else {
            Log.i(TAG, "sendVoiceControlSettingsMessage() is not sent : vicic is not set yet");
        }
    }

    /**
     * On the first successful send the message carries the language and twelve support flags;
     * afterwards it carries the language only.
     */
    public void sendSupportableDomainMessage() {
        JSONObject stateObj = new JSONObject();
        try {
            SupportableDomainInfo domainInfoObj = new SupportableDomainInfo();
            domainInfoObj.setVoiceTalkLanguage(Settings.System.getString(this.mContext.getContentResolver(),
                    "voicetalk_language"));

            if (mFlagSupportDomainAlreadySent == false) {
                setDomainSupportPreference();
                // Each read defaults to true only when the key is absent;
                // setDomainSupportPreference writes all twelve keys just before.
                domainInfoObj.setSupportCall(getSharedPreference(this.mContext, "support_call", true));
                domainInfoObj.setSupportSms(getSharedPreference(this.mContext, "support_sms", true));
                domainInfoObj.setSupportSchedule(getSharedPreference(this.mContext, "support_event", true));
                domainInfoObj.setSupportTask(getSharedPreference(this.mContext, "support_task", true));
                domainInfoObj.setSupportTimer(getSharedPreference(this.mContext, "support_timer", true));
                domainInfoObj.setSupportAlarm(getSharedPreference(this.mContext, "support_alarm", true));
                domainInfoObj.setSupportMemo(getSharedPreference(this.mContext, "support_memo", true));
                domainInfoObj.setSupportWeather(getSharedPreference(this.mContext, "support_weather", true));
                domainInfoObj.setSupportWorldClock(getSharedPreference(this.mContext, "support_clock", true));
                domainInfoObj.setSupportContact(getSharedPreference(this.mContext, "support_contact", true));
                domainInfoObj.setSupportAnswer(getSharedPreference(this.mContext, "support_answer", true));
                domainInfoObj.setSupportLocalSearch(getSharedPreference(this.mContext, "support_localsearch", true));
            }
            stateObj = domainInfoObj.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the VC_SETTINGS path, a failed send here neither binds nor schedules a retry; it
        // only leaves the flag false so the next call sends the full flags again.
        if (sendMessage(mPhoneNotificationParser.getInfoJSONMessage("VC_SETTINGS", stateObj)) == true) {
            mFlagSupportDomainAlreadySent = true;
        }
    }

    /**
     * Writes all twelve support_* keys into the file opened through
     * SASVoiceGlobal.getSvLangContext(), once per instance.
     */
    public void setDomainSupportPreference() {
        if(mFlagSupportDomainChecked == false) {
            Log.v(TAG, "setDomainSupportPreference() : Checking");
            SharedPreferences prefsBVoice = SASVoiceGlobal.getSvLangContext().getSharedPreferences(SETTINGS_PREFERENCE, mode);
            SharedPreferences.Editor prefsBVoiceEdit = prefsBVoice.edit();
            // Most keys need both the package check and the feature config; for example, dialing
            // present but CALL disabled stores support_call false.
            if(SamsungPackageInfoProvider.hasDialing() && DynamicFeatureConfig.CALL.isEnabled()) {
                prefsBVoiceEdit.putBoolean("support_call", true);
            } else {
                prefsBVoiceEdit.putBoolean("support_call", false);
            }

            if(SamsungPackageInfoProvider.hasMessaging() && DynamicFeatureConfig.MESSAGING.isEnabled()) {
                prefsBVoiceEdit.putBoolean("support_sms", true);
            } else {
                prefsBVoiceEdit.putBoolean("support_sms", false);
            }

            // Contact, weather, answer and local search depend on the feature config alone, while
            // task and alarm depend on the package check alone.
            if(DynamicFeatureConfig.CONTACT.isEnabled() == false) {
                prefsBVoiceEdit.putBoolean("support_contact", false);
            } else {
                prefsBVoiceEdit.putBoolean("support_contact", true);
            }

            if(SamsungPackageInfoProvider.hasEvent() && DynamicFeatureConfig.EVENT.isEnabled()) {
                prefsBVoiceEdit.putBoolean("support_event", true);
            } else {
                prefsBVoiceEdit.putBoolean("support_event", false);
            }

            if(SamsungPackageInfoProvider.hasTask() == false) {
                prefsBVoiceEdit.putBoolean("support_task", false);
            } else {
                prefsBVoiceEdit.putBoolean("support_task", true);
            }

            if(SamsungPackageInfoProvider.hasTimer() && DynamicFeatureConfig.TIMER.isEnabled()) {
                prefsBVoiceEdit.putBoolean("support_timer", true);
            } else {
                prefsBVoiceEdit.putBoolean("support_timer", false);
            }

            if(SamsungPackageInfoProvider.hasAlarm() == false) {
                prefsBVoiceEdit.putBoolean("support_alarm", false);
            } else {
                prefsBVoiceEdit.putBoolean("support_alarm", true);
            }

            if(SamsungPackageInfoProvider.hasMemo() && DynamicFeatureConfig.MEMO.isEnabled()) {
                prefsBVoiceEdit.putBoolean("support_memo", true);
            } else {
                prefsBVoiceEdit.putBoolean("support_memo", false);
            }

            if(DynamicFeatureConfig.WEATHER.isEnabled() == false) {
                prefsBVoiceEdit.putBoolean("support_weather", false);
            } else {
                prefsBVoiceEdit.putBoolean("support_weather", true);
            }

            // The clock flag combines the world clock package check with the WEATHER feature
            // config.
            if(SamsungPackageInfoProvider.hasWorldClock() && DynamicFeatureConfig.WEATHER.isEnabled()) {
                prefsBVoiceEdit.putBoolean("support_clock", true);
            } else {
                prefsBVoiceEdit.putBoolean("support_clock", false);
            }

            if(DynamicFeatureConfig.ANSWER.isEnabled() == false) {
                prefsBVoiceEdit.putBoolean("support_answer", false);
            } else {
                prefsBVoiceEdit.putBoolean("support_answer", true);
            }

            if (DynamicFeatureConfig.LOCALSEARCH.isEnabled()== false) {
                prefsBVoiceEdit.putBoolean("support_localsearch", false);
            } else {
                prefsBVoiceEdit.putBoolean("support_localsearch", true);
            }

            // The checked flag is set even if commit reports failure, so the checks are not
            // repeated on this instance.
            prefsBVoiceEdit.commit();
            mFlagSupportDomainChecked = true;
        }
    }

    /**
     * Converts the request into an AudioTtsRequest; on a parse error or another result type
     * nothing is sent.
     */
    public void sendAudioPlaybackState(int requestState, TTSRequest ttsPlayRequest) {
        Log.v(TAG, "sendAudioPlaybackState()");
        ModelObject sElement = null;
        try {
            sElement = SASVoiceConvertingManager.getSClassFromNClass(ttsPlayRequest);
        } catch (SASVoiceSvParseException e) {
            e.printStackTrace();
        }
        JSONObject ret = null;
        if (sElement != null && sElement instanceof AudioTtsRequest) {
            AudioTtsRequest sAudioTtsRequest = (AudioTtsRequest) sElement;
            // 0 to 3 map to CANCELLED, DIDPLAY, IGNORED and WILLPLAY; any other value keeps the
            // converted request's state but is still sent.
            switch (requestState) {
            case 0:
                sAudioTtsRequest.setRequestState(AudioTtsRequest.TYPE_AUDIOPLAYBACK_STATE.CANCELLED);
                break;

            case 1:
                sAudioTtsRequest.setRequestState(AudioTtsRequest.TYPE_AUDIOPLAYBACK_STATE.DIDPLAY);
                break;

            case 2:
                sAudioTtsRequest.setRequestState(AudioTtsRequest.TYPE_AUDIOPLAYBACK_STATE.IGNORED);
                break;

            case 3:
                sAudioTtsRequest.setRequestState(AudioTtsRequest.TYPE_AUDIOPLAYBACK_STATE.WILLPLAY);
                break;
            }
            ret = sAudioTtsRequest.toJson();
        }

        if (ret != null) {
            sendMessage(mPhoneNotificationParser.getInfoJSONMessage("GENERAL_CORE_INFO", ret));
        }
    }

    /**
     * Sends the two values as given in a generic message, with no mapping or validation.
     */
    public void sendAudioPlaybackState(String requestState, String prompt) {
        Log.v(TAG, "sendAudioPlaybackState()");
        ArrayList<SASVoiceGenericSet> tempList = new ArrayList<SASVoiceGenericSet>();

        tempList.add(new SASVoiceGenericSet("request_state", requestState));
        tempList.add(new SASVoiceGenericSet("prompt", prompt));

        sendMessage(this.mPhoneNotificationParser.getJSONMessageForGeneric(tempList));
    }

    /**
     * Same as the two-value form with an extra "reason" entry taken from promptState.
     */
    public void sendAudioPlaybackState(String requestState, String prompt, String promptState) {
        Log.v(TAG, "sendAudioPlaybackState()");
        ArrayList<SASVoiceGenericSet> tempList = new ArrayList<SASVoiceGenericSet>();

        tempList.add(new SASVoiceGenericSet("request_state", requestState));
        tempList.add(new SASVoiceGenericSet("prompt", prompt));
        tempList.add(new SASVoiceGenericSet("reason", promptState));

        sendMessage(this.mPhoneNotificationParser.getJSONMessageForGeneric(tempList));
    }

    /**
     * Returns false, so Handler also runs its own handleMessage; codes other than the two known
     * ones are ignored.
     */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        switch(msg.what) {
        case SEND_GENERIC_CORE:
            sendGenericMessageCore();
            break;
        case SEND_GENERIC_NORMAL:
            // Retries settings left unsent by a failed sendVoiceControlSettingsMessage before the
            // generic status goes out.
            if (mFlagToSentSettings)
                sendVoiceControlSettingsMessage();
            sendGenericMessage();
            break;
        }
        return false;
    }
}
