/*
 * Runs a key-exchange and certificate-verification handshake with a Bluetooth device over an
 * insecure link, then moves on to a secure connection and bonding. requestSAKVerify resets state,
 * registers a bond/ACL broadcast receiver, arms a timeout on a background handler thread and opens
 * the insecure link. The insecure callbacks then drive the steps: on connect a local key pair is
 * generated and the public key sent, a received remote key triggers sending the certificate chain,
 * and a received chain is verified and the result sent back. After verification finishes, or on
 * some errors or a timeout, connectSecure starts the secure manager and sets the pairing flag, so
 * later bond-state events call finish. isSupportSAKVerify must run first because it picks the
 * verifier and the data-type codes used by every send.
 */
package com.samsung.android.app.twatchmanager.sak;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.global.utils.PlatformUtils;
import com.samsung.android.app.twatchmanager.factory.SystemPropertyFactory;


import java.util.HashSet;
import java.util.Set;

public class VerificationManager {
    private static final String TAG = "SAK:VerificationManager";
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static VerificationManager mVerificationManager;

    /**
     * Timeouts in milliseconds, passed to Handler.postDelayed through setTimer.
     */
    private static final int VERIFICATION_TIMEOUT = 10000;  // ms
    private static final int INSECURE_CONNECTION_TIMEOUT = 10000;

    private VerificationStateCallback mVerificationStateCallback = null;

    private BluetoothDevice mDevice;
    /**
     * Addresses whose ACL connected after the pairing flag was set; createBond for them is held
     * back until ACL_DISCONNECTED arrives.
     */
    public Set<String> mCreateBondPendingDevice = new HashSet<String>();

    private boolean isRegistered = false;
    /**
     * Set by connectSecure; while true, secure errors fall back to createBond and BOND_NONE or
     * BOND_BONDED events end the session.
     */
    private boolean isRequestedPairingBySAK = false;

    private VerifierInterface mVerifier;
    /**
     * Data-type codes stay 0 until setDataTypeConstant runs: 1, 2, 3 for the SAK verifier and 4,
     * 5, 6 for the GAK verifier.
     */
    private int PUBLIC_KEY = 0;
    private int CERTIFICATE = 0;
    private int VERIFY_RESULT = 0;

    private final Context mContext;

    /**
     * Handler on its own thread, used only for the timeout runnable; removeTimer clears everything
     * queued on it.
     */
    private final Handler mHandler;
    private final BluetoothSecureManager mSecureManager;
    private final BluetoothInsecureManager mInsecureManager;

    public SecureConnectionCallback mSecureConnectionCallback = new SecureConnectionCallback() {
        @Override
        public void onError(int error) {
            AppLogger.i(TAG, "onError - Secure: " + error + " isRequested: " + isRequestedPairingBySAK);
            removeTimer();

            // A nonzero error after pairing was requested falls back to a plain bond; createBond
            // is requested before stopAll shuts both managers down.
            if (isRequestedPairingBySAK && error != 0) {
                AppLogger.i(TAG, "onError - call createBond");

                requestCreateBondAfterACLCheck();
            }

            stopAll();
        }
    };

    public InsecureConnectionCallback mInsecureCallback = new InsecureConnectionCallback() {
        @Override
        public void onCertificateChainReceived(byte[] recv) {
            AppLogger.v(TAG, "onCertificateChainReceived");
            verifyCertificateChain(recv);
        }

        @Override
        public void onCertificateChainSent() {
            AppLogger.v(TAG, "onCertificateChainSent");
        }

        @Override
        public void onError(int error, int dataType) {
            AppLogger.i(TAG, "onError - insecure : " + " Error type: " + error + " Data type: " + dataType);
            removeTimer();

            // Error 1 stops everything and bonds directly; error 2 stops everything, then
            // connectSecure restarts the secure manager; error 3 stops only the insecure link
            // before going secure. Any other code only cancels the timer.
            if (error == 1) {
                stopAll();

                if (mDevice != null) {
                    AppLogger.i(TAG, "onError", "call createBond()");
                    requestCreateBondAfterACLCheck();
                }
            } else if (error == 2) {
                stopAll();
                requestConnectSecure();
            } else if (error == 3) {
                stopInsecure();
                requestConnectSecure();
            }
        }

        @Override
        public void onInsecureConnected() {
            AppLogger.v(TAG, "onInsecureConnected");
            // The running timeout is cancelled here; sendPublicKey arms a new one for the key
            // exchange.
            removeTimer();
            try {
                if (mVerificationStateCallback != null) {
                    mVerificationStateCallback.onInsecureConnected();
                }

                // The exchange goes on only when the insecure manager reports a valid state;
                // setTimer clears that flag and the timeout runnable sets it again.
                if (!mInsecureManager.isValidateState()) {
                    AppLogger.i(TAG, "Insecure connected, but not validate state");
                    return;
                }

                generateLocalKeyPair();
            } catch (Exception e) {
                AppLogger.i(TAG, "Failed to generate local key pair. create bond");
                e.printStackTrace();
                onError(3, 8);
                return;
            }
            sendPublicKey();
        }

        @Override
        public void onPublicKeyReceived(byte[] recv) {
            AppLogger.v(TAG, "onPublicKeyReceived");
            // Stores the peer's key in the verifier, then answers with the local certificate
            // chain.
            mVerifier.setRemotePublicKey(recv);
            sendCertificateChain();
        }

        @Override
        public void onPublicKeySent() {
            AppLogger.v(TAG, "onPublicKeySent");
        }

        @Override
        public void onVerificationFinished() {
            AppLogger.v(TAG, "onVerificationFinished, connect to Secure Thread");
            connectSecure();
        }
    };

