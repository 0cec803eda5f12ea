/*
 * Declares one public setup method that takes no arguments and returns nothing.
 */
package com.samsung.android.gear2plugin.model;

public class FindMyWearableSetup {

	public void setupFindMyWearableSetupInfo() {}
}
