/*
 * Operations a recognizer needs from a speech engine: loading models, managing grammars, inserting
 * words and pronunciations, controlling sessions and feeding audio. Recognition tasks use
 * setActive, recordAudio or processAudio, recognize or getResult, isCompleted, hasAudio, isEnabled
 * and cancel.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;

import java.util.List;

abstract interface ElvisEngine {
    
    public abstract int addWordSlot(WordSlot wordslot);
    
    public abstract int addWord(Word word);
    
    public abstract int startRecognition(String grammarName, int bdtms, int edtms, boolean moreAudio, boolean skipGrammar);
    
    public abstract int insertWord(String wordslotID, Word word, boolean isName);
    
    public abstract int addPronunciation(String word, String pronunciation, String language, int weight);
    
    /**
     * Returns a status that the recognition task compares with 2 to decide that recording is
     * complete; a non-zero status is reported to the handler.
     */
    public abstract int recordAudio(short[] audio);
    
    public abstract ElvisResult recognize(Grammar grammar);
    
    public abstract Grammar loadGrammar(String grammarName);
    
    public abstract boolean isReady();
    
    public abstract boolean setParameter(String parameter, int value);
    
    public abstract boolean setOption(String option, int value, String serializedValue);
    
    public abstract boolean saveGrammar(String grammarName, Grammar grammar);
    
    public abstract boolean addWordToGrammar(String grammarName, Word word);
    
    public abstract boolean loadModel(String path, String language, String field);
    
    public abstract boolean applyAudioSettings(List<BinFileInfo> binFiles);
    
    public abstract boolean prepareGrammars(List<String> grammars, int id);
    
    public abstract boolean startSession(List<String> binFiles, boolean contribution);
    
    public abstract boolean setActive(boolean active);
    
    /**
     * Wake-up counterpart of recordAudio, used by the recognition task in WAKEUP mode with the
     * same status convention.
     */
    public abstract int processAudio(short[] audio);
    
    public abstract void reset();
    
    public abstract void setMuted(boolean muted);
    
    public abstract boolean unloadGrammar(String grammarName);
    
    public abstract boolean isRecognizing();
    
    public abstract boolean activateGrammar(String grammarName);
    
    public abstract boolean hasAudio();
    
    public abstract boolean deactivateGrammar(String grammarName);
    
    public abstract boolean isEnabled();
    
    public abstract boolean isBusy();
    
    public abstract boolean isCompleted();
    
    /**
     * Wake-up tasks read their result here, while other modes call recognize with the task's
     * grammar.
     */
    public abstract ElvisResult getResult();
    
    public abstract void cancel();
    
    public abstract int getStatus();
    
}
