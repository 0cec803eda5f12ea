package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.util.internal.Checks;

import org.json.JSONObject;

/**
 * Represents a local recognition result. This class simply wraps a JSONObject and is implemented
 * by local recognition result classes. It is used by the local-result {@link RecognitionInterpreter} classes
 * and needs to be cast in order to be used.
 */
public abstract class LocalRecognitionResult {

    protected final JSONObject _rawResult;

    /**
     * rawResult is checked for null at construction, so subclasses and getRawResult can rely on
     * _rawResult being set. The object is stored, not copied.
     */
    public LocalRecognitionResult(JSONObject rawResult) {
        Checks.checkNotNull("rawResult", rawResult);
        _rawResult = rawResult;
    }

    /**
     * Returns the raw result from local processing in a JSONObject. The structure of the JSONObject depends on the
     * specific local processor.
     */
    public JSONObject getRawResult() {
        return _rawResult;
    }

    @Override
    public String toString() {
        return "LocalRecognitionResult [_rawResult=" + _rawResult + "]";
    }

}
