/*
 * Turns a cloud recognition result into an InterpretedRecognition. The result dictionary can first
 * be reshaped through an optional DataSpec, and then each dictionary in its "choices" sequence
 * becomes one choice holding a single phrase. A missing dictionary, choices sequence or
 * transcription raises InterpretException, while a missing score or pieces sequence falls back to
 * a default. Cloud results never report required updates and are always handled as cloud results.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.data.Data.Dictionary;
import com.ixnotec.dragon.toolkit.data.Data.Sequence;
import com.ixnotec.dragon.toolkit.data.DataSpec;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Phrase;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Interprets the cloud recognition result.
 */
public class CloudInterpreter implements RecognitionInterpreter<CloudRecognitionResult> {

    public static final String KEY_CHOICES = "choices";
    public static final String KEY_PIECES = "pieces";
    public static final String KEY_SCORE = "score";
    public static final String KEY_TRANSCRIPTION = "trans";
    /**
     * Optional; when null, the raw result dictionary is read directly with no reshaping.
     */
    private final DataSpec dataSpec;

    public CloudInterpreter(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
    }

    @Override
    public InterpretedRecognition getInterpretedResult(CloudRecognitionResult recoResult) throws InterpretException {
        InterpretedRecognition interpretedResult = new InterpretedRecognition();
        Dictionary dict = recoResult.getDictionary();
        if (dict == null) {
            throw new InterpretException("No result dictionary found");
        }

        // The spec may reshape the dictionary; if it returns null or any non-dictionary data, the
        // exception below is thrown.
        if (this.dataSpec != null) {
            Data d = this.dataSpec.process(dict);

            // 224 is the dictionary data type
            Dictionary resultDict = d != null && d.getType() == 224 ? (Dictionary) d : null;
            dict = resultDict;
        }

        if (dict == null) {
            throw new InterpretException("Unable to process result dictionary according to data spec");
        }

        Sequence choiceArray = dict.getSequence(KEY_CHOICES);
        if (choiceArray == null) {
            throw new InterpretException("No choices found");
        }

        // Null entries in the choices sequence are skipped silently, so fewer choices than the
        // sequence size can come out.
        for (int i = 0; i < choiceArray.size(); i++) {
            Dictionary hypothesis = choiceArray.getDictionary(i);
            if (hypothesis == null) {
                continue;
            }

            String choice = null;
            Data.String trans = hypothesis.getString(KEY_TRANSCRIPTION);

            // The score may be absent and then counts as 0, unlike the transcription, which is
            // required.
            Data.Integer score = hypothesis.getInt(KEY_SCORE);

            if (trans == null) {
                throw new InterpretException("No transcription found");
            }
            else {
                choice = trans.value;
            }

            List<Phrase> phrasesResult = new ArrayList<Phrase>();
            List<Word> words = new ArrayList<Word>();

            Data.Sequence pieces = hypothesis.getSequence(KEY_PIECES);

            // Without pieces the whole transcription becomes one Word; with pieces each piece's
            // transcription becomes its own Word, e.g. pieces "call" and "home" give two words.
            if (pieces == null) {
                Word word = new Word(trans.value, null, null, 0, 0);
                words.add(word);
                phrasesResult.add(new Phrase(null, trans.value, words, null, true));
            }
            else {
                for (int k = 0; k < pieces.size(); k++) {
                    Dictionary piecesDict = pieces.getDictionary(k);
                    Data.String pieceTranscription = piecesDict.getString(KEY_TRANSCRIPTION);

                    Word word = new Word(pieceTranscription.value, null, null, 0, 0);
                    words.add(word);
                }
                // Either way the choice gets exactly one phrase, with no slot name and the full
                // transcription as its text.
                phrasesResult.add(new Phrase(null, trans.value, words, null, true));
            }
            // Every cloud choice carries the fixed name CLOUD_RECOGNITION in the place where the
            // Elvis interpreter passes the entry's constraint.
            interpretedResult.addChoice(choice, "CLOUD_RECOGNITION", score == null ? 0 : score.value, phrasesResult, null);
        }

        return interpretedResult;
    }

    @Override
    public List<String> getUpdateRequiredList(CloudRecognitionResult recoResult) {

        // Cloud results never ask for local updates, so a new empty list is returned each time.
        return new ArrayList<String>(0);
    }

    @Override
    public boolean processForCloud(CloudRecognitionResult recoResult, List<DataParam> params) {
        // always process as cloud result
        return true;
    }

}
