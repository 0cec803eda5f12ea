/*
 * Turns a local recognition result, the cloud results collected so far and any cloud error into
 * one CompositeRecognitionResult, then reports it to the listener. compute builds a Pair in which
 * only one side is set: the result, or a HybridRecognitionError when building the result throws an
 * InterpretException. deliver casts its argument back to that pair and reports it only while this
 * job's RecognitionState is still the recognizer's current one, so output from a cancelled or
 * replaced recognition is dropped.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.internal.SerialExecutor;

import java.util.List;

final class CompositeResultJob extends SerialExecutor.Job
{
    private final VoconCloudHybridRecognizer recognizer;
    final HybridRecognizer.Listener listener;
    private final LocalRecognitionResult localResult;
    private final List cloudResults;
    private final CloudRecognitionError cloudError;
    /**
     * Identity token for the recognition that created this job; deliver compares it by reference
     * with recognizer.currentState.
     */
    private final VoconCloudHybridRecognizer.RecognitionState state;
    /**
     * False for a non-final cloud result. deliver then leaves currentState in place, so later
     * cloud results of the same recognition can still be reported.
     */
    private final boolean isFinal;
    
    CompositeResultJob(final VoconCloudHybridRecognizer recognizer, final LocalRecognitionResult localResult, final List cloudResults, final CloudRecognitionError cloudError, final VoconCloudHybridRecognizer.RecognitionState state, final boolean isFinal, final HybridRecognizer.Listener listener) {
        super();
        this.recognizer = recognizer;
        this.listener = listener;
        this.localResult = localResult;
        this.cloudResults = cloudResults;
        this.cloudError = cloudError;
        this.state = state;
        this.isFinal = isFinal;
    }
    
    /**
     * The one InterpretException is recorded as both the cloud and the local interpretation
     * exception, so a listener that checks either side sees it.
     */
    private Pair<HybridRecognitionResult, HybridRecognitionError> buildCompositeResult() {
        try {
            return new Pair<HybridRecognitionResult, HybridRecognitionError>(new CompositeRecognitionResult(this.localResult, this.cloudResults, this.cloudError, this.state.updateRequired), null);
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
        return this.buildCompositeResult();
    }
    
    @Override
    public final void deliver(final Object o) {
        final Pair pair = (Pair)o;
        // After cancel() or a new startRecognition, currentState is null or a different object,
        // and the result is silently discarded.
        if (this.state == this.recognizer.currentState) {
            // A partial result keeps the recognition running; a final result or an error ends it.
            if (this.isFinal || pair.first == null) {
                this.recognizer.currentState = null;
            }
            // The pair always has exactly one non-null side, so a null result means the error side
            // holds the HybridRecognitionError.
            if (pair.first != null) {
                this.listener.onResult((HybridRecognitionResult)pair.first);
                return;
            }
            this.listener.onError((HybridRecognitionError)pair.second);
        }
    }
}
