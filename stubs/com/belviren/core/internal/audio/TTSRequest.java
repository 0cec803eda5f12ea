// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.audio;

public class TTSRequest extends AudioRequest {
    public int audioFocusType;
    public int audioStream = android.media.AudioManager.STREAM_MUSIC;
    public String body;
    public int flags;
    public boolean requestAudioFocus = true;
    private boolean ttsAnyway;

    public boolean isTtsAnyway() {
        return ttsAnyway;
    }

    public void setTtsAnyway(boolean ttsAnyway) {
        this.ttsAnyway = ttsAnyway;
    }

    public TTSRequest(String body) {
        this.body = body;
    }

    public String getText() {
        return body;
    }
}
