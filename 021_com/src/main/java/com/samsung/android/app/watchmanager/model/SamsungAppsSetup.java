/*
 * Offers one public no-argument setup method with an empty body.
 */
package com.samsung.android.app.watchmanager.model;

public class SamsungAppsSetup {

	public void setSamsungAppsSetupInfo ()
	{
	}
}
