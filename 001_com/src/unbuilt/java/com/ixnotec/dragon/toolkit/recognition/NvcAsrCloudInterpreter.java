/*
 * Converts a cloud recognition result into an InterpretedRecognition, and reads a list of ids
 * flagged for forced upload. getInterpretedResult takes the top-level dictionary and an optional
 * prompt. It then requires result_format "interp_xml_results" and an xml_results string, which
 * DictationResultManager parses into an InterpretationSet. Each Interpretation becomes one Choice,
 * whose Phrases come from its non-"fill" choices. Any missing piece throws InterpretException
 * instead of returning a partial result. getUpdateRequiredList walks force_upload_flags and
 * collects ids without duplicates.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResultManager;
import com.ixnotec.dragon.toolkit.recognition.interpretation.Interpretation;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NvcAsrCloudInterpreter implements RecognitionInterpreter<CloudRecognitionResult> {

    @Override
    public InterpretedRecognition getInterpretedResult(CloudRecognitionResult result) throws InterpretException {
        Data dictionary = result.getDictionary();
        // 224 is the dictionary data type
        if (dictionary != null && dictionary.getType() == 224) {
            Data.Dictionary dict = (Data.Dictionary) dictionary;
            Data.String prompt = dict.getString("prompt");
            InterpretedRecognition result2;

            // A missing prompt leads to the no-argument constructor, so getPrompt returns null and
            // the gate confidence stays GATE_CONFIDENCE_UNAVAILABLE.
            if (prompt != null ) {
                result2 = new InterpretedRecognition(prompt.value);
            }
            else {
                result2 = new InterpretedRecognition();
            }
            final Data.String resultFormatData = dict.getString("result_format");

            if (resultFormatData != null && resultFormatData.value.equals("interp_xml_results")) {
                Data.String xmlData = dict.getString("xml_results");
                
                if (xmlData != null) {
                    // String.getBytes() encodes the XML with the platform default charset before
                    // it is parsed.
                    InterpretationSet interp = DictationResultManager.createInterpretationResult(xmlData
                            .value.getBytes());

                    if (interp == null) {
                        throw new InterpretException("No interpretation result!");
                    } else {
                        List<Interpretation> choices = interp.getInterpretations();
                        // Because an empty set is rejected here, a returned result always holds at
                        // least one Choice, so getFirstChoice does not throw on it.
                        if (choices.isEmpty()) {
                            throw new InterpretException("No interpretations found");
                        } else {
                            Iterator<Interpretation> it = choices.iterator();

                            while (it.hasNext()) {
                                Interpretation interpretation = it.next();
                                List<InterpretedRecognition.Phrase> phrases = new ArrayList<InterpretedRecognition.Phrase>();
                                Iterator<Interpretation.Choice> itChoice = interpretation.getChoices().iterator();

                                while (itChoice.hasNext()) {
                                    Interpretation.Choice choice = itChoice.next();
                                    // Choices with text "fill" are skipped, so a Choice can end up
                                    // with no phrases; its isAllRecognized is then true.
                                    if (!"fill".equals(choice.text)) { // exclude fill choices
                                        List<InterpretedRecognition.Word> words = new ArrayList<InterpretedRecognition.Word>();
                                        // Both timings are 0 (Word.TIMING_NOT_SUPPORTED), so
                                        // isTimingSupported is false and the phrase start and end
                                        // times read as 0. This list is only used in the branch
                                        // without a dictation result.
                                        words.add(new InterpretedRecognition.Word(choice.display, null, null, 0, 0));
                                        DictationResult dr = choice.result;
                                        if (dr != null) {
                                            // With a dictation result, the phrase transcript comes
                                            // from dr.toString() and choice.display is not used.
                                            // Both branches mark the phrase as recognized.
                                            phrases.add(new InterpretedRecognition.Phrase(choice.text, dr, null));
                                        } else {
                                            phrases.add(new InterpretedRecognition.Phrase(choice.text, choice.display, words, null, true));
                                        }
                                    }
                                }
                                // The score is fixed at 0, so getScore returns 0 for these
                                // results. The transcript is interpretation.toString() and the
                                // recognition type is interpretation.getText().
                                result2.addChoice(interpretation.toString(), interpretation.getText(), 0, phrases, null);
                            }
                        }
                    }
                } else {
                    throw new InterpretException("Expected xml_results"); 
                }
            } else {
                throw new InterpretException("Expected result_format == interp_xml_results");
            }

            return result2;
        } else {
            throw new InterpretException("Couldn't find top-level result dictionary");
        }
    }

    @Override
    public List<String> getUpdateRequiredList(CloudRecognitionResult result) {
        List<String> updateVersion;
        Data dictionary = result.getDictionary();
        
        // 224 is the dictionary data type, 16 the sequence data type
        if (dictionary != null && dictionary.getType() == 224) {
            Data data = ((Data.Dictionary) dictionary).get("force_upload_flags");
            
            // A missing flags entry, or one of another type, yields an empty list rather than an
            // exception.
            if (data != null && data.getType() == 16) {
                Data.Sequence seq = (Data.Sequence) data;
                updateVersion = new ArrayList<String>(seq.size());
                for (int x = 0; x < seq.size(); x++) {
                    Data elem = seq.get(x);
                    
                    // Sequence elements that are not dictionaries are skipped.
                    if (elem.getType() == 224) {
                        Data.Dictionary forceUpload = (Data.Dictionary) elem;
                        Data.Integer forceUploadFlag = forceUpload.getInt("force_upload");
                        
                        // Only a force_upload value of exactly 1 selects the entry; an absent
                        // value or any other number is ignored.
                        if (forceUploadFlag != null && forceUploadFlag.value == 1) {
                            Data.String idValue = forceUpload.getString("id");
                            // The contains check drops repeats and keeps first-seen order. For
                            // example, flagged ids a, b, a give [a, b].
                            if (!updateVersion.contains(idValue.value)) {
                                updateVersion.add(idValue.value);
                            }
                        }
                    }
                }
            } else {
                updateVersion = new ArrayList<String>(0);
            }
        } else {
            updateVersion = new ArrayList<String>(0);
        }
        return updateVersion;
    }

    @Override
    public boolean processForCloud(CloudRecognitionResult result, List<DataParam> params) {
        // Returns true whatever the result, and leaves params unchanged.
        return true;
    }
}
