// Stand-in for the clock app's alarm provider (another app, not on these machines): the call the
// voice alarm action makes after it hands a new alarm to the clock app.
package com.sec.android.app.clockpackage.alarm;

import android.content.Context;

public class AlarmProvider {
    /** The clock app schedules its next alert itself; nothing to do without it. */
    public static void enableNextAlert(Context context) {
    }
}
