package com.samsung.voiceshell;

/**
 * STAND-IN for the platform's native voice engine (noise suppression and dynamic range
 * control). Set-up always succeeds (0) and frames pass through unchanged.
 */
public class VoiceEngine {

    public int initializeNS() {
        return 0;
    }

    public int initializeDRC() {
        return 0;
    }

    public int processNSFrame(short[] frame, int size) {
        return 0;
    }

    public int processDRC(short[] frame, int size) {
        return 0;
    }
}
