/*
 * Callback invoked when a fragment detaches, receiving an int named next.
 */
package com.samsung.android.app.watchmanager.setupwizard;

public interface FragmentLifecycleCallbacks {
    void onFragmentDetached(int next);
}
