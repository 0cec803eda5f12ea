/*
 * Full-screen alert shown on the phone when a paired accessory asks to find it: it rings the
 * default ringtone on the alarm stream and vibrates until the user dismisses it, a timeout fires
 * or audio focus is lost for good. On creation the activity binds to
 * FindMyPhoneProviderServiceImpl and registers one receiver. The alert is started from onStart
 * through the handler and again from the service connection callback, gated by audio focus and
 * call state. A call-state listener and an audio-focus listener pause and resume the alert. Every
 * dismissal path stops the sound, tells the service or other receivers the device was found, and
 * unbinds.
 */
package com.samsung.accessory.FindMyPhoneProviderService.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.FindMyPhoneProviderService.R;
import com.samsung.accessory.FindMyPhoneProviderService.backend.FindMyPhoneProviderServiceImpl;

import standin.platform.SamsungPlatform;

public class FindMyPhoneProviderActivity extends Activity {
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; doUnbindService does not
     * clear it, so it can stay non-null after unbinding.
     */
    FindMyPhoneProviderServiceImpl mBackendService;
    private static final String TAG = "FindMyPhoneProviderActivity";
    ImageView FMP_image_phone;
    PowerManager.WakeLock mWakeLock;
    WindowManager.LayoutParams mLayoutParams;
    AlarmManager mAlarmManager;

    /**
     * True once bindService accepts the request, before the connection callback arrives;
     * doUnbindService and closeConnection check it so they act at most once.
     */
    boolean mIsBound;
    TextView FMP_text_phone;

    private String mDeviceType;
    private SlidingTab mSelector;

    private IntentFilter mKillIntentFilter = new IntentFilter();
    /**
     * Timeout alarm armed by setTimeOutPendingIntent; kept so stopAlert and onDestroy can cancel
     * it.
     */
    private PendingIntent mPendingIntent;

    private Uri mRingtoneUri;
    private Ringtone mRingtone;
    private TelephonyManager mTelephonyManager;
    private AudioManager mAudioManager;

    private static final int MSG_PLAY_ALERT = 7;
    private static final int MSG_GET_AUDIO_FOCUS = 8;
    /**
     * Only ever read in the shown code; checkaudiofocus and checkAndStopAlertTone act only while
     * it is 0.
     */
    int mAudioFocusGained = 0;
    private Handler mMainThreadHandler = new MainHandler();
    private Vibrator mVibrator;
    /**
     * With repeat index 0, the vibrator waits 500 ms, vibrates 1000 ms and then loops the pattern
     * until cancel() is called.
     */
    private long[] mVibraionPattern = {
            500, 1000
    };

