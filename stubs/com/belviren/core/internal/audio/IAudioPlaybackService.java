// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.audio;

public interface IAudioPlaybackService {
    interface AudioPlaybackListener {
        enum ReasonCanceled { STOPPED, INTERRUPTED }

        enum ReasonIgnored { NOT_ALLOWED, FOCUS_DENIED }

        void onRequestCancelled(AudioRequest req, ReasonCanceled reason);

        void onRequestDidPlay(AudioRequest req);

        void onRequestIgnored(AudioRequest req, ReasonIgnored reason);

        void onRequestWillPlay(AudioRequest req);
    }
}
