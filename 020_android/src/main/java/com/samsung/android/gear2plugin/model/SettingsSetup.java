/*
 * Declares one public settings setup method that takes no arguments and returns nothing.
 */
package com.samsung.android.gear2plugin.model;

public class SettingsSetup {
	
	public void setSettingsSetupInfo() {}
}
