/*
 * Adapts BluetoothHeadset_3_0 to the Bluetooth base type, starting and stopping SCO audio through
 * the headset's voice recognition. setHeadsetStateListener must run before the SCO and state
 * methods. It creates mHeadset with a service listener and registers one receiver for headset and
 * audio state broadcasts. Connection state is re-read from the headset on every getHeadsetState
 * call, while audio state is cached from broadcasts. The listener hears only about changes. The
 * playback stream is looked up by reflection on each call, with a fallback. close unregisters the
 * receiver and drops the headset.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Set;

/**
 * Bluetooth implementation backed by BluetoothHeadset_3_0.
 */
final class Headset30Bluetooth extends Bluetooth {
    private static final String LOG_TAG = "DMT-Bluetooth";

    public Headset30Bluetooth(Context context) {
        super(context);
    }

    @Override
    public final int getPlaybackStream() {
		// Fallback value, kept when the reflective lookup fails.
		int music = Audio.VOICE_CALL_STREAM;
        try {
			// Reads the static int field STREAM_BLUETOOTH_SCO of AudioManager by name. Any
			// exception, such as the field being absent, is logged and leaves the voice call
			// stream in place.
			music = ReflectionFactory.getField("android.media.AudioManager", "STREAM_BLUETOOTH_SCO").getInt(null);
		} catch (Exception e) {
			Log.d(LOG_TAG, "getPlaybackStream, problem finding field STREAM_BLUETOOTH_SCO in class AudioManager");
		}
        Log.d(LOG_TAG, "getPlaybackStream returns = " + music);
		return music;
    }

    @Override
    public final int getRecordingSource() {
        return Audio.DEFAULT_AUDIO_SOURCE;
    }

