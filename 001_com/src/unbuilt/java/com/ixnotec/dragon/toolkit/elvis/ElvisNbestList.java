/*
 * Holds an n-best list of recognition choices, where each Entry is an ordered sequence of Word
 * items, and converts that whole tree to and from JSON. ElvisNbestList.createFromJSON reads the
 * "entries" array and calls Entry.createFromJSON for each item. That method builds each Word with
 * Word.createFromJSON and appends it through addWord, which also updates the entry's
 * generic-speech flag. Going the other way, toJSON walks the same levels and writes the same keys
 * back out. Word equality treats any two generic-speech words in the same slot as equal, and Entry
 * equality and hashing inherit that rule through their word lists.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Equality;
import com.ixnotec.dragon.toolkit.util.internal.ImmutableList;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of {@link ElvisNbestList.Entry} objects.
 */
public class ElvisNbestList extends ImmutableList<ElvisNbestList.Entry> implements JSONCompliant {
    
    /**
     * An Entry, or a single choice inside the {@link ElvisNbestList}.
     */
    public static class Entry implements JSONCompliant {
        
        /**
         * One word or phrase within a choice, with all fields fixed at construction.
         */
        public static class Word implements JSONCompliant {
            /**
             * The word slot of the word.
             */
            public final String wordSlot;
            
            /**
             * The surface form of the word.
             */
            public final String surfaceForm;

            /**
             * Spoken form of the word, or null if there is none.
             */
            public final String spokenForm;
            
            /**
             * The full phrase.
             */
            public final String fullPhrase;

            /**
             * The word IDs.
             */
            public final int[] wordIds;

            /**
             * The phrase ID.
             */
            public final int phraseId;
            
            /**
             * If the word is generic speech.
             */
            public final boolean isGenericSpeech;

            /**
             * Defaults phraseId to -1 and marks the word as generic speech, so any word built this
             * way equals every other generic word in the same slot.
             */
            Word(String wordSlot, String surfaceForm, String spokenForm, String fullPhrase, int[] wordIds) {
                this(wordSlot, surfaceForm, spokenForm, fullPhrase, wordIds, -1, true);
            }

            Word(String wordSlot, String surfaceForm, String spokenForm, String fullPhrase
                , int[] wordIds, int phraseId, boolean isGenericSpeech) {
                this.wordSlot = wordSlot;
                this.surfaceForm = surfaceForm;
                // Maps an empty spoken form to null, so that "" and a missing value compare and
                // hash the same in equals and hashCode.
                this.spokenForm = (spokenForm == null || spokenForm.length() == 0) ? null : spokenForm;
                this.fullPhrase = fullPhrase;
                this.wordIds = wordIds;
                this.phraseId = phraseId;
                this.isGenericSpeech = isGenericSpeech;
            }

            public static Word createFromJSON(JSONObject json) throws JSONException {
                String wordSlot = json.getString("slot");
                String surfaceForm = json.getString("surface");
                // A missing "spoken" key gives null here, and the constructor also turns an empty
                // string into null.
                String spokenForm = json.optString("spoken", null);

                String fullPhrase = json.getString("phrase");
                // The "generic" and "phraseid" keys are required; getBoolean and getInt throw
                // JSONException when either is absent.
                boolean isGenericSpeech = json.getBoolean("generic");
                int phraseId = json.getInt("phraseid");
                
                // "wordids" is optional. When it is missing the word gets an empty id array, which
                // matches toJSON leaving the key out when there are no ids.
                JSONArray wordIdArray = json.optJSONArray("wordids");
                int[] newIds;
                if(wordIdArray != null) {
                    newIds = new int[wordIdArray.length()];
                    for(int index = 0; index < newIds.length; index++) {
                        newIds[index] = wordIdArray.getInt(index);
                    }

                } else {
                    newIds = new int[0];
                }
                
                return new Word(wordSlot, surfaceForm, spokenForm, fullPhrase, newIds, phraseId, isGenericSpeech);
            }

