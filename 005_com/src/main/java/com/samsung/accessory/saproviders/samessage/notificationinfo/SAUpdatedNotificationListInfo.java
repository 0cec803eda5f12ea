/*
 * Records which item ids of a package's notification were updated, and logs the values when built
 * with arguments.
 */
package com.samsung.accessory.saproviders.samessage.notificationinfo;

import android.util.Log;

public class SAUpdatedNotificationListInfo {

    public int[] m_itemID;
    public String m_package;
    public int m_notiID;

    public SAUpdatedNotificationListInfo() {
        super();
    }

    public SAUpdatedNotificationListInfo(String mPkg, int[] itemID, int notiID) {
        super();
        m_package = mPkg;
        // Stores the caller's array itself, so later changes to it by the caller show through this
        // field.
        m_itemID = itemID;
        m_notiID = notiID;
        String TAG = "NotificationConsumer";

        Log.d(TAG, "CheckedNotificationList : m_package:" + m_package + " m_itemID:"
                + m_itemID + " m_notiID:" + m_notiID);
    };
}