    /**
     * Receives the result that verifyCertificate reports through the callback and forwards it to
     * the watch as one byte.
     */
    public VerificationCallback mVerificationCallback = verified -> {
        AppLogger.i(TAG, "verify certificate chain result: " + verified);
        sendVerifyResultToWatch(verified);
    };

    private final BroadcastReceiver mConnectionEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // Events are ignored while no session device is set, for example after
            // clearPairingStep.
            if (device == null || mDevice == null) {
                AppLogger.i(TAG, "onReceive() : device is null");
                return;
            }

            try {
                // Only broadcasts about the session device are handled.
                if (!mDevice.getAddress().equals(device.getAddress())) {
                    return;
                }

                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    int status = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    AppLogger.i(TAG, "onReceive() : ACTION_BOND_STATE_CHANGED - " + status);

                    // BONDING is ignored; a final state of none or bonded ends the session, but
                    // only once connectSecure has set the flag.
                    if (isRequestedPairingBySAK && (status == BluetoothDevice.BOND_NONE || status == BluetoothDevice.BOND_BONDED)) {
                        AppLogger.i(TAG, "onReceive() : finish BluetoothServices after pairing");
                        removeTimer();
                        finish();

                        isRequestedPairingBySAK = false;
                    }
                } else if (isRequestedPairingBySAK && BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    AppLogger.i(TAG, "onReceive() : ACTION_ACL_CONNECTED - " + device.getAddress());
                    // Recording the address makes requestCreateBondAfterACLCheck skip createBond,
                    // which this receiver then calls on ACL_DISCONNECTED.
                    VerificationManager.this.mCreateBondPendingDevice.add(device.getAddress());
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    AppLogger.i(TAG, "onReceive() : ACTION_ACL_DISCONNECTED - " + device.getAddress());

                    if (VerificationManager.this.mCreateBondPendingDevice.contains(device.getAddress())) {
                        AppLogger.i(TAG, "onReceive() : call createBond - " + device.getAddress());

                        // mDevice's address equals the event's address here because of the earlier
                        // check, so this removes the pending entry before bonding.
                        VerificationManager.this.mCreateBondPendingDevice.remove(VerificationManager.this.mDevice.getAddress());
                        VerificationManager.this.mDevice.createBond();
                    }
                }
            } catch (Exception e) {
                AppLogger.e(TAG, "exception : " + e);
                e.printStackTrace();
            }
        }
    };

    public VerificationManager() {
        // A dedicated thread runs the timeout runnable, so it does not run on the receiver's
        // thread.
        HandlerThread handlerThread = new HandlerThread("VerificationThread", Thread.NORM_PRIORITY);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        mContext = GlobalData.appContext;
        mInsecureManager = new BluetoothInsecureManager();
        mSecureManager = new BluetoothSecureManager(mSecureConnectionCallback);
    }

    private void connectSecure() {
        AppLogger.i(TAG, "Connect secure");

        removeTimer();

        mSecureManager.connect(mDevice);

        // The flag is set after connect, so from now on bond events and secure errors follow the
        // pairing path.
        isRequestedPairingBySAK = true;
    }

    private void finish() {
        AppLogger.i(TAG, "finish");

        stopAll();
        unregisterReceiver();
    }

    private void generateLocalKeyPair() {
        AppLogger.i(TAG, "generate local key pair");
        mVerifier.generateLocalKeyPair();
    }

    public static VerificationManager getInstance() {
        if (mVerificationManager == null) {
            mVerificationManager = new VerificationManager();
        }
        return mVerificationManager;
    }

    private void init(BluetoothDevice device) {
        AppLogger.i(TAG, "init");

        // Stops any previous session and clears pending bonds before the new device is stored and
        // the receiver registered.
        stopAll();
        mCreateBondPendingDevice.clear();

        isRequestedPairingBySAK = false;

        mDevice = device;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");

        // With a null scheduler, broadcasts are delivered on the main thread, not on the
        // verification handler thread.
        this.mContext.registerReceiver(this.mConnectionEventReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        isRegistered = true;
    }

    private void removeTimer() {
        AppLogger.i(TAG, "Remove timer");
        if (mHandler != null) {
            // A null token removes every pending callback and message, which here means the
            // timeout runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void requestConnectSecure() {
        AppLogger.i(TAG, "requestConnectSecure() : current state - " + mInsecureManager.getState());
        connectSecure();
    }

    /**
     * Bonds right away unless an ACL connection was seen during pairing; in that case the
     * ACL_DISCONNECTED branch of the receiver calls createBond. Exceptions are logged and dropped.
     */
    private void requestCreateBondAfterACLCheck() {
        if (mDevice == null) {
            return;
        }

        try {
            AppLogger.d(TAG, "requestCreateBondAfterACLCheck", mDevice.getName() + " / " + mDevice.getAddress());

            if (this.mCreateBondPendingDevice.contains(mDevice.getAddress())) {
                AppLogger.i(TAG, "requestCreateBondAfterACLCheck", " it should be requested after ACL_DISCONNECTED");
                return;
            }
            AppLogger.i(TAG, "requestCreateBondAfterACLCheck", "call createBond");

            mDevice.createBond();
        } catch (Exception e) {
            AppLogger.w(TAG, "requestCreateBondAfterACLCheck", "Exception-" + e);
        }
    }

    private void sendCertificateChain() {
        AppLogger.i(TAG, "send certificate chain");
        byte[] data = mVerifier.getCertificateChain();

        // With no chain, the peer is notified through send(2, 9) and the local side takes the
        // error 3 path (stop insecure, go secure).
        if (data == null) {
            mInsecureManager.send(2, 9);
            mInsecureCallback.onError(3, 8);
            return;
        }
        AppLogger.i(TAG, "send certificate: " + CERTIFICATE);
        mInsecureManager.send(data, CERTIFICATE);
    }

    private void sendPublicKey() {
        AppLogger.i(TAG, "send public key");

        byte[] data = mVerifier.getPublicKey();

        // With no key, the peer is notified through send(1, 9) and the local side takes the error
        // 3 path.
        if (data == null) {
            AppLogger.i(TAG, "Failed to get public key. Public key is null");
            // send error to Watch
            mInsecureManager.send(1, 9);
            mInsecureCallback.onError(3, 8);
            return;
        }
        // Armed before sending, so if the exchange does not go on within 10000 ms the timeout
        // moves to the secure connection.
        setTimer(INSECURE_CONNECTION_TIMEOUT);

        AppLogger.i(TAG, "data type public key: " + PUBLIC_KEY);
        mInsecureManager.send(data, PUBLIC_KEY);
    }

    private void sendVerifyResultToWatch(boolean result) {
        // Encodes the result as a single byte: 1 for verified, 0 otherwise.
        byte[] data = { (byte) (result ? 1 : 0) };
        AppLogger.i(TAG, "send verify result: " + VERIFY_RESULT);
        mInsecureManager.send(data, VERIFY_RESULT);
    }

    /**
     * Picks the codes by verifier type; for any other verifier the current values stay as they
     * are.
     */
    private void setDataTypeConstant() {
        if (mVerifier instanceof SAKVerifier) {
            AppLogger.i(TAG, "set constants as SAK");
            PUBLIC_KEY = 1;
            CERTIFICATE = 2;
            VERIFY_RESULT = 3;
        } else if (mVerifier instanceof GAKVerifier) {
            AppLogger.i(TAG, "set constants as GAK");
            PUBLIC_KEY = 4;
            CERTIFICATE = 5;
            VERIFY_RESULT = 6;
        }
    }

    private void setTimer(int timeout) {
        AppLogger.i(TAG, "Timer started. timeout = " + timeout);

        // Any earlier timeout is dropped, so only one is ever pending.
        removeTimer();

        mInsecureManager.setValidate(false);

        mHandler.postDelayed(() -> {
            AppLogger.e(TAG, "setTimer() : timeout!!");
            // On timeout, validation is marked valid again before the secure connection is
            // requested, from the handler thread.
            mInsecureManager.setValidate(true);

            requestConnectSecure();
        }, timeout);
    }

    private void stopInsecure() {
        if (mInsecureManager != null) {
            mInsecureManager.stop();
        }
    }

    private void unregisterReceiver() {
        AppLogger.i(TAG, "unregisterReceiver");
        // Unregisters only when registered, swallowing any exception; the flag is cleared in every
        // case.
        if (isRegistered) {
            try {
                mContext.unregisterReceiver(mConnectionEventReceiver);
            } catch (Exception e) {
                AppLogger.i(TAG, "unregisterReceiver : " + e.toString());
            }
        }

        isRegistered = false;
    }

    private void verifyCertificateChain(byte[] recv) {
        // The callback is passed for asynchronous results; for SAKVerifier the synchronous return
        // value is also sent right away.
        boolean result = mVerifier.verifyCertificate(recv, mVerificationCallback);

        if (mVerifier instanceof SAKVerifier) {
            AppLogger.i(TAG, "verify certificate chain result: " + result);
            sendVerifyResultToWatch(result);
        }
    }

    public void clearPairingStep() {
        // The receiver stays registered, but its null check on mDevice makes it ignore events
        // until the next init.
        mDevice = null;
        mCreateBondPendingDevice.clear();
        stopAll();
    }

    /**
     * Chooses a verifier from system properties. On Samsung devices the first API level must be at
     * least 27 and the keystore key type must contain "sak" (tried first) or "gak". Other devices
     * are refused on SDK 33 and above, otherwise they get GAK if the first API level is at least
     * 26. Example: a non-Samsung device on SDK 30 with first level "28" gets GAK and codes 4/5/6.
     */
    public boolean isSupportSAKVerify() {
        try {
            String firstApiLevel = SystemPropertyFactory.getAndroidSystemProperty().getSystemProperty("ro.product.first_api_level");
            int apiLevel = 0;

            // An empty or missing property leaves the level at 0, which fails every level check; a
            // non-numeric value throws, and the catch returns false.
            if (firstApiLevel != null && !"".equals(firstApiLevel)) {
                apiLevel = Integer.parseInt(firstApiLevel);
            }

            if (PlatformUtils.isSamsungDevice()) {
                String keyType = SystemPropertyFactory.getAndroidSystemProperty().getSystemProperty("ro.security.keystore.keytype");
                keyType = keyType.toLowerCase();

                if (keyType != null && !"".equals(keyType) && apiLevel >= 27) {
                    if (keyType.contains("sak")) {
                        mVerifier = SAKVerifier.getInstance();
                        setDataTypeConstant();
                        AppLogger.v(TAG, "isSupportSAKVerify : SAK support");
                        return true;
                    } else if (keyType.contains("gak")) {
                        mVerifier = GAKVerifier.getInstance();
                        setDataTypeConstant();
                        AppLogger.v(TAG, "isSupportSAKVerify : GAK support");
                        return true;
                    } else {
                        AppLogger.v(TAG, "isSupportSAKVerify : not support verifier");
                        return false;
                    }
                } else {
                    AppLogger.v(TAG, "No information about Key type or Attestation not supported");
                    return false;
                }
            } else {
                if (Build.VERSION.SDK_INT >= 33) {
                    AppLogger.v(TAG, "isSupportSAKVerify : Non Samsung Device - not support for Android T/U OS issue");
                } else if (apiLevel >= 26) {
                    mVerifier = GAKVerifier.getInstance();
                    setDataTypeConstant();
                    AppLogger.v(TAG, "isSupportSAKVerify : Non Samsung Device, GAK support");
                    return true;
                } else {
                    AppLogger.v(TAG, "isSupportSAKVerify : Non Samsung Device, GAK not support");
                }
            }
        } catch (Exception e) {
            AppLogger.i(TAG, "isSupportSAKVerify Exception : " + e.toString());
            e.printStackTrace();
        }

        return false;
    }

    public void registerVerificationStateCallback(VerificationStateCallback callback) {
        mVerificationStateCallback = callback;
    }

    /**
     * Timer first, so that the insecure callbacks can cancel it once they fire; init must come
     * before both so the receiver and the device are set.
     */
    public void requestSAKVerify(BluetoothDevice device) {
        AppLogger.i(TAG, "requestSAKVerify()");

        init(device);
        setTimer(VERIFICATION_TIMEOUT);
        mInsecureManager.connect(device, mInsecureCallback);
    }

    /**
     * Stops the insecure link, then the secure one; the receiver and the pending set are left as
     * they are.
     */
    public void stopAll() {
        AppLogger.i(TAG, "stopAll");
        stopInsecure();

        if (mSecureManager != null) {
            mSecureManager.stop();
        }
    }
}
