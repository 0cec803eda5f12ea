/*
 * Handles an open-app voice action. It reads the app parameters from the VLAction and resolves
 * AppName against SASVoiceShowOpenAppWidgetHandler's consumer-app list. On a match it queues an
 * OPEN_APP action carrying the app info and reports success. Otherwise it reports failure, and the
 * overridden actionFail speaks a no-match message. That message uses mSpokenForm, which
 * executeAction sets, so its wording depends on the most recent executeAction call.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.os.Handler;
import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBOpenAppAction;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.dialogmanager.DMActionType;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.util.OpenAppUtil;
import com.belviren.core.internal.util.StringUtils;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceIntentHandler extends VVSActionHandler {
	
	private static final String TAG = SASVoiceIntentHandler.class.getSimpleName();
	
    /**
     * A failure reason equal to this string skips the spoken no-match turn in actionFail.
     */
    public static final String ERROR_RUN_CURRENT_BELVIREN_APP = "run current belviren app";
	private Handler mHandler;
	private String mSpokenForm;
	
	@Override
	public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
		Log.i(TAG,"---------Entered executeAction-------------");
		String execName    = VLActionUtil.getParamString(action, "ExecName", false);
		String execPackage = VLActionUtil.getParamString(action, "ExecPackage", false);
		String appName     = VLActionUtil.getParamString(action, "AppName", false);
		String intentAction= VLActionUtil.getParamString(action, "IntentAction", false);
		// Kept in a field rather than a local because actionFail reads it later to word the
		// no-match message.
		mSpokenForm = VLActionUtil.getParamString(action, "SpokenForm", false);      
				
		// A null result means no consumer app matched the spoken name, which sends control to the
		// failure branch.
		String ExactAppName = SASVoiceShowOpenAppWidgetHandler.findExactPackageNameOfConsumerAppList(appName);
		if(ExactAppName!=null){
			OpenAppUtil.AppInfo appInfo = new OpenAppUtil.AppInfo(ExactAppName, execName, execPackage, intentAction);
			// The resolved name replaces AppName in the AppInfo, and the OPEN_APP action is queued
			// before success is reported.
			getAction(DMActionType.OPEN_APP, SASVoiceBOpenAppAction.class).appInfo(appInfo).queue();
			actionSuccess();
			Log.i(TAG,"---------Exited executeAction-------------");
		}else{
			actionFail("No matching applications found");
			Log.i(TAG,"---------Exited executeAction-------------");	
		}
		// Returns false on both the success and the failure path; the outcome is signalled through
		// actionSuccess or actionFail instead.
		return false;
	}
	
    @Override
    public void actionFail(String reason) {
        super.actionFail(reason);
        // The ERROR_RUN_CURRENT_BELVIREN_APP reason fails without a spoken system turn. reason must
        // not be null, since equals is called on it.
        if (!reason.equals(ERROR_RUN_CURRENT_BELVIREN_APP)) {
            String spokenText;
            // A null or blank spoken form gives the generic no-match message; otherwise the spoken
            // form is inserted into the message.
            if (StringUtils.isNullOrWhiteSpace(mSpokenForm)) {
                spokenText = BelvirenAndroidCore.getResourceProvider().getString(
                        ResourceIdProvider.string.core_car_tts_NO_APPMATCH_DEMAND);
            } else {
                spokenText = BelvirenAndroidCore.getResourceProvider().getString(
                        ResourceIdProvider.string.core_car_tts_NO_SPOKEN_APPMATCH_DEMAND, mSpokenForm);
            }
            unified().showSystemTurn(spokenText);
        }
    }
	
}
