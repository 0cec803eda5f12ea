/*
 * Receives broadcasts and only logs the action of each intent; nothing else is done with it.
 */
package com.samsung.accessory.texttemplateprovider.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TextTemplateReceiver extends BroadcastReceiver {
    public static final String TAG = "TTP/TextTemplateReceiver";

    public TextTemplateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() : " + action);
    }

}
