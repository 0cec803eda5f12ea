/*
 * STAND-IN for the phone maker's motion recognition service (system service "motion_recognition",
 * android.hardware.motion), which only its own system images have. It keeps the one listener
 * registered with its event mask and angle; the motion sensor itself is not there, so no event
 * comes unless a caller hands one to the listener.
 */
package android.hardware.motion;

public class MotionRecognitionManager {
    private MRListener mListener;
    private int mEvents;
    private int mAngle;

    public void registerListenerEvent(MRListener listener, int events) {
        mListener = listener;
        mEvents = events;
    }

    public void unregisterListener(MRListener listener) {
        if (mListener == listener) {
            mListener = null;
            mEvents = 0;
        }
    }

    public void setSmartMotionAngle(MRListener listener, int angle) {
        mAngle = angle;
    }
}
