package com.samsung.voiceshell;

public class VoiceEngineWrapper {
    /**
     * This method is synchronized on the class, and it throws RuntimeException.
     */
    public static synchronized VoiceEngine getInstance() {
        throw new RuntimeException("Stub");
    }
}
