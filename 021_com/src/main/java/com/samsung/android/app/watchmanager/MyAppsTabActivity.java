/*
 * Hosts a three-tab screen whose tabs run embedded activities through a LocalActivityManager, and
 * routes action-bar menu actions to the activity behind the current tab. On creation and on every
 * tab change, tabColorInit resets the look of all tabs before the current tab is highlighted. On
 * resume it checks a stub list XML under the app data directory. It builds that file on a
 * background thread when the file is absent, and removes the third tab view when the file lists no
 * appInfo entries. A sync progress dialog stays up while BManagerActivity.isCapabilityState is
 * true, with a ten second handler timeout that clears the flag. A sort dialog either keeps the
 * manual order and writes it to watchapps_reorder.xml, or sorts alphabetically with a Korean
 * collator; both choices then notify the backend service.
 */
package com.samsung.android.app.watchmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.favorite.Favorite;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.stub.StubList;
import com.samsung.android.app.watchmanager.stub.StubListMain;
import com.samsung.android.app.watchmanager.util.Utilities;
import com.samsung.android.app.watchmanager.watchapps.WatchApps;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.managerprovider.backend.ManagerProviderService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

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
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MyAppsTabActivity extends Fragment {

	private final String TAG = "MyAppsTabActivity";

	/**
	 * Public static handle to the fragment; set in onCreateView and nulled in onDestroy, so it is
	 * null before the first view build and after destruction.
	 */
	public static MyAppsTabActivity mFragment;

	private static final int MAX_NUMBER_OF_MYAPPS_TAB = 3;

	/**
	 * Tab tags; getCurrentTab returns one of these, and the menu, key and refresh logic compares
	 * against them.
	 */
	private static String TAB_SPEC_FAVORITE = "Favorite";
	private static String TAB_SPEC_WATCH_APPS = "WatchApps";
	private static String TAB_SPEC_STUB_LIST = "StubList";

	/**
	 * Hosts the embedded tab activities; onResume and onPause forward the lifecycle to it through
	 * dispatchResume and dispatchPause.
	 */
	LocalActivityManager mLocalActivityManager;

	private Activity mContext;
	private TabHost mTabHost;
	private TextView mHeader;

	/**
	 * Cached in onPrepareOptionsMenu and reused by onOptionsItemSelected and the sort dialog, so
	 * they are null until the menu has been prepared once.
	 */
	private MenuItem addItem, reorderItem, removeItem;
	private View mRootView;

	/**
	 * Non-cancelable sync progress dialog built in onCreateView; shown by capabilityThread's
	 * constructor and dismissed by that thread, the timeout handler or onDestroy.
	 */
	private Dialog mDataCheckdialog;

	/**
	 * Set false by the alphabetical sort choice, which makes onPrepareOptionsMenu hide the reorder
	 * item on the watch apps tab; set true again by the manual-order choice.
	 */
	boolean ShowReOrder = true;
	/**
	 * Index preselected in the sort dialog; it holds the last choice made there, 0 or 1.
	 */
	int checkedItem = 0;

	private ArrayList<FavoriteInfo> orderFavoriteList;
	private ArrayList<WatchAppsInfo> orderWatchAppsList;

	/**
	 * Read from feature flags in onCreateView; they gate the reorder item, the favorites remove
	 * threshold and the menu-key result of doDispatchKeyEvent.
	 */
	boolean isSupportedAppsReorder = false;
	boolean isSuportedFavoriteReorder = false;

	/**
	 * Accessors for the sort state shared by the sort dialog and onPrepareOptionsMenu.
	 */
	public void setreOrderValue(boolean check) {
		ShowReOrder = check;
	}

	public boolean getreOrderValue() {
		return ShowReOrder;
	}

	public void setcheckedItemValue(int item) {
		checkedItem = item;
	}

	public int getcheckedItemValue() {
		return checkedItem;
	}

	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {

			// Invalidating makes onPrepareOptionsMenu run again, so the new tab gets its own set
			// of menu items.
			mContext.invalidateOptionsMenu();
			// Resets every tab to the unselected look. It must run before the current tab is
			// highlighted below, or the reset would overwrite the highlight.
			tabColorInit();

			View tabView = mTabHost.getCurrentTabView();
			if (tabView != null) {

				tabView.setBackground(getResources().getDrawable(R.drawable.b_wmanager_tab_bg_selected));

				TextView tv = (TextView) tabView.findViewById(android.R.id.title);

					// Phones set the title color and a side padding of 10. Tablets set a different
					// color and copy the current tab's title into the header, replacing the last
					// tab's title that tabColorInit left there.
					if(!Utilities.isTablet()){
					tv.setTextColor(Color.parseColor("#f5f5f5"));
					tv.setPadding(10, tv.getPaddingTop(), 10, tv.getPaddingBottom());
					} else {
						tv.setTextColor(Color.parseColor("#000000"));
						// Looked up lazily, because tabColorInit may already have assigned it.
						if (mHeader == null) {

							mHeader = (TextView) mRootView.findViewById(R.id.header_category_2nd);

						}
						mHeader.setText(tv.getText());
					}
				
		
			}
		}
	};

	/**
	 * Orders apps by appName with a Korean-locale Collator; used by the alphabetical sort choice.
	 */
	private final Comparator<WatchAppsInfo> myComparator = new Comparator<WatchAppsInfo>() {
		private final Collator collator = Collator.getInstance(Locale.KOREAN);

		@Override
		public int compare(WatchAppsInfo object1, WatchAppsInfo object2) {
			return collator.compare(object1.appName, object2.appName);
		}
	};

	/**
	 * Fires ten seconds after capabilityThread is created. If the sync dialog is still showing, it
	 * clears the shared capability flag, which also ends the thread's wait loop, and then
	 * dismisses the dialog.
	 */
	private Handler mTimeoutHandler = new Handler() {

		public void handleMessage(Message msg) {
			Log.w(TAG, "mTimeoutHandler ..");
			if (null != mDataCheckdialog && mDataCheckdialog.isShowing()) {
				Log.e(TAG, "MYAPPS TIME OUT!");
				BManagerActivity.isCapabilityState = false;
				mDataCheckdialog.dismiss();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Tab to open once the view is built: 0 normally, or 1 when the existing host is on its
		// second tab. In that case the cached view is discarded and rebuilt so the second tab is
		// reopened.
		int number = 0;

		if (null != mTabHost && 1 == mTabHost.getCurrentTab()) {
			number = 1;
			mRootView = null;
		}

		// Reuses the already inflated view unless the second-tab case above forced a rebuild.
		if (null != mRootView) {
			return mRootView;
		} else {

			mContext = getActivity();
			mFragment = this;

			mRootView = inflater.inflate(R.layout.activity_myapps_tab, container, false);
			// Without this, the fragment's options menu callbacks below are not invoked.
			setHasOptionsMenu(true);

			Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

			mTabHost = (TabHost) mRootView.findViewById(R.id.tabhost);
			// The manager receives dispatchCreate before setup, because
			// TabHost.setup(LocalActivityManager) uses it to start the intent-backed tabs.
			mLocalActivityManager = new LocalActivityManager(mContext, false);
			mLocalActivityManager.dispatchCreate(savedInstanceState);

			mTabHost.setup(mLocalActivityManager);

			// Tab order fixes the indices: 0 favorites, 1 watch apps, 2 stub list. onResume
			// removes index 2, and number reopens index 1.
			mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_FAVORITE).setIndicator(getString(R.string.menu_favorites))
					.setContent(new Intent(mContext, Favorite.class)));
			mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_WATCH_APPS).setIndicator(getString(R.string.watchapp_all))
					.setContent(new Intent(mContext, WatchApps.class)));
			mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_STUB_LIST).setIndicator(getString(R.string.tab_stub_list))
					.setContent(new Intent(mContext, StubList.class)));

			mTabHost.setOnTabChangedListener(mOnTabChangedListener);

			tabColorInit();

			// Tab 0 is highlighted explicitly, because tabColorInit just reset every tab to the
			// unselected look.
			mTabHost.getTabWidget().setCurrentTab(0);
			mTabHost.getCurrentTabView()
					.setBackground(getResources().getDrawable(R.drawable.b_wmanager_tab_bg_selected));

			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor("#f5f5f5"));

			// init dialog
			mDataCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);

			LayoutInflater inflaterloding = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The progress layout is inflated without a parent and becomes the dialog's whole
			// content.
			View v = inflaterloding.inflate(R.xml.progress_circle, null);
			TextView mLoadingtext = (TextView) v.findViewById(R.id.loadingdatacheck);
			mLoadingtext.setText(R.string.language_changed_syncing); // Syncing

			mDataCheckdialog.setContentView(v);
			// The transparent window background leaves only the inflated progress view visible.
			mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Neither back nor an outside touch closes it; only the dismiss calls end it.
			mDataCheckdialog.setCancelable(false);
			mDataCheckdialog.setCanceledOnTouchOutside(false);

			// The wait starts only while the capability flag is set. The thread constructor shows
			// the dialog and arms the timeout on this thread, and start then runs the wait in the
			// background.
			if (BManagerActivity.isCapabilityState) {
				capabilityThread gtd = new capabilityThread(BManagerConnectionService.mBackendService);
				gtd.start();
			}

			// When number is 1 this is a real tab change, so the change listener restyles the tabs
			// and refreshes the menu.
			mTabHost.setCurrentTab(number);

			// Tablets copy the current tab's title into the header, using the tablet title color.
			if (Utilities.isTablet()) {

				TextView tv1 = (TextView) mTabHost.getCurrentTabView().findViewById(android.R.id.title);
				tv1.setTextColor(Color.parseColor("#ff000000"));

				if (null != mTabHost) {

					mHeader = (TextView) mRootView.findViewById(R.id.header_category_2nd);

					mHeader.setText(tv1.getText());
				}
			}

			// Feature checks run once per view build; the menu and key handling read the stored
			// results.
			isSupportedAppsReorder = Utilities.isSupportedFeatured(mContext, "feature_support_appreorder");
			isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext,
					"feature_support_gearfavoritereorder");

			Log.d(TAG, "+++++isSupportedAppsReorder = " + isSupportedAppsReorder);

			return mRootView;
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

		// Phones show up-navigation and the screen title; tablets disable the home button and show
		// the app name. The custom view is cleared in both cases.
		ActionBar actionBar = mContext.getActionBar();

		if (!Utilities.isTablet()) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(getString(R.string.title_w_apps));

		} else {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setTitle(getString(R.string.app_name));

		}

		actionBar.setCustomView(null);

		String xmlFileName = "stublist.xml";
		String root = mContext.getFilesDir().getPath();
		// Same derivation as in getNumOfStubItem: a files path like /x/files gives /x, so the file
		// is /x/stublist/stublist.xml.
		String rootofSrc = root.substring(0, root.length() - 6);

		File loadfile = new File(String.valueOf(rootofSrc) + "/stublist" + "/" + xmlFileName);

		Log.d(TAG, "loadfile.exists() = " + loadfile.exists());

		// Build the stub list XML when it doesn't exist yet.
		if (loadfile.exists() == false) {
			// The build runs on a daemon thread, so the file is still missing for the check below.
			// The third tab stays until a later resume finds the file with no entries.
			stubThread stubthread = new stubThread();
			stubthread.start();
		}

		try {
			// Removes the stub list tab only while three tab views exist and the file parses with
			// zero appInfo entries. A missing file or a parse failure gives -1, which keeps the
			// tab.
			if (mTabHost.getTabWidget().getChildCount() == 3 && loadfile.exists()) {
				if (getNumOfStubItem() == 0) {
					// Only the tab view at index 2 is dropped from the widget; the tabs are then
					// restyled and tab 0 is marked selected.
					mTabHost.getTabWidget().removeViewAt(2);
					tabColorInit();
					mTabHost.getTabWidget().setCurrentTab(0);
					mTabHost.getCurrentTabView()
							.setBackground(getResources().getDrawable(R.drawable.b_wmanager_tab_bg_selected));

					Log.d(TAG, "Tab is deleted :: TAB count = " + mTabHost.getTabWidget().getChildCount());

				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Forwards resume to the embedded tab activities after the tab set is settled.
		mLocalActivityManager.dispatchResume();
	}

	/**
	 * Counts appInfo elements in the stub list XML. Returns -1 when the file is missing or
	 * anything fails while reading or parsing, because result is assigned only after a successful
	 * parse; 0 means a readable file with no entries.
	 */
	private int getNumOfStubItem() throws ParserConfigurationException, SAXException, SAXParseException, IOException {
		Log.d(TAG, "getNumOfStubItem()");

		String xmlFileName = "stublist.xml";

		String root = mContext.getFilesDir().getPath();
		// strip the trailing "/files" to get the app data root
		String rootofSrc = root.substring(0, root.length() - 6);

		File loadfile = new File(String.valueOf(rootofSrc) + "/stublist" + "/" + xmlFileName);

		int result = -1;
		if (loadfile.exists()) {

			InputStream is = null;

			try {
				is = new BufferedInputStream(new FileInputStream(loadfile));

				DocumentBuilderFactory fac = null;
				DocumentBuilder builder = null;
				Document doc = null;

				fac = DocumentBuilderFactory.newInstance();
				builder = fac.newDocumentBuilder();
				// Parsed with no system id; the stream is closed in finally whether or not parsing
				// succeeds.
				doc = builder.parse(is, null);
				NodeList InformationNode = doc.getElementsByTagName("appInfo");

				Log.d(TAG, "getNumOfStubItem() :: InformationNode Num = " + InformationNode.getLength());

				result = InformationNode.getLength();

			} catch (ParserConfigurationException e) {
				Log.e(TAG, "--- ParserConfigurationException e = " + e);
			} catch (SAXParseException e) {
				Log.e(TAG, "--- SAXParseException e = " + e);
			} catch (SAXException e) {
				Log.e(TAG, "--- SAXException e = " + e);
			} catch (IOException e) {
				Log.e(TAG, "--- IOException e = " + e);
			} catch (Exception e) {
				Log.e(TAG, "--- Exception e = " + e);
				result = -1;
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with dispatchResume in onResume; the flag tells the manager whether the host
		// activity is finishing.
		mLocalActivityManager.dispatchPause(mContext.isFinishing());
	}

	/**
	 * Puts every tab view into the unselected look. Phones set the title color, an alpha of 80 and
	 * a side padding of 10. Tablets set the tablet color and overwrite the header with each title
	 * in turn, so the header ends on the last tab's title until onTabChanged replaces it.
	 */
	private void tabColorInit() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {

			mTabHost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.b_wmanager_tab_bg));

			TextView tv1 = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);

			if(!Utilities.isTablet()){
				tv1.setTextColor(Color.parseColor("#f5f5f5"));
				tv1.setAlpha(80f);
				tv1.setPadding(10, tv1.getPaddingTop(), 10, tv1.getPaddingBottom());
			} else {
				tv1.setTextColor(Color.parseColor("#ff000000"));
				if (mHeader == null) {

					mHeader = (TextView) mRootView.findViewById(R.id.header_category_2nd);

				}
				mHeader.setText(tv1.getText());
			}
		}

	}

	/**
	 * Only the watch apps tab is refreshed, by calling onResume on the instance returned by
	 * WatchApps.getWatchApps().
	 */
	public void refreshTabActivity() {

		Log.d(TAG, "refreshTabActivity");
		String tabState = getCurrentTab();

		if (tabState != null) {

			if (tabState.equals(TAB_SPEC_WATCH_APPS)) {

				WatchApps.getWatchApps().onResume();

			}

		}
	}

	public String getCurrentTab() {
		return mTabHost.getCurrentTabTag();
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_myapps, menu);
	}

	/**
	 * Runs after each invalidateOptionsMenu. It caches the three items, chooses show-as-action by
	 * orientation, then enables, disables or hides the items according to the current tab.
	 */
	public void onPrepareOptionsMenu(Menu menu) {
		addItem = menu.findItem(R.id.menu_add);
		reorderItem = menu.findItem(R.id.menu_reorder);
		removeItem = menu.findItem(R.id.menu_remove);

		// Landscape shows the items with text when there is room; portrait forces them into the
		// bar.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			reorderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			removeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		} else {
			addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			reorderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			removeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		String tabState = getCurrentTab();

		Log.d(TAG, "onPrepareOptionsMenu:: tabState - " + tabState);

		if (tabState != null) {

			if (tabState.equals(TAB_SPEC_FAVORITE)) {
				// The favorites list size drives the button states. Example with favorite reorder
				// supported and 2 entries: add stays enabled (the size is not 14), reorder is
				// enabled (more than 1) and remove is disabled (2 or fewer). Without that support,
				// remove is enabled for any non-empty list.
				orderFavoriteList = Favorite.getFavorite().getOrderFavoriteList();

				if (orderFavoriteList != null) {
					if (orderFavoriteList.size() == 14) {
						addItem.setEnabled(false);
						addItem.setIcon(R.drawable.b_wmanager_actionbar_btn_disable_add);
					} else {
						addItem.setEnabled(true);
						addItem.setIcon(R.drawable.b_wmanager_actionbar_btn_add);
					}
					if (orderFavoriteList.size() <= 1) {
						reorderItem.setEnabled(false);
						reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder_disable);
					} else {
						reorderItem.setEnabled(true);
						reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder);
					}

					Log.d(TAG, "onPrepareOptionsMenu:: orderFavoriteList.size : " + orderFavoriteList.size());
					if (isSuportedFavoriteReorder) {
						if (orderFavoriteList.size() <= 2) {
							removeItem.setEnabled(false);
							removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove_disable);
						} else {
							removeItem.setEnabled(true);
							removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove);
						}
					} else {
						if (orderFavoriteList.size() <= 0) {
							removeItem.setEnabled(false);
							removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove_disable);
						} else {
							removeItem.setEnabled(true);
							removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove);
						}
					}

				} else {
					Log.e(TAG, "onPrepareOptionsMenu:: TAB_SPEC_FAVORITE - orderFavoriteList is NULL!");
				}

			}

			else if (tabState.equals(TAB_SPEC_WATCH_APPS)) {
				// On the watch apps tab, add is hidden, and reorder is hidden when alphabetical
				// sort is active or the feature is off. Remove follows whether removable apps or
				// stubs exist.
				addItem.setVisible(false);
				if (!ShowReOrder || !isSupportedAppsReorder) {
					reorderItem.setVisible(false);
				}
				removeItem.setVisible(true);

				if (WatchApps.getWatchApps().getIsRemovableAppsStubs() == true) {
					removeItem.setEnabled(true);
					removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove);
				} else {
					removeItem.setEnabled(false);
					removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove_disable);
				}

			}

			else if (tabState.equals(TAB_SPEC_STUB_LIST)) {
				// The stub list tab offers none of the three actions.
				addItem.setVisible(false);
				reorderItem.setVisible(false);
				removeItem.setVisible(false);
			}
		}
	};

	/**
	 * Routes each action to the activity behind the current tab; an action with no handler for
	 * that tab does nothing. Home triggers the host's back handling, and the superclass result is
	 * returned in every case.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		String tabState = getCurrentTab();

		if (tabState != null) {
			Log.d(TAG, "onOptionsItemSelected:: tabState - " + tabState);

			switch (item.getItemId()) {

			case android.R.id.home:
				mContext.onBackPressed();
				break;
			case R.id.menu_add:
				if (tabState.equals(TAB_SPEC_FAVORITE)) {
					Favorite.getFavorite().onFavoriteItemSelected(addItem);
				}
				break;

			case R.id.menu_reorder:
				if (tabState.equals(TAB_SPEC_FAVORITE)) {
					Favorite.getFavorite().onFavoriteItemSelected(reorderItem);
				} else if (tabState.equals(TAB_SPEC_WATCH_APPS)) {
					WatchApps.getWatchApps().onWatchAppsItemSelected(reorderItem);
				}
				break;

			case R.id.menu_remove:
				if (tabState.equals(TAB_SPEC_FAVORITE)) {
					Favorite.getFavorite().onFavoriteItemSelected(removeItem);
				} else if (tabState.equals(TAB_SPEC_WATCH_APPS)) {
					WatchApps.getWatchApps().onWatchAppsItemSelected(removeItem);
				}
				break;

			case R.id.sort_by:
				// sort_by opens the sort dialog whatever the current tab is.
				DialogSelectOption();
				break;

			default:
				break;
			}

		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Shows a single-choice dialog with two options, preselecting checkedItem. Choice 0 keeps the
	 * manual order: the reorder item comes back, and the current order is written out and sent.
	 * Choice 1 sorts the list with myComparator, saves and sends it, re-sorts the view and hides
	 * reorder.
	 */
	private void DialogSelectOption() {
		Log.d("kdy", "checkedItem: " + checkedItem);
		final CharSequence[] itemsIds = { getString(R.string.watchapp_reoderpopup),
				getString(R.string.watchapp_reoderpopup1) };
		orderWatchAppsList = WatchApps.getWatchApps().getOrderWatchAppList();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getString(R.string.watchapp_sortby)).setSingleChoiceItems(itemsIds,
				checkedItem, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						checkedItem = which;

						switch (which) {
						case 0:

							ShowReOrder = true;

							if (orderWatchAppsList != null) {

								reorderItem.setVisible(true);
								// With one app or none there is nothing to reorder, so the item is
								// disabled.
								if (orderWatchAppsList.size() <= 1) {
									reorderItem.setEnabled(false);
									reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder_disable);
								} else {
									reorderItem.setEnabled(true);
									reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder);
								}

							}

							dialog.dismiss();

							try {
								// The file is written before the two backend notifications. A
								// write failure is only printed, and the notifications are still
								// sent.
								watchAppsReorderWriteXmlToSend(orderWatchAppsList);
							} catch (Exception e1) {
								e1.printStackTrace();
							}

							BManagerConnectionService.mBackendService.sendWatchAppsChangeOrder();
							BManagerConnectionService.mBackendService.sendWatchappXMLSend();
							break;
						case 1:
							ShowReOrder = false;
							if (orderWatchAppsList != null) {
								// A null list skips sorting, but the save and the notifications
								// below still run with that null list.
								Collections.sort(orderWatchAppsList, myComparator);
							}

							try {
								WatchApps.getWatchApps().watchAppsSaveChange(orderWatchAppsList);
							} catch (Exception e) {
								e.printStackTrace();
							}
							BManagerConnectionService.mBackendService.sendWatchAppsChangeOrder();
							BManagerConnectionService.mBackendService.sendWatchappXMLSend();

							WatchApps.getWatchApps().SortbyAlphabetical();

							dialog.dismiss();

							try {
								WatchApps.getWatchApps().reAddWatchApps();
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							if (orderWatchAppsList != null) {
								// Reorder is hidden after an alphabetical sort, but its enabled
								// state is still updated for when the manual choice shows it
								// again.
								reorderItem.setVisible(false);
								if (orderWatchAppsList.size() <= 1) {
									reorderItem.setEnabled(false);
									reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder_disable);
								} else {
									reorderItem.setEnabled(true);
									reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder);
								}
							}
							break;
						}

					}
				}).setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog; checkedItem and the order stay unchanged.
					public void onClick(DialogInterface dialog, int which) {

						// do nothing
					}
				});

		builder.show();
	}

	/**
	 * Serializes the list as favorite entries under a data root, each with packageName, className
	 * and a screen and cell slot, four cells per screen in list order. An empty list yields only
	 * the empty data element. Parser or transformer failures are thrown to the caller.
	 */
	public void watchAppsReorderWriteXmlToSend(ArrayList<WatchAppsInfo> WatchAppslist) throws Exception {

		Log.d("kdy", "+++++ watchAppsReorderWriteXmlToSend");

		int cellnum = 0;
		int screen = 0;

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Element rootElement = doc.createElement("data");
		doc.appendChild(rootElement);

		int watchappslist_count = WatchAppslist.size();

		for (int i = 0; i < watchappslist_count; i++) {
			Element tagfavorite = doc.createElement("favorite");
			rootElement.appendChild(tagfavorite);

			Element tagpackageName = doc.createElement("packageName");
			tagpackageName.setTextContent(WatchAppslist.get(i).getPackageName());
			tagfavorite.appendChild(tagpackageName);

			Element tagclassName = doc.createElement("className");
			tagclassName.setTextContent(WatchAppslist.get(i).getClassName());
			tagfavorite.appendChild(tagclassName);

			Element tagscreen = doc.createElement("screen");
			tagscreen.setTextContent(String.valueOf(screen));
			tagfavorite.appendChild(tagscreen);

			Element tagcell = doc.createElement("cell");
			tagcell.setTextContent(String.valueOf(cellnum));
			tagfavorite.appendChild(tagcell);

			cellnum++;
			// The cell wraps at 4 and advances the screen, so index i lands on screen i/4, cell
			// i%4; for example, index 5 gets screen 1, cell 1.
			if (cellnum == 4) {
				cellnum = 0;
				screen++;
			}

		}

		// The file sits in the app's files directory and StreamResult creates or overwrites it;
		// the branch below only logs and rebuilds the same path.
		File file = mContext.getFileStreamPath("watchapps_reorder.xml");

		if (!file.exists()) {
			Log.d(TAG, "watchapps_reorder.xml not exsist, create new xml file");

			file = new File(mContext.getFileStreamPath("watchapps_reorder.xml").getPath());
		}

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(file);
		transformer.transform(source, result);
	}

	/**
	 * Waits on a daemon thread while BManagerActivity.isCapabilityState is true, then dismisses
	 * the sync dialog. It must be constructed on the UI thread, because the constructor shows the
	 * dialog and posts to the handler.
	 */
	class capabilityThread extends Thread {
		ManagerProviderService mBackendService = null;

		public capabilityThread(ManagerProviderService mBackend) {
			mBackendService = mBackend;
			setDaemon(true);
			mDataCheckdialog.show();

			// Any pending earlier timeout is removed, so the ten seconds count from this thread's
			// creation.
			if (null != mTimeoutHandler && mTimeoutHandler.hasMessages(0)) {
				mTimeoutHandler.removeMessages(0);
			}
			mTimeoutHandler.sendEmptyMessageDelayed(0, 10000);

		}

		@Override
		public void run() {
			try {
				// A one-second pause comes first; the loop then spins until the flag turns false,
				// set elsewhere or by the timeout handler.
				Thread.sleep(1000);
				Log.i(TAG, "MYAPPS capabilityThread...");
				while (BManagerActivity.isCapabilityState) {
					if (BManagerActivity.isCapabilityState == false) {
						if (null != mTimeoutHandler && mTimeoutHandler.hasMessages(0)) {
							mTimeoutHandler.removeMessages(0);
						}
						break;
					}
				}

				Log.i(TAG, "MYAPPS isCapabilityState : " + BManagerActivity.isCapabilityState);

				mDataCheckdialog.dismiss();

				if (isAlive() == true)
					this.interrupt();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();

		}
	}

	/**
	 * Daemon thread that builds the stub folder and the stub list XML after a one-second pause. An
	 * IOException is only printed, which leaves the file absent so the next onResume starts
	 * another build.
	 */
	class stubThread extends Thread {
		public stubThread() {
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				Log.i(TAG, "stubThread...");

				StubListMain mStubListMain = new StubListMain(mContext);

				try {
					Log.i(TAG, "------ MyApps  stubThread  try ...");
					mStubListMain.makeStubFolder(mContext);
					mStubListMain.makeStubXML(mContext, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (isAlive() == true)
					this.interrupt();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();

		}
	}

	/**
	 * Classifies a key event for the host: 0 for a menu key down or up on the watch apps tab with
	 * app reorder supported, 1 for any other down or up, and 2 for other actions. Separately, a
	 * back key release calls the host's back handling. Example: a menu key up on the favorites tab
	 * gives 1.
	 */
	public int doDispatchKeyEvent(KeyEvent event) {
		int result = 0;
		String tabState = getCurrentTab();
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			mContext.onBackPressed();
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (tabState.equals(TAB_SPEC_WATCH_APPS) && isSupportedAppsReorder
					&& (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
				result = 0;
			} else result = 1;
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			if (tabState != null && tabState.equals(TAB_SPEC_WATCH_APPS) && isSupportedAppsReorder
					&& (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
				result = 0;
			} else result = 1;
		} else result = 2;

		return result;
	}


	/**
	 * Clears the static handle and the cached view, dismisses the sync dialog, and releases stub
	 * list bitmaps when that activity exists. It then recycles the host window's view tree before
	 * requesting garbage collection.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mRootView != null) {
			mRootView = null;
		}
		if (mFragment != null) {
			mFragment = null;
		}
		if (mDataCheckdialog != null)
			mDataCheckdialog.dismiss();

		mFragment = null;
		if (mContext != null) {
			if (StubList.mContext != null) {
				((StubList) StubList.mContext).releaseBitmapImgMemory();
			}
			RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
			System.gc();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs onPrepareOptionsMenu again so the orientation-dependent show-as-action choice is
		// applied.
		mContext.invalidateOptionsMenu();
	}
}
