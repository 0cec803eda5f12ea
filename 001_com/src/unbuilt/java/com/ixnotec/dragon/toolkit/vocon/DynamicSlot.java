/*
 * Holds a slot's id, domain and rebuild mode, plus words added directly and word lists attached to
 * it, and turns the id, domain, mode and direct words into JSON and back. getWords builds a
 * WordIterator that first yields each direct word as an add action and then drains each attached
 * list's iterator in attachment order. It takes full or modified iterators depending on the reset
 * flag and on getRebuildType. Once the words are drained, the caller passes the outcome to
 * finished, so each exhausted list iterator accepts or discards its changes. Attached word lists
 * are not written by toJSON, so a slot built by createFromJSON has none.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONArray;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single slot in a grammar, and its associated words.
 */
public class DynamicSlot implements JSONCompliant {

    /**
     * Integer codes kept in _rebuildMode; FULL (0) is the only value that getRebuildType and
     * getWords test for.
     */
    public static final class RebuildModes {

        public static final int DYNAMICSLOT_REBUILD_FULL = 0;

        public static final int DYNAMICSLOT_REBUILD_APPEND = 1;

        public static final int DYNAMICSLOT_REBUILD_SKIP_EXISTING = 2;
    }


    /**
     * String values for a slot's domain; NORMAL is the default used by the one-argument
     * constructor.
     */
    public static final class Domains {

        public static final String DYNAMICSLOT_NORMAL = "normal";

        public static final String DYNAMICSLOT_NAME = "name";

        public static final String DYNAMICSLOT_TITLE = "title";

        public static final String DYNAMICSLOT_ARTIST = "artist";

        public static final String DYNAMICSLOT_ALBUM = "album";
    }


    /**
     * Constructor.
     * 
     * @param id ID for this dynamic slot
     */
    public DynamicSlot(String id) {
        // Defaults to the normal domain and the skip-existing rebuild mode (2).
        this(id, Domains.DYNAMICSLOT_NORMAL, RebuildModes.DYNAMICSLOT_REBUILD_SKIP_EXISTING);
    }


    /**
     * Constructor. Allows choice of domain of the slot's grammar.
     * 
     * @param id ID for this dynamic slot
     * @param domain domain for this dynamic slot.
     */
    public DynamicSlot(String id, String domain) {
        this(id, domain, RebuildModes.DYNAMICSLOT_REBUILD_SKIP_EXISTING);
    }


    /**
     * Constructor. Allows choice of domain, and of operation to be done when this slot is rebuilt.
     * 
     * @param id ID for this dynamic slot
     * @param domain domain for this dynamic slot
     * @param rebuildMode defines how words in this slot will be treated during a rebuild
     */
    public DynamicSlot(String id, String domain, int rebuildMode) {
        // Both id and domain must be non-null, but rebuildMode is not range-checked, so any int is
        // stored as given.
        Checks.checkArgsForNull("id", new String[]{id});
        Checks.checkArgsForNull("domain", new String[]{domain});
        _id = id;
        _words = new ArrayList<Word>();
        _wordLists = new ArrayList<WordList>();
        _domain = domain;
        _rebuildMode = rebuildMode;
    }


    /**
     * Needs the keys id, domain, rebuildmode and words; a missing key or wrong type throws
     * JSONException from the org.json getters.
     */
    public static DynamicSlot createFromJSON(JSONObject json) throws JSONException {
        String id = json.getString("id");
        String domain = json.getString("domain");
        int rebuildmode = json.getInt("rebuildmode");
        DynamicSlot slot = new DynamicSlot(id, domain, rebuildmode);

        JSONArray words = json.getJSONArray("words");
        int count = words.length();
        for (int ii = 0; ii < count; ii++) {
            slot.addWord(Word.createFromJSON(words.getJSONObject(ii)));
        }

        return slot;
    }


