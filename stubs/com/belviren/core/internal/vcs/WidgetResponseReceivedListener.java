// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.vcs;

public interface WidgetResponseReceivedListener {
    void onResponseReceived();

    void onRequestScheduled();

    void onRequestFailed();

    void onRequestFailed(com.belviren.core.internal.ResourceIdProvider.string prompt);
}
