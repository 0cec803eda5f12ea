/*
 * Defines a shared accessor that builds file-transfer message objects from JSON strings and reads
 * their fields. DEFAULT holds the single instance; getDefault returns it, or else forces the three
 * message classes to initialize and expects that to have set DEFAULT.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.safiletransfer.datamodel.OnErrorMessage;
import com.samsung.accessory.safiletransfer.core.OnTransferCompleteMsg;
import com.samsung.accessory.safiletransfer.core.OnTransferProgressMsg;

import org.json.JSONException;

/**
 * Accessor object for the package private constructor of data classes.
 */
public abstract class SAFTMessageAccessor {
    /**
     * Assigned outside this class; once it is non-null, getDefault returns it without loading
     * anything.
     */
    public static SAFTMessageAccessor DEFAULT;

    public static SAFTMessageAccessor getDefault() {
        if (DEFAULT != null) {
            return DEFAULT;
        }

        /*
         * Force initialization of the message classes.
         */
        final Class<?>[] preloaded = new Class<?>[] {
                OnTransferProgressMsg.class,
                OnTransferCompleteMsg.class,
                OnErrorMessage.class
        };
        for (final Class<?> cls : preloaded) {
            Exception cause = null;
            try {
                // Passing true runs the class's static initializers now, and the check after the
                // loop relies on that step having assigned DEFAULT.
                Class.forName(cls.getName(), true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                cause = e;
            }
            // This check runs only when assertions are enabled; otherwise a load failure is
            // dropped and the remaining classes are still loaded.
            assert cause == null : cause;
        }

        assert SAFTMessageAccessor.DEFAULT != null : "The DEFAULT field must be initialized";
        return SAFTMessageAccessor.DEFAULT;
    }

    abstract protected OnErrorMessage buildErrorMsg(String jsonData) throws JSONException;

    abstract protected long getProgress(OnTransferProgressMsg object);

    abstract protected int getErrorCode(OnErrorMessage object);

    abstract protected String getErrorMessage(OnErrorMessage object);

    abstract protected int getTransactionId(OnErrorMessage object);

    abstract protected String getDestinationPath(OnTransferCompleteMsg object);

    abstract protected String getSourcePath(OnTransferCompleteMsg object);

    /**
     * Each build method parses the given JSON text and may throw JSONException on malformed input.
     */
    abstract protected OnTransferCompleteMsg buildTransferComplteMsg(String jsonData) throws JSONException;

    abstract protected int getTransactionId(OnTransferCompleteMsg object);

    abstract protected OnTransferProgressMsg buildTransferProgressMsg(String jsonData) throws JSONException;

    abstract protected int getTransactionId(OnTransferProgressMsg object);
}
