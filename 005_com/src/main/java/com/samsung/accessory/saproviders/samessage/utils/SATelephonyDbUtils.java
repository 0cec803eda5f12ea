/*
 * Reads and updates the device's SMS/MMS store through the content resolver. It counts queued SMS
 * and pending MMS, checks and sets the read state of SMS, MMS and WAP push rows by id, and maps
 * MMS delivery or read-origin reports back to the thread of the sent message. It also clears SMS
 * rows with two status values through SASmsProvider. All methods are static and independent,
 * sharing only the projection and selection constants; each query that opens a cursor closes it in
 * a finally block.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

import com.google.android.mms.pdu.DeliveryInd;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.ReadOrigInd;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;

public class SATelephonyDbUtils {
	private static final String TAG = "GM/TelephonyDBUtils";
	/**
	 * Only the row id is fetched, since the count callers need only the number of rows.
	 */
	private static final String[] SEND_SMS_PROJECTION = new String [] {
		Telephony.Sms._ID,
	};
	private static final String[] SEND_MMS_PROJECTION = new String [] {
		Telephony.Mms._ID,
	};
	/**
	 * Shared by the mark-as-read updates, so that only rows still unread are changed.
	 */
	private static final String UNREAD_SELECTION = "(" + Telephony.Mms.READ + "=0" + ")";
	/**
	 * Set only inside initializeMessageDb and cleared again before that method returns.
	 */
	private static SASmsProvider mSmsProvider = null;

	public static int getPendingSmsCount(Context context) {
		Cursor cursor = null;
		final Uri uri = Uri.parse("content://sms/queued");
		int cursorCount = 0;

		try {
			cursor = SqliteWrapper.query(context, context.getContentResolver(),
					uri, SEND_SMS_PROJECTION, null, null, null);
			if (cursor == null) {
				Log.v(TAG, "getPendingSmsCount Cursor is null");
				// A null cursor is reported as a count of 0, and the finally block still runs.
				return cursorCount;
			}
			cursorCount = cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cursorCount;
	}

	public static int getPendingMmsCount(Context context) {
		Cursor cursor = null;
		int cursorCount = 0;
		try {
			// Counts rows in the pending-messages table with the same null-to-zero handling as
			// getPendingSmsCount.
			cursor = SqliteWrapper.query(context, context.getContentResolver(),
					Telephony.MmsSms.PendingMessages.CONTENT_URI, SEND_MMS_PROJECTION, null, null, null);
			if (cursor == null) {
				Log.v(TAG, "getPendingMmsCount Cursor is null");
				return cursorCount;
			}
			cursorCount = cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cursorCount;
	}

	public static boolean isReadMsg(Context context, int msgType, long msgId) {
		boolean readMsg = false;
		Cursor cursor = null;
		// msgType indexes SAWatchRelay.URI, so it must be a valid index into that array.
		Uri uri = Uri.parse(SAWatchRelay.URI[msgType]);
		// Matches the row only if it is already read; for example, id 42 gives "_id=42 AND
		// read=1", and any match means the message is read.
		String whereClause = "_id=" + msgId + " AND " + "read" + "=1";
		try {
			cursor = context.getContentResolver().query(uri, null, whereClause, null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				if (cursor.getCount() > 0) {

					readMsg = true;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return readMsg;
	}

	public static long getMsgIdFromUri(Uri msgUri) {
		Log.v(TAG, "getMsgIdFromUri returned msgUri is: " + msgUri);
		String msgUriWithRowId = msgUri.toString();
		int idx = msgUriWithRowId.lastIndexOf('/');
		String rowStr = msgUriWithRowId.substring(idx + 1);
		long msgId = Long.parseLong(rowStr);
		Log.v(TAG, "getMsgIdFromUri msgId: " + msgId);
		return msgId;
	}

	public static void markSmsAsRead(Context context, long msgId) {
		Log.d(TAG, "markSmsAsRead()");

		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put("read", 1);
		// The selection appends the id to UNREAD_SELECTION, for example "(read=0) AND _id =42", so
		// a row that is already read or missing is left alone.
		contentResolver.update(Telephony.Sms.Inbox.CONTENT_URI, values, UNREAD_SELECTION + " " + "AND " + Telephony.Sms._ID + " ="+msgId, null);
	}

	public static void markMmsAsRead(Context context, long msgId) {
		Log.d(TAG, "markMmsAsRead()");
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put("read", 1);
		contentResolver.update(Telephony.Mms.Inbox.CONTENT_URI, values, UNREAD_SELECTION + " " + "AND " + Telephony.Mms._ID +" ="+msgId, null);
	}

	public static void markWpmAsRead(Context context, long msgId) {
		Log.d(TAG, "markMmsAsRead()");
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put("read", 1);
		// WAP push rows are reached under the combined mms-sms provider at the wap-push-messages
		// path.
		Uri WpmUri=Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages");
		contentResolver.update(WpmUri, values, UNREAD_SELECTION + " " + "AND " + "_id" +" =" + msgId, null);
	}

	/**
	 * Maps a delivery report or read-origin report to the thread of the sent MMS with the same
	 * message id. Other PDU types, no match, more than one match or a null cursor all give -1.
	 */
	public static long findMmsThreadId(Context context, GenericPdu notif, int type) {
		String messageId = null;
		if (type == PduHeaders.MESSAGE_TYPE_DELIVERY_IND) {
			messageId = new String(((DeliveryInd)notif).getMessageId());
		} else if (type == PduHeaders.MESSAGE_TYPE_READ_ORIG_IND) {
			messageId = new String(((ReadOrigInd)notif).getMessageId());
		}

		if (messageId == null) {
			return -1;
		}
		// The message id is escaped with sqlEscapeString, and the type is limited to send
		// requests, so only the outgoing message is matched.
		String threadIdSelection = Telephony.Mms.MESSAGE_ID + "=" + DatabaseUtils.sqlEscapeString(messageId)
				+ " AND " + Telephony.Mms.MESSAGE_TYPE + "=" + PduHeaders.MESSAGE_TYPE_SEND_REQ;

		Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(),
				Telephony.Mms.CONTENT_URI, new String[] {Telephony.Mms.THREAD_ID}, threadIdSelection, null,
				null);
		if (cursor != null) {
			Log.d(TAG,"cursor count " + cursor.getCount());
			try {
				// Exactly one match is required; duplicate matches are treated the same as no
				// match.
				if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
					return cursor.getLong(0);
				}
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		Log.d(TAG,"cursor is null");
		return -1;
	}

	/**
	 * Opens a temporary SASmsProvider, deletes SMS rows whose status is 2 or 5, and then drops the
	 * provider again.
	 */
	public static void initializeMessageDb(final Context context) {
		mSmsProvider = new SASmsProvider(context);

		mSmsProvider.delete( Telephony.Sms.STATUS + "=2", null);

		mSmsProvider.delete( Telephony.Sms.STATUS + "=5", null);
		mSmsProvider = null;
	}
}
