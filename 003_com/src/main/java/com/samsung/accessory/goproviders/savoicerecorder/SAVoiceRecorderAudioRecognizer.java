/*
 * Sends recorded audio to a cloud dictation service and turns the transcription it returns into
 * timestamped text entries. The constructor chains the given audio source into a Speex wideband
 * encoder and then a buffering pipe, and creates the cloud services object and recognizer.
 * startRecognition takes the pipe's first chunk timestamp as the base time and starts the
 * transaction; processResult detaches the pipe and asks the recognizer to finish. Whichever
 * listener callback fires then adds per-token entries or a placeholder to SAVoiceRecorderMemoData,
 * stores the sentence in the caller's ordered map, releases the cloud services and reports to the
 * audio converter.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.DictionaryParam;
import com.ixnotec.dragon.toolkit.cloudservices.SSLConfig;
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
import com.sec.android.app.voicenote.common.util.TextData;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SAVoiceRecorderAudioRecognizer {
    private static final String TAG = SAVoiceRecorderAudioRecognizer.class.getSimpleName();
    /**
     * Placeholder text used both as the entry text and as the map value when recognition fails
     * with an error.
     */
    public static final String EMPTY_STRING = "....";
    /**
     * Static, so it is shared by every recognizer instance: the latest timestamp written by any of
     * them, which addEmptyMemoData builds on to place its placeholder just after it.
     */
    public static long mLastTimeStamp = 0;
    static final int DEFAULT_VAD_END_THRESHOLD = 1;

    private Context mContext;
    private SAVoiceRecorderAudioConverter mAudioConverter;
    /**
     * Ordered map owned by the caller, keyed by timestamp; this class only adds entries to it
     * through saveToTextFile.
     */
    private TreeMap<Long, String> mSentenceMap;
    private CloudServices mCloudServices = null;
    private CloudRecognizer mCloudRecognizer = null;
    private SAVoiceRecorderBufferingPipe<AudioChunk> mTempPipe = null;
    private SpeexEncoderPipe mSpeexEncoder = null;
    /**
     * Base time added to each token's start time; set from the constructor argument, then replaced
     * by the first chunk timestamp in startRecognition.
     */
    private long mRecordingTime = 0;

    public SAVoiceRecorderAudioRecognizer(Context context, long recordingStartTime,
                                          SAVoiceRecorderAudioSource audioSource, TreeMap<Long, String> orderedSentenceMap,
                                          SAVoiceRecorderAudioConverter audioConverter) {
        mContext = context;
        mAudioConverter = audioConverter;
        mRecordingTime = recordingStartTime;

        // Host and credentials come from AppInfo's SSL variants; audio is declared Speex wideband
        // in both directions, matching the SpeexEncoderPipe that feeds the buffering pipe below.
        final CloudConfig config = new CloudConfig(
                AppInfo.getHostName(context, true),
                AppInfo.Port_SSL,
                new SSLConfig(true, null, null),
                AppInfo.AppId_SSL,
                AppInfo.AppKey_SSL,
                null,
                AudioType.SPEEX_WB,
                AudioType.SPEEX_WB);

        mCloudServices = CloudServices.createCloudServices(mContext, config);
        mCloudRecognizer = new CloudRecognizer(mCloudServices);

        // Audio flows source to encoder to buffering pipe; the buffering pipe is what the
        // recognizer reads from in startRecognition.
        mSpeexEncoder = new SpeexEncoderPipe();
        mSpeexEncoder.connectAudioSource(audioSource);

        mTempPipe = new SAVoiceRecorderBufferingPipe<AudioChunk>(recordingStartTime);
        mTempPipe.connectAudioSource(mSpeexEncoder);

        mSentenceMap = orderedSentenceMap;

        SAVoiceRecorderUtils.log(TAG, "created recordingTime:" + recordingStartTime);
    }

    /**
     * Delegates to the buffering pipe, so the value reflects the chunks that pipe has seen.
     */
    public long getRecentTimeStamp() {
       return mTempPipe.getRecentTimeStamp();
    }
    /**
     * Disconnecting the pipe first ends the audio feed; the recognizer call is skipped once a
     * callback has already released and cleared mCloudServices.
     */
    public void processResult() {
        Log.e(TAG, "End of Recognition, processResult");
        mTempPipe.disconnectAudioSource();

        if(mCloudServices != null) {
            mCloudRecognizer.processResult();
        }
    }

    /**
     * Overwrites the base time with the pipe's first chunk timestamp, so token times (relative to
     * the audio sent) are turned into absolute times from that point.
     */
    public void startRecognition() {
        long firstTimeStamp = mTempPipe.getFirstChunkTimeStamp();
        mRecordingTime = firstTimeStamp;
        SAVoiceRecorderUtils.log(TAG, "firstTimeStamp: " + firstTimeStamp);
        mCloudRecognizer.startRecognition(createRecogSpec(), mTempPipe, new CloudRecognizer.Listener() {
            @Override
            public void onResult(CloudRecognitionResult result) {
                // Only start_time and end_time are taken from audio_transfer_info, and only for
                // logging.
                final Data.Dictionary processedResult = result.getDictionary();

                processedResult.getSequence("audio_transfer_info");
                Data.Dictionary dic = processedResult.getDictionary("audio_transfer_info");
                String startTime = dic.getString("start_time").value;
                String endTime = dic.getString("end_time").value;

                DictationResult dicResult = null;
                Data.Dictionary dictaionResult = result.getDictionary();
                Data.Bytes buffer = null;

                // Any exception while reading or parsing the transcription is swallowed, leaving
                // dicResult null; then nothing is added to the memo data or the map, unlike
                // onError, but the response is still counted below.
                try {
                    buffer = dictaionResult.getBytes("transcription");
                    dicResult = DictationResultManager.createDictationResult(buffer.value);
                } catch (Exception e) {
                    System.out.println("empty result");
                }

                if(buffer != null && dicResult != null) {
                    SAVoiceRecorderUtils.log(TAG, "============================================");
                    SAVoiceRecorderUtils.log(TAG, "start_time : " + startTime);
                    SAVoiceRecorderUtils.log(TAG, "end_time   : " + endTime);

                    // Logs every key and value of the result's extra information.
                    Map<String, String> map = dicResult.getExtraInformation();
                    Set keySet = (Set) dicResult.getExtraInformation().keySet();
                    Iterator i = keySet.iterator();
                    while ( i.hasNext() ) {
                        String keyString = (String) i.next();
                        String value = map.get(keyString);
                        SAVoiceRecorderUtils.log(TAG, "key: " + keyString + " value: " + value);
                    }

                    SAVoiceRecorderUtils.log(TAG, "----------------------------------------------");
                    // Memo entries are built only when at least one sentence exists, which is what
                    // lets addToMemoData read sentence 0 without a size check.
                    if(dicResult.size() > 0) {
                        Sentence sentence = dicResult.sentenceAt(0);
                        SAVoiceRecorderUtils.log(TAG, "\n-------------------------------");
                        SAVoiceRecorderUtils.log(TAG, "\n  Result : " + sentence.toString());
                        SAVoiceRecorderUtils.log(TAG, "\n-------------------------------");
                        addToMemoData(result);
                    }

                    // Logs every sentence with each token's start and end times as reported by the
                    // service, before the base time is added.
                    for(int index=0; index<dicResult.size(); index++) {
                        Sentence sentence = dicResult.sentenceAt(index);
                        SAVoiceRecorderUtils.log(TAG, sentence.toString());

                        for(int t=0; t<sentence.size(); t++) {
                            SAVoiceRecorderUtils.log(TAG,
                                    "    " + sentence.tokenAt(t).toString() + "(" + sentence.tokenAt(t).getStartTime() + "-" + sentence.tokenAt(t).getEndTime() + ")");
                        }
                        System.out.println("");
                    }
                    SAVoiceRecorderUtils.log(TAG, "============================================");
                }
                // Both callbacks release and clear the cloud services, so finalize and
                // processResult skip it afterwards; the converter then counts this response and
                // checks whether it can finish.
                mCloudServices.release();
                mCloudServices = null;
                mAudioConverter.increaseAudioRecognizerResponseCount();
                mAudioConverter.checkFinishCondition();
            }

            @Override
            public void onError(CloudRecognitionError recognitionError) {
                int errorType = recognitionError.getType();
                TransactionError transactionError = recognitionError.getTransactionError();
                int transactionType = transactionError.getType();
                int code = transactionError.getErrorCode();
                final String strErrorText = transactionError.getErrorText();
                final String strPrompt = transactionError.getPrompt();
                final String strParameter = transactionError.getParameterWithError();
                final String strSession = transactionError.getSessionId();

                SAVoiceRecorderUtils.log(TAG, "\nError type: " + errorType + " Ttype: " + transactionType + " code: " + code + " text: " + strErrorText +
                        " prompt: " + strPrompt + " parameter: " + strParameter + " session: " + strSession);

                addEmptyMemoData();

                mCloudServices.release();
                mCloudServices = null;
                mAudioConverter.increaseAudioRecognizerResponseCount();
                mAudioConverter.checkFinishCondition();
            }
        });
    }

    /**
     * Requests plain dictation in the language from the user's setting; REQUEST_INFO sets start
     * and end to 0, text empty and binary_results to 1, and the transcription is read back as
     * bytes in onResult.
     */
    private RecogSpec createRecogSpec() {
        Data.Dictionary settings = new Data.Dictionary();
        settings.put("dictation_type", "dictation");
        settings.put("dictation_language", SAVoiceRecorderUtils.readLanguageSetting(mContext));
        RecogSpec retRecogSpec = new RecogSpec("NVC_ASR_CMD", settings, "AUDIO_INFO");
        Data.Dictionary requestInfo = new Data.Dictionary();
        requestInfo.put("start", 0);
        requestInfo.put("end", 0);
        requestInfo.put("text", "");
        requestInfo.put("binary_results", 1);
        retRecogSpec.addParam(new DictionaryParam("REQUEST_INFO", requestInfo));

        return retRecogSpec;
    }

    @Override
    protected void finalize() throws Throwable {
        if(mCloudServices != null) {
            mCloudServices.release();
            mCloudServices = null;
        }

        if(mSpeexEncoder != null) {
            mSpeexEncoder.disconnectAudioSource();
            mSpeexEncoder.release();
            mSpeexEncoder = null;
        }

        if(mTempPipe != null) {
            mTempPipe.disconnectAudioSource();
        }
    }

    /**
     * Parses the transcription bytes again and turns each token of the first sentence into its own
     * TextData entry.
     */
    private void addToMemoData(CloudRecognitionResult cloudResult) {
        Data.Bytes buffer=cloudResult.getDictionary().getBytes("transcription");
        if(buffer != null) {
            DictationResult dicResult = DictationResultManager.createDictationResult(buffer.value);
            if(dicResult != null) {
                // Runs once, for sentence 0 only; the caller has already checked that the result
                // holds at least one sentence.
                for(int index=0; index<1; index++) {
                    Sentence sentence = dicResult.sentenceAt(index);
                    SAVoiceRecorderUtils.log(TAG, sentence.toString());

                    int sentenceSize = sentence.size();

                    for(int i=0; i<sentenceSize; i++) {
                        Token token = sentence.tokenAt(i);
                        // Alternatives are looked up for the token's own time span, and each one
                        // fills the mText slot with the same index, with a trailing space.
                        Alternatives alternatives = dicResult.getAlternatives(token.getStartTime(), token.getEndTime());
                        TextData textData = new TextData();
                        textData.ConfidenceScore = token.getConfidenceScore();
                        // Absolute time is base plus token offset; for example a base of 1000 and
                        // a token start of 250 give 1250, used for both timeStamp and elapsedTime.
                        textData.timeStamp = mRecordingTime + token.getStartTime();
                        textData.elapsedTime = textData.timeStamp;
                        mLastTimeStamp = textData.timeStamp;
                        SAVoiceRecorderUtils.log(TAG, "token at " + i + " confidence:" + token.getConfidenceScore() + " startTime:" + token.getStartTime() +
                                " endTime:" + token.getEndTime() + " hasNoSpaceBeforeDirective:" + token.hasNoSpaceBeforeDirective() +
                                " hasNoSpaceAfterDirectivie:" + token.hasNoSpaceAfterDirective());
                        SAVoiceRecorderUtils.log(TAG, "mRecordingTime:" + mRecordingTime + " mLastTimeStamp:" + mLastTimeStamp);

                        int alterSize = alternatives.size();
                        for(int k=0; k<alterSize; k++) {
                            textData.mText[k] = alternatives.getAlternativeAt(k).toString() + " ";
                            SAVoiceRecorderUtils.log(TAG, "textData mText[" + k + "] :" + textData.mText[k]);
                        }
                        SAVoiceRecorderMemoData.addSingleTextData(textData);
                    }
                    // Sorting once after all tokens are added keeps the collection ordered by the
                    // entries just inserted.
                    SAVoiceRecorderMemoData.sortCollections();
                 }
                // The whole sentence is stored under the last token's timestamp; if the sentence
                // had no tokens, the key is whatever mLastTimeStamp held before, and an existing
                // map entry under that key is replaced.
                Sentence sentence = dicResult.sentenceAt(0);
                saveToTextFile(mLastTimeStamp, sentence.toString());
            }
        }
    }

    /**
     * Places the placeholder one unit after the latest timestamp, e.g. 5000 becomes 5001, so it
     * sorts right after earlier entries and gets a distinct map key.
     */
    private void addEmptyMemoData() {
        TextData textData = new TextData();

        textData.timeStamp = mLastTimeStamp + 1;
        // elapsedTime is derived from the base time, not from mLastTimeStamp as timeStamp is.
        textData.elapsedTime = mRecordingTime + 1;
        textData.mText[0] = EMPTY_STRING;

        mLastTimeStamp = textData.timeStamp;

        SAVoiceRecorderMemoData.addSingleTextData(textData);
        SAVoiceRecorderMemoData.sortCollections();

        saveToTextFile(mLastTimeStamp, EMPTY_STRING);
    }

    /**
     * Keyed by timestamp in a TreeMap, so sentences come out in time order; a repeated timestamp
     * replaces the earlier sentence, and a null map makes this a no-op.
     */
    private void saveToTextFile(long timeStamp, String sentence) {
        if(mSentenceMap != null) {
            mSentenceMap.put(timeStamp, sentence);
        }
    }

    /**
     * Logs the buffering pipe's string form at error level.
     */
    public void displayPipeBuffer() {
        Log.e(TAG, mTempPipe.toString());
    }

    /**
     * Supplies connection settings for the CloudConfig built in the constructor, which uses the
     * SSL id, key and port and the SSL host name.
     */
    private static class AppInfo {
        public static final String AppId = "YOUR_APP_ID";
        public static final String AppId_SSL = "YOUR_SSL_APP_ID";
        public static final int Port = 443;
        public static final int Port_SSL = 443;

        // Application key issued by the cloud service
        public static final byte[] AppKey = { 0x00 };

        // Application key issued by the cloud service for SSL connections
        public static final byte[] AppKey_SSL = { 0x00 };

        /**
         * Maps the language setting to a short lower-case code placed between a fixed prefix and
         * suffix, e.g. fra-FRA gives fr-fr; any other or null setting falls back to the en-us
         * host.
         */
        public static String getHostName(Context context) {
            String hostCode = null;
            String countryCode = SAVoiceRecorderUtils.readLanguageSetting(context);

            if("kor-KOR".equals(countryCode)) {
                hostCode = "ko-kr";
            } else if("eng-USA".equals(countryCode)) {
                hostCode = "en-us";
            } else if("eng-GBR".equals(countryCode)) {
                hostCode = "en-gb";
            } else if("fra-FRA".equals(countryCode)) {
                hostCode = "fr-fr";
            } else if("deu-DEU".equals(countryCode)) {
                hostCode = "de-de";
            } else if("spa-ESP".equals(countryCode)) {
                hostCode = "es-es";
            } else if("spa-XLA".equals(countryCode)) {
                hostCode = "es-us";
            } else if("ita-ITA".equals(countryCode)) {
                hostCode = "it-it";
            } else if("rus-RUS".equals(countryCode)) {
                hostCode = "ru-ru";
            } else if("cmn-CHN".equals(countryCode)) {
                hostCode = "cn-ma";
            } else if("jpn-JPN".equals(countryCode)) {
                hostCode = "jp-jp";
            } else if("por-BRA".equals(countryCode)) {
                hostCode = "pt-br";
            }

            String hostName;
            if(hostCode != null) {
                SAVoiceRecorderUtils.log(TAG, "hostCode:" + hostCode);
                hostName = "eo.nvc." + hostCode + ".nuancemobility.net";
            } else {
                hostName = "eo.nvc.en-us.nuancemobility.net";
            }

            return hostName;
       }

        /**
         * With isSSL true the code is the setting in lower case for the twelve listed languages,
         * e.g. eng-GBR gives eng-gbr, under a different prefix; any other setting falls back to
         * eng-usa. With isSSL false it defers to the one-argument overload.
         */
        public static String getHostName(Context context, boolean isSSL) {
            String hostName = null;
            if(!isSSL) {
                hostName = getHostName(context);
            } else {
                String hostCode = null;
                String countryCode = SAVoiceRecorderUtils.readLanguageSetting(context);

                if("kor-KOR".equals(countryCode)) {
                    hostCode = "kor-kor";
                } else if("eng-USA".equals(countryCode)) {
                    hostCode = "eng-usa";
                } else if("eng-GBR".equals(countryCode)) {
                    hostCode = "eng-gbr";
                } else if("fra-FRA".equals(countryCode)) {
                    hostCode = "fra-fra";
                } else if("deu-DEU".equals(countryCode)) {
                    hostCode = "deu-deu";
                } else if("spa-ESP".equals(countryCode)) {
                    hostCode = "spa-esp";
                } else if("spa-XLA".equals(countryCode)) {
                    hostCode = "spa-xla";
                } else if("ita-ITA".equals(countryCode)) {
                    hostCode = "ita-ita";
                } else if("rus-RUS".equals(countryCode)) {
                    hostCode = "rus-rus";
                } else if("cmn-CHN".equals(countryCode)) {
                    hostCode = "cmn-chn";
                } else if("jpn-JPN".equals(countryCode)) {
                    hostCode = "jpn-jpn";
                } else if("por-BRA".equals(countryCode)) {
                    hostCode = "por-bra";
                }

                if(hostCode != null) {
                    SAVoiceRecorderUtils.log(TAG, "hostCode:" + hostCode);
                    hostName = "gf.nvc." + hostCode + ".nuancemobility.net";
                } else {
                    hostName = "gf.nvc.eng-usa.nuancemobility.net";
                }
            }

            return hostName;
        }
    }
}
