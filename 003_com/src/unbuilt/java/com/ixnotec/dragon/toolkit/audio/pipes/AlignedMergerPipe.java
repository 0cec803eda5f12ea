/*
 * Combines a primary and a secondary audio stream into two-channel chunks. The secondary is
 * shifted by a time offset that is either fixed or estimated by cross-correlation. Primary chunks
 * arrive through chunksAvailable and secondary chunks through an inner sink. Both are queued with
 * running sample counts, and each arrival calls notifyIfReady. That runs processPending, which
 * trims secondary audio that has no primary to pair with, starts a correlation job when needed,
 * and emits whole frames. The correlation result returns through AlignmentCallback on the handler,
 * and alignmentToken lets stale results be ignored.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checker;
import com.ixnotec.dragon.toolkit.util.internal.SerialExecutor;

import java.util.LinkedList;
import java.util.List;

/**
 * A pipe that merges a secondary audio source with the primary one. The pipe performs cross-correlation on the two
 * sources to attempt to align them in time.
 */
public class AlignedMergerPipe extends SingleSinkPipe<AudioChunk, MultiChannelAudioChunk>
{
    /**
     * Holds one duration both in milliseconds and as the sample count AudioType gives for it, so
     * each computation can use whichever unit it needs.
     */
    static final class TimeOffset
    {
        final int milliseconds;
        final int sampleCount;

        TimeOffset(AudioType audioType, int milliseconds)
        {
            this.milliseconds = milliseconds;
            this.sampleCount = audioType.getSampleCount(milliseconds);
        }
    }

    /**
     * Determines whether or not the native library was loaded successfully.
     */
    public static boolean LOAD_NATIVE_LIBRARY_SUCCESS = true;
    /**
     * If loading fails, the flag is cleared and correlation jobs skip guessAudioAlignment.
     * relativeOffset then stays -1, and AlignmentCallback range-checks it like any other result.
     */
    static
    {
        try
        {
            System.loadLibrary("dmt_native_utils");
        }
        catch (UnsatisfiedLinkError e)
        {
            Logger.error(AlignedMergerPipe.class, "Failed to load native library.", e);
            LOAD_NATIVE_LIBRARY_SUCCESS = false;
        }
    }

    final AudioType audioType;

    /**
     * Output is emitted in multiples of this many samples, except for the final flush in
     * processPending.
     */
    private final TimeOffset frameSize;
    private final TimeOffset correlationWindow;
    final TimeOffset minSecondaryOffset;
    final TimeOffset maxSecondaryOffset;
    /**
     * Created on the constructing thread, so AlignmentCallback runs on that thread's Looper rather
     * than on the alignment executor.
     */
    final Handler handler;

    /**
     * Primary audio waiting for output, kept gap-free by chunksAvailable; primarySamples is kept
     * equal to the total samples queued here.
     */
    private final java.util.LinkedList<AudioChunk> primaryChunks;
    private int primarySamples;

    /**
     * Holds secondary audio that is contiguous with what is already queued. Chunks arriving after
     * a gap wait in delayedChunks until moveDelayedChunks finds them contiguous. secondarySamples
     * counts only this queue, not delayedChunks.
     */
    private final java.util.LinkedList<AudioChunk> secondaryChunks;
    private final java.util.LinkedList<AudioChunk> delayedChunks;
    private int secondarySamples;

    private long nextTimestamp;

    private final AudioSink<AudioChunk> secondarySink;
    private AudioSource<AudioChunk> secondarySource;

    private final java.util.LinkedList<MultiChannelAudioChunk> outputChunks;
    /**
     * The shift in ms applied to secondary timestamps while aligned is true. It is set by
     * AlignmentCallback and reset to maxSecondaryOffset when a new primary source connects.
     */
    TimeOffset currentOffset;
    /**
     * Non-null while a correlation job is outstanding. The job's callback compares its own token
     * with this field, so clearing or replacing the field discards that result.
     */
    Object alignmentToken;
    private final SerialExecutor alignmentExecutor;
    /**
     * Selects whether processPending shifts by currentOffset or by the min/max bounds, and blocks
     * new correlation jobs once true.
     */
    boolean aligned;

