/*
 * Receiver that logs the feature description of Gear apps. An APP_FEATURES broadcast carries XML
 * in its text extra, which ParseAppFeatures parses with DOM to print each app's name, version and
 * feature key/value pairs. Nothing is stored or returned.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * <p>기어 앱의 기능 정보(APP_FEATURES)를 XML 로 받아 로그로 출력한다.
 *
 */
public class SASVoiceConsumerFeatureInfoReceiver extends BroadcastReceiver {
	private static final String TAG = SASVoiceConsumerFeatureInfoReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Log.d(TAG, "onReceive: action = " + action);
		if ("com.samsung.wmanager.APP_FEATURES".equals(action)) {
			Log.d(TAG, "--------APP_FEATURES intent received-----");
			Bundle i = intent.getExtras();
			
			if(i == null)
				Log.e(TAG, "No Extra data");
			else {
				// A missing text extra reaches ParseAppFeatures as null; in.getBytes() then
				// throws, and the RuntimeException handler logs it.
				String inputString = i.getString(Intent.EXTRA_TEXT);
				ParseAppFeatures(inputString);
			}
		}

		
	}
	
	public void ParseAppFeatures(final String in) {
		
		Log.d(TAG, "ParseAppFeatures ()");
		InputStream istream = null;
		
		try {
			istream = new ByteArrayInputStream(in.getBytes());
			Document doc = null;
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not expand entity references from the received XML
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			doc = db.parse(istream, null);
			if (doc != null) {
				// The i-th name, version and features elements are matched by position, so each
				// app is expected to have one of each in the same order; every access re-runs
				// getElementsByTagName.
				int InformationNode_count = doc.getElementsByTagName("name").getLength();
				
				for (int i = 0; i < InformationNode_count; i++) {
					Log.i(TAG, doc.getElementsByTagName("name").item(i).getTextContent());
					Log.i(TAG, doc.getElementsByTagName("version").item(i).getTextContent());
					
					for (int j = 0; j < doc.getElementsByTagName("features")
							.item(i).getChildNodes().getLength(); j++) {
						String key = doc.getElementsByTagName("features").item(i)
								.getChildNodes().item(j).getNodeName();
						String value = doc.getElementsByTagName("features").item(i)
								.getChildNodes().item(j).getTextContent();
						// Whitespace between feature elements appears as child text nodes named
						// "#text", so only element children are logged; for example,
						// <features><mic>1</mic></features> logs key = mic value = 1.
						if (!"#text".equals(key))
							Log.i(TAG, "key = " + key + " value = " + value);
					}
				}
			}
		} catch (RuntimeException e) {
			
			Log.d(TAG, "RuntimeException");
			e.printStackTrace();
			
		} catch (Exception e) {
			
			Log.d(TAG, "failed to remove uninstalled app's notification.");
			
		} finally {
			// The byte stream is closed in every path, including parse failures.
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
