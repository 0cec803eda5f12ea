/*
 * Loads the platform's property class by name through the context's class loader and invokes its
 * static get(String) by reflection, so that any failure becomes the empty string.
 */
package com.samsung.accessory.sapedometertransferservice;

import android.content.Context;

/**
 * Reads a system property (android.os.SystemProperties is hidden from apps, so it is reached
 * through the context's class loader). Gives "" when the property is unset or can not be read.
 */
public class SystemPropertiesProxy {

	private SystemPropertiesProxy() {
	}

	public static String get(Context context, String key) {
		try {
			Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
			// The receiver is null because get is static; the cast fails into the catch if the
			// method returns something other than a String.
			return (String) systemProperties.getMethod("get", String.class).invoke(null, key);
		} catch (Exception e) {
			return "";
		}
	}
}
