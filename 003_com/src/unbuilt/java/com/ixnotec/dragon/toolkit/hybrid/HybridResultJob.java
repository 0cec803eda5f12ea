/*
 * Combines a local and a cloud InterpretedRecognition into one HybridRecognitionResult through the
 * given combiner, and reports it to the listener. compute builds a Pair holding either that result
 * or a HybridRecognitionError when interpretation throws. deliver reports it only if this job's
 * RecognitionState is still the recognizer's current one. Each result or error it delivers ends
 * the recognition.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.util.internal.SerialExecutor;

final class HybridResultJob extends SerialExecutor.Job
{
    private final VoconCloudHybridRecognizer recognizer;
    final HybridRecognizer.Listener listener;
    private final InterpretedRecognition localInterpretation;
    /**
     * May be null when the cloud side failed and only the local interpretation is available.
     */
    private final InterpretedRecognition cloudInterpretation;
    private final VoconCloudHybridRecognizer.RecognitionState state;
    private final InterpretedRecognitionCombiner combiner;
    
    HybridResultJob(final VoconCloudHybridRecognizer recognizer, final InterpretedRecognition localInterpretation, final InterpretedRecognition cloudInterpretation, final InterpretedRecognitionCombiner combiner, final VoconCloudHybridRecognizer.RecognitionState state, final HybridRecognizer.Listener listener) {
        super();
        this.recognizer = recognizer;
        this.listener = listener;
        this.localInterpretation = localInterpretation;
        this.cloudInterpretation = cloudInterpretation;
        this.combiner = combiner;
        this.state = state;
    }
    
    /**
     * A failure inside the combined result is stored on both the cloud and the local side of the
     * error, because the one exception is passed to both setters.
     */
    private Pair<HybridRecognitionResult, HybridRecognitionError> buildHybridResult() {
        try {
            return new Pair<HybridRecognitionResult, HybridRecognitionError>(new HybridRecognitionResult(this.localInterpretation, this.cloudInterpretation, this.combiner, this.state.updateRequired), null);
        }
        catch (InterpretException cause) {
            final HybridRecognitionError error = new HybridRecognitionError();
            error.setCloudInterpretException(cause);
            error.setLocalInterpretException(cause);
            return new Pair<HybridRecognitionResult, HybridRecognitionError>(null, error);
        }
    }
    
    @Override
    public final Object compute() {
        return this.buildHybridResult();
    }
    
    @Override
    public final void deliver(final Object o) {
        final Pair pair = (Pair)o;
        // A stale job from a cancelled or replaced recognition reports nothing.
        if (this.state == this.recognizer.currentState) {
            // Unlike CompositeResultJob there are no partial results here, so currentState is
            // always cleared before the listener runs.
            this.recognizer.currentState = null;
            if (pair.first != null) {
                this.listener.onResult((HybridRecognitionResult)pair.first);
                return;
            }
            this.listener.onError((HybridRecognitionError)pair.second);
        }
    }
}
