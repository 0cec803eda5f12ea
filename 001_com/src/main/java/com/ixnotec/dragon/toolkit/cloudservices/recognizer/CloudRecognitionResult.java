/*
 * Wraps the dictionary that CloudServices returned for a recognition, without reading or copying
 * it.
 */
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.data.Data;

/**
 * The answer of the server to a recognition.
 */
public class CloudRecognitionResult {
    private final Data.Dictionary dictionary;

    public CloudRecognitionResult(Data.Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public Data.Dictionary getDictionary() {
        return dictionary;
    }
}
