/*
 * Adapts a headset class named BluetoothHeadset to the Bluetooth base type, starting SCO through
 * the headset's voice recognition. Playback uses a dedicated Bluetooth stream unless
 * AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH selects the music stream, in which case the SCO
 * calls do nothing. setHeadsetStateListener creates the headset and registers a receiver for
 * connection and audio broadcasts. The service callback and the receiver keep cached flags,
 * reported as 1 or 0, and notify the listener only on change. close unregisters the receiver and
 * releases the headset, so a later listener call sets up again.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;

final class HeadsetBluetooth extends Bluetooth {

    public HeadsetBluetooth(Context context) {
        super(context);
    }

    @Override
    public final int getPlaybackStream() {
        return AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH ? Audio.MUSIC_STREAM
                : Audio.BLUETOOTH_STREAM;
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
        // Does nothing before setHeadsetStateListener or after close, when mHeadset is null. The
        // voice recognition result is ignored and true is always returned.
        if (!AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH && mHeadset != null) {
            mHeadset.startVoiceRecognition();
        }
        return true;
    }

    @Override
    public void stopBluetoothSco() {
        // Skipped under the same conditions as the start call.
        if (!AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH && mHeadset != null) {
            mHeadset.stopVoiceRecognition();
        }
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
        // Setup happens once per headset instance. Repeat calls only replace the listener, which
        // is stored after setup.
        if (mHeadset == null) {
            mHeadset = new BluetoothHeadset(this.mContext, mServiceListener);

            final IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);

            this.mContext.registerReceiver(mHeadsetReceiver, filter);
            mReceiverRegistered = true;
        }

        mListener = listener;

        // When the service is already connected, the current cached state is reported straight
        // away.
        if (mServiceConnected) {
            mListener.onConnectionStateChanged(getHeadsetState());
        }
    }

    @Override
    public void close() {
        // The flag is cleared first, so repeated close calls unregister only once.
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            this.mContext.unregisterReceiver(mHeadsetReceiver);
        }

        if (mHeadset != null) {
            try {
                // Failures are swallowed so the reference below is still cleared.
                mHeadset.close();
            } catch (Throwable th) {
                // Swallow any failure from close().
            }
            mHeadset = null;
        }
    }

    @Override
    public int getHeadsetState() {
        // Returns the cached flag without querying the headset.
        return (mHeadsetConnected ? 1 : 0);
    }

    @Override
    public int getAudioState() {
        return (mAudioConnected ? 1 : 0);
    }

    private boolean mServiceConnected;

    private boolean mHeadsetConnected;

    private boolean mAudioConnected;

    private final BluetoothHeadset.ServiceListener mServiceListener = new BluetoothHeadset.ServiceListener() {
        @Override
        public final void onServiceConnected() {
            Bluetooth.log("BluetoothHeadset service connected");
            // A null mHeadset means close already ran. Otherwise the service flag is set and the
            // headset flag is seeded from the live state before the listener is told.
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
            // Leaves the cached headset and audio flags at their last values.
            mListener.onServiceDisconnected();
            mServiceConnected = false;
        }
    };

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothHeadset.ACTION_STATE_CHANGED)) {
                // A missing extra gives -1, which counts as not connected.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                Bluetooth.log("Bluetooth state changed: " + state);
                boolean connected = (state == BluetoothHeadset.STATE_CONNECTED);

                // Only real transitions notify, so duplicate broadcasts are dropped.
                if (mHeadsetConnected != connected) {
                    mHeadsetConnected = connected;

                    if (mListener != null) {
                        mListener.onConnectionStateChanged(getHeadsetState());
                    }
                }
            } else if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
                // Audio state comes from EXTRA_AUDIO_STATE. Only connected and disconnected are
                // handled, and any other value leaves mAudioConnected unchanged.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_AUDIO_STATE, -1);
                Bluetooth.log("Bluetooth audio state changed: " + state);
                if (state == BluetoothHeadset.AUDIO_STATE_CONNECTED || 
                        state == BluetoothHeadset.AUDIO_STATE_DISCONNECTED) {
                    boolean connected = (state == BluetoothHeadset.AUDIO_STATE_CONNECTED);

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

    private boolean mReceiverRegistered;

    private HeadsetStateListener mListener;

    private BluetoothHeadset mHeadset;
}
