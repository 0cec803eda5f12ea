/*
 * Lists apps described in an XML file under the app's data directory, keeping only those whose
 * package is not installed on the device. onCreate registers a broadcast receiver and parses the
 * file if it exists, onStart builds the adapter and picks the list or the empty view, and the
 * first onResume starts a background thread that asks HMStubListMain to regenerate the XML. Both
 * that thread and the receiver post MESSAGE_UPDATED_STUBLIST to mHandler, which calls
 * updateStubList on the main thread to re-parse and refresh. The shared stubItemsList field is
 * replaced by each successful parse in readStubXML.
 */
package com.samsung.android.gear2plugin.activity.stub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.settings.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.samsung.android.gear1plugin.stub.StubAdapter;
import com.samsung.android.gear1plugin.stub.StubItemInfo;

public class HMStubList extends Activity {
	private static String TAG = "StubList";
	private ListView appList;
	StubAdapter mStubAdapter = null;
	private ImageView noAppImg = null;

	private ArrayList<StubItemInfo> stubItemsList;

	public Context mContext;

	/**
	 * Message code shared by the receiver and the update thread, so both refreshes go through the
	 * same handler case.
	 */
	private final int MESSAGE_UPDATED_STUBLIST = 1;
	public static final int REQUEST_APPS_SETTINGS_UNINSTALL = 1010;
	public static final int REQUEST_APPS_UNINSTALL = 1011;
	/**
	 * Reset in onCreate and set by the first onResume, so the update thread starts once per
	 * activity instance, not on every resume.
	 */
	private boolean isCheckUpdated = false;
	private LinearLayout stublist;



