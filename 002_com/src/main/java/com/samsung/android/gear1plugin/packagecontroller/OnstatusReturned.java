/*
 * Callback that reports the package name and return code for installs and uninstalls.
 */
package com.samsung.android.gear1plugin.packagecontroller;

public interface OnstatusReturned {
    public void packageInstalled(String packageName, int returnCode);

    public void packageUninstalled(String packageName, int returnCode);
}
