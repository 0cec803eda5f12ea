/*
 * Shared constants for the recorder's speech-to-text conversion. They cover keys for data state
 * and language, broadcast actions for conversion finished and completed, host name parts and
 * locale codes in a plain set and an SSL set, file path and extension pieces, and integer result
 * codes. Fields of an interface are implicitly public static final, so they can be read by
 * qualified name or by any implementing class.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

public interface SAVoiceRecorderConst {
    public final String KEY_DATA_STATE = "voicerecorder_dataState";
    
    public final String FINISHED_ACTION = "android.intent.action.VOICE_CONVERTING_FINISHED";
    /**
     * Broadcast by the converter service from onDestroy.
     */
    public final String COMPLETED_ACTION = "android.intent.action.VOICE_CONVERTING_COMPLETED";

    public final String KEY_LANGUAGE = "voicerecorder_language";

    // Nuance's SDK value
    public final String HOST_PREFIX = "eo.nvc.";
    public final String HOST_SUFFIX = ".nuancemobility.net";  
    public final String HOST_DE = "de-de";
    public final String HOST_ESP = "es-es";
    public final String HOST_FR = "fr-fr";
    public final String HOST_GB = "en-gb";
    public final String HOST_IT = "it-it";
    public final String HOST_US = "en-us";
    public final String HOST_BR = "pt-br";
    public final String HOST_XLA = "es-us";
 // SSL value
    public final String HOST_SSL_PREFIX = "gf.nvc.";
    public final String HOST_SSL_SUFFIX = ".nuancemobility.net";
    public final String HOST_SSL_DE = "deu-deu";
    public final String HOST_SSL_ESP = "spa-esp";
    public final String HOST_SSL_XLA = "spa-xla";
    public final String HOST_SSL_FR = "fra-fra";
    public final String HOST_SSL_GB = "eng-gbr";
    public final String HOST_SSL_IT = "ita-ita";
    public final String HOST_SSL_US = "eng-usa";
    public final String HOST_SSL_BR = "por-bra";
    public final String HOST_SSL_RU = "rus-rus";
    public final String HOST_SSL_JP = "jpn-jpn";
    public final String HOST_SSL_KO = "kor-kor";
    public final String HOST_SSL_CH = "cmn-chn";


    // Nuance's SDK value
    public final String HOST_RU = "ru-ru";
    public final String HOST_JP = "jp-jp";
    public final String HOST_KO = "ko-kr";
    public final String HOST_CH = "cn-ma";

    // Helper value
    public final String LANGUAGE_US = "eng-USA";
    public final String LANGUAGE_GB = "eng-GBR";
    public final String LANGUAGE_ESP = "spa-ESP";
    public final String LANGUAGE_DE = "deu-DEU";
    public final String LANGUAGE_FR = "fra-FRA";
    public final String LANGUAGE_IT = "ita-ITA";
    public final String LANGUAGE_BR = "por-BRA";
    public final String LANGUAGE_XLA = "spa-XLA";
    public final String LANGUAGE_RU = "rus-RUS";
    public final String LANGUAGE_JP = "jpn-JPN";
    public final String LANGUAGE_KO = "kor-KOR";
    public final String LANGUAGE_CH = "cmn-CHN";

    public final String OUTPUT_PATH = "/.output/";
    public final String FILE_SCHEME = "file://";
    public final String M4A_EXTENSION = ".m4a";
    public final String PCM_EXTENSION = ".pcm";
    public final String TEXT_EXTENSION = ".txt";

    /**
     * 0 means no error; 1 to 5 each name a distinct failure.
     */
    public final int NORMAL = 0;
    public final int SOURCE_FILE_NOT_FOUND = 1;
    public final int NETWORK_NOT_AVAILABLE = 2;
    public final int DECODE_TRY_COUNT_ERROR = 3;
    public final int CONVERT_TRY_COUNT_ERROR = 4;
    public final int TEXT_CONVERT_ERROR = 5;

}
