package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;

import java.util.List;
import java.util.Map;

/**
 * Vocon recognizer interface.
 * First initialize a recognizer, then call {@link #startRecognition} with an audio source to receive
 * recognition results.
 * Finally, {@link #release} the recognizer to release associated resources.
 */
public abstract class VoconRecognizer extends LanguageEvent {
    /**
     * Public and not final. It holds the value of NativeVoconImpl.libraryLoaded taken when this
     * class is initialized.
     */
    public static boolean LOAD_NATIVE_LIBRARY_SUCCESS = NativeVoconImpl.libraryLoaded;
    /**
     * Exposes the VoconLanguages constants under VoconRecognizer.Languages. It adds no members of
     * its own.
     */
    public static final class Languages extends VoconLanguages {
    }

    /**
     * Implement to receive notice that a resource has been released.
     */
    public interface ResourceReleaseListener {
        /**
         * Same shape as ReleaseListener, but used by releaseResource for a single resource rather
         * than for the whole recognizer.
         */
        public void onReleased(VoconRecognizer recognizer);
    }

    /**
     * Implement to be notified when a vocon resource has been loaded via loadResource().
     */
    public interface ResourceLoadListener {
        /**
         * Same shape as InitializeListener, but reports loadResource rather than initialize.
         * success is false when the resource did not load.
         */
        public void onLoaded(VoconRecognizer recognizer, boolean success);
    }

    /**
     * Implement to receive recognition results and errors.
     */
    public interface ResultListener {
        /**
         * Each recognition is reported through one of these callbacks, a VoconResult or a
         * VoconError.
         */
        void onError(final VoconError error);

        void onResult(final VoconResult result);
    }

    /**
     * Implement to monitor speech signal amplitude and signal warnings.
     */
    public interface SignalListener {
        void onUpdate(final float amplitude);

        void onWarning(final VoconWarning warning);
    }

    /**
     * Implement to be notified when a grammar rebuild completes or fails.
     */
    public interface RebuildListener {
        /**
         * skippedWords lists the words that the rebuild left out, each with the slot id it was
         * meant for.
         */
        void onComplete(Grammar grammar, List<RebuildListener.SkippedWord> skippedWords);

        void onError(final VoconError error);

        /**
         * Exposes getters only, with no setters.
         */
        public class SkippedWord {
            private Word word;
            private String slotId;

            public String getSlotId() {
                return this.slotId;
            }

            public Word getWord() {
                return this.word;
            }
        }
    }

    /**
     * Implement to be notified after a vocon model has been loaded
     * via {@link com.ixnotec.dragon.toolkit.vocon.VoconRecognizer#initialize(com.ixnotec.dragon.toolkit.vocon.VoconConfig, String, InitializeListener)}.
     */
    public interface InitializeListener {
        /**
         * success tells whether the model given to initialize was loaded.
         */
        public void onLoaded(VoconRecognizer recognizer, boolean success);
    }

    /**
     * onComplete receives the phrases that were checked. onError reports a VoconError instead.
     */
    public interface WakeupCheckListener {
        public void onComplete(List<String> checkedPhrases);

        public void onError(VoconError error);
    }

    /**
     * Passed to release(ReleaseListener) and told once the recognizer's resources have been
     * released.
     */
    public interface ReleaseListener {
        public void onReleased(VoconRecognizer recognizer);
    }

    /**
     * Passed to saveState(SaveListener). success tells whether the state was saved.
     */
    public interface SaveListener {
        public void onSaved(VoconRecognizer recognizer, boolean success);
    }

    /**
     * Constructs a VoconRecognizer.
     * @param fileManager the file manager instance
     * @return a new VoconRecognizer.
     */
    public static VoconRecognizer createVoconRecognizer(FileManager fileManager) {
        // Both factories return a SharedThreadVoconRecognizer. This one takes no Handler of its
        // own.
        return new SharedThreadVoconRecognizer(fileManager);
    }

    /**
     * Constructs a VoconRecognizer that uses the supplied handler.
     * @param fileManager the file manager to be used by Vocon.
     * @param dialogHandler a thread handler for this recognizer.
     *
     * @return a new VoconRecognizer.
     */
    public static VoconRecognizer createVoconRecognizer(FileManager fileManager, Handler dialogHandler) {
        // The recognizer runs on the thread of the given Handler.
        return new SharedThreadVoconRecognizer(fileManager, dialogHandler);
    }

