// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.endpoints;

import java.util.EnumMap;
import java.util.Map;

public class EndpointManager {
    private final Map<WithSpeechSilenceDurationCategory, Integer> silenceWithSpeech =
            new EnumMap<>(WithSpeechSilenceDurationCategory.class);

    public void setSilenceDurationWithSpeech(WithSpeechSilenceDurationCategory category, int millis) {
        silenceWithSpeech.put(category, millis);
    }
}
