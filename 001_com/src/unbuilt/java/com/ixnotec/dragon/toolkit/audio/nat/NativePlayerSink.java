/*
 * Plays 16 kHz PCM_16 audio through a NativeAudio player. Incoming chunk samples are queued in
 * pendingBuffers, and writePending pushes them to the player. writePending runs both when new
 * chunks arrive and from a polling task that startPlayingInternal posts every 200 ms. The task
 * repeats until playing is false or the player is gone. While writing, writePending asks for more
 * audio when the queue empties, fires handleStarted once per playback, and reports chunks the
 * player has stamped as played. The stall check stops playback when the player stalls and nothing
 * is left to write.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Package-private {@link PlayerSink} interface for playback via the provided
 * {@link NativeAudio} implementation.
 */
final class NativePlayerSink extends PlayerSink {
    private final NativeAudio audio;
    /**
     * Sample arrays not yet accepted by the player, oldest first. A partly written array is put
     * back at the head as its unwritten tail.
     */
    private final LinkedList<short[]> pendingBuffers;
    private NativeAudio.Player player;
    private boolean playing;
    private boolean started;
    private boolean stalled;

    NativePlayerSink(AudioType type, NativeAudio audio, Handler handler) {
        super(type, handler);

        this.audio = audio;
        this.pendingBuffers = new LinkedList<short[]>();
    }

    @Override
    protected final boolean isCodecSupported(AudioType audioType) {
        return ((audioType.encoding == AudioType.Encoding.PCM_16) && (audioType.frequency == 16000));
    }

    @Override
    protected final void newChunksInternal(List<AudioChunk> audio) {
        for (AudioChunk chunk : audio) {
            // Empty chunks are dropped so that a 0-length array never sits in the queue.
            if (chunk.audioShorts.length > 0) {
                pendingBuffers.add(chunk.audioShorts);
            }
            else {
                Logger.warn(this, "Skipping empty audio chunk");
            }
        }

        writePending();
    }

    @Override
    protected final void noNewChunksInternal() {
        if (this.playing) {
            checkStalled();
        }
    }

    @Override
    protected final boolean startPlayingInternal(AudioType audioType) {
        boolean success = false;

        if (player == null) {
            NativeAudio.Player player = audio.createPlayer(audioType.frequency);
            if (player != null) {
                if (!player.start()) {
                    player.release();
                    player = null;
                } else {
                    this.player = player;
                    this.playing = true;
                    success = true;

                    // The handler is bound to the looper of the thread that starts playback, so
                    // the poll runs on that thread.
                    final Handler handler = new Handler();
                    // Polls the player, writing pending audio and checking for a stall
                    Runnable task = new Runnable() {
                        @Override
                        public final void run() {
                            if ((NativePlayerSink.this.player != null) && playing) {
                                int pollIntervalMs = 200;
                                boolean wrote = writePending();

                                if (playing) {
                                    // The poll keeps the 200 ms pace while anything was written,
                                    // the queue is non-empty or stalled is unset. Otherwise it
                                    // runs the stall check, which may stop playback, and waits 400
                                    // ms instead.
                                    if (wrote || !stalled || !pendingBuffers.isEmpty()) {
                                        // Active; re-poll at the normal interval
                                        pollIntervalMs = 200;
                                    } else {
                                        checkStalled();
                                        pollIntervalMs = 400; // TODO: Where does 400 come from?
                                    }

                                    if (playing) {
                                        // Reposting only while still playing ends the poll chain
                                        // once the stall check or stopPlayingInternal has run.
                                        handler.postDelayed(this, pollIntervalMs);
                                    }
                                }
                            }
                        }
                    };
                    handler.post(task);
                }
            }
        }

        return success;
    }

    @Override
    protected final void stopPlayingInternal() {
        // The player is nulled and started is reset, so a later start creates a fresh player and
        // fires handleStarted again.
        if (playing) {
            player.stop();
            player.release();
            player = null;
            playing = false;
            started = false;

            handleStopped();
        }
    }

    private boolean writePending() {
        boolean wrote = false;

        if (playing) {
            int writtenTotal = 0;

            while (!pendingBuffers.isEmpty()) {
                short[] audio = pendingBuffers.remove();
                int written = player.write(audio);
                // On a negative count the draining stops for this pass.
                if (written < 0) {
                    Logger.error(this, "Error writing audio buffer");
                    break;
                } else if (written == 0) {
                    // Nothing was accepted, so the array goes back to the head to keep its order,
                    // and the next call retries it.
                    if (audio.length > 0) {
                        pendingBuffers.addFirst(audio);
                    }
                    break;
                } else {
                    writtenTotal += written;

                    // On a partial write the unwritten tail goes back to the head. For example,
                    // with 320 samples and 200 written, a 120-sample tail is requeued and draining
                    // stops.
                    if (written < audio.length) {
                        short[] remainingAudio = new short[audio.length - written];
                        System.arraycopy(audio, written, remainingAudio, 0, remainingAudio.length);

                        pendingBuffers.addFirst(remainingAudio);
                        break;
                    }
                }
            }

            // Once the queue is drained, the sink asks upstream for more audio.
            if (pendingBuffers.isEmpty()) {
                handleAudioNeeded(400);   // TODO: Where does 400 come from?
            }

            // handleStarted fires once per playback, on the first write that accepted any samples.
            if (!started && (writtenTotal > 0)) {
                started = true;
                handleStarted();
            }

            // Played chunks are collected only after a write that accepted samples. The player
            // loop drains every chunk stamped so far into one batch.
            if (writtenTotal > 0) {
                ArrayList<AudioChunk> chunksPlayed = new ArrayList<AudioChunk>();
                AudioChunk chunk;
                do {
                    chunk = player.getPlayedAudio();
                    if (chunk != null) {
                        chunksPlayed.add(chunk);
                    }
                } while (chunk != null);

                if (!chunksPlayed.isEmpty()) {
                    handleChunksPlayed(chunksPlayed);
                }
            }

            wrote = (writtenTotal > 0);
        }

        return wrote;
    }

    private void checkStalled() {
        stalled = true;

        // Playback stops only when the native player reports a stall and nothing remains queued.
        if (player.isStalled() && pendingBuffers.isEmpty()) {
            stopPlayingInternal();
        }
    }

}
