/*
 * Single-method callback reporting a package name and an integer return code.
 */
package com.samsung.android.app.watchmanager.packagecontroller;

public abstract interface OnPackageDeleted {
	public abstract void packageDeleted(String packageName, int returnCode);
}
