/*
 * Static helpers for an accessory-facing call handler. They read quick-reject texts from the
 * phone's call-settings provider, silence the ringer and later restore it, send an SMS, and record
 * an SMS in the sent box and in a logs provider. They also look up a contact's name and photo by
 * number and summarize telephony CallManager state. runSilenceRinger and
 * returnToOriginalRingerMode share the static mOriginalRingerMode and are meant to be called in
 * that order. storeMessage inserts into the sent box, then passes the new row's Uri to
 * updateHistoryForSms, which reads that row back and writes the log entry.
 */
package com.samsung.appcessory.callhandlerprovider.ui;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SqliteWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.ContactsContract;
import android.telecom.CallerInfo;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;

import com.android.internal.telephony.CallManager;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.PhoneConstants;
import com.samsung.appcessory.callhandlerprovider.datamodel.CallData;
import com.samsung.appcessory.callhandlerprovider.datamodel.ImageStructure;
import com.samsung.appcessory.callhandlerprovider.datamodel.PhoneInfo;
import com.samsung.appcessory.callhandlerprovider.datamodel.RejectMessageList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SecCallHandlerProviderUtils {

    private static final String LOG_TAG = "SecCallHandlerProviderUtils";

    /**
     * Remembered ringer mode awaiting restore; -1 means nothing is remembered. Only values above 0
     * are ever restored, so a remembered RINGER_MODE_SILENT (0) counts as nothing to restore.
     */
    private static int mOriginalRingerMode = -1;

    /**
     * Columns requested from PhoneLookup: getContactName reads display_name and
     * getImageFromContact reads _id.
     */
    private static final String[] PROJECTION = new String[] {
        "_id", "display_name"
    };

    private static final String ACTION_SENDTO_NO_CONFIRMATION = "com.android.mms.intent.action.SENDTO_NO_CONFIRMATION";
    private static final Uri REJECTMSG_CONTENT_URI = Uri.parse("content://com.android.phone.callsettings/reject_msg_list");
    private static final String AUTHORITY = "com.android.phone.callsettings";
    private static final String REJECTMSG_TABLE = "reject_msg_list";
    private static final String REJECT_MESSAGE = "reject_message";
    private static final Uri LOG_SMS_URI = Uri.parse("content://logs/sms");

    /**
     * Returns null only when the query throws or yields no cursor. Otherwise it returns a list,
     * possibly empty, of the non-null reject_message values in descending _id order.
     */
    public static RejectMessageList getRejectMsgList(Context context) {

        RejectMessageList rejectMessageList = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        try {
            // Any exception from the provider is swallowed here, which leaves cur null and makes
            // the method return null.
            cur = cr.query(REJECTMSG_CONTENT_URI, null, null, null, "_id" + " desc");
        } catch (Exception e) {
            Log.e(LOG_TAG, "getRejectMsgList exception");
        }

        if (cur == null) {
            Log.e(LOG_TAG, "rejectmsg cursor is null");
        } else {
            rejectMessageList = new RejectMessageList();
            try {
                if (cur.moveToFirst()) {
                    do {
                        // If the column is absent, getColumnIndex gives -1 and getString throws;
                        // the catch below then returns whatever was collected so far.
                        String rejectMessage = cur.getString(cur.getColumnIndex(REJECT_MESSAGE));
                        if (rejectMessage != null) {
                            Log.e(LOG_TAG, "rejectmsg : " + rejectMessage);
                            rejectMessageList.add(rejectMessage);
                        }
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "rejectmsg exception");
                // Returning from inside catch still runs the finally block, so the cursor is
                // closed on this path too.
                return rejectMessageList;
            } finally {
                cur.close();
            }
        }
        return rejectMessageList;
    }

    /**
     * Records the current ringer mode, even when nothing is ringing, unless it is silent and a
     * non-silent mode is already recorded, so a later returnToOriginalRingerMode restores the mode
     * in effect before the ringer was silenced.
     */
    public static void runSilenceRinger(Context context) {
        // The telephony binder is only checked for presence; if that service is missing, ringing
        // stays false and the ringer is never silenced, though the mode is still recorded.
        ITelephony phone = ITelephony.Stub.asInterface(
                ServiceManager.checkService(Context.TELEPHONY_SERVICE));
        boolean ringing = false;
        if (phone != null) {
            try {
                ringing = ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).isRinging();
            } catch (SecurityException ex) {
                Log.w(LOG_TAG, "ITelephony threw RemoteException", ex);
            }
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentRingerMode = audioManager.getRingerMode();
        // Example: normal mode (2) while ringing records 2 and switches to silent. A repeat call
        // now sees 0 with 2 already recorded, so 2 is kept. If the phone was already silent with
        // nothing recorded, 0 is stored, and the restore step ignores it.
        if (currentRingerMode != AudioManager.RINGER_MODE_SILENT || mOriginalRingerMode <= 0) {
            mOriginalRingerMode = currentRingerMode;
        }
        Log.i(LOG_TAG, "runSilenceRinger, mOriginalRingerMode = " + mOriginalRingerMode);

        // 0 is RINGER_MODE_SILENT, so the mode is only changed when the phone is ringing audibly
        // or on vibrate.
        if (ringing && currentRingerMode != 0) {
            Log.i(LOG_TAG, "Set RingerMode to SILENT");
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            Log.i(LOG_TAG, "Already In SILENT or Not Ringing, DO NOTHING!");
        }
    }

    /**
     * Restores the remembered mode only if it is above 0, then resets it to -1. A second call
     * therefore does nothing, and the next runSilenceRinger records afresh.
     */
    public static void returnToOriginalRingerMode(Context context) {
        Log.i(LOG_TAG, "returnToOriginalRingerMode = " + mOriginalRingerMode);
        if (mOriginalRingerMode > 0) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(mOriginalRingerMode);
            mOriginalRingerMode = -1;
        }
    }

    public static void sendSms(Context context, String phoneNum, String message) {

        Log.i(LOG_TAG, "sendSms " + phoneNum + ":" +  message);

        SmsManager smsManager = SmsManager.getDefault();
        // The result of the send arrives as a broadcast with this action, carrying the number and
        // text as NUMBER and MESSAGE extras.
        Intent sentIntent = new Intent("com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION");
        sentIntent.putExtra("NUMBER", phoneNum);
        sentIntent.putExtra("MESSAGE", message);

        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same action and request
        // code 0, so the broadcast carries this call's extras rather than an earlier call's.
        PendingIntent sentPI = PendingIntent.getBroadcast(
                context, 0, sentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // No delivery-report intent is passed, so only the sent result is reported.
        smsManager.sendTextMessage(phoneNum, null, message, sentPI, null);
    }

    /**
     * Does not send anything; it writes a row to the sent box with only address and body, leaving
     * other columns to the SMS provider's defaults.
     */
    public static void storeMessage(Context context, String mobNo, String msg) {

        Log.i(LOG_TAG, "storeMessage " + mobNo + ":" + msg);

        ContentValues values = new ContentValues();
        values.put("address", mobNo);
        values.put("body", msg);

        Uri messageUri = context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);

        // The log entry is only attempted when the provider returned the new row's Uri.
        if (messageUri != null) {
            updateHistoryForSms(context, messageUri); // add entry to CallLog for the message
        }

    }

    /**
     * Reads the first row at intentData and copies it into the logs provider. Returns true once
     * the insert call has been made, false if the row cannot be read or any exception occurs.
     */
    public static boolean updateHistoryForSms(Context context,
            Uri intentData) {
        boolean isInserted = false;

        final String[] SMS_PROJECTION = new String[] {
                "_id",
                "date",
                "address",
                "body",
                "type",
                "read"
        };

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Only IllegalStateException is caught around the query; a null cursor is also treated
            // as failure.
            cursor = SqliteWrapper.query(context, resolver, intentData, SMS_PROJECTION, null,
                    null, null);
            if (cursor == null) {
                return false;
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "updateHistoryForSms() Catch a IllegalStateException: ", e);
            return false;
        }
        try {
            if (cursor.moveToFirst()) {
                // Column positions 0 to 5 follow the order of SMS_PROJECTION above; reordering
                // that array would misread fields.
                long msgId = cursor.getLong(0);
                long timeMillis = cursor.getLong(1);
                String address = cursor.getString(2);
                String body = cursor.getString(3);
                long type = cursor.getInt(4);
                int read = cursor.getInt(5);

                ContentValues value = new ContentValues();

                value.put("date", timeMillis);
                // type is written as a fixed 2 whatever the source row's type column holds.
                value.put("type", 2);
                value.put("number", address);
                value.put("messageid", msgId);
                value.put("m_content", body);
                // Inverts the read flag: an unread message (read 0) is logged with new 1, and a
                // read one with new 0.
                value.put("new", read == 0 ? 1 : 0);

                resolver.insert(LOG_SMS_URI, value);

                isInserted = true;
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "updateHistoryForSms() Catch a IllegalStateException: ", e);
            isInserted = false;
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "updateHistoryForSms() Catch a SQLiteException: ", e);
            isInserted = false;
        } catch (Exception e) {
            Log.e(LOG_TAG, "updateHistoryForSms() Catch a Exception: ", e);
            isInserted = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isInserted;
    }

    /**
     * Returns null for a null number and an empty string when no contact matches, the lookup fails
     * or display_name is missing. Otherwise it returns the first match's display_name, which can
     * itself be null.
     */
    public static String getContactName(Context context, String mobileNumber) {

        Log.i(LOG_TAG, "getContactName ");

        String name = null;
        if (mobileNumber != null) {
            name = "";
            Cursor contact_cursor = null;

            try {

                // Uri.encode escapes characters such as '+' or '#' so the number forms a single
                // path segment of the filter Uri.
                Uri uri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobileNumber));
                contact_cursor = context.getContentResolver().query(uri,
                        SecCallHandlerProviderUtils.PROJECTION,
                        null, null, null);

                if ((contact_cursor != null) && contact_cursor.moveToFirst()) {

                    int nameColumnIdx = contact_cursor.
                            getColumnIndex("display_name");
                    if (nameColumnIdx != -1)
                        name = contact_cursor.
                                getString(nameColumnIdx);

                }

                // The cursor is closed on both the normal and the exception path.
                if (contact_cursor != null)
                    contact_cursor.close();

            } catch (Exception e) {
                if (contact_cursor != null)
                    contact_cursor.close();
            }

        }

        return name;
    }

    /**
     * Never returns null: every branch builds an ImageStructure. A photo is returned only when a
     * contact matches and its photo decodes; otherwise width and height are 0 and the image string
     * is empty.
     */
    public static ImageStructure getImageFromContact(Context context, String mobileNumber) {

        ImageStructure contactImage = null;
        Uri uri = null;
        boolean callerImageExists = false;
        if (mobileNumber != null) {

            Cursor contact_cursor = null;
            try {

                Uri mobileNo = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobileNumber));
                contact_cursor = context.getContentResolver().query(mobileNo,
                        SecCallHandlerProviderUtils.PROJECTION,
                        null, null, null);

                if ((contact_cursor != null) && contact_cursor.moveToFirst()) {

                    contact_cursor.getColumnIndex(
                            "display_name");

                    // Only the first PhoneLookup row's _id is used to build the Contacts Uri for
                    // the photo.
                    int idIndex = contact_cursor.getColumnIndex("_id");
                    if (idIndex != -1) {
                        long id = contact_cursor.getLong(idIndex);

                        uri = ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI, id);

                    }
                }

                if (contact_cursor != null) {
                    contact_cursor.close();
                }

            } catch (Exception e) {

                if (contact_cursor != null)
                    contact_cursor.close();

            }

            if (uri != null) {
                // The flag records that a contact matched, not that a photo exists; a contact
                // without a photo still yields true with empty image data.
                callerImageExists = true;
                // A contact was found.
                InputStream photoDataStream = ContactsContract.Contacts.
                        openContactPhotoInputStream(context.getContentResolver(), uri);
                Bitmap photo = photoDataStream != null ? BitmapFactory.decodeStream(photoDataStream) : null;
                if (photo != null) {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the decoded bitmap as JPEG at quality 80, so the Base64 payload
                    // is JPEG whatever format the stored photo had.
                    photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                    if (baos.toByteArray() != null) {
                        // NO_WRAP keeps the Base64 text on one line without newline characters.
                        String imageBase64Encoded = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        contactImage = new ImageStructure(mobileNumber, photo.getWidth(), photo.getHeight(), imageBase64Encoded, callerImageExists);
                    } else {
                        contactImage = new ImageStructure(mobileNumber, photo.getWidth(), photo.getHeight(), "", callerImageExists);
                    }

                } else {
                    // could not fetch profile image.

                    contactImage = new ImageStructure(mobileNumber, 0, 0, "", callerImageExists);
                }
            } else {

                // no matching contact found
                contactImage = new ImageStructure(mobileNumber, 0, 0, "", callerImageExists);
            }
        } else {

            // no mobile/phone number found
            contactImage = new ImageStructure("", 0, 0, "", callerImageExists);
        }

        // Logs only whether a number was supplied, not the number itself.
        Log.d(LOG_TAG, "getImageFromContact - phoneNumber : " + (mobileNumber != null)
                + "callerImageExists : " + callerImageExists);

        return contactImage;
    }

    /**
     * Phone type is always reported as "GSM". The state string mirrors CallManager's IDLE, OFFHOOK
     * or RINGING, and any other state falls back to "IDLE".
     */
    public static PhoneInfo getPhoneInfo(CallManager mCM) {
        PhoneInfo pi = new PhoneInfo();
        //phone type
        String pt = "GSM";
        pi.setPhoneType(pt);

        //phone State
        String ps = "IDLE";
        PhoneConstants.State states = mCM.getState();
        if (states == PhoneConstants.State.IDLE) {
            ps = "IDLE";
        } else if (states == PhoneConstants.State.OFFHOOK) {
            ps = "OFFHOOK";
        } else if (states == PhoneConstants.State.RINGING) {
            ps = "RINGING";
        }
        pi.setPhoneState(ps);

        return pi;
    }

    /**
     * Defaults are filled first, so the result always describes an incoming voice ringing call.
     * Number and name stay empty unless the earliest ringing connection carries a CallerInfo; when
     * it does, they are copied from it and may be null.
     */
    public static CallData getRingingCallData(CallManager mCM) {
        CallData cd = new CallData();

        cd.mCallState = "INCOMING";
        cd.mCallType = "CS_VOICE";
        cd.mCallPosition = "RINGINGCALL";
        cd.mIsConference = false;
        cd.mNumber = "";
        cd.mName = "";

        Connection connection = mCM.getFirstActiveRingingCall().getEarliestConnection();
        if (connection == null) return cd;

        // instanceof is false for null as well, so missing user data also returns the defaults.
        if (!(connection.getUserData() instanceof CallerInfo)) return cd;

        CallerInfo callerInfo = (CallerInfo) connection.getUserData();
        cd.mNumber = callerInfo.getPhoneNumber();
        cd.mName = callerInfo.getName();
        Log.d(LOG_TAG, "getRingingCallData : " + callerInfo.getPhoneNumber());
        Log.d(LOG_TAG, "getRingingCallData : " + callerInfo.getName());

        return cd;
    }

    /**
     * Returns nothing and changes no state; it only logs the foreground, background and ringing
     * call status and details of the foreground call's caller.
     */
    public static void getCallManagerData(CallManager mCM) {
        Log.d("taeun", "getState " + mCM.getState());

        boolean hasActiveCall = true;

        if (mCM.getActiveFgCall().isIdle()) {
            hasActiveCall = false;
        }
        boolean hasHoldingCall = true;
        if (mCM.getFirstActiveBgCall().isIdle()) {
            hasHoldingCall = false;
        }
        boolean hasRingingCall = true;
        if (mCM.getFirstActiveRingingCall().isIdle()) {
            hasRingingCall = false;
        }

        // The connection is checked for null before its video state is read, so an idle foreground
        // call logs isVideo as false.
        boolean isVideo = mCM.getActiveFgCall().getEarliestConnection() != null
                && VideoProfile.isVideo(mCM.getActiveFgCall().getEarliestConnection().getVideoState());
        Log.d(LOG_TAG, "hasActiveCall " + hasActiveCall);
        Log.d(LOG_TAG, "hasHoldingCall " + hasHoldingCall);
        Log.d(LOG_TAG, "hasRingingCall  " + hasRingingCall);
        Log.d(LOG_TAG, "callerInfo isVideoCall = " + isVideo);

        Connection connection = mCM.getActiveFgCall().getEarliestConnection();
        if (connection == null) {
            return;
        }

        if (!(connection.getUserData() instanceof CallerInfo)) {
            return;
        }

        CallerInfo callerInfo = (CallerInfo) connection.getUserData();

        if (callerInfo == null) {
            Log.e(LOG_TAG, "getCallerName : callerInfo is null");
            return;
        }

        if (!TextUtils.isEmpty(callerInfo.getPhoneNumber())) {
            Log.d("taeun", "number = "+callerInfo.getPhoneNumber());
        }
        long connectionTime = connection.getConnectTime();

        Log.d(LOG_TAG, "callerInfo name= " + callerInfo.getName());
        Log.d(LOG_TAG, "callerInfo getConnectTime= " + connectionTime);
        Log.d(LOG_TAG, "callerInfo time = " + formatTimeString(connectionTime / 1000));
        Log.d(LOG_TAG, "callerInfo getDurationMillis= " + connection.getDurationMillis());
        Log.d(LOG_TAG, "callerInfo = " + callerInfo);
    }

    /**
     * Expects a duration in seconds; DateUtils.formatElapsedTime gives MM:SS, or H:MM:SS from an
     * hour up, for example 125 becomes "02:05".
     */
    private static String formatTimeString(long aTime) {
        return DateUtils.formatElapsedTime(aTime);
    }

} // class SecCallHandlerProviderUtils
