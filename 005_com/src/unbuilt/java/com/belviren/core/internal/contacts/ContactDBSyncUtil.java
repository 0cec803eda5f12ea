/*
 * Brings the local DataTable in line with the system contacts provider for name, nickname and
 * organization rows. syncContacts reads version, starred and times-contacted per raw contact id
 * from both sides, marks ids that are new, changed or gone, deletes the changed and gone ids
 * locally, then clears the normalization cache and refills the new and changed ids. The refill
 * runs in chunks of 100: each chunk is copied from the system provider with
 * pullContactDataWithWhere, bulk-inserted, then normalized and phonetically encoded, in that order
 * because normalization reads the rows just inserted.
 */
package com.belviren.core.internal.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.belviren.core.internal.contacts.contentprovider.DataTable;
import com.belviren.core.internal.contacts.contentprovider.FieldType;
import com.belviren.core.internal.contacts.contentprovider.TableBase;
import com.belviren.core.internal.contacts.phoneticencoding.PhoneticEncodingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class's purpose is to manipulate with our ContactProvider's database (adding, deleting contacts, etc).
 * Table Data is our table, unlike Android contacts data table, contains normalized metafield and etc
 *
 */
public class ContactDBSyncUtil {
	
	/**
	 * Used as the selection on both the system Data table and the local DataTable, so both sides
	 * compare the same three row kinds.
	 */
	public static final String SYNC_MIME_TYPES = "mimetype in ('vnd.android.cursor.item/nickname', 'vnd.android.cursor.item/organization', 'vnd.android.cursor.item/name')";
	
	/**
	 * Snapshot of the three values syncContacts compares; a difference in any of them marks the
	 * raw contact as changed.
	 */
	private static class ContactCompareData {

		private Integer m_version;
		private Integer m_starred;
		private Integer m_timesContacted;
		
		public ContactCompareData(Integer version, Integer starred, Integer timesContacted){
			super();
			m_version = version;
			m_starred = starred;
			m_timesContacted = timesContacted;
		}
		
		public Integer getVersion() {
			return m_version;
		}
		
		public Integer getStarred() {
			return m_starred;
		}
		
		public Integer getTimesContacted() {
			return m_timesContacted;
		}
	}
	
