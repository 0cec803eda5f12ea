/*
 * Runs one speech recognition at a time. The same audio goes to an embedded recognizer and, when
 * the scenario has a cloud spec, Speex-encoded to a cloud recognizer; the two interpretations are
 * then merged into one hybrid result. startRecognition builds a duplicator-to-encoder pipe chain,
 * starts the cloud request first, and then starts either speech detection alone (no local
 * constraints) or full local recognition. Each run keeps its progress in its own RecognitionState,
 * and every callback delivers only while that state is still currentState, so cancel or a new
 * start silences older callbacks. Whichever side finishes last submits a result-building job to a
 * serial executor. Each delivery path clears currentState before calling the listener, so a run
 * reports at most one outcome.
 */
package com.ixnotec.dragon.toolkit.hybrid;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.elvis.ElvisError;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.elvis.ElvisResult;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecker;
import com.ixnotec.dragon.toolkit.util.internal.SerialExecutor;

import java.util.ArrayList;
import java.util.List;

final class ElvisCloudHybridRecognizer extends HybridRecognizer {

    /**
     * Mutable progress of one recognition, shared by that run's cloud and local callbacks. A fresh
     * object is made per startRecognition, so comparing its identity with currentState tells
     * current callbacks from stale ones.
     */
    static final class RecognitionState {
        /**
         * True from start until the local side reports a result, an error or (in endpointing mode)
         * end of speech. While it is true and elvisOnly is false, a finished cloud side leaves
         * result building to the local side.
         */
        private boolean speechActive;
        /**
         * True when the scenario has no local constraints. The local recognizer then only detects
         * speech, and the hybrid result is built with a null local interpretation.
         */
        private boolean elvisOnly;
        /**
         * Non-null while a cloud outcome is still awaited. Both sides null it once the cloud is
         * done with, and cloud callbacks that find it null are logged as unexpected and dropped.
         */
        private CloudRecognizer cloudRecognizer;

        /**
         * Local error saved while the cloud is still pending, so that a later cloud failure can
         * report both errors together.
         */
        private ElvisError elvisError;
        /**
         * Interpreted local result, read when the cloud side finishes second; cancel clears it.
         */
        private InterpretedRecognition elvisResult;

        private SerialExecutor.Job<Pair<HybridRecognitionResult, HybridRecognitionError>> resultFuture;
        /**
         * Interpreted cloud result; the local side reads it when it finishes after the cloud.
         */
        private InterpretedRecognition interpretedResult;

        /**
         * Update list from the cloud interpreter, passed into every HybridRecognitionResult; it
         * stays null when no cloud result arrived.
         */
        List<String> updateRequiredList;
    }
    /**
     * Default interpreters and combiner used by the three-argument startRecognition; only the
     * deprecated constructor sets them, otherwise they stay null.
     */
    private RecognitionInterpreter<LocalRecognitionResult> elvisInterpreter;
    private RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter;
    private InterpretedRecognitionCombiner hybridCombiner;
    private final ElvisRecognizer elvisRecognizer;
    private final CloudServices cloudServices;

    /**
     * Rebuilt on each start and torn down by disconnectPipes. Its output feeds the local
     * recognizer directly and also feeds the Speex encoder for the cloud.
     */
    private DuplicatorPipe<AudioChunk> duplicatorPipe;
    private SpeexEncoderPipe speexEncoderPipe;
    /**
     * Views of the two pipes handed to the recognizers; disconnectPipes does not clear them.
     */
    private AudioSource<AudioChunk> duplicatedAudio;
    private AudioSource<AudioChunk> encodedAudio;
    
    /**
     * Identity of the active run; null when idle, after cancel, or once a result or error has been
     * delivered.
     */
    RecognitionState currentState;

    /**
     * Every result-building job of this recognizer is submitted to this single executor.
     */
    private final SerialExecutor resultDispatcher;

