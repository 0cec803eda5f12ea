/*
 * Takes one queued recording through decoding and then speech-to-text conversion, resuming at
 * whichever stage DB records as not yet done. doTheThing() checks, in order, that the file exists,
 * that it is decoded and that it is converted. A finished decode leads into conversion, and a
 * finished conversion leads to broadcasting the text path. Each outcome goes through
 * notifyFinished(), which releases the converter and reports the finish type and key to the
 * listener. Retry counters in DB limit repeated decode and convert attempts.
 */
package com.samsung.accessory.savmprovider.converter.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.accessory.savmprovider.converter.audiorecognizer.AudioConverter;
import com.samsung.accessory.savmprovider.converter.common.Const;
import com.samsung.accessory.savmprovider.converter.common.DB;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.samsung.accessory.goproviders.savoicerecorder.SAVoiceRecorderMediaDecoder;

public class UnitWork {

    private static final String TAG = UnitWork.class.getSimpleName();
    
    private Context mContext = null;
    private DB mDB = null;
    private String mDBKeyPath = null;
    private AudioConverter mAudioConverter = null;
    
    private OnUnitFinishedListener mOnUnitFinishedListener = null;
    
    public UnitWork(Context context, String path) {
        mContext = context;
        mDBKeyPath = path;
        mDB = DB.get(mContext);
    }
    
    /**
     * Example: a path marked decoded but not converted skips straight to startAudioConvert(). A
     * null key returns without any callback, which is why Manager only builds units for a non-null
     * path.
     */
    public void doTheThing() {
        if (mDBKeyPath == null) {
            Utils.log(TAG, "path is null - just return");
        } else if (!Utils.isFileExist(mDBKeyPath)) {
            notifyFinished(Const.FinishType.SOURCE_FILE_NOT_FOUND);
        } else if (!mDB.isDecoded(mDBKeyPath)) {
            startDecode();
        } else if (!mDB.isAudioConverted(mDBKeyPath)) {
            startAudioConvert();
        } else {
            finish();
        }
    }

    private void startDecode() {
        Utils.log(TAG, "startDecode()");

        SAVoiceRecorderMediaDecoder decoder = new SAVoiceRecorderMediaDecoder();
        decoder.setOnDecodeFinishedListener(mListener);
        // The decoder reads the M4A path derived from the key, not the key itself.
        decoder.startDecode(Utils.getOriginalM4APath(mDBKeyPath));
    }

    private SAVoiceRecorderMediaDecoder.OnDecodeFinishedListener mListener = new SAVoiceRecorderMediaDecoder.OnDecodeFinishedListener() {
        @Override
        public void onFinished(String pcmFilePath) {
            // Success is judged by whether the reported PCM file exists on disk, not by the
            // callback alone.
            if (Utils.isFileExist(pcmFilePath)) {
                Utils.log("decode finished");
                mDB.markDecoded(mDBKeyPath);
                startAudioConvert();
            } else {
                Utils.loge(TAG, "Decoded but pcm file not found, decode it again.");
                // The limit is checked before the counter is raised, so each retry first
                // increments the count and then re-runs startDecode(), until DB reports the
                // maximum has been passed.
                if (mDB.isOverMaxTryOfDecoding(mDBKeyPath)) {
                    notifyFinished(Const.FinishType.DECODE_TRY_COUNT_ERROR);
                } else {
                    mDB.increaseDecodingTryCount(mDBKeyPath);
                    startDecode();
                }
            }
        }
    };
    
    private void startAudioConvert() {
        Utils.log(TAG, "startAudioConvert()");

        String pcmFilePath = Utils.getOutputPCMFilePath(mDBKeyPath);
        // When Utils.readNetworkState reports no network, the unit ends with
        // NETWORK_NOT_AVAILABLE, and Manager then keeps the entry for later.
        if(Utils.readNetworkState(mContext)) {
            // Any converter left from an earlier attempt is destroyed before a new one is built,
            // so retries do not pile up converters.
            resetAudioConverter();
            mAudioConverter = new AudioConverter(mContext);
            mAudioConverter.setOnConvertingFinishedListener(mOnConvertingFinishedListener);
            mAudioConverter.go(pcmFilePath);
        } else {
            notifyFinished(Const.FinishType.NETWORK_NOT_AVAILABLE);
        }
    }
    
    /**
     * Reports NORMAL even when the text file is missing, since broadcastTextPath() then only logs.
     */
    private void finish() {
        broadcastTextPath();
        notifyFinished(Const.FinishType.NORMAL);
    }

    private AudioConverter.OnConvertingFinishedListener mOnConvertingFinishedListener 
            = new AudioConverter.OnConvertingFinishedListener() {
        @Override
        public void onFinished(String textPath, Const.FinishType finishType) {
            Utils.log("converting finished - finish type : " + finishType);  

            // Only TEXT_CONVERT_ERROR is retried. Any type other than this and
            // NETWORK_NOT_AVAILABLE is treated as success and marks the path converted.
            if (Const.FinishType.TEXT_CONVERT_ERROR.equals(finishType)) {
                Utils.loge(TAG, "text creation error");
                
                if (mDB.isOverMaxTryOfConverting(mDBKeyPath)) {
                    notifyFinished(Const.FinishType.CONVERT_TRY_COUNT_ERROR);
                } else {
                    mDB.increaseConvertingTryCount(mDBKeyPath);
                    // Retries the whole conversion with a fresh converter, under the same try
                    // limit that the check above enforces.
                    startAudioConvert();
                }
            } else if (Const.FinishType.NETWORK_NOT_AVAILABLE.equals(finishType)) {
                notifyFinished(finishType);            
            } else {
                mDB.markAudioConverted(mDBKeyPath);
                finish();
            }
        }
    };
    
    private void broadcastTextPath() {
        Utils.log(TAG, "remove on DB and send broadcast");
        String textFilePath = Utils.getOutputTextFilePath(mDBKeyPath);
        // The broadcast carries the text output as a file-scheme URI in its data field.
        if (Utils.isFileExist(textFilePath)) {
            textFilePath = Utils.addFileScheme(textFilePath);
            Utils.log(TAG, "text file exist so broadcast - " + textFilePath);
            Intent i = new Intent(Const.FINISHED_ACTION);
            i.setData(Uri.parse(textFilePath));
            mContext.sendBroadcast(i);
        } else {
            Utils.loge(TAG, "text file not found");
        }
    }

    /**
     * The converter is released before the listener runs, because Manager immediately moves on to
     * the next unit.
     */
    private void notifyFinished(Const.FinishType finishType) {

        resetAudioConverter();

        if (mOnUnitFinishedListener != null)
            mOnUnitFinishedListener.onFinished(finishType, mDBKeyPath);
    }

    private void resetAudioConverter() {
        if (mAudioConverter != null) {
            mAudioConverter.destroy();
            mAudioConverter = null;
        }
    }

    public interface OnUnitFinishedListener {
        void onFinished(Const.FinishType finishType, String processedPathKey);
    }

    public void setOnUnitFinishedListener(OnUnitFinishedListener listener) {
        mOnUnitFinishedListener = listener;
    }
}