    /**
     * Constructs this pipe with the given audio parameters and timeshift.
     *
     * @param audioType See {@link AudioType}.
     * @param frameSizeMs The duration (in ms) of audio to read at a time from the source. This should be set to equal to how often
     *            the receiver (sink) would like to see audio data.
     * @param timeShiftMs The time shift (in ms) to apply to the secondary audio stream.
     */
    public AlignedMergerPipe(AudioType audioType, int frameSizeMs, int timeShiftMs)
    {
        // Minimum and maximum shift are equal and the correlation window is 0, so the pipe is
        // aligned from the start and applies this fixed shift.
        this(audioType, frameSizeMs, timeShiftMs, timeShiftMs, 0);
    }

    /**
     * Constructs this pipe with the given audio parameters and timeshift.
     *
     * @param audioType See {@link AudioType}.
     * @param frameSizeMs The duration (in ms) of audio to read at a time from the source. This should be set to equal to how often
     *            the receiver (sink) would like to see audio data.
     * @param minimumTimeShiftMs The minimum time shift (in ms) of the secondary audio stream.
     * @param maximumTimeShiftMs The maximum time shift (in ms) of the secondary audio stream.
     * @param correlationWindowMs The window (in ms) over which to perform cross-correlation between the primary and secondary
     *            streams.
     */
    public AlignedMergerPipe(AudioType audioType, int frameSizeMs, int minimumTimeShiftMs, int maximumTimeShiftMs,
                             int correlationWindowMs)
    {
        Checker.checkArgForNull("audioType", audioType);

        Checker.checkArg("correlationWindowMs", "greater than or equal to 0", correlationWindowMs >= 0);
        Checker.checkArg("frameSizeMs", "greater than 0", frameSizeMs > 0);
        Checker.checkArg("maxSecondaryOffsetMs", "greater than or equal to minSecondaryOffsetMs", maximumTimeShiftMs >= minimumTimeShiftMs);

        this.alignmentExecutor = new SerialExecutor();
        this.handler = new Handler();
        this.correlationWindow = new TimeOffset(audioType, correlationWindowMs);
        this.minSecondaryOffset = new TimeOffset(audioType, minimumTimeShiftMs);
        this.maxSecondaryOffset = new TimeOffset(audioType, maximumTimeShiftMs);
        // With a zero correlation window this is the shift actually used; otherwise processPending
        // ignores it until aligned becomes true.
        this.currentOffset = this.maxSecondaryOffset;

        this.audioType = audioType;
        this.frameSize = new TimeOffset(audioType, frameSizeMs);
        this.primaryChunks = new java.util.LinkedList<AudioChunk>();
        this.secondaryChunks = new java.util.LinkedList<AudioChunk>();
        this.delayedChunks = new java.util.LinkedList<AudioChunk>();
        this.outputChunks = new java.util.LinkedList<MultiChannelAudioChunk>();

        if (correlationWindowMs == 0)
        {
            /*
             * Without a correlation window we can do it right now
             */
            this.aligned = true;
        }

        // Receives secondary chunks. A chunk starting at most 1 ms after the last queued secondary
        // chunk ends is queued; overlaps count as well. A larger gap sends the chunk to
        // delayedChunks. Later chunks are still compared with that same last chunk, so every chunk
        // after a gap is delayed too. The exception is an empty secondary queue, where delta is 0
        // and the chunk is accepted.
        secondarySink = new AudioSink<AudioChunk>()
        {
            @Override
            public final void chunksAvailable(AudioSource<AudioChunk> source)
            {
                boolean changed = false;

                for (AudioChunk ac : source.getAllAudioChunksForSink(this))
                {
                    changed = true;

                    // Example: last queued end 5000 and new start 5040 give delta 40, so the chunk
                    // is delayed.
                    int delta = (secondaryChunks.isEmpty() ? 0 : (int) (ac.audioTimestamp -
                            secondaryChunks.getLast().audioEndTimestamp));
                    if (delta <= 1)
                    {
                        secondarySamples += ac.audioShorts.length;
                        secondaryChunks.add(ac);
                    }
                    else
                    {
                        if (delayedChunks.isEmpty())
                        {
                            // Warns only when a delayed run begins, not for each chunk added to
                            // it.
                            Logger.warn(AlignedMergerPipe.this, "Got delayed secondary audio (" + delta + " missing)");
                        }
                        delayedChunks.add(ac);
                    }
                }

                if (changed)
                {
                    notifyIfReady();
                }
            }

            @Override
            public final void sourceClosed(AudioSource<AudioChunk> source)
            {
            }

            @Override
            public final void framesDropped(AudioSource<AudioChunk> source)
            {
            }
        };
    }