    /**
     * Leaves the default interpreters and combiner null, so callers must use the startRecognition
     * overload that takes them explicitly.
     */
    public ElvisCloudHybridRecognizer(ElvisRecognizer elvisRecognizer, CloudServices cloudServices) {
        ArgumentChecker.checkNotNull("elvisRecognizer", elvisRecognizer);
        ArgumentChecker.checkNotNull("cloudServices", cloudServices);

        this.elvisRecognizer = elvisRecognizer;
        this.cloudServices = cloudServices;
        this.resultDispatcher = new SerialExecutor();
    }

    /**
     * Stores default interpreters and a combiner so that the three-argument startRecognition can
     * forward them.
     */
    @Deprecated
    public ElvisCloudHybridRecognizer(ElvisRecognizer elvisRecognizer, CloudServices cloudServices,
                RecognitionInterpreter<LocalRecognitionResult> elvisInterpreter,
                RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter,
                InterpretedRecognitionCombiner hybridCombiner) {
        ArgumentChecker.checkNotNull("elvisRecognizer", elvisRecognizer);
        ArgumentChecker.checkNotNull("cloudServices", cloudServices);
        ArgumentChecker.checkNotNull("elvisInterpreter", elvisInterpreter);
        ArgumentChecker.checkNotNull("cloudInterpreter", cloudInterpreter);
        ArgumentChecker.checkNotNull("hybridCombiner", hybridCombiner);

        this.elvisRecognizer = elvisRecognizer;
        this.cloudServices = cloudServices;
        this.elvisInterpreter = elvisInterpreter;
        this.cloudInterpreter = cloudInterpreter;
        this.hybridCombiner = hybridCombiner;
        this.resultDispatcher = new SerialExecutor();
    }

    /**
     * Idempotent because each field is nulled after teardown; several callbacks of one run can
     * reach here, and a second call does nothing. The encoder is also released, not just
     * unplugged.
     */
    private void disconnectPipes() {
        if (duplicatorPipe != null) {
            duplicatorPipe.disconnectAudioSource();
            duplicatorPipe = null;
        }
        if (speexEncoderPipe != null) {
            speexEncoderPipe.disconnectAudioSource();
            speexEncoderPipe.release();
            speexEncoderPipe = null;
        }
    }

    /**
     * Takes the cloud recognizer before clearing currentState. After that, queued jobs and late
     * callbacks of the cancelled run fail their identity check and deliver nothing. The pipes are
     * left connected until the next start or stop tears them down.
     */
    @Override
    public final void cancel() {
        if (this.currentState != null) {
            this.currentState.elvisResult = null;
            this.currentState.interpretedResult = null;

            CloudRecognizer tmpCloudRecognizer = this.currentState.cloudRecognizer;

            this.currentState = null;
            this.elvisRecognizer.cancelRecognition();

            // Cancel the cloud recognizer if it's present.
            if (tmpCloudRecognizer != null) {
                tmpCloudRecognizer.cancel();
            }
        }
    }
    
