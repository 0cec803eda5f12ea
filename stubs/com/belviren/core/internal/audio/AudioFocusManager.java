// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.audio;

public class AudioFocusManager {
    private static AudioFocusManager instance;
    private final android.media.AudioManager audioManager;

    private AudioFocusManager(android.content.Context context) {
        audioManager = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
    }

    public static synchronized AudioFocusManager getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new AudioFocusManager(context);
        }
        return instance;
    }

    public void requestAudioFocus(int streamType, int durationHint) {
        audioManager.requestAudioFocus(null, streamType, durationHint);
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(null);
    }
}
