package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.json.JsonArrayWrapper;
import com.ixnotec.dragon.toolkit.util.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Represents a field slot within a grammar.
 * 
 * <p>A wordslot is a named group of words or word lists (or both).
 * Each wordslot can contain a list of words and/or references to
 * word lists.
 * 
 * <p> Each wordslot is identified by a slot ID.
 */
public class WordSlot implements JSONCompliant{

    private final String slotId;
    /**
     * Final: for the generic slot types the constructor always sets
     * WORDSLOT_REBUILD_SKIP_EXISTING, whatever mode was passed in.
     */
    private final int rebuildMode;
    private final List<Word> words;
    private int slotType;
    private final List<WordList> wordLists;
    private boolean wordListRequired;

    /**
     * The wordslot types.
     */
    public static final class Types {
        /** The default type */
        public static final int WORDSLOT_DEFAULT = 0;
        /** The wordslot holds names */
        public static final int WORDSLOT_NAME = 1;
        /** The wordslot holds music titles */
        public static final int WORDSLOT_MUSIC = 2;
        /** The wordslot may contain strings to represent digits of a phone number */
        public static final int WORDSLOT_PHONE_DIGIT = 3;
        /** Generic short wordslot; it is created with the garbage word and the digit words */
        public static final int WORDSLOT_GENERIC_SHORT = 4;
        
        /** Generic long wordslot; it is created with the garbage word and the digit words */
        
        public static final int WORDSLOT_GENERIC_LONG = 5;
        
        /** Variant name wordslot */
        
        public static final int WORDSLOT_VARIANT_NAME = 6;
        
    }

    /**
     * Specifies if and how a wordslot should be rebuilt when
     * processing attached WordLists
     */
    public static final class RebuildModes {
        /** The WordSlot requires a full rebuild */
        public static final int WORDSLOT_REBUILD_FULL = 0;
        /** The WordSlot is rebuilt in append mode */
        public static final int WORDSLOT_REBUILD_APPEND = 1;
        /** The WordSlot is rebuilt skipping existing words */
        public static final int WORDSLOT_REBUILD_SKIP_EXISTING = 2;
    }

    /**
     * Iterates over the words of the slot and over the words of its attached WordLists.
     */
    public static class WordIterator {
        /**
         * Plain slot words are returned first, in insertion order, then each attached WordList's
         * iterator in turn. An iterator moves to finishedIterators only once it is exhausted, so
         * finished() can later accept or discard its changes.
         */
        private final LinkedList<Word> pendingWords = new LinkedList<Word>();
        private final LinkedList<WordList.WordIterator> wordListIterators = new LinkedList<WordList.WordIterator>();
        private final LinkedList<WordList.WordIterator> finishedIterators = new LinkedList<WordList.WordIterator>();
        private WordAction nextAction;

        /**
         * runFullRebuild selects each list's full iterator instead of the one over modified
         * entries only. The first action is computed here so that hasNext() is just a null check.
         */
        private WordIterator(final List<Word> words, final List<WordList> wordLists, boolean runFullRebuild) {

            if (words != null) {
                this.pendingWords.addAll(words);
            }

            if (wordLists != null) {
                for (WordList list : wordLists) {
                    this.wordListIterators.add(runFullRebuild ? list.getFullIterator() : list.getModifiedIterator());
                }
            }

            this.nextAction = advance();
        }

        /**
         * Settles only the lists whose iterators were run to the end; a list not yet reached when
         * iteration stops keeps its pending changes untouched. Pass true to accept the changes,
         * false to discard them.
         */
        public void finished(boolean followUpRequired) {
            for (WordList.WordIterator iter : this.finishedIterators) {
                if (followUpRequired) {
                    iter.acceptChanges();
                } else {
                    iter.discardChanges();
                }
            }            
        }

