/*
 * Holds shared constants: names of the XML files used to save and restore list contents and
 * orderings, intent extra keys for a transport address and type, accessory attach and detach
 * actions, a Bluetooth transport type value, and broadcast actions for notification updates. Every
 * field is public static final with a constant value, so the compiler copies the values into the
 * classes that use them.
 */
package com.samsung.android.hostmanager.service;

public class HMConstant {

	/* HostManager saves the reordering results in this XML */
	/* By this XML, whenever HM is killed by user HM restores the previous order */

	public static final String XML_WAPPLIST = "wapplist.xml";
	public static final String XML_CLOCKLIST = "clocklist.xml";

	public static final String XML_STUBLIST = "stublist.xml";

	public static final String XML_APPS_ORDER = "apps_order.xml";

	public static final String XML_WATCHAPPS_REORDER = "watchapps_reorder.xml";

	public static final String XML_SETTINGS_RESULT = "settings_result.xml";
	public static final String XML_FAVORITELIST_REORDER = "favorites_order.xml";
	public static final String ACTION_TRANSPORT_ADDRESS = "EXTRA_TRANSPORT_ADDRESS";
	public static final String ACTION_TRANSPORT_TYPE = "EXTRA_TRANSPORT_TYPE";

	public static final String ACTION_DEVICE_ATTACHED = "android.accessory.device.action.ATTACHED";
	public static final String ACTION_DEVICE_DETACHED = "android.accessory.device.action.DETACHED";

	public static final int TRANSPORT_BT = 2;
	public static final String ACTION_NOTIFICATION_SETTING_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE";
	public static final String ACTION_NOTIFICATION_LIST_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE";
	public static final String ACTION_NOTIFICATION_APP_NAME_UPDATE = "android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE";

}
