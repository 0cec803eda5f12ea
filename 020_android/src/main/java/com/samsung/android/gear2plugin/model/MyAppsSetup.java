/*
 * Distinct from the aidl MyAppsSetup that the settings screens import and display.
 */
package com.samsung.android.gear2plugin.model;

public class MyAppsSetup {
    
	public void setupMyAppsSetupInfor() {}
}
