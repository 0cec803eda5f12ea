/*
 * Displays the main menu rows and hosts the master notification on/off switch on the row at
 * position 4, plus an update-count badge on the row at position 2. The switch state is read from
 * notification_result.xml in the app's private files directory. A user toggle flows from
 * onCheckedChanged into sendNotiSwitch, which rewrites that file and copies it to
 * notification_result_for_sending.xml. makeTempXML then trims the copy before the backend service
 * is asked to send. mOriginNoti and mOriginMoreNoti carry the last loaded states between these
 * calls. When the file is missing or unreadable, loadSetting regenerates it through the preload
 * helper or restores it from a backup on external storage.
 */
package com.samsung.android.app.watchmanager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.morenotification.Utils;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The adapter is itself the checked-change listener that getView attaches to the notification
 * switch, so toggles arrive in onCheckedChanged with access to the adapter's context and saved
 * states.
 */
public class BManagerMenuListAdapter extends ArrayAdapter<MainListViewItem> implements CompoundButton.OnCheckedChangeListener  {
	/**
	 * Caches the child views of one inflated row and is stored as the row's tag, so recycled rows
	 * skip the findViewById lookups.
	 */
	public static class ViewHolder {
		public ImageView 	image;
		public TextView 	text;
		public ImageView 	samsungApps_badge;
		public FrameLayout 	samsungapps;
		public TextView 	samsungapps_text;
		public View 		viewLine;
		// notification switch
		public View			notiLine;
		public Switch		notiSwitch;
	}
	
	private static final String TAG = "BmanagerMenuListAdapter";
	private LayoutInflater mInflater;
	private ArrayList<MainListViewItem> mList;
	private Context mContext;
	//update_info
	private int samsungappsupdate=0;
	/**
	 * Layout resource inflated for every new row.
	 */
	private int mRes;
	
	// notification switch
	private boolean mIsSupportMoreNoti = false;
	/**
	 * Starts as the current more-notifications setting and is replaced by the moreNotiOnoff value
	 * whenever loadSetting parses the file; it is written back when the master switch is turned on
	 * again.
	 */
	private boolean mOriginMoreNoti = false;
	/**
	 * Last master state loaded from or sent to the file, used to skip rewriting when the callback
	 * reports a value that is already stored.
	 */
	private boolean mOriginNoti = false;
	
