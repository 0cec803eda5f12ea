/*
 * STAND-IN for the phone maker's motion recognition event (android.hardware.motion), which only
 * its own system images have: carries the recognised motion's id.
 */
package android.hardware.motion;

public class MREvent {
    private final int mMotion;

    public MREvent(int motion) {
        mMotion = motion;
    }

    public int getMotion() {
        return mMotion;
    }
}
