/*
 * Parameters are looked up one at a time by name, alongside the action's own name.
 */
package com.belviren.sdk.recognition;

/**
 * One action of a recognition result, which the dialog manager hands to the action handler
 * registered for its name.
 */
public interface VLAction {
    String getName();

    String getParamValue(String name);
}
