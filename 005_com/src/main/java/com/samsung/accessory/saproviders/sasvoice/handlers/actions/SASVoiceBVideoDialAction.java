/*
 * Places a call to the stored address by sending a "LaunchIntent" request with
 * android.intent.action.CALL and a tel: URI to the provider manager, 200 ms later on the main
 * thread. address() keeps its own copy and also passes the value to the base builder.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceBVoiceJsonGenerator;
import com.belviren.core.internal.bluetooth.BluetoothManager;
import com.belviren.core.internal.dialogmanager.DialogFlow;
import com.belviren.core.internal.dialogmanager.actions.VideoDialAction;
import com.belviren.core.internal.util.ActivityUtil;

public class SASVoiceBVideoDialAction extends VideoDialAction {

    private static final String TAG = SASVoiceBVideoDialAction.class.getSimpleName();

    private String address;

    @Override
    public VideoDialAction address(final String address) {
        this.address = address;
        return super.address(address);
    }

    @Override
    protected void execute() {
        if (this.address != null) {
            Log.d(TAG, "(VideoCall)starting voice call to " + this.address);
            // These two steps run at once, before the delay; success is reported only from inside
            // the runnable, after the request has been handed off.
            DialogFlow.getInstance().clearPendingSafeReaderTurn();
            BluetoothManager.stopScoOnIdle();
            ActivityUtil.scheduleOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final String ret = SASVoiceBVoiceJsonGenerator.getJsonStringForLaunchIntent(
                            "android.intent.action.CALL", "tel:" + SASVoiceBVideoDialAction.this.address);
                    SASVoiceProviderManager.getInstance().onDoIntent("LaunchIntent", ret);
                    getListener().actionSuccess();
                }
            }, 200L);
        } else {
            getListener().actionSuccess();
        }
    }
}
