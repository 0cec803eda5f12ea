package com.ixnotec.dragon.toolkit.sse;

/**
 * Wrapper for native implementation of SSE.
 */
public interface SseEngine {
    /**
     * Creates the native SSE instance, replacing any existing one.
     */
    public boolean create();

    /**
     * Initializes the SSE instance with a .bsd model and sound properties.
     */
    public boolean initialize(int sampleRate, byte[] modelBytes, boolean doEchoCancellation, boolean doNoiseSuppression,
            boolean doBeamForming);

    /**
     * Processes the given input (and reference, if needed) through the SSE
     * engine.
     */
    public short[] process(short[] primaryAudioIn, short[] secondaryAudioIn);

    /**
     * Destroys the SSE instance.
     */
    public void destroy();

    /**
     * Returns the current SSE version
     */
    public String getVersion();
}
