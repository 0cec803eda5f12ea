/*
 * Runs as an accessory-SDK agent that connects to a peer on a paired wearable, receives voice
 * recordings from it by file transfer, stores them on external storage, registers them in
 * MediaStore and sends speech-to-text results back to the peer. Requests from the peer arrive
 * through SAVoiceMemoProviderConnection.onReceive and are routed by onDataReceivedThroughChannel.
 * Requests from the phone arrive as intents in onStartCommand; while no connection exists they are
 * queued in mEventArrayList, discovery or connection is started, and onServiceConnectionResponse
 * rebroadcasts them once connected. vmProviderConn is null whenever no connection exists. Every
 * activity calls sendEventServiceStop, which restarts a 20-second idle timer; when it expires the
 * service stops itself unless conversion, a package activity or unacknowledged texts keep it busy.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SAVoiceRecorderProviderImpl extends SAAgent {
    private static final String TAG = SAVoiceRecorderProviderImpl.class.getSimpleName();

    public static final int MSG_PUSHFILE_ACCEPTED = 1;
    public static final int MSG_PUSHFILE_NOT_ACCEPTED = 2;

    /**
     * Callback contract a client can hand over through registerFileAction, covering a file request
     * by transfer id, an error, completion with a URI string and progress.
     */
    public interface FileAction {
        public void onFileRequested(int transId, String fileName);

        public void onError();

        public void onTransferComplete(String uri);

        public void onProgress(long progress);
    }

    /**
     * Channel whose payloads are checked first in onDataReceivedThroughChannel: either a text
     * request or a JSON acknowledgement whose msgId names a text file that was already sent.
     */
    public static final int VOICETEXT_STATE_COMMUNICATE_CHANNEL_ID = 7373;
    /**
     * Channel used only by sendText for converted text payloads, separate from the
     * VOICEMEMO_CHANNEL_ID used for control replies.
     */
    public static final int VOICETEXT_CHANNEL_ID = 3737;
    private static final String FILEPATH_B_ROOT = "/storage/emulated/0";

    /**
     * Used both as the SharedPreferences file name and as the int key inside it by saveVersion and
     * readVersion.
     */
    private static final String KEY_VERSION = "version";

    /**
     * Static path of the most recently received or converted recording. It supplies the
     * notification text and the file id handed to the voice note screen, and it is cleared after
     * that screen is launched.
     */
    private static String mLastReceiveFilePath = null;

    public static final String ACTION_VOICE_MEMO_TRANSFER_NOW = "intent.action.voice.memo.transfer.now";
    public static final String ACTION_VOICE_MEMO_AUTO_TRANSFER = "intent.action.voice.memo.auto.transfer";
    public static final String ACTION_VOICE_MEMO_START_VOICERECORDER = "com.sec.android.app.voicerecorderprovider4h.start.voicerecorder";
    public static final String FINISHED_ACTION = "android.intent.action.VOICE_CONVERTING_FINISHED";
    public static final String COMPLETED_ACTION = "android.intent.action.VOICE_CONVERTING_COMPLETED";
    private static final String FILE_SCHEME = "file://";
    public static final String STT_OPTION_CHANGED = "android.intent.action.STT_OPTION_CHANGED";
    public static final String STT_ENABLED_EXTRA_KEY = "stt_network_type";

    public static final String FILE_PATH = "file_Path";
    /**
     * Lock held by all three file transfer callbacks whenever they read or change mSafetyVoices.
     */
    private static final Object mSafetyVoiceSyncKey = new Object();
    public static final String VERSION_CHECK_ACTION = "android.intent.action.VERSION_CHECK_ACTION";
    public static final String KILL_PROCCESS_ACTION = "android.intent.action.KILL_PROCCESS_ACTION";

    private Context mContext;

    /**
     * Handler message codes. They share one switch in mHandler together with MEMORY_FULL_TOAST and
     * TRANSFER_NO_FILES, so all five values must stay distinct.
     */
    private static final int CONNECTION_ESTABLISHED = 99;
    private static final int CHECK_BEING_USED_SERVICE = 102;

    private static final int CHECK_VERSION = 104;

    /**
     * Cached peer, so connectSAP can request a connection directly instead of running discovery
     * again. It is kept when the connection is lost.
     */
    private SAPeerAgent mPeerAgent;
    private FileAction mFileAction;
    /**
     * Holds the last toast so the next TRANSFER_NO_FILES message can cancel it before showing a
     * new one; this stops toasts from stacking.
     */
    private Toast mToast = null;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Live socket to the peer. It is set only on CONNECTION_SUCCESS and cleared in
     * onServiceConnectionLost and onDestroy; every send path checks it or depends on it being
     * non-null.
     */
    private SAVoiceMemoProviderConnection vmProviderConn = null;
    /**
     * Intents that arrived while disconnected. Only their action and data survive the rebroadcast
     * after connecting; extras are dropped.
     */
    private ArrayList<Intent> mEventArrayList = new ArrayList<Intent>();

    /**
     * Destination of the transfer currently in flight. onTransferCompleted deletes this file on
     * error, or records it as the last received path on success, and then resets it to null.
     */
    private String mCurrentReceiveFilePath = null;

    private KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    /**
     * True only while this service holds the keyguard disabled. It makes sure reenableKeyguard
     * runs at most once per disable, whether triggered by screen-off or by onDestroy.
     */
    private boolean mIsUnLocked = false;

    /**
     * Handles FINISHED_ACTION the same way as onStartCommand does, but without the connection
     * check. The saved directory is used later to turn a bare msgId acknowledgement back into a
     * full path.
     */
    private BroadcastReceiver mConversionFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(FINISHED_ACTION)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String fileName = Uri.decode(uri.toString());
                    if (fileName.startsWith(FILE_SCHEME)) {
                        fileName = fileName.substring(FILE_SCHEME.length());
                    }

                    // Keeps everything up to and including the last slash: "/a/b/x.txt" gives
                    // "/a/b/". A name with no slash gives an empty root, because lastIndexOf
                    // returns -1 and -1 + 1 is 0.
                    String fileroot = fileName.substring(0, (fileName.lastIndexOf("/") + 1));

                    SAVoiceRecorderSettings.setSettings("voicerecorder_text_root_path", fileroot);

                    checkNetworkAndSendText(fileName);
                }
            }
        }
    };
    /**
     * Starts the converter service with no data only when the option change leaves STT enabled;
     * disabling it does nothing here.
     */
    private BroadcastReceiver mSTTOptionChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (STT_OPTION_CHANGED.equals(action)) {
                boolean isSttEnabled = SAVoiceRecorderUtils.isSttEnabled(context);
                if (isSttEnabled) {
                    requestConversion(null);
                }
            }
        }
    };
    /**
     * A missing LastConvertFilePath extra keeps the previously known path. The notification is
     * cancelled only when no path is known at all.
     */
    private BroadcastReceiver mSTTCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(COMPLETED_ACTION)) {
                Log.d(TAG, "STT completed");

                String lastFileName = intent.getStringExtra("LastConvertFilePath");

                if (lastFileName != null) {
                    mLastReceiveFilePath = lastFileName;
                } else {
                    Log.d(TAG, "Last convert file path is null");
                }

                if (mLastReceiveFilePath == null) {
                    SAVoiceRecorderNotificationController.onCanceled();
                } else {
                    SAVoiceRecorderNotificationController.setContentText(mLastReceiveFilePath);
                }
            }
        }
    };

    // Restores the keyguard once the screen goes off after it was dismissed for the voice note screen
    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three conditions are needed. Screen-off events that arrive while the keyguard
            // was never disabled by this service must not touch the lock.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && mKeyguardLock != null && mIsUnLocked) {
                mKeyguardLock.reenableKeyguard();
                mIsUnLocked = false;
            }
        }
    };

    /**
     * VERSION_NONE matches the -1 default of readVersion and means that no version has been stored
     * yet. mConsumerVersion is set only by sendProviderVersion and is otherwise only logged.
     */
    private final int VERSION_NONE = -1;
    private final int VERSION_OLD = 0;
    private final int VERSION_NEW = 1;
    private int mConsumerVersion = -1;
    private static final int MEMORY_FULL_TOAST = 100;
    private static final int TRANSFER_NO_FILES = 101;

    private SAFileTransfer.EventListener mCallback = null;
    private SAFileTransfer mSAFileTransfer = null;

    /**
     * Transfer ids of incoming ".amr" files, which are routed to the Emergency folder. While it is
     * non-empty, progress notifications are suppressed, and completed files skip conversion and
     * notification updates.
     */
    private final ArrayList<Integer> mSafetyVoices = new ArrayList<Integer>();

    /**
     * Base names of text files sent to the peer and not yet acknowledged. It is filled by sendText
     * and emptied by msgId acknowledgements; while it is non-empty, isPossibleToStopService
     * returns false.
     */
    private ArrayList<String> mSendTextArray = new ArrayList<String>();

    /**
     * Passing SAVoiceMemoProviderConnection.class tells the SDK which socket class to create for
     * each connection; onServiceConnectionResponse casts the socket back to it.
     */
    public SAVoiceRecorderProviderImpl() {
        super("SAVoiceMemoProviderImpl", SAVoiceMemoProviderConnection.class);
    }

    /**
     * Created when the service is constructed, so it runs on the main thread. Toasts and all
     * delayed jobs (version check, idle stop, flushing the text queue) go through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CONNECTION_ESTABLISHED:
                // Posted 5 seconds after a connection succeeds, so text files queued in the
                // database while disconnected are sent.
                sendTextInQueue();
                break;
            case MEMORY_FULL_TOAST:
                SAVoiceRecorderStorageManager.showMemoryFullToast();
                break;
            case TRANSFER_NO_FILES:
                Log.v(TAG, "handleMessage : TRANSFER_NO_FILES");
                // arg1 carries the stored file count from showTransferNoFilesToast. A count of 0
                // shows the no-data text; for example a count of 3 selects the plural
                // already-downloaded string, with 3 filled in.
                int fileCnt = msg.arg1;
                if (mToast != null) {
                    mToast.cancel();
                }

                if (fileCnt == 0) {
                    mToast = Toast.makeText(mContext, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                } else {
                    mToast = Toast.makeText(
                            mContext,
                            getResources().getQuantityString(R.plurals.already_downloaded, fileCnt, fileCnt),
                            Toast.LENGTH_SHORT);
                }

                if (mToast != null) {
                    mToast.show();
                }

                sendEventServiceStop();
                break;

            case CHECK_BEING_USED_SERVICE:
                // Reached 20 seconds after the latest sendEventServiceStop. If anything is still
                // busy, nothing is rescheduled here; the service keeps running until some later
                // activity restarts the timer.
                if (isPossibleToStopService()) {
                    unregisterForFileTransfer();
                    if (vmProviderConn != null) {
                        vmProviderConn.close();
                    }
                    stopSelf();
                }
                break;

            case CHECK_VERSION:
                // Runs 3 seconds after onCreate, and only when still disconnected and no version
                // has been stored yet. It picks the initial version from the device type and then
                // starts discovery. Once a version is saved, this path never runs discovery again.
                if (vmProviderConn == null && readVersion() == -1) {
                    Log.d(TAG, "CHECK VERSION");
                    if (mContext != null) {
                        if (SAVoiceRecorderVRUtils.isWearableGear1(mContext)) {
                            saveVersion(VERSION_OLD);
                        } else {
                            saveVersion(VERSION_NEW);
                        }
                    } else {
                        saveVersion(VERSION_NEW);
                    }

                    findPeerAgents();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * In-process binder; getService returns this service instance directly.
     */
    public class LocalBinder extends Binder {
        public SAVoiceRecorderProviderImpl getService() {
            return SAVoiceRecorderProviderImpl.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The order matters: mContext must be set before the receivers are registered, and the
     * keyguard lock must exist before any START_VOICERECORDER intent can disable it. The file
     * transfer listener is installed before the delayed version check can start discovery.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "On Create of VM Provider Service");

        SAVoiceRecorderNotificationController.onInit();

        mContext = getApplicationContext();

        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            registerConversionDedicatedReceivers();
        }

        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (mKeyguardManager != null) {
            mKeyguardLock = mKeyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
        }
        mIsUnLocked = false;

        registerScreenStateReceiver();

        registerForFileTransfer();

        // Clears any pending check so that only one CHECK_VERSION is ever queued.
        if (mHandler.hasMessages(CHECK_VERSION)) {
            mHandler.removeMessages(CHECK_VERSION);
        }
        mHandler.sendEmptyMessageDelayed(CHECK_VERSION, 3000);
    }

    @Override
    public void onDestroy() {
        // Drops the transfer object and closes the socket first, so no callbacks act on a
        // torn-down service. The keyguard is re-enabled so the device is not left unlocked after
        // the service dies.
        unregisterForFileTransfer();
        if (vmProviderConn != null) {
            vmProviderConn.close();
            vmProviderConn = null;
        }

        if (SAVoiceRecorderVRUtils.isValidSpeechToText()) {
            unregisterConversionDedicatedReceivers();

        }

        unregisterScreenStateReceiver();

        if (mKeyguardLock != null && mIsUnLocked) {
            mKeyguardLock.reenableKeyguard();
            mIsUnLocked = false;
        }

        super.onDestroy();

        // Nulling the handler after super.onDestroy turns later sendEventServiceStop calls into
        // no-ops instead of posting to a dead service.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        Log.d(TAG, "Service Stopped.");
    }

    /**
     * Two stages. First, channel-specific handling of text requests and msgId acknowledgements.
     * Then, for any channel, the payload is matched by substring against message tags in a fixed
     * else-if order, where the first tag found wins. Replies go out on VOICEMEMO_CHANNEL_ID.
     */
    public void onDataReceivedThroughChannel(int connectionId, int channelId, String data) {
        Log.d(TAG, " This is response received channelId:" + channelId + " data:" + data);
        if (channelId == VOICETEXT_STATE_COMMUNICATE_CHANNEL_ID) {
            Log.d(TAG, "received data with VOICETEXT_RECEIVED_RESPONSE_CHANNEL_ID - data:" + data);
            if (data.contains("voicememo-text-request")) {
                requestConversion(null);
            } else {
                // Any other payload on this channel is read as a JSON acknowledgement. A parse
                // failure leaves msgID null, so nothing is removed.
                String keyPath = null;
                String msgID = null;
                try {
                    JSONObject recivedjObject = new JSONObject(data);
                    msgID = recivedjObject.getString("msgId");
                } catch (JSONException e) {
                    Log.d(TAG, "JSONException occured");
                    e.printStackTrace();
                }
                // isPlainFileName keeps keyPath a direct child of the saved text root. For example
                // msgId "rec.txt" with root "/a/b/" gives "/a/b/rec.txt".
                if (msgID != null && isPlainFileName(msgID)) {
                    String key_root = SAVoiceRecorderSettings.getStringSettings("voicerecorder_text_root_path");
                    keyPath = key_root + msgID;
                }
                if (keyPath != null) {
                    SAVoiceRecorderDB mSaDB = SAVoiceRecorderDB.get(mContext);
                    Log.d(TAG, "received response keyPath :" + keyPath);
                    // The acknowledged file leaves the database queue, the disk and mSendTextArray
                    // together, so it is neither resent by sendTextInQueue nor blocks the idle
                    // stop.
                    mSaDB.removeTxtSendPath(keyPath);
                    SAVoiceRecorderUtils.deleteTxtFile(keyPath);
                    mSendTextArray.remove(msgID);

                    sendEventServiceStop();
                }
            }
        }
        // Replies with the stored auto-transfer setting (0 when unset) and whether speech-to-text
        // is available.
        if (data.contains("voicememo-autotransfer-req")) {
            int state;
            state = SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0);
            Log.d(TAG, "state : " + state);
            SAVoiceRecorderModelImpl.AutoTransferResMsg msg = new SAVoiceRecorderModelImpl.AutoTransferResMsg(state,
                    SAVoiceRecorderVRUtils.isValidSpeechToText());

            try {
                try {
                    vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, msg.toJSON().toString().getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (data.contains("voicememo-autotransfer_cnt-rsp")) {
            // Parses the file count that the peer is about to transfer, shows the ready
            // notification with it, and answers with TransferOkReqMsg so the peer proceeds. Either
            // parse failure returns without replying.
            JSONObject initObj;
            String strToUpdateUI = new String(data);
            try {
                initObj = new JSONObject(strToUpdateUI);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.w(TAG, "Cannot Convert to Json");
                return;
            }

            SAVoiceRecorderModelImpl.TransferCntResMsg resMsg = new SAVoiceRecorderModelImpl.TransferCntResMsg();
            try {
                resMsg.fromJSON(initObj);
            } catch (JSONException e) {
                Log.w(TAG, "Cannot Convert to Json2");
                e.printStackTrace();
                return;
            }

            int cnt = resMsg.getTransferFileCount();
            SAVoiceRecorderNotificationController.onReady(cnt);
            SAVoiceRecorderModelImpl.TransferOkReqMsg atfOkMsg = new SAVoiceRecorderModelImpl.TransferOkReqMsg();
            try {
                try {
                    vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, atfOkMsg.toJSON().toString()
                            .getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (data.contains("voicememo-cancel_transfer-req")) {
            SAVoiceRecorderNotificationController.onCanceled();
        } else if (data.contains("voicememo-autotransfer_filesize-req")) {
            // Restarts the idle timer before answering, because replying involves storage checks
            // and the transfer follows.
            sendEventServiceStop();
            responseAvalableMemory(data);
        } else if (data.contains("voicememo-transfer_no_files_res")) {
            showTransferNoFilesToast(data);
        } else if (data.contains("voicememo-service-stop-req-rsp")) {
            // Used by the peer only to keep the service alive: it restarts the 20-second idle
            // timer.
            sendEventServiceStop();
        } else if (data.contains("voicememo-provider-version-req")) {
            sendProviderVersion(data);
        } else if (data.contains("voicememo-stt-req")) {
            sendSTTConvertingState(data);
        } else if (data.contains("voicememo-emergency-req")) {
            // Acknowledges an emergency request with a fixed EmergencyRespJson. The emergency file
            // itself arrives later by file transfer as ".amr".
            sendEventServiceStop();
            SAVoiceRecorderModelImpl.EmergencyRespJson msg = new SAVoiceRecorderModelImpl.EmergencyRespJson();

            try {
                try {
                    vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, msg.toJSON().toString()
                            .getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answers a free-space query. A negative requested size is clamped to 0 before it is passed to
     * the storage manager. A negative result schedules the memory-full toast on the main thread,
     * but the reply is still sent with that value. A null path is only logged and is echoed back
     * as it is.
     */
    public void responseAvalableMemory(String data) {
        long avalableStorage = 0;
        Log.v(TAG, "responseAvalableMemory()");
        JSONObject initObj;
        try {
            initObj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "responseAvalableMemory : Cannot Convert to Json");
            return;
        }

        SAVoiceRecorderModelImpl.TransferFileSizeReqMsg reqMsg = new SAVoiceRecorderModelImpl.TransferFileSizeReqMsg();
        try {
            reqMsg.fromJSON(initObj);
        } catch (JSONException e) {
            Log.w(TAG, "responseAvalableMemory : Cannot Convert to Json2");
            e.printStackTrace();
            return;
        }
        long transferFileSize = reqMsg.getTransferFileSize();

        if (transferFileSize < 0) {
            Log.w(TAG, "responseAvalableMemory : file size is wrong : " + transferFileSize);
            transferFileSize = 0;
        }

        String path = reqMsg.getTransferFilePath();
        if (path == null) {
            Log.d(TAG, "responseAvalableMemory : path is null");
        }

        avalableStorage = SAVoiceRecorderStorageManager.getAvailableStorage(transferFileSize);
        if (avalableStorage < 0) {
            mHandler.sendEmptyMessage(MEMORY_FULL_TOAST);
        }

        sendAvalableMemToConsumer(path, avalableStorage);
    }

    /**
     * Parses the stored file count and hands it to the handler as arg1, so the toast is built and
     * shown on the main thread.
     */
    private void showTransferNoFilesToast(String data) {
        Log.v(TAG, "showTransferNoFilesToast()");
        JSONObject initObj;

        try {
            initObj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "showTransferNoFilesToast : Cannot Convert to Json");
            return;
        }

        SAVoiceRecorderModelImpl.TransferNoFilesResMsg resMsg = new SAVoiceRecorderModelImpl.TransferNoFilesResMsg();
        try {
            resMsg.fromJSON(initObj);
        } catch (JSONException e) {
            Log.w(TAG, "showTransferNoFilesToast : Cannot Convert to Json2");
            e.printStackTrace();
            return;
        }

        int fileCnt = resMsg.getStoredFileCount();
        Log.v(TAG, "showTransferNoFilesToast : TRANSFER_NO_FILES");
        mHandler.sendMessage(Message.obtain(null, TRANSFER_NO_FILES, fileCnt, 0));
    }

    /**
     * Echoes the requested path together with the computed storage value to the peer. An
     * IOException or JSONException is only printed, so the peer gets no reply in that case.
     */
    public void sendAvalableMemToConsumer(String filePath, long transferRestMemory) {
        SAVoiceRecorderModelImpl.TransferAvalableMemoryResMsg msg = new SAVoiceRecorderModelImpl.TransferAvalableMemoryResMsg(
                filePath, transferRestMemory);
        try {
            vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, msg.toJSON().toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answering a version request marks the peer as VERSION_NEW and stores it. On devices where
     * isWearableGear1 is true, that stored value is what lets isPossibleToStopService return true.
     * If the package lookup fails, the reply falls back to "1.0.0" and -1.
     */
    public void sendProviderVersion(String data) {
        mConsumerVersion = VERSION_NEW;
        saveVersion(VERSION_NEW);

        // get version
        String versionName = "1.0.0";
        int versionCode = -1;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pInfo != null) {
                versionCode = pInfo.versionCode;
                versionName = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "catch exception : " + e);
        }

        // send version
        SAVoiceRecorderModelImpl.ProviderVersionResMsg resMsg = new SAVoiceRecorderModelImpl.ProviderVersionResMsg(
                versionCode, versionName);
        try {
            try {
                vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, resMsg.toJSON().toString()
                        .getBytes());
            } catch (JSONException e) {
                Log.e(TAG, "catch exception : " + e);
            }
        } catch (IOException e) {
            Log.e(TAG, "catch exception : " + e);
        }
    }

    /**
     * Replies with the STT state of one recording, choosing the first matching case: an existing
     * text sibling is sent; setting "2" reports network settings; no network reports device state;
     * a named but missing audio file reports not-exists; a running converter reports which file it
     * is working on; no setting reports a generic error; otherwise conversion starts.
     */
    public void sendSTTConvertingState(String data) {
        JSONObject initObj;
        SAVoiceRecorderModelImpl.SttRequestJson resMsg;
        String strToUpdateUI = new String(data);
        try {
            initObj = new JSONObject(strToUpdateUI);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "Cannot Convert to Json");
            return;
        }
        resMsg = new SAVoiceRecorderModelImpl.SttRequestJson();

        // A failed fromJSON is only logged; the method continues with whatever fields resMsg
        // holds.
        try {
            resMsg.fromJSON(initObj);
        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.w(TAG, "fromJSON failed");
        }

        String m4aFileName = resMsg.getFileName();
        String fullPath = resMsg.getFullPath();

        String fileName = null;
        // Swaps the extension after the last dot for ".txt": "/x/rec.m4a" gives "/x/rec.txt". The
        // existence check below uses this path as it is.
        if (m4aFileName != null && !"".equals(m4aFileName)) {
            fileName = m4aFileName.substring(0, m4aFileName.lastIndexOf('.'));
            fileName += ".txt";
        }
        String returnValue = null;

        String mSTTSettings = SAVoiceRecorderSettings.getStringSettings("voicerecorder_stt_network_type");

        if (fileName != null && new File(fileName).exists()) {
            returnValue = SAVoiceRecorderModelImpl.SttResponseJson.THE_FILE_SENDING;
            sendText(fileName);
        } else if ("2".equals(mSTTSettings)) {
            returnValue = SAVoiceRecorderModelImpl.SttResponseJson.NETWORK_SETTINGS;
        } else if (!SAVoiceRecorderUtils.readNetworkState(mContext)) {
            returnValue = SAVoiceRecorderModelImpl.SttResponseJson.DEVICE_STATE;
        } else if (fullPath != null && !"".equals(fullPath) && !new File(fullPath).exists()) {
            returnValue = SAVoiceRecorderModelImpl.SttResponseJson.FILE_IS_NOT_EXISTS;
        } else if (isServiceRunning()) {
            if (SAVoiceRecorderManager.get(this).getPathToProcess() == null) {
                returnValue = SAVoiceRecorderModelImpl.SttResponseJson.ETC_ERROR;
            } else if (SAVoiceRecorderManager.get(this).getPathToProcess().equals(FILE_SCHEME + fullPath)) {
                returnValue = SAVoiceRecorderModelImpl.SttResponseJson.THIS_FILE_CONVERTING;
            } else {
                returnValue = SAVoiceRecorderModelImpl.SttResponseJson.OTHER_FILE_CONVERTING;
            }
        } else if (mSTTSettings == null) {
            returnValue = SAVoiceRecorderModelImpl.SttResponseJson.ETC_ERROR;
        } else {
            Log.d(TAG, "sendSTTConvertingState else");
            // The reply reports THIS_FILE_CONVERTING immediately after starting the converter,
            // without waiting for it.
            requestConversion(Uri.parse(FILE_SCHEME + fullPath));
            returnValue = SAVoiceRecorderModelImpl.SttResponseJson.THIS_FILE_CONVERTING;
        }

        // The reply echoes the original audio name, so the peer can match the answer to its
        // request. Without a connection it is only logged and dropped.
        SAVoiceRecorderModelImpl.SttResponseJson reqMsg = new SAVoiceRecorderModelImpl.SttResponseJson(m4aFileName,
                returnValue);

        try {
            if (vmProviderConn != null) {
                Log.d(TAG, "returnValue : " + returnValue);
                vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, reqMsg.toJSON().toString()
                        .getBytes());
            } else {
                Log.d(TAG, "sendSTTConvertingState - vmProviderConn is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Function which handles received connection.
    @Override
    protected void onServiceConnectionResponse(SASocket uSocket, int result) {

        // Failure results are only logged; nothing here retries. A later intent that finds
        // vmProviderConn null will call connectSAP again.
        if (CONNECTION_FAILURE_DEVICE_UNREACHABLE == result) {
            Log.d(TAG, "CONNECTION_FAILURE_DEVICE_UNREACHABLE : " + result);
        } else if (CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE == result) {
            Log.d(TAG, "CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE : " + result);
        } else if (CONNECTION_FAILURE_INVALID_PEERAGENT == result) {
            Log.d(TAG, "CONNECTION_FAILURE_INVALID_PEERAGENT : " + result);
        } else if (CONNECTION_FAILURE_NETWORK == result) {
            Log.d(TAG, "CONNECTION_FAILURE_NETWORK : " + result);
        } else if (CONNECTION_FAILURE_PEERAGENT_REJECTED == result) {
            Log.d(TAG, "CONNECTION_FAILURE_PEERAGENT_REJECTED : " + result);
        } else if (CONNECTION_ALREADY_EXIST == result) {
            Log.d(TAG, "CONNECTION_ALREADY_EXIST : " + result);
        } else if (result == SAAgent.CONNECTION_SUCCESS) {
            if (result == SAAgent.CONNECTION_SUCCESS) {
                Log.d(TAG, "CONNECTION_SUCCESS : " + result);
            }

            // On success this socket becomes the active connection and its peer replaces the
            // cached one. The idle timer is restarted first.
            SAVoiceMemoProviderConnection localConnection = (SAVoiceMemoProviderConnection) uSocket;
            if (uSocket != null) {
                sendEventServiceStop();
                vmProviderConn = localConnection;
                mPeerAgent = vmProviderConn.getConnectedPeerAgent();

                SAVoiceRecorderSettings.initSTTLanguage();
                Log.d(TAG, "Connection established for VM");

                // Replays each deferred intent as a new broadcast that carries only its action and
                // data. For example a TRANSFER_NOW intent queued while disconnected is broadcast
                // again here.
                int arrayLen = mEventArrayList.size();
                // Resend delayed intent
                for (int i = 0; i < arrayLen; i++) {
                    Intent intent = mEventArrayList.get(i);
                    String action = intent.getAction();
                    Uri data = intent.getData();

                    Intent sendIntent = new Intent();
                    if (action != null) {
                        sendIntent.setAction(action);
                    }
                    if (data != null) {
                        sendIntent.setData(data);
                    }
                    Log.d(TAG, "intent : " + intent.toString());
                    Log.d(TAG, "sendIntent : " + sendIntent.toString());

                    sendBroadcast(sendIntent);
                }

                // Removes from the end the arrayLen entries that existed when the replay began,
                // emptying the queue.
                for (int i = arrayLen - 1; i >= 0; i--) {
                    mEventArrayList.remove(i);
                }

                if (mHandler != null) {
                    // The delay gives the new connection time before sendTextInQueue pushes queued
                    // text files.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(CONNECTION_ESTABLISHED), 5000);
                }

            } else {
                Log.d(TAG, "uSocket is null");
            }

        } else {
            Log.d(TAG, "Connection failed : " + result);
        }
    }

    // Function which handles discovery of peer agent
    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {

        // The result code is only logged. Any non-null peer is cached and a connection is
        // requested whatever the code says.
        if (FINDPEER_SERVICE_NOT_FOUND == result) {
            // No Match Found
            Log.d(TAG, "FINDPEER_SERVICE_NOT_FOUND : " + result);
        } else if (FINDPEER_DEVICE_NOT_CONNECTED == result) {
            Log.d(TAG, "FINDPEER_DEVICE_NOT_CONNECTED : " + result);
        } else if (result == SAAgent.PEER_AGENT_FOUND) {
            // Match Found
            Log.d(TAG, "PEER_AGENT_FOUND : " + result);
        }

        if (peerAgent != null) {
            Log.d(TAG, "PeerAgent getPeerId() : " + peerAgent.getPeerId());
            mPeerAgent = peerAgent;
            requestServiceConnection(mPeerAgent);
        } else {
            Log.d(TAG, "Voice memo: No matching peer");
        }
        Log.d("Voice memo", "!@ SAP Connection end");
    }

    public void registerFileAction(FileAction action) {
        mFileAction = action;
    }

    /**
     * Starts the converter only when speech-to-text is available and the stt policy setting is
     * true. A null uri starts it with no data.
     */
    private void requestConversion(Uri uri) {
        if (SAVoiceRecorderVRUtils.isValidSpeechToText()
                && SAVoiceRecorderSettings.getBooleanSettings("voicerecorder_stt_policy")) {
            Log.d(TAG, "requestConversion uri :" + uri);
            Intent intent = new Intent(this, SAVoiceRecorderConverterService.class);
            intent.setComponent(new ComponentName(this, SAVoiceRecorderConverterService.class));
            intent.setData(uri);
            startService(intent);
        }
    }

    /**
     * A null directory path returns null; otherwise the work is delegated to the File overload.
     */
    public static String getNewFilePath(String newFile, String path) {

        if (path == null) {
            Log.d(TAG, "getNewFilePath parentDirectory is null");
            return null;
        }

        File parentDir = new File(path);

        return getNewFilePath(newFile, parentDir);
    }

    /**
     * Returns newFile unchanged if it is free, or else the first free name with "(n)" placed
     * before the extension. For example, if "/s/a.m4a" and "/s/a(1).m4a" both exist, the result is
     * "/s/a(2).m4a". If the file's directory differs from parentDir, that directory is created
     * first; a failure there is only logged.
     */
    public static String getNewFilePath(String newFile, File parentDir) {

        StringBuilder newPath = new StringBuilder();

        if (newFile == null) {
            Log.e(TAG, "getNewFilePath newFilePath is null");
            return null;
        }

        if (parentDir == null) {
            Log.e(TAG, "getNewFilePath parentDirectory is null");
            return null;
        }

        try {
            // Create the directory of the new file if it is not the parent directory
            String localPath = newFile.substring(0, newFile.lastIndexOf(File.separatorChar));
            String strPath = parentDir.getAbsolutePath();
            if (!localPath.equals(strPath)) {
                Log.d(TAG, "transfer directory is not defaulted");
                File localDir = new File(localPath);

                if (localDir != null && !localDir.exists()) {
                    boolean isSuccess = localDir.mkdirs();
                    Log.d(TAG, "isSuccess : " + isSuccess);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "catch exception : " + e);
        }

        File file = new File(newFile);
        if (file != null && file.exists()) {
            int index = 1;
            String fileName = newFile;
            // The extension is taken from the last dot of the whole path, so "(n)" is always
            // inserted right before it.
            String ext = newFile.substring(newFile.lastIndexOf("."));

            while (true) {
                StringBuilder nameBuilder = new StringBuilder();

                nameBuilder.append(fileName.substring(0, fileName.lastIndexOf(".")));
                nameBuilder.append("(");
                nameBuilder.append(index);
                nameBuilder.append(")");
                nameBuilder.append(ext);

                File fileIndex = new File(nameBuilder.toString());
                if (fileIndex != null && !fileIndex.exists()) {
                    newPath.append(nameBuilder.toString());
                    break;
                }
                index++;
            }
        } else {
            newPath.append(newFile);
        }

        return newPath.toString();
    }

    /**
     * Scans parentDir for names of the form "<initialFileName> <n>.m4a" or ".amr" and returns the
     * n of the last match the listing visits, or 0 when nothing matches. For example, prefix
     * "Voice" and file "Voice 3.m4a" give "3.m4a", then "3", then 3. A missing directory is
     * created with a single-level mkdir.
     */
    public static int getFileIndex(String initialFileName, File parentDir) {
        final String prefixname;
        final ArrayList<Integer> lastIndex = new ArrayList<Integer>();
        int fileindex = 0;
        lastIndex.add(0);

        if (parentDir == null) {
            Log.d(TAG, "getFileIndex parentDirectory is null");

            return 0;
        }
        if (!parentDir.exists() && !parentDir.isDirectory()) {
            parentDir.mkdir();
        }

        // The trailing space is part of the pattern, so "Voice3.m4a" does not match prefix
        // "Voice".
        prefixname = initialFileName + " ";

        try {
            parentDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {

                    if (filename.startsWith(prefixname)) {
                        String tmpIndex = filename.replaceFirst(prefixname, "").trim();
                        String exp = tmpIndex.substring(tmpIndex.lastIndexOf(".") + 1);

                        if (exp.equalsIgnoreCase("m4a") || exp.equalsIgnoreCase("amr")) {
                            tmpIndex = tmpIndex.substring(0, tmpIndex.lastIndexOf("."));
                        } else {
                            return false;
                        }

                        // The regex also accepts "" and "3.5", but Integer.valueOf rejects both
                        // and the filter returns false.
                        if (tmpIndex.matches("\\d*(\\.\\d+)?")) {
                            try {
                                int index = Integer.valueOf(tmpIndex);
                                lastIndex.set(0, index);
                                return true;
                            } catch (NumberFormatException e) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });

            // lastIndex starts with a 0 entry, so this read always succeeds; the list is used only
            // as a mutable cell the filter can write to.
            if (lastIndex.size() > 0) {
                fileindex = (int) lastIndex.get(0);
            }
        } catch (NullPointerException e1) {
            // If can't access dest dir or directory has some disk error it can generate Null Pointer Exception.
            e1.printStackTrace();
        }

        return fileindex;
    }

    private void registerConversionDedicatedReceivers() {
    }

    private void unregisterConversionDedicatedReceivers() {
    }

    // Queue the text file for sending and send it if a connection exists
    private void checkNetworkAndSendText(String fileName) {

        // The path is stored in the database only when the file exists, so the text survives a
        // disconnect and sendTextInQueue can resend it after reconnecting.
        SAVoiceRecorderDB mSaDB = SAVoiceRecorderDB.get(mContext);
        Log.d(TAG, "checkNetworkAndSendText - textFile:" + fileName);

        if (SAVoiceRecorderUtils.isFileExist(fileName)) {
            mSaDB.putTxtSendPath(fileName);
        }
        if (vmProviderConn != null) {
            Log.d(TAG, "checkNetworkAndSendText - connection established. just go");
            sendText(fileName);
        } else {
            Log.d(TAG, "checkNetworkAndSendText - connection has NOT established. just skip.");
        }
    }

    /**
     * Walks the queued text paths in column 0: existing files are sent, vanished ones are removed
     * from the queue. Any exception stops the walk and is logged, and the cursor is closed in
     * every case.
     */
    private void sendTextInQueue() {
        SAVoiceRecorderDB mSaDB = SAVoiceRecorderDB.get(mContext);
        Cursor cursor = null;
        try {
            cursor = mSaDB.getTextQueueCursor();

            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String pathToSend = cursor.getString(0);
                    if (SAVoiceRecorderUtils.isFileExist(pathToSend)) {
                        sendText(pathToSend);
                    } else {
                        mSaDB.removeTxtSendPath(pathToSend);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sends a text file's content to the peer on VOICETEXT_CHANNEL_ID, keyed by its base name.
     * Lines are joined with '\n' and no trailing newline, so lines "a" and "b" become "a\nb". A
     * read failure leaves the text empty, and an empty text is still sent.
     */
    private void sendText(String fileName) {
        String fileKey = getFileName(fileName);

        File file = new File(fileName);
        StringBuffer readText = new StringBuffer();
        FileReader fileReader = null;
        BufferedReader readbuffer = null;

        try {
            fileReader = new FileReader(file);
            readbuffer = new BufferedReader(fileReader);

            String str;
            boolean firstLine = true;
            while ((str = readbuffer.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                } else {
                    readText.append('\n');
                }

                readText.append(str);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (readbuffer != null) {
                try {
                    readbuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String textData = "";
        if (readText != null && readText.length() > 0) {
            textData = readText.toString();
        }
        SAVoiceRecorderModelImpl.ConvertDataTransferReqMsg convertDataTransferReqMsg = new SAVoiceRecorderModelImpl.ConvertDataTransferReqMsg(
                fileKey, textData);
        byte[] data = new byte[0];

        try {
            data = convertDataTransferReqMsg.toJSON().toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (vmProviderConn != null) {
                vmProviderConn.send(VOICETEXT_CHANNEL_ID, data);
                // Each key is added once. Only a first send restarts the idle timer; a resend of a
                // key that is still pending leaves the list unchanged.
                boolean isContain = mSendTextArray.contains(fileKey);

                if (!isContain) {
                    mSendTextArray.add(fileKey);
                    sendEventServiceStop();
                }
                Log.d(TAG, "sendText - vmProviderConn.send text : " + textData);
            } else {
                Log.d(TAG, "sendText - vmProviderConn is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the part after the last '/', or the whole string when there is none, because -1 + 1
     * is 0.
     */
    private String getFileName(String file) {
        String fileName = file.substring(file.lastIndexOf("/") + 1);
        return fileName;
    }

    /**
     * Accepts only a non-empty name with no separator that is not "." or "..". For example "x.txt"
     * passes, while "../x", ".." and "" fail.
     */
    private static boolean isPlainFileName(String name) {
        return name.length() > 0 && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Registers a received recording in MediaStore. If a row with the same DATA path exists, its
     * URI is rebuilt from the id; otherwise a new row is inserted. If the insert returns null, a
     * media scanner broadcast for the file URI is sent instead. Null or missing paths return
     * early.
     */
    private void updateMediaDB(String filePath) {
        if (filePath == null) {
            Log.d(TAG, "filePath is null");
            return;
        }

        File saveFile = new File(filePath);

        if (!saveFile.exists()) {
            Log.d(TAG, "saveFile is not exist");
            return;
        }

        // "0" remains the duration when metadata extraction throws.
        String durationStr = "0";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (retriever != null) {
            retriever.setDataSource(filePath);

            try {
                durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
        }

        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
        String title = "";
        if (filename != null) {
            // The title is the base name up to its last dot: "rec.m4a" gives "rec".
            title = filename.substring(0, filename.lastIndexOf("."));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);

        String mimeType = null;

        try {
            // ".amr" maps to audio/amr and any other extension to audio/mp4. A name without a dot
            // throws here, and the null check below then also picks audio/mp4.
            String expension = filename.substring(filename.lastIndexOf('.'));
            if (".amr".equals(expension)) {
                mimeType = "audio/amr";
            } else {
                mimeType = "audio/mp4";
            }
        } catch (Exception e) {

        }

        if (mimeType == null) {
            mimeType = "audio/mp4";
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.Audio.Media.DURATION, Long.parseLong(durationStr));
        values.put(MediaStore.MediaColumns.SIZE, saveFile.length());
        // MediaStore keeps modification time in seconds, while File.lastModified returns
        // milliseconds; for example 5000 ms becomes 5.
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, saveFile.lastModified() / 1000);
        values.put("recordingtype", 1);
        values.put(MediaStore.Audio.Media.TRACK, 0);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, 0);
        values.put(MediaStore.Audio.Media.IS_ALARM, 0);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 0);
        values.put(MediaStore.Audio.Media.IS_PODCAST, 0);
        values.put(MediaStore.Audio.Media.ALBUM, "Galaxy_Gear");

        Cursor mediaCursor = null;
        Uri lastSavedFileUri = null;
        StringBuilder where = new StringBuilder();

        where.append(MediaStore.MediaColumns.DATA).append("=?");
        String[] whereArgs = new String[] { filePath };
        String[] mediaProjection = new String[] { MediaStore.Audio.Media._ID };
        // The path is passed as a bound argument, so characters in file names do not alter the
        // selection.
        mediaCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaProjection,
                where.toString(), whereArgs, null);

        if (mediaCursor.getCount() == 0) {
            Log.v(TAG, "saved file is not inserted to DB yet");
            lastSavedFileUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            Log.v(TAG, "mediaDB insert complete");
        } else {
            Log.v(TAG, "saved file is inserted to DB already");
            mediaCursor.moveToFirst();
            // Rebuilds the row URI from the external audio path plus the found _ID, giving the
            // same form as an insert result.
            lastSavedFileUri = Uri.parse("content://media" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath()
                    + "/" + mediaCursor.getLong(0));
        }

        mediaCursor.close();

        if (lastSavedFileUri == null) {
            Log.v(TAG, "Content Resolver insert failed");
            Uri uri = Uri.parse(FILE_SCHEME + filePath);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            this.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Overrides Context.deleteFile but takes an absolute path. The MediaStore id is looked up
     * before the file is deleted, and the row is removed only after the file itself is gone.
     * Returns true exactly when the file was deleted, even if no MediaStore row was found; a
     * missing path or a directory returns false.
     */
    @Override
    public boolean deleteFile(String path) {
        ContentResolver cr = getContentResolver();
        File target;
        int id = -1;

        target = new File(path);

        if (target != null && target.exists() && target.isFile()) {
            String[] projection = new String[] { MediaStore.Audio.Media._ID };
            String[] selectionArgs = new String[] { path };
            // Match on the file path
            String selection = MediaStore.Audio.Media.DATA + " = ?";

            Cursor result = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                    null);
            if (result != null) {
                if (result.getCount() > 0) {
                    result.moveToFirst();
                    int colIndex = result.getColumnIndex(MediaStore.Audio.Media._ID);
                    id = result.getInt(colIndex);
                }
                result.close();
            }

            boolean state = target.delete();
            if (state) {
                if (id != -1) {
                    cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + "=" + id, null);
                    Log.i(TAG, "Delete complete");
                } else {
                    Log.i(TAG, "file : delete complete, DB : delete fail");
                }

                return true;
            } else {
                Log.i(TAG, "file : delete fail");
                return false;
            }
        } else {
            Log.i(TAG, "target is not exists and target is not file");
            return false;
        }
    }

    /**
     * Every non-null intent restarts the idle timer, then is dispatched by action. Actions that
     * need the peer either send at once or, while disconnected, queue the intent and start
     * connecting. The return value always comes from the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Uri uri = null;

        if (intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "onStartCommand : " + action);

            sendEventServiceStop();

            if (action != null) {
                if ("android.intent.watchmanager.action.RESTORE".equals(action)) {

                    // After restoring settings, the auto-transfer intent is broadcast again, so
                    // the restored state gets pushed through the normal auto-transfer path.
                    SAVoiceRecorderStorageManager.restoreSettings();

                    Intent i = new Intent(ACTION_VOICE_MEMO_AUTO_TRANSFER);
                    sendBroadcast(i);
                } else if (ACTION_VOICE_MEMO_TRANSFER_NOW.equals(action)) {
                    // The intent is queued before connectSAP, so the replay in
                    // onServiceConnectionResponse picks it up.
                    if (vmProviderConn == null) {
                        Log.d(TAG, "vmProviderConn is null");
                        addEvent(intent);
                        connectSAP();
                    } else {
                        SAVoiceRecorderModelImpl.TransferNowReqMsg msg = new SAVoiceRecorderModelImpl.TransferNowReqMsg();

                        try {
                            try {
                                sendEventServiceStop();
                                vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, msg.toJSON()
                                        .toString().getBytes());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (ACTION_VOICE_MEMO_AUTO_TRANSFER.equals(action)) {
                    int state;

                    if (vmProviderConn == null) {
                        Log.d(TAG, "vmProviderConn is null");
                        addEvent(intent);
                        connectSAP();
                    } else {

                        // The same reply as for the peer's autotransfer request: the stored
                        // setting, 0 when unset, plus whether speech-to-text is available.
                        state = SAVoiceRecorderSettings.getSettings("voicerecorder_auto_transfer", 0);
                        SAVoiceRecorderModelImpl.AutoTransferResMsg msg = new SAVoiceRecorderModelImpl.AutoTransferResMsg(
                                state, SAVoiceRecorderVRUtils.isValidSpeechToText());
                        try {
                            try {
                                sendEventServiceStop();
                                vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, msg.toJSON()
                                        .toString().getBytes());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (ACTION_VOICE_MEMO_START_VOICERECORDER.equals(action)) {
                    // Opens the voice note activity named by the component, passing the id of the
                    // last received file. If that activity is missing, it falls back to the file
                    // browser action; if that is missing too, only a warning is logged. If an
                    // activity started and the device is locked, the keyguard is disabled until
                    // the next screen-off.
                    String folderPath = null;
                    boolean isStartActivity = false;
                    try {
                        Intent mIntent = new Intent("voicenote.intent.action.suggest");
                        ComponentName componentNm = new ComponentName("com.sec.android.app.voicenote",
                                "com.sec.android.app.voicenote.main.VNMainActivity");
                        mIntent.setComponent(componentNm);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // After a restart the static path is empty, so it is reloaded from the
                        // stored notification path.
                        if (mLastReceiveFilePath == null) {
                            mLastReceiveFilePath = SAVoiceRecorderVRUtils.readNotificationFilePath();
                        }

                        mIntent.putExtra("intent_extra_data_key",
                                SAVoiceRecorderVRUtils.getLastReceiveFileID(mContext, mLastReceiveFilePath));
                        startActivity(mIntent);
                        isStartActivity = true;
                    } catch (ActivityNotFoundException e1) {
                        Log.w(TAG, "catch exception : " + e1);
                        try {
                            Intent myFiles = new Intent();
                            myFiles.setAction("com.sec.android.app.myfiles" + ".VIEW");
                            myFiles.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            if (mLastReceiveFilePath != null) {
                                // The file browser opens at the folder of the last file, for
                                // example "/a/b" for "/a/b/rec.m4a". START_FOLDER is attached only
                                // when that folder exists.
                                folderPath = mLastReceiveFilePath.substring(0,
                                        mLastReceiveFilePath.lastIndexOf(File.separatorChar));

                            } else {
                                folderPath = Environment.getExternalStorageDirectory().getPath()
                                        + "/Sounds/Galaxy_Gear";
                            }

                            File dirPath = new File(folderPath);
                            if (dirPath != null && dirPath.exists()) {
                                myFiles.putExtra("START_FOLDER", folderPath);
                            }

                            startActivity(myFiles);
                            isStartActivity = true;
                        } catch (ActivityNotFoundException e2) {
                            Log.w(TAG, "catch exception 2 : " + e2);
                        }
                    }

                    // The path is cleared whether or not an activity could be started, so the next
                    // launch reads it again.
                    mLastReceiveFilePath = null;
                    sendEventServiceStop();

                    // mKeyguardLock exists whenever mKeyguardManager is non-null, because onCreate
                    // creates both together.
                    if (isStartActivity && mKeyguardManager != null && mKeyguardManager.isKeyguardLocked()) {
                        mKeyguardLock.disableKeyguard();
                        mIsUnLocked = true;
                    }
                } else if (FINISHED_ACTION.equals(action)) {
                    // The same handling as the mConversionFinished receiver, except that the
                    // intent is queued while disconnected rather than marked in the database.
                    if (vmProviderConn == null) {
                        Log.d(TAG, "vmProviderConn is null");
                        addEvent(intent);
                        connectSAP();
                    } else {
                        String fileName = null;
                        if (intent.getAction().equals(FINISHED_ACTION)) {
                            uri = intent.getData();
                            if (uri != null) {
                                fileName = Uri.decode(uri.toString());
                                if (fileName.startsWith(FILE_SCHEME)) {
                                    fileName = fileName.substring(FILE_SCHEME.length());
                                }

                                String fileroot = fileName.substring(0, (fileName.lastIndexOf("/") + 1));

                                SAVoiceRecorderSettings.setSettings("voicerecorder_text_root_path",
                                        fileroot);

                                checkNetworkAndSendText(fileName);
                            }
                        }
                    }

                } else if (STT_OPTION_CHANGED.equals(action)) {
                    // Mirrors mSTTOptionChangedReceiver for intents delivered through
                    // startService.
                    boolean isSttEnabled = SAVoiceRecorderUtils.isSttEnabled(this);
                    if (isSttEnabled) {
                        requestConversion(null);
                    }
                } else if (COMPLETED_ACTION.equals(action)) {
                    Log.d(TAG, "STT completed");

                    // Mirrors mSTTCompletedReceiver and additionally restarts the idle timer.
                    String lastFileName = intent.getStringExtra("LastConvertFilePath");

                    if (lastFileName != null) {
                        mLastReceiveFilePath = lastFileName;
                    } else {
                        Log.d(TAG, "Last convert file path is null");
                    }

                    if (mLastReceiveFilePath == null) {
                        SAVoiceRecorderNotificationController.onCanceled();
                    } else {
                        SAVoiceRecorderNotificationController.setContentText(mLastReceiveFilePath);
                    }

                    sendEventServiceStop();
                } else if (VERSION_CHECK_ACTION.equals(action)) {
                    // Sent only while connected. Unlike the transfer actions, it is not queued and
                    // does not trigger a connection.
                    SAVoiceRecorderModelImpl.VersionCheckReqMsg msg = new SAVoiceRecorderModelImpl.VersionCheckReqMsg();

                    if (vmProviderConn != null) {
                        try {
                            try {
                                vmProviderConn.send(SAVoiceRecorderModelImpl.VOICEMEMO_CHANNEL_ID, msg.toJSON()
                                        .toString().getBytes());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, "vmProviderConn is null");
                    }
                } else if (KILL_PROCCESS_ACTION.equals(action)) {
                    // Only restarts the idle timer; the actual stop happens 20 seconds later if
                    // isPossibleToStopService allows it.
                    sendEventServiceStop();
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registered on the application context, so onDestroy must unregister it on that same context.
     */
    private void registerScreenStateReceiver() {
        IntentFilter filter;

        filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenStateReceiver, filter);
    }

    /**
     * Exceptions are swallowed, so an unregister without a matching register does not crash
     * onDestroy.
     */
    private void unregisterScreenStateReceiver() {
        try {
            mContext.unregisterReceiver(mScreenStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a cached peer, discovery runs and onFindPeerAgentResponse then requests the
     * connection. With one, the connection is requested directly, and only while disconnected.
     */
    private void connectSAP() {
        if (mPeerAgent == null) {
            findPeerAgents();
        } else {
            if (vmProviderConn == null) {
                requestServiceConnection(mPeerAgent);
            }
        }
    }

    /**
     * Allows stopping when isWearableGear1 is false, or when it is true and the stored version is
     * VERSION_NEW. The converter service must not be running, no task's top activity may belong to
     * this package, and mSendTextArray must be empty.
     */
    private boolean isPossibleToStopService() {
        Log.d(TAG, "mConsumerVersion : " + mConsumerVersion);
        boolean result = false;

        if (!SAVoiceRecorderVRUtils.isWearableGear1(mContext)
                || (SAVoiceRecorderVRUtils.isWearableGear1(mContext) && readVersion() == VERSION_NEW)) {
            if (!isServiceRunning() && !isActivityRunning() && mSendTextArray.size() == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Intents are kept in arrival order and replayed in that order.
     */
    private void addEvent(Intent intent) {
        Log.d(TAG, "intent : " + intent.toString());
        mEventArrayList.add(intent);
    }

    /**
     * Works as a debounce: any pending check is dropped and a new one is posted 20 seconds out.
     * For example, calls at 0 s and 15 s give a single check at 35 s. After onDestroy it does
     * nothing.
     */
    private void sendEventServiceStop() {
        if (mHandler != null) {
            if (mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
                mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
            }

            mHandler.sendEmptyMessageDelayed(CHECK_BEING_USED_SERVICE, 20000);
        }
    }

    /**
     * commit writes synchronously, so the CHECK_VERSION branch and isPossibleToStopService see the
     * new value at once.
     */
    public void saveVersion(int version) {
        SharedPreferences pref = getSharedPreferences(KEY_VERSION, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_VERSION, version);
        editor.commit();
    }

    /**
     * Returns -1 (VERSION_NONE) until saveVersion has been called.
     */
    public int readVersion() {
        SharedPreferences pref = getSharedPreferences(KEY_VERSION, 0);
        int version = pref.getInt(KEY_VERSION, -1);

        return version;
    }

    /**
     * Compares class names against the converter service among all running services, limited by
     * Integer.MAX_VALUE.
     */
    public boolean isServiceRunning() {
        boolean isRunning = false;

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfo = am.getRunningServices(Integer.MAX_VALUE);

        if (runningServiceInfo != null) {
            for (ActivityManager.RunningServiceInfo rsi : runningServiceInfo) {
                if (rsi.service.getClassName().equals(SAVoiceRecorderConverterService.class.getName())) {
                    isRunning = true;
                    Log.d(TAG, "isServiceRunning : " + isRunning);
                    break;
                }
            }
        }
        return isRunning;
    }

    /**
     * Matches by package substring on each task's top activity class, so any activity of this
     * package on top of any task counts.
     */
    public boolean isActivityRunning() {
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskinfo = activityManager.getRunningTasks(Integer.MAX_VALUE);

        if (taskinfo != null) {
            for (ActivityManager.RunningTaskInfo task : taskinfo) {
                if (task.topActivity.getClassName().contains("com.samsung.accessory.goproviders.savoicerecorder")) {
                    isRunning = true;
                    Log.d(TAG, "isActivityRunning : " + isRunning);
                    break;
                }
            }
        }
        return isRunning;
    }

    /**
     * The listener is created once and reused. The SDK is initialised only when no transfer object
     * exists yet. An unsupported SDK (except the update-recommended case) or any other
     * initialisation error returns early, leaving mSAFileTransfer null, and receiveFile and
     * cancelFileTransfer then do nothing.
     */
    public void registerForFileTransfer() {
        if (mCallback == null) {
            mCallback = new SAFileTransfer.EventListener() {

                // Chooses where an incoming file goes: ".amr" files go to the Emergency folder and
                // their ids are tracked, while any other file clears that tracking. The
                // destination is external storage, plus the folder, plus the base name of the
                // remote name. An existing file at that path is removed first, together with its
                // MediaStore row. The transfer is accepted only while connected.
                @Override
                public void onTransferRequested(int id, String fileName) {
                    Log.d(TAG, "sending request from remote peer");

                    String dirpath = null;
                    sendEventServiceStop();

                    synchronized (mSafetyVoiceSyncKey) {
                        String newPath = "/Sounds/Galaxy_Gear";
                        if (fileName.endsWith(".amr")) {
                            mSafetyVoices.add(id);
                            newPath = "/Emergency";
                        } else {
                            mSafetyVoices.clear();
                        }

                        // The size is read after the add, so a normal file sees 0 and gets the
                        // ready notification, while an emergency file does not.
                        int listSize = mSafetyVoices.size();
                        String basePath = Environment.getExternalStorageDirectory().getPath();
                        dirpath = basePath + newPath;
                        if (dirpath != null) {
                            String requestedFilePath = fileName.substring(fileName.lastIndexOf('/') + 1);
                            String newPathName = dirpath + "/" + requestedFilePath;
                            File dir = new File(dirpath);

                            if (dir != null && !dir.exists()) {
                                if (!dir.isDirectory()) {
                                    dir.mkdirs();
                                }
                            }
                            if (newPathName != null) {
                                File file = new File(newPathName);
                                if (file != null && file.exists()) {
                                    // Delete same file on local for established GUI operation.
                                    deleteFile(newPathName);
                                    Log.d(TAG, "received file already exist");
                                } else {
                                    Log.d(TAG, "received file is not exist");
                                }
                            }

                            if (vmProviderConn != null && mSAFileTransfer != null && newPathName != null) {
                                if (listSize == 0) {
                                    SAVoiceRecorderNotificationController.onReady(1);
                                }

                                receiveFile(id, newPathName, true);
                                mCurrentReceiveFilePath = newPathName;
                                sendEventServiceStop();
                            } else {
                                Log.d(TAG, "vmProviderConn is null");
                            }
                        }
                    }
                }

                // listSize is read before the id is removed, so the last emergency file of a batch
                // is still treated as emergency. On success, emergency files are only registered
                // in MediaStore. Normal files are also converted, announced as completed and
                // recorded as the last received path. On error, the partial destination is deleted
                // and the notification cancelled.
                @Override
                public void onTransferCompleted(int id, String filePath, int errCode) {

                    int listSize = 0;
                    sendEventServiceStop();
                    synchronized (mSafetyVoiceSyncKey) {
                        listSize = mSafetyVoices.size();
                        if (listSize > 0) {
                            mSafetyVoices.remove(Integer.valueOf(id));
                        }
                    }
                    Log.d(TAG, "onReceiveComplete : " + errCode);
                    if (errCode == SAFileTransfer.ERROR_NONE) {
                        Uri uri = Uri.parse(FILE_SCHEME + filePath);
                        if (listSize != 0) {
                            // shoot mediaScanner / insert mediaDB for emergency
                            // voice
                            updateMediaDB(filePath);
                        } else {
                            requestConversion(uri);

                            updateMediaDB(filePath);

                            SAVoiceRecorderNotificationController.onCompleted();

                            if (mCurrentReceiveFilePath != null) {
                                mLastReceiveFilePath = mCurrentReceiveFilePath;
                            }

                            // Only when neither the current nor an earlier path is known is the
                            // reported filePath used; a null filePath then cancels the
                            // notification.
                            if (mLastReceiveFilePath == null) {
                                if (filePath == null) {
                                    SAVoiceRecorderNotificationController.onCanceled();
                                } else {
                                    SAVoiceRecorderNotificationController.setContentText(filePath);
                                    mLastReceiveFilePath = filePath;
                                }
                            } else {
                                SAVoiceRecorderNotificationController.setContentText(mLastReceiveFilePath);
                            }
                        }
                    } else {
                        if (mCurrentReceiveFilePath != null) {
                            File file = new File(mCurrentReceiveFilePath);

                            if (file.exists()) {
                                boolean isDeleted = file.delete();
                                Log.d(TAG, "onReceiveComplete - file deleted : " + isDeleted);
                            } else {
                                Log.d(TAG, "onReceiveComplete - file is not exist");
                            }
                        } else {
                            Log.d(TAG, "onReceiveComplete - mCurrentReceiveFilePath is null");
                        }

                        SAVoiceRecorderNotificationController.onCanceled();
                    }

                    mCurrentReceiveFilePath = null;
                }

                // The notification shows progress only when no emergency transfer is tracked. When
                // the connection reports a stalled progress value and storage is insufficient, the
                // memory-full toast is shown and the transfer is cancelled.
                @Override
                public void onProgressChanged(int id, int progress) {
                    Log.d(TAG, "onFileProgress : " + id + ", " + progress);
                    synchronized (mSafetyVoiceSyncKey) {
                        if (mSafetyVoices.size() == 0) {
                            SAVoiceRecorderNotificationController.onProgressing(progress);
                        }
                    }

                    sendEventServiceStop();

                    if (vmProviderConn != null && vmProviderConn.isProgressPaused(progress)) {
                        if (SAVoiceRecorderStorageManager.getAvailableStorage() < 0) {
                            mHandler.sendEmptyMessage(MEMORY_FULL_TOAST);

                            cancelFileTransfer(id);
                        }
                    }
                }
            };
        }

        if (mSAFileTransfer == null) {
            SAft myAccessory = new SAft();
            try {
                myAccessory.initialize(this);
            } catch (SsdkUnsupportedException e) {
                // try to handle SsdkUnsupportedException
                if (processUnsupportedException(e)) {
                    return;
                }
            } catch (Exception e1) {
                Log.e(TAG, "Cannot initialize, SAFileTransfer.");
                e1.printStackTrace();
                return;
            }
        }

        if (mCallback != null) {
            mSAFileTransfer = new SAFileTransfer(SAVoiceRecorderProviderImpl.this, mCallback);
        } else {
            Log.d(TAG, "mCallback is null");
        }
    }

    /**
     * Returns true, meaning stop registering, for every type except LIBRARY_UPDATE_IS_RECOMMENDED.
     * In that case registerForFileTransfer goes on to create the transfer object.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        Log.d(TAG, "processUnsupportedException");
        e.printStackTrace();
        int errType = e.getType();
        boolean isRequry = true;

        if (SsdkUnsupportedException.VENDOR_NOT_SUPPORTED == errType
                || SsdkUnsupportedException.DEVICE_NOT_SUPPORTED == errType) {
            Log.e(TAG, "This device does not support SAccessory.");
        } else if (SsdkUnsupportedException.LIBRARY_NOT_INSTALLED == errType) {
            Log.e(TAG, "You need to install SAccessory package to use this application.");
        } else if (SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED == errType) {
            Log.e(TAG, "You need to update SAccessory package to use this application");
        } else if (SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED == errType) {
            Log.e(TAG, "We recommend that you update your Samsung Accessory software before using this application.");
            isRequry = false;
        }
        return isRequry;
    }

    /**
     * Only drops the transfer object; mCallback is kept, so a later registerForFileTransfer reuses
     * the same listener.
     */
    public void unregisterForFileTransfer() {
        if (mSAFileTransfer != null) {
            mSAFileTransfer = null;
        }
    }

    /**
     * Accepts transfer id into filePath through the transfer object; it does nothing when that
     * object is null.
     */
    public void receiveFile(final int id, String filePath, boolean bForce) {
        Log.d(TAG, "receiving file : transId: " + id);
        if (mSAFileTransfer != null) {
            mSAFileTransfer.receive(id, filePath);
        }
    }

    /**
     * Cancels the transfer by id; without a transfer object this does nothing.
     */
    public void cancelFileTransfer(final int id) {
        if (mSAFileTransfer != null) {
            mSAFileTransfer.cancel(id);
        }
    }

    /**
     * Socket class the SDK creates for each connection. It forwards decoded payloads to the
     * enclosing service and clears vmProviderConn when the link drops. The progress fields support
     * stall detection for the current transfer.
     */
    public class SAVoiceMemoProviderConnection extends SASocket {
        /**
         * Only appears in log lines and in the argument passed to onDataReceivedThroughChannel.
         */
        int mConnectionId;

        public SAVoiceMemoProviderConnection() {
            super(SAVoiceMemoProviderConnection.class.getName());
        }

        private static final int MAX_PAUSED_PROGRESS_CNT = 5;
        private long mLastProgress = 0;
        private int mCntSameProgress = 0;

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        /**
         * Payloads are decoded as UTF-8 text, and the idle timer is restarted before dispatch, so
         * long exchanges keep the service alive.
         */
        @Override
        public void onReceive(int channelId, byte[] data) {
            try {
                sendEventServiceStop();
                onDataReceivedThroughChannel(mConnectionId, channelId, new String(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Clearing vmProviderConn makes later intents queue and reconnect. mPeerAgent is kept, so
         * connectSAP goes straight to requestServiceConnection.
         */
        @Override
        protected void onServiceConnectionLost(int error) {
            if (CONNECTION_LOST_PEER_DISCONNECTED == error) {
                Log.d(TAG, "CONNECTION_LOST_PEER_DISCONNECTED for peer = " + mConnectionId + ", error code = " + error);
            } else if (CONNECTION_LOST_DEVICE_DETACHED == error) {
                Log.d(TAG, "CONNECTION_LOST_DEVICE_DETACHED for peer = " + mConnectionId + ", error code = " + error);
            } else if (CONNECTION_LOST_UNKNOWN_REASON == error) {
                Log.d(TAG, "CONNECTION_LOST_UNKNOWN_REASON for peer = " + mConnectionId + ", error code = " + error);
            } else {
                Log.d(TAG, "onServiceConectionLost  for peer = " + mConnectionId + ", error code = " + error);
            }
            vmProviderConn = null;
        }

        // Reports a stall when the same progress value repeats more than MAX_PAUSED_PROGRESS_CNT times
        private boolean isProgressPaused(long progress) {
            boolean result = false;

            // Only values strictly between 0 and 100 can count as repeats; 0, 100 or a new value
            // resets the counter. Example with progress 40: the first report stores 40 with a
            // count of 0, the next six reports raise the count to 6, so the seventh consecutive
            // report returns true.
            if (progress > 0 && progress < 100 && mLastProgress == progress) {
                ++mCntSameProgress;
            } else {
                mLastProgress = progress;
                mCntSameProgress = 0;
            }

            if (mCntSameProgress > MAX_PAUSED_PROGRESS_CNT) {
                result = true;
            }

            return result;
        }
    }
}
