/*
 * Converts a VoCon JSON choice list into an InterpretedRecognition. Each choice becomes one entry
 * carrying its score, the rule name after '#', a display text of every orthography joined by
 * spaces, and one Phrase per top-level item. Terminal items yield an unlabeled one-word phrase;
 * other items yield a phrase labelled by their name after '#', holding one word per sub-item. A
 * JSON error in any choice aborts the whole call with an InterpretException, so no partial result
 * is returned.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interprets VoCon recognition results into an {@link InterpretedRecognition}.
 */
public class VoconInterpreter implements RecognitionInterpreter<LocalRecognitionResult>
{

    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult recogResult) throws InterpretException
    {
        // The check's condition is exactly what the cast on the next line relies on.
        Checks.check("voconResult", "instanceof VoconResult", recogResult instanceof VoconResult);
        VoconResult voconResult = (VoconResult)recogResult;

        InterpretedRecognition interpResult = new InterpretedRecognition();
        // We need to construct an interpreted recognition from the Vocon choice list
        JSONArray choiceList = voconResult.getChoiceList();
        for (int i = 0; i < choiceList.length(); i += 1) {
            try {
                JSONObject choice = choiceList.getJSONObject(i);
                int score = choice.getInt("_score");
                String rule = choice.getString("_startRule");
                // indexOf returns -1 when there is no '#', so the whole string is kept;
                // "grammar#cmd" gives "cmd".
                String ruleName = rule.substring(rule.indexOf('#') + 1);
                List<InterpretedRecognition.Phrase> phrases = new ArrayList<InterpretedRecognition.Phrase>();
                List<InterpretedRecognition.Word> words = new ArrayList<InterpretedRecognition.Word>();
                String displayText = "";
                JSONArray items = choice.getJSONArray("_items");

                for (int j = 0; j < items.length(); ++j) {
                    boolean well_formed = true;
                    JSONObject item = items.getJSONObject(j);
                    String phraseText = "";
                    String phraseLabel = null;
                    if (item.getString("_type").equals("terminal")) {
                        String orthography = item.getString("_orthography");
                        // A word is flagged as not well formed only when its orthography is
                        // "<...>" and its _conf is nonzero.
                        well_formed = !("<...>".equals(orthography)) || item.getInt("_conf") == 0;
                        // contructing a word for a phrase
                        InterpretedRecognition.Word word = new InterpretedRecognition.Word(orthography, orthography, null,
                                item.getInt("_beginTimeMs"), item.getInt("_endTimeMs"));
                        // Each word adds a trailing space, and the trim at addChoice removes the
                        // last one.
                        displayText += orthography + " ";
                        phraseText += orthography + " ";
                        words.add(word);
                    } else {
                        String phrase = item.getString("_name");
                        phraseLabel = phrase.substring(phrase.indexOf('#') + 1);

                        JSONArray subItems = item.getJSONArray("_items");
                        phraseText = "";
                        for (int k = 0; k < subItems.length(); ++k) {
                            JSONObject subItem = subItems.getJSONObject(k);
                            // constructing a word for a phrase
                            String orthography = subItem.getString("_orthography");
                            // The flag accumulates across sub-items, so one flagged sub-item marks
                            // the whole phrase.
                            well_formed = well_formed && (!("<...>".equals(orthography)) || subItem.getInt("_conf") == 0);
                            InterpretedRecognition.Word word = new InterpretedRecognition.Word(orthography, orthography, null,
                                    subItem.getInt("_beginTimeMs"), subItem.getInt("_endTimeMs"));
                            displayText += orthography + " ";
                            phraseText += orthography + " ";
                            words.add(word);
                        }
                    }
                    // constructing phrase for a choice
                    InterpretedRecognition.Phrase phrase = new InterpretedRecognition.Phrase(phraseLabel, phraseText.trim(), words, null, well_formed);
                    phrases.add(phrase);
                    // The same list object is reused, so clearing it keeps this item's words out
                    // of the next phrase.
                    words.clear();
                }
                // The final argument is passed as null.
                interpResult.addChoice(displayText.trim(), ruleName, score, phrases, null);
            } catch (JSONException e) {
                Logger.error(this, "Failing to parse VoCon result", e);
                // Only JSONException is converted. The cause is logged but not attached to the new
                // exception.
                throw new InterpretException("Failing to parse VoCon result");
            }
        }
        return interpResult;
    }

    @Override
    public boolean processForCloud(LocalRecognitionResult recogResult, List<DataParam> dataParams)
    {
        Checks.check("voconResult", "instanceof VoconResult", recogResult instanceof VoconResult);
        // The decision rests only on the result's hasGenericSpeech(0) answer.
        return ((VoconResult)recogResult).hasGenericSpeech(0);
    }

    @Override
    public List<String> getUpdateRequiredList(LocalRecognitionResult recogResult)
    {
        // A fresh empty list is returned on each call, so callers may modify it.
        return new ArrayList<String>(0);
    }
}
