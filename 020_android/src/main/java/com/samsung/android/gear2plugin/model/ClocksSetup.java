/*
 * Holds a single public clock type string that callers read and write directly.
 */
package com.samsung.android.gear2plugin.model;

public class ClocksSetup {
	public String mClockType;
	

	public void setClocksSetupInfo() {
	}
}