    @Override
    public final boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }

    @Override
    public boolean startBluetoothSco() {
        // SCO audio is started through the headset's voice recognition.
        boolean ret = mHeadset.startVoiceRecognition();
        Log.d(LOG_TAG , "mHeadset.startVoiceRecognition() returned "+ ret);
        return ret;
    }

    @Override
    public void stopBluetoothSco() {
        // SCO audio is stopped through the headset's voice recognition.
        boolean ret = mHeadset.stopVoiceRecognition();
        Log.d(LOG_TAG, "mHeadset.stopVoiceRecognition() returned "+ ret);
    }

    @Override
    public String[] getBondedDevices() {
        // With no adapter the result is an empty array, but a null bonded set returns null. Each
        // device is listed by name, or by its address when the name is null.
        String[] devices = null;
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null) {
            return new String[0];
        }
        Set<BluetoothDevice> deviceSet = bluetooth.getBondedDevices();
        if (deviceSet != null) {
            devices = new String[deviceSet.size()];
            int i = 0;
            for (BluetoothDevice device : deviceSet) {
                String deviceName = device.getName();
                if (deviceName == null) {
                    deviceName = device.getAddress();
                }
                devices[i++] = deviceName;
            }
        }
        return devices;
    }

    @Override
    public void setHeadsetStateListener(HeadsetStateListener listener) {
        mListener = listener;
        // Setup runs once until close clears mHeadset. Later calls only replace the listener.
        if (mHeadset == null) {
            Log.d(LOG_TAG, "setHeadsetStateListener(), mHeadset is null, initializing...");
            mHeadset = new BluetoothHeadset_3_0(this.mContext, mServiceListener);
            IntentFilter filter = new IntentFilter(BluetoothHeadset_3_0.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothHeadset_3_0.ACTION_AUDIO_STATE_CHANGED);
            this.mContext.registerReceiver(mHeadsetReceiver, filter);
            mReceiverRegistered = true;
        }
        Log.d(LOG_TAG, "setHeadsetStateListener(), mServiceConnected = " + mServiceConnected);
        // When the service is already up, the current state is pushed at once because the connect
        // callback will not repeat.
        if (mServiceConnected) {
            mListener.onConnectionStateChanged(getHeadsetState());
        }
    }

    @Override
    public void close() {
        // The flag is cleared first, so a second close does not unregister again.
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            this.mContext.unregisterReceiver(mHeadsetReceiver);
        }
        if (mHeadset != null) {
            try {
                // Close failures are swallowed so the reference is still dropped.
                mHeadset.close();
            } catch (Throwable th) {
                // Swallow any failure from close().
            }
            mHeadset = null;
        }
    }

    @Override
    public int getHeadsetState() {
        // Queries the headset on every call and overwrites mHeadsetConnected as a side effect, so
        // mHeadset must be non-null. Callers that have just set the flag get the live value
        // instead.
        mHeadsetConnected = (mHeadset.getState() == BluetoothHeadset_3_0.STATE_CONNECTED);
        return (mHeadsetConnected) ? 1 : 0;
    }

    @Override
    public int getAudioState() {
        return (mAudioConnected) ? 1 : 0;
    }

    private boolean mServiceConnected;

    private boolean mHeadsetConnected;

    private boolean mAudioConnected;

    private HeadsetStateListener mListener;

    private BluetoothHeadset_3_0 mHeadset;

    private boolean mReceiverRegistered;

    private final BluetoothHeadset_3_0.ServiceListener mServiceListener = new BluetoothHeadset_3_0.ServiceListener() {
        @Override
        public final void onServiceConnected(boolean status) {
            Bluetooth.log("onServiceConnected(), BluetoothHeadset_3_0 service connected");
            Bluetooth.log("onServiceConnected(), mHeadset = " + mHeadset + ", mListener = " + mListener);
            // A failed connect status is treated like a released headset, and false is reported.
            if (mHeadset == null || !status) {
                mListener.onServiceConnected(false);
            } else {
                mServiceConnected = true;
                // Seeds the flag. getHeadsetState below re-reads the same live state before the
                // listener sees it.
                mHeadsetConnected = (mHeadset.getState() == BluetoothHeadset_3_0.STATE_CONNECTED);
                if (mListener != null) {
                    mListener.onServiceConnected(true);
                    mListener.onConnectionStateChanged(getHeadsetState());
                }
            }
        }

        @Override
        public final void onServiceDisconnected() {
            Bluetooth.log("BluetoothHeadset_3_0 service disconnected");
            // Only the service flag is cleared, and the cached flags stay as they were.
            mListener.onServiceDisconnected();
            mServiceConnected = false;
        }
    };

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothHeadset_3_0.ACTION_STATE_CHANGED)) {
                // A missing extra gives -1, which counts as not connected.
                int state = intent.getIntExtra(BluetoothHeadset_3_0.EXTRA_STATE, -1);
                Bluetooth.log("Bluetooth state changed: " + state);
                boolean connected = (state == BluetoothHeadset_3_0.STATE_CONNECTED);

                if (mHeadsetConnected != connected) {
                    mHeadsetConnected = connected;

                    if (mListener != null) {
                        mListener.onConnectionStateChanged(getHeadsetState());
                    }
                }
            } else if (action.equals(BluetoothHeadset_3_0.ACTION_AUDIO_STATE_CHANGED)) {
                // The audio state is read from the same EXTRA_STATE key that connection changes
                // use.
                int state = intent.getIntExtra(BluetoothHeadset_3_0.EXTRA_STATE, -1);
                Bluetooth.log("Bluetooth audio state changed: " + state);
                // CONNECTING counts as not connected, so connected followed by connecting reports
                // 0. Unlisted values are ignored.
                if (state == BluetoothHeadset_3_0.AUDIO_STATE_DISCONNECTED
                        || state == BluetoothHeadset_3_0.AUDIO_STATE_CONNECTED
                        || state == BluetoothHeadset_3_0.AUDIO_STATE_CONNECTING) {
                    boolean connected = (state == BluetoothHeadset_3_0.AUDIO_STATE_CONNECTED);

                    // Notifies only on an actual change, so duplicate broadcasts are dropped.
                    if (mAudioConnected != connected) {
                        mAudioConnected = connected;

                        if (mListener != null) {
                            mListener.onAudioStateChanged(getAudioState());
                        }
                    }
                }
            }
        }
    };
}