    /**
     * The result is stamped with the first chunk's type and timestamp; the list must not be empty
     * because peek is dereferenced.
     */
    private static AudioChunk takeSamples(java.util.LinkedList<AudioChunk> list, int sampleCount)
    {
        return takeSamplesAt(list, list.peek().audioType, sampleCount, list.peek().audioTimestamp);
    }

    /**
     * Removes up to sampleCount samples from the front into one chunk with the given type and
     * timestamp. A chunk that straddles the limit is split, and its tail goes back to the front
     * with its timestamp advanced by the duration taken. Example: taking 300 from two 200-sample
     * chunks leaves one 100-sample chunk. If the list runs out first, the result is shortened to
     * the samples copied.
     */
    private static AudioChunk takeSamplesAt(java.util.LinkedList<AudioChunk> list, AudioType audioType, int sampleCount,
            long timestamp)
    {
        short[] samples = new short[sampleCount];
        int copied = 0;
        while (!list.isEmpty() && copied < sampleCount)
        {
            int remaining = sampleCount - copied;

            AudioChunk ac = list.remove();

            if (ac.audioShorts.length <= remaining)
            {
                System.arraycopy(ac.audioShorts, 0, samples, copied, ac.audioShorts.length);
                copied += ac.audioShorts.length;
            }
            else
            {
                System.arraycopy(ac.audioShorts, 0, samples, copied, remaining);

                short[] remainder = new short[ac.audioShorts.length - remaining];
                System.arraycopy(ac.audioShorts, remaining, remainder, 0, ac.audioShorts.length - remaining);
                list.addFirst(new AudioChunk(ac.audioType, remainder, ac.audioTimestamp + ac.audioType.getDuration(remaining)));

                copied = sampleCount;
            }
        }
        if (copied < sampleCount)
        {
            short[] newarray = new short[copied];
            System.arraycopy(samples, 0, newarray, 0, newarray.length);
            samples = newarray;
        }
        return new AudioChunk(audioType, samples, timestamp);
    }

    /**
     * Copies up to sampleCount samples from the front without removing anything; if the list holds
     * fewer, the rest of the result stays zero. The list must be non-empty, and callers check the
     * sample counts first.
     */
    private static AudioChunk peekSamples(List<AudioChunk> list, int sampleCount)
    {
        short[] samples = new short[sampleCount];
        AudioChunk firstAC = list.get(0);
        int copied = 0;
        for (AudioChunk ac : list)
        {
            int remaining = sampleCount - copied;
            if (remaining > ac.audioShorts.length)
            {
                remaining = ac.audioShorts.length;
            }

            System.arraycopy(ac.audioShorts, 0, samples, copied, remaining);
            copied += remaining;
            if (copied >= sampleCount)
            {
                break;
            }
        }
        return new AudioChunk(firstAC.audioType, samples, firstAC.audioTimestamp);
    }

    private boolean hasSecondarySource()
    {
        return secondarySource != null && secondarySource.isActive();
    }

