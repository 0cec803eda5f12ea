// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.sdk.recognition;

public interface VLRecognitionListener {
    void onASRRecorderClosed();
    void onASRRecorderOpened();
    void onCancelled();
    void onError(VLRecognitionErrors error, String message);
    long onRecoToneStarting(boolean suppressToneAndPause);
    void onRecoToneStopped(boolean transactionCanceled);
    void onRecognitionResults(VLRecognitionResult results);
    void onRmsChanged(int rms);
    void onStateChanged(VLRecognitionStates state);
    void onWarning(VLRecognitionWarnings warning, String message);
}
