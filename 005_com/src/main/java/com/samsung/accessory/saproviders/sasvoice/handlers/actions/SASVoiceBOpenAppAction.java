/*
 * Launches a named app on the connected device. It looks up the app's intent string in the
 * provider manager's app map, wraps it as JSON and sends it as a "LaunchIntent" request. appInfo
 * must be called before execute. execute reports success only when sendIntentDataToWatch reaches
 * the end and sets mRequestSent. It reports failure when there is no app info, no app name or no
 * app map.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers.actions;

import android.content.ActivityNotFoundException;
import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;
import com.samsung.accessory.saproviders.sasvoice.util.SASVoiceBVoiceJsonGenerator;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.dialogmanager.DialogFlow;
import com.belviren.core.internal.dialogmanager.actions.OpenAppAction;
import com.belviren.core.internal.util.OpenAppUtil;

import java.util.Map;

public class SASVoiceBOpenAppAction extends OpenAppAction {

    private static final String TAG = SASVoiceBOpenAppAction.class.getSimpleName();
    private OpenAppUtil.AppInfo mAppInfo;
    /**
     * Reset at the start of every send and set only after onDoIntent returns, so any early-return
     * path leaves it false and execute skips actionSuccess.
     */
    private boolean mRequestSent;

    @Override
    public SASVoiceBOpenAppAction appInfo(final OpenAppUtil.AppInfo appInfo) {
        mAppInfo = appInfo;
        return this;
    }

    @Override
    protected void execute() {
        if (mAppInfo != null) {
            try {
                String appName = mAppInfo.getAppName();
                String msg = "TODO send request to launch '" + appName + "' app over SAP to BVoice on BDevice";
                Log.d(TAG, msg);
                sendIntentDataToWatch(appName);
                if (mRequestSent) {
                    getListener().actionSuccess();
                }
            } catch (final ActivityNotFoundException e) {
                getListener().actionFail("Activity could not be found.");
            }
        } else {
            final String noMatchMsg = BelvirenAndroidCore.getResourceProvider().getString(
                    ResourceIdProvider.string.core_car_tts_NO_APPMATCH_DEMAND);
            getListener().actionFail(noMatchMsg);
        }
    }

    void sendIntentDataToWatch(String applicationName) {
        Log.i(TAG, "-------Entered sendIntentDataToWatch---------");
        mRequestSent = false;
        String intent = null;
        // Each early return has already called actionFail, so execute does not notify the listener
        // a second time.
        if (applicationName == null) {
            getListener().actionFail("No matching application found");
            return;
        } else {
            DialogFlow.getInstance().clearPendingSafeReaderTurn();
            final Map<String, String> appMap = SASVoiceProviderManager.getInstance().getAppAndItsIntent();
            if (appMap == null) {
                getListener().actionFail("No matching application found");
                return;
            } else {
                // If the name is not a key in the map, intent stays null and the request is still
                // built and sent with that null.
                intent = appMap.get(applicationName);
            }
        }

        final String ret = SASVoiceBVoiceJsonGenerator.getJsonStringForApplicationIntent(intent, applicationName);
        SASVoiceProviderManager.getInstance().onDoIntent("LaunchIntent", ret);
        mRequestSent = true;
        Log.i(TAG, "-------Exited sendIntentDataToWatch---------");
    }
}
