/*
 * STAND-IN for the phone maker's multi-window manager (com.samsung.android.app.SemMultiWindowManager),
 * which only its own system images have: reports the multi-window mode; plain Android has none (0).
 */
package com.samsung.android.app;

public class SemMultiWindowManager {
    public int getMode() {
        return 0;
    }
}
