/*
 * Feeds audio chunks into an SseEngine and wraps the processed samples back into AudioChunk
 * objects. initialize reads an optional .bsd model through a FileManager, updates the three
 * enhancement flags from the tuning type, and then creates and initializes the engine. For 22 kHz
 * multi-channel input, samples are buffered in two queues and released only in whole 220-sample
 * blocks; other formats are processed chunk by chunk. release destroys the native instance.
 */
package com.ixnotec.dragon.toolkit.sse;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.pipes.SseTuningType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Wrapper to make the SseEngine java class be able to stream audio.
 */
public final class SseProcessor {

    /**
     * These three flags persist across initialize calls, so their values depend on earlier tuning
     * types as well as the current one.
     */
    private boolean echoCancel = false;
    private boolean noiseSuppress = false;
    private boolean beamForming = false;
    private final SseEngine engine;
    /**
     * Holds primary samples not yet processed on the PCM_22k path; referenceQueue receives an
     * array of the same length at each step, so the two queues always hold equal totals.
     */
    private final LinkedList<short[]> primaryQueue;
    private final LinkedList<short[]> referenceQueue;
    /**
     * Counts queued samples per channel; it rises by each new primary array and falls by each
     * processed block.
     */
    private int pendingSamples;

    /**
     * Constructing the engine loads the native library, so this constructor can throw if the
     * library cannot be prepared.
     */
    public SseProcessor(Context context) {
        engine = new NativeSseImpl(context);

        primaryQueue = new LinkedList<short[]>();
        referenceQueue = new LinkedList<short[]>();
        pendingSamples = 0;
    }

    /**
     * Builds a block of exactly length samples from the head of the queue, splitting the array
     * that crosses the boundary and putting its tail back in front. For example, with arrays [100,
     * 300] and length 220, it takes all 100, then 120 of the 300, and leaves an array of 180 at
     * the head. If the queue runs out first, the rest of the block stays zero.
     */
    private static short[] takeSamples(LinkedList<short[]> queue, int length) {
        short[] chunk = new short[length];
        int copied = 0;
        while (!queue.isEmpty() && copied < length) {
            int i = length - copied;
            short[] next = queue.remove();
            if (next.length <= i) {
                System.arraycopy(next, 0, chunk, copied, next.length);
                copied += next.length;
            } else {
                System.arraycopy(next, 0, chunk, copied, i);
                short[] tail = new short[next.length - i];
                System.arraycopy(next, i, tail, 0, next.length - i);
                queue.addFirst(tail);
                break;
            }
        }
        return chunk;
    }

    /**
     * To be called when source audio is a single channel audio.
     */
    public final AudioChunk processChunk(AudioChunk chunk) {
        // Copies the input so the engine gets its own array, and processes it with no reference
        // channel; null comes back if the engine is not ready or reports an error.
        short[] oneChannel = new short[chunk.audioShorts.length];
        System.arraycopy(chunk.audioShorts, 0, oneChannel, 0, oneChannel.length);
        short[] result = engine.process(oneChannel, null);
        if (result != null) {
            return new AudioChunk(chunk.audioType, result, chunk.audioTimestamp);
        }
        return null;
    }

