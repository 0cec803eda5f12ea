package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.internal.DictationResultImpl;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.JSONArrayBuilder;
import com.ixnotec.dragon.toolkit.util.json.JSONObjectBuilder;
import com.ixnotec.dragon.toolkit.util.internal.Equality;
import com.ixnotec.dragon.toolkit.util.internal.ItemList;
import com.ixnotec.dragon.toolkit.util.internal.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a recognition result in an interpreted or semantic format.
 * <p>
 * Interpreted and semantic data is often hierarchical: related pieces of information
 * ({@link Phrase Phrases}) are grouped into {@link Choice Choices}. A recognition result
 * can contain multiple choices, each a possible interpretation of the utterance. A result
 * may also carry a prompt and a gate confidence value that are not part of any Choice.
 * <p>
 * See {@link Choice} and {@link Phrase} below to see how these pieces of information can
 * be represented.
 */
public final class InterpretedRecognition implements JSONCompliant {
    /**
     * A gate_confidence value that indicates no value was received.
     */
    public static final int GATE_CONFIDENCE_UNAVAILABLE = -1;

    /**
     * Stores a set of {@link Choice Choices} (possible
     * interpretations) of the speech input. May be empty.
     */
    private final List<Choice> choices = new ArrayList<Choice>();

    /**
     * The "prompt" of the result. The prompt may be null even if other data is in the result.
     */
    private final String prompt;

    /**
     * The 'gate_confidence' value, or GATE_CONFIDENCE_UNAVAILABLE (-1) when neither the
     * constructor nor the JSON input supplied one. It is fixed at construction and takes part in
     * equals and hashCode.
     */
    private final int gateConfidence;

    /**
     * Creates an empty InterpretedRecognition object.
     */
    public InterpretedRecognition() {
        this((String) null);
    }

    /**
     * Creates an empty InterpretedRecognition object, with a gate confidence score.
     *
     * @param gateConfidence
     *         a 'gate_confidence' value
     */
    public InterpretedRecognition(int gateConfidence) {
        // A result built this way has no prompt. No public constructor takes both a prompt and a
        // gate confidence; only createFromJSON produces a result with both.
        this.prompt = null;
        this.gateConfidence = gateConfidence;
    }

    /**
     * Creates an empty InterpretedRecognition object, but with a prompt value.
     *
     * @param prompt
     *         The 'prompt' value to associate with this empty object, or null if A
     *         prompt is not applicable.
     */
    public InterpretedRecognition(final String prompt) {
        this.prompt = prompt;
        this.gateConfidence = GATE_CONFIDENCE_UNAVAILABLE;
    }

    /**
     * Used only by createFromJSON. The choices are copied into this object's own list, so later
     * changes to the caller's list do not reach it.
     */
    private InterpretedRecognition(List<Choice> choices, String prompt, int gateConfidence) {
        this.choices.addAll(choices);
        this.prompt = prompt;
        this.gateConfidence = gateConfidence;
    }

    /**
     * Create an InterpretedRecognition object from its JSON representation.
     *
     * @param json
     *         A JSONObject that represents an InterpretedRecognition object, such
     *         as one obtained from {@link #toJSON}.
     * @return The JSONObject representation of the result, as a Java
     * InterpretedRecognition object.
     *
     * @throws JSONException
     *         If the JSONObject does not conform to the internal JSON format.
     */
    public static InterpretedRecognition createFromJSON(JSONObject json) throws JSONException {

        // "choices" is required, and a missing array throws JSONException; "prompt" and
        // "gate_confidence" are optional. These keys must stay in step with toJSON so its output
        // can be read back here.
        JSONArray jArr = json.getJSONArray("choices");
        List<Choice> choices = new ArrayList<Choice>(jArr.length());

        // Choices keep their JSON array order. This matters because the first one is what
        // getFirstChoice, getPhrase, getPhrases and getScore use.
        for (int i = 0; i < jArr.length(); ++i) {
            Choice choice = Choice.createFromJSON(jArr.getJSONObject(i));
            choices.add(choice);
        }

        // A missing prompt stays null rather than becoming a string.
        String prompt = json.optString("prompt", null);

        // A missing gate_confidence falls back to GATE_CONFIDENCE_UNAVAILABLE (-1), the same value
        // the String and no-arg constructors use.
        return new InterpretedRecognition(choices, prompt, json.optInt("gate_confidence",
                GATE_CONFIDENCE_UNAVAILABLE));
    }

