/*
 * Receives camera files pushed from a connected accessory peer over an SAAgent socket and stores
 * them under DCIM/Camera/Galaxy_Gear, or under an Emergency directory for names that test as
 * emergency files. onStartCommand forwards attach, detach and start intents to a background
 * ServiceHandler, which finds peers or tears the session down. The connection callbacks set the
 * static connection state and install this agent as the socket's DataCallback. JSON control
 * messages arriving in onDataAvailableOnChannel drive the progress notification and a process kill
 * timer, while onSendFile, onFileProgress and onReceiveComplete write each file to a hidden
 * ".temp" path and rename it when it is done. Session state lives in static fields shared by the
 * handlers, the SDK callbacks and the broadcast receiver, and every teardown path resets them to
 * the same starting values.
 */
package com.samsung.accessory.sacameratransferservice;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.sacameratransferservice.datamodel.SACameraTransferServiceImpl;
import com.samsung.accessory.sacameratransferservice.notification.SACameraNotificationController;
import com.samsung.accessory.sacameratransferservice.setting.WCSettings;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Formatter;

import org.json.JSONException;
import org.json.JSONObject;

public class SACameraTransferService extends SAAgent implements ServiceConnectionHandler.DataCallback {

    private static String TAG = "SACameraTransferService";

    /**
     * Built once at class load from the external storage root. Ordinary received files land here,
     * and on attach this directory is swept for leftover temp files.
     */
    private static final String RECV_DIR = Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera/Galaxy_Gear";
    /**
     * Target for files whose names pass isEmergencyFilename; it is created on demand in onSendFile
     * and swept for temp files on attach.
     */
    private static final String EMERGENCY_RECV_DIR = Environment.getExternalStorageDirectory() + File.separator + "Emergency";

    /**
     * Background thread and looper that carry ServiceHandler. They are created in onCreate, and
     * the thread is quit in onDestroy.
     */
    private HandlerThread mServiceHandlerThread;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    /**
     * Static handler on the main thread, used for toasts, media-scan broadcasts and the one-second
     * transfer-now window. It is created only when absent and nulled in onDestroy. While it is
     * null, showToast drops its message.
     */
    private static Handler mMainThreadHandler;
    private static Context mContext;
    private static Messenger mMessenger;
    /**
     * Open socket to the peer. It is null whenever there is no session. It is static so the
     * broadcast receiver and static helpers reach the same connection.
     */
    private static SASocket mConnectionHandler = null;
    private static SACameraNotificationController mSACameraNoti = null;
    /**
     * Holds one of the three SAP_* codes below. It is read by onBind, ServiceHandler and the
     * receiver to decide whether to search for peers or to send.
     */
    private static int mConnectionState;
    /**
     * Temp path of the file being received. Detach, connection loss, failed receive and destroy
     * delete the file at this path so no partial file survives.
     */
    private static String currentReceivingFilePath = null;
    /**
     * Final file name, without the leading dot and the ".temp" suffix. renameTempFile builds the
     * destination from it.
     */
    private static String receiveFilename = null;

    /**
     * True from onSendFile or onFileProgress until onReceiveComplete. While it is set, teardown
     * cancels mTransactionId before closing the socket, and an end-of-batch count is deferred.
     */
    private static boolean mFlagFileTransferIsProgressing = false;
    /**
     * True for one second after a transfer-now request is sent. A positive count message arriving
     * in that window shows the "transferring" toast.
     */
    private static boolean mFlagIsTransferFileAvailable = false;
    /**
     * Set when an end-of-batch count arrives mid-file. onReceiveComplete then issues the
     * completion notification with the count saved in mNotificationReason.
     */
    private static boolean mFlagCompleteNotification = false;
    /**
     * While this flag is true, startServiceTimeout schedules nothing. The START_SERVICE intent
     * sets it; the activate broadcast and every teardown clear it.
     */
    private static boolean mFlagDeactivateTimer = false;
    private static int mNotificationReason = 0;
    /**
     * The value -1 means no transaction. It is kept current so cancelFile can target the in-flight
     * transfer.
     */
    private static int mTransactionId = -1;

    private static final int SAP_NO_CONNECTION = 1001;
    private static final int SAP_CONNECTION_ESTABLISHING = 1002;
    private static final int SAP_CONNECTION_ESTABLISHED = 1003;

    public static final int MSG_IND_CONNECTION_OPEN = 11;
    public static final int MSG_IND_CONNECTION_CLOSE = 12;
    public static final int MSG_IND_SEND_FILE = 13;
    private static final int MSG_SAP_SERVICE_TIMER_EXPIRED = 14;

    private static final int MSG_MAIN_SHOW_TOAST = 101;
    private static final int MSG_SEND_MEDIA_SCAN_BROADCAST = 102;
    private static final int MSG_DISABLE_TRANSFER_NOW_VARIABLE = 103;

    private static final int ACTION_SACCESSORY_ATTACHED = 1;
    private static final int ACTION_SACCESSORY_DETACHED = 2;
    private static final int ACTION_SACCESSORY_START_SERVICE = 4;

    /**
     * The timeout is in seconds: 15 * SAP_SERVICE_MILLIS_IN_SEC gives a 15000 ms delay for the
     * expiry message.
     */
    private static final int SAP_SERVICE_TIMEOUT = 15;
    private static final int SAP_SERVICE_MILLIS_IN_SEC = 1000;

    private static final boolean FEATURE_KILL_PROCESS = true;

    private static final boolean TEMP_FILE_SUFFIX_MODE_FEATURE = true;

    private static final String TEMP_FILE_PREFIX = ".temp-";
    private static final String TEMP_FILE_SUFFIX = ".temp";

    private static final boolean HASHING_FILENAMES = false;

    /**
     * Broadcast actions handled by mTransferReceiver. They are acted on only while a socket is
     * established.
     */
    public static final String ACTION_SACAMERA_TRANSFER_NOW = "intent.action.sacmera.transfernow";
    public static final String ACTION_SACAMERA_AUTO_TRANSFER = "intent.action.sacamera.autotransfer";
    public static final String ACTION_SACAMERA_ACTIVATE_KILL_TIMER = "intent.action.sacamera.activatetimer";
    public static final String ACTION_SACAMERA_DEACTIVATE_KILL_TIMER = "intent.action.sacamera.deactivatetimer";

