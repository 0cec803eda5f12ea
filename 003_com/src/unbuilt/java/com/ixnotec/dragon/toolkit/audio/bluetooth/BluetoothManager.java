package com.ixnotec.dragon.toolkit.audio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.bluetooth.impl.Bluetooth;

/**
 * Process-wide singleton around the Bluetooth impl. initialize() only starts the service
 * connection, and the manager becomes usable once onServiceConnected(true) sets initialized. Until
 * then every method that calls ensureInitialized() throws.
 */
public class BluetoothManager implements Bluetooth.HeadsetStateListener {

    /**
     * Codes passed as the status argument of every BluetoothListener callback.
     */
    public class Status {
        public static final int SUCCESS = 0;
        /** Connection attempt timed out */
        public static final int TIMEOUT = 1;
        /** Bluetooth connection was lost under unexpected/unspecified circumstances */
        public static final int UNSPECIFIED_REASON = 2;
        /** Bluetooth connection was lost because the device has been disconnected */
        public static final int DEVICE_NOT_CONNECTED = 3;
        /** Connection attempt cancelled by caller or disconnect request issued explicitly */
        public static final int ABORTED_BY_CALLER = 4;
    }

    /**
     * Created eagerly, so all callers share one state machine and one listener.
     */
    private static final BluetoothManager instance = new BluetoothManager();

    private Handler handler;
    private Bluetooth bluetoothImpl;
    private BluetoothListener listener;
    /** Connection timeout in seconds */
    private int connectionTimeout;

    /**
     * Set only by the service callbacks and cleared by release(). The other methods guard on it.
     */
    private boolean initialized;

    /** Set by release() while releaseDelayRunnable is posted and not yet run. */
    private boolean releasePending;

    // @formatter:off
    /**
     * Initial state - audio is disconnected
     *     - transition to CONNECTING only when the headset is connected
     *
     * State CONNECTING - trying to establish audio connection
     *     - transition to DISCONNECTED on connection timeout
     *     - transition to DISCONNECTING if disconnectAudio() requested
     *     - transition to CONNECTED if audio connected
     *
     * State CONNECTED - audio is connected (and it is not being torn down)
     *     - transition to DISCONNECTING if disconnectAudio() requested
     *
     * State DISCONNECTING - trying to tear down audio connection
     *     - transition to DISCONNECTED when the timeout (1 sec) expires
     */
    private static final int AUDIO_DISCONNECTED = 0;
    private static final int AUDIO_CONNECTING = 1;
    private static final int AUDIO_CONNECTED = 2;
    private static final int AUDIO_DISCONNECTING = 3;
    // @formatter:on

    private int audioState = AUDIO_DISCONNECTED;

    /*
     * Posted in connectAudio(); removed once an audio state change is reported.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            // Does nothing once release() has run or the service has disconnected, so a late
            // timeout neither calls a closed impl nor notifies.
            if (initialized) {
                bluetoothImpl.stopBluetoothSco();
                audioState = AUDIO_DISCONNECTED;
                notifyAudioConnected(Status.TIMEOUT);
            }
        }
    };

    /*
     * Posted in disconnectAudio(), always lets the audio be 'disconnected' anyway
     */
    private Runnable disconnectDelayRunnable = new Runnable() {
        @Override
        public final void run() {
            // The disconnection is reported with TIMEOUT status even though the state is forced to
            // AUDIO_DISCONNECTED. This is what the listener sees when no audio-off event arrives
            // within 1 second.
            audioState = AUDIO_DISCONNECTED;
            notifyAudioDisconnected(Status.TIMEOUT);
        }
    };

    /* Posted in release() */
    private Runnable releaseDelayRunnable = new Runnable() {
        @Override
        public final void run() {
            if (listener != null) {
                // let the receiver know we are done
                listener.onBluetoothReleased(Status.SUCCESS);
            }
            // The fields are nulled only after the listener has been told, so the final callback
            // still reaches it.
            listener = null;
            bluetoothImpl = null;
            handler = null;
            releasePending = false;
        }
    };

    private BluetoothManager() {
    }

