/*
 * Record for one watch app entry, set only by the constructor apart from the public appName field.
 * It holds the app's names, image and setting file, a stub flag, an index tag and a settings
 * precheck flag, all read through getters.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.util.Log;

public class WatchAppsAllListInfo {
    private static String TAG = "WatchAppsAllListInfo";

    public String appName = null;

    private String className = null;

    private String appImageName = null;

    private int inndexTag = 0;

    private String settingFileName = null;

    private boolean isStub = false;

    private boolean precheckSettingCondition;

    /**
     * Arguments come in a different order from the fields: the setting file name, then the stub
     * flag, then the index tag, then the precheck flag.
     */
    public WatchAppsAllListInfo(String appName, String className, String appImageName,
            String settingFileName, boolean isStub, int inndexTag, boolean precheckSettingCondition) {
        super();
        this.appName = appName;
        this.className = className;
        this.appImageName = appImageName;
        this.settingFileName = settingFileName;
        this.isStub = isStub;
        this.inndexTag = inndexTag;
        this.precheckSettingCondition= precheckSettingCondition;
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
        // Logs at info level on every call.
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
