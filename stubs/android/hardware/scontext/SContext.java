/*
 * STAND-IN for the phone maker's context-awareness service (android.hardware.scontext): the kind
 * of context an event is about (2 pedometer, 27 activity notification, ...).
 */
package android.hardware.scontext;

public class SContext {
    private final int mType;

    public SContext(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
