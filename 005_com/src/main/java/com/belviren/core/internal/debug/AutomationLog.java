/*
 * Defines integer codes for button ids, app lifecycle and recording events, and microphone button
 * states, together with static entry points that take dialog, TTS, transcription, receipt, tab and
 * app data values. The class cannot be instantiated, and the key-based helpers ttsKey and
 * dialogKey route through logKeyValue with a fixed key name.
 */
package com.belviren.core.internal.debug;

import org.json.JSONObject;

public final class AutomationLog {
    public static final int BUTTON_CENTER = 103;
    public static final int BUTTON_LEFT = 101;
    public static final int BUTTON_RIGHT = 102;

    /**
     * Event codes run from 1 to 12, mic button states continue at 13 to 15, and button ids sit at
     * 101 to 103, so no two codes in the class share a value.
     */
    public static final int EVENT_APP_CREATE = 5;
    public static final int EVENT_APP_DESTROY = 6;
    public static final int EVENT_APP_PAUSE = 3;
    public static final int EVENT_APP_RESUME = 4;
    public static final int EVENT_APP_START = 7;
    public static final int EVENT_APP_STOP = 8;
    public static final int EVENT_DIALOG_IDLE = 12;
    public static final int EVENT_END_RECORDING = 2;
    public static final int EVENT_FAILED_RECORDING = 11;
    public static final int EVENT_LOCATION_PAUSED = 10;
    public static final int EVENT_LOCATION_RESUMED = 9;
    public static final int EVENT_START_RECORDING = 1;
    public static final int MIC_BTN_IDLE = 13;
    /**
     * Each _DESCR string pairs with the mic state constant declared just above it.
     */
    public static final String MIC_BTN_IDLE_DESCR = "ZEP_MIC_BTN_IDLE";
    public static final int MIC_BTN_LISTEN = 14;
    public static final String MIC_BTN_LISTENING_DESCR = "ZEP_MIC_BTN_LISTENING";
    public static final int MIC_BTN_THINKING = 15;
    public static final String MIC_BTN_THINKING_DESCR = "ZEP_MIC_BTN_THINKING";
    static final boolean AUTOMATABLE = true;
    private static String PREFIX = "ZEP";

    private AutomationLog() {
    }

    private static void alog(String txt) {
    }

    public static void dialogAndTts(String dialogMsg, String ttsMsg) {
    }

    public static void dialog(String text) {
    }

    public static void transcription(String text) {
    }

    public static void micButton(int micButtonState) {
    }

    public static void tabs(JSONObject json) {
    }

    public static void appdata(String json) {
    }

    public static void event(int e) {
    }

    public static void tts(String text) {
    }

    private static void logKeyValue(String key, String value) {
    }

    public static void receipt(String reciept) {
    }

    /**
     * ttsKey and dialogKey differ only in the fixed key they pass, TTS_KEY or DIALOG_KEY.
     */
    public static void ttsKey(String key) {
        logKeyValue("TTS_KEY", key);
    }

    public static void dialogKey(String key) {
        logKeyValue("DIALOG_KEY", key);
    }
}
