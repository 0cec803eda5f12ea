/*
 * Keeps one insecure RFCOMM link to a Bluetooth device and exchanges framed messages over it.
 * connect() builds a ConnectThread that opens the socket off the caller's thread and then hands it
 * to connected(), which starts a ConnectedThread that reads packets in a loop and passes each one
 * to parser(). mState is shared by all threads: 0 is idle, 2 is connecting and 3 is connected.
 * Reading, sending and parsing go ahead only in state 3 while the timeout flag is clear. send()
 * cuts outgoing data into 986-byte chunks, each with a 4-byte header; parser() gathers incoming
 * chunks in outputStream until a packet without the more-data flag arrives, then gives the whole
 * payload to the callback according to its type.
 */
package com.samsung.android.app.twatchmanager.sak;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothInsecureManager {
    private static final int HEADER_DATA_TYPE_IDX = 2;
    private static final int HEADER_LENGTH = 4;
    private static final int HEADER_LEN_IDX = 0;
    private static final int HEADER_MORE_DATA_IDX = 3;

    /**
     * Payload bytes per packet. BUFFER_SIZE is 986 + 4 = 990, which is both the largest packet
     * send() produces and the size of each read.
     */
    public static final int CHUNK_SIZE = 986;
    public static final int BUFFER_SIZE = CHUNK_SIZE + HEADER_LENGTH;

    /**
     * Set through setValidate(); while it is true, isValidateState() is false, so parser(), send()
     * and the read loop all stop.
     */
    private boolean mIsTimeout = false;
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private ConnectThread mConnectThread;
    private InsecureConnectionCallback mCallback;
    private ConnectedThread mConnectedThread;
    /**
     * Holds 0 (idle), 2 (connecting) or 3 (connected). The threads write it through setState()
     * without the lock, and getState() reads it under the lock.
     */
    private int mState;
    private static final String SOCKET_TYPE = "Insecure";
    private static final String TAG = "SAK:BluetoothInsecureManager";
    private static final UUID UUID_INSECURE = UUID.fromString("0bb62597-f040-42ef-82e4-0314fdfb7478");
    /**
     * Collects the payloads of a multi-packet message until its last chunk arrives. The
     * constructor, setValidate() and getReceivedChunk() empty it.
     */
    private final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    public class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        private final BluetoothSocket mmSocket;

        /**
         * If socket creation fails, mmSocket stays null and onError(2, 8) goes to the current
         * callback, which connect() sets before it builds this thread. The state becomes 2 even
         * after a failure; connect() then sees the null socket and sets it back to 0.
         */
        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            this.mmDevice = device;
            try {
                tmp = device.
                        createInsecureRfcommSocketToServiceRecord(BluetoothInsecureManager.getInsecureUuid());
                AppLogger.i("SAK:BluetoothInsecureManager", "Socket Type: created successfully");
            } catch (IOException e) {
                AppLogger.e("SAK:BluetoothInsecureManager", "Socket Type: Insecurecreate() failed", e);
                getCallback(BluetoothInsecureManager.this).onError(2, 8);
            }
            this.mmSocket = tmp;
            BluetoothInsecureManager.setState(BluetoothInsecureManager.this, 2);
        }

        @Override
        public void run() {
            AppLogger.i("SAK:BluetoothInsecureManager", "BEGIN mConnectThread SocketType:Insecure");
            setName("ConnectThreadInsecure");
            getBluetoothAdapter(BluetoothInsecureManager.this).cancelDiscovery();
            try {
                // Blocks until the link is up or the attempt fails. On failure it reports
                // onError(1, 8), closes the socket, and stop() returns the manager to state 0 with
                // no threads.
                this.mmSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.i("SAK:BluetoothInsecureManager", e.toString());
                try {
                    getCallback(BluetoothInsecureManager.this).onError(1, 8);
                    this.mmSocket.close();
                } catch (IOException e2) {
                    AppLogger.e("SAK:BluetoothInsecureManager",
                            "unable to close() Insecure socket during connection failure", e2);
                    e.printStackTrace();
                }
                BluetoothInsecureManager.this.stop();
                return;
            }
            // Clears mConnectThread under the manager lock, so a later stop() or connect() does
            // not close the socket that ConnectedThread now owns.
            synchronized (BluetoothInsecureManager.this) {
                BluetoothInsecureManager.clearConnectThread(BluetoothInsecureManager.this);
            }
            BluetoothInsecureManager.this.connected(this.mmSocket, this.mmDevice);
        }

        /**
         * Closing the socket makes a pending connect() in run() throw, so run() then takes its
         * failure path.
         */
        public void cancel() {
            try {
                this.mmSocket.close();
                AppLogger.d("SAK:BluetoothInsecureManager", "close()");
            } catch (IOException e) {
                AppLogger.e("SAK:BluetoothInsecureManager",
                        "close() of connect Insecure socket failed", e);
                getCallback(BluetoothInsecureManager.this).onError(2, 8);
            }
        }
    }

    public class ConnectedThread extends Thread {
        private final InputStream mmInStream;
        private final BluetoothSocket mmSocket;
        private final OutputStream mmOutStream;

        /**
         * Sets state 3 before run() starts, so the read loop's condition already holds when the
         * loop is first entered.
         */
        public ConnectedThread(BluetoothSocket socket) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            AppLogger.i("SAK:BluetoothInsecureManager", "create ConnectedThread: Insecure");
            this.mmSocket = socket;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                AppLogger.e("SAK:BluetoothInsecureManager", "temp sockets not created", e);
                getCallback(BluetoothInsecureManager.this).onError(2, 8);
            }
            this.mmInStream = tmpIn;
            this.mmOutStream = tmpOut;
            BluetoothInsecureManager.setState(BluetoothInsecureManager.this, 3);
        }

        @Override
        public void run() {
            AppLogger.i("SAK:BluetoothInsecureManager", "BEGIN mConnectedThread");
            byte[] buffer = new byte[BluetoothInsecureManager.BUFFER_SIZE];
            // Fires once for each ConnectedThread, before the first read.
            getCallback(BluetoothInsecureManager.this).onInsecureConnected();
            // The loop ends when stop() sets the state to 0 or when setValidate(true) sets the
            // timeout. The timeout path returns without closing the socket.
            while (BluetoothInsecureManager.readState(BluetoothInsecureManager.this) == 3) {
                if(!isValidateState()) {
                    AppLogger.i("SAK:BluetoothInsecureManager", "Not valid state");
                    return;
                }
                try {
                    // Blocks until data arrives. Each read is treated as exactly one packet, and
                    // the copy trims the buffer to the bytes actually read.
                    int bytes = this.mmInStream.read(buffer);
                    AppLogger.i("SAK:BluetoothInsecureManager", "read bytes: " + bytes);
                    byte[] target = Arrays.copyOfRange(buffer, 0, bytes);
                    BluetoothInsecureManager.parse(BluetoothInsecureManager.this, target);
                } catch (IOException e) {
                    AppLogger.i("SAK:BluetoothInsecureManager", "disconnected");
                    e.printStackTrace();
                    // A lost link ends the connection as stop() does; a read ended by stop() or a
                    // newer connect() finds another thread, or none, here.
                    synchronized (BluetoothInsecureManager.this) {
                        if (BluetoothInsecureManager.this.mConnectedThread == this) {
                            BluetoothInsecureManager.this.stop();
                        }
                    }
                    return;
                }
            }
        }

        /**
         * Static bridge that lets the outer write() reach this thread's private write().
         */
        public static void writeToThread(ConnectedThread thread, byte[] buffer) {
            thread.write(buffer);
        }

        /**
         * A failed write first tears down the whole connection through stop() and then reports
         * onError(3, 8).
         */
        private void write(byte[] buffer) {
            try {
                AppLogger.i("SAK:BluetoothInsecureManager", "write buffer, length = " + buffer.length);
                this.mmOutStream.write(buffer, 0, buffer.length);
            } catch (IOException e) {
                AppLogger.e("SAK:BluetoothInsecureManager", "Exception during write", e);
                BluetoothInsecureManager.this.stop();
                getCallback(BluetoothInsecureManager.this).onError(3, 8);
            }
        }

        public void cancel() {
            try {
                this.mmSocket.close();
                AppLogger.v("SAK:BluetoothInsecureManager", "cancel() - mmSocket.close()");
            } catch (IOException e) {
                AppLogger.e("SAK:BluetoothInsecureManager", "close() of connect socket failed", e);
                getCallback(BluetoothInsecureManager.this).onError(2, 8);
            }
        }
    }

    /**
     * Starts idle with an empty reassembly buffer.
     */
    public BluetoothInsecureManager() {
        this.mState = 0;
        this.outputStream.reset();
    }

    public static BluetoothAdapter getBluetoothAdapter(BluetoothInsecureManager manager) {
        return manager.mBluetoothAdapter;
    }

    public static InsecureConnectionCallback getCallback(BluetoothInsecureManager manager) {
        return manager.mCallback;
    }

    /**
     * Reads the first two bytes as a signed big-endian short; for example {0x03, 0xDE} gives 3 *
     * 256 + 222 = 990.
     */
    private short byteArrayToShort(byte[] arr) {
        ByteBuffer buffer = ByteBuffer.wrap(arr);
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer.getShort();
    }

    // Big-endian: high byte first.
    private byte[] shortToByteArray(short shortValue) {
        // Inverse of byteArrayToShort; for example 990 gives {0x03, 0xDE}.
        return new byte[]{(byte) ((shortValue >> 8) & 255), (byte) (shortValue & 255)};
    }

    /**
     * A newly allocated ByteBuffer is big-endian, so the result is high byte first; for example 1
     * gives {0, 0, 0, 1}.
     */
    private byte[] intToByteArray(int value) {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.putInt(value);
        b.order(ByteOrder.BIG_ENDIAN);
        return b.array();
    }

    /**
     * Static accessors like this one let the inner threads reach manager fields. readState() and
     * setState() do not lock, unlike getState().
     */
    public static int readState(BluetoothInsecureManager manager) {
        return manager.mState;
    }

    public static void clearConnectThread(BluetoothInsecureManager manager) {
        manager.mConnectThread = null;
    }

    public static void setState(BluetoothInsecureManager manager, int state) {
        manager.mState = state;
    }

    public static void parse(BluetoothInsecureManager manager, byte[] value) {
        manager.parser(value);
    }

    public static UUID getInsecureUuid() {
        return UUID_INSECURE;
    }

    public synchronized int getState() {
        return this.mState;
    }

    private synchronized boolean isTimeout() {
        return this.mIsTimeout;
    }

    /**
     * The timeout flag is read under the lock, while mState is read directly.
     */
    public boolean isValidateState() {
        return !isTimeout() && this.mState == 3;
    }

    /**
     * true halts traffic and false re-enables it. Either way, any partly reassembled message is
     * thrown away.
     */
    public void setValidate(boolean timeout) {
        this.mIsTimeout = timeout;
        this.outputStream.reset();
    }

    /**
     * Cancels a pending connect only while in state 2, and always cancels an existing connected
     * thread. The callback is replaced first because the ConnectThread constructor may already
     * report errors to it. If socket creation failed, the state returns to 0 and no thread starts.
     */
    public synchronized void connect(BluetoothDevice device, InsecureConnectionCallback callback) {
        AppLogger.i("SAK:BluetoothInsecureManager", "connect to: " + device.getName());
        this.mCallback = callback;
        if (this.mState == 2 && this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        this.mConnectThread = new ConnectThread(device);
        if (this.mConnectThread.mmSocket == null) {
            this.mConnectThread = null;
            this.mState = 0;
            return;
        }
        this.mConnectThread.start();
    }

    /**
     * Called from ConnectThread's own thread, and holds the manager lock while it swaps in the new
     * ConnectedThread.
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        AppLogger.i("SAK:BluetoothInsecureManager", "connected, Socket Type: Insecure");
        this.mConnectedThread = new ConnectedThread(socket);
        this.mConnectedThread.start();
    }

    /**
     * Returns everything gathered so far and empties the buffer for the next message.
     */
    private byte[] getReceivedChunk() {
        byte[] tempta = this.outputStream.toByteArray();
        this.outputStream.reset();
        return tempta;
    }

    /**
     * The IOException comes from the OutputStream signature; the data is only written to memory.
     */
    private void storeReceivedChunk(byte[] receivedChunk) {
        try {
            this.outputStream.write(receivedChunk);
        } catch (IOException e) {
            AppLogger.i("SAK:BluetoothInsecureManager", "storeReceivedChunk, Fail to store. size = " + receivedChunk.length);
        }
    }

    // Packet header: 2-byte big-endian total length, 1-byte data type, 1-byte more-data flag.
    private void parser(byte[] receivedPacket) {
        if (!isValidateState()) {
            return;
        }
        // Packets shorter than the 4-byte header are dropped.
        if (receivedPacket.length < HEADER_LENGTH) {
            AppLogger.i("SAK:BluetoothInsecureManager", "Not sufficient length = " + receivedPacket.length);
            return;
        }
        // The length field counts the whole packet, header included; for example a 990-byte read
        // must carry 0x03DE. On a mismatch the packet is dropped and the reassembly buffer is left
        // as it is.
        short dataLen = byteArrayToShort(Arrays.copyOfRange(receivedPacket, HEADER_LEN_IDX, HEADER_DATA_TYPE_IDX));
        if (dataLen != receivedPacket.length) {
            AppLogger.i("SAK:BluetoothInsecureManager", "data length not matched. dataLen : " + dataLen + ", value.length : " + receivedPacket.length);
            return;
        }
        // The mask maps the signed byte to 0..255. Type 9 is reported as onError(3, 9).
        int dataTypeWithoutSign = receivedPacket[HEADER_DATA_TYPE_IDX] & 255;
        if (dataTypeWithoutSign == 9) {
            AppLogger.d("SAK:BluetoothInsecureManager", "Data type error");
            getCallback(this).onError(3, 9);
            return;
        }
        // Only types 1 to 6 are assembled; any other type is ignored without a callback. All types
        // share one reassembly buffer, and the type of the final chunk decides where the data
        // goes.
        switch (dataTypeWithoutSign) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Only the value 1 means more chunks follow; any other value marks the final
                // chunk.
                boolean moreData = receivedPacket[HEADER_MORE_DATA_IDX] == 1;
                AppLogger.i("SAK:BluetoothInsecureManager", "length : " + dataLen + ", type : " + dataTypeWithoutSign +
                        ", moreData : " + moreData);
                byte[] value = Arrays.copyOfRange(receivedPacket, HEADER_LENGTH, receivedPacket.length);
                AppLogger.i("SAK:BluetoothInsecureManager", "payload : " + Arrays.toString(value));
                storeReceivedChunk(value);
                if (moreData) {
                    return;
                }
                byte[] receivedChunk = getReceivedChunk();
                AppLogger.i("SAK:BluetoothInsecureManager", "Total Rx Data : " + Arrays.toString(receivedChunk));
                handleReceivedData(receivedChunk, dataTypeWithoutSign);
                return;
            default:
                return;
        }
    }

    /**
     * Types 1 and 4 carry a public key, 2 and 5 a certificate chain, and 3 and 6 signal that
     * verification finished. Any other type falls through to onError(3, 9).
     */
    private void handleReceivedData(byte[] data, int ddaType) {
        switch (ddaType) {
            case 1:
            case 4:
                this.mCallback.onPublicKeyReceived(data);
                return;
            case 2:
            case 5:
                this.mCallback.onCertificateChainReceived(data);
                return;
            case 3:
            case 6:
                this.mCallback.onVerificationFinished();
                return;
        }

        this.mCallback.onError(3, 9);
    }

    /**
     * Example: 2000 bytes go out as a 986-byte chunk with more=1 (1014 bytes left), another
     * 986-byte chunk with more=1 (28 left), then a 28-byte chunk with more=0. The header lengths
     * are 990, 990 and 32. Empty data skips the loop, so nothing is sent and no callback fires.
     */
    public void send(byte[] data, int ddaType) {
        if(!isValidateState()) {
            AppLogger.i("SAK:BluetoothInsecureManager", "Not valid state");
            return;
        }
        AppLogger.i("SAK:BluetoothInsecureManager", "send! len: " + data.length);
        int bytesToSend = data.length;
        // HEADER_LEN_IDX is 0, so the offset starts at the beginning of data.
        int sentOffset = HEADER_LEN_IDX;
        while (bytesToSend > 0) {
            int bytesJustToSend;
            int moreData;
            int sending;
            if (bytesToSend > CHUNK_SIZE) {
                bytesJustToSend = bytesToSend - CHUNK_SIZE;
                moreData = 1;
                sending = CHUNK_SIZE;
            } else {
                bytesJustToSend = HEADER_LEN_IDX;
                moreData = HEADER_LEN_IDX;
                sending = bytesToSend;
            }
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    // Header: the total packet length (payload + 4), then the type byte, then the
                    // more-data flag.
                    baos.write(shortToByteArray((short) (sending + HEADER_LENGTH)));
                    baos.write(ddaType & 255);
                    baos.write(moreData);
                    baos.write(data, sentOffset, sending);
                    sentOffset += sending;
                } catch (IOException e) {
                    AppLogger.i("SAK:BluetoothInsecureManager", "sendLargeDataExchangeData IOException : " + e);
                    getCallback(this).onError(3, 8);
                }
                AppLogger.i("SAK:BluetoothInsecureManager", "hasMoreData = " + moreData + ", sending = " + sending + ", remaining = " + bytesJustToSend + ", offset = " + sentOffset);
                // The outer write() drops the packet without any report unless the state is 3.
                write(baos.toByteArray());
                if (bytesJustToSend == 0) {
                    AppLogger.i("SAK:BluetoothInsecureManager", "send complete");
                    // Only the final chunk triggers a completion callback: onPublicKeySent for
                    // types 1 and 4, onCertificateChainSent for 2 and 5, and nothing for other
                    // types.
                    if (ddaType != 1 && ddaType != 4) {
                        if (ddaType == 2 || ddaType == 5) {
                            this.mCallback.onCertificateChainSent();
                            return;
                        }
                        return;
                    }
                    this.mCallback.onPublicKeySent();
                    return;
                }
                bytesToSend = bytesJustToSend;
            }
             catch (Exception e) {
                AppLogger.e(TAG, "Exception during send", e);
                getCallback(this).onError(3, 8);
                return;
            }
        }
    }

    /**
     * Sends the int as four big-endian bytes.
     */
    public void send(int data, int ddaType) {
        send(intToByteArray(data), ddaType);
    }

    /**
     * Closing the connected socket wakes the blocked read. That thread then finds it is no longer
     * mConnectedThread and exits without calling stop() again.
     */
    public synchronized void stop() {
        AppLogger.i("SAK:BluetoothInsecureManager", "stop");
        if (this.mConnectThread != null) {
            this.mConnectThread.cancel();
            this.mConnectThread = null;
        }
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        this.mState = 0;
    }

    /**
     * Takes a snapshot of the thread under the lock and writes outside it, so a blocking write
     * does not hold the manager lock.
     */
    private void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (this.mState != 3) {
                return;
            }
            r = this.mConnectedThread;
        }
        ConnectedThread.writeToThread(r, out);
    }
}
