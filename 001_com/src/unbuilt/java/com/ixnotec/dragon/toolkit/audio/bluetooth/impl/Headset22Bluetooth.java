/*
 * Adapts a headset class named BluetoothHeadset to the Bluetooth base type and routes SCO audio
 * through AudioManager. setHeadsetStateListener has to run first. It creates the headset with a
 * service listener, registers one receiver for headset-state and SCO-audio-state broadcasts, and
 * fetches the AudioManager that the SCO methods use. The service callback and the receiver keep
 * cached connection flags and notify the listener only when a flag changes, reporting each state
 * as 1 or 0. close unregisters the receiver and releases the headset, so a later listener call
 * sets everything up again. When AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH is set, playback
 * goes to the music stream and the SCO calls do nothing.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import java.util.Set;

final class Headset22Bluetooth extends Bluetooth {
    private static final String LOG_TAG = "DMT-Bluetooth";

    public Headset22Bluetooth(Context context) {
        super(context);
        Log.d(LOG_TAG, "Bluetooth 2.2 created");
    }

    @Override
    public final int getPlaybackStream() {
        // Picks the music stream when the flag is set and the voice call stream otherwise; the log
        // line below names the same choice.
        int music = AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH ? Audio.MUSIC_STREAM
                : Audio.VOICE_CALL_STREAM;
        Log.d(LOG_TAG, "Bluetooth 2.2 playback stream = "
                + (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH ? "MUSIC_STREAM"
                        : "VOICE_CALL_STREAM"));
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
        // mAudioManager is assigned only in setHeadsetStateListener, so with the flag off this
        // needs that call first. True is returned whatever happens, and the real outcome arrives
        // later as an ACTION_SCO_AUDIO_STATE_CHANGED broadcast.
        if (!AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            mAudioManager.startBluetoothSco();
        }
        return true;
    }

    @Override
    public void stopBluetoothSco() {
        if (!AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            mAudioManager.stopBluetoothSco();
        }
    }

    @Override
    public String[] getBondedDevices() {
        // With no adapter the result is an empty array, but a null bonded set leaves devices null
        // and null is returned. Each device is listed by name, or by its address when the name is
        // null.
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
        // Setup runs once per headset instance, and repeat calls only swap the listener. After
        // close sets mHeadset to null, the next call registers a new receiver.
        if (mHeadset == null) {
            mHeadset = new BluetoothHeadset(this.mContext, mServiceListener);
            final IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_STATE_CHANGED);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);

            this.mContext.registerReceiver(mAudioReceiver, filter);
            mReceiverRegistered = true;
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        // When the service is already connected, the current state is reported at once because the
        // connect callback will not fire again for this listener.
        if (mServiceConnected) {
            mListener.onConnectionStateChanged(getHeadsetState());
        }
    }

    @Override
    public void close() {
        // The flag is cleared before unregistering so that a second close skips the unregister
        // call.
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            this.mContext.unregisterReceiver(mAudioReceiver);
        }
        if (mHeadset != null) {
            try {
                // Failures are ignored so that mHeadset is still cleared below.
                mHeadset.close();
            } catch (Throwable th) {
                // Swallow any failure from close().
            }
            mHeadset = null;
        }
    }

    @Override
    public int getHeadsetState() {
        // Reads the cached flag that the service callback and the receiver maintain; the headset
        // is not queried.
        return (mHeadsetConnected ? 1 : 0);
    }

    @Override
    public int getAudioState() {
        return (mAudioConnected ? 1 : 0);
    }

    private boolean mServiceConnected;

    private boolean mHeadsetConnected;

    private boolean mAudioConnected;

    private HeadsetStateListener mListener;

    private BluetoothHeadset mHeadset;

    private AudioManager mAudioManager;

    private boolean mReceiverRegistered;

    private final BluetoothHeadset.ServiceListener mServiceListener = new BluetoothHeadset.ServiceListener() {
        @Override
        public final void onServiceConnected() {
            Bluetooth.log("BluetoothHeadset service connected mHeadset = " + mHeadset);
            // A null mHeadset means close already ran, so the failure is reported. Otherwise the
            // service is marked connected and mHeadsetConnected is seeded from the headset's live
            // state before both are passed to the listener.
            if (mHeadset == null) {
                mListener.onServiceConnected(false);
            } else {
                mServiceConnected = true;
                mHeadsetConnected = (mHeadset.getState() == BluetoothHeadset.STATE_CONNECTED);
                if (mListener != null) {
                    mListener.onServiceConnected(true);
                    mListener.onConnectionStateChanged(getHeadsetState());
                }
            }
        }

        @Override
        public final void onServiceDisconnected() {
            Bluetooth.log("BluetoothHeadset service disconnected");
            // Only the service flag is cleared; the cached headset and audio flags keep their last
            // values.
            mListener.onServiceDisconnected();
            mServiceConnected = false;
        }
    };

    private final BroadcastReceiver mAudioReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothHeadset.ACTION_STATE_CHANGED)) {
                // A missing extra yields -1, which counts as not connected.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                Bluetooth.log("Bluetooth state changed: " + state);
                boolean connected = (state == BluetoothHeadset.STATE_CONNECTED);

                // Only real changes reach the listener, so repeated broadcasts of the same state
                // are dropped.
                if (mHeadsetConnected != connected) {
                    mHeadsetConnected = connected;

                    if (mListener != null) {
                        mListener.onConnectionStateChanged(getHeadsetState());
                    }
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                Bluetooth.log("Bluetooth audio state changed: " + state);
                // Connected, disconnected and error are the only states handled, and error maps to
                // not connected. Any other value leaves mAudioConnected unchanged.
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED || state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED
                        || state == AudioManager.SCO_AUDIO_STATE_ERROR) {
                    boolean connected = (state == AudioManager.SCO_AUDIO_STATE_CONNECTED);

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
