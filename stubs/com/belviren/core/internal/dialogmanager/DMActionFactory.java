// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager;

public class DMActionFactory {
    private static final java.util.Map<DMActionType, Class<? extends DMAction>> HANDLERS = new java.util.HashMap<>();

    public static void registerHandler(DMActionType type, Class<? extends DMAction> handler) {
        HANDLERS.put(type, handler);
    }

    public static Class<? extends DMAction> getHandler(DMActionType type) {
        return HANDLERS.get(type);
    }
}
