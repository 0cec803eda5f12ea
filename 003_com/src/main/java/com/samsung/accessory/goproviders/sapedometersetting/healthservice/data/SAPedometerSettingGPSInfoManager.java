/*
 * Process-wide holder for the latest LocationMonitorResult. getInstance() creates the one instance
 * on first use, the setter stores a result and the getter returns it. After reset() the getter
 * returns null until a new result is set.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import com.samsung.location.monitor.LocationMonitorResult;

public class SAPedometerSettingGPSInfoManager {

    /**
     * Created on the first getInstance() call and returned by every later call.
     */
    private static SAPedometerSettingGPSInfoManager sInstance    = null;
    private LocationMonitorResult locationMonitorResult;

    private SAPedometerSettingGPSInfoManager() {

    }

    public static SAPedometerSettingGPSInfoManager getInstance() {

        if (sInstance == null) {
            sInstance = new SAPedometerSettingGPSInfoManager();
        }
        return sInstance;
    }

    public void reset() {
        locationMonitorResult = null;
    }

    public LocationMonitorResult getLocationMonitorResult() {
        return locationMonitorResult;
    }

    public void setLocationMonitorResult(LocationMonitorResult locationMonitorResult) {
        this.locationMonitorResult = locationMonitorResult;
    }
}
