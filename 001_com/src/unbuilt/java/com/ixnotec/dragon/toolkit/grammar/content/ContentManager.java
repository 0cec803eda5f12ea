package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.internal.NotifyingList;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * ContentManager provides the mechanism for creating and maintaining
 * word lists containing in-device content such as contacts, local media,
 * and user words.
 */
public abstract class ContentManager {
	
	/**
	 * Interface for listeners who will receive asynchronous callbacks notifying them
	 * that the action requested on the object has completed.
	 */
	public interface SyncListener {
		void onDone(ContentManager cm);
	}
	
	/**
	 * Debounces bursts of content changes. The first change starts a 10 s wait, and a change
	 * during any wait adds another 5 s check, so the callback fires once, only after a quiet
	 * check. Example: changes at 0 s and 3 s give a check at 10 s, then the callback at 15 s.
	 */
	private static final class UpdateThrottle {
		interface Callback {
		    void onThrottled();	        		
		}
		
		/**
		 * Bound to the Looper of the thread that builds the throttle, so the task and the callback
		 * run on that thread.
		 */
		final Handler handler = new Handler();
	    final Runnable task;
	    boolean pending;
	    boolean cancelled;

		/**
		 * Only marks a change; the running wait sees it at its next check, so no new task is
		 * posted.
		 */
		final void request() {
			pending = true;
		}
		
		/**
		 * Once cancelled, the callback never fires, even if the task is already dequeued, because
		 * run checks this flag first.
		 */
		final void cancel() {
			this.cancelled = true;
			this.handler.removeCallbacks(this.task);
		}
		
		UpdateThrottle(final Callback callback) {
			this.task = new ThrottleTask(this, callback);
			// The wait starts at construction; there is no separate start call.
			this.handler.postDelayed(this.task, 10000L);
		}
		
		private static final class ThrottleTask implements Runnable {
			private final UpdateThrottle overlord;
			private final Callback callback;
			
			@Override
			public final void run() {
				if(!this.overlord.cancelled) {
					if (this.overlord.pending) {
						// More updates arrived meanwhile; wait again before firing
						this.overlord.pending = false;
						this.overlord.handler.postDelayed(this, 5000L);
					}
					else {
						// Marked before the callback so this instance can never fire twice.
						this.overlord.cancelled = true;
						this.callback.onThrottled();
					}
				}
			}
			
			ThrottleTask(UpdateThrottle overlord, Callback callback) {
				this.overlord = overlord;
				this.callback = callback;
			}
		}
	}
	 	    	
	/**
	 * Iterator over the current platform content. getSize is only a capacity hint; refresh treats
	 * a negative size as zero.
	 */
	protected interface PlatformFullIterator extends Iterator<WordAction> {
		
	    int getSize();
	    
	}

	protected final Context _context;
    /**
     * Guards words, contentId, listeners and the cache file; it is also handed to each
     * ContentWordList.
     */
    final Object lock = new Object();
    final FileManager fileManager;
    /**
     * Weak references let a word list be collected once its owner drops it; cleared entries are
     * removed during each notification pass.
     */
    final List<WeakReference<ContentWordList>> listeners;
    UpdateThrottle throttle;
    final String fileName;
    private final Handler handler;
    private final TaskQueue rebuildQueue;
    final TaskQueue workQueue;
    /**
     * Null only after release; rebuild tasks still in flight check for that and drop their
     * results.
     */
    List<WordAction> words;
    /**
     * Saved to the cache with the words; a random UUID is made when no cached id exists.
     */
    String contentId;
    private SyncListener initListener;
    private SyncListener updateListener;
    private boolean loaded;
    private boolean initialized;
    /**
     * Maximum number of items kept per platform rebuild. Worker tasks read it without the lock, so
     * a change applies to the next rebuild.
     */
    int limit;
    private boolean cacheOnly;
    private boolean ready;

