/*
 * Sends a batch of file paths to a paired peer agent through the accessory file-transfer SDK, from
 * a service that is both started and bound. sendFiles stores the paths and starts peer discovery.
 * onFindPeerAgentResponse then requests a connection, and onServiceConnectionResponse calls
 * sendFilesToPeer, which queues one transfer per path and records each transfer id in mSendId and
 * in the PREF preferences. The SDK callbacks onProgressChanged and onTransferCompleted update the
 * shared status fields, notification id 1 and the dialog broadcasts. Completion, cancel, low
 * memory and socket errors clear the preferences, null mSocket and schedule a delayed self-stop. A
 * restart with a null intent resends whatever the preferences still hold.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferListActivity;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SAMusicTransferFTService extends SAAgent implements
		SAFileTransfer.EventListener {

	/**
	 * notifyFileProgress broadcasts these actions with no extras, so receivers must read progress
	 * through the bound service's getters.
	 */
	public static final String ACTION_UPDATEDIALOG = "com.samsung.accessory.musictransferprovider.action_updatedialog";
	public static final String ACTION_DISMISSDIALOG = "com.samsung.accessory.musictransferprovider.action_dismissdialog";
	public static final String ACTION_LOWMEMDIALOG = "com.samsung.accessory.musictransferprovider.action_lowmemdialog";

	private static final String TAG = "MusicTransferService";
	/**
	 * Values stored in mSendStatus. onProgressChanged drops every callback unless the status is
	 * STATE_SENDING.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_COMPLETED = 2;
	public static final int STATE_CANCELLED = 3;
	public static final int STATE_LOW_MEMORY = 4;

	private int mSendStatus = STATE_IDLE;
	private SASocket mSocket;
	private SAPeerAgent mPeerAgent;
	private SAFileTransfer mSAFileTransfer = null;

	private String mSendFile;
	private int mProgress;

	Notification.Builder mBuilder;
	Notification.Builder mNotifyBuilder;
	NotificationManager mNotifyManager;
	/**
	 * mTotalcount is the number of paths that send accepted. onTransferCompleted compares it with
	 * mSentFileCount to detect the end of the batch.
	 */
	int mTotalcount;
	/**
	 * Passed to stopSelfResult by mSelfStopTimer, so the stop only takes effect if no later start
	 * command has arrived.
	 */
	int mStartId;
	/**
	 * mSentFileCount counts successful completions in the batch and also serves as the index into
	 * mPaths for the file named in progress updates.
	 */
	int mSentFileCount;
	int mTransferId;

	public static String INTENT_EXTRA_PATHS = "paths";
	private String[] mPaths;
	/**
	 * When true, sendFiles also runs showDummyNotification, which steps a notification through the
	 * paths without using the transfer results.
	 */
	boolean useDummyNotification = false;
	/**
	 * Maps each transfer id returned by send to its path. Cancel paths cancel every key,
	 * completion removes its key, and onProgressChanged ignores ids that are not present.
	 */
	HashMap<Integer, String> mSendId = new HashMap<Integer, String>();

	/**
	 * Reset to true for each batch and set false once mToastHandler has shown a toast. Generic
	 * failures check it, so they toast at most once per batch.
	 */
	private boolean mNeedToast = true;

	/**
	 * Preference file holding transfer id (as a string) mapped to path for each queued send.
	 * Entries are removed on completion, the file is cleared on cancel or low memory, and
	 * onStartCommand reads it back after a restart.
	 */
	private static final String PREF = "files_list";

	private static final int SELF_STOP_TIMEOUT = 5000;
	private HandlerThread mSelfStopHandlerThread = null;
	private Handler mSelfStopHandler = null;
	private static final int SENDDIALOG_SHOW = 1;

	public static final int SHOW_DIALOG = 1;
	public static final int DISMISS_DIALOG = 2;
	private boolean isServConnected;
	/**
	 * Activity opened by the ongoing notification. showNotification falls back to
	 * SAMusicTransferListActivity when this is null.
	 */
	private Class mSendingClass;

	public SAMusicTransferFTService() {
		// Registers the agent name and FTSenderConnection as the socket class used for its service
		// connections.
		super("FTService", FTSenderConnection.class);
	}

	protected SAMusicTransferFTService(String agentName,
			Class<? extends SASocket> socketClass) {
		super(agentName, socketClass);
	}

	@Override
	// should check whether it's being requested via REGISTER_AFTER_INSTALL.
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// Saved so the delayed self-stop can be matched against the most recent start.
		mStartId = startId;

		if (intent != null) {
			String action = intent.getAction();
			// An install-time registration only needs the base agent's handling. A stop is
			// scheduled after 60000 ms so the service does not linger.
			if ("android.accessory.device.action.REGISTER_AFTER_INSTALL".equals(action)) {
				Log.i(TAG, "action : REGISTER_AFTER_INSTALL");
				scheduleSelfStop(60000);
				return super.onStartCommand(intent, flags, startId);
			}
		}

		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyBuilder = new Notification.Builder(this);
		// A null intent means the system recreated the sticky service. Paths still in PREF are
		// rebuilt in the map's iteration order: for example, {"5":"/a.mp3","6":"/b.mp3"} yields a
		// two-element mPaths. With nothing pending, the service stops itself.
		if (intent == null) {
			// Restarted by the system: resend the files still pending in preferences
			SharedPreferences pref = getSharedPreferences(PREF,
					Context.MODE_PRIVATE);
			Map<String, String> map = (Map<String, String>) pref.getAll();
			if (map != null && map.size() > 0) {
				mPaths = new String[map.size()];
				Iterator<String> iter = map.keySet().iterator();
				int index = 0;
				while (iter.hasNext()) {
					String key = iter.next();
					mPaths[index] = map.get(key);
					index++;
				}
				Intent i = new Intent();
				i.putExtra(INTENT_EXTRA_PATHS, mPaths);
				sendFiles(i);
				return START_STICKY;
			} else {
				SAMusicTransferFTService.this.stopSelf();
				return START_NOT_STICKY;
			}
		}
		// A normal start does not send anything. Sending begins when a bound client calls
		// sendFiles.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");

		unregisterSAFileTransfer();
		if (mSelfStopHandlerThread != null) {
			// Quitting the looper ends the self-stop thread, and any timer still pending on it
			// never runs.
			mSelfStopHandlerThread.getLooper().quit();
			mSelfStopHandlerThread = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		// The peer is kept even on a failed result whenever it is non-null. On failure the user
		// gets a toast, the status becomes cancelled and the dialog is dismissed.
		if (peerAgent != null)
			mPeerAgent = peerAgent;
		if (result == PEER_AGENT_FOUND) {
			Log.d(TAG, "PEER_AGENT_FOUND");
			requestServiceConnection(peerAgent);
		} else {
			Toast.makeText(this, getResources().getString(R.string.unable_to_send), Toast.LENGTH_SHORT).show();
			setSendStatus(STATE_CANCELLED);
			notifyFileProgress(ACTION_DISMISSDIALOG);
			Log.e(TAG, "onFindPeerAgentResponse errorCode : " + result);
		}
	}

	@Override
	protected void onServiceConnectionResponse(SASocket socket, int result) {
		// 0: connected, 1029: connection already exists
		if (result != CONNECTION_SUCCESS && result != 1029) {
			Log.e(TAG, "onServiceConnectionResponse errorCode : " + result);
			Toast.makeText(this, getResources().getString(R.string.unable_to_send), Toast.LENGTH_SHORT).show();
			setSendStatus(STATE_CANCELLED);
			notifyFileProgress(ACTION_DISMISSDIALOG);
		} else {
			Log.d(TAG, "onServiceConnectionResponse result : " + result);
			// Files are queued only after the socket is stored. mSocket being non-null also keeps
			// scheduleSelfStop from posting a stop during the batch.
			this.mSocket = socket;
			isServConnected = true;
			sendFilesToPeer();
		}
	}

	/**
	 * Resets the per-batch counters and removes any pending self-stop, so a new batch is not cut
	 * off. The real sending happens later, through discovery and connection callbacks. The status
	 * is set to sending right away so getters report progress during discovery.
	 */
	public void sendFiles(Intent intent) {
		mPaths = intent
				.getStringArrayExtra(SAMusicTransferFTService.INTENT_EXTRA_PATHS);
		mSentFileCount = 0;
		mNeedToast = true;
		setProgress(0);
		setSendFile("");
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Log.d(TAG, "sendFiles mSocket : " + mSocket);

		if (mSelfStopHandler != null) {
			mSelfStopHandler.removeCallbacks(mSelfStopTimer);
		}

		findPeerAgents();

		if (useDummyNotification) {
			showDummyNotification();
		}

		setSendStatus(STATE_SENDING);
	}

	private void sendFilesToPeer() {

		// A null or empty path list ends the batch at once as completed.
		if (mPaths != null && mPaths.length > 0) {

			mTotalcount = mPaths.length;
			Log.d(TAG, "sendFilesToPeer mTotalCount : " + mTotalcount);

			createFileTransfer();
			showNotification(false);
			setSendStatus(STATE_SENDING);
			SharedPreferences pref = getSharedPreferences(PREF,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			Log.w(TAG, "mSAFileTransfer : " + mSAFileTransfer + ", mPeerAgent : "
					+ mPeerAgent);
			// If createFileTransfer failed, mSAFileTransfer is null and nothing is queued. The
			// commit below then writes no entries.
			if (mSAFileTransfer != null && mPeerAgent != null) {
				for (int i = 0; i < mPaths.length; ++i) {
					try {
						int id = mSAFileTransfer.send(mPeerAgent, mPaths[i]);
						Log.d(TAG, "send id : " + id);
						editor.putString(String.valueOf(id), mPaths[i]);
						mSendId.put(id, mPaths[i]);
					} catch (IllegalArgumentException e) {
						// A rejected path is left out of the total. For example, 3 paths with one
						// rejected gives mTotalcount 2, so the batch completes after two
						// successes.
						mTotalcount--;
						e.printStackTrace();
					}
				}
			}
			editor.commit();

		} else {
			setSendStatus(STATE_COMPLETED);
		}
	}

	/**
	 * Initializes the SDK package and builds the transfer object once, with this service as its
	 * event listener. On any initialization exception it returns and leaves mSAFileTransfer null.
	 */
	private void createFileTransfer() {
		if (mSAFileTransfer == null) {
			SAft SAftPkg = new SAft();
			try {
				SAftPkg.initialize(this);
			} catch (SsdkUnsupportedException e) {

				if (e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
					Log.e(TAG,
							"SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
				} else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
					Log.e(TAG,
							"SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
				} else {
					Log.e(TAG,
							"SsdkUnsupportedException e.getType() : "
									+ e.getType());
				}
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			mSAFileTransfer = new SAFileTransfer(this, this);
		}

	}

	/**
	 * Cancels each outstanding transfer id, then clears the map and runs the shared teardown in
	 * cancelSendOperation.
	 */
	public void cancelFileTransfer() {
		if (mSAFileTransfer != null && !mSendId.isEmpty()) {
			for (int id : mSendId.keySet()) {
				Log.w(TAG, "cancel id : " + id);
				mSAFileTransfer.cancel(id);
			}
		}

		setSendStatus(STATE_CANCELLED);
		mSendId.clear();
		cancelSendOperation();
	}

	private void showDummyNotification() {
		showNotification(false);

		// Progress for step i is i*100/total, so 4 files show 0, 25, 50 and 75 before the
		// completed state. Each step reposts the foreground notification and broadcasts an update.
		new Thread(new Runnable() {
			public void run() {
				int total = mPaths.length;
				for (int i = 0; i < total; i++) {
					String filename = mPaths[i];
					filename = filename.substring(filename.lastIndexOf("/") + 1);
					int progress = (i * 100) / total;
					mNotifyBuilder.setProgress(100, progress, false);
					mNotifyBuilder.setContentText("Send tracks to Gear:" + filename + " " + (i + 1) + "/"
							+ total + " files");
					setSendStatus(STATE_SENDING);
					mSentFileCount++;
					setProgress(progress);
					setSendFile(filename);
					startForeground(1, mNotifyBuilder.build());
					notifyFileProgress(ACTION_UPDATEDIALOG);
				}
				setSendStatus(STATE_COMPLETED);
				mNotifyBuilder.setContentText("Send completed").setProgress(
						0, 0, false).setOngoing(false);
				startForeground(1, mNotifyBuilder.build());
				notifyFileProgress(ACTION_DISMISSDIALOG);
			}
		}).start();

		startForeground(1, mNotifyBuilder.build());

	}

	/**
	 * Clients bind, call LocalBinder.getService and then invoke sendFiles, cancelFileTransfer and
	 * the getters directly on this instance.
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// Class for clients to access.
	public class LocalBinder extends Binder {
		public SAMusicTransferFTService getService() {
			return SAMusicTransferFTService.this;
		}
	}

	/**
	 * Always builds a new mNotifyBuilder, which updateProgressNotification later modifies. A
	 * finished notification is dismissable and reports mTotalcount successes with 0 failures. An
	 * unfinished one is ongoing and opens mSendingClass. Every notification here uses id 1, so
	 * each one replaces the last.
	 */
	private void showNotification(boolean isFinished) {
		boolean isOngoing = (isFinished == true) ? false : true;
		boolean isCancelable = isFinished;
		String contentText = "";
		PendingIntent contentIntent;

		if (isFinished) {
			contentText = getResources().getString(R.string.n_successful_n_failed, mTotalcount, 0);
			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 1, new Intent(),
					0);
		} else {
			if (mSendingClass == null) {
				mSendingClass = SAMusicTransferListActivity.class;
			}
			Intent intent = new Intent(this, mSendingClass);
			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 1, intent,
					0);
		}

		mNotifyBuilder = new Notification.Builder(getApplicationContext());
		mNotifyBuilder.setContentTitle(getResources().getString(R.string.send_tracks_to_gear))
				.setContentText(contentText)
				.setSmallIcon(R.drawable.quickpanel_gear2).setOngoing(isOngoing)
				.setAutoCancel(isCancelable).setContentIntent(contentIntent);

		mNotifyManager.notify(1, mNotifyBuilder.build());
	}

	/**
	 * Updates the current builder in place. With index 2, mTotalcount 5 and progress 40, the title
	 * ends in "(2/5)" and the info reads "40%".
	 */
	private void updateProgressNotification(String filename, int index,
			int progress) {
		mNotifyBuilder.setProgress(100, progress, false);
		mNotifyBuilder
				.setContentText(filename)
				.setContentInfo(String.format("%d%%", progress))
				.setContentTitle(
						String.format("%s (%d/%d)", getResources().getString(R.string.send_tracks_to_gear), index,
								mTotalcount));
		mNotifyManager.notify(1, mNotifyBuilder.build());
	}

	/**
	 * Shared teardown for cancel, socket error and failed transfers. mSocket must be nulled before
	 * scheduleSelfStop, because that method only posts when the socket is null.
	 */
	private void cancelSendOperation() {
		setSendStatus(STATE_CANCELLED);
		notifyFileProgress(ACTION_DISMISSDIALOG);
		mNotifyManager.cancel(1);
		mSentFileCount=0;

		SharedPreferences pref = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();

		mSocket = null;
		scheduleSelfStop();
	}

	/**
	 * Cancels like cancelFileTransfer but broadcasts the low-memory dialog first and records
	 * STATE_LOW_MEMORY. The notification is not cancelled here.
	 */
	private void notifyLowMemory() {
		notifyFileProgress(ACTION_LOWMEMDIALOG);
		if (mSAFileTransfer != null && !mSendId.isEmpty()) {
			for (int id : mSendId.keySet()) {
				Log.w(TAG, "cancel id : " + id);
				mSAFileTransfer.cancel(id);
			}
		}

		setSendStatus(STATE_LOW_MEMORY);
		mSendId.clear();
		mSentFileCount=0;

		SharedPreferences pref = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();

		mSocket = null;
		scheduleSelfStop();
	}

	public int getSendStatus() {
		return mSendStatus;
	}

	/**
	 * Returns the 1-based position of the file in progress. After two successes it returns 3.
	 */
	public int getSendFileCount() {
		return (mSentFileCount + 1);
	}

	private void setSendStatus(int state) {
		Log.d(TAG, "setSendStatus : " + state);
		mSendStatus = state;
	}

	private void setProgress(int progress) {
		mProgress = progress;
	}

	public int getSendProgress() {
		return mProgress;
	}

	private void setSendFile(String filename) {
		mSendFile = filename;
	}

	public String getSendFile() {
		return mSendFile;
	}

	/**
	 * Counts every path in the batch, including ones send rejected, unlike mTotalcount.
	 */
	public int getSendTotal() {
		return mPaths != null ? mPaths.length : 0;
	}

	public void setSendingClass(Class cls) {
		mSendingClass = cls;
	}

	/**
	 * Any socket error or lost connection ends the batch through cancelSendOperation. A lost
	 * connection also drops the transfer object, so the next batch creates a new one.
	 */
	class FTSenderConnection extends SASocket {

		public FTSenderConnection() {
			super(FTSenderConnection.class.getName());
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			Log.e(TAG, "onError");
			cancelSendOperation();
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			Log.i(TAG, "onReceive");
		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			Log.e(TAG, "onServiceConnectionLost id : " + reason);
			// Records the socket's own connected state instead of assuming it is false.
			isServConnected = isConnected();
			unregisterSAFileTransfer();

			cancelSendOperation();
		}
	}

	private void notifyFileProgress(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	@Override
	public void onProgressChanged(int id, int progress) {
		Log.i(TAG, "onProgressChanged transId : " + id + ", Progress : " + progress);
		mTransferId = id;
		// Late callbacks that arrive after a cancel, completion or low-memory stop are ignored
		// here.
		if (getSendStatus() != STATE_SENDING) {
			Log.w(TAG, "mSendStatus : " + mSendStatus);

			return;
		}
		if (!mSendId.containsKey(id)) {
			Log.w(TAG, "mSendId is stranger");
			return;
		}

		// The file shown is taken from mPaths by completion count, which assumes transfers finish
		// in the order they were sent.
		String filename = mPaths[mSentFileCount];
		filename = filename.substring(filename.lastIndexOf("/") + 1);
		updateProgressNotification(filename, mSentFileCount + 1, progress);
		setProgress(progress);
		setSendFile(filename);
		notifyFileProgress(ACTION_UPDATEDIALOG);
	}

	@Override
	public void onTransferCompleted(int id, String fileName, int result) {
		Log.d(TAG, "onTransferCompleted id : " + id + ", result : " + result);
		// The id is removed from the preferences and the map before the result is handled, so a
		// restart will not resend this file.
		SharedPreferences pref = getSharedPreferences(PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(String.valueOf(id));
		editor.commit();
		mSendId.remove(id);
		if (result == 0) {
			mSentFileCount++;
			Log.d(TAG, "SUCCESS mSentFileCount : " + mSentFileCount
					+ ", mTotalcount : " + mTotalcount);
			// With mTotalcount 2, the second success makes the counts equal. That triggers the
			// finished notification, the self-stop timer and the dialog dismissal.
			if (mSentFileCount == mTotalcount) {
				setSendStatus(STATE_COMPLETED);
				mSentFileCount=0;

				showNotification(true);
				mSocket = null;
				scheduleSelfStop();
				notifyFileProgress(ACTION_DISMISSDIALOG);
			}
		} else {
			// 11: no space left on the peer
			if (result == 11) {
				Log.d(TAG, "ERROR_SPACE_NOT_AVAILABLE");
				// The low-memory path always shows its toast. Other errors toast only while
				// mNeedToast is true.
				notifyLowMemory();
				mToastHandler.sendEmptyMessage(result);

			} else {
				Log.e(TAG, "onTransferCompleted ErrorCode : " + result);
				if (mNeedToast) {
					mToastHandler.sendEmptyMessage(result);
				}
				cancelSendOperation();
			}
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the service, and transfer callbacks can post toasts through it. Code 11 maps to
	 * unable_to_send, 9 to cancel_sending, and any other code to sending_failed.
	 */
	private final Handler mToastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int error_msg_id;
			switch (msg.what) {
			case 11:
				error_msg_id = R.string.unable_to_send;
				break;
			case 9:
				error_msg_id = R.string.cancel_sending;
				break;
			default:
				error_msg_id = R.string.sending_failed;
			}
			Toast.makeText(getApplicationContext(), getResources().getString(error_msg_id), Toast.LENGTH_SHORT).show();

			mNeedToast = false;

			// For every code except 9, the progress notification is replaced with a dismissable
			// one showing the error text.
			if (msg.what != 9) {
				mNotifyBuilder = new Notification.Builder(getApplicationContext());
				mNotifyBuilder.setContentTitle(getResources().getString(R.string.send_tracks_to_gear))
						.setContentText(getResources().getString(error_msg_id)).setSmallIcon(R.drawable.quickpanel_gear2)
						.setOngoing(false).setAutoCancel(true);
				mNotifyManager.notify(1, mNotifyBuilder.build());
			}

		}
	};

	private final Runnable mSelfStopTimer = new Runnable() {
		public void run() {
			// stopSelfResult stops the service only if mStartId is still the latest start id.
			stopSelfResult(mStartId);
		}
	};

	@Override
	public void onTransferRequested(int id, String fileName) {
		Log.d(TAG, "onTransferRequested");
	}

	void unregisterSAFileTransfer() {
		// Only drops the reference. createFileTransfer builds a new one the next time files are
		// sent.
		if (mSAFileTransfer != null) {
			mSAFileTransfer = null;
		}
	}

	/**
	 * Creates the handler thread on first use. Removing the callback before posting means only the
	 * most recently scheduled stop runs. Nothing is posted while mSocket is non-null.
	 */
	private void scheduleSelfStop(int timeout) {
		Log.w(TAG, "scheduleSelfStop");

		if (mSelfStopHandlerThread == null || mSelfStopHandler == null) {
			mSelfStopHandlerThread = new HandlerThread("MusicTransferHandlerThread");
			mSelfStopHandlerThread.start();
			Looper looper = mSelfStopHandlerThread.getLooper();
			if (looper != null) {
				mSelfStopHandler = new Handler(looper);
			}
		}
		if (mSelfStopHandler != null && mSocket == null) {
			mSelfStopHandler.removeCallbacks(mSelfStopTimer);
			mSelfStopHandler.postDelayed(mSelfStopTimer, timeout);
		}
	}

	private void scheduleSelfStop() {
		scheduleSelfStop(SELF_STOP_TIMEOUT);
	}

}
