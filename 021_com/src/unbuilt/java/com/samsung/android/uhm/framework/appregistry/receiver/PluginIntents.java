/*
 * Holds action strings and extra keys for this module's broadcasts;
 * GenericPluginAppBroadcastReceiver uses the package-information request and reply actions and
 * both extra keys.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

public class PluginIntents {
	public static final String ACTION_STEALTH_MODE="com.samsung.uhm.action.STEALTH_MODE";
	public static final String ACTION_STEALTH_SHUTDOWN="com.samsung.uhm.action.STEALTH_SHUTDOWN";
	public static final String ACTION_RECEIVE_PLUGIN_DATA ="com.samsung.uhm.receive.plugin.information";
	public static final String ACTION_REQUEST_PLUGIN_DATA ="com.samsung.uhm.request.plugin.information";
	public static final String ACTION_REQUEST_PLUGIN_APK_INFORMATION = "com.samsung.uhm.request.package.information";
	public static final String ACTION_PLUGIN_APK_INFORMATION="com.samsung.uhm.send.package.information";
	/**
	 * Extra keys carried on ACTION_PLUGIN_APK_INFORMATION; the values are the package name and its
	 * label, which may be null.
	 */
	public static final String PACKAGE_NAME = "package_name";
	public static final String APPLICATION_NAME = "application_name";
}
