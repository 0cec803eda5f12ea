/*
 * Request parameter that holds a single duration for a sync request; the connection names it as
 * the generic request's parameter when it builds its Gson type.
 */
package com.samsung.accessory.goproviders.sapedometersetting.sap;

public class SAPedometerSettingSARequestSyncParam extends SAPedometerSettingSARequestParam {

    private static final long serialVersionUID = 1L;
    private SAPedometerSettingDuration duration;

    public SAPedometerSettingDuration getDuration() {
        return duration;
    }

    public void setDuration(SAPedometerSettingDuration duration) {
        this.duration = duration;
    }

}
