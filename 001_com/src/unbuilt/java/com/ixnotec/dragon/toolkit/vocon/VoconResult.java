/*
 * Parses a serialized recognizer result into either an N-best list or a table of interpretations,
 * chosen by its "_resultType" field. The constructor reads the raw JSON held by
 * LocalRecognitionResult. For N-best results it derives the speech, grammar, confidence and
 * user-id values; for table results it sets fixed defaults. Getters that apply to only one type
 * pass the type test to Checks.checkArgument first. detectWakeupPhrase is the only method that
 * changes state after construction: it sets the wake-up phrase and seamless flag, which equals and
 * hashCode also compare.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.json.JSONMap;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VoconResult objects are returned by {@link VoconRecognizer} objects.
 * 
 * Results come in two modes: <b>NBest</b> results and <b>Table</b> results.
 *
 * <p>
 * To retrieve specific data from an N-best Result, see {@link #getChoiceList},
 * {@link #getChoiceCount}, {@link #isOutOfGrammar}, {@link #getConfidence},
 * {@link #isSpeech}, {@link #hasGenericSpeech}, {@link #getUserID}
 *</p>
 *<p>
 * To retrieve specific data from a Table Result, see {@link #getInterpretationList} and {@link #getInterpretationCount}.
 * </p>
 */
public final class VoconResult extends LocalRecognitionResult implements JSONCompliant {

    public static enum ResultType {
        NBEST,
        TABLE
    }

    private final ResultType resultType;
    private final boolean isSpeech;
    private final boolean isOutOfGrammar;
    /**
     * Null for TABLE results; holds the "_hypotheses" array for NBEST results.
     */
    private final JSONArray nbest;
    private final JSONArray interpretations;
    /**
     * Taken from the first hypothesis; -1 when there are no hypotheses or for a TABLE result.
     */
    private final int confidence;
    private final int userID;
    /**
     * Null until detectWakeupPhrase finds a matching phrase.
     */
    private String wakeupPhrase;
    private boolean seamlessWakeup;

