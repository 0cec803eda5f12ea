/*
 * STAND-IN for the phone maker's cover SDK (see Scover). There is no cover, so no state ever
 * changes.
 */
package com.samsung.android.sdk.cover;

import android.content.Context;

public class ScoverManager {

    public interface ScoverStateListener {
        void onCoverStateChanged(ScoverState state);
    }

    public ScoverManager(Context context) {
    }

    public void registerListener(ScoverStateListener listener) {
    }

    public void unregisterListener(ScoverStateListener listener) {
    }

    /** The cover's state: with no cover fitted, always open. */
    public ScoverState getCoverState() {
        return new ScoverState();
    }
}
