/*
 * Engine implementation that performs no recognition: most calls return fixed success or failure
 * values, and only a private active flag changes behaviour. startSession and activateGrammar set
 * the flag and setActive clears it. recordAudio reports status 1 while the flag is set and 2 once
 * it is cleared, so a recording task runs until it is stopped.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class NullElvisEngine implements ElvisEngine {

    /**
     * True between startSession or activateGrammar and the next setActive call; only recordAudio
     * reads it.
     */
    private boolean active;



    @Override
    public final int addWordSlot(final WordSlot slot) {
        return 0;
    }



    @Override
    public final int addWord(final Word word) {
        return 0;
    }



    @Override
    public final int startRecognition(final String grammarLibraryPath,
                                      final int beginAudioDisregardTimeMilliseconds,
                                      final int endAudioDisregardTimeMilliseconds,
                                      final boolean preprocessGarbageModel,
                                      final boolean waitForFurtherAudio) {

        return 0;
    }



    @Override
    public final int insertWord(final String wordslotId, final Word word, final boolean enableDynamicWordNameExpansion) {
        return 0;
    }

    

    @Override
    public final int addPronunciation(final String source, final String pronunciation, final String slotType, final int slotId) {
        return 0;
    }



    @Override
    public final int recordAudio(final short[] shorts) {
        // shorts must be non-null, since its length is logged.
        Logger.info(this, "Recorded " + shorts.length + " shorts");
        // If active, require more audio
        return active ? 1 : 2;
    }



    @Override
    public final ElvisResult recognize(final Grammar grammar) {
        // Always returns a new result wrapping an empty n-best list, so recognize never returns
        // null here, unlike getResult.
        return new ElvisResult(new ElvisNbestList(new ArrayList<>(0)), -1);
    }



    @Override
    public final Grammar loadGrammar(final String grammarLibrary) {
        return new Grammar();
    }



    @Override
    public final boolean isReady() {
        return true;
    }



    @Override
    public final boolean setParameter(final String key, final int value) {
        return false;
    }



    @Override
    public final boolean setOption(final String key, final int value, final String serializedValue) {
        return true;
    }



    @Override
    public final boolean saveGrammar(final String grammarFilename, final Grammar grammar) {
        return true;
    }



    @Override
    public final boolean addWordToGrammar(final String mergedGrammarLibrary, final Word word) {
        return true;
    }



    @Override
    public final boolean loadModel(final String modelFilename, final String language, final String contribution) {
        return false;
    }



    @Override
    public final boolean applyAudioSettings(final List<BinFileInfo> binFiles) {
        return true;
    }



    @Override
    public final boolean prepareGrammars(final List<String> binaryGrammarFiles, final int recognizedLanguage) {
        return true;
    }



    @Override
    public final boolean startSession(final List<String> slotMappingsBinFile, final boolean saveStats) {
        active = true;
        return true;
    }



    @Override
    public final boolean setActive(final boolean active) {
        // Clears the flag whatever argument is passed; the stop runnable calls this with its
        // cancelled flag, so after any stop recordAudio returns 2.
        this.active = false;
        return true;
    }



    @Override
    public final int processAudio(final short[] audio) {
        // Status 0 means that, with this engine, a wake-up task never completes from audio and
        // posts nothing per block; only the stop runnable ends it.
        return 0;
    }



    @Override
    public final void reset() {
    }



    @Override
    public final void setMuted(final boolean muted) {
    }



    @Override
    public final boolean unloadGrammar(final String filename) {
        return false;
    }



    @Override
    public final boolean isRecognizing() {
        return false;
    }



    @Override
    public final boolean activateGrammar(final String filename) {
        active = true;
        return true;
    }



    /**
     * hasAudio and isEnabled both return true, so an adaptation task that reaches these checks is
     * valid.
     */
    @Override
    public final boolean hasAudio() {
        return true;
    }



    @Override
    public final boolean deactivateGrammar(final String filename) {
        return false;
    }



    @Override
    public final boolean isEnabled() {
        return true;
    }



    @Override
    public final boolean isBusy() {
        return false;
    }



    /**
     * Because getResult returns null, a wake-up task stopped normally reports valid true with a
     * null result.
     */
    @Override
    public final boolean isCompleted() {
        return true;
    }



    @Override
    public final ElvisResult getResult() {
        return null;
    }



    @Override
    public final void cancel() {
    }



    @Override
    public final int getStatus() {
        return 0;
    }
}
