/*
 * Declares one public no-argument setup method whose body does nothing.
 */
package com.samsung.android.app.watchmanager.model;

public class FindMyWearableSetup {

	public void setupFindMyWearableSetupInfo ()
	{
	}
}
