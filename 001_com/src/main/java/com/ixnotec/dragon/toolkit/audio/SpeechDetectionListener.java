/*
 * Callback through which EndPointerPipe reports the start and end of speech.
 */
package com.ixnotec.dragon.toolkit.audio;

/**
 * Told by an end-pointer where speech starts and ends.
 */
public interface SpeechDetectionListener {

    void onStartOfSpeech();

    void onEndOfSpeech();
}
