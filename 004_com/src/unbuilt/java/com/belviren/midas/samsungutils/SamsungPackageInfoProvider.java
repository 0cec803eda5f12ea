/*
 * Reports whether the apps behind various device features are installed, through static methods
 * that each walk one of the package-name arrays below. For each package, a lookup asks the
 * PackageManager of the application context, fetched from ApplicationAdapter on every iteration,
 * for its ApplicationInfo. A NameNotFoundException counts as absent, and the first package found
 * returns true. Some checks return a fixed answer instead: memo and navigation always false, voice
 * recorder, timer and world clock always true. The constructors keep no state.
 */
package com.belviren.midas.samsungutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.CorePackageInfoProvider;

public class SamsungPackageInfoProvider extends CorePackageInfoProvider {
    /**
     * Arrays are checked in order and one installed package is enough. Several arrays share a
     * package: MAP and NAV hold the same one, TIMER and ALARM share the clock package, and EVENT
     * and TASK share the calendar package.
     */
    public static final String[] MEMO = { "com.sec.android.app.memo",
	    "com.sec.android.widgetapp.diotek.smemo",
	    "com.sec.android.app.snotebook", "com.samsung.android.snote" };
    public static final String[] MAP = { "com.google.android.apps.maps" };
    public static final String[] ALARM = { "com.sec.android.app.clockpackage" };
    public static final String[] EVENT = { "com.android.calendar",
	    "com.nttdocomo.android.schedulememo" };
    public static final String[] TASK = { "com.android.calendar" };
    public static final String[] MUSIC = { "com.sec.android.app.music",
	    "com.samsung.music" };
    public static final String[] RADIO = { "com.sec.android.app.fm" };
    public static final String[] VOICERECORDER = {
	    "com.sec.android.app.voicerecorder", "com.sec.android.app.voicenote" };
    public static final String[] TIMER = {
	    "com.sec.android.app.clockpackage.timer",
	    "com.sec.android.app.clockpackage" };
    public static final String[] MESSAGING = { "com.android.mms" };
    public static final String[] WORLDCLOCK_TAB = { "com.sec.android.app.worldclock" };
    public static final String[] NAV = {
	"com.google.android.apps.maps",
    };
    
    public SamsungPackageInfoProvider() {
    	
    }
	public SamsungPackageInfoProvider(Context context) {
		
	}

    public static boolean hasMemo() {
	return false;
    }

    /**
     * Each pass resets ai so an earlier package's result cannot carry into the next check.
     * GET_META_DATA widens what is fetched, but only the null test is used.
     */
    public static boolean hasMaps() {
    	ApplicationInfo ai = null;
    	for (String app : MAP) {
    		ai = null;
    		try {
    			Context context = ApplicationAdapter.getInstance().getApplicationContext();
    			ai = context.getPackageManager().getApplicationInfo(app, PackageManager.GET_META_DATA);
    		} catch (PackageManager.NameNotFoundException e) {
    		}

    		if (ai != null) return true;
    	}

    	// Reaching this point means every lookup failed or the array was empty, so ai is null and
    	// the result is false.
    	if (ai == null) return false;
    	return true;
    }
    /**
     * Uses the same lookup as hasMaps over ALARM's single clock package.
     */
    public static boolean hasAlarm() {
		ApplicationInfo ai = null;
		for (String app : ALARM) {
    		ai = null;
    		try {
    			Context context = ApplicationAdapter.getInstance().getApplicationContext();
    			ai = context.getPackageManager().getApplicationInfo(app, PackageManager.GET_META_DATA);
    		} catch (PackageManager.NameNotFoundException e) {
    		}

    		if (ai != null) return true;
		}

		if (ai == null) return false;
		return true;
    }
    /**
     * Tries the second EVENT package only when the calendar package is not installed.
     */
    public static boolean hasEvent() {
		ApplicationInfo ai = null;
		for (String app : EVENT) {
			ai = null;
			try {
				Context context = ApplicationAdapter.getInstance().getApplicationContext();
				ai = context.getPackageManager().getApplicationInfo(app, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
			}

			if (ai != null) return true;
		}

		if (ai == null) return false;
		return true;
    }
    /**
     * Because TASK's only package is also EVENT's first, hasTask is true only when hasEvent is
     * true as well.
     */
    public static boolean hasTask() {
    	ApplicationInfo ai = null;

    	for (String app : TASK) {
    		ai = null;
    		try {
    			Context context = ApplicationAdapter.getInstance().getApplicationContext();
    			ai = context.getPackageManager().getApplicationInfo(app, PackageManager.GET_META_DATA);
    		} catch (PackageManager.NameNotFoundException e) {
    		}

    		if (ai != null) return true;
    	}

    	if (ai == null) return false;
    	return true;
    }
    
    /**
     * Either of the two MUSIC packages is enough.
     */
    public static boolean hasMusic() {
    	ApplicationInfo ai = null;
    	for (String app : MUSIC) {
    		ai = null;
    		try {
    			Context context = ApplicationAdapter.getInstance().getApplicationContext();
    			ai = context.getPackageManager().getApplicationInfo(app, PackageManager.GET_META_DATA);
    		} catch (PackageManager.NameNotFoundException e) {
    		}

    		if (ai != null) return true;
    	}
    	if (ai == null) return false;
    	return true;
    }
    public static boolean hasRadio() {
    	ApplicationInfo ai = null;
    	for (String app : RADIO) {
    		ai = null;
    		try {
    			Context context = ApplicationAdapter.getInstance().getApplicationContext();
    			ai = context.getPackageManager().getApplicationInfo(app, PackageManager.GET_META_DATA);
    		} catch (PackageManager.NameNotFoundException e) {
    		}

    		// some device models report no radio regardless of the installed package
    		String model = Build.MODEL;
    		// This test sits inside the loop after the lookup, so a matching or null Build.MODEL
    		// returns false even when the package is installed. Matching is by substring, so any
    		// model string containing "GT-I9192" is excluded.
    		if(model != null) {
	    		if (model.contains("GT-I9195") || model.contains("DGT-I9195") || model.contains("GT-I9192")) 	return false;
    		} else
    			return false;
		
		
    		if (ai != null) return true;
    	}
		
    	if (ai == null) return false;
    	return true;
    }
    
    /**
     * Fixed at true regardless of which packages are installed; hasTimer below behaves the same
     * way.
     */
    public static boolean hasVoiceRecorder() {
        return true;
    }
    public static boolean hasTimer() {
        return true;
    }

    /**
     * Uses the same lookup over MESSAGING's single package.
     */
    public static boolean hasMessaging() {
		ApplicationInfo ai = null;
		for (String app : MESSAGING) {
			ai = null;
			try {
				Context context = ApplicationAdapter.getInstance().getApplicationContext();
				ai = context.getPackageManager().getApplicationInfo(app, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
			}

			if (ai != null) return true;
		}
		
		
		if (ai == null) return false;
		return true;
    }

    /**
     * World clock is always reported present and navigation (below) always absent, with no package
     * lookup.
     */
    public static boolean hasWorldClock() {
        return true;
    }
    public static boolean hasNav() {
    	return false;
    }
	
}