    public final AudioChunk processMultiChannel(MultiChannelAudioChunk chunk) {
        if (chunk.channelCount != 1) {
            // need to know the order now - primary 0 or 1??
            int channelCount = chunk.channelCount;
        }
        AudioChunk output = null;
        if (chunk.audioType == AudioType.PCM_22k) {
            short[] prim;
            short[] sec;
            // the intermediate audio formats
            if (chunk.channelCount == 1) {
                prim = new short[chunk.audioShorts.length];
                sec = new short[chunk.audioShorts.length];
                Arrays.fill(sec, (short) 0);
                Logger.warn(this, "Single channel obtained, reference set to silence");
            } else {
                // Multi-channel samples are read as two consecutive halves, the first half primary
                // and the second half reference, not interleaved; any channelCount other than 1 is
                // split this way.
                prim = new short[chunk.audioShorts.length / 2];
                sec = new short[chunk.audioShorts.length / 2];
                System.arraycopy(chunk.audioShorts, prim.length, sec, 0, sec.length);
            }
            System.arraycopy(chunk.audioShorts, 0, prim, 0, prim.length);
            primaryQueue.add(prim);
            referenceQueue.add(sec);
            pendingSamples += prim.length;
            // process only whole blocks of 220 samples
            int length = pendingSamples - pendingSamples % 220;
            // For example, 500 pending samples give length 440, and 60 samples wait for the next
            // chunk; fewer than 220 pending gives 0, so the method returns null and keeps
            // buffering.
            if (length <= 0) {
                return null;
            }
            short[] primary = takeSamples(primaryQueue, length);
            short[] secondary = takeSamples(referenceQueue, length);
            pendingSamples -= length;
            short[] result = engine.process(primary, secondary);
            if (result != null) {
                // Built without a timestamp, unlike the other branches, because one output block
                // can combine samples from several input chunks.
                output = new AudioChunk(chunk.audioType, result);
            }
        } else {
            short[] prim;
            short[] sec;
            // Outside PCM_22k no buffering happens, and a single channel passes a null reference,
            // which selects the native call without a reference.
            if (chunk.channelCount == 1) {
                prim = new short[chunk.audioShorts.length];
                sec = null;
            } else {
                prim = new short[chunk.audioShorts.length / 2];
                sec = new short[chunk.audioShorts.length / 2];
                System.arraycopy(chunk.audioShorts, prim.length, sec, 0, sec.length);
            }
            System.arraycopy(chunk.audioShorts, 0, prim, 0, prim.length);
            short[] result = engine.process(prim, sec);
            if (result != null) {
                output = new AudioChunk(chunk.audioType, result, chunk.audioTimestamp);
            }
        }
        return output;
    }

    public final void release() {
        // Frees only the native instance; samples still queued for the PCM_22k path are kept.
        engine.destroy();
    }

    public final boolean initialize(AudioType audioType, FileManager previousFileMgr, String bsdFile, SseTuningType tuneType) {
        byte[] bsdContents = null;
        FileInputStream bsdInputStream = null;
        // The model is optional: if the manager or file name is null, or the file cannot be
        // opened, bsdContents stays null and initialization goes ahead without it.
        if (previousFileMgr != null && bsdFile != null
                && (bsdInputStream = previousFileMgr.openFileForReading(bsdFile)) != null) {
            int len = previousFileMgr.getSize(bsdFile);
            if (len > 0) {
                bsdContents = new byte[len];
                try {
                    int readed = bsdInputStream.read(bsdContents);
                    bsdInputStream.close();
                    // A single read call must return the whole file; a shorter read counts as an
                    // error and discards the model.
                    if (readed != len) {
                        throw new IOException(".bsd file not read fully!");
                    }
                } catch (IOException e) {
                    Logger.error(this, ".bsd file:" + bsdFile + " could not be read. e:" + e);
                    bsdContents = null;
                }
            }
        }

        // flags not named by the tuning type keep their previous values
        switch (tuneType) {
            // NONE is the only case that clears flags; for example, NOISE_SUPPRESS followed later
            // by ECHO_CANCEL leaves both echo cancellation and noise suppression on.
            case NONE:
                echoCancel = noiseSuppress = beamForming = false;
                break;
            case ECHO_CANCEL:
                echoCancel = true;
                break;
            case NOISE_SUPPRESS:
                noiseSuppress = true;
                break;
            case BEAM_FORMING:
                beamForming = true;
                break;
            case ECHO_AND_NOISE:
                echoCancel = true;
                noiseSuppress = true;
                break;
            case ECHO_AND_BEAM:
                echoCancel = true;
                beamForming = true;
                break;
            case NOISE_AND_BEAM:
                noiseSuppress = true;
                beamForming = true;
                break;
            case ECHO_NOISE_BEAM:
                echoCancel = true;
                noiseSuppress = true;
                beamForming = true;
                break;
            // Tuning types with no explicit case turn on echo cancellation and noise suppression.
            default:
                echoCancel = true;
                noiseSuppress = true;
                break;
        }

        // create replaces any existing native instance, and the short-circuit skips engine
        // initialization when creation fails; the sample rate comes from the audio type's
        // frequency.
        return (engine.create() && engine.initialize(audioType.frequency, bsdContents, echoCancel, noiseSuppress, beamForming));
    }

    /**
     * Passes straight through to the engine, so it needs no prior initialize call.
     */
    public final String getVersion() {
        return engine.getVersion();
    }
}
