/*
 * Keeps the application context passed to init and recomputes the installed state of one companion
 * package each time getHVoiceState is called, caching the latest result in the shared hVoiceState
 * field. init must run before getHVoiceState, because checkingHVoice dereferences
 * applicationContext without a null check. The remaining static helpers read device-wide values (a
 * system property, the build model, the configured locale) and a settings-initialized flag that
 * callers set and read.
 */
package com.samsung.svoiceprovider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import java.util.Locale;

/**
 * Holds the application context and the state of the H-Voice app.
 */
public class Global {
	public static Context applicationContext;
	private static boolean mSettingsInitialized = false;

	public static HVoiceState hVoiceState;
	
	// Minimum compatible version code of the H-Voice app
	private static final int MIN_COMPATIBLE_VERSION = 11020000;
	
	public static void init(Context context) {
		applicationContext = context;
		checkingHVoice();
	}
	
	public static HVoiceState getHVoiceState() {
		return checkingHVoice();
	}
	
    /**
     * Resolves the state in a fixed order. A missing package throws NameNotFoundException and
     * gives NOT_INSTALLED. A present but disabled package gives DISABLED. An enabled package whose
     * versionCode is below MIN_COMPATIBLE_VERSION gives NEED_UPGRADE, and any other enabled
     * package gives ENABLED. Every call overwrites hVoiceState, so readers of the field see the
     * most recent check.
     */
    private static HVoiceState checkingHVoice() {
        final PackageManager pm = applicationContext.getPackageManager();
        ApplicationInfo hvoice;
        PackageInfo abc;
        HVoiceState retState = HVoiceState.NOT_INSTALLED;
        
        try {
			hvoice = pm.getApplicationInfo("com.belviren.midas", PackageManager.GET_META_DATA);
	        if (null != hvoice && hvoice.enabled) {
	            retState = HVoiceState.ENABLED;
	            abc = pm.getPackageInfo("com.belviren.midas", PackageManager.GET_META_DATA);
	            // The comparison is strict: a versionCode one below MIN_COMPATIBLE_VERSION yields
	            // NEED_UPGRADE, while a versionCode equal to it stays ENABLED.
	            if (abc.versionCode < MIN_COMPATIBLE_VERSION) {
	            	retState = HVoiceState.NEED_UPGRADE;
            	}
            } else {
	            retState = HVoiceState.DISABLED;
	        }
		} catch (PackageManager.NameNotFoundException e) {
			retState = HVoiceState.NOT_INSTALLED;
		}
        
        hVoiceState = retState;
        return hVoiceState;
    }
        
    private static String getSalesCodeProperty()
    {
        return SystemProperties.get("ro.csc.sales_code");        
    }
    
    
    /**
     * Sales codes that isSalesCodeChinaTelecom matches exactly and case-sensitively.
     */
    static final String[] mChinaCodes = {"CHN", "CHM", "CHC", "CHU", "CTC"};
    
    public static boolean isSalesCodeChinaTelecom()
    {
        String saleCode = getSalesCodeProperty();
        
        // An absent or empty property counts as no match and is not scanned.
        if (saleCode == null || saleCode.length() <= 0) {
            return false;
        }       
        
        for (String chinaCode : mChinaCodes) {
            if (chinaCode.equals(saleCode)) {                
                return true;
            }
        }
        
        return false;
    }
    
    public static boolean isWBSDevice() {
        Log.d("Global", "++isWBSDevice");
        String model = Build.MODEL;
        boolean toReturn = false;
        
        if (null != model) {
            // This is a substring match, so any model string containing either value counts,
            // including one with a suffix appended.
            if (model.contains("SHV-E210") || model.contains("SHW-M440S")) {
                toReturn = true;
            }
        }
        Log.d("Global", "--isWBSDevice");
        return toReturn;
    }
    
    public static boolean isChineseOperation() {
        if (applicationContext != null) {
            Context context = applicationContext.getApplicationContext();
            android.content.res.Resources res = context.getResources();            
            Configuration config = res.getConfiguration();
            
            // Compares the whole locale, so a locale with Chinese language but a different country
            // does not match Locale.CHINA.
            return Locale.CHINA.equals(config.locale);
        }
        return false;
    }
    
    public static void setSettingsInitialized(boolean bTarget) {
    	mSettingsInitialized = bTarget;
    }
    
    public static boolean isSettingsInitialized() {
    	return mSettingsInitialized;
    }
        

    public enum HVoiceState {
    	ENABLED, DISABLED, NEED_UPGRADE, NOT_INSTALLED;
    }
}
