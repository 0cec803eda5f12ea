/*
 * Defines the JSON text exchanged with a music player: constants for message ids, keys and values,
 * small entry classes for tracks, playlists and folder members, and request and response classes
 * that convert themselves to and from JSON. Request classes extend SAMusicPlayerRequestMessage,
 * set mMsgId in their constructors and build a new JSONObject in toJSON. Response classes pass
 * msgId, result and reason to SAMusicPlayerResponseMessage, then add their own keys to the object
 * that super.toJSON() returns. Every fromJSON takes the raw message text as a String and parses
 * it. List responses write each entry as an object inside a "list" array and rebuild the entries
 * one at a time when read. Entry ids are written as decimal strings and read back with getInt,
 * which relies on org.json turning numeric strings into numbers.
 */
package com.samsung.accessory.saproviders.samusicplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicPlayerJsonDataModel {

    /**
     * Parses the whole text only to read one key, so a caller can learn the message type before
     * choosing a class to parse it with. Text that is not valid JSON, or that has no msgId key,
     * throws JSONException; the method never returns null for a missing id. For example,
     * {"msgId":"req-list","type":"album"} gives "req-list".
     */
    public static String getMsgId(String jsonsmsg) throws JSONException {
        JSONObject mainobj = new JSONObject(jsonsmsg);
        String res = mainobj.getString("msgId");
        return res;
    }

    /**
     * Attribute values sent as strings. SetAttrReq starts all four of its attributes at NO_CHANGE,
     * so a request that sets only one attribute still names the other three, each with "nochange".
     */
    public interface Value {
        static final String ON = "on";
        static final String OFF = "off";
        static final String TRUE = "true";
        static final String FALSE = "false";
        static final String NO_CHANGE = "nochange";
    }
    /**
     * Attribute names; they are the same strings that SetAttrReq and GetAttrRsp declare locally as
     * their JSON keys.
     */
    public interface Attribute {
        static final String REPEAT = "repeat";
        static final String SHUFFLE = "shuffle";
        static final String MUTE = "mute";
        static final String VOLUME = "volume";
    }
    /**
     * Repeat modes as strings. GetAttrRsp and SetAttrReq hold repeat as a plain String, so nothing
     * in this class limits it to these three values.
     */
    public interface Repeat {
        static final String ALL = "repeatall";
        static final String ONE = "repeatone";
        static final String OFF = "repeatoff";
    }
    /**
     * Values for the volume attribute. SetAttrReq keeps volume as a String, so it can carry these
     * words as well as NO_CHANGE.
     */
    public interface Volume {
        static final String UP = "up";
        static final String DOWN = "down";
    }
    /**
     * Button states that RemoteCtlReq can send under its "status" key.
     */
    public interface ButtonStatus {
        static final String PRESSED = "pressed";
        static final String RELEASED = "released";
    }
    /**
     * Actions that RemoteCtlReq can send under its "action" key. PLAY_AND_PAUSE is one toggle
     * action, while PLAY and PAUSE are separate actions.
     */
    public interface RemoteControl {
        static final String PLAY_AND_PAUSE = "playpause";
        static final String STOP = "stop";
        static final String FORWARD = "forward";
        static final String BACKWARD = "backward";
        static final String FAST_FORWARD = "fastforward";
        static final String REWIND = "rewind";
        static final String PLAY = "play";
        static final String PAUSE = "pause";
    }

    /**
     * Values written under the "type" key of list responses. ArtistListRsp, AlbumListRsp,
     * FolderListRsp and FolderMemberRsp fix their type in a field initializer. NowPlayingListRsp
     * sets NOW_PLAYING only in its four-argument constructor.
     */
    public interface ListType {
        static final String ARTIST = "artist";
        static final String ALBUM = "album";
        static final String FOLDER = "folder";
        static final String FOLDER_MEMBER = "folder-member";
        static final String NOW_PLAYING = "now-playing-list";
    }

    /**
     * Message ids written under MSG_ID. Each message class stores one of these in mMsgId from its
     * constructor.
     */
    public interface MsgId {
        public static final String TRACK_LIST_REQ = "track-list-req";
        public static final String TRACK_LIST_RSP = "track-list-rsp";
        public static final String ARTIST_LIST_REQ = "artist-list-req";
        public static final String ARTIST_LIST_RSP = "artist-list-rsp";
        /**
         * FOLDER_LIST_REQ, FOLDER_LIST_MEMBER_REQ and ALBUM_LIST_REQ hold the same string
         * "album-list-req", so getMsgId gives the same result for each of them.
         */
        public static final String FOLDER_LIST_REQ = "album-list-req";
        public static final String FOLDER_LIST_MEMBER_REQ = "album-list-req";
        public static final String ALBUM_LIST_REQ = "album-list-req";
        public static final String ALBUM_LIST_RSP = "album-list-rsp";
        public static final String PLAYLIST_REQ = "playlist-req";
        public static final String PLAYLIST_RSP = "playlist-rsp";
        public static final String PLAYLIST_MEMBER_REQ = "playlist-member-req";
        public static final String PLAYLIST_MEMBER_RSP = "playlist-member-rsp";
        /**
         * START_PLAY is used by StartPlayTest. START_PLAY_REQ is used by both StartPlay and
         * StartPlayReq, so those two share an id and differ only in the keys that follow it.
         */
        public static final String START_PLAY = "start-play";
        public static final String START_PLAY_REQ = "start-play-req";
        /**
         * Same string as RSP_LIST.
         */
        public static final String NOW_PLAYING_LIST_RSP = "rsp-list";

        public static final String REQ_LIST = "req-list";
        /**
         * ArtistListRsp, AlbumListRsp, FolderListRsp, FolderMemberRsp and NowPlayingListRsp are
         * all sent with this id. Only their "type" key tells them apart.
         */
        public static final String RSP_LIST = "rsp-list";
        /**
         * Used by UpdateList, whose "type" names the list to refresh, with "all-list" as the
         * default.
         */
        public static final String UPDATE_LIST = "update-list";
        public static final String GET_ATTRIBUTE_REQ = "music-getattribute-req";
        public static final String GET_ATTRIBUTE_RSP = "music-getattribute-rsp";
        public static final String SET_ATTRIBUTE_REQ = "music-setattribute-req";
        public static final String SET_ATTRIBUTE_RSP = "music-setattribute-rsp";
        public static final String REMOTE_CONTROL_REQ = "music-remotecontrol-req";
        public static final String MEDIA_INFO_CHANGED = "music-mediachanged-ind";

        /**
         * Used by SetMediaChangeReq, which carries a single "value" string.
         */
        public static final String SET_MEDIACHANGE_REQ = "music-mediachanged-req";
        public static final String SET_MEDIACHANGE_RSP = "music-mediachanged-rsp";

    }

    /**
     * One track row. The string constants serve as JSON keys in both directions, and the public
     * m-fields are filled either by the full constructor or by fromJSON.
     */
    public static final class Track {
        public static final String ID = "id";
        public static final String ALBUM_ID = "album_id";
        public static final String ARTIST_ID = "artist_id";
        public static final String BUCKET_ID = "bucket_id";
        public static final String TITLE = "title";
        public static final String ALBUM = "album";
        public static final String ARTIST = "artist";
        public static final String BUCKET = "bucket";
        public static final String TRACK = "track";

        /**
         * The ids are long here, but fromJSON reads them through getInt.
         */
        public long mId;
        public long mAlbumId;
        public long mArtistId;
        public long mBucketId;
        public String mTitle;
        public String mAlbum;
        public String mArtist;
        public String mBucket;
        public long mTrack;

        public Track() {
        }

        public Track(long id, long album_id, long artist_id, long bucket_id, String title, String album, String artist,
                String bucket, long track) {
            mId = id;
            mAlbumId = album_id;
            mArtistId = artist_id;
            mBucketId = bucket_id;
            mTitle = title;
            mAlbum = album;
            mArtist = artist;
            mBucket = bucket;
            mTrack = track;
        }

        /**
         * All eight keys read here are required; any missing key throws JSONException and leaves
         * the fields set up to that point already changed. getInt accepts the string form that
         * toJSON writes, so "album_id":"42" reads back as 42.
         */
        public void fromJSON(JSONObject jsonObj) throws JSONException {
            mId = jsonObj.getInt(ID);
            mAlbumId = jsonObj.getInt(ALBUM_ID);
            mArtistId = jsonObj.getInt(ARTIST_ID);
            mBucketId = jsonObj.getInt(BUCKET_ID);
            mTitle = jsonObj.getString(TITLE);
            mAlbum = jsonObj.getString(ALBUM);
            mArtist = jsonObj.getString(ARTIST);
            mBucket = jsonObj.getString(BUCKET);
        }

        /**
         * Writes the four ids as decimal strings (mId 42 gives "42") and the track number as a
         * JSON number. A null title, album, artist or bucket leaves that key out, because org.json
         * removes a key when it is put with null. fromJSON would then throw on that key, since
         * getString requires it.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ID, String.valueOf(mId));
            json.put(ALBUM_ID, String.valueOf(mAlbumId));
            json.put(ARTIST_ID, String.valueOf(mArtistId));
            json.put(BUCKET_ID, String.valueOf(mBucketId));
            json.put(TITLE, mTitle);
            json.put(ALBUM, mAlbum);
            json.put(ARTIST, mArtist);
            json.put(BUCKET, mBucket);
            json.put(TRACK, mTrack);
            return json;
        }
    }

    /**
     * An id and name pair. ArtistListRsp, AlbumListRsp, FolderListRsp and PlaylistRsp use it as
     * their list entry, so an artist, album or folder entry has the same two keys.
     */
    public static final class Playlist {
        public static final String ID = "id";
        public static final String NAME = "name";

        public long mId;
        public String mName;

        public Playlist() {
        }

        /**
         * Copies both fields. PlaylistRsp.fromJSON depends on this to turn one reused parse buffer
         * into a separate object for each entry.
         */
        public Playlist(Playlist p) {
            mId = p.mId;
            mName = p.mName;
        }

        public Playlist(long id, String name) {
            mId = id;
            mName = name;
        }

        /**
         * Both keys are required. A string id such as "7" is converted by getInt.
         */
        public void fromJSON(JSONObject jsonObj) throws JSONException {
            mId = jsonObj.getInt(ID);
            mName = jsonObj.getString(NAME);
        }

        /**
         * The id is written as a string, for example 7 gives "7". A null name leaves the "name"
         * key out.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ID, String.valueOf(mId));
            json.put(NAME, mName);
            return json;
        }

    }

    /**
     * Links one audio item to a playlist with its position. These are the entries of
     * PlaylistMemberRsp.
     */
    public static final class PlaylistMember {
        public static final String ID = "id";
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String AUDIO_ID = "audio_id";
        public static final String PLAY_ORDER = "play_order";

        public long mId;
        public long mAudioId;
        public long mPlaylistId;
        public long mPlayOrder;

        public PlaylistMember() {
        }

        /**
         * Argument order is id, audio id, playlist id, play order. This differs from the order of
         * the fields and of the JSON keys.
         */
        public PlaylistMember(long id, long audio_id, long playlist_id, long play_order) {
            mId = id;
            mAudioId = audio_id;
            mPlaylistId = playlist_id;
            mPlayOrder = play_order;
        }

        /**
         * All four keys are required. Ids arrive as strings from toJSON and play_order as a
         * number, and getInt accepts both forms.
         */
        public void fromJSON(JSONObject jsonObj) throws JSONException {
            mId = jsonObj.getInt(ID);
            mAudioId = jsonObj.getInt(AUDIO_ID);
            mPlaylistId = jsonObj.getInt(PLAYLIST_ID);
            mPlayOrder = jsonObj.getInt(PLAY_ORDER);
        }

        /**
         * Writes the three ids as strings but play_order as a number, for example
         * {"id":"3","audio_id":"55","playlist_id":"9","play_order":2}.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ID, String.valueOf(mId));
            json.put(AUDIO_ID, String.valueOf(mAudioId));
            json.put(PLAYLIST_ID, String.valueOf(mPlaylistId));
            json.put(PLAY_ORDER, mPlayOrder);
            return json;
        }
    }

    /**
     * A single item inside a folder listing. Title and artist are carried beside the id, so the
     * receiver needs no separate track lookup.
     */
    public static final class FolderMember {
        public static final String ID = "id";
        public static final String ARTIST_NAME = "artist";
        public static final String TITLE_NAME = "title";

        public long mId;
        public String mTitle;
        public String mArtist;

        public FolderMember() {
        }

        /**
         * The audio_id argument is stored in mId and goes out under "id".
         */
        public FolderMember(long audio_id, String title_name, String artist_name) {
            mId = audio_id;
            mTitle = title_name;
            mArtist = artist_name;
        }

        public void fromJSON(JSONObject jsonObj) throws JSONException {
            mId = jsonObj.getInt(ID);
            mTitle = jsonObj.getString(TITLE_NAME);
            mArtist = jsonObj.getString(ARTIST_NAME);
        }

        /**
         * The id is written as a string. A null title or artist leaves that key out.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ID, String.valueOf(mId));
            json.put(TITLE_NAME, mTitle);
            json.put(ARTIST_NAME, mArtist);
            return json;
        }
    }

    /**
     * Same shape and wire keys as Playlist, but kept as its own type for NowPlayingListRsp
     * entries.
     */
    public static final class nowPlayingList {
        public static final String ID = "id";
        public static final String NAME = "name";

        public long mId;
        public String mName;

        public nowPlayingList() {
        }

        /**
         * Copies both fields from another entry.
         */
        public nowPlayingList(nowPlayingList p) {
            mId = p.mId;
            mName = p.mName;
        }

        public nowPlayingList(long id, String name) {
            mId = id;
            mName = name;
        }

        /**
         * Both keys are required. getInt converts the string id that toJSON writes.
         */
        public void fromJSON(JSONObject jsonObj) throws JSONException {
            mId = jsonObj.getInt(ID);
            mName = jsonObj.getString(NAME);
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ID, String.valueOf(mId));
            json.put(NAME, mName);
            return json;
        }

    }

    /**
     * Asks for one page of tracks: mCount items starting at mStart.
     */
    public static final class TrackListReq extends SAMusicPlayerRequestMessage {
        public static final String START = "start";
        public static final String COUNT = "count";

        private int mStart;
        private int mCount;

        /**
         * The no-argument constructor leaves start and count at 0 until fromJSON fills them.
         */
        public TrackListReq() {
            this.mMsgId = MsgId.TRACK_LIST_REQ;
        }

        public TrackListReq(int start, int count) {
            this.mMsgId = MsgId.TRACK_LIST_REQ;
            mStart = start;
            mCount = count;
        }

        /**
         * Builds a new object rather than calling super.toJSON(), so the message holds only the
         * id, start and count, written as numbers.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(START, mStart);
            json.put(COUNT, mCount);
            return json;
        }

        /**
         * jsonObj must be the raw text as a String; passing a JSONObject throws
         * ClassCastException. Both "start" and "count" are required. The incoming msgId is not
         * read, so mMsgId keeps the value set by the constructor.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mStart = json.getInt(START);
            mCount = json.getInt(COUNT);
        }

        public int getStart() {
            return mStart;
        }

        public int getCount() {
            return mCount;
        }
    }

    /**
     * Reply to TrackListReq carrying a count and Track entries under "list". It uses its own id,
     * TRACK_LIST_RSP, rather than RSP_LIST.
     */
    public static final class TrackListRsp extends SAMusicPlayerResponseMessage {
        public static final String COUNT = "count";
        public static final String LIST = "list";

        /**
         * Count as sent; it is not checked against the number of entries.
         */
        private int mCount;

        /**
         * Leaves marTrack null, so getList returns null until fromJSON runs.
         */
        public TrackListRsp() {
            this.mMsgId = MsgId.TRACK_LIST_RSP;
        }

        /**
         * A reply that carries only a result and reason: count 0 and an empty list, which toJSON
         * writes as "list":[].
         */
        public TrackListRsp(String result, int reason) {
            super(MsgId.TRACK_LIST_RSP, result, reason);
            marTrack = new ArrayList<Track>();
        }

        /**
         * Copies the caller's entries into a new list, so later changes to that list do not affect
         * this message, although the Track objects themselves are shared. A null list becomes an
         * empty one.
         */
        public TrackListRsp(String result, int reason, int count, List<Track> arTrack) {
            super(MsgId.TRACK_LIST_RSP, result, reason);
            // set data copy from parameter
            mCount = count;
            marTrack = new ArrayList<Track>();
            if (arTrack != null) {
                marTrack.addAll(arTrack);
            }
        }

        private List<Track> marTrack;

        public Object toJSON() throws JSONException {
            // The cast requires the parent's toJSON to return a JSONObject; anything else throws
            // ClassCastException here.
            JSONObject json = (JSONObject) super.toJSON();
            // add each part
            json.put(COUNT, mCount);
            JSONArray array = new JSONArray();
            // marTrack is set by the constructors that take a result, or by fromJSON. toJSON needs
            // one of them to have run first.
            for (Track track : marTrack) {
                JSONObject obj = track.toJSON();
                array.put(obj);
            }
            json.put(LIST, array);
            return json;
        }

        /**
         * The parent reads the common fields from the same text first, then the text is parsed
         * again here for this class's keys. A missing "count" or "list" throws JSONException. Each
         * time, the list is replaced by a new one, so entries from an earlier call do not remain.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            // set each part
            mCount = json.getInt(COUNT);

            JSONArray array = json.getJSONArray(LIST);
            marTrack = new ArrayList<Track>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                Track track = new Track();
                // Each element must be an object with every key Track.fromJSON reads, or the whole
                // parse fails.
                track.fromJSON(obj);
                marTrack.add(track);
            }
        }

        public int getCount() {
            return mCount;
        }

        public List<Track> getList() {
            return marTrack;
        }
    }

    /**
     * Paged request for artists, laid out the same way as TrackListReq.
     */
    public static final class ArtistListReq extends SAMusicPlayerRequestMessage {
        public static final String START = "start";
        public static final String COUNT = "count";
        private int mStart;
        private int mCount;

        public ArtistListReq() {
            this.mMsgId = MsgId.ARTIST_LIST_REQ;
        }

        public ArtistListReq(int start, int count) {
            this.mMsgId = MsgId.ARTIST_LIST_REQ;
            mStart = start;
            mCount = count;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(START, mStart);
            json.put(COUNT, mCount);
            return json;
        }

        /**
         * Requires the raw text as a String and both paging keys. The msgId in the text is
         * ignored.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mStart = json.getInt(START);
            mCount = json.getInt(COUNT);
        }

        public int getStart() {
            return mStart;
        }

        public int getCount() {
            return mCount;
        }
    }

    /**
     * Artist list reply, sent under RSP_LIST with "type":"artist" and Playlist entries holding an
     * id and a name.
     */
    public static final class ArtistListRsp extends SAMusicPlayerResponseMessage {
        public static final String COUNT = "count";
        public static final String LIST = "list";
        public static final String TYPE = "type";

        private int mCount;
        /**
         * Fixed at construction. fromJSON does not read "type", so a parsed message still reports
         * artist.
         */
        private String mType = ListType.ARTIST;
        private List<Playlist> marArtist;

        /**
         * Leaves the list null, so toJSON throws NullPointerException and getList returns null
         * until fromJSON runs.
         */
        public ArtistListRsp() {
            this.mMsgId = MsgId.RSP_LIST;
        }

        public ArtistListRsp(String result, int reason) {
            super(MsgId.RSP_LIST, result, reason);
            marArtist = new ArrayList<Playlist>();
        }

        /**
         * Despite its name, arTrack holds Playlist entries. They are copied into a new list, and
         * null gives an empty list.
         */
        public ArtistListRsp(String result, int reason, int count, List<Playlist> arTrack) {
            super(MsgId.RSP_LIST, result, reason);
            // set data copy from parameter
            mCount = count;
            marArtist = new ArrayList<Playlist>();
            if (arTrack != null) {
                marArtist.addAll(arTrack);
            }
        }

        /**
         * Key order in the object is not significant. For one entry the output holds count,
         * "type":"artist" and "list":[{"id":"5","name":"..."}] next to the parent's keys.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            // add each part
            json.put(COUNT, mCount);
            json.put(TYPE, mType);
            JSONArray array = new JSONArray();
            for (Playlist pl : marArtist) {
                JSONObject obj = pl.toJSON();
                array.put(obj);
            }
            json.put(LIST, array);
            return json;
        }

        /**
         * Parses the text a second time after the parent has read it. Entries are rebuilt as new
         * Playlist objects, and count is taken as sent.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            // set each part
            mCount = json.getInt(COUNT);

            JSONArray array = json.getJSONArray(LIST);
            marArtist = new ArrayList<Playlist>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                Playlist pl = new Playlist();
                pl.fromJSON(obj);
                marArtist.add(pl);
            }
        }

        public int getCount() {
            return mCount;
        }

        public List<Playlist> getList() {
            return marArtist;
        }
    }

    /**
     * Paged album request. It is sent with "album-list-req", a string that two folder ids in MsgId
     * share.
     */
    public static final class AlbumListReq extends SAMusicPlayerRequestMessage {
        public static final String START = "start";
        public static final String COUNT = "count";
        private int mStart;
        private int mCount;

        public AlbumListReq() {
            this.mMsgId = MsgId.ALBUM_LIST_REQ;
        }

        public AlbumListReq(int start, int count) {
            this.mMsgId = MsgId.ALBUM_LIST_REQ;
            mStart = start;
            mCount = count;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(START, mStart);
            json.put(COUNT, mCount);
            return json;
        }

        /**
         * Needs the raw text as a String with both "start" and "count" present.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mStart = json.getInt(START);
            mCount = json.getInt(COUNT);
        }

        public int getStart() {
            return mStart;
        }

        public int getCount() {
            return mCount;
        }
    }

    /**
     * Album list reply, sent under RSP_LIST with "type":"album".
     */
    public static final class AlbumListRsp extends SAMusicPlayerResponseMessage {
        public static final String COUNT = "count";
        public static final String LIST = "list";
        public static final String TYPE = "type";

        private int mCount;
        private String mType = ListType.ALBUM;
        private List<Playlist> marAlbum;

        /**
         * Leaves marAlbum null until fromJSON fills it.
         */
        public AlbumListRsp() {
            this.mMsgId = MsgId.RSP_LIST;
        }

        public AlbumListRsp(String result, int reason) {
            super(MsgId.RSP_LIST, result, reason);
            marAlbum = new ArrayList<Playlist>();
        }

        /**
         * Copies the given entries into a new list. A null list gives count as passed and no
         * entries.
         */
        public AlbumListRsp(String result, int reason, int count, List<Playlist> arTrack) {
            super(MsgId.RSP_LIST, result, reason);
            // set data copy from parameter
            mCount = count;
            marAlbum = new ArrayList<Playlist>();
            if (arTrack != null) {
                marAlbum.addAll(arTrack);
            }
        }

        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            // add each part
            json.put(COUNT, mCount);
            json.put(TYPE, mType);
            JSONArray array = new JSONArray();
            for (Playlist pl : marAlbum) {
                JSONObject obj = pl.toJSON();
                array.put(obj);
            }
            json.put(LIST, array);
            return json;
        }

        /**
         * Header fields come from the parent; count and entries come from a second parse of the
         * same text. "type" is not read back.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            // set each part
            mCount = json.getInt(COUNT);

            JSONArray array = json.getJSONArray(LIST);
            marAlbum = new ArrayList<Playlist>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                Playlist pl = new Playlist();
                pl.fromJSON(obj);
                marAlbum.add(pl);
            }
        }

        public int getCount() {
            return mCount;
        }

        public List<Playlist> getList() {
            return marAlbum;
        }
    }

    /**
     * Folder list reply, sent under RSP_LIST with "type":"folder". Each entry is an id and a name
     * held in a Playlist.
     */
    public static final class FolderListRsp extends SAMusicPlayerResponseMessage {
        public static final String COUNT = "count";
        public static final String LIST = "list";
        public static final String TYPE = "type";

        private int mCount;
        private String mType = ListType.FOLDER;
        private List<Playlist> marFolder;

        /**
         * Leaves marFolder null until fromJSON runs.
         */
        public FolderListRsp() {
            this.mMsgId = MsgId.RSP_LIST;
        }

        public FolderListRsp(String result, int reason) {
            super(MsgId.RSP_LIST, result, reason);
            marFolder = new ArrayList<Playlist>();
        }

        /**
         * Copies the given list. Null gives an empty list.
         */
        public FolderListRsp(String result, int reason, int count, List<Playlist> arTrack) {
            super(MsgId.RSP_LIST, result, reason);
            // set data copy from parameter
            mCount = count;
            marFolder = new ArrayList<Playlist>();
            if (arTrack != null) {
                marFolder.addAll(arTrack);
            }
        }

        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            // add each part
            json.put(COUNT, mCount);
            json.put(TYPE, mType);
            JSONArray array = new JSONArray();
            for (Playlist pl : marFolder) {
                JSONObject obj = pl.toJSON();
                array.put(obj);
            }
            json.put(LIST, array);
            return json;
        }

        /**
         * Rebuilds entries from "list"; count is taken as sent, and "type" stays "folder".
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            // set each part
            mCount = json.getInt(COUNT);

            JSONArray array = json.getJSONArray(LIST);
            marFolder = new ArrayList<Playlist>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                Playlist pl = new Playlist();
                pl.fromJSON(obj);
                marFolder.add(pl);
            }
        }

        public int getCount() {
            return mCount;
        }

        public List<Playlist> getList() {
            return marFolder;
        }
    }

    /**
     * Reply listing the items of one folder, sent under RSP_LIST with "type":"folder-member". Each
     * entry is a FolderMember holding an id, a title and an artist.
     */
    public static final class FolderMemberRsp extends SAMusicPlayerResponseMessage {
        public static final String COUNT = "count";
        public static final String LIST = "list";
        public static final String TYPE = "type";

        private int mCount;
        private String mType = ListType.FOLDER_MEMBER;
        private List<FolderMember> marFolderMember;

        /**
         * Leaves the member list null until fromJSON runs.
         */
        public FolderMemberRsp() {
            this.mMsgId = MsgId.RSP_LIST;
        }

        public FolderMemberRsp(String result, int reason) {
            super(MsgId.RSP_LIST, result, reason);
            marFolderMember = new ArrayList<FolderMember>();
        }

        /**
         * Copies the given members into a new list. Null gives an empty list.
         */
        public FolderMemberRsp(String result, int reason, int count, List<FolderMember> arTrack) {
            super(MsgId.RSP_LIST, result, reason);
            // set data copy from parameter
            mCount = count;
            marFolderMember = new ArrayList<FolderMember>();
            if (arTrack != null) {
                marFolderMember.addAll(arTrack);
            }
        }

        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            // add each part
            json.put(COUNT, mCount);
            json.put(TYPE, mType);
            JSONArray array = new JSONArray();
            for (FolderMember pl : marFolderMember) {
                JSONObject obj = pl.toJSON();
                array.put(obj);
            }
            json.put(LIST, array);
            return json;
        }

        /**
         * Each element must carry "id", "title" and "artist", or the parse fails part way and the
         * list holds only the members read before the failure.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            // set each part
            mCount = json.getInt(COUNT);

            JSONArray array = json.getJSONArray(LIST);
            marFolderMember = new ArrayList<FolderMember>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                FolderMember pl = new FolderMember();
                pl.fromJSON(obj);
                marFolderMember.add(pl);
            }
        }

        public int getCount() {
            return mCount;
        }

        public List<FolderMember> getList() {
            return marFolderMember;
        }
    }

    /**
     * Now playing list reply, sent under RSP_LIST with nowPlayingList entries. This class has no
     * getters, so the parsed fields are not read back through it.
     */
    public static final class NowPlayingListRsp extends SAMusicPlayerResponseMessage {
        public static final String COUNT = "count";
        public static final String LIST = "list";
        public static final String TYPE = "type";

        private int mCount;
        /**
         * Set to NOW_PLAYING only by the four-argument constructor; the other two constructors
         * leave it null.
         */
        private String mType;
        private List<nowPlayingList> marNowPlayingList;

        public NowPlayingListRsp() {
            this.mMsgId = MsgId.RSP_LIST;
        }

        public NowPlayingListRsp(String result, int reason) {
            super(MsgId.RSP_LIST, result, reason);
            marNowPlayingList = new ArrayList<nowPlayingList>();
        }

        /**
         * Copies the given entries into a new list and sets the list type. A null list gives an
         * empty list.
         */
        public NowPlayingListRsp(String result, int reason, int count, List<nowPlayingList> arNowPlayingList) {
            super(MsgId.RSP_LIST, result, reason);
            // set data copy from parameter
            mCount = count;
            mType = ListType.NOW_PLAYING;
            marNowPlayingList = new ArrayList<nowPlayingList>();
            if (arNowPlayingList != null) {
                marNowPlayingList.addAll(arNowPlayingList);
            }
        }

        /**
         * When mType is null, org.json drops the "type" key instead of writing null.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            // add each part
            json.put(COUNT, mCount);
            json.put(TYPE, mType);
            JSONArray array = new JSONArray();
            for (nowPlayingList track : marNowPlayingList) {
                JSONObject obj = track.toJSON();
                array.put(obj);
            }
            json.put(LIST, array);
            return json;
        }

        /**
         * Reads count and entries from a second parse of the text. "type" is not read.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            // set each part
            mCount = json.getInt(COUNT);

            JSONArray array = json.getJSONArray(LIST);
            marNowPlayingList = new ArrayList<nowPlayingList>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                nowPlayingList list = new nowPlayingList();
                list.fromJSON(obj);
                marNowPlayingList.add(list);
            }
        }
    }

    /**
     * Paged request for playlists, laid out the same way as TrackListReq.
     */
    public static final class PlaylistReq extends SAMusicPlayerRequestMessage {
        public static final String START = "start";
        public static final String COUNT = "count";

        private int mStart;
        private int mCount;

        public PlaylistReq() {
            this.mMsgId = MsgId.PLAYLIST_REQ;
        }

        public PlaylistReq(int start, int count) {
            this.mMsgId = MsgId.PLAYLIST_REQ;
            mStart = start;
            mCount = count;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(START, mStart);
            json.put(COUNT, mCount);
            return json;
        }

        /**
         * Requires the raw text as a String with both keys present.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mStart = json.getInt(START);
            mCount = json.getInt(COUNT);
        }

        public int getStart() {
            return mStart;
        }

        public int getCount() {
            return mCount;
        }
    }

    /**
     * Reply to PlaylistReq under its own id, PLAYLIST_RSP, carrying a count and Playlist entries.
     * It writes no "type" key.
     */
    public static final class PlaylistRsp extends SAMusicPlayerResponseMessage {
        public static final String COUNT = "count";
        public static final String LIST = "list";

        private int mCount;

        /**
         * Leaves marPlaylist null until fromJSON runs.
         */
        public PlaylistRsp() {
            this.mMsgId = MsgId.PLAYLIST_RSP;
        }

        public PlaylistRsp(String result, int reason) {
            super(MsgId.PLAYLIST_RSP, result, reason);
            marPlaylist = new ArrayList<Playlist>();
        }

        /**
         * Copies the given entries into a new list. A null list becomes empty.
         */
        public PlaylistRsp(String result, int reason, int count, List<Playlist> arPlaylist) {
            super(MsgId.PLAYLIST_RSP, result, reason);
            // set data copy from parameter
            mCount = count;
            marPlaylist = new ArrayList<Playlist>();
            if (arPlaylist != null) {
                marPlaylist.addAll(arPlaylist);
            }
        }

        /**
         * Declared as ArrayList, so getList returns an ArrayList rather than a List.
         */
        private ArrayList<Playlist> marPlaylist;

        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            // add each part
            json.put(COUNT, mCount);
            JSONArray array = new JSONArray();
            // With an empty list the array stays empty and the output still carries "list":[].
            if (!marPlaylist.isEmpty()) {
                for (Playlist track : marPlaylist) {
                    JSONObject obj = track.toJSON();
                    array.put(obj);
                }
            }
            json.put(LIST, array);
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            // set each part
            mCount = json.getInt(COUNT);

            JSONArray array = json.getJSONArray(LIST);
            marPlaylist = new ArrayList<Playlist>();
            // One Playlist is reused as a parse buffer for every element. The copy added to the
            // list is what keeps the entries separate; adding the buffer itself would make every
            // entry the same object, holding the last element's values.
            Playlist playlist = new Playlist();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                playlist.fromJSON(obj);
                marPlaylist.add(new Playlist(playlist));
            }
        }

        public int getCount() {
            return mCount;
        }

        public ArrayList<Playlist> getList() {
            return marPlaylist;
        }
    }

    /**
     * Asks for the members of one playlist, identified by "id".
     */
    public static final class PlaylistMemberReq extends SAMusicPlayerRequestMessage {
        public static final String PLAYLIST_ID = "id";

        private int mId;

        public PlaylistMemberReq() {
            this.mMsgId = MsgId.PLAYLIST_MEMBER_REQ;
        }

        public PlaylistMemberReq(int id, int start, int count) {
            this.mMsgId = MsgId.PLAYLIST_MEMBER_REQ;
            mId = id;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            // The id is sent as a string, for example 7 gives "id":"7"; fromJSON reads it back
            // through getInt.
            json.put(PLAYLIST_ID, String.valueOf(mId));
            return json;
        }

        /**
         * Requires the raw text as a String with an "id" key that is numeric or a numeric string.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mId = json.getInt(PLAYLIST_ID);
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Reply listing the members of one playlist: the playlist id, a count and PlaylistMember
     * entries.
     */
    public static final class PlaylistMemberRsp extends SAMusicPlayerResponseMessage {
        public static final String PLAYLIST_ID = "id";
        public static final String COUNT = "count";
        public static final String LIST = "list";

        private int mId;
        private int mCount;

        public PlaylistMemberRsp() {
            this.mMsgId = MsgId.PLAYLIST_MEMBER_RSP;
        }

        /**
         * A reply with only a result and reason: id 0, count 0 and an empty member list.
         */
        public PlaylistMemberRsp(String result, int reason) {
            super(MsgId.PLAYLIST_MEMBER_RSP, result, reason);
            marPlaylistMember = new ArrayList<PlaylistMember>();
        }

        /**
         * Copies the given members into a new list. A null list becomes empty.
         */
        public PlaylistMemberRsp(String result, int reason, int id, int count,
                List<PlaylistMember> arPlaylistMember) {
            super(MsgId.PLAYLIST_MEMBER_RSP, result, reason);
            // set data copy from parameter
            mId = id;
            mCount = count;
            marPlaylistMember = new ArrayList<PlaylistMember>();
            if (arPlaylistMember != null) {
                marPlaylistMember.addAll(arPlaylistMember);
            }
        }

        private ArrayList<PlaylistMember> marPlaylistMember;

        /**
         * The playlist id is written as a string and the count as a number. Each member adds its
         * own id and playlist_id as strings.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            // add each part
            json.put(PLAYLIST_ID, String.valueOf(mId));
            json.put(COUNT, mCount);
            JSONArray array = new JSONArray();
            if (!marPlaylistMember.isEmpty()) {
                for (PlaylistMember member : marPlaylistMember) {
                    JSONObject obj = member.toJSON();
                    array.put(obj);
                }
            }
            json.put(LIST, array);
            return json;
        }

        /**
         * Reads id and count after the parent has read the common fields. Members are rebuilt as
         * new objects, and a missing key in any member throws JSONException.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            // set each part
            mId = json.getInt(PLAYLIST_ID);
            mCount = json.getInt(COUNT);

            JSONArray array = json.getJSONArray(LIST);
            marPlaylistMember = new ArrayList<PlaylistMember>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                PlaylistMember member = new PlaylistMember();
                member.fromJSON(obj);
                marPlaylistMember.add(member);
            }
        }

        public int getId() {
            return mId;
        }

        public int getCount() {
            return mCount;
        }

        public ArrayList<PlaylistMember> getList() {
            return marPlaylistMember;
        }
    }

    /**
     * Play request sent with id "start-play" and only a position, written as a number.
     */
    public static final class StartPlayTest extends SAMusicPlayerRequestMessage {
        public static final String POSITION = "position";

        private int mPosition;

        public StartPlayTest() {
            this.mMsgId = MsgId.START_PLAY;
        }

        public StartPlayTest(int position) {
            this.mMsgId = MsgId.START_PLAY;
            mPosition = position;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(POSITION, mPosition);
            return json;
        }

        /**
         * Requires the raw text as a String with a "position" key.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mPosition = json.getInt(POSITION);
        }

        public int getPosition() {
            return mPosition;
        }
    }

    /**
     * Play request with only a position. It shares START_PLAY_REQ with StartPlayReq, so a message
     * with this id may also carry the playlist, album, artist and bucket keys.
     */
    public static final class StartPlay extends SAMusicPlayerRequestMessage {
        public static final String POSITION = "position";

        private int mPosition;

        public StartPlay() {
            this.mMsgId = MsgId.START_PLAY_REQ;
        }

        public StartPlay(int position) {
            this.mMsgId = MsgId.START_PLAY_REQ;
            mPosition = position;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(POSITION, mPosition);
            return json;
        }

        /**
         * Reads only "position"; any other keys in the text are ignored.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mPosition = json.getInt(POSITION);
        }

        public int getPosition() {
            return mPosition;
        }
    }

    /**
     * Starts playback at a position inside the list chosen by playlist, album, artist and bucket
     * ids.
     */
    public static final class StartPlayReq extends SAMusicPlayerRequestMessage {
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String ALBUM_ID = "album_id";
        public static final String ARTIST_ID = "artist_id";
        public static final String BUCKET_ID = "bucket_id";
        public static final String POSITION = "position";

        private long mPlaylistId;
        private long mAlbumId;
        private long mArtistId;
        private long mBucketId;
        private int mPosition;

        public StartPlayReq() {
            this.mMsgId = MsgId.START_PLAY_REQ;
        }

        public StartPlayReq(long playlistId, long albumId, long artistId, long bucketId, int position) {
            this.mMsgId = MsgId.START_PLAY_REQ;
            mPlaylistId = playlistId;
            mAlbumId = albumId;
            mArtistId = artistId;
            mBucketId = bucketId;
            mPosition = position;
        }

        /**
         * Unlike the entry classes, the ids here are written as JSON numbers.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(PLAYLIST_ID, mPlaylistId);
            json.put(ALBUM_ID, mAlbumId);
            json.put(ARTIST_ID, mArtistId);
            json.put(BUCKET_ID, mBucketId);
            json.put(POSITION, mPosition);
            return json;
        }

        /**
         * All five keys are required. Each long id is read through getInt.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mPlaylistId = json.getInt(PLAYLIST_ID);
            mAlbumId = json.getInt(ALBUM_ID);
            mArtistId = json.getInt(ARTIST_ID);
            mBucketId = json.getInt(BUCKET_ID);
            mPosition = json.getInt(POSITION);
        }

        public long getPlaylistId() {
            return mPlaylistId;
        }

        public long getAlbumId() {
            return mAlbumId;
        }

        public long getArtistId() {
            return mArtistId;
        }

        public long getBucketId() {
            return mBucketId;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    /**
     * Asks for the current attributes; the message carries only its id.
     */
    public static final class GetAttrReq extends SAMusicPlayerRequestMessage {

        public GetAttrReq() {
            this.mMsgId = MsgId.GET_ATTRIBUTE_REQ;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            return json;
        }

        /**
         * Nothing is stored; parsing only makes text that is not valid JSON throw JSONException.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
        }
    }

    /**
     * Reply with the current repeat and shuffle strings and the volume as a number.
     */
    public static final class GetAttrRsp extends SAMusicPlayerResponseMessage {
        public static final String REPEAT = "repeat";
        public static final String SHUFFLE = "shuffle";
        public static final String VOLUME = "volume";

        private String mRepeat;
        private String mShuffle;
        private int mVolume;

        public GetAttrRsp() {
            this.mMsgId = MsgId.GET_ATTRIBUTE_RSP;
        }

        /**
         * A reply with only a result and reason carries empty repeat and shuffle strings and
         * volume 0, so the three keys are always present in its JSON.
         */
        public GetAttrRsp(String result, int reason) {
            super(MsgId.GET_ATTRIBUTE_RSP, result, reason);
            mRepeat = "";
            mShuffle = "";
            mVolume = 0;
        }

        /**
         * repeat and shuffle must not be null, because calling toString on null throws
         * NullPointerException.
         */
        public GetAttrRsp(String result, int reason, String repeat, String shuffle, int volume) {
            super(MsgId.GET_ATTRIBUTE_RSP, result, reason);
            mRepeat = repeat.toString();
            mShuffle = shuffle.toString();
            mVolume = volume;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();
            json.put(REPEAT, mRepeat);
            json.put(SHUFFLE, mShuffle);
            json.put(VOLUME, mVolume);
            return json;
        }

        /**
         * All three keys are required. volume goes through getInt, so a numeric string such as "7"
         * is also accepted.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);
            mRepeat = json.getString(REPEAT);
            mShuffle = json.getString(SHUFFLE);
            mVolume = json.getInt(VOLUME);
        }

        public String getRepeat() {
            return mRepeat;
        }

        public String getShuffle() {
            return mShuffle;
        }

        public int getVolume() {
            return mVolume;
        }
    }

    /**
     * Changes repeat, shuffle, mute and volume in one message. Any attribute left unset is sent as
     * "nochange". Volume is a String here, unlike GetAttrRsp's int, so it can carry the up or down
     * words.
     */
    public static final class SetAttrReq extends SAMusicPlayerRequestMessage {
        public static final String REPEAT = "repeat";
        public static final String SHUFFLE = "shuffle";
        public static final String MUTE = "mute";
        public static final String VOLUME = "volume";

        private String mRepeat;
        private String mShuffle;
        private String mMute;
        private String mVolume;

        /**
         * Starts every attribute at NO_CHANGE, so a caller can set just the ones it wants through
         * the setters before toJSON.
         */
        public SetAttrReq() {
            this.mMsgId = MsgId.SET_ATTRIBUTE_REQ;
            mRepeat = Value.NO_CHANGE;
            mShuffle = Value.NO_CHANGE;
            mMute = Value.NO_CHANGE;
            mVolume = Value.NO_CHANGE;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(REPEAT, mRepeat);
            json.put(SHUFFLE, mShuffle);
            json.put(MUTE, mMute);
            json.put(VOLUME, mVolume);
            return json;
        }

        /**
         * All four keys are required. A key that is missing throws JSONException rather than
         * falling back to "nochange".
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mRepeat = json.getString(REPEAT);
            mShuffle = json.getString(SHUFFLE);
            mMute = json.getString(MUTE);
            mVolume = json.getString(VOLUME);
        }

        public String getRepeat() {
            return mRepeat;
        }

        public String getShuffle() {
            return mShuffle;
        }

        public String getMute() {
            return mMute;
        }

        public String getVolume() {
            return mVolume;
        }

        /**
         * value must not be null, because toString on null throws NullPointerException. The same
         * rule holds for the other three setters.
         */
        public void setRepeat(String value) {
            mRepeat = value.toString();
        }

        public void setShuffle(String value) {
            mShuffle = value.toString();
        }

        public void setMute(String value) {
            mMute = value.toString();
        }

        public void setVolume(String value) {
            mVolume = value.toString();
        }
    }

    /**
     * A single button event: an action string with its pressed or released status.
     */
    public static final class RemoteCtlReq extends SAMusicPlayerRequestMessage {

        public static final String ACTION = "action";
        public static final String STATUS = "status";

        private String mAction;
        private String mStatus;

        public RemoteCtlReq() {
            this.mMsgId = MsgId.REMOTE_CONTROL_REQ;
        }

        /**
         * The control argument is stored as the action.
         */
        public RemoteCtlReq(String control, String status) {
            this.mMsgId = MsgId.REMOTE_CONTROL_REQ;
            mAction = control;
            mStatus = status;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(ACTION, mAction);
            json.put(STATUS, mStatus);
            return json;
        }

        /**
         * Both "action" and "status" are required.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mAction = json.getString(ACTION);
            mStatus = json.getString(STATUS);
        }

        public String getAction() {
            return mAction;
        }

        public String getStatus() {
            return mStatus;
        }
    }

    /**
     * Describes the current media: title, artist, audio id, image, play state and list position.
     * It extends the request base class, so it is sent through the same toJSON path as the
     * requests.
     */
    public static final class MediaChangedInd extends SAMusicPlayerRequestMessage {

        public static final String TITLE = "title";
        public static final String ARTIST = "artist";
        public static final String AUDIO_ID = "audioId";
        public static final String IMAGE = "image";
        public static final String PLAY_STATUS = "playStatus";
        public static final String LIST_POSITION = "position";

        private String mTitle;
        private String mArtist;
        private String mAudioId;
        private String mAlbumArt;
        private String mIsPlaying;
        private int mListPosition;

        public MediaChangedInd() {
            this.mMsgId = MsgId.MEDIA_INFO_CHANGED;
        }

        /**
         * The parameter mArtist hides the field of the same name, which is why the assignment
         * below uses this.
         */
        public MediaChangedInd(String title, String mArtist, long audioId, String albumArt,
                boolean isPlaying, int listPosition) {
            this.mMsgId = MsgId.MEDIA_INFO_CHANGED;
            mTitle = title;
            this.mArtist = mArtist;
            // Converts the id and play state to text when the object is built. For example,
            // audioId 12 and isPlaying true become "12" and "true".
            mAudioId = String.valueOf(audioId);
            mAlbumArt = albumArt;
            mIsPlaying = String.valueOf(isPlaying);
            mListPosition = listPosition;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(TITLE, mTitle);
            json.put(ARTIST, mArtist);
            // mAudioId is already a String, so valueOf returns it as it is. If it was never set,
            // valueOf returns the text "null" rather than dropping the key.
            json.put(AUDIO_ID, String.valueOf(mAudioId));
            json.put(IMAGE, mAlbumArt);
            json.put(PLAY_STATUS, mIsPlaying);
            // The position is written only when it is above 0, as a string. For example, 3 gives
            // "position":"3", while 0 or a negative value leaves the key out.
            if (mListPosition > 0) {
                json.put(LIST_POSITION, String.valueOf(mListPosition));
            }
            return json;
        }

        public void fromJSON(Object jsonObj) throws JSONException {

        }
    }

    /**
     * Tells the other side to refresh a list named by "type". It is built on the response base
     * class, so it also carries a result and reason.
     */
    public static final class UpdateList extends SAMusicPlayerResponseMessage {
        public static final String TYPE = "type";

        private String mType;

        public UpdateList() {
            this.mMsgId = MsgId.UPDATE_LIST;
        }

        /**
         * Defaults the type to "all-list".
         */
        public UpdateList(String result, int reason) {
            super(MsgId.UPDATE_LIST, result, reason);
            mType = "all-list";
        }

        public UpdateList(String result, int reason, String type) {
            super(MsgId.UPDATE_LIST, result, reason);
            mType = type;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = (JSONObject) super.toJSON();

            json.put(TYPE, mType);
            return json;
        }

        /**
         * Requires a "type" key in addition to whatever the parent reads.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            super.fromJSON(jsonObj);
            JSONObject json = new JSONObject((String) jsonObj);

            mType = json.getString(TYPE);
        }
    }

    /**
     * Asks for a list by type, for example "artist", "album" or "folder", as in ListType.
     */
    public static final class ReqList extends SAMusicPlayerRequestMessage {

        public static final String TYPE = "type";
        public static final String ID = "id";

        private String mType;
        private long mId;

        public ReqList() {
            this.mMsgId = MsgId.REQ_LIST;
        }

        /**
         * Writes only the msgId and the type. A null mType leaves the "type" key out.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(TYPE, mType);
            return json;
        }

        /**
         * Requires the raw text as a String with a "type" key.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mType = json.getString(TYPE);
        }

        public String getType() {
            return mType;
        }

        public long getId() {
            return mId;
        }
    }

    /**
     * Carries one string under "value". Neither constructor checks it against any set of values.
     */
    public static final class SetMediaChangeReq extends SAMusicPlayerRequestMessage {
        public static final String VALUE = "value";

        private String mValue;

        public SetMediaChangeReq() {
            this.mMsgId = MsgId.SET_MEDIACHANGE_REQ;
        }

        public SetMediaChangeReq(String value) {
            this.mMsgId = MsgId.SET_MEDIACHANGE_REQ;
            mValue = value;
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSG_ID, mMsgId);
            json.put(VALUE, mValue);
            return json;
        }

        /**
         * Requires the raw text as a String with a "value" key.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = new JSONObject((String) jsonObj);
            mValue = json.getString(VALUE);
        }

        public String getValue() {
            return mValue;
        }
    }
}