    /**
     * Returns a stream over gzip-compressed serialized data, or null when the file can't be opened
     * or its headers can't be read. On failure both the wrapper and the raw stream are closed. A
     * non-null stream must be closed by the caller.
     */
    static ObjectInputStream openReader(final FileManager fileManager, final String filename) {
    	ObjectInputStream os = null;
        final InputStream bos = fileManager.openFileForReading(filename);
        if (bos == null) {
            Logger.warn(ContentManager.class, "Fail to open read-stream for file " + filename);
        }
        else {
        	GZIPInputStream gos = null;
        	try {
                gos = new GZIPInputStream(bos);
                os = new ObjectInputStream(gos);
        	}
        	catch(Exception e) {
        		Logger.error(ContentManager.class, "Error creating read-stream for file " + filename, e);
				if (gos != null) {
					try {
						gos.close();
					} catch (IOException e1) {
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e1) {
					}
				}
        	}           
        }         
        return os;
    }
    
    /**
     * Write counterpart of openReader: null on failure, otherwise the caller owns the stream and
     * must close it so the gzip trailer is written.
     */
    static ObjectOutputStream openWriter(final FileManager fileManager, final String filename) {
    	ObjectOutputStream os = null;
        final OutputStream bos = fileManager.openFileForWriting(filename);
        if (bos == null) {
            Logger.warn(ContentManager.class, "Fail to open write-stream for file " + filename);
        }
        else {
        	GZIPOutputStream gos = null;
        	try {
                gos = new GZIPOutputStream(bos);
                os = new ObjectOutputStream(gos);
        	}
        	catch(Exception e) {
        		Logger.error(ContentManager.class, "Error creating write-stream for file " + filename, e);
				if (gos != null) {
					try {
						gos.close();
					} catch (IOException e1) {
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e1) {
					}
				}
        	}           
        }         
        return os;
    }
    
    /**
     * Constructs a ContentManager object using the specified parameters:
     *
     * @param fileName    the name of the file to write the list of items to:
     *                    a String.
     * @param fileManager the FileManager object to use for reading from a cached
     *                    file on the device: a FileManager instance.
     * @param cacheOnly   specifies whether content change listeners should be
     *                    used to detect changes in the backing content:
     *                    true to disable the tracking of ContentChanges
     *                    or false to enable the tracking of ContentChanges.
     * @param context     the Context object used for accessing the
     *                    contents the backing content store for this
     *                    instance: a Context object.
     */
    public ContentManager(final String fileName, final FileManager fileManager, final boolean cacheOnly, final Context context) {
    	super();
    	Checks.checkNotNull("fileName", fileName);
    	Checks.checkNotNull("fileManager", fileManager);
    	Checks.checkNotNull("context", context); //NON-NLS
        this.fileName = fileName;
        this.fileManager = fileManager;
        this.cacheOnly = cacheOnly;
        // The application context is kept so that an Activity passed in is not held for the
        // manager's lifetime.
        this._context = context.getApplicationContext();
        this.listeners = new ArrayList<WeakReference<ContentWordList>>();
        // Bound to the constructing thread's Looper; every SyncListener callback runs there.
        this.handler = new Handler();
        this.rebuildQueue = new TaskQueue();
        this.workQueue = new TaskQueue();
        // Starts empty rather than null, since null marks a released manager.
        this.words = new ArrayList<WordAction>(0);
        this.limit = 10000;
    }