    /**
     * Negative end reasons passed to the notification's onCompleted. They stay apart from the
     * positive file counts that mean files are coming.
     */
    public static final int TRANSFERSTOP_COMPLETE = -1;
    public static final int TRANSFERSTOP_CANCEL = -2;
    public static final int TRANSFERSTOP_NOTENOUGHSPACE = -3;

    private BroadcastReceiver mTransferReceiver;

    /**
     * Peer (consumer) version, reset to 1 in onCreate and replaced by the peer's version message.
     * stopService kills the process only when this is at least 2.
     */
    private int mConsumerVersionCode;
    private String mConsumerVersionName;
    private int mProviderVersionCode;
    private String mProviderVersionName;


    @Override
    public IBinder onBind(Intent intent) {
        // Starts peer discovery on bind only when idle. While discovery or a connection is in
        // progress the state is not NO_CONNECTION, so no second search begins.
        Log.d(TAG, "onBind() hashocde = " + this.hashCode());
        if (getConnectionState() == SAP_NO_CONNECTION) {
            findPeers();
        }

        // mMessenger is created in onCreate, which the lifecycle runs before onBind.
        return mMessenger.getBinder();
    }

    public SACameraTransferService() {
        // Passing ServiceConnectionHandler makes the SDK create sockets of that class.
        // onServiceConnectionResponse depends on this when it casts the socket.
        super("SACameraTransferService", ServiceConnectionHandler.class);
        Log.d(TAG, "SACameraTransferService() Const hashocde = " + this.hashCode());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() hashocde = " + this.hashCode());
        mContext = this.getApplicationContext();

        // The consumer version starts at 1 until the peer reports its own, which keeps stopService
        // inactive for peers that never send a version.
        setConsumerVersionInfo();
        setProviderVersionInfo();

        // The thread must be started before getLooper is called, or there is no looper to bind
        // ServiceHandler to.
        mServiceHandlerThread = new HandlerThread("CameraTransferServiceHandler",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mServiceHandlerThread.start();
        mServiceLooper = mServiceHandlerThread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        // Wraps a plain Handler bound to the main looper. onBind returns its binder to clients.
        mMessenger = new Messenger(new Handler());

        // These statics outlive a single service instance in the same process, so they are built
        // only when missing.
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new MainHandler();
        }

        if (mSACameraNoti == null) {
            mSACameraNoti = new SACameraNotificationController(mContext);
            if (mSACameraNoti != null) {
                mSACameraNoti.onInit();
            }
        }

        // Resets every session static, because a previous instance in the same process may have
        // left values behind.
        setConnectionState(SAP_NO_CONNECTION);
        mFlagFileTransferIsProgressing = false;
        mFlagIsTransferFileAvailable = false;
        mFlagCompleteNotification = false;
        mFlagDeactivateTimer = false;
        mNotificationReason = 0;
        currentReceivingFilePath = null;
        receiveFilename = null;
        mTransactionId = -1;

        // The receiver is registered last, so its first callback already sees the reset state.
        registerTransferReceiver();
    }

    /**
     * Any earlier registration is dropped first, so calling this again never leaves two receivers
     * active. The receiver ignores every action until a socket exists and the state is
     * ESTABLISHED.
     */
    public void registerTransferReceiver(){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ACTION_SACAMERA_TRANSFER_NOW);
        iFilter.addAction(ACTION_SACAMERA_AUTO_TRANSFER);
        iFilter.addAction(ACTION_SACAMERA_ACTIVATE_KILL_TIMER);
        iFilter.addAction(ACTION_SACAMERA_DEACTIVATE_KILL_TIMER);
        this.unregisterTransferReceiver();
        mTransferReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if ((mConnectionHandler == null) || (isConnectionEstablished() == false)) {
                    Log.d(TAG, "mConnectionHandler is null");
                    return;
                }

