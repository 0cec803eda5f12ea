/*
 * Holds one app's name, package and backup agent intent; toString joins them with commas.
 */
package com.samsung.android.hostmanager.model;

public class BackAgentInfo {
	public String AppName;
    public String AppPackage;
    public String BackupAgentIntent;

	public String toString() {
		return AppName + ", " + AppPackage + ", " + BackupAgentIntent;
	}
}
