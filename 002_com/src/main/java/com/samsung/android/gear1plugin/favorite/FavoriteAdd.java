/*
 * Builds the list screen for adding installed apps, read from the app-private wapplist.xml, either
 * as favorites or as a single shortcut pick, depending on a static flag read from
 * GMSecondLevelActivity when favoritelist.xml exists. onCreateView parses the XML into
 * installedFavoriteList, removes entries whose class names are already in the current favorites to
 * form preparedFavoriteList, and sizes favoriteCheckedState to match. onStart then builds the
 * adapter once from those lists. Checks made by select-all, the Enter key or the Done item are
 * capped so that current plus added items stay within FAVORITE_ADD_ITEM_COUNT_MAX. Done or a
 * shortcut pick hands an Intent to Favorite.getFavorite().onActivityResult and finishes the
 * activity.
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMMainFragmentActivity;
import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FavoriteAdd extends BaseFragment {

	private final String TAG = "Bmanager.FavoriteAdd";
	private Activity mContext;
	private ListView mList;
	private FavoriteAddAdapter mAdapter;
	/**
	 * Installed entries not yet among the current favorites; list positions, checked-state indices
	 * and adapter item indices all refer to this list.
	 */
	private ArrayList<FavoriteInfo> preparedFavoriteList;
	/**
	 * Favorites already chosen: empty unless favoritelist.xml exists, in which case it is the
	 * static order list from GMSecondLevelActivity. Its size counts toward the item cap.
	 */
	private ArrayList<FavoriteInfo> currentFavoriteList;
	private ArrayList<FavoriteInfo> addDoneFavoriteList;
	private ArrayList<FavoriteInfo> installedFavoriteList;
	/**
	 * One flag per entry of preparedFavoriteList, filled by initCheckBoxState and handed to the
	 * adapter. The Enter-key handler and state save/restore read and write it directly.
	 */
	private ArrayList<Boolean> favoriteCheckedState;
	public boolean selectAllCheckedState;
	private View selectAll;
	public CheckBox cbSelectAll;
	boolean isCalledFromFavoriteClass;
	public ActionBar actionBar;
	public FavoriteAdd mFragment;
	private View mRootView;
	/**
	 * Upper bound on current favorites plus newly added ones, checked by select-all, the Enter key
	 * and Done. It is public, static and not final, so other code can change it.
	 */
	public static int FAVORITE_ADD_ITEM_COUNT_MAX = 14;
	private static final String PACKAGE_NAME_TODAYS_SCHEDULE = "com.samsung.accessory.sacalendarconsumer";
	private static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget";
	/**
	 * Orders entries by favoriteName using a Korean-locale Collator, so the display order follows
	 * that locale's collation rather than plain code-point order.
	 */
	private final Comparator<FavoriteInfo> myComparator = new Comparator<FavoriteInfo>() {
	    private final Collator collator = Collator.getInstance(Locale.KOREAN);

	    public int compare(FavoriteInfo object1, FavoriteInfo object2) {
	        return collator.compare(object1.favoriteName, object2.favoriteName);
	    }
	};

	/**
	 * Parses wapplist.xml from the app's files directory into installedFavoriteList, filtering by
	 * mode and by package, then sorting by name. If the file is missing, installedFavoriteList is
	 * left as it was, which is null on first use.
	 */
	private void readXML() throws Exception {
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {
        	DocumentBuilderFactory dbf;
        	DocumentBuilder db;
        	Document doc;
        	InputStream inputStream = null;

        	try {
	         	inputStream = new BufferedInputStream(new FileInputStream(file));

	        	dbf = DocumentBuilderFactory.newInstance();
	        	db = dbf.newDocumentBuilder();
	        	doc = db.parse(inputStream);

	    		// Each item element must carry AppName, PackageName, ClassName, ImageFileName,
	    		// SettingFileName, IsAppWidget and PreLoad children. Any exception inside the try
	    		// is logged, and the list then holds only the items added before it, unsorted,
	    		// because the sort runs after the loop.
	    		NodeList nodelist = doc.getElementsByTagName("item");
	    		installedFavoriteList = new ArrayList<FavoriteInfo>();

	    		Log.d(TAG, "nodelist size = " + nodelist.getLength());

				for (int i = 0, size = nodelist.getLength(); i < size; i++) {
					Element el = (Element) nodelist.item(i);

					String appname = el.getElementsByTagName("AppName").item(0).getTextContent();
					String packageName = el.getElementsByTagName("PackageName").item(0).getTextContent();
					String className = el.getElementsByTagName("ClassName").item(0).getTextContent();
					String ImageFileName = el.getElementsByTagName("ImageFileName").item(0).getTextContent();
					String SettingFileName = el.getElementsByTagName("SettingFileName").item(0).getTextContent();

					String appWidget = el.getElementsByTagName("IsAppWidget").item(0).getTextContent();
					boolean isAppWidget;
					if (appWidget.equalsIgnoreCase("true")) {
						isAppWidget = true;
					} else
						isAppWidget = false;

					// An item is kept if the feature flag is supported, or if the screen is in
					// shortcut mode, or if its class is neither of the two named activities. So
					// those two classes are dropped only in favorite mode without the feature.
					if (Utilities.isSupportedFeatured(mContext, "feature_support_favorite_shortcuts_updownswipe")
							|| (!isCalledFromFavoriteClass
									|| ((className.equals("com.samsung.accessory.salogconsumer.ui.ConsumerActivity") == false)
									&& (className.equals("com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity") == false)))) {

						String preLoadCheck = el.getElementsByTagName("PreLoad").item(0).getTextContent();
						boolean isPreload = false;
						if (preLoadCheck.equalsIgnoreCase("true")) {
							isPreload = true;
						} else
							isPreload = false;

						// PreCheckSettingsCondition is optional, unlike the other children: when
						// the element is absent the flag stays false.
						NodeList preCheck = el.getElementsByTagName("PreCheckSettingsCondition");
						boolean preCheckSettingConditionState = false;
						if (preCheck.getLength() > 0) {
							String preCheckSettingCondition = ((Element)preCheck.item(0)).getTextContent();
							if (preCheckSettingCondition.equalsIgnoreCase("true")) {
								preCheckSettingConditionState = true;
							} else
								preCheckSettingConditionState = false;
						}

						FavoriteInfo favorite = new FavoriteInfo(appname, packageName, className, ImageFileName, SettingFileName,
								isAppWidget, isPreload, preCheckSettingConditionState);

						// In shortcut mode, app-widget entries are skipped; in favorite mode, both
						// widgets and plain apps pass on to the package checks below.
						if (!isCalledFromFavoriteClass && isAppWidget) {
							// DO NOTHING, AppWidget is invisible when user select shortcut
						} else {
							// For these two packages only the widget entry is kept and their plain
							// app entries are dropped. For example, a weather item with
							// IsAppWidget false is skipped.
							if (favorite.getPackageName().equals(PACKAGE_NAME_TODAYS_SCHEDULE) && favorite.isAppWidget() != true){
								continue;
							} else if (favorite.getPackageName().equals(PACKAGE_NAME_WEATHER) && favorite.isAppWidget() == false) {
								continue;
							} else {
								installedFavoriteList.add(favorite);
							}
						}
					}
				}
	    		Log.d(TAG, "orderFavoriteList size = " + installedFavoriteList.size());
	    		Collections.sort(installedFavoriteList, myComparator);
        	} catch (ParserConfigurationException e) {
        		Log.e(TAG, "ParserConfigurationException e = " + e);
        	} catch (Exception e) {
        		Log.e(TAG, "Exception e = " + e);
        	} finally {
               	// The stream is closed even when parsing fails; a failure while closing propagates
               	// to the caller, which prints it.
               	if (inputStream != null) {
            		inputStream.close();
            	}
			}
        }
    }

    /**
     * Sets preparedFavoriteList to the installed entries whose class name is not among the current
     * favorites. Matching is by class name only, so an installed widget and app sharing one class
     * name are both excluded if either is a favorite.
     */
    private void loadNotOrderedFavoriteList(ArrayList<FavoriteInfo> currentFavoriteList) {

    	// On a tablet with nothing installed, preparedFavoriteList is left as it was; otherwise it
    	// is reset to an empty list before the same null check returns.
    	if (Utilities.isTablet() && installedFavoriteList == null) return;

    	preparedFavoriteList = new ArrayList<FavoriteInfo>();
    	if (installedFavoriteList == null) return;

    	Log.d(TAG, "(before)preparedFavoriteList size = " + preparedFavoriteList.size());

    	ArrayList<String> installedClassNames = new ArrayList<String>();
    	ArrayList<String> currentClassNames = new ArrayList<String>();

    	for (int i = 0, size = installedFavoriteList.size(); i < size; i++) {
    		installedClassNames.add(installedFavoriteList.get(i).getClassName());
    		Log.d(TAG, "(before)preparedFavoriteList str1 size = " + installedClassNames.size());
    	}

    	for (int i = 0, size = currentFavoriteList.size(); i < size; i++) {
    		currentClassNames.add(currentFavoriteList.get(i).getClassName());
    		Log.d(TAG, "currentFavoriteList str2 size = " + currentClassNames.size());
    	}
    	// removeAll drops every occurrence of each current class name. For example, installed [A,
    	// B, C] minus current [B] leaves [A, C].
    	installedClassNames.removeAll(currentClassNames);

    	// Walking the remaining names in installed order and searching the sorted installed list
    	// keeps the prepared list in the same name order.
    	for (String strNotFavoriteList : installedClassNames) {
			for (int i = 0, size = installedFavoriteList.size(); i < size; i++) {
	    		if(installedFavoriteList.get(i).getClassName().equals(strNotFavoriteList)) {
	    			preparedFavoriteList.add(installedFavoriteList.get(i));
	    		}
			}
    	}
    	Log.d(TAG, "(after remove)preparedFavoriteList str1 size = " + installedClassNames.size());
    	Log.d(TAG, "(after remove)preparedFavoriteList size = " + preparedFavoriteList.size());
    }

    /**
     * Must run after preparedFavoriteList is final, since one unchecked flag is created per entry.
     * Select-all is also reset to unchecked.
     */
    private void initCheckBoxState() {
    	favoriteCheckedState = new ArrayList<Boolean>();
    	for (int i = 0, size = preparedFavoriteList.size(); i < size; i++) {
    		favoriteCheckedState.add(false);
    	}
    	selectAllCheckedState = false;
    }


	/**
	 * The view is built only when favoritelist.xml exists; otherwise mRootView and mList stay
	 * null, the mode flag stays false, and the method returns null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Favorite.mIsFromOtherActivity = true;
		mContext = getActivity();
		mFragment = this;
		setHasOptionsMenu(true);
		currentFavoriteList = new ArrayList<FavoriteInfo>();

        File file = mContext.getFileStreamPath("favoritelist.xml");
        if (file.exists()) {
        	// Mode is taken from a static field of GMSecondLevelActivity. False selects the
        	// dialog-themed shortcut layout with its own Enter handler. True selects the favorite
        	// layout with an up-enabled action bar titled for adding favorites.
        	isCalledFromFavoriteClass = GMSecondLevelActivity.mIsCalledFromFavoriteClass;
			if (!isCalledFromFavoriteClass) {
				Log.d(TAG, "isCalledFromFavoriteClass is false");
				mContext.setTheme(R.style.Theme_Shortcut_List_CustomDialog);
				mContext.setTitle(R.string.shortcut_clock_installed_applications);

				mRootView = inflater.inflate(R.layout.activity_favorite_add_for_shortcut, container, false);
				mList = (ListView) mRootView.findViewById(R.id.favorite_add_listview);
				mList.setOnKeyListener(mOnShortcutFavoriteListKeyListener);
			} else {
				Log.d(TAG, "isCalledFromFavoriteClass is true");

				mRootView = inflater.inflate(R.layout.activity_favorite_add, container, false);
				mList = (ListView) mRootView.findViewById(R.id.favorite_add_listview);
				mList.setOnKeyListener(mOnFavoriteListKeyListener);

				actionBar = mContext.getActionBar();
				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.setCustomView(null);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(getString(R.string.title_activity_favorite_add));
			}

        	// Replaces the empty list created above with the shared static list, so
        	// currentFavoriteList refers to the same object GMSecondLevelActivity holds.
        	currentFavoriteList = GMSecondLevelActivity.mFavoriteOrderList;
        	Log.d(TAG, "favoritelist.xml exist");

        }

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        try {
			// Exceptions from readXML are only printed here, so the screen still opens with
			// whatever installedFavoriteList holds, possibly null.
			readXML();
		} catch (Exception e) {
			e.printStackTrace();
		}

    	// With no current favorites, every installed entry is offered; with some, only those not
    	// already present are offered.
    	if (currentFavoriteList.size() != 0) {
    		loadNotOrderedFavoriteList(currentFavoriteList);
    		Log.d(TAG, "oncreate() orderFavoriteList size = " + currentFavoriteList.size());

        } else {
        	preparedFavoriteList = new ArrayList<FavoriteInfo>();
        	if (installedFavoriteList != null) {
        		preparedFavoriteList.addAll(installedFavoriteList);
        	}
        	Log.d(TAG, "oncreate() toFavoriteList size = " + preparedFavoriteList.size());
    	}

    	// Runs on every view creation, so checks made before are discarded unless
    	// doRestoreInstanceState is called afterwards.
    	initCheckBoxState();

        if(Utilities.isTablet() && isCalledFromFavoriteClass) {
    		mList.setDivider(null);
    	}
		return mRootView;

	}

    /**
     * Finishes the host activity, cast to GMMainFragmentActivity; the cast fails if the fragment
     * sits in another activity type.
     */
    public void OnClickCancelButton(View view) {
    	Log.d(TAG, "OnClickCancelButton");
    	((GMMainFragmentActivity) mContext).finish();
	}

    /**
     * Guards onStart so the adapter, edge glow and select-all handler are set up only once per
     * fragment instance, even when onStart runs again.
     */
    private boolean mIsStarted = false;
	@Override
	public void onStart() {
		// Marks this as a second-level screen before the base class's onStart runs.
		setSecondDepth(true);
		super.onStart();
		if (!mIsStarted) {
			mIsStarted = true;

			// The adapter receives the same list objects this fragment holds, so it is built after
			// onCreateView has filled them.
			mAdapter = new FavoriteAddAdapter(mContext, mFragment, preparedFavoriteList, currentFavoriteList, favoriteCheckedState, isCalledFromFavoriteClass);

			// The edge-glow platform call may be absent on some devices; NoSuchMethodError is
			// caught so the list still gets its adapter below.
			try {
				if (mList != null) {
					standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
							getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
				} else
					Log.e(TAG,"ListView is NULL");
			} catch (NoSuchMethodError e) {
				Log.e(TAG,"updateCustomEdgeGlow ERROR");
			} catch (Exception e) {
				Log.e(TAG,"updateCustomEdgeGlow Exception");
				e.printStackTrace();
			}
			if (mList != null) {
				mList.setAdapter(mAdapter);
			}

			// Without a root view, the select-all row is never looked up or wired.
			if (mRootView == null) {
				return;
			}
			selectAll = mRootView.findViewById(R.id.favorite_add_selectall);

			selectAll.setVisibility(View.GONE);
			cbSelectAll = (CheckBox) mRootView.findViewById(R.id.favorite_add_selectall_checkbox);
			// The select-all row is hidden above, so this handler runs only if the view is shown
			// again elsewhere.
			selectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "select all clicked");
					// Select-all is allowed only if every offered entry fits. For example, 10
					// current plus 5 offered is 15, above 14, so a toast is shown and nothing
					// changes.
					if (currentFavoriteList.size() + preparedFavoriteList.size() <= FAVORITE_ADD_ITEM_COUNT_MAX) {
						if (selectAllCheckedState) {
							selectAllCheckedState = false;
							cbSelectAll.setChecked(selectAllCheckedState);
							for (int i = 0, size = preparedFavoriteList.size(); i < size; i++) {
								// Flags are set through the adapter's own list;
								// notifyDataSetChanged redraws the rows after each change.
								mAdapter.mFavoriteCheckedstate.set(i, false);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							selectAllCheckedState = true;
							cbSelectAll.setChecked(selectAllCheckedState);
							for (int i = 0, size = preparedFavoriteList.size(); i < size; i++) {
								mAdapter.mFavoriteCheckedstate.set(i, true);
								mAdapter.notifyDataSetChanged();
							}
						}
						// Re-runs onPrepareOptionsMenu so the Done item reflects the new checks.
						mContext.invalidateOptionsMenu();
					} else {
						toastPopup(String.format(getResources().getString(R.string.title_activity_favorite_add_max), FAVORITE_ADD_ITEM_COUNT_MAX));
					}
				}
			});
		}
	}

	/**
	 * Collects the adapter items at checked positions into addDoneFavoriteList, in list order.
	 * Needs mAdapter to have been created in onStart.
	 */
	private void addFavorite() {
		int favoriteSum = 0;
		favoriteSum = preparedFavoriteList.size();

		addDoneFavoriteList = new ArrayList<FavoriteInfo>();
		for(int i = 0; i < favoriteSum; i++) {
			if (mAdapter.mFavoriteCheckedstate.get(i)) {
				addDoneFavoriteList.add(mAdapter.getItem(i));
			}
		}
	}

	public void toastPopup(String st) {
		Toast.makeText(mContext, st, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only in favorite mode. Portrait shows Cancel and Done as text always; landscape shows them
	 * with icons when there is room, Done starting with the disabled check icon.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Log.d(TAG, "onPrepareOptionMenu");
		if (isCalledFromFavoriteClass) {
			MenuItem cancelmenu = menu.findItem(R.id.action_favorite_add_cancel);
			MenuItem doneMenu = menu.findItem(R.id.action_favorite_add_done);
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				cancelmenu.setIcon(null);
				cancelmenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				doneMenu.setIcon(null);
				doneMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				cancelmenu.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_cancel_02_holo_dark));
				cancelmenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |MenuItem.SHOW_AS_ACTION_WITH_TEXT);

				doneMenu.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_disabled_holo_dark));
				doneMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
			// Done is enabled, and in landscape gets the active check icon, as soon as one checked
			// entry is found; the loop stops there.
			for (int i = 0, size = preparedFavoriteList.size(); i < size; i++) {
				if (mAdapter.mFavoriteCheckedstate.get(i)) {
					doneMenu.setCheckable(true);
					doneMenu.setEnabled(true);
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						doneMenu.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_holo_dark));
					}
					break;
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_favorite_add, menu);
	}

	/**
	 * Home and Cancel both act as Back. Done validates and hands off the chosen entries; every
	 * branch falls through to the base class's handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			mContext.onBackPressed();
			break;
		case R.id.action_favorite_add_cancel:
			mContext.onBackPressed();
			break;
		case R.id.action_favorite_add_done:
			// Without a backend service connection, a connection-lost toast is shown and nothing
			// is added.
			if (BManagerConnectionService.mBackendService == null) {
				toastPopup(" " + getString(R.string.connect_lost));
				return super.onOptionsItemSelected(item);
			}
			addFavorite();

			ArrayList<FavoriteInfo> preOrderFavoriteList = new ArrayList<FavoriteInfo>();
	    	preOrderFavoriteList.addAll(addDoneFavoriteList);
	    	preOrderFavoriteList.addAll(currentFavoriteList);

	    	// The cap covers new and existing entries together. For example, 3 current plus 2
	    	// checked is 5, which passes; 12 plus 3 is 15, which shows the max toast.
	    	if (preOrderFavoriteList.size() <= FAVORITE_ADD_ITEM_COUNT_MAX) {
				if (addDoneFavoriteList.isEmpty()) {
				   	toastPopup(getString(R.string.favorite_add_toast));
				} else {
					Intent intent = new Intent();
					// The chosen entries go to the Favorite screen as a parcelable list under
					// favorite_add_done with request code 0, and then the host activity finishes.
					intent.putParcelableArrayListExtra("favorite_add_done", addDoneFavoriteList);
					Favorite.getFavorite().onActivityResult(0, Activity.RESULT_OK, intent);
					Log.d(TAG, "addDoneFavoriteList is not empty");
					((GMSecondLevelActivity) mContext).finish();
				}
	    	} else {
	    	   	toastPopup(String.format(getResources().getString(R.string.title_activity_favorite_add_max), FAVORITE_ADD_ITEM_COUNT_MAX));
	    	}
	    	break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Frees adapter resources and the retained root view's drawables when the fragment ends, then
	 * asks the runtime for garbage collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mContext != null) {
			if (mAdapter != null) {
				mAdapter.recycle();
			}
			if (mList != null) {
				mList = null;
			}

			// Recycles only this fragment's root view, not the whole window's view tree.
			RecycleUtils.recursiveRecycle(mRootView);
			System.gc();
		}
	}

	/**
	 * mRootView is kept as a field, so on view teardown it is detached from its parent to allow a
	 * later reattachment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mRootView != null) {
			ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
			if (parentViewGroup != null) {
				// Detaches the kept root view from the old parent, leaving its other children, so it
				// has no parent when the view is recreated.
				parentViewGroup.removeView(mRootView);
			}
		}
	}

    /**
     * Re-runs onPrepareOptionsMenu so the menu switches between the portrait text style and the
     * landscape icon style.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mContext.invalidateOptionsMenu();
      }

    /**
     * Saves each checked flag as the string true or false, in list order, plus the select-all
     * flag. Nothing is saved if favoriteCheckedState was never created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
   		ArrayList<String> backupFavoriteCheckedState = new ArrayList<String>();
   		if (favoriteCheckedState != null) {
       		for (int i = 0; i < favoriteCheckedState.size(); i++) {
       			backupFavoriteCheckedState.add(i, String.valueOf(favoriteCheckedState.get(i)));
       		}
   			outState.putBoolean("selectAllCheckedState", selectAllCheckedState);
   			outState.putStringArrayList("favoriteCheckedState", backupFavoriteCheckedState);
   		}
	}

	/**
	 * Needs onCreateView (for favoriteCheckedState) and onStart (for mAdapter) to have run first.
	 * It replaces the flags in place, so the adapter, which holds the same list, sees the restored
	 * values.
	 */
	public void doRestoreInstanceState(Bundle bundle) {
   		favoriteCheckedState.clear();
   		ArrayList<String> backupFavoriteCheckedState = new ArrayList<String>();
   		selectAllCheckedState = bundle.getBoolean("selectAllCheckedState");
   		backupFavoriteCheckedState = bundle.getStringArrayList("favoriteCheckedState");
   		if (backupFavoriteCheckedState != null) {
       		for (int i = 0; i < backupFavoriteCheckedState.size(); i++) {
       			// Boolean.valueOf gives true only for the string true, in any case, so each saved
       			// flag maps back to its original value.
       			Boolean checkValue = Boolean.valueOf(backupFavoriteCheckedState.get(i));
       			favoriteCheckedState.add(i, checkValue);
       		}
   		} else {
   			Log.i(TAG, "backupFavoriteCheckedState is null");
   		}
   		// Refreshes the action bar title from the adapter's count of selected items after the
   		// restore.
   		mAdapter.setActionBarTitle(mAdapter.getTotalCount());
	}

	/**
	 * Enter on a selected row in favorite mode toggles that row's flag. Unchecking always succeeds
	 * and clears select-all; checking is capped by the item limit.
	 */
	View.OnKeyListener mOnFavoriteListKeyListener = new View.OnKeyListener() {
 	@Override
 	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
 		if ((mAdapter != null)
 				&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
 				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
	    	int selectedPosition = mList.getSelectedItemPosition();
	    	// A negative position means no row has focus, so the key is not consumed.
	    	if (selectedPosition < 0) {
	    		return false;
	    	}
	    	if (favoriteCheckedState.get(selectedPosition)) {
	    		boolean checkedState = favoriteCheckedState.get(selectedPosition);
	    		favoriteCheckedState.set(selectedPosition, !checkedState);
	    		mAdapter.notifyDataSetChanged();
	    		mContext.invalidateOptionsMenu();
	    		mAdapter.setActionBarTitle(mAdapter.getTotalCount());
	    		cbSelectAll.setChecked(false);
	    		selectAllCheckedState = false;
	    	} else {
	    		// counts the item about to be checked plus those already checked
	    		int checkedCount = 1;
	    		for (int i = 0, size = favoriteCheckedState.size(); i < size; i++) {
	    			if (favoriteCheckedState.get(i)) {
	    				checkedCount++;
	    			}
	    			Log.d(TAG, "checkedCount a" + checkedCount);
	    		}
	    		// For example, with 12 current favorites and 1 row already checked, checkedCount
	    		// is 2 and the total is 14, which is allowed; with 2 rows checked the total is 15
	    		// and the max toast is shown.
	    		int totalCount = currentFavoriteList.size() + checkedCount;
	    		Log.d(TAG, "currentFavoriteList size = " + currentFavoriteList.size());
	    		Log.d(TAG, "checkedCount = " + checkedCount);
	    		Log.d(TAG, "favorite item total count = " + totalCount);
	    		if (totalCount <= FAVORITE_ADD_ITEM_COUNT_MAX) {

		    		boolean checkedState = favoriteCheckedState.get(selectedPosition);
		    		favoriteCheckedState.set(selectedPosition, !checkedState);
		    		mAdapter.notifyDataSetChanged();
		    		mContext.invalidateOptionsMenu();
		    		mAdapter.setActionBarTitle(mAdapter.getTotalCount());
	    		} else {
				   	toastPopup(String.format(getResources().getString(R.string.title_activity_favorite_add_max), FAVORITE_ADD_ITEM_COUNT_MAX));
	    		}
	    	}
	    	return true;
 		} else
 			return false;
 	}
	};

	/**
	 * Enter on a selected row in shortcut mode returns that single entry at once, with no checkbox
	 * step.
	 */
	View.OnKeyListener mOnShortcutFavoriteListKeyListener = new View.OnKeyListener() {
	 	@Override
	 	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
	 		if ((mAdapter != null)
	 				&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
	 				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
		    	int selectedPosition = mList.getSelectedItemPosition();
		    	if (selectedPosition < 0) {
		    		return false;
		    	}
		    	Intent intent = new Intent();
		    	// The screen extra is the list position as a decimal string; package, app name and
		    	// class come from the prepared entry at that position.
		    	intent.putExtra("screen", ""+selectedPosition);
		    	intent.putExtra("package", preparedFavoriteList.get(selectedPosition).getPackageName());
		    	intent.putExtra("chosen_app", preparedFavoriteList.get(selectedPosition).getName());
		    	intent.putExtra("class", preparedFavoriteList.get(selectedPosition).getClassName());
				// Request code 17 sets this shortcut result apart from the Done result, which uses
				// 0; the host activity finishes right after.
				Favorite.getFavorite().onActivityResult(17, Activity.RESULT_OK, intent);
				Log.d(TAG, "addDoneFavoriteList is not empty");
				((GMSecondLevelActivity) mContext).finish();
	    		return true;
	 		} else
	 			return false;
	 	}
	};

}
