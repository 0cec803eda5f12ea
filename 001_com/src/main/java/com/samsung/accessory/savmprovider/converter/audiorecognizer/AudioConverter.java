/*
 * Turns a 16-bit little-endian PCM file into a text file of recognised sentences. go() opens the
 * output file and resets the counters. start() builds two audio sources: one feeds speech
 * end-point detection and the other feeds the recognizer. runFileInputStream() pushes file chunks
 * into both on a Handler every 100 ms, and each end of speech hands the segment to the current
 * recognizer and builds a fresh one. Once the file is exhausted, finishing waits until the
 * recognizer response count equals the end-of-speech count, then writes the sentences in timestamp
 * order and reports through the listener.
 */
package com.samsung.accessory.savmprovider.converter.audiorecognizer;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.EndPointerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.samsung.accessory.savmprovider.R;
import com.samsung.accessory.savmprovider.converter.common.Const;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.samsung.voiceshell.VoiceEngine;
import com.samsung.voiceshell.VoiceEngineWrapper;
import com.sec.android.app.voicenote.common.util.MemoData;
import com.sec.android.app.voicenote.common.util.TextData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class AudioConverter {
    public static final String TAG = "AudioConverter";

    static final int DEFAULT_VAD_BEGIN_THRESHOLD = 3;
    static final int DEFAULT_VAD_END_LEN = 30;
    static final int DEFAULT_VAD_END_THRESHOLD = 1;
    /**
     * Static, so these two paths are shared by every instance; destroy() sets both back to null.
     */
    private static String mTextFilePath = null;
    private static String mM4aFilePath = null;

    /**
     * Receives the text file path and how the conversion ended, such as NORMAL, TEXT_CONVERT_ERROR
     * or NETWORK_NOT_AVAILABLE.
     */
    public interface OnConvertingFinishedListener {
        void onFinished(String textFilePath, Const.FinishType finishType);
    }

    public OnConvertingFinishedListener mOnConvertingFinishedListener;

    private MemoData mMemoData = null;

    // --------------------------------Resource for INPUT STREAM----------------------------------
    private static final int FILE_INPUT_STREAM_READ_INTERVAL = 100;
    private FileInputStream mFileInputStream;
    private Handler mWriteHandler;
    private String mSrcFilePath = null;
    /**
     * Counted in 16-bit samples; each read takes twice this many bytes from the file.
     */
    private int mReadBufferSize;
    /**
     * Set by destroy() or when the network is unavailable. The speech callbacks, the read loop's
     * rescheduling and the finish message all check it and stop.
     */
    private boolean mEnded;

    // ------------------------------------Resource for TEXT FILE-----------------------------------
    private TreeMap<Long, String> mOrderedSentenceMap;
    private FileOutputStream mFileOutputStream;

    // --------------------------------------Resource for Check-------------------------------------
    private int mCountOfAudioRecognizerResponse;
    /**
     * Stays -1 while the file is still being read, which keeps checkFinishCondition idle. After
     * end of file it becomes the target that mCountOfAudioRecognizerResponse must reach.
     */
    private int mLastCountOfEndOfSpeech;
    private int mCountOfEndOfSpeech;

    // --------------------------------------Resource for Recognition---------------------------------
    private AudioRecord mAudioRecorder = null;
    /**
     * Both sources receive identical samples: mEPDSource drives end-point detection, and
     * mRecognizerSource is given to the recognizer.
     */
    private AudioSource mEPDSource;
    private AudioSource mRecognizerSource;
    private EndPointerPipe mEndPointerPipe;
    private SpeexEncoderPipe mSpeexEncoderPipe;
    private SpeechDetectionListener mSpeechDetectListener;
    private AudioRecognizer mAudioRecognizer = null;

    private long mRecentTimeStamp;

    private Context mContext;


    // ---------------------------------------Resource for Noise Suppression-------------------------
    private VoiceEngine mVoiceEngine = null;


    public AudioConverter(Context context) {
        mContext = context;
    }

    public void go(String srcFilePath) {
        Utils.log(TAG, "go path:" + srcFilePath);

        mSrcFilePath = srcFilePath;
        // Both paths are derived before the output file is opened, so even an early error
        // notification carries the text file path.
        mTextFilePath = Utils.getOutputTextFilePath(mSrcFilePath);
        mM4aFilePath = Utils.getOriginalM4APath(mSrcFilePath);

        // Creates the file if it is missing and opens it without append, so an earlier result is
        // overwritten.
        try {
            File file = new File(mTextFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            mFileOutputStream = new FileOutputStream(mTextFilePath, false);
        } catch (IOException e) {
            Utils.loge(TAG, "file output stream has exception :" + e.toString());
            notifyConvertingFinished(Const.FinishType.TEXT_CONVERT_ERROR);
            return;
        }

        mOrderedSentenceMap = new TreeMap<Long, String>();
        mMemoData = new MemoData(mContext);

        mCountOfEndOfSpeech = 0;
        // -1 means the input has not finished yet; see checkFinishCondition.
        mLastCountOfEndOfSpeech = -1;
        mCountOfAudioRecognizerResponse = 0;

        start();
    }

    private void start() {
        long startTimeStamp = 0;
        mEnded = false;
        // 1920 samples, so each read pulls up to 3840 bytes.
        mReadBufferSize = 1920;
        mEPDSource = new AudioSource(AudioType.PCM_16k,startTimeStamp, false);
        mEPDSource.startRecording();
        mRecognizerSource = new AudioSource(AudioType.PCM_16k,startTimeStamp,false);
        mRecognizerSource.startRecording();
        mSpeechDetectListener = new SpeechDetectionListener() {

            @Override
            public void onStartOfSpeech() {
                Log.e(TAG, "Start of Recognition, onStartOfSpeech");
                if (mEnded) {
                    return;
                }
                mAudioRecognizer.startRecognition();
            }

            @Override
            public void onEndOfSpeech() {
                if (mEnded) {
                    return;
                }
                mCountOfEndOfSpeech++;
                Utils.log(TAG, "EPD onEndOfSpeech mCountOfEndOfSpeech:" + mCountOfEndOfSpeech);

                // The recognizer's latest timestamp marks where this segment ended. A non-negative
                // value is passed to adjustBuffer on the recognizer source, and the value also
                // becomes the start time of the next recognizer.
                long prevRecognizerTimeStamp = mAudioRecognizer.getRecentTimeStamp();
                mRecentTimeStamp = prevRecognizerTimeStamp;

                if(mRecentTimeStamp >= 0){
                    mRecognizerSource.adjustBuffer(mRecentTimeStamp);
                }
                mAudioRecognizer.processResult();
                // Each speech segment gets its own AudioRecognizer. If the network is gone by now,
                // conversion ends here with NETWORK_NOT_AVAILABLE.
                initializeRecognizer(mSpeechDetectListener,mRecentTimeStamp);
            }
        };
        initializeRecognizer(mSpeechDetectListener,startTimeStamp);
        // initializeRecognizer sets mEnded when offline, and in that case the file is never read.
        if (!mEnded) {
            runFileInputStream();
        }
    }

    public void destroy() {
        // Pending handler work sees this flag: the finish message returns early and the read loop
        // stops rescheduling itself.
        mEnded = true;
        if(mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        // With mMemoData null, a later notifyConvertingFinished skips saving memo data.
        mMemoData = null;
        mM4aFilePath = null;
        mTextFilePath = null;
    }

    private void initializeRecognizer(SpeechDetectionListener listener,long detectTime) {
        // If the network is not available, converting finishes right away.
        if (!Utils.readNetworkState(mContext)) {
            mEnded = true;
            notifyConvertingFinished(Const.FinishType.NETWORK_NOT_AVAILABLE);
        } else {
            // The previous pipes are detached first. The new chain runs from mEPDSource through
            // the Speex encoder pipe, configured with the VAD constants above, into the
            // end-pointer pipe, whose listener gets the start/end-of-speech events.
            if (mSpeexEncoderPipe != null) {
                mSpeexEncoderPipe.disconnectAudioSource();
                mSpeexEncoderPipe.release();
            }
            if (mEndPointerPipe != null) {
                mEndPointerPipe.disconnectAudioSource();
            }
            mSpeexEncoderPipe = new SpeexEncoderPipe(1, 0, 50, 15,
                    DEFAULT_VAD_BEGIN_THRESHOLD, 0, DEFAULT_VAD_END_LEN, DEFAULT_VAD_END_THRESHOLD, 35);
            mSpeexEncoderPipe.connectAudioSource(mEPDSource);
            mEndPointerPipe = new EndPointerPipe(listener);
            mEndPointerPipe.connectAudioSource(mSpeexEncoderPipe);
            // The converter passes itself so the recognizer can call back into it, and shares the
            // sentence map with it.
            mAudioRecognizer = new AudioRecognizer(mContext, detectTime,mRecognizerSource,
                    mOrderedSentenceMap, this);
        }
    }

    private void runFileInputStream() {
        try {
            Utils.log(TAG,"path = " + mSrcFilePath);
            mFileInputStream = new FileInputStream(mSrcFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mFileOutputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            notifyConvertingFinished(Const.FinishType.TEXT_CONVERT_ERROR);
            return;
        }

        mVoiceEngine = VoiceEngineWrapper.getInstance();
        int ret = mVoiceEngine.initializeNS();
        // A non-zero result is only logged; processing goes on either way.
        if (ret != 0) {
            Utils.log(TAG, "voiceEngine.initializeNS returned " + ret);
        }

        // The no-argument Handler binds to the calling thread's looper, so the reads and the
        // finish check run there one after another.
        mWriteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mEnded) {
                    return;
                }
                // Runs 500 ms after the last data. The end-of-speech count reached so far becomes
                // the number of recognizer responses still awaited.
                mLastCountOfEndOfSpeech = mCountOfEndOfSpeech;
                checkFinishCondition();
            }
        };

        Runnable readRunnable = new Runnable() {

            @Override
            public void run() {
                int buffersize = mReadBufferSize;
                byte[] readbytes = new byte[buffersize * 2];
                // Allocated fresh on each run, so it starts as all zeros.
                short[] shortbuffer = new short[buffersize];

                int readCount;
                try {
                    readCount = mFileInputStream.read(readbytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // At end of file, five all-zero buffers are pushed through noise suppression into
                // both sources as trailing silence. The input is then closed, the finish message
                // is scheduled, and the loop does not reschedule.
                if (readCount <= 0) {
                    Utils.log(TAG,"FileStream : readCount = " + readCount);
                    for (int k=0; k<5; k++){
                        mVoiceEngine.processNSFrame(shortbuffer,shortbuffer.length);
                        mEPDSource.addAudioBuffer(shortbuffer);
                        mRecognizerSource.addAudioBuffer(shortbuffer);
                        Utils.log(TAG,"Add the tailed silence");
                    }
                    try{
                        mFileInputStream.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    mWriteHandler.sendMessageDelayed(mWriteHandler.obtainMessage(),500);
                    return;
                }

                // Little-endian 16-bit PCM bytes to samples
                for (int i = 0; i < readCount / 2; i++) {
                    // For example, bytes 0x34, 0x12 give 0x34 + 0x1200 = 0x1234, and bytes 0xFF,
                    // 0xFF give 0xFFFF, which casts to -1. An odd trailing byte is dropped.
                    shortbuffer[i] = (short) ((readbytes[i * 2]&0xff) + (((readbytes[i * 2 + 1] << 8)&0xff00)));
                }

                // The full buffer length is always passed, so after a short read the unfilled tail
                // goes in as zeros.
                mVoiceEngine.processNSFrame(shortbuffer, shortbuffer.length);
                mEPDSource.addAudioBuffer(shortbuffer);
                mRecognizerSource.addAudioBuffer(shortbuffer);

                if(!mEnded) {
                    mWriteHandler.postDelayed(this, FILE_INPUT_STREAM_READ_INTERVAL);
                }
            }
        };
        mWriteHandler.postDelayed(readRunnable,FILE_INPUT_STREAM_READ_INTERVAL);
    }

    public void checkFinishCondition() {
        // Stays idle until the end-of-file handler has set the target count.
        if (mLastCountOfEndOfSpeech != -1) {
            Utils.log(TAG, "checkFinishCondition() mLastCountOfEndOfSpeech:" + mLastCountOfEndOfSpeech + " mCountOfAudioRecognizerResponse:" + mCountOfAudioRecognizerResponse);
            // For example, with 3 end-of-speech events, a call after only 2 responses returns; the
            // call after the third response finishes the conversion.
            if (mLastCountOfEndOfSpeech == mCountOfAudioRecognizerResponse) {
                Utils.log(TAG, "The LAST ONE RECEIVED !!!! ");
                boolean isValid = checkValidationMemoData();
                // If nothing usable was recognised, the sentences are replaced by the single
                // failure message before saving.
                if (!isValid) {
                    setRecognitionFailMemoData();
                }

                saveTextFile();
                notifyConvertingFinished(Const.FinishType.NORMAL);
            }
        }
    }

    /**
     * Writes every sentence followed by a newline, in ascending key order. For example, {500:"b",
     * 100:"a"} gives "a\nb\n". The map is then cleared and set to null, and the stream is closed.
     */
    private void saveTextFile() {
        if (mOrderedSentenceMap != null) {
            for (Map.Entry<Long, String> entry : mOrderedSentenceMap.entrySet()) {
                String text = entry.getValue();
                try {
                    // getBytes() uses the platform default charset.
                    mFileOutputStream.write((text + "\n").getBytes());
                } catch (IOException e) {
                    Utils.loge("IOException occured on text file output");
                    e.printStackTrace();
                }
            }
            mOrderedSentenceMap.clear();
            mOrderedSentenceMap = null;
        }

        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raises the target by one, so finishing waits for one more recognizer response.
     */
    public void increaseEndOfSpeechCount() {
        mLastCountOfEndOfSpeech++;
        Utils.log(TAG, "mLastCountOfEndOfSpeech:" + mLastCountOfEndOfSpeech);
    }

    /**
     * checkFinishCondition compares this count with mLastCountOfEndOfSpeech.
     */
    public void increaseAudioRecognizerResponseCount() {
        mCountOfAudioRecognizerResponse++;
        Utils.log(TAG, "mCountOfAudioRecognizerResponse:" + mCountOfAudioRecognizerResponse);
    }

    public void setOnConvertingFinishedListener(OnConvertingFinishedListener listener) {
        mOnConvertingFinishedListener = listener;
    }

    /**
     * Saves memo data under the original M4A path when it still exists, then reports to the
     * listener if one is set.
     */
    public void notifyConvertingFinished(Const.FinishType type) {
        if (mMemoData != null){
            mMemoData.saveMemoData(mM4aFilePath);
        }

        // Check the result file exists.
        if (Const.FinishType.NORMAL.equals(type) && (!Utils.isFileExist(mTextFilePath))) {
            type = Const.FinishType.TEXT_CONVERT_ERROR;
        }

        if (mOnConvertingFinishedListener != null) {
            mOnConvertingFinishedListener.onFinished(mTextFilePath, type);
        }
    }

    /**
     * Returns true as soon as one sentence differs from the "...." placeholder. An empty map gives
     * false.
     */
    private boolean checkValidationMemoData() {
        boolean isValid = false;
        for (Map.Entry<Long, String> entry : mOrderedSentenceMap.entrySet()) {
            String reco = entry.getValue();
            if (!"....".equals(reco)) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Leaves exactly one entry in the sentence map: the localized failure message keyed by the
     * current time. MemoData is reset to a single TextData with that message and zero elapsed
     * time, then sorted.
     */
    private void setRecognitionFailMemoData() {
        String failedString = mContext.getString(R.string.recognition_failed);
        long tmpTimestamp = System.currentTimeMillis();
        mOrderedSentenceMap.clear();
        mOrderedSentenceMap.put(System.currentTimeMillis(), failedString);
        mMemoData.initMemoData();
        TextData textData = new TextData();
        textData.timeStamp = tmpTimestamp;
        textData.elapsedTime = 0;
        textData.mText[0] = failedString;
        MemoData.addSingleTextData(textData);
        MemoData.sortCollections();
    }
}
