/*
 * Shows a checklist of favorite entries read from wapplist.xml in the app's private files, leaving
 * out those already among the host's current favorites, and hands the user's picks back to the
 * hosting FrameActivity. onCreateView reads the host's mIsCalledFromFavoriteClass flag to pick
 * between a multi-select favorites mode and a single-pick shortcut mode. It then parses the XML
 * into installedFavoriteList, derives preparedFavoriteList and fills a parallel
 * favoriteCheckedState list with false. onStart builds the adapter over these shared lists, so
 * onCreateView must run first. Select-all, the Enter key and the done item all keep the current
 * plus newly chosen favorites at or below FAVORITE_ADD_ITEM_COUNT_MAX.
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
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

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
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;

/**
 * Keeps its inflated tree in mRootView, so a later onCreateView returns the same views and keeps
 * the lists and checks built the first time.
 */
public class FavoriteAdd extends android.app.Fragment {
    /**
     * Upper bound on current favorites plus newly checked ones; select-all, the done item and the
     * Enter key listener each test against it.
     */
    public static final int FAVORITE_ADD_ITEM_COUNT_MAX = 14;
    private final String TAG = "Bmanager.FavoriteAdd";
    /**
     * Entries with this package, and with the weather package below, are kept only when marked as
     * app widgets; readXML drops their non-widget entries.
     */
    private static final String PACKAGE_NAME_TODAYS_SCHEDULE = "com.samsung.accessory.sacalendarconsumer";
    private static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget";
    public ActionBar actionBar;
    private View selectAll;
    public CheckBox cbSelectAll;
    /**
     * Mirrors the select-all checkbox; initCheckBoxState resets it, and unchecking any item by key
     * clears it.
     */
    public boolean selectAllCheckedState;
    public FavoriteAdd mFragment;
    private Activity mContext;
    private ListView mList;
    private FavoriteAddAdapter mAdapter;
    /**
     * preparedFavoriteList is what the list shows, and its index i matches index i of
     * favoriteCheckedState; installedFavoriteList is the sorted XML result, currentFavoriteList
     * the host's existing favorites, and addDoneFavoriteList the picks gathered when done is
     * pressed.
     */
    private ArrayList<FavoriteInfo> preparedFavoriteList, installedFavoriteList, currentFavoriteList, addDoneFavoriteList;
    private ArrayList<Boolean> favoriteCheckedState;
    /**
     * Copied from the host in onCreateView; false selects the single-pick shortcut mode, true the
     * multi-select favorites mode.
     */
    boolean isCalledFromFavoriteClass;
    private View mRootView;

    public FavoriteAdd() {
    }

    /**
     * Orders entries by favoriteName with a Korean-locale collator, so names sort by that locale's
     * collation rules rather than by raw character codes.
     */
    private final Comparator<FavoriteInfo> myComparator = new Comparator<FavoriteInfo>() {
        private final Collator collator = Collator.getInstance(Locale.KOREAN);
        @Override
        public int compare(FavoriteInfo lhs, FavoriteInfo rhs) {
            return collator.compare(lhs.favoriteName, rhs.favoriteName);
        }
    };

