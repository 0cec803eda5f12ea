package com.samsung.accessory.saproviders.samessage.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPersister;
import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;

import java.util.ArrayList;

/**
 * Helper class for msg provider database operations
 *
 */
public class SAMsgDbHelper {

	/**
	 * Column 0 holds the address and column 1 the charset, read in that order in getMmsAddress.
	 */
	private static final String[] ADDRESS_PROJECTION = { "address", "charset" };
	/**
	 * These are indexes into the caller's projection, not a fixed one. _id must be first. Type-0
	 * queries need the MMS type at 2, and type-1 queries need protocol at 3 and date at 4.
	 * ADDR_COLUMN shares slot 2.
	 */
	public static final int ID_COLUMN = 0;
	public static final int READ_COLUMN = 1;
	public static final int MSG_TYPE_COLUMN = 2;
	public static final int PROTOCOL_COLUMN = 3;
	public static final int ADDR_COLUMN = 2;
	public static final int DATE_TIME_COLUMN= 4;

	public static final String TAG = "GM/MsgDbHelper";

	/**
	 * Retrieve a cursor for unread message items.
	 * 
	 * @return a cursor ordered by date and id
	 */
	public static Cursor getUnreadCursors(Context aContext, Uri aUri,
			String[] aProjection, String aWhere) {
		// Null on a null context. SQLException is not caught here, and the caller must close the
		// cursor. Sorting uses the "date" column, newest first.
		Cursor aCursor = null;

		if (aContext != null) {
			ContentResolver aCR = aContext.getContentResolver();
			aCursor = aCR.query(aUri, aProjection, aWhere, null,
					"date DESC,_id DESC");
		}

		return aCursor;
	}

	/**
	 * Retrieve a cursor for the message with the given id.
	 * 
	 * @return a cursor for the message
	 */
	public static Cursor getCursorById(Context aContext, Uri aUri,
			String[] aProjection, String aType, long aMsgId) {
		Cursor aCursor = null;
		if (aContext != null) {
			// A null or empty aType filters on _id only. Otherwise aType must be a whole SQL
			// condition, e.g. "read=0" with id 7 gives "read=0 AND _id=7".
			if (TextUtils.isEmpty(aType)){
				aCursor = aContext.getContentResolver().query(
						aUri, aProjection, "_id=" + aMsgId, null, null);
			} else {
				aCursor = aContext.getContentResolver().query(
						aUri, aProjection, aType + " AND _id=" + aMsgId, null, null);
			}
		}
		return aCursor;
	}


	/**
	 * Build message items of the given type from a cursor.
	 * 
	 * @return list of message items
	 */
	public static ArrayList<SAMsgItem> addTypeToId(Cursor aCursor,
			int aQueryType) {
		if (aCursor == null) {
			return null;
		}

		ArrayList<SAMsgItem> aMsgItemList = new ArrayList<SAMsgItem>();
		StringBuffer log = new StringBuffer();

		try {

			// An empty cursor returns before anything is logged. The cursor is never closed here.
			if (!aCursor.moveToFirst()) {
				return aMsgItemList;
			}
			log.append("unread ");
			log.append(SAEventType.TOKEN[aQueryType]);
			log.append(" id = [");
			do {
				SAMsgItem aMsgItem = new SAMsgItem();
				long aMsgId = aCursor.getLong(ID_COLUMN);
				aMsgItem.mType = aQueryType;
				aMsgItem.mMsgId = aMsgId;
				aMsgItem.mTokenId = SAEventType.TOKEN[aQueryType] + aMsgId;
				aMsgItem.mMmsType = 0; // only MMS use this.
				// This compares TOKEN strings rather than the int, so any type whose token equals
				// TOKEN[0] also reads the MMS type.
				if (SAEventType.TOKEN[0].equals(SAEventType.TOKEN[aQueryType])) {
					aMsgItem.mMmsType = aCursor.getInt(MSG_TYPE_COLUMN);
				}

				// Type-1 projections must carry protocol and date at the indexes above, or these
				// reads fail.
				if (SAEventType.TOKEN[1]
						.equals(SAEventType.TOKEN[aQueryType])) {
					aMsgItem.mProtocol = aCursor.getInt(PROTOCOL_COLUMN);
					aMsgItem.mDateTime =aCursor.getLong(DATE_TIME_COLUMN);
				}

				aMsgItemList.add(aMsgItem);

				log.append(aMsgId + ", ");
			} while (aCursor.moveToNext());

		} catch (SQLException aE) {

		}

		log.append("] size = " + aMsgItemList.size());
		if (log != null && log.toString() != null) {
			Log.d(TAG, log.toString());
		}
		return aMsgItemList;
	}

	/**
	 * Returns the sender address of an MMS message, or a default value when none is stored.
	 */
	public static String getMmsAddress(Context aContext, String aMsgId) {
		String aAddr = null;
		Uri.Builder aBuilder = Telephony.Mms.CONTENT_URI.buildUpon();

		aBuilder.appendPath(aMsgId).appendPath("addr");
		// Only the FROM address row is requested, so other address types for the message are
		// ignored.
		Cursor aResponse = SqliteWrapper.query(aContext, aContext
				.getContentResolver(), aBuilder.build(), ADDRESS_PROJECTION,
				Telephony.Mms.Addr.TYPE + "=" + PduHeaders.FROM, null, null);

		if (aResponse != null) {
			try {
				if ((aResponse.moveToFirst())) {
					String aString = new String();
					byte[] location = PduPersister.getBytes(aResponse
							.getString(0));
					int aIntVal = aResponse.getInt(1);
					aString = new EncodedStringValue(aIntVal, location)
							.getString();
					aAddr = aString;
					// Returning inside the try still runs the finally, which closes the cursor.
					return aAddr;
				}
			} finally {

				if (aResponse != null) {
					aResponse.close();
					aResponse = null;
				}
			}
		}
		// Reached when the cursor is null or has no FROM row. Config decides between an empty
		// string and the hidden-sender resource string.
		aAddr = new String();
		if( SAAccessoryConfig.getEnableUnknownAddressToNullInDB()){
			aAddr = "" ;
		}else{
			aAddr = aContext.getString(R.string.hidden_sender_address);
		}
		return aAddr;
	}
	
	/**
	 * Find whether the message has been deleted.
	 * 
	 * @param aContext
	 * @param aUri
	 * @param aProjection
	 * @param aType
	 * @param aMsgId
	 * @return true when the message was deleted.
	 */
	
	public static boolean isDeletedMsg(Context aContext, Uri aUri,String[] aProjection, String aType, long aMsgId){
		// A null context reports "not deleted".
		if (aContext == null) {
			return false;
		}
		Cursor aCursor = null;
		try{
			// "" disables the type filter, so only the id decides. A null cursor counts as
			// deleted.
			aCursor = getCursorById(aContext,aUri, aProjection, "", aMsgId);
			if (aCursor != null) {
				if (aCursor.getCount() <= 0) {
					Log.d(TAG, "isDeletedMsg Cursor is zero "
									+ " msgId = " + aMsgId);
					return true;
				} else {
					Log.d(TAG, "isDeletedMsg Cursor is not zero"
									+ " msgId = " + aMsgId);
				}
			} else {
				return true;
			}
		} finally {
			if (aCursor != null) {
				aCursor.close();
			}
		}
		return false;
	}

}
