package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Determines whether a {@link VoconResult} is acceptable ("accepted") or not based on
 * {@link VoconResult#isOutOfGrammar() OOG}, noise or {@link VoconResult#hasGenericSpeech(int) open dictation}.
 */
public class VoconArbitrationInterpreter implements RecognitionInterpreter<LocalRecognitionResult> {

    /**
     * Represents the Vocon result decision: accepted or rejected
     */
    public enum Decision {
        /** Accepted */
        LOCAL,
        /** Rejected: open dictation */
        OPEN_SPEECH,
        /** Rejected: out-of-grammar */
        OUT_OF_GRAMMAR,
        /** Rejected: decoy grammar */
        DECOY_GRAMMAR,
        /** Rejected: noise */
        NOISE
    }

    /**
     * Only chooses between the decoy-grammar and out-of-grammar labels. getInterpretedResult
     * resets it to false.
     */
    protected boolean _isDecoyGrammar;

    /**
     * Resets the decoy grammar flag and always returns null.
     * 
     * @param result
     *            must be a {@link VoconResult}
     */
    @Override
    public InterpretedRecognition getInterpretedResult(LocalRecognitionResult result) throws InterpretException {
        Checks.checkArgument("voconResult", "instanceof VoconResult", result instanceof VoconResult);
        _isDecoyGrammar = false;
        return null;
    }

    /**
     * Empty implementation
     * 
     * @param result
     *            must be a {@link VoconResult}
     */
    @Override
    public List<String> getUpdateRequiredList(LocalRecognitionResult result) {
        return new ArrayList<String>(0);
    }

    /**
     * Arbitrates the Vocon result.
     * 
     * @param result
     *            must be a {@link VoconResult}
     * @param params
     *            not used
     * @return <code>true</code> iff result is rejected
     */
    @Override
    public boolean processForCloud(LocalRecognitionResult result, List<DataParam> params) {
        String decision;
        boolean declined;
        Checks.checkArgument("voconResult", "instanceof VoconResult", result instanceof VoconResult);
        VoconResult voconResult = (VoconResult) result;
        // Checks run in this order, so an out-of-grammar result is declined as such even if it
        // also has generic speech, and noise takes precedence over open speech.
        if (voconResult.isOutOfGrammar()) {
            decision = _isDecoyGrammar ? "decoy-grammar" : "out-of-grammar";
            declined = true;
        } else if (voconResult.isSpeech() && voconResult.getChoiceCount() == 0) {
            decision = "noise";
            declined = true;
        } else if (voconResult.hasGenericSpeech(0)) {
            decision = "open-speech";
            declined = true;
        } else {
            decision = "local";
            declined = false;
        }
        // Only the declined flag leaves this method; true means the result was rejected.
        return declined;
    }
}
