// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.sdk.recognition;

public class VLRecognitionResult {
    private final java.util.List<VLAction> actions;

    public VLRecognitionResult(java.util.List<VLAction> actions) {
        this.actions = actions;
    }

    public java.util.List<VLAction> getActions() {
        return actions;
    }
}
