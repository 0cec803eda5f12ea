/*
 * Lets the user tick favorites to remove and, on confirmation, writes the kept entries to an XML
 * file and hands them back to the favorites screen. The list is the shared
 * GMSecondLevelActivity.mFavoriteOrderList. The fragment and its FavoriteRemoveAdapter share one
 * ArrayList<Boolean> of check flags, indexed like that list, plus the adapter's countCheck, which
 * drives the select-all box. onCreateView must run before onStart because it builds the flag list
 * the adapter is given, and onStart wires the views only once, guarded by mIsStarted. On the done
 * action, removeFavorite splits the list into kept items and removed class names, and
 * restoreRemainAppsList may swap in the pruned backup list; the result then goes to the XML file
 * and to Favorite's onActivityResult.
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
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FavoriteRemove extends BaseFragment {

	private ListView mList;
    private View selectAll;
    /**
     * Mirrors cbSelectAll's checked state through its change listener; the select-all row's click
     * reads it to decide whether to clear or fill every flag.
     */
    private boolean selectAllCheckedState;
	private final String TAG = "Bmanager.FavoriteRemove";
	private Activity mContext;
	private FavoriteRemoveAdapter mAdapter;
	private ArrayList<FavoriteInfo> mFavoriteList;
	/**
	 * Copy of the full list taken before remainAppsList strips entries; restoreRemainAppsList
	 * later prunes it by removed class name and may use it as the kept list.
	 */
	private ArrayList<FavoriteInfo> mBackupRemainAppsList;
	private CheckBox cbSelectAll;
	/**
	 * One flag per entry of mFavoriteList at the same index; this same object is passed to the
	 * adapter as mFavoriteCheckedstate, so a toggle on either side is seen by both.
	 */
	private ArrayList<Boolean> favoriteCheckedState;
	/**
	 * Entries whose flag is false after removeFavorite, that is, the favorites that stay.
	 */
	private ArrayList<FavoriteInfo> removeDoneFavoriteList;
	/**
	 * Class names of the checked entries, used to prune mBackupRemainAppsList.
	 */
	private ArrayList<String> removeCompletedFavoriteClass;
	private FavoriteInfo mBackupAllAppsList = null;
    /**
     * Makes onStart's view setup run once per fragment instance, since onStart repeats each time
     * the fragment becomes visible again.
     */
    private boolean mIsStarted = false;
    private View mRootView;

	/**
	 * Builds a fresh all-false flag list sized to mFavoriteList, so it must run after
	 * mFavoriteList is assigned and after remainAppsList has shortened it; for example, 5
	 * favorites give five false flags.
	 */
	private void initCheckBoxState() {
		favoriteCheckedState = new ArrayList<Boolean>();
		
		int mFavoriteList_count = mFavoriteList.size();
		for (int i=0;i<mFavoriteList_count; i++) {
			favoriteCheckedState.add(false);
		}
		selectAllCheckedState = false;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Favorite.mIsFromOtherActivity = true;
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_favorite_remove, container, false);
        setHasOptionsMenu(true);

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        final ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.menu_actionbar_remove));

    	// This is the activity's static list object, not a copy, so the removals done in
    	// remainAppsList change that shared list as well.
    	mFavoriteList = GMSecondLevelActivity.mFavoriteOrderList;
    	
        // With the reorder feature, the full list is backed up first, and then the special entries
        // are dropped so they cannot be ticked.
        if (Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder")) {
            mBackupRemainAppsList = new ArrayList<FavoriteInfo>();
            mBackupRemainAppsList.addAll(mFavoriteList);
            remainAppsList();
        }

		// After recreation, the flags come from the array saved by onSaveInstanceState, read one
		// per current list entry. The saved array must be at least as long as mFavoriteList, or
		// checkState[i] throws.
		if (savedInstanceState != null) {
			boolean[] checkState = savedInstanceState.getBooleanArray("checkState");
			
			int mFavoriteList_count = mFavoriteList.size();
			if(favoriteCheckedState == null)
				favoriteCheckedState = new ArrayList<Boolean>();
			for (int i=0;i<mFavoriteList_count; i++) {
				Log.i(TAG, "onCreate checkState : " + i + " = " + checkState[i]);
				favoriteCheckedState.add(checkState[i]);
			}
		}
		else {
			initCheckBoxState();
		}
        return mRootView;
    }

    // Takes the "allapps" and notifications entries out of the removable list
    private void remainAppsList() {
        // Scans for the first "allapps" or notifications entry and removes it. If the other one
        // sits right after it, that one is removed too and the scan returns; otherwise the scan
        // goes on. For example, [A, allapps, notif, B] becomes [A, B].
        if (mFavoriteList != null) {
            FavoriteInfo mFavoriteInfo;
            for (int i = 0; i < mFavoriteList.size(); i++) {
                mFavoriteInfo = mFavoriteList.get(i);
                if (mFavoriteInfo.getPackageName().equals("allapps")) {
                    // Removing at i shifts the next entry into index i, which is why the pair
                    // check reads index i again rather than i+1.
                    mFavoriteList.remove(i);
                    if (i < mFavoriteList.size()
                            && mFavoriteList
                                    .get(i)
                                    .getClassName()
                                    .equals("com.samsung.notifications.NotificationsActivity")) {
                        mFavoriteList.remove(i);
                        return;
                    }
                } else if (mFavoriteInfo.getClassName().equals(
                        "com.samsung.notifications.NotificationsActivity")) {
                    mFavoriteList.remove(i);
                    if (i < mFavoriteList.size()
                            && mFavoriteList.get(i).getPackageName().equals("allapps")) {
                        mFavoriteList.remove(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        setSecondDepth(true);
        super.onStart();
        
        if (!mIsStarted) {
            mIsStarted = true;

            selectAll = mRootView.findViewById(R.id.favorite_remove_selectall);

            selectAll.setFocusable(true);

            cbSelectAll = (CheckBox)mRootView.findViewById(R.id.favorite_remove_selectall_checkbox);

            // The adapter receives the same list and flag objects, so
            // mAdapter.mFavoriteCheckedstate and favoriteCheckedState are one list.
            mAdapter = new FavoriteRemoveAdapter(mContext, mFavoriteList, favoriteCheckedState, cbSelectAll);
            mList = (ListView) mRootView.findViewById(R.id.favorite_remove_listview);

            if (Utilities.isTablet() && mList != null) {
                mList.setDivider(null);
            }

            // setAdapter and the key listener sit after the edge-glow call inside the try, so they
            // are attached only when that call returns normally.
            try {
                if (mList != null) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                            getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                    mList.setAdapter(mAdapter);
                    mList.setOnKeyListener(mOnFavoriteRemoveListKeyListener);
                } else {
                    Log.e(TAG, "ListView is NULL");
                }
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }

            selectAll.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Log.d(TAG, "select all clicked");
                    // When all rows are selected, every flag is cleared and the count is set to 0.
                    // Otherwise every flag is set and the count becomes the list size; for
                    // example, 4 items give countCheck 4, which later item clicks compare against
                    // getCount().
                    if (selectAllCheckedState) {// all selected: clear every item
                        cbSelectAll.setChecked(false);

                        int mFavoriteList_count = mFavoriteList.size();
                        for (int i = 0; i < mFavoriteList_count; i++) {
                            mAdapter.mFavoriteCheckedstate.set(i, false);
                        }
                        mAdapter.setCheckItemCount(0);
                        mAdapter.notifyDataSetChanged();
                        // Re-runs onPrepareOptionsMenu so the done item matches the new flags.
                        mContext.invalidateOptionsMenu();

                    } else {// select every item
                        cbSelectAll.setChecked(true);

                        int mFavoriteList_count = mFavoriteList.size();
                        for (int i = 0; i < mFavoriteList_count; i++) {
                            mAdapter.mFavoriteCheckedstate.set(i, true);
                        }
                        mAdapter.setCheckItemCount(mFavoriteList.size());
                        mAdapter.notifyDataSetChanged();

                        mContext.invalidateOptionsMenu();
                    }
                }
            });
            // Also fires on the setChecked calls made by the adapter and the key listener, which
            // keeps selectAllCheckedState in step with every path that changes the box.
            cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectAllCheckedState = true;
                    } else {
                        selectAllCheckedState = false;
                    }
                }
            });
        }
    }

	/**
	 * Splits the list by flag: unchecked entries go, in order, into removeDoneFavoriteList, and
	 * checked ones add their class name to removeCompletedFavoriteClass. Both lists are recreated
	 * on each call. For example, flags [false, true, false] on [A, B, C] give kept [A, C] and B's
	 * class name.
	 */
	private void removeFavorite() {
		int totalFavorite = mFavoriteList.size();
		removeDoneFavoriteList = new ArrayList<FavoriteInfo>();
		removeCompletedFavoriteClass = new ArrayList<String>();
		for (int i=0; i<totalFavorite ; i++) {
			if (mAdapter.mFavoriteCheckedstate.get(i) == false) {
				removeDoneFavoriteList.add(mAdapter.getItem(i));
				Log.d(TAG,"removeDoneFavoriteList size ="+removeDoneFavoriteList.size());
			} else {
                Log.d(TAG, "removeCompletedFavoriteList size =" + removeDoneFavoriteList.size());
                removeCompletedFavoriteClass.add(mAdapter.getItem(i).getClassName());
			}
		}
	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionMenu");

        MenuItem removeCancel = menu.findItem(R.id.action_favorite_remove_cancle);
        MenuItem removeDone = menu.findItem(R.id.action_favorite_remove_done);

        // Portrait shows both actions as text only; landscape shows icons with text when there is
        // room, and done starts on the disabled check icon.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            removeCancel.setIcon(null);
            removeCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            removeDone.setIcon(null);
            removeDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            removeCancel.setIcon(getResources().getDrawable(
                    R.drawable.tw_action_bar_icon_cancel_02_holo_dark));
            removeCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            removeDone.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_disabled_holo_dark));
            removeDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // As soon as one flag is true, done is made checkable and enabled and, in landscape,
        // switched to the active check icon; the loop stops at that first hit.
        int numberOfChecked = mFavoriteList.size();
        for (int i = 0; i < numberOfChecked; i++) {
            if (mAdapter.mFavoriteCheckedstate.get(i)) {
                removeDone.setCheckable(true);
                removeDone.setEnabled(true);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    removeDone.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_holo_dark));
                }
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorite_remove, menu);
    }

    /**
     * Handles Enter presses on the list the same way the adapter's item click does: it toggles the
     * selected row's flag, moves countCheck by one and checks the select-all box when countCheck
     * equals the item count.
     */
    View.OnKeyListener mOnFavoriteRemoveListKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mAdapter != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Relies on a row having key selection; with none, getSelectedItemPosition
                    // returns ListView.INVALID_POSITION, which is -1.
                    int current_possition = mList.getSelectedItemPosition();
                    int checked_item_count = mAdapter.getCheckItemCount();

                    // Read before the flag is flipped so the count moves the right way: an
                    // unchecked row raises countCheck and a checked row lowers it.
                    Boolean state = favoriteCheckedState.get(current_possition);

                    if (!state) {
                        mAdapter.setCheckItemCount(checked_item_count + 1);
                    } else {
                        mAdapter.setCheckItemCount(checked_item_count - 1);
                    }

                    if (mAdapter.getCount() == mAdapter.countCheck) { // check box for item
                        cbSelectAll.setChecked(true);
                    } else {
                        cbSelectAll.setChecked(false);
                    }
                    favoriteCheckedState.set(current_possition, (state) ? false : true);

                    mAdapter.notifyDataSetChanged();
                    mContext.invalidateOptionsMenu();

                    // Returning true consumes the Enter press so the list does not also handle it.
                    return true;
                }
            }

            return false;
        }

    };

	/**
	 * Builds a "data" root with one element per entry: "appwidget" for widgets and "favorite"
	 * otherwise, each holding packageName, className and a screen set to the list index. For
	 * example, kept [A, W], where W is a widget, gives a favorite with screen 0 and an appwidget
	 * with screen 1. The document is then written to favoritelist_reorder.xml in the app's private
	 * files.
	 */
	private void favoriteReorderWriteXmlToSend(ArrayList<FavoriteInfo> favoritelist) throws Exception {
        //----- create xml to send-----//
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        final DocumentBuilder db = dbf.newDocumentBuilder();
        final Document doc = db.newDocument();

        final Element root = doc.createElement("data");
        doc.appendChild(root);
        Element tagFavorite;
        Element tagAppWidget;
        Element tagScreen;
        Element info;

		int favoritelist_count = favoritelist.size();
        for (int i = 0; i < favoritelist_count; i++) {
            if(favoritelist.get(i).isAppWidget()){
                tagAppWidget = doc.createElement("appwidget");
                root.appendChild(tagAppWidget);

                info = doc.createElement("packageName");
                info.setTextContent(favoritelist.get(i).getPackageName());
                tagAppWidget.appendChild(info);

                info = doc.createElement("className");
                info.setTextContent(favoritelist.get(i).getClassName());
                tagAppWidget.appendChild(info);

                tagScreen = doc.createElement("screen");
                tagScreen.setTextContent(String.valueOf(i));
                tagAppWidget.appendChild(tagScreen);
            }else{
                tagFavorite = doc.createElement("favorite");
                root.appendChild(tagFavorite);

                info = doc.createElement("packageName");
                info.setTextContent(favoritelist.get(i).getPackageName());
                tagFavorite.appendChild(info);

                info = doc.createElement("className");
                info.setTextContent(favoritelist.get(i).getClassName());
                tagFavorite.appendChild(info);

                tagScreen = doc.createElement("screen");
                tagScreen.setTextContent(String.valueOf(i));
                tagFavorite.appendChild(tagScreen);
            }
        }
        // getFileStreamPath only builds a path. StreamResult creates or overwrites the file, so
        // this branch just logs and rebuilds the same path.
        File file = mContext.getFileStreamPath("favoritelist_reorder.xml");
        if (!file.exists()) {
            Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
            file = new File(mContext.getFileStreamPath("favoritelist_reorder.xml").getPath());
        }
        final Transformer tansformer = TransformerFactory.newInstance().newTransformer();
        final Source source = new DOMSource(doc);
        final Result result = new StreamResult(file);
        tansformer.transform(source, result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Favorite.mIsFromOtherActivity = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.onBackPressed();
                break;
            case R.id.action_favorite_remove_cancle:
                mContext.onBackPressed();
                break;
            case R.id.action_favorite_remove_done:
                // The done action needs mBackendService to be non-null; otherwise it only shows a
                // connection-lost toast and stays on this screen.
                if (BManagerConnectionService.mBackendService != null) {
                    // The order matters: removeFavorite fills both lists, restoreRemainAppsList
                    // may then replace the kept list with the pruned backup, and only after that
                    // is the list written and returned.
                    removeFavorite();
                    if (Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder")) {
                        restoreRemainAppsList();
                    }
                    // A failure in the XML write is only printed; the result is still delivered
                    // and the activity is finished.
                    try {
                        favoriteReorderWriteXmlToSend(removeDoneFavoriteList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Intent intentDoneFavorite = new Intent();
                    intentDoneFavorite.putParcelableArrayListExtra("favorite_remove_done",
                            removeDoneFavoriteList);
                    // Delivers the kept list directly to the Favorite instance with request code 2
                    // and RESULT_OK, instead of going through setResult.
                    Favorite.getFavorite().onActivityResult(
                            2, Activity.RESULT_OK,
                            intentDoneFavorite);
                    ((GMSecondLevelActivity) mContext).finish();
                } else {
                    Toast.makeText(mContext, " " + getString(R.string.connect_lost), Toast.LENGTH_LONG)
                            .show();
                }
                break;
            default:
                break;
        }
        // Every branch falls through to the base call, so its return value is what the framework
        // receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * When at least one entry was checked, every removed class name is pruned from the full
     * backup, and the backup becomes the kept list, so the entries hidden by remainAppsList are
     * kept as well. When nothing was checked, removeDoneFavoriteList stays as removeFavorite built
     * it.
     */
    private void restoreRemainAppsList() {
        if (removeCompletedFavoriteClass != null && removeCompletedFavoriteClass.size() > 0) {
            for (int i = 0; i < removeCompletedFavoriteClass.size(); i++) {
                removeListToBackupList(removeCompletedFavoriteClass.get(i));
            }
            removeDoneFavoriteList = mBackupRemainAppsList;
        }
    }

    /**
     * Matches backup entries on class name only; the package name is not compared.
     */
    private void removeListToBackupList(String strClassName) {
        if (mBackupRemainAppsList != null && mBackupRemainAppsList.size() > 0) {
            for (int i = 0; i < mBackupRemainAppsList.size(); i++) {
                if (mBackupRemainAppsList.get(i).getClassName().equals(strClassName)) {
                    mBackupRemainAppsList.remove(i);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mList != null) {
            mList = null;
        }
        if (mBackupAllAppsList != null) {
            mBackupAllAppsList = null;
        }
        // Adapter bitmaps and the views under mRootView are recycled only when mContext was set in
        // onCreateView, and a garbage collection is then requested.
        if (mContext != null) {
            if (mAdapter != null) {
                mAdapter.recycle();
            }
            RecycleUtils.recursiveRecycle(mRootView);
            System.gc();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mRootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
            if (parentViewGroup != null) {
                // Only mRootView is removed, not the parent's other children.
                parentViewGroup.removeView(mRootView);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the menu so onPrepareOptionsMenu reapplies the portrait or landscape action
        // layout.
        mContext.invalidateOptionsMenu();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

		// Saves one flag per adapter item under "checkState", the key onCreateView reads back;
		// nothing is saved if onStart never created the adapter.
		if (mAdapter != null) {
			boolean[] checkState = new boolean[mAdapter.getCount()];
			for (int i = 0; i < mAdapter.getCount(); i++) {
				checkState[i] = mAdapter.mFavoriteCheckedstate.get(i);
				Log.i(TAG, "onSaveInstanceState checkState : " + i + " = " + checkState[i]);
			}
			outState.putBooleanArray("checkState", checkState);
		}
	}
}