	/**
	 * This method compares what contacts are in Android database and ours,
	 * then adding/deleting/changing contact data to bring ours to the same state as Android the version is.
	 * That's all under necessary conditions ( versions not matched etc.).
	 * @param context - just a context.
	 */
	public static void syncContacts(Context context){
		ContentResolver resolver = context.getContentResolver();
		// Keyed by raw contact id; a contact with several matching rows keeps only the values of
		// its last row, since put overwrites.
		Map<Long,ContactCompareData> origContacts = new HashMap<Long,ContactCompareData>();
		Map<Long,ContactCompareData> localContacts = new HashMap<Long,ContactCompareData>();
		// Passed to pullContactDataWithWhere as the table description: its field maps drive the
		// projection and the value types.
		DataTable dataTable = new DataTable();
		Set<Long> contactsToDelete = new HashSet<Long>();
		List<Long> contactsToUpdate = new ArrayList<Long>();
		
		
		Cursor dataCursor = resolver.query(ContactsContract.Data.CONTENT_URI, 
										    new String[] { ContactsContract.Data.RAW_CONTACT_ID,
														   ContactsContract.Data.VERSION,
														   ContactsContract.Data.STARRED,
														   ContactsContract.Data.TIMES_CONTACTED
														 } , 
												SYNC_MIME_TYPES, 
												null, 
												ContactsContract.Data.RAW_CONTACT_ID);
		
		try{
			if ((null != dataCursor) && dataCursor.moveToFirst()){
				do {		
					// Column indexes 0 to 3 follow the projection order: raw id, version, starred,
					// times contacted.
					origContacts.put(dataCursor.getLong(0), new ContactCompareData(dataCursor.getInt(1), dataCursor.getInt(2), dataCursor.getInt(3)));
				} while (dataCursor.moveToNext());
			}
		} finally {
			if (null != dataCursor)
				dataCursor.close();
		}
		
		try{
			// DISTINCT collapses duplicate rows of one raw contact; a read failure leaves
			// localContacts empty, so every system contact is then treated as new.
			dataCursor = resolver.query(DataTable.CONTENT_URI, 
					new String[] { "DISTINCT raw_contact_id",
								    "version",
								    "starred",
								    "times_contacted"
									 } , 
							SYNC_MIME_TYPES, 
                            null,
							"raw_contact_id");
			
			try{
				if ((null != dataCursor) && dataCursor.moveToFirst()){
					do {
						localContacts.put(dataCursor.getLong(0), new ContactCompareData(dataCursor.getInt(1), dataCursor.getInt(2), dataCursor.getInt(3)));
					} while (dataCursor.moveToNext());
				}
			} finally {
				if (null != dataCursor)
					dataCursor.close();
			}
		} catch (Exception ex){
			//ignore any exception on reading the local table
		}
		
		//comparing and figuring out what to do
		for( Map.Entry<Long, ContactCompareData> entry : origContacts.entrySet() ){
			ContactCompareData data = localContacts.get(entry.getKey());
			// Worked case: system has ids 1 (version 3) and 2; local has 1 (version 2) and 5. Id 1
			// goes to update and delete, 2 to update only, 5 to delete only.
			if (data == null){
				//new id
				contactsToUpdate.add(entry.getKey());
			} else if ((entry.getValue() == null) 
					   || !data.getVersion().equals(entry.getValue().getVersion()) 
					   || !data.getStarred().equals(entry.getValue().getStarred())
					   || !data.getTimesContacted().equals(entry.getValue().getTimesContacted())){
				//new version of contact
				contactsToUpdate.add(entry.getKey());
				// Deleting before the reinsert keeps a changed contact from getting a second copy
				// of its rows.
				contactsToDelete.add(entry.getKey());
			}
		}
		
		//checking if we should delete something
		for( Map.Entry<Long, ContactCompareData> entry : localContacts.entrySet() ){
			if( origContacts.get(entry.getKey()) == null){
				//id for deleting
				contactsToDelete.add(entry.getKey());
			}
		}
		
		
		// Builds a plain comma-separated id list, e.g. 1, 5, placed directly in the SQL text.
		StringBuilder delList = new StringBuilder();
		for (Long l : contactsToDelete){
			if (delList.length() > 0){
				delList.append(", ");
			}
			delList.append(l.toString());
		}
		String clause = ContactsContract.Data.RAW_CONTACT_ID + " in ( " + delList.toString() + " )";
		
		try {
			// Deletes every row of those ids regardless of mime type, including their normalized
			// rows.
			resolver.delete(DataTable.CONTENT_URI, clause, null);
		} catch (Exception ex){
            //ignore any exception on delete
		}
		
		// Cleared so normalizeValue does not reuse results computed before this sync.
		ContactDBNormalizeUtil.cleanCache();
		try {
			updateContactDataWithLatestVersions(context, dataTable, contactsToUpdate);
		} catch (Exception ex){
            //ignore any exception on syncing
		}
	}
	
