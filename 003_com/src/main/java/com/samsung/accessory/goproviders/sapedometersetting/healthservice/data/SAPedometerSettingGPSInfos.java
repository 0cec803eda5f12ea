/*
 * A Serializable wrapper around an ordered list of GPS snapshots. addGPSInfo appends to the end,
 * and setGpsInfo replaces the list with the caller's own list, which later adds then modify.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SAPedometerSettingGPSInfos implements Serializable{

    private ArrayList<SAPedometerSettingGPSInfo> gpsInfo = new ArrayList<SAPedometerSettingGPSInfo>();


    public ArrayList<SAPedometerSettingGPSInfo> getGpsInfo() {
        return gpsInfo;
    }


    public void setGpsInfo(ArrayList<SAPedometerSettingGPSInfo> gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    /**
     * Throws NullPointerException if setGpsInfo was given null.
     */
    public void addGPSInfo(SAPedometerSettingGPSInfo GPSInfo) {
        gpsInfo.add(GPSInfo);
    }

    @Override
    public String toString() {
        return "GPSInfos [gpsInfo=" + gpsInfo + "]";
    }
}