    /**
     * Rebuilds the list from the platform in three hops. The iterator is created as a workQueue
     * task and drained as a rebuildQueue task. The result is then swapped in and cached back on
     * workQueue.
     */
    private void refresh() {
    	this.workQueue.enqueue(new Runnable(){
    		public final void run() {
    			final PlatformFullIterator drain = getPlatformFullIterator();
    			rebuildQueue.enqueue(new Runnable() {
					@Override
					public void run() {
						final int size = drain.getSize();
						final List<WordAction> items = new ArrayList<WordAction>(size < 0 ? 0 : size);
						// Stops at limit items even if more remain. Example: limit 10000 with
						// 12000 rows keeps the first 10000.
						for (int i = 0; drain.hasNext() && i < limit; i++) {
							items.add(drain.next());
						}
						workQueue.enqueue(new Runnable() {
							@Override
							public void run() {
								String id;
								synchronized(ContentManager.this.lock) {
									// A release since the rebuild started has nulled words; the
									// result is then discarded, and nothing is written or
									// announced.
									if(ContentManager.this.words != null) {
										ContentManager.this.words = items;
										id = ContentManager.this.contentId;
										for (int i = 0; i < ContentManager.this.listeners.size(); ++i) {
					                        final ContentWordList list = ContentManager.this.listeners.get(i).get();
					                        if (list != null) {
					                            // Listeners get the finished list in one call here,
					                            // while initialize may hand them a list that fills
					                            // as it is built.
					                            list.update(items);
					                        }
					                        else {
					                            ContentManager.this.listeners.remove(i);
					                            --i;
					                        }
					                    }
									}
									else {
										return;
									}
								}
								// The write happens under the lock, so the file matches the words
								// and id just published.
								synchronized(ContentManager.this.lock) {
									Logger.info(ContentManager.this, "Writing to file " + ContentManager.this.fileName);
									final ObjectOutputStream oos = openWriter(fileManager, fileName);
									if (oos != null) {
										try {
											// Cache layout: format marker, content id, then the
											// word list. readCache ignores any file whose marker
											// differs, so every writer and the reader must change
											// together.
											oos.writeInt(12346);
											oos.writeUTF(id);	
											WordAction.writeListTo(items, oos);
											Logger.debug(ContentManager.this, "Saved " + items.size() + " items");
										}
										catch (IOException e) {
											Logger.error(ContentManager.this, "Error writing to file " + ContentManager.this.fileName, e);
										}
										try {
											oos.close();
										} catch (IOException e) {
											Logger.error(ContentManager.this, "Error saving file " + ContentManager.this.fileName, e);
										}
									}
								}
								notifyReady();
							}
						});
					}
    			});
    		}
    	});
    }
    
    /**
     * Marks the manager loaded, so word lists created later get the current words at once, then
     * pushes the list and id to every live listener.
     */
    private void notifyListeners(final List<WordAction> list, String id, boolean updating) {
        synchronized (this.lock) {
        	this.loaded = true;
            for (int i = 0; i < this.listeners.size(); ++i) {
                final ContentWordList current = this.listeners.get(i).get();
                if (current != null) {
                    current.update(list, id, updating);
                }
                else {
                    this.listeners.remove(i);
                    --i;
                }
            }
        }
        notifyReady();
    }

    /**
     * Posts to the constructing thread. initListener fires once and is then cleared;
     * updateListener fires after every load or rebuild.
     */
    final void notifyReady() {
    	this.handler.post(new Runnable(){
    		public final void run() {
    			ContentManager.this.ready = true;
		        if(ContentManager.this.initListener != null) {
		        	ContentManager.this.initListener.onDone(ContentManager.this);
		            ContentManager.this.initListener = null;
		        }
		        if(ContentManager.this.updateListener != null) {
		            ContentManager.this.updateListener.onDone(ContentManager.this);
		        }
    		}
    	});
    }
    
    /**
     * Returns a new instance of this implementation's PlatformFullIterator class.
     *
     * @return a PlatformFullIterator object.
     */
    protected abstract PlatformFullIterator getPlatformFullIterator();
    
