/*
 * Runs one recognition on the local VoCon recognizer and a cloud recognizer in parallel. One audio
 * source is split by a duplicator: the raw copy goes to VoCon and a Speex-encoded copy goes to the
 * cloud. Each start creates a RecognitionState that the anonymous listeners capture and change.
 * currentState points at the active state, and reporting paths check identity against it so that
 * callbacks of a cancelled or replaced recognition are dropped. speechActive tells whether VoCon
 * is still pending, and a null cloudRecognizer tells that the cloud is done. Whichever side
 * finishes last submits a CompositeResultJob or HybridResultJob to the SerialExecutor, or reports
 * an error directly.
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
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgChecker;
import com.ixnotec.dragon.toolkit.util.internal.SerialExecutor;
import com.ixnotec.dragon.toolkit.vocon.ParamSpecs;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconParam;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class VoconCloudHybridRecognizer extends HybridRecognizer
{
    private final VoconRecognizer voconRecognizer;
    private final CloudServices cloudServices;
    private final SerialExecutor taskRunner;
    /**
     * Null when no recognition is running; package-visible so the result jobs can compare it and
     * clear it.
     */
    RecognitionState currentState;
    
    private DuplicatorPipe<AudioChunk> audioDuplicator;
    private SpeexEncoderPipe speexEncoder;
    private AudioSource<AudioChunk> duplicatedAudio;
    private AudioSource<AudioChunk> encodedAudio;
    
    public VoconCloudHybridRecognizer(final VoconRecognizer voconRecognizer, final CloudServices cloudServices) {
        ArgChecker.checkArgForNull("voconRecognizer", voconRecognizer);
        ArgChecker.checkArgForNull("cloudServices", cloudServices);
        this.voconRecognizer = voconRecognizer;
        this.cloudServices = cloudServices;
        this.taskRunner = new SerialExecutor();
    }
    
    /**
     * Each field is nulled after it is disconnected, so the many callbacks that call this can
     * repeat it harmlessly; the encoder is also released.
     */
    private void releaseAudioPipes() {
        if (this.audioDuplicator != null) {
            this.audioDuplicator.disconnectAudioSource();
            this.audioDuplicator = null;
        }
        if (this.speexEncoder != null) {
            this.speexEncoder.disconnectAudioSource();
            this.speexEncoder.release();
            this.speexEncoder = null;
        }
    }
    
    // The raw audio goes to VoCon, the Speex-encoded copy goes to the cloud recognizer.
    private void startAudioPipes(final AudioSource<AudioChunk> audioSource) {
        // Drops pipes left over from an earlier recognition before new ones are built on the new
        // source.
        this.releaseAudioPipes();
        this.audioDuplicator = new DuplicatorPipe<AudioChunk>();
        this.audioDuplicator.connectAudioSource(audioSource);
        this.duplicatedAudio = this.audioDuplicator;
        this.speexEncoder = new SpeexEncoderPipe();
        // The encoder reads from the duplicator, so one duplicator feeds both duplicatedAudio for
        // VoCon and encodedAudio for the cloud.
        this.speexEncoder.connectAudioSource(this.audioDuplicator);
        this.encodedAudio = this.speexEncoder;
    }
    
    @Override
    public final void cancel() {
        // The cloud recognizer is read from the state before currentState is cleared; afterwards
        // the reference would be lost.
        if (this.currentState != null) {
            this.currentState.localInterpretation = null;
            this.currentState.cloudInterpretation = null;
            final CloudRecognizer cloudRecognizer = this.currentState.cloudRecognizer;
            // currentState is cleared before either engine is cancelled, so any callback those
            // cancels cause fails the identity check and reports nothing.
            this.currentState = null;
            this.voconRecognizer.cancelRecognition();
            if (cloudRecognizer != null) {
                cloudRecognizer.cancel();
            }
        }
    }
    
    @Override
    public final void startRecognition(final AudioSource<AudioChunk> audioSource, final Scenario scenario, final Listener listener) {
        Logger.error(this, "Method is not supported. See other startRecognition() methods.");
        throw new UnsupportedOperationException("Method is not supported. See other startRecognition() methods.");
    }
    
    @Override
    public final void startRecognition(final AudioSource<AudioChunk> audioSource, final Scenario scenario, final RecognitionInterpreter<LocalRecognitionResult> recognitionInterpreter, final Listener listener) {
        ArgChecker.checkArgForNull("audioSource", audioSource);
        ArgChecker.checkArgForNull("scenario", scenario);
        ArgChecker.checkArgForNull("localArbitrationInterpreter", recognitionInterpreter);
        ArgChecker.checkArgForNull("listener", listener);
        final RecogSpec cloudRecogSpec = scenario.getCloudRecogSpec();
        final List<VoconContext> voconContexts = scenario.getVoconContexts();
        ArgChecker.checkArgsNotAllNull("Cloud recognition spec and Vocon contexts", cloudRecogSpec, voconContexts);
        // A running recognition is cancelled first, so its late callbacks see a different
        // currentState and stay silent.
        this.cancel();
        final RecognitionState currentState = new RecognitionState();
        currentState.cloudResults = new ArrayList<CloudRecognitionResult>();
        // With no VoCon contexts, VoCon only detects start and end of speech and the cloud alone
        // supplies results.
        currentState.endpointOnly = (voconContexts == null || voconContexts.isEmpty());
        // Published before either engine starts, so any callback they deliver finds this state
        // current.
        this.currentState = currentState;
        this.startAudioPipes(audioSource);
        if (cloudRecogSpec != null) {
            currentState.cloudRecognizer = new CloudRecognizer(this.cloudServices);
            currentState.cloudRecognizer.startRecognition(cloudRecogSpec, this.encodedAudio, new CloudRecognizer.Listener() {
                @Override
                public final void onResult(final CloudRecognitionResult cloudRecognitionResult) {
                    // A null cloudRecognizer means the cloud side already ended (final result,
                    // error, or dropped by processForCloud), so further callbacks are logged and
                    // ignored.
                    if (currentState.cloudRecognizer == null) {
                        Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Cloud result");
                        return;
                    }
                    currentState.cloudResults.add(cloudRecognitionResult);
                    if (cloudRecognitionResult.isFinal()) {
                        currentState.cloudRecognizer = null;
                    }
                    // The cloud result is reported now only if VoCon is finished or only
                    // end-pointing. Otherwise VoCon's onResult or onError submits the job later,
                    // once it sees cloudRecognizer is null. In end-point-only mode each partial
                    // result submits its own job with isFinal false.
                    if (!currentState.speechActive || currentState.endpointOnly) {
                        VoconCloudHybridRecognizer.this.releaseAudioPipes();
                        if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                            currentState.pendingTask = new CompositeResultJob(VoconCloudHybridRecognizer.this, currentState.localResult, currentState.cloudResults, currentState.cloudError, currentState, cloudRecognitionResult.isFinal(), listener);
                            VoconCloudHybridRecognizer.this.taskRunner.submitJob(VoconCloudHybridRecognizer.this.currentState.pendingTask);
                        }
                    }
                }
                
                @Override
                public final void onError(final CloudRecognitionError cloudError) {
                    if (currentState.cloudRecognizer == null) {
                        Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Cloud error");
                        return;
                    }
                    currentState.cloudError = cloudError;
                    currentState.cloudRecognizer = null;
                    // While VoCon is still active the error is only stored; VoCon's onResult or
                    // onError later finds cloudRecognizer null and reports it.
                    if (!currentState.speechActive || currentState.endpointOnly) {
                        VoconCloudHybridRecognizer.this.releaseAudioPipes();
                        // A local result exists, so the cloud error travels inside a final
                        // composite result instead of failing the recognition.
                        if (currentState.localResult != null) {
                            if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                                currentState.pendingTask = new CompositeResultJob(VoconCloudHybridRecognizer.this, currentState.localResult, currentState.cloudResults, currentState.cloudError, currentState, true, listener);
                                VoconCloudHybridRecognizer.this.taskRunner.submitJob(VoconCloudHybridRecognizer.this.currentState.pendingTask);
                            }
                            return;
                        }
                        // Neither side has a result. voconError is null here unless VoCon reported
                        // one earlier, for example in end-point-only mode.
                        final HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                        hybridRecognitionError.setVoconError(currentState.voconError);
                        hybridRecognitionError.setCloudError(cloudError);
                        if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                            VoconCloudHybridRecognizer.this.currentState = null;
                            listener.onError(hybridRecognitionError);
                        }
                    }
                }
            });
        }
        // If something during cloud start already ended or replaced this recognition, for example
        // an immediate cloud error reported through the listener, VoCon is not started.
        if (currentState != this.currentState) {
            return;
        }
        if (currentState.endpointOnly) {
            Logger.warn(this, "VoCon is only used for end-pointing in this recognition.");
            // Set before detection starts so the first end-of-speech passes its guard; cloud
            // callbacks here do not wait for it because endpointOnly bypasses their speechActive
            // check.
            currentState.speechActive = true;
            this.voconRecognizer.startSpeechDetection(this.duplicatedAudio, new SpeechDetectionListener() {
                @Override
                public final void onStartOfSpeech() {
                    listener.onStartOfSpeech();
                }
                
                @Override
                public final void onEndOfSpeech() {
                    // Ignores a repeated end-of-speech, or one arriving after stopRecognition
                    // already cleared speechActive.
                    if (!currentState.speechActive) {
                        Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Vocon end-of-speech");
                        return;
                    }
                    currentState.speechActive = false;
                    VoconCloudHybridRecognizer.this.voconRecognizer.stopListening();
                    VoconCloudHybridRecognizer.this.releaseAudioPipes();
                    listener.onEndOfSpeech();
                    // Once speech has ended, the cloud is asked to produce its result; its
                    // listener then submits the job.
                    if (currentState.cloudRecognizer != null) {
                        currentState.cloudRecognizer.processResult();
                    }
                }
            });
            return;
        }
        // onResult waits for this many results, one for each context, before choosing the best.
        final int size = voconContexts.size();
        final List<VoconResult> list = new ArrayList<VoconResult>();
        final Map<VoconParam, Integer> hashMap = new HashMap<VoconParam, Integer>();
        // Front-end settings for this recognition; the second map is applied to each VoCon context
        // before recognition starts.
        hashMap.put(ParamSpecs.Fx.START_ENABLE, 1);
        hashMap.put(ParamSpecs.Fx.MINSPEECH, 60);
        hashMap.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 10000);
        hashMap.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 10000);
        hashMap.put(ParamSpecs.Fx.EVENT_TIMER, 100);
        hashMap.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
        hashMap.put(ParamSpecs.Fx.FARTALK, 0);
        hashMap.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
        final Map<VoconParam, Integer> hashMap2 = new HashMap<VoconParam, Integer>();
        hashMap2.put(ParamSpecs.Ctx.TSILENCE, 600);
        hashMap2.put(ParamSpecs.Ctx.TSILENCE_FX, 300);
        hashMap2.put(ParamSpecs.Ctx.MAXNBEST, 10);
        hashMap2.put(ParamSpecs.Ctx.MAXNBEST_SECONDPASS, 10);
        final Iterator<VoconContext> iterator = voconContexts.iterator();
        while (iterator.hasNext()) {
            iterator.next().setParams(hashMap2);
        }
        // Must be true before VoCon starts so its first result or error passes the guard.
        currentState.speechActive = true;
        this.voconRecognizer.startRecognition(this.duplicatedAudio, hashMap, voconContexts, new SpeechDetectionListener() {
            @Override
            public final void onStartOfSpeech() {
                listener.onStartOfSpeech();
            }
            
            @Override
            public final void onEndOfSpeech() {
                // Unlike the end-point-only listener, this one neither clears speechActive nor
                // asks the cloud to finish; that happens in onResult once the VoCon result
                // arrives.
                VoconCloudHybridRecognizer.this.voconRecognizer.stopListening();
                VoconCloudHybridRecognizer.this.releaseAudioPipes();
                listener.onEndOfSpeech();
            }
        }, null, new VoconRecognizer.ResultListener() {
            @Override
            public final void onResult(final VoconResult voconResult) {
                // Results that come after the recognition has finished locally are logged and
                // dropped.
                if (!currentState.speechActive) {
                    Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Vocon result");
                    return;
                }
                list.add(voconResult);
                // Once every context has reported, keep the result with the highest confidence.
                if (list.size() >= size) {
                    VoconResult localResult = list.remove(0);
                    for (final VoconResult voconResult2 : list) {
                        final int confidence = localResult.getConfidence();
                        final int confidence2 = voconResult2.getConfidence();
                        final StringBuilder sb = new StringBuilder("Current confidence: ");
                        sb.append(confidence2);
                        sb.append(" ,last best confidence: ");
                        sb.append(confidence);
                        if (confidence2 >= confidence) {
                            localResult = voconResult2;
                        }
                    }
                    currentState.localResult = localResult;
                    // The interpreter may fill DataParams from the local result, which are sent to
                    // the cloud before processResult asks it to finish. If processForCloud returns
                    // false, the cloud is dropped: its later callbacks are ignored and the local
                    // result is reported alone.
                    if (currentState.cloudRecognizer != null) {
                        final List<DataParam> list = new ArrayList<DataParam>(3);
                        final boolean processForCloud = recognitionInterpreter.processForCloud(localResult, list);
                        final Iterator<DataParam> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            currentState.cloudRecognizer.sendParam(iterator.next());
                        }
                        currentState.cloudRecognizer.processResult();
                        if (!processForCloud) {
                            currentState.cloudRecognizer = null;
                        }
                    }
                    // From here VoCon counts as finished, so the cloud's callbacks may report on
                    // their own.
                    currentState.speechActive = false;
                    // The cloud is done or was dropped, so the local side finishes the recognition
                    // with a final composite. Otherwise the cloud's onResult or onError submits it
                    // later.
                    if (currentState.cloudRecognizer == null) {
                        VoconCloudHybridRecognizer.this.releaseAudioPipes();
                        if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                            currentState.pendingTask = new CompositeResultJob(VoconCloudHybridRecognizer.this, currentState.localResult, currentState.cloudResults, currentState.cloudError, currentState, true, listener);
                            VoconCloudHybridRecognizer.this.taskRunner.submitJob(VoconCloudHybridRecognizer.this.currentState.pendingTask);
                        }
                    }
                }
            }
            
            @Override
            public final void onError(final VoconError voconError) {
                // Guards against a VoCon error after the local side already finished or was
                // stopped.
                if (!currentState.speechActive) {
                    Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Vocon error");
                    return;
                }
                currentState.speechActive = false;
                VoconCloudHybridRecognizer.this.releaseAudioPipes();
                if (currentState.cloudRecognizer == null) {
                    // A final cloud result that arrived while VoCon was active is delivered now.
                    if (currentState.cloudError == null && !currentState.cloudResults.isEmpty()) {
                        currentState.voconError = voconError;
                        if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                            currentState.pendingTask = new CompositeResultJob(VoconCloudHybridRecognizer.this, currentState.localResult, currentState.cloudResults, currentState.cloudError, currentState, true, listener);
                            VoconCloudHybridRecognizer.this.taskRunner.submitJob(VoconCloudHybridRecognizer.this.currentState.pendingTask);
                        }
                        return;
                    }
                    // Reached when the cloud failed or never ran. For example, with no cloud spec,
                    // cloudResults is empty and cloudError is null, so the error carries only the
                    // VoCon error.
                    final HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                    hybridRecognitionError.setVoconError(voconError);
                    hybridRecognitionError.setCloudError(currentState.cloudError);
                    hybridRecognitionError.setLocalInterpretException(null);
                    if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                        VoconCloudHybridRecognizer.this.currentState = null;
                        listener.onError(hybridRecognitionError);
                    }
                    return;
                }
                // The cloud is still running: the VoCon error is kept for its callbacks, and
                // processResult asks it to finish so that one of them reports.
                currentState.voconError = voconError;
                currentState.cloudRecognizer.processResult();
            }
        });
    }
    
    @Override
    public final void startRecognition(final AudioSource<AudioChunk> audioSource, final Scenario scenario, final RecognitionInterpreter<LocalRecognitionResult> recognitionInterpreter, final RecognitionInterpreter<CloudRecognitionResult> recognitionInterpreter2, final InterpretedRecognitionCombiner interpretedRecognitionCombiner, final Listener listener) {
        ArgChecker.checkArgForNull("audioSource", audioSource);
        ArgChecker.checkArgForNull("scenario", scenario);
        ArgChecker.checkArgForNull("localInterpreter", recognitionInterpreter);
        ArgChecker.checkArgForNull("cloudInterpreter", recognitionInterpreter2);
        ArgChecker.checkArgForNull("hybridCombiner", interpretedRecognitionCombiner);
        ArgChecker.checkArgForNull("listener", listener);
        final RecogSpec cloudRecogSpec = scenario.getCloudRecogSpec();
        final List<VoconContext> voconContexts = scenario.getVoconContexts();
        ArgChecker.checkArgsNotAllNull("Cloud recognition spec and Vocon contexts", cloudRecogSpec, voconContexts);
        this.cancel();
        final RecognitionState currentState = new RecognitionState();
        // cloudResults is not allocated here; this path keeps only interpretations.
        currentState.endpointOnly = (voconContexts == null || voconContexts.isEmpty());
        this.currentState = currentState;
        this.startAudioPipes(audioSource);
        if (cloudRecogSpec != null) {
            currentState.cloudRecognizer = new CloudRecognizer(this.cloudServices);
            currentState.cloudRecognizer.startRecognition(cloudRecogSpec, this.encodedAudio, new CloudRecognizer.Listener() {
                @Override
                public final void onResult(final CloudRecognitionResult cloudRecognitionResult) {
                    if (currentState.cloudRecognizer == null) {
                        Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Cloud result");
                        return;
                    }
                    try {
                        // If interpretation fails, the result is handled like a cloud error
                        // carrying the InterpretException.
                        currentState.cloudInterpretation = recognitionInterpreter2.getInterpretedResult(cloudRecognitionResult);
                        currentState.updateRequired = recognitionInterpreter2.getUpdateRequiredList(cloudRecognitionResult);
                    }
                    catch (InterpretException error) {
                        this.handleCloudError(null, error);
                        return;
                    }
                    // The first interpretable cloud result ends the cloud side, so later cloud
                    // callbacks are ignored by the guard above.
                    currentState.cloudRecognizer = null;
                    if (!currentState.speechActive || currentState.endpointOnly) {
                        VoconCloudHybridRecognizer.this.releaseAudioPipes();
                        if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                            // In end-point-only mode localInterpretation is null, and the combiner
                            // receives only the cloud interpretation.
                            currentState.pendingTask = new HybridResultJob(VoconCloudHybridRecognizer.this, currentState.localInterpretation, currentState.cloudInterpretation, interpretedRecognitionCombiner, currentState, listener);
                            VoconCloudHybridRecognizer.this.taskRunner.submitJob(VoconCloudHybridRecognizer.this.currentState.pendingTask);
                        }
                    }
                }
                
                @Override
                public final void onError(final CloudRecognitionError cloudRecognitionError) {
                    this.handleCloudError(cloudRecognitionError, null);
                }
                
                // Shared by transport errors and interpretation failures; the callers always pass
                // exactly one non-null argument.
                private void handleCloudError(final CloudRecognitionError cloudError, final InterpretException error) {
                    if (currentState.cloudRecognizer == null) {
                        Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Cloud error");
                        return;
                    }
                    currentState.cloudRecognizer = null;
                    if (!currentState.speechActive || currentState.endpointOnly) {
                        VoconCloudHybridRecognizer.this.releaseAudioPipes();
                        // A local interpretation exists, so it is reported with a null cloud
                        // interpretation rather than as an error.
                        if (currentState.localInterpretation != null) {
                            if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                                currentState.pendingTask = new HybridResultJob(VoconCloudHybridRecognizer.this, currentState.localInterpretation, null, interpretedRecognitionCombiner, currentState, listener);
                                VoconCloudHybridRecognizer.this.taskRunner.submitJob(VoconCloudHybridRecognizer.this.currentState.pendingTask);
                            }
                            return;
                        }
                        // No interpretation is available on either side, so every known cause goes
                        // into one error and currentState is cleared directly.
                        final HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                        hybridRecognitionError.setVoconError(currentState.voconError);
                        hybridRecognitionError.setCloudError(cloudError);
                        hybridRecognitionError.setCloudInterpretException(error);
                        if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                            VoconCloudHybridRecognizer.this.currentState = null;
                            listener.onError(hybridRecognitionError);
                        }
                    }
                }
            });
        }
        if (currentState != this.currentState) {
            return;
        }
        // As in the composite path, VoCon only end-points here and the cloud callbacks report as
        // soon as they arrive.
        if (currentState.endpointOnly) {
            Logger.warn(this, "VoCon is only used for end-pointing in this recognition.");
            currentState.speechActive = true;
            this.voconRecognizer.startSpeechDetection(this.duplicatedAudio, new SpeechDetectionListener() {
                @Override
                public final void onStartOfSpeech() {
                    listener.onStartOfSpeech();
                }
                
                @Override
                public final void onEndOfSpeech() {
                    if (!currentState.speechActive) {
                        Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Vocon end-of-speech");
                        return;
                    }
                    currentState.speechActive = false;
                    VoconCloudHybridRecognizer.this.voconRecognizer.stopListening();
                    VoconCloudHybridRecognizer.this.releaseAudioPipes();
                    listener.onEndOfSpeech();
                    if (currentState.cloudRecognizer != null) {
                        currentState.cloudRecognizer.processResult();
                    }
                }
            });
            return;
        }
        final Map<VoconParam, Integer> hashMap = new HashMap<VoconParam, Integer>();
        hashMap.put(ParamSpecs.Fx.START_ENABLE, 1);
        hashMap.put(ParamSpecs.Fx.MINSPEECH, 60);
        hashMap.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 10000);
        hashMap.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 10000);
        hashMap.put(ParamSpecs.Fx.EVENT_TIMER, 100);
        hashMap.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
        hashMap.put(ParamSpecs.Fx.FARTALK, 0);
        hashMap.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
        final Map<VoconParam, Integer> hashMap2 = new HashMap<VoconParam, Integer>();
        hashMap2.put(ParamSpecs.Ctx.TSILENCE, 600);
        hashMap2.put(ParamSpecs.Ctx.TSILENCE_FX, 300);
        hashMap2.put(ParamSpecs.Ctx.MAXNBEST, 10);
        hashMap2.put(ParamSpecs.Ctx.MAXNBEST_SECONDPASS, 10);
        final Iterator<VoconContext> iterator = voconContexts.iterator();
        while (iterator.hasNext()) {
            iterator.next().setParams(hashMap2);
        }
        currentState.speechActive = true;
        // Unlike the composite path, the first VoCon result is used as is; afterwards speechActive
        // is false, so further results are logged as unexpected.
        this.voconRecognizer.startRecognition(this.duplicatedAudio, hashMap, voconContexts, new SpeechDetectionListener() {
            @Override
            public final void onStartOfSpeech() {
                listener.onStartOfSpeech();
            }
            
            @Override
            public final void onEndOfSpeech() {
                VoconCloudHybridRecognizer.this.voconRecognizer.stopListening();
                VoconCloudHybridRecognizer.this.releaseAudioPipes();
                listener.onEndOfSpeech();
            }
        }, null, new VoconRecognizer.ResultListener() {
            @Override
            public final void onResult(final VoconResult voconResult) {
                if (!currentState.speechActive) {
                    Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Vocon result");
                    return;
                }
                try {
                    // A failed local interpretation goes through the same path as a VoCon error.
                    currentState.localInterpretation = recognitionInterpreter.getInterpretedResult(voconResult);
                }
                catch (InterpretException e) {
                    this.handleVoconError(null, e);
                    return;
                }
                if (currentState.cloudRecognizer != null) {
                    final List<DataParam> list = new ArrayList<DataParam>(3);
                    // Here the raw VoCon result, not an interpretation, is handed to
                    // processForCloud.
                    final boolean processForCloud = recognitionInterpreter.processForCloud(voconResult, list);
                    final Iterator<DataParam> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        currentState.cloudRecognizer.sendParam(iterator.next());
                    }
                    currentState.cloudRecognizer.processResult();
                    if (!processForCloud) {
                        currentState.cloudRecognizer = null;
                    }
                }
                currentState.speechActive = false;
                // The cloud is done or dropped, so the local side submits the final job, with
                // cloudInterpretation null if the cloud never produced one.
                if (currentState.cloudRecognizer == null) {
                    VoconCloudHybridRecognizer.this.releaseAudioPipes();
                    if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                        currentState.pendingTask = new HybridResultJob(VoconCloudHybridRecognizer.this, currentState.localInterpretation, currentState.cloudInterpretation, interpretedRecognitionCombiner, currentState, listener);
                        VoconCloudHybridRecognizer.this.taskRunner.submitJob(VoconCloudHybridRecognizer.this.currentState.pendingTask);
                    }
                }
            }
            
            @Override
            public final void onError(final VoconError voconError) {
                this.handleVoconError(voconError, null);
            }
            
            // Handles an engine error or an interpretation failure; the callers always pass
            // exactly one non-null argument.
            private void handleVoconError(final VoconError voconError, final InterpretException e) {
                if (!currentState.speechActive) {
                    Logger.error(VoconCloudHybridRecognizer.this, "Got unexpected Vocon error");
                    return;
                }
                currentState.speechActive = false;
                VoconCloudHybridRecognizer.this.releaseAudioPipes();
                // With the cloud done or absent, the error holds only the VoCon error or the local
                // interpretation exception.
                if (currentState.cloudRecognizer == null) {
                    final HybridRecognitionError hybridRecognitionError = new HybridRecognitionError();
                    hybridRecognitionError.setVoconError(voconError);
                    hybridRecognitionError.setLocalInterpretException(e);
                    if (currentState == VoconCloudHybridRecognizer.this.currentState) {
                        VoconCloudHybridRecognizer.this.currentState = null;
                        listener.onError(hybridRecognitionError);
                    }
                    return;
                }
                // The cloud is still running: the error is kept and the cloud is asked to finish,
                // and its onResult or handleCloudError then reports.
                currentState.voconError = voconError;
                currentState.cloudRecognizer.processResult();
            }
        });
    }
    
    @Override
    public final void stopRecognition() {
        if (this.currentState != null) {
            this.voconRecognizer.stopListening();
            this.releaseAudioPipes();
            if (this.currentState.endpointOnly) {
                this.currentState.speechActive = false;
                if (this.currentState.cloudRecognizer != null) {
                    this.currentState.cloudRecognizer.processResult();
                }
            }
        }
    }
    
    /**
     * Per-recognition state captured by the listeners of one start; a new one is made for each
     * start, and its identity marks which recognition is current.
     */
    static final class RecognitionState
    {
        // True while VoCon is still expected to deliver a result or end-of-speech.
        private boolean speechActive;
        /**
         * Null once the cloud side has ended, was dropped, or never started; the listeners read
         * this as "cloud finished".
         */
        private CloudRecognizer cloudRecognizer;
        private LocalRecognitionResult localResult;
        /**
         * Allocated only by the composite path, which collects every cloud result here.
         */
        private List<CloudRecognitionResult> cloudResults;
        private VoconError voconError;
        private CloudRecognitionError cloudError;
        /**
         * Filled only by the interpreted path from the cloud interpreter; package-visible because
         * both result jobs read it.
         */
        List<String> updateRequired;
        private InterpretedRecognition localInterpretation;
        private InterpretedRecognition cloudInterpretation;
        private boolean endpointOnly;
        /**
         * The most recent job submitted for this recognition.
         */
        private SerialExecutor.Job<Pair<HybridRecognitionResult, HybridRecognitionError>> pendingTask;

        private RecognitionState() {
        }
    }
}
