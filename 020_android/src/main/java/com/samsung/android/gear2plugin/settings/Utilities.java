/*
 * Static helpers for the settings screens: build-type checks that gate debug behaviour, device
 * classification from system properties (tablet, sales-code region), a reflective window flag
 * setter, and a query of a wearable's mobile data feature through the host manager singleton.
 * State lives in static fields shared by every caller: the fragment stack handed in by
 * setFragmentStack, a cached device characteristics string, and the last host manager instance
 * fetched. Call order matters in one place only: getFragmentStack returns null until
 * setFragmentStack has run.
 */
package com.samsung.android.gear2plugin.settings;

import android.app.Fragment;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.hostmanager.aidl.DeviceInfo;

import java.lang.reflect.Field;
import java.util.Stack;

public final class Utilities {

	public static final String GEAR_MODEL_NAME = "V700";
	public static final String GEAR_MIN_VERSION = "V700XXEAMJ3";
	public static final String TAG = "Utilities";
	public static final String FEATURE_SUPPORT_CHECKED_XML = "feature_support_check_xml";
	public static final String FEATURE_SUPPORT_CAPABILITY = "feature_support_capability";
	public static boolean mIsEnableNotificationInMainMenu = true;
	public static HostManagerInterface mHostManagerInterface = null;
	/**
	 * Cache for isTablet; null or empty means the system property has not been read yet, or was
	 * empty when it was read.
	 */
	public static String mDeviceType = null;
	/**
	 * Holds the caller's own stack object by reference, so pushes and pops made elsewhere are seen
	 * here too.
	 */
	public static Stack<Fragment> mFragmentStack = null; // stack of all fragments

