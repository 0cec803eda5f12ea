/*
 * Looks up the members of the contacts group titled ICE through the contacts content provider and
 * returns their contact ids as strings. The one method builds a group query URI with extra query
 * parameters, walks the cursor reading column 0 of each row, and closes the cursor before
 * returning the collected list.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class SAContactB2EmergencyContactsProvider {

    private Context mContext;
    private static final String TAG = "SAContactEmergency";

    /**
     * Column order matters: getEmergencyNumbers reads index 0 as the contact id and index 1 as the
     * logged name, so inserting a column ahead of them changes what is collected.
     */
    final String[] ICE_CONTACT_PROJECTION_PRIMARY = {
            "_id",
            "display_name",
            "contact_presence",
            "contact_status",
            "photo_id",
            "photo_thumb_uri",
            "lookup",
            "is_user_profile",
            "link",
            "sort_key",
            "sort_key_alt",
            "default_emergency",
            "has_phone_number",
            "has_email"
    };

    final String[] ICE_CONTACT_PROJECTION_ALTERNATIVE = {
            "_id",
            "display_name_alt",
            "contact_presence",
            "contact_status",
            "photo_id",
            "photo_thumb_uri",
            "lookup",
            "is_user_profile",
            "link",
            "sort_key",
            "sort_key_alt",
            "default_emergency",
            "has_phone_number",
            "has_email"
    };

    final String TITLE_ICE_GROUP = "ICE";

    public SAContactB2EmergencyContactsProvider(Context context) {
        mContext = context;
    }

    public ArrayList<String> getEmergencyNumbers() {
        SAContactB1SecLog.v(TAG, "getEmergencyNumbers-->");

        ArrayList<String> emergencyList = new ArrayList<String>();
        Cursor groupCursor = null;
        Uri uri;
        uri = Uri.parse("content://com.android.contacts" + "/groups/title/" + TITLE_ICE_GROUP
                + "/contacts").buildUpon()
                .appendQueryParameter("emergency", "true")
                .appendQueryParameter("address_book_index_extras", "true")
                .appendQueryParameter("directory", "0")
                .build();

        groupCursor = mContext.getContentResolver().query(uri, ICE_CONTACT_PROJECTION_PRIMARY,
                null, null, null);
        // A null cursor gives an empty list rather than null, so callers can iterate the result
        // without a null check.
        if (groupCursor != null) {
            SAContactB1SecLog.e(TAG, "----emergency contacts size--->" + groupCursor.getCount());
            while (groupCursor.moveToNext()) {
                // The list holds contact ids, not phone numbers; rows whose id is null are
                // skipped, so the list can be shorter than the logged cursor count.
                String contactId = groupCursor.getString(0);
                if (contactId != null)
                    emergencyList.add(contactId);
                SAContactB1SecLog.e(TAG, "--> ContactId---> " + groupCursor.getInt(0) + " Name---> " + groupCursor.getString(1));
            }
            groupCursor.close();
        }
        return emergencyList;
    }
}
