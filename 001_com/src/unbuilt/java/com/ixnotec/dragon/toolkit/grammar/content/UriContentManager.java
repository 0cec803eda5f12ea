/*
 * Binds a content manager to a content-provider Uri. The constructor stores the Uri and starts
 * initialization. Watching registers a ContentObserver on the Uri and its descendants, and its
 * changes reach onContentUpdate; stopping unregisters it. The nested iterator queries the Uri
 * once, lets a subclass cache column indexes in init and pick rows in getNext, then streams
 * WordActions with one item of lookahead.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.util.Logger;

public abstract class UriContentManager extends ContentManager {
	
	protected final Uri _uri;
		
	private ContentObserver observer;
	
	protected UriContentManager(final String fileName, final FileManager fileManager, final Uri uri, 
			final boolean fresh, final boolean cacheOnly, final Context context) {
		super(fileName, fileManager, cacheOnly, context);
		this._uri = uri;
		// initialize calls watchForContentUpdates, which registers on _uri, so the Uri must be
		// assigned before this call.
		this.initialize(fresh);
	}

	@Override
	protected void stopWatchingForContentUpdates(final Context context) {
		if(this.observer != null) {
    		context.getContentResolver().unregisterContentObserver(this.observer);
    		this.observer = null;
    	}
	}

	@Override
	protected void watchForContentUpdates(final Context context) {
		this.observer = new ContentObserver(new Handler()) {
	    	
	    	public final boolean deliverSelfNotifications() {
	           return false;
	        }

	        public final void onChange(final boolean selfChange) {
	            // Changes flagged as self-changes are skipped; others go to onContentUpdate, which
	            // throttles them and does nothing when cacheOnly is set.
	            if (!selfChange) {
	            	UriContentManager.this.onContentUpdate();
	            }
	        }
	    };
	    context.getContentResolver().registerContentObserver(this._uri, true, this.observer);
	}
	
	protected static abstract class UriPlatformFullIterator implements PlatformFullIterator {
    	
    	protected UriPlatformFullIterator(final Context context, final Uri uri, final String[] projection) {
    		Cursor cursor = null;
    		try {
    			// A failed query leaves the cursor null, so the iterator reports size zero and no
    			// items instead of throwing.
    			cursor = context.getContentResolver().query(uri, projection, (String)null, (String[])null, (String)null);
    		}
    		catch(Exception e) {
    			Logger.error(this, "Error getting cursor for URI " + uri.toString());
    		}
    		this.cursor = cursor;
    		this.size = this.initCursor();
    	}
    	
    	protected UriPlatformFullIterator(final Context context, final Uri uri, final String[] projection, 
    			final String selection, final String[] selectionArgs, final String sortOrder) {
    		Cursor cursor = null;
    		try {
    			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    		}
    		catch(Exception e) {
    			Logger.error(this, "Error getting cursor for URI " + uri.toString());
    		}
    		this.cursor = cursor;
    		this.size = this.initCursor();
    	}
    	
    	protected UriPlatformFullIterator(final Cursor cursor) {
    		this.cursor = cursor;
    		this.size = this.initCursor();
    	}
    	
    	private Cursor cursor;
    	private final int size;
    	private WordAction pending = null;
    	
    	/**
    	 * init runs before counting so subclasses can resolve column indexes. The count is the raw
    	 * row total, so getSize can exceed the items getNext yields: for example, 10 rows with 3
    	 * empty titles give size 10 but 7 items.
    	 */
    	private int initCursor() {
            int s = 0;
            if (this.cursor != null) {
            	this.init(this.cursor);
                s = this.cursor.getCount();
                if (this.cursor.moveToFirst()) {
                	// Stepping back before the first row lets getNext's moveToNext loop start at
                	// row 0; an empty cursor is closed at once.
                	this.cursor.moveToPrevious();
                }
                else {
                	this.cursor.close();
                	this.cursor = null;
                }
            }
            return s;
    	}

    	protected abstract WordAction getNext(Cursor cursor);
    	
    	protected abstract void init(Cursor cursor);
    	
    	public final void remove() {
    		// Not permitted
    	}

		@Override
		public final int getSize() {
            return this.size;
		}

		@Override
		public final boolean hasNext() {
			boolean result = false;
			// The fetched item is held in pending for the next call to next. A null from getNext
			// means exhaustion, so the cursor is closed and dropped, and later calls stay false.
			if (this.pending == null) {
				this.pending = this.cursor == null ? null : this.getNext(this.cursor);
                if (this.pending == null && this.cursor != null) {
                	this.cursor.close();
                	this.cursor = null;
                }
                result = this.pending != null;
            }
            else {
            	result = true;
			}
			return result;
		}

		@Override
		public final WordAction next() {
			WordAction nextWord;
			if (this.pending != null) {
				nextWord = this.pending;
				this.pending = null;
			}
			else {
				// When hasNext was not called first, the item is fetched here, and null is
				// returned rather than an exception once rows run out.
				nextWord =  this.cursor == null ? null : this.getNext(this.cursor);
                if (nextWord == null && this.cursor != null) {
                	this.cursor.close();
                	this.cursor = null;
                }
			}
			return nextWord;
		}
	}
}
