/*
 * Holds a dictation result as a list of token sentences plus an optional map of string metadata.
 * fromJSON builds it from a "sentences"/"extra" layout and toJSON writes the same layout back.
 * Sentences are handled by index along one shared time line. getAlternatives gathers the tokens
 * each sentence has in a time range. append and merge splice the sentence at the same index of
 * another result into each own sentence, add copies of any surplus sentences, and then combine the
 * metadata through mergeExtraInfo. The sentence list is changed in place by these calls.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.Alternative;
import com.ixnotec.dragon.toolkit.recognition.dictation.Alternatives;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.util.json.JsonArrayWrapper;
import com.ixnotec.dragon.toolkit.util.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiSentenceResult extends DictationResult {
    /**
     * Optional metadata keyed by name; stays null when the JSON had no "extra" object, and
     * mergeExtraInfo then never fills it.
     */
    private Map<String, String> extraInfo;
    /**
     * Sentences in the order read; index i here is paired with index i of any result passed to
     * append or merge.
     */
    private ArrayList<TokenSentence> sentences;

    public static MultiSentenceResult fromJSON(JSONObject data) throws JSONException {
        // getJSONArray throws JSONException when "sentences" is missing, whereas a missing "extra"
        // below just leaves the map null.
        JSONArray rawSentences = data.getJSONArray("sentences");
        ArrayList<TokenSentence> sentences = new ArrayList<>(rawSentences.length());
        for (int i = 0; i < rawSentences.length(); i++) {
            sentences.add(TokenSentence.fromJSON(rawSentences.getJSONObject(i)));
        }
        JSONObject extraInfoJson = data.optJSONObject("extra");
        Map<String, String> extraInfo = null;
        if (extraInfoJson != null) {
            extraInfo = new HashMap<>();
            JSONArray keys = extraInfoJson.names();
            for (int i = 0; keys != null && i < keys.length(); i++) {
                String key = keys.getString(i);
                // Values are read with getString, so the map only ever holds strings.
                extraInfo.put(key, extraInfoJson.getString(key));
            }
        }
        return new MultiSentenceResult(sentences, extraInfo);
    }

    /**
     * Folds another result's metadata into this map: the two counters are added as integers, e.g.
     * utterance lengths "1200" and "800" become "2000", and InputAudioLength takes the other
     * value. Nothing happens when either map is null, and parseInt throws NumberFormatException on
     * a non-numeric value.
     */
    private void mergeExtraInfo(Map<String, String> secondResultExtraInfo) {
        if (this.extraInfo == null || secondResultExtraInfo == null) {
            return;
        }
        String firstLen = this.extraInfo.get("utterance-length");
        String secondLen = secondResultExtraInfo.get("utterance-length");
        // A counter is summed only when both maps have it; if only one does, this map's value is
        // left as it was.
        if (!(firstLen == null || secondLen == null)) {
            this.extraInfo.put("utterance-length", Integer.valueOf(Integer.parseInt(firstLen) + Integer.parseInt(secondLen)).toString());
        }
        String firstProcessed = this.extraInfo.get("processed-audio-frame-count");
        String secondProcessed = secondResultExtraInfo.get("processed-audio-frame-count");
        if (!(firstProcessed == null || secondProcessed == null)) {
            this.extraInfo.put("processed-audio-frame-count", Integer.valueOf(Integer.parseInt(firstProcessed) + Integer.parseInt(secondProcessed)).toString());
        }
        String inputLength = secondResultExtraInfo.get("InputAudioLength");
        if (inputLength != null) {
            this.extraInfo.put("InputAudioLength", inputLength);
        }
    }

    public MultiSentenceResult(ArrayList<TokenSentence> sentences, Map<String, String> extraInfo) {
        new StringBuilder("Received ").append(sentences.size()).append(" sentences constituting the dictation result.");
        // The list is stored by reference, so later additions to it also show in the caller's
        // list, and each sentence is normalised in place before any edit runs.
        this.sentences = sentences;
        this.extraInfo = extraInfo;
        for (int i = 0; i < this.sentences.size(); i++) {
            sentences.get(i).normalizeLineSeparators();
        }
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for a position outside
     * 0..size()-1.
     */
    final TokenSentence getSentence(int pos) {
        if (pos < 0 || pos >= this.sentences.size()) {
            return null;
        }
        return this.sentences.get(pos);
    }

    @Override
    public final void append(DictationResult newDR) {
        long endOfNewTime = 0;
        if (newDR == null) {
            throw new IllegalArgumentException("newDR cannot be null!");
        }
        // endOfNewTime becomes the latest end time over all own sentences, e.g. 2000 when they end
        // at 1500 and 2000; new content is placed from there.
        for (int sentenceIdx = 0; sentenceIdx < size(); sentenceIdx++) {
            TokenSentence sentence = getSentence(sentenceIdx);
            if (sentence.getEndTime() > endOfNewTime) {
                endOfNewTime = sentence.getEndTime();
            }
        }
        for (int sentenceIdx = 0; sentenceIdx < size(); sentenceIdx++) {
            TokenSentence newSentence;
            if (sentenceIdx < newDR.size()) {
                // The cast throws ClassCastException if newDR holds sentences of another Sentence
                // type.
                newSentence = (TokenSentence) newDR.sentenceAt(sentenceIdx);
            } else {
                newSentence = null;
            }
            TokenSentence sentence = getSentence(sentenceIdx);
            // Start and end are both that end time, so each sentence gets a zero-width range at
            // its end; null is passed when the new result has fewer sentences.
            sentence.replaceRange(newSentence, endOfNewTime, endOfNewTime, 0);
        }
        // Sentences the new result has beyond our count are copied, moved along by endOfNewTime
        // and appended, so afterwards both results have the same count.
        for (int sentenceIdx = size(); sentenceIdx < newDR.size(); sentenceIdx++) {
            TokenSentence s = (TokenSentence) ((TokenSentence) newDR.sentenceAt(sentenceIdx)).copy();
            s.shiftTimes(endOfNewTime, 0);
            this.sentences.add(s);
        }
        mergeExtraInfo(newDR.getExtraInformation());
    }

    @Override
    public final boolean equals(Object obj) {
        boolean sentencesEqual = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MultiSentenceResult other = (MultiSentenceResult) obj;
        // Equality covers the metadata map and the sentence list, the same fields hashCode
        // combines.
        if (this.extraInfo == null) {
            if (other.extraInfo != null) {
                return false;
            }
        } else if (!this.extraInfo.equals(other.extraInfo)) {
            return false;
        }
        if (this.sentences == null) {
            if (other.sentences != null) {
                sentencesEqual = false;
            }
            return sentencesEqual;
        }
        return this.sentences.equals(other.sentences);
    }

    @Override
    public final Alternatives getAlternatives(long start, long end) {
        long maxTime = 0;
        new StringBuilder("Getting alternatives of at times [").append(start).append(", ").append(end).append("]");
        // Null means no alternatives: for a negative or inverted range, or, below, when start is
        // at or after the latest sentence end, e.g. start 3000 with maxTime 3000.
        if (end < 0 || end < start) {
            return null;
        }
        for (int sentenceIdx = 0; sentenceIdx < size(); sentenceIdx++) {
            TokenSentence sentence = getSentence(sentenceIdx);
            if (sentence.getEndTime() > maxTime) {
                maxTime = sentence.getEndTime();
            }
        }
        if (start >= maxTime) {
            return null;
        }
        ArrayList<Alternative> ralts = new ArrayList<>();
        ArrayList<String> addedTexts = new ArrayList<>();
        for (int i = 0; i < this.sentences.size(); i++) {
            ArrayList<Token> toks = this.sentences.get(i).tokensInRange(start, end);
            TokenAlternative alternative = new TokenAlternative(toks);
            new StringBuilder("Got alternative [").append(alternative).append("] for sentence at index ").append(i);
            if (alternative.size() == 0) {
                new StringBuilder("Got no alternative for sentence at index ").append(i);
            } else {
                String text = alternative.toString();
                // Sentences giving the same text in this range add one alternative only, the first
                // in sentence order; sentences with no tokens there add none.
                if (!addedTexts.contains(text)) {
                    ralts.add(alternative);
                    addedTexts.add(text);
                }
            }
        }
        if (ralts.size() == 0) {
            return null;
        }
        return new TokenAlternatives(ralts);
    }

    @Override
    public final Map<String, String> getExtraInformation() {
        return this.extraInfo;
    }

    @Override
    public final int hashCode() {
        int sentencesHash = 0;
        int result = 31 + (this.extraInfo == null ? 0 : this.extraInfo.hashCode());
        if (this.sentences != null) {
            sentencesHash = this.sentences.hashCode();
        }
        return (result * 31) + sentencesHash;
    }

    /**
     * Replaces the span startTimeMs..endTimeMs of every own sentence with the sentence at the same
     * index in newDR; the span must lie between 0 and the latest own end time, else
     * IllegalArgumentException.
     */
    @Override
    public final void merge(DictationResult newDR, long startTimeMs, long endTimeMs) {
        if (startTimeMs < 0) {
            throw new IllegalArgumentException("Timings cannot be negative");
        } else if (startTimeMs > endTimeMs) {
            throw new IllegalArgumentException("The timings are corrupted, the timingBegin is greater than the timingEnd");
        } else {
            long maxTime = 0;
            for (int sentenceIdx = 0; sentenceIdx < size(); sentenceIdx++) {
                TokenSentence sentence = getSentence(sentenceIdx);
                if (sentence.getEndTime() > maxTime) {
                    maxTime = sentence.getEndTime();
                }
            }
            // An endTimeMs equal to the latest end time is accepted; only a later one is rejected.
            if (endTimeMs > maxTime) {
                throw new IllegalArgumentException("timingEnd is greater than maximum time");
            } else {
                // newDRMaxTime, the latest end over newDR's sentences, is passed to every
                // replaceRange call below.
                long newDRMaxTime = 0;
                for (int sentenceIdx = 0; sentenceIdx < newDR.size(); sentenceIdx++) {
                    TokenSentence sentence = (TokenSentence) newDR.sentenceAt(sentenceIdx);
                    if (sentence.getEndTime() > newDRMaxTime) {
                        newDRMaxTime = sentence.getEndTime();
                    }
                }
                for (int sentenceIdx = 0; sentenceIdx < size(); sentenceIdx++) {
                    TokenSentence replacementSentence;
                    if (sentenceIdx < newDR.size()) {
                        // This cast requires newDR to be a MultiSentenceResult; any other
                        // DictationResult throws ClassCastException here.
                        replacementSentence = ((MultiSentenceResult) newDR).getSentence(sentenceIdx);
                    } else {
                        replacementSentence = null;
                    }
                    getSentence(sentenceIdx).replaceRange(replacementSentence, startTimeMs, endTimeMs, newDRMaxTime);
                }
                for (int sentenceIdx = size(); sentenceIdx < newDR.size(); sentenceIdx++) {
                    TokenSentence s = (TokenSentence) ((TokenSentence) newDR.sentenceAt(sentenceIdx)).copy();
                    // Surplus sentences are shifted by startTimeMs, where the replaced span
                    // begins, unlike append, which shifts by the end time.
                    s.shiftTimes(startTimeMs, 0);
                    this.sentences.add(s);
                }
                mergeExtraInfo(newDR.getExtraInformation());
            }
        }
    }

    @Override
    public final Sentence sentenceAt(int i) {
        return getSentence(i);
    }

    @Override
    public final int size() {
        return this.sentences.size();
    }

    /**
     * Writes the layout fromJSON reads, leaving out "extra" when the map is null so a round trip
     * keeps the null.
     */
    @Override
    public final JSONObject toJSON() {
        JsonObjectWrapper o = new JsonObjectWrapper();
        JsonArrayWrapper sentences = new JsonArrayWrapper();
        for (TokenSentence sentence : this.sentences) {
            sentences.addValue(sentence.toJSON());
        }
        o.putValue("sentences", sentences);
        if (this.extraInfo != null) {
            JsonObjectWrapper extra = new JsonObjectWrapper();
            for (Map.Entry<String, String> pairs : this.extraInfo.entrySet()) {
                extra.putValue(pairs.getKey(), pairs.getValue());
            }
            o.putValue("extra", extra);
        }
        return o;
    }

    @Override
    public final String toString() {
        // Text of the first sentence only; a result with no sentences gives an empty string.
        return this.sentences.size() > 0 ? this.sentences.get(0).toString() : "";
    }
}
