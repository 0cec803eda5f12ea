// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.schedule;

import android.text.format.DateFormat;

import com.belviren.core.internal.util.ApplicationAdapter;

import java.util.Date;

public class DateUtil {
    public static String formatDisplayTime(Date date) {
        return DateFormat.getTimeFormat(ApplicationAdapter.getInstance().getApplicationContext()).format(date);
    }
}
