/*
 * Turns a local Elvis N-best result into an InterpretedRecognition, grouping each entry's words
 * into phrases by the slot tag on every word. Both result-taking methods first check that the
 * local result is an ElvisResult and then cast it. Consecutive words in the same slot form one
 * phrase, and consecutive subcategory words (tags containing '~') within a slot merge into a
 * single Word. processForCloud sends the result to the cloud only when the top choice holds
 * generic speech.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.elvis.ElvisNbestList;
import com.ixnotec.dragon.toolkit.elvis.ElvisResult;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Phrase;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Word;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.internal.Equality;
import com.ixnotec.dragon.toolkit.util.internal.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Interprets the Elvis recognition result.
 */
public class ElvisInterpreter implements RecognitionInterpreter<LocalRecognitionResult> {

    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult localRecoResult) throws InterpretException {
        Checks.checkArg("elvisResult", "instanceof ElvisResult", localRecoResult instanceof ElvisResult);

        ElvisResult elvisResult = (ElvisResult) localRecoResult;

        // The whole result's gate confidence seeds the container before any choice is added.
        InterpretedRecognition interpretedResult = new InterpretedRecognition(elvisResult.getGateConfidence());

        for (ElvisNbestList.Entry entry : elvisResult.getChoiceList()) {
            List<Phrase> phrasesResult = new ArrayList<Phrase>();

            List<ElvisNbestList.Entry.Word> elvisWords = entry.getWords();
            List<Word> phraseWords = new ArrayList<Word>(elvisWords.size());
            // An entry with no words aborts the whole interpretation instead of being skipped.
            if (elvisWords.isEmpty()) {
                throw new InterpretException("Elvis Nbest list can't be empty");
            }

            //
            // Aggregate words into phrases
            //

            ElvisNbestList.Entry.Word curr = null;
            ElvisNbestList.Entry.Word next = null;
            String prevSlotName = null;
            String currSlotName = null;
            boolean prevSubcategory = false;
            boolean currSubcategory = false;
            String fullPhrase = null;
            String spokenForm = null;
            // Starting at -1 makes the first pass only compute slot data for word 0; afterwards
            // the prev values describe curr and the curr values describe next, shifting by one
            // word per pass.
            for (int i = -1; i < elvisWords.size(); ++i) {
                prevSlotName = currSlotName;
                prevSubcategory = currSubcategory;
                curr = (i < 0) ? null : elvisWords.get(i);
                next = (i + 1 < elvisWords.size()) ? elvisWords.get(i + 1) : null;
                if (next != null) {
                    //compute slot info for the next word
                    int pos = (next.wordSlot == null) ? -1 : next.wordSlot.indexOf('~');
                    currSubcategory = (pos >= 0);
                    currSlotName = currSubcategory ? next.wordSlot.substring(0, pos) : next.wordSlot;
                }

                if (curr != null) {
                    // A phrase ends after curr when curr or next is generic speech, curr is the
                    // last word, or next's slot name differs from curr's.
                    boolean newSlot = curr.isGenericSpeech
                            || ((next == null || next.isGenericSpeech) ? true : !Equality.areEqual(prevSlotName, currSlotName));
                    fullPhrase = Strings.append(fullPhrase, curr.fullPhrase);
                    spokenForm = Strings.append(spokenForm, curr.spokenForm);
                    // Text accumulates across subcategory words until the slot ends: tags "x~1",
                    // "x~2", "y" on words a, b, c give one Word from a and b in phrase "x", then
                    // Word c in phrase "y".
                    if (!prevSubcategory || newSlot) {
                        phraseWords.add(new Word(fullPhrase, null, spokenForm, 0, 0));
                        fullPhrase = null;
                        spokenForm = null;
                    }
                    if (newSlot) {
                        // The phrase takes curr's slot name, and its last argument is false only
                        // when curr is generic speech.
                        phrasesResult.add(new Phrase(prevSlotName, Strings.join(phraseWords, " "), phraseWords, null,
                                !curr.isGenericSpeech));
                        phraseWords.clear();
                    }
                }
            }
            // Choice text is the entry's string form; constraint and score come straight from the
            // entry.
            interpretedResult.addChoice(entry.toString(), entry.getConstraint(), entry.getScore(), phrasesResult, null);
        }
        return interpretedResult;
    }

    @Override
    public List<String> getUpdateRequiredList(LocalRecognitionResult localRecoResult) {
        // Updates are not supported, return empty list
        return new ArrayList<String>(0);
    }

    @Override
    public boolean processForCloud(LocalRecognitionResult localRecoResult, List<DataParam> params) {
        Checks.checkArg("elvisResult", "instanceof ElvisResult", localRecoResult instanceof ElvisResult);

        ElvisResult elvisResult = (ElvisResult) localRecoResult;

        // Only the first, best choice decides, so the choice list must hold at least one entry.
        return elvisResult.getChoiceList().get(0).hasGenericSpeech();
    }

}
