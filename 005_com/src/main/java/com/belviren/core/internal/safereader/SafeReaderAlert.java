package com.belviren.core.internal.safereader;

/**
 * An incoming alert (message) that the safe reader reads out.
 */
public class SafeReaderAlert {
}
