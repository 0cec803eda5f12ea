/*
 * Captures audio from a native recorder obtained from NativeAudio and feeds it to the
 * RecorderSource base class. Only 16-bit PCM at 16 kHz is accepted. startRecordingInternal starts
 * the recorder and posts a handler task that reads chunks until none remain, then re-posts itself
 * while recording continues. stopRecordingInternal drains what is left, stops and releases the
 * recorder, and reports the source closed.
 */
package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * A Recorder source that obtains the audio using native audio APIs.
 * 
 */
final class NativeRecorderSource extends RecorderSource
{
    /**
     * Set once the first audio chunk arrives and cleared when recording stops, so handleStarted
     * fires once per recording.
     */
    private final NativeAudio nativeAudio;
    private boolean started2;
    private NativeAudio.Recorder recorder;
    /**
     * True between a successful start and stopRecordingInternal; the polling task re-posts itself
     * only while this is set.
     */
    private boolean recording;

    /**
     * Constructor.
     * 
     * @param audioType The type of audio to produce
     * @param nativeAudio the native audio facilities
     * @param handler the handler that produces events
     */
    NativeRecorderSource(AudioType audioType, NativeAudio nativeAudio, Handler handler)
    {
        super(audioType, handler);
        this.nativeAudio = nativeAudio;
    }

    @Override
    protected final boolean isCodecSupported(AudioType audioType)
    {
        // Any other encoding or any other frequency is refused.
        return audioType.encoding == AudioType.Encoding.PCM_16 && audioType.frequency == 16000;
    }

    @Override
    protected final boolean startRecordingInternal(AudioType audioType)
    {
        // A second start while a recorder exists returns false and leaves the current recorder
        // running.
        if (recorder != null)
        {
            Logger.error(this, "Recorder already active");
            return false;
        }
        this.recorder = this.nativeAudio.createRecorder(audioType.frequency);
        // Captured so the polling loop can tell when stopRecordingInternal has cleared recorder or
        // a new one has replaced it; the loop then exits instead of reading.
        final NativeAudio.Recorder localRecorder = recorder;
        final int bufferSizeMs = recorder.getBufferSizeMs();

        // Created on the calling thread, so polling runs on that thread's Looper.
        final Handler handler = new Handler();
        this.recorder.start();

        handler.postDelayed(new Runnable()
        {
            @Override
            public final void run()
            {
                // Drains every chunk the recorder has ready. On the first null read it reschedules
                // after half the buffer duration, e.g. a 100 ms buffer polls every 50 ms.
                while (localRecorder == recorder)
                {
                    AudioChunk audioChunk = recorder.read();
                    if (audioChunk != null)
                    {
                        if (!started2)
                        {
                            started2 = true;
                            handleStarted();
                        }
                        handleNewAudio(audioChunk);
                    }
                    if (audioChunk == null)
                    {
                        if (recording)
                        {
                            handler.postDelayed(this, bufferSizeMs / 2);
                        }
                        break;
                    }
                }
            }
        }, bufferSizeMs / 2);

        // Set after posting; the first poll is delayed by half a buffer, so it already sees true.
        recording = true;
        return true;
    }

    @Override
    protected final void stopRecordingInternal()
    {
        if (recording)
        {
            AudioChunk audioChunk;
            // Chunks still buffered in the recorder are delivered before it is stopped.
            do
            {
                audioChunk = recorder.read();
                if (audioChunk != null)
                {
                    handleNewAudio(audioChunk);
                }
            } while (audioChunk != null);

            recorder.stop();
            recorder.release();
            recorder = null;

            recording = false;
            // Cleared so the next recording reports handleStarted again on its first chunk.
            started2 = false;
            handleSourceClosed();
        }
    }
}
