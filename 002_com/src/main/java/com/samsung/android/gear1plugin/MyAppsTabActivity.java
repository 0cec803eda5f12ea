/*
 * Shows a three-tab screen (favorites, all watch apps, stub list), where each tab is an embedded
 * activity run through a LocalActivityManager, and keeps the action bar or option menu in step
 * with the selected tab. onCreateView builds the tabs and a modal progress dialog. When the shared
 * capability flag is set, it also starts a thread that waits for that flag to clear, backed by a
 * 10-second timeout handler that clears it. onResume looks for stublist.xml in the app data
 * directory: if the file is missing it starts a thread to create it, and it removes the third tab
 * when the file is missing or lists no items. Menu actions are forwarded to the Favorite or
 * WatchApps tab by numeric codes, and the sort dialog either writes a reorder XML or sorts by name
 * before notifying the backend service. Static fields such as mTabHost, mFragment and the reorder
 * flags are shared with other classes and cleared in onDestroy.
 */
package com.samsung.android.gear1plugin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.android.gear1plugin.customactionbar.CustomActionBar;
import com.samsung.android.gear1plugin.favorite.Favorite;
import com.samsung.android.gear1plugin.favorite.FavoriteAdd;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.stub.StubList;
import com.samsung.android.gear1plugin.stub.StubListMain;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.gear1plugin.watchapps.WatchApps;
import com.samsung.android.gear1plugin.watchapps.WatchAppsInfo;
import com.samsung.android.managerprovider.backend.ManagerProviderService;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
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
import com.samsung.android.app.watchmanager.RecycleUtils;

public class MyAppsTabActivity extends BaseFragment {
    /**
     * Static, so it outlives a single fragment instance; onCreateView reads the previous value to
     * pick the first tab, and onDestroy sets it to null.
     */
    public static TabHost mTabHost;
    /**
     * Tab tags double as LocalActivityManager ids (onDestroy looks the activities up by them) and
     * as the values compared against getCurrentTab().
     */
    public static String TAB_SPEC_FAVORITE = "Favorite";
    public static String TAB_SPEC_WATCH_APPS = "WatchApps";
    public static String TAB_SPEC_STUB_LIST = "StubList";
    private final String TAG = MyAppsTabActivity.class.getSimpleName();
    private View mRootView;
    private Dialog mDataCheckdialog;
    private Activity mContext;
    /**
     * Set once the stub list tab has been removed, so removal condition #2 in onResume does not
     * remove another indicator on later resumes.
     */
    private boolean alreadyRemoved = false;
    /**
     * Equals the number of tabs added in onCreateView; MAX_NUMBER_OF_MYAPPS_TAB-1 (index 2) is the
     * stub list tab.
     */
    private static final int MAX_NUMBER_OF_MYAPPS_TAB = 3;

    /**
     * Static handle to the live instance, set in onCreateView and cleared in onDestroy.
     */
    public static MyAppsTabActivity mFragment;
    private CustomActionBar mCustomActionBar;
    /**
     * Refreshed from the Favorite tab in onStart and onPrepareOptionsMenu; its size drives the
     * enabled state of the add, reorder and remove items.
     */
    public static ArrayList<FavoriteInfo> orderFavoriteList;

    /**
     * Cached each time onPrepareOptionsMenu runs and changed again later by the sort dialog
     * callback; they stay null until the menu has been prepared once.
     */
    private MenuItem addItem, reorderItem, removeItem, sortbyItem;
    /**
     * True for custom order (sort option 0) and false after alphabetical sorting (option 1); when
     * false, onPrepareOptionsMenu hides the reorder item in the watch apps tab.
     */
    public static boolean ShowReOrder = true;
    public void setreOrderValue(boolean check) {
        ShowReOrder = check;
    }
    public boolean getreOrderValue() {
        return ShowReOrder;
    }

    /**
     * Read from feature settings in onCreateView; the apps flag gates the reorder item and the
     * menu key handling, the favorite flag sets the favorite limit and the remove rule.
     */
    public static boolean isSupportedAppsReorder = false;
    public static boolean isSuportedFavoriteReorder = false;

    /**
     * Index of the last chosen sort option (0 custom order, 1 alphabetical); it is preselected
     * when the sort dialog opens again.
     */
    int checkedItem = 0;
    public void setcheckedItemValue(int item) {
        checkedItem = item;
    }
    public int getcheckedItemValue() {
        return checkedItem;
    }