    /**
     * Implements the functionality provided by the constructors.
     * 
     * @param fresh whether to delete a previous cache for this instance.
     */
    protected void initialize(final boolean fresh) {
    	// Runs once per instance until release clears the flag.
    	Checks.checkState(this, !this.initialized, "Already initialized");
		this.initialized = true;
		
		this.watchForContentUpdates(this._context);
		
		this.workQueue.enqueue(new Runnable() {
			@Override
			public void run() {
				List<WordAction> pre = null;
				String id = null;
				if (fresh) {
					// A fresh start discards the cache, so the list comes from the platform only.
					fileManager.delete(fileName);
				}
				else {
					//Read from cache
					Pair<List<WordAction>, String> fileContents = readCache();
					if (fileContents != null) {
						pre = fileContents.first;
						id = fileContents.second;
					}
				}
				
				boolean dispatched = false;		
                // Cached words are published at once with updating false. Unless cacheOnly, the
                // platform rebuild below still runs and replaces them when done.
                if (pre != null) {
                    synchronized (lock) {
                    	words = pre;
                        contentId = id;
                    }
                    notifyListeners(pre, id, false);
                    dispatched = true;
                }
                // The id from the cache is kept when one was read; otherwise a new one tags this
                // content.
                if (id == null) {
                	id = UUID.randomUUID().toString();
                }
                // In cache-only mode with no cache, the list stays empty and the platform is never
                // read.
                if (cacheOnly && pre == null) {
                    synchronized (lock) {
                    	words = new ArrayList<WordAction>(0);
                    	contentId = id;
                    }
                    notifyListeners(pre, id, true);
                    dispatched = true;
                }
                
                if(!cacheOnly) {
	                final PlatformFullIterator drain = getPlatformFullIterator();
	                if (drain != null && drain.hasNext()) {
	                	// Listeners that had nothing yet receive this list while it is still
	                	// filling. With a cache present, they keep the cached words until the full
	                	// result arrives.
	                	final NotifyingList<WordAction> list = new NotifyingList<WordAction>(drain.getSize());
	                    if (pre == null) {
		                    synchronized (lock) {
		                    	words = list;
		                        contentId = id;
		                    }
	                    }
	                    if (!dispatched) {
	                        notifyListeners(list, id, true);
	                    }
	                    // Identity of the published list when draining starts. Any later swap
	                    // marks this rebuild as stale: release nulls the list and refresh replaces
	                    // it.
	                    final List<WordAction> snapshot = words;
	                    rebuildQueue.enqueue(new Runnable() {
							@Override
							public void run() {
								final List<WordAction> items = new ArrayList<WordAction>();
								// next is called before hasNext on each pass. The outer hasNext
								// check guarantees a first item, and each later pass runs only
								// after hasNext was true.
								for (int i = 0; ; i++) {
									final WordAction item = drain.next();
									final boolean update = drain.hasNext() && i < limit;
									// The second argument is true only for the last item added.
									list.add(item, !update);
									items.add(item);
									if (!update)
										break;
								}
		                        workQueue.enqueue(new Runnable() {
									@Override
									public void run() {
										if(words != snapshot) {
											Logger.warn(ContentManager.this, "Rebuild finished, but appears to have been aborted");
											return;
										}
										
										//Dispatch and write results to new list
										String updateId;
										synchronized(lock) {
											updateId = contentId;
											// When listeners hold the filling list, they have
											// already seen every item through it. Otherwise they
											// still show the cache and need the full result.
											if (list != words) {
												for (int i = 0; i < listeners.size(); ++i) {
									                final ContentWordList current = listeners.get(i).get();
									                if (current != null) {
									                	current.update(items);
									                }
									                else {
									                	listeners.remove(i);
									                    --i;
									                }
					                    		}
											}
											words = items;
										}
										
										//Write to disk
										synchronized(lock) {
											Logger.info(ContentManager.this, "Writing to file " + fileName);
									    	ObjectOutputStream oos = openWriter(fileManager, fileName);
									        if (oos != null) {
									        	try {
									                oos.writeInt(12346);
									                oos.writeUTF(updateId);
									        		WordAction.writeListTo(items, oos);
									                Logger.debug(ContentManager.this, "Saved " + items.size() + " items");
									            } catch (final IOException e) {
									                Logger.error(ContentManager.this, "Error writing to file " + fileName, e);
									            }
									            try {
										        	oos.close();
										        } catch (final IOException e) {
										        	Logger.error(ContentManager.this, "Error saving file " + fileName, e);
										        }
									        }
										}
									}
								});
							}
						});
	                }
	                else {
	                    // The platform has no content: only the id is stored. An empty list is
	                    // sent unless the cache already supplied one.
	                    synchronized (lock) {
	                    	contentId = id;
	                    }
	                    if (!dispatched) {
	                        notifyListeners(new ArrayList<WordAction>(0), id, false);
	                    }
	                }
                }
            }
		});
	}
    
