/*
 * Holds shared string constants for the voice converter: broadcast action names, the file scheme
 * and extensions, the output folder, bundle keys, host name fragments and language codes. It also
 * lists the ways a conversion can finish.
 */
package com.samsung.accessory.savmprovider.converter.common;

public interface Const {
    /**
     * Action strings in Android intent form, one for completion and a separate one for finishing.
     */
    public static final String COMPLETED_ACTION = "android.intent.action.VOICE_CONVERTING_COMPLETED";
    public static final String FILE_SCHEME = "file://";
    public static final String FINISHED_ACTION = "android.intent.action.VOICE_CONVERTING_FINISHED";
    /**
     * Per-language host fragments, kept alongside the HOST_PREFIX and HOST_SUFFIX entries.
     */
    public static final String HOST_BR = "pt-br";
    public static final String HOST_CH = "cn-ma";
    public static final String HOST_DE = "de-de";
    public static final String HOST_ESP = "es-es";
    public static final String HOST_FR = "fr-fr";
    public static final String HOST_GB = "en-gb";
    public static final String HOST_IT = "it-it";
    public static final String HOST_JP = "jp-jp";
    public static final String HOST_KO = "ko-kr";
    public static final String HOST_PREFIX = "eo.nvc.";
    public static final String HOST_RU = "ru-ru";
    public static final String HOST_SUFFIX = ".nuancemobility.net";
    public static final String HOST_US = "en-us";
    public static final String HOST_XLA = "es-us";
    public static final String KEY_DATA_STATE = "dataState";
    public static final String KEY_LANGUAGE = "language";
    /**
     * Language codes written as a three-letter language, a hyphen and a three-letter area code,
     * e.g. eng-USA.
     */
    public static final String LANGUAGE_BR = "por-BRA";
    public static final String LANGUAGE_CH = "cmn-CHN";
    public static final String LANGUAGE_DE = "deu-DEU";
    public static final String LANGUAGE_ESP = "spa-ESP";
    public static final String LANGUAGE_FR = "fra-FRA";
    public static final String LANGUAGE_GB = "eng-GBR";
    public static final String LANGUAGE_IT = "ita-ITA";
    public static final String LANGUAGE_JP = "jpn-JPN";
    public static final String LANGUAGE_KO = "kor-KOR";
    public static final String LANGUAGE_RU = "rus-RUS";
    public static final String LANGUAGE_US = "eng-USA";
    public static final String LANGUAGE_XLA = "spa-XLA";
    public static final String M4A_EXTENSION = ".m4a";
    public static final String OUTPUT_PATH = "/.output/";
    public static final String PCM_EXTENSION = ".pcm";
    public static final String TEXT_EXTENSION = ".txt";

    /**
     * Possible outcomes when a conversion ends. Two of them name try-count limits, matching the
     * decoding and converting counters kept in DB.
     */
    public enum FinishType {
        NORMAL,
        SOURCE_FILE_NOT_FOUND,
        NETWORK_NOT_AVAILABLE,
        DECODE_TRY_COUNT_ERROR,
        CONVERT_TRY_COUNT_ERROR,
        TEXT_CONVERT_ERROR
    }
}
