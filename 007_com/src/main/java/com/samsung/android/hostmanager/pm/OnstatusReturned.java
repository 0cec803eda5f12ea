/*
 * Callback that receives a package name and integer result after install or uninstall.
 */
package com.samsung.android.hostmanager.pm;

public interface OnstatusReturned {

    public void packageInstalled(String packageName, int result);
    public void packageUninstalled(String packageName, int result);
}
