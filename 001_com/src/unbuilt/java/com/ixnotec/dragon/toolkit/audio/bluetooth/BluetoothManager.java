package com.ixnotec.dragon.toolkit.audio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.bluetooth.impl.Bluetooth;

/**
 * A class for controlling Bluetooth SCO audio connectivity with a connected headset.
 * <p/>
 * Call {@link #initialize(Context, BluetoothListener) initialize} first; the listener is told when Bluetooth is
 * initialized, when the device and the audio connect or disconnect, and when Bluetooth is released.
 */
public class BluetoothManager implements Bluetooth.HeadsetStateListener {

  /**
   * Status codes passed to every listener callback. SUCCESS is 0.
   */
  public class Status {
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 1;
    public static final int UNSPECIFIED_REASON = 2;
    public static final int DEVICE_NOT_CONNECTED = 3;
    public static final int ABORTED_BY_CALLER = 4;
  }

  /**
   * One eager instance shared by all callers, so its state carries over from one
   * initialize/release cycle to the next.
   */
  private static final BluetoothManager instance = new BluetoothManager();

  /**
   * Lifecycle: connectAudio moves NOT_CONNECTED to CONNECTING, and the connected event moves it to
   * CONNECTED. disconnectAudio moves it to DISCONNECTING, and the disconnected event or the 1 s
   * timeout returns it to NOT_CONNECTED.
   */
  private static final int AUDIO_NOT_CONNECTED = 0; // audio disconnect is complete
  private static final int AUDIO_CONNECTING = 1; // just waiting for BT SCO to connect
  private static final int AUDIO_CONNECTED = 2; // BT SCO is connected
  private static final int AUDIO_DISCONNECTING = 3; // just waiting for BT SCO to disconnect

  private int connectTimeout;

  private Handler handler;
  private BluetoothListener listener;
  private Bluetooth bluetooth;
  private int audioState = AUDIO_NOT_CONNECTED; // began in "no bt audio" state
  private boolean initialized;
  private boolean releasePending; // release() has posted releaseTask and it has not run yet

  // Timeout tasks ----------------------------------------------------------------------------------------

  private Runnable connectTimeoutTask = new Runnable() {
    @Override
    public final void run() {
      // release does not remove posted callbacks, so this task checks the flag before touching the
      // Bluetooth implementation.
      if (initialized) {
        // Stops the pending attempt. A connected event arriving after TIMEOUT was reported finds
        // NOT_CONNECTED and is only logged.
        bluetooth.stopBluetoothSco();
        audioState = AUDIO_NOT_CONNECTED;
        notifyAudioConnected(Status.TIMEOUT);
      }
    }
  };

  private Runnable disconnectTimeoutTask = new Runnable() {
    @Override
    public final void run() {
      // Gives up waiting for the disconnected event. A later disconnected event finds
      // NOT_CONNECTED and is ignored.
      audioState = AUDIO_NOT_CONNECTED;
      notifyAudioDisconnected(Status.TIMEOUT);
    }
  };

  private Runnable releaseTask = new Runnable() {
    @Override
    public final void run() {
      // Runs 500 ms after release(). The listener is told first, then all references are dropped.
      if (listener != null) {
        listener.onBluetoothReleased(Status.SUCCESS);
      }
      listener = null;
      bluetooth = null;
      handler = null;
      releasePending = false;
    }
  };

  // API methods ------------------------------------------------------------------------------------------

  private BluetoothManager() {
  }

