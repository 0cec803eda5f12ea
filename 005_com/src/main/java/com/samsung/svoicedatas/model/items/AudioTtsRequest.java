/*
 * AudioTtsRequest carries the settings of one text-to-speech request: the text and a file path,
 * the audio focus type, stream and flag ints, caching and local or network TTS flags, a word
 * limit, and a playback state from TYPE_AUDIOPLAYBACK_STATE. The int settings start at -1, the
 * booleans at false and the state at UNKNOWN, until a constructor or setter changes them. toJson
 * writes the state and most settings into a JSONObject under the KEY_ names, and the getters and
 * setters give direct access to each field.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioTtsRequest extends ModelObject {

    private static final String KEY_AUDIO_FOCUS_TYPE = "audioFocusType";
    private static final String KEY_AUDIO_STREAM = "audioStream";
    private static final String KEY_AUDIOPLAYBACK_STATE = "TTSAudioRequestState";
    private static final String KEY_IS_CACHEABLE = "isCacheable";
    private static final String KEY_ALLOW_LOCAL_TTS = "allowLocalTts";
    private static final String KEY_ALLOW_NETWORK_TTS = "allowNetworkTts";
    private static final String KEY_IS_PERSISTENT_CACHE = "isPersistentCache";
    private static final String KEY_FLAG = "flag";
    private static final String KEY_IS_TTS_ANYWAY = "isTtsAnyway";
    private static final String KEY_REQUEST_AUDIO_FOCUS = "requestAudioFocus";
    private static final String KEY_TTS_STRING = "ttsString";
    private static final String KEY_WORD_LIMIT = "wordLimit";
    private static final String KEY_TTS_FILE_PATH = "ttsFilePath";

    String ttsString;
    String ttsFilePath;
    boolean allowNetworkTts;


    /**
     * UNKNOWN is the value requestState takes when no state is passed in.
     */
    public enum TYPE_AUDIOPLAYBACK_STATE {
        CANCELLED, DIDPLAY, IGNORED, WILLPLAY, UNKNOWN
    }

    TYPE_AUDIOPLAYBACK_STATE requestState = TYPE_AUDIOPLAYBACK_STATE.UNKNOWN;
    boolean allowLocalTts;
    /**
     * -1 is the starting value of the int settings, so a setting that was never set reaches toJson
     * as -1 rather than being left out.
     */
    int audioFocusType = -1;
    int audioStream = -1;
    int flag = -1;
    boolean requestAudioFocus ;
    boolean isCacheable ;
    boolean isPersistentCache;
    boolean isTtsAnyway;
    int wordLimit = -1;

    public AudioTtsRequest() {
    }

    /**
     * Only the playback state is set here; every other setting keeps its default.
     */
    public AudioTtsRequest(final TYPE_AUDIOPLAYBACK_STATE type) {
        requestState = type;
    }

    /**
     * Any exception from fromJson is caught and passed to printExceptionLogs, so this constructor
     * does not throw, and the object keeps the defaults for whatever was not read.
     */
    public AudioTtsRequest(JSONObject json) {
        try {
            fromJson(json);
        } catch (Exception e) {
           printExceptionLogs(e);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            // The enum constant itself is put here, not a name() string.
            ret.putOpt(KEY_AUDIOPLAYBACK_STATE, requestState);
            ret.putOpt(KEY_ALLOW_LOCAL_TTS, allowLocalTts);
            ret.putOpt(KEY_AUDIO_FOCUS_TYPE, audioFocusType);
            ret.putOpt(KEY_AUDIO_STREAM, audioStream);
            // putOpt skips a null value, so a request with no text has no ttsString key at all.
            ret.putOpt(KEY_TTS_STRING, ttsString);
            ret.putOpt(KEY_FLAG, flag);
            ret.putOpt(KEY_REQUEST_AUDIO_FOCUS, requestAudioFocus);
            ret.putOpt(KEY_IS_CACHEABLE, isCacheable);
            ret.putOpt(KEY_IS_PERSISTENT_CACHE, isPersistentCache);
            ret.putOpt(KEY_IS_TTS_ANYWAY, isTtsAnyway);
            ret.putOpt(KEY_WORD_LIMIT, wordLimit);
        } catch (JSONException e) {
            printExceptionLogs(e);
        }
       return ret;
    }

    @Override
    public boolean fromJson(JSONObject object) throws Exception {
        return false;
    }

    public AudioTtsRequest.TYPE_AUDIOPLAYBACK_STATE getRequestState() {
        return requestState;
    }

    public void setRequestState(final AudioTtsRequest.TYPE_AUDIOPLAYBACK_STATE requestState) {
        this.requestState = requestState;
    }

    public boolean isAllowLocalTts() {
        return allowLocalTts;
    }

    public void setAllowLocalTts(final boolean allowLocalTts) {
        this.allowLocalTts = allowLocalTts;
    }

    public boolean isAllowNetworkTts() {
        return allowNetworkTts;
    }

    public void setAllowNetworkTts(final boolean allowNetworkTts) {
        this.allowNetworkTts = allowNetworkTts;
    }

    public int getAudioFocusType() {
        return audioFocusType;
    }

    public void setAudioFocusType(final int audioFocusType) {
        this.audioFocusType = audioFocusType;
    }

    public int getAudioStream() {
        return audioStream;
    }

    public void setAudioStream(final int audioStream) {
        this.audioStream = audioStream;
    }

    public String getTtsString() {
        return ttsString;
    }

    public void setTtsString(final String body) {
        ttsString = body;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(final int flag) {
        this.flag = flag;
    }

    public boolean isRequestAudioFocus() {
        return requestAudioFocus;
    }

    public void setRequestAudioFocus(final boolean requestAudioFocus) {
        this.requestAudioFocus = requestAudioFocus;
    }

    public boolean isCacheable() {
        return isCacheable;
    }

    public void setCacheable(final boolean isCacheable) {
        this.isCacheable = isCacheable;
    }

    public boolean isPersistentCache() {
        return this.isPersistentCache;
    }

    public void setPersistentCache(final boolean isPersistentCache) {
        this.isPersistentCache = isPersistentCache;
    }

    public boolean isTtsAnyway() {
        return isTtsAnyway;
    }

    public void setTtsAnyway(final boolean isTtsAnyway) {
        this.isTtsAnyway = isTtsAnyway;
    }

    public int getWordLimit() {
        return wordLimit;
    }

    public void setWordLimit(final int wordLimit) {
        this.wordLimit = wordLimit;
    }

    public String getTtsFilePath() {
        return ttsFilePath;
    }

    public void setTtsFilePath(final String ttsFilePath) {
        this.ttsFilePath = ttsFilePath;
    }
}
