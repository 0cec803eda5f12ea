/*
 * Turns messages on the looper given to its constructor into UI actions. A DISPLAY_UI_TOAST
 * message shows its text as a short toast through the application context. Dialog and unknown
 * codes are accepted and ignored.
 */
package com.samsung.accessory.goproviders.sapedometersetting.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.samsung.accessory.goproviders.sapedometersetting.SAPedometerSettingPedoaccessroyApplication;

public class SAPedometerSettingUIHandler extends Handler {

    /**
     * Consumer type to display Toast UI.
     */
    public static final int DISPLAY_UI_TOAST = 0;

    /**
     * Consumer type to display Dialog UI.
     */
    public static final int DISPLAY_UI_DIALOG = 1;

    public SAPedometerSettingUIHandler(Looper looper) {
        super(looper);
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case DISPLAY_UI_TOAST: {
            final Context context = SAPedometerSettingPedoaccessroyApplication.getAppContext();
            // msg.obj is cast to String, so the sender must put the toast text there.
            Toast t = Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT);
            t.show();
            break;
        }
        case DISPLAY_UI_DIALOG: {
            break;
        }
        default : {
            break;
        }
        }
    }
}