    /**
     * Adds the supplied {@link Word} to the dynamic slot being constructed.
     * 
     * @param word the Word.
     */
    public void addWord(Word word) {
        // Duplicates are kept, so a word added twice is yielded twice by the iterator.
        Checks.checkArgForNull("word", word);
        _words.add(word);
    }


    /**
     * Adds a collection of {@link Word} objects to the dynamic slot being constructed.
     * 
     * @param words the {@link Word} objects to add
     */
    public void addWords(Iterable<Word> words) {
        // Words are appended in iteration order after any already present.
        Checks.checkArgForNull("words", words);
        for (Word word : words) {
            _words.add(word);
        }
    }


    /**
     * Attaches a {@link WordList} to this slot. If the wordlist has already been attached, it will be ignored.
     * 
     * @param list the {@link WordList} to attach to this slot.
     */
    public void attachWordList(WordList list) {
        // Uniqueness is decided by List.contains, that is WordList.equals; attachment order is
        // kept and later decides the order in which lists are read.
        if (!_wordLists.contains(list)) {
            _wordLists.add(list);
        }
    }


    /**
     * Only direct words are dropped; attached word lists stay, so hasWordList and getWords still
     * see them.
     */
    public void clear() {
        _words.clear();
    }


    public DynamicSlot copy() {
        // The new lists hold the same Word and WordList references, so adding to one slot's lists
        // leaves the other alone, while a change inside a shared WordList shows through both.
        DynamicSlot newSlot = new DynamicSlot(this._id, this._domain, this._rebuildMode);
        newSlot._words.addAll(this._words);
        newSlot._wordLists.addAll(this._wordLists);
        return newSlot;
    }


    /**
     * Compares all five fields, word and word list order included; hashCode mixes the same fields,
     * so equal slots hash alike.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DynamicSlot other = (DynamicSlot) obj;
        if (_domain == null) {
            if (other._domain != null)
                return false;
        } else if (!_domain.equals(other._domain))
            return false;
        if (_id == null) {
            if (other._id != null)
                return false;
        } else if (!_id.equals(other._id))
            return false;
        if (_rebuildMode != other._rebuildMode)
            return false;
        if (_wordLists == null) {
            if (other._wordLists != null)
                return false;
        } else if (!_wordLists.equals(other._wordLists))
            return false;
        if (_words == null) {
            if (other._words != null)
                return false;
        } else if (!_words.equals(other._words))
            return false;
        return true;
    }


    public String getDomain() {
        return _domain;
    }


    public String getId() {
        return _id;
    }


    /**
     * Raises the mode to FULL when any attached list reports fullUpdateRequired, e.g. APPEND (1)
     * with one such list returns 0; a slot already FULL skips the scan.
     */
    public int getRebuildType() {
        if (_rebuildMode != RebuildModes.DYNAMICSLOT_REBUILD_FULL) {
            for (WordList wordList : _wordLists) {
                if (wordList.fullUpdateRequired()) {
                    return RebuildModes.DYNAMICSLOT_REBUILD_FULL;
                }
            }
        }

        return _rebuildMode;
    }


    public WordIterator getWords(boolean requiresReset) {
        // Full list iterators are used when the caller asks for a reset or the rebuild type is
        // FULL; otherwise only modified iterators are read.
        return new WordIterator(_words, _wordLists, requiresReset || getRebuildType() == RebuildModes.DYNAMICSLOT_REBUILD_FULL);
    }


