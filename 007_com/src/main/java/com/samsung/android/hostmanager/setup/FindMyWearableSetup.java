/*
 * Declares a setup class whose single method has an empty body and does no work.
 */
package com.samsung.android.hostmanager.setup;

public class FindMyWearableSetup {
	public void setupFindMyWearableSetupInfo() {
		
		
	}
}
