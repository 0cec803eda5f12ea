/*
 * Shows the watch apps recorded in the local file wapplist.xml, plus store stub entries for apps
 * not installed on the phone, as one combined list in a ListView. readXML parses the file into
 * mWatchAppList, folding paired app and widget entries for two packages into one row and, when
 * favorite reorder is supported, moving some entries into the static reAddWatchAppList instead.
 * createAllWappList then merges that list with stubItemsList into allWappsList; unless a manual
 * order is in force, it sorts both lists by name, rewrites the file and appends the moved entries
 * back to it. Lifecycle callbacks, install results from the backend service (passed to the main
 * thread through a handler) and results from the reorder and uninstall screens each rebuild these
 * lists and refresh the adapter. The scroll position and the reorder flags are kept in shared
 * preferences.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.MyAppsTabActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.stub.StubAdapter;
import com.samsung.android.gear1plugin.stub.StubCommon;
import com.samsung.android.gear1plugin.stub.StubItemInfo;
import com.samsung.android.gear1plugin.util.Utilities;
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
import java.util.List;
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

/**
 * Activity for the installed-watch-apps list; it is also the install-result receiver that the
 * backend service calls while this activity is registered.
 */
public class WatchApps extends Activity implements AdapterView.OnItemClickListener,
        ManagerProviderService.wappsInstallResultReceiver {
    private static String TAG = "WatchAppsActivity";
    /**
     * Selection codes handled by onWatchAppsItemSelected; they are compared against the same
     * switch as android.R.id.home.
     */
    private static final int WAPP_REORDER = 1;
    private static final int WAPP_REMOVE = 2;

    /**
     * Packages whose entries readXML may meet twice, once as an app and once as a widget, and
     * lists only once.
     */
    private static final String PACKAGE_NAME_WEATHER = "com.sec.android.widgetapp.ap.hero.accuweather.consumer.widget";
    private static final String PACKAGE_NAME_TODAYS_SCHEDULE = "com.samsung.accessory.sacalendarconsumer";
    /**
     * Request codes that onActivityResult switches on.
     */
    public static final int REQUEST_APPS_SETTINGS_UNINSTALL = 1010;
    public static final int REQUEST_APPS_UNINSTALL = 1011;
    public static final int REQUEST_APPS_REORDER = 1012;
    /**
     * Set to the newest instance in onCreate, so getWatchApps returns that instance and returns
     * null before any onCreate has run.
     */
    public static Context mContext;

    /**
     * Hold the reorder flag and the checked item between visits; read by getPreferences and
     * getReorderPreferences, written in onPause.
     */
    private SharedPreferences reOrderPref;
    private SharedPreferences checkedItemPref;

    private SharedPreferences.Editor reOrderPrefEditor;
    private SharedPreferences.Editor checkedItemPrefEditor;

    private static int MSG_WAPP_INSTALLED = 1989;

    /**
     * Installed watch apps in file order, or in name order after createAllWappList sorts them;
     * several methods replace this reference rather than editing the list.
     */
    private ArrayList<WatchAppsInfo> mWatchAppList = new ArrayList<WatchAppsInfo>();

    private WatchAppsListAdapter mAppListAdapter;

    private ListView appList = null;

    /**
     * Store stub entries; onCreate starts it empty and only readStubXML fills it, and every
     * createAllWappList call needs it non-null.
     */
    private ArrayList<StubItemInfo> stubItemsList = null;
    /**
     * Rows the adapter shows: installed apps followed by stubs, then usually sorted by name; each
     * row's index tag points back into its source list.
     */
    private ArrayList<WatchAppsAllListInfo> allWappsList = null;

    StubAdapter mStubAdapter = null;

    /**
     * True when the last readXML saw at least one entry whose PreLoad was not "true", meaning at
     * least one app can be removed.
     */
    private boolean bCheckRemoveableApps = false;
    /**
     * First visible row, updated on every scroll and saved to preferences when scrolling stops.
     */
    int _curPos = 0;

    /**
     * Static, so it outlives this activity; readXML adds each entry it diverts here only when its
     * package is not already listed, and reAddWatchApps writes them back into the file.
     */
    private static ArrayList<WatchAppsInfo> reAddWatchAppList = new ArrayList<WatchAppsInfo>();
    /**
     * Static holder for the app id of the stub being checked in createAllWappList.
     */
    private static String CHECK_PACKAGE_NAME = null;

    /**
     * Both flags come from feature checks in onCreate; readXML depends on the favorite flag, so
     * they must be set before it first runs.
     */
    boolean isSupportedAppsReorder = false;
    private boolean isSuportedFavoriteReorder = false;
    /**
     * Orders installed apps by name with a Korean collator, so Hangul and Latin names sort by that
     * locale's rules instead of by raw char codes.
     */
    private final Comparator<WatchAppsInfo> WatchApp_Comparator = new Comparator<WatchAppsInfo>() {
        private final Collator collator = Collator.getInstance(Locale.KOREAN);

        @Override
        public int compare(WatchAppsInfo lhs, WatchAppsInfo rhs) {
            return collator.compare(lhs.appName, rhs.appName);
        }
    };

    /**
     * Same name ordering as WatchApp_Comparator, applied to the combined list.
     */
    private final Comparator<WatchAppsAllListInfo> myComparator = new Comparator<WatchAppsAllListInfo>() {
        private final Collator collator = Collator.getInstance(Locale.KOREAN);

        @Override
        public int compare(WatchAppsAllListInfo lhs, WatchAppsAllListInfo rhs) {
            return collator.compare(lhs.appName, rhs.appName);
        }

    };

    /**
     * Created while the activity is being built, so its messages run on the main thread and can
     * touch views.
     */
    private final WatchAppsHandler mHandler = new WatchAppsHandler(this);

    /**
     * Casts the static context, so the result is the last instance created; callers get null if no
     * instance has run onCreate.
     */
    public static WatchApps getWatchApps() {
        return (WatchApps) mContext;

    }

    public ArrayList<WatchAppsInfo> getOrderWatchAppList() {
        return mWatchAppList;
    }

    /**
     * Rebuilds mWatchAppList from wapplist.xml in app-private storage; when the file is missing it
     * does nothing and keeps the old list.
     */
    private void readXML() throws Exception {
        File file = getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {
            InputStream clocklistfis = null;

            try {
                clocklistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = docBuilder.parse(clocklistfis);

                // Every "item" element in the file is one watch app or widget.
                NodeList nodelist = doc.getElementsByTagName("item");

                // A new list is created, so any adapter still holding the previous list no longer
                // sees changes.
                mWatchAppList = new ArrayList<WatchAppsInfo>();

                Log.d(TAG, "nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();
                int cnRemoveableApps = 0;
                // Today's schedule and weather can appear twice (app and widget); only one entry of each is listed
                WatchAppsInfo todays_schedule_app = null;
                WatchAppsInfo weather_app = null;         
                for (int i = 0; i < nodelist_count; i++) {
                    boolean existApp = false;
                    // Size is captured before this item is handled; each item adds at most one
                    // entry, so the duplicate scans below still see every earlier entry.
                    int reAddWatchAppListSize = reAddWatchAppList.size();
                    Element wappinfo = (Element) nodelist.item(i);
                    // Each of these six tags must be present: item(0) is null when one is missing,
                    // the NullPointerException is caught below, and the list keeps only the items
                    // read before it.
                    String appname = wappinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    String className = wappinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    String packageName = wappinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    String imageFileName = wappinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String settingFileName = wappinfo.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    String preLoad = wappinfo.getElementsByTagName("PreLoad").item(0).getTextContent();
                    boolean isPreload = false;
                    // Any PreLoad other than "true" (ignoring case) counts as removable, e.g.
                    // "false" or "no".
                    if (preLoad.equalsIgnoreCase("true"))
                        isPreload = true;
                    else {
                        isPreload = false;
                        cnRemoveableApps++;
                    }
                    String AppWidgetcheck = wappinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    boolean isAppWidget = false;
                    if (AppWidgetcheck.equalsIgnoreCase("true"))
                        isAppWidget = true;

                    // This tag is optional; without it the condition defaults to false.
                    boolean preCheckSettingConditionState = false;
                    NodeList preCheck = wappinfo.getElementsByTagName("PreCheckSettingsCondition");
                    Log.e("JDOE", "WatchApps readXML   preCheck.getLength():" + preCheck.getLength());
                    if (preCheck.getLength() > 0) {
                        String preCheckSettingCondition = ((Element) preCheck.item(0)).getTextContent();
                        preCheckSettingConditionState = "true".equalsIgnoreCase(preCheckSettingCondition);
                    }
                    WatchAppsInfo app = new WatchAppsInfo(appname, packageName, className, imageFileName,
                            settingFileName, isAppWidget, isPreload, preCheckSettingConditionState);
                    if (app.getPackageName().equals(PACKAGE_NAME_TODAYS_SCHEDULE)) {
                        // With favorite reorder the holder is set and cleared in the same step, so
                        // it is always null here: app entries are listed directly and entries
                        // whose getAppType() is true go to reAddWatchAppList once.
                        if (isSuportedFavoriteReorder) {

                            if (todays_schedule_app == null) {
                                if (app.getAppType()) {
                                    for (int j = 0; j < reAddWatchAppListSize; j++) {
                                        if (app.getPackageName().equals(reAddWatchAppList.get(j).getPackageName())) {
                                            existApp = true;
                                        }
                                    }
                                    if (reAddWatchAppListSize == 0 || !existApp) {
                                        reAddWatchAppList.add(app);
                                    }
                                    continue;
                                }
                                todays_schedule_app = app;
                                mWatchAppList.add(todays_schedule_app);

                                todays_schedule_app = null;
                                Log.d(TAG, "todays_schedule_app asigned " + app);
                            }
                            continue;
                        } 

                        // Pairs the two entries: the first is held, and at the second only the one
                        // whose getAppType() is false is listed. Example: widget then app lists
                        // the app; app then widget also lists the app. A third entry starts a new
                        // pair.
                        if (todays_schedule_app == null) {
                            todays_schedule_app = app;
                            Log.d(TAG, "todays_schedule_app asigned " + app);
                        } else {
                            if (todays_schedule_app.getAppType()) {
                                mWatchAppList.add(app);
                                Log.d(TAG, "todays_schedule_app is widget. Adding app to WatchAppList. app : " + app);
                            } else {
                                mWatchAppList.add(todays_schedule_app);
                                Log.d(TAG,
                                        "todays_schedule_app is app. Adding todays_schedule_app to WatchAppList. todays_schedule_app : "
                                                + todays_schedule_app);
                            }
                            todays_schedule_app = null;
                        }
                        continue;
                    }

                    // Weather entries are paired only when one of these installed packages is
                    // found; otherwise they fall through and are listed like any other entry.
                    if (app.getPackageName().equals(PACKAGE_NAME_WEATHER)) {
                        boolean hasDaemonApp = false;
                        List<PackageInfo> installedPackageList = getPackageManager().getInstalledPackages(1);
                        for (PackageInfo pi : installedPackageList) {
                            if(pi.packageName.equals("com.sec.android.daemonapp.ap.accuweather") || 
                                            pi.packageName.equals("com.sec.android.daemonapp.ap.kweather") ||
                                            pi.packageName.equals("com.sec.android.daemonapp.ap.sinaweather") ||
                                                pi.packageName.equals("com.sec.android.daemonapp.ap.weathernewsjp") ||
                                                    pi.packageName.equals("com.sec.android.daemonapp")) {
                                Log.d(TAG, "Daemon App is exist = "+pi.packageName);
                                hasDaemonApp = true;
                                break;
                            }
                        }
                        if(hasDaemonApp) {
                            if (isSuportedFavoriteReorder) {
                                if (weather_app == null) {
                                    if (app.getAppType()) {
                                        for (int j = 0; j < reAddWatchAppListSize; j++) {
                                            if (app.getPackageName().equals(reAddWatchAppList.get(j).getPackageName())) {
                                                existApp = true;
                                            }
                                        }
                                        if (reAddWatchAppListSize == 0 || !existApp) {
                                            reAddWatchAppList.add(app);
                                        }
                                        continue;
                                    }
                                    weather_app = app;
                                    mWatchAppList.add(weather_app);

                                    weather_app = null;
                                    Log.d(TAG, "weather_app asigned " + app);
                                }
                                continue;
                            }

                            if (weather_app == null) {
                                weather_app = app;
                                Log.d(TAG, "weather_app asigned " + app);
                            } else {
                                if (weather_app.getAppType()) {
                                    mWatchAppList.add(app);
                                    Log.d(TAG, "weather_app is widget. Adding app to WatchAppList. app : " + app);
                                } else {
                                    mWatchAppList.add(weather_app);
                                    Log.d(TAG, "weather_app is app. Adding weather_app to WatchAppList. weather_app : "
                                            + weather_app);
                                }
                                weather_app = null;
                            }
                            continue;
                        } else {
                            Log.d(TAG, "There is no Daemon App for Weather");
                        }
                    }
                    // With favorite reorder the notifications entry is left out of the visible
                    // list and diverted to reAddWatchAppList instead.
                    if (isSuportedFavoriteReorder) {
                        if (app.getPackageName().equals("com.samsung.notifications")) {
                            for (int j = 0; j < reAddWatchAppListSize; j++) {
                                if (app.getPackageName().equals(reAddWatchAppList.get(j).getPackageName())) {
                                    existApp = true;
                                }
                            }
                            if (reAddWatchAppListSize == 0 || !existApp) {
                                reAddWatchAppList.add(app);
                            }
                            continue;
                        } 
                    }

                    mWatchAppList.add(app);

                }
                // An unpaired held entry, e.g. a single schedule entry with no partner, is still
                // listed here after the loop.
                if (todays_schedule_app != null) {
                    mWatchAppList.add(todays_schedule_app);
                    Log.d(TAG, "todays_schedule_app is not added yet. Finally, added todays_schedule_app to WatchAppList.");
                }
                if (weather_app != null) {
                    mWatchAppList.add(weather_app);
                    Log.d(TAG, "weather_app is not added yet. Finally, added weather_app to WatchAppList.");
                }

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
                // Closing runs even after a parse failure; an error from close() leaves readXML,
                // since the method declares Exception.
                if (clocklistfis != null)
                    clocklistfis.close();
            }
            Log.d(TAG, "readXML() installedClockList size = " + mWatchAppList.size());
        }
    }

    /**
     * Re-reads the file and rebuilds the rows, then calls onStart directly, which builds a fresh
     * adapter over the new lists and reattaches the list view.
     */
    public void SortbyAlphabetical() {
        try {
            readXML();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        createAllWappList(mWatchAppList, stubItemsList);
        mAppListAdapter.notifyDataSetChanged();
        onStart();
    }

    /**
     * Both parameters shadow the fields and callers pass the fields, so the sort below reorders
     * the field list itself. Installed apps get their list position as index tag, stubs their
     * stubItemsList position. Example: installed "Music","Alarm" and uninstalled stub "Camera"
     * give tags Music 0, Alarm 1, Camera 0, sorted to Alarm, Camera, Music.
     */
    private void createAllWappList(ArrayList<WatchAppsInfo> mWatchAppList, ArrayList<StubItemInfo> stubItemsList) {
        ArrayList<WatchAppsAllListInfo> tempArrayList = new ArrayList<WatchAppsAllListInfo>();
        allWappsList = new ArrayList<WatchAppsAllListInfo>();

        PackageManager pm = getPackageManager();

        Log.d(TAG, "createAllWappList() mWatchAppList size = " + mWatchAppList.size());
        if (mWatchAppList.size() > 0) {
            int mWatchAppList_count = mWatchAppList.size();
            for (int i = 0; i < mWatchAppList_count; i++) {
                WatchAppsAllListInfo allApp = new WatchAppsAllListInfo(mWatchAppList.get(i).getName(),
                        mWatchAppList.get(i).getClassName(), mWatchAppList.get(i).getImageName(), mWatchAppList.get(i)
                                .getSettingFileName(), false, i, mWatchAppList.get(i).getPreCheckSettingCondition());
                tempArrayList.add(allApp);
            }
        }

        // Stub processing needs stubItemsList non-null; an empty list adds no rows.
        Log.d(TAG, "createAllWappList() stubItemsList size = " + stubItemsList.size());
        if (stubItemsList.size() > 0) {
            int stubItemsList_count = stubItemsList.size();
            for (int i = 0; i < stubItemsList_count; i++) {
                String mProductName = stubItemsList.get(i).getproductName().trim();
                CHECK_PACKAGE_NAME = stubItemsList.get(i).getAppId();
                try {
                    // The lookup succeeds for an installed app, which then gets no stub row; only
                    // a NameNotFoundException adds one.
                    pm.getApplicationInfo(CHECK_PACKAGE_NAME.toLowerCase(), PackageManager.GET_META_DATA);
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    // Stub entries are listed only for apps not installed on the phone
                    Log.e(TAG, "Not match install package name... ");
                    // Stub rows have no class name, an icon name built from the product name (e.g.
                    // "Clock" gives "Clock.png"), the literal text "null" as setting file, the
                    // stub flag set and precheck off.
                    WatchAppsAllListInfo allApp = new WatchAppsAllListInfo(mProductName, null, mProductName + ".png",
                            "null", true, i, false);
                    tempArrayList.add(allApp);
                }
            }

        }

        allWappsList.addAll(tempArrayList);
        // With app reorder supported, sorting happens only when the reorder flag is false; the
        // fragment's live value wins, and the stored preference, defaulting to true, is used when
        // there is no fragment.
        if (isSupportedAppsReorder) {
            if (MyAppsTabActivity.mFragment != null) {
                if (!MyAppsTabActivity.mFragment.getreOrderValue()) {
                    Collections.sort(allWappsList, myComparator);
                    Collections.sort(mWatchAppList, WatchApp_Comparator);
                    try {
                        // Sorting also rewrites the file in name order and then appends the
                        // diverted entries, because watchAppsSaveChange writes only the visible
                        // list.
                        watchAppsSaveChange(mWatchAppList);
                        reAddWatchApps();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {

                if (!getReorderPreferences()) {
                    Collections.sort(allWappsList, myComparator);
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
            // Without reorder support only the displayed rows are sorted; mWatchAppList and the
            // file keep their order.
            Collections.sort(allWappsList, myComparator);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchapp);
        Utilities.enableStatusBarOpenByNotification(getWindow());
        Log.i(TAG, "---onCreate()---");
        mContext = this;
        isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext, "feature_support_gearfavoritereorder");
        isSupportedAppsReorder = Utilities.isSupportedFeatured(mContext, "feature_support_appreorder");
        Log.d(TAG, "+++++isSupportedAppsReorder = " + isSupportedAppsReorder);

        // Every new instance starts scrolled to the top; onStart restores from this value.
        SharedPreferences pref = mContext.getSharedPreferences("Selected_SettingsPosition_onList",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("selectedPosition", 0);
        editor.commit();

        reOrderPref = getSharedPreferences("reOrderPref", 0);
        checkedItemPref = getSharedPreferences("checkedItemPref", 0);

        reOrderPrefEditor = reOrderPref.edit();
        checkedItemPrefEditor = checkedItemPref.edit();

        stubItemsList = new ArrayList<StubItemInfo>();

        try {
            readXML();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (isSupportedAppsReorder) {
            getPreferences();
        }
        createAllWappList(mWatchAppList, stubItemsList);

        // Registers for install results only if the backend service already exists; onDestroy
        // clears the registration.
        if (BManagerConnectionService.mBackendService != null) {
            BManagerConnectionService.mBackendService.registerWappsInstallResultReceiver(this);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "---onStart---");
        super.onStart();

        mAppListAdapter = new WatchAppsListAdapter(this, R.layout.item_watchapplist, mWatchAppList, stubItemsList,
                allWappsList);

        appList = (ListView) findViewById(R.id.WatchAppsList);
        // Tablet layouts drop the row divider.
        if (Utilities.isTablet()) {
            appList.setDivider(null);
        }

        // The custom edge glow call is optional: a platform without that method throws
        // NoSuchMethodError, which is caught so the list still loads.
        try {
            if (appList != null) {
                standin.platform.SamsungPlatform.updateCustomEdgeGlow(appList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                        getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
            } else {
                Log.e(TAG, "ListView is NULL");
            }

        } catch (NoSuchMethodError ex) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }
        appList.setOnItemClickListener(this);

        appList.setAdapter(mAppListAdapter);
        // Rows may hold focusable children, while the list itself takes no focus in touch mode and
        // no clicks.
        appList.setItemsCanFocus(true);
        appList.setFocusableInTouchMode(false);
        appList.setClickable(false);
        // onScroll records the first visible row continuously; the position is written only once
        // scrolling reaches idle, which avoids a preference write per scroll event.
        appList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    SharedPreferences pref = mContext.getSharedPreferences("Selected_SettingsPosition_onList",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("selectedPosition", _curPos);
                    editor.commit();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                _curPos = firstVisibleItem;
            }
        });

        // Restores the last saved first visible row to the top of the list, or row 0 after
        // onCreate reset it.
        SharedPreferences pref = mContext.getSharedPreferences("Selected_SettingsPosition_onList",
                Activity.MODE_PRIVATE);
        int selectedPosition = pref.getInt("selectedPosition", 0);
        appList.setSelectionFromTop(selectedPosition, 0);
    }

    /**
     * Pushes the stored flag (default true) and checked item (default 0) into the tab fragment, so
     * MyAppsTabActivity.mFragment must already exist when app reorder is supported.
     */
    private void getPreferences() {
        Boolean reOrder = false;
        reOrder = reOrderPref.getBoolean("reOrderPref", true);
        int checkedItem = checkedItemPref.getInt("checkedItemPref", 0);

        MyAppsTabActivity.mFragment.setreOrderValue(reOrder);
        MyAppsTabActivity.mFragment.setcheckedItemValue(checkedItem);
    }

    /**
     * Reads the flag straight from storage for when no fragment exists; same default of true as
     * getPreferences.
     */
    private boolean getReorderPreferences() {
        return getSharedPreferences("reOrderPref", 0).getBoolean("reOrderPref", true);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        if (isSupportedAppsReorder) {
            getPreferences();
        }
        if (WatchAppsReorder.mNotified) {
            WatchAppsReorder.mNotified = false;
            createAllWappList(mWatchAppList, stubItemsList);
            mAppListAdapter.installedAppsUpdate(allWappsList);
            mAppListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        if (isSupportedAppsReorder) {
            Boolean reOrder = MyAppsTabActivity.mFragment.getreOrderValue();
            int checkedItem = MyAppsTabActivity.mFragment.getcheckedItemValue();
            reOrderPrefEditor.putBoolean("reOrderPref", reOrder);
            checkedItemPrefEditor.putInt("checkedItemPref", checkedItem);

            reOrderPrefEditor.commit();
            checkedItemPrefEditor.commit();
        }
        super.onPause();
    }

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
     * Re-parses wapplist.xml and appends an item for each diverted entry under the parent of the
     * first existing item, then overwrites the file. The file needs at least one item, since the
     * parent is found through item(0).
     */
    public void reAddWatchApps() throws Exception {
        Log.i(TAG, "reAddWatchApps");
        File file = getFileStreamPath("wapplist.xml");
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        NodeList nodelist = doc.getElementsByTagName("item");

        Log.d(TAG, "reAddWatchAppList.size() = " + reAddWatchAppList.size());
        for (int i = 0; i < reAddWatchAppList.size(); i++) {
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
            // Booleans are written as "true"/"false", which readXML reads back with
            // equalsIgnoreCase.
            if (reAddWatchAppList.get(i).getAppType())
                tagIsWidget.setTextContent("true");
            else
                tagIsWidget.setTextContent("false");
            tagItem.appendChild(tagIsWidget);

            Element tagPreload = doc.createElement("PreLoad");
            if (reAddWatchAppList.get(i).getPreloadState())
                tagPreload.setTextContent("true");
            else
                tagPreload.setTextContent("false");
            tagItem.appendChild(tagPreload);

            Element PreCheckSettingsCondition = doc.createElement("PreCheckSettingsCondition");
            if (reAddWatchAppList.get(i).getPreCheckSettingCondition())
                PreCheckSettingsCondition.setTextContent("true");
            else
                PreCheckSettingsCondition.setTextContent("false");
            tagItem.appendChild(PreCheckSettingsCondition);

            (nodelist.item(0).getParentNode()).appendChild(tagItem);
        }

        // The stream opened above is still open while the transformer writes the same file; it is
        // closed only afterwards.
        Transformer tansformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("Alex", "is close failed");
            }
        }
    }

    /**
     * Replaces wapplist.xml with a new document rooted at "Wapp" holding one item per entry of
     * applist, in list order; entries not in applist, such as diverted ones, are dropped until
     * reAddWatchApps appends them.
     */
    public void watchAppsSaveChange(ArrayList<WatchAppsInfo> applist) throws Exception {
        File file = this.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "watchAppsSaveChange file = " + file);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        Element root = doc.createElement("Wapp");
        doc.appendChild(root);

        int applist_count = applist.size();
        for (int i = 0; i < applist_count; i++) {
            Element tagItem = doc.createElement("item");
            root.appendChild(tagItem);

            // Tag names match what readXML looks up; it finds them by name, so their order inside
            // an item does not matter.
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
            if (applist.get(i).getAppType())
                tagIsWidget.setTextContent("true");
            else
                tagIsWidget.setTextContent("false");
            tagItem.appendChild(tagIsWidget);

            Element tagPreload = doc.createElement("PreLoad");
            if (applist.get(i).getPreloadState())
                tagPreload.setTextContent("true");
            else
                tagPreload.setTextContent("false");
            tagItem.appendChild(tagPreload);

            Element PreCheckSettingsCondition = doc.createElement("PreCheckSettingsCondition");
            if (applist.get(i).getPreCheckSettingCondition())
                PreCheckSettingsCondition.setTextContent("true");
            else
                PreCheckSettingsCondition.setTextContent("false");
            tagItem.appendChild(PreCheckSettingsCondition);
        }

        Transformer tansformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
    }

    // Handles option menu item selection
    public void onWatchAppsItemSelected(int selection) {
        Log.d(TAG, "onWatchAppsItemSelected --");

        switch (selection) {
        case android.R.id.home:
            Log.d(TAG, "onWatchAppsItemSelected home");
            onBackPressed();
            break;
        case WAPP_REORDER:
            Log.d(TAG, "onWatchAppsItemSelected reorder");
            if (mWatchAppList.size() > 1) {
                GMSecondLevelActivity.mWatchAppList = mWatchAppList;
                Intent mIntent = new Intent(mContext, GMSecondLevelActivity.class);
                mIntent.putExtra("MENU", WatchAppsReorder.class.getName());
                mContext.startActivity(mIntent);
            }
            break;
        case WAPP_REMOVE:
            Log.d(TAG, "onWatchAppsItemSelected uninstall");
            GMSecondLevelActivity.mWatchAppList = mWatchAppList;
            Intent mIntent = new Intent(mContext, GMSecondLevelActivity.class);
            mIntent.putExtra("MENU", WatchAppsUninstall.class.getName());
            mContext.startActivity(mIntent);

            break;
        }
    }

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
     * Static with a weak reference so queued messages do not keep a finished activity alive; a
     * message arriving after collection is dropped.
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
     * Rebuilds the combined rows, hands them to the adapter, refreshes the tab fragment when
     * present, then shows a confirmation toast.
     */
    private void handleWappsInstallResult() {
        // rebuild the list so the newly installed app is shown
        createAllWappList(mWatchAppList, stubItemsList);
        mAppListAdapter.installedAppsUpdate(allWappsList);
        mAppListAdapter.notifyDataSetChanged();

        if(MyAppsTabActivity.mFragment != null){
            MyAppsTabActivity.mFragment.refreshTabActivity();
        }
        Toast.makeText(WatchApps.this, R.string.watchapp_installed, Toast.LENGTH_LONG).show();

    }

    // Opens the store page of a stub item
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int indexTag = allWappsList.get(position).getInndexTag();
        Intent intent;

        if (allWappsList.get(position).getStubState()) {
            final String stublink = stubItemsList.get(indexTag).getAppId();
            String fakeModel = "";
            String model = StubCommon.getModelName();
            Log.d(TAG, "model name : " + model);
            if (!model.equals("")) {
                fakeModel = model + "_SM-V700";
            }
            Log.d(TAG, "model name : " + fakeModel);

            intent = new Intent();
            Log.i(TAG, "stublist  onItemClick  stublink: " + stublink);
            intent.setData(Uri.parse("samsungapps://ProductDetail/" + stublink));
            intent.putExtra("fakeModel", fakeModel);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "WatchAppsActivity onActivityResult requestCode : " + requestCode + "resultCode : " + resultCode);

        switch (requestCode) {
        case REQUEST_APPS_SETTINGS_UNINSTALL: {
            if (resultCode == RESULT_OK) {
                // The screen returns the removed app's index into mWatchAppList; -1 means no index
                // was sent and the list stays as is.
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
        }
        case REQUEST_APPS_UNINSTALL: {
            if (resultCode == RESULT_OK) {
                mWatchAppList = new ArrayList<WatchAppsInfo>();
                // The returned list replaces mWatchAppList, but readXML then replaces it again
                // from the file whenever that file exists.
                mWatchAppList = data.getParcelableArrayListExtra("watch_app_uninstall_list");

                try {
                    readXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                createAllWappList(mWatchAppList, stubItemsList);
                mAppListAdapter.installedAppsUpdate(allWappsList);
                mAppListAdapter.notifyDataSetChanged();
                (MyAppsTabActivity.mFragment.getActivity()).invalidateOptionsMenu();
                Log.i(TAG, "REQUEST_APPS_UNINSTALL watch_app_uninstall_list size =" + mWatchAppList.size());
            }
            break;
        }
        case REQUEST_APPS_REORDER:
            if (resultCode == RESULT_OK) {
                ArrayList<WatchAppsInfo> reorderedWatchAppsList = new ArrayList<WatchAppsInfo>();
                // The reorder screen returns the full list in its new order; the service steps run
                // only while the backend service exists.
                reorderedWatchAppsList = data.getParcelableArrayListExtra("watchapps_reorder_done");
                if (BManagerConnectionService.mBackendService != null) {
                    Log.d(TAG, "mIsConnectedRemoteConsumer == MESSAGE_CHANNEL_CONNECTED");
                    BManagerConnectionService.mBackendService.sendWatchAppsChangeOrder();

                    mWatchAppList = new ArrayList<WatchAppsInfo>();
                    int watchappslist_count = reorderedWatchAppsList.size();
                    Log.d(TAG, "reorderedWatchAppsList.size()" + reorderedWatchAppsList.size());
                    for (int i = 0; i < watchappslist_count; i++) {
                        Log.d(TAG,
                                "watchAppsReorderWriteXmlToSend()::packageName = "
                                        + reorderedWatchAppsList.get(i).getPackageName());
                    }
                    mWatchAppList.addAll(reorderedWatchAppsList);
                    try {
                        // The file is rewritten in the new order before sendWatchappXMLSend is
                        // called, so the file holds that order at that point.
                        watchAppsSaveChange(mWatchAppList);

                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    BManagerConnectionService.mBackendService.sendWatchappXMLSend();
                    Log.d(TAG, "REQUEST_APPS_REORDER:");
                    GMSecondLevelActivity.getInstance().invalidateOptionsMenu();

                }
                try {
                    // Runs even without the backend service and appends the diverted entries to
                    // the file as it stands.
                    reAddWatchApps();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
        }
    }

    /**
     * Loads store stub entries from stublist/stublist.xml beside the files directory, replacing
     * stubItemsList; a missing file leaves the list unchanged.
     */
    public void readStubXML() throws Exception { // for stub

        String xmlFileName = "stublist.xml";
        String temp = mContext.getFilesDir().getPath();
        // Drops the trailing six characters "/files", e.g. "<dir>/files" becomes "<dir>", so the
        // path is "<dir>/stublist/stublist.xml".
        String rootofSrc = temp.substring(0, temp.length() - 6); // remove
                                                                 // '/files'
        File file = new File(rootofSrc + "/" + "stublist" + "/" + xmlFileName);

        Log.d(TAG, "readStubXML file = " + file);
        if (file.exists()) {
            InputStream stublistfis = null;

            try {
                stublistfis = new BufferedInputStream(new FileInputStream(file));
                DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = docBuilder.parse(stublistfis);
                NodeList nodelist = doc.getElementsByTagName("appInfo");
                stubItemsList = new ArrayList<StubItemInfo>();
                Log.d(TAG, "readStubXML() nodelist size = " + nodelist.getLength());
                int nodelist_count = nodelist.getLength();
                // Each appInfo element must contain all twelve tags; a missing one throws, is
                // caught below, and keeps only the entries read before it. The loop index is
                // stored with each entry.
                for (int i = 0; i < nodelist_count; i++) {
                    Element wappinfo = (Element) nodelist.item(i);
                    String productID = wappinfo.getElementsByTagName("productID").item(0).getTextContent();
                    String productName = wappinfo.getElementsByTagName("productName").item(0).getTextContent();
                    String appId = wappinfo.getElementsByTagName("appId").item(0).getTextContent();
                    String screenShotImgURL = wappinfo.getElementsByTagName("screenShotImgURL").item(0)
                            .getTextContent();
                    String productIconImgURL = wappinfo.getElementsByTagName("productIconImgURL").item(0)
                            .getTextContent();
                    String currencyUnit = wappinfo.getElementsByTagName("currencyUnit").item(0).getTextContent();
                    String price = wappinfo.getElementsByTagName("price").item(0).getTextContent();
                    String discountPrice = wappinfo.getElementsByTagName("discountPrice").item(0).getTextContent();
                    String discountFlag = wappinfo.getElementsByTagName("discountFlag").item(0).getTextContent();
                    String versionName = wappinfo.getElementsByTagName("versionName").item(0).getTextContent();
                    String versionCode = wappinfo.getElementsByTagName("versionCode").item(0).getTextContent();
                    String realContentSize = wappinfo.getElementsByTagName("realContentSize").item(0).getTextContent();

                    StubItemInfo app = new StubItemInfo(productID, productName, appId, screenShotImgURL,
                            productIconImgURL, currencyUnit, price, discountPrice, discountFlag, versionName,
                            versionCode, realContentSize, i);
                    stubItemsList.add(app);
                }

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                if (stublistfis != null)
                    stublistfis.close();
            }

        }
    }

    /**
     * Replaces the list and rebuilds allWappsList but leaves the adapter as is; callers must
     * refresh it themselves.
     */
    public void setWatchAppsListUpdate(ArrayList<WatchAppsInfo> arrayList) {
        mWatchAppList = arrayList;
        createAllWappList(mWatchAppList, stubItemsList);
    };

    /**
     * Reflects the most recent readXML that found the file.
     */
    public boolean getIsRemovableAppsStubs() {
        return bCheckRemoveableApps;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() ");
        if (mAppListAdapter != null) {
            mAppListAdapter.recycle();
        }

        if (BManagerConnectionService.mBackendService != null) {
            BManagerConnectionService.mBackendService.registerWappsInstallResultReceiver(null);
        }
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

}
