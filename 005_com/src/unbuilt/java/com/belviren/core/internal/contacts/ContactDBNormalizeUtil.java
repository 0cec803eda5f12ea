/*
 * Normalizes contact name text through a fixed, ordered chain of normalizers and stores the
 * results as extra rows in the local DataTable. normalizeValue runs one string through every
 * applicable normalizer and memoizes the result in a static map that cleanCache discards.
 * normalizeContactData works on a batch of raw contact ids: it deletes their earlier normalized
 * rows, reads their name, nickname and organization rows, and inserts copies whose data columns
 * carry normalized text under a suffixed mime type. All state here is static and shared by both
 * paths.
 */
package com.belviren.core.internal.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.belviren.core.internal.contacts.contentprovider.DataTable;
import com.belviren.core.internal.contacts.normalizers.AccentedCharactersContactNameNormalizer;
import com.belviren.core.internal.contacts.normalizers.ArticlePrepositionNormalizer;
import com.belviren.core.internal.contacts.normalizers.CommonAbbreviationContactNormalizer;
import com.belviren.core.internal.contacts.normalizers.ContactNameNormalizer;
import com.belviren.core.internal.contacts.normalizers.DowncaseContactNameNormalizer;
import com.belviren.core.internal.contacts.normalizers.JapaneseHonorificsContactNameNormalizer;
import com.belviren.core.internal.contacts.normalizers.LatinNumericContactNormalizer;
import com.belviren.core.internal.contacts.normalizers.PhoneticNormalizer;
import com.belviren.core.internal.contacts.normalizers.SpacesContactNameNormalizer;
import com.belviren.core.internal.contacts.normalizers.SpecialCharactersContactNameNormalizer;
import com.belviren.core.internal.contacts.normalizers.SuffixNormalizer;
import com.belviren.core.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDBNormalizeUtil
{

    private static final String TAG = ContactDBNormalizeUtil.class.getSimpleName();
    
    /**
     * Appended to a source mime type to mark a normalized row, e.g. vnd.android.cursor.item/name
     * becomes vnd.android.cursor.item/name_svoice_normalization, which is the form the delete step
     * in normalizeContactData matches.
     */
    public static final String NORMALIZED_MIME_EXTENSION = "_svoice_normalization";
    /**
     * Maps raw input to normalized output for normalizeValue; created lazily on first use and set
     * back to null by cleanCache, so entries live until the next cleanCache call.
     */
    protected static Map<String, String> normalizeValuesCache = null;
    
    /**
     * Applied in insertion order, each normalizer receiving the previous one's output, so
     * reordering the static block changes the results.
     */
    private static final List<ContactNameNormalizer> NORMALIZERS = new ArrayList<ContactNameNormalizer>();

    static
    {
        NORMALIZERS.add(new SpacesContactNameNormalizer());
        NORMALIZERS.add(new DowncaseContactNameNormalizer());

        NORMALIZERS.add( new ArticlePrepositionNormalizer());

        NORMALIZERS.add(new SpecialCharactersContactNameNormalizer());
        NORMALIZERS.add(new AccentedCharactersContactNameNormalizer());
        NORMALIZERS.add(new JapaneseHonorificsContactNameNormalizer());

         // PhoneticNormalizer is the instance normalizeContactData tracks specially and
         // cleanNormalizers calls cleanTool on.
         NORMALIZERS.add(new PhoneticNormalizer());
        
        NORMALIZERS.add(new CommonAbbreviationContactNormalizer());

        NORMALIZERS.add(new SuffixNormalizer());

        NORMALIZERS.add(new LatinNumericContactNormalizer());
    }

    /**
     * Normalize given value.
     * 
     * @param value
     *            value to normalize
     */
    public static String normalizeValue(String value)
    {

        // Lazy creation lets cleanCache drop the whole map simply by nulling the reference.
        if(normalizeValuesCache == null) {
            normalizeValuesCache = new HashMap<String,String>();
        }
        // A hit returns the stored result without running any normalizer.
        String normalizedValue = normalizeValuesCache.get(value);
        if (normalizedValue == null) {
            // The map is keyed by the untouched input, so it is saved here before value is
            // overwritten by the chain.
            String origQeury = value;
            for (final ContactNameNormalizer n : NORMALIZERS)
            {
                // Unlike normalizeContactData, this path also applies normalizers whose
                // scoringOnly() is true.
                if (n.canNormalize(value))
                {
                    value = n.normalize(value);
                }
            }
            normalizeValuesCache.put(origQeury, value);
            normalizedValue = value;
        }        
        return normalizedValue;
    }
    
    public static void cleanCache(){
    	normalizeValuesCache = null;
    }

    /**
     * The ids are joined with commas and written into the SQL text, e.g. [12, 15] gives
     * raw_contact_id IN (12,15). Any exception is logged and swallowed, so callers get no failure
     * signal, and an exception after the delete leaves those ids with no normalized rows until the
     * next run.
     */
    public static void normalizeContactData(ContentResolver contentResolver, List<Long> contactRawIDs) {
		
        String contactIDsToUpdate = StringUtils.join(contactRawIDs, ",");
		Cursor cursor = null;
						
		// Only these nine generic columns are normalized; the other projected columns are copied
		// unchanged into the new row.
		String[] defaultDataFields = new String[] {"data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9"};
    	String[] fields = new String[] {"mimetype", "contact_id", "raw_contact_id",
                                        "lookup", "display_name", "starred",
                                        "data1", "data2", "data3", "data4",
                                        "data5", "data6", "data7", "data8",
                                        "data9", "times_contacted", "phonetic_name"};

        // The caller-is-syncadapter flag is used for the delete and the inserts, while the query
        // below uses the plain URI.
        Uri destURI = DataTable.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        // Must stay equal to the three source mime types below plus NORMALIZED_MIME_EXTENSION, or
        // old normalized rows would survive the delete and be duplicated.
        String[] mimetypeList = {
                "vnd.android.cursor.item/name_svoice_normalization",
                "vnd.android.cursor.item/nickname_svoice_normalization",
                "vnd.android.cursor.item/organization_svoice_normalization"
        };
		
		try {
			
            // Produces a quoted list such as 'a', 'b', 'c' so it can be placed inside an SQL IN
            // (...).
            StringBuilder mimetypesToDelete = new StringBuilder();
            {
                boolean first = true;
                for (String mimetype : mimetypeList) {
                    if (first) {
                        first = false;
                    } else {
                        mimetypesToDelete.append(", ");
                    }
                    mimetypesToDelete.append("'" + mimetype + "'");
                }
            }

            String whereClause = String.format("%s IN (%s) AND %s in (%s)",
                    "raw_contact_id", contactIDsToUpdate, "mimetype", mimetypesToDelete.toString());
            // Deleting first makes the method repeatable: rerunning it for the same ids replaces
            // rather than duplicates their normalized rows.
            contentResolver.delete(destURI, whereClause, null);
			
            String cursorSelection = String.format("%s IN (?,?,?) AND %s IN (%s)",
                    "mimetype", "raw_contact_id", contactIDsToUpdate);
            String[] cursorSelectionArgs = new String[] {
                    "vnd.android.cursor.item/name",
                    "vnd.android.cursor.item/organization",
                    "vnd.android.cursor.item/nickname"
            };
            // Source rows are read from DataTable itself, so they must already be there;
            // ContactDBSyncUtil bulk-inserts them before calling this.
            cursor = contentResolver.query(DataTable.CONTENT_URI,
                    			           fields,
			                               cursorSelection,
			                               cursorSelectionArgs,
			                               null);
			ArrayList<ContentProviderOperation> batchFillNormalizeValuesOperations = new ArrayList<ContentProviderOperation>();
			
			if (cursor.moveToFirst()) {
				do {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(destURI);
					builder.withValue("raw_contact_id", cursor.getInt(cursor.getColumnIndex("raw_contact_id")));
					// The suffix marks the row as normalized and keeps it out of the source query,
					// which matches only the unsuffixed types.
					builder.withValue("mimetype", cursor.getString(cursor.getColumnIndex("mimetype")) + ContactDBNormalizeUtil.NORMALIZED_MIME_EXTENSION);
					builder.withValue("contact_id", cursor.getInt(cursor.getColumnIndex("contact_id")));
					builder.withValue("lookup", cursor.getString(cursor.getColumnIndex("lookup")));
					builder.withValue("display_name", cursor.getString(cursor.getColumnIndex("display_name")));
					builder.withValue("starred", cursor.getInt(cursor.getColumnIndex("starred")));
					builder.withValue("times_contacted", cursor.getInt(cursor.getColumnIndex("times_contacted")));
					builder.withValue("phonetic_name", cursor.getString(cursor.getColumnIndex("phonetic_name")));

					boolean hasNormalizedValues = false;
					for(String field : defaultDataFields) {
						String origValue = cursor.getString(cursor.getColumnIndex(field));
						if (!StringUtils.isNullOrWhiteSpace(origValue)) {
							String normalizedValue = origValue;
                            // phonetic normalization is stored even when the text is unchanged
                            boolean notNormalizedValue = false;
                            for (final ContactNameNormalizer n : NORMALIZERS)
                            {
                                // scoringOnly normalizers are skipped here, so a stored value can
                                // differ from what normalizeValue returns for the same text.
                                if ( ! n.scoringOnly() && n.canNormalize(normalizedValue))
                                {
                                    normalizedValue = n.normalize(normalizedValue);
                                    if (n instanceof PhoneticNormalizer) {
                                        notNormalizedValue = true;
                                    }
                                }
                            }
                            // Only changed columns are set on the builder; unchanged data columns
                            // stay absent from the inserted row.
                            if ( ! origValue.equals(normalizedValue) || notNormalizedValue) {
    							hasNormalizedValues = true;
                                builder.withValue(field, normalizedValue);
                            }
						}
					}
					// A source row whose nine columns are all blank or unchanged produces no
					// insert at all.
					if(hasNormalizedValues) {
						batchFillNormalizeValuesOperations.add(builder.build());
					}
					
				} while (cursor.moveToNext());
			}
            // Called once, after every row has been processed and before the batch is applied.
            cleanNormalizers();
			// All inserts are applied together in a single batch after the cursor loop.
			contentResolver.applyBatch("com.belviren.midas.contacts.contentprovider", batchFillNormalizeValuesOperations);
		} catch (Exception ex){
			Log.e(TAG, "normalizeContactData: " + Log.getStackTraceString(ex));
		} finally {
			try {
				if (null != cursor) cursor.close();
			}catch(final Exception ex1) {
                Log.e(TAG, "normalizeContactData: " + Log.getStackTraceString(ex1));
            }
		}

	}

    /**
     * Calls cleanTool on each PhoneticNormalizer in the chain; other normalizers are left as they
     * are.
     */
    private static void cleanNormalizers() {
        for (ContactNameNormalizer n : NORMALIZERS) {
            if (n instanceof PhoneticNormalizer) {
                ((PhoneticNormalizer)n).cleanTool();
            }
        }
        
    }
}
