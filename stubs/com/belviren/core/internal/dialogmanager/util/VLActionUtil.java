// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.util;

import com.belviren.sdk.recognition.VLAction;

import java.security.InvalidParameterException;

/** Typed reads of an action's parameters; a required one that is missing is an error. */
public class VLActionUtil {
    public static String getParamString(VLAction action, String name, boolean required) {
        String value = action.getParamValue(name);
        if (value == null && required) {
            throw new InvalidParameterException("Missing parameter: " + name);
        }
        return value;
    }

    public static boolean getParamBool(VLAction action, String name, boolean defaultValue, boolean required) {
        String value = getParamString(action, name, required);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static float getParamFloat(VLAction action, String name, float defaultValue, boolean required) {
        String value = getParamString(action, name, required);
        return value == null ? defaultValue : Float.parseFloat(value);
    }
}
