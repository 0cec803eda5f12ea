/*
 * Runs one recording through a resumable pipeline. It checks that the source file exists, decodes
 * the m4a form of the path to PCM, converts that PCM to text, then broadcasts the text file's URI
 * and reports a result code to the listener. Progress is stored in the shared DB, keyed by the
 * path, so doTheThing resumes at the first stage not yet marked done. The decode and convert
 * callbacks start the next stage or retry until the DB's try limit is reached. Set the listener
 * before doTheThing, because results reported while it is null are dropped.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SAVoiceRecorderUnitWork {
    private static final String TAG = SAVoiceRecorderUnitWork.class.getSimpleName();

    private Context mContext;
    private SAVoiceRecorderDB mDB;

    /**
     * DB key and also the base path from which the m4a, PCM and text paths are derived.
     */
    private String mDBKeyPath;
    /**
     * Holds only the latest converter; each convert attempt replaces it, and resetAudioConverter
     * destroys it.
     */
    private SAVoiceRecorderAudioConverter mAudioConverter;
    private OnUnitFinishedListener mOnUnitFinishedListener;

    public SAVoiceRecorderUnitWork(Context context, String path) {
        this.mContext = context;
        this.mDBKeyPath = path;

        this.mDB = SAVoiceRecorderDB.get(this.mContext);
    }

    /**
     * Returns without notifying the listener when the path is null; otherwise exactly one branch
     * below starts a stage or ends the unit.
     */
    public void doTheThing() {
        if (this.mDBKeyPath == null) {
            SAVoiceRecorderUtils.log(TAG, "path is null - just return");
            return;
        }

        if (!SAVoiceRecorderUtils.isFileExist(this.mDBKeyPath)) {
            // Source missing: reports code 1 and touches no DB state.
            this.notifyFinished(1);
        }
        else if (!this.mDB.isDecoded(this.mDBKeyPath)) {
            this.startDecode();
        }
        else if (!this.mDB.isAudioConverted(this.mDBKeyPath)) {
            this.startAudioConvert();
        }
        else {
            this.finish();
        }
    }

    /**
     * Creates a new decoder on every attempt, including retries, and decodes the m4a form of the
     * key path; the result arrives in mListener.
     */
    private void startDecode() {
        SAVoiceRecorderUtils.log(TAG, "startDecode()");

        SAVoiceRecorderMediaDecoder decoder = new SAVoiceRecorderMediaDecoder();
        decoder.setOnDecodeFinishedListener(mListener);
        decoder.startDecode(SAVoiceRecorderUtils.getOriginalM4APath(this.mDBKeyPath));
    }

    private void startAudioConvert() {
        SAVoiceRecorderUtils.log(TAG, "startAudioConvert()");

        String pcmFilePath = SAVoiceRecorderUtils.getOutputPCMFilePath(this.mDBKeyPath);
        // Reads the network state stored by the last checkNetwork call, not live connectivity, and
        // is true if nothing was stored; false reports code 2.
        boolean isNetworkConnected = SAVoiceRecorderUtils.readNetworkState(this.mContext);
        if ( isNetworkConnected ) {
            // Destroys any previous converter first, so a retry never leaves two converters alive.
            this.resetAudioConverter();
            this.mAudioConverter = new SAVoiceRecorderAudioConverter(this.mContext);
            this.mAudioConverter.setOnConvertingFinishedListener(this.mOnConvertingFinishedListener);
            this.mAudioConverter.go(pcmFilePath);
        }
        else {
            this.notifyFinished(2);
        }
    }

    private SAVoiceRecorderAudioConverter.OnConvertingFinishedListener mOnConvertingFinishedListener
            = new SAVoiceRecorderAudioConverter.OnConvertingFinishedListener() {

        @Override
        public void onFinished(String text, int finishType) {
            SAVoiceRecorderUtils.log("converting finished - finish type : "
                    + finishType);

            // Type 5 retries until the DB limit, then reports 4; type 2 is passed through
            // unchanged; every other type counts as success and marks the path converted.
            if (5 == finishType) {
                SAVoiceRecorderUtils.loge(TAG, "text creation error");
                if (mDB.isOverMaxTryOfConverting(mDBKeyPath)) {
                    notifyFinished(4);
                } else {
                    mDB.increaseConvertingTryCount(mDBKeyPath);
                    // Each retry re-reads the stored network state, so a retry can also end with
                    // code 2.
                    startAudioConvert();
                }
            } else if (2 == finishType) {
                notifyFinished(finishType);
            } else {
                mDB.markAudioConverted(mDBKeyPath);
                finish();
            }
        }
    };

    private SAVoiceRecorderMediaDecoder.OnDecodeFinishedListener mListener
            = new SAVoiceRecorderMediaDecoder.OnDecodeFinishedListener() {

        @Override
        public void onFinished( String convertedFilePath ) {
            // The decoder's report counts as success only if its output file is really on disk;
            // otherwise decoding is retried, and code 3 is reported once the DB limit is reached.
            if ( SAVoiceRecorderUtils.isFileExist( convertedFilePath ) ) {
                SAVoiceRecorderUtils.log( "decode finished" );
                mDB.markDecoded( mDBKeyPath );
                startAudioConvert();
            } else {
                SAVoiceRecorderUtils.loge( TAG , "Decoded but pcm file not found, decode it again." );
                if ( mDB.isOverMaxTryOfDecoding( mDBKeyPath ) ) {
                    notifyFinished( 3 );
                }
                else {
                    mDB.increaseDecodingTryCount( mDBKeyPath );
                    startDecode();
                }
            }
        }
    };

    /**
     * Also reached straight from doTheThing when both DB flags are already set, so the broadcast
     * repeats for an already finished path.
     */
    private void finish() {
        this.broadcastTextPath();
        this.notifyFinished(0);
    }

    private void broadcastTextPath() {
        SAVoiceRecorderUtils.log(TAG, "remove on DB and send broadcast");
        String textPath = SAVoiceRecorderUtils.getOutputTextFilePath(this.mDBKeyPath);
        if (SAVoiceRecorderUtils.isFileExist(textPath)) {
            textPath = SAVoiceRecorderUtils.addFileScheme(textPath);
            SAVoiceRecorderUtils.log(TAG, "text file exist so broadcast - " + textPath);
            Intent intent = new Intent("android.intent.action.VOICE_CONVERTING_FINISHED");
            intent.setData(Uri.parse(textPath));
            this.mContext.sendBroadcast(intent);
        } else {
            // Code 0 is still reported when the text file is missing.
            SAVoiceRecorderUtils.loge(TAG, "text file not found");
        }
    }

    /**
     * Releases the converter before reporting, so every path that reports a result also frees it.
     */
    private void notifyFinished(int finishType) {
        this.resetAudioConverter();

        if (this.mOnUnitFinishedListener != null) {
            this.mOnUnitFinishedListener.onFinished(finishType, this.mDBKeyPath);
        }
    }

    private void resetAudioConverter() {
        if (this.mAudioConverter != null) {
            this.mAudioConverter.destroy();
            this.mAudioConverter = null;
        }
    }

    public void setOnUnitFinishedListener(OnUnitFinishedListener listener) {
        this.mOnUnitFinishedListener = listener;
    }

    public interface OnUnitFinishedListener {
        public void onFinished(int finishType, String path);
    }
}
