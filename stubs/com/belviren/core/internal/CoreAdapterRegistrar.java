// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal;

public class CoreAdapterRegistrar {
    public enum AdapterList {
        NoiseCancel, AudioSourceSelector, BDeviceUtil, MsgUtil
    }

    private static final java.util.Map<AdapterList, Class<?>> HANDLERS = new java.util.HashMap<>();

    public static void registerHandler(AdapterList type, Class<?> handler) {
        HANDLERS.put(type, handler);
    }
}
