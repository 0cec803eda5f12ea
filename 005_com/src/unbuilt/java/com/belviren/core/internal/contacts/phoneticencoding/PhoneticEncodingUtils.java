/*
 * Regenerates and queries phonetic copies of contact data rows using a fixed registry of encoders,
 * the double-metaphone encoder first and the Korean encoder second. encodeContactData deletes the
 * existing encoded rows of the given raw contacts, reads their structured name, organization and
 * nickname rows, and asks each encoder for an insert per row. It then applies those inserts in
 * batches. queryToWhereClauseWithEncoding builds the matching SQL selection from the same encoder
 * mimetypes, and clearEncodersCachedValues empties every encoder's cache.
 */
package com.belviren.core.internal.contacts.phoneticencoding;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Log;

import com.belviren.core.internal.contacts.contentprovider.DataTable;
import com.belviren.core.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PhoneticEncodingUtils {

    private static final String TAG = PhoneticEncodingUtils.class.getSimpleName();

    /**
     * Order matters here, because getOperations hands each encoder the previous encoder's
     * per-column results for the same row.
     */
    private static final List<PhoneticEncoder> PHONETIC_ENCODERS = new ArrayList<PhoneticEncoder>();
    static {
        PHONETIC_ENCODERS.add(new PrimaryDoubleMetaphonePhoneticEncoder());
        PHONETIC_ENCODERS.add(new KoreanPhoneticEncoder());
    }

    private PhoneticEncodingUtils(){

    }

    /**
     * Returns one parenthesised term per requested encoder, joined with OR, such as "( mimetype IN
     * ('A', 'B') AND <name part>)". Classes are matched exactly, so a subclass of a listed class
     * is not selected. If no registered encoder matches, the result is an empty string.
     */
    public static String queryToWhereClauseWithEncoding(List<String> query, List<Class<? extends PhoneticEncoder>> encodersClasses, String... fields){
        StringBuilder whereClause = new StringBuilder();
        int counter = 0;

        //only the requested encoders contribute a condition, joined with OR
        for(PhoneticEncoder encoder : PHONETIC_ENCODERS) {
            if(encodersClasses.contains(encoder.getClass())){
                if (counter != 0) {
                    whereClause.append(" OR ");
                }

                List<String> extendedMimeTypes = new ArrayList<String>();
                for (String mimetype : encoder.getMimetypeList()) {
                    extendedMimeTypes.add(mimetype);

                }

                whereClause.append("( mimetype IN (");
                boolean first = true;
                for (String mimeType : extendedMimeTypes) {
                    if (!first) {
                        whereClause.append(", ");
                    }

                    whereClause.append('\'').append(mimeType).append('\'');
                    first = false;
                }
                whereClause.append(")");

                whereClause.append(" AND ");
                whereClause.append(encoder.getNameQueryPart(query, fields)).append(")");

                counter++;
            }
        }

        return whereClause.toString();
    }

    public static void encodeContactData(ContentResolver contentResolver, List<Long> rawContactIds) {
        // The ids are inlined unquoted into both the delete selection and the query selection.
        String rawContactsJoined = StringUtils.join(rawContactIds, ",");
        String[] dataProjection = {
            "mimetype",
            "contact_id",
            "raw_contact_id",
            "lookup",
            "display_name",
            "starred",
            "data1",
            "data2",
            "data3",
            "data4",
            "data5",
            "data6",
            "data7",
            "data8",
            "data9",
            "times_contacted",
            "phonetic_name"
        };

        Cursor dataCursor = null;
        List<String> phoneticMimetypeList = new ArrayList<String>();
        // The delete list covers the mimetypes of every registered encoder, so all encoded rows of
        // these raw contacts are removed, not only the ones about to be rewritten.
        for (PhoneticEncoder encoder : PHONETIC_ENCODERS) {
            phoneticMimetypeList.addAll(encoder.getMimetypeList());
        }

        try {
            //delete all encoded items for the given raw contacts
            String inMimetypes = "";
            boolean firstMimetype = true;
            for(String mimeType : phoneticMimetypeList){
                if(firstMimetype){
                    firstMimetype = false;
                } else {
                    inMimetypes += ", ";
                }
                inMimetypes += "'" + mimeType + "'";
            }

            Uri deleteUri = DataTable.CONTENT_URI.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();
            // For ids 4,7 and mimetypes A and B this reads "raw_contact_id IN (4,7) AND mimetype
            // in ('A', 'B')". The delete runs before the inserts, so it cannot remove the fresh
            // rows.
            String deleteSelection = String.format("%s IN (%s) AND %s in (%s)",
                "raw_contact_id",
                rawContactsJoined,
                "mimetype",
                inMimetypes);
            contentResolver.delete(deleteUri, deleteSelection, null);

            //insert new encoded items through a batch
            String selection = String.format("%s IN (?,?,?) AND %s IN (%s)",
                "mimetype",
                "raw_contact_id",
                rawContactsJoined);
            // Only the three source kinds are read, passed as bound arguments for the three
            // placeholders.
            String[] selectionArgs = {
                CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
            };
            dataCursor = contentResolver.query(DataTable.CONTENT_URI, dataProjection, selection, selectionArgs, null);

            ArrayList<ContentProviderOperation> operations = getOperations(dataCursor);
            applyOperations(contentResolver, operations);
        } catch (Exception e) {
            // Any exception from the delete, the query or the batches is logged and not rethrown,
            // so callers get no failure signal.
            Log.e(TAG, "encodeContactData: " + Log.getStackTraceString(e));
        } finally {
            try {
                if (dataCursor != null) {
                    dataCursor.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "encodeContactData: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Cached encodings otherwise persist for as long as the static registry does.
     */
    public static void clearEncodersCachedValues() {
        for(PhoneticEncoder encoder : PHONETIC_ENCODERS){
            encoder.clearCachedValues();
        }
    }

    private static ArrayList<ContentProviderOperation> getOperations(Cursor cursor) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // An empty cursor yields no operations.
        if (cursor.moveToFirst()) {
            do {
                // This list restarts empty for each row, so the first encoder's comparison in
                // getNextOperation is skipped. Each later encoder sees the list the previous
                // encoder filled for the same row.
                List<String> prevPhoneticEncoding = new ArrayList<String>();
                for(PhoneticEncoder encoder : PHONETIC_ENCODERS){
                    List<String> phoneticEncoding = new ArrayList<String>();
                    ContentProviderOperation operation = getNextOperation(cursor, encoder, prevPhoneticEncoding, phoneticEncoding);
                    prevPhoneticEncoding = phoneticEncoding;
                    if(operation != null){
                        operations.add(operation);
                    }
                }
            } while (cursor.moveToNext());
        }

        return operations;
    }

    /**
     * Builds one sync-adapter insert for the current row, or returns null when no column produced
     * a new encoding. phoneticEncodingResult receives the written encoding, or "" for a column
     * that was empty, not encodable or suppressed.
     */
    private static ContentProviderOperation getNextOperation(Cursor cursor, PhoneticEncoder encoder, List<String> prevPhoneticEncoding, List<String> phoneticEncodingResult) {
        //encode name fields
        String[] dataColumnNames = encoder.getDataColumns();
        Uri dataUri = DataTable.CONTENT_URI;
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri.buildUpon()
            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
            .build());
        boolean hasEncodedData = false;

        int columnCounter = 0;
        for(String dataColumnName : dataColumnNames) {

            String name = cursor.getString(cursor.getColumnIndex(dataColumnName));
            if (StringUtils.isNullOrWhiteSpace(name)){
                phoneticEncodingResult.add(columnCounter, "");
                columnCounter++;
                continue;
            }
            if(!encoder.canEncode(name)){
                phoneticEncodingResult.add(columnCounter, "");
                columnCounter++;
                continue;
            }

            String encodedName = encoder.encode(name);
            if(encodedName.trim().equals("")){
                continue;
            }

            //check if the encoded name is identical to the previous phonetic encoding
            boolean notEqualToPrev = true;
            // A value equal to what the previous encoder wrote at the same column index is
            // suppressed, but only when that list has one entry per column of this encoder. If
            // both encoders gave "KM" for column 0, only the first one writes it.
            if(prevPhoneticEncoding != null && prevPhoneticEncoding.size() == dataColumnNames.length){
                if(prevPhoneticEncoding.get(columnCounter).equals(encodedName)){
                    notEqualToPrev = false;
                }
            }

            //add encoded name as a new column of the encoded data item
            if(!encodedName.equals("") && notEqualToPrev){
                builder.withValue(dataColumnName, encodedName);
                phoneticEncodingResult.add(columnCounter, encodedName);
                hasEncodedData = true;
            } else {
                phoneticEncodingResult.add(columnCounter, "");
            }
            columnCounter++;
        }

        //add other columns only if the encoded data item is meaningful
        //if there weren't any encoded columns, the item is meaningless
        if(hasEncodedData){
            //add row and contact info columns
            builder.withValue("raw_contact_id",
                cursor.getInt(cursor.getColumnIndex("raw_contact_id")));
            // The stored mimetype is the source row's mimetype plus the encoder suffix, the same
            // concatenation getMimetypeList produces for the structured name kind. This is how the
            // delete in encodeContactData finds those rows on the next run.
            String mimeType = cursor.getString(cursor.getColumnIndex("mimetype")) + encoder.getMimeType();
            builder.withValue("mimetype", mimeType);
            builder.withValue("contact_id",
                cursor.getInt(cursor.getColumnIndex("contact_id")));
            builder.withValue("lookup",
                cursor.getString(cursor.getColumnIndex("lookup")));
            builder.withValue("display_name",
                cursor.getString(cursor.getColumnIndex("display_name")));
            builder.withValue("starred",
                cursor.getInt(cursor.getColumnIndex("starred")));
            builder.withValue("times_contacted",
                cursor.getInt(cursor.getColumnIndex("times_contacted")));
            builder.withValue("phonetic_name",
                cursor.getString(cursor.getColumnIndex("phonetic_name")));

            return builder.build();
        }

        return null;
    }

    private static void applyOperations(ContentResolver contentResolver, ArrayList<ContentProviderOperation> operations) throws RemoteException, OperationApplicationException {
        final int maxOperationsSize = 300;
        // With 650 operations slides is 2, and the passes cover [0,300), [300,600) and [600,650).
        // When the size is an exact multiple of 300, including 0, the last pass applies an empty
        // batch.
        int slides = operations.size() / maxOperationsSize;

        for (int i = 0; i <= slides; i++) {
            int lastIndex = (i + 1) * maxOperationsSize < operations.size() ? (i + 1) * maxOperationsSize : operations.size();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(operations.subList(i * maxOperationsSize, lastIndex));
            // Each chunk is its own applyBatch call. An exception from any chunk skips the
            // remaining chunks and propagates to the catch in encodeContactData.
            contentResolver.applyBatch("com.belviren.midas.contacts.contentprovider", ops);
        }
    }
}
