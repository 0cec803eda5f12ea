package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Supplies album titles from the device's external audio store as grammar words, one word per
 * non-empty title.
 */
public class AlbumManager extends UriContentManager {
    private static final Uri albumsUri                   = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    
    /**
     * Only one column is queried, so init and getNext always read position 0 of this array.
     */
    private static final String albumColumns[] = new String[] { 
        MediaStore.Audio.AlbumColumns.ALBUM
    };

    /**
     * Initialize a new {@link AlbumManager}.
     * 
     * @param cacheName
     *            The name of the cache for this manager.
     * @param fileManager
     *            The {@link FileManager} for use in saving the cache.
     * @param context
     *            The application for use in accessing the system Album list.
     */
    public AlbumManager(String cacheName, FileManager fileManager, Context context) {
        // Both alphaOnly and template default to false.
        this(cacheName, fileManager, false, false, context);
    }
    
    /**
     * Initialize a new {@link AlbumManager}.
     * 
     * @param cacheName
     *            The name of the cache for this manager.
     * @param fileManager
     *            The {@link FileManager} for use in saving the cache.
     * @param template
     *            Passed to the superclass as its template flag.
     * @param context
     *            The application for use in accessing the system Album list.
     */
    public AlbumManager(String cacheName, FileManager fileManager, boolean template, Context context) {
        // alphaOnly stays false here; only the template flag is taken from the caller.
        this(cacheName, fileManager, false, template, context);
    }

    /**
     * Initialize a new {@link AlbumManager}.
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
     *            The application for use in accessing the system Album list.
     */
    public AlbumManager(String cacheName, FileManager fileManager, boolean alphaOnly, boolean template, Context context) {
        super(cacheName, fileManager, albumsUri, alphaOnly, template, context);
    }
    
    /**
     * Get the iterator over the album names on the device.
     * 
     * @return The iterator over the album names.
     */
    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        return new UriPlatformFullIterator (_context, _uri, albumColumns) {
            private int albumIndex;
            @Override
            protected final void init(Cursor cursor) {
                // Looked up once per cursor; getColumnIndex gives -1 when the column is absent.
                albumIndex    = cursor.getColumnIndex(albumColumns[0]);
            }
            
            @Override
            protected final WordAction getNext (Cursor cursor) {
                WordAction wordAction = null;
                // Consumes rows until one has a non-empty title, so null and empty album names
                // never become words.
                while (cursor.moveToNext()) {
                    String album = cursor.getString(albumIndex);
                    if (album != null) {
                        if (album.length() == 0) {
                            album = null;
                        }
                    }
                    
                    if (album != null) {
                        // The word carries no tag, only the album title.
                        wordAction = new WordAction(new Word(album, null), true);
                        break;
                    }
                }
                // Null only after the cursor has run out without finding a usable title.
                return wordAction;
            }
        };
    }
}
