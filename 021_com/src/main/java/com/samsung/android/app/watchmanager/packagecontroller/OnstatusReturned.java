/*
 * Callback pair, implemented in InstallProgress, for install and uninstall results, each with a
 * package name and return code.
 */
package com.samsung.android.app.watchmanager.packagecontroller;

public abstract interface OnstatusReturned {
	public abstract void packageInstalled(String packageName, int returnCode);
	public abstract  void packageUninstalled(String packageName, int returnCode);

}
