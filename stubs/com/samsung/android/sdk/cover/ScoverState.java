/*
 * STAND-IN for the phone maker's cover SDK (see Scover): a cover state, open by default.
 */
package com.samsung.android.sdk.cover;

public class ScoverState {

    public boolean getSwitchState() {
        return true;
    }

    /** No cover is fitted. */
    public static final int TYPE_NONE = -1;

    public int getType() {
        return TYPE_NONE;
    }
}