        private WordAction advance() {
            WordAction value = null;

            // List iterators are consulted only after every plain word has been handed out.
            if (this.pendingWords.isEmpty()) {
                while (!this.wordListIterators.isEmpty()) {
                    // An exhausted iterator yields null, which moves it to the finished list, and
                    // the loop goes on to the next one.
                    value = this.wordListIterators.getFirst().hasNext() ? this.wordListIterators.getFirst().next() : null;
                    if (value != null) {
                        break;
                    } else {
                        this.finishedIterators.add(this.wordListIterators.remove());
                    }
                }
            } else {
                Word listResult = this.pendingWords.remove();
                // Slot words are wrapped with true. A null entry in the words list yields null,
                // and iteration then stops there because hasNext() reports false.
                value = listResult != null ? new WordAction(listResult, true) : null;
            }

            return value;
        }

        public WordAction getNext() {
            WordAction thisValue = this.nextAction;

            // Once null has been returned the iterator stays at the end; later calls keep
            // returning null.
            if (this.nextAction != null) {
                this.nextAction = advance();
            }
            
            return thisValue;
        }

        public boolean hasNext() {
            return this.nextAction != null;
        }
    }

    /**
     * Creates a wordslot with the given id and with the default slot type, {@link WordSlot.Types#WORDSLOT_DEFAULT} and rebuildMode
     * {@link WordSlot.RebuildModes#WORDSLOT_REBUILD_SKIP_EXISTING}
     * @param id
     *            The id of the wordslot
     */
    public WordSlot(String id) {
        this(id, Types.WORDSLOT_DEFAULT, RebuildModes.WORDSLOT_REBUILD_SKIP_EXISTING);
    }

    /**
     * Creates a wordslot with the given id and with the given slot type and default rebuildMode {@link WordSlot.RebuildModes#WORDSLOT_REBUILD_SKIP_EXISTING}
     * @param id
     *            The id of the wordslot
     * @param type
     *            The wordslot type, as described by {@link com.ixnotec.dragon.toolkit.elvis.WordSlot.Types}
     */
    public WordSlot(String id, int type) {
        this(id, type, RebuildModes.WORDSLOT_REBUILD_SKIP_EXISTING);
    }

    /**
     * Creates a wordslot with the given id,
     * 
     * @param id
     *            A non-null id.
     * @param type
     *            The wordslot type, as described by {@link com.ixnotec.dragon.toolkit.elvis.WordSlot.Types}
     * @param rebuildMode
     *            Whether this wordslot requires a full rebuild, described by {@link com.ixnotec.dragon.toolkit.elvis.WordSlot.RebuildModes};
     *            generic wordslots always use {@link WordSlot.RebuildModes#WORDSLOT_REBUILD_SKIP_EXISTING}
     */
    public WordSlot(String id, int type, int rebuildMode) {
        Checks.checkStringArguments("id", new String[]{id});

        this.slotId   = id;
        this.slotType = type;
        this.words    = new ArrayList<Word>();
        this.wordLists = new ArrayList<WordList>();

        // Generic slots start with 11 words: the garbage word and the digits 0 to 9.
        if ((this.slotType == Types.WORDSLOT_GENERIC_SHORT)
                ||  (this.slotType == Types.WORDSLOT_GENERIC_LONG)) {          
            this.rebuildMode = RebuildModes.WORDSLOT_REBUILD_SKIP_EXISTING;
            
            words.add(new Word(":GARBAGE:", null));
            words.add(new Word("0", null));
            words.add(new Word("1", null));
            words.add(new Word("2", null));
            words.add(new Word("3", null));
            words.add(new Word("4", null));
            words.add(new Word("5", null));
            words.add(new Word("6", null));
            words.add(new Word("7", null));
            words.add(new Word("8", null));
            words.add(new Word("9", null));            
        } else {
            this.rebuildMode = rebuildMode;
        }
    }
    

