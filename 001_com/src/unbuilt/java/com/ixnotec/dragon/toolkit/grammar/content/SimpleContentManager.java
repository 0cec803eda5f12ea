package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * SimpleContentManager manages a list of arbitrary phrases.
 * SimpleContentManager is a thin wrapper around a {@link java.util.ArrayList}.
 * Adding or clearing content triggers a content update while updates are
 * being watched; otherwise the update is deferred until watching starts.
 */
public class SimpleContentManager extends ContentManager {

	/**
	 * True between watchForContentUpdates and stopWatchingForContentUpdates; while false, edits
	 * only set pendingUpdate.
	 */
	private boolean watching;
	private boolean pendingUpdate;
	/**
	 * The source content. The base class's words hold the last published list instead.
	 */
	private final ArrayList<WordAction> words2;

	/**
	 * Constructs a SimpleContentManager object using the specified parameters:
	 * 
	 * @param fileName - the file to be used for file caching: a String. 
	 * @param fileManager - the FileManager object to use for reading from a cached
	 * file on the device: a FileManager instance.
	 * @param fresh - whether to refresh existing cache: true to overwrite
	 *  the cache or false to use the existing cache.
	 * @param cacheOnly - specifies whether content change listeners should be
	 * disabled: true to disable the tracking of ContentChanges
	 * or false to enable the tracking of ContentChanges.
	 * @param context - the Context used to obtain the Android application context: a Context instance.
	 * @param list - the initial list of Word objects to add to the list: an array of Word objects.
	 */
	public SimpleContentManager(final String fileName, final FileManager fileManager, 
			final boolean fresh, final boolean cacheOnly, final Context context, final Word...list) {
		super(fileName, fileManager, cacheOnly, context);
		this.words2 = new ArrayList<WordAction>(list.length);
		for(Word w : list) {
			this.words2.add(new WordAction(w,true));
		}
		// Called only after words2 is filled, so the initial load reads the given words.
		this.initialize(fresh);
	}
	
	/**
	 * Rebuilds now while watching; otherwise it records that one rebuild is due when watching
	 * resumes.
	 */
	private void refresh() {
		if (this.watching) {
			this.pendingUpdate = false;
			// Goes through the base throttle, so the published list changes about 10 s after the
			// first edit, and never in cache-only mode.
			this.onContentUpdate();
		}
		else {
			this.pendingUpdate = true;
		}
	}

	/**
	 * Adds the Word objects specified by the given list to those contained in this instance.
	 *
	 * @param list - the list of Word objects to add to this list: a Collection instance
	 *               whose values are Word objects.
	 */
	public void addContent(final Collection<? extends Word> list) {
		this.words2.ensureCapacity(this.words2.size() + list.size());
		for (final Word w : list) {
			this.words2.add(new WordAction(w,true));
		}
		this.refresh();
	}

	/**
	 * Adds the Word objects specified by the given array to those contained in this instance.
	 *
	 * @param word - the Word objects to add to this list: an array of Word objects.
	 */
	public void addContent(final Word... word) {
		this.words2.ensureCapacity(this.words2.size() + word.length);
		for (final Word w : word) {
			this.words2.add(new WordAction(w,true));
		}
		this.refresh();
	}

	/**
	 * Clears the contents of this instance.
	 */
	public void clearContent() {
		this.words2.clear();
		this.refresh();
	}

	private static final class WordIterator implements PlatformFullIterator {
		private final Iterator<WordAction> iterator;
		private final int size;
		
		WordIterator(final List<WordAction> list) {
			// Iterates a copy, so addContent or clearContent during a rebuild does not disturb it.
			this.iterator = new ArrayList<WordAction>(list).iterator();
			this.size = list.size();
		}
		
		public final int getSize() {
			return this.size;
		}

		public final boolean hasNext() {
			return this.iterator.hasNext();
		}

		public final WordAction next() {
			return this.iterator.next();
		}

		public final void remove() {
			this.iterator.remove();
		}
		
	}

	@Override
	protected PlatformFullIterator getPlatformFullIterator() {
		return new WordIterator(this.words2);
	}
	
	@Override
	protected void stopWatchingForContentUpdates(Context context) {
		this.watching = false;		
	}

	@Override
	protected void watchForContentUpdates(Context context) {
		this.watching = true;
		// Replays an edit made while not watching.
		if(this.pendingUpdate) {
			this.refresh();
		}
	}
}