    /**
     * Leaves installedFavoriteList untouched when the file is absent. Parse and read errors are
     * logged and swallowed; a failure before the list is created leaves it as it was, and a
     * failure mid-loop leaves a partly filled, unsorted list. Only a failing close escapes as an
     * exception.
     */
    private void readXML() throws Exception {
        InputStream wappsListInput = null;
        File file = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {
            try {
                InputStream is = new BufferedInputStream(new FileInputStream(file));
                // Kept in a separate variable so the finally block can close the stream whether
                // parsing succeeds or throws.
                wappsListInput = is;
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(is);
                // Matches every "item" element anywhere in the document, not only direct children
                // of the root.
                NodeList nodelist = doc.getElementsByTagName("item");
                installedFavoriteList = new ArrayList<FavoriteInfo>();
                Element favoriteinfo;
                String appname;
                String packageName;
                String className;
                String ImageFileName;
                String SettingFileName;
                String appWidget;
                String preLoadCheck;
                boolean isAppWidget;
                boolean isPreload;
                boolean preCheckSettingConditionState;
                String preCheckSettingCondition;
                NodeList preCheck;
                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                for (int i = 0, nodelist_count = nodelist.getLength(); i < nodelist_count; i++) {
                    favoriteinfo = (Element) nodelist.item(i);
                    // These six tags are required: a missing one makes item(0) return null,
                    // getTextContent then throws, and the loop ends in the catch, keeping only the
                    // entries added so far.
                    appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    SettingFileName = favoriteinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    appWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();

                    // In favorites mode, without the up/down swipe shortcut feature, entries whose
                    // class is one of the two activities named below are skipped before anything
                    // else about them is read.
                    if (!Utilities.isSupportedFeatured(mContext, "feature_support_favorite_shortcuts_updownswipe")
                    && isCalledFromFavoriteClass) {

                        if(className.equals("com.samsung.accessory.salogconsumer.ui.ConsumerActivity")
                        || className.equals("com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity")) {
                            continue;
                        }
                    }

                    if (appWidget.equalsIgnoreCase("true")) {
                        isAppWidget = true;
                    } else {
                        isAppWidget = false;
                    }

                    // PreLoad is required like the tags above, while PreCheckSettingsCondition
                    // below is optional: its length is checked first, so an absent tag leaves the
                    // flag false.
                    preLoadCheck = favoriteinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    if (preLoadCheck.equalsIgnoreCase("true")) {
                        isPreload = true;
                    } else {
                        isPreload = false;
                    }
                    preCheckSettingConditionState = false;
                    preCheck = favoriteinfo.getElementsByTagName("PreCheckSettingsCondition");
                    if (preCheck.getLength() > 0) {
                        preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
                        preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                    }

                    FavoriteInfo favorite = new FavoriteInfo(appname, packageName, className,
                            ImageFileName, SettingFileName, isAppWidget, isPreload,
                            preCheckSettingConditionState);
                            
                    // The empty branches are filters: shortcut mode drops every widget entry, and
                    // the two widget-only packages drop their non-widget entries. In shortcut mode
                    // both weather entries therefore go, the widget one by the first branch and
                    // the other by the third.
                    if (!isCalledFromFavoriteClass && isAppWidget) { // widget app
                    } else if (favorite.getPackageName().equals(PACKAGE_NAME_TODAYS_SCHEDULE) &&
                            (!favorite.isAppWidget())) { // today's schedule : only widget app
                    } else if (favorite.getPackageName().equals(PACKAGE_NAME_WEATHER) &&
                            (!favorite.isAppWidget())) { // weather : only widget app
                    } else {
                        installedFavoriteList.add(favorite);
                    }
                }

                Log.d(TAG, "orderFavoriteList size = " + installedFavoriteList.size());
                // Sorting runs only after the whole loop succeeds, so the list order and the
                // adapter order follow the collator.
                Collections.sort(installedFavoriteList, myComparator);
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (wappsListInput != null)
                    wappsListInput.close();
            }
        }
    }

