/*
 * Keeps a bounded in-memory history of tagged debug messages that can be written out on demand.
 * Messages go through one lazily created shared instance into a queue of at most 2000 entries.
 * Adding and dumping are synchronized on that instance, so a dump never sees a half-trimmed queue.
 */
package com.samsung.accessory.goproviders.sacamera;

import android.os.SystemClock;
import android.util.Log;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class SACameraLogger{

	private final String TAG = "SACameraTransferService/Logger";
	private static SACameraLogger mInstance = null;
	private static final boolean	DEBUG = true;
	private class LogItem{
		private String mString = null;
		private long mTimeStamp = 0;

		public LogItem(String string, long timestamp){
			mString = string;
			mTimeStamp = timestamp;
		}
	}

	private Queue<LogItem> mQueue = null;

	private SACameraLogger(){
		mQueue = new LinkedList<LogItem>();
		Log.e(TAG, "New Logger Instance");
	}
	public static synchronized SACameraLogger getInstance(){
		if(mInstance == null){
			mInstance = new SACameraLogger();
		}
		return mInstance;
	}

	/**
	 * Entries are stamped with milliseconds since boot, not wall time, and any failure while
	 * logging is dropped so callers never see it.
	 */
	public static void log(String tag, String str){
		if(DEBUG == true) {
			try {
				long timestamp = SystemClock.uptimeMillis();
				getInstance().addLogInternal(" " + tag + ": " + str, timestamp);
			} catch(Exception e){
				// Logging failures are ignored.
			}
		}
	}

	private synchronized void addLogInternal(String str, long timestamp){
		// Drops oldest entries first, so after 2500 calls only the last 2000 remain.
		while(mQueue.size() >= 2000){
			mQueue.remove();
		}
		mQueue.add(new LogItem(str, timestamp));
	}
	public static void dumpLog(PrintWriter writer) {
			getInstance().dumpLogInternal(writer);
	}
	private synchronized void dumpLogInternal(PrintWriter writer){
		Iterator<LogItem> iter= mQueue.iterator();

		SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

		// The header pairs wall time with current uptime so entry stamps can be mapped to dates.
		// An entry stamped 5000 below the header's uptime happened five seconds before the
		// header's clock time.
		writer.println(" Time ref. : " +dataFormat.format(new Date(System.currentTimeMillis())) +":" + SystemClock.uptimeMillis());

		while(iter.hasNext()){
			LogItem log = iter.next();

			writer.println("\t" + log.mTimeStamp +":" + log.mString);
		}

		writer.println("--------------------------------------\n");
	}

}
