/*
 * Declares one public no-argument setup method that performs no work.
 */
package com.samsung.android.app.watchmanager.model;

public class SettingsSetup {

	public void setSettingsSetupInfo ()
	{
	}
}