    /**
     * Copies rows from the table's contacts-contract URI into ContentValues, one per row, keyed by
     * source column name. The projection is the key set of getRenamedFieldsMap; each key's mapped
     * name is looked up in getFieldsMap to pick the getter. Returns an empty array when there are
     * no rows, and the rows collected so far if an IllegalArgumentException is thrown.
     */
    protected static ContentValues[] pullContactDataWithWhere(final Context context, final TableBase table,
            final String whereClause, final String[] selectionArgs) {

        ArrayList<ContentValues> listCV = new ArrayList<ContentValues>();
        final LinkedHashMap<String, FieldType> typesMap = table.getFieldsMap();
        final Map<String, Integer> indexesMap = new HashMap<String, Integer>();
        long entriesCount = 0;

        Cursor cursor = null;       
        try {
            cursor = context.getContentResolver().query(table.getContactsContractUri(),
                    table.getRenamedFieldsMap().keySet().toArray(new String[0]), whereClause, selectionArgs, null);

            entriesCount = 0;
            if (cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    for (final Map.Entry<String, String> field : table.getRenamedFieldsMap().entrySet()) {
                        // Column indexes are resolved once per field on the first row and reused
                        // for later rows.
                        Integer index = indexesMap.get(field.getKey());
                        // The _ID column is never copied, so no source row id is carried into the
                        // ContentValues.
                        if (field.getKey() != BaseColumns._ID) {
                            if (index == null) {
                                index = cursor.getColumnIndex(field.getKey());
                                indexesMap.put(field.getKey(), index);
                            }
                            try {
                                // A field whose mapped name has no type makes this switch throw a
                                // NullPointerException; the catch below then skips just that
                                // field.
                                switch (typesMap.get(field.getValue())) {
                                case STRING:
                                case TEXT:
                                    cv.put(field.getKey(), cursor.getString(index));
                                    break;
                                case INTEGER:
                                    cv.put(field.getKey(), cursor.getInt(index));
                                    break;
                                case LONG:
                                    cv.put(field.getKey(), cursor.getLong(index));
                                    break;
                                // Types other than the four listed are not copied.
                                default:
                                    break;
                                }
                            } catch (Exception e) {
                                // fields that can't be read are skipped
                            }

                            entriesCount++;

                        }
                    }
                    listCV.add(cv);
                } while (cursor.moveToNext());
            }

        } catch (@SuppressWarnings("unused") IllegalArgumentException ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listCV.toArray(new ContentValues[0]);
    }

	/**
	 * Processes listIDPairs in chunks of delta ids. With 250 ids the chunks are [0,100),
	 * [100,200), [200,250); the clause is built for the first chunk, reused for the second, and
	 * rebuilt with 50 placeholders for the third. An empty list skips the loop.
	 */
	private static void updateContactDataWithLatestVersions(final Context context, final TableBase table, final List<Long> listIDPairs) {
		final int listSize = listIDPairs.size();
		int indexFrom = 0;
		int indexTo;
		StringBuilder whereClause = null;
		final int delta = 100;

		if (listSize > delta) {
			indexTo = delta;
		} else {
			indexTo = listSize;
		}

		while (indexFrom != listSize) {
			// a full chunk reuses the previously built where clause
			if (((indexTo - indexFrom) != delta) || (whereClause == null)) {
                whereClause = new StringBuilder();
                whereClause.append("raw_contact_id").append(" in (");
			
				for (int i = indexFrom; i < indexTo; i++) {
					whereClause.append('?');
					if ((i + 1) != indexTo) {
						whereClause.append(',');
					}
				}
				whereClause.append(')');
			}

			final ContentResolver cr = context.getContentResolver();

            // subList is a view of the caller's list, passed unchanged to both later steps.
            List<Long> newRawIds = listIDPairs.subList(indexFrom, indexTo);
            String rawIds[] = new String[newRawIds.size()];
            int index = 0;
            for(Long id: newRawIds) {
                rawIds[index++] = id.toString();
            }

			// The insert must precede normalization, because normalizeContactData reads its source
			// rows from DataTable.
			cr.bulkInsert(DataTable.CONTENT_URI, pullContactDataWithWhere(context, table, whereClause.toString(),
					rawIds));
			
			ContactDBNormalizeUtil.normalizeContactData(cr, newRawIds);
			PhoneticEncodingUtils.encodeContactData(cr, newRawIds);
			
			indexFrom = indexTo;
			// Advances by delta unless fewer than delta ids remain, in which case the last chunk
			// ends at listSize.
			if (listSize > (indexTo + delta)) {
				indexTo = (indexTo + delta);
			} else {
				indexTo = listSize;
			}
		}
	}

}
