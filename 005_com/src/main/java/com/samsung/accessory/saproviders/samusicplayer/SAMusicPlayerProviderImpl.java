/*
 * Runs as an accessory agent service that answers JSON requests from connected peer devices about
 * the device's music library and playback, and pushes change notices back to them. Bytes arriving
 * on a SAMusicProviderConnection become a string that onDataAvailableonChannel dispatches by
 * message id: it queries the track loader, drives playback through media-key broadcasts or
 * AudioManager, and replies to the sender through write. Player broadcasts delivered through
 * onStartCommand, plus media-store content observers, refresh the current-track snapshot kept in
 * shared preferences and, once a peer has opted in, fan out to every connection in
 * mConnectionsMap. The flags mSentUpdateReq and mSentUpdatePlaylistReq allow at most one
 * list-update notice between two fetches of that list. Most events end in scheduleSelfStop, which
 * stops the service after a delay once no connection remains.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.AlbumListRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.ArtistListRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.FolderListRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.FolderMember;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.FolderMemberRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.GetAttrReq;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.GetAttrRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.MediaChangedInd;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.NowPlayingListRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.Playlist;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.PlaylistMember;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.PlaylistMemberReq;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.PlaylistMemberRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.PlaylistRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.RemoteCtlReq;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.ReqList;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.SetAttrReq;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.SetMediaChangeReq;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.StartPlayReq;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.StartPlayTest;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.Track;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.TrackListRsp;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.UpdateList;
import com.samsung.accessory.saproviders.samusicplayer.SAMusicPlayerJsonDataModel.nowPlayingList;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.json.JSONException;

/**
 * Keeps every peer socket in mConnectionsMap under a small integer id. The map is created on the
 * first accepted connection and stays null until then, so every path that sends to all peers
 * checks for null first.
 */
public class SAMusicPlayerProviderImpl extends SAAgent implements SAMusicPlayerMusicIntent {

	
	private static final String TAG = "Service";
	/**
	 * Every send in this class uses this channel. The channelId of incoming data is passed to
	 * onDataAvailableonChannel, which does not look at it.
	 */
	private static final int MUSIC_CHANNEL_ID= 1000;
	/**
	 * This preferences file holds track_count, title, artist, playing, position, the MediaInfo
	 * JSON, queue and sent_queue. A boot-completed start clears all of them.
	 */
	private static final String PREF_NAME = "SamsungMusicProvider";
	/**
	 * Key for the last MediaChangedInd JSON written by writeMediaInfo, so sendMediaChanged can
	 * resend it without rebuilding it.
	 */
	private static final String MEDIA_INFO = "MediaInfo";
	private static final String EXTRA_IS_PLAYING = "isPlaying";
	private static final String EXTRA_URI = "uri";
	private static final int KEY_PRESSED = 1;
	private static final int KEY_RELEASED = 0;
	/**
	 * Volume codes start at 0, so setAttribute encodes "nochange" as VOLUME_UP - 1, which is -1,
	 * the same no-op value the other attributes use.
	 */
	private static final int VOLUME_UP = 0;
	private static final int VOLUME_DOWN = 1;
	private static final int MUTE_OFF = 0;
	private static final int MUTE_ON = 1;
	private static final String ACTION_SAP_MEDIA_BUTTON = "com.samsung.android.intent.action.MEDIA_BUTTON";
	private static final String TRACK_COUNT = "track_count";
	/**
	 * These shuffle and repeat codes are the int extras of the settingchanged broadcast, both sent
	 * by setAttribute and read by receiveMusicStatusChanged. -1 means unknown or no change.
	 */
	private static final int SHUFFLE_ON = 1;
	private static final int SHUFFLE_OFF = 0;
	private static final int REPEAT_ALL = 2;
	private static final int REPEAT_ONE = 1;
	private static final int REPEAT_OFF = 0;
	/**
	 * Delay in milliseconds before mSelfStopTimer runs.
	 */
	private static final int SELF_STOP_TIMEOUT = 10000;
	private static final int PLAYER_TYPE_NONE = 0;
	private static final int PLAYER_TYPE_MUSIC = 1;
	private static final int PLAYER_TYPE_VIDEO = 2;
	/**
	 * The value onServiceConnectionResponse treats as a successful connection result.
	 */
	private static final int SERVICE_CONNECTION_RESULT_OK = 0;
	
	/**
	 * Milliseconds between repeated fast-forward or rewind key broadcasts while the button is
	 * held.
	 */
	private static final int INTERVAL = 400;
	/**
	 * Set or cleared by any peer's "music-mediachanged-req". It is shared by all peers, so the
	 * latest request decides for everyone. It gates media-info pushes, library and playlist update
	 * notices, and queue-change notices.
	 */
	private boolean mShouldSendMediaInfo=false;
	/**
	 * Created on the first player broadcast that gets past the duplicate checks, then overwritten
	 * in place by each later one.
	 */
	private AudioStructure mAudioInfo;
	/**
	 * Projection for getAudioInfoFromUri. ALBUM_ID is read as a string and used to look up the
	 * album-art file.
	 */
	String mCursorCols[] = new String[] { 
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM_ID
	};
	private  Context mContext = null;
	private HashMap <Integer, SAMusicProviderConnection> mConnectionsMap = null;
	private SAMusicPlayerTrackLoader mTrackLoader = null;
	/**
	 * mShuffle and mRepeat stay -1 until a settingchanged broadcast reports them. While either is
	 * -1, getAttribute answers "nochange" and status handling asks the player to report its
	 * settings again.
	 */
	private int mShuffle = -1;
	private int mRepeat = -1;
	/**
	 * Created by the first scheduleSelfStop call and quit in onDestroy.
	 */
	private HandlerThread mSelfStopHandlerThread = null;
	private Handler mSelfStopHandler = null;
	/**
	 * Latest start id. Because stopSelfResult is passed this id, a start command that arrives
	 * after it cancels the pending stop.
	 */
	private int mStartId = -1;
	private ArrayList<Track> mTrackList = new ArrayList<SAMusicPlayerJsonDataModel.Track>();
	/**
	 * Returned from onBind so in-process clients can reach this instance through
	 * LocalBinder.getService.
	 */
	private final IBinder mBinder = new LocalBinder();
	
	public class LocalBinder extends Binder {
		public SAMusicPlayerProviderImpl getService() {
			return SAMusicPlayerProviderImpl.this;
		}
	}
	
	/**
	 * Mutable snapshot of the current track. mListPosition is -1 when unknown; mAlbumArt is a
	 * Base64 JPEG string or null.
	 */
	public static class AudioStructure {
		public long mId;
		public String mTitle;
		public String mArtist;
		public String mAlbumArt;
		public boolean mIsPlaying;
		public int mListPosition;
	}
	
	/**
	 * mConnectionId is assigned in onServiceConnectionResponse. It is both the key in
	 * mConnectionsMap and, as a decimal string, the peer id that onDataAvailableonChannel passes
	 * to write.
	 */
	public class SAMusicProviderConnection extends SASocket {
		private static final String TAG = "SAMusicProviderConnection";
		private int mConnectionId;

		public SAMusicProviderConnection() {
			super(SAMusicProviderConnection.class.getName());
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			// Decoding uses the platform default charset, the same one getBytes uses on every send
			// here.
			String strToUpdateUI = new String(data);
			onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, strToUpdateUI);
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			Log.e("SAMusicProviderConnection", "Connection is not alive ERROR: " + errorString + "  " + error);
		}

