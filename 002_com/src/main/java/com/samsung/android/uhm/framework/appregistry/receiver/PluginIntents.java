/*
 * Holds the intent action strings and extra keys shared by the plugin broadcasts; the receiver in
 * this package uses the package-information request and reply pair.
 */
package com.samsung.android.uhm.framework.appregistry.receiver;

/**
 * This class contains the Plugin's Intent Actions
 * 
 */
public class PluginIntents {

	public static final String ACTION_REQUEST_PLUGIN_DATA = "com.samsung.uhm.request.plugin.information";
	
	public static final String ACTION_RECEIVE_PLUGIN_DATA = "com.samsung.uhm.receive.plugin.information";
	
	public static final String ACTION_REQUEST_PLUGIN_APK_INFORMATION = "com.samsung.uhm.request.package.information";
	
	public static final String ACTION_PLUGIN_APK_INFORMATION = "com.samsung.uhm.send.package.information";

	
	/**
	 * Extra keys under which the reply carries the package name and application label.
	 */
	public static final String PACKAGE_NAME = "package_name";
	
	public static final String APPLICATION_NAME = "application_name";
	
	
	// ACTION FOR STEALTH MODE
	public static final String ACTION_STEALTH_MODE = "com.samsung.uhm.action.STEALTH_MODE";

	public static final String ACTION_STEALTH_SHUTDOWN = "com.samsung.uhm.action.STEALTH_SHUTDOWN";

}
