/*
 * Starts a voice call to the address set through address(). After 200 ms on the main thread it
 * sends a CALL launch intent with a tel: URI as a "LaunchIntent" request to the provider manager.
 * Unlike the video variant, address() stores the value here only and returns this.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceBVoiceJsonGenerator;
import com.belviren.core.internal.bluetooth.BluetoothManager;
import com.belviren.core.internal.dialogmanager.DialogFlow;
import com.belviren.core.internal.dialogmanager.actions.VoiceDialAction;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.util.ActivityUtil;

public class SASVoiceBVoiceDialAction extends VoiceDialAction {

    private static final Logger log = Logger.getLogger(SASVoiceBVoiceDialAction.class);

    private String address;

    @Override
    public SASVoiceBVoiceDialAction address(final String address) {
        this.address = address;
        return this;
    }


    @Override
    protected void execute() {
        if (this.address != null) {
            log.debug("starting call to " + this.address);
            // These run synchronously first; the deferred runnable builds and sends the request
            // and only then calls actionSuccess.
            DialogFlow.getInstance().clearPendingSafeReaderTurn();
            BluetoothManager.stopScoOnIdle();
            ActivityUtil.scheduleOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final String ret = SASVoiceBVoiceJsonGenerator.getJsonStringForLaunchIntent(
                            "android.intent.action.CALL", "tel:" + SASVoiceBVoiceDialAction.this.address);
                    SASVoiceProviderManager.getInstance().onDoIntent("LaunchIntent", ret);
                    getListener().actionSuccess();
                }
            }, 200L);
        } else {
            getListener().actionSuccess();
        }
    }

}