    /**
     * Set by playAlert and cleared by stopAlert; the audio-focus listener ignores every focus
     * change while it is false.
     */
    public boolean isAlertInProgress = false;
    public static final String EXTRA_AUDIO_FOCUS_GAINED = "EXTRA_AUDIO_FOCUS_GAINED";
    /**
     * Holds one of the AudioManager focus constants (GAIN, LOSS or LOSS_TRANSIENT); resumeAlert
     * uses it to decide whether to request focus again or just restart playback.
     */
    private int mAudioFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "On Create of Provider Activity");
        super.onCreate(savedInstanceState);

        // Dismisses open system dialogs, such as the notification shade, so the alert is visible
        // on top.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Window features must be requested before setContentView, so the tablet-only full-screen
        // setup has to come first.
        if (isTablet()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_easy_fmpprovider);

        FMP_text_phone = (TextView) findViewById(R.id.FMP_Text);
        FMP_image_phone = (ImageView) findViewById(R.id.FMP_image_phone);
        doBindServiceToProviderService();

        initSlidingTab();

        // Adds window flags so the alert turns the screen on, shows over the keyguard and keeps
        // the screen on.
        unlockScreen();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Creating the lock does not hold it; onResume acquires it and onPause releases it, so the
        // two calls stay paired.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "FindMyPhoneAlert");
        mLayoutParams = getWindow().getAttributes();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mRingtone = RingtoneManager.getRingtone(getApplicationContext(), mRingtoneUri);
        mRingtone.setStreamType(AudioManager.STREAM_ALARM);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Starts as LOSS so nothing plays until the handler's first focus request is granted.
        mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mKillIntentFilter.addAction("com.samsung.appcessory.founddevice");
        mKillIntentFilter.addAction("com.samsung.accessory.FindMyPhoneAlert_TIMEOUT");
        // The headset-plug action has no branch in the receiver, so it is only logged.
        mKillIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(mBroadcastReceiver, mKillIntentFilter);
    }

    /**
     * Cancels any earlier timeout before arming a new one, so repeated playAlert calls leave one
     * alarm. The alarm fires 3 * 60 * 1000 = 180000 ms (three minutes) from now and wakes the
     * device; the broadcast goes back to this activity's receiver.
     */
    private void setTimeOutPendingIntent() {
        if (mPendingIntent != null)
            mPendingIntent.cancel();
        Intent timeOut = new Intent("com.samsung.accessory.FindMyPhoneAlert_TIMEOUT");
        mPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, timeOut,
                PendingIntent.FLAG_ONE_SHOT);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP,
                java.lang.System.currentTimeMillis() + (3 * 60 * 1000L), mPendingIntent);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(TAG, "onUserLeaveHint");
        stopAlert();
        sendFoundDeviceBroadcast();
    }

    /**
     * Vibration is cancelled only when the ringtone was playing; isAlertInProgress is left true so
     * a later resumeAlert can restart both.
     */
    public void pauseAlert() {
        Log.i(TAG, "pauseAlert:isPlaying=" + mRingtone.isPlaying());
        if (mRingtone.isPlaying()) {
            mRingtone.stop();
            mVibrator.cancel();
        }
    }

    /**
     * Requests transient focus on the music stream even though the tone plays on the alarm stream;
     * the result is AUDIOFOCUS_REQUEST_GRANTED or _FAILED and drives the handler and resumeAlert.
     */
    private int getAudioFocus() {
        int result = mAudioManager.requestAudioFocus(mAudioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive:action=" + intent.getAction());
            // Found broadcast: sent by this activity itself or by another component; ends the
            // alert and closes the screen.
            if ("com.samsung.appcessory.founddevice".equals(intent.getAction())) {
                checkAndStopAlertTone();
                doUnbindService();
                finish();
            } else if ("com.samsung.accessory.FindMyPhoneAlert_TIMEOUT".equals(intent.getAction())) {
                stopAlert();
                sendFoundDeviceBroadcast();
            }
        }
    };

    /**
     * Safe to call more than once; it also abandons focus, which lets other audio resume.
     */
    public void stopAlert() {
        Log.i(TAG, "stopAlert is called");
        isAlertInProgress = false;
        if (mRingtone != null)
            mRingtone.stop();
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }

        if (mVibrator != null)
            mVibrator.cancel();

        Log.i(TAG, "Alarm is stopped");
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    private void sendFoundDeviceBroadcast() {
        Intent found = new Intent("com.samsung.appcessory.founddevice");
        sendBroadcast(found);
    }

    /**
     * Case trace: not playing and focus LOSS asks for focus again; granted restarts playback and
     * records GAIN, failed schedules MSG_GET_AUDIO_FOCUS in 500 ms. Not playing with focus GAIN
     * only restarts playback. With LOSS_TRANSIENT nothing happens until the focus listener sees
     * GAIN.
     */
    public void resumeAlert() {
        Log.i(TAG, "resumeAlert:  isPlaying=" + mRingtone.isPlaying() + ", mAudioFocus:"
                + mAudioFocus);

        boolean isPlaying = false;
        try {
            isPlaying = mRingtone.isPlaying();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        if (!isPlaying && mAudioFocus == AudioManager.AUDIOFOCUS_LOSS) {
            int result = getAudioFocus();
            Log.i(TAG, "resumeAlert requestAudioFocus:result: " + result);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                prepareAlert();
                mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                mMainThreadHandler.sendEmptyMessageDelayed(MSG_GET_AUDIO_FOCUS, 500);
            }
        } else if (!mRingtone.isPlaying() && mAudioFocus == AudioManager.AUDIOFOCUS_GAIN) {
            prepareAlert();
        }
    }

    /**
     * Does nothing while the tone is already playing. Otherwise it arms the timeout and marks the
     * alert in progress, but sound starts only when no call is active; during a call the
     * call-state listener resumes it once the call ends.
     */
    public void playAlert(int result) {
        Log.i(TAG, "playAlert:isPlaying=" + mRingtone.isPlaying());

        if (!mRingtone.isPlaying()) {
            setTimeOutPendingIntent();
            isAlertInProgress = true;
            int callState = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .getCallState();
            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                prepareAlert();
                mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Playback is posted rather than run inline, so it starts after the current lifecycle
        // callback returns; onDestroy removes it if still pending.
        Message msg = mMainThreadHandler.obtainMessage(MSG_PLAY_ALERT);
        mMainThreadHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "on Resume " + isTablet());
        // Asks the window manager to deliver Home and Power to this activity so dispatchKeyEvent
        // can treat them as dismissal; onPause gives them back.
        requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, true);
        requestSystemKeyEvent(KeyEvent.KEYCODE_POWER, true);
        super.onResume();
        mWakeLock.acquire();
        mTelephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    public void checkaudiofocus() {

        // Plays only when the service is attached, matching the call made from onServiceConnected.
        if (mAudioFocusGained == 0 && mBackendService != null) {
            Log.i(TAG, "playing alert from provider activity");
            playAlert(mAudioFocusGained);
        }
    }

    /**
     * A ringing or active call pauses the alert; returning to idle resumes it. Both need the
     * service to be bound and attached.
     */
    PhoneStateListener callStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_OFFHOOK
                    || state == TelephonyManager.CALL_STATE_RINGING) {
                if (mIsBound && mBackendService != null)
                    pauseAlert();
            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (mIsBound && mBackendService != null)
                    resumeAlert();
            }
        }
    };

    /**
     * Caches the build characteristics property. An empty value is not cached as an answer, so the
     * property is read again on the next call.
     */
    public boolean isTablet() {
        if (mDeviceType != null && mDeviceType.length() > 0) {
            return mDeviceType.contains("tablet");
        } else {
            mDeviceType = SystemProperties.get("ro.build.characteristics");
            if (mDeviceType != null && mDeviceType.contains("tablet")) {
                return true;
            } else { // Default we will return false
                return false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i(TAG, "onConfigurationChanged " + newConfig.orientation);
        // Re-inflating the layout creates a new slider view, so its trigger listener has to be
        // attached again.
        setContentView(R.layout.activity_easy_fmpprovider);
        initSlidingTab();
    }

    private void unlockScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Builds a fresh Ringtone each time from the current default ringtone rather than replaying
     * the one made in onCreate, then routes it to the alarm stream and starts the looping
     * vibration.
     */
    void prepareAlert() {
        mRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mRingtone = RingtoneManager.getRingtone(getApplicationContext(), mRingtoneUri);
        mRingtone.setStreamType(AudioManager.STREAM_ALARM);
        mRingtone.play();
        mVibrator.vibrate(mVibraionPattern, 0);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Drops pending play and focus-retry messages so the handler cannot restart sound after
        // the activity is gone.
        mMainThreadHandler.removeMessages(MSG_PLAY_ALERT);
        mMainThreadHandler.removeMessages(MSG_GET_AUDIO_FOCUS);
        checkAndStopAlertTone();
        doUnbindService();
        // Tells the service the device was found; this relies on mBackendService still being set
        // after doUnbindService.
        if (mBackendService != null)
            mBackendService.sendFoundDeviceReq();
        unregisterReceiver(mBroadcastReceiver);
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mTelephonyManager = null;
        // Listener and selector references are dropped only after the listener is removed from the
        // telephony manager.
        callStateListener = null;
        mSelector = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mBackendService != null)
            mBackendService.sendFoundDeviceReq();
        checkAndStopAlertTone();
        doUnbindService();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_POWER:
                if (mBackendService != null) {
                    mBackendService.sendFoundDeviceReq();
                    checkAndStopAlertTone();
                    sendFoundDeviceBroadcast();
                    doUnbindService();
                }
                handled = true;
                break;
            default:
                handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Returns the Home and Power grabs taken in onResume so other apps get those keys again.
        if (isSystemKeyEventRequested(KeyEvent.KEYCODE_HOME))
            requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, false);
        if (isSystemKeyEventRequested(KeyEvent.KEYCODE_POWER))
            requestSystemKeyEvent(KeyEvent.KEYCODE_POWER, false);
        super.onPause();
        // Releases the wake lock acquired in onResume.
        mWakeLock.release();
        Log.e(TAG, "onPause is called");
    }

    /**
     * Looks up the window manager binder by its service name and asks the platform helper to grant
     * or return the key for this component. Any exception is printed and the result stays false.
     */
    private boolean requestSystemKeyEvent(int keycode, boolean enable) {
        boolean result = false;
        IWindowManager ims = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        try {

            result = SamsungPlatform.requestSystemKeyEvent(ims, keycode, this.getComponentName(), enable);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike requestSystemKeyEvent, only RemoteException is caught here; false is returned in that
     * case.
     */
    private boolean isSystemKeyEventRequested(int keycode) {
        boolean result = false;

        IWindowManager ims = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        try {

            result = SamsungPlatform.isSystemKeyEventRequested(ims, keycode, this.getComponentName());
        } catch (RemoteException e) {
            Log.e(TAG, "isSystemKeyEventRequested - " + e);
        }

        return result;

    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.e(TAG, "onStop is called");
    }

    void doBindServiceToProviderService() {
        mIsBound = bindService(new Intent(this, FindMyPhoneProviderServiceImpl.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * On attach, the alert may start via checkaudiofocus before the service state is updated. The
     * binder is cast to the service's LocalBinder, so the service must run in this process.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            mBackendService = ((FindMyPhoneProviderServiceImpl.LocalBinder) binder).getService();
            mIsBound = true;
            Log.i(TAG, "Service attached to " + className.getClassName());
            checkaudiofocus();
            mBackendService.setState(102);
        }

        public void onServiceDisconnected(ComponentName className) {
            mBackendService = null;
            mIsBound = false;
        }

    };

    /**
     * Guarded by mIsBound so unbindService runs at most once; the service's state is updated and
     * its connection closed before the bind is released.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mBackendService != null) {
                mBackendService.setState(100);
                mBackendService.closeConnection();
            }
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Unregisters the receiver and nulls it, then closes the service connection without calling
     * unbindService.
     */
    void closeConnection() {

        unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;

        if (mIsBound) {
            mBackendService.closeConnection();
            mIsBound = false;
        }
    }

    public boolean getAlertinProgress() {
        return isAlertInProgress;
    }

    public void initSlidingTab() {

        mSelector = (SlidingTab) findViewById(R.id.tab_selector);
        // Any slider handle counts as the user finding the phone: the service is told, the tone
        // stopped, the found broadcast sent and the bind released.
        mSelector.setOnTriggerListener(new SlidingTab.OnTriggerListener() {

            @Override
            public void onGrabbedStateChange(View v, int grabbedState) {
            }

            @Override
            public void onTrigger(View v, int whichHandle) {
                if (mBackendService != null)
                    mBackendService.sendFoundDeviceReq();
                checkAndStopAlertTone();
                sendFoundDeviceBroadcast();
                doUnbindService();
            }

        });

    }

    public void checkAndStopAlertTone() {
        // Stops only when the service is attached; with mBackendService null the sound is left as
        // is.
        if (mAudioFocusGained == 0 && mBackendService != null) {
            Log.i(TAG, "Stopping alert from Provider activity");
            stopAlert();
        }
    }

    // For audio focus purpose
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        // Only changes during an active alert matter. Permanent loss ends the search like a
        // dismissal and records LOSS; transient loss pauses and records LOSS_TRANSIENT; regaining
        // focus records GAIN and resumes. Other values such as duck requests are ignored.
        public void onAudioFocusChange(int focusChange) {
            Log.i(TAG, "onAudioFocusChange=" + focusChange + " isAlertInProgress="
                    + isAlertInProgress);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (isAlertInProgress) {
                    if (mBackendService != null)
                        mBackendService.sendFoundDeviceReq();
                    stopAlert();
                    sendFoundDeviceBroadcast();
                    mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (isAlertInProgress) {
                    mAudioFocus = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                    pauseAlert();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (isAlertInProgress) {
                    mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
                    resumeAlert();
                }
            }
        }
    };

    /**
     * Runs on the main thread, since the handler is created in the activity's field initializer.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // First play request, posted from onStart. Granted focus sets GAIN and starts the
                // alert; any other result records LOSS and pauses.
                case MSG_PLAY_ALERT: {
                    int result = getAudioFocus();
                    Log.i(TAG, "MSG_PLAY_ALERT requestAudioFocus:result: " + result);
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        // Set the focus as gain-> now, media can be played
                        mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
                        playAlert(result);
                    } else {
                        // Set the focus as loss-> can not play alert.
                        Log.e(TAG, "value of result :" + result);
                        mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
                        pauseAlert();
                    }
                }
                    break;
                // Retry loop started by resumeAlert: re-posts itself every 500 ms while the
                // request fails, and on grant records GAIN and resumes. Any other result stops the
                // loop.
                case MSG_GET_AUDIO_FOCUS: {
                    int res = getAudioFocus();
                    Log.i(TAG, " MSG_GET_AUDIO_FOCUS requestAudioFocus:result: " + res);
                    if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                        mMainThreadHandler.sendEmptyMessageDelayed(MSG_GET_AUDIO_FOCUS, 500);
                    } else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        // Set the focus as gain-> now alert sound can be resumed.
                        mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
                        resumeAlert();
                    }
                }
                    break;

                default:
                    break;
            }
        }
    }

}