    private void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Attempt at using uninitialized BluetoothManager");
        }
    }

    public static BluetoothManager getInstance() {
        return instance;
    }

    public static boolean isAdapterEnabled() {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        if (bta != null) {
            return bta.isEnabled();
        } else {
            return false;
        }
    }

    public void connectAudio() {
        // default connection timeout is 5 seconds
        connectAudio(5);
    }

    public void connectAudio(int timeoutSeconds) {
        Log.d("DMT-BluetoothManager", "connectAudio()");
        ensureInitialized();
        // The initialization check runs first, so an uninitialized manager throws
        // IllegalStateException even for a bad timeout.
        if (timeoutSeconds <= 0) {
            throw new IllegalArgumentException("Connection timeout cannot be 0 or negative");
        }
        this.connectionTimeout = timeoutSeconds;
        boolean deviceConnected = isDeviceConnected();
        Log.d("DMT-BluetoothManager", "connectAudio(), deviceConnected = <" + deviceConnected + ">, audioConnected = <"
                + this.isAudioConnected() + ">");
        if (!deviceConnected) {
            // Reported synchronously, and audioState stays unchanged.
            notifyAudioConnected(Status.DEVICE_NOT_CONNECTED);
        } else {
            switch (audioState) {
            case AUDIO_DISCONNECTED:
                // The state is set before SCO is started, so an audio-on event for this request is
                // matched as AUDIO_CONNECTING.
                audioState = AUDIO_CONNECTING;
                // if SCO cannot be started, report the timeout right away
                if (bluetoothImpl.startBluetoothSco()) {
                    // The timeout is given in seconds but postDelayed takes milliseconds, so the
                    // default 5 becomes 5000.
                    handler.postDelayed(connectTimeoutRunnable, connectionTimeout * 1000);
                } else {
                    // The failure is reported through the handler, not inline. The caller gets
                    // onAudioConnected(TIMEOUT) after connectAudio() returns, and the state goes
                    // back to AUDIO_DISCONNECTED.
                    handler.post(connectTimeoutRunnable);
                }
                break;
            case AUDIO_CONNECTING:
                throw new IllegalStateException("connectAudio() called twice");
            case AUDIO_CONNECTED:
                throw new IllegalStateException("connectAudio() called twice, already connected");
            case AUDIO_DISCONNECTING:
                throw new IllegalStateException(
                        "connectAudio() should not be called until the disconnectAudio() has been acknowledged");
            default:
                throw new IllegalStateException("connectAudio() - illegal audio state, mAudioState = " + audioState);
            }
        }
    }

    public void disconnectAudio() {
        Log.d("DMT-BluetoothManager", "disconnectAudio()");
        ensureInitialized();

        // @formatter:off
        switch (audioState) {
            case AUDIO_DISCONNECTED:
                throw new IllegalStateException("disconnectAudio() - audio already disconnected");
            case AUDIO_CONNECTING:
                handler.removeCallbacks(connectTimeoutRunnable);
                // report the pending connection attempt as aborted
                notifyAudioConnected(Status.ABORTED_BY_CALLER);
                // falls through
            case AUDIO_CONNECTED:
                // From either state the teardown is the same: SCO is stopped and
                // disconnectDelayRunnable is posted.
                audioState = AUDIO_DISCONNECTING;
                break;
            case AUDIO_DISCONNECTING:
                throw new IllegalStateException("calling disconnectAudio() twice");
            default:
                throw new IllegalStateException("disconnectAudio() - illegal audio state, mAudioState = " + audioState);
        }
        // @formatter:on

        bluetoothImpl.stopBluetoothSco();
        // report the disconnection after 1 sec if no audio state change arrives earlier
        handler.postDelayed(disconnectDelayRunnable, 1000);
    }

    public int getPlaybackStream() {
        Log.d("DMT-BluetoothManager", "getPlaybackStream(), mBluetoothImpl = " + bluetoothImpl);
        ensureInitialized();
        return bluetoothImpl.getPlaybackStream();
    }

    public void initialize(Context context, BluetoothListener listener) {
        Log.d("DMT-BluetoothManager", "init(), context = " + context);
        if (context == null) {
            throw new IllegalArgumentException("The context argument is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("The listener argument is null");
        }
        if (initialized) {
            throw new IllegalStateException(
                    "Attempt at double-initialization of Bluetooth manager, it has been already initialized");
        }
        if (releasePending) {
            // finish the previous release now, before the fields are replaced
            handler.removeCallbacks(releaseDelayRunnable);
            releaseDelayRunnable.run();
        }

        this.listener = listener;
        // The Handler binds to the calling thread's Looper. That thread must have one, and all
        // delayed runnables run on it.
        this.handler = new Handler();

        // request connecting to BT service
        this.bluetoothImpl = Bluetooth.createInstance(context);
        // The manager receives the service and headset callbacks. onServiceConnected() later
        // decides whether initialized becomes true.
        this.bluetoothImpl.setHeadsetStateListener(this);

        audioState = AUDIO_DISCONNECTED;

        Log.d("DMT-BluetoothManager", "init(), returning mBluetoothImpl = " + this.bluetoothImpl);

    }

    public boolean isAudioConnected() {
        Log.d("DMT-BluetoothManager", "isAudioConnected(), mBluetoothImpl = " + this.bluetoothImpl);
        ensureInitialized();
        // state 1 means connected
        boolean connected = (bluetoothImpl.getAudioState() == 1);
        Log.d("DMT-BluetoothManager", "isAudioConnected() returning " + connected);
        return connected;
    }

    public boolean isDeviceConnected() {
        ensureInitialized();
        // state 1 means connected
        boolean connected = (bluetoothImpl.getHeadsetState() == 1);
        Log.d("DMT-BluetoothManager", "isDeviceConnected() returning " + connected);
        return connected;
    }

    @Override
    public void onAudioStateChanged(int state) {
        Log.d("DMT-BluetoothManager", "onAudioStateChanged(), state = " + state + ", mListener = " + listener);
        if (state == 1) {
            // we only expect audio connection if either:
            // - we actually requested it
            // - we requested the connection to terminate and
            // received the CONNECTED before DISCONNECTED.
            // remove the callback that would terminate the connection after timeout
            handler.removeCallbacks(connectTimeoutRunnable);
            // @formatter:off
            switch (audioState) {
                case AUDIO_CONNECTING:
                    audioState = AUDIO_CONNECTED;
                    notifyAudioConnected(Status.SUCCESS);
                
                    break;
                case AUDIO_CONNECTED:
                case AUDIO_DISCONNECTING:
                case AUDIO_DISCONNECTED:
                    // just warn in the other known states
                    Log.w("DMT-BluetoothManager", "onAudioStateChanged(), possible state error, mAudioState = " + audioState);
                    break;
                default:
                    // Unreachable while audioState only holds the four AUDIO_ values.
                    throw new IllegalStateException("onAudioConnected() - illegal audio state, mAudioState = " + audioState);
            }
        }

        if (state == 0) {
            // we expect disconnection if we actually sent the command to disconnect,
            // otherwise we have to terminate the connection now
            handler.removeCallbacks(disconnectDelayRunnable);
            handler.removeCallbacks(connectTimeoutRunnable);
            switch (audioState) {
                case AUDIO_CONNECTED:
                case AUDIO_CONNECTING:
                    // have to recover this situation  
                    bluetoothImpl.stopBluetoothSco();
                    audioState = AUDIO_DISCONNECTED;
                    notifyAudioDisconnected(Status.UNSPECIFIED_REASON);
                
                    break;
                case AUDIO_DISCONNECTING:
                    // this is the normal state after disconnect request
                    audioState = AUDIO_DISCONNECTED;
                    notifyAudioDisconnected(Status.SUCCESS);
                    
                    break;
                case AUDIO_DISCONNECTED:
                    // nothing
                    break;
                default:
                    throw new IllegalStateException("onAudioDisconnected() - illegal audio state, mAudioState = " + audioState);
            }
            // @formatter:on   
        }
    }

    @Override
    public void onConnectionStateChanged(int state) {
        Log.d("DMT-BluetoothManager", "onConnectionStateChanged(), state = " + state);
        // kind-of-connection state changes
        if (state == 1) {
            // now we are just passing this through to the listener
            if (listener != null) {
                listener.onDeviceConnected(Status.SUCCESS);
            }
        }
        // kind-of-disconnection state changes
        if (state == 0) {
            if (listener != null) {
                listener.onDeviceDisconnected(Status.UNSPECIFIED_REASON);
            }
        }

    }

    @Override
    public void onServiceConnected(boolean isSuccess) {
        // @formatter:off
        if (isSuccess) {
            // This is the only place initialized becomes true.
            initialized = true;
            if (listener != null) {
                listener.onBluetoothInitialized(Status.SUCCESS);
            }
        } else {
            initialized = false;
            if (listener != null) {
                listener.onBluetoothInitialized(Status.UNSPECIFIED_REASON);
            }
        }
        // @formatter:on
    }

    @Override
    public void onServiceDisconnected() {
        // The listener gets onBluetoothReleased(SUCCESS) here as well as from
        // releaseDelayRunnable.
        initialized = false;
        if (listener != null) {
            listener.onBluetoothReleased(Status.SUCCESS);
        }
    }

    public void release() {
        Log.d("DMT-BluetoothManager", "release()");
        if (!initialized) {
            throw new IllegalStateException("release() - BluetoothManager is not active.");
        }
        // set the state to release immediately
        initialized = false;

        // stop the audio if it is still active
        if (audioState == AUDIO_CONNECTED || audioState == AUDIO_CONNECTING) {
            Log.w("DMT-BluetoothManager",
                    "release(), disconnecting audio: recommended to disconnect BT audio before calling release()");
            bluetoothImpl.stopBluetoothSco();
        }
        // A DISCONNECTING state is also reset here, without any audio callback to the listener.
        audioState = AUDIO_DISCONNECTED;

        bluetoothImpl.close();
        // finish releasing after 0.5 sec in the delayed runnable
        releasePending = true;
        handler.postDelayed(releaseDelayRunnable, 500);
    }

    /**
     * The listener is null after release completes, so notifications are then dropped.
     */
    private void notifyAudioDisconnected(int status) {
        if (listener != null) {
            listener.onAudioDisconnected(status);
        }
    }

    private void notifyAudioConnected(int status) {
        if (listener != null) {
            listener.onAudioConnected(status);
        }
    }

}
