/*
 * Opens a secure RFCOMM link to a Bluetooth device and keeps it open. connect() starts a
 * ConnectThread that connects off the caller's thread and passes the socket to connected(), which
 * starts a ConnectedThread. That thread reads and discards incoming bytes until the link drops or
 * the state leaves 3. mState, shared between the threads, is 0, 2 or 3 as the constants name it. A
 * failed connect reports onError with the state at that moment and then clears the connect thread
 * through connectionFailed().
 */
package com.samsung.android.app.twatchmanager.sak;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSecureManager {
    private static final UUID UUID_SECURE = UUID.fromString("0aa62597-f040-42ef-82e4-0314fdfb7478");
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_NONE = 0;
    private static final String SOCKET_TYPE = "Secure";
    private static final String TAG = "SAK:BluetoothSecureManager";
    private final SecureConnectionCallback mSecureConnectionCallback;
    private int mState;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    public class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;

        /**
         * On failure no error is reported, mmSocket stays null and the state still becomes
         * connecting. The null check in run()'s failure path and in cancel() covers that case.
         */
        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(BluetoothSecureManager.getSecureUuid());
            } catch (IOException e) {
                AppLogger.e(TAG, "Socket Type: Securecreate() failed", e);
            }
            this.mmSocket = tmp;
            BluetoothSecureManager.setState(BluetoothSecureManager.this, STATE_CONNECTING);
        }

        @Override
        public void run() {
            AppLogger.i(TAG, "BEGIN mConnectThread SocketType:Secure");
            setName("ConnectThreadSecure");
            try {
                // Catches Exception rather than only IOException, so a null socket also ends up on
                // the failure path.
                this.mmSocket.connect();
            } catch (Exception e) {
                try {
                    AppLogger.i(TAG, "Failed to connect to secure socket, state: " + BluetoothSecureManager.getState(BluetoothSecureManager.this));
                    // Passes the current state, normally 2, as the error value.
                    BluetoothSecureManager.getSecureConnectionCallback(BluetoothSecureManager.this).onError(BluetoothSecureManager.getState(BluetoothSecureManager.this));
                    if (this.mmSocket != null) {
                        this.mmSocket.close();
                    }
                    // Sets the state to 0 and cancels any connect thread still registered with the
                    // manager.
                    BluetoothSecureManager.failConnection(BluetoothSecureManager.this);
                    return;
                } catch (IOException e2) {
                    AppLogger.e(TAG, "unable to close() Secure socket during connection failure", e2);
                    BluetoothSecureManager.failConnection(BluetoothSecureManager.this);
                    return;
                }
            }
            // Clears the reference under the lock, so reset() or stop() does not close the socket
            // that is now handed to ConnectedThread.
            synchronized (BluetoothSecureManager.this) {
                BluetoothSecureManager.clearConnectThread(BluetoothSecureManager.this);
            }
            BluetoothSecureManager.this.connected(this.mmSocket, SOCKET_TYPE);
        }

        public void cancel() {
            try {
                if (this.mmSocket != null) {
                    this.mmSocket.close();
                }
            } catch (IOException e) {
                AppLogger.e(TAG, "close() of connect Secure socket failed", e);
            }
        }
    }

    public class ConnectedThread extends Thread {
        private final InputStream mmInStream;
        private final BluetoothSocket mmSocket;
        private final OutputStream mmOutStream;

        /**
         * Sets the state to connected before run() starts, so the read loop is entered.
         */
        public ConnectedThread(BluetoothSocket socket, String socketType) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            AppLogger.i(TAG, "create ConnectedThread: " + socketType);
            this.mmSocket = socket;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                AppLogger.e(TAG, "temp sockets not created", e);
            }
            this.mmInStream = tmpIn;
            this.mmOutStream = tmpOut;
            BluetoothSecureManager.setState(BluetoothSecureManager.this, STATE_CONNECTED);
        }

        @Override
        public void run() {
            AppLogger.i(TAG, "BEGIN mConnectedThread");
            byte[] buffer = new byte[1024];
            // Incoming data is only counted in the log; the bytes are not used.
            while (BluetoothSecureManager.getState(BluetoothSecureManager.this) == STATE_CONNECTED) {
                try {
                    int bytes = this.mmInStream.read(buffer);
                    AppLogger.i(TAG, "read bytes: " + bytes);
                } catch (IOException e) {
                    AppLogger.d(TAG, "disconnected");
                    e.printStackTrace();
                    // Only the current thread reports a lost link. loseConnection sets the state
                    // to 0 and cancels any pending connect thread, but leaves mConnectedThread in
                    // place.
                    synchronized (BluetoothSecureManager.this) {
                        if (BluetoothSecureManager.this.mConnectedThread == this) {
                            BluetoothSecureManager.loseConnection(BluetoothSecureManager.this);
                        }
                    }
                    return;
                }
            }
        }

        /**
         * Write errors are only logged; the state and the callback are not touched.
         */
        public void write(byte[] buffer) {
            try {
                AppLogger.i(TAG, "write buffer, length = " + buffer.length);
                this.mmOutStream.write(buffer, 0, buffer.length);
            } catch (IOException e) {
                AppLogger.e(TAG, "Exception during write", e);
            }
        }

        public void cancel() {
            try {
                this.mmSocket.close();
            } catch (IOException e) {
                AppLogger.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    public BluetoothSecureManager(SecureConnectionCallback secureConnectionCallback) {
        this.mState = STATE_NONE;
        this.mSecureConnectionCallback = secureConnectionCallback;
    }

    public static SecureConnectionCallback getSecureConnectionCallback(BluetoothSecureManager manager) {
        return manager.mSecureConnectionCallback;
    }

    public static int getState(BluetoothSecureManager manager) {
        return manager.mState;
    }

    public static void clearConnectThread(BluetoothSecureManager manager) {
        manager.mConnectThread = null;
    }

    /**
     * Same body as connectionLost(): back to idle, and any pending connect thread is cancelled.
     */
    private void connectionFailed() {
        this.mState = STATE_NONE;
        reset();
    }

    private void connectionLost() {
        this.mState = STATE_NONE;
        reset();
    }

    public static void setState(BluetoothSecureManager manager, int state) {
        manager.mState = state;
    }

    public static void failConnection(BluetoothSecureManager manager) {
        manager.connectionFailed();
    }

    public static void loseConnection(BluetoothSecureManager manager) {
        manager.connectionLost();
    }

    public static UUID getSecureUuid() {
        return UUID_SECURE;
    }

    /**
     * Same replacement rules as the insecure manager's connect(), except the thread starts even
     * when socket creation failed; run() then fails and resets.
     */
    public synchronized void connect(BluetoothDevice device) {
        AppLogger.i(TAG, "connect to: " + device + " through Secure");
        if (this.mState == STATE_CONNECTING && this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        this.mConnectThread = new ConnectThread(device);
        this.mConnectThread.start();
    }

    public synchronized void connected(BluetoothSocket socket, String socketType) {
        AppLogger.i(TAG, "connected, Socket Type:" + socketType);
        this.mConnectedThread = new ConnectedThread(socket, socketType);
        this.mConnectedThread.start();
    }

    /**
     * Touches only the connect thread; an open connected thread keeps running.
     */
    public synchronized void reset() {
        AppLogger.i(TAG, "reset");
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }
    }

    /**
     * Full teardown: closing both sockets ends both threads' blocking calls, and the state goes to
     * 0.
     */
    public synchronized void stop() {
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        this.mState = STATE_NONE;
    }
}