    private ArrayList<WatchAppsInfo> orderWatchAppsList;
    /**
     * Orders watch apps by appName using a Korean-locale collator, so the order follows that
     * collator rather than raw character codes; used only by sort option 1.
     */
    private final Comparator<WatchAppsInfo> myComparator = new Comparator<WatchAppsInfo>() {
        private final Collator collator = Collator.getInstance(Locale.KOREAN);

        @Override
        public int compare(WatchAppsInfo object1, WatchAppsInfo object2) {
            return collator.compare(object1.appName, object2.appName);
        }
    };

    private TextView mHeader;
    /**
     * Hosts the three tab activities; the fragment forwards create, resume and pause to it so the
     * embedded activities follow the fragment's lifecycle.
     */
    LocalActivityManager mLocalActivityManager;

    public DecodeBitmap mBitmap;

    @Override
    protected void customizeActionBar() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reopens on the watch apps tab (index 1) if the previous tab host was showing it;
        // otherwise the first tab is index 0.
        int firstTabNum = 0;
        if(mTabHost != null && mTabHost.getCurrentTab() == 1) {
            mRootView = null;
            firstTabNum = 1;
        }

        this.mContext = getActivity();
        mFragment = this;
        mRootView = inflater.inflate(R.layout.activity_myapps_tab, container, false);

        // Phones use the standard options menu; tablets use CustomActionBar buttons instead, which
        // is why many methods below branch on isTablet().
        if(!Utilities.isTablet()) {
            setHasOptionsMenu(true);
        }

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());

        mTabHost = (TabHost) mRootView.findViewById(R.id.tabhost);

        // The false argument selects multi-activity mode, so each tab keeps its own activity;
        // setup() must receive this manager before tabs with Intent content can be added.
        mLocalActivityManager = new LocalActivityManager(mContext, false);
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        mTabHost.setup(mLocalActivityManager);
        // Insertion order fixes the indexes at 0 favorites, 1 watch apps, 2 stub list; onResume
        // removes index 2 on the assumption that it is the stub list.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_FAVORITE).setIndicator(getString(R.string.menu_favorites))
                .setContent(new Intent(mContext, Favorite.class)));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_WATCH_APPS).setIndicator(getString(R.string.watchapp_all))
                .setContent(new Intent(mContext, WatchApps.class)));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SPEC_STUB_LIST).setIndicator(getString(R.string.tab_stub_list))
                .setContent(new Intent(mContext, StubList.class)));

        // From here on, every tab switch restyles the indicators and refreshes the menu or
        // buttons.
        mTabHost.setOnTabChangedListener(mOnTabChangedListener);
        // Resets all indicators to the unselected look; the next steps then mark tab 0 as
        // selected.
        tabColorInit();
        mTabHost.getTabWidget().setCurrentTab(0);

        mBitmap = new DecodeBitmap();
        // The selected background is decoded at a size sampled to the current indicator view's
        // dimensions rather than loaded at full resolution.
        Drawable mm = new BitmapDrawable(getResources(), mBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.b_wmanager_tab_bg_selected, mTabHost.getCurrentTabView().getWidth(), mTabHost.getCurrentTabView().getHeight()));
        mTabHost.getCurrentTabView().setBackground(mm);

        // Next code line must be placed after code line tabColorInit();
        TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(0)
                .findViewById(android.R.id.title);
        tv.setTextColor(Color.parseColor("#f5f5f5"));

//---------------------------------------------------------------------------------------------------------------   Data Loading dialog
        mDataCheckdialog = new Dialog(mContext, R.style.DataReceiveProgressDialog);
        // The dialog cannot be cancelled by back or an outside touch; only capabilityThread or the
        // timeout handler dismisses it.
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.progress_circle, null);
        ((TextView) v.findViewById(R.id.loadingdatacheck)).setText(com.samsung.android.gear1plugin.R.string.language_changed_syncing);
        mDataCheckdialog.setContentView(v);
        mDataCheckdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDataCheckdialog.setCancelable(false);
        mDataCheckdialog.setCanceledOnTouchOutside(false);
// --------------------------------------------------------------------------------------------------------------
        if (GMMainFragmentActivity.isCapabilityState) {
            // The constructor shows the dialog and posts the timeout message, so it runs here on
            // the UI thread; run() then waits in the background.
            capabilityThread thread = new capabilityThread(BManagerConnectionService.mBackendService);
            thread.start();
        }