    /**
     * Adds a Choice to the interpreted result.
     *
     * @param trans
     *         the transcription of this choice.
     * @param type
     *         the recognition type.
     * @param score
     *         the recognition score for this choice.
     * @param phrases
     *         a List of {@link Phrase Phrases} for this choice. A Phrase is a small piece of
     *         recognition data.
     * @param extra
     *         any extra data to include with this choice.
     */
    public final void addChoice(String trans, String type, int score, List<Phrase> phrases, Data.Dictionary extra) {
        // Appended after any existing choices, so only the first choice ever added is used by the
        // first-choice accessors. Choice copies the phrase list, but extra is stored as given.
        // phrases must not be null.
        Choice choice = new Choice(trans, type, score, phrases, extra);
        choices.add(choice);
    }

    /**
     * Equality covers choices (compared pairwise in order), gate confidence and prompt. hashCode
     * uses the same three fields.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        InterpretedRecognition other = (InterpretedRecognition) obj;

        if (choices == null) {
            if (other.choices != null) {
                return false;
            }
        } else if (!choices.equals(other.choices)) {
            return false;
        }
        if (gateConfidence != other.gateConfidence) {
            return false;
        }
        if (prompt == null) {
            if (other.prompt != null) {
                return false;
            }
        } else if (!prompt.equals(other.prompt)) {
            return false;
        }
        return true;
    }

    /**
     * Retrieves a specific choice by index. If no choices have been added, an
     * IndexOutOfBoundsException is thrown
     *
     * @param idx
     *         Index of the Choice
     * @return The Choice at that index
     * @throws IndexOutOfBoundsException
     *         If the index is out of range (index < 0 || index >= size())
     */
    public final Choice getChoice(int idx) {
        return choices.get(idx);
    }

    /**
     * Gets the number of Choices contained in the result. If no Choices are
     * available, 0 is returned.
     *
     * @return The number of Choices contained in the result, if any.
     */
    public final int getChoiceCount() {
        return choices.size();
    }

    /**
     * The identified {@link Choice} from the speech input.
     *
     * @return The first Choice in the result.
     * @throws IndexOutOfBoundsException
     *         If no {@link Choice Choices} were found.
     */
    public final Choice getFirstChoice() {
        return choices.get(0);
    }

    /**
     * Gets the 'gate_confidence' score, if present in the result. If no value was applied, default value is
     * {@link InterpretedRecognition#GATE_CONFIDENCE_UNAVAILABLE}.
     *
     * @return The score value.
     */
    public final int getGateConfidence() {
        return gateConfidence;
    }

    /**
     * Finds the phrase with the given key in the first Choice.
     *
     * @param key
     *         The name of the key to find in the result.
     * @return The phrase, or null if no match was found.
     */
    public final Phrase getPhrase(String key) {
        // With no choices this returns null, the same as for a key that is not found, so the
        // return value alone cannot tell the two cases apart.
        return choices.isEmpty() ? null : choices.get(0).getPhrase(key);
    }

    /**
     * Returns a list of {@link Phrase Phrases} that are associated with the
     * first result {@link Choice}, or an empty list if there are no choices.
     *
     * @return The list of {@link Phrase Phrases}.
     */
    public final List<Phrase> getPhrases() {
        // The empty case returns a fresh list on each call. Otherwise the first choice's own
        // phrase list is returned, not a copy.
        return choices.isEmpty() ? new ArrayList<Phrase>(0) : choices.get(0).getPhrases();
    }

    /**
     * Gets the associated 'prompt'.
     * The prompt may be null even if other data is in the result.
     *
     * @return The associated prompt, or null if A prompt is not applicable.
     */
    public final String getPrompt() {
        return prompt;
    }

    /**
     * Gets the score assigned to this result.
     *
     * @return If no choices were available, 0 is returned. Otherwise, returns
     * the score of the first Choice.
     */
    public final int getScore() {
        // An empty result and a first choice scored 0 both return 0; use getChoiceCount to tell
        // them apart.
        return choices.isEmpty() ? 0 : choices.get(0).getScore();
    }

