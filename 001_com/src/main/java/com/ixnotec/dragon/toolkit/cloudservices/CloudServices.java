/*
 * Session object that runs a command against the configured server and hands the answer to a
 * listener through a Handler on the main looper. runTransaction gets the answer from
 * CloudServer.transact before posting anything. The posted task then picks the result or error
 * callback by the answer's type. release only sets a flag that the posted task checks.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.data.Data;

/**
 * A session with the cloud services named by a {@link CloudConfig}. Transactions run against
 * the server and their answers are delivered on the main thread. After {@link #release()} no
 * answer is delivered any more.
 */
public class CloudServices {

    /**
     * Receives the answer of one transaction: a result dictionary or an error.
     */
    public interface TransactionListener {
        void onTransactionResult(Data.Dictionary result);

        void onTransactionError(TransactionError error);
    }

    private final Context context;
    private final CloudConfig config;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * called runTransaction.
     */
    private final Handler mainHandler;
    private boolean released;

    private CloudServices(Context context, CloudConfig config) {
        this.context = context;
        this.config = config;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static CloudServices createCloudServices(Context context, CloudConfig config) {
        return new CloudServices(context, config);
    }

    public CloudConfig getConfig() {
        return config;
    }

    /**
     * Sends command with its parameters and audio; the answer reaches listener on the main thread.
     */
    public void runTransaction(final String command, final Data.Dictionary params, final byte[] audio,
            final TransactionListener listener) {
        // Only host, port and app id are taken from the config. The answer is assigned before the
        // post, so runTransaction returns only once this call has returned.
        final Object answer = CloudServer.transact(config.host, config.port, config.appId, command, params, audio);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when the request is sent. A release between the
                // two therefore suppresses the callback.
                if (released) {
                    return;
                }
                // Any answer that is not a dictionary goes to the error callback as a
                // TransactionError.
                if (answer instanceof Data.Dictionary) {
                    listener.onTransactionResult((Data.Dictionary) answer);
                } else {
                    listener.onTransactionError((TransactionError) answer);
                }
            }
        });
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