	public static boolean isEngBuild() {
		Log.d(TAG, "Build.Type : " + Build.TYPE);
		if (Build.TYPE.equals("eng")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Wraps isEngBuild so that a NoSuchMethodError is logged at verbose level and reported as
	 * false rather than thrown; ConnectionUtil uses this to decide whether to show diagnostic
	 * toasts.
	 */
	public static final boolean DEBUGGABLE() {
		boolean ENABLED_DEBUGGABLE = false;
		try {
			ENABLED_DEBUGGABLE = isEngBuild();
		} catch (NoSuchMethodError e) {
			Log.v(TAG, e.toString());
		}
		return ENABLED_DEBUGGABLE;
	}

	public static void setFragmentStack(Stack<Fragment> fragmentStack) {
		Log.d(TAG, "setFragmentStack");
		mFragmentStack = fragmentStack;
	}

	public static Stack<Fragment> getFragmentStack() {
		Log.d(TAG, "getFragmentStack");
		return mFragmentStack;
	}

	/**
	 * Because the flag constant is looked up by name, a platform without it ends in
	 * NoSuchFieldException, which is only logged. getInt on a static field ignores its object
	 * argument. The value is ORed into the window's private flags, and setAttributes must run for
	 * the change to take effect. Any failure leaves the window unchanged.
	 */
	public static void enableStatusBarOpenByNotification(Window _window) {
		// using reflection
		try {
			Field field = WindowManager.LayoutParams.class
					.getField("PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION");
			if (field != null) {
				int _flag = field.getInt(field);

				WindowManager.LayoutParams lp = _window.getAttributes();
				lp.privateFlags |= _flag;
				_window.setAttributes(lp);
			} else
				Log.w(TAG,
						"enableStatusBarByNotification - field not exist");

		} catch (SecurityException ex) {
			Log.w(TAG, "enableStatusBarByNotification - SecurityException");
		} catch (NoSuchFieldException ex) {
			Log.w(TAG, "enableStatusBarByNotification - NoSuchFieldException");
		} catch (IllegalArgumentException ex) {
			Log.w(TAG,
					"enableStatusBarByNotification - IllegalArgumentException");
		} catch (IllegalAccessException ex) {
			Log.w(TAG, "enableStatusBarByNotification - IllegalAccessException");
		}
	}

	/**
	 * Reads ro.build.characteristics on first use and keeps it in mDeviceType. Later calls reuse
	 * it while it is non-empty, so an empty value makes every call read the property again. The
	 * result is a substring test: for example "tablet,nosdcard" gives true.
	 */
	public static boolean isTablet() {
		boolean isTablet = false;

		// get device type
		if (mDeviceType != null && mDeviceType.length() > 0) {
			isTablet = mDeviceType.contains("tablet");
		} else {
			mDeviceType = SystemProperties.get("ro.build.characteristics");
			isTablet = mDeviceType != null ? mDeviceType.contains("tablet")
					: false;
		}

		return isTablet;
	}

	public static String getSalesCode() {

		String devoceSalesCode = SystemProperties.get("ro.csc.sales_code");
		return devoceSalesCode;
	}

	/**
	 * True only for one of six exact, case-sensitive sales codes. An unset or unlisted code gives
	 * false.
	 */
	public static boolean isUSModel() {
		String deviceBaseModel = getSalesCode();
		Log.d(TAG, "Sales code = " + deviceBaseModel);
		return ("AWS".equals(deviceBaseModel) ||
				 "CLW".equals(deviceBaseModel) ||
				 "DOB".equals(deviceBaseModel) ||
				 "TMB".equals(deviceBaseModel) ||
				 "USC".equals(deviceBaseModel) ||
				 "VZW".equals(deviceBaseModel));
	}

	/**
	 * Same exact, case-sensitive match as isUSModel, here against eleven codes.
	 */
	public static boolean isKoreaModel() {
		String deviceBaseModel = getSalesCode();
		Log.d(TAG, "Sales code = " + deviceBaseModel);
		return ("SKT".equals(deviceBaseModel) ||
				"SKC".equals(deviceBaseModel) ||
				"SKO".equals(deviceBaseModel) ||
				"KTT".equals(deviceBaseModel) ||
				"KTC".equals(deviceBaseModel) ||
				"KTO".equals(deviceBaseModel) ||
				"LGT".equals(deviceBaseModel) ||
				"LUC".equals(deviceBaseModel) ||
				"LUO".equals(deviceBaseModel) ||
				"ANY".equals(deviceBaseModel) ||
				"KOO".equals(deviceBaseModel));
	}

	/**
	 * Unlike the two checks above, this compares ignoring case, so "chn" also matches. It calls a
	 * method on the sales code, so it expects a non-null value.
	 */
	public static boolean isChinaModel() {
		String deviceBaseModel = getSalesCode();
		Log.d(TAG, "Sales code = " + deviceBaseModel);
		return (deviceBaseModel.equalsIgnoreCase("CHN") ||
				deviceBaseModel.equalsIgnoreCase("CHM") ||
				deviceBaseModel.equalsIgnoreCase("CHU") ||
				deviceBaseModel.equalsIgnoreCase("CTC") ||
				deviceBaseModel.equalsIgnoreCase("CHC"));
	}
	
	/**
	 * Refreshes the shared mHostManagerInterface field, asks it for the wearable's status by
	 * Bluetooth address, and reads the "mobileDataNetwork" entry of the device's feature map. Only
	 * a case-insensitive "true" gives true. A missing instance, an unknown device, an absent key
	 * or any other text gives false.
	 */
	public static boolean is3GGear(String btAddress) {
		Log.d(TAG,"is3GGear::is3GGear btAddress = "+btAddress);
		mHostManagerInterface = HostManagerInterface.getInstance();
		String featureMobileDataNetwork = null;
		if(mHostManagerInterface != null){
			DeviceInfo device = mHostManagerInterface.getWearableStatus(btAddress);
			if (device != null) {
				featureMobileDataNetwork = device.getDeviceFeature().get("mobileDataNetwork");
			}
		}
		Log.d(TAG, "is3GGear::featureMobileDataNetwork = " + featureMobileDataNetwork);
		if (featureMobileDataNetwork != null) {
			if (featureMobileDataNetwork.equalsIgnoreCase("true")) {
				Log.d(TAG, "is3GGear::featureMobileDataNetwork  return = true");
				return true;
			} else {
				Log.d(TAG, "is3GGear::featureMobileDataNetwork  return = false");
				return false;
			}
		} else {
			Log.d(TAG, "is3GGear::featureMobileDataNetwork = null");
			return false;
		}
	}
}
