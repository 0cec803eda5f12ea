package com.samsung.voiceshell;

/**
 * STAND-IN for the platform's voice engine library (a Samsung-only native library): hands out
 * the stand-in {@link VoiceEngine}.
 */
public class VoiceEngineWrapper {
    private static VoiceEngine instance;

    /**
     * This method is synchronized on the class.
     */
    public static synchronized VoiceEngine getInstance() {
        if (instance == null) {
            instance = new VoiceEngine();
        }
        return instance;
    }
}