//---------------------------------------------------------------------------------------------------------------
        mTabHost.setCurrentTab(firstTabNum);

        // On tablets the selected title is black, and a separate header view mirrors the current
        // tab's title.
        if (Utilities.isTablet()) {
            ((TextView) mTabHost.getCurrentTabView().findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ff000000"));
            if(mTabHost != null) {
                mHeader =(TextView) mRootView.findViewById(R.id.header_category_2nd);
                mHeader.setText( ((TextView)mTabHost.getCurrentTabView().findViewById(android.R.id.title)).getText() );
            }
        }

//---------------------------------------------------------------------------------------------------------------
        isSupportedAppsReorder = Utilities.isSupportedFeatured(mContext, "feature_support_appreorder");
        isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");
        Log.d(TAG, "+++++isSupportedAppsReorder = " + isSupportedAppsReorder);
//---------------------------------------------------------------------------------------------------------------
        if (!isSuportedFavoriteReorder) {
            // Cap on the number of favorites: 10 without favorite reorder support, 14 with it;
            // onPrepareOptionsMenu disables the add item when the list size equals this value.
            FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX = 10;
        } else {
            FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX = 14;
        }

        return mRootView;
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Update the action bar each time the fragment is resumed.
        if(!Utilities.isTablet()) {
            // Reapplied on every resume because other screens may change the shared activity
            // action bar in the meantime; the custom view is cleared so only the title and icon
            // show.
            ActionBar actionBar = mContext.getActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.title_w_apps)); // set title
            actionBar.setIcon(R.drawable.b_wmanager_paired_list_icon_devicename); // set icon
            actionBar.setCustomView(null);
        }

