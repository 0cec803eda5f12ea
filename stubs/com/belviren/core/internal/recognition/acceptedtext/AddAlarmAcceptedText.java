// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.recognition.acceptedtext;

public class AddAlarmAcceptedText {
    private final String timeCanonical;

    public AddAlarmAcceptedText(String timeCanonical) {
        this.timeCanonical = timeCanonical;
    }
}
