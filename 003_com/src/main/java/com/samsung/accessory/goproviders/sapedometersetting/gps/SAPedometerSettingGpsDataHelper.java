/*
 * Keeps GPS samples in memory, grouped into lists by exercise id, in a static map that all
 * instances share. The constructor creates the map once under the class lock. putGPSData appends a
 * sample to its exercise's list and creates the list on first use. getGPSAllDataById returns that
 * list, and clearGPSData empties the map. putGPSData and clearGPSData are synchronized methods;
 * getGPSAllDataById is not.
 */
package com.samsung.accessory.goproviders.sapedometersetting.gps;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAPedometerSettingGpsDataHelper {

    private static final String TAG = SAPedometerSettingGpsDataHelper.class.getName();

    /**
     * Static, so samples added through one helper are visible through any other.
     */
    private static HashMap<Long, List<SAPedometerSettingGPSDbData>> GPSExerciseMap;

    public SAPedometerSettingGpsDataHelper() {
        synchronized (SAPedometerSettingGpsDataHelper.class) {
            if (GPSExerciseMap == null) {
                GPSExerciseMap = new HashMap<Long, List<SAPedometerSettingGPSDbData>>();
            }
        }
    }

    /**
     * Finds the list by scanning every entry and comparing unboxed keys. Example: put(7,a) on an
     * empty map creates [a], put(7,b) gives [a,b], and put(9,c) starts a separate list for 9. The
     * result is whatever List.add returns.
     */
    public synchronized boolean putGPSData(long exerciseID, SAPedometerSettingGPSDbData gpsInfo) {
        boolean isAdded = false;

        boolean isSearch = false;

        if (GPSExerciseMap != null && GPSExerciseMap.size() > 0) {
            for (Map.Entry<Long, List<SAPedometerSettingGPSDbData>> lAEntry : GPSExerciseMap.entrySet()) {
                long mappedExID = lAEntry.getKey();
                if (mappedExID == exerciseID) {
                    Log.i(TAG, "exerciseID Found, will not create new list");
                    isSearch = true;
                    isAdded = lAEntry.getValue().add(gpsInfo);
                }
            }
            if (!isSearch) {
                Log.i(TAG, "exerciseID NOT Found, will create new list");
                List<SAPedometerSettingGPSDbData> lList = new ArrayList<SAPedometerSettingGPSDbData>();
                isAdded = lList.add(gpsInfo);
                GPSExerciseMap.put(exerciseID, lList);
            }
        } else {
            Log.i(TAG, "First time exerciseID NOT Found, will create new list");
            List<SAPedometerSettingGPSDbData> lList = new ArrayList<SAPedometerSettingGPSDbData>();
            isAdded = lList.add(gpsInfo);
            GPSExerciseMap.put(exerciseID, lList);
        }
        return isAdded;
    }

    /**
     * Returns the stored list itself, not a copy, so later puts for the same id show up in it.
     * Returns null when the id is absent or the map is empty.
     */
    public List<SAPedometerSettingGPSDbData> getGPSAllDataById(long execid) {
        if (GPSExerciseMap != null && GPSExerciseMap.size() > 0) {
            for (Map.Entry<Long, List<SAPedometerSettingGPSDbData>> lAEntry : GPSExerciseMap.entrySet()) {
                long exerciseID = lAEntry.getKey();
                if (exerciseID == execid) {
                    Log.i(TAG, "getGPSAllDataById exerciseID Found, will return list");
                    return lAEntry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Removes every exercise's list, but the map object is kept for later puts.
     */
    public synchronized void clearGPSData() {

        Log.d(TAG, "clearGPSData");
        if (GPSExerciseMap != null) {
            Log.d(TAG, "clearGPSData size of List ::" + GPSExerciseMap.size());
            GPSExerciseMap.clear();
        }
    }

}
