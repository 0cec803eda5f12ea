/*
 * Turns every change notification into a start of SACalendarProviderImpl with the calendar update
 * action, leaving all further work to that service.
 */
package com.samsung.accessory.sacalendarprovider.backend;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Registered by SACalendarProviderImpl on the calendar's events while alerts are on. Each change
 * starts the provider with its update action; the provider tells the watch, at most once per
 * debounce period.
 */
public class CalendarEventsObserver extends ContentObserver {
	private static final String CALENDAR_ACTION_UPDATE = "com.samsung.accessory.calendar.ACTION_UPDATE";
	private final Context mContext;

	public CalendarEventsObserver(Handler handler, Context context) {
		super(handler);
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		Intent intent = new Intent(mContext, SACalendarProviderImpl.class);
		intent.setAction(CALENDAR_ACTION_UPDATE);
		// selfChange is ignored; the Handler given to the constructor decides which thread this
		// runs on.
		mContext.startService(intent);
	}
}
