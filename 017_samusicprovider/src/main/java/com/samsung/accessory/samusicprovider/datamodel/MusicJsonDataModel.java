/*
 * Defines the JSON messages of a music-control protocol and the string values they carry. Enums
 * map each constant to its wire string through toString, and the nested message classes build a
 * JSONObject in toJSON or fill their fields from JSON text in fromJSON. A receiver reads the
 * message id with getMsgId, picks the matching class, creates it with its no-argument constructor
 * and then calls fromJSON on the same text. Every message class sets its msgId in its
 * constructors, and no fromJSON reads msgId back, so the id always comes from the class chosen.
 */
package com.samsung.accessory.samusicprovider.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicJsonDataModel {

    /**
     * Message ids carried under the msgId key; requests, responses and indications are told apart
     * only by this string. Compare against toString(), not name(), since for example
     * SET_FAVORITE_REQ goes on the wire as music-favorite-req.
     */
    public enum MusicControl {
        REMOTE_CONTROL_REQ("music-remotecontrol-req"),
        SET_ATTRIBUTE_REQ("music-setattribute-req"),
        SET_ATTRIBUTE_RSP("music-setattribute-rsp"),
        GET_ATTRIBUTE_REQ("music-getattribute-req"),
        GET_ATTRIBUTE_RSP("music-getattribute-rsp"),
        SET_SOUND_PATH_REQ("music-setsoundpath-req"),
        SET_SOUND_PATH_RSP("music-setsoundpath-rsp"),
        GET_SOUND_PATH_REQ("music-getsoundpath-req"),
        GET_SOUND_PATH_RSP("music-getsoundpath-rsp"),
        SET_FAVORITE_REQ("music-favorite-req"),
        SET_FAVORITE_RSP("music-favorite-rsp"),
        MEDIA_WIDGET_EXPOSE_STATUS_IND("music-widgetexposestatus-ind"),
        MEDIA_INFO_CHANGED("music-mediachanged-ind"),
        SET_MEDIACHANGE_REQ("music-mediachanged-req"),
        SET_MEDIACHANGE_RSP("music-mediachanged-rsp");

        private String command;

        MusicControl(String command) {
            this.command = command;
        }

        public String toString() {
            return command;
        }
    }

    /**
     * Remote-control actions written under the action key of RemoteCtlReq; like every enum here,
     * toString yields the lower-case wire form, e.g. FAST_FORWARD becomes fastforward.
     */
    public enum RemoteControl {
        PLAY_AND_PAUSE("playpause"),
        PLAY("play"),
        PAUSE("pause"),
        STOP("stop"),
        FORWARD("forward"),
        BACKWARD("backward"),
        FAST_FORWARD("fastforward"),
        REWIND("rewind");

        private String control;

        RemoteControl(String control) {
            this.control = control;
        }

        public String toString() {
            return control;
        }
    }

    /**
     * Button state sent under the status key; a RemoteCtlReq holds one status, so reporting both a
     * press and its release takes two messages.
     */
    public enum ButtonStatus {
        PRESSED("pressed"),
        RELEASED("released");

        private String status;

        ButtonStatus(String status) {
            this.status = status;
        }

        public String toString() {
            return status;
        }
    }

    /**
     * Attribute names whose wire strings equal the keys used by SetAttrReq and GetAttrRsp;
     * GetAttrRsp has no mute key.
     */
    public enum Attribute {
        REPEAT("repeat"),
        SHUFFLE("shuffle"),
        MUTE("mute"),
        VOLUME("volume");

        private String attr;

        Attribute(String attr) {
            this.attr = attr;
        }

        public String toString() {
            return attr;
        }
    }

    /**
     * One enum serves every attribute, so the SetAttrReq setters accept any value for any
     * attribute, e.g. setVolume(REPEAT_ONE) compiles; NO_CHANGE is what SetAttrReq starts with for
     * all four.
     */
    public enum AttributeValue {
        ON("on"),
        OFF("off"),
        UP("up"),
        DOWN("down"),
        REPEAT_ALL("repeatall"),
        REPEAT_ONE("repeatone"),
        REPEAT_OFF("repeatoff"),
        NO_CHANGE("nochange");

        private String value;

        AttributeValue(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * Output choices for the sound-path messages, sent under the soundPath key.
     */
    public enum SoundPath {
        A2DP("a2dp"),
        SPEAKER("speaker");

        private String soundPath;

        SoundPath(String soundPath) {
            this.soundPath = soundPath;
        }

        public String toString() {
            return soundPath;
        }
    }

    /**
     * Playback states whose wire strings come from toString; MediaChangedInd does not take this
     * enum and uses IsPlaying for its playStatus instead.
     */
    public enum PlayingStatus {
        PLAYING("playibng"),
        STOPPED("stopped"),
        FAST_FORWARD("fastforward"),
        REWIND("rewind");

        private String playingStatus;

        PlayingStatus(String playingStatus) {
            this.playingStatus = playingStatus;
        }

        public String toString() {
            return playingStatus;
        }
    }

    /**
     * String-valued boolean: MediaChangedInd writes the text true or false under playStatus, not a
     * JSON boolean.
     */
    public enum IsPlaying {
        TRUE("true"),
        FALSE("false");

        private String isPlaying;

        IsPlaying(String isPlaying) {
            this.isPlaying = isPlaying;
        }

        public String toString() {
            return isPlaying;
        }
    }
    
    /**
     * Same string-valued boolean, written by MediaChangedInd under favoriteStatus.
     */
    public enum IsFavorite {
        TRUE("true"),
        FALSE("false");

        private String isFavorite;

        IsFavorite(String isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String toString() {
            return isFavorite;
        }
    }

    /**
     * Same string-valued boolean, written by SetMediaChangeReq under value.
     */
    public enum ShouldSendMediaInfo {
        TRUE("true"),
        FALSE("false");

        private String isShouldSendMediaInfo;

        ShouldSendMediaInfo(String isShouldSendMediaInfo) {
            this.isShouldSendMediaInfo = isShouldSendMediaInfo;
        }

        public String toString() {
            return isShouldSendMediaInfo;
        }
    }
    
    /**
     * Favorite actions, sent as add or remove under the action key of SetFavoriteReq.
     */
    public enum Favorite {
        ADD("add"),
        REMOVE("remove");

        private String favorite;

        Favorite(String favorite) {
            this.favorite = favorite;
        }

        public String toString() {
            return favorite;
        }
    }
    
    /**
     * Values show or hide, sent under the status key of WidgetExposeStatusInd.
     */
    public enum WigetStatus {
        SHOW("show"),
        HIDE("hide");

        private String show;

        WigetStatus(String show) {
            this.show = show;
        }

        public String toString() {
            return show;
        }
    }    
       
    /**
     * Reads only the msgId field so a caller can dispatch before choosing a message class. Throws
     * JSONException when body is not a JSON object or has no msgId.
     */
    public static String getMsgId(String body) throws JSONException {
        JSONObject jsonObject = new JSONObject(body);
        return jsonObject.getString("msgId");
    }

    /**
     * Request carrying one action and one button status, e.g. new RemoteCtlReq(PLAY, PRESSED)
     * serializes as msgId music-remotecontrol-req, action play, status pressed.
     */
    public static final class RemoteCtlReq extends RequestMessage {
        public static final String ACTION = "action";
        public static final String STATUS = "status";

        private String mAction;
        private String mStatus;

        /**
         * Sets only the id; action and status stay null until fromJSON, and org.json's put drops a
         * null value, so toJSON before fromJSON yields just msgId.
         */
        public RemoteCtlReq() {
            mMsgId = MusicControl.REMOTE_CONTROL_REQ.toString();
        }

        /**
         * Throws NullPointerException if action or status is null, since toString is called on
         * both.
         */
        public RemoteCtlReq(RemoteControl action, ButtonStatus status) {
            mMsgId = MusicControl.REMOTE_CONTROL_REQ.toString();
            mAction = action.toString();
            mStatus = status.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            jo.put(ACTION, mAction);
            jo.put(STATUS, mStatus);
            return jo;
        }

        /**
         * The body must be a String; passing a JSONObject fails the cast with ClassCastException.
         * Both keys are required, and getString throws JSONException for a missing one.
         */
        public void fromJSON(Object body) throws JSONException {
            JSONObject jo = new JSONObject((String) body);
            mAction = jo.getString(ACTION);
            mStatus = jo.getString(STATUS);
        }

        public String getAction() {
            return mAction;
        }

        public String getStatus() {
            return mStatus;
        }
    }

    /**
     * Request that sets up to four attributes at once; every attribute is always present in the
     * JSON, holding nochange unless a setter replaced it.
     */
    public static final class SetAttrReq extends RequestMessage {
        public static final String VOLUME = "volume";
        public static final String MUTE = "mute";
        public static final String REPEAT = "repeat";
        public static final String SHUFFLE = "shuffle";

        private String mVolume;
        private String mMute;
        private String mShuffle;
        private String mRepeat;

        /**
         * Defaults all four to nochange so toJSON writes every key; e.g. after setVolume(UP) the
         * JSON holds repeat nochange, shuffle nochange, mute nochange, volume up.
         */
        public SetAttrReq() {
            mMsgId = MusicControl.SET_ATTRIBUTE_REQ.toString();
            mVolume = AttributeValue.NO_CHANGE.toString();
            mMute = AttributeValue.NO_CHANGE.toString();
            mShuffle = AttributeValue.NO_CHANGE.toString();
            mRepeat = AttributeValue.NO_CHANGE.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            jo.put(REPEAT, mRepeat);
            jo.put(SHUFFLE, mShuffle);
            jo.put(MUTE, mMute);
            jo.put(VOLUME, mVolume);
            return jo;
        }

        /**
         * Requires all four keys, so a sender must write nochange explicitly for an attribute it
         * leaves alone or this throws JSONException.
         */
        public void fromJSON(Object body) throws JSONException {
            JSONObject jo = new JSONObject((String) body);
            mRepeat = jo.getString(REPEAT);
            mShuffle = jo.getString(SHUFFLE);
            mMute = jo.getString(MUTE);
            mVolume = jo.getString(VOLUME);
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
         * Setters convert the enum to its wire string at once, so the getters return Strings such
         * as up rather than enum values; a null argument throws NullPointerException.
         */
        public void setRepeat(AttributeValue value) {
            mRepeat = value.toString();
        }

        public void setShuffle(AttributeValue value) {
            mShuffle = value.toString();
        }

        public void setMute(AttributeValue value) {
            mMute = value.toString();
        }

        public void setVolume(AttributeValue value) {
            mVolume = value.toString();
        }
    }

    /**
     * Request with no payload beyond msgId.
     */
    public static final class GetAttrReq extends RequestMessage {
        public GetAttrReq() {
            mMsgId = MusicControl.GET_ATTRIBUTE_REQ.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            return jo;
        }

        /**
         * Parses the body only to check that it is valid JSON, throwing JSONException otherwise;
         * nothing is stored.
         */
        public void fromJSON(Object body) throws JSONException {
            @SuppressWarnings("unused")
            JSONObject jo = new JSONObject((String) body);
        }
    }

    /**
     * Response adding repeat, shuffle and volume to the base result and reason; volume is a JSON
     * number, unlike the string values elsewhere, and mute is not included.
     */
    public static final class GetAttrRsp extends ResponseMessage {
        public static final String VOLUME = "volume";
        public static final String REPEAT = "repeat";
        public static final String SHUFFLE = "shuffle";

        private String mRepeat;
        private String mShuffle;
        private int mVolume;

        /**
         * Leaves repeat, shuffle and result null, so toJSON omits those keys, and volume at 0
         * until fromJSON fills them.
         */
        public GetAttrRsp() {
            mMsgId = MusicControl.GET_ATTRIBUTE_RSP.toString();
        }

        /**
         * Form without attribute values: empty strings and volume 0 keep every key present in the
         * JSON, so a receiver's getString and getInt in fromJSON still succeed.
         */
        public GetAttrRsp(String result, int reason) {
            super(MusicControl.GET_ATTRIBUTE_RSP.toString(), result, reason);
            mRepeat = "";
            mShuffle = "";
            mVolume = 0;
        }

        public GetAttrRsp(String result, int reason, AttributeValue repeat, AttributeValue shuffle, int volume) {
            super(MusicControl.GET_ATTRIBUTE_RSP.toString(), result, reason);
            mRepeat = repeat.toString();
            mShuffle = shuffle.toString();
            mVolume = volume;
        }

        /**
         * Starts from the base object holding msgId, result and reason, then adds the attributes;
         * e.g. (result, 0, REPEAT_ALL, ON, 7) gives repeat repeatall, shuffle on, volume 7.
         */
        public Object toJSON() throws JSONException {
            JSONObject jo = (JSONObject) super.toJSON();
            jo.put(REPEAT, mRepeat);
            jo.put(SHUFFLE, mShuffle);
            jo.put(VOLUME, mVolume);
            return jo;
        }

        /**
         * The base call reads result and reason, then the same text is parsed a second time for
         * the attribute keys; any of the five keys missing throws JSONException.
         */
        public void fromJSON(Object body) throws JSONException {
            super.fromJSON(body);
            JSONObject jo = new JSONObject((String) body);
            mRepeat = jo.getString(REPEAT);
            mShuffle = jo.getString(SHUFFLE);
            mVolume = jo.getInt(VOLUME);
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
     * Request naming the output to use, e.g. new SetSoundPathReq(SPEAKER) sends soundPath speaker.
     */
    public static final class SetSoundPathReq extends RequestMessage {
        public static final String SOUNDPATH = "soundPath";
        private String mSoundPath;

        public SetSoundPathReq() {
            mMsgId = MusicControl.SET_SOUND_PATH_REQ.toString();
        }

        public SetSoundPathReq(SoundPath soundPath) {
            mMsgId = MusicControl.SET_SOUND_PATH_REQ.toString();
            mSoundPath = soundPath.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            jo.put(SOUNDPATH, mSoundPath);
            return jo;
        }

        /**
         * Reads soundPath as a plain string without checking it against SoundPath, so any value is
         * accepted.
         */
        public void fromJSON(Object body) throws JSONException {
            JSONObject jo = new JSONObject((String) body);
            mSoundPath = jo.getString(SOUNDPATH);
        }

        public String getSoundPath() {
            return mSoundPath;
        }
    }

    /**
     * Same empty-payload shape as GetAttrReq, differing only in msgId.
     */
    public static final class GetSoundPathReq extends RequestMessage {
        public GetSoundPathReq() {
            mMsgId = MusicControl.GET_SOUND_PATH_REQ.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            return jo;
        }

        public void fromJSON(Object body) throws JSONException {
            @SuppressWarnings("unused")
            JSONObject jo = new JSONObject((String) body);
        }
    }

    /**
     * Response adding the current soundPath to the base result and reason.
     */
    public static final class GetSoundPathRsp extends ResponseMessage {
        public static final String SOUNDPATH = "soundPath";

        private String mSoundPath;

        public GetSoundPathRsp() {
            mMsgId = MusicControl.GET_SOUND_PATH_RSP.toString();
        }

        /**
         * Argument order puts the sound path first, unlike GetAttrRsp where result and reason
         * lead.
         */
        public GetSoundPathRsp(SoundPath soundPath, String result, int reason) {
            super(MusicControl.GET_SOUND_PATH_RSP.toString(), result, reason);
            mSoundPath = soundPath.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = (JSONObject) super.toJSON();
            jo.put(SOUNDPATH, mSoundPath);
            return jo;
        }

        /**
         * Reads result and reason through the base class, then soundPath from a second parse of
         * the same text.
         */
        public void fromJSON(Object body) throws JSONException {
            super.fromJSON(body);
            JSONObject jo = new JSONObject((String) body);
            mSoundPath = jo.getString(SOUNDPATH);
        }

        public String getSoundPath() {
            return mSoundPath;
        }
    }

    /**
     * Request carrying a favorite action, add or remove, under the action key.
     */
    public static final class SetFavoriteReq extends RequestMessage {
        public static final String ACTION = "action";
        private String mAction;

        public SetFavoriteReq() {
            mMsgId = MusicControl.SET_FAVORITE_REQ.toString();
        }

        public SetFavoriteReq(Favorite action) {
            mMsgId = MusicControl.SET_FAVORITE_REQ.toString();
            mAction = action.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            jo.put(ACTION, mAction);
            return jo;
        }

        public void fromJSON(Object body) throws JSONException {
            JSONObject jo = new JSONObject((String) body);
            mAction = jo.getString(ACTION);
        }

        public String getAction() {
            return mAction;
        }
    }

    /**
     * Indication with eleven string fields describing the current media; it extends RequestMessage
     * and uses msgId music-mediachanged-ind.
     */
    public static final class MediaChangedInd extends RequestMessage {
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

        public MediaChangedInd() {
            mMsgId = MusicControl.MEDIA_INFO_CHANGED.toString();
        }

        /**
         * Free-form values are stored as given, so duration and image stay strings; playStatus and
         * favoriteStatus become the text true or false. A null String argument is dropped by put
         * in toJSON, and a receiver's fromJSON then fails on that missing key.
         */
        public MediaChangedInd(String artist, String album, String title,
                String duration, String audioId, String artistId,
                String albumId, String albumArt, IsPlaying playStatus, String image, IsFavorite favoriteStatus) {
            mMsgId = MusicControl.MEDIA_INFO_CHANGED.toString();
            mArtist = artist;
            mAlbum = album;
            mTitle = title;
            mDuration = duration;
            mAudioId = audioId;
            mArtistId = artistId;
            mAlbumId = albumId;
            mAlbumArt = albumArt;
            mPlayStatus = playStatus.toString();
            mImage = image;
            mFavoriteStatus = favoriteStatus.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            jo.put(ARTIST, mArtist);
            jo.put(ALBUM, mAlbum);
            jo.put(TITLE, mTitle);
            jo.put(DURATION, mDuration);
            jo.put(AUDIO_ID, mAudioId);
            jo.put(ARTIST_ID, mArtistId);
            jo.put(ALBUM_ID, mAlbumId);
            jo.put(ALBUM_ART, mAlbumArt);
            jo.put(PLAY_STATUS, mPlayStatus);
            jo.put(IMAGE, mImage);
            jo.put(FAVORITE_STATUS, mFavoriteStatus);
            return jo;
        }

        /**
         * Requires all eleven keys; getString throws JSONException at the first one absent.
         */
        public void fromJSON(Object body) throws JSONException {
            JSONObject jo = new JSONObject((String) body);
            mArtist = jo.getString(ARTIST);
            mAlbum = jo.getString(ALBUM);
            mTitle = jo.getString(TITLE);
            mDuration = jo.getString(DURATION);
            mAudioId = jo.getString(AUDIO_ID);
            mArtistId = jo.getString(ARTIST_ID);
            mAlbumId = jo.getString(ALBUM_ID);
            mAlbumArt = jo.getString(ALBUM_ART);
            mPlayStatus = jo.getString(PLAY_STATUS);
            mImage = jo.getString(IMAGE);
            mFavoriteStatus = jo.getString(FAVORITE_STATUS);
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

        public String getFavoriteStatus() {
            return mFavoriteStatus;
        }
    }

    /**
     * Indication carrying status show or hide.
     */
    public static final class WidgetExposeStatusInd extends RequestMessage {
        public static final String STATUS = "status";
        private String mStatus;

        public WidgetExposeStatusInd() {
            mMsgId = MusicControl.MEDIA_WIDGET_EXPOSE_STATUS_IND.toString();
        }

        public WidgetExposeStatusInd(WigetStatus status) {
            mMsgId = MusicControl.MEDIA_WIDGET_EXPOSE_STATUS_IND.toString();
            mStatus = status.toString();
        }
        
        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            jo.put(STATUS, mStatus);
            return jo;
        }

        public void fromJSON(Object body) throws JSONException {
            JSONObject jo = new JSONObject((String) body);
            mStatus = jo.getString(STATUS);
        }

        public String getStatus() {
            return mStatus;
        }
    }
    
    /**
     * Request whose value, the text true or false, is sent under msgId music-mediachanged-req;
     * this id differs from the MediaChangedInd id music-mediachanged-ind only in its suffix, so
     * dispatch must compare whole strings.
     */
    public static final class SetMediaChangeReq extends RequestMessage {
        public static final String VALUE = "value";
        private String mValue;

        public SetMediaChangeReq() {
            mMsgId = MusicControl.SET_MEDIACHANGE_REQ.toString();
        }

        public SetMediaChangeReq(ShouldSendMediaInfo value) {
            mMsgId = MusicControl.SET_MEDIACHANGE_REQ.toString();
            mValue = value.toString();
        }

        public Object toJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put(MSG_ID, mMsgId);
            jo.put(VALUE, mValue);
            return jo;
        }

        public void fromJSON(Object body) throws JSONException {
            JSONObject jo = new JSONObject((String) body);
            mValue = jo.getString(VALUE);
        }

        public String getValue() {
            return mValue;
        }
    }
}
