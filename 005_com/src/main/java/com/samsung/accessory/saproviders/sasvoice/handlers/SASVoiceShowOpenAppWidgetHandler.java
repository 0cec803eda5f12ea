package com.samsung.accessory.saproviders.sasvoice.handlers;

import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.saproviders.sasvoice.SASVoiceProviderManager;
import com.samsung.accessory.saproviders.sasvoice.handlers.actions.SASVoiceBOpenAppAction;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.dialogmanager.DMActionType;
import com.belviren.core.internal.dialogmanager.FieldIds;
import com.belviren.core.internal.dialogmanager.util.VLActionUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.WidgetActionListener;
import com.belviren.core.internal.userlogging.UserLoggingEngine;
import com.belviren.core.internal.util.OpenAppUtil;
import com.belviren.core.internal.util.OrdinalUtil;
import com.belviren.core.internal.util.StringUtils;
import com.belviren.sdk.recognition.VLAction;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SASVoiceShowOpenAppWidgetHandler extends VVSActionHandler implements WidgetActionListener {
    private static final String TAG = SASVoiceShowOpenAppWidgetHandler.class.getSimpleName();
    private VVSActionHandlerListener listener;

    public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
        super.executeAction(action, listener);
        String which = VLActionUtil.getParamString(action, "Which", false);
        // The flag passed for Name is true exactly when Which is null or blank.
        launchApp(VLActionUtil.getParamString(action, "Name", StringUtils.isNullOrWhiteSpace(which)), which, action, listener);
        return false;
    }

    private void launchApp(String appName, String ordinal, VLAction action, VVSActionHandlerListener listener) {
        // Kept so handleIntent can tell whether launchApp has run; it stays null until then.
        this.listener = listener;
        String appnameLabel = null;
        String exactPkgName = null;
        String myNameOfPackageName = findExactPackageNameOfConsumerAppList(appName);
        if (myNameOfPackageName != null) {
            // Label and package name are always null here; only the matched name is filled in.
            OpenAppUtil.AppInfo appInfo = new OpenAppUtil.AppInfo(myNameOfPackageName, appnameLabel, exactPkgName, null);
            String app_str = getString(ResourceIdProvider.string.core_opening_app, myNameOfPackageName);
            getListener().showBelvirenTextAndTTS(app_str, app_str);
            launchAppAction(appInfo);
        } else {
            String text;
            if (StringUtils.isNullOrWhiteSpace(appName)) {
                text = BelvirenAndroidCore.getResourceProvider().getString(ResourceIdProvider.string.core_car_tts_NO_APPMATCH_DEMAND);
            } else {
                text = BelvirenAndroidCore.getResourceProvider().getString(ResourceIdProvider.string.core_car_tts_NO_SPOKEN_APPMATCH_DEMAND, appName);
            }
            unified().showSystemTurn(text);
            launchAppAction(null);
        }
    }

    public void launchAppAction(OpenAppUtil.AppInfo appToLaunch) {
        String uloString = "launch";
        if (appToLaunch != null) {
            // Relies on AppInfo's string form for the logged landing page, e.g. "launch " followed
            // by that text.
            uloString = uloString + " " + appToLaunch;
        }
        UserLoggingEngine.getInstance().landingPageViewed(uloString);
        getAction(DMActionType.OPEN_APP, SASVoiceBOpenAppAction.class).appInfo(appToLaunch).queue();
    }

    public void handleIntent(Intent data, Object param) throws IllegalArgumentException {
        // Any intent other than DataTransfered, or one arriving before launchApp, interrupts the
        // turn and launches param, which must be an AppInfo or null.
        if (this.listener == null || !"com.belviren.core.internal.dialogmanager.DataTransfered".equals(data.getAction())) {
            getListener().interruptTurn();
            launchAppAction((OpenAppUtil.AppInfo) param);
            return;
        }
        // A param that is not an Integer stores ordinal 0.
        int item = 0;
        if (param instanceof Integer) {
            item = ((Integer) param).intValue();
        }
        OrdinalUtil.storeOrdinalData(this.listener, item);
    }

    private void promptForApp(List<OpenAppUtil.AppInfo> appInfoList) {
        unified().showSystemTurn(ResourceIdProvider.string.core_car_tts_LAUNCHAPP_PROMPT_DEMAND, BelvirenAndroidCore.getFieldId(FieldIds.VP_CAR_MAIN_LAUNCHAPP));
        UserLoggingEngine.getInstance().landingPageViewed("car-sms-message");
    }

    /**
     * Returns null when the app map or the name is null. A name that is a key as given is returned
     * unchanged.
     */
    public static String findExactPackageNameOfConsumerAppList(String objectOfCallBackActivity) {
        String wow = null;
        Log.i(TAG, "-------Entered sendIntentDataToWatch---------");
        Map<String, String> temp = SASVoiceProviderManager.getInstance().getAppAndItsIntent();
        if (!(temp == null || objectOfCallBackActivity == null)) {
            wow = temp.get(objectOfCallBackActivity);
            if (wow == null) {
                // Compare ignoring case and whitespace; an exact match wins over a partial one
                objectOfCallBackActivity = objectOfCallBackActivity.toLowerCase(Locale.ENGLISH).replaceAll("\\s", "");
                // Holds the last key that contains the query, used only if no key matches it
                // exactly.
                String tempName = null;
                for (String temp2 : temp.keySet()) {
                    // Punctuation is removed from keys only, e.g. "Google Maps!" becomes
                    // "googlemaps" and matches the query "Google Maps".
                    String localKey = temp2.toLowerCase(Locale.ENGLISH).replaceAll("\\s", "").replaceAll("\\W", "");
                    if (localKey.equals(objectOfCallBackActivity)) {
                        wow = temp2;
                        break;
                    } else if (localKey.contains(objectOfCallBackActivity)) {
                        // A later partial match replaces an earlier one, so the map's key order
                        // decides between several.
                        tempName = temp2;
                    }
                }
                if (wow == null) {
                    wow = tempName;
                }
            } else {
                wow = objectOfCallBackActivity;
            }
        }
        return wow;
    }
}