		@Override
		protected void onServiceConnectionLost(int errorCode) {
			Log.e("SAMusicProviderConnection", "onServiceConectionLost  for peer = " + mConnectionId + "error code =" + errorCode);
			if(mConnectionsMap!=null)
			{
				// Besides dropping the socket, this cancels any repeating fast-forward or rewind
				// so the key is not left held, and arms the stop timer if no connection is left.
				mConnectionsMap.remove(mConnectionId);
				mForwardRewindHandelr.removeMessages(0);
				scheduleSelfStop();
			}
		}
	}
	public SAMusicPlayerProviderImpl() {
		// Passing the socket class lets the SDK create a SAMusicProviderConnection for each
		// accepted connection; onServiceConnectionResponse relies on this when it casts.
		super(TAG, SAMusicProviderConnection.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		mContext = this;
		// One track loader serves every request for the service's lifetime.
		mTrackLoader = new SAMusicPlayerTrackLoader(mContext);
		registerContentObserver();
	}

	private void registerContentObserver() {
		// Media changes are watched on the base uri only, while playlist changes include
		// descendant uris, so edits to a single playlist's members also fire mPlaylistObserver.
		getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false, mMediaProviderObserver);
		getContentResolver().registerContentObserver(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, true, mPlaylistObserver);
	}
	
	private void unregisterContentObserver() {
		
		// Each observer is set to null after it is unregistered, so a second call does nothing.
		if(mMediaProviderObserver != null) {
			getContentResolver().unregisterContentObserver(mMediaProviderObserver);
			mMediaProviderObserver = null;
		}
		
		if(mPlaylistObserver != null) {
			getContentResolver().unregisterContentObserver(mPlaylistObserver);
			mPlaylistObserver = null;
		}
	}
	
	/**
	 * Both flags start true so no update notice goes out before a peer has fetched a list. A
	 * successful list reply sets a flag to false, and sending the matching notice sets it back to
	 * true.
	 */
	private boolean mSentUpdateReq = true;
	private boolean mSentUpdatePlaylistReq = true;
	/**
	 * new Handler() binds to the looper of the thread that constructs the service, so onChange
	 * runs there.
	 */
	private ContentObserver mMediaProviderObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange (boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			Log.d(TAG, "onChange() uri : " + uri.toString());
			
			// Sends an "all-list" notice only when needSendUpdateList sees the library size differ
			// from what was last sent.
			if(needSendUpdateList()) {
				sendUpdateNotification();
			}
			// Every media change restarts the self-stop delay.
			scheduleSelfStop();
		}
	};

	private ContentObserver mPlaylistObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange (boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			Log.d(TAG, "mPlaylistObserver onChange() uri : " + uri.toString());
			// Sent only when a peer opted in and has fetched playlists or members since the last
			// playlist notice.
			if(mShouldSendMediaInfo && !mSentUpdatePlaylistReq) {
				if(mConnectionsMap == null) {
					Log.w(TAG, "mConnectionsMap is null");
				} else {
					try {
						UpdateList obj = new UpdateList("success", 0, "playlist");
						String strToSend = null;
						
						strToSend = obj.toJSON().toString();
						// The loop walks a copy of the keys, so a connection removed from the map
						// meanwhile cannot break the iteration.
						List <Integer> listConnections = new ArrayList <Integer> (mConnectionsMap.keySet());
						Iterator<Integer> listIterate = listConnections.iterator();
						while (listIterate.hasNext()) {
							Integer connectionId = listIterate.next();
							SAMusicProviderConnection connection = mConnectionsMap.get(connectionId);
							// An IOException from any send ends the loop without setting the flag,
							// so the next playlist change tries the notice again.
							connection.send(MUSIC_CHANNEL_ID, strToSend.getBytes());
						}
						mSentUpdatePlaylistReq = true;
						Log.d(TAG, "sent update playlist");
					} catch (JSONException e) {
						Log.e(TAG, "sendUpdateNotification JSONException");
					} catch (IOException e) {
						Log.e(TAG, "sendUpdateNotification IOException");
					}
				}
			}
			scheduleSelfStop();			
		}
	};
	
	/**
	 * Returns true only when a peer opted in, a list was fetched since the last "all-list" notice,
	 * and the current library count differs from the count stored at the last track-list reply.
	 * For example, a stored 120 against 121 now gives true; adding one file and deleting another
	 * leaves both at 120 and gives false.
	 */
	private boolean needSendUpdateList() {
		boolean needSend = false;
		int sentTrackCount = 0, mediaCount = 0;
	
		if(false == mShouldSendMediaInfo || mSentUpdateReq) {
			Log.d(TAG, "mShouldSendMediaInfo : " + mShouldSendMediaInfo + ", mSentUpdateReq : " + mSentUpdateReq);
			return needSend;
		}
		
		// Defaults to 0 when no track list has been sent since the preferences were last cleared.
		sentTrackCount = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(TRACK_COUNT, 0);
		mediaCount = getCount(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		Log.d(TAG, "sentTrackCount : " + sentTrackCount + ", mediaCount : " + mediaCount);
		if(sentTrackCount != mediaCount){
			needSend = true;
		}
		return needSend;
	}

	/**
	 * Counts rows matching SAMusicPlayerConstant.DEFAULT_MUSIC_QUERY_WHERE through a count(*)
	 * projection. Returns 0 when the query yields no cursor or no row.
	 */
	private int getCount(Uri uri) {
		int count = 0;
		Cursor c = null;
		
		try {
			c =mContext.getContentResolver().query(uri, new String[]{"count(*)"}, SAMusicPlayerConstant.DEFAULT_MUSIC_QUERY_WHERE,null,null);				
			if(c != null && c.moveToFirst()) {
				count = c.getInt(0);
            }
		} finally {
			if (c != null)
				c.close();
		}
		return count;
	}
	
	private void sendUpdateNotification() {
		sendUpdateNotification("all-list");
	}
	
	/**
	 * Broadcasts an UpdateList of the given type to every connection. Only "all-list" sets
	 * mSentUpdateReq; "now-playing-list" notices are not gated by any flag.
	 */
	private void sendUpdateNotification(String type) {
		
		Log.e(TAG, "sendUpdateNotification type : " + type) ;
		if(mConnectionsMap == null) {
			Log.w(TAG, "mConnectionsMap is null");
			return;
		}
		try {

			UpdateList obj = new UpdateList("success", 0, type);
			String strToSend = null;
			
			strToSend = obj.toJSON().toString();
			
			List <Integer> listConnections = new ArrayList <Integer> (mConnectionsMap.keySet());
			Iterator<Integer> listIterate = listConnections.iterator();
			while (listIterate.hasNext()) {
				Integer connectionId = listIterate.next();
				SAMusicProviderConnection connection = mConnectionsMap.get(connectionId);
				connection.send(MUSIC_CHANNEL_ID, strToSend.getBytes());
			}
			Log.d(TAG, "sent update req");
			if("all-list".equals(type))
				mSentUpdateReq = true;
		} catch (JSONException e) {
			Log.e(TAG, "sendUpdateNotification JSONException");
		} catch (IOException e) {
			Log.e(TAG, "sendUpdateNotification IOException");
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		Log.d(TAG, "onStartCommand() : " + action);
		// Saved for mSelfStopTimer's stopSelfResult call.
		mStartId = startId;
		
		// Player status broadcasts are handled locally and then end with START_NOT_STICKY, so they
		// never reach the agent's own start handling.
		if(   "com.android.music.metachanged".equals(action)
			||"com.android.music.playstatechanged".equals(action)
			||"com.android.music.settingchanged".equals(action)
			||"com.sec.android.music.musicservicecommnad.mediainfo".equals(action)
			||"com.samsung.musicplus.action.QUEUE_CHANGED".equals(action)) {
			receiveMusicStatusChanged(intent);
			scheduleSelfStop();
			return START_NOT_STICKY;
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// Clearing everything on boot drops the cached media info, track count and queues, so
			// none of them is compared across reboots.
			SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.clear().commit();
			scheduleSelfStop();
			return START_NOT_STICKY;
		} else if(intent.getAction().equals("android.accessory.device.action.REGISTER_AFTER_INSTALL") == true) {
			// This action only arms the stop timer, then falls through to the agent's own
			// onStartCommand like any other action.
			scheduleSelfStop();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterContentObserver();
		// Stops any pending key repeat before the handler thread and observers go away.
		mForwardRewindHandelr.removeMessages(0);
		if(mSelfStopHandlerThread != null) {
			mSelfStopHandlerThread.getLooper().quit();
			mSelfStopHandlerThread = null;
		}	
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onError(String error, int errorCode) {
		Log.e(TAG, "onError() error : " + error + ", errorCode : " + errorCode);
		
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		if (peerAgent != null) {
			Log.i(TAG, "Peer Agent Available");
			// Each peer found by findPeers is asked for a connection at once; the result comes
			// back in onServiceConnectionResponse.
			EstablishConnection(peerAgent);
		}
	}

	@Override
	protected void onServiceConnectionResponse(SASocket socket, int result) {
		if (result == SERVICE_CONNECTION_RESULT_OK  && socket != null) {
			if (mConnectionsMap == null) {
				mConnectionsMap = new HashMap <Integer, SAMusicProviderConnection> ();
			}
			// This cast works because the constructor registered SAMusicProviderConnection as the
			// socket class.
			SAMusicProviderConnection myConnection = (SAMusicProviderConnection) socket;
			// The id starts at the low 8 bits of the clock and moves on past any id an open
			// connection already holds in mConnectionsMap.
			myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255 );
			// For example, if the clock gives 37 and ids 37 and 38 are taken, the new id is 39.
			// Probing can take ids past 255.
			while (mConnectionsMap.containsKey(myConnection.mConnectionId)) {
				myConnection.mConnectionId++;
			}
			mConnectionsMap.put(myConnection.mConnectionId, myConnection );
			Log.i(TAG, "Connection established for ConsumerId :" + myConnection.mConnectionId );
		} else {
			Log.e(TAG, "onServiceConnectionResponse result error =" + result);
		}
	}

	/**
	 * Dispatches one JSON request by its message id. Replies go only to the requesting connection,
	 * except the now-playing list, which goes to all connections. A JSONException is printed and
	 * the request gets no reply.
	 */
	private void onDataAvailableonChannel(String connectedPeerId, int channelId, String data) {
		String msgId;
		if(data == null) {
			Log.w(TAG, "data is null");
			return;
		}
		
		try {
			
			msgId = SAMusicPlayerJsonDataModel.getMsgId(data);
			Log.d(TAG, "onDataAvailableonChannel msgId : " + msgId);
			if("track-list-req".equals(msgId)) {
				int count = 0;
				if(mTrackLoader == null) {
					Log.w(TAG, "mTrackLoader is null.");
					return;
				}
				// A null list from the loader is still answered, with a count of 0.
				ArrayList<Track> arTrack = mTrackLoader.getTrackList();
				TrackListRsp obj;
				if(arTrack == null) {
					obj = new TrackListRsp("success", 0, 0, null);
				}
				else {
					count = arTrack.size();
					obj = new TrackListRsp("success", 0, count, arTrack);
				}
				
				boolean writeStatus = write(connectedPeerId, obj.toJSON().toString());
				if(writeStatus) {
					Log.d(TAG, "sent track list");
					// The stored count is what needSendUpdateList later compares with the library
					// size, and clearing mSentUpdateReq re-enables one "all-list" notice. Neither
					// happens if the write fails.
					SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putInt(TRACK_COUNT, count);
					ed.commit();
					mSentUpdateReq = false;
				}
			} else if("playlist-req".equals(msgId)) {
				if(mTrackLoader == null) {
					Log.w(TAG, "mTrackLoader is null.");
					return;
				}
				
				ArrayList<Playlist> arPlaylist = mTrackLoader.getPlaylist();
				boolean writeStatus;
				PlaylistRsp obj;
				if(arPlaylist == null) {
					obj = new PlaylistRsp("success", 0, 0, null);
				}
				else {
					int count = arPlaylist.size();
					obj = new PlaylistRsp("success", 0, count, arPlaylist);
				}
				
				writeStatus = write(connectedPeerId, obj.toJSON().toString());
				if(writeStatus) {
					// A delivered playlist reply re-enables one playlist-change notice from
					// mPlaylistObserver.
					mSentUpdatePlaylistReq = false;
				}
			} else if("playlist-member-req".equals(msgId)) {
				if(mTrackLoader == null) {
					Log.w(TAG, "mTrackLoader is null.");
					return;
				}
				
				PlaylistMemberReq obj = new PlaylistMemberReq();
			
				obj.fromJSON(data);
				int id = obj.getId();
				Log.d(TAG, "playlistId : " + id);
				
				// Ids of 0 or below get no reply at all.
				if(id > 0) {
					boolean writeStatus;
					ArrayList<PlaylistMember> arPlaylist = mTrackLoader.getPlaylistMember(id);
					PlaylistMemberRsp response;
					if(arPlaylist == null) {
						arPlaylist = null;
						response = new PlaylistMemberRsp("success", 0, id, 0, arPlaylist);
					}
					else {
						int count = arPlaylist.size();
						response = new PlaylistMemberRsp("success", 0, id, count, arPlaylist);
					}
					
					writeStatus = write(connectedPeerId, response.toJSON().toString());
					if(writeStatus) {
						mSentUpdatePlaylistReq = false;
					}
				}
			} else if("start-play-req".equals(msgId)) {
				StartPlayReq obj = new StartPlayReq();
				// Fields the request leaves unset keep -1; which of the ids apply is decided by
				// mTrackLoader.startPlay.
				long playlistId=-1, albumId=-1, artistId=-1, bucketId=-1;
				int position=-1;
				obj.fromJSON(data);
				playlistId = obj.getPlaylistId();
				albumId = obj.getAlbumId();
				artistId = obj.getArtistId();
				bucketId = obj.getBucketId();
				position = obj.getPosition();
				if(mTrackLoader != null)
					mTrackLoader.startPlay(mContext, playlistId, albumId, artistId, bucketId, position);
			} else if("music-remotecontrol-req".equals(msgId)) {
				RemoteCtlReq obj = new RemoteCtlReq();
				obj.fromJSON(data);
				// No reply is sent for remote-control requests, whatever remoteControl returns.
				remoteControl(obj.getAction(), obj.getStatus());
			} else if("music-setattribute-req".equals(msgId)) {
				SetAttrReq obj = new SetAttrReq();
				obj.fromJSON(data);
				// setAttribute returns false, and the reply becomes "failure", as soon as any of
				// the four values is unrecognised.
				boolean status_ok = setAttribute(obj.getRepeat(), obj.getShuffle(), obj.getMute(), obj.getVolume());
				if(status_ok) {
					SAMusicPlayerResponseMessage rsp = new SAMusicPlayerResponseMessage("music-setattribute-rsp", "success", 0);
					write(connectedPeerId, rsp.toJSON().toString());
				} else {
					SAMusicPlayerResponseMessage rsp = new SAMusicPlayerResponseMessage("music-setattribute-rsp", "failure", 0);
					write(connectedPeerId, rsp.toJSON().toString());
				}
			} else if("music-getattribute-req".equals(msgId)) {
				GetAttrReq obj = new GetAttrReq();
				obj.fromJSON(data);
				// The request is parsed, but the reply depends only on the cached settings and the
				// current volume.
				GetAttrRsp rsp = getAttribute();
				write(connectedPeerId, rsp.toJSON().toString());
			} else if("music-mediachanged-req".equals(msgId)) {
				SetMediaChangeReq obj = new SetMediaChangeReq();
				obj.fromJSON(data);
				
				// Only the exact value "true" enables pushes; any other value disables them. Both
				// answers say "success", and enabling also pushes the cached media info right
				// away.
				if("true".equals(obj.getValue().toString())) {
					mShouldSendMediaInfo = true;
					write(connectedPeerId, new SAMusicPlayerResponseMessage("music-mediachanged-rsp", "success", 0).toJSON().toString());
					sendMediaChanged();
				} else {
					mShouldSendMediaInfo = false;
					write(connectedPeerId, new SAMusicPlayerResponseMessage("music-mediachanged-rsp", "success", 0).toJSON().toString());
				}
			} else if("start-play".equals(msgId)) {
				StartPlayTest obj = new StartPlayTest();
				obj.fromJSON(data);
				int position = obj.getPosition();
				
				SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
				String prevList = sp.getString("sent_queue", null);
				Log.d(TAG, "start-play getQueue : " + prevList);
				
				if(prevList != null) {
					StringTokenizer token = new StringTokenizer(prevList,"|");
					long id[] = new long[token.countTokens()];
					int i = 0;
					while(token.hasMoreTokens()) {
						// Tokens are the decimal ids written by saveNowPlayingList.
						id[i++] = Long.parseLong(token.nextToken());
					}
					Intent playIntent = new Intent(SAMusicPlayerConstant.PLAY_CONTENTS);
					playIntent.putExtra(SAMusicPlayerConstant.EXTRA_BASE_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
					playIntent.putExtra(SAMusicPlayerConstant.EXTRA_LIST, id);
					playIntent.putExtra(SAMusicPlayerConstant.EXTRA_LIST_POSITION, position);
					sendBroadcast(playIntent);
				}
				
			} else if("req-list".equals(msgId)) {
				ReqList obj = new ReqList();
				obj.fromJSON(data);
				
				String type = obj.getType();
				Log.d(TAG, "type : " + type);
				if("now-playing-list".equals(type)) {
					// The queue is saved, turned into id and title pairs, and sent to all
					// connections. Then "queue" is copied into "sent_queue" so a later
					// "start-play" replays what was sent.
					long queue[] = mTrackLoader.getNowPlayingList(mContext);
					saveNowPlayingList(queue);
					ArrayList<nowPlayingList> list = null;
					if(queue != null)
						list = getNowPlayingList(queue);
					// A null list is still sent, with a count of 0.
					sendNowPlayingList(list);
					SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
					String prevList = sp.getString("queue", "");
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("sent_queue", prevList);
					ed.commit();
				} else if("album".equals(type)) {
					if(mTrackLoader == null) {
						Log.w(TAG, "mTrackLoader is null.");
						return;
					}
					
					ArrayList<Playlist> arPlaylist = mTrackLoader.getAlbumPlaylist();
					AlbumListRsp response;
					if(arPlaylist == null) {
						response = new AlbumListRsp("success", 0, 0, null);
					}
					else {
						int count = arPlaylist.size();
						response = new AlbumListRsp("success", 0, count, arPlaylist);
					}
				
					boolean writeStatus = write(connectedPeerId, response.toJSON().toString());
					if(writeStatus) {
						Log.d(TAG, "sent album list");
						// A delivered album, artist, folder or folder-member list clears
						// mSentUpdateReq just as a track list does, re-enabling one "all-list"
						// notice.
						mSentUpdateReq = false;
					}
				} else if("artist".equals(type)) {
					if(mTrackLoader == null) {
						Log.w(TAG, "mTrackLoader is null.");
						return;
					}
					
					ArrayList<Playlist> arTrack = mTrackLoader.getArtistPlaylist();
					ArtistListRsp response;
					if(arTrack == null) {
						response = new ArtistListRsp("success", 0, 0, null);
					}
					else {
						int count = arTrack.size();
						response = new ArtistListRsp("success", 0, count, arTrack);
					}
					boolean writeStatus = write(connectedPeerId, response.toJSON().toString());
					if(writeStatus) {
						Log.d(TAG, "sent artist list");
						mSentUpdateReq = false;
					}
				} else if("folder".equals(type)) {
					if(mTrackLoader == null) {
						Log.w(TAG, "mTrackLoader is null.");
						return;
					}
					
					ArrayList<Playlist> arTrack = mTrackLoader.getFolderPlaylist();
					FolderListRsp response;
					if(arTrack == null) {
						response = new FolderListRsp("success", 0, 0, null);
					}
					else {
						int count = arTrack.size();
						response = new FolderListRsp("success", 0, count, arTrack);
					}
				
					boolean writeStatus = write(connectedPeerId, response.toJSON().toString());
					if(writeStatus) {
						Log.d(TAG, "sent folder list");
						mSentUpdateReq = false;
					}
				} else if("folder-member".equals(type)) {
					if(mTrackLoader == null) {
						Log.w(TAG, "mTrackLoader is null.");
						return;
					}
					
					// For this type the request's id is the folder bucket id passed to
					// getFolderMembers.
					long id = obj.getId();
					Log.d(TAG, "bucket_id : " + id);
					ArrayList<FolderMember> arTrack = mTrackLoader.getFolderMembers(id);
					FolderMemberRsp response;
					if(arTrack == null) {
						response = new FolderMemberRsp("success", 0, 0, null);
					}
					else {
						int count = arTrack.size();
						response = new FolderMemberRsp("success", 0, count, arTrack);
					}
			
					boolean writeStatus = write(connectedPeerId, response.toJSON().toString());
					if(writeStatus) {
						Log.d(TAG, "sent folder member");
						mSentUpdateReq = false;
					}
				}
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@SuppressWarnings("unused")
	private void insertDB(ArrayList<Track> arTrack) {
		ContentResolver cr = getApplicationContext().getContentResolver();
		ContentValues tempValue;
		ListIterator<Track> iTracId = arTrack.listIterator();
		Track t;
		
		cr.delete(SAMusicPlayerConstant.MUSIC_PROVIDER_URI, null, null);
		Log.i(TAG, "insertDB array size = " + arTrack.size());
		while(iTracId.hasNext())
		{
			t = iTracId.next();
			tempValue = new ContentValues();
			tempValue.put("_id", t.mId);
			tempValue.put("title", t.mTitle);
			tempValue.put("album_id", t.mAlbumId);
			tempValue.put("artist_id", t.mArtistId);
			tempValue.put("bucket_id", t.mBucketId);
			tempValue.put("track",  t.mTrack);
			
			insert(tempValue);
		}
		insertAll();
	}
	
	/**
	 * Pending rows per uri; only SAMusicPlayerConstant.MUSIC_PROVIDER_URI is ever used as a key.
	 */
	private final HashMap<Uri, List< ContentValues>> mMap = new HashMap<Uri, List< ContentValues>>();
	private void insert(ContentValues value) {
		final HashMap<Uri, List< ContentValues>> map = mMap;
		List<ContentValues> list = map.get(SAMusicPlayerConstant.MUSIC_PROVIDER_URI);
		if (list == null) {
			list = new ArrayList<ContentValues>();
			map.put(SAMusicPlayerConstant.MUSIC_PROVIDER_URI, list);
		}
		
		// A copy is queued, so the caller may reuse its ContentValues.
		list.add(new ContentValues(value));
		
		// Flush in batches of 100 rows
		if (list.size() >= 100) {
			
			// For example, 250 tracks are written as 100 and 100 here, and the last 50 by
			// insertAll.
			ContentResolver cr = getApplicationContext().getContentResolver();
			ContentValues valueArray[] = new ContentValues[list.size()];
	        cr.bulkInsert(SAMusicPlayerConstant.MUSIC_PROVIDER_URI, list.toArray(valueArray));
	        list.clear();
		}
	}

	/**
	 * Writes whatever rows are still queued and then empties the map, so the next insertDB starts
	 * from nothing.
	 */
	private void insertAll() {
		
		final List<ContentValues> list = mMap.get(SAMusicPlayerConstant.MUSIC_PROVIDER_URI);
		if (list != null && !list.isEmpty()) {
			ContentResolver cr = getApplicationContext().getContentResolver();
			ContentValues valueArray[] = new ContentValues[list.size()];
	        cr.bulkInsert(SAMusicPlayerConstant.MUSIC_PROVIDER_URI, list.toArray(valueArray));
			list.clear();
		}
		mMap.clear();
	}
	
	/**
	 * Maps "pressed" or "released" to a key action and the control name to a media key code.
	 * Returns false only for an unknown button status; otherwise it returns true.
	 */
	private boolean remoteControl(String ctl, String btnStatus) {
		boolean status_ok = false;
		int keyCode = -1;
		int touchType = -1;
		
		if (btnStatus.equals("pressed") == true) {
			touchType = KeyEvent.ACTION_DOWN;
		} else if(btnStatus.equals("released") == true) {
			touchType = KeyEvent.ACTION_UP;
		} else {
			Log.i(TAG, "invalid key  type : " + btnStatus);
			return status_ok;
		}
		
		if(ctl.equals("playpause") == true) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
		} else if (ctl.equals("play") == true) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
		} else if (ctl.equals("pause") == true) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
		} else if (ctl.equals("stop") == true) {
			keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
		} else if (ctl.equals("backward") == true) {
			keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
		} else if (ctl.equals("forward") == true) {
			keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
		} else if (ctl.equals("fastforward") == true) {
			keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
		} else if (ctl.equals("rewind") == true) {
			keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
		}
		Log.d(TAG, "keyCode : " + keyCode + " TouchType : " + touchType);
		
		// Fast forward and rewind repeat while the key is held down
		if(keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
			// The message is handled right away. A "released" event takes the same path and is
			// what stops the repeat.
			mForwardRewindHandelr.sendMessage(mForwardRewindHandelr.obtainMessage(0, new KeyEvent(touchType, keyCode)));
		} else {
			sendBroadcast(new KeyEvent(touchType, keyCode));
		}

		return true;
	}
	
	/**
	 * Broadcasts each queued key event. An ACTION_DOWN event schedules itself again after INTERVAL
	 * ms; an ACTION_UP event removes any pending repeat. For example, holding fast-forward for one
	 * second broadcasts down at 0, 400 and 800 ms, then up.
	 */
	private final Handler mForwardRewindHandelr = new Handler() {
		public void handleMessage(android.os.Message msg) {
			KeyEvent keyEvent = (KeyEvent) msg.obj;
			
			sendBroadcast(keyEvent);
			
			if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				mForwardRewindHandelr.sendMessageDelayed(mForwardRewindHandelr.obtainMessage(0, keyEvent), INTERVAL);
			} else {
				mForwardRewindHandelr.removeMessages(0);
			}			
		};
	};
	
	/**
	 * Wraps a key event in an ACTION_SAP_MEDIA_BUTTON intent; the one-argument
	 * sendBroadcast(Intent) it calls is the Context method, not this overload.
	 */
	private void sendBroadcast(KeyEvent keyEvent) {
		Intent intent = new Intent(ACTION_SAP_MEDIA_BUTTON);
		
		intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
		sendBroadcast(intent);
	}
	/**
	 * Each of the four strings must be a known value or "nochange"; anything else returns false
	 * before any setting is applied. Repeat and shuffle go out as one settingchanged broadcast,
	 * mute is set on the music stream, and volume moves by one step.
	 */
	private boolean setAttribute(String repeat, String shuffle, String mute, String volume) {
		int a_shuffle = -1, a_repeat = -1, a_volume = -1, a_mute = -1;
		
		if(repeat.equals("repeatoff"))
			a_repeat  = REPEAT_OFF;
		else if(repeat.equals("repeatone"))
			a_repeat = REPEAT_ONE;
		else if(repeat.equals("repeatall"))
			a_repeat = REPEAT_ALL;
		else if(repeat.equals("nochange"))
			a_repeat = -1;
		else
			return false;
		
		
		if(shuffle.equals("on"))
			a_shuffle = SHUFFLE_ON;
		else if(shuffle.equals("off"))
			a_shuffle = SHUFFLE_OFF;
		else if(shuffle.equals("nochange"))
			a_shuffle = -1;
		else
			return false;
		
		if(mute.equals("on"))
			a_mute = MUTE_ON;
		else if(mute.equals("off"))
			a_mute = MUTE_OFF;
		else if(mute.equals("nochange"))
			a_mute = -1;
		else
			return false;
		
		AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		
		if(volume.equals("up"))
			a_volume = VOLUME_UP;
		else if(volume.equals("down"))
			a_volume = VOLUME_DOWN;
		else if(volume.equals("nochange"))
			a_volume = VOLUME_UP - 1;
		else
			return false;
		
		// The broadcast is sent only if repeat or shuffle changes, and it carries only the extras
		// that change.
		if(a_repeat != -1 || a_shuffle != -1) {
			Intent musicIntent = new Intent("com.android.music.settingchanged");
			if(a_repeat != -1)
				musicIntent.putExtra("repeat", a_repeat);
			if(a_shuffle != -1)
				musicIntent.putExtra("shuffle", a_shuffle);	
			sendBroadcast(musicIntent);
		}
		
		// The volume is read before muting, and each step uses this value.
		int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		if(a_mute == MUTE_ON)
			am.setStreamMute(AudioManager.STREAM_MUSIC, true);
		else if(a_mute == MUTE_OFF)
			am.setStreamMute(AudioManager.STREAM_MUSIC, false);
			
		// Steps are clamped: at 15 of a maximum of 15, "up" changes nothing and the call still
		// returns true; likewise "down" at 0.
		if(a_volume == VOLUME_UP && am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) > curVolume) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, ++curVolume, 0);
		} else if(a_volume == VOLUME_DOWN && curVolume > 0) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, --curVolume, 0);
		}
		
		return true;
	}
	
	/**
	 * Turns the cached repeat and shuffle codes into protocol strings. If either is unknown, it
	 * asks the player to report them and answers "nochange" for both. The volume is the raw stream
	 * index from AudioManager.
	 */
	private GetAttrRsp getAttribute() {
		String repeat = null, shuffle = null;
		GetAttrRsp rsp;
		
		if(mRepeat == REPEAT_OFF) {
			repeat = "repeatoff";
		} else if(mRepeat == REPEAT_ONE) {
			repeat = "repeatone";
		} else if(mRepeat == REPEAT_ALL) {
			repeat = "repeatall";
		}
		
		if(mShuffle == SHUFFLE_ON) {
			shuffle = "on";
		} else if(mShuffle == SHUFFLE_OFF) {
			shuffle = "off";
		}
		AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		int volume =  am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(repeat == null || shuffle == null) {
			startCorePlayerService();
			rsp = new GetAttrRsp("success", 0, "nochange", "nochange", volume);
		} else {
			rsp = new GetAttrRsp("success", 0, repeat, shuffle, volume);
		}
		
		Log.e(TAG, "mRepeat : " + mRepeat + "mShuffle : " + mShuffle + ", volume : " + volume);
		return rsp;
	}
	
	/**
	 * Does nothing once both settings are known. Otherwise it starts the player service by class
	 * name and sends an ordered broadcast asking it to report its settings; the settingchanged
	 * broadcast handled in receiveMusicStatusChanged is what fills mRepeat and mShuffle.
	 */
	private void startCorePlayerService() {
		if(mShuffle != -1 && mRepeat != -1)		//shuffle and repeat value already set
			return;
		Intent requestIntent;
		Intent serviceIntent = new Intent();
		serviceIntent.setClassName("com.sec.android.app.music", 
				"com.sec.android.app.music.CorePlayerService");
		getApplicationContext().startService(serviceIntent);
		requestIntent = new Intent("com.sec.android.app.music.intent.action.REQUEST_NOTIFY_SETTING_CHANGE");
		sendOrderedBroadcast(requestIntent, null);
	}

	/**
	 * Handles one player broadcast. Track and play-state broadcasts are skipped when they match
	 * the last state, otherwise refresh mAudioInfo, save it with writeMediaInfo and push it if a
	 * peer opted in. Settings broadcasts update the cached codes, and queue changes schedule a
	 * notice.
	 */
	public void receiveMusicStatusChanged(Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "receiveMusicStatusChanged action : " + action);

		if("com.sec.android.music.musicservicecommnad.mediainfo".equals(action)) {
			
			Uri uri = intent.getParcelableExtra(EXTRA_URI);
			if(uri == null) {
				Log.d(TAG, "uri is null");
				return ;
			}
			
			boolean isPlaying = intent.getBooleanExtra(EXTRA_IS_PLAYING, false);
			Log.d(TAG, "mPrevUri : " + mPrevUri + ", uri : " + uri);
			Log.d(TAG, "mPrevIsPlaying : " + mPrevIsPlaying + ", isPlaying : " + isPlaying);
			// The mediainfo path compares with fields in memory rather than preferences, so it
			// cannot suppress anything after the service restarts.
			if(uri.equals(mPrevUri) && mPrevIsPlaying == isPlaying) {
				Log.d(TAG, "same uri, isPlaying");
				return ;
			}
				
			// The previous uri and play state are updated before the lookup, so a uri that fails
			// to resolve is not retried until the uri or play state changes.
			mPrevUri = uri;
			mPrevIsPlaying = isPlaying;
			if(mAudioInfo == null)
				mAudioInfo = new AudioStructure();
			
			mAudioInfo.mIsPlaying = isPlaying;
			mAudioInfo.mListPosition = -1;
			
			if(getAudioInfoFromUri(uri) == true) {
				writeMediaInfo();
				if(!mShouldSendMediaInfo)
					return;
				
				sendMediaChanged();
			}
		} else if("com.android.music.metachanged".equals(action)) {
			Bundle bundle = intent.getExtras();
			SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String prevTrack = sp.getString("title", "");
			String prevArtist = sp.getString("artist", "");
			boolean prevIsPlaying = sp.getBoolean("playing", false);
			int prevPosition = sp.getInt("position", -1);
			// The position defaults to -2 here but -1 in storage, so a broadcast without
			// listPosition never counts as a duplicate: stored -1 against -2 means changed.
			if(prevTrack.equals(bundle.getString("track")) && prevArtist.equals(bundle.getString("artist"))
					&& prevIsPlaying == bundle.getBoolean("playing", false)
					&& prevPosition == bundle.getInt("listPosition", -2)) {
				Log.d(TAG, "same track, artist, isPlaying, listPosition");
				return;
			}
			
			if(mAudioInfo == null)
				mAudioInfo = new AudioStructure();
			
			mAudioInfo.mId = bundle.getLong("id");
			
			try {
				// Bundle.getString with a default returns the default when the key is missing or
				// maps to null.
				mAudioInfo.mTitle = bundle.getString("track", "");
			} catch (NullPointerException e) {
				mAudioInfo.mTitle = null;
			}
			
			try {
				mAudioInfo.mArtist = bundle.getString("artist", "");
			} catch (NullPointerException e) {
				mAudioInfo.mArtist = null;
			}
			
			mAudioInfo.mIsPlaying = intent.getBooleanExtra("playing", false);
			mAudioInfo.mAlbumArt = null;
			mAudioInfo.mListPosition = bundle.getInt("listPosition", -1);
			Log.e(TAG, "position : " + mAudioInfo.mListPosition);
			writeMediaInfo();
			if(!mShouldSendMediaInfo)
				return;
			
			sendMediaChanged();
		} else if("com.android.music.playstatechanged".equals(action)) {
			Bundle bundle = intent.getExtras();
			SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String prevTrack = sp.getString("title", "");
			String prevArtist = sp.getString("artist", "");
			boolean prevIsPlaying = sp.getBoolean("playing", false);
			// Only the play state is compared. When track or artist is missing, the stored values
			// are reused, and the list position is reset to -1.
			if(prevIsPlaying == bundle.getBoolean("playing", false)) {
				Log.d(TAG, "same isPlaying");
				return;
			}
			
			if(mAudioInfo == null)
				mAudioInfo = new AudioStructure();
			
			// The id is -1 when the broadcast carries none.
			mAudioInfo.mId = bundle.getLong("id", -1);
			try {
				mAudioInfo.mTitle = bundle.getString("track", prevTrack);
			} catch (NullPointerException e) {
				mAudioInfo.mTitle = null;
			}
			try {
				mAudioInfo.mArtist = bundle.getString("artist", prevArtist);
			} catch (NullPointerException e) {
				mAudioInfo.mArtist = null;
			}
			mAudioInfo.mListPosition = -1;
			mAudioInfo.mIsPlaying = intent.getBooleanExtra("playing", false);
			mAudioInfo.mAlbumArt = null;
			
			writeMediaInfo();
			if(!mShouldSendMediaInfo)
				return;
			sendMediaChanged();
		} else if ("com.android.music.settingchanged".equals(action)) {
			// Only extras that are present and different replace the cached codes, so a broadcast
			// with only repeat leaves mShuffle as it was.
			int tempRepeat = intent.getIntExtra("repeat", -1);
			if((tempRepeat != -1) && (mRepeat != tempRepeat)) {
				mRepeat = tempRepeat;
			}

			int tempShuffle = intent.getIntExtra("shuffle", -1);
			if(tempShuffle != -1 && mShuffle != tempShuffle) {
				mShuffle = tempShuffle;
			}
			
		} else if("com.samsung.musicplus.action.QUEUE_CHANGED".equals(action)) {
			if(mShouldSendMediaInfo) {
				// The notice goes out one second later through mSendQueueChangedHandler, and only
				// while a peer is opted in.
				mSendQueueChangedHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}		
		// Runs after every action, so while either setting is unknown each player broadcast asks
		// the player again.
		if((mRepeat == -1) || (mShuffle == -1)) {
			Intent requestIntent = new Intent("com.sec.android.app.music.intent.action.REQUEST_NOTIFY_SETTING_CHANGE");
			sendOrderedBroadcast(requestIntent, null);
		}
	}
	
	/**
	 * Last mediainfo uri and play state, used only for duplicate checks in
	 * receiveMusicStatusChanged.
	 */
	private boolean mPrevIsPlaying = false;
	private Uri mPrevUri;
	/**
	 * Same as the "now-playing-list" request path, except it sends and updates "sent_queue" only
	 * when a list was built.
	 */
	private void sendNowPlayingList() {
		long queue[] = mTrackLoader.getNowPlayingList(mContext);
		saveNowPlayingList(queue);
		
		ArrayList<nowPlayingList> list = getNowPlayingList(queue);
		
		if(list != null) {
			sendNowPlayingList(list);
			
			SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String prevList = sp.getString("queue", "");
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("sent_queue", prevList);
			ed.commit();
		}
	}
	
	private final Handler mSendQueueChangedHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "mSendQueueChangedHandler") ;
			// Sends a "now-playing-list" notice, which does not touch mSentUpdateReq.
			sendUpdateNotification("now-playing-list");
		}
	};
	
	/**
	 * Sends the list to every open connection; a null list goes out with a count of 0. One failed
	 * send ends the loop for the remaining connections.
	 */
	private void sendNowPlayingList(ArrayList<nowPlayingList> list) {
		
		if(mConnectionsMap == null) {
			Log.w(TAG, "mConnectionsMap is null");
			return;
		}

		NowPlayingListRsp obj;
		
		if(list == null) {
			obj = new NowPlayingListRsp("success", 0, 0, null);
		}
		else {
			int count = list.size();
			obj = new NowPlayingListRsp("success", 0, count, list);
		}
		
		try {
			String strToSend = obj.toJSON().toString();
			Log.d(TAG, strToSend);
			List <Integer> listConnections = new ArrayList <Integer> (mConnectionsMap.keySet());
			Iterator<Integer> listIterate = listConnections.iterator();
			while (listIterate.hasNext()) {
				Integer connectionId = listIterate.next();
				SAMusicProviderConnection connection = mConnectionsMap.get(connectionId);
				connection.send(MUSIC_CHANNEL_ID, strToSend.getBytes());
			}
			Log.d(TAG, "sent nowplayinglist");

		} catch (JSONException e) {
			Log.e(TAG, "sendUpdateNotification JSONException");
		} catch (IOException e) {
			Log.e(TAG, "sendUpdateNotification IOException");
		}
	}

	/**
	 * Builds one entry for each id above 0, with its title from the media store or null when no
	 * row matches. For example, {5, 0, 9} yields two entries.
	 */
	private ArrayList<nowPlayingList> getNowPlayingList(long[] queue) {	
		ArrayList<nowPlayingList> list = new ArrayList<nowPlayingList>();
		nowPlayingList tempObj;
		Uri uri;
		Cursor c = null;
		String name = null;
		
		for (long q : queue) {
			if(q > 0) {
				name = null;
				uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, q);

				try {
					c = mContext.getContentResolver().query(uri, 
							new String[] { MediaStore.Audio.Media.TITLE } , null, null, null);
				
					if (c != null && c.moveToFirst()) {
						name = c.getString(0);
					}
				} finally {
					if (c != null)
						c.close();
				}
				tempObj = new nowPlayingList(q, name);
				list.add(tempObj);
			}
		}
		
		return list;
	}
	
	/**
	 * Joins the ids with "|". The first id is always kept and later ones only if above 0, so {12,
	 * -1, 7} becomes "12|7". Returns true only when the stored "queue" string changed; an empty or
	 * null queue stores nothing.
	 */
	private boolean saveNowPlayingList(long queue[]) {
		
		if(queue == null || queue.length == 0)
			return false;

        String token = Long.toString(queue[0]);
        for (int i = 1; i < queue.length; i++) {
        	if(queue[i] > 0)
        		token = token + "|" + Long.toString(queue[i]);
        }
        Log.e(TAG, "token : " + token);
        
        SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String prevList = sp.getString("queue", "");
        Log.d(TAG, "prevList : " + prevList);
        if(!prevList.equals(token)) {
        	SharedPreferences.Editor ed = sp.edit();
    		ed.putString("queue", token);
    		ed.commit();
    		return true;
        }
        
        return false;
	}
	
	/**
	 * Stores the fields used by the duplicate checks and the MediaChangedInd JSON in one commit.
	 * If the JSON cannot be built, commit is never reached, so none of these preferences change.
	 */
	private void writeMediaInfo() {
	
		MediaChangedInd obj = new MediaChangedInd(mAudioInfo.mTitle,mAudioInfo.mArtist,mAudioInfo.mId , 
				mAudioInfo.mAlbumArt,mAudioInfo.mIsPlaying, mAudioInfo.mListPosition);

		SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("title", mAudioInfo.mTitle);
		ed.putString("artist", mAudioInfo.mArtist);
		ed.putBoolean("playing", mAudioInfo.mIsPlaying);
		ed.putInt("position", mAudioInfo.mListPosition);	
		String strToSend = null;
		String key = null;
		try {
			strToSend = obj.toJSON().toString();
			key = MEDIA_INFO;
			ed.putString(key, strToSend);
			ed.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resends the stored JSON rather than mAudioInfo, so it works right after a peer opts in. A
	 * failed send is printed and the loop goes on to the next connection.
	 */
	private void sendMediaChanged() {
		
		SharedPreferences sp = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String strToSend = sp.getString(MEDIA_INFO, null);
		if(strToSend == null) {
			Log.i(TAG, "media info not found");
		} else {
			if(mConnectionsMap != null) {
				List <Integer> listConnections = new ArrayList <Integer> (mConnectionsMap.keySet());
				Iterator<Integer> listIterate = listConnections.iterator();
				while (listIterate.hasNext()) {
					Integer connectionId =  listIterate.next();
					Log.d(TAG, "KEYS found are" + connectionId);
					SAMusicProviderConnection connection = mConnectionsMap.get(connectionId);
					try {
						connection.send(MUSIC_CHANNEL_ID, strToSend.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Fills mAudioInfo, which the caller must already have created, from the first row for the
	 * uri. Returns false when there is no cursor or no row, leaving mAudioInfo as it was.
	 */
	private boolean getAudioInfoFromUri(Uri uri) {
		Cursor c = null;
		Log.d(TAG, "getAudioInfoUri uri : " + uri.toString());
		try {
			c =getContentResolver().query(uri,mCursorCols,null,null,null);
		
			if(c == null) {
				Log.d(TAG, "cursor is null");
				return false;
			} else if(c.getCount() == 0) {
				Log.d(TAG, "cursor count 0");
				c.close();
				return false;
			} else {
				c.moveToFirst();
				
				mAudioInfo.mId = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
				mAudioInfo.mTitle = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
				mAudioInfo.mArtist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				
				String albumId = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				mAudioInfo.mAlbumArt = getAlbumArtString(albumId);
				return true;
			}
		} finally {
			if(c != null)
				c.close();
		}
	}
	/**
	 * Returns the album art as Base64 text, or null if the path, the file or the decode is
	 * missing. NO_WRAP keeps the text on one line so it can sit inside a JSON string.
	 */
	private String getAlbumArtString(String albumId) {
			
		String albumArtPath = getAlbumArtPath(albumId);
		if(albumArtPath == null) {
			Log.d(TAG, "albumArtPath is null");
			return null;
		}
		
		File file = new File(albumArtPath);
		if(!file.exists()) {
			Log.d(TAG, "albumArtPath is not exist");
			return null;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		Bitmap bm = BitmapFactory.decodeFile(albumArtPath);

		if(bm == null) {
			return null;
		}
		
		// The image is forced to 320 by 320 whatever its aspect ratio, then compressed as JPEG at
		// quality 20.
		bm = Bitmap.createScaledBitmap(bm, 320, 320, true);
		bm.compress(Bitmap.CompressFormat.JPEG, 20, bos); 
		
		String albumArtString = null;
		if(bos.toByteArray() != null)
			albumArtString = Base64.encodeToString (bos.toByteArray(), Base64.NO_WRAP);
		
		try {
			bos.close();
		} catch (IOException e) {
			Log.e(TAG, "getAlbumArtString IOException stream");
		} finally {
			// Frees the scaled bitmap's pixels once the Base64 text exists.
			bm.recycle();
		}
		
		return albumArtString;
	}
	
	/**
	 * Looks up the album-art file path for an album id. Returns null for a null id, a missing
	 * cursor or row, or an SQLite error while reading.
	 */
	private String getAlbumArtPath(String albumId) {
		
		String path = null;
		if(albumId == null)
			return null;
		
		final Uri ALBUM_ART_URI = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
		final String[] ALBUM_PROJECTION = new String[] {MediaStore.Audio.Albums.ALBUM_ART};
		// albumId comes from the media store's ALBUM_ID column read in getAudioInfoFromUri.
		String selection = MediaStore.Audio.Albums._ID + " = " + albumId;
		
		Cursor c = getContentResolver().query(ALBUM_ART_URI, ALBUM_PROJECTION, selection, null,null);
		if(c == null) {
			Log.d(TAG, "getAlbumArtPath cursor is null");
			return null;
		} else if(c.getCount() == 0) {
			Log.d(TAG, "getAlbumArtPath cursor count 0");
			c.close();
			return null;
		} else {
			
			try {
				try {
					c.moveToFirst();
					path = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
				} catch (SQLiteFullException e) {
					Log.e(TAG, "getAlbumArtPath SQLiteFullException");
					path = null;
				} catch (SQLiteDiskIOException e) {
					Log.e(TAG, "getAlbumArtPath SQLiteDiskIOException");
					path = null;
				} catch (SQLiteException e) {
					Log.e(TAG, "getAlbumArtPath SQLiteException");
					path = null;
				}
			} finally {
				if(c != null) {
					c.close();
					c = null;
				}
			}			
		}
		return path;
	}

	/**
	 * Returns true as soon as a connection is requested; the outcome arrives later in
	 * onServiceConnectionResponse.
	 */
	public boolean EstablishConnection(SAPeerAgent peerAgent) {
		boolean mConnectionEstablished = false;
		
		if (peerAgent != null) {
			Log.i(TAG, "Making peer connection");
			requestServiceConnection(peerAgent);
			mConnectionEstablished = true;
		}
		return mConnectionEstablished;
	}
	/**
	 * Closes all open connections.
	 */

	public void closeConnection() {
		// Walking a copy of the keys lets each entry be removed from the map inside the loop.
		if (mConnectionsMap != null) {
			List <Integer> listConnections = new ArrayList <Integer> (mConnectionsMap.keySet());
			Iterator<Integer> listIterate = listConnections.iterator();
			while (listIterate.hasNext()) {
				Integer connectionId = listIterate.next();
				Log.i(TAG, "KEYS found are" + connectionId);
				SAMusicProviderConnection connection = mConnectionsMap.get(connectionId);

				connection.close();
				mConnectionsMap.remove(connectionId);
			}
		} else {
			Log.e(TAG, "mConnectionsMap is null");
		}
	}

	private void sendFile(String connectedPeerId, String file) {
		
	}

	/**
	 * Starts searching for peer agents.
	 */
	public void findPeers() {
		// Results arrive in onFindPeerAgentResponse, once for each answer.
		findPeerAgents();
	}

	/**
	 * Sends a string to the given connection.
	 *
	 * @param connectedPeerId
	 * @param str
	 * @return boolean Sent or not.
	 */
	private boolean write(String connectedPeerId, String str) {
		if (str == null) {
			return false;
		}
		if (mConnectionsMap != null) {
			// The peer id is the decimal form of mConnectionId, parsed back to the map key.
			SAMusicProviderConnection uHandler = mConnectionsMap.get(Integer.parseInt(connectedPeerId));
			try {
				uHandler.send(MUSIC_CHANNEL_ID, str.getBytes());
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "failed to send data");
		}
		return false;
	}
	
	private final Runnable mSelfStopTimer = new Runnable() {
		public void run() {
		    	// Checks again when it runs, so a connection opened during the delay keeps the
		    	// service alive.
		    	if(mConnectionsMap == null || mConnectionsMap.size() == 0) {
		    		stopSelfResult(mStartId);
		    	}
		    }
		};

	/**
	 * Cancels any pending stop and posts a new one only while no connection is open. For example,
	 * events at 0 s and 4 s with no peers move the stop to 14 s, and a later call while a peer is
	 * connected cancels it.
	 */
	private void scheduleSelfStop() {
		
		if(mSelfStopHandlerThread == null || mSelfStopHandler == null) {
			mSelfStopHandlerThread = new HandlerThread("MusicHandlerThread");
			mSelfStopHandlerThread.start();
			mSelfStopHandler = new Handler(mSelfStopHandlerThread.getLooper());
		}
		
		mSelfStopHandler.removeCallbacks(mSelfStopTimer);
		if(mConnectionsMap == null || mConnectionsMap.size() == 0) { 
			mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT);
		}
	}

}