    /**
     * Uses the same fields as equals, so equal results have equal hash codes.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((choices == null) ? 0 : choices.hashCode());
        result = prime * result + gateConfidence;
        result = prime * result + ((prompt == null) ? 0 : prompt.hashCode());
        return result;
    }

    /**
     * Writes the keys that createFromJSON reads back: "choices", "prompt" and "gate_confidence".
     * gate_confidence is always written, even when it is GATE_CONFIDENCE_UNAVAILABLE.
     */
    @Override
    public final JSONObject toJSON() {
        JSONObjectBuilder builder = new JSONObjectBuilder();

        JSONArrayBuilder cArray = new JSONArrayBuilder();
        for (Choice choice : choices) {
            cArray.add(choice.toJSON());
        }
        builder.put("choices", cArray);

        builder.put("prompt", prompt);
        builder.put("gate_confidence", gateConfidence);

        return builder;
    }

    /**
     * Returns a string summarizing the result: currently it's the same
     * as the transcript of the first {@link Choice} (if available). If there are
     * no Choices, it returns an indicator that there are no choices available.
     */
    @Override
    public final String toString() {
        // May return null when the first choice has a null transcript.
        return choices.isEmpty() ? "[no choices]" : choices.get(0).toString();
    }

    /**
     * One interpretation of the utterance: a transcript, a recognition type, a score, an ordered
     * list of phrases and an optional extra dictionary. Instances are built only through
     * addChoice, createFromJSON or resolveUnrecognizedPhrases.
     */
    public static final class Choice implements JSONCompliant {

        /**
         * Computed once in the constructor. It is true when every phrase is recognized, including
         * when there are no phrases at all.
         */
        private final boolean allRecognized;
        /**
         * Not copied; the dictionary passed in is shared with the caller.
         */
        private final Data.Dictionary extra;

        /**
         * Stores a mapping of key to {@link Phrase}.
         */
        private final Map<String, Phrase> phrasesByKey;
        /**
         * Keeps the constructor's phrase order, which matches and toJSON depend on. phrasesByKey
         * only serves key lookups.
         */
        private final List<Phrase> phrases;
        private final String recognitionType;
        private final int score;
        private final String transcript;

        /**
         * Copies the phrase list, then indexes it by key. With duplicate keys the later phrase
         * replaces the earlier one in phrasesByKey, so getPhrase returns the last of them while
         * getPhrases still holds both. A null phrases list throws at phrases.size().
         */
        private Choice(String trans, String recoType, int score, List<Phrase> phrases, Data.Dictionary extra) {
            super();
            this.recognitionType = recoType;
            this.phrasesByKey = new HashMap<String, Phrase>();
            this.phrases = new ArrayList<Phrase>(phrases.size());
            this.transcript = trans;
            this.score = score;
            this.extra = extra;

            boolean allRecognized = true;

            this.phrases.addAll(phrases);
            for (Phrase phrase : phrases) {
                phrasesByKey.put(phrase.getKey(), phrase);

                // A single unrecognized phrase clears the flag. For example, phrases that are
                // recognized, unrecognized and recognized give allRecognized false.
                if (!phrase.isRecognized()) {
                    allRecognized = false;
                }
            }

            this.allRecognized = allRecognized;
        }

        /**
         * "trans", "type", "score" and "phrases" are required and throw JSONException when
         * missing. "extra" is optional and stays null when absent. allRecognized is not read from
         * JSON; it is recomputed from the phrases.
         */
        public static Choice createFromJSON(JSONObject json) throws JSONException {
            String trans = json.getString("trans");
            String recoType = json.getString("type");
            int score = json.getInt("score");
            JSONArray jArr = json.getJSONArray("phrases");

            List<Phrase> phrases = new ArrayList<Phrase>(jArr.length());
            for (int i = 0; i < jArr.length(); ++i) {
                Phrase phrase = Phrase.createFromJSON(jArr.getJSONObject(i));
                phrases.add(phrase);
            }
            Data.Dictionary extra = null;
            JSONObject eJson = json.optJSONObject("extra");
            if (eJson != null) {
                extra = Data.Dictionary.createFromJSON(eJson);
            }

            return new Choice(trans, recoType, score, phrases, extra);
        }