    public boolean hasWordList() {
        return (!_wordLists.isEmpty());
    }


    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (_domain == null ? 0 : _domain.hashCode());
        result = prime * result + (_id == null ? 0 : _id.hashCode());
        result = prime * result + _rebuildMode;
        result = prime * result + (_wordLists == null ? 0 : _wordLists.hashCode());
        result = prime * result + (_words == null ? 0 : _words.hashCode());
        return result;
    }


    /**
     * Removes the supplied {@link Word} objects from this dynamic slot.
     * 
     * @param words the collection of {@link Word} objects to remove
     */
    public void removeWords(Iterable<Word> words) {
        // List.remove drops only the first equal entry, so a word added twice must appear twice
        // here to vanish; absent words are ignored.
        Checks.checkArgForNull("words", words);
        for (Word word : words) {
            _words.remove(word);
        }
    }


    @Override
    public JSONObject toJSON() {
        // Writes only the keys that createFromJSON reads; attached word lists are left out.
        SafeJSONObject json = new SafeJSONObject();
        json.tryPut("id", _id);
        json.tryPut("domain", _domain);
        json.tryPut("rebuildmode", _rebuildMode);

        SafeJSONArray jsonWords = new SafeJSONArray();
        for (Word word : _words) {
            jsonWords.put(word.toJSON());
        }
        json.tryPut("words", jsonWords);

        return json;
    }


    private final String _id;

    /**
     * Directly added words in insertion order, duplicates allowed.
     */
    private final List<Word> _words;

    /**
     * Attached lists, with no two equal by equals.
     */
    private final List<WordList> _wordLists;

    private final String _domain;

    private final int _rebuildMode;

    /**
     * Look-ahead iterator: the next action is always computed in advance, so hasNext is a null
     * check.
     */
    public static class WordIterator {

        private WordIterator(List<Word> words, List<WordList> wordLists, boolean forFull) {
            if (words != null) {
                // The words are copied into a queue, so later changes to the slot's list do not
                // affect this iteration.
                _pendingWords.addAll(words);
            }
            if (wordLists != null) {
                for (WordList wordList : wordLists) {
                    // The iterator kind is fixed here, once, for every attached list.
                    _pendingIterators.add(forFull ? wordList.getFullIterator() : wordList.getModifiedIterator());
                }
            }
            // Prefetches the first action so hasNext is correct before any getNext call.
            _nextAction = advance();
        }


        /**
         * Only iterators that advance has drained get accepted or discarded; any still pending are
         * untouched, so call this after hasNext returns false.
         */
        public void finished(boolean success) {
            // Clean up any finished iterators
            for (WordList.WordIterator iter : _finishedIterators) {
                if (success) {
                    iter.acceptChanges();
                } else {
                    iter.discardChanges();
                }
            }
        }


        /**
         * Returns the prefetched action and fetches the next one; once exhausted it returns null
         * repeatedly without calling advance.
         */
        public WordAction getNext() {
            WordAction result = _nextAction;
            if (_nextAction != null) {
                _nextAction = advance();
            }
            return result;
        }


        public boolean hasNext() {
            return (_nextAction != null);
        }

        private WordAction advance() {
            WordAction result = null;
            // Direct words come first, each wrapped as an add action; a null queued word leaves
            // result null, which hasNext treats as the end.
            if (!_pendingWords.isEmpty()) {
                Word word = _pendingWords.remove();
                if (word != null) {
                    result = new WordAction(word, true);
                }
            } else {
                // Reads from the front iterator; when it yields nothing, that iterator moves to
                // the finished list and the next is tried, so each exhausted iterator is recorded
                // once.
                while (!_pendingIterators.isEmpty()) {
                    if (_pendingIterators.getFirst().hasNext()) {
                        result = _pendingIterators.getFirst().next();
                    }
                    if (result != null) {
                        break;
                    }
                    _finishedIterators.add(_pendingIterators.remove());
                }
            }
            return result;
        }

        private final LinkedList<Word> _pendingWords = new LinkedList<Word>();

        private final LinkedList<WordList.WordIterator> _pendingIterators = new LinkedList<WordList.WordIterator>();

        /**
         * Iterators drained by advance, consumed later by finished.
         */
        private final LinkedList<WordList.WordIterator> _finishedIterators = new LinkedList<WordList.WordIterator>();

        /**
         * Prefetched action; null means iteration is over.
         */
        private WordAction _nextAction;
    }
}
