package com.samsung.accessory.sanotiprovider.backend;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.samsung.accessory.sanotiprovider.datamodel.NotificationJsonDataModel.PhoneNumberList;
import com.samsung.accessory.sanotiprovider.datastructures.NotificationDataStructure;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class DataEmail {
    private static final String EMAIL_URI = "content://com.android.email.provider/";
    private static final String TAG = "EmailService";
    private static final String[] CALLER_ID_PROJECTION = {"data1", "data3", "display_name", Phone.CONTACT_ID,
            Phone.CONTACT_PRESENCE, Phone.CONTACT_STATUS, "photo_thumb_uri"};
    private static final int NOTIFICATION_ID_BASE = 1073741824;

    private ContentResolver mContent = null;
    public int mItemId = -1;

    public DataEmail(Context context) {
        mContent = context.getContentResolver();
    }

    @SuppressLint("DefaultLocale")
    public ArrayList<NotificationDataStructure> getDetails(int[] listId, String PkgName, int NotificationId) {
        ArrayList<NotificationDataStructure> mDetailsList = new ArrayList<NotificationDataStructure>();
        String Subject;
        String To;
        String From;
        long time;
        String snippet;
        int attCount;
        int maxSize = listId.length;
        if (maxSize > 25)
            maxSize = 25;

        for (int i = 0; i < maxSize; i++) {
            NotiLogs.LogD(TAG, "getDetails:: " + listId[i]);

            mItemId = listId[i];
            Cursor cursor = null;
            String uriStr = EMAIL_URI + "message/";
            Uri uri = Uri.parse(uriStr);
            try {
                cursor = mContent.query(uri, null, "_id = " + mItemId, null, null);

            } catch (Exception e) {
                Log.e(TAG, "Exeption = " + e.toString());
            }
            if (cursor != null && cursor.moveToFirst()) {
                Subject = cursor.getString(cursor.getColumnIndex("subject"));
                To       = cursor.getString(cursor.getColumnIndex("toList"));
                From     = cursor.getString(cursor.getColumnIndex("fromList"));
                int unread = cursor.getInt(cursor.getColumnIndex("flagRead"));

                if (unread == 1) {
                }
                int hasAttach = cursor.getInt(cursor.getColumnIndex("flagLoaded"));

                snippet = cursor.getString(cursor.getColumnIndex("snippet"));
                int srcID = cursor.getInt(cursor.getColumnIndex("mailboxKey"));
                Cursor mailbox = getMailboxInfo(srcID);
                if (mailbox != null)
                    mailbox.close();
                time = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                if (cursor != null)
                    cursor.close();
                uri = Uri.parse("content://com.android.email.provider/body");
                try {
                    cursor = mContent.query(uri, null, "messageKey=" + mItemId, null, null);
                } catch (Exception e) {
                    Log.e(TAG, "Exeption = " + e.toString());
                    try {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    } catch (Exception e2) {
                        Log.e(TAG, "Exception = " + e.toString());
                        cursor = null;
                    }
                }
                String msgBody = "";
                boolean hasImage = false;
                if (cursor != null && cursor.moveToFirst()) {
                    msgBody = (snippet != null) ? snippet : "";
                    String msgBodyFullContent = cursor.getString(cursor.getColumnIndex("htmlContent"));
                    if (msgBodyFullContent != null) {
                        hasImage = parseHtmlATag(msgBodyFullContent.toUpperCase());
                        if (hasImage)
                        {
                            NotiLogs.LogD(TAG, "body has image");
                        }
                        else
                        {
                            NotiLogs.LogD(TAG, "body does not contain image");
                        }
                    }
                }
                attCount = countAttachments(mItemId, NotificationId);

                boolean isMaxMsgLength = isMaxMsgLength(msgBody);
                if (isMaxMsgLength) {
                    char[] tempString = msgBody.toCharArray();
                    char[] smallMsg = new char[200];
                    for (int j = 0; j < 200; j++)
                        smallMsg[j] = tempString[j];
                    String textMsg = new String(smallMsg, 0, smallMsg.length);
                    msgBody = textMsg + "<tag:thisisover500>";
                    NotiLogs.LogV(TAG, ">>> textContent " + msgBody);
                }
                NotiLogs.LogD(TAG, "Subject = " + Subject);
                NotiLogs.LogD(TAG, "To = " + To);
                NotiLogs.LogD(TAG, "From = " + From);
                NotiLogs.LogD(TAG, "Date = " + time);
                NotiLogs.LogD(TAG, "textContent = " + msgBody);
                NotiLogs.LogD(TAG, "bodyHasImage = " + hasImage);

                NotificationDataStructure mDataEmailItem = new NotificationDataStructure();
                mDataEmailItem.setPkgName(SANotiProviderImpl.mAppsMap.convertToUnifiedName(PkgName));
                mDataEmailItem.setItemId(mItemId);
                mDataEmailItem.setTime(time);
                mDataEmailItem.setContactName("");
                mDataEmailItem.setMainText(Subject);
                mDataEmailItem.setPhoneNumber(null);
                mDataEmailItem.setTextMessage(msgBody);
                mDataEmailItem.setEmailAddr(From);
                mDataEmailItem.setAttachedNum(attCount);
                mDataEmailItem.setPhoto("");
                mDataEmailItem.setLaunchIntent("com.android.email");
                mDataEmailItem.setLaunchToAccIntent("");
                mDataEmailItem.setHasImage(hasImage);
                mDataEmailItem.setCustomField1("");
                mDetailsList.add(mDataEmailItem);
                if (cursor != null)
                    cursor.close();
            }
        }
        return mDetailsList;
    }

    private Cursor getMailboxInfo(int id) {
        String uriStr = "content://com.android.email.provider/mailbox/";
        Uri uri = Uri.parse(uriStr);
        Cursor cursor = null;
        try {
            cursor = mContent.query(uri, null, "_id =" + id, null, null);

        } catch (Exception e) {
            Log.e(TAG, "getMailboxInfo Exeption = " + e.toString());
        }

        return cursor;
    }

    private int countAttachments(int messageId, int NotificationId) {
        Cursor attachmentsURL = null;
        String uriStr = "content://com.android.email.provider/attachment";
        Uri uri = Uri.parse(uriStr);
        try {
            if (isEASAccount(NotificationId)) // EAS accounts: inline attachments are not counted
            {
                attachmentsURL = mContent.query(uri, null, "messageKey=" + messageId + " AND isInline != 1", null, null);
            } else {
                attachmentsURL = mContent.query(uri, null, "messageKey=" + messageId, null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exeption = " + e.toString());
        }
        int count = 0;
        if (null != attachmentsURL)
            count = attachmentsURL.getCount();
        if (null != attachmentsURL)
            attachmentsURL.close();
        return count;
    }

    private boolean parseHtmlATag(String msgBody) {
        NotiLogs.LogD(TAG, "parseHtmlATag enter");
        boolean hasDataImage = false;
        if (msgBody != null) {
            final String REG_EXPRE_FOR_IMG = "<IMG+.*?>";
            Pattern p = Pattern.compile(REG_EXPRE_FOR_IMG);
            Matcher m = p.matcher(msgBody);
            while (m.find()) {
                NotiLogs.LogD(TAG, "while enter");
                String imgTag = m.group();
                if (imgTag != null) {
                    NotiLogs.LogD(TAG, "if enter");
                    if (imgTag.contains("SRC=\"") || imgTag.contains("SRC='")) {
                        NotiLogs.LogD(TAG, "returning true");
                        return true;
                    }
                }
            }
        }
        return hasDataImage;
    }

    private boolean isEASAccount(int notificationId) {
        int accountId = notificationId - NOTIFICATION_ID_BASE;
        String uriStr1 = "content://com.android.email.provider/account/";
        String uriStr2 = "content://com.android.email.provider/hostauth/";
        Uri uriAccountId = Uri.parse(uriStr1);
        Uri uriProtocol = Uri.parse(uriStr2);
        Cursor cAccountId = null;
        Cursor cProtocol = null;
        boolean isEAS = false;
        try {
            cAccountId = mContent.query(uriAccountId, null, "_id =" + accountId, null, null);
            if (cAccountId.getCount() > 0) {
                cAccountId.moveToFirst();
                long hostAuthkeyRecv = cAccountId.getLong(cAccountId.getColumnIndex("hostAuthKeyRecv"));

                cProtocol = mContent.query(uriProtocol, null, "_id =" + hostAuthkeyRecv, null, null);
                if (cProtocol.getCount() > 0) {
                    cProtocol.moveToFirst();
                    String protocol = cProtocol.getString(cProtocol.getColumnIndex("protocol"));
                    isEAS = "eas".equals(protocol);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cAccountId != null && !cAccountId.isClosed()) {
                cAccountId.close();
            }
            if (cProtocol != null && !cProtocol.isClosed()) {
                cProtocol.close();
            }
        }
        NotiLogs.LogD(TAG, "unAvailable Mail " + isEAS);
        return isEAS;
    }

    public int getContactId(String noti_email) {
        String emailID = null;
        if (noti_email != null) {
            String[] str = noti_email.split("\u0002");
            emailID = str[0];
            NotiLogs.LogD(TAG, "emailAddr::"+emailID);
        }
        Cursor cur = null;
        final String[] PROJECTION = new String[] {Email.CONTACT_ID, };
        String filter = Email.DATA + " LIKE ?";
        cur = mContent.query(Email.CONTENT_URI, PROJECTION, filter, new String[] {String.valueOf(emailID)}, null);
        try {
            if (cur != null && cur.moveToNext()) {
                int columnIndex = cur.getColumnIndex(Email.CONTACT_ID);
                int contactId = cur.getInt(columnIndex);
                NotiLogs.LogD(TAG, "contactId = " + contactId);
                return contactId;
            }
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
        return -1;
    }

    public ArrayList<PhoneNumberList> getAllPhoneNumber(int contactId) {
        NotiLogs.LogD(TAG, "contactId:" + contactId);
        ArrayList<PhoneNumberList> mPhoneNumberList = new ArrayList<PhoneNumberList>();

        if (contactId >= 0) {
            final String[] PROJECTION = new String[] {Phone.NUMBER, Phone.TYPE, Phone.LABEL};
            String filter = ContactsContract.CommonDataKinds.Event.CONTACT_ID + "='" + contactId + "'";
            Cursor phoneCursor = mContent.query(Phone.CONTENT_URI, PROJECTION, filter, null, null);

            while (phoneCursor.moveToNext()) {
                PhoneNumberList PhoneNumberDS = new PhoneNumberList();
                String number = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                NotiLogs.LogD(TAG, "number : " + number);
                if (number == null){
                    PhoneNumberDS.setMsgNumber("");
                    PhoneNumberDS.setMsgType("");
                    mPhoneNumberList.add(PhoneNumberDS);
                    break;
                }
                String type = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.TYPE));
                String custormLable = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.LABEL));
                PhoneNumberDS.setMsgNumber(number);
                if("0".equals(type)){
                    type = custormLable;
                }
                PhoneNumberDS.setMsgType(type);

                NotiLogs.LogD(TAG, "type : " + type + "__number : " + number + "__custorm:" + custormLable);
                mPhoneNumberList.add(PhoneNumberDS);
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }
            return mPhoneNumberList;
        } else {
            PhoneNumberList PhoneNumberDS = new PhoneNumberList();
            PhoneNumberDS.setMsgNumber("");
            PhoneNumberDS.setMsgType("");
            mPhoneNumberList.add(PhoneNumberDS);
            return mPhoneNumberList;
        }
    }

    public String getName(int contactId) {
        final String[] NAME_PROJECTION = new String[] {Data.DISPLAY_NAME};
        String name = "";
        if (contactId >= 0) {
            String filter = ContactsContract.Contacts._ID + "='" + contactId + "'";
            Cursor cursor = mContent.query(Contacts.CONTENT_URI, NAME_PROJECTION, filter, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                    if (name == null)
                        name = "";
                    return name;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return name;
    }

    private boolean isMaxMsgLength(String msg) {
        if (msg.length() > 200) {
            return true;
        } else {
            return false;
        }
    }

}
