/*
 * Builds a map of feature flags to override, holding the string "false" for each app feature the
 * Samsung provider reports missing. A feature that is present gets no entry rather than "true".
 * Each call re-runs every provider check, so the result reflects the packages installed at call
 * time. A new map is returned each time for the caller to own.
 */
package com.belviren.midas.samsungutils.configuration;

import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.logging.Logger;
import com.belviren.midas.samsungutils.SamsungPackageInfoProvider;

import java.util.HashMap;

public class InstalledApps {
    private static final Logger log = Logger.getLogger(InstalledApps.class);

    public static HashMap<String, String> generateConfigPairs() {
        HashMap<String, String> overrides = new HashMap<>();
        if (!SamsungPackageInfoProvider.hasMessaging()) {
            log.debug("setting hasMessagingApp to false for DFC");
            overrides.put("hasMessageApp", "false");
        }
        if (!SamsungPackageInfoProvider.hasTimer()) {
            log.debug("setting hasTimerApp to false for DFC");
            overrides.put("hasTimerApp", "false");
        }
        if (!SamsungPackageInfoProvider.hasVoiceRecorder()) {
            log.debug("setting hasRecordVoiceApp to false for DFC");
            overrides.put("hasRecordVoiceApp", "false");
        }
        // hasDialing and hasTelephony are reached through the class name but are not declared in
        // SamsungPackageInfoProvider, so they resolve to static methods from its superclass chain.
        if (!SamsungPackageInfoProvider.hasDialing()) {
            log.debug("setting hasPhoneApp to false for DFC");
            overrides.put("hasPhoneApp", "false");
        }
        if (!SamsungPackageInfoProvider.hasTelephony()) {
            log.debug("setting hasTelephony to false for DFC");
            overrides.put("hasTelephony", "false");
        }
        if (!SamsungPackageInfoProvider.hasRadio()) {
            log.debug("setting hasRadioApp to false for DFC");
            overrides.put("hasRadioApp", "false");
        }
        if (!SamsungPackageInfoProvider.hasAlarm()) {
            log.debug("setting hasAlarmApp to false for DFC");
            overrides.put("hasAlarmApp", "false");
        }
        // The && short-circuits, so hasNav is only called when the device is not classified as a
        // Chinese phone. Because hasNav is fixed false, every such device gets
        // hasNavigationApp=false.
        if (!BelvirenAndroidCore.isChinesePhone() && !SamsungPackageInfoProvider.hasNav()) {
            log.debug("setting hasNavigationApp to false for DFC");
            overrides.put("hasNavigationApp", "false");
        }
        if (!SamsungPackageInfoProvider.hasMemo()) {
            log.debug("setting hasMemoApp to false for DFC");
            overrides.put("hasMemoApp", "false");
        }
        if (!SamsungPackageInfoProvider.hasMusic()) {
            log.debug("setting hasMusicApp to false for DFC");
            overrides.put("hasMusicApp", "false");
        }
        if (!SamsungPackageInfoProvider.hasTask()) {
            log.debug("setting hasTaskApp to false for DFC");
            overrides.put("hasTaskApp", "false");
        }
        return overrides;
    }
}
