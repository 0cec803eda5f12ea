/*
 * Shows the watch apps in one list: installed apps come from wapplist.xml in the app's private
 * files, and store entries come from stubItemsList, which holds not-installed apps. readXML fills
 * mWatchAppList, then createAllWappList merges both sources into allWappsList, which
 * WatchAppsListAdapter renders from onStart. When the app-reorder feature is on and the stored
 * reorder flag is false, the installed list is sorted, rewritten to the XML file, and then the
 * entries held in the static reAddWatchAppList are appended. Install results from the backend
 * service, results from other screens and restarts all rebuild the merged list and refresh the
 * adapter.
 */
package com.samsung.android.app.watchmanager.watchapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.MyAppsTabActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.stub.StubAdapter;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.gear1plugin.stub.StubItemInfo;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;

/**
 * Implements the backend's install-result receiver. onCreate registers this instance with the
 * backend service and onDestroy unregisters it by passing null.
 */
public class WatchApps extends Activity implements AdapterView.OnItemClickListener,
		ManagerProviderService.wappsInstallResultReceiver {
	/**
	 * Created with the activity, so its messages run on the looper of the thread that constructed
	 * the activity. Install callbacks reach the UI through it.
	 */
	private final WatchAppsHandler mHandler = new WatchAppsHandler(this);
	private static String TAG = "WatchAppsActivity";
	private WatchAppsListAdapter mAppListAdapter;
	/**
	 * Installed apps in display and file order. readXML, the uninstall and reorder results, and
	 * setWatchAppsListUpdate replace it, and install callbacks append to it.
	 */
	private ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();
	StubAdapter mStubAdapter = null;
	/**
	 * The merged list the adapter shows: installed entries plus store entries that are not
	 * installed. createAllWappList rebuilds it from scratch each time.
	 */
	private ArrayList<WatchAppsAllListInfo> allWappsList;
	private ListView appList;
	/**
	 * Set by readXML to true when at least one item's PreLoad text is not "true". Read through
	 * getIsRemovableAppsStubs.
	 */
	private boolean bCheckRemoveableApps = false;
	/**
	 * The what-code of the message that onWappsInstallResultReceived posts and WatchAppsHandler
	 * matches.
	 */
	private static int MSG_WAPP_INSTALLED = 1989;

	/**
	 * Static, so it outlives each activity instance. It holds entries that readXML keeps out of
	 * mWatchAppList while favorite reorder is supported, with at most one entry per package name.
	 * reAddWatchApps appends them to the XML file.
	 */
	private static ArrayList<WatchAppsInfo> reAddWatchAppList = new ArrayList<WatchAppsInfo>();
	private static final String PACKAGE_NAME_TODAYS_SCHEDULE = "com.samsung.accessory.sacalendarconsumer";
	private static final String PACKAGE_NAME_VOICE = "com.samsung.bvoice";
	private static final String PACKAGE_NAME_WEATHER =
			"com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget";
	/**
	 * Holds the app id of the store entry currently being checked against installed packages in
	 * createAllWappList.
	 */
	private static String CHECK_PACKAGE_NAME = null;
	/**
	 * The first visible row, updated on every scroll. It is saved as selectedPosition only when
	 * scrolling goes idle.
	 */
	int _curPos = 0;

	/**
	 * Set to the newest instance in onCreate. getWatchApps casts it back, and it is the context
	 * for the preference and startActivity calls below.
	 */
	public static Context mContext;
	private SharedPreferences reOrderPref, checkedItemPref;
	private SharedPreferences.Editor reOrderPrefEditor, checkedItemPrefEditor;
	boolean isSupportedAppsReorder = false;
	private boolean isSuportedFavoriteReorder = false;

	/**
	 * Returns the most recently created instance, or null before any onCreate has run.
	 */
	public static WatchApps getWatchApps() {
		return (WatchApps) mContext;
	}

	public ArrayList<WatchAppsInfo> getOrderWatchAppList() {
		return mWatchAppList;
	}

	/**
	 * Rebuilds mWatchAppList from the item elements of wapplist.xml; if the file is absent, the
	 * list and bCheckRemoveableApps are left as they were. Every item needs the AppName,
	 * ClassName, PackageName, ImageFileName, SettingFileName, PreLoad and IsAppWidget children,
	 * while PreCheckSettingsCondition is optional and defaults to false. A missing required child
	 * makes item(0) null. The resulting exception is logged by the generic catch, leaving the list
	 * holding only the items read before it.
	 */
	private void readXML() throws Exception {
		InputStream is = null;
		File file = getFileStreamPath("wapplist.xml");
		Log.d(TAG, "readXML file = " + file);
		if (file.exists()) {
			try {
				is = new BufferedInputStream(new FileInputStream(file));

				// DOM PARSER config
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc = docBuilder.parse(is);
				NodeList nodelist = doc.getElementsByTagName("item");
				// Replaced before the loop, so a parse failure part-way through leaves a shorter
				// list rather than the previous one.
				mWatchAppList = new ArrayList<WatchAppsInfo>();
				Log.d(TAG, "nodelist size = " + nodelist.getLength());
				int nodelist_count = nodelist.getLength();
				int cnRemoveableApps = 0;
				// These hold the first entry of a schedule or weather pair until its partner
				// arrives. One entry of each pair is kept.
				WatchAppsInfo todays_schedule_app = null;
				WatchAppsInfo weather_app = null;
      
				for (int i = 0; i < nodelist_count; i++) {
					NodeList nodes;
					Element wappinfo = (Element) nodelist.item(i);
					String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
					String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
					String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
					String imageFileName =
							wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
					String settingFileName =
							wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
					String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
					boolean isPreload;
					// Matched case-insensitively, so "TRUE" and "True" also mean preloaded. Every
					// other value, including empty text, counts as removable.
					if (preLoad.equalsIgnoreCase("true")) {
						isPreload = true;
					} else {
						isPreload = false;
						cnRemoveableApps++;
					}
					String AppWidgetcheck =
							wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
					boolean isAppWidget;
					if (AppWidgetcheck.equalsIgnoreCase("true")) {
						isAppWidget = true;
					} else {
						isAppWidget = false;
					}

					// Optional tag: when it is absent, the condition stays false.
					nodes = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
					boolean preCheckSettingConditionState = false;
					Log.e("DEVUSER", "WatchApps readXML   preCheck.getLength():" + nodes.getLength());
					if (nodes.getLength() > 0) {
						String preCheckSettingCondition = nodes.item(0).getTextContent();
						preCheckSettingConditionState =
								"true".equalsIgnoreCase(preCheckSettingCondition) ? true : false;
					}

					WatchAppsInfo app =
							new WatchAppsInfo(appname, packageName, className, imageFileName,
								settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);

					// Three packages get special handling. Schedule entries and weather entries
					// are deduplicated in pairs. The notifications package is held back only under
					// favorite reorder. Every other package is added in file order.
					if (!app.getPackageName().equals(PACKAGE_NAME_TODAYS_SCHEDULE)) {
						if (app.getPackageName().equals(PACKAGE_NAME_WEATHER)) {
							try {
								// Weather entries are kept only when the package named here is
								// installed. Otherwise NameNotFoundException skips them, and
								// weather_app stays null.
								getPackageManager().getApplicationInfo("com.sec.android.daemonapp",
										PackageManager.GET_META_DATA);
								// With favorite reorder, widget entries (getAppType true, which is
								// written back as IsAppWidget by the save methods) go to the
								// static hold list. App entries go straight into the list.
								// weather_app is reset, so the null check above always passes.
								if (isSuportedFavoriteReorder) {
									if (weather_app == null) {
										if (app.getAppType()) {
											boolean existApp = false;
											int list_size = reAddWatchAppList.size();

											for (int j = 0; j < list_size; j++) {
												if (app.getPackageName().equals(reAddWatchAppList.get(j).getPackageName())) {
													existApp = true;
												}
											}
											// Equivalent to adding only when no held entry has the
											// same package name, because existApp is false
											// whenever the list is empty.
											if (!(list_size != 0 && existApp)) {
												reAddWatchAppList.add(app);
											}
										} else {
											weather_app = app;
											mWatchAppList.add(weather_app);
											weather_app = null;
											Log.d(TAG, "weather_app asigned " + app);
										}
									}
								} else {
									// Pairing without favorite reorder. The first entry is held.
									// On the second, a held widget yields the second entry and a
									// held app yields itself. Example: widget then app adds the
									// app; app then widget adds the app; widget then widget adds
									// the second widget. A third entry starts a new pair.
									if (weather_app == null) {
										weather_app = app;
										Log.d(TAG, "weather_app asigned " + app);
									} else {
										if (weather_app.getAppType()) {
											mWatchAppList.add(app);
											Log.d(TAG, "weather_app is widget. Adding app to WatchAppList. app : " + app);
										} else {
											mWatchAppList.add(weather_app);
											Log.d(TAG, "weather_app is app. Adding weather_app to WatchAppList. weather_app : " + weather_app);
										}
										weather_app = null;
									}
								}
							} catch (PackageManager.NameNotFoundException e) {
								Log.e(TAG, "Not match weather package");
							}
						} else {
							// Under favorite reorder, the notifications package is held back like
							// the widgets above instead of being listed.
							if (isSuportedFavoriteReorder && (app.getPackageName().equals("com.samsung.notifications"))) {
								boolean existApp = false;
								int list_size = reAddWatchAppList.size();

								for (int j = 0; j < list_size; j++) {
									if (app.getPackageName().equals(reAddWatchAppList.get(j).getPackageName())) {
										existApp = true;
									}
								}
								if (!(list_size != 0 && existApp)) {
									reAddWatchAppList.add(app);
								}
							} else {
								mWatchAppList.add(app);
							}
						}
					} else {
						// The same split as for weather, but not gated on any installed package:
						// widgets are held back and apps are listed directly.
						if (isSuportedFavoriteReorder) {
							if (todays_schedule_app == null) {
								if (app.getAppType()) {
									boolean existApp = false;
									int list_size = reAddWatchAppList.size();

									for (int j = 0; j < list_size; j++) {
										if (app.getPackageName().equals(
												reAddWatchAppList.get(j).getPackageName())) {
											existApp = true;
										}
									}
									if (!(list_size != 0 && existApp)) {
										reAddWatchAppList.add(app);
									}
								} else {
									todays_schedule_app = app;
									mWatchAppList.add(todays_schedule_app);
									todays_schedule_app = null;
									Log.d(TAG, "todays_schedule_app asigned " + app);
								}
							}
						} else {
							// The same pairwise choice as for weather. For example, a lone
							// schedule entry stays held here until the check after the loop adds
							// it.
							if (todays_schedule_app == null) {
								todays_schedule_app = app;
								Log.d(TAG, "todays_schedule_app asigned " + app);
							} else {
								if (todays_schedule_app.getAppType()) {
									mWatchAppList.add(app);
									Log.d(TAG,
											"todays_schedule_app is widget. Adding app to WatchAppList. app : " + app);
								} else {
									mWatchAppList.add(todays_schedule_app);
									Log.d(TAG,
											"todays_schedule_app is app. Adding todays_schedule_app to WatchAppList. todays_schedule_app : " + todays_schedule_app);
								}
								todays_schedule_app = null;
							}
						}
					}
				}
				// An unpaired held entry is still shown, and it is appended after all other items.
				if (todays_schedule_app != null) {
					mWatchAppList.add(todays_schedule_app);
					Log.d(TAG,
							"todays_schedule_app is not added yet. Finally, added todays_schedule_app to WatchAppList.");
				}

				// Added for 'Weather' App
				if (weather_app != null) {
					mWatchAppList.add(weather_app);
					Log.d(TAG, "weather_app is not added yet. Finally, added weather_app to WatchAppList.");
				}

				// Counts every item read, including those later dropped or held back, so one
				// non-preloaded weather entry is enough.
				if (cnRemoveableApps > 0) {
					bCheckRemoveableApps = true;
				} else {
					bCheckRemoveableApps = false;
				}
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				if (is != null) {
					is.close();
				}
			}
			Log.d(TAG, "readXML() installedClockList size = " + mWatchAppList.size());
		}
	}

	/**
	 * Rereads the file and rebuilds the merged list, then notifies the current adapter. It calls
	 * onStart directly, which builds a fresh adapter and restores the saved scroll position.
	 */
	public void SortbyAlphabetical() {

		try {
			readXML();
		} catch (Exception e) {
			e.printStackTrace();
		}
		createAllWappList(mWatchAppList, stubItemsList);
		mAppListAdapter.notifyDataSetChanged();
		onStart();
	}

	/**
	 * The parameters shadow the fields of the same names. Every caller passes the fields, so the
	 * sorts below reorder the field list in place.
	 */
	private void createAllWappList(ArrayList<WatchAppsInfo> mWatchAppList,
			ArrayList<StubItemInfo> stubItemsList) {
		ArrayList<WatchAppsAllListInfo> tempArrayList = new ArrayList<WatchAppsAllListInfo>();
		allWappsList = new ArrayList<WatchAppsAllListInfo>();

		PackageManager pm = getPackageManager();

		// Add installed Wapps
		Log.d(TAG, "createAllWappList() mWatchAppList size = " + mWatchAppList.size());
		if (mWatchAppList.size() > 0) {
			int mWatchAppList_count = mWatchAppList.size();
			for (int i = 0; i < mWatchAppList_count; i++) {
				// Installed rows carry their index in mWatchAppList as the index tag and a stub
				// flag of false.
				WatchAppsAllListInfo allApp =
						new WatchAppsAllListInfo(mWatchAppList.get(i).getName(),
							mWatchAppList.get(i).getClassName(), mWatchAppList.get(i).getImageName(),
							mWatchAppList.get(i).getSettingFileName(), false, i, mWatchAppList.get(i)
									.getPreCheckSettingCondition());
				tempArrayList.add(allApp);
			}
		}


		// Add not installed Wapps
		Log.d(TAG, "createAllWappList() stubItemsList size = " + stubItemsList.size());
		// Store entries are appended only when their app id, lowercased, is not an installed
		// package. Example: stubs A at 0 and B at 1, with A installed, add only B with tag 1.
		// onItemClick uses that tag to index stubItemsList.
		if (stubItemsList.size() > 0) {
			int stubItemsList_count = stubItemsList.size();
			for (int i = 0; i < stubItemsList_count; i++) {
				String mProductName = stubItemsList.get(i).getproductName();
				mProductName = mProductName.trim();
				CHECK_PACKAGE_NAME = stubItemsList.get(i).getAppId();
				try {
					pm.getApplicationInfo(CHECK_PACKAGE_NAME.toLowerCase(),
							PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "Not match install package name... ");
					// Stub rows have no class name, use the trimmed product name plus ".png" as
					// the image, and use the literal text "null" as the setting file.
					WatchAppsAllListInfo allApp =
							new WatchAppsAllListInfo(mProductName, null, mProductName + ".png", "null", true,
								i, false);
					tempArrayList.add(allApp);
				}
			}
		}
		
		allWappsList.addAll(tempArrayList);

		// With app reorder supported, sorting happens only when the reorder flag is false. The
		// flag comes from the fragment when it exists and otherwise from preferences, which
		// default to true. Sorting rewrites wapplist.xml in alphabetical order and then re-appends
		// the held entries.
		if (isSupportedAppsReorder) {
			if (MyAppsTabActivity.mFragment != null) {
				if (MyAppsTabActivity.mFragment.getreOrderValue() == false) {
					// Sorts the merged list as a whole, so stub rows are interleaved with
					// installed rows by name rather than kept at the end.
					Collections.sort(allWappsList, myComparator);
					// Reorder Items.
					Collections.sort(mWatchAppList, WatchApp_Comparator);
					try {
						watchAppsSaveChange(mWatchAppList);
						// Must follow watchAppsSaveChange, which rewrites the file from
						// mWatchAppList only. reAddWatchApps then appends the held entries to that
						// fresh file.
						reAddWatchApps();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (getReorderPreferences() == false) {
					Collections.sort(allWappsList, myComparator);
					// Reorder Items.
					Collections.sort(mWatchAppList, WatchApp_Comparator);
					try {
						watchAppsSaveChange(mWatchAppList);
						reAddWatchApps();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Without the feature, only the displayed list is sorted. mWatchAppList and the file
			// keep their stored order.
			Collections.sort(allWappsList, myComparator);
		}
	}

	/**
	 * Sorts installed entries by the appName field using a collator for the Korean locale. The
	 * collator applies that language's ordering rules rather than raw character codes.
	 */
	private final Comparator<WatchAppsInfo> WatchApp_Comparator =
			new Comparator<WatchAppsInfo>() {
				private final Collator collator = Collator.getInstance(java.util.Locale.KOREAN);

				@Override
				public int compare(WatchAppsInfo lhs, WatchAppsInfo rhs) {
					return collator.compare(lhs.appName, rhs.appName);
				}
			};

	/**
	 * The same collation as WatchApp_Comparator, applied to merged rows.
	 */
	private final Comparator<WatchAppsAllListInfo> myComparator =
			new Comparator<WatchAppsAllListInfo>() {
				private final Collator collator = Collator.getInstance(java.util.Locale.KOREAN);

				@Override
				public int compare(WatchAppsAllListInfo lhs, WatchAppsAllListInfo rhs) {
					return collator.compare(lhs.appName, rhs.appName);
				}
			};

	/**
	 * Order matters here. mContext is set before the feature checks that read it. getPreferences
	 * loads the reorder flag into the fragment before createAllWappList reads it. readXML fills
	 * the list before it is merged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchapp);
		Utilities.enableStatusBarOpenByNotification(getWindow());
		Log.i(TAG, "---onCreate()---");

		mContext = this;

		isSuportedFavoriteReorder =
				Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");

		isSupportedAppsReorder =
				Utilities.isSupportedFeatured(mContext, "feature_support_appreorder");
		Log.d(TAG, "+++++isSupportedAppsReorder = " + isSupportedAppsReorder);

		// Resets the saved scroll position to 0, so a newly created screen starts at the top while
		// restarts keep their place.
		SharedPreferences pref =
				mContext.getSharedPreferences("Selected_SettingsPosition_onList", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("selectedPosition", 0);
		editor.commit();

		reOrderPref = getSharedPreferences("reOrderPref", 0);
		checkedItemPref = getSharedPreferences("checkedItemPref", 0);

		reOrderPrefEditor = reOrderPref.edit();
		checkedItemPrefEditor = checkedItemPref.edit();
		// Starts empty, so the first merged list contains installed apps only until readStubXML
		// fills this list.
		stubItemsList = new ArrayList<StubItemInfo>();
		try {
			readXML();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isSupportedAppsReorder) {
			getPreferences();
		}
		createAllWappList(mWatchAppList, stubItemsList);
		// Registered only when the backend service already exists at creation time.
		if (BManagerConnectionService.mBackendService != null) {
			BManagerConnectionService.mBackendService.registerWappsInstallResultReceiver(this);
		}
	}

	private ArrayList<StubItemInfo> stubItemsList;

	/**
	 * A new adapter is built on every start over the current lists. Anything that rebuilds
	 * allWappsList before onStart is shown without an extra update call.
	 */
	@Override
	public void onStart() {
		Log.i(TAG, "---onStart---");
		super.onStart();
		mAppListAdapter =
				new WatchAppsListAdapter(this, R.layout.item_watchapplist, mWatchAppList,
						stubItemsList, allWappsList);
		appList = (ListView) findViewById(R.id.WatchAppsList);
		if(Utilities.isTablet()) {
			appList.setDivider(null);
		}

		// Customizes the overscroll edge and glow drawables. NoSuchMethodError is caught for
		// platforms that lack this method.
		try {
			if (appList != null) {
				standin.platform.SamsungPlatform.updateCustomEdgeGlow(appList, getResources().getDrawable(
						R.drawable.tw_overscroll_edge_holo), getResources().getDrawable(
						R.drawable.tw_overscroll_glow_holo));
			} else {
				Log.e(TAG, "ListView is NULL");
			}
		} catch (NoSuchMethodError e) {
			Log.e(TAG, "updateCustomEdgeGlow ERROR");
		} catch (Exception e) {
			Log.e(TAG, "updateCustomEdgeGlow Exception");
			e.printStackTrace();
		}
		
		appList.setOnItemClickListener(this);
		appList.setAdapter(mAppListAdapter);
		appList.setItemsCanFocus(true);
		appList.setFocusableInTouchMode(false);
		appList.setClickable(false);
		appList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				_curPos = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saves the position only when scrolling stops, so onScroll's frequent updates are
				// not each written to preferences.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					SharedPreferences pref =
							mContext.getSharedPreferences("Selected_SettingsPosition_onList", 0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("selectedPosition", _curPos);
					editor.commit();
					break;
				}
				}
			}
		});

		// Restores the row that was first visible when scrolling last went idle, or row 0 after
		// onCreate reset it.
		int selectedPosition =
				mContext.getSharedPreferences("Selected_SettingsPosition_onList", 0).getInt(
					"selectedPosition", 0);

		appList.setSelectionFromTop(selectedPosition, 0);

	}

	/**
	 * Copies the stored reorder flag (default true) and checked item (default 0) into
	 * MyAppsTabActivity.mFragment. It expects that fragment to be set whenever app reorder is
	 * supported.
	 */
	private void getPreferences() {
		Boolean reOrder = false;
		int checkedItem = 0;
		reOrder = reOrderPref.getBoolean("reOrderPref", true);
		checkedItem = checkedItemPref.getInt("checkedItemPref", 0);
		MyAppsTabActivity.mFragment.setreOrderValue(reOrder);
		MyAppsTabActivity.mFragment.setcheckedItemValue(checkedItem);
	}

	/**
	 * Reads the same key as getPreferences, for when the fragment is absent. The default of true
	 * means nothing is sorted until a false value has been stored.
	 */
	private boolean getReorderPreferences() {
		SharedPreferences reOrderPref = getSharedPreferences("reOrderPref", 0);
		return reOrderPref.getBoolean("reOrderPref", true);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		// Reloads the flags into the fragment each time the screen returns to the foreground,
		// mirroring what onPause saved.
		if (isSupportedAppsReorder)  {
			getPreferences();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// Saves the fragment's current flag and checked item, so getPreferences and
		// getReorderPreferences see them later. commit writes synchronously before the pause
		// completes.
		if(isSupportedAppsReorder) {
			Boolean reOrder = MyAppsTabActivity.mFragment.getreOrderValue();
			int checkedItem = MyAppsTabActivity.mFragment.getcheckedItemValue();

			reOrderPrefEditor.putBoolean("reOrderPref", reOrder);
			checkedItemPrefEditor.putInt("checkedItemPref", checkedItem);

			reOrderPrefEditor.commit();
			checkedItemPrefEditor.commit();
		}
		super.onPause();
	}

	/**
	 * Rereads the file and rebuilds the list before the onStart that follows a restart, which then
	 * builds its adapter over the fresh lists.
	 */
	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart");
		try {
			readXML();
		} catch (Exception e) {
			e.printStackTrace();
		}
		createAllWappList(mWatchAppList, stubItemsList);
		mAppListAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	/**
	 * Parses wapplist.xml and appends one item per held entry under the parent of the first
	 * existing item. It then overwrites the file. The file must contain at least one item, because
	 * the parent is found through nodelist.item(0).
	 */
	public void reAddWatchApps() throws Exception {
		Log.i(TAG, "reAddWatchApps");
		File file = getFileStreamPath("wapplist.xml");
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		Document doc =
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);

		NodeList nodelist = doc.getElementsByTagName("item");
		Log.d(TAG, "reAddWatchAppList.size() = " + reAddWatchAppList.size());

		for (int i = 0; i < reAddWatchAppList.size(); i++) {
			// Writes the same tag set as watchAppsSaveChange, so readXML can read these items
			// back.
			Element tagItem = doc.createElement("item");

			Element tagAppName = doc.createElement("AppName");
			tagAppName.setTextContent(reAddWatchAppList.get(i).getName());
			tagItem.appendChild(tagAppName);

			Element tagPackageName = doc.createElement("PackageName");
			tagPackageName.setTextContent(reAddWatchAppList.get(i).getPackageName());
			tagItem.appendChild(tagPackageName);

			Element tagClassName = doc.createElement("ClassName");
			tagClassName.setTextContent(reAddWatchAppList.get(i).getClassName());
			tagItem.appendChild(tagClassName);

			Element tagImageFileName = doc.createElement("ImageFileName");
			tagImageFileName.setTextContent(reAddWatchAppList.get(i).getImageName());
			tagItem.appendChild(tagImageFileName);

			Element tagSettingFileName = doc.createElement("SettingFileName");
			tagSettingFileName.setTextContent(reAddWatchAppList.get(i).getSettingFileName());
			tagItem.appendChild(tagSettingFileName);

			Element tagIsWidget = doc.createElement("IsAppWidget");
			if (reAddWatchAppList.get(i).getAppType()) {
				tagIsWidget.setTextContent("true");
			} else {
				tagIsWidget.setTextContent("false");
			}
			tagItem.appendChild(tagIsWidget);

			Element tagPreload = doc.createElement("PreLoad");
			if (reAddWatchAppList.get(i).getPreloadState()) {
				tagPreload.setTextContent("true");
			} else {
				tagPreload.setTextContent("false");
			}
			tagItem.appendChild(tagPreload);

			Element PreCheckSettingsCondition =
					doc.createElement("PreCheckSettingsCondition");
			if (reAddWatchAppList.get(i).getPreCheckSettingCondition()) {
				PreCheckSettingsCondition.setTextContent("true");
			} else {
				PreCheckSettingsCondition.setTextContent("false");
			}
			tagItem.appendChild(PreCheckSettingsCondition);

			// Appended after all existing items, so held entries always come last in the file.
			nodelist.item(0).getParentNode().appendChild(tagItem);
		}

		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);

		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
	}

	/**
	 * Overwrites wapplist.xml with a new Wapp root and one item per entry in the given order. That
	 * order becomes the order readXML reads next. An empty list produces a root with no items.
	 */
	public void watchAppsSaveChange(ArrayList<WatchAppsInfo> applist) throws Exception {

		File file = getFileStreamPath("wapplist.xml");
		Log.d(TAG, "watchAppsSaveChange file = " + file);
		Document doc =
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("Wapp");
		doc.appendChild(root);

		int applist_count = applist.size();

		for (int i = 0; i < applist_count; i++) {
			Element tagItem = doc.createElement("item");
			root.appendChild(tagItem);

			Element tagAppName = doc.createElement("AppName");
			tagAppName.setTextContent(applist.get(i).getName());
			tagItem.appendChild(tagAppName);

			Element tagPackageName = doc.createElement("PackageName");
			tagPackageName.setTextContent(applist.get(i).getPackageName());
			tagItem.appendChild(tagPackageName);

			Element tagClassName = doc.createElement("ClassName");
			tagClassName.setTextContent(applist.get(i).getClassName());
			tagItem.appendChild(tagClassName);

			Element tagImageFileName = doc.createElement("ImageFileName");
			tagImageFileName.setTextContent(applist.get(i).getImageName());
			tagItem.appendChild(tagImageFileName);

			Element tagSettingFileName = doc.createElement("SettingFileName");
			tagSettingFileName.setTextContent(applist.get(i).getSettingFileName());
			tagItem.appendChild(tagSettingFileName);
			
			Element tagIsWidget = doc.createElement("IsAppWidget");
			// Booleans are written as lowercase "true" or "false", which readXML accepts because
			// it compares case-insensitively.
			if(applist.get(i).getAppType()) {
				tagIsWidget.setTextContent("true");
			}else {
				tagIsWidget.setTextContent("false");
			}
			tagItem.appendChild(tagIsWidget);
			
			Element tagPreload = doc.createElement("PreLoad");
			if(applist.get(i).getPreloadState()) {
				tagPreload.setTextContent("true");
			}else {
				tagPreload.setTextContent("false");
			}
			tagItem.appendChild(tagPreload);
			
			Element PreCheckSettingsCondition = doc.createElement("PreCheckSettingsCondition");
			if(applist.get(i).getPreCheckSettingCondition()) {
				PreCheckSettingsCondition.setTextContent("true");
			}else {
				PreCheckSettingsCondition.setTextContent("false");
			}
			tagItem.appendChild(PreCheckSettingsCondition);

      }
    
		Transformer tansformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);

		StreamResult result = new StreamResult(file);
		tansformer.transform(source, result);
	}

	/**
	 * Home goes back. Reorder and remove hand the current list to FrameActivity through its static
	 * field and start the matching fragment. Reorder is offered only when there are at least two
	 * apps to order.
	 */
	public void onWatchAppsItemSelected(MenuItem item) {
		Log.d(TAG, "onWatchAppsItemSelected --");
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "onWatchAppsItemSelected home");
			onBackPressed();
			break;
		case R.id.menu_reorder:
			Log.d(TAG, "onWatchAppsItemSelected reorder");
			if (mWatchAppList.size() > 1) {
				FrameActivity.getFrame();
				FrameActivity.mWatchAppList = mWatchAppList;
				FrameActivity.getFrame().startFragment(new WatchAppsReorder());
			}
			break;
		case R.id.menu_remove:
			Log.d(TAG, "onWatchAppsItemSelected uninstall");
			FrameActivity.getFrame();
			FrameActivity.mWatchAppList = mWatchAppList;
			FrameActivity.getFrame().startFragment(new WatchAppsUninstall());
			break;
		}
	}

	/**
	 * Ignores failed installs and null info. Otherwise it appends to the list at once and defers
	 * the merge and UI refresh to mHandler.
	 */
	@Override
	public void onWappsInstallResultReceived(boolean isInstalled, WatchAppsInfo wappInfo) {
		if (isInstalled && wappInfo != null) {
			mWatchAppList.add(wappInfo);
			Log.d(TAG, "onWappsInstallResultReceived() wapplist size = " + mWatchAppList.size());
			Message msg = Message.obtain();
			msg.what = MSG_WAPP_INSTALLED;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs from the handler. It rebuilds the merged list, hands it to the adapter, refreshes the
	 * tab activity if it exists, and shows an installed toast.
	 */
	private void handleWappsInstallResult() {
		createAllWappList(mWatchAppList, stubItemsList);
		mAppListAdapter.installedAppsUpdate(allWappsList);

		mAppListAdapter.notifyDataSetChanged();

		if (MyAppsTabActivity.mFragment != null) {
			MyAppsTabActivity.mFragment.refreshTabActivity();
		}
		Toast.makeText(this, R.string.watchapp_installed, Toast.LENGTH_LONG).show();
	}

	/**
	 * Static, holding only a weak reference, so queued messages do not keep a destroyed activity
	 * alive. Messages that arrive after the activity is collected are dropped.
	 */
	private static class WatchAppsHandler extends Handler {
		private final WeakReference<WatchApps> mActivity;

		public WatchAppsHandler(WatchApps activity) {
			mActivity = new WeakReference<WatchApps>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WatchApps activity = mActivity.get();
			if (activity != null) {
				if (msg.what == MSG_WAPP_INSTALLED) {
					Log.i(TAG, "Received wapp installed message, update UI");
					activity.handleWappsInstallResult();
				}
			}
		}
	}

	/**
	 * Only stub rows react to a click. Their index tag is the stub's position in stubItemsList,
	 * set in createAllWappList, and it locates the app id for a product-detail URI.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int indexTag = allWappsList.get(position).getInndexTag();
		if (allWappsList.get(position).getStubState()) {
      String stublink = stubItemsList.get(indexTag).getAppId();
      String fakeModel = "";
      
      String model = StubCommon.getModelName();
      Log.d(TAG, "model name : " + model);
		// With a non-empty model name, fakeModel is that name plus the fixed suffix. With an empty
		// name, it stays empty.
		if(!model.equals("")) {
			fakeModel = model+"_SM-V700";
		}
      Log.d(TAG, "model name : " + fakeModel);

      Intent intent = new Intent();
      Log.i(TAG, "stublist  onItemClick  stublink: " + stublink);
      intent.setData(Uri.parse("samsungapps://ProductDetail/" + stublink));
      intent.putExtra("fakeModel", fakeModel);
  
      // NEW_TASK is needed because the start goes through the static context.
      // INCLUDE_STOPPED_PACKAGES lets the intent reach packages that are in the stopped state.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
      mContext.startActivity(intent);
		}
	}

	/**
	 * Request codes matched in onActivityResult.
	 */
	public static final int REQUEST_APPS_SETTINGS_UNINSTALL = 1010;
	public static final int REQUEST_APPS_UNINSTALL = 1011;
	public static final int REQUEST_APPS_REORDER = 1012;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "WatchAppsActivity onActivityResult requestCode : " + requestCode + "resultCode : "
				+ resultCode);

		switch (requestCode) {
		case REQUEST_APPS_SETTINGS_UNINSTALL:
			if (resultCode == Activity.RESULT_OK) {
				// appListNum is the index in mWatchAppList to remove, and -1 means nothing was
				// removed. For example, 2 removes the third app before the list is rebuilt.
				int position = data.getIntExtra("appListNum", -1);
				if (position != -1) {
					mWatchAppList.remove(position);
					createAllWappList(mWatchAppList, stubItemsList);
					mAppListAdapter.installedAppsUpdate(allWappsList);
					mAppListAdapter.notifyDataSetChanged();
				}
				Log.d(TAG, "REQUEST_APPS onActivityResult position=" + position + " mWatchAppList.size="
						+ mWatchAppList.size());
			}
			break;
		case REQUEST_APPS_UNINSTALL:
			if (resultCode == Activity.RESULT_OK) {
				// Takes the list returned by the uninstall screen. If wapplist.xml exists, readXML
				// then replaces it again with the file's contents.
				mWatchAppList = new ArrayList<WatchAppsInfo>();
				mWatchAppList = data.getParcelableArrayListExtra("watch_app_uninstall_list");
				try {
					readXML();
				} catch (Exception e) {
					e.printStackTrace();
				}
				createAllWappList(mWatchAppList, stubItemsList);
				mAppListAdapter.installedAppsUpdate(allWappsList);
				mAppListAdapter.notifyDataSetChanged();
				MyAppsTabActivity.mFragment.getActivity().invalidateOptionsMenu();

				Log.i(TAG, "REQUEST_APPS_UNINSTALL watch_app_uninstall_list size ="
						+ mWatchAppList.size());
			}
			break;
		case REQUEST_APPS_REORDER:
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<WatchAppsInfo> reorderedWatchAppsList = new ArrayList<WatchAppsInfo>();
				// The new order from the reorder screen. It is applied, saved and sent only while
				// the backend service exists. Otherwise mWatchAppList keeps its old order.
				reorderedWatchAppsList = data.getParcelableArrayListExtra("watchapps_reorder_done");

				// 1. Send Changed_Order_XML to GearAPP
				if ((BManagerConnectionService.mBackendService != null)) {
					Log.d(TAG, "mIsConnectedRemoteConsumer == MESSAGE_CHANNEL_CONNECTED");
					// Notifies the backend of the order change, then replaces the list, rewrites
					// the file and sends the file. The save must come before the send.
					BManagerConnectionService.mBackendService.sendWatchAppsChangeOrder();

					// 2. Apply Changed Order
					mWatchAppList = new ArrayList<WatchAppsInfo>();
					mWatchAppList.addAll(reorderedWatchAppsList);

					// 3. Save Changed Order to MobileApp's List XML
					try {
						watchAppsSaveChange(mWatchAppList);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 4. Send Changed_Order_XML to GearAPP
					BManagerConnectionService.mBackendService.sendWatchappXMLSend();
					FrameActivity.getFrame().invalidateOptionsMenu();
				}
				try {
					// Runs even without the backend, appending the held entries to whatever file
					// is currently on disk.
					reAddWatchApps();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Fills stubItemsList from stublist.xml. The path is built by dropping the last six characters
	 * of the files directory path, which for a path ending in /files gives its parent. It leaves
	 * allWappsList untouched, so new stubs appear only after the next createAllWappList.
	 */
	public void readStubXML() throws Exception {
		String xmlFileName = "stublist.xml";
		InputStream is = null;
		String temp = mContext.getFilesDir().getPath();
		String rootofSrc = temp.substring(0, temp.length() - 6);
		File file = new File(rootofSrc + "/stublist" + "/" + xmlFileName);
		Log.d(TAG, "readStubXML file = " + file);
		if (file.exists()) {
			try {
				is = new BufferedInputStream(new FileInputStream(file));

				// DOM PARSER config
				DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc = docBuilder.parse(is);
				NodeList nodelist = doc.getElementsByTagName("appInfo");
				stubItemsList = new ArrayList<StubItemInfo>();
				Log.d(TAG, "readStubXML() nodelist size = " + nodelist.getLength());
				int nodelist_count = nodelist.getLength();

				// Each appInfo element must have all twelve child tags read below. The loop index
				// is stored in each entry as its position.
				for (int i = 0; i < nodelist_count; i++) {
					Element wappinfo = (Element) nodelist.item(i);
					String productID =
							wappinfo.getElementsByTagName("productID").item(0).getTextContent();
					String productName =
							wappinfo.getElementsByTagName("productName").item(0).getTextContent();
					String appId = wappinfo.getElementsByTagName("appId").item(0).getTextContent();
					String screenShotImgURL =
							wappinfo.getElementsByTagName("screenShotImgURL").item(0).getTextContent();
					String productIconImgURL =
							wappinfo.getElementsByTagName("productIconImgURL").item(0).getTextContent();
					String currencyUnit =
							wappinfo.getElementsByTagName("currencyUnit").item(0).getTextContent();
					String price = wappinfo.getElementsByTagName("price").item(0).getTextContent();
					String discountPrice =
							wappinfo.getElementsByTagName("discountPrice").item(0).getTextContent();
					String discountFlag =
							wappinfo.getElementsByTagName("discountFlag").item(0).getTextContent();
					String versionName =
							wappinfo.getElementsByTagName("versionName").item(0).getTextContent();
					String versionCode =
							wappinfo.getElementsByTagName("versionCode").item(0).getTextContent();
					String realContentSize =
							wappinfo.getElementsByTagName("realContentSize").item(0).getTextContent();

					StubItemInfo app =
							new StubItemInfo(productID, productName, appId, screenShotImgURL,
								productIconImgURL, currencyUnit, price, discountPrice, discountFlag, versionName,
								versionCode, realContentSize, i);
					stubItemsList.add(app);
				}
			} catch (ParserConfigurationException e) {
				Log.e(TAG, "ParserConfigurationException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "Exception e = " + e);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}
	}

	/**
	 * Keeps the caller's list itself rather than a copy and rebuilds the merged list. It does not
	 * notify the adapter.
	 */
	public void setWatchAppsListUpdate(ArrayList<WatchAppsInfo> arrayList) {
		mWatchAppList = arrayList;
		createAllWappList(mWatchAppList, stubItemsList);
	}

	/**
	 * Reflects the last successful readXML pass over an existing file.
	 */
	public boolean getIsRemovableAppsStubs() {
		return bCheckRemoveableApps;
	}

	/**
	 * Releases adapter resources, unregisters the install receiver by passing null, and recycles
	 * the view tree before the activity is destroyed.
	 */
	@Override 
	protected void onDestroy() { 
		Log.d(TAG, "+++++ onDestroy() ");
		if(mAppListAdapter != null) {
			mAppListAdapter.recycle();
		}
		if (BManagerConnectionService.mBackendService != null) {
			BManagerConnectionService.mBackendService.registerWappsInstallResultReceiver(null);
		}
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy(); 
	}
}
