/*
 * Shows the favorites list with a checkbox per entry and lets the user tick entries by touch, by a
 * select-all row or by the Enter key; on the done action the unticked entries are kept.
 * onCreateView takes the shared list from FrameActivity and the check states, fresh or restored,
 * and onStart builds the adapter and listeners once. Each change of ticks calls
 * invalidateOptionsMenu so onPrepareOptionsMenu can enable the done item. On done, removeFavorite
 * splits the list into kept entries and removed class names, and the reorder feature puts hidden
 * entries back. The kept list is then written to an XML file and handed to FrameActivity in an
 * intent.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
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

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;

public class FavoriteRemove extends Fragment {
    private final String TAG = "Bmanager.FavoriteRemove";

    /**
     * Same list object as FrameActivity.mFavoriteOrderList, so entries removed here by
     * remainAppsList are also gone from that shared list.
     */
    private ArrayList<FavoriteInfo> mFavoriteList;
    /**
     * Copy of the full list taken before remainAppsList hides entries; on done the removed classes
     * are taken out of it and it becomes the result, so hidden entries return in their original
     * places.
     */
    private ArrayList<FavoriteInfo> mBackupRemainAppsList;
    private ArrayList<FavoriteInfo> mBackupAppList;
    /**
     * One flag per row of mFavoriteList, true meaning ticked for removal; built in onCreateView
     * and handed to the adapter, so its length and order must match the list.
     */
    private ArrayList<Boolean> favoriteCheckedState;
    private FavoriteRemoveAdapter mAdapter;
    /**
     * Mirrors the select-all checkbox through its change listener; the select-all row reads it to
     * decide whether to tick or untick every row.
     */
    private boolean selectAllCheckedState;
    private ListView mList;
    private Activity mContext;
    private View selectAll;
    private CheckBox cbSelectAll;

    private int mBackupAllAppsIndex = -1;
    private FavoriteInfo mBackupAllAppsList = null;
    /**
     * Entries that stay, filled by removeFavorite from unticked rows and sent back as the result.
     */
    private ArrayList<FavoriteInfo> removeDoneFavoriteList;
    /**
     * Class names of ticked rows; restoreRemainAppsList matches them against the backup list.
     */
    private ArrayList<String> removeCompletedFavoriteClass;
    /**
     * Guards onStart so views, adapter and listeners are wired up only on the first start, since
     * onStart runs again whenever the fragment returns to the foreground.
     */
    private boolean mIsStarted = false;
    /**
     * Kept across onCreateView calls so a recreated view reuses the same inflated tree and its
     * adapter.
     */
    private View mRootView;

    /**
     * Resets every row to unticked and the select-all state to off, one false per current
     * favorite.
     */
    private void initCheckBoxState() {
        favoriteCheckedState = new ArrayList<Boolean>();
        int mFavoriteList_count = mFavoriteList.size();
        for (int i = 0; i < mFavoriteList_count; i++) {
            favoriteCheckedState.add(false);
        }
        selectAllCheckedState = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view already inflated is returned as is; none of the setup below runs again, so the
        // list and its ticks stay as they were.
        if (mRootView != null) {
            return mRootView;
        }
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_favorite_remove, container, false);
        setHasOptionsMenu(true);
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        ActionBar actionBar = mContext.getActionBar();
        // Showing the up arrow makes the home item reach onOptionsItemSelected, where it behaves
        // like back.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(getString(R.string.menu_actionbar_remove));
        mFavoriteList = FrameActivity.mFavoriteOrderList;
        // With the reorder feature the full list is backed up first, then the all-apps and
        // notifications entries are taken out of the shown list, so the check states built below
        // cover only the visible rows.
        if (Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder") == true) {
            mBackupRemainAppsList = new ArrayList<FavoriteInfo>();
            mBackupRemainAppsList.addAll(mFavoriteList);
            remainAppsList();
        }

        // Restored ticks come from the array saved by onSaveInstanceState; the loop reads one flag
        // per current favorite, so it expects the saved array to be at least as long as the list.
        if (savedInstanceState != null) {
            boolean[] checkState = savedInstanceState.getBooleanArray("checkState");
            int mFavoriteList_count = mFavoriteList.size();
            if (favoriteCheckedState == null) {
                favoriteCheckedState = new ArrayList<Boolean>();
            }
            for (int i = 0; i < mFavoriteList_count; i++) {
                Log.i(TAG, "onCreate checkState : " + i + " = " + checkState[i]);
                favoriteCheckedState.add(checkState[i]);
            }
        } else {
            initCheckBoxState();
        }
        return mRootView;
    }

    private void removeAllAppsList() {
        if (mFavoriteList != null) {
            mBackupAppList = new ArrayList<FavoriteInfo>();
            for (int i = 0; i < mFavoriteList.size(); i++) {
                FavoriteInfo mFavoriteInfo = mFavoriteList.get(i);
                if (mFavoriteInfo.getPackageName().equals("allapps")) {
                    mBackupAllAppsList = mFavoriteInfo;
                    mFavoriteList.remove(i);
                    mBackupAllAppsIndex = i;
                    break;
                } else {
                    mBackupAppList.add(mFavoriteInfo);
                }
            }
        }
    }

    /**
     * Drops the "allapps" entry and the notifications activity entry from the shown list. When one
     * of them is found it is removed, and the row that moved into its index is checked for the
     * other; if that row matches, it is removed too and the scan stops. Example: [A, allapps,
     * Notif, B] loses allapps at index 1, then Notif, now at index 1, leaving [A, B].
     */
    private void remainAppsList() {
        if (mFavoriteList != null) {
            for (int i = 0; i < mFavoriteList.size(); i++) {
                FavoriteInfo mFavoriteInfo = mFavoriteList.get(i);
                if (mFavoriteInfo.getPackageName().equals("allapps") == true) {
                    mFavoriteList.remove(i);
                    // The bounds check matters when the matched entry was the last one, since
                    // after its removal index i is past the end.
                    if ((i < mFavoriteList.size())
                            && (mFavoriteList.get(i).getClassName()
                                    .equals("com.samsung.notifications.NotificationsActivity")) == true) {
                        mFavoriteList.remove(i);
                        break;
                    }
                } else if (mFavoriteInfo.getClassName().equals("com.samsung.notifications.NotificationsActivity") == true) {
                    mFavoriteList.remove(i);
                    if ((i < mFavoriteList.size())
                            && mFavoriteList.get(i).getPackageName().equals("allapps") == true) {
                        mFavoriteList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!mIsStarted) {
            mIsStarted = true;
            selectAll = mRootView.findViewById(R.id.favorite_remove_selectall);
            selectAll.setFocusable(true);
            cbSelectAll = (CheckBox) mRootView.findViewById(R.id.favorite_remove_selectall_checkbox);
            // The adapter gets the favorites list, the check-state list and the select-all
            // checkbox, so it can work on the same tick state as this fragment.
            mAdapter = new FavoriteRemoveAdapter(mContext, mFavoriteList, favoriteCheckedState, cbSelectAll);

            mList = (ListView) mRootView.findViewById(R.id.favorite_remove_listview);
            if (Utilities.isTablet() == true) {
                mList.setDivider(null);
            }
            // The custom overscroll edge and glow drawables go through a platform call that may
            // not exist on every device; NoSuchMethodError is caught so the list still works
            // without them.
            try {
                if (mList != null) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                            getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                } else {
                    Log.e(TAG, "ListView is NULL");
                }
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e(TAG, "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }

            mList.setAdapter(mAdapter);
            mList.setOnKeyListener(mOnFavoriteRemoveListKeyListener);

            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "select all clicked");
                    // When select-all is on, every row is unticked and the adapter count reset to
                    // 0; otherwise every row is ticked and the count set to the list size. The
                    // menu is invalidated in both cases so the done item follows the new state.
                    if (selectAllCheckedState) {
                        cbSelectAll.setChecked(false);
                        int mFavoriteList_count = mFavoriteList.size();
                        for (int i = 0; i < mFavoriteList_count; i++) {
                            mAdapter.mFavoriteCheckedstate.set(i, false);
                        }
                        mAdapter.setCheckItemCount(0);
                        mAdapter.notifyDataSetChanged();
                        mContext.invalidateOptionsMenu();
                    } else {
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

            // Keeps selectAllCheckedState in step with the checkbox, whether it was changed by the
            // select-all row here or by code elsewhere setting it.
            cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        selectAllCheckedState = true;
                    else
                        selectAllCheckedState = false;
                }
            });
        }
    }

    /**
     * Splits rows by tick state: unticked rows go into removeDoneFavoriteList as entries to keep,
     * ticked rows add only their class name to removeCompletedFavoriteClass. Example: rows [A, B,
     * C] with B ticked give kept [A, C] and removed class names [B's class]. Both lists are
     * rebuilt on each call.
     */
    private void removeFavorite() {
        int favoriteSum = mFavoriteList.size();
        removeDoneFavoriteList = new ArrayList<FavoriteInfo>();
        removeCompletedFavoriteClass = new ArrayList<String>();

        for (int i = 0; i < favoriteSum; i++) {
            if (mAdapter.mFavoriteCheckedstate.get(i) == false) {
                removeDoneFavoriteList.add(mAdapter.getItem(i));
                Log.d(TAG, "removeDoneFavoriteList size =" + removeDoneFavoriteList.size());

            } else {
                Log.d(TAG, "removeCompletedFavoriteList size =" + removeDoneFavoriteList.size());
                removeCompletedFavoriteClass.add(mAdapter.getItem(i).getClassName());
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionMenu");
        MenuItem item1 = menu.findItem(R.id.action_favorite_remove_cancle);
        MenuItem item2 = menu.findItem(R.id.action_favorite_remove_done);

        // Portrait shows both actions as text only, always in the bar; other orientations show
        // icons with text when there is room, the done item starting with its disabled-style check
        // icon.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            item1.setIcon(null);
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item2.setIcon(null);
            item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            item1.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_cancel_02_holo_dark));
            item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            item2.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_disabled_holo_dark));
            item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // Stops at the first ticked row: only then is the done item made checkable and enabled,
        // and in landscape its icon switched to the normal check icon. With no ticked row the item
        // is left as set above.
        int size = mFavoriteList.size();
        for (int i = 0; i < size; i++) {
            if (mAdapter.mFavoriteCheckedstate.get(i) == false) {
                continue;
            } else {
                item2.setCheckable(true);
                item2.setEnabled(true);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    item2.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_holo_dark));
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
     * Writes the list to favoritelist_reorder.xml in app-private storage, replacing its content.
     * Each entry becomes an appwidget or favorite element under a data root, holding its package
     * name, class name and its list index as the screen value. Example: [A, W] with W a widget
     * gives favorite A with screen 0, then appwidget W with screen 1. Failures from the XML
     * builder, transformer or file are thrown to the caller.
     */
    private void favoriteReorderWriteXmlToSend(ArrayList<FavoriteInfo> favoritelist) throws Exception {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();

        // root elements
        Document doc = docBuilder.newDocument();
        Element root = doc.createElement("data");
        doc.appendChild(root);

        int favoritelist_count = favoritelist.size();

        for (int i = 0; i < favoritelist_count; i++) {
            if (favoritelist.get(i).isAppWidget() == true) {
                // Tag : appwidget
                Element tagAppWidget = doc.createElement("appwidget");
                root.appendChild(tagAppWidget);

                // Tag : packageName
                Element tagPackageName = doc.createElement("packageName");
                tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
                tagAppWidget.appendChild(tagPackageName);

                // Tag : className
                Element tagClassName = doc.createElement("className");
                tagClassName.setTextContent(favoritelist.get(i).getClassName());
                tagAppWidget.appendChild(tagClassName);

                // Tag : screen
                Element tagScreen = doc.createElement("screen");
                tagScreen.setTextContent(String.valueOf(i));
                tagAppWidget.appendChild(tagScreen);
            } else {
                // Tag : favorite
                Element tagFavorite = doc.createElement("favorite");
                root.appendChild(tagFavorite);

                // Tag : packageName
                Element tagPackageName = doc.createElement("packageName");
                tagPackageName.setTextContent(favoritelist.get(i).getPackageName());
                tagFavorite.appendChild(tagPackageName);

                // Tag : className
                Element tagClassName = doc.createElement("className");
                tagClassName.setTextContent(favoritelist.get(i).getClassName());
                tagFavorite.appendChild(tagClassName);

                // Tag : screen
                Element tagScreen = doc.createElement("screen");
                tagScreen.setTextContent(String.valueOf(i));
                tagFavorite.appendChild(tagScreen);
            }
        }
        File file = mContext.getFileStreamPath("favoritelist_reorder.xml");
        if (!file.exists()) {

            Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
            file = new File(mContext.getFileStreamPath("favoritelist_reorder.xml").getPath());
        }
        // The default transformer serialises the DOM unchanged into the file.
        Transformer tansformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home and cancel both leave through the activity's back handling without changing the
            // list.
            case android.R.id.home:
                mContext.onBackPressed();
                break;
            case R.id.action_favorite_remove_cancle:
                mContext.onBackPressed();
                break;
            case R.id.action_favorite_remove_done:
                // Done goes ahead only while the backend service reference is set; otherwise a
                // toast reports the lost connection and the screen stays open.
                if (BManagerConnectionService.mBackendService != null) {
                    removeFavorite();
                    // With the reorder feature the hidden entries are put back before writing, or
                    // the result would lack the all-apps and notifications entries.
                    if (Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder") == true) {
                        restoreRemainAppsList();
                    }

                    // A failed XML write is only logged, so the result intent is still sent and
                    // the fragment finished.
                    try {
                        favoriteReorderWriteXmlToSend(removeDoneFavoriteList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The kept list travels as a parcelable list extra under
                    // "favorite_remove_done".
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("favorite_remove_done", removeDoneFavoriteList);
                    ((FrameActivity) mContext).setResult(2, Activity.RESULT_OK, intent);
                    ((FrameActivity) mContext).doFragmentFinish();
                } else {
                    Toast.makeText(mContext, " " + getString(R.string.connect_lost), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        // Every branch falls through to the superclass, so handled items still return its result.
        return super.onOptionsItemSelected(item);
    }

    private void restoreAllAppsList() {
        if (mBackupAllAppsIndex > 0) {
            if (removeDoneFavoriteList.size() == 0 || removeDoneFavoriteList.size() < mBackupAllAppsIndex) {
                removeDoneFavoriteList.add(mBackupAllAppsList);
                return;
            }
            for (int i = mBackupAllAppsIndex - 1; i >= 0; i--) {
                if (removeDoneFavoriteList.contains(mBackupAppList.get(i)) == true) {
                    if (mBackupAllAppsList != null) {
                        removeDoneFavoriteList.add(removeDoneFavoriteList.indexOf(mBackupAppList.get(i)) + 1,
                                mBackupAllAppsList);
                        return;
                    }
                }
            }
        }
        if (mBackupAllAppsList != null) {
            removeDoneFavoriteList.add(0, mBackupAllAppsList);
        }
    }

    /**
     * Without a prior removeFavorite call there are no class names and the result list is left
     * alone. Otherwise each ticked class name is taken out of the full backup, and that backup
     * becomes the result. Example: backup [A, allapps, Notif, B, C], shown [A, B, C], B ticked:
     * the backup becomes [A, allapps, Notif, C], which is what gets written.
     */
    private void restoreRemainAppsList() {
        if (removeCompletedFavoriteClass == null) {
            return;
        }

        for (int i = 0; i < removeCompletedFavoriteClass.size(); i++) {
            removeListToBackupList(removeCompletedFavoriteClass.get(i));
        }
        removeDoneFavoriteList = mBackupRemainAppsList;
    }

    /**
     * Removes from the backup the entries whose class name equals the given one; a missing or
     * empty backup leaves nothing to do.
     */
    private void removeListToBackupList(String strClassName) {
        if (mBackupRemainAppsList == null || mBackupRemainAppsList.size() <= 0) {
            return;
        }

        for (int i = 0; i < mBackupRemainAppsList.size(); i++) {
            if (mBackupRemainAppsList.get(i).getClassName().equals(strClassName) == true) {
                mBackupRemainAppsList.remove(i);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops references to the list view and the stored entry, lets the adapter and the root
        // view tree release their resources, then asks for a garbage collection; the recycling
        // runs only if onCreateView set mContext.
        super.onDestroy();

        if (mList != null) {
            mList = null;
        }

        if (mBackupAllAppsList != null) {
            mBackupAllAppsList = null;
        }

        if (mContext != null) {
            if (mAdapter != null) {
                mAdapter.recycle();
            }
            // Passes only this fragment's root, not the activity's whole decor view.
            if (mRootView != null) {
                RecycleUtils.recursiveRecycle(mRootView);
            }
            System.gc();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilding the menu lets onPrepareOptionsMenu apply the icons and placement for the new
        // orientation.
        super.onConfigurationChanged(newConfig);
        mContext.invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves one flag per adapter row under "checkState", which onCreateView reads back when
        // the fragment is recreated; nothing is saved before onStart has made the adapter.
        super.onSaveInstanceState(outState);
        if (mAdapter != null) {
            boolean[] checkState = new boolean[mAdapter.getCount()];
            for (int i = 0; i < mAdapter.getCount(); i++) {
                checkState[i] = mAdapter.mFavoriteCheckedstate.get(i);
                Log.i(TAG, "onSaveInstanceState checkState : " + i + " = " + checkState[i]);
            }
            outState.putBooleanArray("checkState", checkState);
        }
    }

    /**
     * Lets a hardware Enter key toggle the selected row. Returns true only for Enter key-down, so
     * other keys and key-up events go on to the list's default handling.
     */
    View.OnKeyListener mOnFavoriteRemoveListKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (mAdapter == null) {
                return false;
            }
            boolean curState = true;

            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // position means cursor has been placed. After key enter is
                // pressed,
                // it is identified to which item's position cursor has been
                // placed.
                int currentItemPos = mList.getSelectedItemPosition();
                // The adapter's ticked count is moved by one in the direction of the toggle, using
                // the row's old flag, before the select-all box is compared against it.
                int currentCheckItemCount = mAdapter.getCheckItemCount();
                Boolean currentItem = favoriteCheckedState.get(currentItemPos);

                if (currentItem != true) {
                    // Key Enter is pressed, checking item
                    mAdapter.setCheckItemCount(currentCheckItemCount + 1);
                } else {
                    // Key Enter is pressed, unchecking item
                    mAdapter.setCheckItemCount(currentCheckItemCount - 1);
                }

                // The select-all box is ticked only when the adapter's countCheck equals its row
                // count, and unticked otherwise, which also updates selectAllCheckedState through
                // its listener.
                if (mAdapter.getCount() == mAdapter.countCheck) {
                    cbSelectAll.setChecked(true);
                } else {
                    cbSelectAll.setChecked(false);
                }
                // The flag is flipped only after the count update, which needed its old value.
                favoriteCheckedState.set(currentItemPos, !currentItem);
                mAdapter.notifyDataSetChanged();
                mContext.invalidateOptionsMenu();
            } else {
                curState = false;
            }
            return curState;
        }
    };
}
