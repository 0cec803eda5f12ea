/*
 * Process-wide singleton that forwards puts and reads to one SAPedometerSettingGpsDataHelper.
 * clearGPSdata empties the shared sample map, drops the helper and resets the singleton, so the
 * next getInstance builds a fresh manager and helper.
 */
package com.samsung.accessory.goproviders.sapedometersetting.gps;

import android.content.Context;

import java.util.List;

public class SAPedometerSettingGpsDataManager {
    private static SAPedometerSettingGpsDataManager mSyncManager;
    private SAPedometerSettingGpsDataHelper mGpsDataHelper;

    /**
     * Creation and the null check run under the class lock, so concurrent first calls get one
     * instance.
     */
    public static SAPedometerSettingGpsDataManager getInstance(Context context) {
        synchronized (SAPedometerSettingGpsDataManager.class) {
            if (mSyncManager == null) {
                mSyncManager = new SAPedometerSettingGpsDataManager(context);
            }
            return mSyncManager;
        }
    }

    /**
     * The context argument is not stored.
     */
    private SAPedometerSettingGpsDataManager(Context context) {
        mGpsDataHelper = new SAPedometerSettingGpsDataHelper();
    }

    /**
     * After clearGPSdata this instance's helper is null, so callers must obtain a new instance
     * from getInstance.
     */
    public boolean putGPSData(long exerciseID, SAPedometerSettingGPSDbData gpsInfo) {
       return mGpsDataHelper.putGPSData(exerciseID, gpsInfo);
    } 
    
    public List<SAPedometerSettingGPSDbData> getGPSAllDataById(long exeId) {
        
        return mGpsDataHelper.getGPSAllDataById(exeId);
      
    } 
    
    
    /**
     * Clears the shared data before dropping the helper reference. Resetting mSyncManager makes
     * the next getInstance create a new manager.
     */
    public void clearGPSdata(){
        if(mGpsDataHelper!=null){
            mGpsDataHelper.clearGPSData();
            mGpsDataHelper = null;  
        }
        mSyncManager = null;
        
    }

}
