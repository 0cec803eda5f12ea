/*
 * Declares a wake-up command recognizer driven by a VoiceEngineResultListener, with init and
 * destroy plus start and stop calls for enrolling and verifying; every member throws
 * RuntimeException when called.
 */
package com.samsung.voiceshell;

import android.content.Context;
import android.content.Intent;

public class WakeUpCmdRecognizer {

    /**
     * Since the constructor throws, no instance can be created and no instance method below can
     * run.
     */
    public WakeUpCmdRecognizer(VoiceEngineResultListener listener) {
        throw new RuntimeException("Stub");
    }

    public int init() {
        throw new RuntimeException("Stub");
    }

    public int startEnroll(short cmd) {
        throw new RuntimeException("Stub");
    }

    public int startEnroll(short cmd, short cmNumber) {
        throw new RuntimeException("Stub");
    }

    public int stopEnroll() {
        throw new RuntimeException("Stub");
    }

    public int startVerify(int cardId) {
        throw new RuntimeException("Stub");
    }

    public int stopVerify() {
        throw new RuntimeException("Stub");
    }

    public void destroy() {
        throw new RuntimeException("Stub");
    }

    public boolean getEnableWakeUp() {
        throw new RuntimeException("Stub");
    }

    public Intent choiceMultipleWakeUpIntent(int cmd) {
        throw new RuntimeException("stub");
    }

    public void setContext(Context mContext) {
        throw new RuntimeException("stub");
    }
}
