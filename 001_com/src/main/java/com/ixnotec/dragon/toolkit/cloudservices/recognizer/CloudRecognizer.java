/*
 * Collects encoded audio for one recognition and sends it in a single transaction.
 * startRecognition resets the buffer and connects an inner sink to the source, and every
 * notification appends the bytes of the pulled chunks. processResult detaches the sink and clears
 * the spec and listener so a new recognition can start. It then runs the transaction, whose answer
 * is wrapped as a CloudRecognitionResult or CloudRecognitionError.
 */
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.data.Data;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Streams audio to the cloud services for one recognition at a time. The audio read from the
 * source between {@link #startRecognition} and {@link #processResult()} is sent; the answer
 * reaches the listener on the main thread.
 */
public class CloudRecognizer {

    public interface Listener {
        void onResult(CloudRecognitionResult result);

        void onError(CloudRecognitionError error);
    }

    private final CloudServices cloudServices;
    private RecogSpec spec;
    private Listener listener;
    /**
     * Accumulates all audio of the current recognition and is reset only by startRecognition.
     */
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    /**
     * Reused buffer for pulled chunks, emptied after each read.
     */
    private final ArrayList<AudioChunk> chunks = new ArrayList<AudioChunk>();

    private final AudioSink<AudioChunk> sink = new AudioSink<AudioChunk>() {
        @Override
        public void chunksAvailable(AudioSource<AudioChunk> source) {
            readAudio(source);
        }

        @Override
        public void framesDropped(AudioSource<AudioChunk> source) {
        }

        @Override
        public void sourceClosed(AudioSource<AudioChunk> source) {
            // Closing triggers one last read, so chunks queued just before the close are kept.
            readAudio(source);
        }
    };

    public CloudRecognizer(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    private void readAudio(AudioSource<AudioChunk> source) {
        source.getAllAudioChunksForSink(sink, chunks);
        for (AudioChunk chunk : chunks) {
            // Only encoded bytes are collected. PCM chunks have no audioBytes and add nothing, so
            // the source must deliver encoded chunks such as SpeexEncoderPipe output.
            if (chunk.audioBytes != null) {
                audio.write(chunk.audioBytes, 0, chunk.audioBytes.length);
            }
        }
        chunks.clear();
    }

    public void startRecognition(RecogSpec spec, AudioSource<AudioChunk> source, Listener listener) {
        this.spec = spec;
        this.listener = listener;
        // Discards audio from an earlier recognition before connecting, because connecting may
        // read already-queued chunks at once.
        audio.reset();
        sink.connectAudioSource(source);
    }

    /**
     * Ends the audio and asks for the result. Does nothing when no recognition was started.
     */
    public void processResult() {
        if (spec == null) {
            return;
        }
        // Detaching the sink stops further notifications from appending to this recognition's
        // audio.
        AudioSource<AudioChunk> source = sink.disconnectAudioSource();
        if (source != null) {
            readAudio(source);
        }
        // Spec and listener are copied into locals and cleared before the transaction runs. A new
        // recognition can then start while the answer is pending, and the callback still reaches
        // the old listener.
        final Listener l = listener;
        RecogSpec s = spec;
        spec = null;
        listener = null;
        // Sends all buffered audio as one byte array, with the spec's command and its dictionary.
        cloudServices.runTransaction(s.getCommand(), s.toDictionary(), audio.toByteArray(),
                new CloudServices.TransactionListener() {
                    @Override
                    public void onTransactionResult(Data.Dictionary result) {
                        l.onResult(new CloudRecognitionResult(result));
                    }

                    @Override
                    public void onTransactionError(TransactionError error) {
                        l.onError(new CloudRecognitionError(CloudRecognitionError.TRANSACTION_ERROR, error));
                    }
                });
    }
}