    /**
     * Adds a word to this wordslot.
     * @param word The word to be added. Cannot be null.
     */
    public void addWord(final Word word) {
        Checks.checkArgument("word", word);
        this.words.add(word);
    }

    /**
     * Adds the contents of a List of words to this wordslot.
     * @param wordsList Cannot be null.
     */
    public void addWords(final Iterable<Word> wordsList) {
        Checks.checkArgument("words", wordsList);
        for (Word thisWord : wordsList) {
            this.words.add(thisWord);
        }
    }

    /**
     * Allows to add a WordList for this WordSlot
     *
     * @param list
     *            The WordList to be attached.
     */
    public void attachWordList(final WordList list) {
        // Uses WordList.equals, so attaching the same list twice keeps a single entry and the
        // iterator visits it once.
        if (!this.wordLists.contains(list)) {
            this.wordLists.add(list);
        }
    }

    /**
     * Clear the list of words in this wordslot. The attached WordLists are kept.
     *
     * <p> Any previously added words are removed.
     */
    public void clear() {
        this.words.clear();
    }

    /**
     * Creates a new wordslot that is equivalent to this one.
     *
     * @return The new cloned wordslot.
     */
    public WordSlot copy() {
        // The new slot gets its own lists, but the Word and WordList objects in them are shared
        // with this slot.
        WordSlot newSlot = new WordSlot(this.slotId, this.slotType, this.rebuildMode);

        newSlot.words.clear();
        newSlot.words.addAll(this.words);
        newSlot.wordLists.addAll(this.wordLists);
        newSlot.wordListRequired = this.wordListRequired;

        return newSlot;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof WordSlot)) {
            return false;
        }
        WordSlot other = (WordSlot) obj;

        if (this.slotId == null) {
            if (other.slotId != null) {
                return false;
            }
        } else if (!this.slotId.equals(other.slotId)) {
            return false;
        }

        if (this.rebuildMode != other.rebuildMode) {
            return false;
        }

        if (this.slotType != other.slotType) {
            return false;
        }

        if (this.wordListRequired != other.wordListRequired) {
            return false;
        }

        if (this.wordLists == null) {
            if (other.wordLists != null) {
                return false;
            }
        } else if (!this.wordLists.equals(other.wordLists)) {
            return false;
        }

        if (this.words == null) {
            if (other.words != null) {
                return false;
            }
        } else if (!this.words.equals(other.words)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the wordslot's ID
     * 
     * @return A wordslot id.
     */
    public String getId() {
        return this.slotId;
    }

    /**
     * Get the type of update required for this wordslot. A full update is returned if any attached
     * WordList requires a full update; otherwise the rebuild mode of this wordslot is returned.
     * 
     * @return One of the types described in {@link com.ixnotec.dragon.toolkit.elvis.WordSlot.RebuildModes}
     */
    public int getRebuildType() {
        // A slot already set to full rebuild returns without checking its lists; otherwise a
        // single list that needs a full update makes the whole slot report full.
        if (this.rebuildMode != RebuildModes.WORDSLOT_REBUILD_FULL) {
            for (WordList wordList : wordLists) {
                if (wordList.fullUpdateRequired()) {
                    return RebuildModes.WORDSLOT_REBUILD_FULL;
                }
            }
        }
        return this.rebuildMode;
    }

    /**
     * Get this wordslot's type
     * @return The wordslot type
     */
    public int getType() {
        return this.slotType;
    }

    /**
     * Returns whether an attached WordList is required for this word slot.
     *
     * @return value of the requiresWordList flag
     */
    public boolean getWordListRequired() {
        return wordListRequired;
    }

    /**
     * Allows to get an iterator to iterate over this WordSlot's words
     *
     * @param forceRebuild
     *            If the WordLists should be iterated fully regardless what rebuild mode was specified for this
     *            WordSlot.
     * @return the WordIterator for this WordSlot.
     */
    public WordIterator getWords(boolean forceRebuild) {
        // Lists are iterated in full when the caller forces it or the slot reports a full rebuild;
        // in every other case only their modified entries are visited. Slot words are always
        // returned in full.
        return new WordIterator(this.words, this.wordLists, forceRebuild || (getRebuildType() == RebuildModes.WORDSLOT_REBUILD_FULL));
    }

    /**
     * Check to see if this wordslot has a wordlist attached
     * @return true, if this wordslot has at least one word list attached
     */
    public boolean hasWordList() {
        return !this.wordLists.isEmpty();
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;

        // The following relation is preserved:
        // if (x.equals(y)) then x.hashCode() == y.hashCode()

        result = prime * result + ((slotId == null) ? 0 : slotId.hashCode());
        result = prime * result + rebuildMode;
        result = prime * result + slotType;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (wordListRequired ? 1231 : 1237);
        result = prime * result + ((wordLists == null) ? 0 : wordLists.hashCode());
        result = prime * result + ((words == null) ? 0 : words.hashCode());

        return result;
    }

    /**
     * Helper method to determine if this wordslot is one of the generic short/long type
     * @return
     *          true if it is one of a generic type
     *          false if not
     */
    public boolean isGeneric() {
        return (this.slotType == Types.WORDSLOT_GENERIC_SHORT) || (this.slotType == Types.WORDSLOT_GENERIC_LONG);
    }


    /*package*/ final boolean isNameOrMusic() {
        return (this.slotType == Types.WORDSLOT_NAME) || (this.slotType == Types.WORDSLOT_MUSIC);
    }

    /**
     * Removes the words from this wordslot.
     * @param wordsList Cannot be null.
     */
    public void removeWords(final Iterable<Word> wordsList) {
        Checks.checkArgument("words", wordsList);
        for (final Word thisWord : wordsList) {
            // List.remove drops only the first equal word, so a word added twice must appear twice
            // here to remove both copies.
            this.words.remove(thisWord);
        }
    }

    /**
     * Set whether an attached WordList is required.
     *
     * @param required value of the isRequired flag
     */
    public void setWordListRequired(boolean required) {
        this.wordListRequired = required;
    }

    /**
     * id, slot_type, rebuild_mode and requires_wordlist are all required; a missing key throws
     * JSONException. Words are read only for non-generic slots, because the constructor already
     * adds the preset words for generic ones.
     */
    public static WordSlot createFromJSON(final JSONObject slot) throws JSONException {

        final String slotId      = slot.getString("id");
        final int    slotType    = slot.getInt("slot_type");
        final int    rebuildMode = slot.getInt("rebuild_mode");

        final WordSlot wordslot = new WordSlot(slotId, slotType, rebuildMode);

        wordslot.setWordListRequired(slot.getBoolean("requires_wordlist"));

        if (!wordslot.isGeneric()) {
            final JSONArray wordsArray = slot.getJSONArray("words");

            final int numWords = wordsArray.length();

            for (int i = 0; i < numWords; i++) {
                wordslot.addWord(Word.createFromJSON(wordsArray.getJSONObject(i)));
            }
        }

        return wordslot;
    }

    @Override
    public JSONObject toJSON() {
        final JsonObjectWrapper slotObj = new JsonObjectWrapper();

        slotObj.putValue("id", this.slotId);
        slotObj.putValue("slot_type", this.slotType);
        slotObj.putValue("rebuild_mode", this.rebuildMode);
        slotObj.putValue("requires_wordlist", this.wordListRequired);

        // Generic slots write no words, matching createFromJSON, so words added to a generic slot
        // after construction do not survive a round trip. Attached WordLists are never written.
        if (!isGeneric()) {
            final JsonArrayWrapper wordsArray = new JsonArrayWrapper();

            for (final Word word : this.words) {
                wordsArray.put(word.toJSON());
            }

            slotObj.putValue("words", wordsArray);
        }

        return slotObj;
    }
}
