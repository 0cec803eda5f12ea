/*
 * Holds the details of one watch app entry in a list: its name, class, image and settings file,
 * whether it is a stub, an index tag, and whether settings need checking first. All values are set
 * once in the constructor; only appName is public and can be changed later.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.util.Log;

public class WatchAppsAllListInfo {

	private static String TAG = "WatchAppsAllListInfo";

	public String appName;
	private String className;
	private String appImageName;
	private String settingFileName;
	private boolean isStub = false;
	private int inndexTag;
	private boolean precheckSettingCondition=false;

	public WatchAppsAllListInfo(String appName, String className,
			String appImageName, String settingFileName, boolean isStub,
			int _inndexTag,boolean precheckSettingCondition) {
		this.appName = appName;
		this.className = className;
		this.appImageName = appImageName;
		this.settingFileName = settingFileName;
		this.isStub = isStub;
		this.inndexTag = _inndexTag;
		this.precheckSettingCondition=precheckSettingCondition;
	}

	public String getName() {
		return appName;
	}

	public String getClassName() {
		return className;
	}

	public String getImageName() {
		return appImageName;
	}

	public String getSettingFile() {
		return settingFileName;
	}

	public boolean getStubState() {
		// Logs on every call, so calling this in a list-binding loop writes one log line per item.
		Log.i(TAG, "getStubState : " + isStub);
		return isStub;
	}

	public int getInndexTag() {
		return inndexTag;
	}

	public boolean getPreCheckSettingCondition() {
		return precheckSettingCondition;
	}
}