    /**
     * Installs whatever listeners this ContentManager requires to detect changes
     * in its underlying word data. This may include the mechanisms necessary to
     * throttle the number of detected changes to an amount the device can process.
     * 
     * @param context the context in which to watch for updates.
     */
    protected abstract void watchForContentUpdates(Context context);
    
    /**
     * Uninstalls any listeners inserted by the method watchForContentUpdates.
     * 
     * @param context the context from which to uninstall listeners.
     */
    protected abstract void stopWatchingForContentUpdates(Context context);
    
    /**
     * Called when a change in content is detected.
     */
    protected void onContentUpdate() {
        // Ignored in cache-only mode. Calls while a throttle is waiting only extend that wait.
        if (!this.cacheOnly) {
        	if (this.throttle != null) {
        		this.throttle.request();
        	}
        	else {
        		this.throttle = new UpdateThrottle(new UpdateThrottle.Callback() {
        			public final void onThrottled() {
                        // Cleared first so that a change arriving during the refresh starts a new
                        // throttle.
                        ContentManager.this.throttle = null;
                        ContentManager.this.refresh();
                    }
        		});
        	}
        }
    }
    
    /**
     * Returns the cached words and id, or null when the file is missing, carries another format
     * marker or fails to read.
     */
    private Pair<List<WordAction>, String> readCache() {
		synchronized (this.lock) {
			Logger.info(this, "Reading from file " + fileName);
			List<WordAction> pre = null;
			String id = null;
			final ObjectInputStream stream = openReader(fileManager, fileName);
			if (stream != null) {
				try {
					final int magic = stream.readInt();
					if (magic == 12346) {
						id = stream.readUTF();
						pre = WordAction.readListFrom(stream);
						Logger.debug(this, "Loaded " + pre.size() + " items");
					}
				} catch (IOException e) {
					pre = null;
					Logger.error(this, "Error reading from file " + fileName, e);
				}
				try {
					stream.close();
				} catch (IOException e) {
					Logger.error(this, "Error closing file " + fileName, e);
				}
			}
			if (pre != null) {
				return new Pair<List<WordAction>, String>(pre, id);
			}
			else {
				return null;
			}
		}
	}
    
	/**
     * Returns a new WordList that receives the contents of this ContentManager.
     *
     * @param fileManager the FileManager object used by the returned WordList:
     *                    a FileManager instance.
     * @param fileName  the file used by the returned WordList: a String that
     *                  differs from this ContentManager's file name.
     * @param updatable determines whether the returned WordList should update
     *                  when the contents of the source list change:
     *                  true if the list should update dynamically as changes are
     *                  made to the source list or false if the list should not be
     *                  updated dynamically.
     *
     * @return A WordList instance that receives the contents of this ContentManager.
     */
    public WordList createWordList(final FileManager fileManager, String fileName, final boolean updatable) {
    	Checks.checkState(this, this.initialized, "Not initialized");
    	Checks.checkNotNull("fileManager", fileManager);
    	Checks.checkNotNull("fileName",fileName);
    	// The returned list keeps its own file, which must not be this manager's cache file.
    	Checks.checkArgument(fileName,"different from the ContentManager's file name", !fileName.equals(this.fileName));
        final ContentWordList wl = new ContentWordList(fileManager, fileName, updatable, this.lock);
        // Registered on workQueue so it is ordered after the queued initial load; if content is
        // already loaded, the list is filled at once.
        this.workQueue.enqueue(new Runnable(){
        	public final void run() {
        		ContentManager.this.listeners.add(new WeakReference<ContentWordList>(wl));
                if (ContentManager.this.loaded) {
                    wl.update(ContentManager.this.words, ContentManager.this.contentId, false);
                }
        	}
        });
        return wl;
    }

