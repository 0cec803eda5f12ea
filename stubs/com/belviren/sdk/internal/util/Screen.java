// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.sdk.internal.util;

public class Screen {
    private static final Screen INSTANCE = new Screen();

    public static Screen getInstance() {
        return INSTANCE;
    }

    public int getWidth() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getMagnification() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }
}
