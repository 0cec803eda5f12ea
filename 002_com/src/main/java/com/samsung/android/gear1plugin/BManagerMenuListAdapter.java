/*
 * Renders a menu list in which row 2 can show a numeric badge and row 4 carries a notification
 * on/off switch. The switch is read from the app-private notification_result.xml by loadSetting.
 * Toggling it goes through onCheckedChanged to sendNotiSwitch, which rewrites onoff and notiIcon
 * in that file, copies it to notification_result_for_sending.xml, strips the copy with makeTempXML
 * and asks the backend service to send it. A missing file triggers a preload and may relaunch the
 * main activity, and a file that fails to parse is restored from an external-storage backup or
 * deleted. mOriginNoti and mOriginMoreNoti carry state from loadSetting to onCheckedChanged.
 */
package com.samsung.android.gear1plugin;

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

import com.samsung.android.gear1plugin.morenotification.Utils;
import com.samsung.android.gear1plugin.notification.WatchNotificationPreload;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;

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

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BManagerMenuListAdapter extends ArrayAdapter<MainListViewItem> implements CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "BmanagerMenuListAdapter";
	/**
	 * Same list handed to the superclass; getView reads each row's icon and title from it by
	 * position.
	 */
	private ArrayList<MainListViewItem> mList = null;
	private LayoutInflater mInflater;
	/**
	 * Layout resource inflated for every new row.
	 */
	private int mRes = 0;
	private int samsungappsupdate = 0;
	private Context mContext;
	
	/**
	 * When true, the notification switch also drives the more-notifications setting through Utils.
	 */
	private boolean mIsSupportMoreNoti = false;
	/**
	 * More-notifications value to put back when the switch is turned on again; seeded from Utils
	 * in the constructor and overwritten from moreNotiOnoff in loadSetting.
	 */
	private boolean mOriginMoreNoti = false;
	/**
	 * Last switch value known to be stored, so onCheckedChanged rewrites and sends the file only
	 * on a real change.
	 */
	private boolean mOriginNoti = false;
	
	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	public static class ViewHolder{
		public ImageView image;
		public TextView text;
		public FrameLayout samsungapps;
		public TextView samsungapps_text;
		public ImageView samsungApps_badge;		
		public View viewLine;
		public View notiLine;
		public Switch notiSwitch;
	}
	
	public BManagerMenuListAdapter(Context context, int textViewResourceId,
			ArrayList<MainListViewItem> mMenuList, boolean isSupport) {
		super(context, textViewResourceId, mMenuList);
		mList = mMenuList;
		mRes = textViewResourceId;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		
		mIsSupportMoreNoti = isSupport;
		// Starting value only; loadSetting replaces it with the file's moreNotiOnoff once row 4 is
		// bound.
		mOriginMoreNoti = Utils.isMoreNotificaionsEnabled(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A null convertView means no row to recycle, so the layout is inflated and its holder
		// built once; otherwise the holder comes back from the tag.
		if (view == null) {
			view = mInflater.inflate(mRes, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.Menu_Icon);
			holder.text = (TextView) view.findViewById(R.id.Menu_Name);
			holder.samsungapps = (FrameLayout) view.findViewById(R.id.Menu_samsungapps);
			holder.samsungapps_text = (TextView) view.findViewById(R.id.Menu_sappupdate_text);
			holder.viewLine = view.findViewById(R.id.Menu_Line);
			holder.notiLine = view.findViewById(R.id.Menu_NotificationView);
			holder.notiSwitch = (Switch) view.findViewById(R.id.Menu_NotificationSwitch);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}  	 
		
		// Only row 2 can show the badge, with the count as its text; every other row, including
		// recycled ones, hides it with INVISIBLE, which keeps its layout space.
		if (position == 2 && samsungappsupdate>0){
			holder.samsungapps.setVisibility(View.VISIBLE);
			holder.samsungapps_text.setText(Integer.toString(samsungappsupdate));
		}else{
			holder.samsungapps.setVisibility(View.INVISIBLE);
		}
		
		// Row 4 is the notification row, and only it shows the separator and the switch.
		if(position == 4){
			holder.notiLine.setVisibility(View.VISIBLE);
			holder.notiSwitch.setVisibility(View.VISIBLE);


			// The listener is detached while loadSetting calls setChecked, so setting the stored
			// value does not fire onCheckedChanged and resend the file.
			holder.notiSwitch.setOnCheckedChangeListener(null);
			loadSetting(holder.notiSwitch);
			// Reattached only after the switch holds the stored state, so later taps by the user
			// reach onCheckedChanged.
			holder.notiSwitch.setOnCheckedChangeListener(this);
		}else{
			holder.notiLine.setVisibility(View.GONE);
			holder.notiSwitch.setVisibility(View.GONE);
			// A recycled row that used to be row 4 still has the listener, so it is cleared to
			// keep the hidden switch from reacting.
			holder.notiSwitch.setOnCheckedChangeListener(null);
		}
		
		// Icon and title are set on every bind, because a recycled row still shows the previous
		// position's content.
		holder.image.setImageResource(mList.get(position).getIconResId());
		holder.text.setText(mList.get(position).getTitleResId());
		
        return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d(TAG, "onCheckedChanged()");
		
		// Compared with the last stored value; a repeated callback with the same state skips the
		// file rewrite, the send and the backup.
		if(mOriginNoti != isChecked){
			sendNotiSwitch(isChecked);
			Utilities.backupList(mContext, "notification_result.xml");
		}
		
		if (mIsSupportMoreNoti){
			// Turning on restores the saved more-notifications value and turning off forces it
			// false. Example: saved true, switch off gives false, switch on again gives true,
			// since this method never changes mOriginMoreNoti.
			if (isChecked) Utils.setMoreNotificaionsEnabled(mContext, mOriginMoreNoti);
			else Utils.setMoreNotificaionsEnabled(mContext, isChecked);
		}
		
		// Recorded last, so the next callback compares against this state.
		mOriginNoti = isChecked;
	}
	
	/**
	 * Runs in three stages that must stay in order: update onoff and notiIcon in
	 * notification_result.xml, copy it to notification_result_for_sending.xml, then strip that
	 * copy in makeTempXML before the backend sends it.
	 */
	public void sendNotiSwitch(Boolean notiSwitch){
		Log.d(TAG, "sendNotiSwitch()");

		String xmlFileName = "notification_result.xml";
		File loadfile = null;
		InputStream xmlInput = null;
		loadfile = mContext.getFileStreamPath(xmlFileName);

		try {

			xmlInput = new BufferedInputStream(new FileInputStream(loadfile));

			DocumentBuilder builder= DocumentBuilderFactory.newInstance().newDocumentBuilder();
			
			Document root = null;
			
			root = builder.parse(xmlInput,null);
			
			//mOnoff set
			if(notiSwitch){
		    	// The first onoff and notiIcon elements are required; if either is missing,
		    	// item(0) returns null, and the NullPointerException is not among the caught
		    	// types, so it leaves this method.
		    	root.getElementsByTagName("onoff").item(0).setTextContent("true");
		    	root.getElementsByTagName("notiIcon").item(0).setTextContent("true");
		    	// Request code 1 means on and 2 means off; it is sent only while the static
		    	// service reference is set.
		    	if(BManagerConnectionService.mBackendService != null)
		    	BManagerConnectionService.mBackendService.sendNotiOnOffReq(1);
		    }else{
		    	root.getElementsByTagName("onoff").item(0).setTextContent("false");
		    	root.getElementsByTagName("notiIcon").item(0).setTextContent("false");
		    	if(BManagerConnectionService.mBackendService != null)
		    	BManagerConnectionService.mBackendService.sendNotiOnOffReq(2);
		    }
	        
            //write the updated document back
	      	Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(root);
            
        	// Same path that getFileStreamPath resolved above, so the parsed file is overwritten
        	// in place.
        	String transFilePath = mContext.getFilesDir().getAbsolutePath();
        	String transFileName = "notification_result.xml";
			File transFile = new File(transFilePath+"/"+transFileName);
			
      		StreamResult result = new StreamResult(new FileOutputStream(transFile));
            transformer.transform(source, result);
			
		}catch (IOException e) {
			e.printStackTrace();
		}catch (ParserConfigurationException e){
			e.printStackTrace();
		}catch (TransformerException e){
			e.printStackTrace();
		}catch (SAXException e){
			e.printStackTrace();
		}finally{
			try {
				if(xmlInput!= null){
					xmlInput.close();
				}
        	} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG,"xmlData Close FAIL!!!");
        	}
		}

		// The copy is made after the rewrite, so the sending file starts with the updated onoff
		// and notiIcon values.
		String srcFilePath = mContext.getFilesDir().getAbsolutePath();
		File srcFile = new File(srcFilePath+"/"+"notification_result.xml");
		File dstFile = new File(srcFilePath+"/"+"notification_result_for_sending.xml");
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(dstFile);
			
			byte[] buf = new byte[1024];
			int len;
			
			try {
				// Copies in 1024-byte chunks until read returns -1 at end of stream, or 0.
				while ((len=in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				if (in!=null) {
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
		
		// Must follow the copy, because makeTempXML reads and rewrites the file just written.
		makeTempXML();
		
		if(BManagerConnectionService.mBackendService != null){
			// The backend gets "false" when the switch is on and "falseall" when it is off.
			if(notiSwitch){
				//notification on
				BManagerConnectionService.mBackendService.sendNotiSetting("false", false, true);
			}else{
				//notification off
				BManagerConnectionService.mBackendService.sendNotiSetting("falseall", false, true);
			}
		}
	}

	/**
	 * Turns the sending copy into its outgoing form: marks every entry off when onoff is false,
	 * maps package names to short keys, drops the Case, icon, alert, sound and vibration elements,
	 * and removes onoff and notiIcon.
	 */
	public void makeTempXML(){
		String transFileName = "notification_result_for_sending.xml";
		File loadfile = mContext.getFileStreamPath(transFileName);
		DocumentBuilder builder=null;
		Document root = null;
		InputStream xmlInput = null;
		try{

			xmlInput = new BufferedInputStream(new FileInputStream(loadfile));
			
			builder= DocumentBuilderFactory.newInstance().newDocumentBuilder();
			try{
				root = builder.parse(xmlInput,null);

				String mOnoff = root.getElementsByTagName("onoff").item(0).getTextContent();
				
				// Only an exact "false" turns the notification values to "off"; the loop runs to
				// the entry count but indexes notification elements.
				if(mOnoff.equals("false")){
					int InformationNode_count;   
					InformationNode_count = root.getElementsByTagName("entry").getLength();
					for(int i=0; i<InformationNode_count; i++){
						root.getElementsByTagName("notification").item(i).setTextContent("off");
					}
				}

				// Every package text is replaced through isChangedPackName, e.g. com.android.mms
				// becomes message.
				int InformationNode_count;   
				InformationNode_count = root.getElementsByTagName("package").getLength();
				for(int i=0; i<InformationNode_count; i++){
					String packageName = root.getElementsByTagName("package").item(i).getTextContent();
					root.getElementsByTagName("package").item(i).setTextContent(isChangedPackName(packageName));
				}
				
				//delete <Case> tag
				NodeList InformationNode;
				InformationNode = root.getElementsByTagName("Case");
				InformationNode_count = InformationNode.getLength();
				// getElementsByTagName returns a live list, so removing a node shifts the ones
				// after it; walking from the end keeps the remaining indexes valid.
				for(int i=InformationNode_count-1; i>=0; i--){
					Node parentNode = InformationNode.item(i).getParentNode();
					parentNode.removeChild(InformationNode.item(i));
				}

				//delete <icon> tag
				InformationNode = root.getElementsByTagName("icon");
				InformationNode_count = InformationNode.getLength();
				for(int i=InformationNode_count-1; i>=0; i--){
					Node parentNode = InformationNode.item(i).getParentNode();
					parentNode.removeChild(InformationNode.item(i));
				}
				
				//delete <alert> tag
				InformationNode = root.getElementsByTagName("alert");
				InformationNode_count = InformationNode.getLength();
				for(int i=InformationNode_count-1; i>=0; i--){
					Node parentNode = InformationNode.item(i).getParentNode();
					parentNode.removeChild(InformationNode.item(i));
				}

				//delete <sound> tag
				InformationNode = root.getElementsByTagName("sound");
				InformationNode_count = InformationNode.getLength();
				for(int i=InformationNode_count-1; i>=0; i--){
					Node parentNode = InformationNode.item(i).getParentNode();
					parentNode.removeChild(InformationNode.item(i));
				}

				//delete <vibration> tag
				InformationNode = root.getElementsByTagName("vibration");
				InformationNode_count = InformationNode.getLength();
				for(int i=InformationNode_count-1; i>=0; i--){
					Node parentNode = InformationNode.item(i).getParentNode();
					parentNode.removeChild(InformationNode.item(i));
				}

				// Only the first onoff and notiIcon are removed, since the code expects one of
				// each.
				InformationNode = root.getElementsByTagName("onoff");
				Node parentNode = InformationNode.item(0).getParentNode();
				parentNode.removeChild(InformationNode.item(0));

				InformationNode = root.getElementsByTagName("notiIcon");
				parentNode = InformationNode.item(0).getParentNode();
				parentNode.removeChild(InformationNode.item(0));
				
			}catch (SAXException e){
				e.printStackTrace();
			}catch(DOMException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(xmlInput!= null){
					xmlInput.close();
				}
			}
		}catch(RuntimeException e){
			e.printStackTrace();
		}catch(Exception e){
			Log.d(TAG, "failed to remove uninstalled app's notification.");
		}finally{
			try {
				if(xmlInput!= null){
					xmlInput.close();
				}
        	} catch (IOException e) {
				e.printStackTrace();
				Log.i("Robin", "XML Data close fail.");
        	}
		}
		
		try{
			//write the stripped document for sending
			if(root != null){
				
				// With no entry elements left, the method returns without writing, and the file
				// keeps the unstripped content copied in sendNotiSwitch.
				if(root.getElementsByTagName("entry").getLength() == 0){
					return;
				}
				
	          	Transformer transformer = TransformerFactory.newInstance().newTransformer();
	            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
	            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	            DOMSource source = new DOMSource(root);
	            
	          	// Writes back over the file that was loaded, so the stripped form replaces the
	          	// copy.
	          	StreamResult result = new StreamResult(new FileOutputStream(loadfile));
	            transformer.transform(source, result);
			}
			
		}catch (TransformerConfigurationException e){
			e.printStackTrace();
		}catch (TransformerException e){
			e.printStackTrace();
		}catch (FileNotFoundException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps known package names, compared case-insensitively, to short keys; any other name comes
	 * back unchanged. Example: "COM.ANDROID.MMS" gives "message", while "com.example.app" stays as
	 * it is.
	 */
	private String isChangedPackName(String packName){
		String trimmedPackName = packName;
		 if(trimmedPackName.equalsIgnoreCase("com.android.phone")){
			trimmedPackName = "phone"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.android.incomingcall")){
			trimmedPackName = "incomingcall"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.android.mms")){
			trimmedPackName = "message"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.android.email")){
			trimmedPackName = "email"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.android.calendar")){
			trimmedPackName = "calendar"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.twitter.android")){
			trimmedPackName = "twitter"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.facebook.katana")){
			trimmedPackName = "facebook"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.google.android.apps.plus")){
			trimmedPackName = "googleplus"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.google.android.talk")){
			trimmedPackName = "googletalk"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.google.android.googlequicksearchbox")){
			trimmedPackName = "googlenow"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.provider") ||
				trimmedPackName.equalsIgnoreCase("com.samsung.appcessory.chatonw.consumerforcanada")){
			trimmedPackName = "chaton"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.sec.android.widgetapp.ap.hero.accuweather")){
			trimmedPackName = "accuweather"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.google.android.gm")){
			trimmedPackName = "googlemail"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.sec.android.app.clockpackage")){
			trimmedPackName = "alarm"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.sec.android.wallet")){
			trimmedPackName = "wallet"; 
		}else if(trimmedPackName.equalsIgnoreCase("com.sds.mobiledesk")){
			trimmedPackName = "mobilemysingle"; 
		}
		 return trimmedPackName;
	}
	
	private void loadSetting(Switch notiSwitch) {
		Log.d(TAG, "load notification setting.");
		
		String xmlFileName = "notification_result.xml";
		File loadfile = mContext.getFileStreamPath(xmlFileName);
		
		// A missing file starts the preload; if the top activity of the most recent task is
		// GMMainFragmentActivity, that activity is started again with NEW_TASK and CLEAR_TOP.
		if(!loadfile.exists()){
			Log.d(TAG, "notification_result.xml is not exists.");
			
			WatchNotificationPreload watchNotificationPreload = new WatchNotificationPreload(mContext);
			watchNotificationPreload.LoadPreloadApps();
			
			ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks only for the most recent task, so task.get(0) is its top activity.
			List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);

			String topActivity = null;
			if (task != null) {
				ComponentName componentInfo = task.get(0).topActivity;
				topActivity = componentInfo.getClassName();
			} else {
				Log.i(TAG, "Running task info is null");
			}
			
			Log.d(TAG, "topActivity = " + topActivity);
			if(topActivity != null){
				if(topActivity.equalsIgnoreCase("com.samsung.android.gear1plugin.GMMainFragmentActivity")){
					ComponentName cn = new ComponentName("com.samsung.android.gear1plugin", "com.samsung.android.gear1plugin.GMMainFragmentActivity"); 
		  			Intent intent = new Intent(Intent.ACTION_MAIN); 
		  			intent.addCategory(Intent.CATEGORY_LAUNCHER); 
		  			intent.setComponent(cn); 
		  			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		  			mContext.startActivity(intent); 
				}
			} else
				Log.d(TAG, "topActivity is null");
		}
		
		// Checked again instead of using else, so the file is read here whenever it exists at this
		// point.
		if(loadfile.exists())
		{
			DocumentBuilder builder  = null;
			Document root =null;
			InputStream xmlInput = null;
			try {
				xmlInput = new BufferedInputStream(new FileInputStream(loadfile));
				builder=DocumentBuilderFactory.newInstance().newDocumentBuilder();
				root = builder.parse(xmlInput,null);
				String mOnoffString = root.getElementsByTagName("onoff").item(0).getTextContent();
				// Only the exact text "true" checks the switch; any other value leaves it off, and
				// mOriginNoti follows the switch in both cases.
				if(mOnoffString.equals("true")){
					Log.d(TAG, "1");
					notiSwitch.setChecked(true);
					mOriginNoti = true;
				}else{
					Log.d(TAG, "2");
					notiSwitch.setChecked(false);
					mOriginNoti = false;
				}
				
				// A missing moreNotiOnoff element makes item(0) null; the NullPointerException
				// reaches the general catch below and takes the corrupted-file path, after the
				// switch has already been set.
				String mMoreOnoffString = root.getElementsByTagName("moreNotiOnoff").item(0).getTextContent();			
				if(mMoreOnoffString.equals("true")){
					mOriginMoreNoti =  true;
				}else{
					mOriginMoreNoti = false;
				}
			}catch (FileNotFoundException e){
				e.printStackTrace();
			}catch(Exception e){
				Log.d(TAG,"It happens Exception from XML file for notification");
				// Any parse or read failure other than FileNotFoundException counts as corruption;
				// the backup copy is restored when Utilities.checkNotiXMLFile accepts it.
				String backupFileName = Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup/files";
					if(Utilities.checkNotiXMLFile(mContext,backupFileName+"/"+"notification_result.xml")){
						Log.d(TAG,"File corrupted. Restore notification_result file from Backup");
						restoreNotificationList();
					}else{
						Log.d(TAG,"File corrupted and even backup file is not exist or also corrupted.");
						File backupFile = new File(backupFileName+"/"+"notification_result.xml");
						// Otherwise both the backup and the local file are deleted, so the next
						// load takes the missing-file branch.
						backupFile.delete();
						File file = mContext.getFileStreamPath("notification_result.xml");
						file.delete();
					}
			}finally{
				try {
        			xmlInput.close();
	        	} catch (IOException e) {
	        		Log.d(TAG,"XML file Close FAIL!!!");
	        	}
			}
		}
		
		Log.d(TAG, "finish to load notification setting.");
	}
	
	/**
	 * Restores two files from the external backup folder: pass 0 copies notification_result.xml
	 * and pass 1 copies notification_result_for_sending.xml into the app files directory.
	 */
	private void restoreNotificationList(){
		if(mContext != null){
			Log.d(TAG, "restoreNotificationList because of exception");
			String filePath = Environment.getExternalStorageDirectory().getPath()+"/.BManager_backup/files";
			File bakFile = null;
			File file = null;
			for(int i = 0; i < 2; i++){
				if(i == 0){
					bakFile = new File(filePath+"/"+"notification_result.xml");
					file = mContext.getFileStreamPath("notification_result.xml");
				}else if(i == 1){
					bakFile = new File(filePath+"/"+"notification_result_for_sending.xml");
					file = mContext.getFileStreamPath("notification_result_for_sending.xml");
				}
				
				if(file != null){
					try{ 
						// The local file is deleted and recreated empty before the copy; if delete
						// returns false, as for a file that does not exist, the method returns and
						// skips any pass still left.
						if(file.delete()){
							try {
								file.createNewFile();
								file.setReadable(true);
								file.setWritable(true);
							} catch (IOException e1) {
								e1.printStackTrace();
								Log.e(TAG, "dst file poperty change fail");
							}
							
						}else{
							return;
						}
						
						BufferedInputStream bis = null;
						BufferedOutputStream bos = null; 
						try {
							// A missing backup file throws here; the IOException catch logs it,
							// and the local file stays empty after being recreated.
							bis = new BufferedInputStream(new FileInputStream(bakFile));
							bos = new BufferedOutputStream(new FileOutputStream(file)); 
							Log.d(TAG, "bis.available()= "+bis.available());
							int len = 0; 
							byte[] buf = new byte[1024];
							
							while ( (len=bis.read(buf,0,1024)) != -1){ 
								// A read that returns 0 bytes also ends the copy, as the end of
								// stream does.
								if(len == 0){
									break;
								}else{
									Log.d(TAG, "copying.. len= "+len+" bis.available()= "+bis.available());
									bos.write(buf,0,len); 
								}
							} 
						} catch (IOException e) {
							e.printStackTrace();
						}finally{
							if(bis!=null){
							try { 
								bis.close(); 
							} catch (IOException e) { 
								e.printStackTrace();
								Log.e(TAG,"bis Close FAIL!!!");
								} 
							}
							if (bos!=null){
							try {
								bos.close(); 
							} catch (IOException e) { 
								e.printStackTrace(); 
								Log.e(TAG,"bos Close FAIL!!!");
								} 
							}
						}
					}catch(Exception e){ 
						// Any other failure in one pass is only logged, and the loop goes on to
						// the next file.
						Log.e(TAG,"notification result backup FAIL!!!");
					}
				}else{
					Log.i(TAG, "notification_result_for_sending.xml doesnt exist");
				}
			}
		}
	}
}
