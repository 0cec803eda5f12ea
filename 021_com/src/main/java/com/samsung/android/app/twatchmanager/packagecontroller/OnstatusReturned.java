/*
 * Callback that receives the package name and raw return code when an install or uninstall
 * finishes.
 */
package com.samsung.android.app.twatchmanager.packagecontroller;

public interface OnstatusReturned {


    public void packageInstalled(String pkgName, int returnCode);

    public void packageUninstalled(String pkgName, int returnCode);

}
