/*
 * Defines the JSON messages of the music provider. Each nested class fixes its msgId in its
 * constructors, writes that id plus its own fields in toJSON and reads the fields back from JSON
 * text in fromJSON. Request-style classes extend SAMusicRequestMessage and build a fresh object,
 * while response classes add their fields to the msgId, result and reason written by
 * SAMusicResponseMessage. fromJSON never reads msgId, so the id always comes from the constructor;
 * getMsgId reads it from raw text so the matching class can be chosen before fromJSON. The string
 * constants near the end are the shared value vocabulary for these fields.
 */
package com.samsung.accessory.saproviders.samusic;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMusicJsonDataModel {

    public final static String REMOTE_CONTROL_REQ = "music-remotecontrol-req";
    /**
     * Remote-control request carrying an action and a status string; the no-argument constructor
     * leaves both null until fromJSON fills them.
     */
    public final static class RemoteCtlReq extends SAMusicRequestMessage {
        private String mAction;
        private String mStatus;
        public static final String ACTION = "action";
        public static final String STATUS = "status";

        public RemoteCtlReq() {

            this.mMsgId = REMOTE_CONTROL_REQ;
        }

        public RemoteCtlReq(String action, String status) {
            this.mMsgId = REMOTE_CONTROL_REQ;
            this.mAction = action;
            this.mStatus = status;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            jsonObj.put(ACTION, mAction);
            jsonObj.put(STATUS, mStatus);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // obj must be a String of JSON text, or the cast throws ClassCastException; getString
            // throws JSONException on an absent key, and any field read before that point keeps
            // its new value.
            JSONObject jsonObj = new JSONObject((String)obj);
            mAction = jsonObj.getString(ACTION);
            mStatus = jsonObj.getString(STATUS);
        }

        public String getAction() {
            return mAction;
        }

        public String getStatus() {
            return mStatus;
        }
    }

    public final static String MEDIA_INFO_CHANGED = "music-mediachanged-ind";
    /**
     * Media-changed indication with eleven string fields describing the current track and its play
     * and favorite status.
     */
    public final static class MediaChangedInd extends SAMusicRequestMessage {
        private String mArtist;
        private String mAlbum;
        private String mTitle;
        private String mDuration;
        private String mAudioId;
        private String mArtistId;
        private String mAlbumId;
        private String mAlbumArt;
        private String mPlayStatus;
        private String mImage;
        private String mFavoriteStatus;
        public static final String ARTIST = "artist";
        public static final String ALBUM = "album";
        public static final String TITLE = "title";
        public static final String DURATION = "duration";
        public static final String AUDIO_ID = "audioId";
        public static final String ARTIST_ID = "artistId";
        public static final String ALBUM_ID = "albumId";
        public static final String ALBUM_ART = "albumArt";
        public static final String PLAY_STATUS = "playStatus";
        public static final String IMAGE = "image";
        public static final String FAVORITE_STATUS = "favoriteStatus";

        public MediaChangedInd() {
            this.mMsgId = MEDIA_INFO_CHANGED;
        }

        public MediaChangedInd(String artist, String album, String title,
                String duration, String audioId, String artistId,
                String albumId, String albumArt, String playStatus, String image, String favoriteStatus) {
            this.mMsgId = MEDIA_INFO_CHANGED;

            mArtist = artist;
            mAlbum = album;
            mTitle = title;
            mDuration = duration;
            mAudioId = audioId;
            mArtistId = artistId;
            mAlbumId = albumId;
            mAlbumArt = albumArt;
            mPlayStatus = playStatus;
            mImage = image;
            mFavoriteStatus = favoriteStatus;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            jsonObj.put(ARTIST, mArtist);
            jsonObj.put(ALBUM, mAlbum);
            jsonObj.put(TITLE, mTitle);
            jsonObj.put(DURATION, mDuration);
            jsonObj.put(AUDIO_ID, mAudioId);
            jsonObj.put(ARTIST_ID, mArtistId);
            jsonObj.put(ALBUM_ID, mAlbumId);
            jsonObj.put(ALBUM_ART, mAlbumArt);
            jsonObj.put(PLAY_STATUS, mPlayStatus);
            jsonObj.put(IMAGE, mImage);
            jsonObj.put(FAVORITE_STATUS, mFavoriteStatus);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String)obj);
            mArtist = jsonObj.getString(ARTIST);
            mAlbum = jsonObj.getString(ALBUM);
            mTitle = jsonObj.getString(TITLE);
            mDuration = jsonObj.getString(DURATION);
            mAudioId = jsonObj.getString(AUDIO_ID);
            mArtistId = jsonObj.getString(ARTIST_ID);
            mAlbumId = jsonObj.getString(ALBUM_ID);
            mAlbumArt = jsonObj.getString(ALBUM_ART);
            mPlayStatus = jsonObj.getString(PLAY_STATUS);
            mImage = jsonObj.getString(IMAGE);
            mFavoriteStatus = jsonObj.getString(FAVORITE_STATUS);
        }

        public String getArtist() {
            return mArtist;
        }

        public String getAlbum() {
            return mAlbum;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDuration() {
            return mDuration;
        }

        public String getAudioId() {
            return mAudioId;
        }

        public String getArtistId() {
            return mArtistId;
        }

        public String getAlbumId() {
            return mAlbumId;
        }

        public String getAlbumArt() {
            return mAlbumArt;
        }

        public String getPlayStatus() {
            return mPlayStatus;
        }

        public String getImage() {
            return mImage;
        }

        public String getFavoriteStatus() { return mFavoriteStatus; }
    }

    /* Favorite */
    public final static String SET_FAVORITE_REQ = "music-favorite-req";
    /**
     * Favorite request carrying a single action string.
     */
    public final static class SetFavoriteReq extends SAMusicRequestMessage {
        private String mAction;
        public static final String ACTION = "action";

        public SetFavoriteReq() {
            this.mMsgId = SET_FAVORITE_REQ;
        }

        public SetFavoriteReq(String action) {
            this.mMsgId = SET_FAVORITE_REQ;
            this.mAction = action;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            jsonObj.put(ACTION, mAction);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String)obj);
            mAction = jsonObj.getString(ACTION);
        }

        public String getAction() {
            return mAction;
        }
    }

    public final static String SET_FAVORITE_RSP = "music-favorite-rsp";

    /* Widget Expose Status */
    public final static String MEDIA_WIDGET_EXPOSE_STATUS_IND = "music-widgetexposestatus-ind";
    /**
     * Indication of the widget's expose status, carried as one status string.
     */
    public final static class WidgetExposeStatusInd extends SAMusicRequestMessage {
        private String mStatus;
        public static final String STATUS = "status";

        public WidgetExposeStatusInd() {
            this.mMsgId = MEDIA_WIDGET_EXPOSE_STATUS_IND;
        }

        public WidgetExposeStatusInd(String status) {
            this.mMsgId = MEDIA_WIDGET_EXPOSE_STATUS_IND;
            this.mStatus = status;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            jsonObj.put(STATUS, mStatus);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String)obj);
            mStatus = jsonObj.getString(STATUS);
        }

        public String getStatus() {
            return mStatus;
        }
    }

    /* Set Media Change */
    public final static String SET_MEDIACHANGE_REQ = "music-mediachanged-req";
    /**
     * Request carrying one string under the key value; its id differs from MEDIA_INFO_CHANGED only
     * in the -req versus -ind suffix, so the two must be told apart exactly when choosing a class
     * by msgId.
     */
    public final static class SetMediaChangeReq extends SAMusicRequestMessage {
        private String mValue;
        public static final String VALUE = "value";

        public SetMediaChangeReq() {

            this.mMsgId = SET_MEDIACHANGE_REQ;
        }

        public SetMediaChangeReq(String value) {
            this.mMsgId = SET_MEDIACHANGE_REQ;
            this.mValue = value;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            jsonObj.put(VALUE, mValue);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String)obj);
            mValue = jsonObj.getString(VALUE);
        }

        public String getValue() {
            return mValue;
        }
    }

    public final static String SET_MEDIACHANGE_RSP = "music-mediachanged-rsp";

    public final static String GET_SOUND_PATH_REQ = "music-getsoundpath-req";
    /**
     * Sound-path query with no payload; toJSON writes only the msgId.
     */
    public final static class GetSoundPathReq extends SAMusicRequestMessage {

        public GetSoundPathReq() {
            this.mMsgId = GET_SOUND_PATH_REQ;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // The parse only rejects text that is not a valid JSON object by throwing
            // JSONException; nothing is stored.
            new JSONObject((String)obj);
        }
    }

    public final static String GET_SOUND_PATH_RSP = "music-getsoundpath-rsp";
    /**
     * Response carrying the current sound path on top of the base result and reason.
     */
    public final static class GetSoundPathRsp extends SAMusicResponseMessage {
        private String mSoundPath;
        public static final String SOUNDPATH = "soundPath";

        public GetSoundPathRsp() {
            this.mMsgId = GET_SOUND_PATH_RSP;
        }

        public GetSoundPathRsp(String sndPath, String result, int reason) {
             super(GET_SOUND_PATH_RSP, result, reason);

            this.mSoundPath = sndPath;
        }

        @Override
        public Object toJSON() throws JSONException {
            // super.toJSON builds the object with msgId, result and reason, and soundPath is added
            // to that same object, so the cast depends on the base returning a JSONObject.
            JSONObject jsonObj = (JSONObject)super.toJSON();
            jsonObj.put(SOUNDPATH, mSoundPath);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // The base parses the text for result and reason, then it is parsed again here for
            // soundPath; all three keys must be present or JSONException is thrown.
            super.fromJSON(obj);
            JSONObject jsonObj = new JSONObject((String)obj);
            mSoundPath = jsonObj.getString(SOUNDPATH);
        }

        public String getSoundPath() {
            return mSoundPath;
        }
    }

    public final static String SET_SOUND_PATH_REQ = "music-setsoundpath-req";
    /**
     * Request to set the sound path; it uses the same soundPath key as GetSoundPathRsp.
     */
    public final static class SetSoundPathReq extends SAMusicRequestMessage {
        private String mSoundPath;

        public static final String SOUNDPATH = "soundPath";
        public SetSoundPathReq() {
            this.mMsgId = SET_SOUND_PATH_REQ;
        }

        public SetSoundPathReq(String sndPath) {
            this.mMsgId = SET_SOUND_PATH_REQ;
            this.mSoundPath = sndPath;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            jsonObj.put(SOUNDPATH, mSoundPath);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject jsonObj = new JSONObject((String)obj);
            mSoundPath = jsonObj.getString(SOUNDPATH);
        }

        public String getSoundPath() {
            return mSoundPath;
        }
    }

    public final static String SET_SOUND_PATH_RSP = "music-setsoundpath-rsp";

    public final static String GET_ATTRIBUTE_REQ = "music-getattribute-req";
    /**
     * Attribute query with no payload; only the msgId is written.
     */
    public final static class GetAttrReq extends SAMusicRequestMessage {

        public GetAttrReq() {
            this.mMsgId = GET_ATTRIBUTE_REQ;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            new JSONObject((String)obj);
        }
    }

    public final static String GET_ATTRIBUTE_RSP = "music-getattribute-rsp";
    /**
     * Attribute response: volume is an int here, whereas SetAttrReq carries every attribute,
     * volume included, as a string.
     */
    public static final class GetAttrRsp extends SAMusicResponseMessage {
        private String mRepeat;
        private String mShuffle;
        private int mVolume;
        public static final String VOLUME = "volume";
        public static final String SHUFFLE = "shuffle";
        public static final String REPEAT = "repeat";

        public GetAttrRsp() {
            this.mMsgId = GET_ATTRIBUTE_RSP;
        }

        /**
         * Without attribute data, repeat and shuffle become empty strings and volume 0, so toJSON
         * still writes all three keys.
         */
        public GetAttrRsp(String result, int reason) {
            super(GET_ATTRIBUTE_RSP, result, reason);

            mRepeat = "";
            mShuffle = "";
            mVolume = 0;
        }

        public GetAttrRsp(String result, int reason, String repeat, String shuffle, int volume) {
            super(GET_ATTRIBUTE_RSP, result, reason);

            this.mRepeat = repeat;
            this.mShuffle = shuffle;
            this.mVolume = volume;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = (JSONObject)super.toJSON();
            jsonObj.put(REPEAT, mRepeat);
            jsonObj.put(SHUFFLE, mShuffle);
            jsonObj.put(VOLUME, mVolume);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            super.fromJSON(obj);
            JSONObject jsonObj = new JSONObject((String)obj);
            mRepeat = jsonObj.getString(REPEAT);
            mShuffle = jsonObj.getString(SHUFFLE);
            // getInt also converts a numeric string such as "7" to 7, but throws JSONException on
            // a non-numeric value.
            mVolume = jsonObj.getInt(VOLUME);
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

    public final static String SET_ATTRIBUTE_REQ = "music-setattribute-req";
    /**
     * Request to change repeat, shuffle, mute and volume together; any attribute that is not meant
     * to change stays NO_CHANGE.
     */
    public final static class SetAttrReq extends SAMusicRequestMessage {
        private String mRepeat;
        private String mShuffle;
        private String mMute;
        private String mVolume;
        public static final String VOLUME = "volume";
        public static final String SHUFFLE = "shuffle";
        public static final String REPEAT = "repeat";
        public static final String MUTE = "mute";

        /**
         * Starting every field at NO_CHANGE lets a caller set only what changes; for example,
         * after setVolume("5") the JSON holds volume "5" and "nochange" for repeat, shuffle and
         * mute.
         */
        public SetAttrReq() {
            this.mMsgId = SET_ATTRIBUTE_REQ;

            mRepeat = NO_CHANGE;
            mShuffle = NO_CHANGE;
            mMute = NO_CHANGE;
            mVolume = NO_CHANGE;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(MSG_ID, mMsgId);
            jsonObj.put(REPEAT, mRepeat);
            jsonObj.put(SHUFFLE, mShuffle);
            jsonObj.put(MUTE, mMute);
            jsonObj.put(VOLUME, mVolume);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            // Each of the four keys is required on receipt, even when its value is "nochange".
            JSONObject jsonObj = new JSONObject((String)obj);
            mRepeat = jsonObj.getString(REPEAT);
            mShuffle = jsonObj.getString(SHUFFLE);
            mMute = jsonObj.getString(MUTE);
            mVolume = jsonObj.getString(VOLUME);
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

        public void setRepeat(String value) {
            mRepeat = value;
        }

        public void setShuffle(String value) {
            mShuffle = value;
        }

        public void setMute(String value) {
            mMute = value;
        }

        public void setVolume(String value) {
            mVolume = value;
        }
    }

    public final static String SET_ATTRIBUTE_RSP = "music-setattribute-rsp";

    /**
     * Shared string values for the fields above, covering actions, play states, repeat modes,
     * sound outputs, on/off, show/hide, add/remove and key states.
     */
    public final static String TRUE     = "true";
    public final static String FALSE    = "false";
    public final static String PLAY     = "play";
    public final static String STOP     = "stop";
    public final static String PAUSE    = "pause";
    public final static String PLAYING  = "playibng";
    public final static String STOPPED  = "stopped";
    public final static String BACKWARD = "backward";
    public final static String FORWARD  = "forward";
    public final static String REWIND   = "rewind";
    public final static String FAST_FORWARD  = "fastforward";
    public final static String PLAY_AND_PAUSE = "playpause";
    public final static String REPEAT   = "repeat";
    public final static String REPEAT_ONE   = "repeatone";
    public final static String REPEAT_ALL   = "repeatall";
    public final static String REPEAT_OFF   = "repeatoff";
    public final static String SHUFFLE  = "shuffle";
    public final static String MUTE     = "mute";
    public final static String A2DP     = "a2dp";
    public final static String SPEAKER  = "speaker";
    public final static String OFF      = "off";
    public final static String ON       = "on";
    public final static String SHOW     = "show";
    public final static String HIDE     = "hide";
    public final static String ADD      = "add";
    public final static String REMOVE   = "remove";
    public final static String PRESSED  = "pressed";
    public final static String RELEASED = "released";
    public final static String UP       = "up";
    public final static String DOWN     = "down";
    public final static String NO_CHANGE = "nochange";
    public final static String VOLUME   = "volume";

    /**
     * Parses the text and returns its msgId string. It throws JSONException if the text is not a
     * JSON object or has no msgId; request and response bases use the same key.
     */
    public static String getMsgId(String json) throws JSONException {
        String ret = SAMusicRequestMessage.MSG_ID;
        JSONObject JSONobj = new JSONObject(json);
        return JSONobj.getString(ret);
    }

}
