/*
 * Static helpers for a call-handling provider that read quick reject messages from the call
 * settings provider, silence and later restore the ringer, send an SMS and record it, look up a
 * caller's contact name and photo by number, and turn CallManager state into plain data objects.
 * There are no instances; the only mutable shared state is the static ringer mode recorded by
 * runSilenceRinger and consumed by returnToOriginalRingerMode, so those two are meant to be called
 * as a pair in that order. storeMessage inserts a message into the SMS sent box and then hands the
 * new row's URI to updateHistoryForSms, which copies it into the logs provider. Lookup failures
 * are logged or swallowed and turned into null, empty strings or zero-sized image data rather than
 * thrown.
 */
package com.samsung.accessory.goproviders.sacallhandler;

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
import com.samsung.appcessory.callhandlerprovider.datamodel.PhoneInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SACallHandlerUtils {
    private static final String LOG_TAG = "SecCallHandlerProviderUtils";

    private static final String AUTHORITY = "com.android.phone.callsettings";
    private static final String REJECTMSG_TABLE = "reject_msg_list";
    private static final Uri REJECTMSG_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + REJECTMSG_TABLE);
    private static final String REJECT_MESSAGE = "reject_message";
    private static final String ACTION_SENDTO_NO_CONFIRMATION = "com.android.mms.intent.action.SENDTO_NO_CONFIRMATION";

    private static final Uri LOG_SMS_URI = Uri.parse("content://logs/sms");

    /**
     * Ringer mode to restore later; -1 means nothing is recorded. Because it is static, every
     * caller in the process shares it, and returnToOriginalRingerMode resets it to -1 after
     * restoring.
     */
    private static int mOriginalRingerMode = -1;

    /**
     * Columns requested from the phone lookup by both getContactName (display name) and
     * getImageFromContact (contact id).
     */
    private static final String[] PROJECTION = new String[] { ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME };

    /**
     * Returns null when the query throws or yields no cursor, otherwise a list (possibly empty) of
     * reject messages, newest first because rows are sorted by _id descending. Null message cells
     * are skipped. If reading fails partway, for example because the reject_message column is
     * missing so the index is -1, the exception is logged and the messages collected so far are
     * returned.
     */
    public static SACallHandlerRejectMessageList getRejectMsgList(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        SACallHandlerRejectMessageList rejectMessageList = null;

        String sortOrder = "_id desc";
        try {
            cur = cr.query(REJECTMSG_CONTENT_URI, null, null, null, sortOrder);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getRejectMsgList exception");
        }
        if (cur == null) {
            Log.e(LOG_TAG, "rejectmsg cursor is null");
            return rejectMessageList;
        }
        rejectMessageList = new SACallHandlerRejectMessageList();
        try {
            if (cur.moveToFirst()) {
                int rejectMessageColumn = cur.getColumnIndex(REJECT_MESSAGE);
                do {
                    String rm = cur.getString(rejectMessageColumn);

                    if(rm != null) {
                        Log.e(LOG_TAG, "rejectmsg : " + rm);
                        rejectMessageList.add(rm);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "rejectmsg exception");
        } finally {
            // Closed in finally so the cursor is released even when iteration throws.
            cur.close();
        }
        return rejectMessageList;
    }

    /**
     * Silences the ringer only while a call is actually ringing. Ringing is checked only when the
     * "phone" service is registered; a SecurityException from TelecomManager is logged and treated
     * as not ringing.
     */
    public static void runSilenceRinger(Context context) {
        boolean is_ringing = false;
        ITelephony phone = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
        if (phone!= null)
            try {
                is_ringing = ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).isRinging();
            } catch (SecurityException ex) {
                Log.w(LOG_TAG, "ITelephony threw RemoteException", ex);
            }

        AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        // Records the current mode on every call, even when nothing is silenced, except that a
        // silent mode does not replace a non-silent mode already recorded;
        // returnToOriginalRingerMode restores whatever was recorded last.
        int currentRingerMode = audioManager.getRingerMode();
        // RINGER_MODE_SILENT is 0, so "<= 0" means nothing usable is recorded yet. Example: in
        // NORMAL (2) with a ringing call, 2 is recorded and the ringer goes silent; a second call
        // now sees SILENT, keeps 2, and does nothing more.
        if (currentRingerMode != AudioManager.RINGER_MODE_SILENT || mOriginalRingerMode <= 0) {
            mOriginalRingerMode = currentRingerMode;
        }

        Log.i(LOG_TAG, "runSilenceRinger, mOriginalRingerMode = " + mOriginalRingerMode);

        if (is_ringing && currentRingerMode != AudioManager.RINGER_MODE_SILENT) {
            Log.i(LOG_TAG, "Set RingerMode to SILENT");
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            Log.i(LOG_TAG, "Already In SILENT or Not Ringing, DO NOTHING!");
        }
    }

    /**
     * Restores the mode recorded by runSilenceRinger, then clears it so a second call does
     * nothing. Only positive values are restored, so nothing happens when nothing was recorded
     * (-1) or when the recorded mode was SILENT (0).
     */
    public static void returnToOriginalRingerMode(Context context) {
        Log.i(LOG_TAG, "returnToOriginalRingerMode = " + mOriginalRingerMode);
        if (mOriginalRingerMode > 0) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            audioManager.setRingerMode(mOriginalRingerMode);
            mOriginalRingerMode = -1;
        }
    }

    /**
     * Sends the text as a single message through the default SmsManager; only a sent-status
     * PendingIntent is supplied, no delivery report.
     */
    public static void sendSms( Context context, String phoneNumber, String message) {
        Log.i(LOG_TAG, "sendSms " + phoneNumber + ":" + message);

        SmsManager smsManager = SmsManager.getDefault();

        Intent sentIntent = new Intent("com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION");
        sentIntent.putExtra("NUMBER", phoneNumber);
        sentIntent.putExtra("MESSAGE", message);
        sentIntent.putExtra("gear", true);
        // The number, message and "gear" flag travel as extras so the receiver of the sent
        // broadcast can identify the message. The fixed request code 0 with FLAG_CANCEL_CURRENT
        // means a new send cancels the previous pending intent and replaces it, extras included.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        smsManager.sendTextMessage(phoneNumber, null, message, sentPI, null);
    }

    /**
     * Records an already-sent message: inserts it into the SMS sent box, then mirrors the new row
     * into the logs provider. The boolean result of updateHistoryForSms is discarded.
     */
    public static void storeMessage(Context context, String mobNo, String msg) {
        Log.i(LOG_TAG, "storeMessage " + mobNo + ":" + msg);

        /* Creating a new ContentValues object to hold value-pairs */
        ContentValues values = new ContentValues();
        /* For the number */
        values.put("address", mobNo);
        /* For the message */
        values.put("body", msg);
        /*
         * Content URI for sent messages
         */
        Uri uri = Uri.parse("content://sms/sent");
        /* Get a ContentResolver instance */
        ContentResolver contentResolver = context.getContentResolver();
        /* Insert the ContentValues into the database */
        Uri sentMessageUri = contentResolver.insert(uri, values);
        /* Call the updateHistoryForSms method */
        updateHistoryForSms(context, sentMessageUri);
    }

    /* Update to call log for Sms */
    public static boolean updateHistoryForSms(Context context, Uri sentMessageUri) {
        // Column order matters: the reads below use these positions (0 to 5) rather than looking
        // columns up by name.
        final String[] SMS_PROJECTION = new String[] { "_id", // 0
                "date", // 1
                "address", // 2
                "body", // 3
                "type", // 4
                "read", // 5
        };
        ContentResolver cr = context.getContentResolver();
        boolean ret = false;
        Cursor cur = null;
        try {
            // Queries only the row just inserted. Returns false when no cursor comes back, when
            // the row is missing, or when any exception occurs; true only after the log insert is
            // issued.
            cur = SqliteWrapper.query(context, cr, sentMessageUri,
                    SMS_PROJECTION, null, null, null);
            if (null == cur) {
                return ret;
            }
            if (cur.moveToFirst()) {
                long rowId = cur.getLong(0);
                long date = cur.getLong(1);
                String number = cur.getString(2);
                String body = cur.getString(3);
                int type = cur.getInt(4);
                int read = cur.getInt(5);
                /* A sent SMS is logged with the outgoing type (2) */
                ContentValues values = new ContentValues();
                values.put("date", Long.valueOf(date));
                values.put("type", Integer.valueOf(2));
                values.put("number", number);
                values.put("messageid", Long.valueOf(rowId));
                values.put("m_content", body);
                // The "new" flag is the inverse of the SMS read flag: read 0 gives new 1, and any
                // nonzero read value gives 0.
                values.put("new", Integer.valueOf(read == 0 ? 1 : 0));
                /* Insert the ContentValues into the database */
                cr.insert(LOG_SMS_URI, values);
                ret = true;
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "updateHistoryForSms() Catch a IllegalStateException: ", e);
            return false;
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "updateHistoryForSms() Catch a SQLiteException: ", e);
            return false;
        } catch (Exception e) {
            Log.e(LOG_TAG, "updateHistoryForSms() Catch a Exception: ", e);
            return false;
        } finally {
            if (cur != null)
                cur.close();
        }
        return ret;
    }


    /**
     * Returns null for a null number, an empty string when no contact matches or the lookup throws
     * (exceptions are swallowed), otherwise the first match's display name.
     */
    public static String getContactName(Context context, String number) {
        String retName = null;
        Cursor contact_cursor = null;
        Log.i(LOG_TAG, "getContactName ");
        if (number != null){
            retName = "";
            try {
                Uri contactsUri;

                // Uri.encode keeps characters such as '+' or '#' in the number from being read as
                // URI syntax.
                contactsUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

                contact_cursor = context.getContentResolver().query(
                        contactsUri, PROJECTION,
                        null, null, null);
                if(contact_cursor != null && contact_cursor.moveToFirst()){
                    final int index = contact_cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    if ( index != -1 ) {
                        retName = contact_cursor.getString(index);
                    }
                }
            } catch( Exception e) {
            } finally {
                if(contact_cursor != null) {
                    contact_cursor.close();
                }
            }
        }
        return retName;
    }

    /**
     * Always returns a structure. A null number gives an empty number, zero size and no image.
     * callerImageExists becomes true as soon as a matching contact id is found, even if the
     * contact has no photo or it cannot be decoded, in which case width and height stay 0 and the
     * image string stays empty.
     */
    public static SACallHandlerImageStructure getImageFromContact(Context context, String number) {
        SACallHandlerImageStructure imageInfo;
        Cursor contact_cursor = null;
        boolean callerImageExists = false;
        int height = 0;
        int width = 0;
        String image = "";

        if(number != null) {
            Uri photoUri = null;
            try {
                Uri contactsUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

                contact_cursor = context.getContentResolver().query(
                        contactsUri, PROJECTION,
                        null, null, null);

                if(contact_cursor != null && contact_cursor.moveToFirst()){
                    contact_cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    final int idIdx = contact_cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    if( idIdx != -1 ) {
                        final long contactId = contact_cursor.getLong(idIdx);
                        // The contact URI built from the id is what openContactPhotoInputStream
                        // expects, rather than the phone lookup URI.
                        photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    }
                }
            } catch( Exception e) {
            } finally {
                if( contact_cursor != null ) {
                    contact_cursor.close();
                }
            }
            if(photoUri != null) {
                callerImageExists = true;
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), photoUri);
                if(input != null) {

                    Bitmap photoBmp = BitmapFactory.decodeStream(input);
                    if (photoBmp == null) {
                        imageInfo = new SACallHandlerImageStructure(number, width, height, image, callerImageExists);
                    } else {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    // Re-encodes the photo as JPEG at quality 80 and then as Base64 with NO_WRAP,
                    // so the result is a single line of text with no line breaks.
                    photoBmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);

                    if(stream.toByteArray() != null){
                        image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Width and height come from the decoded bitmap, not from the compressed
                        // bytes, so they match the original photo size.
                        imageInfo = new SACallHandlerImageStructure(number, photoBmp.getWidth(), photoBmp.getHeight(), image, callerImageExists);
                    } else {
                        imageInfo = new SACallHandlerImageStructure(number, photoBmp.getWidth(), photoBmp.getHeight(), "", callerImageExists);
                    }
                    if( photoBmp != null) {
                        // Recycled only after its size has been read for the structure, since a
                        // recycled bitmap must not be used again.
                        photoBmp.recycle();
                    }
                    }
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    imageInfo = new SACallHandlerImageStructure(number, width, height, image, callerImageExists);
                }
            } else {
                imageInfo = new SACallHandlerImageStructure(number, width, height, image, callerImageExists);
            }
        } else {
            imageInfo = new SACallHandlerImageStructure("", width, height, image, callerImageExists);
        }
        // Logs only whether a number was given, not the number itself.
        Log.d(LOG_TAG, "getImageFromContact - phoneNumber : " + "" + (number != null) + "callerImageExists : " + callerImageExists);
        return imageInfo;
    }

    /**
     * The phone type is always reported as "GSM" whatever the network. States other than the three
     * checked keep the default "IDLE".
     */
    public static PhoneInfo getPhoneInfo(CallManager mCM){
        PhoneInfo phoneInfo;
        String phoneState = "IDLE";

        phoneInfo = new PhoneInfo();

        phoneInfo.setPhoneType("GSM");

        PhoneConstants.State state = mCM.getState();
        if (state == PhoneConstants.State.IDLE) {
            phoneState = "IDLE";
        } else if (state == PhoneConstants.State.OFFHOOK) {
            phoneState = "OFFHOOK";
        } else if (state == PhoneConstants.State.RINGING) {
            phoneState = "RINGING";
        }
        phoneInfo.setPhoneState(phoneState);

        return phoneInfo;
    }

    /**
     * Defaults describe an incoming circuit-switched voice call with an empty number and name.
     * Those two are filled only when the earliest connection of the first active ringing call
     * carries a CallerInfo as its user data; otherwise the defaults are returned unchanged.
     */
    public static SACallHandlerCallData getRingingSACallHandlerCallData(CallManager mCM) {
        SACallHandlerCallData cdata;

        cdata = new SACallHandlerCallData();

        cdata.mCallState = "INCOMING";
        cdata.mCallType = "CS_VOICE";
        cdata.mCallPosition = "RINGINGCALL";
        cdata.mIsConference = false;
        cdata.mNumber = "";
        cdata.mName = "";

        Connection conn = mCM.getFirstActiveRingingCall().getEarliestConnection();

        if(conn != null) {
            if(conn.getUserData() instanceof CallerInfo) {
                CallerInfo callerInfo = (CallerInfo) conn.getUserData();

                        cdata.mNumber = callerInfo.getPhoneNumber();
                        cdata.mName = callerInfo.getName();
                        Log.d(LOG_TAG, "getRingingSACallHandlerCallData : " + callerInfo.getPhoneNumber());
                        Log.d(LOG_TAG, "getRingingSACallHandlerCallData : " + callerInfo.getName());
            }
        }

        return cdata;

    }

    /**
     * Only writes foreground, background and ringing call flags plus foreground caller details to
     * the log; it returns nothing and changes no state.
     */
    public static void getCallManagerData(CallManager mCM){
        String call_number = "";

        Log.d("alex", "getState " + String.valueOf(mCM.getState()));

        boolean hasActiveCall = !mCM.getActiveFgCall().isIdle();
        boolean hasHoldingCall = !mCM.getFirstActiveBgCall().isIdle();
        boolean hasRingingCall = !mCM.getFirstActiveRingingCall().isIdle();

        // The null check comes first because a foreground call with no connection has no video
        // state to read.
        boolean isVideoCall = mCM.getActiveFgCall().getEarliestConnection() != null
                && VideoProfile.isVideo(mCM.getActiveFgCall().getEarliestConnection().getVideoState());

        Log.d(LOG_TAG, "hasActiveCall "+hasActiveCall );
        Log.d(LOG_TAG, "hasHoldingCall "+hasHoldingCall );
        Log.d(LOG_TAG, "hasRingingCall  "+hasRingingCall  );
        Log.d(LOG_TAG, "callerInfo isVideoCall = "+isVideoCall  );
        Connection conn = mCM.getActiveFgCall().getEarliestConnection();
        // instanceof is already false for null user data, so the null branch below cannot be
        // reached through this check.
        if (conn != null && conn.getUserData() instanceof CallerInfo) {
            CallerInfo callerInfo = (CallerInfo) conn.getUserData();
            if (callerInfo != null) {
                if (!TextUtils.isEmpty(callerInfo.getPhoneNumber())) {
                    call_number = callerInfo.getPhoneNumber();
                    Log.d("alex", "number = " + call_number);
                }
                long connectionTime = conn.getConnectTime();

                Log.d(LOG_TAG, "callerInfo name= " + callerInfo.getName());
                Log.d(LOG_TAG, "callerInfo getConnectTime= " + connectionTime);
                // The connect time is divided by 1000 because formatElapsedTime takes seconds; for
                // example 125000 ms becomes 125 s and is printed as "02:05".
                Log.d(LOG_TAG, "callerInfo time = " + formatTimeString(connectionTime/1000));
                Log.d(LOG_TAG, "callerInfo getDurationMillis= " + conn.getDurationMillis());
                Log.d(LOG_TAG, "callerInfo = " + callerInfo);
            } else {
                Log.e(LOG_TAG, "getCallerName : callerInfo is null");
            }
        }

    }

    /**
     * Formats a count of seconds as MM:SS, or H:MM:SS once it reaches an hour; for example 3725
     * gives "1:02:05".
     */
    private static String formatTimeString( long aTime) {
        String timeString = "";
        long dtime = aTime;

        timeString = DateUtils.formatElapsedTime(dtime);

        return timeString;
    }


}
