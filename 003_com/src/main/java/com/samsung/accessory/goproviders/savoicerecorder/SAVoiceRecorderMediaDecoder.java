/*
 * Decodes the first audio track of a media file into raw PCM bytes, writes them to an output path
 * derived from the source path, and reports that path to a listener. startDecode runs decode on an
 * AsyncTask background thread, and onPostExecute passes the result to the listener on the main
 * thread. decode feeds samples from a MediaExtractor into a MediaCodec decoder and appends each
 * decoded chunk to the output file. It stops when the codec flags end of stream. The listener is
 * read only when the task finishes, so it can be set after startDecode is called.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class SAVoiceRecorderMediaDecoder {

    private final static String TAG = SAVoiceRecorderMediaDecoder.class.getSimpleName();
    /**
     * Compared with the start of each track's lowercased MIME type, so a type such as
     * "audio/mp4a-latm" matches.
     */
    private final static String AUDIO = "audio";
    /**
     * Stays null until set; while it is null, the decode result is dropped.
     */
    private OnDecodeFinishedListener mOnDecodeFinishedListener = null;

    public interface OnDecodeFinishedListener {
        public void onFinished(String filePath);
    }

    public void startDecode(String filepath) {
        // A new task is created for each call because an AsyncTask instance can be executed only
        // once.
        MediaDecorderThread thread = new MediaDecorderThread();
        thread.execute(filepath, null, null);
    }

    /**
     * Runs decode off the main thread. onPostExecute delivers the result path, or null if no audio
     * track was found, the source could not be opened or decoding failed.
     */
    private class MediaDecorderThread extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... filepaths) {
            int length = filepaths.length;
            String resultPath = null;

            for (int i = 0; i < length; i++) {
                String filepath = filepaths[0];

                try {
                    resultPath = decode(filepath);
                } catch (IOException io) {
                    SAVoiceRecorderUtils.loge(TAG, "IOException occured :" + io.toString());
                    io.printStackTrace();
                }

            }
            return resultPath;
        }

        @Override
        protected void onPostExecute(String filepath) {
            // When decode failed or found no audio track, this receives null.
            if (mOnDecodeFinishedListener != null) {
                mOnDecodeFinishedListener.onFinished(filepath);
            }
            super.onPostExecute(filepath);
        }

    };

    /**
     * Synchronized so one instance runs one decode at a time. Other exceptions inside the loop are
     * logged and null is returned, though the file may hold partial output.
     */
    public synchronized String decode(String srcPath) throws IOException {

        SAVoiceRecorderUtils.log(TAG, "srcPath :" + srcPath);
        String pcmPath = SAVoiceRecorderUtils.getOutputPCMFilePath(srcPath);
        SAVoiceRecorderUtils.log(TAG, "decode pcmPath:" + pcmPath);

        FileInputStream srcfileInputStream = null;
        FileOutputStream pcmOutputStream = null;
        FileDescriptor fdInput = null;
        FileDescriptor fdOut = null;
        FileOutputStream fos = null;
        MediaExtractor extractor = null;
        MediaCodec codec = null;
        long startOffset = 0;
        long endOffset = 0;
        long length = 0;
        File file = new File(srcPath);

        // This is opened outside the try, so a missing file throws to the caller instead of ending
        // in the null return below.
        srcfileInputStream = new FileInputStream(file);

        try {
            length = file.length();
            // The extractor reads the whole file, from offset 0 to its length.
            endOffset = length;

            try {
                fdInput = srcfileInputStream.getFD();
            } catch (IOException ex) {
                ex.printStackTrace();
                // The outer catch below catches this IOException, so it ends in a null return.
                throw new IOException();
            }
            extractor = new MediaExtractor();
            extractor.setDataSource(fdInput, startOffset, endOffset);

            int trackIndex = -1;
            MediaFormat format = null;
            String mime = null;
            int numTracks = extractor.getTrackCount();
            // Only the first audio track is used; after the break, format and mime still hold that
            // track's values for configuring the codec.
            for (int i = 0; i < numTracks; ++i) {
                format = extractor.getTrackFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.toLowerCase().startsWith(AUDIO)) {
                    trackIndex = i;
                    break;
                }
            }

            // The finally block still runs and closes the source stream and the extractor.
            if (trackIndex == -1) {
                Log.e(TAG, "invalid trackIndex");
                return null;
            }

            codec = MediaCodec.createDecoderByType(mime);
            // No surface, no crypto and flags 0, so the codec decodes into its own output buffers.
            codec.configure(format, null, null, 0);
            codec.start();

            ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

            // readSampleData returns only samples from selected tracks, so the track must be
            // selected before the loop.
            extractor.selectTrack(trackIndex);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean sawInputEOS = false;
            boolean sawOutputEOS = false;

            // The false argument truncates any existing file at pcmPath.
            pcmOutputStream = new FileOutputStream(pcmPath, false);

            fdOut = pcmOutputStream.getFD();
            SAVoiceRecorderUtils.log("fdOut :" + fdOut.toString());

            // Each pass feeds at most one sample and drains at most one output buffer, waiting up
            // to 5000 microseconds for each; only the codec's end-of-stream flag ends the loop.
            while (!sawOutputEOS) {
                if (!sawInputEOS) {
                    int inputBufIndex = codec.dequeueInputBuffer(5000);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                        int sampleSize = extractor.readSampleData(dstBuf, 0);
                        long presentationTimeUs = 0;
                        // A negative size means no samples are left; an empty buffer is queued
                        // with the end-of-stream flag so the codec flushes its remaining output.
                        if (sampleSize < 0) {
                            SAVoiceRecorderUtils.log(TAG, "input sample size < 0");
                            sawInputEOS = true;
                            sampleSize = 0;
                        } else {
                            presentationTimeUs = extractor.getSampleTime();
                        }
                        codec.queueInputBuffer(inputBufIndex, 0, sampleSize,
                                presentationTimeUs,
                                sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                        if (!sawInputEOS) {
                            extractor.advance();
                        }
                    }
                }

                // Negative results are status codes; a timeout with nothing ready falls to the
                // last else and the loop tries again.
                int res = codec.dequeueOutputBuffer(info, 5000);
                SAVoiceRecorderUtils.log(TAG, "res : " + res);
                if (res >= 0) {
                    int outputBufIndex = res;
                    ByteBuffer buf = codecOutputBuffers[outputBufIndex];

                    if (info.size > 0) {
                        // Copies info.size bytes starting at position 0 and writes them through
                        // the output file's descriptor, so each chunk follows the one before.
                        byte[] temp = new byte[info.size];
                        buf.position(0);
                        buf.get(temp, 0, info.size);
                        fos = new FileOutputStream(fdOut);
                        try {
                            fos.write(temp, 0, temp.length);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            throw new IOException();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }

                        }
                    }

                    // The buffer goes back to the codec after its bytes are copied; false because
                    // there is no surface to render to.
                    codec.releaseOutputBuffer(outputBufIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        SAVoiceRecorderUtils.log(TAG, "output stream size < 0");
                        sawOutputEOS = true;
                    }
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The old array is stale after this signal, and later indexes refer to the new
                    // one.
                    codecOutputBuffers = codec.getOutputBuffers();
                    SAVoiceRecorderUtils.log(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The new format is only logged; the file gets raw samples with no header, so
                    // sample rate and channel count are not stored in it.
                    MediaFormat outputFormat = codec.getOutputFormat();
                    SAVoiceRecorderUtils.log(TAG, "INFO_OUTPUT_FORMAT_CHANGED" + outputFormat);
                } else {
                    SAVoiceRecorderUtils.log(TAG, "else case");
                }
            }

        } catch (Exception e) {
            // Any other failure returns null, and the finally block still releases everything
            // created so far.
            SAVoiceRecorderUtils.log(TAG, "Exception occurred");
            e.printStackTrace();
            return null;

        } finally {
            if (srcfileInputStream != null) {
                try {
                    srcfileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pcmOutputStream != null) {
                try {
                    pcmOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (extractor != null) {
                try {
                    extractor.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The codec exists only if an audio track was found, so it is stopped and released
            // only in that case.
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        }

        // Reached only after the output end-of-stream flag was seen.
        return pcmPath;
    }

    public void setOnDecodeFinishedListener(OnDecodeFinishedListener listener) {
        mOnDecodeFinishedListener = listener;
    }
}
