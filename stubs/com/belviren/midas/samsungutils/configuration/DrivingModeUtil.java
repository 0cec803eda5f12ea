// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.midas.samsungutils.configuration;

public class DrivingModeUtil {
    public static boolean isSystemDrivingModeEnabled() throws android.provider.Settings.SettingNotFoundException {
        return android.provider.Settings.System.getInt(com.belviren.core.internal.util.ApplicationAdapter.getInstance().getApplicationContext().getContentResolver(), "driving_mode_on") == 1;
    }
}
