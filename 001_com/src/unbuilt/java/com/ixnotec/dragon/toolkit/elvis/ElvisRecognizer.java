package com.ixnotec.dragon.toolkit.elvis;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A local speech recognizer. Instances are created with
 * {@link #createElvisRecognizer(FileManager)} or {@link #createElvisRecognizer(FileManager, Handler)}
 * and must be initialized before use. Call release() when the recognizer is no longer needed.
 */

public abstract class ElvisRecognizer extends LanguageEvent {

	/**
	 * Whether the native library was loaded successfully.
	 */
	public static boolean LOAD_NATIVE_LIBRARY_SUCCESS = NativeElvisImpl.nativeLibraryLoaded;

	/**
	 * Callback for {@link ElvisRecognizer#checkWakeupPhrases(java.util.List, com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer.WakeupCheckListener)}
	 */
	public interface WakeupCheckListener {
		/**
		 * Called when the check is complete.
		 * @param oovWords the words that were found to be out of vocabulary.
		 */
		public void onComplete(List<String> oovWords);
		
		/**
		 * Called when an error occurs.
		 * @param why the error.
		 */
		public void onError(ElvisError why);
	}
	
    /**
     * Callback for {@link ElvisRecognizer#saveState(com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer.SaveListener)}
     */
    public static interface SaveListener 
    {
        /**
         * Called when the save completes.
         * @param recognizer the ElvisRecognizer object
         * @param result whether the state was saved
         */
        public void onSaved(ElvisRecognizer recognizer, boolean result);
    }

    /**
     * Callback for {@link ElvisRecognizer#initialize(ElvisConfig, String, InitializeListener)}
     */
    public static interface InitializeListener {
        /**
         * Called when the the initialize() call is finished.
         * @param recognizer the ElvisRecognizer object
         * @param result whether initialization succeeded
         */
        public void onLoaded(ElvisRecognizer recognizer, boolean result);
    }

    /**
     * Callback for {@link ElvisRecognizer#release(com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer.ReleaseListener)}
     */
    public static interface ReleaseListener {
        /**
         * The release() function has completed.
         * @param recognizer the ElvisRecognizer object.
         */
        public void onReleased(ElvisRecognizer recognizer);
    }
    
    /**
     * Callback for {@link ElvisRecognizer#startAdaptation(AudioSource, String, boolean, 
     * SpeechDetectionListener, AdaptationStepListener)}
     */
    public static interface AdaptationStepListener {
        /**
         * Called when an adaptation step is complete.
         * @param result the result of the step.
         */
        public void onComplete(boolean result);
    }
    
    /**
     * Callback for {@link ElvisRecognizer#checkAdaptationStatus(com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer.AdaptationCheckListener)}
     */
    public static interface AdaptationCheckListener {
        /**
         * Called when the speaker adaptation check is complete.
         * @param result the adaptation status.
         */
        public void onComplete(boolean result);
    }
        
    
    /**
     * Callback for {@link ElvisRecognizer#loadGrammar(Grammar, com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer.RebuildListener)}.
     */
    public static interface RebuildListener 
    {
        /**
         * Called when the grammar has been built.
         * @param source the Grammar
         * @param skippedWords the words that could not be added to the grammar.
         */
        public void onComplete(Grammar source, List<SkippedWord> skippedWords);
        
        /**
         * Called when an error has occurred.
         * @param result the error
         */
        public void onError(ElvisError result);
        
        /**
         * A word that could not be added to the grammar.
         */
        public static class SkippedWord {
            /**
             * Set once in the package-private constructor, with no setters. Only code in this
             * package creates skipped words.
             */
            private Word word;
            private String slotId;
                        
            SkippedWord(Word word, String slotId) {
                this.word = word;
                this.slotId = slotId;
            }
            
            /**
             * Returns the ID of the WordSlot the word was from.
             */
            public String getSlotId() {
                return slotId;
            }
                
            /**
             * Returns the word. 
             */
            public Word getWord() {
                return word;
            }                    
        }
    }
    
    /**
     * Callback for recognition and wakeup mode.
     */
    public static interface ResultListener {
        /**
         * Called when an error occurs.
         * @param result the error
         */
        public void onError(ElvisError result);
        
        /**
         * Called when a result is available.
         * @param result the recognition result
         */
        public void onResult(ElvisResult result);
    }
    
    /**
     * Status codes returned by getRecognitionLoggingStatus, numbered 0 to 4. They are plain ints,
     * so callers must compare against these constants.
     */
    public static final class Logging {
       /**
        * Elvis recognition data logging status: logging disabled.
        */
       public static final int LOGGING_DISABLED = 0;
       
       /**
        * Elvis recognition data logging status: logging not started.
        */
       public static final int LOGGING_NOT_STARTED = 1;
       
       /**
        * Elvis recognition data logging status: logging in progress.
        */
       public static final int LOGGING_IN_PROGRESS = 2;
       
       /**
        * Elvis recognition data logging status: logging complete.
        */
       public static final int LOGGING_COMPLETE = 3;
       
       /**
        * Elvis recognition data logging status: an error occurred during logging.
        */
       public static final int LOGGING_ERROR = 4;
    }
    
    /**
     * Declares nothing of its own. It only makes the members inherited from ElvisLanguages
     * reachable as ElvisRecognizer.Languages.
     */
    public static final class Languages extends ElvisLanguages {        
    }
    
    /**
     * The frequencies supported by the recognizer.
     */
    public static final class Frequencies {
        /**
         * Frequency for 16Khz.
         */
        public static final int FREQ_16KHZ = 16000;
        
        /**
         * Frequency for 8Khz.
         */
        public static final int FREQ_8KHZ = 8000;
    }
    
    /**
     * Creates a new Elvis Recognizer.  You call one of the initialize methods on the returned 
     * instance to configure Elvis.  Please see
     * {@link ElvisRecognizer#initialize(ElvisConfig, String)}
     * and {@link ElvisRecognizer#initialize(ElvisConfig, String, InitializeListener)}.
     * @param hostFileManager The FileManager object that will be used by Elvis.
     */
    public static ElvisRecognizer createElvisRecognizer(FileManager hostFileManager) {
    	// Returns a new ThreadedElvisRecognizer on every call. Call initialize on it before any
    	// other use, and release it when done.
    	return new ThreadedElvisRecognizer(hostFileManager);
    }

    /**
     * Creates a new Elvis Recognizer.  You call one of the initialize methods on the returned 
     * instance to configure Elvis.  Please see
     * {@link ElvisRecognizer#initialize(ElvisConfig, String)}
     * and {@link ElvisRecognizer#initialize(ElvisConfig, String, InitializeListener)}.
     * @param hostFileManager the File Manager to use for Elvis.
     * @param hostHandler the Handler to use for the Elvis recognizer.
     * @return an ElvisRecognizer.
     */
    public static ElvisRecognizer createElvisRecognizer(FileManager hostFileManager, Handler hostHandler) {
    	// Same as the one-argument factory, except the given Handler is passed on to the
    	// recognizer.
    	return new ThreadedElvisRecognizer(hostFileManager, hostHandler);
    }
    
    /**
     * Creates an Elvis impersonator.
     */
    public static ElvisRecognizer createElvisImpersonator() {
    	// Returns an ElvisImpersonatorImpl instead of a ThreadedElvisRecognizer, so no FileManager
    	// or Handler is taken.
    	return new ElvisImpersonatorImpl();
    }

       
    /**
     * Initialize the Recognizer.  This method prepares the recognizer for use.
     * @param elvisConfig The configuration information.
     */
    public abstract void initialize(ElvisConfig elvisConfig, String pathPrefix);
    
    /**
     * Initialize the Recognizer.  This method prepares the recognizer for use.
     * @param elvisConfig An ElvisConfig object with your recognizer parameters.
     * @param loadListener will receive the callback after initialization is complete.
     */
    public abstract void initialize(ElvisConfig elvisConfig, String pathPrefix, ElvisRecognizer.InitializeListener loadListener);


    /**
     * Releases the recognizer. The listener is called once the release is complete.
     */
    public abstract void release (ElvisRecognizer.ReleaseListener listener);
    
    /**
     * Releases the recognizer.
     */
    public abstract void release ();
    
    /**
     * Sets whether verbose Android logging is enabled.
     */
    public abstract void enableVerboseAndroidLogging(boolean enabled);
    
    /**
     * Saves the current recognizer state.
     */
    public abstract void saveState();
    
    /**
     * Saves the current recognizer state.
     * @param listener called when the save completes.
     */
    public abstract void saveState(SaveListener listener);
    
    /**
     * Loads previously-saved state into Elvis.
     * @param rebuildListener callback that will be called when the operation is complete.
     */
    public abstract void loadState(RebuildListener rebuildListener);
    
    /**
     * Enable recognition data logging.
     * 
     * @param recognitionAudioDirectory The directory for logging speech recognition audio.
     * @param recognitionLogDirectory The directory for logging recognition data.
     * @param maxLogFiles The maximum number of files that are created.
     */
    public abstract void enableRecognitionLogging(String recognitionAudioDirectory, String recognitionLogDirectory,
									int maxLogFiles);
    
    /**
     * Returns the current status of recognition data logging, one of the
     * {@link ElvisRecognizer.Logging} values.
     */
    public abstract int getRecognitionLoggingStatus();
    
	/**
	 * Sets the custom pronunciations.
	 * @param customPronunciations the custom pronunciations.
	 */
    public abstract void setCustomPronunciations(List<Word> customPronunciations);
    
    /**
     * Checks the given wakeup phrases for out of vocabulary words.
	 * @param str the wakeup phrases being tested.
	 * @param listener the WakeupCheckListener to receive the result.
     */
    public abstract void checkWakeupPhrases(List<String> str, ElvisRecognizer.WakeupCheckListener listener);
    
	/**
     * Checks the adaptation status of the recognizer state.
     * 
     * @param checkListener receives the adaptation status.
     */
    public abstract void checkAdaptationStatus(ElvisRecognizer.AdaptationCheckListener checkListener);
    
    /**
     * Cancels a grammar rebuild.
     */
    public abstract void cancelRebuild();
    
    /**
     * Cancels the current recognition.
     */
    public abstract void cancelRecognition();
    
    /**
     * Starts recognition.
     * 
     * @param src The AudioSource providing audio for the speech recognition operation.
     * @param speechDetectListener receives speech detection callbacks.
     * @param resultListener receives the result.
     */
    @Deprecated
    public abstract void startRecognition(AudioSource<AudioChunk> src, SpeechDetectionListener speechDetectListener, ElvisRecognizer.ResultListener resultListener);
    
    /**
     * Starts recognition using the given active constraints.
     * 
     * @param src The AudioSource providing audio for the speech recognition operation.
     * @param activeConstraintNames the names of the constraints to recognize against.
     * @param speechDetectListener receives speech detection callbacks.
     * @param resultListener receives the result.
     */
    public abstract void startRecognition(AudioSource<AudioChunk> src, List<String> activeConstraintNames, SpeechDetectionListener speechDetectListener, ElvisRecognizer.ResultListener resultListener);

    /**
     * Starts wakeup mode.
     * 
     * @param src The AudioSource providing audio.
     * @param resultListener receives the result.
     */
    @Deprecated
    public abstract void startWakeupMode(AudioSource<AudioChunk> src, ResultListener resultListener);

    /**
     * Starts wakeup mode.
     * 
     * @param src The AudioSource providing audio.
	 * @param activeConstraintNames the wakeup phrases.
	 * @param penalty the wakeup penalty.
     * @param resultListener receives the result.
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> src, List<String> activeConstraintNames, int penalty, ResultListener resultListener);

    /**
     * Starts wakeup mode.
     * 
     * @param src The AudioSource providing audio.
	 * @param activeConstraintNames the wakeup phrases.
     * @param resultListener receives the result.
     */
    public abstract void startWakeupMode(AudioSource<AudioChunk> src, List<String> activeConstraintNames, ResultListener resultListener);
    
    /**
     * Stops listening.
     */
    public abstract void stopListening();
    
    /**
     * Starts speech detection.
     * 
     * @param audioSource The AudioSource providing audio.
     * @param speechDetectionListener The SpeechDetectionListener that receives callbacks from the recognizer.
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, SpeechDetectionListener speechDetectionListener);

    /**
     * Starts speech detection.
     * 
     * @param audioSource The AudioSource providing audio.
     * @param endpointed whether speech detection is endpointed.
     * @param speechDetectionListener The SpeechDetectionListener that receives callbacks from the recognizer.
     */
    public abstract void startSpeechDetection(AudioSource<AudioChunk> audioSource, boolean endpointed, SpeechDetectionListener speechDetectionListener);
    
	/**
	 * Starts speaker adaptation using the given audio.
	 * 
	 * @param audioSource the audio source.
	 * @param adaptationText the adaptation text.
	 * @param speechDetectionListener receives speech detection callbacks.
	 * @param resultListener receives the result of each adaptation step.
	 */
    public abstract void startAdaptation(AudioSource<AudioChunk> audioSource, String adaptationText, boolean firstUtterance, 
								SpeechDetectionListener speechDetectionListener, ElvisRecognizer.AdaptationStepListener resultListener);
    
    
    /**
     * Sets the penalty for wakeup words.
     * @param penalty the penalty to set the wakeup words
     */
    @Deprecated
    public abstract void setWakeupPenalty (int penalty);
    
    /**
     * Sets the wakeup phrases.
     * @param phrases the wakeup phrases.
     */
    @Deprecated
    public abstract void setWakeupPhrases (List<String> phrases);
    
    /**
     * Varargs convenience over setWakeupPhrases(List). The phrases array must not be null because
     * its length is read first, and zero arguments forward an empty list. Being final, subclasses
     * can override only the List form.
     */
    @Deprecated
    public final void setWakeupPhrases(String... phrases) {
    	// Sized to the number of arguments. Phrases are added in call order, keeping duplicates
    	// and nulls as given.
    	ArrayList<String> phraseList = new ArrayList<String>(phrases.length);
    	for(String phrase : phrases) {
    		phraseList.add(phrase);
    	}
    	// Because the argument is an ArrayList, this calls the abstract List overload rather than
    	// this method again.
    	setWakeupPhrases(phraseList);
    }

    /**
     * Sets the list of active constraints by name.
     * @param names the constraint names
     */
    @Deprecated
    public abstract void setActiveConstraintNames(List<String> names);
    
    /**
     * Sets the list of active constraints.
     * @param names the constraints
     */
    @Deprecated
    public abstract void setActiveConstraints(List<Constraint> names);
    
    /**
     * Finds a constraint of the currently loaded grammar.
     * @param constraintId - ID of the constraint.
     * @return the constraint
     */
    public abstract Constraint findConstraint(String constraintId);
    
    /**
     * Finds a WordSlot of the currently loaded grammar.
     * @param wordSlotId - ID of the WordSlot to find.
     * @return the WordSlot
     */
    public abstract WordSlot findWordSlot(String wordSlotId);
    
    /**
     * Returns the available models.
     */
    public abstract List<ElvisModelInfo>  getAvailableModels();
    
    /**
     * Returns the available models.
     * @param frequency the requested frequency.
     */
    public abstract List<ElvisModelInfo>  getAvailableModels(int frequency);
    
    /**
     * Returns the available models.
     * @param language the requested language.
     */
    public abstract List<ElvisModelInfo>  getAvailableModels(ElvisLanguage language);

	/**
	 * Loads a grammar.
	 * @param grammar the grammar to load.
	 * @param rebuildListener called on success or failure of the operation
	 */
	public abstract void loadGrammar(Grammar grammar, RebuildListener rebuildListener);

	/**
	 * Loads the saved state and a grammar.
	 * @param grammar the grammar to load.
	 * @param rebuildListener called on success or failure of the operation
	 */
	public abstract void loadStateAndGrammar(Grammar grammar, RebuildListener rebuildListener);

	/**
	 * Clears the grammar.
	 * @param listener called on success or failure of the operation
	 */
	public abstract void clearGrammar(RebuildListener listener);

}
