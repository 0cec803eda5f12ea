/*
 * Provides device checks and small helpers for the speech-to-text feature and for received
 * recordings. A static initializer combines four checks into one flag, computed once per process
 * and returned by isValidSpeechToText: a model-name test, the presence of a native library file, a
 * trial decode of a bundled audio asset and a sales-code lookup. The sales-code checks reread the
 * customer XML file through getSalesCode on every call. The remaining helpers look up a file's
 * MediaStore audio ID and keep a notification file path in a preference file of its own.
 */
package com.samsung.accessory.savmprovider.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.savmprovider.VRProvider4HApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VRUtils {
    private static final String TAG = "VRUtils";

    /**
     * Absolute path whose existence alone is tested by isExistSamsungVoiceEngine; nothing here
     * loads the library.
     */
    private static String SAMSUNG_VOICE_ENGINE = "/system/lib/libSamsungVoiceEngine.so";

    /**
     * Set only by the static block below, so it reflects device state at class load, and later
     * changes such as the library file appearing are not seen.
     */
    private static boolean IS_VALID_SPEECH_TO_TEXT = false;

    static {
        // && short-circuits left to right, so the costly trial decode runs only after the model
        // and library checks pass, and the sales-code file is read only after the decode succeeds.
        if (isNoChina() && isExistSamsungVoiceEngine() && isValidConvertSamplingRate() && !isCMCCCode()) {
            IS_VALID_SPEECH_TO_TEXT = true;
            Log.d(TAG, "STT enable");
        } else {
            Log.d(TAG, "STT disable");
        }
    }

    /**
     * No china model. China model name is "SM-N9008".
     * 
     * @return china model is false, other model is true
     */
    public static boolean isNoChina() {
        return !Build.MODEL.equals("SM-N9008") ? true : false;
    }

    /**
     * Checks whether libSamsungVoiceEngine.so exists.
     * 
     * @return true if the library file exists
     */
    public static boolean isExistSamsungVoiceEngine() {
        boolean isExist = false;
        File file = new File(SAMSUNG_VOICE_ENGINE);
        if (file != null && file.exists()) { // SamsungVoiceEngine exists
            isExist = true;
        }

        return isExist;
    }

    /**
     * Decodes the bundled temp.m4a asset until the decoder first reports its output format, and
     * returns true only when the decoded channel count equals the track's declared one, e.g. 2 and
     * 2 gives true, but 2 and 1 gives false. Below API 16 (JELLY_BEAN), a missing asset, any
     * exception, or a stream that ends before a format change all leave the result false.
     */
    @SuppressLint("NewApi")
    public static boolean isValidConvertSamplingRate() {
        boolean isCorrectSampling = false;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            isCorrectSampling = false;
        } else {
            Context context = VRProvider4HApplication.getAppContext();
            AssetManager am = context.getResources().getAssets();
            AssetFileDescriptor afd = null;
            try {
                // A missing asset makes openFd throw; afd then stays null and the method returns
                // false.
                afd = am.openFd("temp.m4a");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (afd != null) {
                int originalAudioChannel = -1;
                int resultAudioChannel = -1;
                MediaExtractor extractor = null;
                MediaCodec codec = null;
                boolean codecCreated = false;
                try {
                    extractor = new MediaExtractor();

                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                    int trackIndex = -1;
                    MediaFormat format = null;
                    String mime = null;
                    // Find decodable audio track
                    int pcount = extractor.getTrackCount();
                    // Stops at the first track whose MIME type starts with audio; format, mime and
                    // originalAudioChannel then describe that track and are reused to configure
                    // the decoder.
                    for (int i = 0; i < pcount; i++) {
                        format = extractor.getTrackFormat(i);
                        mime = format.getString(MediaFormat.KEY_MIME);
                        originalAudioChannel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        if (mime.toLowerCase().startsWith("audio")) {
                            trackIndex = i;
                            break;
                        }
                    }

                    if (trackIndex != -1) {
                        codec = MediaCodec.createDecoderByType(mime);
                        // Tells the finally block that stop() and release() are needed.
                        codecCreated = true;

                        codec.configure(format, null, null, 0);
                        codec.start();
                        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();

                        // The track must be selected before readSampleData can read samples from
                        // it.
                        extractor.selectTrack(trackIndex);

                        // start decode loop
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                        // Timeout in microseconds, so each dequeue waits at most 5 ms; a timeout
                        // returns a negative index and the loop simply tries again.
                        final long kTimeOutUs = 5000;
                        boolean sawInputEOS = false;
                        boolean sawOutputEOS = false;

                        while (!sawOutputEOS) {
                            if (!sawInputEOS) {
                                int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);

                                if (inputBufIndex >= 0) {
                                    ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];

                                    int sampleSize = extractor.readSampleData(dstBuf, 0);
                                    long presentationTimeUs = 0;

                                    // A negative size means the extractor has no more samples; an
                                    // empty buffer flagged END_OF_STREAM is queued so the decoder
                                    // can drain.
                                    if (sampleSize < 0) {
                                        sawInputEOS = true;
                                        sampleSize = 0;
                                    } else {
                                        presentationTimeUs = extractor.getSampleTime();
                                    }

                                    codec.queueInputBuffer(
                                            inputBufIndex,
                                            0,
                                            sampleSize,
                                            presentationTimeUs,
                                            sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                                    : 0);

                                    if (!sawInputEOS) {
                                        extractor.advance();
                                    }
                                }
                            }

                            // Other negative results, such as a timeout, match neither branch and
                            // the loop repeats.
                            int res = codec.dequeueOutputBuffer(info, kTimeOutUs);

                            // the decoded output format tells the resulting channel count
                            if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat outputFormat = codec.getOutputFormat();
                                resultAudioChannel = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                                // Only the first format report is needed, so decoding stops here
                                // without waiting for end of stream.
                                break;
                            } else if (res >= 0) {
                                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    sawOutputEOS = true;
                                }
                                // Output is handed back without rendering, so the decoder keeps
                                // producing until a format change or end of stream.
                                codec.releaseOutputBuffer(res, false);
                            }
                        }

                        // If end of stream came first, resultAudioChannel is still -1, which never
                        // equals a real channel count, so the check fails.
                        if (resultAudioChannel == originalAudioChannel) {
                            isCorrectSampling = true;
                        }
                    } else {
                        return false;
                    }
                } catch (Exception catchException) {
                    // Extractor or codec failures are logged and leave isCorrectSampling false.
                    Log.e(TAG, "catchException : " + catchException);
                } finally {
                    // Runs on every exit from the try, including the early return false, so the
                    // extractor and any created codec are released.
                    if (extractor != null) {
                        try {
                            extractor.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (codecCreated) {
                        try {
                            codec.stop();
                            codec.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isCorrectSampling;
    }

    /**
     * Returns the flag fixed by the static initializer; the checks are not rerun.
     */
    public static boolean isValidSpeechToText() {
        return IS_VALID_SPEECH_TO_TEXT;
    }

    /**
     * Returns, as a string, the MediaStore audio _ID of the row whose DATA column equals filePath
     * exactly. It returns null when the path is null, is not an existing regular file, has no
     * matching row or the query gives no cursor. context must be non-null, since the resolver is
     * fetched before any check.
     */
    public static String getLastReceiveFileID(Context context, String filePath) {
        String rtn = null;
        ContentResolver cr = context.getContentResolver();

        if (filePath != null) {
            File target = new File(filePath);
            if (target != null && target.exists() && target.isFile()) {
                String[] projection = {
                        MediaStore.Audio.Media._ID
                };
                // The path is passed as a bound argument rather than concatenated, so quotes in
                // file names do not break the selection.
                String selection = MediaStore.Audio.Media.DATA + " = ?";
                String[] selectionArgs = {
                    filePath
                };

                Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
                        selectionArgs, null);
                if (null != cursor) {
                    // Need to make sure only one Cursor
                    // assume target file is exist in MediaStore.
                    if (cursor.getCount() > 0) {
                        // With several matching rows only the first is used.
                        cursor.moveToFirst();

                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        if (id != -1) {
                            rtn = String.valueOf(id);// return ID for target
                                                     // file(Recent file)
                        }
                    }
                    cursor.close();
                }
            }
        }
        return rtn;
    }

    public static boolean isWLanNetworkType() {
        // China sales codes use the WLAN network type
        return isChinaSalesCode();
    }

    public static boolean isChinaSalesCode() {
        String salesCode = getSalesCode();
        boolean result = false;
        if (salesCode == null) {
            result = false;
        } else if (salesCode.matches("(CHN|CHM|CHU|CTC|CHC)")) {
            result = true;
        }
        Log.v(TAG, "display WLAN : " + result);
        return result;
    }

    public static boolean isCMCCCode() {
        String salesCode = getSalesCode();
        boolean result = false;
        if (salesCode == null) {
            result = false;
        } else if (salesCode.matches("(CHM|CHC)")) {
            result = true;
        }
        Log.v(TAG, "display CMCC : " + result);
        return result;
    }

    /**
     * Returns the text of the event after the first SalesCode start tag in
     * /system/csc/customer.xml. It returns null when the file cannot be opened or no such tag
     * exists; a parse or I/O error also gives null, since the value is assigned only right before
     * the loop breaks.
     */
    public static String getSalesCode() {
        Log.v(TAG, "getSalesCode()");
        String salesCode = null;

        InputStream is = null;
        FileInputStream fis = null;
        try {
            File f = new File("/system/csc/customer.xml");
            fis = new FileInputStream(f);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        if (fis == null) {
            salesCode = null;
        } else {
            is = fis;
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces enabled getName gives the local name, so a prefixed SalesCode
                // tag still matches.
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput(is, "UTF-8");

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = xpp.getName();
                        if (name.equals("SalesCode")) {
                            Log.v(TAG, "CSC_PATH");
                            // Moves to the event after the start tag, normally the element's text
                            // content.
                            xpp.next();
                            salesCode = xpp.getText();
                            break;
                        }
                    }

                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.v(TAG, "SalesCode : ");
        }

        return salesCode;

    }

    /**
     * Uses its own preference file, separate from VRSettings' KEY_PREFERENCES file, and overwrites
     * any earlier path; putString with a null filePath removes the stored value.
     */
    public static void saveNotificationFilePath(String filePath) {
        SharedPreferences pref = VRProvider4HApplication.getAppContext().getSharedPreferences(
                "notification_file_path", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("notification_file_path", filePath);
        editor.commit();
    }

    /**
     * Reads what saveNotificationFilePath last committed, or null if nothing was saved.
     */
    public static String readNotificationFilePath() {
        Context context = VRProvider4HApplication.getAppContext();
        SharedPreferences pref = context.getSharedPreferences("notification_file_path", Context.MODE_PRIVATE);
        String filePath = pref.getString("notification_file_path", null);
        return filePath;
    }
}
