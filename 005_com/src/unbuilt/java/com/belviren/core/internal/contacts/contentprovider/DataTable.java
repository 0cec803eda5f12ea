/*
 * Defines a local SQLite table, "data", that mirrors ContactsContract.Data rows under this
 * provider's own autoincrement _id. FIELDS_MAP is the single column list: the static initializer
 * turns it into the CREATE TABLE text once, and getRenamedFieldsMap turns it into a
 * column-to-column map. onCreate runs that DDL and then the indexes, while onUpgrade drops the
 * table and calls onCreate, so every stored row is lost. The instance overrides give TableBase's
 * generic delete, query, insert and update methods the table name, id column and URIs.
 */
package com.belviren.core.internal.contacts.contentprovider;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataTable extends TableBase {

    public static final String TABLE_NAME = "data";

    static final String BASE_PATH = "view_data";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);
    public static final Uri VERSION_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/get_version");

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/datas";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/data";

    /**
     * Returned by getContactsContractUri as the platform table this one copies.
     */
    public static final Uri CONTACTS_CONTRACT_CONTENT_URI = ContactsContract.Data.CONTENT_URI;

    /*
     * Column for the original Android ID
     */
    public static final String CLMN_ORIGINAL_ID = "original_id";

    /**
     * Column definitions of the table.
     * Column names are the same as Android's names, with the original
     * Android "_id" kept in the original_id column.
     */
    @SuppressLint("InlinedApi")
    public static final LinkedHashMap<String, FieldType> FIELDS_MAP = new LinkedHashMap<String, FieldType>() {
        private static final long serialVersionUID = 1L;

        {
            // LinkedHashMap keeps insertion order, so the CREATE TABLE columns appear in exactly
            // this order after _id.
            put(ContactsContract.Data.RAW_CONTACT_ID, FieldType.INTEGER);
            put(ContactsContract.Data.CONTACT_ID, FieldType.INTEGER);
            put(ContactsContract.RawContacts.VERSION, FieldType.INTEGER);

            put(ContactsContract.Data.MIMETYPE, FieldType.TEXT);

            put(ContactsContract.Data.DATA1, FieldType.TEXT);
            put(ContactsContract.Data.DATA2, FieldType.TEXT);
            put(ContactsContract.Data.DATA3, FieldType.TEXT);
            put(ContactsContract.Data.DATA4, FieldType.TEXT);
            put(ContactsContract.Data.DATA5, FieldType.TEXT);
            put(ContactsContract.Data.DATA6, FieldType.TEXT);
            put(ContactsContract.Data.DATA7, FieldType.TEXT);
            put(ContactsContract.Data.DATA8, FieldType.TEXT);
            put(ContactsContract.Data.DATA9, FieldType.TEXT);

            put(ContactsContract.Data.TIMES_CONTACTED, FieldType.INTEGER);
            put(ContactsContract.Data.STARRED, FieldType.INTEGER);
            put(ContactsContract.Data.DISPLAY_NAME, FieldType.TEXT);
            put(ContactsContract.Data.PHONETIC_NAME, FieldType.TEXT);
            put(ContactsContract.Data.LOOKUP_KEY, FieldType.TEXT);
            put(ContactsContract.Data.IN_VISIBLE_GROUP, FieldType.INTEGER);

            // Must stay in this map: getRenamedFieldsMap removes it and reuses it as the target of
            // Android's _id.
            put(CLMN_ORIGINAL_ID, FieldType.LONG);
        };
    };
    /**
     * The formal database table creation SQL statement
     */
    private static final String TABLE_CREATE;
    static {
        // Built once at class load. The output has the form "CREATE TABLE data(_id <INTEGER>
        // PRIMARY KEY  AUTOINCREMENT , raw_contact_id <type>, ..., original_id <type>)", with each
        // type taken from FieldType.toString().
        final StringBuilder buffer = new StringBuilder();
        buffer.append(CREATE_TABLE).append(TABLE_NAME).append(OPENING_BRACKET).append(COLUMN_ID).append(SPACE)
                .append(FieldType.INTEGER.toString()).append(PRIMARY_KEY).append(AUTOINCREMENT).append(COMMA);
        // The counter puts a comma after every column but the last. With three entries a, b and c
        // it gives "a T, b T, c T", and the bracket is then closed.
        int i = 0;
        for (final Map.Entry<String, FieldType> entry : FIELDS_MAP.entrySet()) {
            buffer.append(entry.getKey()).append(SPACE).append(entry.getValue().toString());
            i++;
            if (i < FIELDS_MAP.size()) {
                buffer.append(COMMA);
            } // end of if
        } // end of for
        buffer.append(CLOSING_BRACKET);
        TABLE_CREATE = buffer.toString();
    } // end of static

    /**
     * The indexes are a composite on (mimetype, data1) and single-column indexes on raw_contact_id
     * and version, named for example data_raw_contact_id.
     */
    private static final String[] INDEXES = new String[] {
            "CREATE INDEX " + DataTable.TABLE_NAME + "_" + ContactsContract.Data.MIMETYPE + "_" + ContactsContract.Data.DATA1 + "_index ON " + DataTable.TABLE_NAME
                    + " (" + ContactsContract.Data.MIMETYPE
                    + "," + ContactsContract.Data.DATA1
                    + ")",
            "CREATE INDEX " + DataTable.TABLE_NAME + "_" + ContactsContract.Data.RAW_CONTACT_ID + " ON " + DataTable.TABLE_NAME + " (" + ContactsContract.Data.RAW_CONTACT_ID + ")",
            "CREATE INDEX " + DataTable.TABLE_NAME + "_" + ContactsContract.RawContacts.VERSION + " ON " + DataTable.TABLE_NAME + " (" + ContactsContract.RawContacts.VERSION + ")"
    };

    /**
     * On create method for the table - will create table and indexes
     * 
     * @param database
     */
    public static void onCreate(final SQLiteDatabase database) {
        // The table must exist before the CREATE INDEX statements that name it.
        database.execSQL(TABLE_CREATE);
        for (final String index : INDEXES) {
            database.execSQL(index);
        } // end of for
    } // end of the method

    /**
     * On upgrade method for the table - will drop and recreate table and indexes
     * 
     * @param database
     */
    public static void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // The two version numbers are only logged; every upgrade takes the same drop-and-recreate
        // path.
        Log.w(DataTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // IF EXISTS lets this run even when the table is absent, and SQLite drops the table's
        // indexes with it, so onCreate can recreate them without name clashes.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    } // end of onUpgrade

    @Override
    public Uri[] getUpdateURIs() {
        return new Uri[] {
                CONTENT_URI
        };
    } // end of getUpdateURIs method

    @Override
    public String getTable() {
        return TABLE_NAME;
    } // end of getTable method

    @Override
    public String getTableID() {
        // TableBase's ById methods match this column against the URI's quoted last path segment,
        // for example _id='42'.
        return COLUMN_ID;
    } // end of getTableID method

    @Override
    public LinkedHashMap<String, FieldType> getFieldsMap() {
        return FIELDS_MAP;
    } // end of getFieldsMap

    /**
     * Static and built lazily, so every instance shares one map once it has been created.
     */
    public static LinkedHashMap<String, String> COLUMN_FIELDS_MAP;

    @Override
    public synchronized LinkedHashMap<String, String> getRenamedFieldsMap() {
        // Each field maps to itself, except that original_id is removed and _id maps to
        // original_id. For example, data1 maps to data1 and _id maps to original_id.
        if (COLUMN_FIELDS_MAP == null) {
            COLUMN_FIELDS_MAP = new LinkedHashMap<String, String>();
            for (final String field : getFieldsMap().keySet()) {
                COLUMN_FIELDS_MAP.put(field, field);
            }
            COLUMN_FIELDS_MAP.remove(DataTable.CLMN_ORIGINAL_ID);
            // Added after the removal, so this entry comes last in iteration order.
            COLUMN_FIELDS_MAP.put(COLUMN_ID, DataTable.CLMN_ORIGINAL_ID);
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
