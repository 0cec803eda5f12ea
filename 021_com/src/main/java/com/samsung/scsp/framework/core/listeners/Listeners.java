/*
 * Plain holder whose three public fields are set and read directly; nothing here checks them or
 * fills them in.
 */
package com.samsung.scsp.framework.core.listeners;

/**
 * The listeners one API call hands to its job; any of them may be null.
 */
public class Listeners {
    public ResponseListener responseListener;
    public ProgressListener progressListener;
    public NetworkStatusListener networkStatusListener;
}
