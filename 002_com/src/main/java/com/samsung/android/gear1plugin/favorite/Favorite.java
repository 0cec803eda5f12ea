/*
 * Runs the phone-side screen that lists a watch's favorites and offers either Logs and Contacts
 * switches or an application-shortcuts entry. onCreate reads clocklist.xml and favoritelist.xml
 * from the app's private files into idleClockList and currentFavoriteList, and onResume binds
 * currentFavoriteList to a FavoriteAdapter below a fixed header and restores the saved scroll
 * position. Adding, reordering and removing happen in screens opened through
 * GMSecondLevelActivity; their results come back through onActivityResult, which replaces or
 * extends currentFavoriteList, tells the backend service, rewrites favoritelist.xml and backs the
 * files up. The backend can also push a new order through onfavoriteListReceived, which
 * FavoriteHandler hands to the main thread. The two switch states live in isLogs and isContacts
 * and are kept in settings_result.xml by loadSetting and saveSetting.
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.clocks.ClocksInfo;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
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

/**
 * Also acts as the backend's favorite-list receiver: onStart registers it with the backend service
 * and onDestroy registers null in its place, so pushed lists arrive only between those two calls.
 */
public class Favorite extends Activity implements ManagerProviderService.favoriteListReiceiver {
    private final String TAG = "Bmanager.FavoriteOrder";

    /**
     * loadSetting compares the ClassName of each wapplist.xml item with these two values to pick
     * the row whose icon and label it fills in.
     */
    public static final String CLASS_NAME_LOGS = "com.samsung.accessory.salogconsumer.ui.ConsumerActivity";
    public static final String CLASS_NAME_CONTACTS = "com.samsung.accessory.ContactsConsumerService.ui.contacts.AllContactsConsumerActivity";
    public static final String CLASS_NAME_PEDOMETER = "com.sec.android.app.pedometer.IntroActivity";

    /**
     * Switch states, false until loadSetting reads settings_result.xml; each is sent to the
     * backend as the string "true" or "false" and written back by saveSetting.
     */
    private boolean isLogs = false;
    private boolean isContacts = false;

    /**
     * Static reference to the live activity, set in onCreate and cleared in onDestroy, so
     * getFavorite returns null before creation and after destruction.
     */
    public static Context mContext;
    private FavoriteAdapter mAdapter;

    /**
     * These three codes serve both as request codes in onActivityResult and as menu ids in
     * onFavoriteItemSelected, so both switches must keep the same values.
     */
    public static final int FAVORITE_ADD = 0;

    public static final int FAVORITE_REORDER = 1;

    public static final int FAVORITE_REMOVE = 2;


    /**
     * List shown by the adapter; onResume builds the adapter over this exact instance, so in-place
     * edits through setFavoriteListUpdate show after notifyDataSetChanged, while a replaced
     * reference shows only after the next onResume.
     */
    private ArrayList<FavoriteInfo> currentFavoriteList;
    /**
     * Items returned by the add screen under the favorite_add_done extra, appended to
     * currentFavoriteList.
     */
    private ArrayList<FavoriteInfo> addDoneFavoriteList;
    /**
     * Latest order pushed by the backend; set before the handler message is sent so
     * handleFavoriteReorder reads it on the main thread.
     */
    private ArrayList<FavoriteInfo> reorderFavoriteList;
    /**
     * Clocks from clocklist.xml whose IsShown text is true; rebuilt on every read of that file.
     */
    private ArrayList<ClocksInfo> idleClockList;

    private Switch mLogsSwitch;
    private Switch mContactsSwitch;

    private ListView mList;
    private View header;

    private LinearLayout mContactLinearLayout = null;
    private LinearLayout mLogsLinearLayout = null;
    private LinearLayout mApplicationShortcutsLinearLayout = null;
    private TextView mSubTitleForShortcutTxt;

    /**
     * Both feature flags are read once in onCreate; the shortcuts flag decides in onResume whether
     * the switch rows or the shortcuts row are shown, and the reorder flag changes how readXML
     * treats the all-apps entry.
     */
    private boolean isSupportedApplicationShortcuts = false;
    private boolean isSuportedFavoriteReorder = false;
    /**
     * First visible list position, updated on every scroll callback and written to shared
     * preferences only when scrolling stops.
     */
    private int _curPos = 0;

    public static final String FEATURE_SUPPORT_SHORTCUTS_UPDOWNSWIPE = "feature_support_favorite_shortcuts_updownswipe";

    /**
     * Static flag another screen can raise; onResume then re-reads both XML files and lowers it
     * again, so the reload happens once per raise.
     */
    public static boolean mIsFromOtherActivity = false;

    /**
     * Handler message code for a backend-pushed reorder.
     */
    private static int MSG_FAVORITE_REORDER = 1;