    /**
     * Enable or disable verbose Android logging.
     */
    public abstract void enableVerboseAndroidLogging(boolean enable);
    
    /**
     * Returns a list of available Vocon language models.
     */
    public abstract List<VoconModelInfo> getAvailableModels();

    /**
     * Returns a list of Vocon language models for the indicated language.
     * @param language the language for which model information is requested.
     * @return models for the indicated language.
     */
    public abstract List<VoconModelInfo> getAvailableModels(VoconLanguage language);

    /**
     * Same as the three-argument form, but with no listener for the end of loading.
     */
    public abstract void initialize(VoconConfig data, String modelId);

    /**
     * Initialize Vocon; the specified listener is notified when loading has finished.
     */
    public abstract void initialize(VoconConfig data, String modelId, InitializeListener listener);

    /**
     * Start listening for speech on the given audio source without recognition.
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, SpeechDetectionListener detectionListener);

    /**
     * Start speech detection, or if initialSpeechActive==true, start listening for end of speech.
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, boolean initialSpeechActive, SpeechDetectionListener detectionListener);

    /**
     * Begin recognition using the provided audio source.
     */
    public abstract void startRecognition(AudioSource<AudioChunk> audioSource, Map<VoconParam, Integer> params, List<VoconContext> contexts,
                                          SpeechDetectionListener speechListener, SignalListener signalListener, ResultListener resultListener);

    /**
     * Start fuzzy match recognition using the specified context and audio source.
     */
    public abstract void startFuzzyMatchRecognition(AudioSource<AudioChunk> audioSource, VoconContext context,
                                                    SpeechDetectionListener detectionListener, SignalListener signalListener, ResultListener resultListener);

    /**
     * Start timed recognition mode using the specified context and audio source.
     */
    public abstract void startTimedRecognitionMode(AudioSource<AudioChunk> audioSource, VoconContext languageModel,
                                                   SpeechDetectionListener speechListener, SignalListener signalListener, ResultListener resultListener);

    /**
     * Start recognition using wakeup-listener mode with the given wake-up phrases.
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> audioSource, List<String> wakeupPhrases, int absoluteSensitivity,
                                         ResultListener resultListener);

    /**
     * Stop listening for speech.
     */
    public abstract void stopListening();
    
    /**
     * Cancel the current recognition operation. 
     */
    public abstract void cancelRecognition();

    /**
     * Clears the loaded grammar.
     *
     * @param listener a RebuildListener that is notified when the grammar has been cleared, or if it fails.
     */
    public abstract void clearGrammar(RebuildListener listener);

    /**
     * Cancel a running grammar rebuild operation.
     */
    public abstract void cancelRebuild();

    /**
     * Release associated resources.
     * <p>Consider using {@link #release(ReleaseListener)} instead.
     */
    public abstract void release();

    /**
     * Preferred over release(), because the listener is told when the release has finished.
     */
    public abstract void release(ReleaseListener listener);

    /**
     * Load the given grammar.
     */
    public abstract void loadGrammar(Grammar grammar, RebuildListener rebuildListener);

    /**
     * Load the previously saved state of the vocon model.
     */
    public abstract void loadState(RebuildListener rebuildListener);

    /**
     * @param grammar the grammar to be attached to the saved Vocon state
     * @param rebuildListener handler to be notified.
     */
    public abstract void loadStateAndGrammar(Grammar grammar, RebuildListener rebuildListener);

    /**
     * Save the current state of the vocon model.
     */
    public abstract void saveState();

    /**
     * Save the current state of the vocon model and notify the given handler.
     */
    public abstract void saveState(SaveListener handler);

    /**
     * Load a Vocon resource for the specified file name, and notify the specified
     * ResourceLoadListener after it has finished loading.
     *
     * @param fileName : name of the resource file
     */
    public abstract void loadResource(String fileName, ResourceLoadListener loadListener);

    /**
     * Release a Vocon resource that is no longer needed.
     */
    public abstract void releaseResource(String fileName, ResourceReleaseListener releaseListener);


    /**
     * Checks the given rule names as wake-up phrases and reports the outcome through
     * wakeupCheckListener.
     */
    public abstract void checkWakeupPhrases(List<String> abstractGrammarRuleNames, WakeupCheckListener wakeupCheckListener);
}
