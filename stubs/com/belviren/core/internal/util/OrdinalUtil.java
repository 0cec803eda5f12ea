// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.util;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;

public class OrdinalUtil {
    /** Keeps the shown items so that "the first/second one" can be resolved later. */
    public static void storeOrdinalData(VVSActionHandlerListener listener, Object items) {
    }
}
