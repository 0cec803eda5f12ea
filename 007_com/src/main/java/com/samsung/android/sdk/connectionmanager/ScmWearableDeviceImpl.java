/*
 * Reads every device property from the backing bundle on each call, so changes to the bundle show
 * at once. getDeviceBundle hands that same bundle back so it can go into requests about the
 * device.
 */
package com.samsung.android.sdk.connectionmanager;

import android.os.Bundle;

import com.sec.android.api.iface.message.CMKey;

/**
 * Device backed by the bundle the Connection Manager service sends (CMKey.BUNDLE_STRING_* keys);
 * the same bundle goes back to the service in requests about this device.
 */
final class ScmWearableDeviceImpl extends ScmWearableDevice {
	private final Bundle mDeviceBundle;

	ScmWearableDeviceImpl(Bundle deviceBundle) {
		// A null bundle becomes an empty one, so the getters then return null, 0 or the unknown
		// link feature instead of throwing.
		mDeviceBundle = deviceBundle != null ? deviceBundle : new Bundle();
	}

	Bundle getDeviceBundle() {
		return mDeviceBundle;
	}

	@Override
	public String getBTName() {
		return mDeviceBundle.getString(CMKey.BUNDLE_STRING_NAME);
	}

	@Override
	public String getBTAddress() {
		return mDeviceBundle.getString(CMKey.BUNDLE_STRING_ADDRESS);
	}

	@Override
	public int getBTLinkFeature() {
		try {
			// The bundle holds the feature as an enum constant name; a missing or unmatched name
			// makes valueOf throw, and the catch maps that to LINK_UNKNOWN.
			return ScmController.LinkFeature.valueOf(mDeviceBundle.getString(CMKey.BUNDLE_STRING_LINKFEATURE)).value();
		} catch (Exception e) {
			return ScmController.LinkFeature.LINK_UNKNOWN.value();
		}
	}

	@Override
	public int getBTCOD() {
		return mDeviceBundle.getInt(CMKey.BUNDLE_INT_COD);
	}

	@Override
	public String toString() {
		// A device with neither name nor address prints as "null(null)".
		return getBTName() + "(" + getBTAddress() + ")";
	}
}
