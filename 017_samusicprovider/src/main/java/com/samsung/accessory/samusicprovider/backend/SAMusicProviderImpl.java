/*
 * Relays the phone's media state to connected accessory peers and carries out the control requests
 * they send back. Player broadcasts arrive through onStartCommand and are merged into one
 * AudioStructure. That snapshot is serialized to JSON, saved in shared preferences and, once a
 * peer has asked for updates, pushed to every open connection. Peer messages flow from
 * SAMusicProviderConnection.onReceive into onDataAvailableonChannel, which dispatches on the
 * message id to key injection, attribute, sound-path and favorite handlers and writes JSON replies
 * on the same connection. A background handler stops the service ten seconds after the last
 * trigger when no connection is open, and onDestroy then ends the whole process.
 */
package com.samsung.accessory.samusicprovider.backend;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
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
import android.os.ServiceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.samsung.accessory.samusicprovider.datamodel.MusicJsonDataModel;
import com.samsung.accessory.samusicprovider.datamodel.ResponseMessage;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAMusicProviderImpl extends SAAgent {

    /**
     * Set true in onCreate and false in onDestroy; the static accessor below lets other code in
     * the process check it without binding.
     */
    private static boolean isRunning = false;
    private final static boolean DBG = true ;

    public static boolean isRunning()
    {
        return isRunning;
    }
    private static final String TAG = "MusicProviderService";
    /**
     * Bounds the retries of enableRemoteControl on the startup thread; with the one-second sleep,
     * startup gives up after at most five retries, about five seconds.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Serves both as the success code expected in onServiceConnectionResponse and as the status
     * field of every ResponseMessage, including "failure" replies, where only the text differs.
     */
    private static final int SERVICE_CONNECTION_RESULT_OK = 0;
    /**
     * When this action arrives, onStartCommand arms the self-stop timer and still hands the intent
     * to the SAAgent base class.
     */
    private static final String ACTION_REGISTER_PROVIDER="android.accessory.device.action.REGISTER_AFTER_INSTALL";
    /**
     * Every send in this class, whether a reply, a media push or a widget indicator, goes out on
     * this single channel.
     */
    private static final int MUSIC_CHANNEL_ID = 100;


    //Intent
    private static final String ACTION_MUSIC_STATUS_INFO = "com.sec.android.music.musicservicecommnad.mediainfo";
    private static final String ACTION_VIDEO_STATUS_INFO = "com.sec.android.videoplayer.playerstatus";
    private static final String ACTION_MUSIC_SETTING_CHANGE = "com.android.music.settingchanged";
    private static final String ACTION_MUSIC_NOTIFY_SETTING_CHANGE = "com.sec.android.app.music.intent.action.REQUEST_NOTIFY_SETTING_CHANGE";
    private static final String ACTION_MUSIC_ADD_FAVORITE = "com.sec.android.app.music.intent.action.ADD_FAVORITE";
    private static final String ACTION_MUSIC_REMOVE_FAVORITE = "com.sec.android.app.music.intent.action.REMOVE_FAVORITE";
    private static final String ACTION_MUSIC_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    private static final String ACTION_MUSIC_META_CHANGED = "com.android.music.metachanged";
    private static final String ACTION_VIDEO_META_CHANGED = "com.sec.android.videoplayer.metachanged";
    private static final String ACTION_MUSIC_SHOW_WIDGET = "com.sec.android.app.music.intent.action.SHOW_CONTEXTUAL_WIDGET";
    private static final String ACTION_MUSIC_HIDE_WIDGET = "com.sec.android.app.music.intent.action.HIDE_CONTEXTUAL_WIDGET";


    //const
    private static final String MEDIA_INFO = "MediaInfo";
    /**
     * Compared against the return value of enableRemoteControl to decide whether the startup
     * thread must retry.
     */
    private static final int INVALID_HANDLE = -1;

    private static final int KEY_PLAY_PAUSE = 164;
    private static final int KEY_FORWARD = 163;
    private static final int KEY_BACKWARD = 165;
    private static final int KEY_STOP = 166;
    private static final int KEY_PLAY = 200;
    private static final int KEY_PAUSE = 201;
    private static final int KEY_FASTFORWARD = 208;
    private static final int KEY_REWIND = 168;

    private static final int KEY_VOLUME_UP = 115;
    private static final int KEY_VOLUME_DOWN = 114;

    /**
     * Records which player last reported playing; receiveMusicStatusChanged ignores a "not
     * playing" update from any player other than the one recorded here.
     */
    private static final int PLAYER_TYPE_NONE = 0;
    private static final int PLAYER_TYPE_MUSIC = 1;
    private static final int PLAYER_TYPE_VIDEO = 2;

    private static final int KEY_PRESSED = 1;
    private static final int KEY_RELEASED = 0;

    /**
     * These match the integers carried in the "repeat" extra of the settings-change broadcast and
     * stored in mRepeat; elsewhere -1 means unknown or no change.
     */
    private static final int REPEAT_ALL = 2;
    private static final int REPEAT_ONE = 1;
    private static final int REPEAT_OFF = 0;

    private static final int SHUFFLE_OFF = 0;
    private static final int SHUFFLE_ON = 1;

    /**
     * Internal codes used only inside setAttribute, where -1 stands for no volume change.
     */
    private static final int VOLUME_UP = 0;
    private static final int VOLUME_DOWN = 1;

    private static final int MUTE_OFF = 0;
    private static final int MUTE_ON = 1;

    /**
     * Ten seconds, counted from the latest scheduleSelfStop call.
     */
    private static final int SELF_STOP_TIMEOUT = 1000 * 10;

    /**
     * Mutable snapshot of the current media item, shared by all three broadcast branches. mId "-1"
     * means no media-store track, so the first real id always differs and forces a full reload in
     * getAudioInfoFromUri.
     */
    public static class AudioStructure {
        public String mId = "-1";
        public String mArtistId;
        public String mAlbumId;
        public String mArtist;
        public String mAlbum;
        public String mTitle;
        public String mDisplay_Name;
        public String mDuration;
        public int mIndexofPlaylist;
        public String mAlbumart_path;
        public String mImage;
        public MusicJsonDataModel.IsPlaying mPlaying = MusicJsonDataModel.IsPlaying.FALSE;
        public int playerType = PLAYER_TYPE_NONE;
        public MusicJsonDataModel.IsFavorite mFavorite = MusicJsonDataModel.IsFavorite.FALSE;
    }

    /**
     * Filled in asynchronously by the profile listener; it is null until the proxy connects and
     * again after a disconnect, and isBtConnected treats null as not connected.
     */
    private BluetoothA2dp mBluetoothA2dp;
    /**
     * Keyed by connection id and created lazily on the first successful connection, so null means
     * none has ever succeeded; the self-stop logic treats null and empty alike.
     */
    private HashMap<Integer, SAMusicProviderConnection> mConnectionsMap;
    private final IBinder mBinder = new LocalBinder();
    private SAMusicRemoteControlService mRemoteControlService;

    /**
     * Toggled by SET_MEDIACHANGE_REQ. While false, media changes are still saved to preferences
     * but are not pushed to peers.
     */
    private boolean mShouldSendMediaInfo = false;
    private AudioStructure mAudioInfo;

    /**
     * Both stay -1 until the player reports its settings. While either is -1, getAttribute answers
     * failure and several paths ask the player to report again.
     */
    private int mShuffle = -1;
    private int mRepeat = -1;
    private HandlerThread mSelfStopHandlerThread = null;
    private Handler mSelfStopHandler = null;
    /**
     * Latest start id, passed to stopSelfResult so that a stop only takes effect if no newer start
     * request has arrived since.
     */
    private int mStartId = -1;

    /**
     * getAudioInfoFromUri reads these by position, so order matters: 0 id, 1 artist, 2 album, 3
     * title, 4 data, 5 display name, 6 duration, 7 album id, 8 artist id.
     */
    String[] mCursorCols = new String[] {
            "audio._id AS _id", MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID
            , MediaStore.Audio.Media.ARTIST_ID
    };
    String[] mCursorColsAlbumArt = new String[] {
            "audio._id AS _id", MediaStore.Audio.Media.ALBUM_ID
    };

    /**
     * Obtained on the startup thread; the sound-path methods call it inside try blocks that log
     * and fall back on any exception.
     */
    private IAudioService mAudioService;

    public  SAMusicProviderImpl(){
        // Passing the socket class lets the SDK create SAMusicProviderConnection instances, which
        // onServiceConnectionResponse relies on when it casts the socket.
        super(TAG, SAMusicProviderConnection.class);
    }

    /**
     * An inner, non-static class, so each connection can reach the enclosing service's map and
     * message dispatcher.
     */
    public class SAMusicProviderConnection extends SASocket{
        private static final String TAG = "SAMusicProviderConnection";
        /**
         * Assigned in onServiceConnectionResponse after the socket exists; onReceive passes it as
         * a decimal string, and write parses it back to find this same socket in the map.
         */
        private int mConnectionId;

        public SAMusicProviderConnection() {
            super(SAMusicProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Decodes with the platform default charset, matching the plain getBytes() used on
            // every send path.
            final String strToUpdateUI = new String(data);
            Log.i(TAG, "This is response received" + strToUpdateUI);
            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId,strToUpdateUI);
        }

        @Override
        protected void onServiceConnectionLost(int errorCode) {
            Log.e(TAG,"onServiceConectionLost  for peer = " + mConnectionId + "error code ="+errorCode );
            // After removal, scheduleSelfStop arms the ten-second stop timer only if this was the
            // last open connection.
            if(mConnectionsMap!=null)
            {
                mConnectionsMap.remove(mConnectionId);
                scheduleSelfStop();
            }
        }
    }

    /**
     * Hands in-process clients that bind through onBind a direct reference to the running service.
     */
    public class LocalBinder extends Binder {
        public SAMusicProviderImpl getService() {
            return SAMusicProviderImpl.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Keeps the A2DP proxy for isBtConnected and for closing it in onDestroy.
     */
    private final BluetoothProfile.ServiceListener mBluetoothHeadsetServiceListener =
            new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    mBluetoothA2dp = (BluetoothA2dp) proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    mBluetoothA2dp = null;
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        // The A2DP proxy request, audio service lookup and remote-control retry loop run off the
        // main thread because the loop can sleep for about five seconds. isRunning is set before
        // this finishes, so early requests may find these fields still unset.
        Thread serviceStartupThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //bluetooth profile
                if (mBluetoothA2dp == null) {
                    // getProfileProxy returns at once; the proxy arrives later through
                    // mBluetoothHeadsetServiceListener.
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    //connect to the A2DP service
                    btAdapter.getProfileProxy(getApplicationContext(),
                            mBluetoothHeadsetServiceListener,
                            BluetoothProfile.A2DP);
                }
                //remote control
                if (mAudioService == null) {
                    IBinder b = ServiceManager.getService(Context.AUDIO_SERVICE);
                    mAudioService = IAudioService.Stub.asInterface(b);
                }
                mRemoteControlService = new SAMusicRemoteControlService();
                int retryCnt = 0;
                int handle = mRemoteControlService.enableRemoteControl();
                // Example: if the first call and the first two retries return -1 and the third
                // retry succeeds, the loop sleeps three times, about three seconds. If every call
                // fails, six calls are made and handle stays -1 with nothing else reacting.
                while (handle == INVALID_HANDLE && retryCnt < MAX_RETRY_COUNT) {
                    Log.i(TAG, "handle : " + handle);
                    try {
                        Thread.sleep(1000);  //1000 milliseconds is one second.
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    retryCnt++;
                    handle = mRemoteControlService.enableRemoteControl();
                }
            }
        });
        serviceStartupThread.start();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the fallthrough branch replaces this with the base class's return value.
        int ret = START_NOT_STICKY;

        // Precondition: intent and its action must be non-null, because equals is called on the
        // action directly.
        String action = intent.getAction();
        mStartId = startId ;

        // Player and video broadcasts update the snapshot and then arm the stop timer, so a
        // service started only to record state stops ten seconds later if no peer is connected.
        if(action.equals(ACTION_MUSIC_STATUS_INFO)
        || action.equals(ACTION_MUSIC_SETTING_CHANGE)
         || action.equals(ACTION_MUSIC_PLAYSTATE_CHANGED)
         || action.equals(ACTION_MUSIC_META_CHANGED)
         || action.equals(ACTION_VIDEO_STATUS_INFO)
         || action.equals(ACTION_VIDEO_META_CHANGED)
        ) {
            receiveMusicStatusChanged(getApplicationContext(), intent);
            scheduleSelfStop();
        }
        else if(action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Clearing the file at boot removes the saved media info, so sendMediaChanged sends
            // nothing until the next player broadcast writes it again.
            SharedPreferences audioPrefs = getApplicationContext().getSharedPreferences("SAMusicPreference", MODE_PRIVATE);
            SharedPreferences.Editor audioPrefsEditor = audioPrefs.edit();
            audioPrefsEditor.clear().commit();
            scheduleSelfStop();
        }
        else{
            // A registration request arms the stop timer but still falls through to the base class
            // so it can handle the intent.
            if(intent.getAction().equals(ACTION_REGISTER_PROVIDER)) {
                scheduleSelfStop();
            }
            ret = super.onStartCommand(intent, flags, startId);
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        // Teardown order: disable remote control, close the A2DP proxy, quit the timer looper, and
        // finally kill the process, which also discards static isRunning; nothing after
        // killProcess runs.
        super.onDestroy();
        isRunning = false;
        // mRemoteControlService is assigned only by the startup thread, so this assumes that
        // thread has run.
        mRemoteControlService.disableRemoteControl();
        mRemoteControlService = null;

        if (mBluetoothA2dp != null) {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            btAdapter.closeProfileProxy(BluetoothProfile.A2DP,
                    mBluetoothA2dp);
        }
        if (mSelfStopHandlerThread != null) {
            mSelfStopHandlerThread.getLooper().quit();
            mSelfStopHandlerThread = null;
        }

        Log.i(TAG, "Service Stopped.");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onError(String error, int errorCode) {
        Log.e(TAG, "ERROR: "+errorCode +": "+ error);
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {

        // Only a non-null peer leads to a connection request, and its outcome arrives later in
        // onServiceConnectionResponse.
        if(peerAgent!=null) {
            Log.i(TAG, "Peer Agent Available");
            EstablishConnection(peerAgent);
        }

    }

    @Override
    protected void onServiceConnectionResponse(SASocket uThisConnection, int result) {
        if(result == SERVICE_CONNECTION_RESULT_OK && uThisConnection != null) {

            if(mConnectionsMap == null) {
                mConnectionsMap = new HashMap<Integer, SAMusicProviderConnection>();
            }

            SAMusicProviderConnection myConnection = (SAMusicProviderConnection)uThisConnection;
            // The id is the low eight bits of the current millisecond time, so it ranges from 0 to
            // 255; for example, a time of 1000 ms gives 1000 & 0xFF = 232. put replaces any entry
            // already held under the same key.
            long id = System.currentTimeMillis() & 0xFF;
            myConnection.mConnectionId = (int)id;
            mConnectionsMap.put(myConnection.mConnectionId, myConnection);
            Log.i(TAG, "Connection established for ConsumerId :"+myConnection.mConnectionId);

            // Each new connection nudges the player to report repeat and shuffle, so a later
            // GET_ATTRIBUTE_REQ can succeed.
            startCorePlayerService();
        }
        else {
            Log.e(TAG, "onServiceConnectionResponse result error =" + result);
        }

    }

    /**
     * Parses the message id, then for each known id builds the matching request model, acts on it
     * and writes a reply to the sender. REMOTE_CONTROL_REQ gets no reply, unknown ids are ignored,
     * and a JSONException is only logged, so the peer gets no reply either.
     */
    private void onDataAvailableonChannel(String connectedPeerId, int channelId,String data)
    {
        Log.i(TAG, " This is response received" + data);

        String strToUpdateUI = new String(data);

        if(strToUpdateUI!=null) {
            try {
                String msgId = MusicJsonDataModel.getMsgId(strToUpdateUI);
                if(msgId.equals(MusicJsonDataModel.MusicControl.REMOTE_CONTROL_REQ.toString())) {

                    MusicJsonDataModel.RemoteCtlReq remoteCtlReq = new MusicJsonDataModel.RemoteCtlReq();
                    remoteCtlReq.fromJSON(strToUpdateUI);
                    remoteControl(remoteCtlReq.getAction(), remoteCtlReq.getStatus());
                } else if(msgId.equals(MusicJsonDataModel.MusicControl.SET_ATTRIBUTE_REQ.toString())) {

                    MusicJsonDataModel.SetAttrReq setAttrReq = new MusicJsonDataModel.SetAttrReq();
                    setAttrReq.fromJSON(strToUpdateUI);
                    ResponseMessage responseMsg;
                    // setAttribute checks all four values before applying any, so one unrecognized
                    // value yields "failure" and leaves every setting unchanged.
                    boolean isSetAttrSuccess = setAttribute(setAttrReq.getRepeat(), setAttrReq.getShuffle(), setAttrReq.getMute(), setAttrReq.getVolume());
                    if (isSetAttrSuccess) {
                        responseMsg = new ResponseMessage(MusicJsonDataModel.MusicControl.SET_ATTRIBUTE_RSP.toString(), "success", SERVICE_CONNECTION_RESULT_OK);
                    }
                    else {
                        responseMsg = new ResponseMessage(MusicJsonDataModel.MusicControl.SET_ATTRIBUTE_RSP.toString(), "failure", SERVICE_CONNECTION_RESULT_OK);
                    }
                    write(connectedPeerId, responseMsg.toJSON().toString());

                }else if(msgId.equals(MusicJsonDataModel.MusicControl.GET_ATTRIBUTE_REQ.toString())){
                    MusicJsonDataModel.GetAttrReq getAttrReq = new MusicJsonDataModel.GetAttrReq();
                    getAttrReq.fromJSON(strToUpdateUI);
                    // getAttribute answers "failure" and asks the player to report again when
                    // repeat or shuffle is still unknown.
                    MusicJsonDataModel.GetAttrRsp getAttrRes = getAttribute();

                    write(connectedPeerId, getAttrRes.toJSON().toString());

                }else if(msgId.equals(MusicJsonDataModel.MusicControl.SET_SOUND_PATH_REQ.toString())){
                    MusicJsonDataModel.SetSoundPathReq soundPathReq = new MusicJsonDataModel.SetSoundPathReq();
                    soundPathReq.fromJSON(strToUpdateUI);
                    ResponseMessage responseMsg;
                    // The SoundPath value is turned back into its string form, which setSoundPath
                    // compares against the enum names.
                    boolean isSetPathSuccess = setSoundPath(soundPathReq.getSoundPath().toString());
                    if (isSetPathSuccess){
                        responseMsg = new ResponseMessage(MusicJsonDataModel.MusicControl.SET_SOUND_PATH_RSP.toString(), "success", SERVICE_CONNECTION_RESULT_OK);
                    }else{
                        responseMsg = new ResponseMessage(MusicJsonDataModel.MusicControl.SET_SOUND_PATH_RSP.toString(), "failure", SERVICE_CONNECTION_RESULT_OK);
                    }
                    write(connectedPeerId, responseMsg.toJSON().toString());

                }else if(msgId.equals(MusicJsonDataModel.MusicControl.GET_SOUND_PATH_REQ.toString())){

                    MusicJsonDataModel.GetSoundPathReq soundPathReq = new MusicJsonDataModel.GetSoundPathReq();
                    // This reply always says "success"; getSoundPath itself falls back to SPEAKER
                    // when no headset is connected or a call fails.
                    MusicJsonDataModel.SoundPath soundPath = getSoundPath();
                    MusicJsonDataModel.GetSoundPathRsp soundPathRes = new MusicJsonDataModel.GetSoundPathRsp(soundPath, "success", SERVICE_CONNECTION_RESULT_OK);
                    write(connectedPeerId, soundPathRes.toJSON().toString());

                }else if(msgId.equals(MusicJsonDataModel.MusicControl.SET_FAVORITE_REQ.toString())){
                    MusicJsonDataModel.SetFavoriteReq favoriteReq = new MusicJsonDataModel.SetFavoriteReq();
                    favoriteReq.fromJSON(strToUpdateUI);
                    ResponseMessage responseMsg;
                    boolean isSetFavoriteSuccess = controlFavorite(favoriteReq.getAction());
                    if (isSetFavoriteSuccess) {
                        responseMsg = new ResponseMessage(MusicJsonDataModel.MusicControl.SET_FAVORITE_RSP.toString(), "success", SERVICE_CONNECTION_RESULT_OK);
                    }else{
                        responseMsg = new ResponseMessage(MusicJsonDataModel.MusicControl.SET_FAVORITE_RSP.toString(), "failure", SERVICE_CONNECTION_RESULT_OK);
                    }

                    write(connectedPeerId, responseMsg.toJSON().toString());

                }else if(msgId.equals(MusicJsonDataModel.MusicControl.SET_MEDIACHANGE_REQ.toString())){
                    MusicJsonDataModel.SetMediaChangeReq mediaChangeReq = new MusicJsonDataModel.SetMediaChangeReq();
                    mediaChangeReq.fromJSON(strToUpdateUI);

                    // String forms are compared, so any value other than TRUE disables pushes. On
                    // enabling, the reply is sent first, then the saved media info is pushed to
                    // every connection, not only the requester.
                    if(MusicJsonDataModel.ShouldSendMediaInfo.TRUE.toString().equals(mediaChangeReq.getValue().toString())){
                        mShouldSendMediaInfo = true;
                        ResponseMessage responseMsg = new ResponseMessage(MusicJsonDataModel.MusicControl.SET_MEDIACHANGE_RSP.toString(), "success", SERVICE_CONNECTION_RESULT_OK);
                        write(connectedPeerId, responseMsg.toJSON().toString());
                        sendMediaChanged();
                    }else {
                        mShouldSendMediaInfo = false;
                        ResponseMessage responseMsg = new ResponseMessage(MusicJsonDataModel.MusicControl.SET_MEDIACHANGE_RSP.toString(), "success", SERVICE_CONNECTION_RESULT_OK);
                        write(connectedPeerId, responseMsg.toJSON().toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A true result only means a connection request was issued; the outcome arrives asynchronously
     * in onServiceConnectionResponse.
     */
    public boolean EstablishConnection(SAPeerAgent peerAgent)
    {
        boolean bReturn = false;
        if(peerAgent != null) {
            Log.i(TAG, "Making peer connection");
            requestServiceConnection(peerAgent);
            bReturn = true;
        }
        return bReturn;
    }

    public void closeConnection(){
        if (mConnectionsMap != null) {
            // Iterating over a copy of the keys lets entries be removed from the map inside the
            // loop without a ConcurrentModificationException. This method does not arm the stop
            // timer.
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : listConnections) {
                Log.i(TAG, "KEYS found are" + key);
                SAMusicProviderConnection peerConnection = mConnectionsMap.get(key);
                peerConnection.close();
                mConnectionsMap.remove(key);
            }
        } else{
            Log.e(TAG, "mConnectionsMap is null");
        }
    }

    public void findPeers() {
        findPeerAgents();
    }

    private void write(String connectedPeerId, String data){
        if(data != null)
        {
            if(mConnectionsMap != null){
                // connectedPeerId must be a decimal integer, or parseInt throws
                // NumberFormatException. A send IOException is only logged, with no retry.
                SAMusicProviderConnection uHandler = mConnectionsMap.get(Integer.parseInt(connectedPeerId));
                try {
                    uHandler.send(MUSIC_CHANNEL_ID, data.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                Log.e(TAG,"failed to send data");
            }

        }
    }

    /**
     * Lazily starts the handler thread, then cancels any pending timer before deciding whether to
     * rearm it, which debounces stops. Example: broadcasts at 0 s and 4 s with no peers stop the
     * service at 14 s; while a peer is connected the timer stays cancelled.
     */
    private void scheduleSelfStop() {
        if(mSelfStopHandlerThread == null || mSelfStopHandler == null){
            mSelfStopHandlerThread = new HandlerThread("MusicHandlerThread");
            mSelfStopHandlerThread.start();
            mSelfStopHandler = new Handler(mSelfStopHandlerThread.getLooper());
        }
        mSelfStopHandler.removeCallbacks(mSelfStopTimer);
        if(mConnectionsMap == null || mConnectionsMap.size() == 0)
        {
            mSelfStopHandler.postDelayed(mSelfStopTimer, SELF_STOP_TIMEOUT);
        }
    }

    /**
     * Rechecks the map when it fires because a connection may have opened during the ten seconds;
     * stopSelfResult with mStartId is ignored if a newer start request came in.
     */
    private final Runnable mSelfStopTimer = new Runnable(){
        @Override
        public void run() {
            if(mConnectionsMap == null || mConnectionsMap.size() == 0)
                stopSelfResult(mStartId);
        }
    };

    /**
     * Does anything only while either setting is unknown. It starts the player service by explicit
     * component, then sends an ordered broadcast asking it to announce its settings, whose reply
     * is handled by the settings branch of receiveMusicStatusChanged.
     */
    private void startCorePlayerService()
    {
        // Start the music player and ask it to report its repeat and shuffle settings
        if(mShuffle == -1 || mRepeat == -1){
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(
                    "com.sec.android.app.music",
                    "com.sec.android.app.music.CorePlayerService");
            intent.setComponent(comp);
            getApplicationContext().startService(intent);

            Intent requestIntent = new Intent(ACTION_MUSIC_NOTIFY_SETTING_CHANGE);
            sendOrderedBroadcast(requestIntent, null);
        }
    }

    private String getAlbumArt(long albumId) {
        String art_path = null;
        // The filter matches the albums table's _id column; for example, album id 42 gives the
        // clause "_id = 42".
        String where = String.format("%s = %d", MediaStore.Audio.Media._ID, albumId);

        Cursor c = null;
        try {
            c = getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[] {
                            MediaStore.Audio.AlbumColumns.ALBUM_ART
                    },
                    where,
                    null,
                    null);
            // A null cursor, no rows or any SQLite error all lead to a null path, which the caller
            // treats as "no album art".
            if(c == null){
                return null;
            }else if (c.getCount() <= 0) {
                c.close();
                return null;
            }else {
                c.moveToFirst();
                art_path = c.getString(c
                        .getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ART));
            }
        } catch (SQLiteFullException e) {
            Log.e("MediaMetadata", "SQLiteFullException getAlbumArt"+e.toString());
            art_path = null;
            e.printStackTrace();
        } catch (SQLiteDiskIOException e) {
            Log.e("MediaMetadata", "SQLiteDiskIOException getAlbumArt"+e.toString());
            art_path = null;
            e.printStackTrace();
        } catch (SQLiteException e) {
            Log.e("MediaMetadata", "SQLiteException getAlbumArt"+e.toString() + " where : "+where);
            art_path = null;
            e.printStackTrace();
        }
        finally {
            if (c != null) {
                Log.d(TAG, "albumArt=" + art_path);
                c.close();
            }
        }

        Log.d(TAG, "getAlbumArt=" + art_path);
        return art_path;
    }

    /**
     * Queries the track URI with mCursorCols and returns the last row as a "/;"-joined string of
     * id, artist, album, title, display name and duration. For example, row 12, A, B, T, t.mp3,
     * 1000 gives "12/;A/;B/;T/;t.mp3/;1000". As a side effect it refreshes mAudioInfo and its
     * encoded album art.
     */
    private String getAudioInfoFromUri(Uri mUri) {
        String retAudioInfo = null;
        Log.d(TAG, "getAudioInfoUri");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Cursor mCursor = getContentResolver().query(mUri, mCursorCols, null, null, null);

        while (mCursor.moveToNext()) {
            retAudioInfo = mCursor.getString(0) + "/;" + mCursor.getString(1)
                    + "/;" + mCursor.getString(2) + "/;"
                    + mCursor.getString(3) + "/;" + mCursor.getString(5) + "/;"
                    + mCursor.getString(6);
            Log.d(TAG, "ID-" + mCursor.getString(0) + "\nArtist-"
                    + mCursor.getString(1) + "\nAlbum-" + mCursor.getString(2)
                    + "\nTitle-" + mCursor.getString(3)
                    + "\nDisplay_Name" + mCursor.getString(5)
                    + "\nDuration-" + mCursor.getString(6));
            Log.d(TAG, "Album_ID-" + mCursor.getString(7)+ "\nArtist_ID-" + mCursor.getString(8));

            // When the row's id matches the track already held, the refresh and costly art
            // encoding are skipped; the return string is still built first.
            if (mAudioInfo.mId.equals(mCursor.getString(0))) {
                Log.d(TAG, "AudioID didn't change");
                continue;
            }
            if (mCursor.getString(7) != null) {
                mAudioInfo.mAlbumart_path = getAlbumArt(mCursor.getLong(7));
            } else
                mAudioInfo.mAlbumart_path = null;
            mAudioInfo.mId = mCursor.getString(0);
            mAudioInfo.mArtist = mCursor.getString(1);
            mAudioInfo.mAlbum = mCursor.getString(2);
            mAudioInfo.mTitle = mCursor.getString(3);
            mAudioInfo.mDuration = mCursor.getString(6);
            mAudioInfo.mArtistId = mCursor.getString(8);
            mAudioInfo.mAlbumId = mCursor.getString(7);

            if (mAudioInfo.mAlbumart_path !=null) {
                if (!(new File(mAudioInfo.mAlbumart_path).exists())) {
                    mAudioInfo.mImage = null;
                    Log.d(TAG, "AlbumArt," + mAudioInfo.mAlbumart_path + " not exist");
                } else {
//  reduce albumArt resolution for sending over bluetooth
                    Bitmap mAlbumartBitmap = BitmapFactory.decodeFile(mAudioInfo.mAlbumart_path);
                    // Scales to exactly 320 by 320 pixels whatever the source aspect ratio, then
                    // JPEG quality 20 keeps the Base64 payload small for the link.
                    mAlbumartBitmap = Bitmap.createScaledBitmap(mAlbumartBitmap, 320, 320, true);
                    Log.d(TAG, "Bitmap mAlbumartBitmap size = " + mAlbumartBitmap.getByteCount());

                    mAlbumartBitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);

                    Log.d(TAG, "compressed stream size  = " + stream.size());
                    if (stream.toByteArray() != null) {
                        // NO_WRAP keeps the Base64 text on one line, so it embeds in JSON as a
                        // single string.
                        mAudioInfo.mImage = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                        Log.d(TAG, "mImage length =" + mAudioInfo.mImage.length());
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else{
                mAudioInfo.mImage = null;
            }
        }
        mCursor.close();
        return retAudioInfo;
    }

/**
 * Merges one player broadcast into mAudioInfo, saves it and optionally pushes it. A "playing"
 * update claims ownership for its player type, while a "not playing" update is accepted only from
 * the current owner. Example: once video is playing, a music "stopped" broadcast is ignored, but a
 * music "playing" one switches ownership to music.
 */
public void receiveMusicStatusChanged(Context context, Intent intent) {
    boolean isPlaying;
    if (intent == null) {return;}
    if(mAudioInfo == null)
        mAudioInfo = new AudioStructure();
    String action = intent.getAction();
    Log.i(TAG, "mMusicStatusListener, action=" + action);

    if (ACTION_MUSIC_STATUS_INFO.equals(action)) {

        isPlaying = intent.getBooleanExtra("isPlaying", false);
        if (!isPlaying && mAudioInfo.playerType != PLAYER_TYPE_MUSIC) {
            Log.d(TAG, "no need to update mediaonfo, playing : "+ isPlaying + " playerType : "+mAudioInfo.playerType);
            return;
        }

        // Without a "uri" extra this branch neither saves nor sends anything.
        Uri mediaUri = (Uri) intent.getParcelableExtra("uri");
        if (mediaUri != null) {
            String uri = mediaUri.toString();
            if (mediaUri != null) {
                // The returned string is only logged; what matters is the side effect on
                // mAudioInfo.
                uri = getAudioInfoFromUri(mediaUri);
                Log.d(TAG, "uri=" + uri);
            }
            // An "artist" extra, when present, overrides the artist read from the media store.
            String tempArtist = intent.getStringExtra("artist");  //GoogleMusic
            if (tempArtist != null) {
                mAudioInfo.mArtist = tempArtist;
            }

            mAudioInfo.mPlaying = isPlaying ? MusicJsonDataModel.IsPlaying.TRUE : MusicJsonDataModel.IsPlaying.FALSE;
            mAudioInfo.mFavorite = intent.getBooleanExtra("isfavorite",false) ? MusicJsonDataModel.IsFavorite.TRUE : MusicJsonDataModel.IsFavorite.FALSE;

            if (isPlaying) {
                mAudioInfo.playerType = PLAYER_TYPE_MUSIC;
            }
            writeMediaInfo();
            if(!mShouldSendMediaInfo){
                return;
            }
            sendMediaChanged();
        }

    }
    else if (ACTION_MUSIC_PLAYSTATE_CHANGED.equals(action)
            || ACTION_MUSIC_META_CHANGED.equals(action)) {

        Bundle mGoogleBundle = intent.getExtras();

        long mGoogleMusic = 0;
        // play state broadcasts that carry a track length are ignored
        if (ACTION_MUSIC_PLAYSTATE_CHANGED.equals(action)) {
            try {
                mGoogleMusic = intent.getExtras().getLong("trackLength");
                Log.d(TAG, "Google Music?? mGoogleMusic=" + mGoogleMusic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mGoogleMusic != 0) {
                return;
            }
        }

        isPlaying = intent.getBooleanExtra("playing", false);
        if (!isPlaying && mAudioInfo.playerType != PLAYER_TYPE_MUSIC) {
            Log.d(TAG, "no need to update playstate, playing : "+isPlaying+ " playerType : "+mAudioInfo.playerType);
            return;
        }

        // Resetting the id makes the next music-status broadcast with a URI reload fields and art
        // even if it names the track held before.
        mAudioInfo.mId = "-1";
        try {
            // A missing bundle or key makes toString throw NullPointerException, which is caught
            // so the field simply becomes null.
            mAudioInfo.mArtist =mGoogleBundle.get("artist").toString();
        }
        catch (NullPointerException e) {
            Log.d(TAG,"Google Music artist is null");
            mAudioInfo.mArtist = null;
        }
        try {
            mAudioInfo.mAlbum = mGoogleBundle.get("album").toString();
        }
        catch (NullPointerException e) {
            Log.d(TAG,"Google Music Album is null");
            mAudioInfo.mAlbum = null;
        }
        try {
            mAudioInfo.mTitle = mGoogleBundle.get("track").toString();
        }
        catch (NullPointerException e) {
            Log.d(TAG,"Google Music Title is null");
            mAudioInfo.mTitle = null;
        }
        mAudioInfo.mDisplay_Name = null;
        mAudioInfo.mDuration = null;
        mAudioInfo.mIndexofPlaylist = -1;
        mAudioInfo.mAlbumart_path = null;
        mAudioInfo.mArtistId = null;
        mAudioInfo.mAlbumId = null;
        mAudioInfo.mImage = null;
        mAudioInfo.mPlaying = isPlaying ? MusicJsonDataModel.IsPlaying.TRUE : MusicJsonDataModel.IsPlaying.FALSE;
        mAudioInfo.mFavorite = MusicJsonDataModel.IsFavorite.FALSE;

        if (isPlaying) {
            mAudioInfo.playerType = PLAYER_TYPE_MUSIC;
        }
        writeMediaInfo();
        if(!mShouldSendMediaInfo){
            return;
        }
        sendMediaChanged();
    }
    else if (ACTION_VIDEO_META_CHANGED.equals(action)
         || ACTION_VIDEO_STATUS_INFO.equals(action)) {
        // The "playing" extra is optional; broadcasts that carry only metadata are accepted just
        // while video is the recorded player type.
        if (intent.hasExtra("playing")) {
            isPlaying = intent.getBooleanExtra("playing", false);
            if (!isPlaying && mAudioInfo.playerType != PLAYER_TYPE_VIDEO) {
                Log.d(TAG, "no need to update video state, playing : " + isPlaying + " playerType : " + mAudioInfo.playerType);
                return;
            }
            if (isPlaying) {
                mAudioInfo.playerType = PLAYER_TYPE_VIDEO;
            }
            mAudioInfo.mPlaying = isPlaying ? MusicJsonDataModel.IsPlaying.TRUE : MusicJsonDataModel.IsPlaying.FALSE;
        }
        if (mAudioInfo.playerType != PLAYER_TYPE_VIDEO) {
            Log.d(TAG, "no need to update video info, , playing : " + mAudioInfo.mPlaying + " playerType : " + mAudioInfo.playerType);
            return;
        }
        mAudioInfo.mId = "-1";
        // Only extras that are present overwrite artist, album and title, so values from an
        // earlier video broadcast carry over.
        if (intent.hasExtra("artist")) mAudioInfo.mArtist = intent.getStringExtra("artist");
        if (intent.hasExtra("album")) mAudioInfo.mAlbum = intent.getStringExtra("album");
        if (intent.hasExtra("title")) mAudioInfo.mTitle = intent.getStringExtra("title");
        mAudioInfo.mDisplay_Name = null;
        mAudioInfo.mDuration = null;
        mAudioInfo.mIndexofPlaylist = -1;
        mAudioInfo.mAlbumart_path = null;
        mAudioInfo.mArtistId = null;
        mAudioInfo.mAlbumId = null;
        mAudioInfo.mImage = null;
        mAudioInfo.mFavorite = MusicJsonDataModel.IsFavorite.FALSE;
        writeMediaInfo();
        if(!mShouldSendMediaInfo){
            return;
        }
        sendMediaChanged();
    }
    else if (ACTION_MUSIC_SETTING_CHANGE.equals(action)) {
        int repeat = -1;
        int shuffle = -1;
        // Only values other than -1 are recorded, so a broadcast that omits one extra keeps the
        // previously known value.
        repeat = intent.getIntExtra("repeat", -1);
        if(repeat!=-1&&mRepeat!=repeat)mRepeat=repeat;
        shuffle = intent.getIntExtra("shuffle", -1);
        if(shuffle!=-1&&mShuffle!=shuffle) mShuffle=shuffle;
        /**
         * this repeat, shuffle is about shuffle, repeat info.
         * remote control doesn't use it in this module
         */
    }

    // Reached only by branches that did not return early; while repeat or shuffle is still
    // unknown, the player is asked again to report them.
    if(mShuffle == -1||mRepeat==-1){
        Intent requestIntent = new Intent(ACTION_MUSIC_NOTIFY_SETTING_CHANGE);
        sendOrderedBroadcast(requestIntent, null);
    }
}


    /**
     * Serializes a widget-exposure indicator and sends the same bytes to every open connection,
     * one at a time.
     */
    private void sendWidgetChanged(MusicJsonDataModel.WigetStatus status) {
        MusicJsonDataModel.WidgetExposeStatusInd widgetExposeStatusInd = new MusicJsonDataModel.WidgetExposeStatusInd(status);
        String message = null;
        try {
            message = widgetExposeStatusInd.toJSON().toString();
            Log.i(TAG, ">>> message: " + message);
        } catch (JSONException e){
            e.printStackTrace();
        }

        if (mConnectionsMap != null) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : listConnections) {
                Log.d(TAG, "KEYS found are" + key);
                SAMusicProviderConnection uHandler = mConnectionsMap.get(key);
                try {
                    uHandler.send(MUSIC_CHANNEL_ID, message.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeMediaInfo(){
        // Serializes the whole snapshot, and commit writes it synchronously, so sendMediaChanged,
        // which reads it right after, always sees the latest value. The saved copy outlives the
        // service until the boot-time clear.
        MusicJsonDataModel.MediaChangedInd mediaChangedInd = new MusicJsonDataModel.MediaChangedInd(mAudioInfo.mArtist, mAudioInfo.mAlbum, mAudioInfo.mTitle, mAudioInfo.mDuration, mAudioInfo.mId, mAudioInfo.mArtistId, mAudioInfo.mAlbumId, mAudioInfo.mAlbumart_path, mAudioInfo.mPlaying,mAudioInfo.mImage,mAudioInfo.mFavorite);
        SharedPreferences audioPrefs = getApplicationContext().getSharedPreferences("SAMusicPreference", MODE_PRIVATE);
        SharedPreferences.Editor audioPrefsEditor = audioPrefs.edit();
        try {
            String mediaInfo = mediaChangedInd.toJSON().toString();
            audioPrefsEditor.putString(MEDIA_INFO, mediaInfo);
            audioPrefsEditor.commit();
            Log.i(TAG, "save media info: " + mediaInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the saved JSON rather than the in-memory snapshot; nothing is sent when nothing has
     * been saved. An IOException on one connection is logged and the loop goes on to the rest.
     */
    private void sendMediaChanged() {
        SharedPreferences audioPrefs = getApplicationContext().getSharedPreferences("SAMusicPreference", MODE_PRIVATE);
        String mediaInfo = audioPrefs.getString(MEDIA_INFO, null);
        if(mediaInfo == null){
            Log.i(TAG, "media info not found");
            return;
        }
        if (mConnectionsMap != null) {

            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : listConnections) {
                Log.d(TAG, "KEYS found are" + key);
                SAMusicProviderConnection uHandler = mConnectionsMap.get(key);
                try {
                    uHandler.send(MUSIC_CHANNEL_ID, mediaInfo.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the add or remove action to the player as an ordered broadcast and returns true once
     * it is sent, without waiting for any outcome; any other value returns false and sends
     * nothing.
     */
    private boolean controlFavorite(String ctl){
        if(ctl.equals(MusicJsonDataModel.Favorite.REMOVE.toString())) {
            Intent intent = new Intent(ACTION_MUSIC_REMOVE_FAVORITE);
            sendOrderedBroadcast(intent, null);
        }else if(ctl.equals(MusicJsonDataModel.Favorite.ADD.toString())) {
            Intent intent = new Intent(ACTION_MUSIC_ADD_FAVORITE);
            sendOrderedBroadcast(intent, null);
        }else{
            return false;
        }
        return true;

    }

    /**
     * Maps the button state and action to a touch type and key code and forwards both to the
     * remote-control service. It returns false for an unknown state or action, or when the service
     * has not been created yet; the dispatcher ignores the result.
     */
    private boolean remoteControl(String ctl, String btnStatus) {
        boolean bResult = false;

        int keyCode = -1;
        int touchType = -1;

        if (btnStatus.equals(MusicJsonDataModel.ButtonStatus.PRESSED.toString())) {
            touchType = KEY_PRESSED;
        }else if(btnStatus.equals(MusicJsonDataModel.ButtonStatus.RELEASED.toString())){
            touchType = KEY_RELEASED;
        }else{
            Log.i(TAG, "invalid key  type : "+btnStatus );
            return bResult;
        }

        if(ctl.equals(MusicJsonDataModel.RemoteControl.PLAY_AND_PAUSE.toString())){
            keyCode = KEY_PLAY_PAUSE;
        }else if(ctl.equals(MusicJsonDataModel.RemoteControl.PLAY.toString())) {
            keyCode = KEY_PLAY;
        }else if(ctl.equals(MusicJsonDataModel.RemoteControl.PAUSE.toString())){
            keyCode = KEY_PAUSE;
        }else if(ctl.equals(MusicJsonDataModel.RemoteControl.STOP.toString())){
            keyCode = KEY_STOP;
        }else if(ctl.equals(MusicJsonDataModel.RemoteControl.BACKWARD.toString())){
            keyCode = KEY_BACKWARD;
        }else if(ctl.equals(MusicJsonDataModel.RemoteControl.FORWARD.toString())){
            keyCode = KEY_FORWARD;
        }else if(ctl.equals(MusicJsonDataModel.RemoteControl.FAST_FORWARD.toString())){
            keyCode = KEY_FASTFORWARD;
        }else if(ctl.equals(MusicJsonDataModel.RemoteControl.REWIND.toString())){
            keyCode = KEY_REWIND;
        }

        Log.d(TAG, "keyCode : "+keyCode + " TouchType : " + touchType);
        if(keyCode != -1 && touchType != -1)
        {
            if (mRemoteControlService != null) {
                mRemoteControlService.sendKeyCode(keyCode, touchType);
                bResult = true;
            }
        }
        return bResult;
    }

    /**
     * Each argument must be one of its accepted values or NO_CHANGE. Repeat and shuffle changes go
     * to the player in one sticky settings broadcast holding only the changed extras; mute and a
     * one-step volume change go to the music stream directly.
     */
    private boolean setAttribute(String repeat, String shuffle, String mute, String volume) {
        int fRepeat = 0;
        int fShuffle = 0;
        int fMute = 0;
        int fVolume = 0;

        if(repeat.equals(MusicJsonDataModel.AttributeValue.REPEAT_OFF.toString())){
            fRepeat = REPEAT_OFF;
        }else if(repeat.equals(MusicJsonDataModel.AttributeValue.REPEAT_ONE.toString())){
            fRepeat = REPEAT_ONE;
        }else if(repeat.equals(MusicJsonDataModel.AttributeValue.REPEAT_ALL.toString())){
            fRepeat = REPEAT_ALL;
        }else if(repeat.equals(MusicJsonDataModel.AttributeValue.NO_CHANGE.toString())){
            fRepeat = -1;
        }else{
            return false;
        }

        if(shuffle.equals(MusicJsonDataModel.AttributeValue.ON.toString())){
            fShuffle = SHUFFLE_ON;
        }else if(shuffle.equals(MusicJsonDataModel.AttributeValue.OFF.toString())){
            fShuffle = SHUFFLE_OFF;
        }else if(shuffle.equals(MusicJsonDataModel.AttributeValue.NO_CHANGE.toString())){
            fShuffle = -1;
        }else{
            return false;
        }

        if(mute.equals(MusicJsonDataModel.AttributeValue.ON.toString())){
            fMute = MUTE_ON;
        }else if(mute.equals(MusicJsonDataModel.AttributeValue.OFF.toString())){
            fMute = MUTE_OFF;
        }else if(mute.equals(MusicJsonDataModel.AttributeValue.NO_CHANGE.toString())){
            fMute = -1;
        }else{
            return false;
        }

        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.isMusicActive();

        if(volume.equals(MusicJsonDataModel.AttributeValue.UP.toString())){
            fVolume = VOLUME_UP;
        }else if(volume.equals(MusicJsonDataModel.AttributeValue.DOWN.toString())){
            fVolume = VOLUME_DOWN;
        }else if(volume.equals(MusicJsonDataModel.AttributeValue.NO_CHANGE.toString())){
            fVolume = -1;
        }else{
            return false;
        }

        if(fRepeat != -1 || fShuffle != -1){
            Intent intent = new Intent(ACTION_MUSIC_SETTING_CHANGE);
            if(fRepeat != -1) intent.putExtra("repeat", fRepeat);
            if(fShuffle != -1) intent.putExtra("shuffle", fShuffle);
            sendStickyBroadcast(intent);
        }
        // The volume is read before mute is applied, and each step is clamped: at 15 of max 15
        // "up" changes nothing, at 0 "down" changes nothing, and at 7 "up" sets 8.
        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(fMute == MUTE_ON){
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }else if(fMute == MUTE_OFF){
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }

        if(fVolume == VOLUME_UP){
            if(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) > curVolume)
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume+1, 0);
        }else if(fVolume == VOLUME_DOWN){
            if(curVolume > 0)
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume-1, 0);
        }
        return true;
    }

    /**
     * Maps the cached repeat and shuffle codes to their attribute values and reports the raw
     * music-stream volume. If either code is unknown it asks the player to report again and
     * answers "failure" with no attribute values.
     */
    private MusicJsonDataModel.GetAttrRsp getAttribute() {
        MusicJsonDataModel.GetAttrRsp getAttrRsp;
        MusicJsonDataModel.AttributeValue repeat = null;
        MusicJsonDataModel.AttributeValue shuffle = null;

        if (mRepeat == REPEAT_OFF) {
            repeat = MusicJsonDataModel.AttributeValue.REPEAT_OFF;
        }else if(mRepeat == REPEAT_ONE){
            repeat = MusicJsonDataModel.AttributeValue.REPEAT_ONE;
        }else if(mRepeat == REPEAT_ALL){
            repeat = MusicJsonDataModel.AttributeValue.REPEAT_ALL;
        }

        if(mShuffle == SHUFFLE_ON){
            shuffle = MusicJsonDataModel.AttributeValue.ON;
        }else if(mShuffle == SHUFFLE_OFF){
            shuffle = MusicJsonDataModel.AttributeValue.OFF;
        }

        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if(repeat == null || shuffle == null){
            Log.e(TAG, "mRepeat : "+mRepeat + "mShuffle : " + mShuffle);
            startCorePlayerService();
            getAttrRsp = new MusicJsonDataModel.GetAttrRsp("failure", SERVICE_CONNECTION_RESULT_OK);

        }else{
            getAttrRsp = new MusicJsonDataModel.GetAttrRsp("success", SERVICE_CONNECTION_RESULT_OK,repeat, shuffle,volume);
        }
        return getAttrRsp;

    }
    /**
     * True only when the proxy is bound and reports at least one connected A2DP device.
     */
    public boolean isBtConnected(){
        if (mBluetoothA2dp != null) {
            List<BluetoothDevice> deviceList = mBluetoothA2dp.getConnectedDevices();
            if(deviceList != null && deviceList.size() > 0){
                return true;
            }
        }
        return false;
    }
    /**
     * Requires a connected A2DP device. "A2DP" routes audio to it, "SPEAKER" routes it away, and
     * anything else or any exception returns false.
     */
    private boolean setSoundPath (String path){
        boolean result = false;
        try {

            if (!isBtConnected()) {
                Log.e(TAG, "bluetooth headset is not connected");
                return result;
            }

        } catch (Exception e) {
            Log.e(TAG, "Error changing Bluetooth A2DP state", e);
            return result;
        }

        try{
            boolean currentPath;
            if(path.equals(MusicJsonDataModel.SoundPath.A2DP.toString())){
                currentPath = true;
            }else if(path.equals(MusicJsonDataModel.SoundPath.SPEAKER.toString())) {
                currentPath = false;
            }else{
                Log.e(TAG, "invliad sound path");
                return result;
            }
            mAudioService.setBluetoothA2dpOn(currentPath);
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Error changing Bluetooth A2DP state", e);
        }

        return result;
    }

    /**
     * Reports A2DP only when a headset is connected and the audio service says A2DP routing is on;
     * any other case, including an exception, reports SPEAKER.
     */
    private MusicJsonDataModel.SoundPath getSoundPath(){

        try{
            if(isBtConnected()&& mAudioService.isBluetoothA2dpOn()){
                return MusicJsonDataModel.SoundPath.A2DP;
            }

        } catch (Exception e) {
            Log.e(TAG, "Error changing Bluetooth A2DP state", e);
        }
        return MusicJsonDataModel.SoundPath.SPEAKER;

    }
}
