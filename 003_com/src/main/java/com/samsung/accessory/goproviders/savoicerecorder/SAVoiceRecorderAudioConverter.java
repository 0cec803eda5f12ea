/*
 * Turns a recorded audio file into a text transcript. go() opens the output text file, resets the
 * counters and calls start(), which builds two audio sources that receive the same PCM frames: one
 * drives end-point detection through a Speex encoder pipe and an end-pointer pipe, the other feeds
 * the recognizer. A Handler-driven runnable reads the source file in chunks every 100 ms, turns
 * the little-endian bytes into 16-bit samples, applies noise suppression and pushes them into both
 * sources. Each end-of-speech event asks the current recognizer for its result, then rebuilds the
 * pipeline and recognizer from the latest time stamp. After the input runs out, a delayed check
 * compares end-of-speech and response counts; when they match, the time-ordered sentences are
 * written out and the listener gets an error code (0 success, 2 no network, 5 file failure).
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.EndPointerPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.samsung.accessory.goproviders.R;
import com.samsung.voiceshell.VoiceEngine;
import com.samsung.voiceshell.VoiceEngineWrapper;
import com.sec.android.app.voicenote.common.util.TextData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SAVoiceRecorderAudioConverter {

    /**
     * Voice activity thresholds passed positionally to the SpeexEncoderPipe constructor in
     * initializeRecognizer, so their order there must match the constructor's parameters.
     */
    static final int DEFAULT_VAD_BEGIN_THRESHOLD = 3;
    static final int DEFAULT_VAD_END_LEN = 30;
    static final int DEFAULT_VAD_END_THRESHOLD = 1;

    public static final String TAG = SAVoiceRecorderAudioConverter.class.getSimpleName();

    /**
     * Static, so these paths are shared by every converter instance; go() on one instance
     * overwrites them and destroy() clears them for all.
     */
    private static String mTextFilePath = null;
    private static String mM4aFilePath = null;

    private Context mContext = null; // for main application context
    private VoiceEngine mVoiceEngine = null;
    private String mSrcFilePath = null;
    /**
     * Set by destroy() or by a failed network check; the speech callbacks and the read loop check
     * it and stop working once it is true.
     */
    private boolean mEnded;

    private SAVoiceRecorderMemoData mMemoData = null;

    // AudioRecong
    private SAVoiceRecorderAudioRecognizer mAudioRecognizer = null;

    private AudioRecord mAudioRecorder = null;

    // EPD
    private SAVoiceRecorderAudioSource mEPDSource;
    private SpeexEncoderPipe mSpeexEncoderPipe;
    private EndPointerPipe mEndPointerPipe;
    private SpeechDetectionListener mSpeechDetectListener;
    private SAVoiceRecorderAudioSource mRecognizerSource;

    /**
     * Counts end-of-speech events reported by the end-pointer pipe while the file is being read.
     */
    private int mCountOfEndOfSpeech;
    /**
     * Stays -1 until the end-of-file message copies the live count into it; checkFinishCondition
     * does nothing while it is -1.
     */
    private int mLastCountOfEndOfSpeech;
    private int mCountOfAudioRecognizerResponse;
    /**
     * Keyed by Long, so saveTextFile writes sentences in ascending key order; the same map is
     * handed to every recognizer instance.
     */
    private TreeMap<Long, String> mOrderedSentenceMap;

    public OnConvertingFinishedListener mOnConvertingFinishedListener;

    /**
     * Samples per chunk; the byte buffer is twice this size because each sample takes two bytes.
     */
    private int mReadBufferSize;
    private Handler mWriteHandler;
    private FileInputStream mFileInputStream;
    private static final int FILE_INPUT_STREAM_READ_INTERVAL = 100;

    private FileOutputStream mFileOutputStream;

    private long mRecentTimeStamp;

    public interface OnConvertingFinishedListener {
        void onFinished(String txtFilePath, int errorCode);
    }

    public SAVoiceRecorderAudioConverter(Context context) {
        mContext = context;
    }

    /**
     * The listener should be set before calling this, because failures here notify it at once.
     */
    public void go(String path) {

        SAVoiceRecorderUtils.log(TAG, "go path:" + path);

        mSrcFilePath = path;
        mTextFilePath = SAVoiceRecorderUtils.getOutputTextFilePath(mSrcFilePath);
        mM4aFilePath = SAVoiceRecorderUtils.getOriginalM4APath(mSrcFilePath);
        try {
            File txtFile = new File(mTextFilePath);
            if (!txtFile.exists()) {
                txtFile.createNewFile();
            }
            mFileOutputStream = new FileOutputStream(mTextFilePath, false);
        } catch (IOException e) {
            SAVoiceRecorderUtils.loge(TAG, "file output stream has exception :" + e.toString());
            // mMemoData is still null at this point, so notifyConvertingFinished saves no memo
            // data.
            notifyConvertingFinished(5);
            return;
        }

        mOrderedSentenceMap = new TreeMap<Long, String>();

        //Memo data
        mMemoData = new SAVoiceRecorderMemoData(mContext);

        // set member variable about count of EPD etc..
        mCountOfEndOfSpeech = 0;
        mLastCountOfEndOfSpeech = -1;
        mCountOfAudioRecognizerResponse = 0;
        start();
    }

    private void start() {
        final long FIRST_RECOGNIZING_START_TIME = 0;
        mEnded = false;
        // 1920 samples at 16 kHz is 120 ms of audio, so each 100 ms tick feeds slightly more than
        // real time.
        mReadBufferSize = 1920;

        // Both sources start at time 0 and get identical frames; only this one is wired into the
        // detection pipes.
        mEPDSource = new SAVoiceRecorderAudioSource(AudioType.PCM_16k, FIRST_RECOGNIZING_START_TIME, false);
        mEPDSource.startRecording();

        mRecognizerSource = new SAVoiceRecorderAudioSource(AudioType.PCM_16k, FIRST_RECOGNIZING_START_TIME, false);
        mRecognizerSource.startRecording();

        mSpeechDetectListener = new SpeechDetectionListener() {

            public void onStartOfSpeech() {
                Log.e(TAG, "Start of Recognition, onStartOfSpeech");
                if (mEnded) {
                    return;
                }
                mAudioRecognizer.startRecognition();
            }

            // Counts the utterance, trims the recognizer source to the recognizer's recent time
            // stamp, asks for the result, then replaces the pipes and recognizer so the next
            // utterance starts from that time stamp.
            public void onEndOfSpeech() {
                if (mEnded) {
                    return;
                }
                mCountOfEndOfSpeech++;
                SAVoiceRecorderUtils.log(TAG, "EPD onEndOfSpeech mCountOfEndOfSpeech:" + mCountOfEndOfSpeech);
                mRecentTimeStamp = mAudioRecognizer.getRecentTimeStamp();
                // A recognizer time stamp below 0 leaves the buffer untouched.
                if (mRecentTimeStamp >= FIRST_RECOGNIZING_START_TIME) {
                    mRecognizerSource.adjustBuffer(mRecentTimeStamp);
                }
                mAudioRecognizer.processResult();

                // Initialize ASR
                initializeRecognizer(mSpeechDetectListener, mRecentTimeStamp);
            }
        };
        // May set mEnded and report error 2 when there is no network, in which case reading never
        // starts.
        initializeRecognizer(mSpeechDetectListener, FIRST_RECOGNIZING_START_TIME);

        if (!mEnded) {
            runFileInputStream();
        }
    }

    /**
     * Removing all handler callbacks stops any pending chunk read and any pending finish check.
     */
    public void destroy() {
        mEnded = true;

        if (mWriteHandler != null) {
            mWriteHandler.removeCallbacksAndMessages(null);
        }

        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder.release();
            mAudioRecorder = null;
        }

        if (mEPDSource != null) {
            mEPDSource.stopRecording();
        }

        if (mRecognizerSource != null) {
            mRecognizerSource.stopRecording();
        }

        if (mSpeexEncoderPipe != null) {
            mSpeexEncoderPipe.release();
            mSpeexEncoderPipe.disconnectAudioSource();
        }

        if (mEndPointerPipe != null) {
            mEndPointerPipe.disconnectAudioSource();
        }

        mMemoData = null;
        mM4aFilePath = null;
        mTextFilePath = null;
    }

    /**
     * The old pipes are disconnected before new ones are built, so only the newest end-pointer
     * reports to the listener.
     */
    private void initializeRecognizer(SpeechDetectionListener speeckDetectListener, long epdStartTime) {

        if (!SAVoiceRecorderUtils.readNetworkState(mContext)) {
            mEnded = true;
            notifyConvertingFinished(2);
        } else {

            if (mSpeexEncoderPipe != null) {
                mSpeexEncoderPipe.disconnectAudioSource();
                mSpeexEncoderPipe.release();
            }

            if (mEndPointerPipe != null) {
                mEndPointerPipe.disconnectAudioSource();
            }

            //initialize for DRA based EPD
            final int DEFAULT_SPEEX_QUALITY = 1;
            final int DEFAULT_SPEEX_COMPLEXITY = 0;

            final int DEFAULT_PRE_SPEECH_LEN = 35;
            final int DEFAULT_VAD_BEGIN_LEN = 0;

            final int DEFAULT_DRA_INIT_THRESHOLD = 50;
            final int DEFAULT_DRA_VOICE_THRESHOLD = 15;

            mSpeexEncoderPipe = new SpeexEncoderPipe(
                    DEFAULT_SPEEX_QUALITY,
                    DEFAULT_SPEEX_COMPLEXITY,
                    DEFAULT_DRA_INIT_THRESHOLD,
                    DEFAULT_DRA_VOICE_THRESHOLD,
                    DEFAULT_VAD_BEGIN_THRESHOLD,
                    DEFAULT_VAD_BEGIN_LEN,
                    DEFAULT_VAD_END_LEN,
                    DEFAULT_VAD_END_THRESHOLD,
                    DEFAULT_PRE_SPEECH_LEN
            );

            // Data path: EPD source to Speex encoder to end-pointer, which calls the speech
            // detection listener.
            mSpeexEncoderPipe.connectAudioSource(mEPDSource);

            mEndPointerPipe = new EndPointerPipe(speeckDetectListener);
            mEndPointerPipe.connectAudioSource(mSpeexEncoderPipe);


            // The recognizer receives this converter, the shared sentence map and the recognizer
            // source, starting from epdStartTime.
            mAudioRecognizer = new SAVoiceRecorderAudioRecognizer(mContext, epdStartTime, mRecognizerSource, mOrderedSentenceMap, this);
        }
    }

    private void runFileInputStream() {
        try {
            SAVoiceRecorderUtils.log(TAG, "path = " + mSrcFilePath);
            mFileInputStream = new FileInputStream(mSrcFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mFileOutputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            notifyConvertingFinished(5);
            return;
        }

        mVoiceEngine = VoiceEngineWrapper.getInstance();
        // A non-zero result is only logged; frames are still passed through processNSFrame
        // afterwards.
        int nsResult = mVoiceEngine.initializeNS();
        if (nsResult != 0) {
            SAVoiceRecorderUtils.log(TAG, "voiceEngine.initializeNS returned " + nsResult);
        }


        // Built without a Looper argument, so it binds to the calling thread's looper and all
        // reads and the finish check run on that thread.
        mWriteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Snapshots the live count once input is done, which arms checkFinishCondition.
                mLastCountOfEndOfSpeech = mCountOfEndOfSpeech;
                checkFinishCondition();
            }
        };

        Runnable writeRunnable = new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[mReadBufferSize * 2];
                short[] dataInt = new short[mReadBufferSize];
                int readCount = 0;
                try {
                    readCount = mFileInputStream.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returns without reposting, so reading stops and no finish message is sent.
                    return;
                }

                // End of stream: five zero-filled chunks are appended, 5 × 1920 = 9600 samples,
                // about 0.6 s of silence at 16 kHz.
                if (readCount <= 0) {
                    SAVoiceRecorderUtils.log(TAG, "FileStream : readCount = " + readCount);

                    // We need to add additional silence to avoid losing of sound.
                    short[] tempDataInt = new short[mReadBufferSize];

                    for (int i = 0; i < 5; i++) {
                        mVoiceEngine.processNSFrame(tempDataInt, tempDataInt.length);
                        mEPDSource.addAudioBuffer(tempDataInt);
                        mRecognizerSource.addAudioBuffer(tempDataInt);

                        SAVoiceRecorderUtils.log(TAG, "Add the tailed silence");
                    }

                    try {
                        mFileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Message msg = mWriteHandler.obtainMessage();
                    // The finish check runs 500 ms after the trailing silence is queued.
                    mWriteHandler.sendMessageDelayed(msg, 500);
                } else {
                    // Transform byte to short
                    for (int i = 0; i < readCount / 2; i++) {
                        // Little-endian assembly: bytes 0x34 then 0x12 give 0x1234. An odd
                        // trailing byte is dropped, and on a short read the rest of dataInt stays
                        // zero while the full length is still processed.
                        dataInt[i] = (short) ((buffer[i * 2] & 0xff) + (buffer[i * 2 + 1] << 8 & 0xff00));
                    }
                    mVoiceEngine.processNSFrame(dataInt, dataInt.length);
                    mEPDSource.addAudioBuffer(dataInt);
                    mRecognizerSource.addAudioBuffer(dataInt);

                    if (!mEnded) {
                        // Reposts itself only while the conversion is still running.
                        mWriteHandler.postDelayed(this, FILE_INPUT_STREAM_READ_INTERVAL);
                    }
                }

            }
        };
        mWriteHandler.postDelayed(writeRunnable, FILE_INPUT_STREAM_READ_INTERVAL);
    }


    /**
     * Finishes only when every end-of-speech counted before end of input has a recognizer
     * response; if the counts differ, nothing happens and a later call is needed to finish.
     */
    public void checkFinishCondition() {
        if (mLastCountOfEndOfSpeech != -1 && !mEnded) {
            SAVoiceRecorderUtils.log(TAG, "checkFinishCondition() mLastCountOfEndOfSpeech:" + mLastCountOfEndOfSpeech + " mCountOfAudioRecognizerResponse:" + mCountOfAudioRecognizerResponse);

            if (mLastCountOfEndOfSpeech == mCountOfAudioRecognizerResponse) {
                SAVoiceRecorderUtils.log(TAG, "The LAST ONE RECEIVED !!!! ");

                // check the failed case
                boolean isValidMemoData = checkValidationMemoData(); // no speech -> is false.
                // An empty map or one holding only "...." entries is replaced with the failure
                // text.
                if (!isValidMemoData) {
                    setRecognitionFailMemoData();
                }

                // For last one
                saveTextFile();
                notifyConvertingFinished(0);
            }
        }
    }

    /**
     * Writes one value per line using the platform default charset, then clears and nulls the map
     * so a second call skips the loop.
     */
    private void saveTextFile() {
        if (mOrderedSentenceMap != null) {

            Iterator<Map.Entry<Long, String>> entries = mOrderedSentenceMap.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<Long, String> entry = entries.next();
                String text = entry.getValue();
                try {
                    mFileOutputStream.write((text + "\n").getBytes());
                } catch (IOException e) {
                    SAVoiceRecorderUtils.loge("IOException occured on text file output");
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
     * Raises the armed snapshot rather than the live count, so checkFinishCondition then waits for
     * one more response.
     */
    public void increaseEndOfSpeechCount() {
        mLastCountOfEndOfSpeech++;
        SAVoiceRecorderUtils.log(TAG, "mLastCountOfEndOfSpeech:" + mLastCountOfEndOfSpeech);
    }

    public void increaseAudioRecognizerResponseCount() {
        mCountOfAudioRecognizerResponse++;
        SAVoiceRecorderUtils.log(TAG, "mCountOfAudioRecognizerResponse:" + mCountOfAudioRecognizerResponse);
    }

    public void setOnConvertingFinishedListener(OnConvertingFinishedListener listener) {
        mOnConvertingFinishedListener = listener;
    }

    /**
     * Memo data is saved before the listener is called, whatever the error code.
     */
    public void notifyConvertingFinished(int errorCode) {
        if (mMemoData != null) {
            mMemoData.saveMemoData(mM4aFilePath);
        }

        // If text file is not generated. then txt file failed will be returned.
        if (errorCode == 0) {
            // A success code becomes 5 when the text file is missing.
            if (!SAVoiceRecorderUtils.isFileExist(mTextFilePath)) {
                errorCode = 5;
            }
        }

        if (mOnConvertingFinishedListener != null) {
            mOnConvertingFinishedListener.onFinished(mTextFilePath, errorCode);
        }
    }

    /**
     * Returns true as soon as one entry differs from "....", and false for an empty map.
     */
    private boolean checkValidationMemoData() {
        Iterator<Map.Entry<Long, String>> entries = mOrderedSentenceMap.entrySet().iterator();

        // no speech case : only dot text.
        boolean isValidMemoData = false;

        while (entries.hasNext()) {
            Map.Entry<Long, String> entry = entries.next();
            String text = entry.getValue();

            if (!"....".equals(text)) {
                isValidMemoData = true;
                break;
            }
        }
        return isValidMemoData;
    }

    private void setRecognitionFailMemoData() {
        String setText = mContext.getString(R.string.recognition_failed);
        long nowTime = System.currentTimeMillis();

        mOrderedSentenceMap.clear();
        // The key comes from a second currentTimeMillis call, so it can differ from nowTime used
        // in TextData.
        mOrderedSentenceMap.put(System.currentTimeMillis(), setText);

        // Memo data is reinitialised so it holds only the single failure entry added below.
        mMemoData.initMemoData();

        TextData texts = new TextData();
        texts.timeStamp = nowTime;
        texts.elapsedTime = 0;
        texts.mText[0] = setText;
        SAVoiceRecorderMemoData.addSingleTextData(texts);
        SAVoiceRecorderMemoData.sortCollections();
    }
}