    /**
     * Forces the ContentManager to recreate the list of
     * phrases.
     */
    public void forceRefresh() {
    	Checks.checkState(this, this.initialized, "Not initialized");
        refresh();
    }

    /**
     * Sets the SyncListener objects that are notified when the name and id entities
     * have finished loading.
     *
     * @param id       the name of the entity to set the initial SyncListener for:
     *                 a String whose value is "GrammarDepot"
     * @param listener the SyncListener object that is notified when the sync
     *                 operation is complete: a SyncListener object.
     */
    public void setInitListener(final String id, final SyncListener listener) {
        // Only the id "GrammarDepot" is accepted; any other id is ignored. If content is already
        // ready, the listener is called at once and not stored.
        if (id != null && id.equals("GrammarDepot")) { //NON-NLS
        	if(this.ready) {
        		if(listener != null) {
        			listener.onDone(this);
        		}
        	}
        	else {
        		this.initListener = listener;
        	}
        }
    }

    /**
     * Sets the SyncListener object that is notified when any sync operations
     * involving this object have completed.
     */
    public void setUpdateListener(final SyncListener listener) {
        // Kept until replaced; pass null to stop notifications.
        this.updateListener = listener;
    }
    
    /**
     * Forces the ContentManager's WordList to exclude any
     * phrases past the argument "limit"
     * <p/>
     *
     * @param limit the number of phrases to limit to
     */
    public final void setLimit(final int limit) {
        // Applies to the next rebuild; the list already published is not trimmed.
        this.limit = limit;
    }
    
    /**
     * Uninstalls any listeners from the content store;
     * and releases any resources associated with this
     * ContentManager instance.
     */
    public void release() {
    	Checks.checkState(this, this.initialized, "Not initialized");
    	// Clearing the flag lets initialize run again.
    	this.initialized = false;
    	
    	this.stopWatchingForContentUpdates(this._context);
    	
    	// Cancelling keeps a throttled refresh from firing after release.
    	if(this.throttle != null) {
    		this.throttle.cancel();
    		this.throttle = null;
    	}
    	
    	// Queued so that the final write follows any task already waiting on workQueue.
    	this.workQueue.enqueue(new Runnable(){
    		public final void run() {
		    	ContentManager.this.listeners.clear();
		    	synchronized(ContentManager.this.lock) {
		    		Logger.info(ContentManager.this, "Writing to file " + ContentManager.this.fileName);
			    	final ObjectOutputStream oos = openWriter(fileManager, fileName);
			        if (oos != null) {
			        	try {
			                oos.writeInt(12346);
			        		oos.writeUTF(contentId);
			        		WordAction.writeListTo(ContentManager.this.words, oos);
			                Logger.debug(ContentManager.this, "Saved " + ContentManager.this.words.size() + " items");
			            } catch (final IOException e) {
			                Logger.error(ContentManager.this, "Error writing to file " + ContentManager.this.fileName, e);
			            }
			            try {
				        	oos.close();
				        } catch (final IOException e) {
				            Logger.error(ContentManager.this, "Error saving file " + ContentManager.this.fileName, e);
				        }
			        }
				}
		    	
		    	// Nulling words makes rebuild tasks still in flight discard their results; both
		    	// queues are then emptied.
		    	ContentManager.this.words = null;
		    	ContentManager.this.rebuildQueue.clear();
		    	ContentManager.this.workQueue.clear();
    		}
    	});
    }
}
