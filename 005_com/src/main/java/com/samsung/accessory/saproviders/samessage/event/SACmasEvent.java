/*
 * Handles CMAS emergency alert messages on devices where isSecDevice reports true. getNewMsgItem
 * reads the stored alert by id and turns its sender address into a label. If the Korean CMAS
 * feature is off and the address starts with one of the two CMAS prefixes,
 * getCmasServiceCategoryStringId maps keywords in the address to a category string. Otherwise a
 * generic emergency alerts label is used. The chosen label becomes both the address and the
 * contact name of the item.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;

public class SACmasEvent extends SAEvent {

    private static final String TAG = "GM/CmasEvent";

    /**
     * Column positions in the row returned for mWholeProjection, so they must match that
     * projection's column order.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int BODY_IDX = 2;
    public static final int ADDRESS_IDX = 3;

    /**
     * Within this class only the two prefix constants are tested, and the full sender values are
     * not read.
     */
    public final static String CMAS_MESSAGE_SENDER_PREFIX = "#CMAS#";
    public final static String CMAS_MESSAGE_SENDER = "#CMAS#CMASALL";
    public final static String CMAS_MESSAGE_SENDER_PRESIDENTIAL = "#CMAS#Presidential";
    public final static String NEW_CMAS_MESSAGE_SENDER_PREFIX = "#Emergency Alert#";
    public final static String NEW_CMAS_MESSAGE_SENDER = "#Emergency Alert#Alerts";
    public final static String NEW_CMAS_MESSAGE_SENDER_PRESIDENTIAL = "#Emergency Alert#Presidential";

    public SACmasEvent(Context context, int eventType) {

        super(context, eventType);
        mName = context.getString(R.string.cmas_emergency_alerts);
    }

    @Override
    public boolean isSupport() {
        if (SAAccessoryConfig.isSecDevice() == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a string resource id for the alert category named in the address, or 0 when nothing
     * applies. Keywords are tested in a fixed order and the first match wins, so "#Emergency
     * Alert#Presidential" yields a presidential label and "#CMAS#CMASALL" yields the emergency
     * alerts label.
     */
    public static int getCmasServiceCategoryStringId(String address) {
        int identifier = 0;
        // The SPR provider uses singular labels such as cmas_extreme_alert, and leaves 0 when no
        // keyword matches.
        if (SAAccessoryConfig.getCMASProvider() == SAAccessoryConfig.CMAS_PROVIDER_SPR)
        {
            if (address.contains("Presidential"))
                identifier = (R.string.cmas_presidential_alert);
            else if (address.contains("Extreme"))
                identifier = (R.string.cmas_extreme_alert);
            else if (address.contains("Severe"))
                identifier = (R.string.cmas_severe_alert);
            else if (address.contains("Amber"))
                identifier = (R.string.cmas_amber_alert);
            else if (address.contains("CMASALL"))
                identifier = (R.string.cmas_emergency_alerts);
            else if (address.contains("Test"))
                identifier = (R.string.cmas_cmas_test_message);
        } else
        {
        	// For CHO and TFG the presidential label is preset, so for those providers an address
        	// with no keyword still maps to it instead of 0.
        	if(SAAccessoryConfig.getCMASProvider() == SAAccessoryConfig.CMAS_PROVIDER_CHO || SAAccessoryConfig.getCMASProvider() == SAAccessoryConfig.CMAS_PROVIDER_TFG)
        		identifier = (R.string.sae_presidential_alert);
        	// Other providers get plural labels, and any keyword match overrides the preset value.
        	if (address.contains("Presidential"))
        	{
        		if(SAAccessoryConfig.getCMASProvider() == SAAccessoryConfig.CMAS_PROVIDER_CHO || SAAccessoryConfig.getCMASProvider() == SAAccessoryConfig.CMAS_PROVIDER_TFG)
        			identifier = (R.string.sae_presidential_alert);
        		else
        			identifier = (R.string.cmas_presidential_alerts);
        	}
        	else if (address.contains("Extreme"))
        	{
        		identifier = (R.string.cmas_extreme_alerts);
        	}
        	else if (address.contains("Severe"))
        	{
        		identifier = (R.string.cmas_severe_alerts);
        	}
        	else if (address.contains("Amber"))
        	{
        		identifier = (R.string.cmas_amber_alerts);
        	}
        	else if (address.contains("CMASALL"))
        	{
        		identifier = (R.string.cmas_emergency_alerts);
        	}
        	else if (address.contains("Test"))
        	{
        		identifier = (R.string.cmas_cmas_test_message);
        	}
            
        }
        Log.v(TAG, "getCmasServiceCategory() address is " + address + "type is " + identifier);
        return identifier;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item) {
        SANewMsgItem cmasMsgItem = new SANewMsgItem(item);

        // get detail info from database
        Cursor c = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, item.mMsgId);
        // If no row matches the id, the item keeps only the fields copied from the source item.
        if (c.moveToFirst()) {
            cmasMsgItem.mDateTime = c.getLong(DATE_IDX);
            cmasMsgItem.mThreadId = c.getLong(THREADID_IDX);
            cmasMsgItem.mText = c.getString(BODY_IDX);

            String address = c.getString(ADDRESS_IDX);
            // The null check must come before startsWith. With the Korean feature enabled, the
            // category lookup is skipped entirely.
            if (!SAAccessoryConfig.isKORCMASFeatureEnabled() && address != null
                    && (address.startsWith(CMAS_MESSAGE_SENDER_PREFIX) || address.startsWith(NEW_CMAS_MESSAGE_SENDER_PREFIX))) {
                int categoryStringId = getCmasServiceCategoryStringId(address);
                // A result of 0 (no keyword, and neither CHO nor TFG) falls back to the generic
                // label instead of being passed to getString.
                cmasMsgItem.mAddress = mContext.getResources().getString(
                        categoryStringId != 0 ? categoryStringId : R.string.cmas_emergency_alerts);
            } else {
                cmasMsgItem.mAddress = mContext.getString(R.string.cmas_emergency_alerts);
            }
            // The contact name mirrors the label, so the alert is shown under its category instead
            // of a sender.
            cmasMsgItem.mContactName = cmasMsgItem.mAddress;
        }
        c.close();
        return cmasMsgItem;
    }
}