        /**
         * Compares every field, including phrasesByKey even though it is derived from phrases.
         * hashCode uses the same fields.
         */
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Choice other = (Choice) obj;
            if (extra == null) {
                if (other.extra != null) {
                    return false;
                }
            } else if (!extra.equals(other.extra)) {
                return false;
            }
            if (allRecognized != other.allRecognized) {
                return false;
            }
            if (phrasesByKey == null) {
                if (other.phrasesByKey != null) {
                    return false;
                }
            } else if (!phrasesByKey.equals(other.phrasesByKey)) {
                return false;
            }
            if (phrases == null) {
                if (other.phrases != null) {
                    return false;
                }
            } else if (!phrases.equals(other.phrases)) {
                return false;
            }
            if (recognitionType == null) {
                if (other.recognitionType != null) {
                    return false;
                }
            } else if (!recognitionType.equals(other.recognitionType)) {
                return false;
            }
            if (score != other.score) {
                return false;
            }
            if (transcript == null) {
                if (other.transcript != null) {
                    return false;
                }
            } else if (!transcript.equals(other.transcript)) {
                return false;
            }
            return true;
        }

        /**
         * Gets any data attached to this choice, or null if none was
         * specified.
         *
         * @return Any data attached to this choice, or null if none was
         * specified.
         */
        public final Data.Dictionary getExtra() {
            return extra;
        }

        /**
         * Finds the phrase with the given key in this Choice.
         *
         * @param key
         *         The name of the key to find in the result.
         * @return The phrase, or null if no match was found.
         */
        public final Phrase getPhrase(String key) {
            return phrasesByKey.get(key);
        }

        /**
         * Returns the list of {@link Phrase phrases} associated with this choice.
         *
         * @return The list of {@link Phrase phrases} associated with this choice.
         */
        public final List<Phrase> getPhrases() {
            // Returns the internal list itself. Changes made through it do not update phrasesByKey
            // or allRecognized, so callers must treat it as read-only.
            return phrases;
        }

        /**
         * Gets the recognition type.
         *
         * @return The recognition type of this choice.
         */
        public final String getRecognitionType() {
            return recognitionType;
        }

        /**
         * Returns the score for this result. The higher the score, the better
         * chance of being correct.
         *
         * @return The score of this result.
         */
        public final int getScore() {
            return score;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((extra == null) ? 0 : extra.hashCode());
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
            result = prime * result + (allRecognized ? 1231 : 1237);
            result = prime * result + ((phrasesByKey == null) ? 0 : phrasesByKey.hashCode());
            result = prime * result + ((phrases == null) ? 0 : phrases.hashCode());
            result = prime * result + ((recognitionType == null) ? 0 : recognitionType.hashCode());
            result = prime * result + score;
            result = prime * result + ((transcript == null) ? 0 : transcript.hashCode());
            return result;
        }

        /**
         * Checks whether all phrase keys are recognized in this choice.
         *
         * @return True if all phrase keys are recognized in this choice.
         * @see Choice#resolveUnrecognizedPhrases(InterpretedRecognition, boolean)
         */
        public final boolean isAllRecognized() {
            // Reflects the phrases as they were at construction time only.
            return allRecognized;
        }