	/**
	 * The refresh is not done here but handed to mHandler, so it takes the same path as a refresh
	 * from the update thread.
	 */
	private final BroadcastReceiver stubImgCheck = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.stubimgcheck")) {
				Log.e(TAG, "--- stubImgCheck  BroadcastReceiver() ---");
				mHandler.sendEmptyMessage(MESSAGE_UPDATED_STUBLIST);
				// Resets the counter kept on HMStubListMain when this broadcast arrives.
				HMStubListMain.imgCnt = 0;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stublist);

		Utilities.enableStatusBarOpenByNotification(getWindow());
		
		Log.e(TAG, "--- onCreate() ---");
		mContext = this;

		isCheckUpdated = false;
		stubItemsList = new ArrayList<StubItemInfo>();

		/* for stub img check */
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.stubimgcheck");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(stubImgCheck, filter);

		String xmlFileName = "stublist.xml";
		String temp = getFilesDir().getPath();
		String rootofSrc = temp.substring(0, temp.length() - 6); // remove "/files"
		// For example, a files directory of /data/data/pkg/files gives
		// /data/data/pkg/stublist/stublist.xml.
		File file = new File(rootofSrc + "/stublist" + File.separator + xmlFileName);
		/* parsing xml */
		try {
			// With no file, stubItemsList stays empty and onStart shows the empty view.
			if (file.exists())
				readStubXML();
		} catch (Exception e) {
			Log.e(TAG, "onCreate ERROR");
			e.printStackTrace();
		}


	}


	@Override
	protected void onStart() {
		Log.i(TAG, "---onStart---");
		
		super.onStart();

		// Built on every start, so after onRestart the list just re-read is wrapped in a new
		// adapter here.
		mStubAdapter = new StubAdapter(this, R.layout.layout_stub, stubItemsList);
		appList = (ListView) findViewById(R.id.StubAppsList);
		stublist = (LinearLayout) findViewById(R.id.textstubnolist);
		noAppImg = (ImageView) findViewById(R.id.imageView1);

		// An empty list shows the text layout and hides the ListView; otherwise the reverse.
		int listCnt = stubItemsList.size();
		if (listCnt == 0) {
			stublist.setVisibility(View.VISIBLE);
			appList.setVisibility(View.GONE);
		} else {
			stublist.setVisibility(View.GONE);
			appList.setVisibility(View.VISIBLE);
		}

		appList.setAdapter(mStubAdapter);
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");

		super.onResume();
		if (isCheckUpdated == false) {
			isCheckUpdated = true;
			Log.i(TAG, "---onResume   updateStubThread ---");
			updateStubThread stubthread = new updateStubThread();
			stubthread.start();
		}

	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");

		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		String xmlFileName = "stublist.xml";
		String temp = getFilesDir().getPath();
		String rootofSrc = temp.substring(0, temp.length() - 6); // remove "/files"
		File file = new File(rootofSrc + "/stublist" + File.separator + xmlFileName);
		/* parsing xml */
		try {
			if (file.exists())
				readStubXML();
		} catch (Exception e) {
			Log.e(TAG, "onRestart ERROR");
			e.printStackTrace();
		}
		// Refreshes the adapter made by the last onStart; onStart runs next and builds a new one
		// from stubItemsList anyway.
		mStubAdapter.notifyDataSetChanged();

		super.onRestart();
	}

	

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");

		super.onStop();
	}

	public void updateStubList() {
		Log.d(TAG, "---- updateStubList ----");
		// Clears before parsing so the adapter is left empty if parsing fails and stubItemsList is
		// not replaced.
		mStubAdapter.clear();
		/* parsing xml */
		try {

			readStubXML();

		} catch (Exception e) {
			Log.e(TAG, "updateStubList ERROR");
			e.printStackTrace();
		}

		int listCnt = stubItemsList.size();
		if (listCnt == 0) {
			stublist.setVisibility(View.VISIBLE);
			appList.setVisibility(View.GONE);
		} else {
			stublist.setVisibility(View.GONE);
			appList.setVisibility(View.VISIBLE);
		}

		// Copies the freshly parsed entries into the adapter, whose contents were emptied above.
		mStubAdapter.addAll(stubItemsList);
		mStubAdapter.notifyDataSetChanged();

	}

	public void onWatchAppsItemSelected(MenuItem item) {
		Log.d(TAG, "onWatchAppsItemSelected --");
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "onWatchAppsItemSelected home");
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves stubItemsList as it was when the file is missing; otherwise replaces it with the
	 * uninstalled apps, in file order.
	 */
	public void readStubXML() throws Exception {
		PackageManager pm = getPackageManager();
		String xmlFileName = "stublist.xml";
		String temp = mContext.getFilesDir().getPath();
		String rootofSrc = temp.substring(0, temp.length() - 6);
		// /data/data/<package>/files ==> /data/data/<package>
		File file = new File(rootofSrc + "/stublist" + File.separator + xmlFileName);

		Log.d(TAG, "--- readStubXML file = " + file);
		if (file.exists()) {

			Document doc;
			InputStream stublistfis = null;

			try {
				stublistfis = new BufferedInputStream(new FileInputStream(file));
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Entity references are left as reference nodes in the DOM rather than replaced by
				// their text.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(stublistfis);

				NodeList nodelist = doc.getElementsByTagName("appInfo");
				// Replaced before the loop, so an error partway through leaves a list holding only
				// the entries read so far.
				stubItemsList = new ArrayList<StubItemInfo>();

				Log.d(TAG, "--- readStubXML() nodelist size = " + nodelist.getLength());
				int nodelist_count = nodelist.getLength();
				String productID;
				String productName;
				String appId;
				String screenShotImgURL;
				String productIconImgURL;
				String currencyUnit;
				String price;
				String discountPrice;
				String discountFlag;
				String versionName;
				String versionCode;
				String realContentSize;

				// Each appInfo element must hold all twelve child tags; a missing one makes
				// item(0) null, and the resulting exception goes to the generic catch and ends the
				// loop.
				for (int i = 0; i < nodelist_count; i++) {
					Element wappinfo = (Element) nodelist.item(i);

					productID = wappinfo.getElementsByTagName("productID").item(0).getTextContent();
					productName = wappinfo.getElementsByTagName("productName").item(0).getTextContent();
					appId = wappinfo.getElementsByTagName("appId").item(0).getTextContent();
					screenShotImgURL = wappinfo.getElementsByTagName("screenShotImgURL").item(0).getTextContent();
					productIconImgURL = wappinfo.getElementsByTagName("productIconImgURL").item(0).getTextContent();
					currencyUnit = wappinfo.getElementsByTagName("currencyUnit").item(0).getTextContent();
					price = wappinfo.getElementsByTagName("price").item(0).getTextContent();
					discountPrice = wappinfo.getElementsByTagName("discountPrice").item(0).getTextContent();
					discountFlag = wappinfo.getElementsByTagName("discountFlag").item(0).getTextContent();
					versionName = wappinfo.getElementsByTagName("versionName").item(0).getTextContent();
					versionCode = wappinfo.getElementsByTagName("versionCode").item(0).getTextContent();
					realContentSize = wappinfo.getElementsByTagName("realContentSize").item(0).getTextContent();

					// The index i counts every appInfo element, including installed apps that are
					// skipped, so the indexes kept in the list can have gaps.
					StubItemInfo app = new StubItemInfo(productID, productName, appId, screenShotImgURL,
							productIconImgURL, currencyUnit, price, discountPrice, discountFlag, versionName,
							versionCode, realContentSize, i);

					// only apps that are not installed yet are listed
					try {
						// Returning normally means the package is installed and the entry is
						// skipped; only NameNotFoundException adds it.
						pm.getApplicationInfo(appId, PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						stubItemsList.add(app);
					}
				}

				if (stublistfis != null) {
					stublistfis.close();
				}

			} catch (ParserConfigurationException e) {
				Log.e(TAG, "--- ParserConfigurationException e = " + e);
			} catch (Exception e) {
				// Parse errors and null tags are logged and not rethrown, so callers only see
				// exceptions from the close in finally.
				Log.e(TAG, "--- Exception e = " + e);
			} finally {
				if (stublistfis != null) {
					stublistfis.close();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		// mContext is set in onCreate and cleared here, so the receiver is unregistered just once.
		if(mContext != null) {
			unregisterReceiver(stubImgCheck);
			mContext = null;
		}
	}
	
	public void releaseBitmapImgMemory() {
		if(noAppImg != null)	{
			Drawable d = noAppImg.getDrawable();
			if(d instanceof BitmapDrawable) {
				Bitmap bm = ((BitmapDrawable)d).getBitmap();
				if(bm != null) {
					// The drawable is detached just after, so the view does not go on holding the
					// recycled bitmap.
					bm.recycle();
				}
			}
			noAppImg.setImageDrawable(null);
		}
	}


	class updateStubThread extends Thread {

		public updateStubThread() {
			// As a daemon thread it does not keep the process's VM alive on its own.
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				// Waits one second before regenerating the XML.
				Thread.sleep(1000);
				Log.e(TAG, "stubThread...updating");
				HMStubListMain mStubListMain = new HMStubListMain(HMStubList.this);
				try {
					Log.e(TAG, "before   makeStubXML");
					// The refresh message is sent only if this returns; on IOException the list is
					// left as it was.
					mStubListMain.makeStubXML(HMStubList.this, 1);
					mHandler.sendEmptyMessage(MESSAGE_UPDATED_STUBLIST);
				} catch (IOException e) {
					Log.e(TAG, "updateStubThread  makeStubXML   ERROR ");
					e.printStackTrace();
				}

				if (isAlive()) {
					interrupt();
				}

			} catch (InterruptedException e) {
				Log.e(TAG, "updateStubThread   ERROR ");
				e.printStackTrace();
			}
			super.run();
		}

	}

	/**
	 * Created with no Looper argument while the activity is constructed, so it runs on the main
	 * thread and updateStubList may touch views even when the message comes from the update
	 * thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "mHandler()");
			switch (msg.what) {
			case MESSAGE_UPDATED_STUBLIST:
				Log.d(TAG, "---- MESSAGE_UPDATED_STUBLIST ----");


				updateStubList();

				break;
			default:
				break;
			}

		}	
	};

}
