package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Turns structured-name rows of the contacts data table into words: the display name is the text,
 * and up to three data columns form the tag.
 */
public class ContactManager extends UriContentManager {
    private static final Uri dataUri                   = ContactsContract.Data.CONTENT_URI;
    
    /**
     * init looks these up by position 0 to 5, so reordering here must be matched there.
     */
    private static final String contactColumns[] = new String[] { 
    	ContactsContract.Data.LOOKUP_KEY,
    	ContactsContract.Data.DISPLAY_NAME,
    	ContactsContract.Data.IN_VISIBLE_GROUP,
    	ContactsContract.Data.DATA7,
        ContactsContract.Data.DATA8,
        ContactsContract.Data.DATA9,
    };
	
	// Only structured name rows
	private static final String CONTACT_FILTER = "mimetype='vnd.android.cursor.item/name'";

    /**
     * Initialize a new {@link ContactManager}.
     * 
     * @param cacheName
     *            The name of the cache for this manager.
     * @param fileManager
     *            The {@link FileManager} for use in saving the cache.
     * @param context
     *            The application for use in accessing the system contact list.
     */
    public ContactManager(String cacheName, FileManager fileManager, Context context) {
        // alphaOnly and template both default to false.
        this(cacheName, fileManager, false, false, context);
    }
    
    /**
     * Initialize a new {@link ContactManager}.
     * 
     * @param cacheName
     *            The name of the cache for this manager.
     * @param fileManager
     *            The {@link FileManager} for use in saving the cache.
     * @param template
     *            Passed to the superclass as its template flag.
     * @param context
     *            The application for use in accessing the system contact list.
     */
    public ContactManager(String cacheName, FileManager fileManager, boolean template, Context context) {
        // Leaves alphaOnly false and passes the template flag through.
        this(cacheName, fileManager, false, template, context);
    }

    /**
     * Initialize a new {@link ContactManager}.
     * 
     * @param cacheName
     *            The name of the cache for this manager.
     * @param fileManager
     *            The {@link FileManager} for use in saving the cache.
     * @param alphaOnly
     *            Passed to the superclass as its alpha-only flag.
     * @param template
     *            Passed to the superclass as its template flag.
     * @param context
     *            The application for use in accessing the system contact list.
     */
    public ContactManager(String cacheName, FileManager fileManager, boolean alphaOnly, boolean template, Context context) {
        super(cacheName, fileManager, dataUri, alphaOnly, template, context);
    }
    
    /**
     * Get the iterator over the visible contacts' display names.
     * 
     * @return The iterator over the contacts.
     */
    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // CONTACT_FILTER limits the query to name rows; the remaining three arguments are null.
        return new UriPlatformFullIterator(_context, _uri, contactColumns, CONTACT_FILTER, null, null) {
            private int                 lookupIndex;
            private int                 displayNameIndex;
            private int                 inVisibleGroupIndex;
            private int					data7Index;
            private int					data8Index;
            private int					data9Index;
            
            @Override
            protected final void init(Cursor cursor) {    
            	lookupIndex                = cursor.getColumnIndex(contactColumns[0]);
                displayNameIndex          = cursor.getColumnIndex(contactColumns[1]);
                inVisibleGroupIndex       = cursor.getColumnIndex(contactColumns[2]);
                data7Index		   = cursor.getColumnIndex(contactColumns[3]);
                data8Index          = cursor.getColumnIndex(contactColumns[4]);
                data9Index         	= cursor.getColumnIndex(contactColumns[5]);
            }

            @Override
            protected final WordAction getNext(Cursor cursor) {

            	// Any RuntimeException while reading the cursor ends this call with null, the same
            	// result as running out of rows.
            	try {
            		WordAction wordAction = null;
            		while (cursor.moveToNext()) {      		
            			// Rows whose IN_VISIBLE_GROUP reads as 0 are skipped.
            			int visible = cursor.getInt(inVisibleGroupIndex);
            			if (visible == 0) {
            				continue;
            			}
            			
            			String lookupKey = cursor.getString(lookupIndex);
            			String display = cursor.getString(displayNameIndex);
            			// A usable row needs a non-empty display name and a non-null lookup key;
            			// the key is only checked and never stored in the word.
            			if (display == null || display.length() == 0 || lookupKey == null) {
            				continue;
            			}
            			
            			String data7 = cursor.getString(data7Index);
            			String data8 = cursor.getString(data8Index);
            			String data9 = cursor.getString(data9Index); 
            			  
            			// Tag is data9 + data8 + data7, skipping empty parts
            			String tag = (data9 == null || data9.length() == 0) ? "" : data9;
            			// Parts are joined with no separator: data9 "A", data8 null, data7 "C"
            			// gives "AC".
            			if(data8 != null && data8.length() != 0)
            				tag += data8;
            			if(data7 != null && data7.length() != 0)
            				tag += data7;

            			// When every part is empty, the word gets a null tag rather than "".
            			if(tag.length() == 0) 
            				tag = null;
            			
            			Word word = new Word(display, tag);
            			wordAction = new WordAction(word, true);
            			break;
            		}
            		// Null when no remaining row passed the visibility and name checks.
            		return wordAction;
            		
            	} catch (RuntimeException e){
            		return null;
            	}
            }
        };
    }
}
