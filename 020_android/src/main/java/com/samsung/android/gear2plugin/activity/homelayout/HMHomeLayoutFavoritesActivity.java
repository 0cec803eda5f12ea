/*
 * Lets the user rearrange the apps on a watch home layout: a top strip of favourites shown either
 * as one app per page (1x1) or four per page (2x2), and a bottom strip of installed apps in pages
 * of four. onStart loads the lists from HostManagerInterface and builds one panel view per entry,
 * tagging each view with its FavoriteOrderSetup so getList can find that entry again. A long press
 * starts a drag; entering panels swaps entries live through changeAppPanel, and drops on panels or
 * action buttons add, replace or remove entries. Done sends the lists back, and HomeLayoutHandler
 * redraws when the host reports changes.
 */
package com.samsung.android.gear2plugin.activity.homelayout;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.homebackground.HomeBGSettings;
import com.samsung.android.gear2plugin.activity.homescreen.HomeScreenFragmentTabHost;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.gear2plugin.widget.PageHorizontalScrollView;
import com.samsung.android.gear2plugin.widget.PageIndicator;
import com.samsung.android.gear2plugin.widget.PageItem;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FavoriteOrderSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements IPageListener so both PageHorizontalScrollView strips can call back into
 * onPageChanged when an edge scroll needs a page rotated, and into onPageIndicatorChange when the
 * visible page changes.
 */
public class HMHomeLayoutFavoritesActivity extends BaseFragment implements IPageListener{

    private final static String TAG = HMHomeLayoutFavoritesActivity.class.getSimpleName();

    /**
     * Inner layout of the top strip; it holds one child view per page, so child index and page
     * order move together and updatePageIndicator counts pages from it.
     */
    private LinearLayout mFavoriteAppsListLayoutList = null;
    /**
     * Inner layout of the bottom strip; each child is a page of four installed-app slots built by
     * displayInstalledAppsList.
     */
    private LinearLayout mInstalledAppsListLayoutList = null;
    /**
     * Last animation started; restorePanels checks whether it is an Image2x2MoveAnimation so it
     * can mark that move as dropped.
     */
    private ImageAnimation mAnimation;
    private PageIndicator mFavouriteAppsPageIndicator;
    private PageIndicator mInstalledAppsPageIndicator;

    /**
     * Favourites in 1x1 order, one entry per page; an entry whose class name is idle-clock stands
     * for the clock page. In 2x2 mode this list shares its entry objects with the 2x2 list, which
     * is why getList only searches it in 1x1 mode.
     */
    private ArrayList<FavoriteOrderSetup> mTopFavoriteAppsFavoriteSetupList_1x1 = null;
    /**
     * The same favourites regrouped into pages of four with dummy entries filling empty cells;
     * clock entries sit in this list too but are drawn as their own page and do not count toward
     * the groups of four.
     */
    private ArrayList<FavoriteOrderSetup> mTopFavoriteAppsFavoriteSetupList_2x2 = null;
    /**
     * Installed apps wrapped as FavoriteOrderSetup entries so the same panel, tag and drag code
     * can handle the bottom strip; padded with dummies to a multiple of four.
     */
    private ArrayList<FavoriteOrderSetup> mBottomInstalledAppsFavoriteSetupList = null;

    /**
     * Installed apps as MyAppsSetup records; on Done it is rebuilt in bottom-strip order by
     * updateWatchAppsListXML and sent to the host.
     */
    private ArrayList<MyAppsSetup> mBottomInstalledAppsMyAppsSetupList = null;
    private ArrayList<AppsOrderSetup> mAppsOrderSetupList = null;

    /**
     * View that currently carries the dragged entry. changeUIPanels moves it to the drop view
     * after each swap, so it follows the entry as the shadow passes over panels.
     */
    private View mLongClickedView;
    /**
     * View first long-pressed for the current drag; unlike mLongClickedView it stays fixed, so
     * drop handling can compact or remove the page the drag started from.
     */
    private View mOriginalLongClickedView;
    /**
     * Background mode, colour and image name for the top panels; refreshed from mSettingsSetup
     * before each top redraw and read by setWallpaperImage.
     */
    private HomeBGSettings mHomeBGSettings = new HomeBGSettings();

    public HostManagerInterface mHostManagerInterface;
    public SettingsSetup mSettingsSetup;
    private static final String STR_IDLE_CLOCK = "idle-clock";
    private AlertDialog mAlertDialog = null;

    private static final String STR_BLANK = "";
    private static final String STR_ZERO = "0";
    private static final String STR_ONE = "1";
    private static final String STR_DUMMY_VIEW = "dummy";
    /**
     * True means 1x1 mode, false means 2x2 mode. Being static, the flag is shared by every
     * instance of this fragment in the process and keeps its value when the fragment is recreated.
     */
    private static boolean mHomeIconSize = false;
    private static final String STR_APPS_CLASSNAME = "com.samsung.w-launcher-app";

    /**
     * Shadow builder of the drag in progress; changeUIPanels retargets it after each swap, and
     * restorePanels asks it to put the dragged panel back to normal.
     */
    private PanelDragShadowBuilder mShadowBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Requests hardware acceleration for the host window; the screen runs many view translate
        // and alpha animations while dragging.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED ,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Reads the 1x1/2x2 preference before any view exists, so onStart already builds the right
        // list and layout.
        updateOrderType();
        return inflater.inflate(R.layout.home_layout_layout,container,false);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        // On phones the screen is shown as a second-depth page; tablets keep the default.
        if(!Utilities.isTablet()){
            setSecondDepth(true);
        }
        super.onStart();

        // init must run first: it loads the three lists that the panel builders below iterate
        // over.
        init();
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LinearLayout favoriteOrderSetupListArea = (LinearLayout) getActivity()
                .findViewById(R.id.favorite_apps_list_area);

        // The areas are cleared before new containers are inflated, so a repeated onStart replaces
        // the strips instead of stacking a second copy.
        favoriteOrderSetupListArea.removeAllViews();
        favoriteOrderSetupListArea.addView((FrameLayout) inflater.inflate(
                R.layout.home_layout_favorite_apps_list_panel_container, null));

        mFavoriteAppsListLayoutList = (LinearLayout) favoriteOrderSetupListArea
                .findViewById(R.id.home_layout_app_panel_layout);

        final LinearLayout installedAppsListArea = (LinearLayout) getActivity()
                .findViewById(R.id.installed_apps_list_area);

        installedAppsListArea.removeAllViews();
        installedAppsListArea.addView((FrameLayout) inflater.inflate(
                R.layout.home_layout_installed_apps_list_panel_container, null));

        mInstalledAppsListLayoutList = (LinearLayout) installedAppsListArea
                .findViewById(R.id.home_layout_app_panel_layout);

        // Each indicator draws into its own layout; updatePageIndicator feeds it one PageItem per
        // page.
        mFavouriteAppsPageIndicator = new PageIndicator(getActivity(), (LinearLayout) getActivity().findViewById(
                R.id.home_layout_favourite_app_panel_page_indicator));
        mInstalledAppsPageIndicator = new PageIndicator(getActivity(), (LinearLayout) getActivity().findViewById(
                R.id.home_layout_installed_app_panel_page_indicator));

        // Lets the strips report edge paging and page changes back through onPageChanged and
        // onPageIndicatorChange.
        getTopScrollListView().setPageListener(this);
        getBottomScrollListView().setPageListener(this);

        // Needs both the loaded lists and the inner layouts found above, so it has to come after
        // them.
        updatePanels();

