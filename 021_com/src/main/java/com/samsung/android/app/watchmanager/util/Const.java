/*
 * Collects shared string constants that name XML files, so every class refers to each file through
 * one spelling and a renamed file needs changing in one place only.
 */
package com.samsung.android.app.watchmanager.util;

public interface Const {
    String XML_SETTINGS_RESULT = "settings_result.xml";
    String XML_STUBLIST = "stublist.xml";
    String XML_WAPPLIST = "wapplist.xml";
    String XML_CLOCKLIST = "clocklist.xml";
    String XML_FAVORITELIST = "favoritelist.xml";
    String XML_FAVORITELIST_REORDER = "favoritelist_reorder.xml";
    String XML_NOTIFICATION_RESULT = "notification_result.xml";
    String XML_NOTIFICATION_RESULT_FOR_SENDING = "notification_result_for_sending.xml";
    String XML_WATCHAPPS_REORDER = "watchapps_reorder.xml";
}
