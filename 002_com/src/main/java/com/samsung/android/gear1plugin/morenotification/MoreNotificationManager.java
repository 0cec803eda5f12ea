/*
 * Keeps the list of apps whose notifications can be forwarded, stores it in the private file
 * notification_result.xml, and broadcasts an alert intent for each forwarded notification. On
 * create it reads the saved XML into listApp, then after 100 ms tells the UI and rebuilds the list
 * on a worker thread from installed apps, reusing saved entries. setAppList sorts the list and
 * saves it on a background thread that holds the static synch lock. The save merges listApp into
 * the existing XML, writes it back, copies it to a sending file and, for user changes, notifies
 * the backend service. Local clients reach the running instance through the binder.
 */
package com.samsung.android.gear1plugin.morenotification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.gear1plugin.R;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MoreNotificationManager extends Service {

	private static final String TAG = "NotificationManager";

	/**
	 * Lock held by every background save, so saveAppMarkedList calls from this class run one at a
	 * time even across instances.
	 */
	public static Object synch = new Object();

	/**
	 * Bit flag for readXML; when set in mode, the parsed entries replace the contents of listApp.
	 */
	private static final int NOTI_MORE = 1;

	/**
	 * Current app list; null until readXML or setAppList sets it, and read by the save thread
	 * while it writes the XML.
	 */
	private ArrayList<AppInfo> listApp = null;
	
    private final IBinder mBinder = new MoreNotificationLocalServiceBinder();

    /**
     * Hands local clients the enclosing service so they can call its public methods directly.
     */
    public class MoreNotificationLocalServiceBinder extends Binder {
    	public MoreNotificationManager getService() {
            // Return this instance so clients can call public methods
            return MoreNotificationManager.this;
        }
    }
    
	/**
	 * Stores the given list itself as listApp, sorts it in place by label, then starts a
	 * background save and returns before the save finishes; bUserSet decides whether the backend
	 * is notified afterwards.
	 */
	public void setAppList(ArrayList<AppInfo> list, boolean bUserSet) {
		Log.d(TAG, "setAppList");

		listApp = list;
		
		Collections.sort(listApp, new AppListComparator());
		
		
		try {
			saveListInThread(listApp, bUserSet);
		} catch (Exception e) {
			Log.e(TAG, "Exception while saving app list");
			e.printStackTrace();
		}
	}

	public ArrayList<AppInfo> getAppList() {
		Log.d(TAG, "listapp :: " + listApp);
		return listApp;
	}

	/**
	 * Does nothing when app is null; otherwise builds an ALERT_NOTIFICATION_ITEM intent from
	 * cNotification, adds the app icon as a string when one is found, and broadcasts it on the
	 * main thread 100 ms later.
	 */
	public void addNotification(AppInfo app, final CNotification cNotification) {

		if (app != null) {

			Log.d(TAG, "!!!!!!!!!!!!!!!addNotification!!!!!!!!!!!!!!!!!!!");
			Log.d(TAG, "pack = " + cNotification.getPackage());
			Log.d(TAG, "appName = " + app.getLabel());
			Log.d(TAG, "text1 = " + cNotification.getLine1());
			Log.d(TAG, "text2 = " + cNotification.getLine2());
			Log.d(TAG, "notificationId = " + cNotification.getId());

			// The bitmap is only needed to make the string icon, so ic is computed before the
			// bitmap is recycled below.
			Bitmap b = Utils.getBitmapByPackageName((Context) this, cNotification.getPackage());
			final String ic;

			if (b == null)
				ic = null;
			else
				ic = Utils.convertBitmapToStringAndReduce(b);

			long time;
			// A time of 0 is treated as unset and replaced with the current time.
			if (cNotification.getTime() == 0) {
				time = System.currentTimeMillis();
			}
			else {
				time = cNotification.getTime(); 
			}

			if (b != null) {
				b.recycle();
			}

			final Intent myIntent = new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
			myIntent.putExtra("NOTIFICATION_PACKAGE_NAME", cNotification.getPackage());
			myIntent.putExtra("NOTIFICATION_ID",cNotification.getId());
			myIntent.putExtra("NOTIFICATION_TIME", time);
			myIntent.putExtra("NOTIFICATION_LAUNCH_INTENT", cNotification.getPackage());
			// When both lines are empty, line1 gets the localized "unable to parse" text so the
			// intent still has something to show.
			if (cNotification.getLine1().equals("") && cNotification.getLine2().equals("")){
    			Log.d(TAG, "there is no text for this notification");
    			// there is no text to show so set a "Unable to parse" message.
    			cNotification.setLine1(this.getResources().getString(R.string.unable_to_parse_notification));
    		} 
			

			// With only one line the text goes in TEXT_MESSAGE; with two, line1 is MAIN_TEXT and
			// line2 TEXT_MESSAGE, e.g. "Alice" and "Hi" give MAIN_TEXT "Alice" and TEXT_MESSAGE
			// "Hi".
			if (cNotification.getLine2()== null || cNotification.getLine2().equals("")) {
				myIntent.putExtra("NOTIFICATION_TEXT_MESSAGE", cNotification.getLine1());
				Log.d(TAG, "not adding line2 to Intent");
			} else {
				myIntent.putExtra("NOTIFICATION_MAIN_TEXT", cNotification.getLine1());
				myIntent.putExtra("NOTIFICATION_TEXT_MESSAGE", cNotification.getLine2());
			}
			if (ic != null) {
				myIntent.putExtra("NOTIFICATION_APP_ICON", ic);
			}

			// Posting to the main looper sends the broadcast from the main thread whichever thread
			// called this method.
			Handler handler = new Handler(Looper.getMainLooper()); 
			handler.postDelayed(new Runnable() { 
			     public void run() { 
		             MoreNotificationManager.this.sendBroadcast(myIntent);
		             Log.d(TAG, "sent");					    
			     }
			}, 100); // 100 ms
		}
	}

	/**
	 * Returns the first entry whose package matches case-insensitively and is marked; an unmarked
	 * entry with the same package is skipped and the search goes on. Returns null for a null
	 * package, a null or empty list, or no marked match.
	 */
	public AppInfo isMarkedApp(String pack) {
		AppInfo result = null;

		if (pack == null) {
			return result;
		}
		if (listApp == null || listApp.size() <= 0) {
			return result;
		}
		
		for(AppInfo app : listApp) {
			if (app.getPackage().equalsIgnoreCase(pack)) {
				if (app.isMarked()) {
					result = app;
					break;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		
		// The XML is read synchronously first so listApp holds the saved entries before the
		// rebuild starts. A missing file raises FileNotFoundException inside readXML, so res is
		// false and the first UI update below is skipped.
		try {
			// clear the existing list and parse the xml file
			final boolean res = readXML(NOTI_MORE);
			// This handler uses the looper of the thread running onCreate, so the runnable runs
			// there after 100 ms.
			Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() { 
			     public void run() { 
			    	 if (res){
		    			 // this means that the list already saved and we have to resend to UI visual list.
		    			 Log.d(TAG, "send update activity list Intent2");

		    			 //notify UI
		    			 Utils.sendUpdateListIntent(MoreNotificationManager.this);			    				 
		    		 }
		    		 
		    		// now try to reload the app list
		 			new Thread() { 
			    		 // Rebuilding off the main thread; setAppList inside starts its own save
			    		 // thread, so the UI is told before that save may have finished.
			    		 public void run() {
			    			 createAppList(MoreNotificationManager.this);
			    			 Log.d(TAG, "send update activity list Intent3");

			    			// notify UI
			    			 Utils.sendUpdateListIntent(MoreNotificationManager.this);
			    		 }
			    	 }.start();
		 			
			     }
			}, 100); // 100 ms
			
			
		} catch (Exception e) {
			Log.e(TAG, "Exception while loading app list");
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Builds newlist with one entry per applicable installed app, skipping apps with the enable
	 * notification permission and excluded apps. A package found in the saved list reuses that
	 * AppInfo and its marked state; otherwise a new unmarked entry is made. Saved apps no longer
	 * returned by Utils.getListOfApplicableApps are dropped, since only newlist is passed on.
	 */
	private void createAppList(Context context) {
		
		List<ResolveInfo> pkgAppsList = Utils.getListOfApplicableApps(context);
		
		ArrayList<AppInfo> list;
		
	   	// list is listApp itself when present, so list.add below also appends to listApp until
	   	// setAppList replaces it.
	   	if (getAppList() != null) {
	   		list = getAppList();
	   	}
		else {
	   		list = new ArrayList<AppInfo>();
	   	}
	   	
		ArrayList<AppInfo> newlist = new ArrayList<AppInfo>();
		
		for (ResolveInfo rInfo : pkgAppsList) {
			String pkg = rInfo.activityInfo.applicationInfo.packageName;
			String label = rInfo.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
			
			// skip apps that already have the enable notification permission
			if(Utils.hasEnableNotificationPermission(context, pkg)) {
				Log.d(TAG, "It has Enable Notification permission, skip.");
				continue;
			}
			
			AppInfo app = new AppInfo(pkg, label, false);

			
			
			// excluded apps are not shown
			if(Utils.isExcludeApp(app))
			{
				continue;
			}
			
			AppInfo appGet = Utils.isExistApp(list, app);

			if (appGet != null) {
				Log.d(TAG, "NOT added to list1");

				// This check keeps a saved entry from being added twice when several resolved
				// activities belong to the same package.
				if (Utils.isExistApp(newlist, app) == null) {
					newlist.add(appGet);
					Log.d(TAG, "added to list2");

					//cache app icons.
					String file = Utils.getAppIconNameByPackageName(appGet.getPackage());
					if (new File(file).exists() == false) {
						Drawable appIcon  = rInfo.activityInfo.applicationInfo.loadIcon(getPackageManager());
						if(appIcon != null) {
							Bitmap tmpb = Utils.convertDrawableToBitmap(appIcon);
						
						
							Utils.saveBitmapToFile(tmpb, file);

							tmpb.recycle();
						
							Log.d(TAG, "app icon is cached");
						} else {
							Log.i(TAG, "appIcon is null");
						}
					}
				}
			}
			else {
				list.add(app);
				newlist.add(app);
				Log.d(TAG, "added to both lists");
			}
		}
		
		Log.d(TAG, "try to set list of app to Manager");
		// false saves the rebuilt list to XML without notifying the backend.
		setAppList(newlist, false);
		
		Log.d(TAG, "list is setted");
		
	}
	
	/**
	 * 
	 * @param mode
	 *            bit flags; NOTI_MORE reloads the app list from the file
	 * @return false if reading the file failed
	 * @throws Exception
	 */
	private boolean readXML(int mode) throws Exception {
			Log.d(TAG, "read notification_result.xml");

			boolean res = true;

			InputStream xmlData = null;

			String xmlFileName;
			xmlFileName = "notification_result.xml";

			File loadfile = getFileStreamPath(xmlFileName);

			try {



				xmlData = new BufferedInputStream(new FileInputStream(loadfile));
				DocumentBuilder xmlPaser = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				Document root = xmlPaser.parse(xmlData, null);

				NodeList InformationNode = root.getElementsByTagName("entry");

				String mPackname;
				String mEntryname; 
				String mNotification, mVibration;

				// listApp is cleared only after the file opened and parsed, so a missing or
				// unparsable file leaves the existing list as it was.
				if ((mode & NOTI_MORE) == NOTI_MORE) {
					if (listApp == null) {
						listApp = new ArrayList<AppInfo>();
					}
					else {
						listApp.clear();
					}
				}

				int InformationNode_count = InformationNode.getLength();

				for (int i = 0; i < InformationNode_count; i++) {

					mPackname = ((Element) root.getElementsByTagName("package")
							.item(i)).getTextContent();
					mEntryname = ((Element) root
							.getElementsByTagName("entryname").item(i))
							.getTextContent();
					if (((Element) root.getElementsByTagName("notification").item(i)).getTextContent().equals("on"))
					{
						mNotification = "true";
					}else
					{
						mNotification = "false";
					}
				
					if(((Element) root.getElementsByTagName("vibration").item(i)).getTextContent().equals("on"))
					{
						mVibration = "true";
					}else
					{
						mVibration = "false";
					}


					if (Boolean.parseBoolean(mVibration)) {
						if ((mode & NOTI_MORE) == NOTI_MORE) {
								listApp.add(new AppInfo(mPackname, mEntryname, Boolean.parseBoolean(mNotification)));
						}
					}
				}
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (RuntimeException e) {
				e.printStackTrace();
				//if we get to here, try to continue as if the list is empty
			} catch (Exception e) {
				e.printStackTrace();
				res = false;
				//if we get to here, try to continue as if the list is empty
				
			} finally{
				if (xmlData != null) {
					try {
						xmlData.close();
					} catch (IOException ignored) {
						Log.d(TAG, "XML file Close FAIL!!!");
					}
				}
			}
			
			int size = 0;
			if (listApp != null){
				size = listApp.size();
			} else {
				Log.e(TAG, "app list is NULL");}
			Log.d(TAG, "read notification_result.xml is finished, list size is [" + size + "]");

			return res;
	}
	
	/**
	 * Each call starts a new thread; saves wait for one another on synch, but their order is not
	 * fixed. saveAppMarkedList writes from listApp, not from the list argument.
	 */
	private void saveListInThread(final ArrayList<AppInfo> list,
			final boolean bUserSet) throws Exception {
		// TODO: should we block in this case ?
		new Thread() {
			public void run() {
				try {
					synchronized (synch) {
						saveAppMarkedList(list, bUserSet);
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception while saving app list");
					e.printStackTrace();
				}
			}
		}.start();

	}
	
	/**
	 * the xml item format is as follows: 
	 *  <entry>
	 *  	<package type="text">com.samsung.android.snote</package>
	 *  	<entryname>S Note</entryname>
	 *  	<icon/>
	 *  	<notification type="text">off</notification>
	 *  	<alert type="text">off</alert>
	 *  	<sound type="text">on</sound>
	 *  	<vibration type="text">on</vibration>
	 *  	<Case type="text">1</Case>
	 *  	</entry>
	 *  
	 *  @param list - list of apps passed by the caller; the entries are written from the current app list.
	 *  @param bUserSet - true if user changed the value of the list or 
	 *  						false if only First time list is called.(no user change)
	 */
	private void saveAppMarkedList(ArrayList<AppInfo> list, boolean bUserSet)
			throws Exception {
		if (!Utils.isMoreNotificationSupported(getApplicationContext())){
			return;
		}
		
		Log.d(TAG, "SettingResultSaveAndSendXML  bUserSet : " + bUserSet);

		String xmlFileName;
		InputStream xmlData = null;

		xmlFileName = "notification_result.xml";

		File loadfile = getFileStreamPath(xmlFileName);

		try {
			xmlData = new BufferedInputStream(new FileInputStream(loadfile));
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder xmlPaser = factory.newDocumentBuilder();
			Document root = xmlPaser.parse(xmlData, null);

			String mPackname;
			String mEntryname;
			String mNotification;

			int mListAppSize = listApp.size();

			Log.d(TAG, "mListAppSize = " + mListAppSize);
			for (int i = 0; i < mListAppSize; i++) {
				mPackname = listApp.get(i).getPackage();
				mEntryname = listApp.get(i).getLabel();
				mNotification = Boolean.toString(listApp.get(i).isMarked());

				// The package list is fetched again for each app because inserts change it;
				// packNum then indexes the other tag lists at the same position.
				NodeList packagesList = root
						.getElementsByTagName("package");
				int ExistPackageNum = packagesList.getLength();
				boolean bAlreadyExist = false;

				int packNum = 0;
				for (; packNum < ExistPackageNum; packNum++) {
					String packItem = packagesList.item(packNum).getTextContent();
					
					if (packItem.equals(mPackname)) {
						bAlreadyExist = true;
						break;
					}
				}

				Log.d(TAG, "Packname : " + mPackname + "   mNotification : " + mNotification);
				if (!bAlreadyExist) {
					Element Items = createMoreNotificaitonItemForXML(root,
							mPackname, mEntryname, mNotification);
					packagesList.item(0)
							.getParentNode().getParentNode()
							.insertBefore(Items,
							root.getElementsByTagName("onoff").item(0));
					
				} else {
					
					root.getElementsByTagName("package").item(packNum)
							.setTextContent(mPackname);
					root.getElementsByTagName("entryname").item(packNum)
							.setTextContent(mEntryname);
					root.getElementsByTagName("icon").item(packNum)
							.setTextContent(null);
					if (mNotification.equals("true")){
						root.getElementsByTagName("notification").item(packNum).setTextContent("on");
					}else{
						root.getElementsByTagName("notification").item(packNum).setTextContent("off");
					}
					
				}
			}

			// The file is written back only when the document holds at least one entry.
			if (root.getElementsByTagName("entry").getLength() != 0) {
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);

				String dirPath = getFilesDir().getAbsolutePath();
				String fileName = "notification_result.xml";

				File file = new File(dirPath + "/" + fileName);
				StreamResult result = new StreamResult(new FileOutputStream(
						file));

				transformer.transform(source, result);
			}
			

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			if (xmlData != null) {
				try {
					xmlData.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Copies notification_result.xml to notification_result_for_sending.xml in 1024-byte
		// chunks; this runs even if the save above failed, copying whatever file is there.
		try {

			String dirPath = getFilesDir().getAbsolutePath();

			File src = new File(dirPath + "/" + "notification_result.xml");
			File dst = new File(dirPath + "/" + "notification_result_for_sending.xml");

			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;

			try {

				// Copy the bits from input stream to output stream
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

			} finally {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			}

			in.close();
			out.close();

		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only user changes rebuild the temp notification XML and send the setting through the
		// static backend service, which must already be set.
		if (bUserSet == true) {
			
			// create new temp file for notification xml.
			Utilities.makeTempNotificationXML(this);
			BManagerConnectionService.mBackendService.sendNotiSetting("false", false, true);
		}

		Log.d(TAG, "SAVING FINISHED:");
	}

	/**
	 * Builds a detached entry element with alert off, sound on, vibration on and Case 1; the
	 * caller must insert it. Because vibration is on, readXML loads this entry back.
	 */
	public static Element createMoreNotificaitonItemForXML(Document root,
			String mPackname, String mEntryname, String mNotification) {

		Element Items = root.createElement("entry");

		Element packname = root.createElement("package");
		Items.appendChild(packname);
		packname.setAttribute("type", "text");
		packname.setTextContent(mPackname);

		Element entryname = root.createElement("entryname");
		Items.appendChild(entryname);
		entryname.setTextContent(mEntryname);

		Element iconrsrc = root.createElement("icon");
		Items.appendChild(iconrsrc);
		iconrsrc.setTextContent(null);

		Element notification = root.createElement("notification");
		Items.appendChild(notification);
		notification.setAttribute("type", "text");
		notification.setTextContent(mNotification);

		Element alert = root.createElement("alert");
		Items.appendChild(alert);
		alert.setAttribute("type", "text");
		alert.setTextContent("off");

		Element sound = root.createElement("sound");
		Items.appendChild(sound);
		sound.setAttribute("type", "text");
		sound.setTextContent("on");

		Element vibration = root.createElement("vibration");
		Items.appendChild(vibration);
		vibration.setAttribute("type", "text");
		vibration.setTextContent("on");

		Element Case = root.createElement("Case");
		Items.appendChild(Case);
		Case.setAttribute("type", "text");
		Case.setTextContent("1");

		return Items;
	}
// reload the app labels in the list
	public void updateAppName(Context ctx){
		if((listApp != null) && (listApp.size() > 0)){
	 		for (AppInfo info : listApp) {
				 PackageManager packageManager = ctx.getPackageManager();
				 ApplicationInfo applicationInfo;
				try {
					applicationInfo = packageManager.getApplicationInfo(info.getPackage(), 0);
					info.setLable(packageManager.getApplicationLabel(applicationInfo).toString());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}				
			 }
		}
	 }
	
	/**
	 * Orders apps by label with String.compareTo, which is case-sensitive, so "Zoom" sorts before
	 * "alarm".
	 */
	private class AppListComparator implements Comparator<AppInfo> {
	    @Override
	    public int compare(AppInfo o1, AppInfo o2) {
	       return o1.getLabel().compareTo(o2.getLabel());
	    }
	}
}