        // Cancel only goes back; nothing edited on this screen reaches the host until Done calls
        // sendFavoriteOrderSetupList.
        Button btnCancel = (Button) getActivity().findViewById(R.id.home_layout_cancel_btn);
        btnCancel.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
        });
        Button btnDone = (Button) getActivity().findViewById(R.id.home_layout_done_btn);
        btnDone.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFavoriteOrderSetupList();
                }
        });

        /*** register drag and drop listener (delete, create folder) */
        getUninstallButtonView1x1().setOnDragListener(mUninstallOrCreateButtonListener);
        // Only these action buttons use mUninstallOrCreateButtonListener; app panels use
        // mAppPanelDragListener and page margins use mAppPanelMarginListener.
        getUninstallButtonView2x2().setOnDragListener(mUninstallOrCreateButtonListener);
        getCreateFolderButtonView2x2().setOnDragListener(mUninstallOrCreateButtonListener);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
       if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters every host listener set in init, so the host stops posting to the handler
        // once the fragment is gone; the handler is then dropped too.
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setClockSetupListener(null);
            mHostManagerInterface.setWallpaperChangeListener(null);
            mHostManagerInterface.setHomeLayoutOrderTypeListener(null);
            mHostManagerInterface.setMyAppsSetupListener(null);
            mHostManagerInterface.setHomeLayoutFavoriteOrderListener(null);
        }
        mHomeLayoutHandler = null;
    }

    /**
     * Loads settings, favourites and installed apps from the host, then registers one handler for
     * all five change notifications. Listeners are registered after the lists exist, so a
     * notification cannot arrive before there is data to reload.
     */
    private void init() {
        if (mHostManagerInterface == null) {
            Log.e(TAG, "mHostManagerInterface is null");
            return;
        }
        // Settings are kept for updateFavoriteAppsPanel, which copies their background mode, data
        // and colour into mHomeBGSettings.
        mSettingsSetup = mHostManagerInterface.getSettingsSetup(null);
        getFavoriteAppsListFromXML();
        getWappsListFromXML();

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setClockSetupListener(mHomeLayoutHandler);
            mHostManagerInterface.setWallpaperChangeListener(mHomeLayoutHandler);
            mHostManagerInterface.setHomeLayoutOrderTypeListener(mHomeLayoutHandler);
            mHostManagerInterface.setMyAppsSetupListener(mHomeLayoutHandler);
            mHostManagerInterface.setHomeLayoutFavoriteOrderListener(mHomeLayoutHandler);
        }
    }

    /** get from XML */
    private void getFavoriteAppsListFromXML() {
        ArrayList<FavoriteOrderSetup> favoriteOrderSetupList;
        favoriteOrderSetupList = mHostManagerInterface.getFavoriteOrderSetup(null);
        mTopFavoriteAppsFavoriteSetupList_1x1 = new ArrayList<FavoriteOrderSetup>();
        mTopFavoriteAppsFavoriteSetupList_1x1.addAll(favoriteOrderSetupList);

        updateFavoriteApps2x2ListFrom1x1List();
    }

    /**
     * Wraps each installed app as a FavoriteOrderSetup with blank screen order and cells; the
     * positions are only filled in when createInstalledAppsList rebuilds the list during drawing.
     */
    private void getWappsListFromXML() {
        mBottomInstalledAppsFavoriteSetupList = new ArrayList<FavoriteOrderSetup>();
        mBottomInstalledAppsMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(null);
        int myAppsSize = mBottomInstalledAppsMyAppsSetupList.size();
        for (int i = 0; i < myAppsSize; i++) {
            MyAppsSetup tmpMyAppsSetup = mBottomInstalledAppsMyAppsSetupList.get(i);
            FavoriteOrderSetup tmpFavoriteOrderSetup = new FavoriteOrderSetup(tmpMyAppsSetup.getPackageName(),
                    tmpMyAppsSetup.getClassName(), "", "", "", tmpMyAppsSetup.getName(), tmpMyAppsSetup.getImageName());
            mBottomInstalledAppsFavoriteSetupList.add(tmpFavoriteOrderSetup);
        }
    }


    /** get proper list from favorite application or installed application */
    private ArrayList<FavoriteOrderSetup> getList(FavoriteOrderSetup app) {
        ArrayList<FavoriteOrderSetup> result = null;
        if (mHomeIconSize && mTopFavoriteAppsFavoriteSetupList_1x1 != null && mTopFavoriteAppsFavoriteSetupList_1x1.contains(app)) {
            result = mTopFavoriteAppsFavoriteSetupList_1x1;
        } else if (mTopFavoriteAppsFavoriteSetupList_2x2 != null && mTopFavoriteAppsFavoriteSetupList_2x2.contains(app)) {
            result = mTopFavoriteAppsFavoriteSetupList_2x2;
        } else if (mBottomInstalledAppsFavoriteSetupList != null && mBottomInstalledAppsFavoriteSetupList.contains(app)) {
            result = mBottomInstalledAppsFavoriteSetupList;
        }
        return result;
    }

    /** update */
    private void sendFavoriteOrderSetupList() {
        Log.d(TAG, "updateFavoriteAppslist");
        ArrayList<FavoriteOrderSetup> topFavoriteAppsFavoriteSetupList = new ArrayList<FavoriteOrderSetup>();

        if (mHomeIconSize) {
            topFavoriteAppsFavoriteSetupList.addAll(mTopFavoriteAppsFavoriteSetupList_1x1);
        } else {
            updateFavoriteApps1x1ListFrom2x2List();
            topFavoriteAppsFavoriteSetupList.addAll(mTopFavoriteAppsFavoriteSetupList_1x1);
        }

        // Mark the entry of the currently shown clock as the idle clock
        ClocksSetup clocksSetup = getIdleClockSetup();
        for (FavoriteOrderSetup app : topFavoriteAppsFavoriteSetupList) {
            if (app.getClassName().equalsIgnoreCase(clocksSetup.getClassName())) {
                app.setPackageName(STR_IDLE_CLOCK);
                app.setClassName(STR_IDLE_CLOCK);
                break;
            }
        }
        printApplications(topFavoriteAppsFavoriteSetupList);

        // Favourites go first; the MyAppsSetup list is rebuilt from the bottom strip only
        // afterwards and sent with the next call.
        mHostManagerInterface.setFavoriteOrderSetup(null, topFavoriteAppsFavoriteSetupList);
        updateWatchAppsListXML();
        mHostManagerInterface.setMyAppsSetup(null, mBottomInstalledAppsMyAppsSetupList);
        changeAppsOrderXML();
    }

    /**
     * Debug dump of name, screen order and cells for each entry; the create, remove and page
     * methods call it before and after they renumber.
     */
    private void printApplications(ArrayList<FavoriteOrderSetup> list) {
        Log.d(TAG, "-------------------------------printApplications = " + list.size());
        for (FavoriteOrderSetup app : list) {
            Log.d(TAG, "application [" + app.getName() +
                    "], screen Order [" + app.getScreenOrder() +
                    "], X [" + app.getCellX() +
                    "], Y [" + app.getCellY() + "]");
        }
    }

    /** my apps are update */
    private void updateWatchAppsListXML() {
        if (mBottomInstalledAppsMyAppsSetupList == null) {
            mBottomInstalledAppsMyAppsSetupList = new ArrayList<MyAppsSetup>();
        }
        mBottomInstalledAppsMyAppsSetupList.clear();
        Iterator iterator;
        for (iterator = mBottomInstalledAppsFavoriteSetupList.iterator(); iterator.hasNext();){
            FavoriteOrderSetup app = (FavoriteOrderSetup)iterator.next();
            if (isFreePanel(app)) {
                continue;
            }
            MyAppsSetup myAppsSetup = new MyAppsSetup();

            myAppsSetup.setPackageName(app.getPackageName());
            myAppsSetup.setClassName(app.getClassName());
            mBottomInstalledAppsMyAppsSetupList.add(myAppsSetup);
        }

        ArrayList<MyAppsSetup> myAppsSetupList;
        myAppsSetupList = mHostManagerInterface.getMyAppsSetup(null);
        for (int i=0; i<myAppsSetupList.size(); i++)
        {
            String myAppsClassName = myAppsSetupList.get(i).getClassName();
            // Inner search stops at the first match, so with duplicate class names only the first
            // record gets the host's details.
            for(iterator = mBottomInstalledAppsMyAppsSetupList.iterator(); iterator.hasNext();){
                MyAppsSetup myapps = (MyAppsSetup)iterator.next();
                if(myapps.getClassName().equalsIgnoreCase(myAppsClassName)){
                    myapps.setName(myAppsSetupList.get(i).getName());
                    myapps.setImageName(myAppsSetupList.get(i).getImageName());
                    myapps.setSettingFileName(myAppsSetupList.get(i).getSettingFileName());
                    myapps.setAppType(myAppsSetupList.get(i).getAppType());
                    myapps.setPreloadState(myAppsSetupList.get(i).getPreloadState());
                    myapps.setPreCheckSettingCondition(myAppsSetupList.get(i).getPreCheckSettingCondition());
                    break;
                }
            }
        }
    }

    /** update apps order xml file */
    private void changeAppsOrderXML() {
        ArrayList<AppsOrderSetup> appsOrderSetupList = new ArrayList<AppsOrderSetup>();

        int screen = 0;
        int cell = 0;
        for (int i = 0; i < mBottomInstalledAppsFavoriteSetupList.size(); i++) {
            AppsOrderSetup appsOrderSetup = new AppsOrderSetup(
                    mBottomInstalledAppsFavoriteSetupList.get(i).getPackageName(), mBottomInstalledAppsFavoriteSetupList
                            .get(i).getClassName(),
                    "" + screen, "" + cell);
            if (cell == 3) screen++;
            cell++;
            appsOrderSetupList.add(appsOrderSetup);
        }
    }

    /**
     * Fades in the bottom strip, then redraws both strips; the elapsed time is logged.
     */
    private void updatePanels() {
        long curretTime = System.currentTimeMillis();
        Log.d(TAG, "updatePanels()");

        mAnimation = new FadeInAnimation(getBottomScrollListView(), 800);
        mAnimation.animate();

        updateFavoriteAppsPanel();
        updateInstalledAppsPanel();

        Log.i(TAG, "updatePanels() was done for " + (System.currentTimeMillis() - curretTime));
    }

    /**
     * Clears and rebuilds the whole top strip for the current mode, then refreshes its indicator.
     */
    private void updateFavoriteAppsPanel(){
        if(mSettingsSetup != null){
            if(mHomeBGSettings != null){
                // Background settings are refreshed first because setWallpaperImage reads them
                // while each top page is built.
                mHomeBGSettings.setHomeBGSettings(mSettingsSetup.getBGMode(), mSettingsSetup.getBGData(), mSettingsSetup.getBGColor());
            }
        }

        mFavoriteAppsListLayoutList.removeAllViews();

        mAnimation = new FadeInAnimation(getTopScrollListView(), 800);
        mAnimation.animate();

        // True draws one page per entry from the 1x1 list; false draws pages of four from the 2x2
        // list.
        if (mHomeIconSize) {
            displayFavoriteAppsList_1x1();
        } else {
            displayFavoriteAppsList_2x2();
        }
        updatePageIndicator(getTopScrollListView());
    }

    /**
     * displayInstalledAppsList rebuilds the installed list from the host's current data on every
     * call, so bottom-strip positions come from the host order after each redraw.
     */
    private void updateInstalledAppsPanel() {
        mInstalledAppsListLayoutList.removeAllViews();
        displayInstalledAppsList();

        updatePageIndicator(getBottomScrollListView());
    }

    /**
     * Replaces the single action bar button with the one that switches to the other mode; its icon
     * and label show the mode it leads to, not the current one.
     */
    private void updateActionBar() {
        this.mActionBarHelper.removeAllActionBarButtons();

        ActionBarButton btnActionBar;
        if (mHomeIconSize) {    
            btnActionBar = new ActionBarButton(R.drawable.b2_home_action_bar_retangle_1, 0, 
                    R.string.homelayout_actionbarbutton_2x2, actionBarButtonListener);            
        } else {    
            btnActionBar = new ActionBarButton(R.drawable.b2_home_action_bar_retangle, 0, 
                    R.string.homelayout_actionbarbutton_1x1, actionBarButtonListener);   
        }
        mActionBarHelper.addActionButton(btnActionBar);

        // button is re-enabled after a short delay
        mActionBarHelper.disableActionBarButtonNoAlpha(0);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mActionBarHelper.enableActionBarButton(0);
            }
        }, 1500);
    }

    /*
     * ---------------------------------------------------------------------------------------------------------
     *  1x1 : top panels
     *  ---------------------------------------------------------------------------------------------------------
    */
    // Clock panel
    private void displayClock(FavoriteOrderSetup clock) { // Display clock
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout favoriteAppPanelView = (FrameLayout) inflater.inflate(
                R.layout.home_layout_idle_clock_panel, null);

        setImageToPanel(favoriteAppPanelView, clock);
        favoriteAppPanelView.findViewById(R.id.panel_1x1).setTag(clock);
        favoriteAppPanelView.findViewById(R.id.panel_1x1).setOnLongClickListener(mLongClickListener);
        favoriteAppPanelView.findViewById(R.id.panel_1x1).setOnDragListener(mAppPanelDragListener);
        favoriteAppPanelView.findViewById(R.id.top_panel_front_margin).setOnDragListener(mAppPanelMarginListener);
        favoriteAppPanelView.findViewById(R.id.top_panel_rear_margin).setOnDragListener(mAppPanelMarginListener);
        setWallpaperImage(favoriteAppPanelView.findViewById(R.id.panel_background));
        mFavoriteAppsListLayoutList.addView(favoriteAppPanelView);
    }

    /**
     * Walks the 1x1 list in order and appends one page view per entry. Clock entries get the clock
     * layout; every other entry is added at the current child count, which appends it.
     */
    private void displayFavoriteAppsList_1x1() {
        int totalPanelNum = mTopFavoriteAppsFavoriteSetupList_1x1.size();
        Log.i(TAG, "mTopRightFavoriteAppsFavoriteSetupList() : " + totalPanelNum);

        for (FavoriteOrderSetup app: mTopFavoriteAppsFavoriteSetupList_1x1) {
            if (app.getClassName().equalsIgnoreCase(STR_IDLE_CLOCK)) {
                Log.i(TAG, "Display clock...");
                displayClock(app);
                continue;
            }
            addItemToFavoriteAppList1x1(app, mFavoriteAppsListLayoutList.getChildCount());
        }
    }

    /**
     * Inserts a 1x1 page at listIndex rather than always appending; create1x1Page passes the index
     * of the page the new app lands before, and drop on a dummy page passes the index of the page
     * being replaced.
     */
    private View addItemToFavoriteAppList1x1(FavoriteOrderSetup app, int listIndex) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View favoriteAppPanelView = inflater.inflate(
                R.layout.home_layout_favorite_app_panel_1x1, null);

        mFavoriteAppsListLayoutList.addView(favoriteAppPanelView, listIndex);
        setTextAndImage1x1(favoriteAppPanelView, app);
        return favoriteAppPanelView;
    }

    /**
     * Fills label and image and tags the panel with its entry. An entry whose class equals the
     * shown clock's class gets no listeners, so it can neither be dragged nor accept drops;
     * getIdleClockSetup queries the host once per call.
     */
    private void setTextAndImage1x1(View view, FavoriteOrderSetup app) {
        setTextAndImageToPanel(view, app);
        view.findViewById(R.id.panel_1x1).setTag(app);
        if (!app.getClassName().equalsIgnoreCase(getIdleClockSetup().getClassName())) {  // 1x1 clock should be excluded
            view.findViewById(R.id.panel_1x1).setOnLongClickListener(mLongClickListener);
            view.findViewById(R.id.panel_1x1).setOnDragListener(mAppPanelDragListener);
            view.findViewById(R.id.top_panel_front_margin).setOnDragListener(mAppPanelMarginListener);
            view.findViewById(R.id.top_panel_rear_margin).setOnDragListener(mAppPanelMarginListener);
        }
        setWallpaperImage(view.findViewById(R.id.panel_background));
    }

    /*
     * ---------------------------------------------------------------------------------------------------------
     *  2x2 : top panels
     *  ---------------------------------------------------------------------------------------------------------
    */
    private void updateFavoriteApps1x1ListFrom2x2List() {
        if (mTopFavoriteAppsFavoriteSetupList_1x1 == null) {
            mTopFavoriteAppsFavoriteSetupList_1x1 = new ArrayList<FavoriteOrderSetup>();
        }
        mTopFavoriteAppsFavoriteSetupList_1x1.clear();

        for (FavoriteOrderSetup app: mTopFavoriteAppsFavoriteSetupList_2x2) {
            if (!app.getClassName().equalsIgnoreCase(STR_DUMMY_VIEW)) {
                mTopFavoriteAppsFavoriteSetupList_1x1.add(app);
            }
        }
    }

    /**
     * Regroups the 1x1 list into pages of four. It expects entries sorted by screen order with
     * cells (0,0),(1,0),(0,1),(1,1) within a page. screenOrder counts the page being filled: a
     * matching entry is copied, and (1,1) closes the page. An entry from a later page makes the
     * loop pad the open page's remaining cells with dummies, step idx back one and move to the
     * next page. An entry on the current page whose cells are none of the four pairs is not
     * copied. Example in the tail comment below.
     */
    private void updateFavoriteApps2x2ListFrom1x1List() {
        if (mTopFavoriteAppsFavoriteSetupList_2x2 == null) {
            mTopFavoriteAppsFavoriteSetupList_2x2 = new ArrayList<FavoriteOrderSetup>();
        }
        mTopFavoriteAppsFavoriteSetupList_2x2.clear();

        int screenOrder = 0;
        String prevClassName = STR_BLANK;
        String prevCellX = STR_ZERO;
        String prevCellY = STR_ZERO;

        int totalFavoriteAppsNum_1x1 = mTopFavoriteAppsFavoriteSetupList_1x1.size();
        for (int idx = 0; idx < totalFavoriteAppsNum_1x1; idx++) {
            String currentClassName = mTopFavoriteAppsFavoriteSetupList_1x1.get(idx).getClassName();
            String currentScreenOrder = mTopFavoriteAppsFavoriteSetupList_1x1.get(idx).getScreenOrder();
            String currentCellX = mTopFavoriteAppsFavoriteSetupList_1x1.get(idx).getCellX();
            String currentCellY = mTopFavoriteAppsFavoriteSetupList_1x1.get(idx).getCellY();

            String strScreenOrder = STR_BLANK + screenOrder;

            // Screen order and cells are compared as strings, case-insensitively, against the page
            // counter turned into text.
            if (currentScreenOrder.equalsIgnoreCase(strScreenOrder)) {
                if (currentClassName.equalsIgnoreCase(STR_IDLE_CLOCK)) {
                    prevClassName = STR_IDLE_CLOCK;
                }

                if (currentCellX.equalsIgnoreCase(STR_ZERO) && currentCellY.equalsIgnoreCase(STR_ZERO)) {
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(mTopFavoriteAppsFavoriteSetupList_1x1.get(idx));
                    prevCellX = currentCellX;
                    prevCellY = currentCellY;
                }
                else if (currentCellX.equalsIgnoreCase(STR_ONE) && currentCellY.equalsIgnoreCase(STR_ZERO)) {
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(mTopFavoriteAppsFavoriteSetupList_1x1.get(idx));
                    prevCellX = currentCellX;
                    prevCellY = currentCellY;
                }
                else if (currentCellX.equalsIgnoreCase(STR_ZERO) && currentCellY.equalsIgnoreCase(STR_ONE)) {
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(mTopFavoriteAppsFavoriteSetupList_1x1.get(idx));
                    prevCellX = currentCellX;
                    prevCellY = currentCellY;
                }
                else if (currentCellX.equalsIgnoreCase(STR_ONE) && currentCellY.equalsIgnoreCase(STR_ONE)) {
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(mTopFavoriteAppsFavoriteSetupList_1x1.get(idx));
                    prevCellX = currentCellX;
                    prevCellY = currentCellY;
                    screenOrder++;
                }
            }
            else {
                // Padding depends on the last cell copied: after (0,0) three dummies, after (1,0)
                // two, after (0,1) one, after (1,1) none. The dummies carry the page number being
                // closed.
                if (prevCellX.equalsIgnoreCase(STR_ZERO) && prevCellY.equalsIgnoreCase(STR_ZERO)) {
                    // the clock fills a whole page, so no dummies are needed
                    if (prevClassName.equalsIgnoreCase(STR_IDLE_CLOCK)) {
                        prevClassName = STR_BLANK;
                        // idx is moved back one so the loop's idx++ revisits the same entry, which
                        // is then compared against the next page number.
                        idx = idx - 1;
                        screenOrder++;
                        continue;
                    }
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                            , STR_BLANK + screenOrder, STR_ONE, STR_ZERO, STR_BLANK, STR_DUMMY_VIEW ));
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                            , STR_BLANK + screenOrder, STR_ZERO, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                            , STR_BLANK + screenOrder, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
                }
                else if (prevCellX.equalsIgnoreCase(STR_ONE) && prevCellY.equalsIgnoreCase(STR_ZERO)) {
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                            , STR_BLANK + screenOrder, STR_ZERO, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                            , STR_BLANK + screenOrder, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
                }
                else if (prevCellX.equalsIgnoreCase(STR_ZERO) && prevCellY.equalsIgnoreCase(STR_ONE)) {
                    mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                            , STR_BLANK + screenOrder, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
                }
                else if (prevCellX.equalsIgnoreCase(STR_ONE) && prevCellY.equalsIgnoreCase(STR_ONE)) {
                }
                idx = idx - 1;
                screenOrder++;
            }
        }
        // At last, the last page is filled up with dummy panels
        int totalFavoriteAppsNum_2x2 = mTopFavoriteAppsFavoriteSetupList_2x2.size();
        if (!(((totalFavoriteAppsNum_2x2 - 1) % 4) == 0)) { // idle-clock
            if (((totalFavoriteAppsNum_2x2 - 1) % 4) == 1) {
                mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                        , STR_BLANK + screenOrder, STR_ONE, STR_ZERO, STR_BLANK, STR_DUMMY_VIEW ));
                mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                        , STR_BLANK + screenOrder, STR_ZERO, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
                mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                        , STR_BLANK + screenOrder, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
            }
            else if (((totalFavoriteAppsNum_2x2 - 1) % 4) == 2) {
                mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                        , STR_BLANK + screenOrder, STR_ZERO, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
                mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                        , STR_BLANK + screenOrder, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
            }
            else if (((totalFavoriteAppsNum_2x2 - 1) % 4) == 3) {
                mTopFavoriteAppsFavoriteSetupList_2x2.add(new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                        , STR_BLANK + screenOrder, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
            }
        }
    }

    /**
     * Builds the top strip in 2x2 mode. appIndex counts only non-clock entries, so a clock page in
     * the middle does not shift the grouping; every time appIndex reaches a multiple of four a new
     * page view is inflated, given the background and margin listeners, and the following entries
     * fill its slots by appIndex mod 4.
     */
    private void displayFavoriteAppsList_2x2() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int totalPanelNum = mTopFavoriteAppsFavoriteSetupList_2x2.size();
        Log.i(TAG, "mTopFavoriteAppsFavoriteSetupList_2x2() : " + totalPanelNum);

        View panel = null;
        int appIndex = 0;
        for (FavoriteOrderSetup app : mTopFavoriteAppsFavoriteSetupList_2x2) {
            if (app.getClassName().equalsIgnoreCase(STR_IDLE_CLOCK)) {
                Log.i(TAG, "Display clock...");
                displayClock(app); // Display 1x1 Clock
                continue; // That app is included in mTopFavoriteAppsFavoriteSetupList_2x2 list, so that should be passed. 
            }
            if (appIndex % 4 == 0) {
                panel = (FrameLayout) inflater.inflate(
                        R.layout.home_layout_favorite_app_panel_2x2, null);
                mFavoriteAppsListLayoutList.addView(panel);
                setWallpaperImage(panel.findViewById(R.id.home_layout_app_panel_layout_2x2));
                panel.findViewById(R.id.top_panel_front_margin).setOnDragListener(mAppPanelMarginListener);
                panel.findViewById(R.id.top_panel_rear_margin).setOnDragListener(mAppPanelMarginListener);
            }
            addItemToFavoriteAppList2x2(panel, app, appIndex);
            appIndex++;
        }
    }

    /**
     * Fills slot i of a 2x2 page; the slot id comes from i mod 4, and the entry is tagged on the
     * inner panel_2x2 view so drag handlers get it back from the view passed to them.
     */
    private void addItemToFavoriteAppList2x2(View panel, FavoriteOrderSetup application, int i) {
        int favoriteAppPanelView_2x2_id = -1;
        favoriteAppPanelView_2x2_id = get2x2FavouritePanelIdByIndex(i);
        View favoriteAppPanelView_2x2 = panel.findViewById(favoriteAppPanelView_2x2_id);
        favoriteAppPanelView_2x2.findViewById(R.id.panel_2x2).setTag(application);
        setTextAndImageToPanel(favoriteAppPanelView_2x2, application);
        setListener2x2Panel(favoriteAppPanelView_2x2, application);
    }

    /**
     * Dummy entries get no long-press listener, so an empty slot cannot be dragged, but every slot
     * keeps the drop listener so apps can be dropped into it.
     */
    private void setListener2x2Panel(View view, FavoriteOrderSetup application) {
        view.findViewById(R.id.panel_2x2).setOnLongClickListener(isFreePanel(application) ? null : mLongClickListener);
        view.findViewById(R.id.panel_2x2).setOnDragListener(mAppPanelDragListener);
    }

    /**
     * Sets the label from the entry name and then the icon; a null entry leaves the view
     * untouched.
     */
    private void setTextAndImageToPanel(View view, FavoriteOrderSetup application) {
        if (application != null) {
            TextView favoriteAppPanelTextView = (TextView)view.findViewById(R.id.panel_text);
            favoriteAppPanelTextView.setText(application.getName());
            setImageToPanel(view, application);
        }
    }

    /**
     * A clock entry always loads its image. Any other entry with a null, empty or dummy image name
     * has its icon cleared, which is how dummy slots end up blank; otherwise the image file is
     * loaded without a tint.
     */
    private void setImageToPanel(View view, FavoriteOrderSetup application) {
        if (application != null) {
            ImageView favoriteAppPanelImageView = (ImageView)view.findViewById(R.id.panel_icon);
            if (application.getClassName().equalsIgnoreCase(STR_IDLE_CLOCK)) {
                setImageBackgroundFromFile(favoriteAppPanelImageView, null, application.getImageName());
            } else if (application.getImageName() == null || application.getImageName().length() == 0 || application.getImageName().equals(STR_DUMMY_VIEW)) {
                favoriteAppPanelImageView.setImageDrawable(null);
            } else {
                setImageBackgroundFromFile(favoriteAppPanelImageView, null, application.getImageName());
            }
        }
    }

    /*
     * ---------------------------------------------------------------------------------------------------------
     *  2x2 : bottom panels
     *  ---------------------------------------------------------------------------------------------------------
    */
    private void createInstalledAppsList() {

        if (mBottomInstalledAppsFavoriteSetupList == null) {
            mBottomInstalledAppsFavoriteSetupList = new ArrayList<FavoriteOrderSetup>();
        }
        mBottomInstalledAppsFavoriteSetupList.clear();

        mBottomInstalledAppsMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(null);
        int myAppsSize = mBottomInstalledAppsMyAppsSetupList.size();
        mAppsOrderSetupList = mHostManagerInterface.getAppsOrderSetup(null);
        for (int i = 0; i < myAppsSize; i++) {
            MyAppsSetup tmpMyAppsSetup = mBottomInstalledAppsMyAppsSetupList.get(i);
            AppsOrderSetup tmpAppsOrderSetup = mAppsOrderSetupList.get(i);
            String strCellX = STR_ZERO;
            String strCellY = STR_ZERO;

            // Cell strings are compared case-insensitively; for these digit strings that is the
            // same as an exact match.
            if (tmpAppsOrderSetup.getCell().equalsIgnoreCase(STR_ZERO)) {
                strCellX = STR_ZERO;
                strCellY = STR_ZERO;
            }
            else if (tmpAppsOrderSetup.getCell().equalsIgnoreCase(STR_ONE)) {
                strCellX = STR_ONE;
                strCellY = STR_ZERO;
            }
            else if (tmpAppsOrderSetup.getCell().equalsIgnoreCase("2")) {
                strCellX = STR_ZERO;
                strCellY = STR_ONE;
            }
            else if (tmpAppsOrderSetup.getCell().equalsIgnoreCase("3")) {
                strCellX = STR_ONE;
                strCellY = STR_ONE;
            }

            FavoriteOrderSetup tmpFavoriteOrderSetup = new FavoriteOrderSetup(tmpMyAppsSetup.getPackageName(),
                    tmpMyAppsSetup.getClassName(), tmpAppsOrderSetup.getScreenOrder(), strCellX, strCellY, tmpMyAppsSetup.getName(), 
                    tmpMyAppsSetup.getImageName());

            mBottomInstalledAppsFavoriteSetupList.add(tmpFavoriteOrderSetup);
        }
        if ((myAppsSize % 4) == 1) {
            // Padding dummies on the bottom strip get a blank screen order, unlike top-strip
            // dummies, which carry a page number.
            mBottomInstalledAppsFavoriteSetupList.add( new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                    , STR_BLANK, STR_ONE, STR_ZERO, STR_BLANK, STR_DUMMY_VIEW ));
            mBottomInstalledAppsFavoriteSetupList.add( new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                    , STR_BLANK, STR_ZERO, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
            mBottomInstalledAppsFavoriteSetupList.add( new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                    , STR_BLANK, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
        }
        else if ((myAppsSize % 4) == 2) {
            mBottomInstalledAppsFavoriteSetupList.add( new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                    , STR_BLANK, STR_ZERO, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
            mBottomInstalledAppsFavoriteSetupList.add( new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                    , STR_BLANK, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
        }
        else if ((myAppsSize % 4) == 3) {
            mBottomInstalledAppsFavoriteSetupList.add( new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW
                    , STR_BLANK, STR_ONE, STR_ONE, STR_BLANK, STR_DUMMY_VIEW ));
        }
    }

    /**
     * Rebuilds the bottom strip from scratch: a new page view for every fourth entry, then each
     * entry goes into slot i mod 4 of the current page and is tagged on its panel_installed view.
     */
    private void displayInstalledAppsList() {
        createInstalledAppsList();

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int totalPanelNum = mBottomInstalledAppsFavoriteSetupList.size();
        View panel = null;
        int i = 0;
        Log.i(TAG, "mBottomInstalledAppsFavoriteSetupList() : " + totalPanelNum);

        for (FavoriteOrderSetup app : mBottomInstalledAppsFavoriteSetupList) {
            if (i % 4 == 0) {
                panel = (FrameLayout) inflater.inflate(R.layout.home_layout_installed_app, null);
                mInstalledAppsListLayoutList.addView(panel);
                // Page margins get the margin listener so a drag held near either edge of the
                // bottom strip scrolls it.
                panel.findViewById(R.id.bottom_panel_front_margin).setOnDragListener(mAppPanelMarginListener);
                panel.findViewById(R.id.bottom_panel_rear_margin).setOnDragListener(mAppPanelMarginListener);
            }

            int installedAppPanel_id = getInstalledPanelIdByIndex(i);
            View installedAppPanelView = panel.findViewById(installedAppPanel_id);
            installedAppPanelView.findViewById(R.id.panel_installed).setTag(app); // set for position change
            setTextAndImageInstalledPanel(installedAppPanelView.findViewById(R.id.panel_installed), app);
            i++;
        }
    }

    /**
     * Draws one installed slot with the fixed tint applied to its icon. Apps already in the active
     * favourites list (1x1 or 2x2 by mode) are shown at half alpha, matched case-insensitively by
     * class name. The listeners go on the passed view itself, which is the panel_installed view.
     */
    private void setTextAndImageInstalledPanel(View view, FavoriteOrderSetup app) {
        ImageView installedAppPanelImageView = (ImageView)view.findViewById(R.id.panel_icon);
        TextView installedAppPanelTextView = (TextView)view.findViewById(R.id.panel_text);

        installedAppPanelTextView.setText(app.getName());
        setImageBackgroundFromFile(installedAppPanelImageView, "#70583f", app.getImageName());

        ArrayList<FavoriteOrderSetup> favoriteOrderSetupList = mHomeIconSize ? mTopFavoriteAppsFavoriteSetupList_1x1 : mTopFavoriteAppsFavoriteSetupList_2x2;
        for (FavoriteOrderSetup checkAddedFavoriteItem : favoriteOrderSetupList) {
            if (checkAddedFavoriteItem.getClassName().equalsIgnoreCase(app.getClassName())) {
                installedAppPanelImageView.setAlpha(0.5f);
                installedAppPanelTextView.setAlpha(0.5f);
                break;
            }
        }
        view.setOnLongClickListener(mLongClickListener);
        view.setOnDragListener(mAppPanelDragListener);
    }

    /**
     * Runs on ACTION_DRAG_ENTERED for the panel under the shadow and performs moves within a strip
     * live: entries swap in their lists and the dragged entry's view changes. Moves between strips
     * only log here and are decided on drop. Both entries must be found by getList, because the
     * indices below are taken from the returned lists.
     */
    private void changeAppPanel(View dropView) {
        View dragView = mLongClickedView;
        FavoriteOrderSetup drapApp = (FavoriteOrderSetup)dragView.getTag();
        FavoriteOrderSetup dropApp = (FavoriteOrderSetup)dropView.getTag();
        ArrayList<FavoriteOrderSetup> fromList = getList(drapApp);
        int longClickedIdx = fromList.indexOf(drapApp);
        ArrayList<FavoriteOrderSetup> toList = getList(dropApp);
        int dropIdx = toList.indexOf(dropApp);
        Log.i(TAG, "changeAppPanel() - longClickedIdx: " + longClickedIdx + " / dropIdx : " + dropIdx);
        Log.i(TAG, "changeAppPanel() - get(longClickedIdx).getName(): " + fromList.get(longClickedIdx).getName());
        Log.i(TAG, "changeAppPanel() - get(dropIdx).getName(): " + toList.get(dropIdx).getName());
        if (fromList == mTopFavoriteAppsFavoriteSetupList_1x1) {
            Log.i(TAG, "fromList: mTopFavoriteAppsFavoriteSetupList_1x1");
        } else if (fromList == mTopFavoriteAppsFavoriteSetupList_2x2) {
            Log.i(TAG, "fromList: mTopFavoriteAppsFavoriteSetupList_2x2");
        } else if (fromList == mBottomInstalledAppsFavoriteSetupList) {
            Log.i(TAG, "fromList: mBottomInstalledAppsFavoriteSetupList");
        }

        if (toList == mTopFavoriteAppsFavoriteSetupList_1x1) {
            Log.i(TAG, "toList: mTopFavoriteAppsFavoriteSetupList_1x1");
        } else if (toList == mTopFavoriteAppsFavoriteSetupList_2x2) {
            Log.i(TAG, "toList: mTopFavoriteAppsFavoriteSetupList_2x2");
        } else if (toList == mBottomInstalledAppsFavoriteSetupList) {
            Log.i(TAG, "toList: mBottomInstalledAppsFavoriteSetupList");
        }

        // Dragging a favourite over the installed strip changes nothing here; the drop handler
        // compacts the source page and refuses the drop.
        if (fromList != mBottomInstalledAppsFavoriteSetupList && (toList == mBottomInstalledAppsFavoriteSetupList)) {
            // do nothing
        }
        else if (fromList == toList && longClickedIdx == dropIdx) {
            Log.e(TAG, "DROP VIEW TO SAME POSITION");
        } else if (fromList == mTopFavoriteAppsFavoriteSetupList_1x1 && toList == mTopFavoriteAppsFavoriteSetupList_1x1)
        { // move from 1x1 list to 1x1 list
            changeUIPanels(dragView, dropView);

            // size issue between clock and app img.
            if (((FavoriteOrderSetup) dragView.getTag()).getClassName().equalsIgnoreCase(STR_IDLE_CLOCK)) {
                Log.e(TAG, "1x1, dragView is clock.");
                ImageView drag_iv = (ImageView) dragView.findViewById(R.id.panel_icon);
                ViewGroup.LayoutParams layoutParams = drag_iv.getLayoutParams();
                layoutParams.width = 480;
                layoutParams.height = 480;
                drag_iv.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) drag_iv.getLayoutParams();
                marginParams.topMargin = 0;
                drag_iv.setLayoutParams(marginParams);

                TextView drag_tv = (TextView) dragView.findViewById(R.id.panel_text);
                drag_tv.setVisibility(View.GONE);

                ImageView drop_iv = (ImageView) dropView.findViewById(R.id.panel_icon);
                ViewGroup.LayoutParams layoutParams1 = drop_iv.getLayoutParams();
                layoutParams1.width = 255;
                layoutParams1.height = 255;
                drop_iv.setLayoutParams(layoutParams1);

                ViewGroup.MarginLayoutParams marginParams1 = (ViewGroup.MarginLayoutParams) drop_iv.getLayoutParams();
                marginParams1.topMargin = 60;
                drop_iv.setLayoutParams(marginParams1);

                TextView drop_tv = (TextView) dropView.findViewById(R.id.panel_text);
                drop_tv.setVisibility(View.VISIBLE);
            } else if (((FavoriteOrderSetup) dropView.getTag()).getClassName().equalsIgnoreCase(STR_IDLE_CLOCK)) {
                Log.e(TAG, "1x1, dropView is clock.");
                ImageView drag_iv = (ImageView) dragView.findViewById(R.id.panel_icon);
                ViewGroup.LayoutParams layoutParams1 = drag_iv.getLayoutParams();
                layoutParams1.width = 255;
                layoutParams1.height = 255;
                drag_iv.setLayoutParams(layoutParams1);

                ViewGroup.MarginLayoutParams marginParams1 = (ViewGroup.MarginLayoutParams) drag_iv.getLayoutParams();
                marginParams1.topMargin = 60;
                drag_iv.setLayoutParams(marginParams1);

                TextView drag_tv = (TextView) dragView.findViewById(R.id.panel_text);
                drag_tv.setVisibility(View.VISIBLE);

                ImageView drop_iv = (ImageView) dropView.findViewById(R.id.panel_icon);
                ViewGroup.LayoutParams layoutParams = drop_iv.getLayoutParams();
                layoutParams.width = 480;
                layoutParams.height = 480;
                drop_iv.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) drop_iv.getLayoutParams();
                marginParams.topMargin = 0;
                drop_iv.setLayoutParams(marginParams);

                TextView drop_tv = (TextView) dropView.findViewById(R.id.panel_text);
                drop_tv.setVisibility(View.GONE);
            }

            // Both pages are redrawn from their swapped tags; findParent climbs from the inner
            // panel to the page root that setTextAndImage1x1 expects.
            setTextAndImage1x1(
                    findParent(dragView, R.id.panel_view_favorite_apps_1x1),
                    (FavoriteOrderSetup)dragView.getTag()
                    );
            setTextAndImage1x1(
                    findParent(dropView, R.id.panel_view_favorite_apps_1x1),
                    (FavoriteOrderSetup)dropView.getTag()
                    );
            // opacity issue
            swapAlpha(dragView, dropView);
        } else {
            String dragScreenOrder = drapApp.getScreenOrder();
            String dropScreenOrder = dropApp.getScreenOrder();
            Log.i(TAG, "changeAppPanel() - dragScreenOrder: " + dragScreenOrder
                    + " / dropScreenOrder : " + dropScreenOrder);
            Log.i(TAG, "changeAppPanel() - isFree drop Panel: " + isFreePanel(dropApp));

            // An entry with an empty screen order may only be dropped onto a dummy here; onto any
            // other panel nothing happens.
            if (TextUtils.isEmpty(dragScreenOrder) && !isFreePanel(dropApp)) { // invalid case
            } else {
                if (fromList == mBottomInstalledAppsFavoriteSetupList &&
                        toList != mBottomInstalledAppsFavoriteSetupList) {
                    // the item is added on drop
                    Log.i(TAG, "move from Installed app list to Favourite app list");
                }
                else if (fromList != mBottomInstalledAppsFavoriteSetupList &&
                        toList != mBottomInstalledAppsFavoriteSetupList) {
                    Log.i(TAG, "move from Favourite app list to Favourite app list");
                    // An empty slot is always swapped with the dragged app, on the same page or
                    // another one.
                    if (isFreePanel(dropApp)) {
                        Log.i(TAG, "dropApp is free panel");
                        mAnimation = new Image2x2MoveAnimation(dragView, dropView);
                        mAnimation.animate();
                        changeUIPanels(dragView, dropView);
                    }
                    else {
                        // clock panels are not moved
                        if (((FavoriteOrderSetup) dragView.getTag()).getClassName().equalsIgnoreCase(STR_IDLE_CLOCK)) {
                            Log.e(TAG, "2x2, dragView is clock.");
                        }
                        else if (((FavoriteOrderSetup) dropView.getTag()).getClassName().equalsIgnoreCase(STR_IDLE_CLOCK)) {
                            Log.e(TAG, "2x2, dropView is clock.");
                        }
                        else if (dragScreenOrder.equalsIgnoreCase(dropScreenOrder)) {
                            Log.i(TAG, "dragScreeorder is equals dropScreenOrder");
                            mAnimation = new Image2x2MoveAnimation(dragView, dropView);
                            mAnimation.animate();
                            changeUIPanels(dragView, dropView);
                        }
                        // different screen order
                        else {
                            Log.i(TAG, "dragScreeorder is not equals dropScreenOrder");
                            mAnimation = new Image2x2MoveAnimation(dragView, dropView);
                            mAnimation.animate();
                            changeUIPanels(dragView, dropView);
                        }
                    }
                } else if (fromList == mBottomInstalledAppsFavoriteSetupList && toList == mBottomInstalledAppsFavoriteSetupList) {
                    Log.i(TAG, "move from Installed app list to Installed app list");
                    mAnimation = new Image2x2MoveAnimation(dragView, dropView);
                    mAnimation.animate();
                    changeUIPanels(dragView, dropView);

                    ImageView iv = (ImageView)dragView.findViewById(R.id.panel_icon);
                    iv.setAlpha(1f);
                    iv.setColorFilter(Color.parseColor("#70583f"), PorterDuff.Mode.SRC_IN);
                    TextView tv = (TextView)dragView.findViewById(R.id.panel_text);
                    tv.setAlpha(1f);
                    tv.setTextColor(Color.parseColor("#70583f"));
                    ImageView iv2 = (ImageView)dropView.findViewById(R.id.panel_icon);
                    iv2.setAlpha(1f);
                    iv2.setColorFilter(Color.parseColor("#70583f"), PorterDuff.Mode.SRC_IN);
                    TextView tv2 = (TextView)dropView.findViewById(R.id.panel_text);
                    tv2.setAlpha(1f);
                    tv2.setTextColor(Color.parseColor("#70583f"));
                }
            }
        }
    }

    /* For Move Applications to Dummy( change 2x2 order ) */
    private boolean moveAppToDummy(View view, int dropIdx) {
        Log.i(TAG, "moveAppToDummy() - dropIdx : " + dropIdx);

        boolean result = false;
        FavoriteOrderSetup viewApp = (FavoriteOrderSetup)view.getTag();
        String focusClassName = viewApp.getClassName();
        Log.i(TAG, "focusClassName : " + focusClassName);

        ViewGroup parentView = (ViewGroup)view.getParent().getParent();

        int dummyIndex = getFocusIndex(parentView, STR_DUMMY_VIEW);
        int focusIndex = getFocusIndex(parentView, focusClassName);

        if (dummyIndex > -1 && dummyIndex < 4 ) { // within the range

            if (focusIndex > -1 && dummyIndex < 4) {
                Log.i(TAG, "dummyIndex : " + dummyIndex);
                Log.i(TAG, "focusIndex : " + focusIndex);
                if (dummyIndex == focusIndex) {
                    Log.e(TAG, "dummyIndex is same with focusIndex.");
                } else {
                    moveEachAppToDummy(parentView, dummyIndex, focusIndex);
                    result = true;
                }
            } else {
                Log.e(TAG, "focusIndex is out of range.");
            }
        } else {
            Log.e(TAG, "dummyIndex is out of range.");
        }
        return result;
    }

    // index of the first child whose app has the given class name
    public int getFocusIndex(ViewGroup parentView, String className) {
        Log.i(TAG, "getFocusIndex() className : " + className);
        int childCount = parentView.getChildCount();
        Log.i(TAG, "childCount : " + childCount);

        int focusIndex = -1;

        for (int index = 0; index < childCount; index++) {
            ViewGroup childView = (ViewGroup)parentView.getChildAt(index);
            if (childView != null) {
                FavoriteOrderSetup viewSetup = (FavoriteOrderSetup)childView.getChildAt(0).getTag();
                if (viewSetup != null) {
                    Log.i(TAG, "getClassName : " + viewSetup.getClassName());
                    if (viewSetup.getClassName().equalsIgnoreCase(className)) {
                        focusIndex = index;
                        return focusIndex;
                    }
                } else {
                    Log.i(TAG, "viewSetup is null");
                }
            }
        }

        return focusIndex;
    }

    /**
     * Moves the dummy one slot at a time from dummyIndex to curIndex, shifting the apps in between
     * one slot toward the dummy's old place. Example: dummy 1, app at 3. The recursive call (1,2)
     * swaps slots 1 and 2, then slots 2 and 3 are swapped; the apps from slots 2 and 3 end in 1
     * and 2 and the dummy ends in 3. Equal indices do nothing.
     */
    public void moveEachAppToDummy(ViewGroup parentView, int dummyIndex, int curIndex) {
        Log.i(TAG, "moveEachAppToDummy() - dummyIndex : " + dummyIndex + ", curIndex : " + curIndex);

        if (dummyIndex == curIndex) {
            Log.i(TAG, "dummyIndex is same with curIndex.");
        } else if (dummyIndex < curIndex) { // down shift
            //dummyIndex : 1, curIndex : 3
            if (curIndex - 1 == dummyIndex) {
                moveIcon2X2Animation(parentView, dummyIndex, curIndex, true);
            } else {
                moveEachAppToDummy(parentView, dummyIndex, curIndex - 1);
                moveIcon2X2Animation(parentView, curIndex - 1, curIndex, false);
            }
        } else if (dummyIndex > curIndex) { // up shift
            //dummyIndex : 3, curIndex : 1
            if (curIndex + 1 == dummyIndex) {
                moveIcon2X2Animation(parentView, dummyIndex, curIndex, true);
            } else {
                moveEachAppToDummy(parentView, dummyIndex, curIndex + 1);
                moveIcon2X2Animation(parentView, curIndex + 1, curIndex, false);
            }
        }
    }

    /**
     * Animates and then swaps the entries of two slots of a page given by child positions; each
     * slot's first child is the tagged panel. With isDummy set, the view at dragPos is made fully
     * transparent after the swap. A missing view only logs.
     */
    public void moveIcon2X2Animation(ViewGroup parentView, int dragPos, int dropPos, boolean isDummy) {
        Log.i(TAG, "moveIcon2X2Animation() - dragPos : " + dragPos + ", dropPos : " + dropPos);

        View dragView = ((ViewGroup)parentView.getChildAt(dragPos)).getChildAt(0);
        View dropView = ((ViewGroup)parentView.getChildAt(dropPos)).getChildAt(0);

        if (dragView != null && dropView != null) {
            mAnimation = new Image2x2MoveAnimation(dragView, dropView);
            mAnimation.animate();

            changeUIPanels(dragView, dropView);

            if (isDummy) {
                dragView.setAlpha(0.0f);
            }
        } else {
            Log.i(TAG, "dragView : " + dragView + ", dropView : " + dropView);
        }
    }

    /**
     * Swaps two panels' entries both in the lists and on the views. swapPanels has to run before
     * the tags change, because it reads the tags to find the entries.
     */
    private void changeUIPanels(View dragView, View dropView) {

        if (dragView == dropView) {
            Log.e(TAG, "changeUIPanels : we should not change same views");
        } else {
            FavoriteOrderSetup dragApp = (FavoriteOrderSetup)dragView.getTag();
            FavoriteOrderSetup dropApp = (FavoriteOrderSetup)dropView.getTag();
            Log.d(TAG, "Before: ");
            Log.d(TAG, "Drag App [" + dragApp.getName() + "], CellX() [" + dragApp.getCellX() + "], CellY [" + dragApp.getCellY() + "]");
            Log.d(TAG, "Drop App [" + dropApp.getName() + "], CellX() [" + dropApp.getCellX() + "], CellY [" + dropApp.getCellY() + "]");
            swapPanels(dragView, dropView);
            dragView.setTag(dropApp);
            dropView.setTag(dragApp);

            // Clears the long-press background the shadow builder put on the view the drag started
            // from, now that the dragged entry has moved on.
            dragView.setBackground(null);
            // The dragged entry now sits on dropView, so later events and the shadow builder must
            // target that view; restorePanels then restores the panel that actually holds the
            // entry.
            mLongClickedView = dropView;

            if (mShadowBuilder != null) {
                mShadowBuilder.setView(mLongClickedView);
            }

            Log.d(TAG, "After: ");
            Log.d(TAG, "Drag App [" + dragApp.getName() + "], CellX() [" + dragApp.getCellX() + "], CellY [" + dragApp.getCellY() + "]");
            Log.d(TAG, "Drop App [" + dropApp.getName() + "], CellX() [" + dropApp.getCellX() + "], CellY [" + dropApp.getCellY() + "]");
        }
    }

    /**
     * Exchanges the two views' alpha, so the hidden or dimmed state follows the entries after a
     * swap.
     */
    private void swapAlpha(View dragView, View dropView) {
        float alpha = dragView.getAlpha();
        dragView.setAlpha(dropView.getAlpha());
        dropView.setAlpha(alpha);
    }

    /**
     * Makes a new entry with the dragged app's package, class, name and image but the target's
     * screen order and cells, and inserts it into toList at dropIdx, pushing the target and
     * everything after it back one place; fromList is not changed. Example: dropping onto index 2
     * makes the new entry index 2 and the old one index 3.
     */
    private FavoriteOrderSetup addNewPanel(ArrayList<FavoriteOrderSetup> fromList, int longClickedIdx,
            ArrayList<FavoriteOrderSetup> toList, int dropIdx)
    {
        Log.d(TAG, "addNewPanel()");
        FavoriteOrderSetup fromFavoriteSetup = fromList.get(longClickedIdx);
        FavoriteOrderSetup toFavoriteSetup = toList.get(dropIdx);
        FavoriteOrderSetup newFavourite = new FavoriteOrderSetup(
                fromFavoriteSetup.getPackageName(),
                fromFavoriteSetup.getClassName(), toFavoriteSetup.getScreenOrder(),
                toFavoriteSetup.getCellX(),
                toFavoriteSetup.getCellY(),
                fromFavoriteSetup.getName(),
                fromFavoriteSetup.getImageName()
                );
        toList.add(dropIdx, newFavourite);
        return newFavourite;
    }

    /**
     * Like addNewPanel, but the new entry overwrites the target at dropIdx, so toList keeps its
     * size; used to fill an empty 2x2 slot.
     */
    private FavoriteOrderSetup replacePanels(ArrayList<FavoriteOrderSetup> fromList, int longClickedIdx,
            ArrayList<FavoriteOrderSetup> toList, int dropIdx)
    {
        Log.d(TAG, "replacePanels()");
        FavoriteOrderSetup fromFavoriteSetup = fromList.get(longClickedIdx);
        FavoriteOrderSetup toFavoriteSetup = toList.get(dropIdx);
        FavoriteOrderSetup newFavourite = new FavoriteOrderSetup(
                fromFavoriteSetup.getPackageName(),
                fromFavoriteSetup.getClassName(), toFavoriteSetup.getScreenOrder(),
                toFavoriteSetup.getCellX(),
                toFavoriteSetup.getCellY(),
                fromFavoriteSetup.getName(),
                fromFavoriteSetup.getImageName()
                );
        toList.set(dropIdx, newFavourite);
        return newFavourite;
    }

    /**
     * Exchanges screen order and cells between the two entries, then exchanges their list slots,
     * so each slot keeps its position fields while the apps change places. Example in one list: A
     * at index 2 (page 0, 0,1) and B at index 5 (page 1, 1,0) become B at index 2 with (0, 0,1)
     * and A at index 5 with (1, 1,0). Across two lists the entries move between the lists.
     */
    private void swapPanels(View dragView, View dropView) {
        FavoriteOrderSetup drapApp = (FavoriteOrderSetup)dragView.getTag();
        FavoriteOrderSetup dropApp = (FavoriteOrderSetup)dropView.getTag();
        ArrayList<FavoriteOrderSetup> fromList = getList(drapApp);
        int longClickedIdx = fromList.indexOf(drapApp);
        ArrayList<FavoriteOrderSetup> toList = getList(dropApp);

        int dropIdx = toList.indexOf(dropApp);

        FavoriteOrderSetup fromFavoriteSetup = fromList.get(longClickedIdx);
        String fromScreenOrder = fromFavoriteSetup.getScreenOrder();
        String fromCellX = fromFavoriteSetup.getCellX();
        String fromCellY = fromFavoriteSetup.getCellY();

        FavoriteOrderSetup toFavoriteSetup = toList.get(dropIdx);
        String toScreenOrder = toFavoriteSetup.getScreenOrder();
        String toCellX = toFavoriteSetup.getCellX();
        String toCellY = toFavoriteSetup.getCellY();

        fromFavoriteSetup.setScreenOrder(toScreenOrder);
        fromFavoriteSetup.setCellX(toCellX);
        fromFavoriteSetup.setCellY(toCellY);

        toFavoriteSetup.setScreenOrder(fromScreenOrder);
        toFavoriteSetup.setCellX(fromCellX);
        toFavoriteSetup.setCellY(fromCellY);

        fromList.set(longClickedIdx, toFavoriteSetup);
        toList.set(dropIdx, fromFavoriteSetup);
    }

    /**
     * Handles a 2x2 favourite dropped on create-folder: the app moves alone to a new page after
     * the page holding the last 2x2 entry. Its old slot gets a dummy with the same position, the
     * app takes cell (0,0) on the page number after the last entry's, and three dummies fill the
     * rest. The new page view is inserted, the strip scrolls over to it, and the old page is
     * compacted and removed if now empty.
     */
    private void create2x2Page(View dragView) {
        Log.d(TAG, "create2x2Page");
        Log.d(TAG, "+++++++++++++++++++++++++ Before: ");
        printApplications(mTopFavoriteAppsFavoriteSetupList_2x2);
        FavoriteOrderSetup dragApp = (FavoriteOrderSetup)dragView.getTag();
        ArrayList<FavoriteOrderSetup> dragList = getList(dragApp);
        int longClickedIdx = dragList.indexOf(dragApp);
        int i;
        int currentViewPosition = 0;
        for (i = 0; i < mFavoriteAppsListLayoutList.getChildCount(); i++)
        {
            View listItem = mFavoriteAppsListLayoutList.getChildAt(i);
            // Searches each page's four slots for the dragged view; the index of that page becomes
            // the start point for the scroll below.
            for (int j = 0; j < 4; j++) { // only 2x2 case
                View child = listItem.findViewById(get2x2FavouritePanelIdByIndex(j));
                if (child != null) {
                    View view = child.findViewById(R.id.panel_2x2);
                    if (view == dragView) {
                        currentViewPosition = i;
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "founded index = " + currentViewPosition);
        int lastViewPosition = 0;
        for (i = 0; i < mFavoriteAppsListLayoutList.getChildCount(); i++)
        {
            View listItem = mFavoriteAppsListLayoutList.getChildAt(i);
            for (int j = 0; j < 4; j++) { // only 2x2 case
                View child = listItem.findViewById(get2x2FavouritePanelIdByIndex(j));
                if (child != null) {
                    View view = child.findViewById(R.id.panel_2x2);
                    // Matching is by reference against the last entry of the 2x2 list;
                    // lastViewPosition then becomes the index just after that page, where the new
                    // page view goes.
                    if (view.getTag() == mTopFavoriteAppsFavoriteSetupList_2x2.get(mTopFavoriteAppsFavoriteSetupList_2x2.size() - 1)) {                       
                        lastViewPosition = i;
                        break;                  
                    }             
                }  
            }
        }
        lastViewPosition++;

        Log.d(TAG, "last application index i = " + lastViewPosition);

        FavoriteOrderSetup replacement = new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW, dragApp.getScreenOrder(),
                dragApp.getCellX(), dragApp.getCellY(), "", STR_DUMMY_VIEW);
        dragList.set(longClickedIdx, replacement);
        FavoriteOrderSetup lastAppl = dragList.get(dragList.size() - 1);
        // The new page number is the last entry's screen order plus one, parsed as an integer, so
        // that screen order must hold digits.
        dragApp.setScreenOrder(String.valueOf(Integer.parseInt(lastAppl.getScreenOrder()) + 1));
        FavoriteOrderSetup app1 = dragApp;
        app1.setCellX(STR_ZERO);
        app1.setCellY(STR_ZERO);
        FavoriteOrderSetup app2 = new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW,
                dragApp.getScreenOrder(), STR_ONE, STR_ZERO, "", STR_DUMMY_VIEW);
        FavoriteOrderSetup app3 = new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW,
                dragApp.getScreenOrder(),
                STR_ZERO, STR_ONE, "", STR_DUMMY_VIEW);
        FavoriteOrderSetup app4 = new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW,
                dragApp.getScreenOrder(),
                STR_ONE, STR_ONE, "", STR_DUMMY_VIEW);
        // All four are inserted at the same index in reverse order, so they end up appended as
        // app1, app2, app3, app4, matching slots 0 to 3.
        final int startInsertIndex = dragList.size();
        dragList.add(startInsertIndex, app4);
        dragList.add(startInsertIndex, app3);
        dragList.add(startInsertIndex, app2);
        dragList.add(startInsertIndex, app1);

        // The old slot is redrawn as empty and loses its long-press listener before the new page
        // is built.
        setTextAndImageToPanel(dragView, replacement);
        setListener2x2Panel(dragView, replacement);
        dragView.setTag(replacement);

        final View parentDragView = findParent(dragView, R.id.home_layout_favorite_app_panel_2x2);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View panel = (FrameLayout) inflater.inflate(R.layout.home_layout_favorite_app_panel_2x2,
                null);
        mFavoriteAppsListLayoutList.addView(panel, lastViewPosition);
        setWallpaperImage(panel.findViewById(R.id.home_layout_app_panel_layout_2x2));
        addItemToFavoriteAppList2x2(panel, app1, 0);
        addItemToFavoriteAppList2x2(panel, app2, 1);
        addItemToFavoriteAppList2x2(panel, app3, 2);
        addItemToFavoriteAppList2x2(panel, app4, 3);

        final int scrollshift = lastViewPosition - currentViewPosition;
        Log.d(TAG, "need to scroll " + scrollshift + " items");

        // After 10 ms a worker thread scrolls the strip by half its width per page moved, in 20
        // steps per page, 3 ms apart, posting each step to the UI thread. Example: width 800 and a
        // shift of 2 give count 40, 800 px in all, 20 px per step. The new page then fades in and
        // the indicator is refreshed on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        if (scrollshift > 0) {
                            int count = 1 * 20 * scrollshift;
                            int shiftPx = (getTopScrollListView().getWidth() / 2) * scrollshift;
                            final int step = shiftPx / count;
                            for (int i = 0; i < count; i++) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getTopScrollListView().scrollBy(step, 0);
                                    }
                                });
                                try {
                                    Thread.sleep(3);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAnimation = new FadeInAnimation(panel, 800);
                                mAnimation.animate();

                                updatePageIndicator(getTopScrollListView());
                            }
                        });
                    }
                }.start();
            }
        }, 10);

        // Compaction and empty-page removal run right away, before the delayed scroll, on the page
        // the app left.
        reorder2x2Views(parentDragView);
        checkAndRemove2x2Page(parentDragView);
        Log.d(TAG, "+++++++++++++++++++++++++ After: ");
        printApplications(mTopFavoriteAppsFavoriteSetupList_2x2);
    }

    /**
     * Inserts a dragged installed app as a new 1x1 page beside the page dropped on: before it, or
     * after it when the drop page is in the left half. The page view's index is used as the list
     * index, so 1x1 views and list entries must be in the same order. Every later entry then moves
     * one cell forward: (0,0) to (1,0), (1,0) to (0,1), (0,1) to (1,1), and (1,1) to (0,0) on the
     * next page; e.g. (1,1) on page 2 becomes (0,0) on page 3.
     */
    private void create1x1Page(final View dragView, final View dropView, final boolean isLeft) {
        Log.d(TAG, "moveFromInstalledAppListTo1x1List");
        Log.d(TAG, "+++++++++++++++++++++++++ Before: ");
        printApplications(mTopFavoriteAppsFavoriteSetupList_1x1);
        int scrollPosition;
        for (int i = 0; i < mFavoriteAppsListLayoutList.getChildCount(); i++) {
            View listItem = mFavoriteAppsListLayoutList.getChildAt(i);
            View panel1x1 = listItem.findViewById(R.id.panel_1x1);
            if (panel1x1 == dropView) {
                Log.d(TAG, "founded index i = " + i);
                if (isLeft) {
                    i++;    

                }   
                // The dragged view is still tagged with its installed-list entry, so this gives
                // its index in the bottom list for addNewPanel.
                int longClickedIdx = mBottomInstalledAppsFavoriteSetupList.indexOf(dragView.getTag());
                Log.d(TAG, "longClickedIdx = " + longClickedIdx);        
                scrollPosition = getTopScrollListView().getScrollPosition();
                FavoriteOrderSetup addedFavApp = addNewPanel(mBottomInstalledAppsFavoriteSetupList, longClickedIdx,
                        mTopFavoriteAppsFavoriteSetupList_1x1, i);
                View resultPanel = addItemToFavoriteAppList1x1(addedFavApp, i);

                // Inserting after the drop page shifts the content left, so the scroll position is
                // moved half a strip width to keep the same pages in view.
                if (isLeft) {
                    scrollPosition += getTopScrollListView().getWidth() / 2;
                }
                getTopScrollListView().scrollList(scrollPosition);
                mAnimation = new FadeInAnimation(resultPanel, 800);
                mAnimation.animate();

                String newCellX = null;
                String newCellY = null;
                String newScreenOrder = null;
                for (int inx = mTopFavoriteAppsFavoriteSetupList_1x1.indexOf(addedFavApp) + 1;
                        inx < mTopFavoriteAppsFavoriteSetupList_1x1.size(); inx++ )
                {
                    FavoriteOrderSetup chApp = mTopFavoriteAppsFavoriteSetupList_1x1.get(inx);
                    // Renumbering stops at the first clock entry. If the entry before the clock
                    // now shares its page number, the clock and every entry after it move to the
                    // next page, so the clock keeps a page of its own.
                    if (chApp.getClassName().equals(STR_IDLE_CLOCK))
                    {
                        if (mTopFavoriteAppsFavoriteSetupList_1x1.get(inx -1).getScreenOrder().equals(chApp.getScreenOrder())) {
                            for (int inx2 = mTopFavoriteAppsFavoriteSetupList_1x1.indexOf(chApp);
                                    inx2 < mTopFavoriteAppsFavoriteSetupList_1x1.size(); inx2++)
                            {
                                FavoriteOrderSetup chApp2 = mTopFavoriteAppsFavoriteSetupList_1x1.get(inx2);
                                chApp2.setScreenOrder(String.valueOf(Integer.parseInt(chApp2.getScreenOrder()) + 1));
                            }
                        }
                        break;
                    }
                    if (chApp.getCellX().equals(STR_ZERO) && chApp.getCellY().equals(STR_ZERO)) {
                        newCellX = STR_ONE;
                        newCellY = STR_ZERO;
                        newScreenOrder = chApp.getScreenOrder();
                    } else if (chApp.getCellX().equals(STR_ONE) && chApp.getCellY().equals(STR_ZERO)) {
                        newCellX = STR_ZERO;
                        newCellY = STR_ONE;
                        newScreenOrder = chApp.getScreenOrder();
                    } else if (chApp.getCellX().equals(STR_ZERO) && chApp.getCellY().equals(STR_ONE)) {
                        newCellX = STR_ONE;
                        newCellY = STR_ONE;
                        newScreenOrder = chApp.getScreenOrder();
                    } else if (chApp.getCellX().equals(STR_ONE) && chApp.getCellY().equals(STR_ONE)) {
                        newCellX = STR_ZERO;
                        newCellY = STR_ZERO;
                        newScreenOrder = String.valueOf(Integer.parseInt(chApp.getScreenOrder()) + 1);
                    }
                    chApp.setCellX(newCellX);
                    chApp.setCellY(newCellY);
                    chApp.setScreenOrder(newScreenOrder);
                }
                break;
            }
        }

        updatePageIndicator(getTopScrollListView());
        Log.d(TAG, "+++++++++++++++++++++++++ AFTER: ");
        printApplications(mTopFavoriteAppsFavoriteSetupList_1x1);
    }

    /**
     * Removes a 1x1 favourite and moves every later entry one cell back: (1,0) to (0,0), (0,1) to
     * (1,0), (1,1) to (0,1), and (0,0) to (1,1) on the page before. Example: (0,0) on page 3
     * becomes (1,1) on page 2. Then the page view is removed and the indicator refreshed.
     */
    private void remove1x1Page(View dragView) {
        Log.d(TAG, "remove1x1Page");
        Log.d(TAG, "+++++++++++++++++++++++++ BEFORE: ");
        printApplications(mTopFavoriteAppsFavoriteSetupList_1x1);
        FavoriteOrderSetup dragApp = (FavoriteOrderSetup) dragView.getTag();
        Log.d(TAG, "trying to remove " + dragApp.getName());
        int indexInList = mTopFavoriteAppsFavoriteSetupList_1x1.indexOf(dragApp);
        mTopFavoriteAppsFavoriteSetupList_1x1.remove(dragApp);

        String newCellX = null;
        String newCellY = null;
        String newScreenOrder = null;
        int inx = indexInList;
        while (inx < mTopFavoriteAppsFavoriteSetupList_1x1.size()) {
            FavoriteOrderSetup chApp = mTopFavoriteAppsFavoriteSetupList_1x1.get(inx);
            // Renumbering stops at the first clock entry. If the clock is now first, or its page
            // number is more than one above the entry before it, the clock and all entries after
            // it move back one page to close the gap.
            if (chApp.getClassName().equals(STR_IDLE_CLOCK)) {
                FavoriteOrderSetup setup = inx == 0 ? null : mTopFavoriteAppsFavoriteSetupList_1x1.get(inx - 1);
                if (setup == null || (Integer.parseInt(chApp.getScreenOrder()) - Integer.parseInt(setup.getScreenOrder()) > 1)) {
                    for (int inx2 = mTopFavoriteAppsFavoriteSetupList_1x1.indexOf(chApp); 
                            inx2 < mTopFavoriteAppsFavoriteSetupList_1x1.size(); inx2++) {
                        FavoriteOrderSetup chApp2 = mTopFavoriteAppsFavoriteSetupList_1x1.get(inx2);
                        chApp2.setScreenOrder(String.valueOf(Integer.parseInt(chApp2.getScreenOrder()) - 1));
                    }
                }
                break;
            }

            if (chApp.getCellX().equals(STR_ZERO) && chApp.getCellY().equals(STR_ZERO)) {
                newCellX = STR_ONE;
                newCellY = STR_ONE;
                newScreenOrder = String.valueOf(Integer.parseInt(chApp.getScreenOrder()) - 1);
            } else if (chApp.getCellX().equals(STR_ONE) && chApp.getCellY().equals(STR_ZERO)) {
                newCellX = STR_ZERO;
                newCellY = STR_ZERO;
                newScreenOrder = chApp.getScreenOrder();
            } else if (chApp.getCellX().equals(STR_ZERO) && chApp.getCellY().equals(STR_ONE)) {
                newCellX = STR_ONE;
                newCellY = STR_ZERO;
                newScreenOrder = chApp.getScreenOrder();
            } else if (chApp.getCellX().equals(STR_ONE) && chApp.getCellY().equals(STR_ONE)) {
                newCellX = STR_ZERO;
                newCellY = STR_ONE;
                newScreenOrder = chApp.getScreenOrder();
            }
            chApp.setCellX(newCellX);
            chApp.setCellY(newCellY);
            chApp.setScreenOrder(newScreenOrder);
            inx++;
        }
        mFavoriteAppsListLayoutList.removeView(findParent(dragView, R.id.panel_view_favorite_apps_1x1));

        updatePageIndicator(getTopScrollListView());
        Log.d(TAG, "+++++++++++++++++++++++++ AFTER: ");
        printApplications(mTopFavoriteAppsFavoriteSetupList_1x1);
    }

    /**
     * Tints the folder icon with a fixed highlight colour while a drag hovers over create-folder,
     * clears the tint when it leaves, and moves the selector animation to the left.
     */
    private void updateCreateFolderButton2x2Panel(boolean start) {
        ImageView imageView = (ImageView) getCreateFolderButtonView2x2()
                .findViewById(R.id.home_layout_favorite_apps_create_folder_image);
        Drawable drawble = getResources().getDrawable(R.drawable.b2_home_folder_icon);

        if (start) {
            drawble.setColorFilter(Color.parseColor("#FF9000"), PorterDuff.Mode.SRC_IN);
        } else {
            drawble.clearColorFilter();
        }
        imageView.setImageDrawable(drawble);
        updateSelectorAnimation(start, Gravity.LEFT);
    }

    /**
     * Shows the 1x1 delete button at the start of a drag; hiding it also stops its animation and
     * the selector.
     */
    private void updateUninstallButtonView1x1(boolean show) {
        View panelView = getUninstallButtonView1x1();

        if (show) {
            ((ImageView) panelView.findViewById(R.id.home_layout_favorite_apps_uninstall_image_1))
                .setBackgroundResource(R.drawable.b2_home_delete_icon);
            panelView.setVisibility(View.VISIBLE);
        } else {
            // Animations are stopped before the panel is hidden, so they are not left running on a
            // hidden view.
            updateUninstallButtonAnimation1x1Panel(false);
            updateSelectorAnimation(false);
            panelView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the delete icon, then starts or stops its animation and centres the selector beneath
     * it.
     */
    private void updateUninstallButtonAnimation1x1Panel(boolean start) {
        ImageView imageView = (ImageView) getUninstallButtonView1x1()
                .findViewById(R.id.home_layout_favorite_apps_uninstall_image_1);
        imageView.setBackgroundResource(R.drawable.b2_home_delete_icon);
        updateUninstallButtonAnimation(imageView, start);
        updateSelectorAnimation(start, Gravity.CENTER);
    }

    /**
     * Shows the 2x2 button bar, which holds both delete and create-folder; hiding it first resets
     * both buttons and the selector.
     */
    private void updateUninstallOrCreateButtonView2x2(boolean show) {
        View panelView = getUninstallOrCreateButtonView2x2();
        if (show) {
            ((ImageView) panelView.findViewById(R.id.home_layout_favorite_apps_uninstall_image_2))
                .setBackgroundResource(R.drawable.b2_home_delete_icon);
            panelView.setVisibility(View.VISIBLE);
        } else {
            updateUninstallButtonAnimation2x2Panel(false);
            updateCreateFolderButton2x2Panel(false);
            updateSelectorAnimation(false);
            panelView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the 1x1 version, but for the 2x2 delete icon with the selector on the right.
     */
    private void updateUninstallButtonAnimation2x2Panel(boolean start) {
        ImageView imageView = (ImageView) getUninstallOrCreateButtonView2x2()
                .findViewById(R.id.home_layout_favorite_apps_uninstall_image_2);
        imageView.setBackgroundResource(R.drawable.b2_home_delete_icon);
        updateUninstallButtonAnimation(imageView, start);
        updateSelectorAnimation(start, Gravity.RIGHT);
    }

    /**
     * Swaps the background for the animated delete drawable and starts or stops it in a runnable
     * posted to the view, so the call runs on the UI thread after the background change.
     */
    private void updateUninstallButtonAnimation(final ImageView imageView, final boolean start) {
        imageView.setBackgroundResource(R.drawable.home_layout_anim_delete);
        final AnimationDrawable navigation = (AnimationDrawable) imageView.getBackground();
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    navigation.start();
                } else {
                    Log.e(TAG, "navigation.stop();");
                    navigation.stop();
                }
            }
        });
    }

    /**
     * Variant with no gravity, used when the selector is being stopped and its position does not
     * matter.
     */
    private void updateSelectorAnimation(boolean start) {
        updateSelectorAnimation(start, Gravity.NO_GRAVITY);
    }

    /**
     * Gravity on the selector's parent layout puts the selector under the button being hovered;
     * the start or stop, with the visibility change, is posted to the view.
     */
    private void updateSelectorAnimation(final boolean start, int gravity) {
        final ImageView selectorImage = (ImageView) getActivity()
                .findViewById(R.id.home_layout_selector_animate);
        RelativeLayout layout = (RelativeLayout)selectorImage.getParent();
        layout.setGravity(gravity);
        selectorImage.setBackgroundResource(R.drawable.home_layout_anim_selector);
        final AnimationDrawable navigation2 = (AnimationDrawable) selectorImage.getBackground();
        selectorImage.post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    selectorImage.setVisibility(View.VISIBLE);
                    navigation2.start();
                } else {
                    navigation2.stop();
                    selectorImage.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Removes a 2x2 page if all four of its slots hold dummies. The screen order of every entry
     * from slot 0's entry to the end of the list drops by one, covering later pages and the page's
     * own dummies, which are then removed from the list before the view goes. The indicator is
     * refreshed either way.
     */
    private void checkAndRemove2x2Page(View parent) {
        Log.d(TAG, "checkAndRemove2x2Page");
        boolean delete = true;
        int i;

        for (i = 0; i < 4; i++) {
            int panelID = get2x2FavouritePanelIdByIndex(i);
            View view = parent.findViewById(panelID).findViewById(R.id.panel_2x2);
            FavoriteOrderSetup app = (FavoriteOrderSetup) view.getTag();
            Log.d(TAG, "app name  = " + app.getName());
            if (!isFreePanel(app)) {
                delete = false;
                break;
            }
        }

        Log.d(TAG, "checkAndRemove2x2Page, delete = " + delete);

        if (delete)
        {
            Log.d(TAG, "+++++++++++++++++++++++++ Before: ");
            printApplications(mTopFavoriteAppsFavoriteSetupList_2x2);
        }

        if (delete) {
            int panelID = get2x2FavouritePanelIdByIndex(0);
            View view = parent.findViewById(panelID).findViewById(R.id.panel_2x2);
            FavoriteOrderSetup app = (FavoriteOrderSetup) view.getTag();

            for (int index = mTopFavoriteAppsFavoriteSetupList_2x2.indexOf(app); 
                    index < mTopFavoriteAppsFavoriteSetupList_2x2.size(); index ++) {
                app = mTopFavoriteAppsFavoriteSetupList_2x2.get(index);
                app.setScreenOrder(String.valueOf(Integer.parseInt(app.getScreenOrder()) - 1));  
            }

            for (i = 0; i < 4; i++) {
                panelID = get2x2FavouritePanelIdByIndex(i);
                app = (FavoriteOrderSetup) parent.findViewById(panelID).findViewById(R.id.panel_2x2).getTag();
                mTopFavoriteAppsFavoriteSetupList_2x2.remove(app);
            }
            mFavoriteAppsListLayoutList.removeView(parent);
        }

        updatePageIndicator(getTopScrollListView());

        if (delete) {
            Log.d(TAG, "+++++++++++++++++++++++++ After: ");
            printApplications(mTopFavoriteAppsFavoriteSetupList_2x2);
        }
    }

    /**
     * Base for the screen's animations: animate calls doAnimation, which subclasses override and
     * which does nothing here.
     */
    private class ImageAnimation
    {

        public void animate() {
            doAnimation();
        }

        protected void doAnimation() {
        }
    }

    /**
     * Slides the drop panel's parent toward the drag panel over 150 ms. Screen positions are read
     * when the animation starts, and callers start it before changeUIPanels swaps the entries.
     * When the animation ends, both panels are redrawn from their new tags after 10 ms.
     */
    private class Image2x2MoveAnimation extends ImageAnimation {

        private View dragView_;
        private View dropView_;
        /**
         * Set by drop through restorePanels while the move runs; the end step then shows the drop
         * panel at full alpha.
         */
        private boolean dropped = false;

        Image2x2MoveAnimation(View draView, View droView) {
            dragView_ = draView;
            dropView_ = droView;
        }

        void drop() {
            dropped = true;
        }

        @Override
        protected void doAnimation() {
            int[] arrayDrag = new int[2];
            dragView_.getLocationOnScreen(arrayDrag);
            int[] arrayDrop = new int[2];
            dropView_.getLocationOnScreen(arrayDrop);
            // Both deltas are drag position minus drop position, so the drop panel moves from its
            // own place to the drag panel's place.
            TranslateAnimation path = new TranslateAnimation(0, arrayDrag[0] - arrayDrop[0], 0, arrayDrag[1] - arrayDrop[1]);
            path.setDuration(150);
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG, "Image2x2MoveAnimation :: onAnimationEnd");
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Only 2x2 and installed panels are redrawn here; 1x1 pages are
                            // redrawn by changeAppPanel itself.
                            if (dragView_.getId() == R.id.panel_2x2) {
                                setTextAndImageToPanel(dragView_, (FavoriteOrderSetup)dragView_.getTag());
                                setTextAndImageToPanel(dropView_, (FavoriteOrderSetup)dropView_.getTag());
                                setListener2x2Panel(dragView_, (FavoriteOrderSetup)dragView_.getTag());
                                setListener2x2Panel(dropView_, (FavoriteOrderSetup)dropView_.getTag());
                            } else if (dragView_.getId() == R.id.panel_installed) {
                                setTextAndImageInstalledPanel(dragView_, (FavoriteOrderSetup)dragView_.getTag());
                                setTextAndImageInstalledPanel(dropView_, (FavoriteOrderSetup)dropView_.getTag());
                            }
                            // opacity issue
                            swapAlpha(dragView_, dropView_);
                            if (dropped) {
                                dropView_.setAlpha(1f);
                            }
                        }
                    }, 10);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // dropped is cleared when the animation starts, so a drop reported before the
                    // start callback is not kept.
                    dropped = false;
                }
            };

            path.setAnimationListener(animationListener);
            ((View) dropView_.getParent()).startAnimation(path);
        }
    }

    /**
     * Runs the slot moves of one page compaction together and redraws the page only once all of
     * them have finished.
     */
    private class Reorder2x2PageAnimationSet {

        final ArrayList<TranslateAnimation> animations = new ArrayList<TranslateAnimation>();
        private View parentView;
        /**
         * Number of animations finished; when it equals the number added, all four slots of
         * parentView are redrawn from their tags 1 ms later.
         */
        private int count = 0;

        Reorder2x2PageAnimationSet(View parent) {
            parentView = parent;
        }

        /**
         * Starts an animation at once, moving dropView's parent toward dragView over 150 ms;
         * positions are read when it is added, and the caller has already swapped the tags.
         */
        void addAnimation(View dragView, View dropView) {

            int[] arrayDrag = new int[2];
            dragView.getLocationOnScreen(arrayDrag);
            int[] arrayDrop = new int[2];
            dropView.getLocationOnScreen(arrayDrop);
            TranslateAnimation path = new TranslateAnimation(0, arrayDrag[0] - arrayDrop[0], 0, arrayDrag[1] - arrayDrop[1]);
            path.setDuration(150);
            animations.add(path);

            Animation.AnimationListener animationListener = new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {
                    Log.i(TAG, "reorder2x2Views :: onAnimationEnd");
                    count ++;
                    if (count == animations.size()) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                for (int i = 0; i < 4; i++) {
                                    int panelID = HMHomeLayoutFavoritesActivity.this.get2x2FavouritePanelIdByIndex(i);
                                    View view = parentView
                                            .findViewById(panelID).findViewById(R.id.panel_2x2);
                                    setTextAndImageToPanel(view, (FavoriteOrderSetup) view.getTag());
                                    setListener2x2Panel(view, (FavoriteOrderSetup) view.getTag());
                                }
                            }
                        }, 1);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    Log.i(TAG, "reorder2x2Views :: onAnimationStart");
                }

            };

            path.setAnimationListener(animationListener);
            ((View) dropView.getParent()).startAnimation(path);
        }
    }

    /**
     * Slides the drop page sideways by its width plus 30 px, left when the drop page is in the
     * left half of the strip and right otherwise, over 400 ms; 10 ms after it ends, the installed
     * app is inserted as a new 1x1 page and the installed strip is redrawn.
     */
    private class Create1x1PageAnimation extends ImageAnimation {

        Create1x1PageAnimation(View draView, View droView) {
            dragView_ = draView;
            dropView_ = droView;
        }

        private View dragView_;
        private View dropView_;

        @Override
        protected void doAnimation() {      
            int move = dropView_.getWidth() + 30;
            // Left or right is fixed once, before the slide, and the same value goes to
            // create1x1Page to choose the insert side.
            final boolean isLeft = isLeftView(dropView_);
            if (isLeft) {
                move = -move;
            }
            TranslateAnimation path = new TranslateAnimation(0, move, 0, 0);
            path.setDuration(400);
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG, "Create1x1PageAnimation :: onAnimationEnd");
                    Handler handler = new Handler(); 
                    handler.postDelayed(new Runnable() { 
                        public void run() { 
                            create1x1Page(dragView_, dropView_, isLeft);
                            updateInstalledAppsPanel();
                        } 
                    }, 10);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

            };

            path.setAnimationListener(animationListener);
            ((View) dropView_.getParent()).startAnimation(path);
        }
    }

    /**
     * Fades a view in from alpha 0 to 1 with deceleration over the given duration.
     */
    private class FadeInAnimation extends ImageAnimation {

        private View view;
        private long durationMillis;

        FadeInAnimation(View v, long durationMillis) {
            view = v;
            this.durationMillis = durationMillis;
        }

        @Override
        protected void doAnimation() {
            final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(durationMillis);
            view.startAnimation(fadeIn);
        }
    }

    private class FadeOutAnimation extends ImageAnimation {

        private View view;
        private long durationMillis;

        FadeOutAnimation(View v, long durationMillis) {
            view = v;
            this.durationMillis = durationMillis;
        }

        @Override
        protected void doAnimation() {
            final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setInterpolator(new DecelerateInterpolator());
            fadeOut.setDuration(durationMillis);
            view.startAnimation(fadeOut);
        }
    }

    /**
     * Compacts a 2x2 page so that apps fill the first slots. For each of slots 0 to 2 holding a
     * dummy, the first later non-dummy slot is swapped into it and animated. Example: [d, d, A, B]
     * becomes [A, d, d, B] at slot 0 and [A, B, d, d] at slot 1; slot 2 then finds only dummies
     * after it. The animation set is created only if something moves.
     */
    private void reorder2x2Views(View parentView) {
        Reorder2x2PageAnimationSet animationSet = null;
        for (int i = 0; i < 3; i++) {
            Log.i(TAG, "reorder2x2Views :: i = " + i);
            int panelID = get2x2FavouritePanelIdByIndex(i);
            View favoriteAppPanelView = parentView.findViewById(panelID).findViewById(R.id.panel_2x2);
            FavoriteOrderSetup favApp = (FavoriteOrderSetup)favoriteAppPanelView.getTag();
            Log.i(TAG, "reorder2x2Views :: favApp = " + favApp.getName());
            if (isFreePanel(favApp)) { // dummy 
                for (int j = i + 1; j < 4; j++) {
                    Log.i(TAG, "reorder2x2Views :: j = " + j);
                    int panelID_next = get2x2FavouritePanelIdByIndex(j);
                    View favoriteAppPanelView_next = parentView.findViewById(panelID_next).findViewById(R.id.panel_2x2);
                    FavoriteOrderSetup favAppNext = (FavoriteOrderSetup)favoriteAppPanelView_next.getTag();
                    Log.i(TAG, "reorder2x2Views :: favAppNext = " + favAppNext.getName());
                    if (!isFreePanel(favAppNext)) {
                        // As in changeUIPanels, list entries are swapped before the tags, because
                        // swapPanels reads the tags.
                        swapPanels(favoriteAppPanelView, favoriteAppPanelView_next);
                        favoriteAppPanelView.setTag(favAppNext);
                        favoriteAppPanelView_next.setTag(favApp);
                        if (animationSet == null) {
                            animationSet = new Reorder2x2PageAnimationSet(parentView);
                        }
                        animationSet.addAnimation(favoriteAppPanelView, favoriteAppPanelView_next);
                        break;
                    }
                }
            }
        }
        Log.i(TAG, "reorder2x2Views FINISHED");
    }

    /**
     * Maps an index to one of four slot ids by index mod 4. A negative index gives a negative
     * remainder in Java, matches no branch and returns -1.
     */
    private int get2x2FavouritePanelIdByIndex(int index) {
        int favoriteAppPanelView_2x2_id = -1;
        if (index % 4 == 0) {
            favoriteAppPanelView_2x2_id = R.id.panel_view_favorite_apps_2x2_1;
        } else if (index % 4 == 1) {
            favoriteAppPanelView_2x2_id = R.id.panel_view_favorite_apps_2x2_2;
        } else if (index % 4 == 2) {
            favoriteAppPanelView_2x2_id = R.id.panel_view_favorite_apps_2x2_3;
        } else if (index % 4 == 3) {
            favoriteAppPanelView_2x2_id = R.id.panel_view_favorite_apps_2x2_4;
        }
        return favoriteAppPanelView_2x2_id;
    }

    /**
     * Same mapping for the four slots of an installed page; a negative index also returns -1.
     */
    private int getInstalledPanelIdByIndex(int index) {
        int installedAppPanel_id = -1;

        if (index % 4 == 0) {
            installedAppPanel_id = R.id.panel_view_installed_apps_1;
        } else if (index % 4 == 1) {
            installedAppPanel_id = R.id.panel_view_installed_apps_2;
        } else if (index % 4 == 2) {
            installedAppPanel_id = R.id.panel_view_installed_apps_3;
        } else if (index % 4 == 3) {
            installedAppPanel_id = R.id.panel_view_installed_apps_4;
        }
        return installedAppPanel_id;
    }

    /**
     * Restores the dragged panel in a runnable posted to a new handler, so it runs after the
     * current drag callback has returned. A running move animation is told about the drop at once.
     */
    private void restorePanels() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (mShadowBuilder != null) {
                    mShadowBuilder.restorePanels();
                }
            }
        });
        if (mAnimation != null && mAnimation instanceof Image2x2MoveAnimation) {
            ((Image2x2MoveAnimation)mAnimation).drop();
        }
    }

    /**
     * Returns true and shows a toast when the list already has an entry with the same class name,
     * compared case-insensitively; drop handlers use it to refuse duplicates.
     */
    private boolean exist(ArrayList<FavoriteOrderSetup> list, FavoriteOrderSetup application) {
        for (FavoriteOrderSetup app: list) {
            if (app.getClassName().equalsIgnoreCase(application.getClassName())) {
                Toast.makeText(getActivity(), R.string.homelayout_toast_already_exists, Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    /* listeners */
    private HomeLayoutHandler mHomeLayoutHandler = new HomeLayoutHandler(this);

    /**
     * Static and holding the fragment through a WeakReference, so the host's reference to the
     * handler does not keep the fragment in memory. Messages are ignored once the fragment is gone
     * or has no interface.
     */
    private static class HomeLayoutHandler extends Handler {

        private final WeakReference<HMHomeLayoutFavoritesActivity> mActivity;

        public HomeLayoutHandler(HMHomeLayoutFavoritesActivity activity) {
            mActivity = new WeakReference<HMHomeLayoutFavoritesActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMHomeLayoutFavoritesActivity activity = mActivity.get();
            if (activity != null && activity.mHostManagerInterface != null) {
                switch (msg.what) {
                    // Reloads favourites from the host and redraws the top strip; any unsaved
                    // edits in the top strip are replaced.
                    case 4000: {
                        Log.i(TAG, "mClockChangeHandler() - JSON_MESSAGE_CHANGE_IDLE_CLOCK_FROM_WEARABLE");
                        activity.getFavoriteAppsListFromXML();
                        activity.updateFavoriteAppsPanel();
                        break;
                    }
                    // Reloads the installed list and redraws the bottom strip.
                    case 4007: {
                        Log.i(TAG, "mHomeLayoutHandler() - JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                        activity.getWappsListFromXML();
                        activity.updateInstalledAppsPanel();
                        break;
                    }
                    // Fetches the settings again and redraws the top strip only when they exist,
                    // so the new background is applied to every top page.
                    case 4011: {
                        Log.i(TAG, "mHomeBGSettingsHandler() - JSON_MESSAGE_WALLPAPER_CHANGE_RESPONSE_FROM_WEARABLE");
                        activity.mSettingsSetup = activity.mHostManagerInterface.getSettingsSetup(null);
                        if(activity.mSettingsSetup != null){
                            activity.updateFavoriteAppsPanel();
                        }
                        break;
                    }
                    // Reads the mode preference again, then rebuilds the action bar button and the
                    // top strip for that mode.
                    case 4012: {
                        Log.i(TAG, "mHomeLayoutHandler() - JSON_MESSAGE_CHANGE_HOMELAYOUT_ORDERTYPE_FROM_WEARABLE");
                        activity.updateOrderType();
                        activity.updateActionBar();
                        activity.updateFavoriteAppsPanel();
                        break;
                    }
                    // Handled the same way as the case for the clock change: reload favourites and
                    // redraw the top strip.
                    case 4013: {
                        Log.i(TAG, "mHomeLayoutHandler() - JSON_MESSAGE_CHANGE_HOMELAYOUT_FAVORITE_ORDER_FROM_WEARABLE");
                        activity.getFavoriteAppsListFromXML();
                        activity.updateFavoriteAppsPanel();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts a drag from a panel. For favourite panels the tab bar is hidden and the matching
     * delete/folder bar shown; an installed panel is tinted white instead. The drag carries no
     * clip data or local state: listeners read the dragged entry from mLongClickedView. Returning
     * true consumes the long press.
     */
    View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.wtf(TAG, "mLongClickListener");
            if (v.getId() == R.id.panel_1x1) {
                Log.i(TAG, "onLongClick() item is one of 1x1 favorite apps.");
                HomeScreenFragmentTabHost.mTabHost.getTabWidget().setVisibility(View.GONE);
                getAddPageOrUninstallButtonParentLayout().setVisibility(View.VISIBLE);

                updateUninstallButtonView1x1(true);    
            } else if (v.getId() == R.id.panel_2x2) {
                Log.i(TAG, "onLongClick() item is one of 2x2 favorite apps.");
                HomeScreenFragmentTabHost.mTabHost.getTabWidget().setVisibility(View.GONE);
                getAddPageOrUninstallButtonParentLayout().setVisibility(View.VISIBLE);

                updateUninstallOrCreateButtonView2x2(true);    
            } else if (v.getId() == R.id.panel_installed) {
                Log.i(TAG, "onLongClick() item is one of all apps.");
                ImageView iv = (ImageView) v.findViewById(R.id.panel_icon);
                iv.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                TextView tv = (TextView) v.findViewById(R.id.panel_text);
                tv.setTextColor(Color.WHITE);
            }

            mShadowBuilder = new PanelDragShadowBuilder(v);
            v.startDrag(null, mShadowBuilder, null, 0);
            mLongClickedView = v;
            mOriginalLongClickedView = v;
            return true;
        }
    };

    /**
     * Screen x of the last panel or margin the drag entered; the margin listener adds the event x
     * to it to find how close the drag is to the strip edges.
     */
    int positionXEnteredView = 0;
    /**
     * Handles every drag event over an app panel. The dragged and target entries and their lists
     * are looked up on each event; a dragged entry found in no list restores the panels and
     * refuses the drag. ENTERED swaps live through changeAppPanel; DROP settles moves between
     * strips. A refused drop breaks out before Done is enabled, and the later DRAG_ENDED still
     * restores the panels.
     */
    View.OnDragListener mAppPanelDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            boolean retVal = true;
            final int dragEvent = event.getAction();
            if (v == null) {
                retVal = false;
            } else {
                View dragView = mLongClickedView;
                View dropView = v;
                FavoriteOrderSetup dragApp = (FavoriteOrderSetup)dragView.getTag();
                FavoriteOrderSetup dropApp = (FavoriteOrderSetup)dropView.getTag();
                ArrayList<FavoriteOrderSetup> dragList = HMHomeLayoutFavoritesActivity.this.getList(dragApp);

                if (dragList == null) {
                    Log.e(TAG, "mAppPanelDragListener :: onDrag, dragList is NULL");
                    restorePanels();
                    retVal = false;
                } else {
                    int longClickedIdx = dragList.indexOf(dragApp);
                    ArrayList<FavoriteOrderSetup> dropList = HMHomeLayoutFavoritesActivity.this.getList(dropApp);
                    int dropIdx = dropList.indexOf(dropApp);

                    switch (dragEvent) {
                        case DragEvent.ACTION_DRAG_ENTERED:
                            Log.i(TAG, "mAppPanelDragListener ACTION_DRAG_ENTERED");

                            int[] array = new int[2];
                            v.getLocationOnScreen(array);
                            positionXEnteredView = array[0];

                            changeAppPanel(v);
                            break;
                        case DragEvent.ACTION_DROP:
                            Log.e(TAG, "mAppPanelDragListener ACTION_DROP");
                            // An installed app may only fill an empty 2x2 slot, and only if it is
                            // not already a favourite; the slot's entry is replaced, the page
                            // compacted and the bottom strip redrawn so the app shows half alpha.
                            if (dragList == mBottomInstalledAppsFavoriteSetupList &&
                                    dropList == mTopFavoriteAppsFavoriteSetupList_2x2)
                            {
                                // only replace to panel based on class name
                                Log.i(TAG, "move from Installed app list to Favourite app list 2x2");

                                if (!isFreePanel(dropApp) || exist(dropList, dragApp)) {
                                    retVal = false;
                                    break;
                                }

                                FavoriteOrderSetup addedFavApp = replacePanels(dragList, longClickedIdx, dropList, dropIdx);
                                dropView.setTag(addedFavApp);
                                ViewGroup parentDrop = (ViewGroup) dropView.getParent();
                                // The slot's parent view is what setTextAndImageToPanel and
                                // setListener2x2Panel look inside for the panel_2x2, icon and
                                // label views.
                                setTextAndImageToPanel(parentDrop, addedFavApp);
                                setListener2x2Panel(parentDrop, addedFavApp);

                                reorder2x2Views(
                                        findParent(dropView, R.id.home_layout_app_panel_layout_2x2)
                                        ); // reorder part
                                updateInstalledAppsPanel();
                            } // create 1x1 panel
                            else if (dragList == mBottomInstalledAppsFavoriteSetupList &&
                                    dropList == mTopFavoriteAppsFavoriteSetupList_1x1)
                            {
                                Log.i(TAG, "move from Installed app list to Favourite app list 1x1");
                                if (exist(dropList, dragApp)) {
                                    retVal = false;
                                    break;
                                }                      

                                // Dropping on an empty 1x1 page replaces that page's entry and
                                // view in place; any other page gets a new page beside it after
                                // the slide animation.
                                if (isFreePanel(dropApp)) {
                                    for (int i = 0; i < mFavoriteAppsListLayoutList.getChildCount(); i++) {
                                        View v1 = mFavoriteAppsListLayoutList.getChildAt(i);
                                        if (v1.findViewById(R.id.panel_1x1).getTag().equals(dropApp)) {
                                            FavoriteOrderSetup addedFavApp = new FavoriteOrderSetup(
                                                    dragApp.getPackageName(),
                                                    dragApp.getClassName(), 
                                                    dropApp.getScreenOrder(),
                                                    dropApp.getCellX(),
                                                    dropApp.getCellY(),
                                                    dragApp.getName(),
                                                    dragApp.getImageName()                         
                                                    );
                                            dropList.set(dropIdx, addedFavApp);
                                            mFavoriteAppsListLayoutList.removeView(v1);
                                            addItemToFavoriteAppList1x1(addedFavApp, i);
                                            break;
                                        }
                                    }
                                } else {
                                    mAnimation = new Create1x1PageAnimation(dragView, dropView);
                                    mAnimation.animate();
                                }   

                            } // move to 2x2 HSScrollList 
                            else if (dragList == mTopFavoriteAppsFavoriteSetupList_2x2 && 
                                    dropList == mTopFavoriteAppsFavoriteSetupList_2x2)
                            {
                                Log.i(TAG, "move from Favourite app 2x2 list to Favourite app 2x2 list");

                                // The clock cannot be moved within the 2x2 strip; entries were
                                // already swapped on ENTERED, so here both the target page and the
                                // start page are compacted and the start page removed if empty.
                                if (dragApp.getClassName().equalsIgnoreCase(STR_IDLE_CLOCK)){ // Idle Clock
                                    Log.e(TAG, "dragApp is clock");
                                    retVal = false;
                                    break;
                                }
                                reorder2x2Views(
                                        findParent(dropView, R.id.home_layout_app_panel_layout_2x2)
                                        );
                                reorder2x2Views(
                                        findParent(mOriginalLongClickedView, R.id.home_layout_app_panel_layout_2x2)
                                        );
                                checkAndRemove2x2Page(
                                        findParent(mOriginalLongClickedView, R.id.home_layout_favorite_app_panel_2x2)
                                        );
                            } 
                            else if ((dragList != mBottomInstalledAppsFavoriteSetupList)
                                    && (dropList == mBottomInstalledAppsFavoriteSetupList))
                            {
                                Log.i(TAG, "move from Favourite app list to Installed app list");
                                if (dragList == mTopFavoriteAppsFavoriteSetupList_2x2) {
                                    reorder2x2Views(
                                            findParent(mOriginalLongClickedView, R.id.home_layout_app_panel_layout_2x2)
                                            );
                                }
                                retVal = false;
                                break;
                            }

                            // Every accepted drop, including 1x1 swaps made on ENTERED, enables
                            // Done.
                            Button btnDone = (Button) getActivity()
                                    .findViewById(R.id.home_layout_done_btn);
                            if (!btnDone.isEnabled()) {
                                ((Button)getActivity()
                                        .findViewById(R.id.home_layout_done_btn))
                                        .setEnabled(true);
                            }
                            restorePanels();
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            restorePanels();
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            break;
                        default:
                            break;
                    }
                }
            }
            return retVal;
        }
    };

    /**
     * Handles drags over the action buttons. Create-folder moves a 2x2 app to a new page; the
     * delete buttons remove a favourite, except the clock and the STR_APPS_CLASSNAME entry, which
     * only show a toast. ENTERED and EXITED start and stop the hover animation of the button
     * hovered.
     */
    View.OnDragListener mUninstallOrCreateButtonListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            boolean retVal = true;
            final int dragEvent = event.getAction();
            if (v == null) {
                retVal = false;
            } else {
                final View dragView = mLongClickedView;
                View dropView = v;
                FavoriteOrderSetup dragApp = (FavoriteOrderSetup)dragView.getTag();
                ArrayList<FavoriteOrderSetup> dragList = getList(dragApp);

                if (dragList == null) {
                    Log.e(TAG, "mUninstallOrCreateButtonListener :: onDrag, dragList is NULL");
                    retVal = false;
                } else {
                    int longClickedIdx = dragList.indexOf(dragApp);
                    switch (dragEvent) {
                        case DragEvent.ACTION_DROP:
                            Log.i(TAG, "mAppPanelDragListener ACTION_DROP");
                            if (dropView == getCreateFolderButtonView2x2()) {
                                Log.i(TAG, "Drop item to Create Folder 2x2");
                                create2x2Page(dragView);
                            } else if (dropView == getUninstallButtonView1x1()) {
                                Log.i(TAG, "Drop item to Uninstall 1x1, removing " + dragApp.getClassName());
                                if (STR_IDLE_CLOCK.equalsIgnoreCase(dragApp.getClassName()) || STR_APPS_CLASSNAME.equalsIgnoreCase(dragApp.getClassName())) {
                                    Toast.makeText(getActivity(), R.string.homelayout_toast_unable_to_remove,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                }

                                // The panel loses its listeners at once, so it cannot start a new
                                // drag or take drops during the 10 ms before the page is removed
                                // and the installed strip redrawn.
                                dragView.setOnLongClickListener(null);
                                dragView.setOnDragListener(null);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        remove1x1Page(dragView);
                                        updateInstalledAppsPanel();
                                    }
                                }, 10);
                            } else if (dropView == getUninstallButtonView2x2()) {
                                Log.i(TAG, "Drop item to Uninstall 2x2, removing " + dragApp.getClassName());
                                if (STR_IDLE_CLOCK.equalsIgnoreCase(dragApp.getClassName()) || STR_APPS_CLASSNAME.equalsIgnoreCase(dragApp.getClassName())) {
                                    Toast.makeText(getActivity(), R.string.homelayout_toast_unable_to_remove,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                }

                                // A 2x2 app is not removed from the list but replaced by a dummy
                                // with the same page and cells, so the page layout stays intact;
                                // the page is then compacted and removed if all four slots are
                                // empty.
                                FavoriteOrderSetup replacement = new FavoriteOrderSetup(STR_DUMMY_VIEW, STR_DUMMY_VIEW, dragApp.getScreenOrder(),
                                        dragApp.getCellX(), dragApp.getCellY(), STR_BLANK, STR_DUMMY_VIEW);
                                dragList.set(longClickedIdx, replacement);
                                dragView.setTag(replacement);
                                Log.i(TAG, "dummy view setted as tag");
                                setTextAndImageToPanel(dragView, replacement);
                                dragView.setOnLongClickListener(null);

                                reorder2x2Views(
                                        findParent(dragView, R.id.home_layout_app_panel_layout_2x2)
                                        );
                                checkAndRemove2x2Page(
                                        findParent(dragView, R.id.home_layout_favorite_app_panel_2x2)
                                        );
                                updateInstalledAppsPanel();
                            }
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            if (dropView == getCreateFolderButtonView2x2()) {
                                updateCreateFolderButton2x2Panel(true);
                            } else if (dropView == getUninstallButtonView1x1()) {
                                updateUninstallButtonAnimation1x1Panel(true);
                            } else if (dropView == getUninstallButtonView2x2()) {
                                updateUninstallButtonAnimation2x2Panel(true);
                            }
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            if (dropView == getCreateFolderButtonView2x2()) {
                                updateCreateFolderButton2x2Panel(false);
                            } else if (dropView == getUninstallButtonView1x1()) {
                                updateUninstallButtonAnimation1x1Panel(false);                                                           
                            } else if (dropView == getUninstallButtonView2x2()) {
                                updateUninstallButtonAnimation2x2Panel(false);
                            }
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            break;
                        default:
                            break;
                    }
                }
            }
            return retVal;
        }
    };

    /**
     * Scrolls a strip while a drag is held near its edges. Margins with a top id scroll the
     * favourites strip, all others the installed one. Within 100 px of the right or left edge, the
     * strip first rotates a page if it is at its end, then a ScrollThread scrolls half a width.
     * Example: width 720 and x 650 give 650 > 620, so it scrolls right.
     */
    View.OnDragListener mAppPanelMarginListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            boolean retVal = true;
            final int dragEvent = event.getAction(); 
            if (v == null) {
                retVal = false;
            } else {
                PageHorizontalScrollView appsListScroll;
                switch (dragEvent) {
                    case DragEvent.ACTION_DRAG_LOCATION:
                        if (v.getId() == R.id.top_panel_front_margin || v.getId() == R.id.top_panel_rear_margin) {
                            appsListScroll = getTopScrollListView();
                        } else {
                            appsListScroll = getBottomScrollListView();
                        }
                        int[] array = new int[2];
                        v.getLocationOnScreen(array);
                        positionXEnteredView = array[0];
                        // A new scroll is not started while the previous thread is still scrolling
                        // or in its 300 ms pause.
                        if (scrollthread != null && scrollthread.isProgress()) {
                            break;
                        } 
                        if (positionXEnteredView + event.getX() > appsListScroll.getWidth() - 100) {
                            boolean added = onPageChanged(appsListScroll, 1);  
                            updatePageIndicator(appsListScroll);              
                            scrollthread = new ScrollThread(appsListScroll, 1, added);
                            scrollthread.start();
                            Log.i(TAG, "SCROLL TO RIGHT");
                        } else if (positionXEnteredView + event.getX() < 100) {
                            boolean added = onPageChanged(appsListScroll, -1);
                            updatePageIndicator(appsListScroll);
                            scrollthread = new ScrollThread(appsListScroll, -1, added);
                            scrollthread.start();
                            Log.i(TAG, "SCROLL TO LEFT");
                        } 
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        break;
                    case DragEvent.ACTION_DROP:
                        Log.i(TAG, "mAppPanelMarginListener ACTION_DROP");
                        break;
                    default:
                        break;
                }
            }
            return retVal;
        }
    };

    /**
     * Static, so one scroll thread is tracked for every instance and both strips; a new one is
     * only started when the previous one has finished.
     */
    static ScrollThread scrollthread = null;

    /**
     * Scrolls a strip by half its width in 1 px steps on a worker thread, posting each step to the
     * strip and sleeping 1 ms between steps, then keeps progress true for 300 ms more so repeated
     * location events do not start another scroll at once. Example: width 720 gives 360 posted
     * steps.
     */
    private class ScrollThread extends Thread {

        private PageHorizontalScrollView appsListScroll;
        private int direction;
        private boolean progress = false;
        boolean pageAdded = false;


        public ScrollThread(PageHorizontalScrollView scroll, int direction, boolean added) {
            appsListScroll = scroll;
            this.direction = direction;
            this.pageAdded = added;
        }

        @Override
        public void run() {
            progress = true;
            int currentPos = appsListScroll.getScrollPosition();
            // After onPageChanged rotated a page, the strip first jumps so the scroll starts from
            // a matching place: to half a width when going left, or to the content width minus
            // three half widths when going right.
            if (pageAdded) {
                int newPos = appsListScroll.getWidth() / 2;  
                if (direction != -1) {
                    newPos = appsListScroll.getChildWidth() - (newPos * 3);
                }
                final int jumpPos = newPos;
                appsListScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        appsListScroll.scrollTo(jumpPos, 0);
                    }
                });
                currentPos = newPos;
            }
            int i;
            int shiftPx = appsListScroll.getWidth() / 2;
            int step = 1;
            int count = shiftPx / step;
            for (i = 1; i <= count; i++) {
                int scrollValue = step * i;
                if (direction == -1) {
                    scrollValue = currentPos - scrollValue;
                } else {
                    scrollValue = currentPos + scrollValue;
                }

                final int targetValue = scrollValue;
                appsListScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        appsListScroll.scrollList(targetValue);
                    }
                });

                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            progress = false;
        }

        boolean isProgress() {
            return progress;
        }
    }

    // mode 0: color, 1: wallpaper, 2: cropped image
    private void setWallpaperImage(View v) {
        Drawable drawble = null;
        int mode = mHomeBGSettings.getHomeBGMode();
        switch (mode) {
            case 0: {
                String curColor = mHomeBGSettings.getHomeBGColor();
                if (curColor != null) {
                    v.setBackgroundColor(Color.parseColor("#" + curColor));
                }
                break;
            }
            case 1: {
                String curWallpaperName = mHomeBGSettings.getHomeBGWallpaper();
                if (curWallpaperName != null) {
                    byte[] imgData = mHostManagerInterface.getHomeBGImage(curWallpaperName);
                    if (imgData != null) {
                        HostManagerUtils.copyAppImageFile(getActivity(), curWallpaperName, imgData);
                        drawble = getDrawableFromBytearray(getActivity(), imgData);
                        v.setBackground(drawble);
                    }
                }
                break;
            }
            case 2: {
                // Mode 2 always uses the same fixed cropped-image file name, not a name from the
                // settings.
                byte[] imgData = mHostManagerInterface.getHomeBGImage("cropped_image.jpg");
                if (imgData != null) {
                    HostManagerUtils.copyAppImageFile(getActivity(),
                            "cropped_image.jpg", imgData);
                    drawble = getDrawableFromBytearray(getActivity(), imgData);
                    v.setBackground(drawble);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads an icon by file name from the host, stores the bytes in a local file and shows them.
     * The name must not be null; a dummy name or missing bytes leave the icon as it was. With a
     * colour, SRC_IN paints that colour over the icon's shape, keeping only its alpha.
     */
    private void setImageBackgroundFromFile(ImageView view, String color, String filename) {
        if (!filename.equalsIgnoreCase(STR_DUMMY_VIEW)) {
            byte[] imgData = null;
            imgData = HostManagerInterface.getInstance().getImageByteArray(filename);
            if (null != imgData) {
                HostManagerUtils.copyAppImageFile(getActivity(), filename, imgData);
                Drawable drawble = getDrawableFromBytearray(getActivity(), imgData);
                if (color != null) {
                    drawble.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                }
                view.setImageDrawable(drawble);
            }
        }
    }

    /**
     * BitmapFactory.decodeByteArray returns null for bytes it cannot decode; the BitmapDrawable
     * then has no bitmap and draws nothing.
     */
    private Drawable getDrawableFromBytearray(Context context, byte[] imgData) {
        Bitmap bm = null;
        bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
        return new BitmapDrawable(context.getResources(), bm);
    }

    /**
     * Picks the clock whose shown state is true; when several are marked shown, the last one in
     * the list wins.
     */
    private ClocksSetup getIdleClockSetup() {
        ArrayList<ClocksSetup> clocksSetupList =  mHostManagerInterface.getClocksSetup(null);
        int idleClockPosition = -1;
        for (int i = 0; i< clocksSetupList.size(); i++ ) {
            if (clocksSetupList.get(i).getShownState()) {
                idleClockPosition = i;
            }
        }
        return clocksSetupList.get(idleClockPosition);
    }

    /**
     * Toggles the mode. Going to 1x1 derives the 1x1 list from the 2x2 list, dropping dummies and
     * keeping edits; going to 2x2 regroups from the 1x1 list. Then the button and the top strip
     * are rebuilt.
     */
    View.OnClickListener actionBarButtonListener = new View.OnClickListener () {
        @Override
        public void onClick(View v) {

            mHomeIconSize = !mHomeIconSize;

            if (mHomeIconSize) {
                updateFavoriteApps1x1ListFrom2x2List();
            }
            else {
                updateFavoriteApps2x2ListFrom1x1List();
            }
            updateActionBar();
            updateFavoriteAppsPanel();
        }
    };

    /**
     * A dummy is recognised only by its class name, compared case-insensitively.
     */
    private boolean isFreePanel(FavoriteOrderSetup application) {
        return application.getClassName().equalsIgnoreCase(STR_DUMMY_VIEW);
    }

    /**
     * Makes a strip wrap around while dragging. At the left start the last page view moves to the
     * front; at the right end the first page view moves to the back. Example: pages [P0, P1, P2]
     * at the end going right become [P1, P2, P0]. The return value tells the caller a page moved,
     * so ScrollThread jumps before scrolling.
     */
    @Override
    public boolean onPageChanged(PageHorizontalScrollView scrollView, int direction) {
        boolean result = false;
        LinearLayout list;

        if (scrollView == getTopScrollListView()) {
            list = mFavoriteAppsListLayoutList;
        } else {
            list = mInstalledAppsListLayoutList;
        }
        if (direction == -1 && scrollView.start()) {
            // LEFT
            int lastChildIndex = list.getChildCount() - 1;
            View child = list.getChildAt(lastChildIndex);
            list.removeView(child);
            list.addView(child, 0);
            result = true;
        } else if (direction == 1 && scrollView.end()) {
            // RIGHT
            View child = list.getChildAt(0);
            list.removeView(child);
            list.addView(child);
            result = true;
        }
        return result;
    }

    @Override
    public void onPageIndicatorChange(PageHorizontalScrollView scrollView) {
        updatePageIndicator(scrollView);
    }

    /**
     * Sets the mode from the stored preference; values other than 1x1 or 2x2 leave the flag as it
     * was. The preference must not be null.
     */
    private void updateOrderType() {
        String orderType = mHostManagerInterface.getPreference("favoritesOrderType");
        if (orderType.equalsIgnoreCase("1x1")) {
            mHomeIconSize = true;
        } else if (orderType.equalsIgnoreCase("2x2")) {
            mHomeIconSize = false;
        }
    }

    /**
     * True when the view's screen x lies strictly between 0 and half the top strip's width.
     * Example: width 720, x 100 is left, x 400 is not.
     */
    private boolean isLeftView(View view) {
        int[] array = new int[2];
        view.getLocationOnScreen(array);
        return array[0] > 0 && array[0] < getTopScrollListView().getWidth() / 2;
    }

    /**
     * True when the view's screen x lies strictly between half the top strip's width and its full
     * width; x 720 with width 720 is neither left nor right.
     */
    private boolean isRightView(View view) {
        int[] array = new int[2];
        view.getLocationOnScreen(array);
        return array[0] > getTopScrollListView().getWidth() / 2 && array[0] < getTopScrollListView().getWidth();
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.menu_home_screen);
        updateActionBar();
    }

    /** view getter */
    private PageHorizontalScrollView getTopScrollListView() {
        return (PageHorizontalScrollView)getActivity().findViewById(R.id.home_layout_favorite_apps_list_panel_scrollView);
    }

    private PageHorizontalScrollView getBottomScrollListView() {
        return (PageHorizontalScrollView)getActivity().findViewById(R.id.home_layout_installed_apps_list_panel_scrollView);
    }

    private View getAddPageOrUninstallButtonParentLayout() {
        return getActivity().findViewById(
                R.id.home_layout_favorite_apps_tab_panel);
    }

    private View getUninstallButtonView1x1() {
        return getActivity().findViewById(R.id.home_layout_favorite_apps_delete_icon_panel);
    }

    private View getUninstallOrCreateButtonView2x2() {
        return getActivity().findViewById(R.id.home_layout_favorite_apps_folder_delete_icon_panel);
    }

    private View getUninstallButtonView2x2() {
        return getActivity().findViewById(R.id.home_layout_favorite_apps_uninstall_panel);
    }

    private View getCreateFolderButtonView2x2() {
        return getActivity().findViewById(R.id.home_layout_favorite_apps_folder_create_panel);
    }

    /**
     * Climbs the parent chain and returns the first view, starting with this one, whose id is
     * targetId, or null when the chain ends without a match.
     */
    private View findParent(View view, int targetId) {
        if (view.getId() != targetId) {
            ViewParent parent = view.getParent();
            if (parent == null) {
                view = null;
            } else {
                view = findParent((View) parent, targetId);
            }
        }
        return view;
    }

    /**
     * Draws the drag shadow and later puts the dragged panel back. The panel field is moved by
     * setView after each swap, so both steps act on the view that holds the dragged entry.
     * restorePanels works only once per builder.
     */
    public class PanelDragShadowBuilder extends View.DragShadowBuilder {

        private Canvas mCanvas;

        public PanelDragShadowBuilder(View view) {
            super(view);
            panel = view;
        }

        public void setView(View view) {
            panel = view;
        }

        private float originalAlpha = 0.0f;
        private boolean finished = false;
        private View panel; // panel currently being dragged

        @Override
        public void onDrawShadow(Canvas canvas)
        {
            // The shadow canvas is kept so restorePanels can draw the restored panel into it
            // again.
            mCanvas = canvas;
            View view = panel;
            if (view != null) {
                LinearLayout ll = null;
                if (view.getId() == R.id.panel_1x1) {
                    ll = (LinearLayout) view.findViewById(R.id.panel_1x1);
                } else if (view.getId() == R.id.panel_2x2) {
                    ll = (LinearLayout) view.findViewById(R.id.panel_2x2);
                } else if (view.getId() == R.id.panel_installed) {
                    ll = (LinearLayout) view.findViewById(R.id.panel_installed);

                } 
                // Shows the long-press background, remembers the panel's alpha and hides the panel
                // in place while it is drawn into the shadow canvas. Only the three panel types
                // have a layout here; any other view id leaves ll null.
                ll.setBackgroundResource(R.drawable.long_press_bg);
                originalAlpha = view.getAlpha();
                // the panel itself is hidden while its shadow is dragged
                view.setAlpha(0.0f);
                view.draw(canvas);
            }
        }

        public void restorePanels() {
            View view = panel;
            // finished makes the restore happen once per drag, even though both ACTION_DROP and
            // ACTION_DRAG_ENDED call it.
            if (view != null && !finished) {
                Log.wtf(TAG, "restorePanels() - view : " + view.getId());

                LinearLayout ll = null;
                if (view.getId() == R.id.panel_1x1) {
                    Log.i(TAG, "restorePanels() item is one of 1x1 favorite apps.");
                    updateUninstallButtonView1x1(false);
                    getAddPageOrUninstallButtonParentLayout().setVisibility(View.GONE);
                    HomeScreenFragmentTabHost.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
                    ll = (LinearLayout) view.findViewById(R.id.panel_1x1);
                } else if (view.getId() == R.id.panel_2x2) {
                    Log.i(TAG, "restorePanels() item is one of 2x2 favorite apps.");
                    reorder2x2Views(
                            findParent(view, R.id.home_layout_app_panel_layout_2x2)
                            );
                    updateUninstallOrCreateButtonView2x2(false);
                    getAddPageOrUninstallButtonParentLayout().setVisibility(View.GONE);
                    HomeScreenFragmentTabHost.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
                    ll = (LinearLayout) view.findViewById(R.id.panel_2x2);
                } else if (view.getId() == R.id.panel_installed) {
                    // An installed panel gets the fixed tint back in place of the white set on
                    // long press.
                    Log.i(TAG, "restorePanels() item is one of all apps.");
                    ll = (LinearLayout) view.findViewById(R.id.panel_installed);
                    ImageView iv = (ImageView) view.findViewById(R.id.panel_icon);
                    iv.setColorFilter(Color.parseColor("#70583f"), PorterDuff.Mode.SRC_IN);
                    TextView tv = (TextView) view.findViewById(R.id.panel_text);
                    tv.setTextColor(Color.parseColor("#70583f"));
                }

                if (ll == null) {
                    Log.e(TAG, "LinearLayout ll is null");
                    return;
                }

                // Removes the long-press background and restores the alpha saved when the shadow
                // was drawn.
                ll.setBackground(null);

                view.setAlpha(originalAlpha);
                view.draw(mCanvas);
                finished = true;
            }
        }
    }  

    /**
     * Builds the indicator 100 ms later, after the page changes have been laid out. Each page's
     * PageItem index comes from its first panel's entry: the position in the 1x1 list in 1x1 mode,
     * otherwise its screen order parsed as an integer, which must lie within the page count. A
     * page is selected when that panel lies in either half of the strip. Example: in 2x2 mode a
     * clock on page 0 and apps on pages 1 and 2 give indices 0, 1, 2.
     */
    private void updatePageIndicator(final PageHorizontalScrollView listView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout list;
                if (listView == getTopScrollListView()) {
                    list = mFavoriteAppsListLayoutList;
                } else {
                    list = mInstalledAppsListLayoutList;
                }
                PageItem[] pages = new PageItem[list.getChildCount()];

                for (int i = 0; i < list.getChildCount(); i++) {
                    int position = 0;
                    boolean selected = false;
                    View listItem = list.getChildAt(i);
                    View child2x2 = listItem.findViewById(get2x2FavouritePanelIdByIndex(0));
                    View panel1x1 = listItem.findViewById(R.id.panel_1x1);
                    View panelInstalledApp = listItem.findViewById(getInstalledPanelIdByIndex(0));
                    View panel = null;
                    // A 1x1 page is checked first, then the first 2x2 slot, then the first
                    // installed slot, so the first panel of each kind of page is found.
                    if (panel1x1 != null) {
                        panel = panel1x1;
                    } else if (child2x2 != null) {
                        panel = child2x2.findViewById(R.id.panel_2x2);
                    } else if (panelInstalledApp != null) {
                        panel = panelInstalledApp.findViewById(R.id.panel_installed);
                    }
                    FavoriteOrderSetup app = (FavoriteOrderSetup)panel.getTag();
                    if (listView == getTopScrollListView() && mHomeIconSize) {
                        position = HMHomeLayoutFavoritesActivity.this.mTopFavoriteAppsFavoriteSetupList_1x1.indexOf(app);
                    } else {
                        position = Integer.parseInt(app.getScreenOrder());
                    }
                    selected = isLeftView(panel) || isRightView(panel) ? true : false;
                    // page type: 1 for the clock page, 0 for app pages
                    pages[position] = new PageItem(
                            app.getClassName().equalsIgnoreCase(STR_IDLE_CLOCK) ? (byte) 1 : (byte) 0, selected);                   
                }
                // Pages that got no PageItem are only logged; the array is shown as it is.
                for (int i = 0; i < pages.length; i++) {
                    PageItem page = pages[i];
                    if (page == null) {
                        Log.e(TAG, "Pages: page [" + i + "] is NULL.");
                    }
                }                  
                if (listView == getTopScrollListView()) {
                    mFavouriteAppsPageIndicator.show(pages);
                } else {
                    mInstalledAppsPageIndicator.show(pages);
                }
            }
        }, 100);
    }
}
