/*
 * Holds a public clock-type string and a setup method with an empty body.
 */
package com.samsung.android.app.watchmanager.model;

public class ClocksSetup {

	public String mClockType;

	public void setClocksSetupInfo ()
	{
	}
}
