/*
 * Gives an abstract view of a device whose only implementation here is the bundle-backed
 * ScmWearableDeviceImpl. The package-private constructor keeps subclasses inside this package, and
 * Builder makes a device from an address alone.
 */
package com.samsung.android.sdk.connectionmanager;

/**
 * A wearable device as the Connection Manager reports it: its Bluetooth name, address and link
 * feature (one of ScmController.BLUETOOTH_LINK_FEATURE_*).
 */
public abstract class ScmWearableDevice {
	ScmWearableDevice() {}

	public abstract String getBTName();

	public abstract String getBTAddress();

	public abstract int getBTLinkFeature();

	/** Bluetooth class of device. */
	public abstract int getBTCOD();

	/**
	 * Makes the device for a known BT address, to pass to the controller's requests.
	 */
	public static class Builder {
		/**
		 * build passes this same bundle to the device without copying it, so later setter calls on
		 * the builder also change devices it has already built.
		 */
		private final android.os.Bundle mBundle = new android.os.Bundle();

		public Builder setBTAddress(String address) {
			mBundle.putString(com.sec.android.api.iface.message.CMKey.BUNDLE_STRING_ADDRESS, address);
			return this;
		}

		/**
		 * A built device holds only the address, so its name reads as null, its COD as 0 and its
		 * link feature as the unknown value.
		 */
		public ScmWearableDevice build() {
			return new ScmWearableDeviceImpl(mBundle);
		}
	}
}
