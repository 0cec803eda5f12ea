package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Supplies artist names from the device's external audio store as grammar words, one word per
 * non-empty name.
 */
public class ArtistManager extends UriContentManager {
    private static final Uri artistsUri                   = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
    
    /**
     * A single column is queried, so init and getNext always read position 0 of this array.
     */
    private static final String artistColumns[] = new String[] { 
        MediaStore.Audio.ArtistColumns.ARTIST
    };

    /**
     * Initialize a new {@link ArtistManager}.
     * 
     * @param cacheName
     *            The name of the cache for this manager.
     * @param fileManager
     *            The {@link FileManager} for use in saving the cache.
     * @param context
     *            The application for use in accessing the system Artist list.
     */
    public ArtistManager(String cacheName, FileManager fileManager, Context context) {
        // Defaults both alphaOnly and template to false.
        this(cacheName, fileManager, false, false, context);
    }
    
    /**
     * Initialize a new {@link ArtistManager}.
     * 
     * @param cacheName
     *            The name of the cache for this manager.
     * @param fileManager
     *            The {@link FileManager} for use in saving the cache.
     * @param template
     *            Passed to the superclass as its template flag.
     * @param context
     *            The application for use in accessing the system Artist list.
     */
    public ArtistManager(String cacheName, FileManager fileManager, boolean template, Context context) {
        // Keeps alphaOnly false and forwards only the template flag.
        this(cacheName, fileManager, false, template, context);
    }

    /**
     * Initialize a new {@link ArtistManager}.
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
     *            The application for use in accessing the system Artist list.
     */
    public ArtistManager(String cacheName, FileManager fileManager, boolean alphaOnly, boolean template, Context context) {
        super(cacheName, fileManager, artistsUri, alphaOnly, template, context);
    }
    
    /**
     * Get the iterator over the artist names on the device.
     * 
     * @return The iterator over the artist names.
     */
    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        return new UriPlatformFullIterator (_context, _uri, artistColumns) {
            private int artistIndex;
            @Override
            protected final void init(Cursor cursor) {
                // Resolved once per cursor; getColumnIndex gives -1 if the column is absent.
                artistIndex    = cursor.getColumnIndex(artistColumns[0]);
            }
            
            @Override
            protected final WordAction getNext (Cursor cursor) {
                WordAction wordAction = null;
                // Rows with a null or empty artist are passed over, so one call may consume
                // several rows.
                while (cursor.moveToNext()) {
                    String artist = cursor.getString(artistIndex);
                    if (artist != null) {
                        if (artist.length() == 0) {
                            artist = null;
                        }
                    }
                    
                    if (artist != null) {
                        // Artist words are built without a tag.
                        wordAction = new WordAction(new Word(artist, null), true);
                        break;
                    }
                }
                // Null means the cursor was exhausted with no usable artist left.
                return wordAction;
            }
        };
    }
}
