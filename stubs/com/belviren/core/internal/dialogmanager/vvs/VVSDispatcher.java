// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.vvs;

public class VVSDispatcher {
    private static final java.util.Map<String, Class<? extends VVSActionHandler>> HANDLERS = new java.util.HashMap<>();

    public static void registerHandler(String name, Class<? extends VVSActionHandler> handler) {
        HANDLERS.put(name, handler);
    }

    public static Class<? extends VVSActionHandler> getHandler(String name) {
        return HANDLERS.get(name);
    }
}
