package com.belviren.core.internal.contacts.contentprovider;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local SQLite copy of Android raw contact rows, served under view_raw_contacts. It follows the
 * same layout as DataTable: a local autoincrement _id, with Android's _id in original_id.
 */
public class RawContactsTable extends TableBase {
    public static final String TABLE_NAME = "raw_contacts";
    
    static final String BASE_PATH = "view_raw_contacts";
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/"
            + BASE_PATH);

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/raw_contacts";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/raw_contact";

    public static final Uri CONTACTS_CONTRACT_CONTENT_URI = ContactsContract.RawContacts.CONTENT_URI;
    /*
     * Column for the original Android ID
     */
    public static final String CLMN_ORIGINAL_ID="original_id";
    
    /** Column definitions of the table.
     * Column names are the same as Android's names,
     * with the original Android "_id" kept in the original_id column.
     **/
    @SuppressLint("InlinedApi") 
    public static final LinkedHashMap<String, FieldType> FIELDS_MAP
        = new LinkedHashMap<String, FieldType>()
        {
            private static final long	serialVersionUID	= 1L;
            {
                // Insertion order sets the column order in TABLE_CREATE. A key that is put again
                // keeps its first position but takes the later type.
                put(RawContacts.CONTACT_ID, FieldType.LONG);
                put(RawContacts.AGGREGATION_MODE, FieldType.INTEGER);
                put(RawContacts.DELETED, FieldType.INTEGER);
                put(RawContacts.TIMES_CONTACTED, FieldType.INTEGER);
                put(RawContacts.LAST_TIME_CONTACTED, FieldType.LONG);
                put(RawContacts.CUSTOM_RINGTONE, FieldType.STRING);
                put(RawContacts.SEND_TO_VOICEMAIL, FieldType.INTEGER);
                put(RawContacts.SEND_TO_VOICEMAIL, FieldType.LONG);
                put(RawContacts.ACCOUNT_NAME, FieldType.STRING);
                put(RawContacts.ACCOUNT_TYPE, FieldType.STRING);
                put(RawContacts.DATA_SET, FieldType.STRING);
                put(RawContacts.SOURCE_ID, FieldType.LONG);
                put(RawContacts.VERSION, FieldType.INTEGER);
                put(RawContacts.DIRTY, FieldType.INTEGER);

                // Keep this entry: getRenamedFieldsMap removes it as a source column and maps _id
                // onto it.
                put(CLMN_ORIGINAL_ID, FieldType.LONG);
            };
        };

	/**
	 * The formal database table creation SQL statement
	 */
	private static final String TABLE_CREATE;
    static {
        final StringBuilder buffer = new StringBuilder();
        // The local _id is the autoincrement primary key. It is not Android's id.
        buffer.append(CREATE_TABLE).append(TABLE_NAME)
                .append(OPENING_BRACKET)
                .append(COLUMN_ID).append(SPACE).append(FieldType.INTEGER.toString())
                .append(PRIMARY_KEY).append(AUTOINCREMENT)
                .append(COMMA);
        // A comma goes between columns but not after the last one, before CLOSING_BRACKET.
        int i=0;
        for (final Map.Entry<String, FieldType> entry : FIELDS_MAP.entrySet()) {
            buffer.append(entry.getKey())
                    .append(SPACE)
                    .append(entry.getValue().toString());
            i++;
            if(i < FIELDS_MAP.size()) {
                buffer.append(COMMA);
            } // end of if
        } // end of for
        buffer.append(CLOSING_BRACKET);

        TABLE_CREATE = buffer.toString();

    } // end of static

    /**
	 * On create method for the table - will create table
	 * @param database
	 */
	public static void onCreate(final SQLiteDatabase database) {
		// Only the table is created here; no indexes are defined for it.
		database.execSQL(TABLE_CREATE);
	} // end of the method 

	/**
	 * On upgrade method for the table - will drop and recreate table
	 * @param database
	 */
	public static void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
		Log.w(RawContactsTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// All cached raw contact rows are lost on any version change, and onCreate then rebuilds
		// the table empty.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}	 // end of onUpgrade 

	@Override
	public Uri[] getUpdateURIs() {
		return new Uri[]{CONTENT_URI};
	} // end of getUpdateURIs method

	@Override
	public String getTable() {
		return TABLE_NAME;
	} // end of getTable method

	@Override
	public String getTableID() {
		return COLUMN_ID;
	} // end of getTableID method

	@Override
	public LinkedHashMap<String, FieldType> getFieldsMap() {
		return FIELDS_MAP;
	} // end of getFieldsMap

	/**
	 * Static and shared across instances. It is built lazily on the first getRenamedFieldsMap
	 * call.
	 */
	public static LinkedHashMap<String, String> COLUMN_FIELDS_MAP;
	@Override
	public synchronized LinkedHashMap<String, String> getRenamedFieldsMap() {
		if (COLUMN_FIELDS_MAP == null) {
			COLUMN_FIELDS_MAP = new LinkedHashMap<String, String>();
			for (final String field : getFieldsMap().keySet()) {
				COLUMN_FIELDS_MAP.put(field, field);
			}
			// original_id is removed so it is only the target of _id. _id is then appended as the
			// last entry.
			COLUMN_FIELDS_MAP.remove(RawContactsTable.CLMN_ORIGINAL_ID);
			COLUMN_FIELDS_MAP.put(COLUMN_ID,
					RawContactsTable.CLMN_ORIGINAL_ID);
		}
		return COLUMN_FIELDS_MAP;
	} // end of getRenamedFieldsMap

	@Override
	public Uri getBaseURI() {
		return CONTENT_URI;
	} // end of getBaseURI

	@Override
	public String getBasePath() {
		return BASE_PATH;
	} // end of getBasePath

	@Override
	public Uri getContactsContractUri() {
		return CONTACTS_CONTRACT_CONTENT_URI;
	} // end of getContactsContractUri
    
} // end of the class