//------------------------------------------------------------------------------------------------------------
        String xmlFileName = "stublist.xml";
        // Strips the trailing "/files" (6 characters) from the files directory to reach the app
        // data directory; for example "/data/data/pkg/files" becomes "/data/data/pkg", and the
        // file is then ".../stublist/stublist.xml".
        String temp = mContext.getFilesDir().getPath();
        String rootofSrc = temp.substring(0, temp.length() - 6);
        File loadfile = new File(rootofSrc + "/stublist/" + xmlFileName);
        Log.d(TAG, "loadfile.exists() = " + loadfile.exists());
        // The thread waits 1 s before creating the folder and file, so the tab check below still
        // sees the file as missing during this resume.
        if (!loadfile.exists()) { // create stub folder and xml
            stubThread stubthread = new stubThread();
            stubthread.start();
        }

        // Condition #1 applies only while all three tabs exist, and it parses the file; a count of
        // -1 (parse failure) leaves the tab in place. Condition #2 applies when the file is
        // missing and no tab has been removed yet.
        try {
            //----- tab check------------
            if(
                //tab delete condition #1 : file exist && stub list has no items
                (mTabHost.getTabWidget().getChildCount() == MAX_NUMBER_OF_MYAPPS_TAB
                    && loadfile.exists()
                    && getNumOfStubItem() == 0)
                    ||
                    //tab delete condition #2 : file does not exist and tab not removed yet
                (!loadfile.exists()
                    && !alreadyRemoved)
                    ) {

                //Remove third tab(Stub List)
                mTabHost.getTabWidget().removeViewAt(MAX_NUMBER_OF_MYAPPS_TAB-1);
                // Prevents a second removal while the file is still missing on later resumes.
                alreadyRemoved = true;
                // After removal the remaining indicators are restyled and the tab widget marks
                // index 0 as selected with the decoded selected background.
                tabColorInit();
                mTabHost.getTabWidget().setCurrentTab(0);
                Drawable mm = new BitmapDrawable(getResources(), mBitmap.decodeSampledBitmapFromResource(getResources(), R.drawable.b_wmanager_tab_bg_selected, mTabHost.getCurrentTabView().getWidth(), mTabHost.getCurrentTabView().getHeight()));
                mTabHost.getCurrentTabView().setBackground(mm);
                Log.d(TAG, "Tab is deleted :: TAB count = " + mTabHost.getTabWidget().getChildCount());
            }
            //--- tab check end ---------------------------
            if(!Utilities.isTablet()) {
                mContext.invalidateOptionsMenu(); //Force to update option item after activity switching.
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch  (IOException e) {
            e.printStackTrace();
        }
//------------------------------------------------------------------------------------------------------------
        mLocalActivityManager.dispatchResume();

    }

    public void onStart() {
        if(!Utilities.isTablet())
            setSecondDepth(true);

        super.onStart();

        // Rebuilt on every start; onPause reads its popup menu, so it must exist before the first
        // pause.
        mCustomActionBar = new CustomActionBar(mActionBarHelper, getActivity(), 1);

        // The custom action bar buttons are added only when the Favorite tab already has a list;
        // otherwise the bar keeps its default state.
        orderFavoriteList = Favorite.getFavorite().getOrderFavoriteList();
        if (orderFavoriteList != null) {

            mCustomActionBar.customizeActionBar(R.string.menu_myapp);
            mCustomActionBar.addActionBarButton(getActivity());
            mCustomActionBar.checkButtonDisable();
        }
    }
    /**
     * Counts appInfo elements in stublist.xml, for example 3 entries gives 3 and none gives 0
     * (which triggers tab removal). Returns -1 when the file is missing or parsing fails, because
     * the count is assigned only after a successful parse.
     */
    private int getNumOfStubItem() throws ParserConfigurationException, SAXException, SAXParseException, IOException {

        Log.d(TAG, "getNumOfStubItem()");
        int nodelist_count = -1;

        String xmlFileName = "stublist.xml";
        String temp = mContext.getFilesDir().getPath();
        String rootofSrc = temp.substring(0, temp.length() - 6);
        File loadfile = new File(rootofSrc + "/stublist/" + xmlFileName);

        if (loadfile.exists()) {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder parser;
                Document doc;

                parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // A null system id means relative references in the XML cannot be resolved; the
                // file is read as a self-contained document.
                doc = parser.parse(is, null); // Document is read
                NodeList InformationNode = doc.getElementsByTagName("appInfo");
                Log.d(TAG, "getNumOfStubItem() :: InformationNode Num = " + InformationNode.getLength());
                nodelist_count = InformationNode.getLength();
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
                nodelist_count = -1;
            } finally {
                // An IOException from close() is not caught here and propagates to onResume.
                if(is != null)
                    is.close();
            }

        }
        return nodelist_count;
    }

    public void onPause() {
        super.onPause();

        // Dismisses any open popup from the custom action bar so it is not left attached to a
        // window that is pausing.
        PopupMenu mPopUpMenu = mCustomActionBar.getPopUpMenu();
        if(mPopUpMenu != null) {
            mPopUpMenu.dismiss();
        }

        // Passing isFinishing() lets the manager know whether the embedded activities are being
        // paused for good or only temporarily.
        mLocalActivityManager.dispatchPause(mContext.isFinishing());
    }

    TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
        public void onTabChanged(String tabId) {
            // On phones the menu is invalidated so onPrepareOptionsMenu re-evaluates the items for
            // the new tab; on tablets the custom bar re-checks its buttons directly.
            if(!Utilities.isTablet()) {
                mContext.invalidateOptionsMenu();
            } else {
                mCustomActionBar.checkButtonDisable();
            }

            // Every indicator is first set to the unselected look, then only the new current one
            // gets the selected background and the full-colour title.
            tabColorInit();
            View view = mTabHost.getCurrentTabView();
            if (view != null) {
                view.setBackground(getResources().getDrawable(R.drawable.b_wmanager_tab_bg_selected));
                TextView tv = (TextView) view.findViewById(android.R.id.title);
                if(!Utilities.isTablet()) {
                    tv.setTextColor(Color.parseColor("#f5f5f5"));
                    tv.setPadding(10, tv.getPaddingTop(), 10, tv.getPaddingBottom());
                } else {
                    tv.setTextColor(Color.parseColor("#000000"));
                    if(mHeader == null) {
                        mHeader =(TextView) mRootView.findViewById(R.id.header_category_2nd);
                    }
                    // The tablet header always shows the newly selected tab's title, overriding
                    // whatever tabColorInit last wrote into it.
                    mHeader.setText( tv.getText() );
                }
            }
        }
    };

    /**
     * Resets every tab indicator to the unselected background and title style. On tablets it
     * writes each title into the header in turn, so the header ends up showing the last tab's
     * title until the caller sets the current one.
     */
    private void tabColorInit() {
        for(int i=0; i<mTabHost.getTabWidget().getChildCount(); i++) {

            mTabHost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.b_wmanager_tab_bg));
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if(!Utilities.isTablet()) {
                tv.setTextColor(Color.parseColor("#f5f5f5"));
                tv.setAlpha(80.0f);

                tv.setPadding(10, tv.getPaddingTop(), 10, tv.getPaddingBottom());
            } else {
                tv.setTextColor(Color.parseColor("#ff000000"));
                if(mHeader == null) {
                    mHeader =(TextView) mRootView.findViewById(R.id.header_category_2nd);
                }
                mHeader.setText( tv.getText() );
            }
        }
    }

    /**
     * Only the watch apps tab is refreshed, by calling its onResume directly; in other tabs
     * nothing happens.
     */
    public void refreshTabActivity() {
        Log.d(TAG, "refreshTabActivity");
        String mCurrentTab = getCurrentTab();
        if (mCurrentTab != null && mCurrentTab.equals(TAB_SPEC_WATCH_APPS)) {
            WatchApps.getWatchApps().onResume();
        }
    }

    /**
     * Returns the tag of the selected tab, i.e. one of the TAB_SPEC_* values.
     */
    public String getCurrentTab() {
        return mTabHost.getCurrentTabTag();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the four items looked up by id in onPrepareOptionsMenu, which
        // expects all of them to be present.
        inflater.inflate(R.menu.menu_myapps, menu);
    }
    public void onPrepareOptionsMenu(Menu menu) {

        addItem = menu.findItem(R.id.menu_add);
        reorderItem = menu.findItem(R.id.menu_reorder);
        removeItem = menu.findItem(R.id.menu_remove);
        sortbyItem = menu.findItem(R.id.sort_by);

        // In landscape the items show only if there is room, together with their text; in portrait
        // they always show as icons.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            reorderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            removeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }else{
            addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            reorderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            removeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        String tabState = getCurrentTab();


        Log.d(TAG, "onPrepareOptionsMenu:: tabState - " + tabState);

        // Favorite tab: add is disabled at the cap and reorder at one item or fewer. For example,
        // 2 favorites with reorder support gives add enabled (2 is not 14), reorder enabled and
        // remove disabled (2 <= 2).
        if (tabState != null) {
            if (tabState.equals(TAB_SPEC_FAVORITE)) {
                sortbyItem.setVisible(false);
                orderFavoriteList = Favorite.getFavorite().getOrderFavoriteList();
                if (orderFavoriteList != null) {
                    if(orderFavoriteList.size() == FavoriteAdd.FAVORITE_ADD_ITEM_COUNT_MAX) {
                        addItem.setEnabled(false);
                        addItem.setIcon(R.drawable.b_wmanager_actionbar_btn_disable_add);
                    }
                    else {
                        addItem.setEnabled(true);
                        addItem.setIcon(R.drawable.b_wmanager_actionbar_btn_add);
                    }

                    if(orderFavoriteList.size() <= 1) {
                        reorderItem.setEnabled(false);
                        reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder_disable);
                    }
                    else {
                        reorderItem.setEnabled(true);
                        reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder);
                    }
                    Log.d(TAG, "onPrepareOptionsMenu:: orderFavoriteList.size : " + orderFavoriteList.size());

                    // With favorite reorder support, removal needs at least 3 favorites; without
                    // it, removal needs at least 1.
                    if (this.isSuportedFavoriteReorder) {
                        if (orderFavoriteList.size() <= 2) {
                            removeItem.setEnabled(false);
                            removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove_disable);
                        }
                        else {
                            removeItem.setEnabled(true);
                            removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove);
                        }
                    } else {//old model( gear1 )
                        if(orderFavoriteList.size() <= 0) {
                            removeItem.setEnabled(false);
                            removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove_disable);
                        }
                        else {
                            removeItem.setEnabled(true);
                            removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove);
                        }
                    }
                }
                else {
                    Log.e(TAG, "onPrepareOptionsMenu:: TAB_SPEC_FAVORITE - orderFavoriteList is NULL!");
                }
            } else if (tabState.equals(TAB_SPEC_WATCH_APPS)) {
                addItem.setVisible(false);
                if (! this.ShowReOrder || !isSupportedAppsReorder) {
                    reorderItem.setVisible(false);
                }
                removeItem.setVisible(true);
                if (WatchApps.getWatchApps().getIsRemovableAppsStubs()) {
                    removeItem.setEnabled(true);
                    removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove);
                } else {
                    removeItem.setEnabled(false);
                    removeItem.setIcon(R.drawable.b_wmanager_actionbar_btn_remove_disable);
                }
            } else if (tabState.equals(TAB_SPEC_STUB_LIST)) {
                addItem.setVisible(false);
                reorderItem.setVisible(false);
                removeItem.setVisible(false);
                sortbyItem.setVisible(false);
            }
        }

    }
    /**
     * Add, reorder and remove are forwarded to the current tab's activity as codes 0, 1 and 2; the
     * watch apps tab has no add handler. Home acts as back, and the result always comes from the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        String tabState = getCurrentTab();

        if(tabState != null ) {
            Log.d(TAG, "onOptionsItemSelected:: tabState - " + tabState);
            switch (item.getItemId()) {
                case android.R.id.home:
                    mContext.onBackPressed();
                    break;
                case R.id.menu_add:
                    if (tabState.equals(TAB_SPEC_FAVORITE)) {
                        Favorite.getFavorite().onFavoriteItemSelected(0);
                    }
                    break;
                case R.id.menu_reorder:
                    if (tabState.equals(TAB_SPEC_FAVORITE)) {
                        Favorite.getFavorite().onFavoriteItemSelected(1);
                    } else if (tabState.equals(TAB_SPEC_WATCH_APPS)) {
                        WatchApps.getWatchApps().onWatchAppsItemSelected(1);
                    }
                    break;
                case R.id.menu_remove:
                    if (tabState.equals(TAB_SPEC_FAVORITE)) {
                        Favorite.getFavorite().onFavoriteItemSelected(2);
                    } else if (tabState.equals(TAB_SPEC_WATCH_APPS)) {
                        WatchApps.getWatchApps().onWatchAppsItemSelected(2);
                    }
                    break;
                case R.id.sort_by:
                    DialogSelectOption();
                    break;
                default:
                    break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the single-choice sort dialog. The watch apps list is fetched once when the dialog
     * opens, so both options work on that snapshot. Cancel closes the dialog and leaves
     * checkedItem and the order unchanged.
     */
    private void DialogSelectOption() {
        Log.d("kdy", "checkedItem: " + checkedItem);
        final String[] ListSub = { getString(R.string.watchapp_reoderpopup), getString(R.string.watchapp_reoderpopup1) };
        orderWatchAppsList = WatchApps.getWatchApps().getOrderWatchAppList();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.watchapp_sortby));

        builder.setSingleChoiceItems(ListSub, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Stored before acting, so the dialog preselects this choice the next time it
                // opens.
                checkedItem = which;
                switch (which) {
                    case 0:
                        // Custom order: shows the reorder item again, writes the current order to
                        // watchapps_reorder.xml, then asks the backend to send the new order and
                        // XML.
                        setreOrderValue(true);
                        if (orderWatchAppsList != null) {
                            reorderItem.setVisible(true);
                            if (orderWatchAppsList.size() <= 1) {
                                reorderItem.setEnabled(false);
                                reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder_disable);
                            }
                            else {
                                reorderItem.setEnabled(true);
                                reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder);
                            }
                        }
                        dialog.dismiss();
                        try {
                            // Failures while writing are only printed; the two backend calls below
                            // still run.
                            watchAppsReorderWriteXmlToSend(orderWatchAppsList);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        BManagerConnectionService.mBackendService.sendWatchAppsChangeOrder();
                        BManagerConnectionService.mBackendService.sendWatchappXMLSend();
                        break;

                    case 1:
                        // Alphabetical: sorts with myComparator, saves through WatchApps, notifies
                        // the backend, then has WatchApps re-sort and re-add its items before the
                        // reorder item is hidden.
                        setreOrderValue(false);
                        if (orderWatchAppsList != null) {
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (orderWatchAppsList != null) {
                            reorderItem.setVisible(false);
                            if (orderWatchAppsList.size() <= 1) {
                                reorderItem.setEnabled(false);
                                reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder_disable);
                            }
                            else {
                                reorderItem.setEnabled(true);
                                reorderItem.setIcon(R.drawable.b_wmanager_actionbar_btn_reorder);
                            }
                        }
                        break;
                }

            }
        })
        .setNegativeButton(R.string.bnr_canel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    // make XML file for WatchApps Reorder
    public void watchAppsReorderWriteXmlToSend(ArrayList<WatchAppsInfo> WatchAppslist) throws Exception {
        // Builds <data> with one <favorite> per app holding packageName, className, screen and
        // cell; cells run 0 to 3 per screen. For example, 6 apps map to screen 0 cells 0-3 and
        // then screen 1 cells 0-1. Throws on a null list because size() is called on it.
        Log.d("kdy", "+++++ watchAppsReorderWriteXmlToSend");

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        int index = 0;
        int screen = 0;
        int cell = 0;
        Element root = doc.createElement("data");
        doc.appendChild(root);
        int watchappslist_count = WatchAppslist.size();

        for (index = 0; index < watchappslist_count; index++) {
            Element tagFavorite = doc.createElement("favorite");
            root.appendChild(tagFavorite);

            Element tagPackageName = doc.createElement("packageName");
            tagPackageName.setTextContent(WatchAppslist.get(index).getPackageName());
            tagFavorite.appendChild(tagPackageName);

            Element tagClassName = doc.createElement("className");
            tagClassName.setTextContent(WatchAppslist.get(index).getClassName());
            tagFavorite.appendChild(tagClassName);

            Element tagScreen = doc.createElement("screen");
            tagScreen.setTextContent(String.valueOf(screen));
            tagFavorite.appendChild(tagScreen);

            Element tagCell = doc.createElement("cell");
            tagCell.setTextContent(String.valueOf(cell));
            tagFavorite.appendChild(tagCell);

            cell++;

            // Four cells fill a screen, so the counter wraps and the screen number advances.
            if (cell == 4) {
                cell = 0;
                screen++;
            }
        }

        // The file lives in the app's private files directory; the transform below creates it if
        // needed and replaces any earlier content.
        File file = mContext.getFileStreamPath("watchapps_reorder.xml");
        Transformer tansformer;

        if (!file.exists()) {
            Log.d(TAG, "watchapps_reorder.xml not exsist, create new xml file");
            file = new File(mContext.getFileStreamPath("watchapps_reorder.xml").getPath());
        }

        // The default transformer copies the DOM to the file unchanged.
        tansformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
    }

    /**
     * Returns 0 for the menu key in the watch apps tab when reorder is supported, 1 for other down
     * or up events and when no tab is current, and 2 for any other action. Back is handled first,
     * independent of the return code.
     */
    public int doDispatchKeyEvent(KeyEvent keyevent) {
        int retVal = 0;

        String tabState = getCurrentTab();
        if (keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_UP) {
            // This runs once per back key press, on its up event.
            mContext.onBackPressed();
        }

        if( tabState != null ) {
            // The menu key in the watch apps tab with reorder support is left unhandled (0).
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                if(tabState.equals(TAB_SPEC_WATCH_APPS) && isSupportedAppsReorder && keyevent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    retVal = 0;
                } else {
                    retVal = 1;
                }

            } else if (keyevent.getAction() == KeyEvent.ACTION_UP) {
                if(tabState.equals(TAB_SPEC_WATCH_APPS) && isSupportedAppsReorder && keyevent.getKeyCode() == KeyEvent.KEYCODE_MENU){
                    retVal = 0;
                } else {
                    retVal = 1;
                }
            } else {
                retVal = 2;
            }
        }else {
            Log.i(TAG, "tabState is null");
            retVal = 1;
        }
        return retVal;
    }

    public void onDestroy() {
        super.onDestroy();

        if(mLocalActivityManager != null) {
            // The embedded tab activities are looked up by their tags and their onDestroy is
            // called directly so they release their own resources.
            Favorite favoritetab = ((Favorite) mLocalActivityManager.getActivity(TAB_SPEC_FAVORITE));
            if (favoritetab != null) {
                favoritetab.onDestroy();
            }

            WatchApps watchapps = ((WatchApps) mLocalActivityManager.getActivity(TAB_SPEC_WATCH_APPS));
            if (watchapps != null) {
                watchapps.onDestroy();
            }
        }
        if (mRootView != null) {
            mRootView = null;
        }


        if(mFragment != null)
            mFragment = null;

        // Dismissed so the dialog window is not left attached after the fragment is gone.
        if (mDataCheckdialog != null) {
            mDataCheckdialog.dismiss();
        }

        if (mTabHost != null) {
            // Tears down the tab host views and clears the static reference, so the next
            // onCreateView starts on tab 0.
            mTabHost.removeAllViews();
            mTabHost.removeAllViewsInLayout();
            mTabHost = null;
        }
        mFragment = null;

        if(mContext != null) {
            // StubList keeps a static context; when it is set, its bitmaps are released
            // explicitly.
            if(StubList.mContext != null) {
                ((StubList)StubList.mContext).releaseBitmapImgMemory();
            }

            if(!Utilities.isTablet()) {
                // On phones the whole decor view tree is passed to RecycleUtils to free drawables
                // before a garbage collection is requested.
                RecycleUtils.recursiveRecycle(mContext.getWindow().getDecorView());
            }
            System.gc();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On phones the menu is invalidated so onPrepareOptionsMenu reapplies the landscape or
        // portrait show-as-action rules.
        super.onConfigurationChanged(newConfig);
        if(!Utilities.isTablet()) {
            mContext.invalidateOptionsMenu();
        }
    }

    //--------- capability check thread ---------------------------------------------------------------------
    class capabilityThread extends Thread {

        /**
         * Backend service handle passed in from BManagerConnectionService; run() does not use it.
         */
        ManagerProviderService mBackendService = null;

        /**
         * Runs on the creating thread: shows the modal dialog and restarts the 10 s timeout
         * (message 0), so at most one timeout is pending at a time.
         */
        public capabilityThread(ManagerProviderService backendService) {
            mBackendService = backendService;
            setDaemon(true);
            mDataCheckdialog.show();

            if (mTimeoutHandler != null && mTimeoutHandler.hasMessages(0)) {
                mTimeoutHandler.removeMessages(0);
            }
            mTimeoutHandler.sendEmptyMessageDelayed(0, 10000);
        }
        public void run() {
            try {
                // After 1 s it waits until the shared capability flag goes false, which can be
                // done by other code or by the timeout handler after 10 s, and then dismisses the
                // dialog.
                Thread.sleep(1000);
                Log.i(TAG, "MYAPPS capabilityThread...");

                while (GMMainFragmentActivity.isCapabilityState) {
                    if (false == GMMainFragmentActivity.isCapabilityState) {
                        if (mTimeoutHandler != null && mTimeoutHandler.hasMessages(0)) {
                            mTimeoutHandler.removeMessages(0);
                        }
                        break;
                    }
                }

                Log.i(TAG, "MYAPPS isCapabilityState : " + GMMainFragmentActivity.isCapabilityState);
                mDataCheckdialog.dismiss();
                if (this.isAlive()) {
                    this.interrupt();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * Creates the stub folder and then stublist.xml with argument 0, after a 1 s delay, on a
     * daemon thread so it does not keep the process alive.
     */
    class stubThread extends Thread {

        public stubThread() {
            setDaemon(true);
        }

        public void run() {
            try {
                Thread.sleep(1000);
                Log.i(TAG, "stubThread...");
                StubListMain mStubListMain = new StubListMain(mContext);
                try {
                    Log.i(TAG, "------ MyApps  stubThread  try ...");
                    mStubListMain.makeStubFolder(mContext);
                    // The folder must exist before the XML can be written into it; an IOException
                    // from either step is printed and the thread ends.
                    mStubListMain.makeStubXML(mContext, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (this.isAlive()) {
                    this.interrupt();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * Created with the fragment instance, so it is bound to the looper of the constructing thread
     * and is ready before any capabilityThread posts to it.
     */
    private final MTHandler mTimeoutHandler = new MTHandler(this);

    /**
     * A static class holding only a weak reference, so a pending 10 s message does not keep the
     * fragment alive; if the fragment is already collected, the message is ignored.
     */
    private static class MTHandler extends Handler {
        private final WeakReference<MyAppsTabActivity> mActivity;

        public MTHandler(MyAppsTabActivity activity) {
            mActivity = new WeakReference<MyAppsTabActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyAppsTabActivity activity = mActivity.get();
            if (activity != null) {
                Log.w(activity.TAG, "mTimeoutHandler ..");
                // Acts only if the dialog is still showing: clearing the shared flag ends
                // capabilityThread's wait loop, and the dialog is dismissed here.
                if (activity.mDataCheckdialog != null && activity.mDataCheckdialog.isShowing()) {
                    Log.e(activity.TAG, "MYAPPS TIME OUT!");
                    GMMainFragmentActivity.isCapabilityState = false;
                    activity.mDataCheckdialog.dismiss();
                }
            }
        }
    }

}
