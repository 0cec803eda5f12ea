/*
 * Builds one notification record per missed-call log entry. getDetails looks up each given
 * call-log id through the calls content URI, reads the date, cached name, number and number type,
 * and wraps the number in a single-entry phone list on the record. The per-item fields are
 * instance state reused by every loop pass, so two calls running at once on one instance would
 * overwrite each other's values.
 */
package com.samsung.accessory.sanotiprovider.backend;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel;
import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.PhoneNumberList;
import com.samsung.accessory.sanotiprovider.datastructures.NotificationDataStructure;

import java.util.ArrayList;

public class DataMissedCall {
    private static final String TAG = "DataMissedCall";

    private ContentResolver mContent = null;

    /**
     * Scratch values for the row being built; every pass sets all of them in either branch before
     * reading them, so nothing carries over from the previous id.
     */
    private int mItemId = -1;
    private long mTime = 0;
    private String mContactname = "";
    private String mPhoneNumber = "";
    private String mType = "";

    /**
     * CACHED_NUMBER_LABEL is fetched only to stand in for a custom number type.
     */
    String[] requestColumn = new String[] {
            CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NUMBER_TYPE,
            CallLog.Calls.CACHED_NUMBER_LABEL };

    public DataMissedCall(Context context) {
        mContent = context.getContentResolver();
    }

    public ArrayList<NotificationDataStructure> getDetails(int[] listId, String pkgName) {
        ArrayList<NotificationDataStructure> mDetailsList = new ArrayList<NotificationDataStructure>();
        ArrayList<PhoneNumberList> mPhoneNumberList = null;

        // Caps the work at 100 ids; with 150 ids, only listId[0] through listId[99] are looked up
        // and the rest are dropped.
        int maxSize = listId.length;
        if (maxSize > 100)
            maxSize = 100;

        for(int i = 0; i < maxSize; i++) {
            mItemId = listId[i];
            // Appending the id gives a single-row URI, so the query needs no selection and returns
            // at most that one call.
            Uri mCalllogUri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, listId[i]);

            Cursor cursor = mContent.query(mCalllogUri, requestColumn, null, null, null);
            if (cursor.moveToFirst()) {
                mTime = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                mContactname = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NAME));
                mPhoneNumber = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.NUMBER));
                mType = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));

                if (mTime == 0)
                    mTime = 0;
                if (mContactname == null)
                    mContactname = "";
                if (mPhoneNumber == null)
                    mPhoneNumber = "";
                // Type "0" is the contacts custom type, so the cached label text replaces it; if
                // the label is null, "0" is sent unchanged.
                if(mType !=null && mType.equals("0")) {
                    if(cursor.getString(cursor
                            .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL)) != null)
                        mType = cursor.getString(cursor
                                .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL));
                }
                // A fresh list per pass keeps each record's number separate from the ones already
                // added.
                mPhoneNumberList = new ArrayList<NotificationJsonDataModel.PhoneNumberList>();
                PhoneNumberList PhoneNumberDS = new PhoneNumberList();
                PhoneNumberDS.setMsgNumber(mPhoneNumber);
                PhoneNumberDS.setMsgType(mType);
                mPhoneNumberList.add(PhoneNumberDS);
            } else {
                // No row for this id: the fields are reset to empty values, and the record is
                // still added so the output keeps one entry per id.
                Log.e(TAG, "cursor.moveToFirst() is false");
                mTime = 0;
                mContactname = "";
                mPhoneNumber = "";
                mType = "";
                mPhoneNumberList = null;
            }

            // When no row was read for this id, a single empty number entry is sent so the item's
            // phone number list is never null or empty.
            if (mPhoneNumberList == null) {
                mPhoneNumberList = new ArrayList<NotificationJsonDataModel.PhoneNumberList>();
                PhoneNumberList PhoneNumberDS = new PhoneNumberList();
                PhoneNumberDS.setMsgNumber("");
                PhoneNumberDS.setMsgType("");
                mPhoneNumberList.add(PhoneNumberDS);
            }

            NotiLogs.LogD(TAG, "********************************************************");
            NotiLogs.LogD(TAG, "mPkgName:: " + pkgName);
            NotiLogs.LogD(TAG, "mItemId:: " + mItemId);
            NotiLogs.LogD(TAG, "mTime:: " + mTime);
            NotiLogs.LogD(TAG, "mContactname:: " + mContactname);
            NotiLogs.LogD(TAG, "mPhoneNumber:: " + mPhoneNumber);
            NotiLogs.LogD(TAG, "********************************************************");

            NotificationDataStructure mMissedCallItem = new NotificationDataStructure();
            // The package name is mapped to its unified form through the shared app map before it
            // is stored.
            mMissedCallItem.setPkgName(SANotiProviderImpl.mAppsMap.convertToUnifiedName(pkgName));
            mMissedCallItem.setItemId(mItemId);
            mMissedCallItem.setTime(mTime);
            mMissedCallItem.setContactName(mContactname);
            // Missed-call records carry no subject, body, email, attachments, photo, launch
            // intents or image, so those fields are set to empty strings, 0 or false.
            mMissedCallItem.setMainText("");
            mMissedCallItem.setPhoneNumber(mPhoneNumberList);
            mMissedCallItem.setTextMessage("");
            mMissedCallItem.setEmailAddr("");
            mMissedCallItem.setAttachedNum(0);
            mMissedCallItem.setPhoto("");
            mMissedCallItem.setLaunchIntent("");
            mMissedCallItem.setLaunchToAccIntent("");
            mMissedCallItem.setHasImage(false);
            mDetailsList.add(mMissedCallItem);

            // The cursor is closed only after all its values have been copied into the record.
            cursor.close();
        }
        return mDetailsList;
    }
}