    /**
     * Builds preparedFavoriteList from the installed entries whose class name appears in no
     * current favorite, in installed (sorted) order; entries are matched by class name only. On
     * tablets with no installed list it returns before preparedFavoriteList is created; otherwise
     * a null installed list yields an empty prepared list.
     */
    private void loadNotOrderedFavoriteList(ArrayList<FavoriteInfo> currentFavoriteList) {
        if (Utilities.isTablet() && (installedFavoriteList == null))
            return;

        preparedFavoriteList = new ArrayList<FavoriteInfo>();
        if (installedFavoriteList == null)
            return;
        Log.d(TAG, "(before)preparedFavoriteList size = " + preparedFavoriteList.size());

        ArrayList<String> installedClassNames = new ArrayList<String>();
        ArrayList<String> currentClassNames = new ArrayList<String>();
        int installedFavoriteList_count = installedFavoriteList.size();
        int currentFavoriteList_count;
        for (int i = 0; i < installedFavoriteList_count; i++) {
            installedClassNames.add(installedFavoriteList.get(i).getClassName());
            Log.d(TAG, "(before)preparedFavoriteList str1 size = " + installedClassNames.size());
        }
        currentFavoriteList_count = currentFavoriteList.size();
        for (int i = 0; i < currentFavoriteList_count; i++) {
            currentClassNames.add(currentFavoriteList.get(i).getClassName());
            Log.d(TAG, "currentFavoriteList str2 size = " + currentClassNames.size());
        }
        // removeAll drops every occurrence of each current class name. Example: installed A, B, C
        // with current B leaves A, C.
        installedClassNames.removeAll(currentClassNames);

        // Each remaining name adds every installed entry with that class name. If class X appears
        // twice in the installed list and not among the current ones, X stays twice in the name
        // list, so each X entry is added twice, giving four rows.
        for (String str : installedClassNames) {
            for (int i = 0, installedFavoriteList_count2 = installedFavoriteList.size(); i < installedFavoriteList_count2; i++) {
                if (installedFavoriteList.get(i).getClassName().equals(str))
                    preparedFavoriteList.add(installedFavoriteList.get(i));
            }
        }

        Log.d(TAG, "(after remove)preparedFavoriteList str1 size = " + installedClassNames.size());
        Log.d(TAG, "(after remove)preparedFavoriteList size = " + preparedFavoriteList.size());
    }

