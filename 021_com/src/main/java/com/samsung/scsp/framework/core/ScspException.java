/*
 * rcode is set once. getMessage gives the message, which DefaultErrorListener fills with the
 * server's rmsg or the body.
 */
package com.samsung.scsp.framework.core;

/**
 * Failure of a cloud call. rcode is the framework's result code (80000000 a bad argument,
 * 90000002 a server error, ...) or the server's own rcode.
 */
public class ScspException extends Exception {
    public final int rcode;

    public ScspException(int rcode, String message) {
        super(message);
        this.rcode = rcode;
    }
}
