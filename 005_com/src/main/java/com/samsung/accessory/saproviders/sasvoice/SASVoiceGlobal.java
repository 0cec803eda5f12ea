/*
 * Static holder of process-wide voice settings. init stores the application context once and reads
 * the voice language from the vlingo config provider, but only after the terms are accepted. It
 * then builds a locale-specific context from that language, checks the midas package's install
 * state and version, and probes GlobalConfig for the WBS flag. Other classes later read these
 * values and push in the connected model and MAC address; the model also selects the dialog
 * originator.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.belviren.core.internal.associatedservice.ApplicationQueryManager;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.ClientSuppliedValues;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;
import java.util.Locale;

public class SASVoiceGlobal {
    private static final String TAG = SASVoiceGlobal.class.getSimpleName();

    /**
     * Language string from the config provider, in "ll-CC" or "v-ll-CC" form, or null when it
     * could not be read.
     */
    public static String vLanguage;
    
    /**
     * Stays 0 until checkingHVoice finds an enabled, compatible midas package.
     */
    private static int motherSVoiceVersionCode = 0;
    private static final int MIN_COMPATIBLE_VERSION       = 11020000;
    public static final int MOTHER_VERSION_K             = 11040000;
    
    private static Context applicationContext = null;
    private static Context langContext = null;
    private static boolean mSettingsInitialized = false; 
    
    private static boolean mIsWBSNeeded8kModel = false;
    private static String mMacAddress = null;
    
    /**
     * Compared exactly against the ro.csc.sales_code property.
     */
    static final String[] mChinaCodes = {"CHN", "CHM", "CHC", "CHU", "CTC"};

    static final String MODEL_BDEVICE_1 = "SM-V700";
    static final String MODEL_BDEVICE_2 = "SM-R380";
    static final String MODEL_BDEVICE_3 = "SM-R381";
    
	//------- BELVIREN OBJECT FIELD --------
    static final String BVOICE_DIALOG_ORIGINATOR = "BVoice";
    static final String BVOICE2_DIALOG_ORIGINATOR = "BVoice2";

    /**
     * Until a model is received, the originator is BVoice2.
     */
    static String remoteDeviceModelString = MODEL_BDEVICE_2;
    static String mDialogOriginator= BVOICE2_DIALOG_ORIGINATOR;
    
    private static boolean bGotDevice = false;
    
    // --------------------
    
    static final int HVoiceState_DISABLED				= 1;
    static final int HVoiceState_ENABLED				= 0;
    static final int HVoiceState_NEED_UPGRADE			= 2;
    static final int HVoiceState_NOT_INSTALLED			= 3;
    
    /**
     * Rewritten by every checkingHVoice call with one of the HVoiceState codes.
     */
    public static int hVoiceState;
    
    public static void init (Context context) {
        Log.d(TAG, "set context "+ context);
        // The context and adapter setup run only on the first call after start or deinit; later
        // calls still refresh the language, HVoice state and WBS flag.
        if(applicationContext==null) {
	    	applicationContext = context;
	    	ApplicationAdapter.getInstance().init(applicationContext);
	    	ClientSuppliedValues.setInterface(new SASVoiceServiceValues());
        }
        
        vLanguage = getMotherSVoiceLang();
        
        // When no language is available, langContext keeps its previous value, and
        // getSvLangContext falls back to the application context if langContext was never built.
        if(vLanguage != null ) {
        
            Log.d(TAG, "set svoice lang "+ vLanguage);

            // Copies the passed context's configuration and changes only the locale, so
            // langContext loads resources in the voice language.
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            
            conf.locale = getLocaleFromSVoiceLang(vLanguage);
            
            langContext = context.createConfigurationContext(conf);
        }
        
        checkingHVoice(); // checking hvoice state
        
        mIsWBSNeeded8kModel = is8kModelwithWbsFeatureForSVoice();
    }
    
    
    public static String getvLanguage(){
    	return vLanguage;
    }
    /**
     * Queries the package manager again on each call instead of returning the cached hVoiceState.
     */
    public static int getHVoiceState() {
    	return checkingHVoice();
    }
    
    public static Context getSvLangContext () {

    	return (langContext != null? langContext:applicationContext); 
    }
    
    private static String getMotherSVoiceLang() {
    	String retOne = null;
    	// Two provider queries are made, terms acceptance first and then the language; any
    	// exception leaves the result null.
    	if (applicationContext != null && isTosAccepted()) {
    		try {
    			ApplicationQueryManager aqm = new ApplicationQueryManager(applicationContext, "content://com.belviren.client.vlingoconfigprovider");
    			String q = "SETTINGS/language";
    			retOne = aqm.getValue(q);
    		} catch (Exception e) {
    			Log.d(TAG, "ApplicationQueryManager failed : " + e.getMessage());
    		}
    	} else {
    		Log.d(TAG, "failed to get svoicelang");
    	}

    	return retOne;
    }
    
    
    public static boolean isTosAccepted() {
    	
    	boolean retOne = false;
    	if (applicationContext != null) {
			try {
				ApplicationQueryManager aqm = new ApplicationQueryManager(applicationContext, "content://com.belviren.client.vlingoconfigprovider");
				String q = "SETTINGS/tos_accepted";
				String answer = aqm.getValue(q);
				// Boolean.valueOf gives true only for "true", in any letter case; other answers
				// and failures count as not accepted.
				if (answer != null) retOne = Boolean.valueOf(answer).booleanValue(); 
			} catch (Exception e) {
				Log.d(TAG, "ApplicationQueryManager failed : " + e.getMessage());
			}
    	} 
    	
    	return retOne;
    }
    
    private static int checkingHVoice( ) {
    	int retState;
    	
    	// Requires init to have set applicationContext.
    	PackageManager pm = applicationContext.getPackageManager();
        
        try {
        	ApplicationInfo ai = pm.getApplicationInfo("com.belviren.midas", PackageManager.GET_META_DATA);
        	if (ai!= null && ai.enabled) {
        		retState = HVoiceState_ENABLED;
        		PackageInfo piHvoice = pm.getPackageInfo("com.belviren.midas", PackageManager.GET_META_DATA);
        		// For example, versionCode 11010000 is below 11020000, so the state is
        		// NEED_UPGRADE and the version code is not recorded; 11040000 would be kept.
        		if (piHvoice.versionCode < MIN_COMPATIBLE_VERSION) {
        			retState =  HVoiceState_NEED_UPGRADE;
        		} else {
        			motherSVoiceVersionCode = piHvoice.versionCode;
        		}
        	} else retState = HVoiceState_DISABLED; 		
        } catch (PackageManager.NameNotFoundException nnfe) {
        	 // A missing package yields NOT_INSTALLED; a present but disabled one yields DISABLED.
        	 retState = HVoiceState_NOT_INSTALLED;
        }
        
        hVoiceState = retState;
        
        return retState;
    }
    
    
    private static String getSalesCodeProperty() {
    	String retOne = null;
    	retOne = SystemProperties.get("ro.csc.sales_code");
    	return retOne;
    }
    
    public static boolean isSalesCodeChinaTelecom() {
    	boolean retOne = false;
    	
    	String saleCode= getSalesCodeProperty();
    	// SystemProperties.get returns an empty string for an unset property, and this length
    	// check rejects it.
    	if (saleCode != null && saleCode.length() > 0) {
    		for (String code: mChinaCodes) {
    			if (code.equals(saleCode)) return true;
    		}
    	}
    	return retOne;
    }
    
    /** 
     * <p>checking the GlobalConfig field for 8k Audio Model with WBS feature for SVoice of Gear
     */
	private static boolean is8kModelwithWbsFeatureForSVoice() {
		// Any failure below logs and leaves the result false.
		Boolean isWbsForSVoice = false;
		try {
			PackageInfo pi = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(),0);
			String applicationDirPath = pi.applicationInfo.dataDir;
			
			// Loads GlobalConfig from the system framework jar, writing optimized code into the
			// app's data directory.
			ClassLoader cl = new DexClassLoader("/system/framework/GlobalConfig.jar",applicationDirPath,null,applicationContext.getClassLoader());
			Class<?> mGlobalConfig = cl.loadClass("com.sec.android.app.GlobalConfig");
			Field fd = mGlobalConfig.getField("GLOBALCONFIG_BLUETOOTH_SUPPORT_WBS_FOR_SVOICE_OF_GEAR");
			// Reads the field through reflection; a non-static or non-boolean field throws, ends
			// in the Throwable handler and leaves the result false.
			isWbsForSVoice = fd.getBoolean(mGlobalConfig); 
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "Failed to getPackageInfo");
		} catch (ClassNotFoundException e) {
			Log.d(TAG, "Failed to loadClass");
		} catch (NoSuchFieldException e) {
			Log.d(TAG, "Failed to loadClass");
		} catch(Throwable e){
		    Log.d(TAG, "Handled Exception "+e.getMessage());
		}
		return isWbsForSVoice;
	}
	
	public static boolean getShouldCallWBS() {
		return mIsWBSNeeded8kModel;
	}

	
	
	public static void setSettingsInitialized(boolean value) {
		mSettingsInitialized = value; 
	}
	
	public static boolean isSettingsInitialized() {
		return mSettingsInitialized;
	}
	

	public static void gotAttachedDeviceInfo(boolean value) {
		Log.d(TAG,  "init gotAttachedDeviceInfo "+ value);
		bGotDevice = value;
	}
	
	public static boolean isGotAttachedDeviceInfo() {
		return bGotDevice;
	}
	
	/**
	 * Records the model and picks the dialog originator: BVoice only for SM-V700, BVoice2 for any
	 * other model or null. A null model also clears the attached-device flag. Always returns true.
	 */
	public static boolean setModelName(String modelname) {
		remoteDeviceModelString = modelname;
		if(MODEL_BDEVICE_1.equals(remoteDeviceModelString)){
			mDialogOriginator = BVOICE_DIALOG_ORIGINATOR;
		}
		else{
			mDialogOriginator = BVOICE2_DIALOG_ORIGINATOR;
		}
		if (modelname != null) gotAttachedDeviceInfo(true);
		else gotAttachedDeviceInfo(false);
		Log.d(TAG, "SVoice setting model="+modelname +" orignator="+mDialogOriginator);
		return true;
	}

	public static void setMacAddress(String mac) {
		mMacAddress = mac;
	}
		
	public static String getMacAddress() {
		return mMacAddress;
	}
    
	/**
	 * Takes the language and country at fixed offsets. For example, "v-en-US" skips "v-" and
	 * yields en_US, "ko-KR" yields ko_KR, and "v-es-LA" or "v-es-NA" map to es_US. A null or too
	 * short string throws from substring.
	 */
	public static Locale getLocaleFromSVoiceLang(String lang) {
		int Offset = 0;
		if (SASVoiceGlobal.isBelvirenLangString(lang)) {
	        // If the language string is in "v-" format, skip the prefix to get the language/country strings
	        Offset += 2;
			if ("v-es-LA".equals(lang) || "v-es-NA".equals(lang)) return new Locale ("es", "US");
		}
		
		String slang = lang.substring(Offset, Offset + 2);
		String sCountry = lang.substring(Offset + 3, Offset  +5 );
		return new Locale(slang, sCountry);
	        
    }
    
    private static boolean isBelvirenLangString(String lang) {
    	return (null != lang && lang.startsWith("v-"));
    }
    
    /**
     * Releases the adapter and clears applicationContext so the next init reruns its first-call
     * setup; langContext and the other cached values are kept.
     */
    public static void deinit() {
    	ApplicationAdapter.getInstance();
    	ApplicationAdapter.destroy();
    	applicationContext = null;
    }
    
    private static String getWearableType() {
        String wearableType = null;
        if (applicationContext != null) {
        	// Reads the "connected_wearable" system setting, which isGear1Attached compares with
        	// "Gear1".
        	wearableType = Settings.System.getString(applicationContext.getContentResolver(), "connected_wearable");
            Log.d(TAG, " getWearableType = " + wearableType);
        }
        return wearableType;

    }
    
    public static boolean isGear1Attached() {
    	boolean retOne = false;
    	String type = getWearableType();
    	if(type != null && type.equals("Gear1")) {
    		retOne = true;
    	}
    	return retOne;
    }
    
    public static int getMotherVoiceVersionCode() {
    	return motherSVoiceVersionCode;
    }
    
    public static Context getAppContext () {
    	return applicationContext;
    }
}
