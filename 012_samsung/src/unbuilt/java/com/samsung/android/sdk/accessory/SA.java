/*
 * SDK entry object. initialize throws SsdkUnsupportedException with code 1 when SsdkVendorCheck
 * rejects the device. Otherwise it logs the version and marks the instance initialized, which
 * isInitialized then reports.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.util.Log;

public class SA implements SsdkInterface {
	private String mVersionName = "1.0.9.1";

	private boolean mInitialized;

	public static final int DEVICE_ACCESSORY = 0;

	private static final String DEVICE_NOT_SUPPORTED = "Device not supported";

	private static final String VENDOR_NOT_SUPPORTED = "Vendor not supported";

	@Override
	public int getVersionCode() {
		return 1;
	}

	@Override
	public String getVersionName() {
		return mVersionName;
	}

	@Override
	public void initialize(Context context) throws SsdkUnsupportedException {
		if (!SsdkVendorCheck.isDeviceSupported(context)) {
			throw new SsdkUnsupportedException(DEVICE_NOT_SUPPORTED, 1);
		}
		Log.d("Samsung Accessory SDK", "Samsung Accessory SDK version: " + mVersionName);
		mInitialized = true;
	}

	@Override
	public boolean isFeatureEnabled(int type) {
		// DEVICE_ACCESSORY (0) is the only known feature and always reports true; any other type
		// throws IllegalArgumentException.
		switch (type) {
			case DEVICE_ACCESSORY:
				return true;
			default:
				throw new IllegalArgumentException();
		}

	}

	boolean isInitialized() {
		return mInitialized;
	}

}
