/*
 * Shows the watch favorites list with its add, reorder and remove actions, plus the Logs and
 * Contacts switch rows or an application-shortcut row. Each onResume, readXML rebuilds
 * idleClockList from clocklist.xml and currentFavoriteList from favoritelist.xml, and a fresh
 * FavoriteAdapter binds that list to the ListView. The add, reorder and remove menu items pass
 * currentFavoriteList by reference to fragments through the frame. Their results arrive in
 * onActivityResult, which rewrites favoritelist.xml, signals the backend service and backs up the
 * files. Reorders pushed by the backend go through onfavoriteListReceived and FavoriteHandler, so
 * the list and adapter are updated on the handler's looper thread.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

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
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;

/**
 * Activity showing the favorite list, with add, reorder and remove options
 * and the contacts, logs and application shortcut items.
 */

public class Favorite extends Activity implements
ManagerProviderService.favoriteListReiceiver{
	/**
	 * Log tag shared by every log call in this activity except the one-off DEVLOG line in readXML.
	 */
	private final String TAG = "Bmanager.FavoriteOrder";
	
	/**
	 * Static handle to the running instance. It is set in onCreate and nulled in onDestroy, so
	 * getFavorite returns null between a destroy and the next create.
	 */
	public static Context mContext;	
	public Drawable mIdleClockIcon = null;

	private FavoriteAdapter mAdapter;
	private ListView mList;
	private View header;
	/**
	 * Built by readXML from clocklist.xml. It holds only entries whose IsShown text is "true".
	 */
	private ArrayList<ClocksInfo> idleClockList;
	/**
	 * The list that backs the adapter and the menu actions. readXML replaces it on every resume,
	 * and onActivityResult either appends to it or replaces it. setFavoriteListUpdate refills it
	 * in place.
	 */
	private ArrayList<FavoriteInfo> currentFavoriteList;
	/**
	 * Set by the backend callback and read later by handleFavoriteReorder once the handler has
	 * dispatched the message.
	 */
	private ArrayList<FavoriteInfo> reorderFavoriteList;
	private ArrayList<FavoriteInfo> addDoneFavoriteList;


	private Switch mLogsSwitch;
	private Switch mContactsSwitch;
	/**
	 * isLogs and isContacts mirror the two switches. loadSetting fills them from
	 * settings_result.xml and saveSetting writes them back.
	 */
	private boolean isLogs = false;
	private boolean isContacts = false;
	private LinearLayout mContactLinearLayout = null;
	private LinearLayout mLogsLinearLayout = null;
	private LinearLayout mApplicationShortcutsLinearLayout = null;
	private TextView mSubTitleForShortcutTxt;
	/**
	 * Both feature flags are read once in onCreate and decide how readXML and onResume behave for
	 * the rest of the activity's life.
	 */
	private boolean isSupportedApplicationShortcuts = false;
	private boolean isSuportedFavoriteReorder = false;

	/**
	 * First visible list position, updated on every scroll callback and saved only when scrolling
	 * settles to idle.
	 */
	private int _curPos = 0;

	private static final String PACKAGE_NAME_VOICE = "com.samsung.bvoice";
	public static final String CLASS_NAME_LOGS = "com.samsung.accessory.salogconsumer.ui.ConsumerActivity";
	public static final String CLASS_NAME_CONTACTS = "com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity";
	public static final String CLASS_NAME_PEDOMETER = "com.sec.android.app.pedometer.IntroActivity";

	public static final String FEATURE_SUPPORT_SHORTCUTS_UPDOWNSWIPE = "feature_support_favorite_shortcuts_updownswipe";

	/**
	 * Request codes matched by the switch in onActivityResult.
	 */
	public static final int FAVORITE_ADD = 0;
	public static final int FAVORITE_REORDER = 1;
	public static final int FAVORITE_REMOVE = 2;

	/**
	 * Its value, 1, is what the literal case 1 in FavoriteHandler.handleMessage matches, so the
	 * two must stay equal.
	 */
	private static int MSG_FAVORITE_REORDER = 1;
	/**
	 * Created with the activity, so it is bound to the looper of the thread that constructs the
	 * activity.
	 */
	private final FavoriteHandler mHandler = new FavoriteHandler(this);

	/**
	 * Casts the static mContext, which is only ever assigned this activity. It returns null after
	 * onDestroy.
	 */
	public static Favorite getFavorite(){
		return (Favorite)mContext;
	}

	/**
	 * Parses one XML file from the app's private files directory. The path "clocklist.xml" selects
	 * the clock branch, and any other path fills currentFavoriteList. The target list is created
	 * only after parsing succeeds. A missing file therefore throws before that point, is logged by
	 * the generic catch, and leaves the field at its previous value, which is null on a first run.
	 * Only an IOException from closing the stream can escape the method.
	 */
	private void readXML(String path) throws Exception {
		File file = null;
		InputStream favoritelistfis = null;
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		Document doc;
		NodeList nodelist;
		String appname;
		String packagename;
		String classname;
		String imagename;
		String settingFileName;

		// getFileStreamPath resolves the name inside getFilesDir(), so the same relative names are
		// used for both reading and writing.
		file = getFileStreamPath(path);
		Log.d(TAG, "readXML file = " + file);

		try {
			favoritelistfis = new BufferedInputStream(new FileInputStream(file));

			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			doc = builder.parse(favoritelistfis);
			nodelist = doc.getElementsByTagName("item");
			Log.d(TAG, "check whether favorite list is empty"+nodelist.getLength());

			if(path.equals("clocklist.xml")) {
				idleClockList = new ArrayList<ClocksInfo>();
				if(nodelist.getLength() != 0) {
					Element clockinfo;
					// Each item must have the AppName, PackageName, ClassName, ImageFileName,
					// SettingFileName, IsShown and PreLoad children. If one is missing, item(0) is
					// null and the resulting exception ends the loop, keeping only the entries
					// already added.
					for (int i=0, nodelist_count=nodelist.getLength(); i<nodelist_count; i++) {
						clockinfo = (Element)nodelist.item(i);
						appname = clockinfo.getElementsByTagName("AppName").item(0).getTextContent();
						packagename = clockinfo.getElementsByTagName("PackageName").item(0).getTextContent();
						classname = clockinfo.getElementsByTagName("ClassName").item(0).getTextContent();
						imagename =  clockinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
						settingFileName = clockinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
						String isShown = clockinfo.getElementsByTagName("IsShown").item(0).getTextContent();
						String preLoad = clockinfo.getElementsByTagName("PreLoad").item(0).getTextContent();

						// This element is optional. When it is absent the condition stays false;
						// when present, only the text "true" in any case sets it.
						NodeList preCheck = clockinfo.getElementsByTagName("PreCheckSettingsCondition");
						 
						
						boolean preCheckSettingConditionState = false;

						if(preCheck.getLength() > 0)
						{
							String preCheckSettingCondition = ((Element)preCheck.item(0)).getTextContent();
							preCheckSettingConditionState = (preCheckSettingCondition.equalsIgnoreCase("true")) ? (true) : (false) ;
							
							Log.e("DEVLOG","preCheckSettingCondition:"+preCheckSettingCondition+"   , preCheckSettingConditionState:"+preCheckSettingConditionState);
						}
						
						
						// Boolean.valueOf is true only for "true" ignoring case. For example,
						// "TRUE" adds the clock, while "yes" or "1" skips it.
						if(Boolean.valueOf(isShown)){
							ClocksInfo clock = new ClocksInfo(appname, "description", packagename, classname, imagename, settingFileName, true, Boolean.valueOf(preLoad), preCheckSettingConditionState);
							idleClockList.add(clock);
						}
					}
				}
			} else {
				// A new list is created on every call, so each resume replaces the favorites
				// rather than appending to them.
				currentFavoriteList = new ArrayList<FavoriteInfo>();
				Log.d(TAG, "readXML() nodelist size = " + nodelist.getLength());
				
				if(nodelist.getLength() != 0) {
					Element favoriteinfo;
					for (int i = 0, nodelist_count = nodelist.getLength(); i < nodelist_count;
							i++) {

						favoriteinfo = (Element) nodelist.item(i);
						appname = favoriteinfo.getElementsByTagName("AppName").item(0)
								.getTextContent();
						packagename = favoriteinfo.getElementsByTagName("PackageName")
								.item(0).getTextContent();
						classname = favoriteinfo.getElementsByTagName("ClassName").item(0)
								.getTextContent();
						imagename = favoriteinfo.getElementsByTagName("ImageFileName")
								.item(0).getTextContent();
						settingFileName = favoriteinfo.getElementsByTagName("SettingFileName")
								.item(0).getTextContent();
						String isAppWidget = favoriteinfo.getElementsByTagName("IsAppWidget")
								.item(0).getTextContent();
						
						// With the reorder feature, an entry whose PackageName is "allapps"
						// becomes a fixed item. It is labelled with the localized watchapp_all
						// string, all three flags are false, and the rest of the parsing is
						// skipped.
						if(isSuportedFavoriteReorder){
							Log.d(TAG, "readXML()  packageName = " + packagename + " / className = " + classname);
							if(packagename.equals("allapps")|| classname.equals(null)) {
								FavoriteInfo favorite = new FavoriteInfo(getString(R.string.watchapp_all),packagename, classname, imagename, settingFileName, false, false, false);
								currentFavoriteList.add(favorite);
								continue;
							}
						} else if(!isSuportedFavoriteReorder) {
							if(appname.equals("")) {
								appname = getResources().getString(R.string.watchapp_all);
							}
						}

						// IsAppWidget and PreLoad are compared case-insensitively, and any other
						// text, including an empty string, means false.
						Boolean isAppWidgetState = false;
						if(isAppWidget.equalsIgnoreCase("true")) {
							isAppWidgetState = true;
						} else {
							isAppWidgetState = false;
						}

						String preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad")
								.item(0).getTextContent();
						Boolean isPreload = false;
						if(preLoadCheck.equalsIgnoreCase("true")) {
							isPreload = true;
						} else {
							isPreload = false;
						}
						boolean preCheckSettingConditionState = false;
						NodeList preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");
						if(preCheck.getLength() > 0)
						{
							String preCheckSettingCondition = ((Element)preCheck.item(0)).getTextContent();
							preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition) ? (true):(false) ;
						}

						// The arguments follow FavoriteInfo's constructor order: name, package,
						// class, image, settings file, then the widget, preload and pre-check
						// flags.
						FavoriteInfo favorite = new FavoriteInfo(appname, packagename, classname, imagename, settingFileName, isAppWidgetState, isPreload, preCheckSettingConditionState);
						
						currentFavoriteList.add(favorite);
					}
				}
				Log.d(TAG, "orderFavoriteList size = " + currentFavoriteList.size());
				if(favoritelistfis != null) {
					favoritelistfis.close();
				}
			}
			if(favoritelistfis != null) {
				favoritelistfis.close();
			}
			// Returning from inside the try still runs the finally block.
			return;
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
			return;
		}catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if(favoritelistfis != null) {
				favoritelistfis.close();
			}
		}
	}

	/**
	 * Sets up the views once per activity instance. Data loading is left to onResume so that it
	 * runs again after every return to this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_order);
		
		mContext = this;


		isSupportedApplicationShortcuts = Utilities.isSupportedFeatured(mContext, FEATURE_SUPPORT_SHORTCUTS_UPDOWNSWIPE);
		
		// This flag decides how readXML treats the "allapps" entry versus entries with an empty
		// AppName.
		isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");
		
		//SavingScrollfromList
		SharedPreferences pref = mContext.getSharedPreferences("Selected_SettingsPosition_onList", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Resets the saved scroll position, so each new activity instance starts at the top. Later
		// resumes of the same instance restore where the user stopped.
		editor.putInt("selectedPosition", 0);
		editor.commit();

		mContactLinearLayout = (LinearLayout)findViewById(R.id.contacts_item_layout);
		mLogsLinearLayout = (LinearLayout)findViewById(R.id.logs_item_layout);
		mSubTitleForShortcutTxt = (TextView)findViewById(R.id.wmanagersubtitle0);
		mApplicationShortcutsLinearLayout = (LinearLayout)findViewById(R.id.shortcut_item_layout);

		Utilities.enableStatusBarOpenByNotification(getWindow());

		mList = (ListView) findViewById(R.id.favorite_order_listview);

		header = getLayoutInflater().inflate(R.layout.favorite_listview_header,
				mList, false);
		// The header is added before onResume calls setAdapter, an order older platform levels
		// require. Because it is not selectable, list positions are offset by one from adapter
		// positions.
		mList.addHeaderView(header, null, false);
	}

	/**
	 * Registers this activity for backend reorder pushes only if the service already exists at
	 * start. onDestroy clears the registration by passing null.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		if(BManagerConnectionService.mBackendService != null)
		{
			BManagerConnectionService.mBackendService.registerFavoriteReorderReceiver(this);
		}			
	}    

	/**
	 * Reloads both XML files on every resume so that changes written by the fragments or the
	 * backend show up. loadSetting runs only when the Logs and Contacts rows are the ones
	 * displayed.
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		try {
			readXML("clocklist.xml");
			readXML("favoritelist.xml");
			if(!isSupportedApplicationShortcuts) {
				loadSetting();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// currentFavoriteList is still null only if favoritelist.xml could not be read on the
		// first load. In that case no adapter or scroll handling is installed.
		if (currentFavoriteList != null) {
			mAdapter = new FavoriteAdapter(this, currentFavoriteList);
			if (Utilities.isTablet()) {
				mList.setDivider(null);
			}
			try {
				if (mList != null) {
					// NoSuchMethodError is caught below so that platforms without this edge-glow
					// hook simply keep the default glow.
					standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
							getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
				} else {
					Log.e(TAG, "ListView is NULL");
				}
			} catch(NoSuchMethodError e) {
				Log.e(TAG, "updateCustomEdgeGlow ERROR");
			} catch(Exception e) {
				Log.e(TAG, "updateCustomEdgeGlow Exception");
				e.printStackTrace();
			}

			mList.setAdapter(mAdapter);
			mList.setItemsCanFocus(true);
			mList.setFocusableInTouchMode(false);
			mList.setClickable(false);

			setFavoriteClockIcon();

			mList.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					_curPos = firstVisibleItem;
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch(scrollState) {
					// Fling and touch scrolling are ignored. Only the idle state saves _curPos,
					// which limits writes to one per gesture.
					case SCROLL_STATE_FLING:
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						break;
					case SCROLL_STATE_IDLE:
						SharedPreferences pref = mContext.getSharedPreferences("Selected_SettingsPosition_onList", MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("selectedPosition", _curPos);
						editor.commit();
						break;
					}
				}
			});

			// Restores the position saved by the idle handler. For example, if the list was left
			// with item 5 first visible, it reopens with item 5 at the top.
			SharedPreferences pref = mContext.getSharedPreferences("Selected_SettingsPosition_onList", MODE_PRIVATE);
			int selectedPosition = pref.getInt("selectedPosition", 0);
			mList.setSelectionFromTop(selectedPosition, 0);
		}

		// The shortcut feature flag swaps which rows are shown. In the shortcut case the switches
		// are never looked up, so mLogsSwitch and mContactsSwitch stay null.
		if(isSupportedApplicationShortcuts) {
			//hide Contacts & Logs Layout
			mContactLinearLayout.setVisibility(View.GONE);
			mLogsLinearLayout.setVisibility(View.GONE);
			mApplicationShortcutsLinearLayout.setVisibility(View.VISIBLE);
			mSubTitleForShortcutTxt.setVisibility(View.VISIBLE);
		} else {
			//show Contacts & Logs Layout
			mContactLinearLayout.setVisibility(View.VISIBLE);
			mLogsLinearLayout.setVisibility(View.VISIBLE);
			mApplicationShortcutsLinearLayout.setVisibility(View.GONE);
			mSubTitleForShortcutTxt.setVisibility(View.GONE);
			mLogsSwitch = (Switch)findViewById(R.id.logs_item_switch);
			mContactsSwitch = (Switch)findViewById(R.id.contacts_item_switch);	

			// The restored state is applied before the listener is attached in this pass.
			mLogsSwitch.setChecked(isLogs);
			mContactsSwitch.setChecked(isContacts);

			mLogsSwitch.setOnCheckedChangeListener(mCheckedListener);
			mContactsSwitch.setOnCheckedChangeListener(mCheckedListener);		
		}
	}

	/**
	 * Always sets the header image to the fixed clock drawable, regardless of idleClockList. The
	 * header exists once onCreate has run.
	 */
	public void setFavoriteClockIcon() {
		Log.e(TAG, "setFavoriteClockIcon .. ");
		if(header != null) {
			ImageView clockIcon = (ImageView) header
					.findViewById(R.id.favorite_header_item_image);

			clockIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_bmanager_icon_clock));
		}
	}

	/**
	 * Shared by both switches and dispatched on the view id. The state field changes and the value
	 * is sent only when the backend service exists. saveSetting then runs in every case, so with
	 * no backend the file keeps the previous value even though the switch shows the new one.
	 */
	CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Log.d(TAG, "OnCheckedChangeListener -- ");
			String onOff = "";

			switch(buttonView.getId()){
			case R.id.logs_item_switch:
				if(BManagerConnectionService.mBackendService!=null){
					Log.d(TAG, "BManagerActivity.getBackendService() send Logs!");

					isLogs = isChecked;
					onOff = Boolean.toString(isChecked);
					BManagerConnectionService.mBackendService.sendLogs(onOff);
				}else{
					Log.d(TAG, "BManagerActivity.getBackendService() is null");
				}
				break;
			case R.id.contacts_item_switch:
				if(BManagerConnectionService.mBackendService!=null){
					Log.d(TAG, "BManagerActivity.getBackendService() send Contacts!");

					isContacts = isChecked;
					onOff = Boolean.toString(isChecked);
					BManagerConnectionService.mBackendService.sendContacts(onOff);
				}else{
					Log.d(TAG, "BManagerActivity.getBackendService() is null");
				}
				break;
			default:
				break;
			}	
			saveSetting();
		}
	};

	/**
	 * Opens the logs detail fragment inside the frame activity.
	 */
	public void onClickLogsItem(View view) {
		Log.d(TAG, "onClickLogsItem -- ");		
		FrameActivity.getFrame().startFragment(new FavoriteLogs());
	}

	/**
	 * Toggles the switch from its current state, so unchecked becomes true. isLogs is updated even
	 * without a backend. setChecked also fires mCheckedListener when the state changes, and that
	 * listener sends and saves on its own.
	 */
	public void onClickLogsSwitchItem(View view) {
		Log.d(TAG, "onClickLogsSwitchItem -- ");

		if(mLogsSwitch.isChecked() == false){
			isLogs = true;		
		}else{
			isLogs = false;		
		}
		mLogsSwitch.setChecked(isLogs);

		if(BManagerConnectionService.mBackendService!=null){
			Log.d(TAG, "BManagerActivity.getBackendService() send Logs!");

			String onOff = Boolean.toString(isLogs);
			BManagerConnectionService.mBackendService.sendLogs(onOff);
		}else{
			Log.d(TAG, "BManagerActivity.getBackendService() is null");
		}	
		saveSetting();
	}

	/**
	 * Opens the shortcut fragment, used when the shortcut feature replaces the Logs and Contacts
	 * rows.
	 */
	public void onClickApplicationShortcut(View view) {
		Log.d(TAG, "onClickApplicationShortcut -- ");		
		FrameActivity.getFrame().startFragment(new FavoriteShortcut());	
	}

	public void onClickContactsItem(View view) {
		Log.d(TAG, "onClickContactsItem -- ");		
		FrameActivity.getFrame().startFragment(new FavoriteContacts());
	}

	/**
	 * Mirrors onClickLogsSwitchItem for the Contacts switch, sending through sendContacts.
	 */
	public void onClickContactsSwitchItem(View view) {
		Log.d(TAG, "onClickContactsItem -- ");		
		if(mContactsSwitch.isChecked() == false){
			isContacts = true;		
		}else{		
			isContacts = false;
		}
		mContactsSwitch.setChecked(isContacts);

		if(BManagerConnectionService.mBackendService!=null){
			Log.d(TAG, "BManagerActivity.getBackendService() send Contacts!");

			String onOff = Boolean.toString(isContacts);
			BManagerConnectionService.mBackendService.sendContacts(onOff);
		}else{
			Log.d(TAG, "BManagerActivity.getBackendService() is null");
		}		
		saveSetting();
	}

	// written to save the favorite list to file
	/**
	 * 	@param favoritelist to write xml tag to favoritelist.xml and save
	 */
	private void favoriteSaveChange(ArrayList<FavoriteInfo> favoritelist) throws Exception {
		// Overwrites favoritelist.xml with one item per list entry, in list order, under a
		// "favorite" root. PreCheckSettingsCondition is not written, so readXML loads those
		// entries with the flag false. An empty list writes only the root, which readXML then
		// reads back as an empty list.
		File file = null;
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		Document doc;

		file = getFileStreamPath("favoritelist.xml");
		Log.d(TAG, "favoriteSaveChange file = " + file);

		factory = DocumentBuilderFactory.newInstance();
		builder = factory.newDocumentBuilder();
		doc = builder.newDocument();
		Element root = doc.createElement("favorite");
		doc.appendChild(root);

		Element tagItem;
		Element tagAppName;
		Element tagPackageName;
		Element tagClassName;
		Element tagImageFileName;
		Element tagSettingFileName;
		Element tagPreload;
		Element tagIsAppWidget;

		if(favoritelist.size() != 0) {
			for(int i=0, favoritelist_count = favoritelist.size(); i<favoritelist_count;i++) {
				tagItem = doc.createElement("item");
				root.appendChild(tagItem);

				tagAppName = doc.createElement("AppName");
				tagAppName.setTextContent(favoritelist.get(i).getName());
				tagItem.appendChild(tagAppName);


				tagPackageName = doc.createElement("PackageName");
				tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
				tagItem.appendChild(tagPackageName);

				tagClassName = doc.createElement("ClassName");
				tagClassName.setTextContent(favoritelist.get(i).getClassName());
				tagItem.appendChild(tagClassName);

				tagImageFileName = doc.createElement("ImageFileName");
				tagImageFileName.setTextContent(favoritelist.get(i).getImageName());
				tagItem.appendChild(tagImageFileName);

				tagSettingFileName = doc.createElement("SettingFileName");
				tagSettingFileName.setTextContent(favoritelist.get(i).getSettingFileName());
				tagItem.appendChild(tagSettingFileName);

				// Booleans are written as lowercase "true" or "false", which matches readXML's
				// case-insensitive checks.
				tagIsAppWidget = doc.createElement("IsAppWidget");
				if(favoritelist.get(i).isAppWidget()){
					tagIsAppWidget.setTextContent("true");
				}else{
					tagIsAppWidget.setTextContent("false");
				}
				tagItem.appendChild(tagIsAppWidget);
				
				tagPreload = doc.createElement("PreLoad");
				if(favoritelist.get(i).getPreloadState()){
					tagPreload.setTextContent("true");
				}else{
					tagPreload.setTextContent("false");
				}
				tagItem.appendChild(tagPreload);


			}
		}
		// The transformer uses default output properties here, unlike saveSetting, which sets
		// UTF-8 and indentation.
		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);

		tansformer.transform(source, result);
	}

	public boolean isFavoriteOrderChanged(ArrayList<FavoriteInfo> changedList) {
		Log.d(TAG, "IsChangedClockOrder changedList size=" + changedList.size());

		// Compares names index by index over the length of changedList and returns true at the
		// first mismatch. For example, [A,B] against [B,A] is true at index 0, while a shorter
		// list that matches the start of the current list returns false.
		for(int i=0, changedList_count=changedList.size(); i<changedList_count; i++) {
			if(!changedList.get(i).getName().equals(
					currentFavoriteList.get(i).getName())) {
				return true;
			}
		}
		return false;
	}

	// written to Save the xml file for reorder
	/**
	 * @param favoritelist to create a xml file with tag and write in the file with favoritelist
	 */
	private void favoriteReorderWriteXmlToSend(ArrayList<FavoriteInfo> favoritelist) throws Exception {
		// Builds the "data" document written to favoritelist_reorder.xml. Each entry becomes an
		// "appwidget" or "favorite" element with packageName, className and a screen equal to its
		// list index, so the third entry gets screen 2. onActivityResult writes it before
		// signalling sendFavoritesChangeOrder.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		Element root = doc.createElement("data");
		doc.appendChild(root);

		Element tagFavorite;
		Element tagPackageName;
		Element tagClassName;
		Element tagScreen;
		Element tagAppWidget;
		if(favoritelist.size() != 0) {
			for(int i=0, favoritelist_count = favoritelist.size(); i<favoritelist_count; i++) {

				if(favoritelist.get(i).isAppWidget()){
					tagAppWidget = doc.createElement("appwidget");
					root.appendChild(tagAppWidget);

					tagPackageName = doc.createElement("packageName");
					tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
					tagAppWidget.appendChild(tagPackageName);

					tagClassName = doc.createElement("className");
					tagClassName.setTextContent(favoritelist.get(i).getClassName());
					tagAppWidget.appendChild(tagClassName);

					tagScreen = doc.createElement("screen");
					tagScreen.setTextContent(String.valueOf(i));
					tagAppWidget.appendChild(tagScreen);


				}else{
					tagFavorite = doc.createElement("favorite");
					root.appendChild(tagFavorite);

					tagPackageName = doc.createElement("packageName");
					tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
					tagFavorite.appendChild(tagPackageName);

					tagClassName = doc.createElement("className");
					tagClassName.setTextContent(favoritelist.get(i).getClassName());
					tagFavorite.appendChild(tagClassName);

					tagScreen = doc.createElement("screen");
					tagScreen.setTextContent(String.valueOf(i));
					tagFavorite.appendChild(tagScreen);
				}

			}
		}

		File file = null;
		String path = "favoritelist_reorder.xml";

		file = getFileStreamPath(path);
		// Both branches produce the same path. The transformer's StreamResult creates the file
		// when it does not exist.
		if(!file.exists()) {
			// create new favoritelist_reorder.xml if file not exist
			Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
			file = new File(getFileStreamPath(path).getPath());
		}

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);

		tansformer.transform(source, result);	
	}

	/**
	 * Only stores the list and posts a message. The adapter and list changes happen later in
	 * handleFavoriteReorder, through the handler.
	 */
	@Override
	public void onfavoriteListReceived(ArrayList<FavoriteInfo> mList) {
		Log.d(TAG, "--- onfavoriteListReceived()   mList : "+mList);

		Message msg = Message.obtain();		
		msg.what = MSG_FAVORITE_REORDER;		
		reorderFavoriteList=mList;		
		mHandler.sendMessage(msg);
	}

	/**
	 * Holds the activity weakly, so queued messages do not keep a destroyed activity alive. A
	 * message arriving after collection is dropped.
	 */
	private static class FavoriteHandler extends Handler {

		private WeakReference<Favorite> mActivity;

		public FavoriteHandler(Favorite activity) {
			this.mActivity = new WeakReference<Favorite>(activity);			
		}

		@Override
		public void handleMessage(Message msg) {
			Favorite activity = mActivity.get();

			if(activity == null) {
				return;
			}

			switch(msg.what) {				
			case 1 :
				activity.handleFavoriteReorder();	
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does nothing until onResume has built the adapter and list. The adapter is updated first,
	 * then currentFavoriteList is refilled in place, then the view is refreshed. No files are
	 * written here.
	 */
	private void handleFavoriteReorder(){
		Log.d(TAG, "--- handleFavoriteReorder() ");
		if (mAdapter == null || currentFavoriteList == null) {
			return;
		}

		mAdapter.updateClockIconsList(reorderFavoriteList);		
		setFavoriteListUpdate(reorderFavoriteList);	
		updateFilesforFavorites();
	}

	/**
	 * Each OK branch acts only when the backend service exists, otherwise the result is dropped.
	 * The backup at the end still runs for any OK result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data ){
		super.onActivityResult(requestCode, resultCode, data);

		ArrayList<FavoriteInfo> reorderedFavoriteList;

		switch(requestCode) {
		// Appends the returned items to the current list. It writes the reorder file before
		// signalling the backend, then persists favoritelist.xml and refreshes the frame's menu.
		case FAVORITE_ADD:
			if(resultCode == RESULT_OK) {								
				if(BManagerConnectionService.mBackendService != null) {
					addDoneFavoriteList = new ArrayList<FavoriteInfo>();					
					addDoneFavoriteList = data.getParcelableArrayListExtra("favorite_add_done");
					currentFavoriteList.addAll(addDoneFavoriteList);					
					try {
						favoriteReorderWriteXmlToSend(currentFavoriteList);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					BManagerConnectionService.mBackendService.sendFavoritesChangeOrder();
					try {
						Log.d(TAG, "FAVORITE_ADD favoriteSaveChange() called");
						favoriteSaveChange(currentFavoriteList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					FrameActivity.getFrame().invalidateOptionsMenu();	
				}
			} else if(resultCode == RESULT_CANCELED) {

				Log.d(TAG, "FAVORITE_ADD add nothing");
			}
			break;
		// Replaces the current list with a copy of the returned order. Unlike the add branch, it
		// does not rewrite favoritelist_reorder.xml before signalling.
		case FAVORITE_REORDER:
			if(resultCode == RESULT_OK) {
				reorderedFavoriteList = new ArrayList<FavoriteInfo>();
				reorderedFavoriteList = data.getParcelableArrayListExtra("favorite_reorder_done");
				if (BManagerConnectionService.mBackendService != null) {
					
					Log.d(TAG, "mIsConnectedRemoteConsumer==MESSAGE_CHANNEL_CONNECTED");

					BManagerConnectionService.mBackendService.sendFavoritesChangeOrder();
					currentFavoriteList=new ArrayList<FavoriteInfo>();
					currentFavoriteList.addAll(reorderedFavoriteList);
					
					
					try {
						favoriteSaveChange(currentFavoriteList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					FrameActivity.getFrame().invalidateOptionsMenu();	
				}					
			}
			break;
		// Adopts the returned list object directly as currentFavoriteList.
		case FAVORITE_REMOVE:
			if(resultCode == RESULT_OK){		
				if(BManagerConnectionService.mBackendService!=null)
				{
					currentFavoriteList = new ArrayList<FavoriteInfo>();					
					currentFavoriteList = data.getParcelableArrayListExtra("favorite_remove_done");					
					BManagerConnectionService.mBackendService.sendFavoritesChangeOrder();
					try {
						Log.d(TAG, "FAVORITE_REMOVE favoriteSaveChange() called");
						favoriteSaveChange(currentFavoriteList);
					} catch (Exception e) {
						e.printStackTrace();
					}	
					FrameActivity.getFrame().invalidateOptionsMenu();	
				}	
			} else if(resultCode == RESULT_CANCELED){
				Log.d(TAG, "FAVORITE_REMOVE remove nothing");
			}
			break;
		}
		// Backs up both files after any OK result.
		if(resultCode == RESULT_OK) {
			// backup
			Utilities.backupList(mContext, "favoritelist.xml");
			Utilities.backupList(mContext, "favoritelist_reorder.xml");
		}
	}

	/**
	 * Dispatches the frame's menu choices. Add always opens. Reorder needs at least two items and
	 * remove at least one, so with one favorite the reorder choice does nothing. The fragments
	 * receive currentFavoriteList itself, not a copy.
	 */
	public void onFavoriteItemSelected(MenuItem item) {

		Log.d(TAG, "onFavoriteItemSelected --");

		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "onFavoriteItemSelected home");
			onBackPressed();
			break;
		case R.id.menu_add:	

			Log.d(TAG, "onFavoriteItemSelected add");

			FrameActivity.getFrame().mFavoriteOrderList = currentFavoriteList;
			
			FrameActivity.getFrame().startFragment(new FavoriteAdd());

			break;
		case R.id.menu_reorder:
			Log.d(TAG, "onFavoriteItemSelected reorder");

			if(currentFavoriteList.size() > 1) {
				FrameActivity.getFrame().mFavoriteOrderList = currentFavoriteList;
					FrameActivity.getFrame().startFragment(new FavoriteReorder());
				

			}

			break;
		case R.id.menu_remove:
			Log.d(TAG, "onFavoriteItemSelected remove");
			
			
			if(currentFavoriteList.size() > 0 ) {
				FrameActivity.getFrame().mFavoriteOrderList = currentFavoriteList;
				FrameActivity.getFrame().startFragment(new FavoriteRemove());
			}
			break;
		}
	}

	/**
	 * Returns the live list, so changes a caller makes are seen by this activity.
	 */
	public ArrayList<FavoriteInfo> getOrderFavoriteList() {
		return currentFavoriteList;
	}

	public void updateFilesforFavorites() {

		// Only refreshes the adapter. No file is touched.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * @param favoritelist sets the list to currentFavoriteList whenever there is a change in a list
	 */
	public void setFavoriteListUpdate(ArrayList<FavoriteInfo> favoritelist) {

		// Refills the existing object rather than swapping it, so holders of the same reference,
		// such as the frame's mFavoriteOrderList if it still points here, see the new contents. If
		// favoritelist is currentFavoriteList itself, the clear empties both and the result is
		// empty.
		currentFavoriteList.clear();
		currentFavoriteList.addAll(favoritelist);
	}

	@Override
	protected void onDestroy() {
		// Releases the adapter and view references, and nulls the static mContext, so getFavorite
		// returns null from here on.
		if(mAdapter != null) {
			mAdapter.recycle();
			mAdapter = null;
		}

		if(mContactLinearLayout != null) {
			mContactLinearLayout = null;
		}

		if(mLogsLinearLayout != null) {
			mLogsLinearLayout = null;
		}
		if(mApplicationShortcutsLinearLayout != null) {
			mApplicationShortcutsLinearLayout = null;
		}
		if(mSubTitleForShortcutTxt != null) {
			mSubTitleForShortcutTxt = null;
		}
		if(mContext != null) {
			mContext = null;
		}
		// Recycles the whole view tree before unregistering from the backend. super.onDestroy runs
		// last.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		if(BManagerConnectionService.mBackendService != null){			

			// Passing null clears this activity as the backend's reorder receiver, so later pushes
			// do not reach a destroyed instance.
			BManagerConnectionService.mBackendService.registerFavoriteReorderReceiver(null);
		}
		
		super.onDestroy();
	}

	/**
	 * Has two independent parts. The first reads the contacts and logs switch values from
	 * settings_result.xml when the file exists, where only "true" in any case gives true. The
	 * second scans wapplist.xml for entries whose ClassName matches CLASS_NAME_LOGS or
	 * CLASS_NAME_CONTACTS and puts their label and icon on the matching row. If wapplist.xml is
	 * missing, the error is logged and the rows keep their layout defaults.
	 */
	private void loadSetting() throws Exception {
		File loadfile = null;
		String path = "settings_result.xml";

		// XMLParsing
		loadfile = getFileStreamPath(path);
		if (loadfile.exists()) {
			Log.d(TAG, "loadSetting() - settings_result.xml");
			InputStream xmlData = null;
			try {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));

				DocumentBuilderFactory factory;
				DocumentBuilder builder;
				Document root;

				factory = DocumentBuilderFactory.newInstance();
				builder = factory.newDocumentBuilder();
				root = builder.parse(xmlData, null);

				NodeList mContactsList = root.getElementsByTagName("contacts");
				String mContactsSwtich = ((Element)mContactsList.item(0)).getTextContent();
				if(mContactsSwtich == null) {
					mContactsSwtich = "true";
				}

				isContacts = Boolean.valueOf(mContactsSwtich).booleanValue();


				NodeList mLogsList = root.getElementsByTagName("logs");
				String mLogsSwitch = ((Element)mLogsList.item(0)).getTextContent();
				if(mLogsSwitch == null) {
					mLogsSwitch = "true";
				}


				isLogs = Boolean.valueOf(mLogsSwitch).booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					xmlData.close();
				} catch (IOException e) {
					Log.d(TAG, "XML file Close FAIL!!!");
				}
			}
		}


		InputStream wapplistlistfis = null;
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		Document doc;
		NodeList nodelist;
		String appname;
		String classname;
		String imagename;

		path = "wapplist.xml";
		loadfile = getFileStreamPath(path);

		Log.d(TAG, "loadSetting() - wapplist.xml");

		try {
			wapplistlistfis = new BufferedInputStream(new FileInputStream(loadfile));

			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			doc = builder.parse(wapplistlistfis);
			nodelist = doc.getElementsByTagName("item");
			Log.d(TAG, "check whether wapplist list is empty"+nodelist.getLength());

			Element favoriteinfo;
			Log.d(TAG, "loadSetting() nodelist size = " + nodelist.getLength());
			if(nodelist.getLength() != 0) {	      
				for (int i = 0, nodelist_count = nodelist.getLength(); i < nodelist_count;
						i++) {

					favoriteinfo = (Element) nodelist.item(i);
					appname = favoriteinfo.getElementsByTagName("AppName").item(0)
							.getTextContent();
					classname = favoriteinfo.getElementsByTagName("ClassName").item(0)
							.getTextContent();
					imagename = favoriteinfo.getElementsByTagName("ImageFileName")
							.item(0).getTextContent();

					// An entry can match at most one of the two class names. Entries matching
					// neither are ignored, and a later match overwrites an earlier one for the
					// same row.
					if(classname.equals(CLASS_NAME_LOGS)){
						ImageView mLogsImage = (ImageView)findViewById(R.id.logs_item_image);
						TextView mLogsText = (TextView)findViewById(R.id.logs_item_text);
						mLogsImage.setImageDrawable(getAppsImage(imagename));
						mLogsText.setText(appname);
					}
					if(classname.equals(CLASS_NAME_CONTACTS)){
						ImageView mContactsImage = (ImageView)findViewById(R.id.contacts_item_image);
						TextView mContactsText = (TextView)findViewById(R.id.contacts_item_text);
						mContactsImage.setImageDrawable(getAppsImage(imagename));
						mContactsText.setText(appname);
					}
				}
			}
			if (wapplistlistfis != null) {
				wapplistlistfis.close();
			}
			return;
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "ParserConfigurationException e = " + e);
			return;
		}catch (Exception e) {
			Log.e(TAG, "Exception e = " + e);
		} finally {
			if (wapplistlistfis != null) {
				wapplistlistfis.close();
			}
		}
	}

	/**
	 * Updates settings_result.xml only if it already exists, and never creates it. The first logs
	 * and contacts elements are set to the current fields while the rest of the document is kept.
	 * The result is written back as indented UTF-8 to the same path.
	 */
	private void saveSetting() {
		InputStream xmlData = null;
		try {
			String path = "settings_result.xml";
			File loadfile = getFileStreamPath(path);
			// XMLParsing
			if (loadfile.exists()) {
				xmlData = new BufferedInputStream(new FileInputStream(loadfile));


				DocumentBuilderFactory factory;
				DocumentBuilder builder;
				Document root;


				factory = DocumentBuilderFactory.newInstance();
				builder = factory.newDocumentBuilder();
				root = builder.parse(xmlData, null);

				// file change
				Element params;
				params = (Element) root.getElementsByTagName("logs").item(0);
				params.setTextContent(String.valueOf(isLogs));

				params = (Element) root.getElementsByTagName("contacts").item(0);
				params.setTextContent(String.valueOf(isContacts));

				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(root);

				// This builds the same path that getFileStreamPath returned, so the file read
				// above is the one overwritten.
				String dirPath = getFilesDir().getAbsolutePath();
				String fileName = "settings_result.xml";

				File file = new File(dirPath + "/" + fileName);
				StreamResult result = new StreamResult(new FileOutputStream(file));

				transformer.transform(source, result);
			}

		} catch (IOException e) {

			e.printStackTrace();

		} catch (ParserConfigurationException e) {

			e.printStackTrace();

		} catch (TransformerException e) {

			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xmlData != null) {
				try {
					xmlData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Decodes an image file stored in the files directory by name, as listed in wapplist.xml. A
	 * missing file is logged and its stream stays null before decoding. The stream is closed after
	 * createFromStream has read it.
	 */
	private Drawable getAppsImage(String name) {
		File file=null;
		InputStream img = null;

		file = getFileStreamPath(name);
		Log.d(TAG, "getAppsImage image file = " + file);

		try {
			img = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		Drawable d1 = Drawable.createFromStream(img, null);
		if (img != null) {
			try {
				img.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return d1;
	}
}
