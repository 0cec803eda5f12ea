package com.samsung.android.app.watchmanager.util;

/**
 * This class contains constant values.
 */
public class HostManagerConstants {

	/**
	 * Preference file name. Renaming it leaves previously stored values behind.
	 */
	public static final String HM_SHARED_PREFERENCE = "hm_shared_preference";
	
}
