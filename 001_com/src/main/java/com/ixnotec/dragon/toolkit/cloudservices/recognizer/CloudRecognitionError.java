/*
 * Recognition-level error wrapping the TransactionError from CloudServices. CloudRecognizer always
 * builds it with TRANSACTION_ERROR.
 */
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;

/**
 * A failed recognition.
 */
public class CloudRecognitionError {
    /** The transaction with the server failed; see {@link #getTransactionError()}. */
    public static final int TRANSACTION_ERROR = 1;

    private final int type;
    private final TransactionError transactionError;

    public CloudRecognitionError(int type, TransactionError transactionError) {
        this.type = type;
        this.transactionError = transactionError;
    }

    public int getType() {
        return type;
    }

    public TransactionError getTransactionError() {
        return transactionError;
    }
}
