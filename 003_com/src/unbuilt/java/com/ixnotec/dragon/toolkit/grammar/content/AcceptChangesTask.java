/*
 * Commits a change set that an iterator has accepted. It runs on the cache's serial executor.
 * Under the cache's lock it installs the accepted set and checksum, rebuilds the modified list and
 * clears the pending fields. After that it writes the same set, checksum and key to the cache
 * file.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import a.a.j;

import com.ixnotec.dragon.toolkit.util.Logger;

final class AcceptChangesTask implements Runnable {
  AcceptChangesTask(CachedWordList cache, int checksum, j list) {
    this.cache = cache;
    this.checksum = checksum;
    this.list = list;
  }

  final CachedWordList cache;
  final int checksum;
  final j list;

  @Override
  public final void run() {
    synchronized (this.cache.lock) {
      // Nothing is committed or saved unless an acceptance is still pending.
      if (!this.cache.pending) {
        Logger.error(this.cache, "Accepting unexpectedly interrupted");
        return;
      } else {
        this.cache.checksum = this.checksum;
        this.cache.baseWords = this.list;
        this.cache.modifiedWords = CachedWordList.applyChanges(this.cache.fullWords, this.list);
        this.cache.pendingSet = null;
        this.cache.pendingList = null;
        this.cache.pending = false;
      }
    }
    // The lock has been released by this point, but save takes the same lock again while it
    // writes.
    this.cache.save(new CachedWordList.CacheSnapshot(this.list, this.checksum, this.cache.key));
  }
}
