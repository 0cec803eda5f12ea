/*
 * STAND-IN for the phone maker's context-awareness service (android.hardware.scontext), which only
 * its own system images have: what the service tells a registered listener.
 */
package android.hardware.scontext;

public interface SContextListener {
    void onSContextChanged(SContextEvent event);
}
