/*
 * Caches a word list and a persisted set of accepted words, and hands out iterators over either
 * the full list or only the changes since the last acceptance. load reads the cache file unless
 * told to skip it, works out the difference and wakes callers blocked in awaitInitialized. An
 * iterator rebuilds the accepted set and a running checksum as it is walked. Accepting marks the
 * cache pending and queues an AcceptChangesTask, which commits and saves in executor order. Word
 * state is guarded by the lock passed in, and load state by a private monitor.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import a.a.j;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checker;
import com.ixnotec.dragon.toolkit.util.internal.SerialExecutor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CachedWordList extends WordList {
  /**
   * Format version of the cache file.
   */
  private static int formatVersion = 1;

  /**
   * Guards loaded and initializing; awaitInitialized waits on this monitor until load sets loaded
   * and calls notifyAll.
   */
  private final Object stateLock = new Object();
  /**
   * Set from the time an iterator accepts until AcceptChangesTask commits; while it is set,
   * modified iterators use pendingSet and pendingList.
   */
  boolean pending;
  /**
   * Lock supplied by the caller; it guards the word lists, checksum, pending fields and the
   * current iterator.
   */
  final Object lock;
  /**
   * fullWords is the complete list, baseWords the last accepted set, and modifiedWords their
   * difference as computed by applyChanges.
   */
  List<WordAction> fullWords;
  List<WordAction> modifiedWords;
  j<WordAction> baseWords;
  List<WordAction> pendingList;
  j<WordAction> pendingSet;
  private boolean loaded;
  private boolean initializing;
  private final FileManager fileManager;
  private final SerialExecutor executor;
  private final String fileName;
  private final boolean ignoreFile;
  /**
   * load uses a saved snapshot only when the snapshot's key equals this one.
   */
  String key;
  /**
   * Sum of the hash codes of the accepted words, as tracked by CacheIterator.
   */
  int checksum;

  /**
   * fresh makes load ignore the file. initializing starts true, so callers that arrive before load
   * block instead of failing.
   */
  CachedWordList(FileManager fileManager, String fileName, boolean fresh, Object lock) {
    this.fileManager = fileManager;
    this.fileName = fileName;
    this.ignoreFile = fresh;
    this.executor = new SerialExecutor();
    this.lock = lock;
    synchronized (this.stateLock) {
      this.initializing = true;
    }
  }

  /**
   * The full iterator starts from an empty set, so every word is replayed; it falls back to the
   * modified view when the full list is empty. Each new iterator replaces the current one, so an
   * older iterator can no longer accept.
   */
  private WordList.WordIterator createIterator(boolean isFull) {
    awaitInitialized();
    synchronized (this.lock) {
      if (isFull && !this.fullWords.isEmpty()) {
        j<WordAction> emptySet = j.a();
        this.iterator = new CacheIterator(emptySet, this.fullWords);
      } else if (this.pending) {
        this.iterator = new CacheIterator(this.pendingSet, this.pendingList);
      } else {
        this.iterator = new CacheIterator(this.baseWords, this.modifiedWords);
      }
      return this.iterator;
    }
  }

  /**
   * Interrupts are swallowed and the wait resumes; if the cache is neither loaded nor
   * initializing, it logs and returns without waiting.
   */
  private void awaitInitialized() {
    synchronized (this.stateLock) {
      while (!this.loaded) {
        if (this.initializing) {
          try {
            this.stateLock.wait();
          } catch (InterruptedException e) {
            // ignore
          }
        } else {
          Logger.error(this, "Not initialized or initializing!");
          break;
        }
      }
    }
  }

  /**
   * The persisted state: the accepted word set, its checksum and the key it was built for.
   */
  static final class CacheSnapshot {
    final j<WordAction> words;
    final int checksum;
    final String key;

    CacheSnapshot(j<WordAction> words, int checksum, String key) {
      this.words = words;
      this.checksum = checksum;
      this.key = key;
    }
  }

  /**
   * Writes the version, key, checksum and words in the order read expects. Returns true only if
   * every write succeeded; the stream is closed either way.
   */
  boolean save(final CacheSnapshot snapshot) {
    synchronized (this.lock) {
      Logger.info(this, "Writing to file " + this.fileName);
      ObjectOutputStream out = ContentManager.openOutputStream(this.fileManager, this.fileName);
      if (out != null) {
        boolean success = false;
        try {
          out.writeInt(formatVersion);
          out.writeUTF(snapshot.key);
          out.writeInt(snapshot.checksum);
          WordAction.writeListTo(snapshot.words, out);
          success = true;
        } catch (IOException e) {
          Logger.error(this, "Error reading to file " + this.fileName, e);
        }
        try {
          out.close();
        } catch (IOException e) {
          // ignore
        }
        return success;
      }
      return false;
    }
  }

  /**
   * Returns null if the file cannot be opened, its version differs, or reading stops before the
   * word list is complete.
   */
  private CacheSnapshot read() {
    j<WordAction> list = null;
    String key = null;
    int checksum = 0;
    synchronized (this.lock) {
      Logger.info(this, "Reading from file " + this.fileName);
      ObjectInputStream in = ContentManager.openInputStream(this.fileManager, this.fileName);
      if (in != null) {
        try {
          int version = in.readInt();
          if (version == formatVersion) {
            key = in.readUTF();
            checksum = in.readInt();
            list = WordAction.readPersistentListFrom(in);
          }
        } catch (IOException e) {
          Logger.error(this, "Error reading from file " + this.fileName, e);
        }
        try {
          in.close();
        } catch (IOException e) {
        }
      }
      if (list != null) {
        return new CacheSnapshot(list, checksum, key);
      }
      return null;
    }
  }

  /**
   * Returns the words of baseList that are not in changeList, followed by removal actions for the
   * words of changeList that are not in baseList. If changeList is empty, baseList is returned in its original form.
   */
  static List<WordAction> applyChanges(List<WordAction> baseList, List<WordAction> changeList) {
    if (!changeList.isEmpty()) {
      List<WordAction> ret = new ArrayList<WordAction>();

      // A copy of the changes is consumed, so each change cancels at most one equal base word;
      // matching uses WordAction.equals.
      List<WordAction> changesLeft = new ArrayList<WordAction>(changeList);
      for (WordAction baseWord : baseList) {
        if (changesLeft.contains(baseWord)) {
          changesLeft.remove(baseWord);
        } else {
          ret.add(baseWord);
        }
      }
      // Changes left over have no base word and become removal actions; for example, base [a, b,
      // c] with changes {b, d} gives [a, c, remove d].
      for (WordAction newWord : changesLeft) {
        ret.add(new WordAction(newWord.getWord(), false));
      }
      baseList = ret;
    }
    return baseList;
  }

  /**
   * Walks the word list and replays each action onto workingSet, producing the set and checksum
   * that acceptChanges hands over.
   */
  private final class CacheIterator implements WordIterator {
    private final j<WordAction> baseSet;
    private j<WordAction> workingSet;
    private final List<WordAction> words;
    private final int count;
    private final Iterator<WordAction> wordIterator;
    private int runningChecksum;
    private boolean finished;
    private int changeCount;

    CacheIterator(j<WordAction> set, List<WordAction> list) {
      this.words = list;
      this.baseSet = set;
      this.workingSet = set;
      this.changeCount = 0;
      // An empty starting set implies a zero checksum; otherwise the cache's accepted checksum is
      // carried forward.
      this.runningChecksum = (set.isEmpty() ? 0 : checksum);
      this.wordIterator = words.iterator();
      this.count = words.size();
    }

    /**
     * Only the cache's current iterator may finish. With a set to accept, the pending state and
     * checksum are published at once, so later iterators see them, while the task commits and
     * saves later.
     */
    private void finish(boolean acceptChanges) {
      Checker.checkState(this, !this.finished);
      this.finished = true;
      synchronized (lock) {
        if (this != iterator) {
          Logger.error(CachedWordList.this, "Can't accept changes on old iterator");
        } else {
          iterator = null;
          int checksum = getChecksum();
          j<WordAction> set = (acceptChanges ? this.workingSet : null);
          if (set != null) {
            pending = true;
            pendingSet = set;
            pendingList = applyChanges(fullWords, set);
            CachedWordList.this.checksum = checksum;
            executor.enqueue(new AcceptChangesTask(CachedWordList.this, checksum, set));
          }
        }
      }
    }

    @Override
    public final void acceptChanges() {
      // If no words were walked this behaves like discard: the iterator is released but nothing is
      // queued.
      finish(this.changeCount > 0);
    }

    @Override
    public final void discardChanges() {
      finish(false);
    }

    @Override
    public final int getChecksum() {
      return this.runningChecksum;
    }

    @Override
    public final int getCount() {
      return count;
    }

    @Override
    public final boolean hasNext() {
      return this.wordIterator.hasNext();
    }

    @Override
    public final WordAction next() {
      WordAction next = this.wordIterator.next();
      // Every returned word is counted, whether or not it altered the set.
      this.changeCount++;
      // An add puts the word's hash into the checksum. A removal subtracts the hash only if the
      // added form is present, so removing an absent word leaves the checksum alone. For example,
      // starting at 0, adding "a" then removing it returns 0.
      if (next.isAdded()) {
        this.runningChecksum += next.getWord().hashCode();
        this.workingSet = this.workingSet.a(next);
      } else {
        WordAction added = new WordAction(next.getWord(), true);
        if (this.workingSet.contains(added)) {
          this.workingSet = this.workingSet.b(added);
          this.runningChecksum -= next.getWord().hashCode();
        }
      }
      return next;
    }

    @Override
    public final void remove() {
      // Not implemented
    }
  }

  /**
   * Queued on the executor so it runs after any AcceptChangesTask already queued, recomputing
   * modifiedWords against the base current at that point.
   */
  final void setFullWords(final List<WordAction> words) {
    executor.enqueue(new Runnable() {

      @Override
      public final void run() {
        synchronized (lock) {
          fullWords = words;
          modifiedWords = applyChanges(words, baseWords);
        }
      }
    });
  }

  /**
   * diffQuick or ignoreFile skips the file, and a snapshot with a different key is ignored.
   * Without a usable snapshot the file is deleted and every full word counts as modified. Only the
   * first call flips loaded and wakes waiters.
   */
  final void load(List<WordAction> fullList, String key, boolean diffQuick) {
    j<WordAction> baseSet = null;
    int checksum = 0;
    this.key = key;

    CacheSnapshot snapshot;
    if (!diffQuick && !ignoreFile && (snapshot = read()) != null && key.equals(snapshot.key)) {
      baseSet = snapshot.words;
      checksum = snapshot.checksum;
    }

    List<WordAction> modifiedList = null;
    if (baseSet == null) {
      baseSet = j.a();
      fileManager.delete(fileName);
      modifiedList = fullList;
    } else {
      modifiedList = applyChanges(fullList, baseSet);
    }
    synchronized (lock) {
      this.checksum = checksum;
      this.baseWords = baseSet;
      this.fullWords = fullList;
      this.modifiedWords = modifiedList;
    }
    synchronized (this.stateLock) {
      if (!this.loaded) {
        this.initializing = false;
        this.loaded = true;
        this.stateLock.notifyAll();
      }
    }
  }

  @Override
  public final boolean fullUpdateRequired() {
    awaitInitialized();
    synchronized (this.lock) {
      return (!this.pending
          && (this.baseWords.isEmpty() && !this.fullWords.isEmpty()
          || this.modifiedWords.size() > this.fullWords.size()));
    }
  }

  @Override
  public final int getAcceptedChecksum() {
    awaitInitialized();
    synchronized (this.lock) {
      return this.checksum;
    }
  }

  @Override
  public final WordIterator getFullIterator() {
    return createIterator(true);
  }

  @Override
  public final WordIterator getModifiedIterator() {
    return createIterator(false);
  }

  /**
   * The single live iterator; finish compares against it and clears it.
   */
  private CacheIterator iterator;
}
