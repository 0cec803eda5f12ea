/*
 * STAND-IN for the phone maker's motion recognition listener (android.hardware.motion).
 */
package android.hardware.motion;

public interface MRListener {
    void onMotionListener(MREvent event);
}