        /**
         * Determines if this result Choice 'matches' another. Currently, they
         * must have the same recognition type and identical phrase keys
         * in the same order.
         *
         * @param other
         *         The other result Choice to compare.
         * @return true if they match
         */
        public final boolean matches(Choice other) {
            // A looser test than equals: transcript, score, extra and whether phrases are
            // recognized are all ignored. For example, keys [city, street] match [city, street]
            // but not [street, city] or [city].
            if (!Equality.equal(other.recognitionType, this.recognitionType)) {
                return false;
            }

            int x = 0;
            int phraseSize = phrases.size();

            // Differing counts fail before any index is read, so the loop below cannot run past
            // the end of other.phrases.
            if (other.phrases.size() != phraseSize) {
                return false;
            }

            for (x = 0; x < phraseSize; x++) {
                Phrase thisPhrase = phrases.get(x);
                Phrase otherPhrase = other.phrases.get(x);

                if (!Equality.equal(thisPhrase.getKey(), otherPhrase.getKey())) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Attempt to resolve any unrecognized phrases using other {@link Choice choices}
         * from the result. A replacement phrase is taken from a matching choice that has a
         * recognized phrase with the same key.
         *
         * @param result
         *         The result to look through for better phrases.
         * @param ignoreUnresolved
         *         If true, phrases that cannot be resolved are kept as they are.
         * @return A new {@link Choice} with the phrases resolved, this Choice if all phrases are
         * already recognized, or null if ignoreUnresolved is false and the Choice cannot be resolved.
         */
        public final Choice resolveUnrecognizedPhrases(InterpretedRecognition result, boolean ignoreUnresolved) {
            // Returns this unchanged when every phrase is already recognized. Returns null when a
            // phrase cannot be resolved and ignoreUnresolved is false. Otherwise returns a new
            // Choice, even if no phrase was replaced.
            Choice choice = this;

            if (!isAllRecognized()) {
                boolean outOfGrammar = false;
                final List<Phrase> phrases = new ArrayList<Phrase>(choice.phrases.size());
                Data.Dictionary extra = null;

                // Phrases are walked in order, and the output list keeps their positions. For
                // example, if this choice is [city: recognized, street: unrecognized] and another
                // choice with the same type and keys has a recognized street, the result is [city,
                // that street phrase].
                for (Phrase phrase : choice.phrases) {
                    if (!phrase.isRecognized()) {
                        Phrase replacement = null;
                        String key = phrase.getKey();
                        // A phrase with a null key cannot be looked up, so it is treated as
                        // unresolved.
                        if (key != null) {
                            // result.choices may include this choice itself. It matches, but its
                            // own phrase for the key is the unrecognized one and is rejected
                            // below. The first matching choice with a recognized phrase wins.
                            for (Choice otherChoice : result.choices) {
                                if (choice.matches(otherChoice)) {
                                    replacement = otherChoice.getPhrase(key);
                                    if (replacement != null && replacement.isRecognized()) {
                                        // A copy of the first supplier's extra dictionary is taken.
                                        // Extras from later suppliers are merged into that same
                                        // copy with putAll.
                                        if (extra == null) {
                                            extra = (otherChoice.extra == null) ? null
                                                    : copyOf(otherChoice.extra);
                                        } else if (otherChoice.extra != null) {
                                            extra.putAll(otherChoice.extra);
                                        }
                                        break;
                                    } else {
                                        // Cleared so that a matching choice with an unrecognized
                                        // or missing phrase cannot leave behind a value that the
                                        // check after the loop would accept.
                                        replacement = null;
                                    }
                                }
                            }
                        }

                        if (replacement == null) {
                            // Stops at the first unresolved phrase; the remaining phrases are not
                            // examined.
                            if ((ignoreUnresolved == false)) {
                                Logger.warn(this, "Unable to resolve unrecognized phrases in "
                                        + choice.transcript);
                                choice = null;
                                outOfGrammar = true;
                                break;
                            }
                        } else {
                            phrase = replacement;
                        }
                    }

                    phrases.add(phrase);
                }

                // Unresolved phrases kept because ignoreUnresolved is true make the new Choice's
                // allRecognized false again.
                if (!outOfGrammar) {
                    // The transcript is rebuilt from the phrases with a single-space separator,
                    // not taken from this choice.
                    String trans = Strings.join(phrases, " ");

                    // Type and score come from this choice, but extra holds only what the
                    // replacement choices supplied. This choice's own extra is not carried over,
                    // and extra is null when nothing was replaced.
                    choice = new Choice(trans, choice.recognitionType, choice.score, phrases, extra);
                }
            }

            return choice;
        }

        private static Data.Dictionary copyOf(Data.Dictionary dict) {
            try {
                return Data.Dictionary.createFromJSON(dict.toJSON());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Writes the keys createFromJSON reads. "extra" is left out when null, matching the
         * optional read. allRecognized is not written because it is rebuilt from the phrases.
         */
        @Override
        public final JSONObject toJSON() {
            JSONObjectBuilder builder = new JSONObjectBuilder();

            builder.put("trans", this.transcript);
            builder.put("type", this.recognitionType);
            builder.put("score", this.score);
            if (this.extra != null) {
                builder.put("extra", this.extra);
            }

            JSONArrayBuilder pArray = new JSONArrayBuilder();
            for (final Phrase phrase : phrases) {
                pArray.add(phrase.toJSON());
            }
            builder.put("phrases", pArray);

            return builder;
        }

        /**
         * Returns the transcript for this choice.
         */
        @Override
        public final String toString() {
            return transcript;
        }
    }

    /**
     * A keyed piece of a Choice with its transcript, words and recognized state, optionally backed
     * by a DictationResult.
     */
    public static final class Phrase implements JSONCompliant {
        /**
         * Dictation result used for this phrase, or null if no dictation was used.
         */
        private final DictationResult dictationResult;

        private final Data.Dictionary extra;
        private final String key;
        private final boolean recognized;

        private final String transcript;
        private final ItemList<Word> words;

        /**
         * Creates a phrase that's recognized and has the same transcript as the
         * given dictation result.
         *
         * @param key
         *         the key for this phrase
         * @param dictationResult
         *         the result to reference / include in this Phrase
         */
        public Phrase(String key, DictationResult dictationResult, Data.Dictionary extra) {
            // dictationResult must not be null, since its toString supplies the transcript. The
            // phrase always counts as recognized and has no words, so its start and end times are
            // 0.
            this(key, dictationResult.toString(), null, dictationResult, extra, true);
        }

        /**
         * Creates a generic, dictation-free Phrase. Information such as the
         * result's words may be available depending on where it came from. For
         * dictation-based phrases, see
         * {@link #Phrase(String, DictationResult, Data.Dictionary)}.
         *
         * @param key
         *         The unique key for this phrase
         * @param transcript
         *         The transcript for this phrase
         * @param words
         *         the words in the phrase, if available. Provide an empty list if this information is not applicable.
         * @param extra
         *         Any data to attach to this Phrase
         * @param recognized
         *         Whether this phrase was marked as 'good' (recognized)
         */
        public Phrase(String key, String transcript, List<Word> words, Data.Dictionary extra, boolean recognized) {
            this(key, transcript, words, null, extra, recognized);
        }

        /**
         * words is copied into an ItemList, and null becomes an empty list, so the timing getters
         * and toJSON never see null.
         */
        private Phrase(String key, String transcript, List<Word> words, DictationResult dictationResult,
                Data.Dictionary extra, boolean recognized) {
            this.key = key;
            this.transcript = transcript;

            this.words =
                    (words == null) ? new ItemList<Word>() : (ItemList<Word>) new ItemList<Word>(words);
            this.extra = extra;
            this.dictationResult = dictationResult;
            this.recognized = recognized;
        }

        /**
         * Only "trans", "isrecognized" and "words" are required. "key", "extra" and "dictresult"
         * are optional, and a missing key does not throw.
         */
        public static Phrase createFromJSON(JSONObject json) throws JSONException {
            String key = json.optString("key");
            String transcript = json.getString("trans");
            boolean recognized = json.getBoolean("isrecognized");
            JSONArray jArr = json.getJSONArray("words");

            ArrayList<Word> words = new ArrayList<Word>(jArr.length());
            for (int i = 0; i < jArr.length(); ++i) {
                words.add(Word.createFromJSON(jArr.getJSONObject(i)));
            }
            Data.Dictionary extra = null;
            JSONObject eJson = json.optJSONObject("extra");
            if (eJson != null) {
                extra = Data.Dictionary.createFromJSON(eJson);
            }

            DictationResult dResult = null;
            JSONObject dJson = json.optJSONObject("dictresult");
            if (dJson != null) {
                dResult = DictationResultImpl.createFromJSON(dJson);
            }

            return new Phrase(key, transcript, words, dResult, extra, recognized);
        }

        /**
         * Compares every field; hashCode uses the same ones.
         */
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Phrase other = (Phrase) obj;
            if (dictationResult == null) {
                if (other.dictationResult != null) {
                    return false;
                }
            } else if (!dictationResult.equals(other.dictationResult)) {
                return false;
            }
            if (extra == null) {
                if (other.extra != null) {
                    return false;
                }
            } else if (!extra.equals(other.extra)) {
                return false;
            }
            if (recognized != other.recognized) {
                return false;
            }
            if (key == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!key.equals(other.key)) {
                return false;
            }
            if (transcript == null) {
                if (other.transcript != null) {
                    return false;
                }
            } else if (!transcript.equals(other.transcript)) {
                return false;
            }
            if (words == null) {
                if (other.words != null) {
                    return false;
                }
            } else if (!words.equals(other.words)) {
                return false;
            }
            return true;
        }

        /**
         * Returns the dictation result used for this phrase, or null if no
         * dictation was used.
         *
         * @return The dictation result used for this phrase, or null if no
         * dictation was used.
         */
        public final DictationResult getDictationResult() {
            return dictationResult;
        }

        /**
         * Returns the end time (in ms) of the phrase within the utterance.
         * 
         * @return a millisecond value, or 0 if no timing information is
         *         available.
         * @see #getStartTime()
         * @see #getWords()
         */
        public final long getEndTime() {
            // The last word in the list is used, not the largest end time. For example, words
            // spanning 120-400 ms and 450-900 ms give 900.
            return words.isEmpty() ? 0 : words.get(words.size() - 1).getEndTime();
        }

        /**
         * Returns any data attached to this Phrase, null if none is available.
         *
         * @return Any data attached to this Phrase, null if none is available.
         */
        public final Data.Dictionary getExtra() {
            return extra;
        }

        /**
         * Returns the unique key for this phrase.
         *
         * @return The unique key for this phrase.
         */
        public final String getKey() {
            return key;
        }

        /**
         * Returns the start time (in ms) of the phrase within the utterance.
         * 
         * @return a millisecond value, or 0 if no timing information is
         *         available.
         * 
         * @see #getEndTime()
         * @see #getWords()
         */
        public final long getStartTime() {
            // The first word in the list is used; with the example above this gives 120.
            return words.isEmpty() ? 0 : words.get(0).getStartTime();
        }

        /**
         * Returns the list of words that make up this phrase. The list will be
         * empty if no words are available.
         * 
         * @return A list of the words that make up this phrase, or an empty list if no words are available.
         */
        public final List<Word> getWords() {
            return words;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result =
                    prime * result + ((dictationResult == null) ? 0 : dictationResult.hashCode());
            result = prime * result + ((extra == null) ? 0 : extra.hashCode());
            result = prime * result + (recognized ? 1231 : 1237);
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            result = prime * result + ((transcript == null) ? 0 : transcript.hashCode());
            result = prime * result + ((words == null) ? 0 : words.hashCode());
            return result;
        }

        /**
         * Returns true if the phrase was marked as 'good' (recognized). See
         * {@link Choice#resolveUnrecognizedPhrases(InterpretedRecognition, boolean)} for a way of resolving
         * unrecognized phrases.
         *
         * @return True if the phrase has a good parse.
         */
        public final boolean isRecognized() {
            return recognized;
        }

        @Override
        public final JSONObject toJSON() {
            JSONObjectBuilder builder = new JSONObjectBuilder();

            builder.put("key", key);
            builder.put("trans", transcript);
            if (extra != null) {
                builder.put("extra", extra.toJSON());
            }

            // words is written as the list object itself, while extra and dictationResult are
            // converted with toJSON first.
            builder.put("words", words);
            builder.put("isrecognized", recognized);
            if (dictationResult != null) {
                builder.put("dictresult", dictationResult.toJSON());
            }

            return builder;
        }

        @Override
        public final String toString() {
            return transcript;
        }
    }

    /**
     * One word with display text, optional full text and pronunciation, and start and end times in
     * milliseconds.
     */
    public static final class Word implements JSONCompliant {
        /**
         * Defines a time value that indicates no timing information is
         * available. This value will equal '0'.
         */
        public static final int TIMING_NOT_SUPPORTED = 0;
        private final long endTime;
        private final String fullText;
        private final long startTime;
        private final String pronunciation;

        private final String text;

        /**
         * 0 for both times means no timing information; see isTimingSupported.
         */
        public Word(String text, String fullText, String pronunciation, long startTime, long endTime) {
            this.text = text;
            this.fullText = fullText;
            this.pronunciation = pronunciation;

            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * "text", "start" and "end" are required. "fulltext" and "pron" are optional and stay null
         * when absent, so getFullText then falls back to text. The times are read as int and
         * widened to long.
         */
        public static Word createFromJSON(JSONObject json) throws JSONException {
            String text = json.getString("text");
            String fullText = json.optString("fulltext", null);
            String pronunciation = json.optString("pron", null);
            int start = json.getInt("start");
            int end = json.getInt("end");

            return new Word(text, fullText, pronunciation, start, end);

        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Word other = (Word) obj;
            if (endTime != other.endTime) {
                return false;
            }
            if (fullText == null) {
                if (other.fullText != null) {
                    return false;
                }
            } else if (!fullText.equals(other.fullText)) {
                return false;
            }
            if (pronunciation == null) {
                if (other.pronunciation != null) {
                    return false;
                }
            } else if (!pronunciation.equals(other.pronunciation)) {
                return false;
            }
            if (startTime != other.startTime) {
                return false;
            }
            if (text == null) {
                if (other.text != null) {
                    return false;
                }
            } else if (!text.equals(other.text)) {
                return false;
            }
            return true;
        }

        /**
         * Returns the word ending time (in ms) of the word within the utterance.
         * 
         * @return a millisecond value, or {@link #TIMING_NOT_SUPPORTED} if no timing information is available.
         * @see #getStartTime()
         * @see #isTimingSupported()
         */
        public final long getEndTime() {
            return endTime;
        }

        /**
         * Returns the 'full text' version of the word. If none is available, this will be the same
         * as {@link #getText()}.
         * 
         * @return The full text of the word, or the basic text if no full text is
         *         available.
         */
        public final String getFullText() {
            return fullText == null ? text : fullText;
        }

        /**
         * Returns the pronunciation of the word in some unspecified,
         * application-specific format.
         * 
         * @return The pronunciation of the word in some unspecified,
         *         application-specific format.
         */
        public final String getPronunciation() {
            return pronunciation;
        }

        /**
         * Returns the word starting time (in ms) of the word within the utterance.
         * 
         * @return a millisecond value, or {@link #TIMING_NOT_SUPPORTED} if no timing information is available.
         * @see #getEndTime()
         * @see #isTimingSupported()
         */
        public final long getStartTime() {
            return startTime;
        }

        /**
         * Returns the text ('display form') of the word
         * 
         * @return the text ('display form') of the word
         */
        public final String getText() {
            return text;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            // Folds the 64-bit time into 32 bits the same way Long.hashCode does.
            result = prime * result + (int) (endTime ^ (endTime >>> 32));
            result = prime * result + ((fullText == null) ? 0 : fullText.hashCode());
            result = prime * result + ((pronunciation == null) ? 0 : pronunciation.hashCode());
            result = prime * result + (int) (startTime ^ (startTime >>> 32));
            result = prime * result + ((text == null) ? 0 : text.hashCode());
            return result;
        }

        /**
         * Returns true if any timing information is available
         * (see {@link #getStartTime()} and {@link #getEndTime()})
         * 
         * @return True if timing information is available.
         */
        public final boolean isTimingSupported() {
            // Either time alone being nonzero counts as timed. For example, start 0 and end 300
            // gives true, while a word at 0 to 0 is reported as untimed.
            return startTime != TIMING_NOT_SUPPORTED || endTime != TIMING_NOT_SUPPORTED;
        }

        /**
         * Writes the keys that createFromJSON reads.
         */
        @Override
        public final JSONObject toJSON() {
            JSONObjectBuilder builder = new JSONObjectBuilder();

            builder.put("text", this.text);
            builder.put("fulltext", fullText);
            builder.put("pron", pronunciation);

            builder.put("start", this.startTime);
            builder.put("end", this.endTime);

            return builder;
        }

        /**
         * Returns the text of the word.
         * 
         * @return the text of the word.
         */
        @Override
        public final String toString() {
            return this.text;
        }
    }
}