    /**
     * Handles both switches; when the backend service exists it updates the matching field and
     * sends the new state, and when it does not the field is left as it was. saveSetting runs in
     * every case, so the file gets the field values whatever happened to the send.
     */
    CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("Bmanager.FavoriteOrder", "OnCheckedChangeListener -- ");
            String onOff;
            switch (buttonView.getId()) {
                case R.id.logs_item_switch:
                    if (BManagerConnectionService.mBackendService != null) {
                        Log.d("Bmanager.FavoriteOrder",
                                "BManagerActivity.getBackendService() send Logs!");
                        isLogs = isChecked;
                        onOff = Boolean.toString(isLogs);
                        BManagerConnectionService.mBackendService.sendLogs(onOff);
                    } else {
                        Log.d("Bmanager.FavoriteOrder",
                                "BManagerActivity.getBackendService() is null");
                    }
                    break;
                case R.id.contacts_item_switch:
                    if (BManagerConnectionService.mBackendService != null) {
                        Log.d("Bmanager.FavoriteOrder",
                                "BManagerActivity.getBackendService() send Contacts!");
                        isContacts = isChecked;
                        onOff = Boolean.toString(isContacts);
                        BManagerConnectionService.mBackendService.sendContacts(onOff);
                    } else {
                        Log.d("Bmanager.FavoriteOrder",
                                "BManagerActivity.getBackendService() is null");
                    }
                    break;
            }
            saveSetting();
        }
    };

    private final FavoriteHandler mHandler = new FavoriteHandler(this);

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive; if
     * the activity is already collected the message is dropped. Created with the activity, it uses
     * the main thread's looper, so handleFavoriteReorder runs on the UI thread.
     */
    private static class FavoriteHandler extends Handler {
        private WeakReference<Favorite> mActivity;

        public FavoriteHandler(Favorite activity) {
            mActivity = new WeakReference<Favorite>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Favorite activity = mActivity.get();
            if (activity != null) {
                if (msg.what == MSG_FAVORITE_REORDER) {
                    activity.handleFavoriteReorder();
                }
            }
        }
    }

    /**
     * Cast of the static context; returns null when no instance has been created or after
     * onDestroy.
     */
    public static Favorite getFavorite() {
        return (Favorite) mContext;
    }

    /**
     * Parses every item element of the named file in the app's private files directory. The name
     * clocklist.xml fills idleClockList and any other name fills currentFavoriteList. A missing
     * file throws before either list is replaced, so the field keeps its earlier value, null at
     * first. A missing required child tag makes item(0) null and throws inside the loop; the catch
     * only logs, so the list keeps the items parsed before it. A failure on close is not caught
     * and reaches the caller.
     */
    private void readXML(String filename) throws Exception {
        File file = getFileStreamPath(filename);
        Log.d("Bmanager.FavoriteOrder", "readXML file = " + file);
        InputStream in_s = null;

        try {
            in_s = new BufferedInputStream(new FileInputStream(file));
            DocumentBuilder dom = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = dom.parse(in_s);
            Element element = null;
            FavoriteInfo favorite = null;

            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d("Bmanager.FavoriteOrder", "check whether favorite list is empty"+nodelist.getLength());

            String appname;
            String classname;
            String packagename;
            String imagefilename;
            String settingfilename;
            String isshown;
            String preload;

            // For example, an item with IsShown "true", PreLoad "TRUE" and no
            // PreCheckSettingsCondition tag becomes a shown, preloaded clock whose condition flag
            // is false; an item with IsShown "false" is skipped.
            if (filename.equals("clocklist.xml")) {
                idleClockList = new ArrayList<ClocksInfo>();
                if (nodelist.getLength() != 0) {
                    int nodelist_count = nodelist.getLength();
                    for (int i = 0; i < nodelist_count; i++) {
                        boolean preCheckSettingConditionState = false;
                        element = (Element) nodelist.item(i);
                        appname = element.getElementsByTagName("AppName").item(0).getTextContent();
                        packagename = element.getElementsByTagName("PackageName").item(0)
                                .getTextContent();
                        classname = element.getElementsByTagName("ClassName").item(0)
                                .getTextContent();
                        imagefilename = element.getElementsByTagName("ImageFileName").item(0)
                                .getTextContent();
                        settingfilename = element.getElementsByTagName("SettingFileName").item(0)
                                .getTextContent();

                        isshown = element.getElementsByTagName("IsShown").item(0).getTextContent();

                        preload = element.getElementsByTagName("PreLoad").item(0).getTextContent();

                        // PreCheckSettingsCondition is optional; only its first occurrence is read
                        // and only the text "true" in any case sets the flag.
                        NodeList preCheckSetNode = element
                                .getElementsByTagName("PreCheckSettingsCondition");
                        if (preCheckSetNode.getLength() > 0) {
                            String preCheckSettingCondition = ((Element) preCheckSetNode.item(0))
                                    .getTextContent();
                            preCheckSettingConditionState = preCheckSettingCondition
                                    .equalsIgnoreCase("true");
                            Log.e("PRECHECK", "preCheckSettingCondition:"+preCheckSettingCondition + "   , preCheckSettingConditionState:"+preCheckSettingConditionState);
                        }
                        // Boolean.valueOf gives true only for "true" in any letter case, so any
                        // other text, including an empty tag, hides the clock.
                        if (Boolean.valueOf(isshown)) {
                            ClocksInfo clock = new ClocksInfo(
                                    appname,
                                    "description",
                                    packagename,
                                    classname,
                                    imagefilename,
                                    settingfilename,
                                    true,
                                    Boolean.valueOf(preload),
                                    preCheckSettingConditionState);
                            idleClockList.add(clock);
                        }
                    }
                }
            } else {
                // The list is replaced before the loop, so a parse error part way through leaves
                // only the items read up to that point.
                currentFavoriteList = new ArrayList<FavoriteInfo>();
                Log.d("Bmanager.FavoriteOrder", "readXML() nodelist size = "+nodelist.getLength());
                if (nodelist.getLength() != 0) {
                    int nodelist_count = nodelist.getLength();
                    for (int i = 0; i < nodelist_count; i++) {
                        element = (Element) nodelist.item(i);
                        appname = element.getElementsByTagName("AppName").item(0).getTextContent();
                        packagename = element.getElementsByTagName("PackageName").item(0)
                                .getTextContent();
                        classname = element.getElementsByTagName("ClassName").item(0)
                                .getTextContent();
                        imagefilename = element.getElementsByTagName("ImageFileName").item(0)
                                .getTextContent();
                        settingfilename = element.getElementsByTagName("SettingFileName").item(0)
                                .getTextContent();
                        String appwidget = element.getElementsByTagName("IsAppWidget").item(0)
                                .getTextContent();
                        boolean isAppWidget = false;

                        // With reordering supported, the item whose PackageName is "allapps"
                        // becomes the all-apps entry with the localized name, no widget flag, no
                        // preload and no condition, and continue skips the remaining tags of that
                        // item.
                        if (isSuportedFavoriteReorder) {
                            Log.d("Bmanager.FavoriteOrder", "readXML()" + " " + " packageName = " +
                                    packagename + " / className = " + classname);
                            if (packagename.equals("allapps") || classname == null) {
                                favorite = new FavoriteInfo(
                                        getString(R.string.watchapp_all),
                                        packagename,
                                        classname,
                                        imagefilename,
                                        settingfilename,
                                        false,
                                        false, false);
                                currentFavoriteList.add(favorite);
                                continue;
                            }
                        } else {
                            // Without reordering support, an item with an empty AppName is shown
                            // under the localized all-apps name instead.
                            if (!isSuportedFavoriteReorder && appname.equals("")) {
                                appname = getResources().getString(R.string.watchapp_all);
                            }
                        }

                        // IsAppWidget is required in every favorite item; only "true" in any case
                        // marks the entry as a widget.
                        if (appwidget.equalsIgnoreCase("true")) {
                            isAppWidget = true;
                        }

                        boolean preCheckSettingCondition = false;
                        boolean isPreload = false;
                        // PreLoad is also required here; a missing tag throws and ends the loop
                        // through the catch below.
                        String preloadCheck = element.getElementsByTagName("PreLoad").item(0)
                                .getTextContent();
                        if (preloadCheck.equalsIgnoreCase("true")) {
                            isPreload = true;
                        }

                        // The condition flag defaults to false when the optional tag is absent, as
                        // in the clock branch.
                        NodeList preCheckSetNode = element
                                .getElementsByTagName("PreCheckSettingsCondition");
                        if (preCheckSetNode.getLength() > 0) {
                            String preCheckSettingCondition_txt = ((Element) preCheckSetNode
                                    .item(0)).getTextContent();
                            preCheckSettingCondition = "true"
                                    .equalsIgnoreCase(preCheckSettingCondition_txt);
                        }

                        favorite = new FavoriteInfo(appname, packagename, classname, imagefilename,
                                settingfilename, isAppWidget, isPreload,
                                preCheckSettingCondition);
                        currentFavoriteList.add(favorite);
                    }
                }
                Log.d("Bmanager.FavoriteOrder", "orderFavoriteList size = "
                        + currentFavoriteList.size());
            }
        } catch (ParserConfigurationException e) {
            Log.e("Bmanager.FavoriteOrder", "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e("Bmanager.FavoriteOrder", "Exception e = " + e);
        } finally {
            // The stream is closed on both success and parse failure because both paths pass
            // through finally.
            if (in_s != null)
                in_s.close();
        }
    }

    /**
     * Creates the screen once: reads the feature flags, resets the saved scroll position, finds
     * the rows and the list, adds the header, and loads the two XML files.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_order);
        mContext = this;

        isSupportedApplicationShortcuts = Utilities.isSupportedFeatured(
                mContext, FEATURE_SUPPORT_SHORTCUTS_UPDOWNSWIPE);

        isSuportedFavoriteReorder = Utilities.isSupportedFeatured(mContext,
                "feature_support_gearfavoritereorder");

        // Writing position 0 on every creation makes a newly created screen start at the top; only
        // scrolls made during this instance's life are restored by onResume.
        SharedPreferences pref = mContext.getSharedPreferences("Selected_SettingsPosition_onList",
                0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("selectedPosition", 0);
        editor.commit();

        mContactLinearLayout = (LinearLayout) findViewById(R.id.contacts_item_layout);
        mLogsLinearLayout = (LinearLayout) findViewById(R.id.logs_item_layout);

        mSubTitleForShortcutTxt = (TextView) findViewById(R.id.wmanagersubtitle0);
        mApplicationShortcutsLinearLayout = (LinearLayout) findViewById(R.id.shortcut_item_layout);

        Utilities.enableStatusBarOpenByNotification(getWindow());

        mList = (ListView) findViewById(R.id.favorite_order_listview);

        // The header is added before any adapter is set, as ListView requires on older platform
        // versions, and is marked not selectable, so list position 0 is the header and favorites
        // start at 1.
        header = getLayoutInflater().inflate(R.layout.favorite_listview_header, mList, false);
        mList.addHeaderView(header, null, false);

        // Clocks are read before favorites; both are wrapped in one try, so a failure of the first
        // read skips the second.
        try {
            readXML("clocklist.xml");
            readXML("favoritelist.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers only if the backend service already exists at this point; otherwise no pushed list
     * reaches this screen until a later onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (BManagerConnectionService.mBackendService != null) {
            BManagerConnectionService.mBackendService.registerFavoriteReorderReceiver(this);
        }
    }

    /**
     * Runs after onCreate and after every return from another screen, including after
     * onActivityResult, so each pass rebuilds the adapter over whatever currentFavoriteList holds
     * now.
     */
    @Override
    protected void onResume() {
        Log.i("Bmanager.FavoriteOrder", "onResume");
        super.onResume();
        try {
            // The flag is lowered even when the reads throw, because the exception leaves the try
            // before that line only when reading fails after it; a failure in loadSetting is
            // caught and the rest of onResume still runs.
            if (mIsFromOtherActivity) {
                readXML("clocklist.xml");
                readXML("favoritelist.xml");
            }
            mIsFromOtherActivity = false;
            // Switch states and row icons are loaded only in switch mode; in shortcuts mode the
            // switch rows are hidden.
            if (!isSupportedApplicationShortcuts) {
                loadSetting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When no favorites file could be read the list stays null and no adapter is attached,
        // leaving only the header-less empty list.
        if (currentFavoriteList != null) {
            mAdapter = new FavoriteAdapter(this, currentFavoriteList);
            if (Utilities.isTablet()) {
                mList.setDivider(null);
            }

            // The edge-glow call is guarded by a NoSuchMethodError catch so that a platform
            // without that method keeps going without the custom overscroll drawables.
            try {
                if (mList != null) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(mList, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo), getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
                } else {
                    Log.e("Bmanager.FavoriteOrder", "ListView is NULL");
                }
            } catch (NoSuchMethodError nsme) {
                Log.e("Bmanager.FavoriteOrder", "updateCustomEdgeGlow ERROR");
            } catch (Exception e) {
                Log.e("Bmanager.FavoriteOrder", "updateCustomEdgeGlow Exception");
                e.printStackTrace();
            }

            if (mList != null) {
                mList.setAdapter(mAdapter);
                mList.setItemsCanFocus(true);
                mList.setFocusableInTouchMode(false);
                mList.setClickable(false);

                setFavoriteClockIcon();

                // The scroll listener keeps _curPos current and persists it when the list comes to
                // rest, so a later onResume can return to the same spot.
                mList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        _curPos = firstVisibleItem;
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                                break;
                            // For example, when the user stops with position 3 first on screen, 3
                            // is stored here and the next onResume calls setSelectionFromTop(3,
                            // 0), putting that row at the top edge.
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                SharedPreferences pref = mContext.getSharedPreferences(
                                        "Selected_SettingsPosition_onList", 0);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putInt("selectedPosition", _curPos);
                                editor.commit();
                                break;
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                break;
                        }
                    }
                });
                // Reads back the position stored by the idle handler, or the 0 written in onCreate
                // when no scroll has settled yet.
                int selectedPosition = mContext.getSharedPreferences(
                        "Selected_SettingsPosition_onList", 0).getInt("selectedPosition", 0);
                mList.setSelectionFromTop(selectedPosition, 0);
            }
        }

        // The two modes are exclusive: shortcuts mode shows the shortcuts row and its subtitle and
        // hides both switch rows, switch mode does the reverse and binds the switches.
        if (isSupportedApplicationShortcuts) {
            mContactLinearLayout.setVisibility(View.GONE);
            mLogsLinearLayout.setVisibility(View.GONE);
            mApplicationShortcutsLinearLayout.setVisibility(View.VISIBLE);
            mSubTitleForShortcutTxt.setVisibility(View.VISIBLE);
        } else {
            mContactLinearLayout.setVisibility(View.VISIBLE);
            mLogsLinearLayout.setVisibility(View.VISIBLE);
            mApplicationShortcutsLinearLayout.setVisibility(View.GONE);
            mSubTitleForShortcutTxt.setVisibility(View.GONE);

            mLogsSwitch = (Switch) findViewById(R.id.logs_item_switch);
            mContactsSwitch = (Switch) findViewById(R.id.contacts_item_switch);

            // On the first resume the listener is attached only after the checked state is
            // restored, so setting the saved state does not send it to the backend.
            mLogsSwitch.setChecked(isLogs);
            mContactsSwitch.setChecked(isContacts);

            mLogsSwitch.setOnCheckedChangeListener(mCheckedListener);
            mContactsSwitch.setOnCheckedChangeListener(mCheckedListener);
        }
    }

    /**
     * Puts the fixed clock drawable into the header's image; does nothing when the header has not
     * been inflated.
     */
    public void setFavoriteClockIcon() {
        Log.e("Bmanager.FavoriteOrder", "setFavoriteClockIcon .. ");
        if (header != null) {
            ImageView clockIcon = (ImageView) header
                    .findViewById(R.id.favorite_header_item_image);
            clockIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_bmanager_icon_clock));
        }
    }

    /**
     * The three row-click handlers open GMSecondLevelActivity and differ only in the class name
     * passed under the MENU extra; the clicked view is not used.
     */
    public void onClickLogsItem(View view) {
        Log.d("Bmanager.FavoriteOrder", "onClickLogsItem -- ");
        Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
        intent.putExtra("MENU", FavoriteLogs.class.getName());
        mContext.startActivity(intent);
    }

    /**
     * Flips the state relative to the switch's current check, then sends it when the service
     * exists and saves it. Unlike the listener, isLogs changes even when the service is absent.
     */
    public void onClickLogsSwitchItem(View view) {
        Log.d("Bmanager.FavoriteOrder", "onClickLogsSwitchItem -- ");
        if (!mLogsSwitch.isChecked()) {
            isLogs = true;
        } else {
            isLogs = false;
        }
        mLogsSwitch.setChecked(isLogs);

        if (BManagerConnectionService.mBackendService != null) {
            Log.d("Bmanager.FavoriteOrder", "BManagerActivity.getBackendService() send Logs!");
            String onOff = Boolean.toString(isLogs);
            BManagerConnectionService.mBackendService.sendLogs(onOff);
        } else {
            Log.d("Bmanager.FavoriteOrder", "BManagerActivity.getBackendService() is null");
        }
        saveSetting();
    }

    public void onClickApplicationShortcut(View view) {
        Log.d("Bmanager.FavoriteOrder", "onClickApplicationShortcut -- ");
        Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
        intent.putExtra("MENU", FavoriteShortcut.class.getName());
        mContext.startActivity(intent);
    }

    public void onClickContactsItem(View view) {
        Log.d("Bmanager.FavoriteOrder", "onClickContactsItem -- ");
        Intent intent = new Intent(mContext, GMSecondLevelActivity.class);
        intent.putExtra("MENU", FavoriteContacts.class.getName());
        mContext.startActivity(intent);
    }

    /**
     * Same flip, send and save as the Logs handler, applied to the Contacts switch and isContacts.
     */
    public void onClickContactsSwitchItem(View view) {
        Log.d("Bmanager.FavoriteOrder", "onClickContactsItem -- ");
        if (!mContactsSwitch.isChecked()) {
            isContacts = true;
        } else {
            isContacts = false;
        }
        mContactsSwitch.setChecked(isContacts);

        if (BManagerConnectionService.mBackendService != null) {
            Log.d("Bmanager.FavoriteOrder", "BManagerActivity.getBackendService() send Contacts!");
            String onOff = Boolean.toString(isContacts);
            BManagerConnectionService.mBackendService.sendContacts(onOff);
        } else {
            Log.d("Bmanager.FavoriteOrder", "BManagerActivity.getBackendService() is null");
        }
        saveSetting();
    }

    /**
     * Rewrites favoritelist.xml completely under a favorite root, one item per entry with AppName,
     * PackageName, ClassName, ImageFileName, SettingFileName, IsAppWidget and PreLoad in that
     * order, the two flags as "true" or "false". An empty list writes only the empty root, which
     * readXML turns into an empty list. Any parser or transformer failure propagates to the
     * caller.
     */
    private void favoriteSaveChange(ArrayList<FavoriteInfo> favoritelist) throws Exception {
        File file = getFileStreamPath("favoritelist.xml");
        Log.d("Bmanager.FavoriteOrder", "favoriteSaveChange file = " + file);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("favorite");
        doc.appendChild(root);

        Element tag = null;

        if (favoritelist.size() != 0) {
            int favoritelist_count = favoritelist.size();
            for (int i = 0; i < favoritelist_count; i++) {
                tag = doc.createElement("item");
                root.appendChild(tag);
                Element child1 = doc.createElement("AppName");
                child1.setTextContent(favoritelist.get(i).getName());
                tag.appendChild(child1);
                child1 = doc.createElement("PackageName");
                child1.setTextContent(favoritelist.get(i).getPackageName());
                tag.appendChild(child1);
                child1 = doc.createElement("ClassName");
                child1.setTextContent(favoritelist.get(i).getClassName());
                tag.appendChild(child1);
                child1 = doc.createElement("ImageFileName");
                child1.setTextContent(favoritelist.get(i).getImageName());
                tag.appendChild(child1);
                child1 = doc.createElement("SettingFileName");
                child1.setTextContent(favoritelist.get(i).getSettingFileName());
                tag.appendChild(child1);
                child1 = doc.createElement("IsAppWidget");
                if (favoritelist.get(i).isAppWidget()) {
                    child1.setTextContent("true");
                } else {
                    child1.setTextContent("false");
                }

                tag.appendChild(child1);
                child1 = doc.createElement("PreLoad");
                if (favoritelist.get(i).getPreloadState()) {
                    child1.setTextContent("true");
                } else {
                    child1.setTextContent("false");
                }
                tag.appendChild(child1);
            }
        }

        Transformer tansformer = TransformerFactory.newInstance().newTransformer();

        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
    }

    /**
     * Compares names position by position over the length of changedList and returns true at the
     * first difference, for example [A, B, C] against current [A, C, B] differs at index 1. It
     * expects currentFavoriteList to hold at least as many entries as changedList.
     */
    public boolean isFavoriteOrderChanged(ArrayList<FavoriteInfo> changedList) {
        Log.d("Bmanager.FavoriteOrder", "IsChangedClockOrder changedList size="
                + changedList.size());
        int changedList_count = changedList.size();
        for (int i = 0; i < changedList_count; i++) {
            if (!(changedList.get(i)).getName().equals(currentFavoriteList.get(i).getName()))
                return true;
        }
        return false;
    }

    /**
     * Builds a data document with one element per entry, appwidget for widgets and favorite
     * otherwise, each holding packageName, className and screen, where screen is the entry's
     * index. For example a list of a widget then an app gives an appwidget with screen 0 followed
     * by a favorite with screen 1. The result is written to favoritelist_reorder.xml, creating or
     * overwriting it.
     */
    private void favoriteReorderWriteXmlToSend(ArrayList<FavoriteInfo> favoritelist)
            throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("data");
        doc.appendChild(root);

        Element tag = null;

        if (favoritelist.size() != 0) {
            int favoritelist_count = favoritelist.size();

            for (int i = 0; i < favoritelist_count; i++) {
                if (favoritelist.get(i).isAppWidget()) {
                    tag = doc.createElement("appwidget");
                    root.appendChild(tag);

                    Element child1 = doc.createElement("packageName");
                    child1.setTextContent(favoritelist.get(i).getPackageName());
                    tag.appendChild(child1);

                    child1 = doc.createElement("className");
                    child1.setTextContent(favoritelist.get(i).getClassName());
                    tag.appendChild(child1);

                    child1 = doc.createElement("screen");
                    child1.setTextContent(String.valueOf(i));
                    tag.appendChild(child1);

                } else {
                    tag = doc.createElement("favorite");
                    root.appendChild(tag);

                    Element child1 = doc.createElement("packageName");
                    child1.setTextContent(favoritelist.get(i).getPackageName());
                    tag.appendChild(child1);

                    child1 = doc.createElement("className");
                    child1.setTextContent(favoritelist.get(i).getClassName());
                    tag.appendChild(child1);

                    child1 = doc.createElement("screen");
                    child1.setTextContent(String.valueOf(i));
                    tag.appendChild(child1);
                }
            }
        }

        // Both branches resolve to the same path in the private files directory; the transformer
        // creates the file when it does not yet exist.
        File file = getFileStreamPath("favoritelist_reorder.xml");
        if (!file.exists()) {
            Log.d("Bmanager.FavoriteOrder",
                    "favoritelist_reorder.xml not exsist, create new xml file");
            file = new File(getFileStreamPath("favoritelist_reorder.xml").getPath());
        }

        Transformer tansformer = TransformerFactory.newInstance().newTransformer();

        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        tansformer.transform(source, result);
    }

    /**
     * Callback from the backend; the list is stored and the actual update is posted to the handler
     * so adapter and list changes happen on the UI thread. The parameter hides the ListView field
     * of the same name.
     */
    @Override
    public void onfavoriteListReceived(ArrayList<FavoriteInfo> mList) {
        Log.d("Bmanager.FavoriteOrder", "--- onfavoriteListReceived()   mList : " + mList);
        Message msg = Message.obtain();
        msg.what = MSG_FAVORITE_REORDER;
        reorderFavoriteList = mList;
        mHandler.sendMessage(msg);
    }

    /**
     * Ignored until onResume has built the adapter and a favorites list exists. The adapter's
     * icons are updated first, then currentFavoriteList is refilled in place and the adapter is
     * told to redraw; favoritelist.xml is not rewritten here.
     */
    private void handleFavoriteReorder() {
        Log.d("Bmanager.FavoriteOrder", "--- handleFavoriteReorder() ");
        if (mAdapter == null || currentFavoriteList == null) {
            return;
        }
        mAdapter.updateClockIconsList(reorderFavoriteList);
        setFavoriteListUpdate(reorderFavoriteList);
        updateFilesforFavorites();
    }

    /**
     * Each branch acts only on RESULT_OK and only when the backend service exists; without the
     * service the returned list is dropped and nothing is saved. This runs before onResume, which
     * then builds a new adapter over the updated list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FAVORITE_ADD:
                if (resultCode == RESULT_OK) {
                    if (BManagerConnectionService.mBackendService != null) {
                        // Returned items are appended after the existing ones; the reorder file is
                        // written with the combined list before the backend is told, and
                        // favoritelist.xml is saved afterwards.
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
                            Log.d("Bmanager.FavoriteOrder", "FAVORITE_ADD favoriteSaveChange() called");
                            favoriteSaveChange(currentFavoriteList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GMSecondLevelActivity.getInstance().invalidateOptionsMenu();
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    Log.d("Bmanager.FavoriteOrder", "FAVORITE_ADD add nothing");
                }
                break;

            case FAVORITE_REORDER:
                if (resultCode == RESULT_OK) {
                    // The returned order replaces currentFavoriteList as a fresh list holding the
                    // same items; the backend is told before the list is saved.
                    ArrayList<FavoriteInfo> reorderedFavoriteList = new ArrayList<FavoriteInfo>();
                    reorderedFavoriteList = data
                            .getParcelableArrayListExtra("favorite_reorder_done");
                    if (BManagerConnectionService.mBackendService != null) {
                        Log.d("Bmanager.FavoriteOrder",
                                "mIsConnectedRemoteConsumer==MESSAGE_CHANNEL_CONNECTED");

                        BManagerConnectionService.mBackendService.sendFavoritesChangeOrder();

                        currentFavoriteList = new ArrayList<FavoriteInfo>();
                        currentFavoriteList.addAll(reorderedFavoriteList);

                        try {
                            favoriteSaveChange(currentFavoriteList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GMSecondLevelActivity.getInstance().invalidateOptionsMenu();
                    }
                }
                break;

            case FAVORITE_REMOVE:
                if (resultCode == RESULT_OK) {
                    if (BManagerConnectionService.mBackendService != null) {
                        // The list returned by the remove screen becomes currentFavoriteList
                        // directly.
                        currentFavoriteList = new ArrayList<FavoriteInfo>();
                        currentFavoriteList = data
                                .getParcelableArrayListExtra("favorite_remove_done");
                        BManagerConnectionService.mBackendService.sendFavoritesChangeOrder();

                        try {
                            Log.d("Bmanager.FavoriteOrder", "FAVORITE_REMOVE favoriteSaveChange() called");
                            favoriteSaveChange(currentFavoriteList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GMSecondLevelActivity.getInstance().invalidateOptionsMenu();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Log.d("Bmanager.FavoriteOrder", "FAVORITE_REMOVE remove nothing");
                }
                break;
        }

        // Any successful result, for any request code and whether or not the service existed,
        // backs up both list files through Utilities.backupList.
        if (resultCode == RESULT_OK) {
            Utilities.backupList(mContext, "favoritelist.xml");
            Utilities.backupList(mContext, "favoritelist_reorder.xml");
        }
    }

    /**
     * Opens the add, reorder or remove screen, sharing currentFavoriteList itself through
     * GMSecondLevelActivity.mFavoriteOrderList. Add always opens, reorder needs at least two
     * entries and remove at least one; the home id goes back.
     */
    public void onFavoriteItemSelected(int id) {
        Log.d("Bmanager.FavoriteOrder", "onFavoriteItemSelected --");

        switch (id) {
            case FAVORITE_ADD:
                Log.d("Bmanager.FavoriteOrder", "onFavoriteItemSelected add");
                GMSecondLevelActivity.mFavoriteOrderList = currentFavoriteList;
                Intent intentAdd = new Intent(mContext, GMSecondLevelActivity.class);
                intentAdd.putExtra("MENU", FavoriteAdd.class.getName());
                mContext.startActivity(intentAdd);
                break;

            case FAVORITE_REORDER:
                Log.d("Bmanager.FavoriteOrder", "onFavoriteItemSelected reorder");
                if (currentFavoriteList.size() > 1) {
                    GMSecondLevelActivity.mFavoriteOrderList = currentFavoriteList;
                    Intent intentReorder = new Intent(mContext, GMSecondLevelActivity.class);
                    intentReorder.putExtra("MENU", FavoriteReorder.class.getName());
                    mContext.startActivity(intentReorder);
                }
                break;

            case FAVORITE_REMOVE:
                Log.d("Bmanager.FavoriteOrder", "onFavoriteItemSelected remove");
                if (currentFavoriteList.size() > 0) {
                    GMSecondLevelActivity.mFavoriteOrderList = currentFavoriteList;
                    Intent intentRemove = new Intent(mContext, GMSecondLevelActivity.class);
                    intentRemove.putExtra("MENU", FavoriteRemove.class.getName());
                    mContext.startActivity(intentRemove);
                }
                break;

            case android.R.id.home:
                Log.d("Bmanager.FavoriteOrder", "onFavoriteItemSelected home");
                onBackPressed();
                break;
        }
    }

    /**
     * Returns the live list, so changes a caller makes show in the adapter after a redraw.
     */
    public ArrayList<FavoriteInfo> getOrderFavoriteList() {
        return currentFavoriteList;
    }

    /**
     * Needs the adapter built in onResume; it only asks the list to redraw from the data it
     * already holds.
     */
    public void updateFilesforFavorites() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Refills the list in place so the adapter holding the same instance sees the new entries.
     * Passing currentFavoriteList itself would empty it, because clear runs before addAll.
     */
    public void setFavoriteListUpdate(ArrayList<FavoriteInfo> favoritelist) {
        currentFavoriteList.clear();
        currentFavoriteList.addAll(favoritelist);
    }

    /**
     * Releases the adapter, drops view references and the static context, recycles the window's
     * view tree, asks for garbage collection, and detaches from the backend by registering null
     * before calling the superclass.
     */
    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.recycle();
            mAdapter = null;
        }
        if (mContactLinearLayout != null) {
            mContactLinearLayout = null;
        }
        if (mLogsLinearLayout != null) {
            mLogsLinearLayout = null;
        }
        if (mApplicationShortcutsLinearLayout != null) {
            mApplicationShortcutsLinearLayout = null;
        }
        if (mSubTitleForShortcutTxt != null) {
            mSubTitleForShortcutTxt = null;
        }
        if (mContext != null) {
            mContext = null;
        }

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();

        if (BManagerConnectionService.mBackendService != null) {
            BManagerConnectionService.mBackendService.registerFavoriteReorderReceiver(null);
        }

        super.onDestroy();
    }

    /**
     * Restores the switch states from settings_result.xml when that file exists, then fills the
     * Logs and Contacts rows' icon and label from wapplist.xml. Contacts is read before Logs, so a
     * missing logs tag throws after isContacts has already changed. Parse and missing-tag errors
     * in either file are caught and logged, and the fields and rows keep their earlier values.
     */
    private void loadSetting() throws Exception {
        String xmlFileName = "settings_result.xml";
        File loadfile = getFileStreamPath(xmlFileName);
        String temp;
        if (loadfile.exists()) {
            Log.d("Bmanager.FavoriteOrder", "loadSetting() - settings_result.xml");
            InputStream in_s = null;
            try {
                in_s = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder dom = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = dom.parse(in_s, null);
                NodeList list = null;
                Element element = null;

                list = doc.getElementsByTagName("contacts");
                element = (Element) list.item(0);
                temp = element.getTextContent();
                if (temp == null) {
                    temp = "true";
                }
                isContacts = Boolean.valueOf(temp);

                list = doc.getElementsByTagName("logs");
                element = (Element) list.item(0);
                temp = element.getTextContent();
                if (temp == null) {
                    temp = "true";
                }
                isLogs = Boolean.valueOf(temp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in_s != null)
                        in_s.close();
                } catch (IOException e) {
                    Log.d("Bmanager.FavoriteOrder", "XML file Close FAIL!!!");
                }
            }
        }

        // wapplist.xml is read even when the settings file is absent; a missing file ends in the
        // generic catch and the rows keep their layout defaults.
        xmlFileName = "wapplist.xml";
        loadfile = getFileStreamPath(xmlFileName);
        Log.d("Bmanager.FavoriteOrder", "loadSetting() - wapplist.xml");
        String appname = null;
        String classname = null;
        String imagefilename = null;

        InputStream in_s = null;

        try {
            in_s = new BufferedInputStream(new FileInputStream(loadfile));
            DocumentBuilder dom = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = dom.parse(in_s);
            ImageView mContactsImage;
            ImageView mLogsImage;
            TextView mContactsText;
            TextView mLogsText;
            Element element = null;

            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d("Bmanager.FavoriteOrder", "check whether wapplist list is empty"+nodelist.getLength());
            Log.d("Bmanager.FavoriteOrder", "loadSetting() nodelist size = "+nodelist.getLength());
            if (nodelist.getLength() != 0) {
                int nodelist_count = nodelist.getLength();
                for (int i = 0; i < nodelist_count; i++) {
                    element = (Element) nodelist.item(i);
                    appname = element.getElementsByTagName("AppName").item(0).getTextContent();

                    classname = element.getElementsByTagName("ClassName").item(0).getTextContent();
                    imagefilename = element.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    // Only items whose ClassName equals one of the two class-name constants change
                    // a row; every other item is read and skipped, and a later match overwrites an
                    // earlier one.
                    if (classname.equals(CLASS_NAME_LOGS)) {
                        mLogsImage = (ImageView) findViewById(R.id.logs_item_image);
                        mLogsText = (TextView) findViewById(R.id.logs_item_text);
                        mLogsImage.setImageDrawable(getAppsImage(imagefilename));
                        mLogsText.setText(appname);
                    }
                    if (classname.equals(CLASS_NAME_CONTACTS)) {
                        mContactsImage = (ImageView) findViewById(R.id.contacts_item_image);
                        mContactsText = (TextView) findViewById(R.id.contacts_item_text);
                        mContactsImage.setImageDrawable(getAppsImage(imagefilename));
                        mContactsText.setText(appname);
                    }
                }
            }

        } catch (ParserConfigurationException e) {
            Log.e("Bmanager.FavoriteOrder", "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e("Bmanager.FavoriteOrder", "Exception e = " + e);
        } finally {
            if (in_s != null)
                in_s.close();
        }
    }

    /**
     * Updates the first logs and contacts tags of settings_result.xml with the current fields and
     * writes the document back as indented UTF-8 to the same file. It only edits an existing file;
     * when the file is absent nothing is written.
     */
    private void saveSetting() {
        String xmlFileName = "settings_result.xml";
        File loadfile = getFileStreamPath(xmlFileName);
        if (loadfile.exists()) {
            InputStream in_s = null;
            try {
                in_s = new BufferedInputStream(new FileInputStream(loadfile));
                DocumentBuilder dom = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = dom.parse(in_s, null);
                NodeList list = null;
                Element element = null;

                list = doc.getElementsByTagName("logs");
                element = (Element) list.item(0);
                element.setTextContent(String.valueOf(isLogs));

                list = doc.getElementsByTagName("contacts");
                element = (Element) list.item(0);
                element.setTextContent(String.valueOf(isContacts));

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(doc);
                String xmlFileDir = this.getFilesDir().getAbsolutePath();
                xmlFileName = "settings_result.xml";
                // The files directory plus the name is the same location getFileStreamPath gave
                // above, so the read file is overwritten in place.
                File file = new File(xmlFileDir + "/" + xmlFileName);
                StreamResult result = new StreamResult(new FileOutputStream(file));
                transformer.transform(source, result);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in_s != null)
                        in_s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads an image stored in the app's private files directory; a missing file is logged and a
     * null stream is passed on to createFromStream.
     */
    private Drawable getAppsImage(String imagefilename) {
        File file = getFileStreamPath(imagefilename);
        Log.d("Bmanager.FavoriteOrder", "getAppsImage image file = " + file);

        InputStream img = null;
        try {
            img = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(img, null);
        try {
            if (img != null)
                img.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    public Drawable mIdleClockIcon = null;
}
