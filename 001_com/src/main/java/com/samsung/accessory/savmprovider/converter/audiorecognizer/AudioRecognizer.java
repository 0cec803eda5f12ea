/*
 * Streams audio from an AudioSource through a Speex encoder and a buffering pipe into a cloud
 * dictation recognizer. It then turns the returned transcription into timed TextData entries in
 * MemoData and into a caller-supplied sentence map keyed by timestamp. The constructor builds the
 * pipeline and the cloud session. startRecognition re-bases mRecordingTime on the first buffered
 * chunk and starts the transaction, and processResult disconnects the pipe and asks the recognizer
 * to finish. Either listener callback releases the cloud services and reports to AudioConverter,
 * so each instance counts as one response, and mLastTimeStamp is static, so it carries the last
 * written timestamp across instances.
 */
package com.samsung.accessory.savmprovider.converter.audiorecognizer;

import android.content.Context;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.DictionaryParam;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.recognition.dictation.Alternatives;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResultManager;
import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.samsung.accessory.savmprovider.converter.common.Utils;
import com.sec.android.app.voicenote.common.util.MemoData;
import com.sec.android.app.voicenote.common.util.TextData;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AudioRecognizer {
    /**
     * Placeholder text written to MemoData and the sentence map when recognition fails, so the
     * failed segment still gets a timed entry.
     */
    public static final String EMPTY_STRING = "....";

    private static final String TAG = AudioRecognizer.class.getSimpleName();

    private CloudServices mCloudServices = null;

    private CloudRecognizer mCloudRecognizer = null;

    private BufferingPipe<AudioChunk> mTempPipe = null;

    private SpeexEncoderPipe mSpeexEncoder = null;

    /**
     * Base time added to each token's start offset. startRecognition replaces the constructor
     * value with the timestamp of the first buffered chunk.
     */
    private long mRecordingTime = 0; // recording start time

    /**
     * Map supplied by the caller from timestamp to sentence text. It may be null, in which case
     * saveToTextFile writes nothing.
     */
    private TreeMap<Long, String> mSentenceMap;

    private AudioConverter mAudioConverter;

    static final int DEFAULT_VAD_END_THRESHOLD = 1;

    /**
     * Static, so every instance reads and writes the same value. addEmptyMemoData adds one to it,
     * so an error entry lands just after the last entry written by any recognizer.
     */
    public static long mLastTimeStamp = 0; // absolute time
    
    private Context mContext;

    /**
     * Audio flows audioSource, then SpeexEncoderPipe, then BufferingPipe, and the recognizer later
     * reads from the buffering pipe. Both audio types in the config are SPEEX_WB to match the
     * encoder output.
     */
    public AudioRecognizer(Context context, long time, AudioSource audioSource,
            TreeMap<Long, String> sentenceMap, AudioConverter audioConverter) {
        mContext = context;
        mAudioConverter = audioConverter;
        mRecordingTime = time;

        CloudConfig config = new CloudConfig(AppInfo.getHostName(context), AppInfo.Port,
                AppInfo.AppId, AppInfo.AppKey, AudioType.SPEEX_WB, AudioType.SPEEX_WB);
        mCloudServices = CloudServices.createCloudServices(mContext, config);
        mCloudRecognizer = new CloudRecognizer(mCloudServices);

        mSpeexEncoder = new SpeexEncoderPipe();
        mSpeexEncoder.connectAudioSource(audioSource);
        mTempPipe = new BufferingPipe<AudioChunk>(time);
        mTempPipe.connectAudioSource(mSpeexEncoder);

        mSentenceMap = sentenceMap;

        Utils.log(TAG, "created recordingTime:" + time);
    }

    /**
     * Delegates to the buffering pipe, so the value reflects the audio that has reached it so far.
     */
    public long getRecentTimeStamp() {
        return mTempPipe.getRecentTimeStamp();
    }

    /**
     * The pipe is disconnected first so no more audio enters it before the recognizer is told to
     * finish on what is buffered. The finish call is skipped once a callback has already released
     * the services and nulled the field.
     */
    public void processResult() {
        Log.e(TAG, "End of Recognition, processResult");
        mTempPipe.disconnectAudioSource();
        if (mCloudServices != null) {
            mCloudRecognizer.processResult();
        }
    }

    /**
     * Token times from the service are offsets, so the base is reset to the first buffered chunk's
     * timestamp before the transaction starts. This means audio should already be in the pipe when
     * this is called.
     */
    public void startRecognition() {

            long tempTime = mTempPipe.getFirstChunkTimeStamp();
            mRecordingTime = tempTime;
            
            Utils.log(TAG, "firstTimeStamp: " + tempTime);

        mCloudRecognizer.startRecognition(createRecogSpec(), mTempPipe,

        new CloudRecognizer.Listener() {

            @Override
            public void onResult(CloudRecognitionResult result) {

                Data.Dictionary processedResult = result.getDictionary();
                processedResult.getSequence("audio_transfer_info");
                Data.Dictionary dic = processedResult.getDictionary("audio_transfer_info");
                // The start_time and end_time values are only logged further down and play no part
                // in the stored timestamps.
                String startTime = dic.getString("start_time").value;
                String endTime = dic.getString("end_time").value;

                DictationResult dicResult = null;
                Data.Dictionary dictaionResult = result.getDictionary();
                Data.Bytes buffer = null;
                
                // A missing or unparsable transcription is caught and treated as an empty result.
                // Nothing is added to MemoData in that case, but the release and response count
                // below still run.
                try {
                    buffer = dictaionResult.getBytes("transcription");
                    dicResult = DictationResultManager.createDictationResult(buffer.value);
                } catch (Exception e) {
                    System.out.println("empty result");
                }
                

                if (buffer != null && dicResult != null) {

                    Utils.log(TAG, "============================================");                    
                    Utils.log(TAG, "start_time : " + startTime);                    
                    Utils.log(TAG, "end_time   : " + endTime);                    
                    Map<String, String> map = dicResult.getExtraInformation();
                    Set<String> keys = dicResult.getExtraInformation().keySet();
                    Iterator<String> iter = keys.iterator();                    
                    while (iter.hasNext()) {                        
                        String key = iter.next();
                        String value = map.get(key);
                        Utils.log(TAG, "key: " + key + " value: " + value);
                    }                    
                    Utils.log(TAG, "----------------------------------------------");

                    // MemoData is filled only when there is at least one sentence. addToMemoData
                    // parses the transcription again from the raw result.
                    if(dicResult.size() > 0) {
                        Sentence sentence = dicResult.sentenceAt(0);
                        Utils.log(TAG, "\n-------------------------------");
                        Utils.log(TAG, "\n  Result : " + sentence.toString());
                        Utils.log(TAG, "\n-------------------------------");
                        addToMemoData(result);
                    }
                    // Logs every sentence with each token's start and end offsets, for diagnosis
                    // only.
                    for (int i = 0; i < dicResult.size(); i++) {                        
                        Sentence sentence = dicResult.sentenceAt(i);                        
                        Utils.log(TAG, sentence.toString());                        
                        for (int p = 0; p < sentence.size(); p++) {                            
                            Utils.log(TAG, "    " + sentence.tokenAt(p).toString() +
                                "(" + sentence.tokenAt(p).getStartTime() + "-"
                                    + sentence.tokenAt(p).getEndTime() + ")");
                        }                        
                        System.out.println("");                        
                    }                    
                    Utils.log(TAG, "============================================");
                } 
                
                // Both outcomes release the services and count one response. checkFinishCondition
                // runs after the increment so the converter sees this response when it checks.
                mCloudServices.release();
                mCloudServices = null;
                mAudioConverter.increaseAudioRecognizerResponseCount();
                mAudioConverter.checkFinishCondition();                
            }

            @Override
            public void onError(CloudRecognitionError recognitionError) {

                final int errorType = recognitionError.getType();
                final TransactionError transactionError = recognitionError.getTransactionError();
                final int transactionType = transactionError.getType();
                final int code = transactionError.getErrorCode();
                final String strErrorText = transactionError.getErrorText();
                final String strPrompt = transactionError.getPrompt();
                final String strParameter = transactionError.getParameterWithError();
                final String strSession = transactionError.getSessionId();

                Utils.log(TAG, "\nError type: " + errorType + " Ttype: " + transactionType +
                        " code: " + code + " text: " + strErrorText + " prompt: " + strPrompt +
                        " parameter: " + strParameter + " session: " + strSession);

                // Unlike an empty result, an error writes a placeholder entry, so the gap still
                // appears in MemoData and the sentence map.
                addEmptyMemoData();
                mCloudServices.release();
                mCloudServices = null;                
                mAudioConverter.increaseAudioRecognizerResponseCount();
                mAudioConverter.checkFinishCondition();                
            }
        });
    }

    /**
     * Builds the request with dictation type and the language read through Utils. REQUEST_INFO
     * asks for binary results, which onResult reads as the "transcription" bytes and parses with
     * DictationResultManager.
     */
    private RecogSpec createRecogSpec() {
        
        Data.Dictionary settings = new Data.Dictionary();
        settings.put("dictation_type", "dictation");
        
        settings.put("dictation_language", Utils.readLanguageSetting(mContext));
        
        RecogSpec mRecogSpec = new RecogSpec("NVC_ASR_CMD", settings, "AUDIO_INFO");
        Data.Dictionary requestInfo = new Data.Dictionary();
        
        requestInfo.put("start", 0);
        requestInfo.put("end", 0);
        requestInfo.put("text", "");
        requestInfo.put("binary_results", 1);
        mRecogSpec.addParam(new DictionaryParam("REQUEST_INFO", requestInfo));

        return mRecogSpec;
    }

    /**
     * Releases the cloud services and encoder if a callback has not already done so. The null
     * checks prevent a second release after onResult or onError.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mCloudServices != null) {
            mCloudServices.release();
            mCloudServices = null;
        }

        if (mSpeexEncoder != null) {
            mSpeexEncoder.release();
            mSpeexEncoder = null;
        }
    }

    /**
     * Only the first sentence is stored. Each token becomes a TextData whose timestamp is the base
     * plus the token's start offset; for example, with mRecordingTime 5000 and a token start of
     * 1200, timeStamp is 6200.
     */
    private void addToMemoData(CloudRecognitionResult cloudResult) {
        Data.Bytes buffer = cloudResult.getDictionary().getBytes("transcription");
        DictationResult dicResult = DictationResultManager.createDictationResult(buffer.value);

        if (buffer != null && dicResult != null) {
            for (int i = 0; i < 1; i++) {
                Sentence sentence = dicResult.sentenceAt(i);
                Utils.log(TAG, sentence.toString());

                int tokenCount = sentence.size();
                for (int j = 0; j < tokenCount; j++) {
                    Token token = sentence.tokenAt(j);

                    // Alternatives covering the token's time span fill mText in order, each with a
                    // trailing space.
                    Alternatives alternatives = dicResult.getAlternatives(token.getStartTime(),
                            token.getEndTime());
                    TextData textData = new TextData();

                    textData.ConfidenceScore = token.getConfidenceScore();

                    textData.timeStamp = mRecordingTime + token.getStartTime();
                    textData.elapsedTime = mRecordingTime + token.getStartTime();

                    // After the loop this holds the last token's absolute start time, which
                    // becomes the sentence map key below.
                    mLastTimeStamp = textData.timeStamp;

                    Utils.log(TAG, "token at " + j + " confidence:" + token.getConfidenceScore()
                            + " startTime:" + token.getStartTime() + " endTime:" + token.getEndTime()
                            + " hasNoSpaceBeforeDirective:" + token.hasNoSpaceBeforeDirective()
                            + " hasNoSpaceAfterDirectivie:" + token.hasNoSpaceAfterDirective());
                    Utils.log(TAG, "mRecordingTime:" + mRecordingTime + " mLastTimeStamp:"
                            + mLastTimeStamp);

                    int size = alternatives.size();
                    for (int k = 0; k < size ; k++) {
                        textData.mText[k] = alternatives.getAlternativeAt(k).toString() + " ";
                        
                        Utils.log(TAG, "textData mText[" + k + "] :" + textData.mText[k]);
                    }

                    MemoData.addSingleTextData(textData);
                }

                // Re-sorts MemoData after this recognizer's tokens are added.
                MemoData.sortCollections();
            }
            
            // The whole first sentence is saved under the last token's timestamp.
            Sentence sentence = dicResult.sentenceAt(0);

            saveToTextFile(mLastTimeStamp, sentence.toString());
        }
    }

    /**
     * Example: if mLastTimeStamp is 6200, the placeholder gets timeStamp 6201, and mLastTimeStamp
     * moves to 6201 so a later error does not reuse the key.
     */
    private void addEmptyMemoData() {
        TextData textData = new TextData();

        textData.timeStamp = mLastTimeStamp + 1;
        textData.elapsedTime = mRecordingTime + 1;

        textData.mText[0] = EMPTY_STRING;
        mLastTimeStamp = textData.timeStamp;

        MemoData.addSingleTextData(textData);
        MemoData.sortCollections();

        saveToTextFile(mLastTimeStamp, EMPTY_STRING);
    }

    /**
     * A later call with the same time replaces the earlier text in the map.
     */
    private void saveToTextFile(long time, String str) {
        if (mSentenceMap != null) {
            mSentenceMap.put(time, str);
        }
    }

    public void displayPipeBuffer() {
        Log.e(TAG, mTempPipe.toString());
    }

    /**
     * Connection parameters passed to CloudConfig in the constructor.
     */
    private static class AppInfo {
        public static final int   Port = 443;

        public static final String AppId = "YOUR_APP_ID";
        
        /**
         * Maps the stored language setting to a regional host segment, for example "kor-KOR" gives
         * "ko-kr". Calling equals on the literal handles a null setting, and any unlisted or null
         * setting falls back to the US English host.
         */
        public static String getHostName(Context context) {
            
           String country = Utils.readLanguageSetting(context);            
           String hostName = null, host = null;
           
           if ("kor-KOR".equals(country)) {
                host = "ko-kr";
            } else if ("eng-USA".equals(country)) {
                host = "en-us";
            } else if ("eng-GBR".equals(country)) {
                host = "en-gb";
            } else if ("fra-FRA".equals(country)) {
                host = "fr-fr";
            } else if ("deu-DEU".equals(country)) {
                host = "de-de";
            } else if ("spa-ESP".equals(country)) {
                host = "es-es";
            } else if ("spa-XLA".equals(country)) {
                host = "es-us";
            } else if ("ita-ITA".equals(country)) {
                host = "it-it";
            } else if ("rus-RUS".equals(country)) {
                host = "ru-ru";
            } else if ("cmn-CHN".equals(country)) {
                host = "cn-ma";
            } else if ("jpn-JPN".equals(country)) {
                host = "jp-jp";
            } else if ("por-BRA".equals(country)) {
                host = "pt-br";                
            }
               
           if (host != null) {
               Utils.log(TAG, "hostCode:" + host);
               hostName = "eo.nvc." + host + ".nuancemobility.net";
           } else {
               hostName = "eo.nvc.en-us.nuancemobility.net";
           }            
           return hostName;
        }
        
        // service app key goes here
        public static final byte[] AppKey = {

        (byte) 0x00

        };

    }

}