    /**
     * Gives one unchecked flag per prepared entry, so preparedFavoriteList must already be set; a
     * null list would throw here.
     */
    private void initCheckBoxState() {
        favoriteCheckedState = new ArrayList<Boolean>();
        int preparedFavoriteList_count = preparedFavoriteList.size();
        for (int i = 0; i < preparedFavoriteList_count; i++) {
            favoriteCheckedState.add(false);
        }
        selectAllCheckedState = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips re-reading the XML and rebuilding the lists, so checked
        // states survive the view being recreated.
        if (mRootView != null)
            return mRootView;

        mContext = getActivity();
        mFragment = this;
        setHasOptionsMenu(true);

        currentFavoriteList = new ArrayList<FavoriteInfo>();
        // The current favorites are set only when favoritelist.xml exists.
        // Otherwise currentFavoriteList stays empty and every installed item is offered.
        File file = mContext.getFileStreamPath("favoritelist.xml");
        // The host must be a FrameActivity; both the mode flag and the current favorites are read
        // from it.
        isCalledFromFavoriteClass = ((FrameActivity) mContext).mIsCalledFromFavoriteClass;
        // Shortcut mode uses a dialog theme, its own title and layout, and an Enter key listener
        // that returns one pick at once instead of toggling checks.
        if (isCalledFromFavoriteClass == false) {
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
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_favorite_add));
        }
        // currentFavoriteList is assigned the host's own list object, not a copy, so the filtering
        // and the size checks see the host's list.
        if (file.exists()) {
            currentFavoriteList = ((FrameActivity) mContext).mFavoriteOrderList;
            Log.d(TAG, "favoritelist.xml exist");
        }

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        try {
            // Anything readXML lets escape, such as a failing close, is printed and ignored; the
            // fragment continues with whatever installed list exists.
            readXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no current favorites, every installed entry is offered; preparedFavoriteList is a
        // new list, empty when wapplist.xml was missing or unreadable.
        if(currentFavoriteList.size() != 0) {
            loadNotOrderedFavoriteList(currentFavoriteList);
            Log.d(TAG, "oncreate() orderFavoriteList size = " + currentFavoriteList.size());
        } else {
            preparedFavoriteList = new ArrayList<FavoriteInfo>();
            if (installedFavoriteList != null) {
                preparedFavoriteList.addAll(installedFavoriteList);
            }
            Log.d(TAG, "oncreate() toFavoriteList size = " + preparedFavoriteList.size());
        }
        initCheckBoxState();
        // Tablets in favorites mode show the list without dividers.
        if (Utilities.isTablet() && isCalledFromFavoriteClass) {
            mList.setDivider(null);
        }
        return mRootView;
    }

    /**
     * Finishes through the host without setting any result.
     */
    public void OnClickCancelButton(View v) {
        Log.d(TAG, "OnClickCancelButton");
        ((FrameActivity) mContext).doFragmentFinish();
    }

    /**
     * onStart runs each time the fragment becomes visible; this flag makes the adapter and the
     * select-all listener be created only once.
     */
    private boolean mIsStarted = false;
    @Override
    public void onStart() {
        super.onStart();
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;

        // The adapter gets the same lists the fragment keeps, which is why onCreateView must have
        // filled them before this runs.
        mAdapter = new FavoriteAddAdapter(mContext, mFragment, preparedFavoriteList, currentFavoriteList, favoriteCheckedState, isCalledFromFavoriteClass);

        try {
            if (mList != null) {
                // Applies custom overscroll edge and glow drawables; NoSuchMethodError is caught
                // so a platform without this method just keeps its default overscroll.
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources()
                        .getDrawable(R.drawable.tw_overscroll_glow_holo));
            } else {
                Log.e(TAG, "ListView is NULL");
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }

        if(mList != null) {
            mList.setAdapter(mAdapter);
        }

        selectAll = mRootView.findViewById(R.id.favorite_add_selectall);
        // The select-all row is hidden, though its click listener below is still attached.
        selectAll.setVisibility(View.GONE);
        cbSelectAll = (CheckBox) mRootView.findViewById(R.id.favorite_add_selectall_checkbox);

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "select all clicked");
                // Select-all is allowed only if every prepared entry fits: 9 current plus 5
                // prepared is 14 and passes, while 10 plus 5 is 15 and shows the limit toast.
                if (currentFavoriteList.size() + preparedFavoriteList.size() <= FAVORITE_ADD_ITEM_COUNT_MAX) {
                    if (selectAllCheckedState) {
                        selectAllCheckedState = false;
                        cbSelectAll.setChecked(false);
                        int preparedFavoriteList_count= preparedFavoriteList.size();
                        for (int i = 0; i < preparedFavoriteList_count; i++) {
                            mAdapter.mFavoriteCheckedstate.set(i, false);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        selectAllCheckedState = true;
                        cbSelectAll.setChecked(true);
                        int preparedFavoriteList_count = preparedFavoriteList.size();
                        for (int i = 0; i < preparedFavoriteList_count; i++) {
                            mAdapter.mFavoriteCheckedstate.set(i, true);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Re-runs onPrepareOptionsMenu so the done item reflects the new checks.
                    mContext.invalidateOptionsMenu();
                } else {
                    toastPopup(String.format(getResources().getString(R.string.title_activity_favorite_add_max), FAVORITE_ADD_ITEM_COUNT_MAX));
                }
            }
        });
    }

    /**
     * Gathers checked entries by pairing each flag index with the adapter's item at the same
     * index, so the adapter must list items in preparedFavoriteList order.
     */
    private void addFavorite() {
        int favoriteSum = preparedFavoriteList.size();
        addDoneFavoriteList = new ArrayList<FavoriteInfo>();
        for (int i = 0; i < favoriteSum; i++) {
            if (mAdapter.mFavoriteCheckedstate.get(i)) {
                addDoneFavoriteList.add(mAdapter.getItem(i));
            }
        }
    }

    public void toastPopup(String st){
        Toast.makeText(mContext, st, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing in shortcut mode. Portrait shows both items as text always; landscape shows
     * icons when there is room. Done is made enabled and given the checked icon once the first
     * checked entry is found; when none is checked, its enabled state is left as inflated.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionMenu");
        if (isCalledFromFavoriteClass == false)
            return;

        MenuItem item_cancel = menu.findItem(R.id.action_favorite_add_cancel);
        MenuItem item_done = menu.findItem(R.id.action_favorite_add_done);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            item_cancel.setIcon(null);
            item_cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item_done.setIcon(null);
            item_done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            item_cancel.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_cancel_02_holo_dark));
            item_cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            item_done.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_disabled_holo_dark));
            item_done.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        int preparedFavoriteList_count = preparedFavoriteList.size();
        for (int i = 0; i < preparedFavoriteList_count; i++) {
            if (mAdapter.mFavoriteCheckedstate.get(i) == true) {
                item_done.setCheckable(true);
                item_done.setEnabled(true);
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    item_done.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_holo_dark));
                }
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorite_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                mContext.onBackPressed();
                break;
            case R.id.action_favorite_add_cancel:
                mContext.onBackPressed();
                break;
            case R.id.action_favorite_add_done:
                // Adding needs a live backend service; without it a connection-lost toast is shown
                // and nothing changes.
                if(BManagerConnectionService.mBackendService != null){
                    addFavorite();
                    ArrayList<FavoriteInfo> preOrderFavoriteList = new ArrayList<FavoriteInfo>();
                    preOrderFavoriteList.addAll(addDoneFavoriteList);
                    preOrderFavoriteList.addAll(currentFavoriteList);
                    // Example: 3 picks with 12 current favorites is 15, so the limit toast shows
                    // and the screen stays open; with no picks, a toast asks for a selection
                    // instead.
                    if (preOrderFavoriteList.size() <= FAVORITE_ADD_ITEM_COUNT_MAX) {
                        if (!addDoneFavoriteList.isEmpty()) {
                            Intent intent = new Intent();
                            // The picks go back to the host under "favorite_add_done" through its
                            // setResult, then the fragment is finished.
                            intent.putParcelableArrayListExtra("favorite_add_done",addDoneFavoriteList);
                            ((FrameActivity)mContext).setResult(0, Activity.RESULT_OK, intent);
                            Log.d(TAG, "addDoneFavoriteList is not empty");
                            ((FrameActivity) mContext).doFragmentFinish();
                        } else {
                            toastPopup(getString(R.string.favorite_add_toast));
                        }
                    } else {
                        toastPopup(String.format(getResources().getString(R.string.title_activity_favorite_add_max), FAVORITE_ADD_ITEM_COUNT_MAX));
                    }
                } else {
                    toastPopup(" " + getString(R.string.connect_lost));
                }
            break;
        }
        // Every item, including the handled ones, also reaches the superclass, whose return value
        // is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup runs only if onCreateView set mContext; it recycles the adapter and the view
        // tree, then requests a garbage collection.
        if(mContext != null) {
            if (mAdapter != null) {
                mAdapter.recycle();
            }
            if(mList != null) {
                mList = null;
            }
            RecycleUtils.recursiveRecycle(mRootView);
            System.gc();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        mContext.invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
        // Flags are stored as strings, one per prepared entry in index order; nothing is saved
        // when the flag list was never created.
        ArrayList<String> backupFavoriteCheckedState = new ArrayList<String>();
        if(favoriteCheckedState != null) {
            for (int i = 0; i < favoriteCheckedState.size(); i++) {
                backupFavoriteCheckedState.add(i, String.valueOf(favoriteCheckedState.get(i)));
            }
            outState.putBoolean("selectAllCheckedState",selectAllCheckedState);
            outState.putStringArrayList("favoriteCheckedState", backupFavoriteCheckedState);
        }
    }

    /**
     * Must be called after onStart, since it uses mAdapter, and with a bundle holding the
     * "favoriteCheckedState" key. It refills the existing flag list in place rather than replacing
     * it; Boolean.valueOf turns "true" (any case) into true and anything else into false.
     */
    public void doRestoreInstanceState(Bundle savedInstanceState) {
        favoriteCheckedState.clear();
        ArrayList<String> backupFavoriteCheckedState = new ArrayList<String>();

        selectAllCheckedState = savedInstanceState.getBoolean("selectAllCheckedState");
        backupFavoriteCheckedState = savedInstanceState.getStringArrayList("favoriteCheckedState");
        for (int i = 0; i < backupFavoriteCheckedState.size(); i++) {
            favoriteCheckedState.add(i ,Boolean.valueOf(backupFavoriteCheckedState.get(i)));
        }
        mAdapter.setActionBarTitle(mAdapter.getTotalCount());
    }

    /**
     * In favorites mode, Enter toggles the selected row's flag; checking is refused past the
     * limit, unchecking is always allowed.
     */
    View.OnKeyListener mOnFavoriteListKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mAdapter != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                int selectedPosition = mList.getSelectedItemPosition();
                // A negative position means no row is selected, so the key is left to the system.
                if (selectedPosition < 0) {
                    return false;
                }
                Boolean state;
                if (favoriteCheckedState.get(selectedPosition) == false) {
                    // Starts at 1 to count the row about to be checked. Example: 10 current with 3
                    // already checked gives 10 + 4 = 14 and passes; with 4 checked it gives 15, so
                    // the toast shows and the key is consumed unchanged.
                    int checkedCount = 1;
                    for (int i = 0, favoriteCheckedStateCount = favoriteCheckedState.size(); i < favoriteCheckedStateCount; i++) {
                        if (favoriteCheckedState.get(i) == true) {
                            checkedCount++;
                        }
                        Log.d(TAG, "checkedCount a" + checkedCount);
                    }
                    int totalCount = currentFavoriteList.size() + checkedCount;
                    Log.d(TAG, "currentFavoriteList size = " + currentFavoriteList.size());
                    Log.d(TAG, "checkedCount = " + checkedCount);
                    Log.d(TAG, "favorite item total count = " + totalCount);
                    if (totalCount <= FAVORITE_ADD_ITEM_COUNT_MAX) {
                        state = favoriteCheckedState.get(selectedPosition);
                        favoriteCheckedState.set(selectedPosition, !state);
                        mAdapter.notifyDataSetChanged();
                        mContext.invalidateOptionsMenu();
                        mAdapter.setActionBarTitle(mAdapter.getTotalCount());
                    } else {
                        toastPopup(String.format(getResources().getString(R.string.title_activity_favorite_add_max), FAVORITE_ADD_ITEM_COUNT_MAX));
                        return true;
                    }
                } else {
                    state = favoriteCheckedState.get(selectedPosition);
                    favoriteCheckedState.set(selectedPosition, !state);
                    mAdapter.notifyDataSetChanged();
                    mContext.invalidateOptionsMenu();
                    mAdapter.setActionBarTitle(mAdapter.getTotalCount());
                    // Unchecking any row means not everything is selected, so select-all is
                    // cleared too.
                    cbSelectAll.setChecked(false);
                    selectAllCheckedState = false;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * In shortcut mode, Enter returns the selected row at once: its position as a string under
     * "screen", plus its package, name and class, passed to the host's setResult before finishing.
     */
    View.OnKeyListener mOnShortcutFavoriteListKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mAdapter != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                int selectedPosition = mList.getSelectedItemPosition();
                if (selectedPosition < 0) {
                    return false;
                }
                Intent intent = new Intent();
                intent.putExtra("screen", "" + selectedPosition);
                intent.putExtra("package", preparedFavoriteList.get(selectedPosition).getPackageName());
                intent.putExtra("chosen_app", preparedFavoriteList.get(selectedPosition).getName());
                intent.putExtra("class", preparedFavoriteList.get(selectedPosition).getClassName());
                ((FrameActivity)mContext).setResult(17, Activity.RESULT_OK, intent);
                Log.d(TAG, "addDoneFavoriteList is not empty");
                ((FrameActivity) mContext).doFragmentFinish();
                return true;
            }
            return false;
        }
    };
}
