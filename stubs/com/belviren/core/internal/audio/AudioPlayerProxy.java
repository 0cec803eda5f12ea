// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.audio;

public class AudioPlayerProxy {
    private static final java.util.List<IAudioPlaybackService.AudioPlaybackListener> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void init(android.content.Context context) {
    }

    public static void deinit() {
        LISTENERS.clear();
    }

    public static void addListener(IAudioPlaybackService.AudioPlaybackListener listener) {
        LISTENERS.add(listener);
    }

    /** No audio output here: a request is reported as played at once. */
    public static void play(AudioRequest request) {
        for (IAudioPlaybackService.AudioPlaybackListener l : LISTENERS) {
            l.onRequestWillPlay(request);
            l.onRequestDidPlay(request);
        }
    }
}