	public BManagerMenuListAdapter(Context context, int resource,
			ArrayList<MainListViewItem> mMenuList, boolean bIsSupportMoreNoti) {
		super(context, resource, mMenuList);
		mList = mMenuList;
		mRes = resource;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mIsSupportMoreNoti = bIsSupportMoreNoti;
		// Captured before any toggle so that turning the master switch off and then on again can
		// restore the setting from before it was turned off.
		mOriginMoreNoti = Utils.isMoreNotificaionsEnabled(mContext);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A row is inflated only when there is no recycled view; otherwise the holder from the tag
		// is reused, which is why each branch below must reset visibility and listener state.
		if(convertView == null) {
			convertView = mInflater.inflate(mRes, null);
			holder = new ViewHolder();
			
			holder.image = (ImageView) convertView.findViewById(R.id.Menu_Icon);
			holder.text = (TextView) convertView.findViewById(R.id.Menu_Name);
			holder.samsungapps = (FrameLayout) convertView.findViewById(R.id.Menu_samsungapps);
			holder.samsungapps_text = (TextView) convertView.findViewById(R.id.Menu_sappupdate_text);
			holder.viewLine = convertView.findViewById(R.id.Menu_Line);
			// notification switch
			holder.notiLine = convertView.findViewById(R.id.Menu_NotificationView);
			holder.notiSwitch = (Switch) convertView.findViewById(R.id.Menu_NotificationSwitch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//update info
		if(position == 2 && samsungappsupdate > 0) {
			holder.samsungapps.setVisibility(View.VISIBLE);
			holder.samsungapps_text.setText(Integer.toString(samsungappsupdate));
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so rows stay the same width
			// whether or not a count is shown.
			holder.samsungapps.setVisibility(View.INVISIBLE);
		}
		// notification switch
		if(position == 4) {
			holder.notiLine.setVisibility(View.VISIBLE);
			holder.notiSwitch.setVisibility(View.VISIBLE);
			// The listener is removed before loadSetting calls setChecked, so restoring the stored
			// state does not fire onCheckedChanged and resend the setting; it is attached again
			// only afterwards.
			holder.notiSwitch.setOnCheckedChangeListener(null);
			
			loadSetting(holder.notiSwitch);
			
			holder.notiSwitch.setOnCheckedChangeListener(this);
		} else {
			holder.notiLine.setVisibility(View.GONE);
			holder.notiSwitch.setVisibility(View.GONE);
			// A recycled view that once served row 4 may be reused for another row, so its
			// listener is cleared to stop hidden-switch callbacks.
			holder.notiSwitch.setOnCheckedChangeListener(null);
		}
		// Both values are resource ids; setText receives the title as a string resource id, not as
		// literal text.
		holder.image.setImageResource(mList.get(position).getIconResId());
		holder.text.setText(mList.get(position).getTitleResId());
		
		return convertView;
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		Log.d(TAG, "onCheckedChanged()");
		
		// Only a real change is written out: with the file loaded as true, mOriginNoti is true;
		// turning the switch off gives false != true, so the setting is sent and the file backed
		// up, and mOriginNoti then becomes false.
		if(mOriginNoti != isChecked) {
			sendNotiSwitch(isChecked);
			Utilities.backupList(mContext, "notification_result.xml");
		}
		
		if(mIsSupportMoreNoti) {
			// Turning off forces more-notifications off, while turning on restores the value saved
			// in mOriginMoreNoti, which the off branch never overwrites.
			if(isChecked) {
				Utils.setMoreNotificaionsEnabled(mContext, mOriginMoreNoti);
			} else {
				Utils.setMoreNotificaionsEnabled(mContext, isChecked);
			}
		}
		mOriginNoti = isChecked;
	}

	/**
	 * Rewrites the master flags in the saved file, tells the backend service, copies the result
	 * for sending, trims that copy, and then requests the setting send; the steps run in that
	 * order because each reads the file the previous one wrote.
	 */
	public void sendNotiSwitch(Boolean isChecked) {
		Log.d(TAG, "sendNotiSwitch()");
		//save notification on off 
		String xmlFileName = "notification_result.xml";
		File loadfile = mContext.getFileStreamPath(xmlFileName);
		
		Document root=null;
		InputStream xmlData = null;
		
		try {
			xmlData = new BufferedInputStream(
					new FileInputStream(loadfile));
			
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			root = builder.parse(xmlData, null);
				
			//modify xml data
			if(isChecked) {
				// The first onoff and notiIcon elements are always set to the same value.
				root.getElementsByTagName("onoff").item(0).setTextContent("true");
				root.getElementsByTagName("notiIcon").item(0).setTextContent("true");
				if (BManagerConnectionService.mBackendService != null) {
					// The backend request uses code 1 for on and 2 for off, and is skipped when no
					// backend service instance is set.
					BManagerConnectionService.mBackendService.sendNotiOnOffReq(1);
				}
			} else {
				root.getElementsByTagName("onoff").item(0).setTextContent("false");
				root.getElementsByTagName("notiIcon").item(0).setTextContent("false");
				if (BManagerConnectionService.mBackendService != null) {
					BManagerConnectionService.mBackendService.sendNotiOnOffReq(2);
				}
			}
				
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource source = new DOMSource(root);
			
			//save xml
			File file = new File(mContext.getFilesDir().getAbsolutePath()
					+ "/" +  "notification_result.xml");
			
			StreamResult result = new StreamResult(new FileOutputStream(file));
				
			transformer.transform(source, result);
				
		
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
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG, "xmlData Close FAIL!!!");
				}
			}
		}
		//copy
		try {
			// Copies the freshly saved file byte for byte into the sending file, which makeTempXML
			// then edits; the loop stops once read returns zero or less.
			String dirPath = mContext.getFilesDir().getAbsolutePath();
			File src = new File(dirPath + "/" + "notification_result.xml");
			File dst = new File(dirPath + "/" + "notification_result_for_sending.xml");
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

		    // Transfer bytes from in to out
		    byte[] buf = new byte[1024];
		    int len;
		    try{
		    	while ((len = in.read(buf)) > 0) {
		    		out.write(buf, 0, len);
				}
		    } finally {
		    	if(in != null) {
		    		in.close();
		    	}
		    	if(out != null) {
		    		out.close();
		    	}
		    }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Must run after the copy above, because it reads and rewrites
		// notification_result_for_sending.xml.
		makeTempXML();
		
		if (BManagerConnectionService.mBackendService != null) {
			if(isChecked) {
				// The first argument differs by state, with "false" when switching on and
				// "falseall" when switching off; the other two arguments are the same in both
				// cases.
				BManagerConnectionService.mBackendService.sendNotiSetting("false", false, true);
			} else {
				BManagerConnectionService.mBackendService.sendNotiSetting("falseall", false, true);
			}
		}
	}
	
