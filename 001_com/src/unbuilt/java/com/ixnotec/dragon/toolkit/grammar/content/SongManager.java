package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * SongManager manages a list of phrases derived from the names of songs stored
 * on the device.
 */
public class SongManager extends UriContentManager {
	
	/**
	 * All audio files on external storage; the IS_MUSIC column narrows them to music.
	 */
	private static final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	/**
	 * The order here fixes the indices read in init.
	 */
	private static final String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_MUSIC};
	         
	/**
	 * Constructs a SongManager object using the specified parameters:
	 * 
	 * @param fileName - the name of the file to write the list of items to: a String.
	 * @param fileManager - the FileManager object to use for reading from a cached
	 * file on the device: a FileManager instance.
	 * @param context - the Context object used for accessing the contents
	 * the backing content store for this instance: a Context object.
	 */
	public SongManager(final String fileName, final FileManager fileManager, final Context context) {
		// Defaults: the existing cache is reused and content changes are tracked.
		this(fileName, fileManager, false, false, context);
	}
	
	/**
	 * Constructs a SongManager object using the specified parameters:
	 * 
	 * @param fileName - the name of the file to write the list of items to: a String.
	 * @param fileManager - the FileManager object to use for reading from a cached
	 * file on the device: a FileManager instance.
	 * @param cacheOnly - specifies whether content change listeners should be
	 * disabled: true to disable the tracking of ContentChanges
	 * or false to enable the tracking of ContentChanges.
	 * @param context - the Context object used for accessing the contents
	 * the backing content store for this instance: a Context object.
	 */
	public SongManager(final String fileName, final FileManager fileManager, final boolean cacheOnly, final Context context) {
		// Keeps the existing cache; only change tracking is configurable.
		this(fileName, fileManager, false, cacheOnly, context);
	}

	/**
	 * Constructs a SongManager object using the specified parameters:
	 * 
	 * @param fileName - the name of the file to write the list of items to: a String.
	 * @param fileManager - the FileManager object to use for reading from a cached
	 * file on the device: a FileManager instance.
	 * @param fresh - whether to refresh existing cache: true to overwrite
	 *  the cache or false to use the existing cache.
	 * @param cacheOnly - specifies whether content change listeners should be
	 * disabled: true to disable the tracking of ContentChanges
	 * or false to enable the tracking of ContentChanges.
	 * @param context - the Context object used for accessing the contents
	 * the backing content store for this instance: a Context object.
	 */
	public SongManager(final String fileName, final FileManager fileManager, final boolean fresh, final boolean cacheOnly, Context context) {
		// The base constructor runs initialize, which starts loading right away.
		super(fileName, fileManager, contentUri, fresh, cacheOnly, context);
	}

	@Override
	protected PlatformFullIterator getPlatformFullIterator() {
		return new SongManager.SongIterator(this._context, this._uri);
	}
	
	/**
	 * Yields one word per row with a non-empty title and a non-zero IS_MUSIC value; other rows are
	 * skipped.
	 */
	private static final class SongIterator extends UriPlatformFullIterator {

		/**
		 * Both indices must have no initializer. init sets them during the base constructor, and a
		 * field initializer would run afterwards and reset them to 0.
		 */
		private int titleIndex;
		private int isMusicIndex;

		SongIterator(final Context context, final Uri uri) {
			super(context, uri, columns);
		}
		
		protected final WordAction getNext(final Cursor c) {
			WordAction next = null;
            while (c.moveToNext()) {
            	String name = c.getString(this.titleIndex);
            	final int music = c.getInt(this.isMusicIndex);
            	if(name != null && name.length() == 0) {
            		name = null;
            	}
            	// A titled row that is not flagged as music is still skipped.
            	if(name != null && music != 0) {
            		next = new WordAction(new Word(name,null), true);
            		break;
            	}
            }
            // Null means the cursor is exhausted, which ends the iteration.
            return next;
		}

		@Override
		protected void init(final Cursor c) {
			this.titleIndex = c.getColumnIndex(columns[0]);
			this.isMusicIndex = c.getColumnIndex(columns[1]);
		}
		
	}
}
