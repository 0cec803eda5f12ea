package com.samsung.android.sdk.accessoryfiletransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.accessory.safiletransfer.core.OnTransferCompleteMsg;
import com.samsung.accessory.safiletransfer.core.OnTransferProgressMsg;
import com.samsung.accessory.safiletransfer.core.SAFTAdapter;
import com.samsung.accessory.safiletransfer.datamodel.OnErrorMessage;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import org.json.JSONException;

/**
 * Sends files to a peer agent and receives the files a peer agent sends, through the framework's
 * file transfer service. Progress and the end of each transfer, and each file a peer offers, are
 * reported to the {@link EventListener}.
 */
public class SAFileTransfer {

    /** Result of a transfer that completed. */
    public static final int ERROR_NONE = 0;

    private static final String TAG = "SAFileTransfer";

    /** Broadcast of the framework when a peer offers a file (extras peerId, id, filePath). */
    static final String ACTION_INCOMING_FILE = "com.samsung.accessory.ftconnection";

    /** Held by the framework; the incoming-file broadcast is taken only from a sender holding it. */
    static final String PERMISSION_FRAMEWORK = "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK";

    public interface EventListener {
        void onProgressChanged(int transId, int progress);

        void onTransferCompleted(int transId, String fileName, int errorCode);

        void onTransferRequested(int transId, String fileName);
    }

    private final Context mContext;

    private final EventListener mListener;

    private volatile SAFTAdapter mAdapter;

    private final BroadcastReceiver mIncoming = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mListener.onTransferRequested(intent.getIntExtra("id", -1), intent.getStringExtra("filePath"));
        }
    };

    public SAFileTransfer(SAAgent agent, EventListener listener) {
        mContext = agent.getApplicationContext();
        mListener = listener;
        // Binding waits for the service connection, which arrives on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAdapter = SAFTAdapter.getDefaultAdapter(mContext);
            }
        }, TAG).start();
        IntentFilter filter = new IntentFilter(ACTION_INCOMING_FILE);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mIncoming, filter, PERMISSION_FRAMEWORK, null, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mIncoming, filter, PERMISSION_FRAMEWORK, null);
        }
    }

    /**
     * Sends a file (a path or a file URI) to the peer agent.
     *
     * @return the transfer id, or -1 when the request was not queued.
     */
    public int send(SAPeerAgent peerAgent, String fileUri) {
        SAFTAdapter adapter = adapter();
        if (adapter == null) {
            Log.e(TAG, "send: file transfer service not connected");
            return -1;
        }
        Uri uri = Uri.parse(fileUri);
        String path = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : fileUri;
        Bundle result = adapter.sendFile(path, peerAgent);
        if (result == null || !result.getBoolean("STATUS")) {
            return -1;
        }
        int id = result.getInt("ID");
        adapter.registerCallbackFacilitator(id, new TransferCallback(id, true));
        return id;
    }

    /** Accepts a file the peer offered, to be written at path. */
    public void receive(int transId, String path) {
        SAFTAdapter adapter = adapter();
        if (adapter == null) {
            Log.e(TAG, "receive: file transfer service not connected");
            return;
        }
        adapter.registerCallbackFacilitator(transId, new TransferCallback(transId, false));
        adapter.receiveFile(transId, path, true);
    }

    public void cancel(int transId) {
        SAFTAdapter adapter = adapter();
        if (adapter != null) {
            adapter.cancelFile(transId);
        }
    }

    /** Stops hearing of the files peers offer. */
    public void stopFileTransferService() {
        try {
            mContext.unregisterReceiver(mIncoming);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "stopFileTransferService: already stopped");
        }
    }

    /** The connected adapter; off the main thread it is bound when needed. */
    private SAFTAdapter adapter() {
        if (mAdapter == null && Looper.myLooper() != Looper.getMainLooper()) {
            mAdapter = SAFTAdapter.getDefaultAdapter(mContext);
        }
        return mAdapter;
    }

    private class TransferCallback extends ResultReceiver {
        private final int mId;
        private final boolean mSending;

        TransferCallback(int id, boolean sending) {
            super(null);
            mId = id;
            mSending = sending;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String json = resultData.getString(SAFTAdapter.JSON_UPDATE_MSG);
            try {
                switch (resultCode) {
                    case 100:
                        OnTransferProgressMsg progress = new OnTransferProgressMsg();
                        progress.fromJSON(json);
                        mListener.onProgressChanged(mId, (int) progress.getProgress());
                        break;
                    case 101:
                        OnTransferCompleteMsg complete = new OnTransferCompleteMsg();
                        complete.fromJSON(json);
                        mListener.onTransferCompleted(mId, mSending ? complete.getSourcePath() : complete.getDestPath(), ERROR_NONE);
                        break;
                    case 102:
                        OnErrorMessage error = new OnErrorMessage();
                        error.fromJSON(json);
                        mListener.onTransferCompleted(mId, null, error.getErrorCode());
                        break;
                    default:
                        Log.e(TAG, "Unknown result " + resultCode);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Bad transfer message", e);
            }
        }
    }
}
