package com.samsung.accessory.savmprovider.backend;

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

import com.samsung.accessory.savmprovider.R;
import com.samsung.accessory.savmprovider.VRProvider4HApplication;
import com.samsung.accessory.savmprovider.converter.common.DB;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.samsung.accessory.savmprovider.converter.service.ConverterService;
import com.samsung.accessory.savmprovider.data.VoiceMemoModelImpl;
import com.samsung.accessory.savmprovider.notification.VRNotificationController;
import com.samsung.accessory.savmprovider.util.VRSettings;
import com.samsung.accessory.savmprovider.util.VRStorageManager;
import com.samsung.accessory.savmprovider.util.VRUtils;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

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

/**
 * Extends SAAgent so the accessory framework calls onFindPeerAgentResponse and
 * onServiceConnectionResponse here; the constructor names SAVoiceMemoProviderConnection as the
 * socket class the framework creates for each connection.
 */
public class SAVoiceMemoProviderImpl extends SAAgent {
	/**
	 * Channel on which converted text payloads are sent to the peer by sendText.
	 */
	public static final int VOICETEXT_CHANNEL_ID = 3737; // 0xe99
	/**
	 * Channel on which the peer either asks for conversion or acknowledges a text by JSON msgId;
	 * onDataReceivedThroughChannel checks this id before parsing that acknowledgement.
	 */
	public static final int VOICETEXT_STATE_COMMUNICATE_CHANNEL_ID = 7373; // 0x1CCD	
	/**
	 * Message codes for mHandler; they only need to differ from each other, and
	 * CHECK_BEING_USED_SERVICE is the idle-shutdown timer that many paths cancel or re-arm.
	 */
	private static final int CONNECTION_ESTABLISHED = 99;
	private static final int MEMORY_FULL_TOAST = 100;
	private static final int TRANSFER_NO_FILES = 101;
	private static final int CHECK_BEING_USED_SERVICE = 102;	
	private static final int CHECK_VERSION = 104;
	/**
	 * Fixed external root that peer-supplied file paths may carry; onSendFile rewrites it to this
	 * device's real external storage root when the peer path lacks that root.
	 */
	private static final String FILEPATH_B_ROOT = "/storage/emulated/0";
	/**
	 * Serves both as the SharedPreferences file name and as the int key inside it that holds the
	 * consumer version flag.
	 */
	private static final String KEY_VERSION = "version";
	/**
	 * Prefix stripped from file URIs to get plain paths, and prepended to plain paths to build
	 * file URIs.
	 */
	private static final String FILE_SCHEME = "file://";
	private final static String TAG = "VoiceMemoProviderService";
	public static final int MSG_PUSHFILE_ACCEPTED = 1;
	public static final int MSG_PUSHFILE_NOT_ACCEPTED = 2;
	/**
	 * Intent actions handled by onStartCommand; the transfer actions are queued and replayed if
	 * the peer link is not yet up.
	 */
	public static final String ACTION_VOICE_MEMO_AUTO_TRANSFER = "intent.action.voice.memo.auto.transfer";
	public static final String ACTION_VOICE_MEMO_TRANSFER_NOW = "intent.action.voice.memo.transfer.now";
	public static final String ACTION_VOICE_MEMO_START_VOICERECORDER = "com.sec.android.app.voicerecorderprovider4h.start.voicerecorder";
	public static final String VERSION_CHECK_ACTION = "android.intent.action.VERSION_CHECK_ACTION";
	public static final String KILL_PROCCESS_ACTION= "android.intent.action.KILL_PROCCESS_ACTION";
	public static final String COMPLETED_ACTION = "android.intent.action.VOICE_CONVERTING_COMPLETED";
	public static final String FINISHED_ACTION = "android.intent.action.VOICE_CONVERTING_FINISHED";
	public static final String STT_OPTION_CHANGED = "android.intent.action.STT_OPTION_CHANGED";
	public static final String STT_ENABLED_EXTRA_KEY = "stt_network_type";
    public static final String FILE_PATH = "file_Path";
	private Toast mToast = null;
	/**
	 * Path of the latest received or converted recording, shown in the notification and used to
	 * open the recorder at that file; being static it outlives an instance within the process, and
	 * it is cleared after the recorder is launched.
	 */
	private static String mLastReceiveFilePath;
	private FileAction mFileAction;
	private SAPeerAgent mPeerAgent;
	private Context mContext;
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Live peer socket, or null while disconnected; set on a successful connection response,
	 * cleared on connection loss and in onDestroy, and checked by most send paths before use.
	 */
	private SAVoiceMemoProviderConnection vmProviderConn = null; 
	/**
	 * Intents that arrived while vmProviderConn was null, kept in arrival order and rebuilt from
	 * action and data only, so extras are dropped when they are replayed.
	 */
	private ArrayList<Intent> mEventArrayList = new ArrayList<Intent>();
	/**
	 * Destination of the file transfer in progress; onSendFile sets it and onReceiveComplete uses
	 * it, deleting the partial file on failure, then always resets it to null.
	 */
	private String mCurrentReceiveFilePath = null;
	/**
	 * The keyguard is disabled only after this service starts an activity on a locked screen;
	 * mIsUnLocked records that so screen-off or onDestroy re-enables it exactly once.
	 */
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	private boolean mIsUnLocked = false;
	
	/**
	 * Values kept by saveVersion: NONE means nothing stored yet, OLD is stored by the startup
	 * probe before a peer search, and NEW is stored when the peer asks for the provider version;
	 * only NEW lets the idle shutdown proceed.
	 */
	private final int VERSION_NONE = -1;
	private final int VERSION_OLD = 0;
	private final int VERSION_NEW = 1;
	
