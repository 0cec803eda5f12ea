/*
 * Decides from system settings whether blocking mode is currently suppressing ordinary
 * notifications, alarms or incoming calls, and applies those decisions to a stored notification
 * settings XML. Each is...Blocked check first reads the master switch and its own category flag.
 * It then reads either the always flag or the start and end times, compared as minutes since
 * midnight. makeTempNotificationXMLBlockingMode parses the source XML from app-private storage and
 * runs the three checks in turn, setting matching notification elements to off. It writes the
 * result to a second file and leaves the source untouched. Settings are reread on every call, so
 * results follow the current clock and switches.
 */
package com.samsung.android.gear1plugin.notification;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class BlockingMode {
	public static final String TAG = "BlockingMode";
	
	// Copies the notification settings XML, switching off the entries that blocking mode currently suppresses.
	public static void makeTempNotificationXMLBlockingMode(Context context)
	{
		Log.d(TAG, "makeTempNotificationXMLBlockingMode");
		// Reused as the loop bound by all three passes below; each pass recounts from the
		// document.
		int notificationLength = 0;
		Document doc = null;
		String input_file = "notification_result_for_sending.xml";
		// getFileStreamPath resolves both names inside the app's private files directory, so the
		// input is read and the output written as separate files.
		File inputFile = context.getFileStreamPath(input_file);
		String out_file = "notification_result_for_sending_blockingmode.xml";
		File outputFile = context.getFileStreamPath(out_file);
		
		InputStream is = null;
		
		try {
			is = new BufferedInputStream(new FileInputStream(inputFile));
			
			final DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = dBuilder.parse(is,null);
			
			if(doc !=null)
			{
				// "package" and "notification" elements are matched by their index
				if(isNotiBlocked(context)) {
					// The loop is bounded by the count of notification elements, and index i pairs
					// the i-th package with the i-th notification.
					notificationLength = doc.getElementsByTagName("notification").getLength();
					for (int i = 0; i < notificationLength; i++) {
						// Every row except alarm, phone and incomingcall is switched off; those
						// three categories are left to the dedicated checks below.
						if(!doc.getElementsByTagName("package").item(i).getTextContent().equals("alarm")
								&& !doc.getElementsByTagName("package").item(i).getTextContent().equals("phone")
								&& !doc.getElementsByTagName("package").item(i).getTextContent().equals("incomingcall"))
							doc.getElementsByTagName("notification").item(i).setTextContent("off");
					}
				}
				
				// Runs after the general pass, so alarm rows spared above are still turned off
				// when alarm blocking applies.
				if(isAlarmBlocked(context)) {
					notificationLength = doc.getElementsByTagName("package").getLength();
					for (int i = 0; i < notificationLength; i++) {
						if(doc.getElementsByTagName("package").item(i).getTextContent().equals("alarm")) {
							doc.getElementsByTagName("notification").item(i).setTextContent("off");
						}
							
					}
				}

				if(isIncomingCallBlocked(context)) {
					notificationLength = doc.getElementsByTagName("package").getLength();
					for (int i = 0; i < notificationLength; i++) {
						// Only rows whose package is phone are switched off here; incomingcall
						// rows keep whatever value the source file had.
						if(doc.getElementsByTagName("package").item(i).getTextContent().equals("phone")) {
							doc.getElementsByTagName("notification").item(i).setTextContent("off");
						}
							
					}
				}
				
			}
		} catch(RuntimeException e) {
			// RuntimeException is caught before Exception so it gets a stack trace; doc keeps any
			// edits made before the failure.
			Log.d(TAG, "RuntimeException");
			e.printStackTrace();
		} catch (Exception e) {
			// Parse or read failures land here; if parsing itself failed, doc stays null and
			// nothing is written below.
			Log.d(TAG, "failed to remove uninstalled app's notification.");
		} finally {
			// The input stream is closed whether or not parsing succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The output is written only when a document was parsed and holds at least one entry
		// element; otherwise the previous output file, if any, is left as it was.
		if(doc!=null && doc.getElementsByTagName("entry").getLength()!=0)
		{
			Transformer transformer;

			try {
				transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");

				DOMSource source = new DOMSource(doc);
				// FileOutputStream truncates an existing output file, so each run replaces it
				// completely.
				StreamResult result = new StreamResult(new FileOutputStream(outputFile));

				transformer.transform(source, result);

			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isBlockingMode(Context context) {
		// Checks only the master switch; a missing setting reads as 0, meaning off.
		int isBlockingModeOn = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_switch_onoff", 0);
		Log.d(TAG, "isBlockingModeOn = [" + isBlockingModeOn + "]");
		if(isBlockingModeOn == 1)
			return true;
		else
			return false;
	}
	
	public static boolean isIncomingCallBlocked(Context context) {
		int isBlockingModeOn = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_switch_onoff", 0);
		int isIncomingCallChecked = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_disable_incoming_calls", 0);
		Log.d(TAG, "isBlockingModeOn = [" + isBlockingModeOn + "] and isIncomingCallChecked = [" + isIncomingCallChecked + "]...");
		
		// Both the master switch and the incoming-call flag must be 1; a missing value of either
		// means not blocked.
		if(isIncomingCallChecked == 1 && isBlockingModeOn == 1){
			int isBlockingModeAlways = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_always", 0);
			Log.d(TAG, "isBlockingModeAlways = [" + isBlockingModeAlways + "]");
			
			if(isBlockingModeAlways == 1)
				return true;
			else {
				Calendar mCalendar = Calendar.getInstance();
				// Minutes since midnight, e.g. 23:05 gives 60 * 23 + 5 = 1385.
				int nowTimeInterval = 60 * mCalendar.get(Calendar.HOUR_OF_DAY) + mCalendar.get(Calendar.MINUTE);
				int startTimeInterval = (android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_start_hour", 0) * 60) 
						+ android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_start_min", 0);
				int endTimeInterval = (android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_end_hour", 0) * 60)
						+ android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_end_min", 0);
				
				// a start later than the end means the period spans midnight; equal times mean all day
				if(startTimeInterval < endTimeInterval) {
					// Half-open window: with 09:00 to 17:00 (540 to 1020), 540 counts as blocked
					// and 1020 does not.
					if( startTimeInterval <= nowTimeInterval && nowTimeInterval < endTimeInterval )
						return true;
				} else if(startTimeInterval > endTimeInterval) {
					// Example: start 22:30 (1350), end 07:00 (420); 23:00 (1380) is blocked
					// because 1380 >= 1350, while 08:00 (480) is neither below 420 nor at least
					// 1350, so it is not.
					if( nowTimeInterval < endTimeInterval || startTimeInterval <= nowTimeInterval )
						return true;
				} else
					return true;
			}
		}

		// Reached when a flag is off or the current minute falls outside the window.
		return false;
	}
	
	/**
	 * Same logic as isIncomingCallBlocked, gated by the notification flag instead of the
	 * incoming-call flag.
	 */
	public static boolean isNotiBlocked(Context context) {
		int isBlockingModeOn = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_switch_onoff", 0);
		int isNotificationChecked = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_disable_notifications", 0);
		Log.d(TAG, "isBlockingModeOn = [" + isBlockingModeOn + "] and isNotificationChecked = [" + isNotificationChecked + "]...");
		
		if(isNotificationChecked == 1 && isBlockingModeOn == 1){
			int isBlockingModeAlways = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_always", 0);
			Log.d(TAG, "isBlockingModeAlways = [" + isBlockingModeAlways + "]");
			
			if(isBlockingModeAlways == 1)
				return true;
			else {
				Calendar mCalendar = Calendar.getInstance();
				int nowTimeInterval = 60 * mCalendar.get(Calendar.HOUR_OF_DAY) + mCalendar.get(Calendar.MINUTE);
				int startTimeInterval = (android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_start_hour", 0) * 60) 
						+ android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_start_min", 0);
				int endTimeInterval = (android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_end_hour", 0) * 60)
						+ android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_end_min", 0);
				
				if(startTimeInterval < endTimeInterval) {
					if( startTimeInterval <= nowTimeInterval && nowTimeInterval < endTimeInterval )
						return true;
				} else if(startTimeInterval > endTimeInterval) {
					if( nowTimeInterval < endTimeInterval || startTimeInterval <= nowTimeInterval )
						return true;
				} else
					return true;
			}
		}

		return false;
	}
	
	/**
	 * Same logic again, gated by the alarm and timer flag.
	 */
	public static boolean isAlarmBlocked(Context context) {
		int isBlockingModeOn = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_switch_onoff", 0);
		int isAlarmChecked = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_disable_alarm_and_timer", 0);
		Log.d(TAG, "isBlockingModeOn = [" + isBlockingModeOn + "] and isAlarmChecked = [" + isAlarmChecked + "]...");
		
		if(isAlarmChecked == 1 && isBlockingModeOn == 1){
			int isBlockingModeAlways = android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_always", 0);
			Log.d(TAG, "isBlockingModeAlways = [" + isBlockingModeAlways + "]");
			
			if(isBlockingModeAlways == 1)
				return true;
			else {
				Calendar mCalendar = Calendar.getInstance();
				int nowTimeInterval = 60 * mCalendar.get(Calendar.HOUR_OF_DAY) + mCalendar.get(Calendar.MINUTE);
				int startTimeInterval = (android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_start_hour", 0) * 60) 
						+ android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_start_min", 0);
				int endTimeInterval = (android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_end_hour", 0) * 60)
						+ android.provider.Settings.System.getInt(context.getContentResolver(), "dormant_end_min", 0);
				
				if(startTimeInterval < endTimeInterval) {
					if( startTimeInterval <= nowTimeInterval && nowTimeInterval < endTimeInterval )
						return true;
				} else if(startTimeInterval > endTimeInterval) {
					if( nowTimeInterval < endTimeInterval || startTimeInterval <= nowTimeInterval )
						return true;
				} else
					return true;
			}
		}

		return false;
	}
}
