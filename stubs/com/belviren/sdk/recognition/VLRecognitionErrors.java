// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.sdk.recognition;

public enum VLRecognitionErrors {
    ERROR_CLIENT, ERROR_AUDIO, ERROR_SERVER, ERROR_NETWORK_TIMEOUT, ERROR_INSUFFICENT_PERMISSIONS, ERROR_NETWORK, ERROR_SPEECH_TIMEOUT, ERROR_NO_MATCH, ERROR_RECOGNIZER_BUSY
}
