/*
 * Runs the phone side of a voice assistant session for a connected accessory. A process-wide
 * singleton brings up the speech core and its dialog flow on a private handler thread, starts
 * recognition on the accessory's mic press, and relays recognizer state, shown and spoken text,
 * widget data and TTS playback events to SASVoiceProviderManager. Init is lazy and asynchronous:
 * requestInitCore posts MSG_INIT_CORE, and handleMessage runs prepareCore and then reinitCore. A
 * start request that arrives too early is parked in mBVoiceStartListening and mStartWithMessage.
 * The Bluetooth manager, SCO and UI focus callbacks retry it once their precondition holds.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixnotec.audiosource.SamsungAudioSourceUtil;
import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceBAnswerQuestionHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceBDateLookupHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceBNaverHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceBResolveMessageHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceBShowSystemTurnHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceBShowWebSearchButtonHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceBVoiceWeatherLookupHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceDeleteAlarmHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceIntentHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceMidasLocalSearchHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceModifyAlarmHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceNaverContentHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceResolveAlarmHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceResolveTaskHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceSamsungContactLookupHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowAlarmsHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowComposeMemoHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowCreateAlarmHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowCreateAppointmentHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowCreateTaskHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowMemoLookupWidgetHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowOpenAppWidgetHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowSetTimerHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowTasksHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceShowUnreadMessagesHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceWorldTimeResponseHandler;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBOpenAppAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVideoDialAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceAddTaskAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceDeleteAlarmAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceDialAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceModifyAlarmAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceSetAlarmAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceSetTimerAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBVoiceShowContactAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceDeleteMemoAction;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceSaveMemoAction;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceBResourceIdProvider;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceBVoiceJsonGenerator;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSVoxPronunciationManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSamsungBDeviceUtil;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSamsungMSGUtil;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceSvParseException;
import com.samsung.speech.enhance.NoiseCancellationAdapter;
import com.belviren.core.internal.CoreAdapterRegistrar;
import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.associatedservice.ApplicationQueryManager;
import com.belviren.core.internal.associatedservice.BResourceIdProvider;
import com.belviren.core.internal.associatedservice.UiFocusManager;
import com.belviren.core.internal.audio.AudioFocusManager;
import com.belviren.core.internal.audio.AudioPlayerProxy;
import com.belviren.core.internal.audio.AudioRequest;
import com.belviren.core.internal.audio.IAudioPlaybackService;
import com.belviren.core.internal.audio.TTSCache;
import com.belviren.core.internal.audio.TTSEngine;
import com.belviren.core.internal.audio.TTSRequest;
import com.belviren.core.internal.bluetooth.BluetoothManager;
import com.belviren.core.internal.bluetooth.BluetoothManagerListener;
import com.belviren.core.internal.contacts.ContactData;
import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.dialogmanager.DMActionFactory;
import com.belviren.core.internal.dialogmanager.DMActionType;
import com.belviren.core.internal.dialogmanager.DialogFlow;
import com.belviren.core.internal.dialogmanager.DialogFlowListener;
import com.belviren.core.internal.dialogmanager.WidgetDecorator;
import com.belviren.core.internal.dialogmanager.WidgetFactory;
import com.belviren.core.internal.dialogmanager.actions.ScheduleAppointmentAction;
import com.belviren.core.internal.dialogmanager.grammar.GrammarContext;
import com.belviren.core.internal.dialogmanager.types.MessageReadoutType;
import com.belviren.core.internal.dialogmanager.types.MessageType;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSDispatcher;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionEavesdropper;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.dialogmanager.vvs.handlers.clientdriven.LPActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.clientdriven.ShowWCISWidget;
import com.belviren.core.internal.dialogmanager.vvs.handlers.create.ShowComposeMessageHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.create.ShowComposeReplyMessageHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.resolve.ResolveAppointmentHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.resolve.ShowAppointmentsHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.resolve.ShowCallMessageWidgetHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.resolve.ShowCallWidgetHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.resolve.ShowContactChoicesHandler;
import com.belviren.core.internal.dialogmanager.vvs.handlers.resolve.ShowContactTypeChoicesHandler;
import com.belviren.core.internal.endpoints.WithSpeechSilenceDurationCategory;
import com.belviren.core.internal.logging.EventLog;
import com.belviren.core.internal.memo.Memo;
import com.belviren.core.internal.messages.SMSMMSAlert;
import com.belviren.core.internal.notification.NotificationPopUpFactory;
import com.belviren.core.internal.settings.Settings;
import com.belviren.core.internal.util.ActivityUtil;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.CoreServerInfo;
import com.belviren.midas.samsungutils.configuration.DrivingModeUtil;
import com.belviren.midas.samsungutils.configuration.Environment;
import com.belviren.midas.samsungutils.configuration.InstalledApps;
import com.belviren.midas.samsungutils.configuration.SettingsInitializer;
import com.belviren.midas.samsungutils.utils.ConfigurationUtility;
import com.belviren.sdk.internal.util.Screen;
import com.belviren.sdk.recognition.NBestData;
import com.belviren.sdk.recognition.VLAction;
import com.belviren.sdk.recognition.VLRecognitionErrors;
import com.belviren.sdk.recognition.VLRecognitionListener;
import com.belviren.sdk.recognition.VLRecognitionResult;
import com.belviren.sdk.recognition.VLRecognitionStates;
import com.belviren.sdk.recognition.VLRecognitionWarnings;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SASVoiceCore implements SASVoiceSAPStateManager.SAPStateListener,
        BluetoothManagerListener, IAudioPlaybackService.AudioPlaybackListener, Handler.Callback {

    /**
     * Single instance built by getInstance and cleared by destroy; destroyInstance quits its
     * handler thread, so a later getInstance call builds a fresh object with a new thread.
     */
    private static SASVoiceCore mInstance = null;
    private static HandlerThread handlerThread2 = null;
    /**
     * Created and registered by initPhoneStateListener when the Bluetooth manager is started, and
     * unregistered in destroyInstance; the null check there keeps registration to one listener
     * object per instance.
     */
    private CorePhoneStateListener mPhoneStateListener;

    /**
     * Raw exception message kept only for the generic init-failure case in reinitCore, or
     * "Unknown" when that message is null; it is cleared at the start of every failure handling
     * and read back through getUnknownErrorState.
     */
    private String mDetailedErrorText = null;
    /**
     * Recognition-listener wrapper swapped into DialogFlow by initFlow; once it is non-null the
     * swap has been attempted, so later initFlow calls on this instance do not wrap again.
     */
    private ASRpaddingClass mEEEE;

    /**
     * While the core is active, a ringing or answered phone call ends the assistant session and
     * releases the Bluetooth voice link; an idle call state is only logged.
     */
    private class CorePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d(TAG, "PhoneState " + state);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                try {
                    Log.d(TAG, "BT mCoreState = " + mCoreState
                            + " call_state=" + state);
                    // Only a non-idle session is torn down here: moving to IDLE abandons audio
                    // focus and reports IDLE to the provider manager before headset audio is cut.
                    if (mCoreState != CoreState.IDLE) {
                        updateMicState(CoreState.IDLE);

                        // Short pause between releasing audio focus and disconnecting headset
                        // audio; an InterruptedException lands in the catch below and skips both
                        // the disconnect and stopScoOnIdle.
                        Thread.sleep(70);

                        if (mBluetoothHeadset != null) {
                            // disconnectAudio returns a status code; only SUCCESS is logged as
                            // true, and the result does not change what happens next.
                            boolean retV = mBluetoothHeadset.disconnectAudio() == android.bluetooth.BluetoothStatusCodes.SUCCESS;
                            Log.d(TAG, "mBluetoothHeadset"
                                    + " disconnectAudio and return =" + retV);
                        } else {
                            Log.d(TAG, "mBluetoothHeadset is null!!!");
                        }

                    }

                    Log.d(TAG, "PhoneState and try stopSCO " + state);
                    // Runs for both off-hook and ringing whether or not the core was active,
                    // unless an exception above skipped it.
                    BluetoothManager.stopScoOnIdle();

                } catch (Exception e) {
                    Log.d(TAG, "PhoneState and try stopSCO but " + e.toString());
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Delay values are only logged by onRecoToneStarting: 200 ms when Bluetooth audio is on, 400
     * ms otherwise. The 400 value also sets the window after an SCO connect during which the mic
     * is reported as LISTENING at tone start.
     */
    private static final int START_TONE_SHORT_DELAY_TIME = 200;
    private static final int START_TONE_LONG_DELAY_TIME = 400;

    /**
     * Widget most recently shown by WidgetFactoryImpl, with its listener and items;
     * onClickFromChoiceWidget routes accessory taps to it. Replaced on every successful showWidget
     * and left unchanged when JSON generation fails.
     */
    public WidgetListenerSet mLastAction;
    public WidgetActionListener mLastListener;
    private OnUiFocusChangeListenerImpl mUiFocusListener = new OnUiFocusChangeListenerImpl();
    /**
     * Set true only after initCore succeeds in reinitCore; cleared on init failure, when terms are
     * not accepted, and on destroy. requestInitCore, cancelAllTurn, initBluetoothManger and the
     * focus listener all gate on it.
     */
    private boolean mInitialzed = false;
    /**
     * Mic state reported to the accessory, as a CoreState value, changed only through
     * updateMicState. It can differ from mRealRecognitionState, which holds what the recognizer
     * itself last reported.
     */
    private int mCoreState = CoreState.IDLE;
    /**
     * ErrorState code from the last init attempt; getCurrentErrorState turns it into the text sent
     * to the accessory.
     */
    private int mErrorState = ErrorState.NONE;
    /**
     * FocusState value; only HAS_FOCUS lets startVoiceRecognition go ahead without first checking
     * or waiting for UI focus.
     */
    private int mFocusState = FocusState.ETC;
    /**
     * Locale string set by applyVoiceLang; null until a language has been applied.
     */
    private String mCurrentLang = null;
    private HandlerThread handlerThread;
    private Handler mHandler = null;
    /**
     * Fixed string passed to the core's init as its revision argument.
     */
    private static final String c_SVN = "11111";
    /**
     * Text to start the next user flow with, saved whenever a start request has to wait; cleared
     * by cancelStarting and right after startUserFlow is called.
     */
    private String mStartWithMessage;
    /**
     * True from the moment a flow is started, the mic is endpointed or a start tone begins, until
     * the recognizer reports LISTENING, THINKING, a cancel or an idle dialog. While set, mic
     * presses are counted instead of acted on.
     */
    private boolean mCoreBusy;

    private SASVoiceBVoiceJsonGenerator mJsonGenerator;
    private WidgetFactoryImpl mWidgetBuilder = new WidgetFactoryImpl();
    private DialogFlowListener mDialogFlowListener;
    private DialogFlowListenerImpl mDialogFlowListenerImpl;

    /**
     * Dialog field id taken from the last SetTurnParams action seen by ASRpaddingClass;
     * getCurrentDialogFlowID folds any dm_...main id into dm_main before it is reported.
     */
    private String mCurrentDialogFlowID;

    private BluetoothHeadset mBluetoothHeadset;

    /**
     * Receives the headset profile proxy requested in the constructor; mBluetoothHeadset is null
     * until the service connects and again after it disconnects.
     */
    private final BluetoothProfile.ServiceListener mBluetoothServiceListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothHeadset.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothHeadset.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    /**
     * Presses counted while the core is busy; the eighth consecutive busy press forces
     * cancelAllTurn, and any press handled normally resets it.
     */
    private int mClickCount = 0;
    private static final String TAG = SASVoiceCore.class.getSimpleName();
    /**
     * Pending-start flag: set when a recognition start could not run yet, and checked by
     * reinitCore, onBluetoothServiceConnected, onScoConnected and the UI focus listener, each of
     * which retries the start with mStartWithMessage.
     */
    private boolean mBVoiceStartListening = false;
    /**
     * ConnectionState of the core's BluetoothManager: DISCONNECTED until initBluetoothManger moves
     * it to CONNECTING, CONNECTED when onBluetoothServiceConnected arrives, and back to
     * DISCONNECTED in deinitBluetoothManger.
     */
    private int mBluetoothManagerConnectState = ConnectionState.DISCONNECTED;
    /**
     * Wall-clock time of the last SCO connect, or 0 after SCO disconnects; onRecoToneStarting
     * compares the elapsed time against the 400 ms window.
     */
    private long mLastScoConnectedTime;

    /**
     * Message codes handled by handleMessage on this object's own handler thread.
     */
    private static final int MSG_INIT_CORE = 0;
    private static final int MSG_INIT_BLUETOOTHMANAGER = 1;
    private static final int MSG_REMOVE_LOCATION_LISTENER = 4;

    /**
     * Last LISTENING or THINKING state reported by the recognizer; a mic press while the mic state
     * is LISTENING only endpoints speech when this is LISTENING.
     */
    public VLRecognitionStates mRealRecognitionState;
    /**
     * Listener for a short one-shot location fix: the first update posts
     * MSG_REMOVE_LOCATION_LISTENER at once, replacing the 5-second removal scheduled by
     * requestLocationUpdate.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "gps updated peoridically");
            if (mHandler != null) {
                mHandler.removeMessages(MSG_REMOVE_LOCATION_LISTENER);
                mHandler.sendEmptyMessage(MSG_REMOVE_LOCATION_LISTENER);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Receiver for language-change and location-provider broadcasts, registered in the constructor
     * and unregistered in destroyInstance.
     */
    private SASVoiceSettingsChangedReceiver mInnerReceiver;

    /**
     * Construction does not initialize the speech core. It starts the handler thread that later
     * runs init, purges the TTS cache, asks for the headset profile proxy and registers the
     * settings receiver. The handler must exist before requestInitCore or requestBluetoothManager
     * can post anything.
     */
    public SASVoiceCore(Context context) {
        Log.d(TAG, "create SVoiceCore " + this);
        mJsonGenerator = new SASVoiceBVoiceJsonGenerator();

        handlerThread = new HandlerThread("SASVoiceProvider");

        handlerThread.start();

        mHandler = new Handler(handlerThread.getLooper(), this);

        // Cached TTS audio is dropped for the current language context each time a core object is
        // built.
        TTSCache.purgeCache(SASVoiceGlobal.getSvLangContext(), true);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no default adapter no headset proxy is requested, so mBluetoothHeadset stays null
        // and the phone-call listener only logs that fact.
        if (adapter != null) {
            adapter.getProfileProxy(context, mBluetoothServiceListener,
                    BluetoothProfile.HEADSET);
        }

        mInnerReceiver = new SASVoiceSettingsChangedReceiver();
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.belviren.LANGUAGE_CHANGED");
        inf.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        // Registered on the application context, matching the unregister call in destroyInstance.
        SASVoiceGlobal.getAppContext().registerReceiver(mInnerReceiver, inf);

    }

    /**
     * Copies three settings from the query manager into the core Settings. Boolean.valueOf gives
     * true only for "true" in any letter case, so "TRUE" gives true, while "yes" or a null value
     * gives false.
     */
    private void syncValues(ApplicationQueryManager applicationQueryManager) {
        String retStr;
        retStr = applicationQueryManager
                .getValue("SETTINGS/car_safereader_read_message");
        Log.d(TAG, "settings changed message body =" + retStr);
        Settings.setBoolean("car_safereader_read_message",
                Boolean.valueOf(retStr));

        retStr = applicationQueryManager.getValue("SETTINGS/profanity_filter");
        Log.d(TAG, "settings changed PROFANITY_FILTER =" + retStr);
        Settings.setBoolean("profanity_filter", Boolean.valueOf(retStr));

        retStr = applicationQueryManager.getValue("SETTINGS/location_enabled");
        Log.d(TAG, "settings changed KEY_LOCATION_ENABLED =" + retStr);
        Settings.setBoolean("location_enabled",
                Boolean.valueOf(retStr));
    }

    /**
     * Brings the core up according to the voice app's install state and terms acceptance, and
     * records the outcome in mErrorState. In the ENABLED case the order matters: the Bluetooth
     * manager is torn down, language and location are applied, initCore runs and mInitialzed is
     * set. Only after that can initBluetoothManger act, because it checks that flag. Its only
     * caller, prepareCore, holds the class lock.
     */
    private void reinitCore() {
        int state = SASVoiceGlobal.getHVoiceState();

        // Settings are seeded once from the config provider whenever the app is installed and
        // terms are accepted, even when the app is disabled or needs an upgrade.
        if (state != SASVoiceGlobal.HVoiceState_NOT_INSTALLED) {
            if (SASVoiceGlobal.isTosAccepted()
                    && !SASVoiceGlobal.isSettingsInitialized()) {
                SettingsInitializer.initSettings(
                        SASVoiceGlobal.getAppContext(),
                        "content://com.belviren.client.vlingoconfigprovider");

                SASVoiceGlobal.setSettingsInitialized(true);
            }
        }
        Log.i(TAG, "reinitCore() +++");
        switch (state) {
        case SASVoiceGlobal.HVoiceState_ENABLED:
            if (SASVoiceGlobal.isTosAccepted()) {
                deinitBluetoothManger();
                try {
                    applyVoiceLang();
                    requestLocationUpdate();
                    initCore();
                    mInitialzed = true;
                    initBluetoothManger(true);

                    initFlow();
                    mErrorState = ErrorState.NONE;
                    // When the remote side already holds UI focus, the provider records lost focus
                    // and does not start; otherwise a start parked before init is resumed here.
                    if (UiFocusManager.getInstance().remoteHasUiFocus()) {
                        mFocusState = FocusState.LOST_FOCUS;
                        SASVoiceProviderManager.getInstance().sendGenericMessageCore();
                    } else {
                        mFocusState = FocusState.ETC;
                        Log.d(TAG, "in Initing starting voiceReco " + mBVoiceStartListening);
                        if (mBVoiceStartListening) {
                            // Registers the focus listener through waitForUiFocus before the
                            // parked start is retried.
                            waitForUiFocus();
                            startVoiceRecognition(mStartWithMessage);
                        }
                        SASVoiceProviderManager.getInstance().sendGenericMessageCore();
                    }

                } catch (Exception e) {
                    // Any failure undoes the partial init. Messages about terms, a null query
                    // manager or an invalid provider map to TOSNeeded. A failure while mErrorState
                    // is CORE_PASS maps to INIT_FLOW_FAIL. Anything else becomes ETC, with the
                    // message kept for getUnknownErrorState.
                    deinitCore();
                    mInitialzed = false;
                    Log.e(TAG, e.toString());
                    String errorMsg = e.getMessage();
                    mDetailedErrorText = null;
                    if (errorMsg != null
                            && (errorMsg.contains("TOS not yet accepted")
                                    || errorMsg
                                            .contains("applicationQueryManager returned null") || errorMsg
                                    .contains("applicationContentProviderBase not valid"))) {
                        mErrorState = ErrorState.TOSNeeded;
                    } else if (mErrorState == ErrorState.CORE_PASS) {
                        mErrorState = ErrorState.INIT_FLOW_FAIL;
                    } else {
                        mErrorState = ErrorState.ETC;
                        if (errorMsg != null) {
                            mDetailedErrorText = errorMsg;
                        } else {
                            mDetailedErrorText = "Unknown";
                        }
                    }
                }
            } else {
                // Installed and enabled but terms not accepted: the core is left down and the
                // accessory is told that terms are needed.
                mInitialzed = false;
                Log.e(TAG, " S Voice settings say \"TOS Needed\" ");
                mErrorState = ErrorState.TOSNeeded;
            }
            break;
        case SASVoiceGlobal.HVoiceState_DISABLED:
            mErrorState = ErrorState.SVOICE_DISABLED;
            break;
        case SASVoiceGlobal.HVoiceState_NEED_UPGRADE:
        // An app that needs an upgrade is reported the same way as one that is not installed.
        case SASVoiceGlobal.HVoiceState_NOT_INSTALLED:
            mErrorState = ErrorState.SVOICE_NOT_INSTALLED;
            break;
        }
        Log.i(TAG, "reinitCore() ---");
    }

    /**
     * Opens the app-store page for the voice app in a new task; does nothing when the language
     * context is null.
     */
    public static void launchSamsungAppsToInstall() {
        if (SASVoiceGlobal.getSvLangContext() != null) {
            Intent intent = new Intent();
            intent.setData(Uri
                    .parse("samsungapps://ProductDetail/com.belviren.midas"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            SASVoiceGlobal.getSvLangContext().startActivity(intent);
        }
    }

    /**
     * Wakes the screen and opens the voice app's conversation screen so the user can accept its
     * terms on the phone. The wake lock is acquired with a 300 ms timeout and is not released
     * explicitly; the doForceTurnOnLCD extra is passed along to the activity.
     */
    public static void launchSVoiceToAcceptTos() {
        if (SASVoiceGlobal.getSvLangContext() != null) {
            PowerManager powerMgr = (PowerManager) SASVoiceGlobal
                    .getSvLangContext().getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock tosWakeLock = powerMgr.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SASvoiceProvid");
            tosWakeLock.acquire(300);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.belviren.midas",
                    "com.belviren.midas.gui.ConversationActivity"));
            intent.putExtra("doForceTurnOnLCD", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SASVoiceGlobal.getSvLangContext().startActivity(intent);

        }
    }

    /**
     * Lazily builds the singleton with double-checked locking on the class; the same class lock
     * guards prepareCore and destroyInstance.
     */
    public static SASVoiceCore getInstance() {
        if (mInstance == null) {
            synchronized (SASVoiceCore.class) {
                if (mInstance == null) {
                    mInstance = new SASVoiceCore(SASVoiceGlobal
                            .getSvLangContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Asks for UI focus only when the core is already initialized; otherwise requestInitCore just
     * queues init and no focus request is made.
     */
    public void requestUiFocus() {
        if (requestInitCore() == true) {
            UiFocusManager.getInstance().requestUiFocus(mUiFocusListener);
        }
    }

    /**
     * Gives up UI focus and resets mFocusState to ETC, so the next start has to gather focus
     * again.
     */
    public void abandonUiFocus() {
        UiFocusManager.getInstance().abandonUiFocus();
        mFocusState = FocusState.ETC;
    }

    public void waitForUiFocus() {
        UiFocusManager.getInstance().waitForUiFocus(mUiFocusListener);
    }

    /**
     * Returns true when the core is not yet initialized, so callers treat an uninitialized core as
     * if the remote side held focus; requestInitCore also queues init as a side effect.
     */
    public boolean remoteHasUiFocus() {
        boolean remoteHasUiFocus = true;
        if (requestInitCore() == true) {
            remoteHasUiFocus = UiFocusManager.getInstance().remoteHasUiFocus();
        }
        return remoteHasUiFocus;
    }

    /**
     * Non-blocking: returns the current flag and, when it is false, posts MSG_INIT_CORE unless one
     * is already queued, so repeated calls during startup queue only one init. The first call on a
     * fresh instance therefore returns false, and init finishes later on the handler thread.
     */
    private boolean requestInitCore() {
        if (mInitialzed == false && mHandler != null
                && !mHandler.hasMessages(MSG_INIT_CORE)) {
            mHandler.sendEmptyMessage(MSG_INIT_CORE);
        }
        return mInitialzed;
    }

    /**
     * Queues MSG_INIT_BLUETOOTHMANAGER unless one is pending and returns the state as it is now,
     * before that message has run.
     */
    private int requestBluetoothManager() {
        Log.d(TAG, "requestBluetoothManager for svoice");
        if (mHandler != null && !mHandler.hasMessages(MSG_INIT_BLUETOOTHMANAGER)) {
            mHandler.sendEmptyMessage(MSG_INIT_BLUETOOTHMANAGER);
        }
        return mBluetoothManagerConnectState;
    }

    /**
     * Runs reinitCore at most once per uninitialized period, using double-checked locking, so the
     * handler thread and startVoiceRecognition cannot initialize at the same time. On success the
     * global state is re-read from the app context.
     */
    private boolean prepareCore() {
        if (mInitialzed == false) {
            synchronized (SASVoiceCore.class) {
                if (mInitialzed == false) {
                    reinitCore();
                }
            }
        }

        if (mInitialzed) {
            SASVoiceGlobal.init(SASVoiceGlobal.getAppContext());
        }

        return mInitialzed;
    }

    /**
     * Initializes the core library, then registers device adapters, server-action handlers keyed
     * by name, and local action classes keyed by DMActionType. These registrations decide which
     * class handles each server response or dialog action, so a new dialog feature needs its entry
     * here. Exceptions propagate to reinitCore, which rolls the init back.
     */
    private void initCore() {
        Log.d(TAG, "initCore +++");

        BResourceIdProvider resIdProvider = new SASVoiceBResourceIdProvider();

        CoreServerInfo serverInfo = SASVoiceServerDetails.getInstance(SASVoiceGlobal.getAppContext(),
                "content://com.belviren.client.vlingoconfigprovider");

        Log.d(TAG, "belviren core init");
        NotificationPopUpFactory factory = new NotificationPopUpFactory();

        Log.d(TAG, "belviren core init - deviceModel="
                + SASVoiceGlobal.remoteDeviceModelString + " originator="
                + SASVoiceGlobal.mDialogOriginator);
        // The remote device model and dialog originator are read from SASVoiceGlobal at this
        // moment and passed to the core together with the server details.
        BelvirenAndroidCore
                .init(SASVoiceGlobal.getAppContext(),
                        resIdProvider,
                        "content://com.belviren.client.vlingoconfigprovider",
                        SASVoiceGlobal.remoteDeviceModelString,
                        SASVoiceGlobal.mDialogOriginator, serverInfo, c_SVN,
                        factory, null);

        Log.d(TAG, "Core initialized: revision " + BelvirenAndroidCore.getRevision());

        // Register core adapters
        CoreAdapterRegistrar.registerHandler(
                CoreAdapterRegistrar.AdapterList.NoiseCancel, NoiseCancellationAdapter.class);

        CoreAdapterRegistrar.registerHandler(
                CoreAdapterRegistrar.AdapterList.AudioSourceSelector, SamsungAudioSourceUtil.class);

        CoreAdapterRegistrar.registerHandler(
                CoreAdapterRegistrar.AdapterList.BDeviceUtil, SASVoiceSamsungBDeviceUtil.class);

        // register vvs handlers
        VVSDispatcher.registerHandler("WorldTimeResponse",
                SASVoiceWorldTimeResponseHandler.class);

        VVSDispatcher.registerHandler("ShowWCISWidget", ShowWCISWidget.class);

        /**
         * register for show system turn handler
         */
        VVSDispatcher.registerHandler("ShowSystemTurn",
                SASVoiceBShowSystemTurnHandler.class);

        /**
         * register for set alarm, delete alarm, modify alarm
         */
        VVSDispatcher.registerHandler("ResolveAlarm",
                SASVoiceResolveAlarmHandler.class);
        VVSDispatcher.registerHandler("ShowAlarmsWidget",
                SASVoiceShowAlarmsHandler.class);
        VVSDispatcher.registerHandler("ShowCreateAlarmWidget",
                SASVoiceShowCreateAlarmHandler.class);
        VVSDispatcher.registerHandler("ShowEditAlarmWidget",
                SASVoiceModifyAlarmHandler.class);
        VVSDispatcher.registerHandler("ShowDeleteAlarmWidget",
                SASVoiceDeleteAlarmHandler.class);
        // DMActionFactory entries map the action types a dialog produces to the classes that carry
        // them out, while VVSDispatcher entries handle named server actions.
        DMActionFactory.registerHandler(DMActionType.SET_ALARM,
                SASVoiceBVoiceSetAlarmAction.class);
        DMActionFactory.registerHandler(DMActionType.DELETE_ALARM,
                SASVoiceBVoiceDeleteAlarmAction.class);
        DMActionFactory.registerHandler(DMActionType.MODIFY_ALARM,
                SASVoiceBVoiceModifyAlarmAction.class);

        /**
         * register for appointments
         */
        VVSDispatcher.registerHandler("ResolveAppointment",
                ResolveAppointmentHandler.class);
        VVSDispatcher.registerHandler("ShowAppointmentsWidget",
                ShowAppointmentsHandler.class);
        VVSDispatcher.registerHandler("ShowCreateAppointmentWidget",
                SASVoiceShowCreateAppointmentHandler.class);
        DMActionFactory.registerHandler(DMActionType.SCHEDULE_APPOINTMENT,
                ScheduleAppointmentAction.class);

        /**
         * register for tasks
         */
        VVSDispatcher
                .registerHandler("ResolveTask", SASVoiceResolveTaskHandler.class);
        VVSDispatcher
                .registerHandler("ShowTasksWidget", SASVoiceShowTasksHandler.class);
        VVSDispatcher.registerHandler("ShowCreateTaskWidget",
                SASVoiceShowCreateTaskHandler.class);
        DMActionFactory.registerHandler(DMActionType.CREATE_TASK,
                SASVoiceBVoiceAddTaskAction.class);

        VVSDispatcher.registerHandler("WeatherLookup",
                SASVoiceBVoiceWeatherLookupHandler.class);
        VVSDispatcher.registerHandler("ShowOpenAppWidget",
                SASVoiceShowOpenAppWidgetHandler.class);
        VVSDispatcher.registerHandler("Intent", SASVoiceIntentHandler.class);
        VVSDispatcher.registerHandler("ShowWebSearchButton",
                SASVoiceBShowWebSearchButtonHandler.class);
        DMActionFactory.registerHandler(DMActionType.OPEN_APP,
                SASVoiceBOpenAppAction.class);
        VVSDispatcher.registerHandler("ShowContactChoicesWidget",
                ShowContactChoicesHandler.class);
        VVSDispatcher.registerHandler("ShowContactTypeChoicesWidget",
                ShowContactTypeChoicesHandler.class);
        VVSDispatcher.registerHandler("ShowCallWidget",
                ShowCallWidgetHandler.class);
        DMActionFactory.registerHandler(DMActionType.VOICE_DIAL,
                SASVoiceBVoiceDialAction.class);
        DMActionFactory.registerHandler(DMActionType.VIDEO_DIAL,
                SASVoiceBVideoDialAction.class);
        VVSDispatcher.registerHandler("DateLookup",
                SASVoiceBDateLookupHandler.class);
        VVSDispatcher.registerHandler("ShowSetTimerWidget",
                SASVoiceShowSetTimerHandler.class);
        DMActionFactory.registerHandler(DMActionType.SET_TIMER,
                SASVoiceBVoiceSetTimerAction.class);
        VVSDispatcher.registerHandler("ShowUnreadMessagesWidget",
                SASVoiceShowUnreadMessagesHandler.class);
        VVSDispatcher.registerHandler("ShowComposeMessageWidget",
                ShowComposeMessageHandler.class);
        VVSDispatcher.registerHandler("ResolveMessage",
                SASVoiceBResolveMessageHandler.class);
        VVSDispatcher.registerHandler("ShowReplyMessageWidget",
                ShowComposeReplyMessageHandler.class);
        VVSDispatcher.registerHandler("ShowCallMessageWidget",
                ShowCallMessageWidgetHandler.class);

        // The pronunciation manager is built for the language context, the same context used for
        // the TTS cache purge.
        TTSEngine.setPronunciationManager(SASVoiceSVoxPronunciationManager
                .getInstance(SASVoiceGlobal.getSvLangContext()));

        VVSDispatcher.registerHandler("LPAction", LPActionHandler.class);
        CoreAdapterRegistrar.registerHandler(CoreAdapterRegistrar.AdapterList.MsgUtil,
                SASVoiceSamsungMSGUtil.class);

        // The AddressBook and ContactLookup server actions both go to the same contact lookup
        // handler.
        VVSDispatcher.registerHandler("AddressBook",
                SASVoiceSamsungContactLookupHandler.class);
        VVSDispatcher.registerHandler("ContactLookup",
                SASVoiceSamsungContactLookupHandler.class);

        DMActionFactory.registerHandler(DMActionType.VIEW_CONTACT,
                SASVoiceBVoiceShowContactAction.class);

        VVSDispatcher.registerHandler("NaverContent",
                SASVoiceBNaverHandler.class);

        VVSDispatcher.registerHandler("ShowComposeMemoWidget",
                SASVoiceShowComposeMemoHandler.class);
        VVSDispatcher.registerHandler("ShowMemoLookupWidget",
                SASVoiceShowMemoLookupWidgetHandler.class);
        DMActionFactory.registerHandler(DMActionType.SAVE_MEMO,
                SASVoiceSaveMemoAction.class);
        DMActionFactory.registerHandler(DMActionType.DELETE_MEMO,
                SASVoiceDeleteMemoAction.class);
        VVSDispatcher.registerHandler("ShowLocalSearchWidget",
                SASVoiceMidasLocalSearchHandler.class);
        VVSDispatcher.registerHandler("AnswerQuestion",
                SASVoiceBAnswerQuestionHandler.class);
        VVSDispatcher.registerHandler("NaverContent",
                SASVoiceNaverContentHandler.class);

        // Read from the core after its init above; sets the silence duration used after speech for
        // the MEDIUM_LONG category.
        BelvirenAndroidCore.getSmEndpointManager().setSilenceDurationWithSpeech(
                WithSpeechSilenceDurationCategory.MEDIUM_LONG, 1250);

        Log.d(TAG, "initCore ---");
    }

    /**
     * Prepares the dialog flow. It hooks this object into audio playback events, stops any
     * previous turn and flow, and swaps in the recognition-listener wrapper once. It then builds
     * user properties for driving mode, noise and echo settings and screen size, and starts
     * DialogFlow with a fresh DialogFlowListenerImpl and the widget factory. An exception here
     * makes reinitCore roll back the core.
     */
    public void initFlow() {

        Log.d(TAG, "initFlow ++++");

        AudioPlayerProxy.init(SASVoiceGlobal.getAppContext());
        AudioPlayerProxy.addListener(this);

        // Any turn or flow left from a previous init is stopped before re-initializing.
        DialogFlow.getInstance().cancelTurn();
        DialogFlow.getInstance().releaseFlow(mDialogFlowListener);

        // Wrap DialogFlow's recognition listener to catch field id changes
        if (mEEEE == null) {
            mEEEE = new ASRpaddingClass();

            try {
                Field targetField = DialogFlow.class
                        .getDeclaredField("vlRecognitionListener");
                targetField.setAccessible(true);

                Object Orignal = targetField.get(DialogFlow.getInstance());

                mEEEE.setOriginalOne((VLRecognitionListener) Orignal);

                targetField.set(DialogFlow.getInstance(), mEEEE);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        // Starts from the installed-apps config pairs and adds flags as lowercase strings, such as
        // "false".
        HashMap<String, String> userProperties = InstalledApps
                .generateConfigPairs();

        userProperties.put("isInDrivingMode",
                Boolean.FALSE.toString().toLowerCase());
        userProperties.put("isEyesFree", Boolean.FALSE.toString().toLowerCase());
        boolean isPhoneInDrivingMode = false;
        // A missing system setting is treated as driving mode off.
        try {
            if (DrivingModeUtil.isSystemDrivingModeEnabled()) {
                isPhoneInDrivingMode = true;
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
        }

        if (isPhoneInDrivingMode) {
            userProperties.put("isPhoneInDrivingMode",
                    Boolean.TRUE.toString().toLowerCase());
        } else {
            userProperties.put("isPhoneInDrivingMode",
                    Boolean.FALSE.toString().toLowerCase());
        }

        boolean usingNoiseCancellation = ConfigurationUtility
                .usingNoiseCancellation();
        // Echo cancellation is reported off; noise cancellation follows the configuration utility.
        boolean usingEchoCancellation = false;
        Log.d(TAG, "usingNoiseCancellation=" + usingNoiseCancellation
                + ", usingEchoCancellation=" + usingEchoCancellation);

        Environment.generateConfigPairs(userProperties,
                usingNoiseCancellation, usingEchoCancellation);

        Settings.setBoolean("use_audiotrack_tone_player", true);

        // Set screen related settings.
        userProperties.put("screen.width",
                Integer.toString(Screen.getInstance().getWidth()));
        userProperties.put("screen.magnification",
                Float.toString(Screen.getMagnification()));

        mDialogFlowListenerImpl = new DialogFlowListenerImpl();
        // The new listener object is kept in mDialogFlowListenerImpl so deinitFlow can release the
        // same instance.
        DialogFlow.getInstance().initFlow(SASVoiceGlobal.getSvLangContext(),
                mDialogFlowListenerImpl, userProperties, mWidgetBuilder);

        Log.d(TAG, "initFlow ----");
    }

    /**
     * Tears down the Bluetooth manager and the core library but leaves the dialog flow, handler
     * thread and listeners in place; exceptions are logged and swallowed, so callers continue.
     */
    public void deinitCore() {
        Log.d(TAG, "deinitCore");
        try {
            deinitBluetoothManger();

            Log.d(TAG, "belviren core destroy++");
            BelvirenAndroidCore.destroy();
            Log.d(TAG, "belviren core destroy--");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Static teardown of the singleton; after it, getInstance creates a new object with a new
     * handler thread.
     */
    public static void destroy() {
        if (mInstance != null) {
            mInstance.destroyInstance();
            mInstance = null;
        }
    }

    /**
     * Full teardown under the class lock, in order: location updates, settings receiver, headset
     * proxy, phone listener, init flag, queued messages, UI focus, dialog, audio focus, Bluetooth
     * manager, dialog flow, core library, busy flag, handler thread. Clearing queued messages
     * early drops any pending init retry. mHandler is nulled before the thread quits, so later
     * requestInitCore or requestBluetoothManager calls post nothing.
     */
    private void destroyInstance() {
        synchronized (SASVoiceCore.class) {
            removeLocationListener();
            if (mInnerReceiver != null) {
                SASVoiceGlobal.getAppContext().unregisterReceiver(
                        mInnerReceiver);
            }
            mInnerReceiver = null;

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && mBluetoothHeadset != null) {
                adapter.closeProfileProxy(BluetoothProfile.HEADSET,
                        mBluetoothHeadset);
            }

            deinitPhoneStateListener(SASVoiceGlobal.getAppContext());
            mInitialzed = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            try {
                abandonUiFocus();
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }

            if (handlerThread2 != null) {
                handlerThread2.quit();
                handlerThread2 = null;
            }

            DialogFlow.getInstance().cancelDialog();

            AudioFocusManager.getInstance(SASVoiceGlobal.getAppContext())
                    .abandonAudioFocus();

            deinitBluetoothManger();

            deinitFlow();

            try {
                BelvirenAndroidCore.destroy();
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }

            setBusyState(false);

            mHandler = null;
            handlerThread.quit();
        }
    }

    /**
     * Releases the listener registered by initFlow and shuts down audio playback; exceptions are
     * only logged.
     */
    private void deinitFlow() {
        Log.d(TAG, "deinitFlow");
        try {
            DialogFlow.getInstance().releaseFlow(mDialogFlowListenerImpl);
            AudioPlayerProxy.deinit();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * For an initialized core, stops everything in progress: any parked start, the busy flag,
     * audio focus, a pending safe-reader turn, queued audio, the current turn and the dialog. The
     * mic state then goes to IDLE, which reports IDLE to the accessory, and SCO is stopped. Does
     * nothing before init.
     */
    public void cancelAllTurn() {
        Log.d(TAG, "cancel All");
        if (mInitialzed) {
            cancelStarting();
            setBusyState(false);

            AudioFocusManager.getInstance(SASVoiceGlobal.getAppContext())
                    .abandonAudioFocus();
            DialogFlow.getInstance().clearPendingSafeReaderTurn();
            DialogFlow.getInstance().deleteQueuedAudioTasks();
            DialogFlow.getInstance().interruptTurn();
            DialogFlow.getInstance().cancelAudio();
            DialogFlow.getInstance().cancelDialog();

            updateMicState(CoreState.IDLE);

            BluetoothManager.stopScoOnIdle();

        }
    }

    /**
     * Entry point for a mic press on the accessory. Before init, it parks a start and informs the
     * provider. During a phone call, it cancels audio and the turn. While busy, it counts presses.
     * Otherwise it acts on the mic state: IDLE starts recognition, LISTENING endpoints speech, and
     * THINKING cancels the turn.
     */
    public void handleConsumerMicPressEvent() {
        Log.d(TAG,
                "handleConsumerMicPressEvent  isidle "
                        + DialogFlow.getInstance().isIdle() + " isQ "
                        + DialogFlow.getInstance().isQueuedTtsTask());
        // requestInitCore also queues init, and reinitCore later resumes the parked start through
        // mBVoiceStartListening.
        if (requestInitCore() == false) {
            mBVoiceStartListening = true;
            SASVoiceProviderManager.getInstance().sendGenericMessage();

        } else {
            mBVoiceStartListening = false;
            // A live call takes precedence: the press cancels audio and the turn instead of
            // starting recognition.
            TelephonyManager telephonyManager = (TelephonyManager) SASVoiceGlobal
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

            Log.d(TAG, " call_State = " + telephonyManager.getCallState());
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                DialogFlow.getInstance().cancelAudio();
                DialogFlow.getInstance().cancelTurn();
                SASVoiceProviderManager.getInstance().sendGenericMessageCore();
            } else {
                // Worked example: with mCoreBusy stuck true, presses one to seven raise
                // mClickCount to 7; the eighth raises it to 8, which exceeds 7, so the session is
                // cancelled, busy cleared and the count reset.
                if (mCoreBusy) {
                    Log.d(TAG, "onClick() but core busy (pass) " + mClickCount++);
                    if (mClickCount > 7) {
                        cancelAllTurn();
                        setBusyState(false);
                        mClickCount = 0;
                    }
                } else {
                    // When the remote side holds focus, this provider asks for it; the focus
                    // listener later starts any parked recognition.
                    if (remoteHasUiFocus()) {
                        requestUiFocus();
                    }

                    mClickCount = 0;
                    switch (mCoreState) {
                    case CoreState.IDLE:
                        if (mCoreBusy) {
                            Log.d(TAG,
                                    "onClick() mMicState IDLE, but core busy (pass)");
                        } else {
                            Log.d(TAG,
                                    "onClick() mMicState IDLE, startUserFlow ");
                            startVoiceRecognitionWithGatheringFocus(
                                    mStartWithMessage, true);
                        }
                        break;
                    case CoreState.LISTENING:
                        // Endpointing is requested only while the recognizer really listens;
                        // otherwise the press is ignored. The busy flag then blocks further
                        // presses until the recognizer reports its next state.
                        if (mRealRecognitionState == VLRecognitionStates.LISTENING) {
                            setBusyState(true);
                            DialogFlow.getInstance().endpointReco();
                            Log.d(TAG,
                                    "onClick() mMicState LISTENING,"
                                            + " so called endpointReco");
                        } else if (mRealRecognitionState == VLRecognitionStates.CONNECTING) {
                            Log.d(TAG,
                                    "onClick() mMicState LISTENING, but real CONNECTING (pass)");
                        } else {
                            Log.d(TAG,
                                    "onClick() mMicState LISTENING, but real idle (pass)");
                        }
                        break;
                    case CoreState.THINKING:
                        Log.d(TAG,
                                "onClick() mMicState THINKING, so called cancelTurn");
                        // In THINKING, a press aborts the current turn and its audio.
                        DialogFlow.getInstance().cancelAudio();
                        DialogFlow.getInstance().cancelTurn();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts at once when this provider holds UI focus. Otherwise, if bGathering is set, it parks
     * the message and asks for focus so the focus listener can start later. Returns whether a user
     * flow was started. Its only caller passes mStartWithMessage, so the stored value and the
     * argument are the same.
     */
    private boolean startVoiceRecognitionWithGatheringFocus(String message,
            boolean bGathering) {
        boolean startVR = false;

        Log.d(TAG, "startVoiceRecognitionWithGatheringFocus " + bGathering);
        if (mFocusState != FocusState.ETC
                && mFocusState != FocusState.LOST_FOCUS) {
            startVR = startVoiceRecognition(mStartWithMessage);
        } else {
            if (bGathering) {
                mBVoiceStartListening = true;
                mStartWithMessage = message;
                requestUiFocus();
            }

        }
        return startVR;
    }

    /**
     * Tries to start a user flow now and parks the request when a precondition is missing. Checks
     * in order: core initialized (else park and run prepareCore on this thread), Bluetooth manager
     * state (else park and request it), foreground state, UI focus, busy state. Only the first two
     * set mBVoiceStartListening and get retried automatically. Returns the startUserFlow result,
     * or false for every early exit.
     */
    public boolean startVoiceRecognition(String message) {
        mBVoiceStartListening = false;
        boolean ret = false;
        if (isInitialized()) {
            if (getBluetoothManagerConnected() == false) {
                Log.d(TAG,
                        "startVoiceRecognition when not ready with BluetoothManager "
                                + mBluetoothManagerConnectState);
                mBVoiceStartListening = true;
                mStartWithMessage = message;
                return ret;
            }

            if (!SASVoiceProviderManager.getInstance().getIsBVoiceForeground()) {
                Log.d(TAG, "startVoiceRecognition when b voice is onPaused ");
                mStartWithMessage = message;
                return ret;
            }

            if (mFocusState == FocusState.ETC
                    || mFocusState == FocusState.LOST_FOCUS) {

                // Another remote session holds focus, so this one backs off keeping only the
                // message; when focus is free it waits for it through the listener and carries on.
                if (remoteHasUiFocus()) {
                    Log.d(TAG,
                            "startVoiceRecognition when provider does not has focus +"
                                    + mFocusState);
                    mStartWithMessage = message;
                    return ret;
                }
                Log.d(TAG,
                        "startVoiceRecognition when provider does not has focus but request ");
                waitForUiFocus();
            }
            // Audio focus and SCO are requested before the flow starts; updateMicState(IDLE) and
            // cancelAllTurn release them again.
            AudioFocusManager.getInstance(SASVoiceGlobal.getAppContext())
                    .requestAudioFocus(AudioManager.STREAM_VOICE_CALL,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            BluetoothManager.startScoOnStartRecognition();

            // Busy is set before startUserFlow and cleared by the recognizer state callbacks,
            // which blocks a second start in between.
            if (!mCoreBusy) {
                Log.d(TAG, "startVoiceRecognition passed condition with "
                        + DialogFlow.getInstance().getFieldID() + " with Message("
                        + message);

                setBusyState(true);

                // A non-null message starts the flow with that text; null uses the one-argument
                // overload.
                if (message != null) {
                    ret = DialogFlow.getInstance().startUserFlow(message, null);
                } else {
                    ret = DialogFlow.getInstance().startUserFlow(null);
                }

                mBVoiceStartListening = false;
                mStartWithMessage = null;
            } else {
                Log.d(TAG, "startVoiceRecognition fail by Core busy ");
            }
        } else {
            mBVoiceStartListening = true;
            mStartWithMessage = message;

            Log.d(TAG, "INVALID Core  and " + mBVoiceStartListening);
            prepareCore();
        }

        return ret;
    }

    /**
     * Only DISCONNECTED counts as not ready and queues a Bluetooth manager init; CONNECTING and
     * CONNECTED both return true.
     */
    private boolean getBluetoothManagerConnected() {
        boolean ret = true;
        if (mBluetoothManagerConnectState == ConnectionState.DISCONNECTED) {
            requestBluetoothManager();
            ret = false;
        } else if (mBluetoothManagerConnectState == ConnectionState.CONNECTED) {
        }
        return ret;
    }

    /**
     * Drops any parked start; called on cancel, accessory disconnect and SCO loss.
     */
    public void cancelStarting() {
        Log.d(TAG, "cancel voice starting");
        mStartWithMessage = null;
        mBVoiceStartListening = false;
    }

    /**
     * Stores the mic state and mirrors it to the provider as IDLE, LISTENING or THINKING; IDLE
     * also abandons audio focus, undoing the request made in startVoiceRecognition.
     */
    private void updateMicState(int newState) {
        Log.d(TAG, "updateMicState : " + newState);
        mCoreState = newState;
        switch (newState) {
        case CoreState.IDLE:
            SASVoiceProviderManager.getInstance().onStateChanged("IDLE");
            AudioFocusManager.getInstance(SASVoiceGlobal.getAppContext())
                    .abandonAudioFocus();
            break;
        case CoreState.LISTENING:
            SASVoiceProviderManager.getInstance().onStateChanged("LISTENING");
            break;

        case CoreState.THINKING:
            SASVoiceProviderManager.getInstance().onStateChanged("THINKING");
            break;
        }
    }

    /**
     * Routes a tap on item position of the last shown widget to that widget's listener as an
     * intent. The extra name differs by widget: message and alarm lists use id, while address
     * book, memo and other lists use choice. Ignored before init or when no widget has been shown.
     */
    public void onClickFromChoiceWidget(int id, int position) {
        Log.d(TAG, "handleWatchMicPressEvent");
        if (requestInitCore()) {
            // Any prompt being spoken is cut off as soon as the user picks an item.
            DialogFlow.getInstance().cancelAudio();

            if (mLastAction != null) {
                WidgetUtil.WidgetKey lastWidgetKey = mLastAction.mKey;

                // Readback widgets ignore position: a tap means reply, or read out the hidden
                // body.
                if (lastWidgetKey == WidgetUtil.WidgetKey.MessageReadback) {
                    Intent intent = new Intent();
                    intent.setAction("com.belviren.core.internal.dialogmanager.Reply");
                    mLastAction.mListener.handleIntent(intent, null);
                } else if (lastWidgetKey == WidgetUtil.WidgetKey.MessageReadbackBodyHidden) {
                    Intent intent = new Intent();
                    intent.setAction("com.belviren.core.internal.dialogmanager.Readout");
                    mLastAction.mListener.handleIntent(intent, null);
                } else if (lastWidgetKey == WidgetUtil.WidgetKey.MultipleMessageReadoutWidget) {
                    // position indexes the shown message list, and that message's type goes along
                    // in the intent.
                    Intent intent = new Intent();
                    List<MessageType> messages = (List<MessageType>) mLastAction.mItems;
                    MessageType message = messages.get(position);

                    intent.setAction("com.belviren.core.internal.dialogmanager.Choice");
                    intent.putExtra("id", position);
                    intent.putExtra("message_type", message.getType());
                    mLastAction.mListener.handleIntent(intent, null);
                } else if (lastWidgetKey == WidgetUtil.WidgetKey.MultipleSenderMessageReadoutWidget) {

                    List<MessageReadoutType> lineItems = (List<MessageReadoutType>) mLastAction.mItems;

                    int senders = lineItems.size();

                    // Out-of-range positions are ignored here. The first queued alert from the
                    // chosen sender supplies the message type, and item_count carries how many
                    // messages came from that sender.
                    if (position >= 0 && position < senders) {
                        MessageReadoutType lineItem = lineItems.get(position);
                        Queue<SMSMMSAlert> alertQueue = lineItem
                                .getMessagesFromSender();
                        SMSMMSAlert smsMMSAlert = alertQueue.peek();
                        int messagesFromTheSender = lineItem.getMessageCount();

                        Intent intent = new Intent();

                        intent.setAction("com.belviren.core.internal.dialogmanager.Choice");
                        intent.putExtra("id",
                                position);
                        intent.putExtra("message_type",
                                smsMMSAlert.getType());
                        intent.putExtra("from_read_messages", "true");
                        intent.putExtra("item_count", messagesFromTheSender);

                        mLastAction.mListener.handleIntent(intent, null);
                    }
                } else if (lastWidgetKey == WidgetUtil.WidgetKey.ContactDetail) {
                    // A tap on a contact's number dials it outside the dialog. The pending
                    // safe-reader turn is cleared and SCO stopped, then 200 ms later on the main
                    // thread a call intent is handed to the provider manager as a LaunchIntent.
                    // Characters other than digits and + are removed, so "+1 (555) 010-0199"
                    // becomes tel:+15550100199.
                    ContactMatch contact = (ContactMatch) mLastAction.mItems;
                    final String targetNumber = contact.getPhoneData()
                            .get(position).address;
                    // Handle clear pendingSafeReadTurn for safereader
                    DialogFlow.getInstance().clearPendingSafeReaderTurn();
                    BluetoothManager.stopScoOnIdle();
                    ActivityUtil.scheduleOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String ret = SASVoiceBVoiceJsonGenerator
                                    .getJsonStringForLaunchIntent(
                                            Intent.ACTION_CALL, "tel:"
                                                    + targetNumber.replaceAll(
                                                            "[^\\d\\+]", ""));
                            SASVoiceProviderManager.getInstance().onDoIntent(
                                    "LaunchIntent", ret);
                        }
                    }, 200);
                } else if (lastWidgetKey == WidgetUtil.WidgetKey.ShowAlarmChoices) {
                    Intent intent = new Intent();
                    intent.setAction("com.belviren.core.internal.dialogmanager.Choice");
                    intent.putExtra("id", position);

                    mLastAction.mListener.handleIntent(intent, null);
                } else if (lastWidgetKey == WidgetUtil.WidgetKey.AddressBook) {
                    Intent intent = new Intent();
                    intent.setAction("com.belviren.core.internal.dialogmanager.ContactChoice");
                    intent.putExtra("choice",
                            position);

                    mLastAction.mListener.handleIntent(intent, null);
                } else if (lastWidgetKey == WidgetUtil.WidgetKey.MemoList) {
                    Intent intent = new Intent();
                    intent.setAction("com.belviren.core.internal.dialogmanager.Choice");
                    intent.putExtra("choice",
                            position);

                    // A null item list ends the tap quietly; only a LinkedList of memos is handed
                    // on, with the chosen memo attached to the intent.
                    Object memoList = mLastAction.mItems;
                    if (memoList == null) {
                        return;
                    }

                    if (memoList instanceof LinkedList<?>) {
                        LinkedList<Memo> listExMemo = (LinkedList<Memo>) memoList;
                        Memo memo = listExMemo.get(position);

                        mLastAction.mListener.handleIntent(intent, memo);
                    }
                } else {
                    // Any other widget gets a generic choice intent carrying the position.
                    Intent intent = new Intent();
                    intent.setAction("com.belviren.core.internal.dialogmanager.Choice");
                    intent.putExtra("choice",
                            position);

                    mLastAction.mListener.handleIntent(intent, null);
                }
            }
        }
    }

    /**
     * Turns a format string with %1$s and %2$s placeholders into a pattern by replacing each with
     * .*; for example "Call %1$s at %2$s" becomes "Call .* at .*". All other characters are left
     * as they are.
     */
    public String convertToPattern(String format) {
        String haha = "%1$s";
        if (format.contains(haha)) {
            format = format.replace("%1$s", ".*");
        }

        format = format.replace("%2$s", ".*");
        return format;
    }

    /**
     * Fallback used when a widget cannot be converted: shows and speaks the web-search button
     * string.
     */
    private void doIdontknow() {
        final String ttsString = SASVoiceGlobal.getSvLangContext().getString(
                R.string.web_search_button_string);
        showBelvirenTextAndTTS(ttsString);
    }

    public void handleTextAndTTS(final String ttsString) {
        showBelvirenTextAndTTS(ttsString);
    }

    public void setBusyState(boolean b) {
        Log.d(TAG, "setBusyState " + b);
        mCoreBusy = b;
    }

    /**
     * Clears busy first so mic presses are acted on again, then takes transient audio focus before
     * handing the text to DialogFlow for speech.
     */
    private void announceTTS(String tts) {
        setBusyState(false);
        // 6: Bluetooth SCO stream
        AudioFocusManager.getInstance(SASVoiceGlobal.getAppContext())
                .requestAudioFocus(
                        6,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        Log.d(TAG, "announceTTS " + tts);
        DialogFlow.getInstance().tts(tts);
    }

    public void showBelvirenTextAndTTS(String ttsString) {
        // 0 marks system text, as in showBelvirenText; showUserText sends 1.
        SASVoiceProviderManager.getInstance().onDialogShown(0, ttsString);
        announceTTS(ttsString);
    }

    /**
     * Returns dm_main when the core is not initialized or no field id has been seen. Any id that
     * starts with dm_ and ends with main is folded into dm_main, and any other id is returned as
     * is. So dm_sms_main gives dm_main, and dm_sms_compose is returned unchanged. Also queues init
     * as a side effect.
     */
    public String getCurrentDialogFlowID() {
        String ret = "dm_main";
        if (requestInitCore() == true) {
            ret = "dm_main";
            if (mCurrentDialogFlowID != null) {
                if (mCurrentDialogFlowID.startsWith("dm_")
                        && mCurrentDialogFlowID.endsWith("main")) {
                    ret = "dm_main";
                } else {
                    ret = mCurrentDialogFlowID;
                }
            }
        }
        return ret;
    }

    /**
     * Maps the mic state to lowercase text; an unknown code falls back to idle.
     */
    public String getCurrentState() {
        String strState = "idle";

        if (mCoreState == CoreState.IDLE) {
            strState = "idle";
        } else if (mCoreState == CoreState.LISTENING) {
            strState = "listening";
        } else if (mCoreState == CoreState.THINKING) {
            strState = "thinking";
        }
        return strState;
    }

    /**
     * Maps state to the string sent to the accessory, checked in order: not installed, disabled,
     * terms not accepted (read live, not from mErrorState), active phone call, init-flow failure,
     * generic failure, otherwise none. For example, with terms accepted and a ringing phone the
     * answer is the_line_is_busy, even if the last init failed.
     */
    public String getCurrentErrorState() {
        String strErrorState = "none";
        if (mErrorState == ErrorState.SVOICE_NOT_INSTALLED) {
            strErrorState = "mother_install_needed";
        } else if (mErrorState == ErrorState.SVOICE_DISABLED) {
            strErrorState = "mother_disabled";
        } else if (SASVoiceGlobal.isTosAccepted() == false) {
            strErrorState = "tos_needed";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) SASVoiceGlobal
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                strErrorState = "the_line_is_busy";
            } else if (mErrorState == ErrorState.INIT_FLOW_FAIL) {
                strErrorState = "init flow fail";
            } else if (mErrorState == ErrorState.ETC) {
                strErrorState = "unknown";
            } else {
                strErrorState = "none";
            }
        }
        return strErrorState;
    }

    public String getUnknownErrorState() {
        return mDetailedErrorText;
    }

    public boolean isInitialized() {
        return mInitialzed;
    }

    public String getCurrentLang() {
        return mCurrentLang;
    }

    public int getUiFocusState() {
        return mFocusState;
    }

    /**
     * Maps FocusState to GAIN, LOSS or ETC for the accessory.
     */
    public String getUiFocusStateString() {
        String strState = "ETC";
        if (mFocusState == FocusState.HAS_FOCUS) {
            strState = "GAIN";
        } else if (mFocusState == FocusState.LOST_FOCUS) {
            strState = "LOSS";
        } else {
            strState = "ETC";
        }
        return strState;
    }

    /**
     * Empty before init; afterwards GAIN when the remote side holds UI focus and LOSS when it does
     * not.
     */
    public String getRemoteUiFocusStateString() {
        String strState = "";
        if (isInitialized()) {
            if (remoteHasUiFocus()) {
                strState = "GAIN";
            } else {
                strState = "LOSS";
            }
        } else {
            strState = "";
        }
        return strState;
    }

    /**
     * Null unless the singleton exists and is initialized; getInstance builds the singleton if
     * needed, so this call can create it.
     */
    public static String getDialogFieldId() {
        String fieldId = null;
        if (getInstance() != null && getInstance().isInitialized()) {
            fieldId = getInstance().getCurrentDialogFlowID();
            Log.d(TAG, "getDialogFieldId() = " + fieldId);
        }
        return fieldId;
    }

    /**
     * Accessory link established: queue core and Bluetooth manager init and reset the busy-press
     * counter.
     */
    @Override
    public void onConnected() {
        Log.d(TAG, "receive connected ");
        requestInitCore();
        mClickCount = 0;
        requestBluetoothManager();
    }

    /**
     * On accessory disconnect, drops parked starts, cancels any session, removes every queued
     * handler message and tears down the Bluetooth manager. SASVoiceGlobal is told device info is
     * no longer held, so a later MSG_INIT_CORE keeps retrying until that info arrives again or the
     * other attachment check passes.
     */
    @Override
    public void onDisconnected() {
        Log.d(TAG, "receive disconnected ");
        cancelStarting();
        setBusyState(false);
        if (isInitialized()) {
            try {
                cancelAllTurn();
                BluetoothManager.stopScoOnIdle();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        deinitBluetoothManger();
        SASVoiceGlobal.gotAttachedDeviceInfo(false);
    }

    @Override
    public void onConnectionFailed() {
        Log.d(TAG, "receive connection failed ");
    }

    /**
     * Decorator placed in DialogFlow's recognition-listener field by initFlow. Each callback
     * forwards to the original listener when one was captured; onRecognitionResults first scans
     * the actions for SetTurnParams to track the dialog field id. Logging through
     * printCurrentMethod stays off because bPrintMethod is false.
     */
    private class ASRpaddingClass implements VLRecognitionListener {

        private VLRecognitionListener mOrig;
        private boolean bPrintMethod = false;

        /**
         * Builds the method name plus arguments joined by __, such as
         * onError:args__ERROR_NETWORK__text, and logs it only when bPrintMethod is set.
         */
        private void printCurrentMethod(String... args) {
            if (bPrintMethod) {
                String methodName = getMethodName(1);
                StringBuilder targetContent = new StringBuilder(500);
                targetContent.append("args");
                for (String arg : args) {
                    targetContent.append("__");
                    targetContent.append(arg);
                }
                Log.d("core_testing", methodName + ":" + targetContent);
            }
        }

        /**
         * orig must be non-null, because toString is called on it before it is stored.
         */
        public void setOriginalOne(VLRecognitionListener orig) {
            printCurrentMethod(orig.toString());
            mOrig = orig;
        }

        @Override
        public void onASRRecorderClosed() {
            printCurrentMethod();
            if (mOrig != null) {
                mOrig.onASRRecorderClosed();
            }
        }

        @Override
        public void onASRRecorderOpened() {
            printCurrentMethod();
            if (mOrig != null) {
                mOrig.onASRRecorderOpened();
            }

        }

        @Override
        public void onCancelled() {
            printCurrentMethod();
            if (mOrig != null) {
                mOrig.onCancelled();
            }

        }

        @Override
        public void onError(VLRecognitionErrors error, String message) {
            printCurrentMethod(error.toString(), message);
            if (mOrig != null) {
                mOrig.onError(error, message);
            }

        }

        /**
         * Returns the original listener's value, or 0 when there is none.
         */
        @Override
        public long onRecoToneStarting(boolean suppressToneAndPause) {
            printCurrentMethod(suppressToneAndPause + "");
            if (mOrig != null) {
                return mOrig.onRecoToneStarting(suppressToneAndPause);
            }
            return 0;
        }

        @Override
        public void onRecoToneStopped(boolean transactionCanceled) {
            printCurrentMethod(transactionCanceled + "");

            if (mOrig != null) {
                mOrig.onRecoToneStopped(transactionCanceled);
            }

        }

        /**
         * Each SetTurnParams action overwrites mCurrentDialogFlowID with its fieldid and notifies
         * the provider before the results reach the original listener; with several such actions,
         * the last one wins.
         */
        @Override
        public void onRecognitionResults(VLRecognitionResult results) {

            if (results != null) {
                if (results.getActions() == null) {
                    printCurrentMethod("no actions");
                } else {
                    printCurrentMethod(results.getActions().toString());

                    List<VLAction> actions = results.getActions();
                    if (actions.size() > 0) {

                        for (VLAction action : actions) {
                            if ("SetTurnParams".equals(action.getName())) {
                                String targetFieldID = action
                                        .getParamValue("fieldid");
                                Log.d(TAG, "i got new fieldId --"
                                        + targetFieldID);

                                mCurrentDialogFlowID = targetFieldID;
                                SASVoiceProviderManager.getInstance()
                                        .sendGenericMessage();
                            }
                        }
                    }
                }
            }
            if (mOrig != null) {
                mOrig.onRecognitionResults(results);
            }
        }

        /**
         * Not logged, unlike the other callbacks.
         */
        @Override
        public void onRmsChanged(int rms) {
            if (mOrig != null) {
                mOrig.onRmsChanged(rms);
            }
        }

        @Override
        public void onStateChanged(VLRecognitionStates state) {
            printCurrentMethod(state.toString());
            if (mOrig != null) {
                mOrig.onStateChanged(state);
            }
        }

        @Override
        public void onWarning(VLRecognitionWarnings warning, String message) {
            printCurrentMethod(warning.toString(), message);
            if (mOrig != null) {
                mOrig.onWarning(warning, message);
            }
        }

    }

    /**
     * Handles the dialog flow states from DialogFlowListener
     * notifications.
     */
    private class DialogFlowListenerImpl implements DialogFlowListener {


        /**
         * Picks a localized message for each recognition error, with reco_error_0 for any error
         * not listed, reports THINKING, and shows and speaks the message. Only an empty resource
         * string falls back to showing the raw message without speech.
         */
        @Override
        public void showError(VLRecognitionErrors error, String message) {
            String m = "showError() error=" + error + ", message=" + message;
            Log.d(TAG, m);
            String res = SASVoiceGlobal.getSvLangContext().getString(
                    R.string.reco_error_0);
            switch (error) {
            case ERROR_CLIENT:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.reco_error_5);
                break;

            case ERROR_AUDIO:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.core_mic_in_use);
                break;

            case ERROR_SERVER:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.reco_error_4);
                break;

            case ERROR_NETWORK_TIMEOUT:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.reco_error_1);
                break;

            case ERROR_INSUFFICENT_PERMISSIONS:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.reco_error_10);
                break;

            case ERROR_NETWORK:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.no_network);
                break;

            case ERROR_SPEECH_TIMEOUT:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.reco_error_11);
                break;

            case ERROR_NO_MATCH:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.reco_error_7);
                break;

            case ERROR_RECOGNIZER_BUSY:
                res = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.reco_error_8);
                break;
            }

            updateMicState(CoreState.THINKING);
            if (res != null && res.length() > 0) {
                showBelvirenTextAndTTS(res);
            } else {
                SASVoiceProviderManager.getInstance().onDialogShown(0, message);
            }
        }

        /**
         * Any warning with a non-empty message is answered with the same reco_error_11 prompt; the
         * warning type only appears in the log. Returns null.
         */
        @Override
        public DialogFlowListener.ShowWarningResult showWarning(VLRecognitionWarnings warning,
                String message) {
            DialogFlowListener.ShowWarningResult returnValue = null;
            String m = "showWarning() warning=" + warning + ", message="
                    + message;
            Log.d(TAG + ":DialogFlowListener", m);
            updateMicState(CoreState.THINKING);
            if (message != null && message.length() > 0) {
                String tts = SASVoiceGlobal.getSvLangContext().getString(
                        R.string.reco_error_11);

                showBelvirenTextAndTTS(tts);
            }
            return returnValue;
        }

        @Override
        public void showRMSChange(int rmsValue) {
            SASVoiceProviderManager.getInstance().onRMSValueChanged(rmsValue);
        }

        @Override
        public void showReceivedResults(EventLog results) {
            Log.d(TAG + ":DialogFlowListener", "showReceivedResults()");
        }

        @Override
        public void onResultsNoAction() {
            Log.d(TAG + ":DialogFlowListener", "onResultsNoAction()");
        }

        /**
         * Only LISTENING and THINKING are mirrored to the mic state and to mRealRecognitionState;
         * each clears the busy flag set when the start or endpoint was requested. Other states
         * leave both unchanged.
         */
        @Override
        public void showRecoStateChange(VLRecognitionStates newState) {
            Log.d(TAG + ":DialogFlowListener", "showRecoStateChange() newState="
                    + newState);
            switch (newState) {
            case LISTENING:
                mRealRecognitionState = newState;
                setBusyState(false);
                updateMicState(CoreState.LISTENING);
                break;
            case THINKING:
                mRealRecognitionState = newState;
                setBusyState(false);
                updateMicState(CoreState.THINKING);
                break;
            default:
                break;
            }

        }

        /**
         * An idle dialog flow ends the session: busy clears and IDLE is reported, which also
         * releases audio focus.
         */
        @Override
        public void showDialogFlowStateChange(
                DialogFlow.DialogFlowState newState) {
            Log.d(TAG + ":DialogFlowListener",
                    "showDialogFlowStateChange() newState=" + newState);
            switch (newState) {
            case IDLE:
                setBusyState(false);
                updateMicState(CoreState.IDLE);
                break;
            default:
                break;
            }

        }

        @Override
        public void showBelvirenText(String text) {
            Log.d(TAG + ":DialogFlowListener", "showBelvirenText() text=" + text);
            SASVoiceProviderManager.getInstance().onDialogShown(0, text);
        }

        @Override
        public void showUserText(String text, NBestData nbest) {
            Log.d(TAG + ":DialogFlowListener", "showUserText() text=" + text);
            SASVoiceProviderManager.getInstance().onDialogShown(1, text);
        }

        /**
         * A cancelled recognition clears busy and returns the mic to IDLE.
         */
        @Override
        public void onRecoCancelled() {
            Log.d(TAG + ":DialogFlowListener", "onRecoCancelled()");
            setBusyState(false);
            updateMicState(CoreState.IDLE);
        }

        @Override
        public boolean onInterceptStartReco() {
            Log.d(TAG + ":DialogFlowListener", "onInterceptStartReco()");
            return false;
        }

        @Override
        public void userCancel() {
            Log.d(TAG + ":DialogFlowListener", "userCancel()");
        }

        @Override
        public GrammarContext getGrammarContext() {
            Log.d(TAG + ":DialogFlowListener", "getGrammarContext()");
            return null;
        }

        /**
         * Marks the core busy and, unless SCO connected more than 400 ms earlier, reports
         * LISTENING at tone start. An SCO connect 150 ms ago, or a time of 0, gives LISTENING now;
         * 900 ms ago skips this, and LISTENING comes later from showRecoStateChange. The computed
         * delay is only logged, and the method returns 0 on every path.
         */
        @Override
        public long onRecoToneStarting(boolean isDDChoiceReco) {
            long mStartToneDelayTime = START_TONE_LONG_DELAY_TIME;
            if (BluetoothManager.isBluetoothAudioOn()) {
                mStartToneDelayTime = START_TONE_SHORT_DELAY_TIME;
            }
            setBusyState(true);
            try {
                if (mLastScoConnectedTime != 0
                        && (System.currentTimeMillis() - mLastScoConnectedTime) > START_TONE_LONG_DELAY_TIME) {
                    Log.i(TAG, "non-stop before playing start tone.");
                } else {
                    Log.i(TAG, "Add a " + mStartToneDelayTime
                            + " ms delay time before playing start tone.");
                    Thread.sleep(0);
                    updateMicState(CoreState.LISTENING);

                }
            } catch (InterruptedException e) {
                Log.e(TAG, "onRecoToneStarting : Thread sleep is failed."
                        + e.getMessage());
            }

            return 0;
        }

        @Override
        public void onRecoToneStopped(boolean suppressHalt) {
        }

        @Override
        public void onASRRecorderClosed() {
            Log.d(TAG + ":DialogFlowListener", "onASRRecorderClosed()");
        }

        @Override
        public void onASRRecorderOpened() {
            Log.d(TAG + ":DialogFlowListener", "onASRRecorderOpened()");
        }

    }

    /**
     *
     * Class that handles all the callbacks from widget, this is where show a
     * widget occurs
     */
    private class WidgetFactoryImpl implements WidgetFactory {

        @Override
        public void setEavesdropper(WidgetActionEavesdropper ed) {
        }

        /**
         * Turns each widget the dialog wants shown into JSON and sends it to the accessory under
         * the key's name. Key, listener and data are kept in mLastAction so later taps reach the
         * right listener.
         */
        @Override
        public <T> void showWidget(WidgetUtil.WidgetKey key, WidgetDecorator decor,
                T object, WidgetActionListener widgetActionListener) {

            String m = "should show widget for key=" + key + ", fieldId="
                    + DialogFlow.getInstance().getFieldID().toString();
            Log.d(TAG, m);

            String ret;
            try {
                // A parse failure replaces the widget with the spoken fallback and leaves
                // mLastAction pointing at the previous widget.
                ret = mJsonGenerator.getJsonStringForWidgetKey(key, object);
            } catch (SASVoiceSvParseException e1) {
                e1.printStackTrace();
                doIdontknow();
                return;
            }
            mLastAction = new WidgetListenerSet(key, widgetActionListener,
                    object);

            SASVoiceProviderManager.getInstance().onShowWidget(key.toString(),
                    ret);

            // For address-book lists, the listener is also told how many contacts were sent,
            // through a DataTransfered intent carrying the list size.
            if (key == WidgetUtil.WidgetKey.AddressBook && object != null
                    && object instanceof List) {
                Intent intent = new Intent("com.belviren.core.internal.dialogmanager.DataTransfered");
                widgetActionListener.handleIntent(intent, ((List<ContactMatch>) object).size());
            }

        }
    }

    /**
     * Holder for the last shown widget's key, listener and raw data; mItems keeps whatever type
     * the dialog passed, and onClickFromChoiceWidget casts it according to the key.
     */
    private class WidgetListenerSet {
        public WidgetUtil.WidgetKey mKey;
        public WidgetActionListener mListener;
        public Object mItems;

        public WidgetListenerSet(WidgetUtil.WidgetKey key,
                WidgetActionListener listener, Object items) {
            mKey = key;
            mListener = listener;
            mItems = items;
        }
    }

    /**
     * Codes held in mBluetoothManagerConnectState.
     */
    private class ConnectionState {
        static final int CONNECTED = 0;
        static final int DISCONNECTED = 1;
        static final int CONNECTING = 2;
    }

    public class CoreState {
        static final int IDLE = 0;
        static final int LISTENING = 1;
        static final int THINKING = 2;
    }

    /**
     * Init outcome codes. getCurrentErrorState gives its own text only to SVOICE_NOT_INSTALLED,
     * SVOICE_DISABLED, INIT_FLOW_FAIL and ETC; the rest read as none unless terms are missing or a
     * call is active.
     */
    public class ErrorState {
        static final int UNKOWN = 0;
        static final int TOSNeeded = 1;
        static final int ETC = 2;
        static final int NONE = 3;
        static final int CORE_PASS = 4;
        static final int INIT_FLOW_FAIL = 5;
        static final int SVOICE_NOT_INSTALLED = 6;
        static final int SVOICE_DISABLED = 7;
    }

    public class FocusState {
        static final int HAS_FOCUS = 0;
        static final int LOST_FOCUS = 1;
        static final int ETC = 2;
    }

    /**
     * The Bluetooth manager has finished starting: mark it CONNECTED and retry any start parked
     * while it was down.
     */
    @Override
    public void onBluetoothServiceConnected() {
        Log.d(TAG,
                "onBluetoothServiceConnected and " + mBVoiceStartListening);
        mBluetoothManagerConnectState = ConnectionState.CONNECTED;
        if (mBVoiceStartListening) {
            startVoiceRecognition(mStartWithMessage);
        }
    }

    /**
     * SCO link up: retry any parked start and record the time that onRecoToneStarting measures
     * against.
     */
    @Override
    public void onScoConnected() {
        Log.d(TAG, "onScoConnected and " + mBVoiceStartListening);
        if (mBVoiceStartListening) {
            startVoiceRecognition(mStartWithMessage);
        }
        mLastScoConnectedTime = System.currentTimeMillis();
    }

    /**
     * Losing SCO drops parked starts and busy state and reports idle to the provider; mCoreState
     * itself is not changed here. The timestamp reset makes the next tone start report LISTENING
     * at once.
     */
    @Override
    public void onScoDisconnected() {
        Log.d(TAG, "onScoDisconnected");
        mLastScoConnectedTime = 0;
        cancelStarting();
        setBusyState(false);
        SASVoiceProviderManager.getInstance().onStateChanged("idle");
    }

    /**
     * Playback callbacks for TTS requests are forwarded with one code per event: 0 cancelled, 1
     * played, 2 ignored, 3 about to play. Other audio requests are only logged.
     */
    @Override
    public void onRequestCancelled(AudioRequest req,
            IAudioPlaybackService.AudioPlaybackListener.ReasonCanceled reason) {
        Log.d(TAG + "Audio", "onRequestCancelled " + req
                + " -- " + reason);
        if (req instanceof TTSRequest) {
            final int reasoncode = 0;
            SASVoiceProviderManager.getInstance().sendAudioPlaybackState(
                    reasoncode, (TTSRequest) req);
        }
    }

    @Override
    public void onRequestDidPlay(AudioRequest req) {
        Log.d(TAG + "Audio", "onRequestDidPlay " + req);
        if (req instanceof TTSRequest) {
            final int reasoncode = 1;
            SASVoiceProviderManager.getInstance().sendAudioPlaybackState(
                    reasoncode, (TTSRequest) req);
        }
    }

    @Override
    public void onRequestIgnored(AudioRequest req,
            IAudioPlaybackService.AudioPlaybackListener.ReasonIgnored reason) {
        Log.d(TAG + "Audio", "onRequestIgnored " + req
                + " -- " + reason);
        if (req instanceof TTSRequest) {
            final int reasoncode = 2;
            SASVoiceProviderManager.getInstance().sendAudioPlaybackState(
                    reasoncode, (TTSRequest) req);
        }
    }

    @Override
    public void onRequestWillPlay(AudioRequest req) {
        Log.d(TAG + "Audio", "onRequestWillPlay " + req);
        if (req instanceof TTSRequest) {
            final int reasoncode = 3;
            SASVoiceProviderManager.getInstance().sendAudioPlaybackState(
                    reasoncode, (TTSRequest) req);
        }
    }

    /**
     * GAIN marks HAS_FOCUS and, once initialized, retries a parked start. LOSS marks LOST_FOCUS
     * and cancels the session. Every change, including unknown codes, ends with a state message to
     * the accessory, so a loss sends two.
     */
    private class OnUiFocusChangeListenerImpl implements
            UiFocusManager.OnUiFocusChangeListener {

        @Override
        public void onUiFocusChange(int focusChange) {

            switch (focusChange) {
            case 1: // UIFOCUS_GAIN
                Log.d(TAG, "onUiFocusChange() focusChange= UIFOCUS_GAIN "
                        +" and "+mBVoiceStartListening);
                mFocusState = FocusState.HAS_FOCUS;

                if (mInitialzed) {
                   if (mBVoiceStartListening) {
                   startVoiceRecognition(mStartWithMessage);
                   }

                }
                break;
            case 0: // UIFOCUS_LOSS
                Log.d(TAG, "onUiFocusChange() focusChange= UIFOCUS_LOSS");
                mFocusState = FocusState.LOST_FOCUS;
                SASVoiceProviderManager.getInstance().sendGenericMessageCore();
                cancelAllTurn();
                break;

            default:
                Log.d(TAG, "onUiFocusChange() focusChange=" + focusChange);
                break;
            }
            SASVoiceProviderManager.getInstance().sendGenericMessageCore();
        }

    }

    /**
     * Reapplies the voice language after a settings change and pushes the new state to the
     * accessory.
     */
    public void changedSettings() {
        applyVoiceLang();
        SASVoiceProviderManager.getInstance().sendGenericMessage();
    }

    /**
     * Reloads global values; then, once settings have been seeded, writes the language into the
     * core settings and the app's language context. mCurrentLang holds the locale form of that
     * language.
     */
    private void applyVoiceLang() {
        SASVoiceGlobal.init(SASVoiceGlobal.getAppContext());
        if (SASVoiceGlobal.isSettingsInitialized()) {
            String lang = SASVoiceGlobal.vLanguage;
            if (lang != null) {
                Settings.setString("language", lang);
                Settings.setLanguageApplication(lang,
                        SASVoiceGlobal.getSvLangContext());
                if (!lang.equals(mCurrentLang)) {
                    mCurrentLang = SASVoiceGlobal.getLocaleFromSVoiceLang(lang)
                            .toString();
                }
            }
        }
    }

    /**
     * Acts only when the core is initialized and the manager is DISCONNECTED, so repeated requests
     * start it once; CONNECTING lasts until onBluetoothServiceConnected. The call-state listener
     * is attached here as well.
     */
    public void initBluetoothManger(boolean bForce) {

        if (mInitialzed && mBluetoothManagerConnectState == ConnectionState.DISCONNECTED) {
            mBluetoothManagerConnectState = ConnectionState.CONNECTING;
            BluetoothManager.bluetoothManagerInit();
            BluetoothManager.addListener(this);
            initPhoneStateListener(SASVoiceGlobal.getAppContext());
        }
    }

    /**
     * Cancels a queued manager init, then fetches the manager's static btStateBroadcastReceiver by
     * reflection; if it is a receiver, it is unregistered and registered again with a null filter,
     * and any exception there is swallowed. The state is set back to DISCONNECTED before the
     * manager is destroyed, so a failing destroy still leaves it reset.
     */
    public void deinitBluetoothManger() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_INIT_BLUETOOTHMANAGER);
        }
        Log.d(TAG, "deinit BluetoothManager ");
        try {
            Field targetField = BluetoothManager.class
                    .getDeclaredField("btStateBroadcastReceiver");
            targetField.setAccessible(true);

            Object Original = targetField.get(null);
            Log.d(TAG, "deinit BluetoothManager step1 ");
            if (Original instanceof BroadcastReceiver) {
                ApplicationAdapter
                        .getInstance()
                        .getApplicationContext()
                        .unregisterReceiver((BroadcastReceiver) Original);
                ApplicationAdapter
                        .getInstance()
                        .getApplicationContext()
                        .registerReceiver((BroadcastReceiver) Original, null);
                Log.d(TAG, "deinit BluetoothManager step2 ");
            }
        } catch (Exception e) {
        }
        try {
            mBluetoothManagerConnectState = ConnectionState.DISCONNECTED;
            BluetoothManager.bluetoothManagerDestroy();
            Log.d(TAG, "deinit BluetoothManager step3 done ");
        } catch (Exception e) {
            Log.d(TAG, "deinit BluetoothManager Excep " + e.getMessage());

        }

    }

    /**
     * Returns the method name at fixed index 5 of the current thread's stack trace, which
     * printCurrentMethod logs as the caller's name.
     */
    private static String getMethodName(final int depth) {
        final StackTraceElement[] ste = Thread.currentThread()
                .getStackTrace();

        return ste[5].getMethodName();
    }

    /**
     * Runs on the core handler thread. MSG_INIT_CORE waits for attached-device info by reposting a
     * copy of itself every 300 ms, because the original message is recycled after dispatch. A
     * not-installed app sets the error directly, and every outcome other than a retry notifies the
     * accessory. The other codes start the Bluetooth manager or end a location request.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mHandler != null && msg != null) {
            if (msg.what == MSG_INIT_CORE) {
                if (SASVoiceGlobal.getHVoiceState() != SASVoiceGlobal.HVoiceState_NOT_INSTALLED) {
                    if (SASVoiceGlobal.isGotAttachedDeviceInfo()
                            || SASVoiceGlobal.isGear1Attached()) {
                        prepareCore();
                    } else {
                        Log.d(TAG, "retry init Core again ");
                        if (mHandler != null) {
                            mHandler.sendMessageDelayed(
                                    Message.obtain(msg), 300);
                        }
                        return false;
                    }
                } else {
                    mErrorState = ErrorState.SVOICE_NOT_INSTALLED;
                }
                SASVoiceProviderManager.getInstance().sendGenericMessage();
            } else if (msg.what == MSG_INIT_BLUETOOTHMANAGER) {
                Log.d(TAG, "got requestBluetoothManager core init="
                        + mInitialzed + "  connect_state="
                        + mBluetoothManagerConnectState);
                if (mBluetoothManagerConnectState == ConnectionState.DISCONNECTED) {
                    initBluetoothManger(true);
                }
            } else if (msg.what == MSG_REMOVE_LOCATION_LISTENER) {
                Log.d(TAG, "remove gps update");
                removeLocationListener();
            }
        }
        return false;
    }

    public void showWidget(WidgetUtil.WidgetKey key, WidgetDecorator decor,
            Object object, WidgetActionListener widgetActionListener) {
        mWidgetBuilder.showWidget(key, decor, object, widgetActionListener);
    }

    /**
     * Asks for one quick location fix when settings have been seeded and location is on, unless a
     * removal window is already open. The network provider is tried first, and GPS only when it is
     * off. Updates are requested every 100 ms with no distance threshold and removed after 5 s or
     * after the first fix, whichever comes first.
     */
    public void requestLocationUpdate() {
        boolean locationEnabled =
                Settings.isLocationEnabled();

        if (SASVoiceGlobal.isSettingsInitialized() && locationEnabled
                && !mHandler.hasMessages(MSG_REMOVE_LOCATION_LISTENER)) {
            Context context = SASVoiceGlobal.getAppContext();
            if (context != null) {
                LocationManager lm = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                boolean bResult = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (bResult == true) {
                    Log.d(TAG, "trigger to update gps : NETWORK_PROVIDER");
                    // Register the listener with the location manager to
                    // receive location updates from network GPS provider
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, mLocationListener);

                    Log.d(TAG, "gps updated peoridically : NETWORK_PROVIDER");

                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_REMOVE_LOCATION_LISTENER);
                        mHandler.sendEmptyMessageDelayed(MSG_REMOVE_LOCATION_LISTENER, 5000);
                    }
                } else {
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Log.d(TAG, "trigger to update gps : GPS_PROVIDER");
                        // Register the listener with the location manager to
                        // receive location updates from GPS provider
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, mLocationListener);

                        Log.d(TAG, "gps updated peoridically : GPS_PROVIDER");

                        if (mHandler != null) {
                            mHandler.removeMessages(MSG_REMOVE_LOCATION_LISTENER);
                            mHandler.sendEmptyMessageDelayed(MSG_REMOVE_LOCATION_LISTENER, 5000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels any pending removal message and unregisters the location listener; reached from the
     * handler, after a fix, and from destroyInstance.
     */
    private void removeLocationListener() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REMOVE_LOCATION_LISTENER);
        }
        Context context = SASVoiceGlobal.getAppContext();
        if (context != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(mLocationListener);
        }
    }

    /**
     * Registers for call-state changes once; the null check keeps a second Bluetooth manager init
     * from adding another listener.
     */
    private void initPhoneStateListener(Context context) {
        if (mPhoneStateListener == null && context != null) {
            Log.d(TAG, "initPhoneStateListener");
            mPhoneStateListener = new CorePhoneStateListener();
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            telephonyManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Stops call-state callbacks; the listener object is kept in its field, so
     * initPhoneStateListener does not register again on this instance.
     */
    private void deinitPhoneStateListener(Context context) {
        if (mPhoneStateListener != null && context != null) {
            Log.d(TAG, "deinitPhoneStateListener");
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
    }
}
