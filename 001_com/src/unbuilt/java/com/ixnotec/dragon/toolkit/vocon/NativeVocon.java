/*
 * Declares the package-private contract for a native recognizer. Parameters are set and read by
 * string id, and contexts are loaded, enabled, disabled and unloaded by name. Word lists, slots
 * and grammars are attached, cleared or removed, and recognition is started and stopped.
 * startRecognition takes a RecognitionListener that the implementation uses to pull audio on
 * demand and to report speech boundaries, results, warnings and signal updates.
 */
package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

import java.util.List;
import java.util.Map;

interface NativeVocon {

    class WakeUpMode {

    }


    /**
     * Callbacks given to startRecognition; audio is pulled through onHasAudioChunk and
     * onGetAudioChunk between onStartAudioPull and onStopAudioPull.
     */
    interface RecognitionListener {

        AudioChunk onGetAudioChunk(int size_bytes);


        boolean onHasAudioChunk();


        /**
         * The result arrives as a JSON string, not a parsed object.
         */
        void onRecognitionResult(String json);


        void onStartOfSpeech();


        void onEndOfSpeech();


        void onStartAudioPull();


        void onStopAudioPull();


        void onCanceled();


        void onSignalWarning(int warning_id);


        void onSignalUpdate(int noise);

    }


    void setEnabled(boolean enabled);


    boolean setParameterMap(String param_id, Map<VoconParam, Integer> subParams);


    String getParameter(String param_id);


    boolean setIntParameter(String param_id, int intParam);


    boolean setStringParameter(String param_id, String stringParam);


    boolean setListParameter(String param_id, List<String> arrayParam);


    boolean setIndexedParameter(String param_id, int index, String stringValue);


    boolean setIndexedStringParameter(String param_id, int i, String key, String value);


    boolean loadContext(String context_file_name);


    boolean setContextParameter(String context_id, String param_id);


    void unloadContext(String context_id);


    boolean isContextLoaded(String context_id);


    boolean enableContext(String context_id, String param_id);


    boolean disableContext(String context_id);


    boolean disableWordList(String wordlist_id, String context_id);


    void clearWordList(String wordlist_id);


    void clearSlot(String slot_id, String context_id);


    boolean isWordListLoaded(String wordlist_id);


    /**
     * Binds a Grammar object, which carries contexts and dynamic slots, under the given grammar
     * id.
     */
    boolean attachGrammar(String grammar_id, Grammar grammar);


    Grammar getGrammar(String context_id);


    void unloadGrammar(String context_id);


    boolean isGrammarLoaded(String context_id);


    void reset();


    boolean setParameters(Map<VoconParam, Integer> params);


    /**
     * Takes the context file names to use, start- and end-point modes as ints, and the listener
     * for all recognition callbacks.
     */
    boolean startRecognition(List<String> filenameList, int startPointMode, int endPointMode, boolean recognizeImmediate,
            RecognitionListener listener);


    void stopRecognition();


    int getState();


    boolean addWordLists(List<AcousticModelInfo> languageModelInfoList);


    boolean removeWordLists(List<LanguageModelInfo> unloadLanguageModels);


}
