package com.samsung.accessory.saproviders.samessage.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * Starts the telephony changed service under a wake lock, so the phone stays awake until the
 * service has handled every start it was given.
 */
public class SATelephonyChangedServiceHandler {
    private static final String TAG = "GM/TelephonyChangedServiceHandler";
    private static final Object sStartingServiceSync = new Object();
    private static PowerManager.WakeLock sStartingService;

    public static void beginStartingService(Context context, Intent intent) {
        synchronized (sStartingServiceSync) {
            if (sStartingService == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "saproviders:StartingTelephonyService");
                sStartingService.setReferenceCounted(false);
            }
            sStartingService.acquire();
            if (context.startService(intent) == null) {
                Log.e(TAG, "Can't start service");
                sStartingService.release();
            }
        }
    }

    /**
     * Stops the service if startId was its last start, and then lets the phone sleep.
     */
    public static void finishStartingService(Service service, int startId) {
        synchronized (sStartingServiceSync) {
            if (sStartingService != null) {
                if (service.stopSelfResult(startId)) {
                    sStartingService.release();
                }
            }
        }
    }
}
