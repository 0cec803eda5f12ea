/*
 * Reads the device's product name once at class load and sorts it into four device families by
 * name prefix or exact name; the flag is true when the product belongs to any of them.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.os.SystemProperties;

public class SAContextSystemRes {
	
	/**
	 * Must stay above the flag, since static fields initialise in order and the checks would
	 * otherwise see null.
	 */
	private static String buildcarrier = SystemProperties.get("ro.product.name");

	public static final boolean FLAG_SUPPORT_SVIEW_COVER_V2 = isHProject()||isFProject()||isMs01Project()||isKProject();
	
	public static boolean isHProject(){
		return (buildcarrier.startsWith("h3g") || buildcarrier.startsWith("ha3g") 
				|| buildcarrier.startsWith("hlte")|| buildcarrier.equals("Madrid") || buildcarrier.equals("ASH")
				|| buildcarrier.equals("SC-01F")|| buildcarrier.equals("SCL22"));
	}
	
	public static boolean isFProject(){
		return (buildcarrier.startsWith("flte"));
	}
	
	public static boolean isMs01Project(){
		return (buildcarrier.startsWith("ms013g") || buildcarrier.startsWith("ms01lte"));
	}
	
	public static boolean isKProject(){
		return (buildcarrier.startsWith("k3g") || buildcarrier.startsWith("klte"));
	}
	
}