            @Override
            public final boolean equals(Object obj) {
                if (obj instanceof Word) {
                    Word that = (Word) obj;
                    if (Equality.areEqual(this.wordSlot, that.wordSlot)) {
                        // Generic words in the same slot match whatever their phrase, forms or
                        // ids. For example, two generic words in slot "name" with phraseIds 3 and
                        // 7 are equal.
                        if (this.isGenericSpeech && that.isGenericSpeech) {
                            // Don't bother with other checks.
                            return true;
                        }

                        // When only one side is generic speech, the first clause is false, so the
                        // words differ.
                        boolean basicEquality = 
                            (this.isGenericSpeech == that.isGenericSpeech) &&
                            (this.phraseId == that.phraseId) &&
                            Equality.areEqual(this.surfaceForm, that.surfaceForm) &&
                            Equality.areEqual(this.spokenForm, that.spokenForm) &&
                            Equality.areEqual(this.fullPhrase, that.fullPhrase);
                        
                        boolean wordIdEquality = Arrays.equals(this.wordIds, that.wordIds); 
                        
                        return basicEquality && wordIdEquality;
                    }
                }
                return false;
            }

            @Override
            public final int hashCode() {
                final int prime = 31;
                int result = 1;
                // Hashing only the slot for generic words keeps hashCode consistent with equals,
                // which ignores every other field for them.
                if (this.isGenericSpeech) {
                    // Generic-speech words in the same slot are equal, so only the slot counts here.
                    return prime * result + ((this.wordSlot == null) ? 0 : this.wordSlot.hashCode());
                }
                result = prime * result + ((this.fullPhrase == null) ? 0 : this.fullPhrase.hashCode());
                // isGenericSpeech is false whenever control reaches this line, so this step always
                // adds 1237.
                result = prime * result + (this.isGenericSpeech ? 1231 : 1237);
                result = prime * result + ((this.spokenForm == null) ? 0 : this.spokenForm.hashCode());
                result = prime * result + ((this.surfaceForm == null) ? 0 : this.surfaceForm.hashCode());
                result = prime * result + Arrays.hashCode(this.wordIds);
                result = prime * result + ((this.wordSlot == null)  ? 0 : this.wordSlot.hashCode());
                result = prime * result + this.phraseId;
                return result;
            }

            /**
             *  @return the JSON representation of this Word
             */
            @Override
            public JSONObject toJSON() {
                SafeJSONObject json = new SafeJSONObject();
                
                json.tryPut("slot", this.wordSlot);
                json.tryPut("surface", this.surfaceForm);
                json.tryPut("spoken", this.spokenForm);
                json.tryPut("phrase", this.fullPhrase);
                json.tryPut("generic", Boolean.valueOf(this.isGenericSpeech));
                json.tryPut("phraseid", Integer.valueOf(this.phraseId));
                // The "wordids" key is written only when ids exist, and createFromJSON reads its
                // absence back as an empty array.
                if(this.wordIds.length > 0) {
                    JSONArray wordIdsJSON = new JSONArray();
                    for(int id : this.wordIds) {
                        wordIdsJSON.put(id);
                    }
                    json.tryPut("wordids", wordIdsJSON);
                }
                return json;
            }

            /**
             *  @return the full phrase, or "[?]" if this is generic speech
             */
            @Override
            public final String toString() {
                // Generic speech has no reliable phrase text, so a placeholder stands in for it.
                return (this.isGenericSpeech ? "[?]" : this.fullPhrase);
            }
        }
        
        /**
         * Constraint name and score come from the constructor. The words keep the order in which
         * addWord received them.
         */
        private final String constraint;
        private final int score;
        private final List<Word> words;
        /**
         * Set only by addWord, and never reset once it becomes true.
         */
        private boolean genericSpeech;

        Entry(String constraint, int score) {
            this.constraint = constraint;
            this.words = new ArrayList<Word>();
            this.score = score;
        }
        
        /**
         * Re-create an Entry instance from its JSON representation.
         * @param json the JSON representation
         * @throws JSONException thrown if the JSONObject is not properly formatted
         * @return the new Entry instance
         */
        public static Entry createFromJSON(JSONObject json) throws JSONException {
            String constraintName = json.getString("constraint"); 
            int score = json.getInt("score");
            // Each word goes through addWord rather than a constructor argument, so genericSpeech
            // is rebuilt from the words' own "generic" flags.
            Entry result = new Entry(constraintName, score);
            JSONArray wordArray = json.getJSONArray("words");
            for(int index = 0; index < wordArray.length(); index++) {
                result.addWord(Word.createFromJSON(wordArray.getJSONObject(index)));
            }
            return result;
        }

