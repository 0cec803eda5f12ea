package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a vocon error that may be reported by a {@link VoconRecognizer}.
 */
public class VoconError implements JSONCompliant
{
    /**
     * Reason codes for each type of error.
     */
    public static class Reason
    {
        /** Recognition was canceled. */
        public static final int CANCELED = 0;
        /**
         * Audio frames were dropped.
         */
        public static final int AUDIO_FRAMES_DROPPED = 1;
        /** No recognition result. */
        public static final int NO_RESULT = 2;
        /** Recognition can't start. */
        public static final int CANT_START = 3;
        /** Context definition error. */
        public static final int CONTEXT_DEF_ERROR = 4;
        /** WordSlot definition error. */
        public static final int WORDSLOT_DEF_ERROR = 5;
        /** File error. */
        public static final int FILE_ERROR = 6;
        /**
         * Missing wordlist.
         */
        public static final int MISSING_WORDLIST = 7;
        /**
         * The backend is not initialized
         */
        public static final int NOT_INITIALIZED = 8;
        /**
         * Load grammar error
         */
        public static final int LOAD_GRAMMAR_ERROR = 9;
        /**
         * VOCON create word class error
         */
        public static final int CREATE_WORDCLASS = 10;
        /**
         * Add word error
         */
        public static final int ADD_WORD_ERROR = 11;
        /**
         * Remove word error
         */
        public static final int REMOVE_WORD_ERROR = 12;
        /**
         * Attach word error
         */
        public static final int ATTACH_WORD_CLASS_ERROR = 13;
        /**
         * Clear grammar error
         */
        public static final int CLEAR_GRAMMAR_ERROR = 14;


        /*
         * The reason messages must be in the same order as the error indexes.
         */
        private static final String[] REASON_MESSAGES = {"Recognition canceled",
                "Audio frames dropped",
                "No recognition result",
                "Can't start",
                "Context definition error",
                "WordSlot definition error",
                "File error",
                "Missing wordlist",
                "Vocon is not initialized.",
                "Vocon load grammar file error",
                "Vocon create word class error",
                "Vocon add word error",
                "Vocon remove word error",
                "Vocon attach word class error",
                "Vocon clear grammar error"};
    }

    /**
     * Every Reason code is used as an index into REASON_MESSAGES. Adding a code needs a message at
     * the same position, or constructing that error throws.
     */
    private final int code;

    private final String reason;

    VoconError(final int errorCode)
    {
        this.code = errorCode;
        // A code outside 0 to REASON_MESSAGES.length - 1 throws ArrayIndexOutOfBoundsException
        // here. createFromJSON checks the range before calling.
        this.reason = Reason.REASON_MESSAGES[errorCode];
    }

    public static VoconError createFromJSON(JSONObject json)
            throws JSONException
    {
        int code = json.getInt("code");

        // Ties the valid range to the message table, so an unknown code read from JSON becomes a
        // JSONException rather than an array index error.
        if (code < 0 || code >= Reason.REASON_MESSAGES.length) {
            throw new JSONException("Invalid code");
        }

        return new VoconError(code);
    }

    /**
     * Get the reason for the error.
     * 
     * @return the reason for the error
     */
    public String getReason()
    {
        return this.reason;
    }

    /**
     * Get the error code from this VoconError.
     * 
     * @return The reason code for the VoconError.
     */
    public int getReasonCode()
    {
        return this.code;
    }

    @Override
    public JSONObject toJSON()
    {
        final JSONMap json = new JSONMap();

        // Only the code is written. The reason text is looked up again from the table on restore.
        json.putValue("code", Integer.valueOf(this.code));

        return json;
    }

    @Override
    public final String toString()
    {
        return this.reason;
    }

}
