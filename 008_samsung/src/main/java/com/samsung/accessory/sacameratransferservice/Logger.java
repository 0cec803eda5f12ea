/*
 * Keeps an in-memory, bounded history of log lines that can later be printed to a PrintWriter.
 * Static log() stamps each message with SystemClock uptime and appends it to the single, lazily
 * created instance. dumpLog() prints a reference line followed by every stored entry, oldest
 * first. Adding and dumping both lock the same instance, so they do not interleave.
 */
package com.samsung.accessory.sacameratransferservice;

import android.os.SystemClock;
import android.util.Log;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class Logger {
    
    private final String TAG = "SACameraTransferService/Logger"; 

    
    private static final boolean DEBUG = true;
	
	private Queue<LogItem> mQueue = null; 
	
	private static Logger mInstance = null;
	
	private Logger() {
	    mQueue = new LinkedList<LogItem>();
	    Log.e(TAG, "New Logger Instance");
	}

	/**
	 * Synchronizing on the class keeps two first callers from each creating their own logger.
	 */
	public static synchronized Logger getInstance() {
		if(mInstance == null) {
			mInstance = new Logger();
		}	
		return mInstance;
	}
	
	/**
	 * Once the queue holds 2000 entries, each new message first evicts the oldest, so only the
	 * latest 2000 messages are kept.
	 */
	private static final int SIZE_OF_MAX_QUEUE = 2000;
	
	public static void log(String tag, String str) {
	    if( DEBUG ) {
	        // An exception thrown while recording is swallowed, so logging does not disturb the
	        // caller.
	        try {
	            long timeStamp = SystemClock.uptimeMillis();
	        getInstance().addLogInternal(" " + tag + ": " + str, timeStamp );
	        }catch(Exception e){
	            // logging failures are ignored
	        }
	    }
    }
	
	private synchronized void addLogInternal(String str, long timeStamp) {
        while (mQueue.size() >= SIZE_OF_MAX_QUEUE) {
            mQueue.remove();
        }
        mQueue.add( new LogItem(str, timeStamp ));
    }
	
	public static void dumpLog(PrintWriter pw) {
	    getInstance().dumpLogInternal(pw);
	}

    private synchronized void dumpLogInternal(PrintWriter pw) {
        Iterator<LogItem> iter = mQueue.iterator();
        SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        
        Date date = new Date(System.currentTimeMillis());
        
        // Entries carry uptime, not wall time, so the current wall clock is printed next to the
        // current uptime to convert them: if uptime 50000 is shown with 10:00:00.000, an entry
        // stamped 47000 was logged at about 09:59:57.000.
        pw.println( " Time ref. : " + dataFormat.format(date) + ":" +SystemClock.uptimeMillis());
        
        while ( iter.hasNext() ){
            LogItem item = iter.next();
            pw.println("\t"+ item.mTimeStamp + ":" + item.mString);
        }
        
        pw.println("--------------------------------------\n");
        
    }
	
	private class LogItem {
	    private String mString = null;
	    private long mTimeStamp = 0;
	    
	    public LogItem(String string, long timeStamp) {
	        mString = string;
	        mTimeStamp = timeStamp;
        }
	    
	}
}