                final String action = intent.getAction();
                // Transfer-now sends a TransferNowReqMsg as JSON bytes on the camera channel. It
                // then opens the toast window and schedules its end after 1 * 1000 = 1000 ms. A
                // send failure leaves the window closed.
                if (ACTION_SACAMERA_TRANSFER_NOW.equals(action)) {
                    Log.d(TAG, "ACTION_SACAMERA_TRANSFER_NOW");
                    SACameraTransferServiceImpl.TransferNowReqMsg reqMsg = new SACameraTransferServiceImpl.TransferNowReqMsg();
                    try {
                        mConnectionHandler.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, reqMsg.toJSON().toString().getBytes());
                        mFlagIsTransferFileAvailable = true;
                        if (mMainThreadHandler != null) {
                            mMainThreadHandler.sendEmptyMessageDelayed(MSG_DISABLE_TRANSFER_NOW_VARIABLE, 1 * SAP_SERVICE_MILLIS_IN_SEC);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (ACTION_SACAMERA_AUTO_TRANSFER.equals(action)) {

                    // Auto-transfer relays the int extra "value" to the peer as an
                    // AutoTransferResMsg and closes the transfer-now window. Without extras
                    // nothing is sent.
                    if (intent.getExtras() != null) {
                        mFlagIsTransferFileAvailable = false;
                        int state = intent.getExtras().getInt("value");
                        Log.d(TAG, "ACTION_SACAMERA_AUTO_TRANSFER " + state);

                        SACameraTransferServiceImpl.AutoTransferResMsg msg = new SACameraTransferServiceImpl.AutoTransferResMsg(state);
                        try {
                            mConnectionHandler.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG,"extra is null" );
                    }
                }
                else if (ACTION_SACAMERA_DEACTIVATE_KILL_TIMER.equals(action)) {
                    // Removes every pending expiry message, so the process is not killed while
                    // this stays in effect.
                    stopServiceTimeout();
                }
                else if (ACTION_SACAMERA_ACTIVATE_KILL_TIMER.equals(action)) {
                    // Clears the deactivate flag first; otherwise startServiceTimeout would refuse
                    // to arm the 15-second expiry.
                    mFlagDeactivateTimer = false;
                    startServiceTimeout();
                }
            }
        };
        // From API 33 a runtime receiver must declare its export state. RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mTransferReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mTransferReceiver, iFilter);
        }
    }

    /**
     * Errors from unregistering, such as a receiver that is not registered, are only printed. The
     * field is nulled either way so the next call is a no-op.
     */
    public void unregisterTransferReceiver() {
        if (mTransferReceiver != null) {
            try {
                this.unregisterReceiver(mTransferReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTransferReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() hashocde = " + this.hashCode());
        if (mConnectionHandler != null) {
            // The in-flight transaction is cancelled before close, while mTransactionId still
            // refers to a transfer on the open socket.
            if (mFlagFileTransferIsProgressing == true) {
                mConnectionHandler.cancelFile(mTransactionId);
            }
            mConnectionHandler.close();
            mConnectionHandler = null;
        }
        if (mServiceHandlerThread != null) {
            mServiceHandlerThread.quit();
        }
        // Removes the partially written temp file so an interrupted receive leaves nothing behind.
        if (currentReceivingFilePath != null) {
            File file = new File(currentReceivingFilePath);
            if (file.exists()) {
                Log.d(TAG, "ACTION_SACCESSORY_DETACHED : " + getSHA1(currentReceivingFilePath) + " file is exist. remove file");
                file.delete();
            }
        }

        setConnectionState(SAP_NO_CONNECTION);
        mFlagFileTransferIsProgressing = false;
        mFlagIsTransferFileAvailable = false;
        mFlagCompleteNotification = false;
        mFlagDeactivateTimer = false;
        mNotificationReason = 0;
        currentReceivingFilePath = null;
        receiveFilename = null;
        mTransactionId = -1;

        unregisterTransferReceiver();

        // Pending flag, toast and media-scan messages are removed before the handler reference is
        // dropped, so they do not run after the service is gone.
        mMainThreadHandler.removeMessages(MSG_DISABLE_TRANSFER_NOW_VARIABLE);
        mMainThreadHandler.removeMessages(MSG_MAIN_SHOW_TOAST);
        mMainThreadHandler.removeMessages(MSG_SEND_MEDIA_SCAN_BROADCAST);
        if (mServiceLooper != null) {
            mServiceLooper = null;
        }
        if (mServiceHandler != null) {
            mServiceHandler = null;
        }
        if (mMainThreadHandler != null) {
            mMainThreadHandler = null;
        }
        // The notification is cleared before the controller is released; a later onCreate builds a
        // new one.
        if (mSACameraNoti != null) {
            mSACameraNoti.onClear();
            mSACameraNoti = null;
        }
        super.onDestroy();
    }

    @Override
    public void finalize() {
        Log.d(TAG, "finalize() hashocde = " + this.hashCode());
    }

    /**
     * Each recognised action becomes a message to ServiceHandler, so file and peer work runs on
     * the background thread, not the main thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG,"onStartCommand(" + intent.toString() + ")");
        String action = intent.getAction();

        if("android.accessory.device.action.ATTACHED".equals(action)) {

            Logger.log(TAG, "onStartCommand("+ action + ")");

            Message msg = mServiceHandler.obtainMessage();
            msg.what = ACTION_SACCESSORY_ATTACHED;
            mServiceHandler.sendMessage(msg);
        } else if("android.accessory.device.action.DETACHED".equals(action)) {

            Logger.log(TAG, "onStartCommand("+ action + ")");

            Message msg = mServiceHandler.obtainMessage();
            msg.what = ACTION_SACCESSORY_DETACHED;
            mServiceHandler.sendMessage(msg);
        } else if ((intent.getAction().equals("com.samsung.accessory.sacameratransferservice.START_SERVICE"))) {

            // The flag is set here as well as in the handler, so a timer request that arrives
            // before the queued message runs is already ignored.
            mFlagDeactivateTimer = true;

            Message msg = mServiceHandler.obtainMessage();
            msg.what = ACTION_SACCESSORY_START_SERVICE;
            mServiceHandler.sendMessage(msg);
        }
        // The superclass decides the restart mode for all actions, including unrecognised ones.
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Called when the 15-second expiry fires. With a consumer version of 1, which is the default
     * when the peer never reports one, it only logs. From 2 upward it stops the service and ends
     * the whole process.
     */
    public void stopService() {
        if (getConsumerVersionCode() >= 2) {
            Log.e(TAG, "stop Service and kill process by timeout");
            this.stopSelf();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Log.e(TAG, "Consumer version is low. do not activate stopping service");
        }
    }

    /**
     * Each call queues another expiry 15000 ms out; calls are not deduplicated. stopServiceTimeout
     * removes all of them at once, because removeMessages matches every message with that what.
     */
    public void startServiceTimeout() {
        Log.v(TAG, "startServiceTimeout = " + mFlagDeactivateTimer);

        if (mFlagDeactivateTimer == false) {
            if (mServiceHandler != null) {
                Message msg = mServiceHandler.obtainMessage();
                msg.what = MSG_SAP_SERVICE_TIMER_EXPIRED;
                mServiceHandler.sendMessageDelayed(msg, SAP_SERVICE_TIMEOUT * SAP_SERVICE_MILLIS_IN_SEC);
            }
        } else {
            Log.v(TAG, "Timeout is deactivated");
        }
    }

    public void stopServiceTimeout() {
        Log.v(TAG, "stopServiceTimeout");
        if (mServiceHandler != null) {
            Log.v(TAG, "stopServiceTimeout");
            mServiceHandler.removeMessages(MSG_SAP_SERVICE_TIMER_EXPIRED);
        }
    }

    /**
     * Only logs the action; no work is done here.
     */
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG,"onHandleIntent : intent.getAction = " + intent.getAction());
    }

    /**
     * Runs on the background HandlerThread and handles attach, detach, start and timer expiry one
     * at a time, in arrival order.
     */
    private final class ServiceHandler extends Handler{
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage msg.arg1 = "+msg.arg1);
            switch(msg.what) {
                case ACTION_SACCESSORY_ATTACHED:

                    // On attach, sweeps temp files left by transfers that were cut off earlier,
                    // including their media store rows.
                    removeAllTempFiles();
                    break;
                case ACTION_SACCESSORY_DETACHED:

                    // Detach performs the same teardown as connection loss: cancel the in-flight
                    // file, close the socket, delete the partial file and reset all session
                    // statics. The notification is left as it is.
                    if (mConnectionHandler != null) {
                        if (mFlagFileTransferIsProgressing == true) {
                            mConnectionHandler.cancelFile(mTransactionId);
                        }
                        mConnectionHandler.close();
                    }
                    if (currentReceivingFilePath != null) {
                        File file = new File(currentReceivingFilePath);
                        if (file.exists()) {
                            Log.d(TAG, "ACTION_SACCESSORY_DETACHED : " + getSHA1(currentReceivingFilePath) + " file is exist. remove file");
                            file.delete();
                        }
                    }
                    setConnectionState(SAP_NO_CONNECTION);
                    mConnectionHandler = null;
                    mFlagFileTransferIsProgressing = false;
                    mFlagIsTransferFileAvailable = false;
                    mFlagCompleteNotification = false;
                    mFlagDeactivateTimer = false;
                    mNotificationReason = 0;
                    currentReceivingFilePath = null;
                    receiveFilename = null;
                    mTransactionId = -1;
                    break;
                case ACTION_SACCESSORY_START_SERVICE:

                    // The start request keeps the kill timer disabled and searches for peers only
                    // when idle.
                    mFlagDeactivateTimer = true;
                    if (getConnectionState() == SAP_NO_CONNECTION) {
                        findPeers();
                    }
                    break;
                case MSG_SAP_SERVICE_TIMER_EXPIRED:

                    Log.v(TAG, "MSG_SAP_SERVICE_TIMER_EXPIRED");
                    // The expiry delegates to stopService, which may end the process depending on
                    // the consumer version.
                    stopService();
                    break;
                default : break;
            }
        }
    }

    /**
     * Static so it holds no service instance. The no-argument Handler constructor binds it to the
     * looper of the constructing thread, which is the main thread in onCreate.
     */
    private static class MainHandler extends Handler {
        MainHandler() {
            super();
        }
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case MSG_DISABLE_TRANSFER_NOW_VARIABLE :
                    // Ends the one-second window opened by a transfer-now request.
                    mFlagIsTransferFileAvailable = false;
                    break;
                case MSG_MAIN_SHOW_TOAST :
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SEND_MEDIA_SCAN_BROADCAST:
                    String filePath = (String) msg.obj;
                    Log.d(TAG, "handleMessage() MSG_SEND_MEDIA_SCAN_BROADCAST filePath = " + getSHA1(filePath));
                    Uri uri = Uri.parse("file://" + filePath);
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    i.setData(uri);
                    mContext.sendBroadcast(i);
                    break;
                default : break;
            }
        }
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        Log.d(TAG, "onFindPeerAgentResponse : result = " + result);
        Logger.log(TAG, "onFindPeerAgentResponse : result = " + result);
        // Only a found peer with result 0 leads to a connection request, and the state stays
        // ESTABLISHING until onServiceConnectionResponse.
        if ((peerAgent != null) && (result == 0)) {
            Log.d(TAG,"onFindPeerAgentResponse : PEER_AGENT_FOUND \n "
                            + "appName = " + peerAgent.getAppName()
                            + " deviceName = " + peerAgent.getDeviceName()
                            + " productId = " + peerAgent.getProductId()
                            + " profileVersion = " + peerAgent.getProfileVersion()
                            + " vendorId = " + peerAgent.getVendorId());
            establishConnection(peerAgent);
        } else if (peerAgent == null) {
            Log.e(TAG, "onFindPeerAgentResponse : No matching peers found for SACameraTransferService");
            setConnectionState(SAP_NO_CONNECTION);
        }
    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int iConnResult) {
        Log.d(TAG, "onServiceConnectionResponse result " + iConnResult + " connection = " + getConnectionState());
        Logger.log(TAG, "onServiceConnectionResponse result " + iConnResult + " connection = " + getConnectionState());

        // Result 0 stores the socket and routes its data and file callbacks to this agent. The
        // cast works because the constructor registered ServiceConnectionHandler as the socket
        // class.
        if (iConnResult == 0) {

            mConnectionHandler = uThisConnection;
            ((ServiceConnectionHandler)mConnectionHandler).setDataCallback(this);
            setConnectionState(SAP_CONNECTION_ESTABLISHED);
            // A new session starts with no file in flight.
            mFlagFileTransferIsProgressing = false;

            // With storage unmounted the directories are not prepared here; onSendFile creates the
            // receive directory again before each file anyway.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Logger.log(TAG, "onServiceConnectionResponse External storage is not mounted");

            }else{
                // Both DCIM/Camera and the receive directory are created only when missing.
                String dirPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera";
                File f = new File(dirPath);
                if (f != null) {
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                }
                File file = new File(RECV_DIR);
                if (file != null) {
                    if( !file.exists() ){
                        file.mkdirs();
                    }
                }
            }
        } else if (iConnResult == 1029) {
            // connection state is left unchanged for this result
        } else {

            // Any other failure returns to NO_CONNECTION, so a later bind or start retries
            // discovery.
            setConnectionState(SAP_NO_CONNECTION);
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.d(TAG, "onServiceConnectionRequested from peer " + peerAgent);
        Logger.log(TAG, "onServiceConnectionRequested from peer " + peerAgent);

        Log.d(TAG,"onServiceConnectionRequested : \n "
                        + "appName = " + peerAgent.getAppName()
                        + " deviceName = " + peerAgent.getDeviceName()
                        + " productId = " + peerAgent.getProductId()
                        + " profileVersion = " + peerAgent.getProfileVersion()
                        + " vendorId = " + peerAgent.getVendorId());
        // Every incoming request is accepted, and the state is marked established without waiting.
        // The socket field itself is assigned only in onServiceConnectionResponse.
        acceptServiceConnectionRequest();

        setConnectionState(SAP_CONNECTION_ESTABLISHED);

    }

    @Override
    public synchronized void onDataAvailableOnChannel(int channelId, String data) {
        Log.d(TAG,"onDataAvailableOnChannel " + channelId);

        if (data.contains("sacamera-autotransfer-req")) {

            Log.d(TAG,"SACAMERA_AUTOTRANSFER_RQST");
            Logger.log(TAG, "SACAMERA_AUTOTRANSFER_RQST");
            // Replies with the stored auto_transfer setting, which is 0 when unset. It then arms
            // the kill timer, because the exchange may end the session's activity.
            int state = WCSettings.getSettings("auto_transfer", 0);

            Log.d(TAG,"state : " + state);
            Logger.log(TAG, "SACAMERA_AUTOTRANSFER_RES: " + state);
            SACameraTransferServiceImpl.AutoTransferResMsg msg = new SACameraTransferServiceImpl.AutoTransferResMsg(state);

            try {
                mConnectionHandler.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, msg.toJSON().toString().getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            startServiceTimeout();
        }
        else if (data.contains("sacamera-transfer-cnt")) {

            Log.d(TAG, "SACAMERA_TRANSFER_CNT");
            JSONObject obj;
            try {
                obj = new JSONObject(data);
            } catch (JSONException e1) {
                e1.printStackTrace();
                Log.e(TAG,"Cannot Convert to Json");
                return;
            }

            SACameraTransferServiceImpl.TransferCountMsg msg = new SACameraTransferServiceImpl.TransferCountMsg();
            try {
                msg.fromJSON(obj);
            } catch (JSONException e) {
                Log.e(TAG,"Cannot Convert to Json2");
                e.printStackTrace();
                return;
            }

            int count = msg.getTransferCount();
            Log.d(TAG, "SACAMERA_TRANSFER_CNT : " + count);
            Logger.log(TAG, "SACAMERA_TRANSFER_CNT:" + count);
            if (mSACameraNoti != null) {
                // A positive count means files are coming. It either starts a new ongoing
                // notification at 0 progress or adds to the one already showing, then disarms the
                // kill timer.
                if (count > 0) {
                    if (mSACameraNoti.isShowingOngoingNoti() == false) {
                        mSACameraNoti.onReady(count);
                        mSACameraNoti.onProgressing(0L);
                    } else {
                        mSACameraNoti.addFileCount(count);
                    }
                    if (mFlagIsTransferFileAvailable == true) {
                        showToast(mContext.getResources().getString(R.string.sap_transferring));
                    }

                    stopServiceTimeout();
                } else {

                    // A count of zero or less ends the batch. If a file is still being received,
                    // for example when -2 arrives mid-file, the reason is stored and
                    // onReceiveComplete sends onCompleted(-2) later; otherwise completion is shown
                    // now and the timer is armed.
                    if (mFlagFileTransferIsProgressing == true) {
                        mFlagCompleteNotification = true;
                        mNotificationReason = count;
                        Log.v(TAG, "send onComplete notification later");
                    } else {
                        mFlagCompleteNotification = false;
                        mSACameraNoti.onCompleted(count);

                        startServiceTimeout();
                    }
                }
            }

            // Any count message closes the transfer-now toast window.
            mFlagIsTransferFileAvailable = false;
        } else if (data.contains("sacamera-version")) {

            Log.d(TAG, "SACAMERA_VERSION");
            JSONObject obj;
            try {
                obj = new JSONObject(data);
            } catch (JSONException e1) {
                e1.printStackTrace();
                Log.e(TAG,"Cannot Convert to Json");
                return;
            }

            SACameraTransferServiceImpl.SACameraVersionMsg recvMsg = new SACameraTransferServiceImpl.SACameraVersionMsg();
            try {
                recvMsg.fromJSON(obj);
            } catch (JSONException e) {
                Log.e(TAG,"Cannot Convert to Json2");
                e.printStackTrace();
                return;
            }

            int consumerVersionCode = recvMsg.getVersionCode();
            Log.d(TAG, "SACAMERA_VERSION consumer : " + consumerVersionCode);
            setConsumerVersionCode(consumerVersionCode);

            int providerVersionCode = getProviderVersionCode();
            Log.d(TAG, "SACAMERA_VERSION provider : " + providerVersionCode);

            SACameraTransferServiceImpl.SACameraVersionMsg sendMsg = new SACameraTransferServiceImpl.SACameraVersionMsg(providerVersionCode);

            try {
                mConnectionHandler.send(SACameraTransferServiceImpl.SACAMERA_CHANNEL_ID, sendMsg.toJSON().toString().getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onStatus(boolean status) {

    }

    @Override
    public void onError(int channelId, String errorString, int result) {
        Log.e(TAG,"channelId = " + channelId + " errorString = " + errorString + " result = " + result);
    }

    @Override
    public void onServiceConnectionLost(int errorCode) {
        Log.e(TAG,"onServiceConectionLost error code" + errorCode);
        Logger.log(TAG, "onServiceConectionLost error code" + errorCode);
        setConnectionState(SAP_NO_CONNECTION);

        if (mSACameraNoti != null) {
            mSACameraNoti.onCompleted(TRANSFERSTOP_COMPLETE);
        }
        if (mConnectionHandler != null) {
            if (mFlagFileTransferIsProgressing == true) {
                mConnectionHandler.cancelFile(mTransactionId);
            }
            mConnectionHandler.close();
        }
        if (currentReceivingFilePath != null) {
            File file = new File(currentReceivingFilePath);
            if (file.exists()) {
                Log.d(TAG, "onServiceConnectionLost : " + getSHA1(currentReceivingFilePath) + " file is exist. remove file");
                file.delete();
            }
        }
        mConnectionHandler = null;
        mFlagFileTransferIsProgressing = false;
        mFlagIsTransferFileAvailable = false;
        mFlagCompleteNotification = false;
        mFlagDeactivateTimer = false;
        mNotificationReason = 0;
        mTransactionId = -1;
    }

    @Override
    public void onSendComplete(int transactionId, String localPath, int result) {

    }

    /**
     * Called when the peer offers a file. It picks the target directory, finds a free name, and
     * starts receiving into a hidden temp file whose path and final name are saved for
     * onReceiveComplete and teardown.
     */
    @Override
    public void onSendFile(int transactionId, String filePath) {
        Log.d(TAG, "onSendFile : sending request from remote peer. \n transactionId = " + transactionId + " filePath = " + getSHA1(filePath));
        Logger.log(TAG, "onSendFile : sending request from remote peer. transactionId = " + transactionId + " filePath = " + getSHA1(filePath));

        // Disarms the kill timer so the process is not stopped during a transfer.
        stopServiceTimeout();

        mFlagFileTransferIsProgressing = true;
        mTransactionId = transactionId;
        String recvFileName = extractFileName(filePath);
        String recvDir;
        String recvFilePath;
        // The emergency test runs on the peer's bare file name, after the directory part is
        // stripped.
        if (isEmergencyFilename(recvFileName) == true) {

            File f = new File(EMERGENCY_RECV_DIR);
            if (f != null) {
                if (!f.exists()) {
                    f.mkdirs();
                }
            }

            recvFilePath = EMERGENCY_RECV_DIR + File.separator + recvFileName;
            recvDir = EMERGENCY_RECV_DIR;

        } else {

            File file = new File(RECV_DIR);
            if (file != null) {
                if( !file.exists() ){
                    file.mkdirs();
                }
            }

            recvFilePath = RECV_DIR + File.separator + recvFileName;
            recvDir = RECV_DIR;
        }

        File f = new File(recvFilePath);
        int filenumber=0;
        // Numbering starts at 0 and always derives from the peer's name. For example, if IMG.jpg
        // exists, IMG(0).jpg is tried next, then IMG(1).jpg, until a free name is found. The name
        // must contain a '.', because getFileName needs one.
        while (f.exists()) {
            Log.e(TAG,"Duplicated file name found");
            recvFileName = getFileName(extractFileName(filePath)) + "(" + filenumber++ + ")." + getFileExtension(extractFileName(filePath));
            recvFilePath = recvDir + File.separator + recvFileName ;
            Log.e(TAG,"New file name created:" + getSHA1(recvFileName));
            f = new File(recvFilePath);
        }

        // A leading dot hides the file, and the ".temp" suffix lets TempFilenameFilter find it
        // later. For example, IMG(0).jpg is received as RECV_DIR/.IMG(0).jpg.temp.
        String tempRecvFilePath = recvDir + File.separator + "." + recvFileName + TEMP_FILE_SUFFIX;

        Log.d(TAG,"onSendFile : receive file to " + getSHA1(recvFilePath) + "/" + getSHA1(tempRecvFilePath));
        currentReceivingFilePath = tempRecvFilePath;
        receiveFilename = recvFileName;
        mConnectionHandler.receiveFile(transactionId, tempRecvFilePath, true);
    }

    @Override
    synchronized public void onReceiveComplete(int transactionId, String localPath, int result) {
        Log.d(TAG,"onReceiveComplete result " + result + " : " + getSHA1(localPath) + " is received from remote peer transactionId = " + transactionId);
        Logger.log(TAG, "onReceiveComplete result " + result + " : " + getSHA1(localPath) + " is received from remote peer transactionId = " + transactionId);
        mFlagFileTransferIsProgressing = false;
        mTransactionId = transactionId;
        mFlagIsTransferFileAvailable = false;

        if (result == 0) {

            String recvFileName = extractFileName(localPath);
            String filePath;

            if (isEmergencyFilename(recvFileName) == true) {

                filePath = renameTempFile(localPath, true);
                Intent broadintent = new Intent("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA");
                broadintent.putExtra("data", "file://" + filePath);
                broadintent.setType("emergencymessage/URI");
                mContext.sendBroadcast(broadintent);
                Log.d(TAG,"send broadcast to Safety Assistance with filepath file://" + getSHA1(filePath));
                Logger.log(TAG, "send broadcast to Safety Assistance with filepath file://" + getSHA1(filePath));
            } else {
                // Normal files are renamed into the receive directory and counted as one completed
                // file on the notification.
                filePath = renameTempFile(localPath, false);
                if (mSACameraNoti != null) {
                    mSACameraNoti.onOneFileCompleted();
                }
            }
            Log.d(TAG,"onReceiveComplete : success");

            // Both kinds of file are queued for the media scanner on the main thread.
            if (mMainThreadHandler != null) {
                Message msg = mMainThreadHandler.obtainMessage(MSG_SEND_MEDIA_SCAN_BROADCAST);
                msg.obj = filePath;
                mMainThreadHandler.sendMessage(msg);
            }
        } else {
            Log.d(TAG,"onReceiveComplete : failed");
            // On failure, the partial file is deleted. An emergency transfer still sends the
            // trigger broadcast, but with no data extra; a normal one marks a failed file only
            // while connected.
            if (currentReceivingFilePath != null) {
                String recvFileName = extractFileName(currentReceivingFilePath);
                File file = new File(currentReceivingFilePath);
                if (file.exists()) {
                    Log.d(TAG, "onReceiveComplete : " + getSHA1(currentReceivingFilePath) + " file is exist. remove file");
                    file.delete();
                }
                if (isEmergencyFilename(recvFileName) == true) {

                    Intent broadintent = new Intent("android.intent.action.SAFETY_MESSAGE_TRIGGER_WITH_MEDIA");
                    broadintent.setType("emergencymessage/URI");
                    mContext.sendBroadcast(broadintent);
                    Log.d(TAG,"send broadcast to Safety Assistance with filepath null");
                    Logger.log(TAG, "send broadcast to Safety Assistance with filepath null");
                } else {
                    if ((mSACameraNoti != null) && (getConnectionState() != SAP_NO_CONNECTION)){
                        mSACameraNoti.onOneFileFailed();
                    }
                }
            }
        }

        // Fires the completion that was deferred when an end-of-batch count arrived mid-file, then
        // arms the kill timer.
        if ((getConnectionState() != SAP_NO_CONNECTION) && (mFlagCompleteNotification == true)) {
            mFlagCompleteNotification = false;
            mSACameraNoti.onCompleted(mNotificationReason);

            startServiceTimeout();
        }

        // Cleared after every outcome, so teardown does not delete a file that has already been
        // renamed.
        currentReceivingFilePath = null;
        receiveFilename = null;
    }

    @Override
    public void onFileProgress(int transactionId, long progress) {
          Log.d(TAG,"onFileProgress : file is sending / receiving is progressing " + progress +" transationId " + transactionId);
         mFlagFileTransferIsProgressing  = true;
         mTransactionId = transactionId;
         if ((isEmergencyFilename(receiveFilename) == false) && (mSACameraNoti != null)) {
             mSACameraNoti.onProgressing(progress);
         }
    }

    public void findPeers() {
        Log.d(TAG,"findPeers : Find avialable peers");

        // The state becomes ESTABLISHING before discovery, so onBind and START_SERVICE do not
        // start a second search while this one runs.
        setConnectionState(SAP_CONNECTION_ESTABLISHING);

        findPeerAgents();
    }

    public void establishConnection(SAPeerAgent peerAgent) {

        if (peerAgent != null) {
            Log.d(TAG, "Making peer connection");

            requestServiceConnection(peerAgent);
        }
    }

    public static int getConnectionState() {
        return mConnectionState;
    }

    public static void setConnectionState(int connectionState) {
        mConnectionState = connectionState;
    }

    /**
     * Only ESTABLISHED counts as connected; ESTABLISHING returns false.
     */
    public static boolean isConnectionEstablished() {
        if (mConnectionState == SAP_CONNECTION_ESTABLISHED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callable from any thread. The text is posted to the main handler because the toast must be
     * shown there.
     */
    public static void showToast(String msg) {

        if (mMainThreadHandler == null) {
            Log.d(TAG, "Toast() Dropped" + msg);
        } else {
            Log.d(TAG, "Toast() " + msg);
            Message handlermsg = mMainThreadHandler.obtainMessage(MSG_MAIN_SHOW_TOAST);
            handlermsg.obj = msg;
            mMainThreadHandler.sendMessage(handlermsg);
        }
    }

    /**
     * Strips up to the last '-', then compares the first nine characters with "Emergency" or
     * ".Emergenc". The name must be longer than nine characters, so "Emergency" alone is false
     * while "Emergency1.jpg" and ".Emergency1.jpg.temp" are true.
     */
    public static boolean isEmergencyFilename(final String filename) {
        Log.d(TAG,"isEmergencyFilename from " + filename);

        boolean result = false;
        final String EmergencyPrefix = "Emergency";
        final String EmergencyDotPrefix = ".Emergenc";

        String fn = removeTempPrefix(filename);

        if (fn.length() > EmergencyPrefix.length()) {
            if ((fn.substring(0, 9).equals(EmergencyPrefix)) || (fn.substring(0, 9).equals(EmergencyDotPrefix))) {
                Log.d(TAG,"Emergency File");
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns the text after the last '/'. With no slash, lastIndexOf gives -1 and the whole
     * string is returned.
     */
    public static String extractFileName(String filepath) {
        Log.d(TAG, "extractFilename from " + getSHA1(filepath));
        int index = filepath.lastIndexOf("/");
        String extractedFileName = filepath.substring(index+1);
        Log.d(TAG, "extracted filename = " + getSHA1(extractedFileName));
        return extractedFileName;
    }

    /**
     * Returns the text after the last '-', so ".temp-IMG.jpg" gives "IMG.jpg". A name with no '-'
     * comes back unchanged.
     */
    public static String removeTempPrefix(String tempFileName) {
        Log.d(TAG, "removeTempPrefix from " + getSHA1(tempFileName));
        int index = tempFileName.lastIndexOf("-");
        String extractedFileName = tempFileName.substring(index+1);
        Log.d(TAG, "extracted filename = " + getSHA1(extractedFileName));
        return extractedFileName;
    }

    public static boolean isExist(final String filePath) {
        Log.d(TAG,"isExistFile");
        boolean ret;

        // isFile makes directories count as absent.
        File file = new File(filePath);
        if( file.isFile() ){
            Log.d(TAG,getSHA1(filePath) + " is exist");
            ret = true;
        }else{
            Log.d(TAG,getSHA1(filePath) + " is not exist");
            ret = false;
        }

        return ret;
    }

    /**
     * Reads the DATA column of the first row returned for the URI. The result is null when the
     * query fails with SQLiteException or returns no cursor.
     */
    public static String getFilepathFromUri(final Uri uri) {
        Cursor cursor = null;
        String filePath = null;

        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        } catch (SQLiteException e) {
            Log.e(TAG,"getFilepathFromUri() - SQLiteException :" + e);
        }

        if (cursor == null) {
            filePath = null;
        } else {
            cursor.moveToFirst();

            final int idx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            filePath = cursor.getString(idx);
            cursor.close();
        }

        return filePath;
    }

    /**
     * Looks up the media store row whose _data equals the path. Only an extension of exactly "mp4"
     * uses the video table; everything else uses images. The int in the row's first column is
     * appended to the table URI, and the result is null when no row matches.
     */
    public static Uri getUriFromFilepath(String filepath) {

        Uri fileUri = Uri.parse("file://"+filepath);
        String filePath = fileUri.getPath();
        String[] selectionArgs = new String[] { filePath };
        Cursor c;
        if("mp4".equals(getFileExtension(filepath))) {

            c = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", selectionArgs, null);
        }else{

            c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", selectionArgs, null);
        }
        if (c == null) {
            return null;
        }
        // the file is not known to the media store
        if (!c.moveToNext()) {
            c.close();
            return null;
        }
        int id = c.getInt(0);
        Uri uri = ContentUris.withAppendedId("mp4".equals(getFileExtension(filepath))
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        Log.d(TAG, "URI = "+uri.toString());
        c.close();
        return uri;
    }

    /**
     * Returns the text before the last '.', so "a.b.jpg" gives "a.b". A name with no '.' gives
     * index -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String getFileName(String filepath) {
        int index = filepath.lastIndexOf(".");
        String fileExtension = filepath.substring(0, index);
        Log.d(TAG, "getFileName = " + getSHA1(fileExtension));
        return fileExtension;
    }

    /**
     * Returns the text after the last '.', so "a.b.jpg" gives "jpg". A name with no '.' is
     * returned whole.
     */
    public static String getFileExtension(String filepath) {
        int index = filepath.lastIndexOf(".");
        String fileExtension = filepath.substring(index+1);
        Log.d(TAG, "fileExtension = " + getSHA1(fileExtension));
        return fileExtension;
    }

    /**
     * The destination comes from the static receiveFilename, not from tempFile, so this must run
     * before onReceiveComplete clears that field. The renameTo result is only logged through
     * isExist; the destination path is returned either way.
     */
    public static String renameTempFile(String tempFile, boolean isEmergency) {
        String newFileName = null;

        if (isEmergency == true) {
            newFileName = EMERGENCY_RECV_DIR + File.separator + receiveFilename;
        } else {
            newFileName = RECV_DIR + File.separator + receiveFilename;
        }

        File oldFile = new File(tempFile);
        File newFile = new File(newFileName);
        if ((oldFile != null) && (newFile != null)) {
            oldFile.renameTo(newFile);
        }

        if (isExist(newFileName) == true) {
            Log.d(TAG,"success to rename file");
        }

        return newFileName;
    }

    /**
     * Every name containing ".temp" in either directory is removed, together with its media store
     * row when one is found, so stale partial files do not appear in media queries.
     */
    public void removeAllTempFiles() {
        Log.e(TAG,"removeAllTempFiles");
        TempFilenameFilter filter = new TempFilenameFilter();
        File dir = new File(RECV_DIR);
        File emrDir = new File(EMERGENCY_RECV_DIR);
        File[] tempList = null;
        File[] emrTempList;
        Uri uri;

        if (dir.exists() == true) {
            tempList = dir.listFiles(filter);
            for (int i=0; i<tempList.length; i++) {
                Log.d(TAG, "tempFileName = " + getSHA1(tempList[i].getName()));
                uri = getUriFromFilepath(tempList[i].getAbsolutePath());
                if(uri != null) {
                    Log.d(TAG, "uri = "+uri);
                    getContentResolver().delete(Uri.parse(uri.toString()),null,null);
                }
                tempList[i].delete();
            }
        }
        if (emrDir.exists() == true) {
            emrTempList = emrDir.listFiles(filter);
            for (int i=0; i<emrTempList.length; i++) {
                Log.d(TAG, "emrTempFileName = " + getSHA1(emrTempList[i].getName()));
                uri = getUriFromFilepath(emrTempList[i].getAbsolutePath());
                if(uri != null) {
                    Log.d(TAG, "uri = "+uri);
                    getContentResolver().delete(Uri.parse(uri.toString()),null,null);
                }
                emrTempList[i].delete();
            }
        }
    }

    /**
     * No name is known, and the code is 1 until the peer's version message replaces it.
     */
    private void setConsumerVersionInfo() {

        setConsumerVersionName(null);
        setConsumerVersionCode(1);
    }

    /**
     * Reads this package's version. If the lookup fails, the provider fields keep their defaults
     * and the version reply to the peer carries 0.
     */
    private void setProviderVersionInfo() {
        PackageInfo packageInfo;
        PackageManager pm = getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {

                setProviderVersionName(packageInfo.versionName);
                setProviderVersionCode(packageInfo.versionCode);
                Log.e(TAG, "versionName : " + getProviderVersionName());
                Log.e(TAG, "versionCode: " + getProviderVersionCode());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getConsumerVersionCode() {
        return mConsumerVersionCode;
    }

    public void setConsumerVersionCode(int consumerVersionCode) {
        this.mConsumerVersionCode = consumerVersionCode;
    }

    public String getConsumerVersionName() {
        return mConsumerVersionName;
    }

    public void setConsumerVersionName(String consumerVersionName) {
        this.mConsumerVersionName = consumerVersionName;
    }

    public int getProviderVersionCode() {
        return mProviderVersionCode;
    }

    public void setProviderVersionCode(int providerVersionCode) {
        this.mProviderVersionCode = providerVersionCode;
    }

    public String getProviderVersionName() {
        return mProviderVersionName;
    }

    public void setProviderVersionName(String providerVersionName) {
        this.mProviderVersionName = providerVersionName;
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        writer.println("--------------------------------------");
        writer.println(" SACameraTransferService Activity History");
        PackageInfo packageInfo;
        PackageManager pm = getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                String version = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;
                writer.println(" Version: " + version);
                writer.println(" Version Code: " + versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        writer.println("");
        Logger.dumpLog(writer);
    }

    /**
     * Writes two lowercase hex digits per byte. Formatter treats bytes as unsigned for %x, so
     * {0x0a, (byte) 0xff} gives "0aff".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        Formatter f = new Formatter(sb);
        for (byte b : bytes) {
            f.format("%02x", b);
        }
        return sb.toString();
    }

    // filenames are not hashed; the input is returned unchanged
    public static String getSHA1(String stringToBeHashed){
        if (stringToBeHashed == null) {
            return null;
        }

        return stringToBeHashed;

    }
    /**
     * Matches any file name containing ".temp" anywhere, such as ".IMG.jpg.temp". It is used by
     * removeAllTempFiles to find partial receives.
     */
    public class TempFilenameFilter implements FilenameFilter {
        static final String TEMP_PREFIX = ".temp-";
        static final String TEMP_SUFFIX = ".temp";

        @Override
        public boolean accept(File dir, String name) {
            return name.contains(TEMP_SUFFIX);
        }
    }
}
