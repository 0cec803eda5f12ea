package com.samsung.voiceshell;

import android.content.Context;
import android.content.Intent;

public class MultipleWakeUp {

    /**
     * @param cmd The command ID of VoiceWakeup
     * @return Intent for the given command
     */
    public static Intent getMultipleWakeUpIntent(int cmd) {
        throw new RuntimeException("Stub");
    }

    /**
     * Overload taking a Context; it also throws RuntimeException.
     */
    public static Intent getMultipleWakeUpIntent(int cmd, Context mContext) {
        throw new RuntimeException("Stub");
    }


}