        final void addWord(Word theWord) {
            this.words.add(theWord);
            // The flag is sticky: adding a non-generic word, then a generic one, then a
            // non-generic one leaves it true.
            if (!this.genericSpeech) {
                this.genericSpeech = theWord.isGenericSpeech;
            }
        }
        
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Comparing getClass means an instance of a subclass never equals a plain Entry.
            if (getClass() != obj.getClass()) {
                return false;
            }
            Entry other = (Entry) obj;
            if (this.score != other.score) {
                return false;
            }
            if (this.constraint == null) {
                if (other.constraint != null) {
                    return false;
                }
            } else if (!this.constraint.equals(other.constraint)) {
                return false;
            }
            if (this.genericSpeech != other.genericSpeech) {
                return false;
            }
            if (this.words == null) {
                return (other.words == null);
            } else {
                // List equality compares words pairwise in order using Word.equals, so generic
                // words match on slot alone.
                return this.words.equals(other.words);
            }
        }

        /**
         * @return the constraint name
         */
        public String getConstraint() {
            return this.constraint;
        }
        
        /**
         * @return the score
         */
        public int getScore() {
            return this.score;
        }
        
        /**
         * @return the words
         */
        public List<Word> getWords() {
            // Callers receive an ImmutableList wrapping the words instead of the internal list
            // itself.
            return new ImmutableList<Word>(this.words);
        }

        /**
         * @return true if this choice contains generic speech
         */
        public boolean hasGenericSpeech() {
            return this.genericSpeech;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + this.score;
            result = prime * result + ((this.constraint == null) ? 0 : this.constraint.hashCode());
            // Uses the same fields as equals. The words' hash relies on Word.hashCode, which
            // hashes only the slot for generic words, keeping the two methods consistent.
            result = prime * result + (this.genericSpeech ? 1231 : 1237);
            result = prime * result + ((this.words == null) ? 0 : this.words.hashCode());
            return result;
        }

        /**
         * @return the JSON representation of this Entry
         */
        @Override
        public JSONObject toJSON() {
            SafeJSONObject json = new SafeJSONObject();
            
            // genericSpeech is not written. Entry.createFromJSON recomputes it from each word's
            // "generic" value.
            json.tryPut("constraint", this.constraint);
            json.tryPut("score", Integer.valueOf(this.score));
            
            JSONArray wordArray = new JSONArray();
            for(Word word : this.words) {
                wordArray.put(word.toJSON());
            }
            
            json.tryPut("words", wordArray);
            
            return json;
        }

        @Override
        public final String toString() {
            StringBuilder choiceText = new StringBuilder();
            // The separator starts empty so the text has no leading space. For example, words
            // "call", a generic word and "home" give "call [?] home", and an entry with no words
            // gives "".
            String space = "";
            for (Word word : this.words) {
                choiceText.append(space);
                choiceText.append(word.toString());
                space = " ";
            }
            
            return choiceText.toString(); 
        }
    }
    
    /**
     * Create an empty ElvisNbestList.
     * @param expectedCapacity the expected number of entries
     */
    private ElvisNbestList(int expectedCapacity) {
        // Used only by createFromJSON, which sizes the list from the entry count and then fills it
        // through addInternal.
        super(expectedCapacity);
    }

    ElvisNbestList(List<Entry> entries) {
        super(entries);
    }
    
    ElvisNbestList(Entry... nbestEntries) {
        super(nbestEntries);
    }

    /**
     * Re-creates an ElvisNbestList instance from its JSON representation.
     * @param json the JSON representation of the n-best list
     * @return the new ElvisNbestList instance
     * @throws JSONException thrown if the JSON is not properly formatted
     */
    public static ElvisNbestList createFromJSON(JSONObject json) throws JSONException {
        
        JSONArray entryArray = json.getJSONArray("entries");
        ElvisNbestList list = new ElvisNbestList(entryArray.length());
        
        for(int index = 0; index < entryArray.length(); index++) {
            // Entries are appended in JSON array order, which keeps the ranking order of the
            // serialized list.
            list.addInternal(Entry.createFromJSON(entryArray.getJSONObject(index)));
        }
        return list;
    }
    
    @Override
    public JSONObject toJSON() {
        SafeJSONObject json = new SafeJSONObject();
        JSONArray entryArray = new JSONArray();
        // Writes entries in list order, so a list rebuilt by createFromJSON has its entries in the
        // same order.
        for(Entry entry : this) {
            entryArray.put(entry.toJSON());
        }
        json.tryPut("entries", entryArray);
        return json;
    }
}
