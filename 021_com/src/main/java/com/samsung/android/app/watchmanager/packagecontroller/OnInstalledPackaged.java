/*
 * Single-method callback taking a package name and an integer return code.
 */
package com.samsung.android.app.watchmanager.packagecontroller;

public interface OnInstalledPackaged {
  void packageInstalled(String packageName, int returnCode);
}
