/*
 * Immutable report of a failed cloud transaction: a type from the constants, a server code and
 * text, a prompt, the parameter at fault and a session id, all exposed through getters.
 * CloudServices passes it to onTransactionError, and CloudRecognizer wraps it in a
 * CloudRecognitionError.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

/**
 * Why a cloud transaction failed, as the server or the connection reported it.
 */
public class TransactionError {
    /** The connection to the server failed or was lost. */
    public static final int CONNECTION_ERROR = 1;
    /** The server refused the command. */
    public static final int COMMAND_ERROR = 2;
    /** The transaction was cancelled. */
    public static final int CANCELED = 3;

    /**
     * Meant to hold one of CONNECTION_ERROR, COMMAND_ERROR or CANCELED; the constructor does not
     * check the value.
     */
    private final int type;
    private final int errorCode;
    private final String errorText;
    private final String prompt;
    private final String parameterWithError;
    private final String sessionId;

    public TransactionError(int type, int errorCode, String errorText, String prompt, String parameterWithError,
            String sessionId) {
        this.type = type;
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.prompt = prompt;
        this.parameterWithError = parameterWithError;
        this.sessionId = sessionId;
    }

    public int getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getParameterWithError() {
        return parameterWithError;
    }

    public String getSessionId() {
        return sessionId;
    }
}