    /**
     * Splits a straddling chunk like takeSamplesAt but keeps none of the removed samples. The
     * return value is below sampleCount only when the list ran out.
     */
    private static int discardSamples(java.util.LinkedList<AudioChunk> list, int sampleCount)
    {
        int removed = 0;

        while (!list.isEmpty() && removed < sampleCount)
        {
            int remaining = sampleCount - removed;
            AudioChunk ac = list.remove();
            if (ac.audioShorts.length <= remaining)
            {
                removed += ac.audioShorts.length;
            }
            else
            {
                short[] remainder = new short[ac.audioShorts.length - remaining];
                System.arraycopy(ac.audioShorts, remaining, remainder, 0, ac.audioShorts.length - remaining);

                list.addFirst(new AudioChunk(ac.audioType, remainder, ac.audioTimestamp + ac.audioType.getDuration(remaining)));

                removed = sampleCount;
            }
        }
        return removed;
    }

    /**
     * Runs one pass of trimming, correlation scheduling and output, appending finished chunks to
     * outputChunks. Returns true when primary audio was emitted, so notifyIfReady knows to notify
     * sinks.
     */
    private boolean processPending()
    {
        boolean changed = false;

        boolean sourceActive = isSourceActive();
        // Repeats only when trimming empties the secondary queue and delayed chunks are moved in,
        // so each newly contiguous batch is checked against the primary start as well.
        while (true)
        {
            boolean moved = false;

            if (secondarySamples > 0)
            {
                int oldSamples = secondarySamples;
                int removed = 0;

                if (!secondaryChunks.isEmpty())
                {
                    if (!primaryChunks.isEmpty())
                    {
                        long delayMs;

                        long primaryTime = primaryChunks.peek().audioTimestamp;
                        long secondaryTime = secondaryChunks.peek().audioTimestamp;
                        // Shifted secondary audio that starts before the primary start has nothing
                        // to pair with and is dropped. Example: primary at 1000 and secondary at
                        // 900 with a 50 ms shift start at 950, so 50 ms is discarded. Before
                        // alignment the largest allowed shift is used, which discards the least.
                        if (aligned)
                        {
                            delayMs = secondaryTime + currentOffset.milliseconds;
                        }
                        else
                        {
                            delayMs = secondaryTime + maxSecondaryOffset.milliseconds;
                        }

                        int discardMs = (int) (primaryTime - delayMs);
                        if (discardMs > 0)
                        {
                            int samples = audioType.getSampleCount(discardMs);
                            if (samples >= secondarySamples)
                            {
                                samples = secondarySamples;
                            }

                            removed = discardSamples(secondaryChunks, samples);

                            Logger.warn(this, "Removing " + discardMs + "ms from secondary audio");
                        }
                    }

                    else if (!sourceActive)
                    {
                        // With no primary audio queued and the primary source closed, only the
                        // last (max − min) ms of secondary is kept, measured to the end of delayed
                        // audio if any. Example: min −50 and max 150 keep 200 ms, so secondary
                        // spanning 1000 to 1500 loses its first 300 ms.
                        int remainingTimeMs = maxSecondaryOffset.milliseconds - minSecondaryOffset.milliseconds;
                        int excessTimeMs = (int) (
                                (delayedChunks.isEmpty() ? secondaryChunks.getLast().audioEndTimestamp : delayedChunks.getLast().audioEndTimestamp)
                                        - remainingTimeMs - secondaryChunks.getFirst().audioTimestamp);
                        if (excessTimeMs > 0)
                        {
                            removed = discardSamples(secondaryChunks, audioType.getSampleCount(excessTimeMs));
                        }
                    }
                }

                // Recomputed from the saved count because discardSamples does not update
                // secondarySamples.
                secondarySamples = oldSamples - removed;
                if (secondarySamples == 0)
                {
                    moved = true;
                    moveDelayedChunks();
                }
            }
            if (!moved)
            {
                break;
            }
        }

        /*
         * Check if we should correlate
         */
        if (!aligned && alignmentToken == null && !secondaryChunks.isEmpty() && !primaryChunks.isEmpty())
        {
            // baseSecondaryOffsetMs is how far the primary start lies after the secondary start,
            // and both shift bounds are taken relative to it. The secondary sample needs an extra
            // (base − min) ms when min is below base, and the primary an extra (max − base) ms
            // when max is above it. Example: window 500, min −50, max 150 and base 0 need 550 ms
            // of secondary and 650 ms of primary.
            int correlationSampleCount      = correlationWindow.sampleCount;
            int baseSecondaryOffsetMs       = (int) (this.primaryChunks.peek().audioTimestamp - this.secondaryChunks.peek().audioTimestamp);
            int minSecondarySamplesToGrab;

            int secondaryMinOffsetMs = minSecondaryOffset.milliseconds - baseSecondaryOffsetMs;
            if (secondaryMinOffsetMs < 0)
            {
                minSecondarySamplesToGrab   = correlationSampleCount + audioType.getSampleCount(-secondaryMinOffsetMs);
            }
            else
            {
                minSecondarySamplesToGrab   = correlationSampleCount;
            }

            int secondaryMaxOffsetMs = maxSecondaryOffset.milliseconds - baseSecondaryOffsetMs;
            if (secondaryMaxOffsetMs > 0)
            {
                correlationSampleCount  += audioType.getSampleCount(secondaryMaxOffsetMs);
            }

            if (!hasSecondarySource()  // there was a source, but it just closed
                    && secondarySamples > 0  // we still have some samples
                    && secondarySamples < minSecondarySamplesToGrab)  // we don't have enough samples to search 
            {
                minSecondarySamplesToGrab = secondarySamples;  // so search within what we do have    
            }

            if (this.primarySamples >= correlationSampleCount && this.secondarySamples >= minSecondarySamplesToGrab)
            {
                // Copied with peekSamples, so the queued audio stays available for output while
                // the job runs.
                AudioChunk primaryToCompare   = peekSamples(primaryChunks, correlationSampleCount);
                AudioChunk secondaryToCompare = peekSamples(secondaryChunks, minSecondarySamplesToGrab);

                final short primaryData[]   = primaryToCompare.audioShorts;
                final short secondaryData[] = secondaryToCompare.audioShorts;
                final int secondaryMinOffset = secondaryMinOffsetMs;
                final int secondaryMaxOffset = secondaryMaxOffsetMs;
                final int secondaryBaseOffset = baseSecondaryOffsetMs;

                aligned = false;
                alignmentToken = new Object();
                final Object token = alignmentToken;
                // The offset is computed on the executor, and the result is applied on the
                // handler's thread through AlignmentCallback.
                alignmentExecutor.submitJob(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        int relativeOffset = -1;
                        if (LOAD_NATIVE_LIBRARY_SUCCESS)
                        {
                            relativeOffset = guessAudioAlignment(primaryData, secondaryData, secondaryMinOffset, secondaryMaxOffset,
                                    primaryData.length);
                        }
                        AlignmentCallback cb = new AlignmentCallback(AlignedMergerPipe.this, secondaryBaseOffset, relativeOffset, secondaryMinOffset,
                                secondaryMaxOffset, token);
                        handler.post(cb);
                    }
                });
            }
        }

        boolean passedPrimaryAudio = false;
        boolean flushedPrimaryAudio = false;

        // proceed unless there is no primary audio, or no secondary audio while the secondary source is still active
        if (!primaryChunks.isEmpty() && !(secondaryChunks.isEmpty() && hasSecondarySource()))
        {
            // Without secondary audio, primary passes through alone in whole frames, and the
            // remainder waits. Example: a 320-sample frame with 1000 samples queued passes 960 and
            // keeps 40.
            if (secondaryChunks.isEmpty())
            {
                if (primarySamples > 0)
                {
                    int adjustedPrimarySamples = primarySamples - (primarySamples % frameSize.sampleCount);
                    if (adjustedPrimarySamples > 0)
                    {
                        AudioChunk outChunk = takeSamples(primaryChunks, adjustedPrimarySamples);
                        primarySamples -= outChunk.audioShorts.length;
                        outputChunks.add(new MultiChannelAudioChunk(outChunk));
                        passedPrimaryAudio = true;
                        Logger.warn(this, "Passing primary audio through due to empty secondary audio");
                    }
                }
            }
            else
            {
                long primaryTime = primaryChunks.peek().audioTimestamp;
                long secondaryTime = secondaryChunks.peek().audioTimestamp;
                long delayMs;
                // Primary audio earlier than the shifted secondary start is emitted alone. Before
                // alignment the smallest allowed shift is used, which emits the least primary
                // audio this way.
                if (aligned)
                {
                    delayMs = secondaryTime + currentOffset.milliseconds;
                }
                else
                {
                    delayMs = secondaryTime + minSecondaryOffset.milliseconds;
                }
                int discardMs = (int) (delayMs - primaryTime);
                if (discardMs > 0)
                {
                    int discardSamples = audioType.getSampleCount(discardMs);

                    {
                        // The pass-through count is rounded up to a whole frame, taking the extra
                        // samples from the front of the secondary queue, but only when that many
                        // exist. Example: frame 320 and 500 samples give remainder 180, so 140
                        // secondary samples are dropped and 640 primary samples are passed.
                        int remainder = discardSamples % frameSize.sampleCount;
                        if (remainder > 0)
                        {
                            int amountToAdd = frameSize.sampleCount - remainder;  // align to the current frame
                            if (amountToAdd <= secondarySamples)
                            {
                                int added = discardSamples(secondaryChunks, amountToAdd);
                                secondarySamples -= added;
                                discardSamples += added;
                            }
                        }
                    }

                    // Capped at the whole frames actually queued in primary.
                    if (discardSamples > primarySamples)
                    {
                        discardSamples = primarySamples - (primarySamples % frameSize.sampleCount); // round to a frame
                    }
                    if (discardSamples > 0)
                    {
                        AudioChunk ac = takeSamples(primaryChunks, discardSamples);
                        primarySamples -= ac.audioShorts.length;
                        outputChunks.add(new MultiChannelAudioChunk(ac));
                        passedPrimaryAudio = true;
                        Logger.warn(this, "Passing " + ac.audioDuration + "ms excess primary audio through");
                    }
                }

                if (aligned)
                {
                    // Once the secondary source is gone, a short secondary tail is padded with
                    // silence to one frame so it can still be paired.
                    if (secondarySamples < frameSize.sampleCount && !hasSecondarySource())  // && no secondary source active
                    {
                        int padSamplesNeeded = frameSize.sampleCount - secondarySamples;
                        secondaryChunks.add(new AudioChunk(audioType, new short[padSamplesNeeded], secondaryChunks.getLast().audioEndTimestamp));
                        secondarySamples = frameSize.sampleCount;
                    }
                    // Pairs as many whole frames as both queues hold. Example: frame 320, primary
                    // 1000 and secondary 700 give 640 samples per channel.
                    int outputSamples = primarySamples < secondarySamples ? primarySamples : secondarySamples;
                    if (outputSamples >= frameSize.sampleCount)
                    {
                        int outputSamplesFrame = outputSamples - (outputSamples % frameSize.sampleCount);

                        AudioChunk ac1 = takeSamples(primaryChunks, outputSamplesFrame);
                        AudioChunk ac2 = takeSamplesAt(secondaryChunks, ac1.audioType, outputSamplesFrame,
                                ac1.audioTimestamp - frameSize.milliseconds);

                        primarySamples -= outputSamplesFrame;
                        secondarySamples -= outputSamplesFrame;

                        passedPrimaryAudio = true;
                        outputChunks.add(new MultiChannelAudioChunk(ac1, ac2));
                    }
                }
            }
        }
        // After the primary source ends with no correlation pending, all remaining primary audio
        // is emitted as one single-channel chunk of any length. While a job is pending, it waits
        // for AlignmentCallback.
        if (!sourceActive && !primaryChunks.isEmpty() && alignmentToken == null)
        {
            outputChunks.add(new MultiChannelAudioChunk(takeSamples(primaryChunks, primarySamples)));
            primarySamples = 0;
            flushedPrimaryAudio = true;
        }

        changed = passedPrimaryAudio || flushedPrimaryAudio;
        pruneDelayedChunks();

        /*
         * If we completed a blob, check to see if we can handle another one.
         */
        if (passedPrimaryAudio && secondarySamples == 0)
        {
            if (changed)
            {
                // do nothing -- we already know that there are changes
            }
            else if (processPending())
            {
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Called after every input change and by AlignmentCallback; sinks are notified only when
     * processPending emitted something.
     */
    final void notifyIfReady()
    {
        if (processPending())
        {
            notifyChunksAvailable();
        }
    }

    /**
     * Moves delayed chunks in order while each starts exactly where the queued secondary audio
     * ends, or while that queue is empty. It stops at the first gap. Unlike the sink's 1 ms
     * tolerance, an exact match is required here.
     */
    private void moveDelayedChunks()
    {
        java.util.LinkedList<AudioChunk> chunks = secondaryChunks;
        while (!delayedChunks.isEmpty())
        {
            AudioChunk ac = delayedChunks.peek();
            if (secondaryChunks.isEmpty() || ac.audioTimestamp == secondaryChunks.getLast().audioEndTimestamp)
            {
                secondaryChunks.add(delayedChunks.removeFirst());
                secondarySamples += ac.audioShorts.length;
            }
            else
            {
                break;
            }
        }
    }

    /**
     * Runs only after the primary source has closed. A delayed chunk is dropped when two tests
     * hold. First, it starts at least maxSecondaryOffset ms after the queued primary audio ends,
     * or no primary is queued. Second, its end is no later than the last delayed end plus
     * currentOffset ms, which holds for every chunk when the offset is non-negative. The index
     * steps back after each removal so no chunk is skipped.
     */
    private void pruneDelayedChunks()
    {
        if (!isSourceActive() && !delayedChunks.isEmpty())
        {
            for (int i = 0; i < delayedChunks.size(); i++)
            {
                AudioChunk ac = delayedChunks.get(i);
                if ((int) (delayedChunks.getLast().audioEndTimestamp - ac.audioEndTimestamp) >= -currentOffset.milliseconds
                        && (primaryChunks.isEmpty() || (int) (ac.audioTimestamp - primaryChunks.getLast().audioEndTimestamp) >= maxSecondaryOffset.milliseconds))
                {
                    delayedChunks.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Implemented in dmt_native_utils; the last argument receives the primary buffer length.
     */
    static native int guessAudioAlignment(short primary[], short secondary[], int minOffsetMsB, int maxOffsetMsB, int stepSamples);

    /*
     * (non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.audio.pipes.SingleSinkPipe#chunksAvailable(com.ixnotec.dragon.toolkit.audio.AudioSource,
     * com.ixnotec.dragon.toolkit.audio.AudioSink)
     */
    @Override
    protected void chunksAvailable(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink)
    {
        // Appends primary chunks in time order. A gap is filled with a silent chunk starting at
        // the previous end; e.g. end 2000 and start 2020 insert 20 ms of silence. A chunk starting
        // before the previous end is dropped and reported through notifyFramesDropped.
        for (AudioChunk chunk : source.getAllAudioChunksForSink(sink))
        {
            /*
             * Insert silence if necessary:
             */
            if (primaryChunks.isEmpty())
            {
                primaryChunks.add(chunk);
                primarySamples += chunk.audioShorts.length;
            }
            else
            {
                long primaryEnd = primaryChunks.getLast().audioEndTimestamp;
                int gap = (int) (chunk.audioTimestamp - primaryEnd);
                if (gap == 0)
                {
                    primaryChunks.add(chunk);
                    primarySamples += chunk.audioShorts.length;
                }
                else if (gap > 0)
                {
                    Logger.warn(this, "Inserting silence to preserve time alignment");
                    int samples = audioType.getSampleCount(gap);
                    primaryChunks.add(new AudioChunk(this.audioType, new short[samples], primaryEnd));
                    primarySamples += samples;

                    primaryChunks.add(chunk);
                    primarySamples += chunk.audioShorts.length;
                }
                else
                {
                    Logger.error(this, "Discarding audio buffer because it overlaps previous buffer");
                    notifyFramesDropped();
                }
            }
        }

        // there may be pending stuff, so run this no matter what
        notifyIfReady();

    }

    @Override
    public void connectAudioSource(AudioSource<AudioChunk> source)
    {
        // A new primary source restarts the primary queue, while the secondary queues are kept.
        // With correlation enabled, alignment is reset, and clearing the token makes any
        // outstanding callback return without effect.
        primaryChunks.clear();
        primarySamples = 0;
        if (correlationWindow.milliseconds != 0)
        {
            aligned = false;
            alignmentToken = null;
            currentOffset = maxSecondaryOffset;
        }
        super.connectAudioSource(source);
    }

    public void connectSecondarySource(AudioSource<AudioChunk> source)
    {
        // The secondary source must produce exactly the pipe's audio type, because output pairs
        // primary and secondary sample for sample.
        Checker.checkArg("source", "the correct audio type", source.getAudioType().equals(audioType));
        this.secondarySource = source;
        secondarySink.connectAudioSource(this.secondarySource);
    }

    public AudioSource<AudioChunk> disconnectSecondarySource()
    {
        this.secondarySource = null;
        return secondarySink.disconnectAudioSource();
    }

    @Override
    protected void framesDropped(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink)
    {
        // not needed at the moment
    }

    @Override
    protected MultiChannelAudioChunk getAudioChunk()
    {
        // Returns null when no output is queued.
        return !outputChunks.isEmpty() ? outputChunks.remove() : null;
    }

    /*
     * (non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.audio.AudioSource#getAudioType()
     */
    @Override
    public AudioType getAudioType()
    {
        return audioType;
    }

    @Override
    public int getChunksAvailable()
    {
        return outputChunks.size();
    }

    @Override
    public boolean isActive()
    {
        // Follows the primary source only; the secondary source does not keep the pipe active.
        return isSourceActive();
    }

    @Override
    protected void sourceClosed(AudioSource<AudioChunk> source, AudioSink<AudioChunk> sink)
    {
        boolean changed = false;

        /*
         * If there's partial data in the primary chunk, pad it with silence.
         */
        int remainder = primarySamples % frameSize.sampleCount;
        // A partial final frame is padded with silence so it can still be emitted in whole frames.
        // Example: a 320-sample frame with 1000 samples queued adds 280, giving 1280.
        if (remainder > 0)
        {
            AudioChunk paddingAC = new AudioChunk(audioType, new short[frameSize.sampleCount - remainder],
                    primaryChunks.getLast().audioEndTimestamp);
            nextTimestamp += paddingAC.audioDuration;
            primaryChunks.add(paddingAC);
            primarySamples += paddingAC.audioShorts.length;
            changed = true;
        }

        if (!primaryChunks.isEmpty())
        {
            /*
             * Move secondary chunks that start after the end of the primary audio back to the delayed chunks.
             */
            long primaryEnd = primaryChunks.getLast().audioEndTimestamp;

            // Finds the first secondary chunk starting after the primary end. That chunk and all
            // later ones return to the front of delayedChunks in their original order, since the
            // backward loop uses addFirst, and secondarySamples drops by their size.
            int idx = 0;
            while (idx < secondaryChunks.size())
            {
                long secondaryTimestamp = secondaryChunks.get(idx).audioTimestamp;
                if (secondaryTimestamp - primaryEnd <= 0)  // if it starts at or before the end of primary audio
                {
                    // keep going
                }
                else
                {
                    break;
                }
                idx++;
            }

            for (int i = secondaryChunks.size() - 1; i >= idx; i--)
            {
                changed = true;
                AudioChunk ac = secondaryChunks.remove(i);
                secondarySamples -= ac.audioShorts.length;
                delayedChunks.addFirst(ac);
            }

        }

        /*
         * Pass the remaining primary audio through
         */
        if (!primaryChunks.isEmpty() || changed)
        {
            // there may be waiting primary, so run this no matter what
            notifyIfReady();
        }

        // While a correlation job is pending, the close notification is deferred, and
        // AlignmentCallback sends it after applying the result.
        if (this.alignmentToken == null)  // if we were not already aligning
        {
            notifySourceClosed();
        }
    }
}