  /**
   * initialized is set only by onServiceConnected(true), not by initialize(). Every API call here
   * throws until the onBluetoothInitialized callback has arrived.
   */
  private void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Attempt at using uninitialized BluetoothManager");
    }
  }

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

  /**
   * Before using the returned manager, call {@link #initialize(Context, BluetoothListener) initialize}
   * 
   * @return The Bluetooth manager
   */
  public static BluetoothManager getInstance() {
    return instance;
  }

  /**
   * @return Whether the default Bluetooth adapter is reported as present and enabled by the OS
   */
  public static boolean isAdapterEnabled() {
    final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // A null default adapter means the platform has no Bluetooth. That is reported as not enabled.
    return adapter != null ? adapter.isEnabled() : false;
  }

  /**
   * Initiate establishment of Bluetooth SCO audio connection with 5-second timeout when device is connected over
   * Bluetooth.
   * 
   * @see {@link #connectAudio(int)}
   */
  public void connectAudio() {
    this.connectAudio(5);
  }

  /**
   * If a Bluetooth headset is attached, start establishing an SCO connection with it. When connected, aborted, or
   * timed out, the listener's <tt>onAudioConnected</tt> method will be called.
   * 
   * @param timeout
   *          the connect timeout, in seconds
   * @throws IllegalArgumentException
   *           One of the parameters is invalid.
   * @throws IllegalStateException
   *           When called twice, or called when audio is still connected, before the <tt>onAudioDisconnected</tt>
   *           callback has been received or on an uninitialized Bluetooth manager.
   * 
   * @see {@link BluetoothListener#onAudioConnected(int)}
   * @see {@link #disconnectAudio()}
   */
  public void connectAudio(int timeout) {
    Log.d("DMT-BluetoothManager", "connectAudio()");

    this.checkInitialized();
    // Seconds, not milliseconds. For example, 5 becomes a 5000 ms delay.
    if (timeout <= 0) {
      throw new IllegalArgumentException("Connection timeout cannot be 0 or negative");
    }
    this.connectTimeout = timeout;

    boolean deviceConnected = this.isDeviceConnected();
    Log.d("DMT-BluetoothManager", "connectAudio(), deviceConnected = <" + deviceConnected + ">, audioConnected = <"
        + this.isAudioConnected() + ">");

    // With no device, the listener gets DEVICE_NOT_CONNECTED synchronously and the audio state is
    // unchanged.
    if (deviceConnected) { // without a bluetooth device connected, there's nothing to do

      switch (audioState) {
      case AUDIO_NOT_CONNECTED: // starting bt sco connection
        // Set before starting, so a connected event, even one delivered during startBluetoothSco,
        // is matched as the wanted connection.
        audioState = AUDIO_CONNECTING;
        if (bluetooth.startBluetoothSco()) {
          handler.postDelayed(connectTimeoutTask, connectTimeout * 1000);
        } else {
          // A failed start is reported asynchronously as TIMEOUT, through the same task, with no
          // delay.
          handler.post(connectTimeoutTask);
        }
        break;
      case AUDIO_CONNECTING:
        throw new IllegalStateException("connectAudio() called twice");
      case AUDIO_CONNECTED:
        throw new IllegalStateException("connectAudio() called twice, already connected");
      case AUDIO_DISCONNECTING:
        throw new IllegalStateException("connectAudio() should not be called until the disconnectAudio() has been acknowledged");
      default:
        throw new IllegalStateException("connectAudio() - illegal audio state, mAudioState = " + audioState);
      }
    } else {
      this.notifyAudioConnected(Status.DEVICE_NOT_CONNECTED);
    }
  }

  /**
   * If a Bluetooth headset audio connection is established or being established, stop it. The listener's
   * <tt>onAudioDisconnected</tt> method is called when the disconnection completes or after a 1-second timeout.
   * 
   * @see {@link BluetoothListener#onAudioDisconnected(int)}
   */
  public void disconnectAudio() {
    Log.d("DMT-BluetoothManager", "disconnectAudio()");

    this.checkInitialized();
    switch (audioState) {
    // 0 is AUDIO_NOT_CONNECTED.
    case 0:
      throw new IllegalStateException("disconnectAudio() - audio already disconnected");
    case AUDIO_CONNECTING:
      // An aborted connect gets two callbacks: onAudioConnected(ABORTED_BY_CALLER) now, and
      // onAudioDisconnected once the disconnect completes or times out.
      handler.removeCallbacks(connectTimeoutTask);
      this.notifyAudioConnected(Status.ABORTED_BY_CALLER);
      audioState = AUDIO_DISCONNECTING;
      break;
    case AUDIO_CONNECTED:
      audioState = AUDIO_DISCONNECTING;
      break;
    case AUDIO_DISCONNECTING:
      throw new IllegalStateException("calling disconnectAudio() twice");
    default:
      throw new IllegalStateException("disconnectAudio() - illegal audio state, mAudioState = " + audioState);
    }
    // Both accepted states stop SCO and then wait up to 1 s for the disconnected event before
    // reporting TIMEOUT.
    bluetooth.stopBluetoothSco();
    handler.postDelayed(disconnectTimeoutTask, 1000);
  }

  /**
   * Get stream type to be used to play audio through bluetooth. After Bluetooth connection is established, unless
   * another stream is explicitly used - for example a created media player, use this stream for playback in order to
   * direct audio to the Bluetooth headset.
   * 
   * @return The stream type constant, for example AudioManager.STREAM_VOICE_CALL
   */
  public int getPlaybackStream() {
    Log.d("DMT-BluetoothManager", "getPlaybackStream(), mBluetoothImpl = " + bluetooth);
    this.checkInitialized();
    return bluetooth.getPlaybackStream();
  }

  /**
   * Initialize Bluetooth for data exchange
   * 
   * @param context
   *          The context object
   * @param listener
   *          Bluetooth events listener
   * @throws IllegalArgumentException
   *           When the context or the listener is null
   * @throws IllegalStateException
   *           When the manager has already been initialized
   */
  public void initialize(Context context, BluetoothListener listener) {
    Log.d("DMT-BluetoothManager", "init(), context = " + context);

    if (context == null) {
      throw new IllegalArgumentException("The context argument is null");
    }
    if (listener == null) {
      throw new IllegalArgumentException("The listener argument is null");
    }
    if (this.initialized) {
      throw new IllegalStateException(
          "Attempt at double-initialization of Bluetooth manager, it has been already initialized");
    }
    if (releasePending) { // the previous release completes now, before its fields are replaced
      handler.removeCallbacks(releaseTask);
      releaseTask.run();
    }
    this.listener = listener;
    // The handler binds to the calling thread's Looper, so initialize must run on a Looper thread.
    // All timeout and release tasks run there.
    this.handler = new Handler();
    // The manager stays uninitialized until this implementation reports onServiceConnected.
    this.bluetooth = Bluetooth.createInstance(context);
    this.bluetooth.setHeadsetStateListener(this);
    this.audioState = AUDIO_NOT_CONNECTED;
    Log.d("DMT-BluetoothManager", "init(), returning mBluetoothImpl = " + bluetooth);
  }

  /**
   * @return Whether audio is connected
   * @throws IllegalStateException
   *           If the instance is not initialized
   */
  public boolean isAudioConnected() {
    Log.d("DMT-BluetoothManager", "isAudioConnected(), mBluetoothImpl = " + bluetooth);
    this.checkInitialized();
    boolean connected = bluetooth.getAudioState() == 1; // 1: audio connected
    Log.d("DMT-BluetoothManager", "isAudioConnected() returning " + connected);
    return connected;
  }

  /**
   * @return Whether a Bluetooth device (e.g. a headset) is reported as connected by the device adapter. If not, Audio
   *         SCO must not be approached.
   */
  public boolean isDeviceConnected() {
    this.checkInitialized();
    boolean connected = bluetooth.getHeadsetState() == 1; // 1: headset connected
    Log.d("DMT-BluetoothManager", "isDeviceConnected() returning " + connected);
    return connected;
  }

  // Handlers of events -------------------------------------------------------------------------------------

  /**
   * Called by the Bluetooth implementation when the audio state changes.
   * 
   * @param audioState
   *          The audio connection state - 1 when connected, 0 when disconnected
   */
  @Override
  public void onAudioStateChanged(int audioState) {
    Log.d("DMT-BluetoothManager", "onAudioStateChanged(), state = " + audioState + ", mListener = " + listener);

    // update: CONNECTED

    if (audioState == 1) {
      // Any connected event cancels the pending connect timeout, including unexpected ones.
      handler.removeCallbacks(connectTimeoutTask);
      switch (this.audioState) {
      // An unexpected connected event leaves the state as it is and is only logged.
      case AUDIO_NOT_CONNECTED: // connected by a third-party
        // fall-through
      case AUDIO_CONNECTED: // 2x connected
        // fall-through
      case AUDIO_DISCONNECTING:
        Log.w("DMT-BluetoothManager", "onAudioStateChanged(), possible state error, mAudioState = " + this.audioState);
        break;
      case AUDIO_CONNECTING: // wanted connection; notify
        this.audioState = AUDIO_CONNECTED;
        this.notifyAudioConnected(Status.SUCCESS);
        break;
      default:
        throw new IllegalStateException("onAudioConnected() - illegal audio state, mAudioState = " + this.audioState);
      }
    }

    // update: DISCONNECTED

    if (audioState == 0) {
      // Any disconnected event cancels the pending disconnect timeout.
      handler.removeCallbacks(disconnectTimeoutTask);
      switch (this.audioState) {
      case AUDIO_NOT_CONNECTED: // 2x disconnected
        // nothing to do; avoid invalid transitions
        break;
      case AUDIO_CONNECTING: // disconnected by a third party
        handler.removeCallbacks(connectTimeoutTask);
        // fall-through
      case AUDIO_CONNECTED: // disconnected by a third party
        // An external disconnect also stops SCO on this side and is reported as
        // UNSPECIFIED_REASON.
        bluetooth.stopBluetoothSco();
        this.audioState = AUDIO_NOT_CONNECTED;
        this.notifyAudioDisconnected(Status.UNSPECIFIED_REASON);
        break;
      case AUDIO_DISCONNECTING: // wanted disconnection; notify
        this.audioState = AUDIO_NOT_CONNECTED;
        this.notifyAudioDisconnected(Status.SUCCESS);
        break;
      default:
        throw new IllegalStateException("onAudioDisconnected() - illegal audio state, mAudioState = "
            + this.audioState);
      }
    }
  }

  @Override
  public void onConnectionStateChanged(int deviceState) {
    Log.d("DMT-BluetoothManager", "onConnectionStateChanged(), state = " + deviceState);
    // 1: device connected, 0: device disconnected
    if (deviceState == 1 && listener != null) {
      listener.onDeviceConnected(Status.SUCCESS);
    }
    if (deviceState == 0 && listener != null) {
      listener.onDeviceDisconnected(Status.UNSPECIFIED_REASON);
    }
  }

  @Override
  public void onServiceConnected(boolean success) {
    // This is the only place initialized becomes true. A failed service connection leaves the
    // manager unusable.
    if (success) {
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
  }

  @Override
  public void onServiceDisconnected() {
    // The listener is told of release immediately. The references and the audio state are kept as
    // they are.
    initialized = false;
    if (listener != null) {
      listener.onBluetoothReleased(Status.SUCCESS);
    }
  }

  /**
   * Any existing Bluetooth audio connection is disconnected. An asynchronous operation, a callback will be made when it
   * is complete.
   * 
   * @throws IllegalStateException
   *           If the instance is not initialized
   */
  public void release() {
    Log.d("DMT-BluetoothManager", "release()");

    if (!this.initialized) {
      throw new IllegalStateException("release() - BluetoothManager is not active.");
    }
    // Cleared first, so API calls throw at once and a pending connect timeout does nothing.
    this.initialized = false;
    if (audioState == AUDIO_CONNECTED || audioState == AUDIO_CONNECTING) {
      Log.w("DMT-BluetoothManager",
          "release(), disconnecting audio: recommended to disconnect BT audio before calling release()");
      bluetooth.stopBluetoothSco();
    }
    audioState = AUDIO_NOT_CONNECTED;

    this.bluetooth.close();

    // onBluetoothReleased arrives 500 ms later. After that the listener, the Bluetooth
    // implementation and the handler are null.
    releasePending = true;
    handler.postDelayed(releaseTask, 500); // notify after 0.5 sec
  }

}
