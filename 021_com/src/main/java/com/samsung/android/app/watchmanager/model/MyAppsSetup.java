/*
 * Declares a single public setup method whose body is empty.
 */
package com.samsung.android.app.watchmanager.model;

public class MyAppsSetup {

	public void setupMyAppsSetupInfor ()
	{
	}
}
