package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Applies a finished correlation result to AlignedMergerPipe on the pipe's handler thread. A
 * result whose token no longer matches the pipe's pending token is ignored. Otherwise the shift
 * becomes the base plus the relative offset, or the midpoint of the allowed range when the result
 * falls outside it. The pipe is then marked aligned, buffered audio is processed, and a close
 * notification deferred by sourceClosed is sent if the primary source has ended.
 */
final class AlignmentCallback implements Runnable
{
    final AlignedMergerPipe pipe;
    final int baseOffset;
    final int relativeOffset;
    final int minOffset;
    final int maxOffset;
    final Object token;

    AlignmentCallback(AlignedMergerPipe pipe, int baseOffset, int relativeOffset, int minOffset, int maxOffset,
            Object token)
    {
        this.pipe = pipe;
        this.baseOffset = baseOffset;
        this.relativeOffset = relativeOffset;
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.token = token;
    }

    @Override
    public final void run()
    {
        if (token != pipe.alignmentToken)
        {
            return;
        }

        /*
         * An alignment outside the expected range falls back to the middle of that range.
         */
        if (relativeOffset < minOffset || relativeOffset > maxOffset)
        {
            Logger.error(pipe, "Got invalid alignment " + relativeOffset + " (expected between " + minOffset + " and " + maxOffset + ")");
            // Superseded results were already dropped above. With a range of -50 to 150 ms, it would apply a
            // 50 ms shift.
            pipe.currentOffset = new AlignedMergerPipe.TimeOffset(pipe.audioType, (minOffset + maxOffset) / 2);
        }
        else
        {
            if (token != pipe.alignmentToken)
            {
                return;
            }

            // Turns the offset back into a shift from the secondary start; e.g. base 20 and
            // relative 30 give a 50 ms shift.
            int offset = baseOffset + relativeOffset;

            StringBuilder sb = new StringBuilder("New secondary adjustment: ").append(offset);
            sb.append("ms");
            if (pipe.minSecondaryOffset.milliseconds <= offset)
            {
                int maxOffsetMs = pipe.maxSecondaryOffset.milliseconds;
            }
            pipe.currentOffset = new AlignedMergerPipe.TimeOffset(pipe.audioType, offset);
        }
        // Clearing the token lets processPending flush remaining primary audio; aligned stays
        // true, so no further correlation starts until a new primary source connects.
        pipe.aligned = true;
        pipe.alignmentToken = null;
        pipe.notifyIfReady();

        // Sends the close notification that the pipe held back while this job was pending.
        if (!pipe.isSourceActive())
        {
            pipe.notifySourceClosed();
        }
    }
}
