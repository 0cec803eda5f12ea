/*
 * Static checks of the device and its setup for an Android app. They cover Bluetooth device names
 * and aliases looked up by address, the build type, sales-code and model tests from system
 * properties, telephony and messaging support, installed packages, a permission, and whether the
 * current user is the owner. supportTelephony and supportMessaging combine isSamsungDevice, which
 * in turn relies on isSamsungGEDModel, with isTablet. So the same telephony flags can give
 * different answers depending on manufacturer and form factor. isTablet caches its property read
 * in the shared static mDeviceType.
 */
package com.samsung.android.hostmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public final class Utilities
{
    public static final String TAG = "Utilities";

    public static final String GEAR_MODEL_NAME = "V700";
    public static final String GEAR_MIN_VERSION = "V700XXEAMJ3";
    public static final String FEATURE_SUPPORT_CAPABILITY = "feature_support_capability";

    /**
     * Cuts the name just before the first "(" and also drops the character before it, so "Watch
     * (AB12)" gives "Watch". A name starting with "(" gives "" because the end index is clamped to
     * 0. A name with no "(" is returned unchanged.
     */
    public static String getSimpleBTName(String BTName)
    {
        if(BTName == null) return null;

        Log.d(TAG, "getSimpleBTName BTName = " + BTName);
        if(BTName.contains("("))
        {
            int idx = -1;
            String simpleName = null;
            idx = BTName.indexOf("(");
            if(idx != -1)
            {
                simpleName = BTName.substring(0, Math.max(0, idx-1));
                Log.d(TAG, "getSimpleBTName simpleName = " + simpleName);
            }
            return simpleName;
        }
        return BTName;
    }

    /**
     * Returns null when there is no adapter or Bluetooth is off. Otherwise it passes the device
     * name through getSimpleBTName, which keeps a null name as null.
     */
    public static String getBTName(String strAddr)
    {
        String btName = null;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) return null;

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(strAddr);

        btName = device.getName();
        Log.d(TAG, "getBTName = " + btName);

        btName = getSimpleBTName(btName);
        return btName;
    }

    /**
     * Uses the same adapter checks as getBTName but returns the alias as it is, without trimming
     * the bracketed part.
     */
    public static String getConncectedBTAliasName(String btDevice) {
       Log.d(TAG, "getBTAliasName() : BTAddress = " + btDevice);
       BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
       String btAliasName = null;
       if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) return null;

       BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(btDevice);
       btAliasName = device.getAlias();
       Log.d(TAG, "btAliasName = " + btAliasName);
       return btAliasName;
    }

    /**
     * Cache for isTablet. It is filled from the system property by the first call that finds it
     * null or empty, and later calls reuse it. Other classes can also set it, which changes what
     * isTablet reports.
     */
    public static String mDeviceType = null;

    public static boolean isEngBuild() {
		Log.d(TAG, "Build.Type : " + Build.TYPE);
		return Build.TYPE.equals("eng");
	}

    /**
     * Turns a NoSuchMethodError from isEngBuild into false, so it reads as a non-eng build.
     */
    public static final boolean DEBUGGABLE() {
        boolean bVal = false;
        try {
            bVal = Utilities.isEngBuild();
        }catch(NoSuchMethodError ne) {
            Log.v(TAG, ne.toString());
        }
        return bVal;
    }

    public static boolean isChinaModel() {
		boolean retVal = false;

		String Salse_Code = SystemProperties.get("ro.csc.sales_code");
		// Requires one of six fixed codes, compared exactly and case-sensitively. The null check
		// comes first, so a null property gives false instead of an exception.
		retVal = Salse_Code != null && ("CHZ".equals(Salse_Code) || "CHN".equals(Salse_Code)
                                        || "CHM".equals(Salse_Code) || "CHU".equals(Salse_Code)
                                        || "CTC".equals(Salse_Code) || "CHC".equals(Salse_Code));
		return retVal;
    }

    public static String getSalesCode() {
		String sales_code = "";
		try {
			sales_code = SystemProperties.get("ro.csc.sales_code");
                        // Tries the second property only when the first is null or empty. Any
                        // exception keeps the value held so far.
                        if(TextUtils.isEmpty(sales_code)) sales_code = SystemProperties.get("ril.sales_code");
		} catch (Exception e) {
			// Ignore
		}
		return sales_code;
	}

    public static void writeConnectedWearableAsNull(Context ctx, int success_code) {

        Log.d(HostManagerUtils.CROSS_CONNECTION_TAG, "writeConnectedWearableAsNull() Connection Fail : " + success_code);

	// Clears both settings only when connected_wearable holds exactly the literal checked below,
	// and leaves any other value alone. success_code is only logged.
	String connected_wearable_ = Settings.System.getString(ctx.getContentResolver(), "connected_wearable");
        if("Gear2".equals(connected_wearable_)) {
            Log.d(HostManagerUtils.CROSS_CONNECTION_TAG, "writeConnectedWearableAsNull() : null it since connected wearable was me. also id");
            Settings.System.putString(ctx.getContentResolver(), "connected_wearable","");
            Settings.System.putString(ctx.getContentResolver(), "connected_wearable_id" , "");
        } else {
            Log.d(HostManagerUtils.CROSS_CONNECTION_TAG, "writeConnectedWearableAsNull() : do nothing since another device wrote it.");
        }
    }

    public static boolean checkPermission(Context context) {
        String package_ = "android.permission.INSTALL_PACKAGES";
        // True only if the calling process, or this app itself, holds the INSTALL_PACKAGES
        // permission.
        int res = context.checkCallingOrSelfPermission(package_);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isSamsungDevice()
    {
    	boolean samsung = false;    

	// Models matched by isSamsungGEDModel always give false. Every other device is decided by a
	// case-insensitive match on Build.MANUFACTURER.
	if(isSamsungGEDModel())
	    samsung = false;
	else
	    samsung = Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");

    	return samsung; 
    } 

    /**
     * When isSamsungDevice is true, a tablet needs only isVoiceCapable, and other form factors
     * need both the telephony feature and voice capability. On other devices, voice support means
     * any phone type other than PHONE_TYPE_NONE, again combined with the feature. For example, a
     * device with the feature but PHONE_TYPE_NONE gives false.
     */
    public static boolean supportTelephony(Context context)
    {
        boolean retValue = false;
        boolean hasSystemFeatureTelephony = false;
        boolean supportVoiceCall = false;

        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
        {
            hasSystemFeatureTelephony = true;
        }

        if(isSamsungDevice())
        {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            supportVoiceCall = tm.isVoiceCapable();

            if(isTablet(context))
            {
                retValue = supportVoiceCall;
            }
            else
            {
                if(hasSystemFeatureTelephony && supportVoiceCall)
                {
                    retValue = true;
                }
            }
        }
        else
        {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            supportVoiceCall = !(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
            Log.i(TAG, "ST::supportVoiceCall others "+ supportVoiceCall);
            if(hasSystemFeatureTelephony && supportVoiceCall)
            {
                retValue = true;
            }
        }
        Log.i(TAG, "ST::hasSystemFeatureTelephony "+ hasSystemFeatureTelephony + " supportVoiceCall "+ supportVoiceCall);
        return retValue;
    }

    /**
     * Only tablets passing isSamsungDevice are judged by whether the com.android.mms package is
     * installed. All other devices are judged by the telephony feature alone, although the install
     * check runs in both cases.
     */
    public static boolean supportMessaging(Context context)
    {
        boolean retValue = false;
        boolean hasSystemFeatureTelephony = false;
        boolean isInstalledMessaging = false;
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
        {
            hasSystemFeatureTelephony = true;
        }

        isInstalledMessaging = isInstalledApplication(context, "com.android.mms");
        if(isTablet(context) && isSamsungDevice())
        {
            retValue = isInstalledMessaging;
        }
        else
        {
            retValue = hasSystemFeatureTelephony;
        }
        Log.i(TAG, "ST::supportMessaging "+ retValue);
        return retValue;
    }

	/**
	 * A non-empty property value is cached in mDeviceType whether or not it contains "tablet". An
	 * empty value is read again on every call.
	 */
	public static boolean isTablet(Context context) { 
		boolean isTalbet = false; 
 		if(mDeviceType != null && mDeviceType.length() > 0){ 
 			isTalbet = mDeviceType.contains("tablet"); 
 		} else { 
 			mDeviceType = SystemProperties.get("ro.build.characteristics"); 
 			isTalbet = (mDeviceType != null && mDeviceType.contains("tablet")); 
 		} 
		return isTalbet; 
	} 

    /**
     * True only when the package is found and its reported name equals packageName. A missing
     * package or any other exception gives false.
     */
    public static boolean isInstalledApplication(Context context, String packageName)
    {
        boolean retValue = false;
        PackageManager pm = context.getPackageManager();

        if(pm == null) return retValue;
        try
        {
            ApplicationInfo ai;
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if((ai != null) && (ai.packageName.equals(packageName)))
            {
                retValue = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "ST::Package Name Not Search : " + packageName+ " / NameNotFoundException = "+ e);
            return retValue;
        }
        catch (Exception e)
        {
            Log.e(TAG, "ST::Package Name Not Search : " + packageName+ " / Exception = "+ e);
            return retValue;
        }
        return retValue;
    }

    public static boolean isSamsungGEDModel() {

		String model = android.os.Build.MODEL;

		// Uses substring matches, so any model string that contains either code counts.
		if (model != null && (model.contains("SM-G900FG") || model.contains("GT-I9505G"))) {
			Log.d("TKCHO","SamsungGEDModel : " + model);
			return true;
		}
		return false;
	}

    /**
     * Treats the calling user as the owner only when UserManager gives serial number 0. A missing
     * UserManager gives false.
     */
    public static boolean isAdminUser(Context ctx) {
		boolean ownerFlag = false;
		UserHandle userhandle = android.os.Process.myUserHandle();
		UserManager um = (UserManager) ctx.getSystemService(Context.USER_SERVICE);
		if(um != null) {
			long userSerialNumber = um.getSerialNumberForUser(userhandle);
			Log.d(TAG, "userSerialNumber = " + userSerialNumber);
			if(0 == userSerialNumber) {
				ownerFlag = true;
			}
		}
		return ownerFlag;
	}
}
