// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager;

public interface DialogFlowListener {
    class ShowWarningResult {
    }

    void showError(com.belviren.sdk.recognition.VLRecognitionErrors error, String message);

    ShowWarningResult showWarning(com.belviren.sdk.recognition.VLRecognitionWarnings warning, String message);

    void showRMSChange(int rmsValue);

    void showReceivedResults(com.belviren.core.internal.logging.EventLog results);

    void onResultsNoAction();

    void showRecoStateChange(com.belviren.sdk.recognition.VLRecognitionStates newState);

    void showDialogFlowStateChange(DialogFlow.DialogFlowState newState);

    void showBelvirenText(String text);

    void showUserText(String text, com.belviren.sdk.recognition.NBestData nbest);

    void onRecoCancelled();

    boolean onInterceptStartReco();

    void userCancel();

    com.belviren.core.internal.dialogmanager.grammar.GrammarContext getGrammarContext();

    long onRecoToneStarting(boolean isDDChoiceReco);

    void onRecoToneStopped(boolean suppressHalt);

    void onASRRecorderClosed();

    void onASRRecorderOpened();
}