    /**
     * Forwards the stored defaults, which are null unless the deprecated constructor was used.
     */
    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario, Listener listener) {
        this.startRecognition(audioSource, scenario, this.elvisInterpreter, this.cloudInterpreter, this.hybridCombiner, listener);
    }
    
    /**
     * Always throws UnsupportedOperationException; a cloud interpreter and a combiner are required
     * here.
     */
    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario,
            RecognitionInterpreter<LocalRecognitionResult> localInterpreter, Listener listener) {
        Logger.error(this, "Method is not supported. Use VoconHybridRecognizer instead.");
        throw new UnsupportedOperationException("Method is not supported. Use VoconHybridRecognizer instead.");
    }
    
    /**
     * Replaces any running recognition, wires the audio pipes, starts the cloud request if
     * specified, and then starts the local side in one of two modes.
     */
    @Override
    public final void startRecognition(AudioSource<AudioChunk> audioSource, Scenario scenario,
            RecognitionInterpreter<LocalRecognitionResult> localInterpreter,
            RecognitionInterpreter<CloudRecognitionResult> cloudInterpreter,
            InterpretedRecognitionCombiner hybridCombiner, final Listener listener) {
        ArgumentChecker.checkNotNull("audioSource", audioSource);
        ArgumentChecker.checkNotNull("scenario", scenario);
        ArgumentChecker.checkNotNull("localInterpreter", localInterpreter);
        ArgumentChecker.checkNotNull("cloudInterpreter", cloudInterpreter);
        ArgumentChecker.checkNotNull("hybridCombiner", hybridCombiner);
        ArgumentChecker.checkNotNull("listener", listener);

        // Get ASR constraints from scenario
        final RecogSpec cloudRecogSpec = scenario.getCloudRecogSpec();
        final List<String> elvisConstraints = scenario.getElvisConstraints();

        // At least one of the cloud spec and the local constraints must be present; a scenario
        // with neither is rejected.
        ArgumentChecker.checkNotBothNull("Cloud recognition spec and Elvis constraints ", cloudRecogSpec, elvisConstraints);

        // Cancel before the new state is stored, so callbacks of the old run see a different
        // currentState.
        this.cancel();

        final RecognitionState state = new RecognitionState();
        // Without Elvis constraints, Elvis is only used for end-pointing
        state.elvisOnly = elvisConstraints == null || elvisConstraints.isEmpty();

        // Store the state so we know which recognition is which,
        // so that callbacks from previous recognitions don't affect the
        // current recognition.
        this.currentState = state;

        // Tears down the chain from any previous run before building a new one on the given
        // source.
        this.disconnectPipes();

        // Chain: source, then duplicator, then Speex encoder. The local recognizer reads the
        // duplicator and the cloud recognizer reads the encoder.
        this.duplicatorPipe = new DuplicatorPipe<AudioChunk>();
        this.duplicatorPipe.connectAudioSource(audioSource);
        this.duplicatedAudio = this.duplicatorPipe;

        this.speexEncoderPipe = new SpeexEncoderPipe();
        this.speexEncoderPipe.connectAudioSource(this.duplicatorPipe);
        this.encodedAudio = this.speexEncoderPipe;
        
        if (cloudRecogSpec != null) {
            // Begin the cloud recognition (to be ready to send results as soon as Elvis
            // sends them).
            state.cloudRecognizer = new CloudRecognizer(this.cloudServices);
            // Started before the local side, so the cloud is ready for parameters and
            // processResult as soon as the local recognizer finishes.
            state.cloudRecognizer.startRecognition(cloudRecogSpec, this.encodedAudio, new CloudRecognizer.Listener() {
                @Override
                public void onError(CloudRecognitionError error) {
                    this.handleError(error, null);
                }

                @Override
                public void onResult(CloudRecognitionResult result) {
                    // The run already finished its cloud part, or abandoned it after
                    // processForCloud returned false.
                    if (state.cloudRecognizer == null) {
                        Logger.error(ElvisCloudHybridRecognizer.this, "Got unexpected Cloud result");
                        return;
                    }

                    try {
                        // An interpretation failure goes to handleError while cloudRecognizer is
                        // still non-null, so the error path is not mistaken for an unexpected
                        // call.
                        state.interpretedResult = cloudInterpreter.getInterpretedResult(result);
                        state.updateRequiredList = cloudInterpreter.getUpdateRequiredList(result);
                    } catch (InterpretException e) {
                        this.handleError(null, e);
                        return;
                    }

                    // Marks the cloud side done; a local result arriving later sees this and
                    // builds the result itself.
                    state.cloudRecognizer = null;
                    // Builds now only if the local side is already done or only does endpointing.
                    // Otherwise the local onResult later finds cloudRecognizer null and combines
                    // its result with interpretedResult.
                    if (!state.speechActive || state.elvisOnly) {
                        // Pipes are torn down even for a stale run; only the delivery is skipped.
                        disconnectPipes();
                        if (state != currentState)
                            return;

                        // Snapshots both interpretations; elvisResult is null in endpointing mode
                        // or after a local error.
                        final InterpretedRecognition elvisResult = state.elvisResult;
                        final InterpretedRecognition cloudResult = state.interpretedResult;
                        // compute builds the hybrid result or error pair, and deliver hands it to
                        // the listener only if this run is still current.
                        state.resultFuture = new SerialExecutor.Job<Pair<HybridRecognitionResult,HybridRecognitionError>>() {
                            private Pair<HybridRecognitionResult, HybridRecognitionError> buildResult() {
                                try {
                                    HybridRecognitionResult hybridResult = new HybridRecognitionResult(
                                            elvisResult, cloudResult, hybridCombiner,
                                            state.updateRequiredList);
                                    return new Pair<HybridRecognitionResult, HybridRecognitionError>(hybridResult, null);
                                } catch (InterpretException e) {
                                    // A combining failure is recorded as both the cloud and the
                                    // local interpretation error.
                                    HybridRecognitionError hybridError = new HybridRecognitionError();
                                    hybridError.setCloudInterpretError(e);
                                    hybridError.setLocalInterpretError(e);
                                    return new Pair<HybridRecognitionResult, HybridRecognitionError>(null, hybridError);
                                }
                            }
                            @Override
                            public Pair<HybridRecognitionResult, HybridRecognitionError> compute() {
                                return buildResult();
                            }

                            @Override
                            public void deliver(Pair<HybridRecognitionResult, HybridRecognitionError> result) {
                                // Re-checked at delivery time, because cancel or a new start may
                                // occur after the job was submitted.
                                if (state == currentState) {
                                    currentState = null;
                                    if (result.first != null) {
                                        listener.onResult(result.first);
                                    } else {
                                        listener.onError(result.second);
                                    }
                                }
                            }
                        };
                        resultDispatcher.submitJob(state.resultFuture);
                    }
                }

                // Handles a cloud transport error or a cloud interpretation error; exactly one of
                // the two arguments is non-null.
                private void handleError(CloudRecognitionError cloudError, InterpretException interpretError) {
                    if (state.cloudRecognizer == null) {
                        Logger.error(ElvisCloudHybridRecognizer.this, "Got unexpected Cloud error");
                        return;
                    }

                    state.cloudRecognizer = null;

                    // If the local side is still running in full mode, nothing is reported yet;
                    // the local callbacks finish the run with a null cloud result.
                    if (!state.speechActive || state.elvisOnly) {
                        disconnectPipes();
                        // A saved local interpretation still yields a result, with a null cloud
                        // part, instead of an error.
                        if (state.elvisResult != null) {
                            if (state != currentState)
                                return;

                            // We can still deliver the Elvis result.
                            final InterpretedRecognition elvisResult = state.elvisResult;
                            state.resultFuture = new SerialExecutor.Job<Pair<HybridRecognitionResult,HybridRecognitionError>>() {
                                private Pair<HybridRecognitionResult, HybridRecognitionError> buildResult() {
                                    try {
                                        HybridRecognitionResult hybridResult = new HybridRecognitionResult(
                                                elvisResult, null, hybridCombiner,
                                                state.updateRequiredList);
                                        return new Pair<HybridRecognitionResult, HybridRecognitionError>(hybridResult, null);
                                    } catch (InterpretException e) {
                                        HybridRecognitionError hybridError = new HybridRecognitionError();
                                        hybridError.setCloudInterpretError(e);
                                        hybridError.setLocalInterpretError(e);
                                        return new Pair<HybridRecognitionResult, HybridRecognitionError>(null, hybridError);
                                    }
                                }
                                @Override
                                public Pair<HybridRecognitionResult, HybridRecognitionError> compute() {
                                    return buildResult();
                                }

                                @Override
                                public void deliver(Pair<HybridRecognitionResult, HybridRecognitionError> result) {
                                    if (state == currentState) {
                                        currentState = null;
                                        if (result.first != null) {
                                            listener.onResult(result.first);
                                        } else {
                                            listener.onError(result.second);
                                        }
                                    }
                                }
                            };
                            resultDispatcher.submitJob(state.resultFuture);
                        }
                        else {
                            // Forward error to listener
                            HybridRecognitionError hybridError = new HybridRecognitionError();
                            // The saved local error, null if the local side simply produced no
                            // interpretation, is combined with the cloud error.
                            hybridError.setElvisError(state.elvisError);
                            hybridError.setCloudError(cloudError);
                            hybridError.setCloudInterpretError(interpretError);
                            if (state == currentState) {
                                currentState = null;
                                listener.onError(hybridError);
                            }
                        }
                    }
                }
            });
        }

        // Even if we had an error talking to Cloud, Elvis recognition can still proceed, following the above.

        // Proceed with Elvis recognition, if the cloud recognition didn't cause this method to be re-entered and exit
        if (state != this.currentState)
            return;

        // Endpointing mode: the local recognizer only detects speech, and the cloud alone yields
        // the interpretation.
        if (state.elvisOnly) {
            Logger.warn(this, "Elvis is only used for end-pointing in this recognition.");

            // Set so the first end-of-speech is accepted; the cloud callbacks ignore this flag in
            // this mode.
            state.speechActive = true;

            this.elvisRecognizer.startSpeechDetection(this.duplicatedAudio, new SpeechDetectionListener() {

                @Override
                public void onStartOfSpeech() {                   
                    listener.onStartOfSpeech();
                }

                @Override
                public void onEndOfSpeech() {                    
                    // Ignores repeated end-of-speech events and those arriving after
                    // stopRecognition cleared the flag.
                    if (!state.speechActive) {
                        Logger.error(ElvisCloudHybridRecognizer.this, "Got unexpected Elvis end-of-speech");
                        return;
                    }
                    state.speechActive = false;

                    // Stops capture and notifies the listener, then asks the cloud to finish. Its
                    // onResult or onError then delivers, since elvisOnly is set.
                    ElvisCloudHybridRecognizer.this.elvisRecognizer.stopListening();
                    ElvisCloudHybridRecognizer.this.disconnectPipes();

                    listener.onEndOfSpeech();

                    if (state.cloudRecognizer != null) {
                        state.cloudRecognizer.processResult();
                    }
                }
            });
        } else {
            // Full mode: the local recognizer both endpoints and interprets using the scenario's
            // constraints.
            state.speechActive = true;
            this.elvisRecognizer.startRecognition(this.duplicatedAudio, elvisConstraints, new SpeechDetectionListener() {

                @Override
                public void onEndOfSpeech() {
                    // End of speech here does not touch speechActive; the run completes through
                    // the result listener below.
                    ElvisCloudHybridRecognizer.this.elvisRecognizer.stopListening();
                    ElvisCloudHybridRecognizer.this.disconnectPipes();
                    
                    listener.onEndOfSpeech();
                }

                @Override
                public void onStartOfSpeech() {                    
                    listener.onStartOfSpeech();
                }

            }, new ElvisRecognizer.ResultListener() {
                @Override
                public void onError(ElvisError error) {
                    this.handleError(error, null);
                }

                @Override
                public void onResult(ElvisResult result) {
                    // Rejects results after this run's local side already completed or failed.
                    if (!state.speechActive) {
                        Logger.error(ElvisCloudHybridRecognizer.this, "Got unexpected Elvis result");
                        return;
                    }

                    InterpretedRecognition interpretedResult;
                    try {
                        // An interpretation failure goes to the local handleError, which still
                        // sees speechActive true.
                        interpretedResult = localInterpreter.getInterpretedResult(result);
                    } catch (InterpretException e) {
                        this.handleError(null, e);
                        return;
                    }

                    state.elvisResult = interpretedResult;

                    // The interpreter may add up to any number of parameters for the cloud, which
                    // are sent before processResult. If it returns false, the cloud outcome is
                    // abandoned and the result is built right away from the local side plus any
                    // cloud result already stored.
                    if (state.cloudRecognizer != null) {
                        List<DataParam> params = new ArrayList<DataParam>(3);
                        final boolean useExtra = localInterpreter.processForCloud(result, params);
                        for (DataParam param : params) {
                            state.cloudRecognizer.sendParam(param);
                        }

                        state.cloudRecognizer.processResult();
                        if (!useExtra) {
                            state.cloudRecognizer = null;
                        }
                    }

                    // Cleared before the check below, so a cloud result arriving later sees the
                    // local side as done and builds the result itself.
                    state.speechActive = false;

                    // If no cloud result is pending, build and deliver the
                    // HybridRecognitionResult now
                    if (state.cloudRecognizer == null) {
                        // Reached when there is no cloud spec, the cloud already finished, or the
                        // cloud was abandoned; in the first and last cases cloudResult below may
                        // be null.
                        disconnectPipes();
                        if (state != currentState)
                            return;

                        final InterpretedRecognition elvisResult = state.elvisResult;
                        final InterpretedRecognition cloudResult = state.interpretedResult;
                        state.resultFuture = new SerialExecutor.Job<Pair<HybridRecognitionResult,HybridRecognitionError>>() {
                            private Pair<HybridRecognitionResult, HybridRecognitionError> buildResult() {
                                try {
                                    HybridRecognitionResult hybridResult = new HybridRecognitionResult(
                                            elvisResult, cloudResult, hybridCombiner,
                                            state.updateRequiredList);
                                    return new Pair<HybridRecognitionResult, HybridRecognitionError>(hybridResult, null);
                                } catch (InterpretException e) {
                                    HybridRecognitionError hybridError = new HybridRecognitionError();
                                    hybridError.setCloudInterpretError(e);
                                    hybridError.setLocalInterpretError(e);
                                    return new Pair<HybridRecognitionResult, HybridRecognitionError>(null, hybridError);
                                }
                            }
                            @Override
                            public Pair<HybridRecognitionResult, HybridRecognitionError> compute() {
                                return buildResult();
                            }

                            @Override
                            public void deliver(Pair<HybridRecognitionResult, HybridRecognitionError> result) {
                                if (state == currentState) {
                                    currentState = null;
                                    if (result.first != null) {
                                        listener.onResult(result.first);
                                    } else {
                                        listener.onError(result.second);
                                    }
                                }
                            }
                        };

                        // Submitted only by the side that finishes last; the other side has
                        // already returned without building.
                        resultDispatcher.submitJob(state.resultFuture);
                    }
                    // else: waiting for the cloud result
                }

                // Handles a local recognizer error or a local interpretation failure; exactly one
                // argument is non-null.
                private void handleError(ElvisError elvisError, InterpretException interpretError) {
                    if (!state.speechActive) {
                        Logger.error(ElvisCloudHybridRecognizer.this, "Got unexpected Elvis error");
                        return;
                    }

                    state.speechActive = false;
                    disconnectPipes();

                    // With no cloud pending, the local failure ends the run as an error right
                    // away.
                    if (state.cloudRecognizer == null) {
                        // Forward error to listener
                        HybridRecognitionError hybridError = new HybridRecognitionError();
                        hybridError.setElvisError(elvisError);
                        hybridError.setLocalInterpretError(interpretError);
                        if (state == currentState) {
                            currentState = null;
                            listener.onError(hybridError);
                        }
                    } else {
                        // Saves the local error and asks the cloud to finish. The cloud result
                        // then builds with a null local part, or a cloud failure reports both
                        // errors.
                        state.elvisError = elvisError;
                        state.cloudRecognizer.processResult();
                    }
                }
            });

        }

    }
    /**
     * Ends audio capture early; it does nothing when no run is current.
     */
    @Override
    public final void stopRecognition() {
        if (this.currentState != null) {
            this.elvisRecognizer.stopListening();
            this.disconnectPipes();
            // In endpointing mode this does what end of speech would: it marks speech done and
            // asks the cloud to finish. In full mode, completion is left to the local result and
            // error callbacks.
            if (this.currentState.elvisOnly) {
                this.currentState.speechActive = false;
                CloudRecognizer cloudRecognizer = this.currentState.cloudRecognizer;
                if (cloudRecognizer != null) {
                    cloudRecognizer.processResult();
                }
            }
        }
    }

}
