package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * PlaylistManager manages a list of phrases derived from the names of playlists
 * stored on the device.
 */
public class PlaylistManager extends UriContentManager {

	/**
	 * Playlists on external storage; descendant URIs are watched as well.
	 */
	private static final Uri contentUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
	private static final String[] columns = {MediaStore.Audio.Playlists.NAME};
	
	/**
	 * Constructs a PlaylistManager object using the specified parameters:
	 * 
	 * @param fileName the file to be used for file caching: a String.
	 * @param fileManager the FileManager object to use for reading from a cached
	 * file on the device: a FileManager instance.
	 * @param context the Context object used for accessing the contents
	 * the backing content store for this instance: a Context object.
	 */
	public PlaylistManager(final String fileName, final FileManager fileManager, final Context context) {
		// Defaults: the existing cache is reused and content changes are tracked.
		this(fileName, fileManager, false, false, context);
	}
	
	/**
	 * Constructs a PlaylistManager object using the specified parameters:
	 * 
	 * @param fileName the file to be used for file caching: a String.
	 * @param fileManager the FileManager object to use for reading from a cached
	 * file on the device: a FileManager instance.
	 * @param cacheOnly specifies whether content change listeners should be
	 * disabled: true to disable the tracking of ContentChanges
	 * or false to enable the tracking of ContentChanges.
	 * @param context the Context object used for accessing the contents
	 * the backing content store for this instance: a Context object.
	 */
	public PlaylistManager(final String fileName, final FileManager fileManager, final boolean cacheOnly, final Context context) {
		// Keeps the existing cache; only change tracking is configurable.
		this(fileName, fileManager, false, cacheOnly, context);
	}
	
	/**
	 * Constructs a PlaylistManager object using the specified parameters:
	 * 
	 * @param fileName the file to be used for file caching: a String.
	 * @param fileManager the FileManager object to use for reading from a cached
	 * file on the device: a FileManager instance.
	 * @param fresh whether to refresh existing cache: true to overwrite
	 *  the cache or false to use the existing cache.
	 * @param cacheOnly specifies whether content change listeners should be
	 * disabled: true to disable the tracking of ContentChanges
	 * or false to enable the tracking of ContentChanges.
	 * @param context the Context object used for accessing the contents
	 * the backing content store for this instance: a Context object.
	 */
	public PlaylistManager(final String fileName, final FileManager fileManager, final boolean fresh, final boolean cacheOnly, final Context context) {
		// The base constructor runs initialize, which starts loading right away.
		super(fileName, fileManager, contentUri, fresh, cacheOnly, context);
	}
	
	@Override
	protected PlatformFullIterator getPlatformFullIterator() {
		return new PlaylistManager.PlaylistIterator(this._context, this._uri);
	}
	
	/**
	 * Yields one word per playlist with a non-empty name; rows without a name are skipped.
	 */
	private static final class PlaylistIterator extends UriPlatformFullIterator {

		/**
		 * Must have no initializer. init sets it during the base constructor, and a field
		 * initializer would run afterwards and reset it to 0.
		 */
		private int nameIndex;

		PlaylistIterator(final Context context, final Uri uri) {
			super(context, uri, columns);
		}
		
		protected final WordAction getNext(final Cursor c) {
			WordAction next = null;
            while (c.moveToNext()) {
            	String name = c.getString(this.nameIndex);
            	// Empty names count as missing, so they never become words.
            	if(name != null && name.length() == 0) {
            		name = null;
            	}
            	if(name != null) {
            		next = new WordAction(new Word(name,null),true);
            		break;
            	}
            }
            // Null means the cursor is exhausted, which ends the iteration.
            return next;
		}

		@Override
		protected void init(final Cursor c) {
			this.nameIndex = c.getColumnIndex(columns[0]);
		}
		
	}
}