    /**
     * @param result a serialized VoconResult.
     * @throws JSONException if the result cannot be parsed or has an invalid result type
     */
    VoconResult(String result) throws JSONException {
        // The parsed JSON is stored by the superclass as _rawResult, which every field below is
        // read from.
        super(new JSONMap(result));
        final String vcvrResultTag = "_resultType";
        final String rstype = this._rawResult.getString(vcvrResultTag);
        final String nbestTag = "NBest";
        final String tableTag = "Table";

        if (rstype.equals(nbestTag)) {
            resultType = ResultType.NBEST;
            // True only when the value is exactly "yes"; any other string gives false, and a
            // missing key throws JSONException.
            this.isSpeech = this._rawResult.getString("_isSpeech").equals("yes");
            // Out of grammar only when "_isInGrammar" is exactly "no"; for example "yes" or
            // "unknown" both give false.
            this.isOutOfGrammar = this._rawResult.getString("_isInGrammar").equals("no");
            this.nbest = this._rawResult.getJSONArray("_hypotheses");
            this.interpretations = null;

            int user = 0;
            if (nbest.length() > 0) {
                int conf = nbest.getJSONObject(0).getInt("_conf");
                confidence = conf;
                final String sessionUserIDTag = "_userID.lo32";
                // Only the top hypothesis is searched for a user id, and only inside its items
                // whose "_type" is "tag".
                JSONArray jsonArray2 = ((nbest.getJSONObject(0)).getJSONArray("_items"));
                for (int i = 0; i < jsonArray2.length(); i++) {
                    final JSONObject jsonObject = jsonArray2.getJSONObject(i);
                    final String resultType2 = jsonObject.getString("_type");
                    final String nbestItemType = "tag";
                    if (resultType2.equals(nbestItemType)) {
                        JSONArray jsonArray3 = jsonObject.getJSONArray("_items");
                        for (int j = 0; j < jsonArray3.length(); j++) {
                            JSONObject jsonObject2 = jsonArray3.getJSONObject(j);
                            if (jsonObject2.has(sessionUserIDTag)) {
                                user = jsonObject2.getInt(sessionUserIDTag);
                                // The break leaves only the inner loop, so a later tag item that
                                // also carries "_userID.lo32" still replaces the value, even with
                                // 0.
                                if (user > 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // An empty hypothesis list keeps user at 0 and marks confidence as -1.
                confidence = -1;
            }
            userID = user;
        } else if (rstype.equals(tableTag)) {
            this.resultType = ResultType.TABLE;
            // Table results have no speech or grammar flags in the JSON, so fixed values are used
            // and the N-best fields stay null, -1 or 0.
            this.isSpeech = true;
            this.isOutOfGrammar = false;
            this.nbest = null;
            this.interpretations = this._rawResult.getJSONArray("_interpretations");
            this.confidence = -1;
            this.userID = 0;
        } else {
            // Any other type string, such as a differently cased "nbest", fails construction.
            Logger.error(this, "Vocon result type is invalid.");
            throw new JSONException("Vocon result type is invalid.");
        }
        // The wake-up fields start empty; only detectWakeupPhrase sets them.
        wakeupPhrase = null;
        seamlessWakeup = false;
    }

    /** Matches the hash prefix of the best hypothesis' start rule against the given phrases. */
    final void detectWakeupPhrase(List<String> phraseList) {
        // Does nothing for TABLE results or an empty hypothesis list, so the wake-up fields keep
        // their previous values.
        if (nbest != null && nbest.length() > 0) {
            try {
                // org.json optString returns an empty string for a missing key, which the length
                // test treats as no rule.
                String resultRuleName = nbest.getJSONObject(0).optString("_startRule");
                if (resultRuleName != null && resultRuleName.length() > 0) {
                    int index = resultRuleName.indexOf("#");
                    // The rule name must start with a non-empty numeric prefix before "#". For
                    // example, "12345#wake" gives a key of 12345. That key is compared with each
                    // phrase's String.hashCode, and the first equal phrase wins.
                    if (index > 0) {
                        // A non-numeric prefix throws NumberFormatException, which the catch below
                        // logs, leaving the fields unchanged.
                        Integer hashKey = Integer.valueOf(resultRuleName.substring(0, index));
                        for (String phrase : phraseList) {
                            if (phrase.hashCode() == hashKey) {
                                wakeupPhrase = phrase;
                                // Seamless when "seamless" appears anywhere in the rule name,
                                // including in the numeric part or after "#".
                                seamlessWakeup = resultRuleName.contains("seamless");
                                break;
                            }
                        }                        
                    }
                }
            } catch (Exception e) {
                Logger.error(this, "Error setting recognized wake-up phrase", e);
            }
        }
    }

    /**
     * Compares the derived fields rather than _rawResult, so the wake-up phrase and flag affect
     * equality.
     */
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (this.getClass() != other.getClass()) {
            return false;
        }
        VoconResult otherResult = (VoconResult) other;
        if (this.confidence != otherResult.confidence) {
            return false;
        }
        if (this.interpretations == null) {
            if (otherResult.interpretations != null) {
                return false;
            }
        } else if (!this.interpretations.equals(otherResult.interpretations)) {
            return false;
        }
        if (this.isOutOfGrammar != otherResult.isOutOfGrammar) {
            return false;
        }
        if (this.seamlessWakeup != otherResult.seamlessWakeup) {
            return false;
        }
        if (this.isSpeech != otherResult.isSpeech) {
            return false;
        }
        if (this.nbest == null) {
            if (otherResult.nbest != null) {
                return false;
            }
        } else if (!this.nbest.equals(otherResult.nbest)) {
            return false;
        }
        if (this.resultType != otherResult.resultType) {
            return false;
        }
        if (this.userID != otherResult.userID) {
            return false;
        }
        if (this.wakeupPhrase == null) {
            if (otherResult.wakeupPhrase != null) {
                return false;
            }
        } else if (!this.wakeupPhrase.equals(otherResult.wakeupPhrase)) {
            return false;
        }
        return true;
    }

    /**
     * A TABLE result fails the Checks.checkArgument test; this applies to each NBEST-only getter
     * below.
     */
    public final int getChoiceCount() {
        Checks.checkArgument("ResultType",resultType == ResultType.NBEST);
        return nbest.length();
    }

    public final JSONArray getChoiceList() {
        Checks.checkArgument("ResultType",resultType == ResultType.NBEST);
        return nbest;
    }

    /**
     * Returns -1 when the result had no hypotheses.
     */
    public final int getConfidence() {
        Checks.checkArgument("ResultType",resultType == ResultType.NBEST);
        return confidence;
    }

    public final int getInterpretationCount() {
        Checks.checkArgument("ResultType",resultType == ResultType.TABLE);
        return interpretations.length();
    }

    public final JSONArray getInterpretationList() {
        Checks.checkArgument("ResultType",resultType == ResultType.TABLE);
        return interpretations;
    }

    /**
     * Null unless detectWakeupPhrase ran and matched a phrase.
     */
    public final String getRecognizedWakeupPhrase() {
        return wakeupPhrase;
    }

    public final ResultType getResultType() {
        return this.resultType;
    }

    public final int getUserID() {
        Checks.checkArgument("ResultType",resultType == ResultType.NBEST);
        return userID;
    }

    /**
     * Scans the items of hypothesis rank, plus one level of nested items inside non-terminal
     * items, for a terminal whose orthography is exactly "<...>" with a confidence above 0.
     */
    public final boolean hasGenericSpeech(int rank) {
        Checks.checkArgument("ResultType",resultType == ResultType.NBEST);
        boolean found = false;
        int nbestLen = 0;
        // A rank at or past the end returns false without scanning.
        if (rank < nbest.length()) {
            try {
                JSONObject nbestItem = nbest.getJSONObject(rank);
                JSONArray nbestArray = nbestItem.getJSONArray("_items");
                nbestLen = nbestArray.length();
                String checkValue = "<...>";

                for (int i = 0; i < nbestLen; i++) {
                    JSONObject item = nbestArray.getJSONObject(i);
                    String itemType = item.getString("_type");
                    if (itemType.equals("terminal")) {
                        if (item.getString("_orthography").equals(checkValue) && (item.getInt("_conf") > 0)) {
                            found = true;
                            break;
                        }
                    } else {
                        JSONArray tagItems = item.getJSONArray("_items");
                        int tagLen = tagItems.length();
                        for (int j = 0; j < tagLen; j++) {
                            JSONObject tagItem = tagItems.getJSONObject(j);
                            String nbestItemType = tagItem.getString("_type");
                            if (nbestItemType.equals("terminal")) {
                                if (tagItem.getString("_orthography").equals(checkValue) && (tagItem.getInt("_conf") > 0)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.error(this, "Unable to detect generic speech data", e);
            }
        }
        return found;
    }

    /**
     * hashCode mixes the same fields that equals compares, in the same way, so equal results hash
     * equally.
     */
    private static final int HASHCODE_PRIME = 31;
    @Override
    public final int hashCode() {
        final int prime = HASHCODE_PRIME;
        int result = 1;
        result = prime * result + this.confidence;
        result = prime * result + ((this.interpretations == null) ? 0 : this.interpretations.hashCode());
        // The values 1231 and 1237 are the ones Boolean.hashCode uses for true and false.
        result = prime * result + (this.isOutOfGrammar ? 1231 : 1237);
        result = prime * result + (this.seamlessWakeup ? 1231 : 1237);
        result = prime * result + (this.isSpeech ? 1231 : 1237);
        result = prime * result + ((this.nbest == null) ? 0 : this.nbest.hashCode());
        result = prime * result + ((this.resultType == null) ? 0 : this.resultType.hashCode());
        result = prime * result + this.userID;
        result = prime * result + ((this.wakeupPhrase == null) ? 0 : this.wakeupPhrase.hashCode());
        return result;
    }

    public final boolean isOutOfGrammar() {
        Checks.checkArgument("ResultType",resultType == ResultType.NBEST);
        return isOutOfGrammar;
    }

    public final boolean isSeamlessWakeup() {
        return seamlessWakeup;
    }

    public final boolean isSpeech() {
        Checks.checkArgument("ResultType",resultType == ResultType.NBEST);
        return isSpeech;
    }

    /**
     * Only the raw result is written, under "rawres"; the wake-up phrase and seamless flag are not
     * included.
     */
    @Override
    public final JSONObject toJSON() {
        final JSONMap json = new JSONMap();
        json.putValue("rawres", this._rawResult);
        return json;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("VoconResult [_resultType=");
        builder.append(this.resultType);
        builder.append(", _isSpeech=");
        builder.append(this.isSpeech);
        builder.append(", _isOutOfGrammar=");
        builder.append(this.isOutOfGrammar);
        builder.append(", _nbest=");
        builder.append(this.nbest);
        builder.append(", _interpretations=");
        builder.append(this.interpretations);
        builder.append(", _confidence=");
        builder.append(this.confidence);
        builder.append(", _userID=");
        builder.append(this.userID);
        builder.append(", _wakeupPhrase=");
        builder.append(this.wakeupPhrase);
        builder.append(", _isSeamlessWakeup=");
        builder.append(this.seamlessWakeup);
        builder.append("]");
        return builder.toString();
    }

}
