/*
 * Runs as an accessory agent service that mirrors the phone's current media state to connected
 * accessory peers and carries out their remote-control requests. Player broadcasts arriving
 * through onStartCommand are folded by receiveMusicStatusChanged into the shared mAudioInfo
 * record. That record is serialized to JSON, stored in private preferences, and pushed to every
 * open connection once a peer has asked for media updates. Requests from a connection go through
 * onDataAvailableonChannel, which dispatches by message id to key injection,
 * repeat/shuffle/mute/volume changes, favorite toggling or the Bluetooth A2DP sound path, and
 * writes replies on channel 100. Open connections live in mConnectionsMap, and a 10 second timer
 * stops the service once that map is empty.
 */
package com.samsung.accessory.saproviders.samusic;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.IAudioService;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.ServiceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAMusicProviderImpl extends SAAgent {

	private static final String TAG = "MusicProviderService";
    	private static final boolean DBG = true;

	private static final String ACTION_MUSIC_STATUS_INFO = "com.sec.android.music.musicservicecommnad.mediainfo";
	private static final String ACTION_MUSIC_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
	private static final String ACTION_MUSIC_META_CHANGED = "com.android.music.metachanged";
	private static final String ACTION_MUSIC_SETTING_CHANGE = "com.android.music.settingchanged";
	private static final String ACTION_VIDEO_STATUS_INFO = "com.sec.android.videoplayer.playerstatus";
	private static final String ACTION_VIDEO_META_CHANGED = "com.sec.android.videoplayer.metachanged";
	private static final String ACTION_MUSIC_NOTIFY_SETTING_CHANGE = "com.sec.android.app.music.intent.action.REQUEST_NOTIFY_SETTING_CHANGE";
	private static final String ACTION_REGISTER_PROVIDER = "android.accessory.device.action.REGISTER_AFTER_INSTALL";

	private static final String MEDIA_INFO = "MediaInfo";
	private static final String VOLUME = "Volume";

	private static final int PLAYER_TYPE_NONE = 0;
	private static final int PLAYER_TYPE_MUSIC = 1;
	private static final int PLAYER_TYPE_SEC_MUSIC = 2;
	private static final int PLAYER_TYPE_VIDEO = 3;

	private static final int MUSIC_CHANNEL_ID = 100;

	private static final int REPEAT_OFF = 0;
 	private static final int REPEAT_ONE = 1;
 	private static final int REPEAT_ALL = 2;
	private static final int SHUFFLE_OFF = 0;
 	private static final int SHUFFLE_ON = 1;
	private static final int MUTE_OFF = 0;
 	private static final int MUTE_ON = 1;
	private static final int VOLUME_UP = 0;
 	private static final int VOLUME_DOWN = 1;

	private static final int KEY_PLAY_PAUSE = 164;
	private static final int KEY_PLAY = 200;
	private static final int KEY_STOP = 166;
	private static final int KEY_PAUSE = 201;
	private static final int KEY_BACKWARD = 165;
	private static final int KEY_FORWARD = 163;
	private static final int KEY_VOLUME_UP = 115;
	private static final int KEY_VOLUME_DOWN = 114;
	private static final int KEY_FASTFORWARD = 208;
	private static final int KEY_REWIND = 168;
	private static final int KEY_PRESSED = 1;
	private static final int KEY_RELEASED = 0;

	private static final int INVALID_HANDLE = -1;

	private static final int SELF_STOP_TIMEOUT = 10 * 1000;			// 10 sec
	private static final int SERVICE_CONNECTION_RESULT_OK = 0;
	private static final int MAX_RETRY_COUNT = 5;

	private static final String ACTION_MUSIC_ADD_FAVORITE =	"com.sec.android.app.music.intent.action.ADD_FAVORITE";
	private static final String ACTION_MUSIC_REMOVE_FAVORITE = "com.sec.android.app.music.intent.action.REMOVE_FAVORITE";
	private static final String ACTION_MUSIC_SHOW_WIDGET = "com.sec.android.app.music.intent.action.SHOW_CONTEXTUAL_WIDGET";
	private static final String ACTION_MUSIC_HIDE_WIDGET = "com.sec.android.app.music.intent.action.HIDE_CONTEXTUAL_WIDGET";

	/**
	 * Set and cleared by the peer's "music-mediachanged-req"; while true, every media update is
	 * also pushed to all connections, not only saved to preferences.
	 */
	private boolean mShouldSendMediaInfo = false;
	/**
	 * Created lazily on the first accepted connection, so it stays null until then; the self-stop
	 * logic and every send path treat null the same as empty.
	 */
	private HashMap<Integer, SAMusicProviderConnection> mConnectionsMap;
	/**
	 * Single record of the current track shared by all three player families; created on the first
	 * status intent and then overwritten field by field, so fields not touched by an update keep
	 * their previous values.
	 */
	private AudioStructure mAudioInfo;
	private SAMusicRemoteControlService mRemoteControlService = null;
	/**
	 * Plain holder for the media state that writeMediaInfo serializes; playing and favorite are
	 * kept as the strings "true"/"false" because they are passed on as text.
	 */
	public static class AudioStructure {
		public String mArtist;
		public String mAlbum;
		public String mTitle;
		public String mDuration;
		/**
		 * "-1" marks media that has no media-store row (third-party or video players);
		 * getAudioInfoFromUri compares this id to decide whether album art must be reloaded.
		 */
		public String mId = "-1";
		public String mDisplay_Name;
		public int mIndexofPlaylist;
		public String mAlbumart_path;
		public String mArtistId;
		public String mAlbumId;

		public String mPlaying = "false";
		public String mImage;
		/**
		 * Records which player family last reported playing; a not-playing event from any other
		 * family is ignored, so a paused background player cannot overwrite the active one.
		 */
		public int playerType = PLAYER_TYPE_NONE;
		public String mFavorite = "false";
	}
	/**
	 * -1 means not yet known; both are filled only from setting-change intents, and getAttribute
	 * reports failure while either is still -1.
	 */
	private int mShuffle = -1;
	private int mRepeat = -1;
	private HandlerThread mSelfStopHandlerThread = null;
	private Handler mSelfStopHandler = null;
	/**
	 * Latest start id from onStartCommand; stopSelfResult with it stops the service only if no
	 * newer start request has arrived since.
	 */
	private int mStartId = -1;
	/**
	 * Static so other components can ask isRunning() without a reference; set in onCreate, before
	 * the background setup thread has finished.
	 */
	private static boolean isRunning = false;

	/**
	 * Column order matters: getAudioInfoFromUri reads by index, 0 id, 1 artist, 2 album, 3 title,
	 * 4 data, 5 display name, 6 duration, 7 album id, 8 artist id.
	 */
	String[] mCursorCols = new String[] {
			"audio._id AS _id", MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.AlbumColumns.ALBUM,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID
	};
	String[] mCursorColsAlbumArt = new String[] {
			"audio._id AS _id", MediaStore.Audio.AlbumColumns.ALBUM_ID
	};

	public SAMusicProviderImpl()
	{
		// Registers SAMusicProviderConnection as the socket class the agent creates for accepted
		// connections, which the cast in onServiceConnectionResponse relies on.
		super(TAG, SAMusicProviderConnection.class);
	}

	public static boolean isRunning() {
		return isRunning;
	}

	public class LocalBinder extends Binder {
		public SAMusicProviderImpl getService() {
			return SAMusicProviderImpl.this;
		}
	}

	/**
	 * Returned from onBind so an in-process client can reach this instance directly through
	 * getService().
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i(TAG, "onCreate, NC13");

		// for setSoundPath()/getSoundPath() API
		new Thread(new Runnable() {
			public void run() {
				// Setup runs off the main thread because the remote-control enable loop below can
				// sleep for several seconds; the A2DP proxy arrives later through
				// mBluetoothHeadsetServiceListener.
				if (mBluetoothA2dp == null) {
					BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
					btAdapter.getProfileProxy(getApplicationContext(), mBluetoothHeadsetServiceListener, BluetoothProfile.A2DP);
				}

				if (mAudioService == null) {
					IBinder b = ServiceManager.getService(Context.AUDIO_SERVICE);
					mAudioService = IAudioService.Stub.asInterface(b);
				}

				// for control Music service
				mRemoteControlService = new SAMusicRemoteControlService();
				int handle = mRemoteControlService.enableRemoteControl();

				// Up to MAX_RETRY_COUNT retries one second apart, so at most six enable attempts
				// and about five seconds of waiting; if all fail the handle stays invalid and the
				// thread just ends.
				int retryCnt = 0;
				while (handle == INVALID_HANDLE && retryCnt < MAX_RETRY_COUNT) {
					Log.i(TAG, "handle : " + handle);
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handle = mRemoteControlService.enableRemoteControl();
					retryCnt++;
				}
			}
		}).start();
		isRunning = true;
	}

	@Override
    public int onStartCommand(Intent i, int flags, int startId){
		// Media and boot intents are handled here and answered with START_NOT_STICKY; every other
		// action falls through to the agent's own handling and its return value.
		int result = START_NOT_STICKY;
		String action = i.getAction();
		mStartId = startId;

		// Each player broadcast updates the stored media info, then arms the self-stop timer so a
		// service started only for a broadcast exits if no peer is connected.
		if ((action.equals(ACTION_MUSIC_STATUS_INFO)) || (action.equals(ACTION_MUSIC_SETTING_CHANGE))
				|| (action.equals(ACTION_MUSIC_PLAYSTATE_CHANGED)) || (action.equals(ACTION_MUSIC_META_CHANGED))
				|| (action.equals(ACTION_VIDEO_STATUS_INFO)) || (action.equals(ACTION_VIDEO_META_CHANGED))) {
			receiveMusicStatusChanged(getApplicationContext(), i);
			scheduleSelfStop();
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// Wiping the preference file after boot drops both the saved media info and any volume
			// remembered for unmute.
			SharedPreferences settings = getApplicationContext().getSharedPreferences("SAMusicPreference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear().commit();
			scheduleSelfStop();
		} else {
			// The register action is still passed to the agent below; it only also arms the
			// self-stop timer.
			if (i.getAction().equals(ACTION_REGISTER_PROVIDER)) {
				scheduleSelfStop();
			}
			result = super.onStartCommand(i, flags, startId);
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		isRunning = false;

		// for control Music service
		mRemoteControlService.disableRemoteControl();
		mRemoteControlService = null;

		// for setSoundPath() API
		if (mBluetoothA2dp != null) {
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			btAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
		}

		// The handler thread's looper is quit so the timer thread ends with the service;
		// mSelfStopHandler is left set, but scheduleSelfStop rebuilds both because the thread is
		// null.
		if (mSelfStopHandlerThread != null) {
			mSelfStopHandlerThread.getLooper().quit();
			mSelfStopHandlerThread = null;
		}

		Log.i(TAG, "Service Stopped.");
	}

	@Override
	protected void onError(String s, int i) {
		Log.e(TAG, "ERROR: " + i + ": " + s);
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		// The result code is not checked; any non-null peer leads straight to a connection
		// request.
		if( peerAgent != null ) {
			Log.i(TAG,"Peer Agent Available");
			EstablishConnection(peerAgent);
		}
	}

	@Override
	protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
		// Only a successful response with a socket is recorded; failures are logged and the peer
		// gets no entry.
		if( result == SERVICE_CONNECTION_RESULT_OK && uThisConnection != null) {
			if(mConnectionsMap == null) {
				mConnectionsMap = new HashMap<Integer, SAMusicProviderConnection>();
			}
			SAMusicProviderConnection myConnection = (SAMusicProviderConnection) uThisConnection ;
			// The id is the low 8 bits of the current time, a value from 0 to 255; for example
			// 1700000000123 & 0xFF gives 123. Two connections that land on the same value share a
			// key, and the later put replaces the earlier entry.
			myConnection.mConnectionId = (int)(System.currentTimeMillis() & 0xFF);
			mConnectionsMap.put(myConnection.mConnectionId, myConnection);
			Log.i(TAG, "Connection established for ConsumerId :"+myConnection.mConnectionId);
		} else {
			Log.e(TAG, "onServiceConnectionResponse result error ="+result);
		}
	}

    /**
     * Handles a request received from the accessory device and writes the reply back
     * to the connection identified by connectedPeerId.
     */
	private void onDataAvailableonChannel(String connectedPeerId, int channelId, String data) {
		Log.i(TAG," This is response received"+data);
		SAMusicResponseMessage msg = null;
		final String strToUpdateUI = new String(data);

		if (strToUpdateUI != null) {
			try {
				// The message id picks the handler; ids not listed below are ignored and get no
				// reply.
				String MsgId = SAMusicJsonDataModel.getMsgId(strToUpdateUI);

				if (MsgId.equals("music-remotecontrol-req")) {
					SAMusicJsonDataModel.RemoteCtlReq remoteCtrlReq = new SAMusicJsonDataModel.RemoteCtlReq();
					remoteCtrlReq.fromJSON(strToUpdateUI);
					// Remote-control requests get no reply, and the boolean from remoteControl is
					// discarded.
					remoteControl(remoteCtrlReq.getAction(), remoteCtrlReq.getStatus());
				} else if (MsgId.equals("music-setattribute-req")) {
					SAMusicJsonDataModel.SetAttrReq setAttrReq = new SAMusicJsonDataModel.SetAttrReq();
					setAttrReq.fromJSON(strToUpdateUI);
					// setAttribute returns false before changing anything if any of the four
					// values is unrecognized, so a "failure" reply means nothing was applied.
					boolean ret = setAttribute(setAttrReq.getRepeat(), setAttrReq.getShuffle(), setAttrReq.getMute(), setAttrReq.getVolume());

					if (ret)
						msg = new SAMusicResponseMessage("music-setattribute-rsp", "success", 0);
					else
						msg = new SAMusicResponseMessage("music-setattribute-rsp", "failure", 0);

					write(connectedPeerId, msg.toJSON().toString());
				} else if (MsgId.equals("music-getattribute-req")) {
					SAMusicJsonDataModel.GetAttrReq getAttrReq = new SAMusicJsonDataModel.GetAttrReq();
					getAttrReq.fromJSON(strToUpdateUI);
					SAMusicJsonDataModel.GetAttrRsp getAttrRsp = getAttribute();
					write(connectedPeerId, getAttrRsp.toJSON().toString());
				} else if (MsgId.equals("music-setsoundpath-req")) {
					SAMusicJsonDataModel.SetSoundPathReq setSoundPathReq = new SAMusicJsonDataModel.SetSoundPathReq();
					setSoundPathReq.fromJSON(strToUpdateUI);
					boolean ret = setSoundPath(setSoundPathReq.getSoundPath().toString());

					if (ret)
						msg = new SAMusicResponseMessage("music-setsoundpath-rsp", "success", 0);
					else
						msg = new SAMusicResponseMessage("music-setsoundpath-rsp", "failure", 0);

					write(connectedPeerId, msg.toJSON().toString());
				} else if (MsgId.equals("music-getsoundpath-req")) {
					SAMusicJsonDataModel.GetSoundPathReq getSoundPathReq = new SAMusicJsonDataModel.GetSoundPathReq();

					// No request body is parsed here; the reply always carries "success" with
					// whatever getSoundPath reports, which falls back to "speaker".
					String soundPath = getSoundPath();
					SAMusicJsonDataModel.GetSoundPathRsp getSoundPathRsp = new SAMusicJsonDataModel.GetSoundPathRsp(soundPath, "success", 0);
					write(connectedPeerId, getSoundPathRsp.toJSON().toString());

				} else if (MsgId.equals("music-favorite-req")) {
					SAMusicJsonDataModel.SetFavoriteReq favoriteReq = new SAMusicJsonDataModel.SetFavoriteReq();
					favoriteReq.fromJSON(strToUpdateUI);
					boolean ret = controlFavorite(favoriteReq.getAction());

					if (ret)
						msg = new SAMusicResponseMessage("music-favorite-rsp", "success", 0);
					else
						msg = new SAMusicResponseMessage("music-favorite-rsp", "failure", 0);

					write(connectedPeerId, msg.toJSON().toString());
				} else if (MsgId.equals("music-mediachanged-req")) {
					SAMusicJsonDataModel.SetMediaChangeReq mediaChangeReq = new SAMusicJsonDataModel.SetMediaChangeReq();
					mediaChangeReq.fromJSON(strToUpdateUI);
					// The response is written before sendMediaChanged so the peer sees the
					// acknowledgement ahead of the first media push; any value other than "true"
					// turns pushes off.
					if ("true".equals(mediaChangeReq.getValue().toString())) {
						mShouldSendMediaInfo = true;
						msg = new SAMusicResponseMessage("music-mediachanged-rsp", "success", 0);
						write(connectedPeerId, msg.toJSON().toString());
						sendMediaChanged();
					} else {
						mShouldSendMediaInfo = false;
						msg = new SAMusicResponseMessage("music-mediachanged-rsp", "success", 0);
						write(connectedPeerId, msg.toJSON().toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean EstablishConnection(SAPeerAgent peerAgent){
		boolean ret = false;
       	if( peerAgent != null ) {
       		Log.i(TAG,"Making peer connection");
			requestServiceConnection(peerAgent);
			ret = true;
       	}
       	return ret;
	}

	public void closeConnection() {
		if(mConnectionsMap != null) {
			// Keys are copied to a list first so entries can be removed inside the loop without
			// modifying the key set being iterated.
			List<Integer>  listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
			for(Integer key : listConnections){
				Log.i(TAG,"KEYS found are"+key);
				SAMusicProviderConnection uHandler = mConnectionsMap.get(key);
				uHandler.close();
				mConnectionsMap.remove(key);
			}
		} else {
			Log.e(TAG,"mConnectionsMap is null");
		}

	}

	/**
	 * Search for other peer agent application present in other devices
	 */
	public void findPeers() {
		findPeerAgents();
	}

	//Writing to consumer peer
	private void write(String connectedPeerId, String str) {
	   // Replies always use channel 100, regardless of the channel the request arrived on.
	   int port = MUSIC_CHANNEL_ID;

	   if(str != null) {
		   if(mConnectionsMap != null ) {
			   // connectedPeerId is the decimal string of a connection id, parsed back to the map
			   // key; a peer no longer in the map only produces a log line.
			   SAMusicProviderConnection uHandler = mConnectionsMap.get(Integer.parseInt(connectedPeerId));
		   		//Send data
		   		try {
			   		if(uHandler != null) {
			   			uHandler.send(port, str.getBytes());
		   			} else {
		   				Log.i(TAG,"uHandler is null");
					}
		   		} catch (IOException e) {
		   			e.printStackTrace();
		   		} catch (Exception e) {
		   			e.printStackTrace();
		   		}
		   }else {
			   Log.e(TAG,"failed to send data");
		   }
		}

	}

	/**
	 * Inner class so its callbacks can reach the service's map and dispatcher directly; each
	 * accepted socket becomes one of these and is keyed by mConnectionId.
	 */
	public class SAMusicProviderConnection extends SASocket {
		private static final String TAG = "SAMusicProviderConnection";
		/**
		 * Assigned by onServiceConnectionResponse after the socket is accepted; used both as the
		 * map key and, as a string, as the reply address.
		 */
		private int mConnectionId;


		public SAMusicProviderConnection() {
			super(SAMusicProviderConnection.class.getName());
		}
		/**
		* Called when this connection receives a request from the Consumer Application.
		**/
		@Override
		public void onReceive(final int channelId, final byte[] data) {
			// Bytes are decoded with the platform default charset, and write encodes replies the
			// same way.
			final String strToUpdateUI = new String(data);

			Log.i(TAG,"This is response received"+strToUpdateUI);
			onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, strToUpdateUI);
		}

	   /**
	   * Called when an error occurs on this connection.
	   */
		@Override
		public void onError(int channelId, String errorString, int error) {
			   Log.e(TAG , "Connection is not alive ERROR: " + errorString+"  "+error);
		}

	   /**
	   * Called when the connection is lost; drops it from the map and schedules a self stop.
	   */
	   @Override
	   protected void onServiceConnectionLost(int errorCode) {
		   Log.e(TAG , "onServiceConectionLost  for peer = "+ mConnectionId+"error code ="+errorCode);
		   // Dropping the entry and then scheduling a stop means the 10 second timer is armed as
		   // soon as the last connection goes.
		   if(mConnectionsMap != null) {
			   mConnectionsMap.remove(mConnectionId);
			   scheduleSelfStop();
		   }
       }

	}

	/**
	 * Rechecks at run time because a peer may connect during the 10 second delay; in that case the
	 * service keeps running.
	 */
	private final Runnable mSelfStopTimer = new Runnable() {
		@Override
		public void run() {
			if(mConnectionsMap == null || mConnectionsMap.size() == 0) {
				stopSelfResult(mStartId);
			}
		}
	};

	private void scheduleSelfStop() {
		// Created lazily on first use, and recreated after onDestroy has quit the previous thread.
		if(mSelfStopHandlerThread == null || mSelfStopHandler == null) {
			mSelfStopHandlerThread = new HandlerThread("MusicHandlerThread");
			mSelfStopHandlerThread.start();
			mSelfStopHandler = new Handler(mSelfStopHandlerThread.getLooper());
		}

		// Any pending stop is cancelled first, so repeated calls restart the 10 second countdown
		// instead of stacking timers.
		mSelfStopHandler.removeCallbacks(mSelfStopTimer);

		// With at least one open connection no timer is posted; the next connection loss calls
		// this again.
		if(mConnectionsMap == null || mConnectionsMap.size() == 0)
			mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT);
	}

	private void startCorePlayerService()
	{
		if (mShuffle == -1 || mRepeat == -1) {
			Intent intent = new Intent();
			intent.setClassName("com.sec.android.app.music",
					"com.sec.android.app.music.CorePlayerService");

			this.getApplicationContext().startService(intent);

			intent = new Intent(ACTION_MUSIC_NOTIFY_SETTING_CHANGE);
	        this.sendOrderedBroadcast(intent, null);
		}
	}

	/**
	 * The id passed in is appended to the album-art content URI; the only caller passes cursor
	 * column 7, the album id. Returns true when mAudioInfo.mImage ends up non-null, which depends
	 * on the caller clearing it first.
	 */
	private boolean getAlbumArt(long audioId)
	{
		// Album_Art
     	Bitmap mAlbumartBitmap = null;
     	Bitmap mAlbumartScaledBitmap = null;
     	final int scaledWidth = 320;
     	final int scaledHeight = 320;
     	final int sampleIconSize = 500;
     	ParcelFileDescriptor fd = null;

     	ContentResolver res = this.getApplicationContext().getContentResolver();
     	Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), audioId);
     	ByteArrayOutputStream out = new ByteArrayOutputStream();

     	if (uri != null) {
     		try {
     			fd = res.openFileDescriptor(uri, "r");

				if (fd != null) {
					BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
					sampleOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					sampleOptions.inDither = false;
					sampleOptions.inJustDecodeBounds = true;

					// This first decode reads only the image dimensions into sampleOptions,
					// without allocating pixels.
					BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sampleOptions);

					int sampleSize = 1;

					// Doubles the sample size until halving again would take either side below 500
					// pixels. Example: a 2000x1600 image stops at 2, since 1600/2/2 = 400 is below
					// 500, so it decodes at about 1000x800.
					while (!((sampleOptions.outWidth/sampleSize/2 < sampleIconSize) || (sampleOptions.outHeight/sampleSize/2 < sampleIconSize)))
					{
						sampleSize *= 2;
					}

					BitmapFactory.Options realOptions = new BitmapFactory.Options();
					realOptions.inSampleSize = sampleSize;
					sampleOptions.inJustDecodeBounds = false;

					mAlbumartBitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, realOptions);

					if(mAlbumartBitmap != null) {
						// Whatever the source shape, the art is stretched to 320x320, compressed
						// as JPEG at quality 20 and stored as unwrapped Base64 text so it fits in
						// the JSON message.
						mAlbumartScaledBitmap = Bitmap.createScaledBitmap(mAlbumartBitmap, scaledWidth, scaledHeight, true);
						Log.d(TAG, "Bitmap mAlbumartBitmap size = "+mAlbumartScaledBitmap.getByteCount());
						mAlbumartScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
						Log.d(TAG,"compressed stream size  = "+out.size());
						byte[] array = out.toByteArray();

						if(array != null)
						{
							mAudioInfo.mImage=Base64.encodeToString(array, Base64.NO_WRAP);
					    	Log.d(TAG, "mImage length ="+mAudioInfo.mImage.length());

							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}else {
						Log.e(TAG,"failed to decode image");
					}
				} else {
					return false;
				}
			} catch (FileNotFoundException ex) {
				Log.e(TAG, "getArtworkQuick " + ex.getMessage());
			} catch (IllegalStateException ex) {
				Log.e(TAG, "getArtworkQuick " + ex.getMessage());
			} catch (NullPointerException ex) {
				Log.e(TAG, "getArtworkQuick " + ex.getMessage());
			} finally {
				if (mAlbumartBitmap != null) {
					mAlbumartBitmap.recycle();
				}

				if (mAlbumartScaledBitmap != null) {
					mAlbumartScaledBitmap.recycle();
				}

				if (fd != null)
					try {
						fd.close();
					} catch( IOException e) {
						e.printStackTrace();
					}
     		}
     	}

     	// Both bitmaps and the descriptor are released in the finally block above; success is
     	// judged only by whether an encoded image was stored.
     	if( mAudioInfo.mImage != null) {
     		return true;
     	} else {
     		return false ;
     	}

	}
	/* Queries the media database with the given Uri and fills mAudioInfo with the found audio information.
	 *  @param uri including the audio Id that loaded database.
	 *  @return the found audio information joined with "/;", or null
  	 */
	private String getAudioInfoFromUri(Uri uri) {
		String ret_audio_info = null;
		Cursor mCursor;

		Log.d(TAG, "getAudioInfoUri");
		try {
			// A null Cursor is not guarded, so the while loop depends on query returning one.
			mCursor = getContentResolver().query(uri, mCursorCols,
					null, null, null);

			// If several rows match, each overwrites the record and the returned string, so the
			// last row wins.
			while(mCursor.moveToNext()) {
				// Returned for logging: id, artist, album, title, display name and duration joined
				// by "/;"; the data column, index 4, is skipped.
				ret_audio_info = mCursor.getString(0) + "/;" + mCursor.getString(1) + "/;" + mCursor.getString(2)
						+ "/;" + mCursor.getString(3) + "/;" + mCursor.getString(5) + "/;" + mCursor.getString(6);
				Log.d(TAG, "ID-" + mCursor.getString(0) +
						 "\nArtist-" + mCursor.getString(1) +
						 "\nAlbum-" + mCursor.getString(2) +
						 "\nTitle-" + mCursor.getString(3) +
						 "\nDisplay_Name" + mCursor.getString(5) +
						 "\nDuration-" + mCursor.getString(6));
				Log.d(TAG, "Album_ID-" + mCursor.getString(7) +
						 "\nArtist_ID-" + mCursor.getString(8));

				// Same track with art already present skips the update entirely, avoiding a second
				// album-art decode when only play state changed.
				if( mAudioInfo.mId != null && mAudioInfo.mId.equals(mCursor.getString(0)) && mAudioInfo.mImage != null) {
					Log.d(TAG, "AudioID didn't change");
				} else {
			        // Album_Art
		     	    mAudioInfo.mImage=null;
		     	    // Art is cleared before loading so getAlbumArt's result reflects this track
		     	    // only; a row with no album id leaves the image null.
		     	    if( mCursor.getString(7) != null ) {
		     	    	getAlbumArt(mCursor.getLong(7));
		     	    }else {
		     	    	mAudioInfo.mImage=null;
		     	    }
				    mAudioInfo.mId=mCursor.getString(0);
				    mAudioInfo.mArtist=mCursor.getString(1);
				    mAudioInfo.mAlbum=mCursor.getString(2);
				    mAudioInfo.mTitle=mCursor.getString(3);
				    mAudioInfo.mDuration=mCursor.getString(6);
				    mAudioInfo.mArtistId=mCursor.getString(8);
				    mAudioInfo.mAlbumId=mCursor.getString(7);
				}
			}

			mCursor.close();

		} catch (IllegalStateException e) {
			Log.e(TAG, "uri error, " + uri.toString());
			mAudioInfo.mImage = null;
			mAudioInfo.mId = null;
			mAudioInfo.mArtist = null;
			mAudioInfo.mAlbum = null;
			mAudioInfo.mTitle = null;
			mAudioInfo.mDuration = null;
			mAudioInfo.mArtistId = null;
			mAudioInfo.mAlbumId = null;
		}
		return ret_audio_info;
	}

	/*
	 * receive newly added media information,
	 * save the changed media information
	 * send noti for changed media information
	 */
	public void receiveMusicStatusChanged(Context context, Intent intent) {
		// Each player family follows the same steps: gate on playing or ownership, refresh
		// mAudioInfo, save it with writeMediaInfo, and push it if a peer asked.
		if (intent == null)
			return;

		if( mAudioInfo == null)
			mAudioInfo = new AudioStructure();

		String action = intent.getAction();
		boolean playing;
		Log.i(TAG, "mMusicStatusListener, action=" + action);
		if (ACTION_MUSIC_STATUS_INFO.equals(action)) {
			playing = intent.getBooleanExtra("isPlaying", false);
			// A not-playing report is accepted only when this player family owns the record.
			// Example: while video is marked as the player, a paused report here returns early and
			// the video info stays.
			if (!playing && mAudioInfo.playerType != PLAYER_TYPE_SEC_MUSIC) {
				Log.d(TAG, "no need to update mediaonfo, playing : " + playing + " playerType : " + mAudioInfo.playerType);
				return;
			}

			// Without a "uri" extra nothing is updated, not even the play state.
			Uri uri = (Uri) intent.getParcelableExtra("uri");

			if (uri != null) {
				// 1. Get song info
				if (uri != null) {

					// query found audio source

					String uri_ret = getAudioInfoFromUri(uri);
					Log.d(TAG, "uri=" + uri_ret );

				}

				String tempArtist = null;
				try {
					tempArtist = intent.getStringExtra("artist");
				}
				catch (NullPointerException e) {

					Log.d(TAG, "Google Music artist is null");
					tempArtist = null;
				}

				if (tempArtist != null) {
					mAudioInfo.mArtist = tempArtist;
				}

				// "isPlaying" is read again rather than reusing playing; both reads use the same
				// extra and default.
				if(intent.getBooleanExtra("isPlaying", false)) {
					mAudioInfo.mPlaying="true";
				} else {
					mAudioInfo.mPlaying="false";
				}

				// Set isfavorite
				if(intent.getBooleanExtra("isfavorite", false)) {
					mAudioInfo.mFavorite="true";
				} else {
					mAudioInfo.mFavorite="false";
				}

				// Ownership moves to this family only on a playing report; a not-playing report
				// from the owner updates fields but keeps ownership.
				if (playing)
					mAudioInfo.playerType = PLAYER_TYPE_SEC_MUSIC;

				writeMediaInfo();

				if (mShouldSendMediaInfo)
					sendMediaChanged();
			}
		} else if (ACTION_MUSIC_PLAYSTATE_CHANGED.equals(action) || ACTION_MUSIC_META_CHANGED.equals(action)) {
			// A nonzero "trackLength" on a play-state change makes the whole intent ignored; only
			// meta changes, or play-state changes without that extra, go on.
			Bundle playbundle = intent.getExtras();
			long mGoogleMusic = 0L;

			if (ACTION_MUSIC_PLAYSTATE_CHANGED.equals(action)) {

				try {
					mGoogleMusic = intent.getExtras().getLong("trackLength");

					Log.d(TAG,"Google Music?? mGoogleMusic=" + mGoogleMusic );

				} catch (Exception e) {

					e.printStackTrace();

				}

				if ( mGoogleMusic != 0) {
					return;
				}

			}
			playing = intent.getBooleanExtra("playing", false);
			// Same ownership gate as above, for the PLAYER_TYPE_MUSIC family.
			if (!playing && mAudioInfo.playerType != PLAYER_TYPE_MUSIC) {
				Log.d(TAG, "no need to update playstate, playing : " + playing + " playerType : " + mAudioInfo.playerType);
				return;
			}

			// Art is cleared up front; a media-store track may reload it in getAudioInfoFromUri,
			// while other players end up with no image.
			mAudioInfo.mImage=null;
			String Musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString(); // content://media/external/audio/media
			String Mbase_uri = playbundle.getString("base_uri");
			long uri_ID = playbundle.getLong("id");

			// A base URI equal to the external audio content URI means the id points at a local
			// media-store row, so metadata comes from the database; anything else is taken from
			// the intent extras.
			if (Musicuri.equals(Mbase_uri)) {

				Uri uri=ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uri_ID);

				String modified_uri;

				if (uri != null) {

					modified_uri = getAudioInfoFromUri(uri);

					Log.d(TAG, "meta changed, samsung uri=" + modified_uri);

				}

			}
			else { // other player

				// Calling toString on a missing extra throws NullPointerException, which each
				// catch turns into a null field.
				mAudioInfo.mId="-1";

				try {

					mAudioInfo.mArtist = playbundle.get("artist").toString();

				} catch (NullPointerException e) {

					Log.d(TAG, "Google Music artist is null");

					mAudioInfo.mArtist = null;

				}

				try {

					mAudioInfo.mAlbum = playbundle.get("album").toString();

				} catch (NullPointerException e) {

					Log.d(TAG, "Google Music Album is null");

					mAudioInfo.mAlbum = null;

				}

				try {

					mAudioInfo.mTitle = playbundle.get("track").toString();

				} catch (NullPointerException e) {

					Log.d(TAG, "Google Music Title is null");

					mAudioInfo.mTitle = null;

				}

				// Fields a third-party player does not supply are cleared so values from the
				// previous media-store track do not leak into this one.
				mAudioInfo.mDisplay_Name = null;
				mAudioInfo.mDuration = null;
				mAudioInfo.mIndexofPlaylist=-1;
				mAudioInfo.mAlbumart_path=null;
				mAudioInfo.mArtistId = null;
				mAudioInfo.mAlbumId = null;

			}

			if (playing) {
				mAudioInfo.mPlaying="true";
			} else {
				mAudioInfo.mPlaying="false";
			}

			// Set isfavorite
			if(intent.getBooleanExtra("isfavorite", false)) {
				mAudioInfo.mFavorite="true";
			} else {
				mAudioInfo.mFavorite="false";
			}

			if (playing)
				mAudioInfo.playerType = PLAYER_TYPE_MUSIC;

			writeMediaInfo();

			if (mShouldSendMediaInfo)
				sendMediaChanged();
		} else if (ACTION_VIDEO_META_CHANGED.equals(action) || ACTION_VIDEO_STATUS_INFO.equals(action)) {
			// Play state and ownership change only when the intent carries "playing"; a
			// metadata-only intent keeps the current state.
			if (intent.hasExtra("playing")) {			
			playing = intent.getBooleanExtra("playing", false);
				if (!playing && mAudioInfo.playerType != PLAYER_TYPE_VIDEO) {
					Log.d(TAG, "no need to update video state, playing : " + playing + " playerType : " + mAudioInfo.playerType);
					return;
				}

				if (playing)
					mAudioInfo.playerType = PLAYER_TYPE_VIDEO;

				if (playing) {
					mAudioInfo.mPlaying = "true";
				} else {
					mAudioInfo.mPlaying = "false";
				}
			}

			// Metadata is applied only when video owns the record, so video info never replaces
			// music that is currently playing.
			if (mAudioInfo.playerType != PLAYER_TYPE_VIDEO) {
				Log.d(TAG, "no need to update video info, , playing : " + mAudioInfo.mPlaying + " playerType : " + mAudioInfo.playerType);
				return;
			}

			// Artist, album and title are overwritten only when present; the remaining fields are
			// reset because a video has no media-store data or art.
			mAudioInfo.mId="-1";
			if (intent.hasExtra("artist"))
			mAudioInfo.mArtist = intent.getStringExtra("artist");
			if (intent.hasExtra("album"))
			mAudioInfo.mAlbum = intent.getStringExtra("album");
			if (intent.hasExtra("title"))
			mAudioInfo.mTitle = intent.getStringExtra("title");

			mAudioInfo.mDisplay_Name = null;
			mAudioInfo.mDuration = null;
			mAudioInfo.mIndexofPlaylist=-1;
			mAudioInfo.mAlbumart_path=null;
			mAudioInfo.mArtistId = null;
			mAudioInfo.mAlbumId = null;
			mAudioInfo.mImage = null;
			mAudioInfo.mFavorite="false";

			writeMediaInfo();

			if (mShouldSendMediaInfo)
				sendMediaChanged();
		} else if (ACTION_MUSIC_SETTING_CHANGE.equals(action)) {
			// The player's repeat and shuffle modes, which getAttribute answers with. A missing
			// extra (-1) keeps the mode known before.
			int tempRepeat = intent.getIntExtra("repeat", -1);
			// Example: an intent with only "shuffle"=1 sets mShuffle to 1 and leaves mRepeat
			// unchanged.
			if (tempRepeat != -1)
				mRepeat = tempRepeat;

			int tempShuffle = intent.getIntExtra("shuffle", -1);
			if (tempShuffle != -1)
				mShuffle = tempShuffle;
		}
	}

	/**
	 * Persists rather than sends; the stored JSON is what sendMediaChanged reads back, so the last
	 * known media survives between pushes until boot clears it.
	 */
	private void writeMediaInfo( ) {
		SAMusicJsonDataModel.MediaChangedInd mediaChangedInd = null;

		mediaChangedInd = new SAMusicJsonDataModel.MediaChangedInd(mAudioInfo.mArtist, mAudioInfo.mAlbum, mAudioInfo.mTitle, mAudioInfo.mDuration, mAudioInfo.mId, mAudioInfo.mArtistId, mAudioInfo.mAlbumId, mAudioInfo.mAlbumart_path, mAudioInfo.mPlaying, mAudioInfo.mImage, mAudioInfo.mFavorite);

		SharedPreferences settings = getApplicationContext().getSharedPreferences("SAMusicPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		try {
			String mediaInfoStr = mediaChangedInd.toJSON().toString();

			editor.putString(MEDIA_INFO, mediaInfoStr);
			// commit writes synchronously, so the value is on disk before sendMediaChanged reads
			// it back.
			editor.commit();

			Log.i(TAG, "save media info: " + mediaInfoStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void sendMediaChanged( ) {
		SharedPreferences settings = getApplicationContext().getSharedPreferences("SAMusicPreference", Context.MODE_PRIVATE);
		// Sends whatever was last saved, so a peer enabling updates receives the current media at
		// once even if nothing has changed since.
		String mediaInfo = settings.getString(MEDIA_INFO, null);

		if (mediaInfo == null) {
			Log.i(TAG, "media info not found");
		} else {
			// Every connection gets the same bytes on channel 100; a failure on one connection is
			// logged and the loop goes on to the next.
			if(mConnectionsMap != null) {
				List<Integer>  listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
				for(Integer key : listConnections){
					if(DBG) Log.d(TAG,"KEYS found are"+key);
					SAMusicProviderConnection uHandler = mConnectionsMap.get(key);

					try{
						uHandler.send(MUSIC_CHANNEL_ID, mediaInfo.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only "add" and "remove" are accepted; true means the broadcast was sent, not that the player
	 * changed the favorite.
	 */
	private boolean controlFavorite(String ctl) {
		boolean result = true;

		if (ctl.equals("remove")) {
			Intent intent = new Intent(ACTION_MUSIC_REMOVE_FAVORITE);
            this.sendOrderedBroadcast(intent, null);
		} else if (ctl.equals("add")) {
			Intent intent = new Intent(ACTION_MUSIC_ADD_FAVORITE);
            this.sendOrderedBroadcast(intent, null);
		} else {
			result = false;
		}
		return result;
	}

	// remote control
	private boolean remoteControl(String ctl, String btnStatus) {
		boolean result = false;
		int keyCode = -1;
		int keyType = -1;

		// Button state is checked first; any value other than "pressed" or "released" returns
		// false before the action is looked at.
		if(btnStatus.equals("pressed")) {
			keyType = KEY_PRESSED;
		} else if(btnStatus.equals("released")) {
			keyType = KEY_RELEASED;
		} else {
			Log.i(TAG, "invalid key  type : " + btnStatus);
			return result;
		}


		// An unknown action leaves keyCode at -1, which the check below turns into false.
		if (ctl.equals("playpause")) {
			keyCode = KEY_PLAY_PAUSE;
		} else if (ctl.equals("play")) {
			keyCode = KEY_PLAY;
		} else if (ctl.equals("pause")) {
			keyCode = KEY_PAUSE;
		} else if (ctl.equals("stop")) {
			keyCode = KEY_STOP;
		} else if (ctl.equals("backward")) {
			keyCode = KEY_BACKWARD;
		} else if (ctl.equals("forward")) {
			keyCode = KEY_FORWARD;
		}
		else if (ctl.equals("fastforward")) {
			keyCode = KEY_FASTFORWARD;
		}
		else if (ctl.equals("rewind")) {
			keyCode = KEY_REWIND;
		}

		Log.d(TAG, "keyCode : " + keyCode + " TouchType : " + keyType);

		// mRemoteControlService is set on the setup thread from onCreate and cleared in onDestroy,
		// so a key can be dropped before setup or after teardown.
		if (keyCode != -1 && keyType != -1 && mRemoteControlService != null) {
			mRemoteControlService.sendKeyCode(keyCode, keyType);
			result = true;
		}

		return result;
	}

	/*
	 * Repeat, Shuffle
	 *   sent to the music player as "repeat"/"shuffle" extras of a sticky broadcast
	 * Volume
	 *   1) up
	 *   2) down
	 * Mute (using by volume settings)
	 *   1) on
	 *   2) off
	 */
	private boolean setAttribute(String repeat, String shuffle, String mute, String volume) {
		int repeat_val = -1;
		int shuffle_val = -1;
		int mute_val = -1;
		int volume_val = -1;

		// All four tokens are validated before any side effect, so one unknown value rejects the
		// whole request with nothing applied.
		if (repeat.equals("repeatoff"))
			repeat_val = REPEAT_OFF;
		else if (repeat.equals("repeatone"))
			repeat_val = REPEAT_ONE;
		else if (repeat.equals("repeatall"))
			repeat_val = REPEAT_ALL;
		else if (repeat.equals("nochange"))
			repeat_val = -1;
		else
			return false;

		if (shuffle.equals("on"))
			shuffle_val = SHUFFLE_ON;
		else if (shuffle.equals("off"))
			shuffle_val = SHUFFLE_OFF;
		else if (shuffle.equals("nochange"))
			shuffle_val = -1;
		else
			return false;

		if (mute.equals("on"))
			mute_val = MUTE_ON;
		else if (mute.equals("off"))
			mute_val = MUTE_OFF;
		else if (mute.equals("nochange"))
			mute_val = -1;
		else
			return false;

		AudioManager amanager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		if (volume.equals("up"))
			volume_val = VOLUME_UP;
		else if (volume.equals("down"))
			volume_val = VOLUME_DOWN;
		else if (volume.equals("nochange"))
			volume_val = -1;
		else
			return false;

		// Repeat and shuffle go to the player as one sticky broadcast carrying only the extras
		// that change; if both are "nochange" nothing is sent.
		if (repeat_val != -1 || shuffle_val != -1) {
			Intent i = new Intent(ACTION_MUSIC_SETTING_CHANGE);

			if (repeat_val != -1)
				i.putExtra("repeat", repeat_val);
			if (shuffle_val != -1)
				i.putExtra("shuffle", shuffle_val);

			this.sendStickyBroadcast(i);
		}

		// Mute is done by setting the music stream to 0 and remembering the previous level in
		// preferences under VOLUME, with -1 meaning nothing saved.
		int origin_volume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
		SharedPreferences settings = getApplicationContext().getSharedPreferences("SAMusicPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Muting at volume 0 does nothing, so a saved level is never overwritten with 0.
		if (mute_val == MUTE_ON) {
			if (origin_volume == 0) {
				Log.d(TAG, "current volume is 0, ignore mute");
			} else {
				// Save current volume before mute
				editor.putInt(VOLUME, origin_volume);
				editor.commit();

				amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}
		} else if (mute_val == MUTE_OFF) {
			// Unmute with a nonzero volume means the user already changed it, so the saved level
			// is discarded instead of restored. Example: saved 7, current 0, so "off" restores 7
			// and resets the saved value to -1.
			if (origin_volume != 0) {
				Log.d(TAG, "current volume != 0, ignore unmute");

				// Remove previous volume
				editor.putInt(VOLUME, -1);
				editor.commit();
			} else {
				// Restore volume if mute
				int saved_volume = settings.getInt(VOLUME, -1);

				if (saved_volume != -1) {
					// Remove previous volume
					editor.putInt(VOLUME, -1);
					editor.commit();

					amanager.setStreamVolume(AudioManager.STREAM_MUSIC, saved_volume, 0);
				}
			}
		}

		// Read after mute handling, so a step applies to the new level; mute on with volume up
		// goes 0 then 1. Steps are one unit, bounded by 0 and the stream maximum.
		int current_volume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume_val == VOLUME_UP) {
			int max_volume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			if (max_volume > current_volume)
				amanager.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume + 1, 0);
		} else if (volume_val == VOLUME_DOWN) {
			if(current_volume > 0)
				amanager.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume - 1, 0);
		}

		return true;
	}

	/**
	 * Volume is always the live music-stream level, while repeat and shuffle come from the last
	 * setting-change intent.
	 */
	private SAMusicJsonDataModel.GetAttrRsp getAttribute() {
		String repeat_val = null;
		String shuffle_val = null;
		SAMusicJsonDataModel.GetAttrRsp getAttrRsp = null;
		int volume = -1;

		if (mRepeat == REPEAT_OFF)
			repeat_val = "repeatoff";
		else if (mRepeat == REPEAT_ONE)
			repeat_val = "repeatone";
		else if (mRepeat == REPEAT_ALL)
			repeat_val = "repeatall";

		if (mShuffle == SHUFFLE_ON)
			shuffle_val = "on";
		else if (mShuffle == SHUFFLE_OFF)
			shuffle_val = "off";

		AudioManager amanager = (AudioManager)this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		volume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Until both modes are known the reply is "failure", with repeatoff and off as
		// placeholders beside the real volume.
		if (repeat_val == null || shuffle_val == null) {
			Log.e(TAG, "mRepeat : " + mRepeat + "mShuffle : " + mShuffle );
			getAttrRsp = new SAMusicJsonDataModel.GetAttrRsp("failure", 0, "repeatoff", "off", volume);
		} else {
			getAttrRsp = new SAMusicJsonDataModel.GetAttrRsp("success", 0, repeat_val, shuffle_val, volume);
		}

		return getAttrRsp;
	}

	/*
	 * API for setSoundPath()
	 */
	private BluetoothA2dp mBluetoothA2dp;
 	/**
 	 * Binder interface to the platform audio service, looked up on the setup thread in onCreate
 	 * and used to switch A2DP routing on or off.
 	 */
 	private IAudioService mAudioService;

	/**
	 * Tracks the A2DP proxy requested in onCreate; it is null until the profile connects and again
	 * after it disconnects, and isBtConnected treats null as not connected.
	 */
	private final BluetoothProfile.ServiceListener mBluetoothHeadsetServiceListener = new BluetoothProfile.ServiceListener() {
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			mBluetoothA2dp = (BluetoothA2dp) proxy;
		}

		public void onServiceDisconnected(int profile) {
			mBluetoothA2dp = null;
		}
	};

	/**
	 * True only when the proxy exists and reports at least one connected A2DP device.
	 */
	public boolean isBtConnected() {
		List<BluetoothDevice> deviceList;

		if (mBluetoothA2dp != null) {
			deviceList = mBluetoothA2dp.getConnectedDevices();
			if (deviceList != null && deviceList.size() > 0) {
				return true;
			}
		}

		return false;
	}

	private boolean setSoundPath(String path)
	{
		boolean val = false;
		boolean A2dpOn = true;
		// Exceptions from the audio service call are caught and logged, and the method returns
		// false.
		try {
			if (!isBtConnected()) {
				Log.e(TAG, "bluetooth headset is not connected");
				return val;
			}

			if (path.equals("a2dp")) {
				A2dpOn = true;
			} else if (path.equals("speaker")) {
				A2dpOn = false;
			} else {
				Log.e(TAG, "invliad sound path");
				return val;
			}

			// true routes audio to the Bluetooth device, false to the phone speaker.
			mAudioService.setBluetoothA2dpOn(A2dpOn);
			val = true;
		} catch (Exception e) {
			Log.e(TAG, "Error changing Bluetooth A2DP state", e);
		}

		return val;
	}

	private String getSoundPath()
	{
		try {
			// "a2dp" needs both a connected device and A2DP routing on; every other case,
			// including an exception, reports "speaker".
			if (isBtConnected() && mAudioService.isBluetoothA2dpOn()) {
				return "a2dp";
			}
		} catch (Exception e) {
			Log.e(TAG, "Error changing Bluetooth A2DP state", e);
		}

		return "speaker";

	}


}
