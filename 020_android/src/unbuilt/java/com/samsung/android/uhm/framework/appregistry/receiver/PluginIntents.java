/*
 * Holds the broadcast action strings and extra keys shared by plugin senders and receivers;
 * GenericPluginAppBroadcastReceiver matches ACTION_REQUEST_PLUGIN_APK_INFORMATION and replies with
 * ACTION_PLUGIN_APK_INFORMATION.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

/*
 * This file constitutes of all constants 
 */

public class PluginIntents {
	/*
	 * Plugin framework Launch
	 */
	public static final String ACTION_STEALTH_SHUTDOWN = "com.samsung.uhm.action.STEALTH_SHUTDOWN";
	public static final String ACTION_STEALTH_MODE = "com.samsung.uhm.action.STEALTH_MODE";
	/*
	 * Application flow
	 */
	public static final String ACTION_REQUEST_PLUGIN_DATA = "com.samsung.uhm.request.plugin.information";
	public static final String ACTION_RECEIVE_PLUGIN_DATA = "com.samsung.uhm.receive.plugin.information";
	
	public static final String ACTION_REQUEST_PLUGIN_APK_INFORMATION = "com.samsung.uhm.request.package.information";
	public static final String ACTION_PLUGIN_APK_INFORMATION = "com.samsung.uhm.send.package.information";
	
	/**
	 * Extra keys for that reply; sender and reader must use these exact strings to find the
	 * package name and label.
	 */
	public static final String PACKAGE_NAME = "package_name";
	public static final String APPLICATION_NAME = "application_name";
}
