// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.associatedservice;

public class ServerHostUtil {
    public enum HostType {
        ASR, TTS, VCS, LOG, LMTT, HELLO
    }

    /** The host the voice app's configuration names for the type (SERVER/<type>), if any. */
    public static String getApplicationHostName(ApplicationQueryManager queryManager, HostType type) {
        return queryManager == null ? null : queryManager.getValue("SERVER/" + type.name());
    }
}
