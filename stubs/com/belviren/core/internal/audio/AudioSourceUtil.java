// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.audio;

/** Chooses the microphone source for a recording; a client supplies its own. */
public interface AudioSourceUtil {
    void notifyAudioSourceSet(int audioSource);

    int chooseAudioSource(MicrophoneStream.TaskType taskType, MicrophoneStream.AudioSourceType audioSourceType);

    int chooseChannelConfig(int audioSource);

    int chooseMicSampleRate();
}