	/**
	 * In-memory copy that is only logged during idle checks; decisions read the persisted value
	 * through readVersion.
	 */
	private int mConsumerVersion = VERSION_NONE;
	/**
	 * File names of texts sent to the peer but not yet acknowledged; an acknowledgement with the
	 * same msgId removes the entry, and the idle shutdown waits until the list is empty.
	 */
	private ArrayList<String> mSendTextArray = new ArrayList<String>();
  	
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "On Create of VM Provider Service");
		VRNotificationController.onInit();		
		mContext = getApplicationContext();
		// Conversion receivers are tied to the same speech-to-text check that onDestroy uses for
		// unregistering, so both calls happen together or not at all.
		if (VRUtils.isValidSpeechToText()) {
			registerConversionDedicatedReceivers();
		}
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager != null) {
            // Created once here and used later when launching the recorder from a locked screen.
            mKeyguardLock = mKeyguardManager.newKeyguardLock("keyguard");
        }
        mIsUnLocked = false;
        registerScreenStateReceiver();
                
        // Removing a pending probe first keeps at most one CHECK_VERSION queued; after three
        // seconds it starts a peer search only if no connection exists and no version was ever
        // stored.
        if (mHandler.hasMessages(CHECK_VERSION)) {
            mHandler.removeMessages(CHECK_VERSION);
        }
        
        mHandler.sendEmptyMessageDelayed(CHECK_VERSION, 3000);		
	}

	@Override
	public void onDestroy() {
		if (vmProviderConn != null) {
			vmProviderConn.close();
			vmProviderConn = null;
		}
		if (VRUtils.isValidSpeechToText()) {
			unregisterConversionDedicatedReceivers();
		}
		unregisterScreenStateReceiver();
		// Restores the keyguard if this service disabled it, so destroying the service never
		// leaves the lock screen off.
		if (mKeyguardLock != null && mIsUnLocked) {
			mKeyguardLock.reenableKeyguard();
			mIsUnLocked = false;
		}
		super.onDestroy();
		Log.d(TAG, "Service Stopped.");
	}

	/**
	 * Handles one decoded message from the peer. On the state channel a message is either a
	 * conversion request or a JSON acknowledgement whose msgId names a sent text file; the
	 * acknowledgement drops that file's DB queue row, deletes the file, forgets the name and
	 * re-arms the idle timer. Every message, on any channel, is then matched by substring against
	 * the voice memo request types in order, and only the first match in the else-if chain is
	 * handled.
	 */
	public void onDataReceivedThroughChannel(int mConnectionId,
			int channelId, String data) {
		Log.d(TAG, " This is response received channelId:" + channelId + " data:" + data);
		if (channelId == VOICETEXT_STATE_COMMUNICATE_CHANNEL_ID) {
			Log.d(TAG, "received data with VOICETEXT_RECEIVED_RESPONSE_CHANNEL_ID - data:" + data);
			if (data.contains("voicememo-text-request")) {
				// A null URI starts ConverterService with no data; requestConversion does nothing
				// unless speech-to-text is available and the stt_policy setting is true.
				requestConversion(null);
			} else {
				String msgId = null;
				try {
					JSONObject jsonObject = new JSONObject(data);
					msgId = jsonObject.getString("msgId");
				} catch (JSONException e) {
					Log.d(TAG, "JSONException occured");
					e.printStackTrace();
				}

				if ( msgId != null ) {
					// The acknowledgement carries only a file name, so the path is rebuilt from
					// the root saved when the conversion finished; for example root /a/b/ and
					// msgId x.txt give /a/b/x.txt.
					String rootPath = VRSettings.getStringSettings("text_root_path");
					String keyPath = rootPath + msgId;
					if (keyPath != null) {
						DB db = DB.get(mContext);
						Log.d(TAG, "received response keyPath :" + keyPath);
						db.removeTxtSendPath(keyPath);
						Utils.deleteTxtFile(keyPath);
						mSendTextArray.remove(msgId);
						sendEventServiceStop();		
					}
				}
			}
		}
		
		// Replies with the stored auto_transfer state, which is 0 when it was never set.
		if (data.contains("voicememo-autotransfer-req")) {
			int state = VRSettings.getSettings("auto_transfer", 0);
			Log.d(TAG, "state : " + state);
			VoiceMemoModelImpl.AutoTransferResMsg resMsg = new VoiceMemoModelImpl.AutoTransferResMsg(state);

			try {
				try {
					vmProviderConn.send(VoiceMemoModelImpl.VOICEMEMO_CHANNEL_ID, resMsg.toJSON().toString().getBytes());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (data.contains("voicememo-autotransfer_cnt-rsp")) {
			String strToUpdateUI = new String(data);
			JSONObject obj = null;
			try {
				obj = new JSONObject(strToUpdateUI);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.w(TAG, "Cannot Convert to Json");
				return;
			}

			VoiceMemoModelImpl.TransferCntResMsg rsp = new VoiceMemoModelImpl.TransferCntResMsg();
			try {
				rsp.fromJSON(obj);
			} catch (JSONException e) {
				Log.w(TAG, "Cannot Convert to Json2");
				e.printStackTrace();
				return;
			}
			int cnt = rsp.getTransferFileCount();
			VRNotificationController.onReady(cnt);
			
			VoiceMemoModelImpl.TransferOkReqMsg atfOkMsg = new VoiceMemoModelImpl.TransferOkReqMsg();
			try {
				try {
					vmProviderConn.send(VoiceMemoModelImpl.VOICEMEMO_CHANNEL_ID, atfOkMsg.toJSON().toString().getBytes());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (data.contains("voicememo-cancel_transfer-req")) {
			VRNotificationController.onCanceled();
		} else if (data.contains("voicememo-autotransfer_filesize-req")) {
			// A file is about to arrive, so the pending idle shutdown is cancelled before storage
			// is checked.
			if (mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
				mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
			}
			responseAvalableMemory(data);
		} else if (data.contains("voicememo-transfer_no_files_res")) {
			showTransferNoFilesToast(data);
		} else if (data.contains("voicememo-service-stop-req-rsp")) {
			sendEventServiceStop();
		} else if (data.contains("voicememo-provider-version-req")) {
			sendProviderVersion(data);
		}
	}

	/**
	 * Parses a file-size request from the peer and replies with the storage left for that file. A
	 * negative size is treated as 0 and a null path is still echoed back. When getAvailableStorage
	 * reports a negative value the memory-full toast is posted to the handler, and the negative
	 * value is still sent to the peer.
	 */
	public void responseAvalableMemory(String data) {
		Log.v(TAG, "responseAvalableMemory()");
		JSONObject obj = null;
		try {
			obj = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.w(TAG, "responseAvalableMemory : Cannot Convert to Json");
			return;
		}

		VoiceMemoModelImpl.TransferFileSizeReqMsg req = new VoiceMemoModelImpl.TransferFileSizeReqMsg();
		try {
			req.fromJSON(obj);
		} catch (JSONException e) {
			Log.w(TAG, "responseAvalableMemory : Cannot Convert to Json2");
			e.printStackTrace();
			return;
		}

		long transferFileSize = req.getTransferFileSize();
		if (transferFileSize < 0) {		
			Log.w(TAG, "responseAvalableMemory : file size is wrong : " + transferFileSize);
			transferFileSize = 0;
		}
		String path = req.getTransferFilePath();
		if (path == null) {
			Log.d(TAG, "responseAvalableMemory : path is null");
		}
		long avalableStorage = VRStorageManager.getAvailableStorage(transferFileSize);

		if (avalableStorage < 0) {			
			mHandler.sendEmptyMessage(MEMORY_FULL_TOAST);			
		}

		sendAvalableMemToConsumer(path, avalableStorage);
	}

	/**
	 * Reads how many files the peer already holds and passes the count as arg1 to the handler, so
	 * the toast is built and shown on the handler's thread rather than the caller's.
	 */
	private void showTransferNoFilesToast(String data) {
		Log.v(TAG, "showTransferNoFilesToast()");
		JSONObject obj = null;
		try {
			obj = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.w(TAG, "showTransferNoFilesToast : Cannot Convert to Json");
			return;
		}
		
		VoiceMemoModelImpl.TransferNoFilesResMsg req = new VoiceMemoModelImpl.TransferNoFilesResMsg();
		try {
			req.fromJSON(obj);
		} catch (JSONException e) {
			Log.w(TAG, "showTransferNoFilesToast : Cannot Convert to Json2");
			e.printStackTrace();
			return;
		}
		
		int quantity = req.getStoredFileCount();
		Log.v(TAG, "showTransferNoFilesToast : TRANSFER_NO_FILES");
		Message transferNoFilesMsg = Message.obtain(null, TRANSFER_NO_FILES, quantity, 0);
		mHandler.sendMessage(transferNoFilesMsg);
	}	

	/**
	 * Sends one JSON reply holding the echoed path and remaining storage on the voice memo
	 * channel; send and encoding failures are only logged.
	 */
	public void sendAvalableMemToConsumer(String filePath, long transferRestMemory) {
		VoiceMemoModelImpl.TransferAvalableMemoryResMsg resMsg = new VoiceMemoModelImpl.TransferAvalableMemoryResMsg(
				filePath, transferRestMemory);
		try {
			vmProviderConn.send(VoiceMemoModelImpl.VOICEMEMO_CHANNEL_ID, resMsg.toJSON().toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records NEW both in the field and in preferences, then replies with this package's
	 * versionCode and versionName; if the package lookup fails the reply carries -1 and 1.0.0.
	 */
	public void sendProviderVersion(String data) {
		
		mConsumerVersion = VERSION_NEW;
		saveVersion(mConsumerVersion);
		int versionCode = -1;
		String versionName = "1.0.0";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (pInfo != null) {
				versionCode = pInfo.versionCode;
				versionName = pInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "catch exception : " + e);
		}
		VoiceMemoModelImpl.ProviderVersionResMsg req = new VoiceMemoModelImpl.ProviderVersionResMsg(versionCode,
				versionName);
		try {
			try {
				vmProviderConn.send(VoiceMemoModelImpl.VOICEMEMO_CHANNEL_ID, req.toJSON().toString().getBytes());
			} catch (JSONException e) {
				Log.e(TAG, "catch exception : " + e);
			}
		} catch (IOException e) {
			Log.e(TAG, "catch exception : " + e);
		}
	}

	/**
	 * Lets a bound in-process client get this service instance without any IPC.
	 */
	public class LocalBinder extends Binder {
		public SAVoiceMemoProviderImpl getService() {
			return SAVoiceMemoProviderImpl.this;
		}
	}

	/**
	 * Passes the agent name and the socket class that the framework instantiates for each accepted
	 * connection.
	 */
	public SAVoiceMemoProviderImpl() {
		super("SAVoiceMemoProviderImpl", SAVoiceMemoProviderConnection.class);
	}

	/**
	 * Created during service construction, so every case runs on that thread's looper, the main
	 * thread for a service.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MEMORY_FULL_TOAST:
				VRStorageManager.showMemoryFullToast();
				break;
			// Any visible toast is cancelled before a new one; a quantity of 0 shows the no-data
			// string, otherwise the plural string is chosen and filled with the count, so 3
			// selects the plural form and shows 3.
			case TRANSFER_NO_FILES:				
				Log.v(TAG, "handleMessage : TRANSFER_NO_FILES");
				int quantity = message.arg1;
				if ( mToast != null) mToast.cancel();
				if (quantity == 0) {
					mToast = Toast.makeText(VRProvider4HApplication.getAppContext(),
							getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);				
				} else {
					mToast = Toast.makeText(VRProvider4HApplication.getAppContext(),
							getResources().getQuantityString(R.plurals.already_downloaded, quantity, quantity),
							Toast.LENGTH_SHORT);				
				}

				if ( mToast != null) mToast.show();
				sendEventServiceStop();			
				break;
			// Ends the whole process rather than just stopping the service, and only when
			// isPossibleToStopService allows it.
			case CHECK_BEING_USED_SERVICE:
				if (isPossibleToStopService()) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				break;
				
			// Runs once per creation: with no connection and no stored version it stores OLD
			// before findPeerAgents, so probes in later instances see a stored value and skip the
			// search.
			case CHECK_VERSION:
				if (vmProviderConn == null) {					
					int version = readVersion();
					if (version == VERSION_NONE) {
						Log.d(TAG, "CHECK VERSION");
						saveVersion(VERSION_OLD);
						findPeerAgents();
					}
				}
				break;
			// Sends text files converted while disconnected, five seconds after a connection comes
			// up.
			case CONNECTION_ESTABLISHED:
				sendTextInQueue();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onServiceConnectionResponse(SASocket uSocket, int result) {
		if (1028 == result) {
			Log.d(TAG, "CONNECTION_FAILURE_DEVICE_UNREACHABLE : " + result);
		} else if (1030 == result) {
			Log.d(TAG, "CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE : " + result);
		} else if (1033 == result) {
			Log.d(TAG, "CONNECTION_FAILURE_INVALID_PEERAGENT : " + result);
		} else if (1280 == result) {
			Log.d(TAG, "CONNECTION_FAILURE_NETWORK : " + result);
		} else if (1031 == result) {
			Log.d(TAG, "CONNECTION_FAILURE_PEERAGENT_REJECTED : " + result);
		} else if (CONNECTION_SUCCESS == result || 1029 == result) {
			if (result == CONNECTION_SUCCESS) {
				Log.d(TAG, "CONNECTION_SUCCESS : " + result);
			} else if (1029 == result) {
				Log.d(TAG, "CONNECTION_ALREADY_EXIST : " + result);
			}
			SAVoiceMemoProviderConnection localConnection = (SAVoiceMemoProviderConnection) uSocket;
			if (uSocket != null) {
				if (mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
					mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
				}
				vmProviderConn = localConnection;
				VRSettings.initSTTLanguage();
				Log.d(TAG, "Connection established for VM");
				
				int size = mEventArrayList.size();
				for(int i = 0 ; i < size ; i++){
					Intent intent = mEventArrayList.get(i);
					
					String action = intent.getAction();
					Uri data = intent.getData();
					Intent sendIntent = new Intent();
					if(action != null) 
						sendIntent.setAction(action);
					if(data != null) 
						sendIntent.setData(data);
					
					Log.d(TAG, "intent : " + intent.toString());
					Log.d(TAG, "sendIntent : " + sendIntent.toString());
					sendBroadcast(sendIntent);
				}

				// Removing from the end keeps indices valid and removes exactly the entries that
				// were just broadcast.
				for(int i = size - 1; i >= 0; i--){
					mEventArrayList.remove(i);
				}
				
				if(mHandler != null) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(CONNECTION_ESTABLISHED), 5000);
				}
			} else {
				Log.d(TAG, "uSocket is null");
			}
		} else {
			Log.d(TAG, "Connection failed : " + result);
		}
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		if (FINDPEER_SERVICE_NOT_FOUND == result) {
			Log.d(TAG, "FINDPEER_SERVICE_NOT_FOUND : " + result);
		} else if (FINDPEER_DEVICE_NOT_CONNECTED == result) {
			Log.d(TAG, "FINDPEER_DEVICE_NOT_CONNECTED : " + result);
		} else if (PEER_AGENT_FOUND == result) {
			Log.d(TAG, "PEER_AGENT_FOUND : " + result);
		}

		if (peerAgent != null) {
			Log.d(TAG, "PeerAgent getPeerId() : " + peerAgent.getPeerId());
			mPeerAgent = peerAgent;
			requestServiceConnection(mPeerAgent);
		} else {
			Log.d(TAG, "Voice memo: No matching peer");
		}
		Log.d("Voice memo","!@ SAP Connection end");
	}

	public void registerFileAction(FileAction fileactionHandler) {
		mFileAction = fileactionHandler;
	}

	/**
	 * Callbacks a client hands over through registerFileAction for file transfer events.
	 */
	public interface FileAction {
		public abstract void onFileRequested(int transID, String filePath);
		public abstract void onProgress(long progress);
		public abstract void onTransferComplete(String filepath);
		public abstract void onError();
	}

	/**
	 * Starts ConverterService with the given file URI as its data, only when speech-to-text is
	 * available and the stt_policy setting is true.
	 */
	private void requestConversion(Uri uri) {
        if (VRUtils.isValidSpeechToText() && VRSettings.getBooleanSettings("stt_policy")) {
    		Log.d(TAG, "requestConversion uri :" + uri);
    		Intent converterIntent = new Intent(this, ConverterService.class);
    		converterIntent.setComponent(new ComponentName(this, ConverterService.class));
    		converterIntent.setData(uri);
    		startService(converterIntent);
        }
	}

	/**
	 * Rejects a null directory before wrapping it as a File for the main overload.
	 */
	public static String getNewFilePath(String newFilePath, String parentDirectory) {
		if (parentDirectory == null) {
			Log.d(TAG, "getNewFilePath parentDirectory is null");
			return null;
		}
		return getNewFilePath(newFilePath, new File(parentDirectory));
	}

	/**
	 * Returns newFilePath itself when nothing exists there, otherwise the first free name made by
	 * inserting (n) before the extension, counting from 1; for example if /d/memo.m4a and
	 * /d/memo(1).m4a exist the result is /d/memo(2).m4a. When the file's own directory differs
	 * from parentDirectory it is created if missing; a path without a slash makes that substring
	 * throw, which is caught and logged. Returns null when either argument is null.
	 */
	public static String getNewFilePath(String newFilePath, File parentDirectory) {
		StringBuilder result = new StringBuilder();
		if (newFilePath == null) {
			Log.e(TAG, "getNewFilePath newFilePath is null");
			return null;	
		} else if (parentDirectory == null) {
			Log.e(TAG, "getNewFilePath parentDirectory is null");
			return null;	
		}		
		
		try {
			String originalPath = newFilePath.substring(0, newFilePath.lastIndexOf('/'));
			String compareDirectory = parentDirectory.getAbsolutePath();
			
			if (!originalPath.equals(compareDirectory)) {
				Log.d(TAG, "transfer directory is not defaulted");
				
				File dirPath = new File(originalPath);
				if (dirPath != null && !dirPath.exists()) {					
					boolean isSuccess = dirPath.mkdirs();					
					Log.d(TAG, "isSuccess : " + isSuccess);
				}
			}
		} catch( Exception e ) {
			Log.w(TAG, "catch exception : " + e);
		}
		
		File newFile = new File(newFilePath);
		if (newFile != null && newFile.exists()) {
			int i = 1;
			StringBuilder path = new StringBuilder();
			String extension = newFilePath.substring(newFilePath.lastIndexOf("."));

			// append "(n)" before the extension until a free name is found
			while (true) {
				path.append(newFilePath.substring(0, newFilePath.lastIndexOf(".")));
				path.append("(");
				path.append(i);
				path.append(")");
				path.append(extension);
				File tempFile = new File(path.toString());
				if (tempFile != null && !tempFile.exists()) {
					result.append(path.toString());
					break;
				}
				path.setLength(0);
				i = i + 1;
			}
		} else {
			result.append(newFilePath);
		}
		
		return result.toString();
	}

	/**
	 * Scans parentDirectory for files named fileName, a space, a number and an m4a or amr
	 * extension, and returns the number from the last matching file the listing visits, or 0 when
	 * none match or the directory is null; for example with fileName Memo, the file Memo 012.m4a
	 * yields 12.
	 */
	public static int getFileIndex(String fileName, File parentDirectory) {
		if (parentDirectory == null) {
			Log.d(TAG, "getFileIndex parentDirectory is null");
			return 0;
		}

		if (!parentDirectory.exists() && !parentDirectory.isDirectory()) {
			parentDirectory.mkdir();
		}

		final String prefixname = fileName + " ";
		// A one-element list acts as a mutable holder the anonymous filter can write to, starting
		// at 0 so no match returns 0.
		final ArrayList<Integer> lastIndex = new ArrayList<Integer>();
		lastIndex.add(0);
		try {
			parentDirectory.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					boolean ret = false;
					int result;
					String core;
					if (filename.startsWith(prefixname)) {
						core = filename.replaceFirst(prefixname, "").trim();
						int extIndex = core.lastIndexOf(".") + 1;
						if (core.substring(extIndex).equalsIgnoreCase("m4a")
								|| core.substring(extIndex).equalsIgnoreCase("amr")) {
							core = core.substring(0, core.lastIndexOf("."));
							// The pattern also admits an empty string or forms like 1.5;
							// Integer.valueOf rejects those and the catch leaves the stored index
							// unchanged.
							if (core.matches("\\d*(\\.\\d+)?")) {
								try {
									result = Integer.valueOf(core);
									lastIndex.set(0, result);
									ret = true;
								} catch (NumberFormatException ee) {

								}
							}
						}
					}

					return ret;
				}
			});
			if (lastIndex.size() > 0) {
				return lastIndex.get(0);
			} else {
				return 0;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return 0; // something wrong
	}

	private void registerConversionDedicatedReceivers() {}

	private void unregisterConversionDedicatedReceivers() {}
	
	/**
	 * On a finished-conversion broadcast, turns the file URI into a path, saves its directory as
	 * text_root_path for rebuilding acknowledgement paths, and sends the text.
	 */
	private BroadcastReceiver mConversionFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FINISHED_ACTION)) {
				Uri uri = intent.getData();
				if (uri != null) {
					String textFile = Uri.decode(uri.toString());
					if (textFile.startsWith(FILE_SCHEME)) {
						textFile = textFile.substring(FILE_SCHEME.length());
					}
					String rootPath = textFile.substring(0, textFile.lastIndexOf("/") + 1);
					VRSettings.setSettings("text_root_path", rootPath);
					checkNetworkAndSendText(textFile);
				}
			}
		}
	};

	/**
	 * Only existing files are recorded in the DB queue, and the row stays until the peer
	 * acknowledges it or sendTextInQueue finds the file gone; the send itself is attempted only
	 * while connected.
	 */
	private void checkNetworkAndSendText(String textFile) {
		DB db = DB.get(mContext);
		Log.d(TAG, "checkNetworkAndSendText - textFile:" + textFile);
		if (Utils.isFileExist(textFile)) {
			db.putTxtSendPath(textFile);
		}
		
		if(vmProviderConn != null) {
			Log.d(TAG, "checkNetworkAndSendText - connection established. just go");
			sendText(textFile);
		} else {
			Log.d(TAG, "checkNetworkAndSendText - connection has NOT established. just skip.");			
		}
	}

	/**
	 * Walks every queued path: existing files are sent again and rows whose file no longer exists
	 * are removed.
	 */
	private void sendTextInQueue() {
		DB db = DB.get(mContext);
		Cursor textQueueCursor = db.getTextQueueCursor();
		if (textQueueCursor != null) {
			if (textQueueCursor.moveToFirst()) {
				while (!textQueueCursor.isAfterLast()) {
					String pathToSend = textQueueCursor.getString(0);
					if (Utils.isFileExist(pathToSend)) {
						sendText(pathToSend);
					} else {
						db.removeTxtSendPath(pathToSend);
					}
					textQueueCursor.moveToNext();
				}
			}
			textQueueCursor.close();
		}
	}

	/**
	 * Reads the file as lines joined by newlines without a trailing one, so a missing file yields
	 * empty text that is still sent. The file name, not the path, travels with the text and is
	 * kept in mSendTextArray until acknowledged; only the first send of a name cancels the idle
	 * shutdown.
	 */
	private void sendText(String textFile) {
		String fileName = getFileName(textFile);
		File file = new File(textFile);
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		StringBuffer buff = new StringBuffer();
		try {
			fileReader = new FileReader(file);
			bufferedReader = new BufferedReader(fileReader);
			boolean first = true;
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (first) {
					first = false;
				} else {
					buff.append('\n');
				}
				buff.append(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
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

		String text = "";
		if (buff != null) {
			if (buff.length() > 0) {
				text = buff.toString();
			}
		}
		
		VoiceMemoModelImpl.ConvertDataTransferReqMsg req = new VoiceMemoModelImpl.ConvertDataTransferReqMsg(fileName, text);
		byte[] payload = new byte[0];
		try {
			payload = req.toJSON().toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if(vmProviderConn != null) {
				vmProviderConn.send(VOICETEXT_CHANNEL_ID, payload);
				boolean isContain = mSendTextArray.contains(fileName);
				if (!isContain) {
					mSendTextArray.add(fileName);
					if (mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
						mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
					}
				}
				
				Log.d(TAG, "sendText - vmProviderConn.send text : " + text);
			} else {
				Log.d(TAG, "sendText - vmProviderConn is null");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Everything after the last slash; a path without a slash is returned whole because
	 * lastIndexOf gives -1 and substring starts at 0.
	 */
	private String getFileName(String file) {
		String name = file.substring(file.lastIndexOf("/") + 1);
		return name;
	}
	
	/**
	 * Registers a received recording in the external audio media table. The duration comes from
	 * MediaMetadataRetriever, or 0 when none is found, and the title is the file name without
	 * extension. An existing row with the same DATA path is left as it is and only its content URI
	 * is built; otherwise a row is inserted, and if the insert returns null a media-scanner
	 * broadcast for the file URI is sent instead.
	 */
	private void updateMediaDB(String localPath) {
		 
		if (localPath == null) {
			Log.d(TAG, "filePath is null");
			return;
		}

		File saveFile = new File(localPath);	
		if (!saveFile.exists()) {
			Log.d(TAG, "saveFile is not exist");
			return;
		}

		String sRecordingTime = "0";
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		if (retriever != null) {
			retriever.setDataSource(localPath);
			try {
				sRecordingTime = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);        
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
		}
 		
		String filename = localPath.substring(localPath.lastIndexOf("/") + 1);
		String title = "";
		if(filename != null){
			title = filename.substring(0, filename.lastIndexOf("."));
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.AudioColumns.TITLE, title);
		values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/3gpp");
		values.put(MediaStore.Audio.AudioColumns.DATA, localPath);
		values.put(MediaStore.Audio.AudioColumns.DURATION, sRecordingTime == null ? 0L : Long.parseLong(sRecordingTime));
		values.put(MediaStore.Audio.AudioColumns.SIZE, saveFile.length());
		// MediaStore keeps DATE_MODIFIED in seconds while File.lastModified gives milliseconds.
		values.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, saveFile.lastModified() / 1000);
		values.put("recordingtype", 1);
		values.put(MediaStore.Audio.AudioColumns.TRACK, 0);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, 0);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, 0);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, 0);
		values.put(MediaStore.Audio.AudioColumns.IS_PODCAST, 0);
		values.put(MediaStore.Audio.AudioColumns.ALBUM, "Galaxy_Gear");

		StringBuilder where = new StringBuilder();
		where.append(MediaStore.Audio.AudioColumns.DATA);
		where.append("=" + "\"").append(localPath).append("\"");

		String[] PROJECTION = {MediaStore.Audio.Media._ID};
		Cursor c = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				PROJECTION,
				where.toString(), 
				null, null);


		Uri lastSavedFileUri;
		if (c.getCount() == 0) {
			Log.v(TAG, "saved file is not inserted to DB yet");
			lastSavedFileUri = getContentResolver().insert(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			Log.v(TAG, "saved file is inserted to DB already");
			long pos = 0;
			c.moveToFirst();
			pos = c.getLong(0);
			lastSavedFileUri = Uri
					.parse("content://media"
							+ MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
							.getPath() + "/" + pos);
		}

		c.close();

		if (lastSavedFileUri == null) {
			Log.v(TAG, "Content Resolver insert failed");
			lastSavedFileUri = Uri.parse(FILE_SCHEME + localPath);
			Intent i = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			i.setData(lastSavedFileUri);
			sendBroadcast(i);
		}
	}

	@Override
	public boolean deleteFile(String filePath) {
		boolean result = false;
		ContentResolver resolver = getContentResolver();
		File target = new File(filePath);

		if (target == null || !target.exists() || !target.isFile()) {
			Log.i(TAG, "target is not exists and target is not file");
			return result;
		}

		String[] projection = {MediaStore.Audio.Media._ID};
		String selection = MediaStore.Audio.Media.DATA + " = ?";
		String[] selectionArgs = {filePath};
		int dbDeleteId = -1;

		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					projection, selection, selectionArgs, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);		
				dbDeleteId = cursor.getInt(columnIndex);	
			}
			cursor.close();
		}

		boolean isdeleted = target.delete();
		if (isdeleted) {
			if (dbDeleteId != -1) {
				resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
							MediaStore.Audio.Media._ID + "=" + dbDeleteId, null);
				Log.i(TAG, "Delete complete");
				result = true;
			} else {
				Log.i(TAG, "file : delete complete, DB : delete fail");
				result = true;
			}
		} else {
			Log.i(TAG, "file : delete fail");
		}		

		return result;
	}	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			Log.d(TAG, "onStartCommand : " + action);
			if (action != null) {
				if ("android.intent.watchmanager.action.RESTORE".equals(action)) {
					// Restore
					VRStorageManager.restoreSettings();
					Intent i = new Intent(ACTION_VOICE_MEMO_AUTO_TRANSFER);
					sendBroadcast(i);

				} else if (ACTION_VOICE_MEMO_TRANSFER_NOW.equals(action)) {			
					if (vmProviderConn == null) {
						Log.d(TAG, "vmProviderConn is null");
						addEvent(intent);
						connectSAP();
					} else {
						VoiceMemoModelImpl.TransferNowReqMsg resMsg = new VoiceMemoModelImpl.TransferNowReqMsg();
						try {
							try {
								if (mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
									mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
								}
								vmProviderConn.send(VoiceMemoModelImpl.VOICEMEMO_CHANNEL_ID, resMsg.toJSON().toString().getBytes());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				} else if (ACTION_VOICE_MEMO_AUTO_TRANSFER.equals(action)) {			
					if (vmProviderConn == null) {
						Log.d(TAG, "vmProviderConn is null");
						addEvent(intent); 
						connectSAP();
					} else {
						int state = VRSettings.getSettings("auto_transfer", 0);
						VoiceMemoModelImpl.AutoTransferResMsg resMsg = new VoiceMemoModelImpl.AutoTransferResMsg(state);

						try {
							try {
								if (mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
									mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
								}
								vmProviderConn.send(VoiceMemoModelImpl.VOICEMEMO_CHANNEL_ID, resMsg.toJSON().toString().getBytes());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				} else if (ACTION_VOICE_MEMO_START_VOICERECORDER.equals(action)) {		
					boolean isStartActivity = false;
					try {
						Intent i = new Intent("voicenote.intent.action.suggest");
						ComponentName cn = new ComponentName("com.sec.android.app.voicenote",
								"com.sec.android.app.voicenote.main.VNMainActivity");
						i.setComponent(cn);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						
						if (mLastReceiveFilePath == null) {
							mLastReceiveFilePath = VRUtils.readNotificationFilePath();
						}
						i.putExtra("intent_extra_data_key", VRUtils.getLastReceiveFileID(VRProvider4HApplication.getAppContext(), mLastReceiveFilePath));
						
						startActivity(i);
						isStartActivity = true;
					} catch (ActivityNotFoundException e) {
						Log.w(TAG, "catch exception : " + e);
						try {
							String dirpath;
				            if (mLastReceiveFilePath != null) {
				            	dirpath = mLastReceiveFilePath.substring(0, mLastReceiveFilePath.lastIndexOf('/'));
				            } else {
				            	dirpath = Environment.getExternalStorageDirectory().getPath() + "/Sounds/Galaxy_Gear";
				            }
				            
							Intent i = new Intent();
							i.setAction("com.sec.android.app.myfiles.VIEW");
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							File dir = new File(dirpath);
							if (dir != null && dir.exists()) {
								i.putExtra("START_FOLDER", dirpath);
							}

							startActivity(i);
							isStartActivity = true;
						} catch (ActivityNotFoundException e2) {
							Log.w(TAG, "catch exception 2 : " + e2);
						}
					}
					mLastReceiveFilePath = null;
											
					sendEventServiceStop();
					
					if (isStartActivity) {
						if (mKeyguardManager != null && mKeyguardManager.isKeyguardLocked()) {						
							mKeyguardLock.disableKeyguard();
							mIsUnLocked = true;
						}
					}					
				} else if (FINISHED_ACTION.equals(action)) {			
					if (vmProviderConn == null) {
						Log.d(TAG, "vmProviderConn is null");
						addEvent(intent);
						connectSAP();
					} else {
						if (intent.getAction().equals(FINISHED_ACTION)) {
							Uri uri = intent.getData();
							if (uri != null) {
								String textFile = Uri.decode(uri.toString());
								if (textFile.startsWith(FILE_SCHEME)) {
									textFile = textFile.substring(FILE_SCHEME.length());
								}
								String rootPath = textFile.substring(0, textFile.lastIndexOf("/") + 1);
								VRSettings.setSettings("text_root_path", rootPath);
								checkNetworkAndSendText(textFile);
							}
						}
					}
				} else if (STT_OPTION_CHANGED.equals(action)) {
					// Turning the option on asks ConverterService to run; turning it off does
					// nothing here.
					boolean enabledValue = Utils.isSttEnabled(this);
					if (enabledValue) {
						requestConversion(null);
					}
				} else if (COMPLETED_ACTION.equals(action)) {
					// A path from the extra replaces the remembered one; when no path is
					// remembered at all the notification is cancelled, otherwise it shows that
					// path, and the idle timer is re-armed.
					Log.d(TAG, "STT completed");
					String lastFilePath = intent.getStringExtra("LastConvertFilePath");
					if (lastFilePath != null) {
						mLastReceiveFilePath = lastFilePath;
					} else {
						Log.d(TAG, "Last convert file path is null");
					}

					if (mLastReceiveFilePath == null) {
						VRNotificationController.onCanceled();
					} else {
						VRNotificationController.setContentText(mLastReceiveFilePath);		
					}

					sendEventServiceStop();
				} else if (VERSION_CHECK_ACTION.equals(action)) {
					// Sent only while connected; unlike the transfer requests it is not queued for
					// later.
					VoiceMemoModelImpl.VersionCheckReqMsg resMsg = new VoiceMemoModelImpl.VersionCheckReqMsg();
					try {
						try {
							if (vmProviderConn != null) {
								vmProviderConn.send(VoiceMemoModelImpl.VOICEMEMO_CHANNEL_ID, resMsg.toJSON().toString().getBytes());
							} else {
								Log.d(TAG, "vmProviderConn is null");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (KILL_PROCCESS_ACTION.equals(action)) {
					// Does not stop anything at once; it only re-arms the idle check, which still
					// needs isPossibleToStopService to pass.
					sendEventServiceStop();
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Re-enables the keyguard on screen-off only when this service disabled it.
	 */
	private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // reenable Keyguard
                if (mKeyguardLock != null && mIsUnLocked) {
                	mKeyguardLock.reenableKeyguard();
                	mIsUnLocked = false;
                }
            }
        }
    };

	private void registerScreenStateReceiver() {
		IntentFilter f = new IntentFilter(Intent.ACTION_SCREEN_OFF);	
		mContext.registerReceiver(mScreenStateReceiver, f);
	}

	/**
	 * Any exception from unregistering is logged and ignored so onDestroy can continue.
	 */
	private void unregisterScreenStateReceiver() {		
		try {
			unregisterReceiver(mScreenStateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks ConverterService to run when a speech-to-text option change reports it enabled.
	 */
	private BroadcastReceiver mSTTOptionChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (STT_OPTION_CHANGED.equals(action)) {
				boolean enabledValue = Utils.isSttEnabled(context);
				if (enabledValue) {
					requestConversion(null);
				}
			}
		}
	};	

	/**
	 * Same handling as the completed action in onStartCommand, but without re-arming the idle
	 * timer.
	 */
	private BroadcastReceiver mSTTCompletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SAVoiceMemoProviderImpl.COMPLETED_ACTION)) {
				Log.d(TAG, "STT completed");
				String lastFilePath = intent.getStringExtra("LastConvertFilePath");
				if (lastFilePath != null) {
					mLastReceiveFilePath = lastFilePath;
				} else {
					Log.d(TAG, "Last convert file path is null");
				}

				if (mLastReceiveFilePath == null) {
					VRNotificationController.onCanceled();
				} else {
					VRNotificationController.setContentText(mLastReceiveFilePath);		
				}
			}
		}
	};

	/**
	 * Searches for peers when none was found yet; otherwise reconnects to the remembered peer, and
	 * only if no connection exists.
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
	 * True only when the stored version is NEW, ConverterService is not running, no task has this
	 * package's activity on top, and every sent text was acknowledged; an OLD or unset version
	 * always blocks shutdown.
	 */
	private boolean isPossibleToStopService() {
		Log.d(TAG, "mConsumerVersion : " + mConsumerVersion);
		boolean ret = false;
		int newversion = VERSION_NEW;
		
		int version = readVersion();
		if (version == newversion) {
			if (!isServiceRunning() && !isActivityRunning() && mSendTextArray.size() == 0) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	private void addEvent(Intent intent) {
		Log.d(TAG, "intent : " + intent.toString());
		mEventArrayList.add(intent);
	}
	
	/**
	 * Restarts the idle countdown: removing the pending check first makes the 20-second delay
	 * (10000 * 2 ms) run from the latest call.
	 */
	private void sendEventServiceStop() {
		if (mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
			mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
		}	
		mHandler.sendEmptyMessageDelayed(CHECK_BEING_USED_SERVICE, (10000 * 2));
	}
	
	/**
	 * commit writes synchronously, so a readVersion right after this sees the new value.
	 */
	public void saveVersion(int version) {
		SharedPreferences pref = getSharedPreferences(KEY_VERSION, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt(KEY_VERSION, version);
		edit.commit();
	}

	/**
	 * Returns NONE when no version was ever stored.
	 */
	public int readVersion() {
		SharedPreferences pref = getSharedPreferences(KEY_VERSION, MODE_PRIVATE);
		return pref.getInt(KEY_VERSION, VERSION_NONE);
	}
	
	/**
	 * Searches all running services for ConverterService by its fully qualified class name.
	 */
	public boolean isServiceRunning() {
		ActivityManager manager =  (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> servisesInfos = manager.getRunningServices(Integer.MAX_VALUE);
		if (servisesInfos != null) {
			for (ActivityManager.RunningServiceInfo serviceInfo : servisesInfos) {
				if (serviceInfo.service.getClassName().equals("com.samsung.accessory.savmprovider.converter.service.ConverterService")) {
					Log.d(TAG, "isServiceRunning : true");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when some running task's top activity belongs to a package whose name contains this
	 * package's name.
	 */
	public boolean isActivityRunning() {
		ActivityManager manager =  (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(Integer.MAX_VALUE);
		if (taskInfos != null) {
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
				if (taskInfo.topActivity.getPackageName().contains(getPackageName())) {
					Log.d(TAG, "isActivityRunning : true");
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Socket the framework creates for a peer connection. It decodes incoming bytes for
	 * onDataReceivedThroughChannel and runs the file-receive flow: onSendFile picks a path and
	 * accepts the push, onFileProgress updates the notification and watches for stalls, and
	 * onReceiveComplete registers or discards the file.
	 */
	public class SAVoiceMemoProviderConnection extends SASocket {
		private static final int MAX_PAUSED_PROGRESS_CNT = 5;
		int mConnectionId;

		public SAVoiceMemoProviderConnection() {
			super(SAVoiceMemoProviderConnection.class.getName());
		}

		@Override
		protected void onServiceConnectionLost(int errorCode) {
			if (513 == errorCode) {
				Log.d(TAG, "CONNECTION_LOST_PEER_DISCONNECTED" + " for peer = " + mConnectionId + ", error code = " + errorCode);
			} else if (521 == errorCode) {
				Log.d(TAG, "CONNECTION_LOST_DEVICE_DETACHED" + " for peer = " + mConnectionId + ", error code = " + errorCode);
			} else if (512 == errorCode) {
				Log.d(TAG, "CONNECTION_LOST_UNKNOWN_REASON" + " for peer = " + mConnectionId + ", error code = " + errorCode);
			} else {
				Log.d(TAG, "onServiceConectionLost " + " for peer = " + mConnectionId + ", error code = " + errorCode);
			}
			vmProviderConn = null;
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			try {
				onDataReceivedThroughChannel(mConnectionId, channelId,
						new String(data, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
		}

		@Override
		protected void onReceiveComplete(int id, String LocalPath, int result){
			super.onReceiveComplete(id, LocalPath, result);
			Log.d(TAG, "onReceiveComplete : " + result);
			if (result == 0){
				Uri uri = Uri.parse(FILE_SCHEME + LocalPath);
				requestConversion(uri);
				updateMediaDB(LocalPath);
				VRNotificationController.onCompleted();
				if (mCurrentReceiveFilePath != null) {
					mLastReceiveFilePath = mCurrentReceiveFilePath;
				}

				if (mLastReceiveFilePath == null) {
					if (LocalPath == null) {
						VRNotificationController.onCanceled();
					} else {
						VRNotificationController.setContentText(LocalPath);
						mLastReceiveFilePath = LocalPath;
					}
				} else {
					VRNotificationController.setContentText(mLastReceiveFilePath);		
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

				VRNotificationController.onCanceled();
			}
			mCurrentReceiveFilePath = null;
		}

		@Override
		protected void onSendFile(int id, String fileName){
			Log.d(TAG, "sending request from remote peer");

			String recordfilepath = null;
			String dirpath;
			String sounds = "/Sounds/Galaxy_Gear";
			String rootPath = Environment.getExternalStorageDirectory().getPath();
			dirpath = rootPath + sounds;
			
			if (dirpath != null){
				String newFilePath = fileName;
				if(!newFilePath.contains(rootPath)) {
					newFilePath = newFilePath.replace(FILEPATH_B_ROOT, rootPath);
				}

				if (!isInsideDirectory(newFilePath, dirpath)) {
					Log.w(TAG, "received file path is outside of " + sounds);
					// Keeps only the final name, so ../../x.m4a becomes x.m4a in the Sounds
					// folder; a name such as .. still resolves outside it and is refused by the
					// second check.
					newFilePath = new File(dirpath, new File(newFilePath).getName()).getPath();
					if (!isInsideDirectory(newFilePath, dirpath)) {
						Log.w(TAG, "received file name is not valid");
						return;
					}
				}

				File dir = new File(dirpath);
				// mkdirs creates the whole chain of missing parent folders.
				if ((dir != null) && (!dir.exists()) && (!dir.isDirectory())) {
					dir.mkdirs();
				}

				if (newFilePath != null) {
					File file = new File(newFilePath);
					if (file != null && file.exists()) {
						// This is the class's own deleteFile, which takes a full path and also
						// removes the media row.
						deleteFile(newFilePath);
						Log.d(TAG, "received file already exist");
					} else {
						Log.d(TAG, "received file is not exist");
					}					
				}

				// Still guards against a name clash, for example when the delete above failed.
				recordfilepath = getNewFilePath(newFilePath, dirpath);
				
				if(vmProviderConn != null) {
					VRNotificationController.onReady(1);
					vmProviderConn.receiveFile(id, recordfilepath, true);
					mCurrentReceiveFilePath = recordfilepath;
					if(mHandler != null) {
						if(mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
							mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
						}
					}
				} else {
					Log.d(TAG, "vmProviderConn is null");
				}
			}
		}
		
		/**
		 * Canonical paths resolve .. segments and symbolic links before comparing; the added
		 * separator makes the directory itself, and a sibling whose name merely starts with the
		 * folder name, fail the test. I/O errors count as outside.
		 */
		private boolean isInsideDirectory(String path, String directory) {
			try {
				String base = new File(directory).getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				return target.startsWith(base + File.separator);
			} catch (IOException e) {
				Log.w(TAG, "catch exception : " + e);
				return false;
			}
		}

		@Override
		protected void onFileProgress(int id, long progress) {
			super.onFileProgress(id, progress);
			Log.d(TAG, "onFileProgress : " + id + ", " + progress);
			VRNotificationController.onProgressing(progress);	
			if (mHandler.hasMessages(CHECK_BEING_USED_SERVICE)) {
				mHandler.removeMessages(CHECK_BEING_USED_SERVICE);
			}
			
			if (isProgressPaused(progress)) {				
				if (VRStorageManager.getAvailableStorage() < 0) {
					mHandler.sendEmptyMessage(MEMORY_FULL_TOAST);
					cancelFile(id);
				}
			}			
		}

		/**
		 * Stall detector state, shared by all transfers on this connection and reset whenever a
		 * different progress value arrives.
		 */
		private long mLastProgress = 0;
		private int mCntSameProgress = 0;
		/**
		 * Counts consecutive reports of the same value strictly between 0 and 100 and returns true
		 * once the count exceeds 5; for example seven reports of 40 in a row give counts 0 to 6,
		 * so the seventh and every later repeat return true.
		 */
		private boolean isProgressPaused(long progress) {
			boolean result = false;

			if (progress > 0 && progress < 100 && mLastProgress == progress) {
				mCntSameProgress++;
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