	/**
	 * Reduces the sending copy to what is transmitted. It turns every notification off when the
	 * master flag is false, maps package names to short keys, and strips per-app detail elements
	 * and the master flags. The result is written back only if the document parsed and still holds
	 * at least one entry.
	 */
	public void makeTempXML() {
		String xmlFileName = "notification_result_for_sending.xml";
		File loadfile = mContext.getFileStreamPath(xmlFileName);
		
		Document root=null;
		InputStream xmlData;
		
		try {
			xmlData = new BufferedInputStream(
					new FileInputStream(loadfile));
			
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				root = builder.parse(xmlData, null);
				
				// map package names and drop fields that are not sent
				String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
				// global switch off: mark every entry as off
				if (mOnoff.equals("false")) {
					// The entry count indexes the notification elements, so each entry is expected
					// to contain exactly one notification element.
					int count = root.getElementsByTagName("entry").getLength();

					for (int i = 0; i < count; i++) {
						root.getElementsByTagName("notification").item(i).setTextContent("off");
					}
				}

				// Each package name is replaced with its short key, for example com.android.mms
				// becomes message; unmatched names are written back unchanged.
				int count = root.getElementsByTagName("package").getLength();

					for (int i = 0; i < count; i++) {
						String packName = root.getElementsByTagName("package").item(i).getTextContent();
						packName = isChangedPackName(packName);
						root.getElementsByTagName("package").item(i).setTextContent(packName);
					}

					NodeList nodes = root.getElementsByTagName("Case");
					count = nodes.getLength();
					// getElementsByTagName returns a live list that shrinks as nodes are removed,
					// so removal runs from the last index down; a forward loop would skip every
					// other node.
					for (int i = count - 1; i >= 0; i--) {
						nodes.item(i).getParentNode().removeChild(nodes.item(i));
					}
					
					nodes = root.getElementsByTagName("icon");
					count = nodes.getLength();
					for (int i = count - 1; i >= 0; i--) {
						nodes.item(i).getParentNode().removeChild(nodes.item(i));
					}
					
					nodes = root.getElementsByTagName("alert");
					count = nodes.getLength();
					for (int i = count - 1; i >= 0; i--) {
						nodes.item(i).getParentNode().removeChild(nodes.item(i));
					}
					
					nodes = root.getElementsByTagName("sound");
					count = nodes.getLength();
					for (int i = count - 1; i >= 0; i--) {
						nodes.item(i).getParentNode().removeChild(nodes.item(i));
					}
					
					nodes = root.getElementsByTagName("vibration");
					count = nodes.getLength();
					for (int i = count - 1; i >= 0; i--) {
						nodes.item(i).getParentNode().removeChild(nodes.item(i));
					}
					
					nodes = root.getElementsByTagName("onoff");
					// Only the first onoff and the first notiIcon element are removed.
					nodes.item(0).getParentNode().removeChild(nodes.item(0));
					
					nodes = root.getElementsByTagName("notiIcon");
					nodes.item(0).getParentNode().removeChild(nodes.item(0));
			} finally {
				if (xmlData != null) {
					xmlData.close();
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "failed to remove uninstalled app's notification.");
		}
		
		//save xml file only if it was parsed and still has entries
		try {
			// With a failed parse root is null and nothing is written; with zero entries the file
			// stays as it was copied.
			if(null != root && 0 != root.getElementsByTagName("entry").getLength()) {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				
				DOMSource source = new DOMSource(root);
				
				File file = loadfile;
				
				StreamResult result = new StreamResult(new FileOutputStream(file));
				
				transformer.transform(source, result);
			}
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps known package names, compared case-insensitively, to fixed short keys; both chatonw
	 * package variants map to the same key, and any other name is returned as given.
	 */
	private String isChangedPackName(String packName) {
		String result = packName;
		if (result.equalsIgnoreCase("com.android.phone")) {
			result = "phone";
		} else if (result.equalsIgnoreCase("com.android.incomingcall")) {
			result = "incomingcall";
		} else if (result.equalsIgnoreCase("com.android.mms")) {
			result = "message";
		} else if (result.equalsIgnoreCase("com.android.email")) {
			result = "email";
		} else if (result.equalsIgnoreCase("com.android.calendar")) {
			result = "calendar";
		} else if (result.equalsIgnoreCase("com.twitter.android")) {
			result = "twitter";
		} else if (result.equalsIgnoreCase("com.facebook.katana")) {
			result = "facebook";
		} else if (result.equalsIgnoreCase("com.google.android.apps.plus")) {
			result = "googleplus";
		} else if (result.equalsIgnoreCase("com.google.android.talk")) {
			result = "googletalk";
		} else if (result.equalsIgnoreCase("com.google.android.googlequicksearchbox")) {
			result = "googlenow";
		} else if (result.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider")
				|| result.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")) {
			result = "chaton";
		} else if (result.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")) {
			result = "accuweather";
		} else if (result.equalsIgnoreCase("com.google.android.gm")) {
			result = "googlemail";
		} else if (result.equalsIgnoreCase("com.sec.android.app.clockpackage")) {
			result = "alarm";
		} else if (result.equalsIgnoreCase("com.sec.android.wallet")) {
			result = "wallet";
		} else if (result.equalsIgnoreCase("com.sds.mobiledesk")) {
			result = "mobilemysingle";
		} 
		
		return result;
	}
	
	/**
	 * Sets the switch and both saved states from notification_result.xml, regenerating or
	 * restoring the file first when it is missing or cannot be read.
	 */
	private void loadSetting(Switch mSwitch) {
		Log.d(TAG, "load notification setting.");
		String xmlFileName = "notification_result.xml";
		File loadfile = mContext.getFileStreamPath(xmlFileName);
		// Recreate the notification list when the file is missing
		if(!loadfile.exists()){
			Log.d(TAG, "notification_result.xml is not exists.");
			WatchNotificationPreload tempPreload = new WatchNotificationPreload(
					mContext);
			tempPreload.LoadPreloadApps();
			
			ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			
			List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
			// Takes the first running task, so the list returned by getRunningTasks(1) is expected
			// to hold at least one entry.
			ComponentName topActivity = info.get(0).topActivity;
			String topActivityClass = topActivity.getClassName();
			Log.d(TAG,"topActivity = "+ topActivityClass);
			if(topActivityClass != null){
				if(topActivityClass.equalsIgnoreCase("com.samsung.android.app.watchmanager.BManagerActivity")){
					ComponentName cn = new ComponentName("com.samsung.android.app.watchmanager", "com.samsung.android.app.watchmanager.BManagerActivity");
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(cn);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				} 
			} else {
				Log.d(TAG,"topActivity is null");
			}
		}
		// Checked again rather than using else, because the preload step above may have created
		// the file.
		if(loadfile.exists()){
			Document root=null;
			InputStream xmlData = null;
			
			try {
				xmlData = new BufferedInputStream(
						new FileInputStream(loadfile));
				
				DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				root = builder.parse(xmlData, null);
				
				String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
				// Any text other than exactly "true" counts as off, and mOriginNoti is kept equal
				// to the switch.
				if (mOnoff.equals("true")) {
					Log.d(TAG, "1");
					mSwitch.setChecked(true);
					mOriginNoti = true;
				} else {
					Log.d(TAG, "2");
					mSwitch.setChecked(false);
					mOriginNoti = false;
				}

				// Overrides the value captured in the constructor; a missing element throws and is
				// handled by the corruption path below, after the switch has already been set.
				String mMoreOnoff = root.getElementsByTagName("moreNotiOnoff").item(0).getTextContent();

				if (mMoreOnoff.equals("true")) {
					mOriginMoreNoti = true;
				} else {
					mOriginMoreNoti = false;
				}
			} catch (Exception e) {
				Log.d(TAG, "It happens Exception from XML file for notification");
				String rootDst = Environment.getExternalStorageDirectory().getPath()
						+ "/.BManager_backup/files";
				if(Utilities.checkNotiXMLFile(mContext, rootDst + "/" + "notification_result.xml")) {
					Log.d(TAG, "File corrupted. Restore notification_result file from Backup");
					restoreNotificationList();
				} else {
					Log.d(TAG, "File corrupted and even backup file is not exist or also corrupted.");
					File restoreSrc = new File(rootDst + "/" + "notification_result.xml");
					restoreSrc.delete();
					mContext.getFileStreamPath("notification_result.xml").delete();
				}
			} finally {
				if (xmlData != null) {
					try {
						xmlData.close();
					} catch (IOException e) {
						Log.d(TAG, "XML file Close FAIL!!!");						
					}
				}
			}
		}
		Log.d(TAG, "finish to load notification setting.");
	}

	/**
	 * Copies the backed-up main and sending files from external storage over their private copies,
	 * and does nothing when there is no context.
	 */
	private void restoreNotificationList() {
		if (mContext != null) {
			Log.d(TAG, "restoreNotificationList because of exception");
			String rootDst = Environment.getExternalStorageDirectory().getPath()
					+ "/.BManager_backup/files";
			// Pass 0 restores notification_result.xml and pass 1 restores
			// notification_result_for_sending.xml.
			for(int i = 0;i < 2;i++){
				File restoreSrc = null;
				File restoreDst = null;
				try{
					if(i == 0){
						restoreSrc = new File(rootDst + "/" + "notification_result.xml");
						restoreDst = mContext.getFileStreamPath("notification_result.xml");
					} else if(i == 1){
						restoreSrc = new File(rootDst + "/" + "notification_result_for_sending.xml");
						restoreDst = mContext.getFileStreamPath("notification_result_for_sending.xml");
					}
					
					// The destination is deleted and recreated empty before copying, so a failed
					// copy leaves an empty file rather than the corrupted one.
					restoreDst.delete();
					
					try{
						restoreDst.createNewFile();
						restoreDst.setReadable(true);
						restoreDst.setWritable(true);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(TAG, "dst file poperty change fail");						
					}
					
					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					
					try {
						
						bis = new BufferedInputStream(new FileInputStream(restoreSrc));
						bos = new BufferedOutputStream(new FileOutputStream(restoreDst));
						
						Log.d(TAG, "bis.available()= "+bis.available());
						
						byte[] buffer = new byte[1024];
						int nLength = 0;

						// Copying ends at end of stream or at a zero-length read.
						while ((nLength = bis.read(buffer, 0, buffer.length)) != -1) {
							if(nLength == 0){
								break;
							}
							Log.d(TAG,"copying.. len= "+nLength +" bis.available()= "+bis.available());
							bos.write(buffer, 0, nLength);
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}finally {
						if(bis != null){
							try {
								bis.close();
							} catch (IOException e) {
								e.printStackTrace();
								Log.e(TAG, "bis Close FAIL!!!");								
							}
						}
						
						if(bos != null){
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
								Log.e(TAG, "bos Close FAIL!!!");								
							}
						}
					}
				}catch(Exception e){
					Log.e(TAG, "notification result backup FAIL!!!");		
				}
			}
		}
	}
}
