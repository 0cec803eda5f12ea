package com.samsung.accessory.saproviders.saemail.backend;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailNotificationJsonDataModel;
import com.samsung.accessory.saproviders.saemail.datastructures.SAEmailNotificationDataStructure;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class SAEmailDataEmail {

    private static final int NOTIFICATION_ID_BASE = 1073741824;
    private static final String TAG = "SAEmailDataEmail";
    private ContentResolver mContent = null;
    public int mItemId = -1;
    private static final String EMAIL_URI = "content://com.android.email.provider/";
    public static int easCount = 0;

    public SAEmailDataEmail(Context context) {
        this.mContent = context.getContentResolver();
    }

    @SuppressLint("DefaultLocale")
    public ArrayList<SAEmailNotificationDataStructure> getDetails(int[] listId, String PkgName, int NotificationId) {
        ArrayList<SAEmailNotificationDataStructure> mDetailsList = new ArrayList();
        int maxSize = listId.length;
        int i;
        if (SAEmailProviderImpl.isDeviceGear1()) {
            if (maxSize > 20)
                maxSize = 20;
        }else if (maxSize > 100)
            maxSize = 100;

        for (i = 0; i < maxSize; ++i) {
            SAEmailNotiLogs.LogD(TAG, "getDetails:: " + listId[i]);
            this.mItemId = listId[i];
            String Subject = null;
            String To = null;
            String From = null;
            boolean boolRead = false;
            int loaded = 0;

            long time = 0;
            String snippet = null;

            String textContent = null;
            boolean bodyHasImage = false;
            boolean moreMsg = false;

            int attachedNum = 0;

            Cursor cursor = null;

            Uri EmailMessageURI = Uri.parse(EMAIL_URI + "message/");
            try {
                cursor = mContent.query(EmailMessageURI, null, "_id = " + this.mItemId, null, null);
            } catch (Exception e) {
                SAEmailNotiLogs.LogE(TAG, "Exeption = " + e.toString());
                if (cursor != null) {
                    try {
                        cursor.close();
                        cursor = null;
                    } catch (Exception e_again) {
                        SAEmailNotiLogs.LogE(TAG, "Exception = " + e.toString());
                        cursor = null;
                    }
                }
            }

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("subject");
                Subject = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("toList");
                To = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("fromList");
                From = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("flagRead");
                if (cursor.getInt(columnIndex) == 1) {
                    boolRead = true;
                }
                columnIndex = cursor.getColumnIndex("flagLoaded");
                loaded = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndex("snippet");
                snippet = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("mailboxKey");
                int mailBoxKey = cursor.getInt(columnIndex);

                Cursor cursor_mailbox = getMailboxInfo(mailBoxKey);
                if (cursor_mailbox != null) {
                    cursor_mailbox.close();
                }

                columnIndex = cursor.getColumnIndex("timeStamp");
                time = cursor.getLong(columnIndex);
                SAEmailNotiLogs.LogD(TAG, "1. snippet = " + snippet);

                if (cursor != null) {
                    cursor.close();
                }

                Uri emailMessageURI = Uri.parse(EMAIL_URI + "body");
                try {
                    cursor = mContent.query(emailMessageURI, null, "messageKey=" + this.mItemId, null, null);
                } catch (Exception e) {
                    SAEmailNotiLogs.LogE(TAG, "Exeption = " + e.toString());
                    if (cursor != null) {
                        try {
                            cursor.close();
                            cursor = null;
                        } catch (Exception e_again) {
                            SAEmailNotiLogs.LogE(TAG, "Exception = " + e.toString());
                            cursor = null;
                        }
                    }
                }

                if (cursor != null && cursor.moveToFirst()) {
                    columnIndex = cursor.getColumnIndex("textContent");
                    textContent = cursor.getString(columnIndex);

                    columnIndex = cursor.getColumnIndex("htmlContent");
                    String htmlMsg = cursor.getString(columnIndex);
                    SAEmailNotiLogs.LogD(TAG, "2. htmlMsg = " + htmlMsg);
                    if (htmlMsg != null) {
                        bodyHasImage = parseHtmlATag(htmlMsg.toUpperCase());
                        if (bodyHasImage) {
                            SAEmailNotiLogs.LogD(TAG, "body has image");
                        } else {
                            SAEmailNotiLogs.LogD(TAG, "body does not contain image");
                        }
                    }
                }

                SAEmailNotiLogs.LogD(TAG, "3. textContent = " + textContent);

                if (textContent == null) {
                    textContent = "";
                    if (snippet != null) {
                        textContent = snippet;
                    }
                }

                attachedNum = this.countAttachments(this.mItemId, NotificationId);

                moreMsg = isMaxMsgLength(textContent);
                if (moreMsg) {
                    char[] tempString = textContent.toCharArray();
                    char[] smallMsg = new char[500];
                    int length = Math.min(smallMsg.length, tempString.length);
                    for (int j = 0; j < length; ++j)
                        smallMsg[j] = tempString[j];
                    String textMsg = new String(smallMsg, 0, length);
                    textContent = textMsg + "<tag:thisisover500>";
                    SAEmailNotiLogs.LogV(TAG, ">>> textContent " + textContent);
                } else if (!moreMsg && SAEmailProviderImpl.isDeviceGear2()){
                    textContent = textContent + "<tag:thisisover-1>";
                }

                String accountName = getAccountName(NotificationId);

                SAEmailNotiLogs.LogD(TAG, "Subject = " + Subject);
                SAEmailNotiLogs.LogD(TAG, "To = " + To);
                SAEmailNotiLogs.LogD(TAG, "From = " + From);
                SAEmailNotiLogs.LogD(TAG, "Date = " + time);
                SAEmailNotiLogs.LogD(TAG, "textContent = " + textContent);
                SAEmailNotiLogs.LogD(TAG, "bodyHasImage = " + bodyHasImage);
                SAEmailNotiLogs.LogD(TAG, "accountName = " + accountName);

                SAEmailNotificationDataStructure mDataEmailItem = new SAEmailNotificationDataStructure();

                int id = getContactId(From);

                mDataEmailItem.setPkgName(SAEmailProviderImpl.mAppsMap.convertToUnifiedName(PkgName));
                mDataEmailItem.setItemId(this.mItemId);
                mDataEmailItem.setTime(time);
                mDataEmailItem.setContactName("");
                mDataEmailItem.setMainText(Subject);
                mDataEmailItem.setPhoneNumber(null);
                mDataEmailItem.setTextMessage(textContent);
                mDataEmailItem.setEmailAddr(From);
                mDataEmailItem.setAttachedNum(attachedNum);
                mDataEmailItem.setPhoto("");
                mDataEmailItem.setLaunchIntent("com.android.email");
                mDataEmailItem.setLaunchToAccIntent("");
                mDataEmailItem.setHasImage(bodyHasImage);
                mDataEmailItem.setAccountName(accountName);

                if (this.isEASAccount(NotificationId)) {
                    mDataEmailItem.setIsEASField(true);
                } else {
                    mDataEmailItem.setIsEASField(false);
                }

                if (this.isITPolicyAccount(NotificationId)) {
                    mDataEmailItem.setIsITPolicyField(true);
                } else {
                    mDataEmailItem.setIsITPolicyField(false);
                }

                mDataEmailItem.setPhoneNumber(this.getAllPhoneNumber(id));
                mDataEmailItem.setContactName(this.getName(id));
                mDataEmailItem.setNotificationId(NotificationId);
                mDataEmailItem.setAccountId(NotificationId - NOTIFICATION_ID_BASE);
                mDataEmailItem.setTypeDistinguish(false);

                mDetailsList.add(mDataEmailItem);
                if (cursor != null) {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return mDetailsList;
    }

    private Cursor getMailboxInfo(int id) {

        Cursor cursor = null;

        Uri EmailMessageURI = Uri.parse(EMAIL_URI + "mailbox/");
        try {
            cursor = mContent.query(EmailMessageURI, null, "_id =" + id, null, null);
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getMailboxInfo Exeption = " + e.toString());
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e_again) {
                    SAEmailNotiLogs.LogE(TAG, "cursor Exeption = " + e_again.toString());
                    cursor = null;
                }
            }
        }

        return cursor;
    }

    private int countAttachments(int msgId, int NotificationId) {

        Cursor cursor = null;
        int ret = 0;

        Uri emailMessageURI = Uri.parse(EMAIL_URI + "attachment");

        try {
            if (isEASAccount(NotificationId)) {
                cursor = mContent.query(emailMessageURI, null, "messageKey=" + msgId + " AND isInline != 1", null,
                        null);
            } else {
                cursor = mContent.query(emailMessageURI, null, "messageKey=" + msgId, null, null);
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "Exeption = " + e.toString());
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e_again) {
                    SAEmailNotiLogs.LogE(TAG, "Exeption = " + e_again.toString());
                    cursor = null;
                }
            }
        }

        if (cursor != null) {
            ret = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    public static boolean parseHtmlATag(String htmlBody) {

        SAEmailNotiLogs.LogD(TAG, "parseHtmlATag enter");

        boolean hasDataImage = false;

        if (htmlBody != null) {

            String REG_EXPRE_FOR_IMG = "<IMG+.*?>";

            Pattern p = Pattern.compile(REG_EXPRE_FOR_IMG);
            Matcher m = p.matcher(htmlBody);
            while (m.find()) {
                SAEmailNotiLogs.LogD(TAG, "while enter");
                String imgTag = m.group();
                if (imgTag != null) {
                    SAEmailNotiLogs.LogD(TAG, "if enter");
                    if (imgTag.contains("SRC=\"") || imgTag.contains("SRC='")) {
                        SAEmailNotiLogs.LogD(TAG, "returning true");
                        return true;
                    }
                }
            }
        }
        return hasDataImage;
    }

    public String getAccountName(int notiID) {
        int accountID = notiID - NOTIFICATION_ID_BASE;
        SAEmailNotiLogs.LogD(TAG, "Account ID : " + accountID + " notiID : " + notiID);
        String accountName = "";
        Cursor cursorAcc = null;
        Uri accountUri = Uri.parse(EMAIL_URI + "account/");
        try {
            cursorAcc = mContent.query(accountUri, null, "_id =" + accountID, null,
                    null);
            if (cursorAcc.getCount() > 0) {
                cursorAcc.moveToFirst();
                accountName = cursorAcc.getString(cursorAcc.getColumnIndex("emailAddress"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursorAcc!=null&&!cursorAcc.isClosed()) {
                cursorAcc.close();
            }
        }
        return accountName;
    }

    public boolean isITPolicyAccount(int notiID) {
        int accountID = notiID - NOTIFICATION_ID_BASE;
        boolean isITPolicy = false;
        Cursor cursorAcc = null;
        Uri policiesUri = Uri.parse(EMAIL_URI + "policies/");
        try {
            cursorAcc = mContent.query(policiesUri, null, "account_id =" + accountID + " AND name = 'PasswordMode'",
                    null, null);
            if (cursorAcc.getCount() > 0) {
                cursorAcc.moveToFirst();
                int value = cursorAcc.getInt(cursorAcc.getColumnIndex("value"));
                if (value > 0)
                    isITPolicy = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursorAcc!=null&&!cursorAcc.isClosed()) {
                cursorAcc.close();
            }
        }

        return isITPolicy;
    }

    public boolean isEASAccount(int notiID) {
        int accountID = notiID - NOTIFICATION_ID_BASE;
        SAEmailNotiLogs.LogD(TAG, "Account ID : " + accountID + " notiID : " + notiID);
        boolean isEAS = false;
        Cursor cursorAcc = null;
        Cursor cursorHost = null;

        Uri accountUri = Uri.parse(EMAIL_URI + "account/");
        Uri hostUri = Uri.parse(EMAIL_URI + "hostauth/");
        try {
            cursorAcc = mContent.query(accountUri, null, "_id =" + accountID, null,
                    null);
            if (cursorAcc.getCount() > 0) {
                cursorAcc.moveToFirst();
                long hostKey = cursorAcc.getLong(cursorAcc.getColumnIndex("hostAuthKeyRecv"));
                cursorHost = mContent.query(hostUri, null, "_id =" + hostKey, null, null);
                if (cursorHost.getCount() > 0) {
                    cursorHost.moveToFirst();
                    isEAS = "eas".equals(cursorHost.getString(cursorHost.getColumnIndex("protocol")));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursorAcc!=null&&!cursorAcc.isClosed()) {
                cursorAcc.close();
            }
            if (cursorHost!=null&&!cursorHost.isClosed()) {
                cursorHost.close();
            }
        }

        SAEmailNotiLogs.LogD(TAG, "unAvailable Mail " + isEAS);
        return isEAS;
    }

    public int getContactId(String emailAddr) {

        SAEmailNotiLogs.LogD(TAG, "emailAddr::" + emailAddr);

        if (emailAddr != null) {

            String[] tmp_str = emailAddr.split("\u0002");

            emailAddr = tmp_str[0];

            SAEmailNotiLogs.LogD(TAG, "emailAddr::" + emailAddr);
        }


        final String[] PROJECTION = new String[]{"contact_id"};

        final String filter = "data1 LIKE ?";

        Cursor cur = mContent.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter,
                new String[]{String.valueOf(emailAddr)}, null);

        if (cur != null) {
            try {
                if (cur.moveToNext()) {
                    int columnIndex = cur.getColumnIndex("contact_id");
                    SAEmailNotiLogs.LogD(TAG, "columnIndex = " + columnIndex);
                    int contactId = cur.getInt(columnIndex);
                    SAEmailNotiLogs.LogD(TAG, "contactId = " + contactId);
                    return contactId;
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return -1;
    }

    public ArrayList<SAEmailNotificationJsonDataModel.PhoneNumberList> getAllPhoneNumber(int contactId) {
        SAEmailNotiLogs.LogD(TAG, "contactId:" + contactId);

        ArrayList<SAEmailNotificationJsonDataModel.PhoneNumberList> mPhoneNumberList = new ArrayList<>();

        if (contactId >= 0) {

            final String[] PROJECTION = new String[]{Phone.NUMBER, Phone.TYPE, Phone.LABEL};

            final String filter = Phone.CONTACT_ID + "='" + contactId + "'";

            Cursor phoneCursor = mContent.query(Phone.CONTENT_URI, PROJECTION, filter, null, null);

            while (phoneCursor.moveToNext()) {

                SAEmailNotificationJsonDataModel.PhoneNumberList PhoneNumberDS = new SAEmailNotificationJsonDataModel.PhoneNumberList();
                String number = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                SAEmailNotiLogs.LogD(TAG, "number : " + number);

                if (number == null) {
                    PhoneNumberDS.setMsgNumber("");
                    PhoneNumberDS.setMsgType("");
                    mPhoneNumberList.add(PhoneNumberDS);
                    break;
                }
                String type = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.TYPE));
                String custormLable = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.LABEL));

                PhoneNumberDS.setMsgNumber(number);
                if ("0".equals(type)) {
                    type = custormLable;
                }
                PhoneNumberDS.setMsgType(type);
                SAEmailNotiLogs.LogD(TAG, "type : " + type + "__" + "number : " + number + "__" + "custorm:" + custormLable);
                mPhoneNumberList.add(PhoneNumberDS);
            }

            if (phoneCursor != null)
                phoneCursor.close();
        } else {
            SAEmailNotificationJsonDataModel.PhoneNumberList PhoneNumberDS = new SAEmailNotificationJsonDataModel.PhoneNumberList();
            PhoneNumberDS.setMsgNumber("");
            PhoneNumberDS.setMsgType("");
            mPhoneNumberList.add(PhoneNumberDS);
        }

        return mPhoneNumberList;
    }

    public String getName(int contactId) {

        String name = "";

        if (contactId >= 0) {
            final String[] NAME_PROJECTION = new String[]{ContactsContract.Contacts.DISPLAY_NAME};
            final String filter = ContactsContract.Contacts._ID + "='" + (long) contactId + "'";

            Cursor cursor = mContent.query(ContactsContract.Contacts.CONTENT_URI, NAME_PROJECTION, filter, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        if (name == null) {
                            name = "";
                        }
                    }
                } finally {

                    if (cursor != null)
                        cursor.close();

                }
            }
        }
        return name;
    }

    private boolean isMaxMsgLength(String msg) {
        return msg.length() >= 498;
    }

}
