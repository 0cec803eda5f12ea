/*
 * Reads system blocking-mode settings to decide whether incoming calls, notifications or alarms
 * should be held back right now. Each check needs both the master switch and its own category flag
 * to equal 1. It then blocks outright when the always flag is 1, or else compares the current
 * local time with a start–end window counted in minutes since midnight. The three category methods
 * repeat the same window logic and differ only in the category key they read. Missing settings
 * read as 0, which counts as off.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Calendar;

public final class BlockingMode {
    public static final String TAG = "BlockingMode";
    
	public static boolean isBlockingMode(Context ctx) {
	    // Only the exact value 1 counts as on; an absent setting reads as 0.
	    final int isBlockingModeOn = Settings.System.getInt(ctx.getContentResolver(), "dormant_switch_onoff", 0);
	    Log.d(TAG, "isBlockingModeOn = [" + isBlockingModeOn+"]");
		return isBlockingModeOn==1;
	}
	public static boolean isIncomingCallBlocked(Context ctx) {
		boolean isBlocked=false;
	    final int isBlockingModeOn = Settings.System.getInt(ctx.getContentResolver(), "dormant_switch_onoff", 0);
	    final int isIncomingCallChecked = Settings.System.getInt(ctx.getContentResolver(), "dormant_disable_incoming_calls", 0);
	    Log.d(TAG, "isBlockingModeOn = [" + isBlockingModeOn + "] and isIncomingCallChecked = [" + isIncomingCallChecked + "]...");
		// Both flags must be 1; otherwise the window settings are never read and the result is
		// false.
		if (isIncomingCallChecked == 1 && isBlockingModeOn == 1) {
		    final int isBlockingModeAlways = Settings.System.getInt(ctx.getContentResolver(), "dormant_always", 0);
		    Log.d(TAG, "isBlockingModeAlways = [" + isBlockingModeAlways + "]");
			if (isBlockingModeAlways == 1) {
				isBlocked=true;
			} else {
				 final Calendar c = Calendar.getInstance();
				 // Minutes since local midnight, range 0..1439; for example, 22:30 gives 1350.
				 final int curTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
				 final int startTime = 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_start_hour", 0) * 60 + 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_start_min", 0);
				 final int endTime = 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_end_hour", 0) * 60 + 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_end_min", 0);
				// Three window shapes: start<end stays within one day, start>end wraps past
				// midnight, and equal values mean the whole day. Example: start 22:00 (1320), end
				// 07:00 (420). At 23:15 (1395) curTime>=start blocks, at 06:59 (419) curTime<end
				// blocks, and at 12:00 (720) neither holds. The end minute itself is never
				// blocked.
				if(startTime < endTime){
					if (curTime >= startTime && curTime < endTime) {
						isBlocked=true;
					}
				}else if(startTime > endTime){
					if (curTime < endTime || curTime >= startTime) {
						isBlocked=true;
					}
				}else{
					// Equal start and end, including both unset at 0, block around the clock.
					isBlocked=true;
				}
			}			
		}
		return isBlocked;
	}
	/**
	 * Same rules as isIncomingCallBlocked, gated on the notifications flag instead.
	 */
	public static boolean isNotiBlocked(Context ctx) {
		boolean isBlocked=false;
	    final int isBlockingModeOn = Settings.System.getInt(ctx.getContentResolver(), "dormant_switch_onoff", 0);
	    final int isNotificationChecked = Settings.System.getInt(ctx.getContentResolver(), "dormant_disable_notifications", 0);
	    Log.d(TAG, "isBlockingModeOn = [" + isBlockingModeOn + "] and isNotificationChecked = [" + isNotificationChecked + "]...");
		if (isNotificationChecked == 1 && isBlockingModeOn == 1) {
		    final int isBlockingModeAlways = Settings.System.getInt(ctx.getContentResolver(), "dormant_always", 0);
		    Log.d(TAG, "isBlockingModeAlways = [" + isBlockingModeAlways + "]");
			if (isBlockingModeAlways == 1) {
				isBlocked=true;
			} else {
				 final Calendar c = Calendar.getInstance();
				 final int curTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
				 final int startTime = 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_start_hour", 0) * 60 + 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_start_min", 0);
				 final int endTime = 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_end_hour", 0) * 60 + 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_end_min", 0);				
				// Same three window shapes and inclusive-start, exclusive-end bounds as the call
				// check.
				if(startTime < endTime){
					if (curTime >= startTime && curTime < endTime) {
						isBlocked=true;
					}
				}else if(startTime > endTime){
					if (curTime < endTime || curTime >= startTime) {
						isBlocked=true;
					}
				}else{
					isBlocked=true;
				}
			}			
		}
		return isBlocked;
	}
	/**
	 * Same rules again, gated on the alarm-and-timer flag.
	 */
	public static boolean isAlarmBlocked(Context ctx) {
		boolean isBlocked=false;
	    final int isBlockingModeOn = Settings.System.getInt(ctx.getContentResolver(), "dormant_switch_onoff", 0);
	    final int isAlarmChecked = Settings.System.getInt(ctx.getContentResolver(), "dormant_disable_alarm_and_timer", 0);
	    Log.d(TAG, "isBlockingModeOn = [" + isBlockingModeOn + "] and isAlarmChecked = [" + isAlarmChecked+ "]...");
		if (isAlarmChecked == 1 && isBlockingModeOn == 1) {
		    final int isBlockingModeAlways = Settings.System.getInt(ctx.getContentResolver(), "dormant_always", 0);
		    Log.d(TAG, "isBlockingModeAlways = [" + isBlockingModeAlways + "]");
			if (isBlockingModeAlways == 1) {
				isBlocked=true;
			} else {
				 final Calendar c = Calendar.getInstance();
				 final int curTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
				 final int startTime = 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_start_hour", 0) * 60 + 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_start_min", 0);
				 final int endTime = 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_end_hour", 0) * 60 + 
						 Settings.System.getInt(ctx.getContentResolver(), "dormant_end_min", 0);				
				// Window comparison identical to the other two checks.
				if(startTime < endTime){
					if (curTime >= startTime && curTime < endTime) {
						isBlocked=true;
					}
				}else if(startTime > endTime){
					if (curTime < endTime || curTime >= startTime) {
						isBlocked=true;
					}
				}else{
					isBlocked=true;
				}
			}			
		}
		return isBlocked;
	}
}
