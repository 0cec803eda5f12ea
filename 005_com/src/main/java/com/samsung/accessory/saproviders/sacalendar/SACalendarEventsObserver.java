/*
 * A content observer whose only reaction to any change is to log it and start the calendar
 * provider service with the update action. The self-change flag is logged but does not change what
 * happens.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

/**
 * Watches the calendar's events. Each change starts SACalendarProviderImpl with the update action,
 * which tells the watch that events were added, deleted or changed.
 */
public class SACalendarEventsObserver extends ContentObserver {
    private static final String TAG = "SACalendarEventsObserver";
    public static final String ACTION_UPDATE = "com.samsung.accessory.calendar.ACTION_UPDATE";

    private final Context mContext;

    public SACalendarEventsObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.d(TAG, "onChange, selfChange=" + selfChange);
        Intent intent = new Intent(mContext, SACalendarProviderImpl.class);
        intent.setAction(ACTION_UPDATE);
        mContext.startService(intent);
    }
}
