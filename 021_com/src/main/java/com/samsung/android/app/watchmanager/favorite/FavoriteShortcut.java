/*
 * Lets the user choose which installed app opens on an upwards swipe and which on a downwards
 * swipe, shows the current choices and saves new ones. When the view is first built, readXML loads
 * the app list from wapplist.xml in the app's private files directory into installedFavoriteList
 * and the parallel AppNameList. initFavoriteShortcut then looks up the saved class names in that
 * list to label the two rows. Tapping a row opens a single-choice dialog over AppNameList, and the
 * dialog index is used directly as the list index. A pick writes the class and package names to
 * the application_shortcuts_preference store and, if the backend service exists, sends them with a
 * flag that is true for upwards and false for downwards.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;

public class FavoriteShortcut extends Fragment{

    private final String TAG = "Bmanager." + FavoriteShortcut.class.getSimpleName();
    /**
     * Shortcut candidates from wapplist.xml, sorted by name with a "none" entry first; null until
     * readXML succeeds, and position i here matches position i of AppNameList.
     */
    ArrayList<FavoriteInfo> installedFavoriteList;
    
    /**
     * Display names in the same order as installedFavoriteList; the dialogs use them as their
     * choices, so a clicked index maps straight back to the list entry.
     */
    private String[] AppNameList = null;

    /**
     * Set from getActivity() in onCreateView; every preference read, preference write and dialog
     * goes through it, so those methods need onCreateView to have run first.
     */
    private Activity mContext;
    private TextView mHeader;
    private View mRootView;

    TextView mSelectedDownwardsTxt = null;
    TextView mSelectedUpwardsTxt = null;

    private LinearLayout mUpwardsSwipeLayout = null;
    /**
     * When nothing is stored under one of these keys, getSharedPref falls back to the matching
     * DEFAULT_ value, so a fresh install shows the default apps if they appear in the list and
     * "none" if they do not.
     */
    public static final String DOWNWARDS_CLASSNAME_KEY = "downwards_classname";
    public static final String DOWNWARDS_PACKAGENAME_KEY = "downwards_packagename";
    public static final String DEFAULT_DOWNWARDS_APP_CLASSNAME = "com.sec.android.app.camera.CameraActivity";
    public static final String DEFAULT_DOWNWARDS_APP_PACKAGENAME = "com.sec.android.app.camera";

    public static final String UPWARDS_CLASSNAME_KEY = "upwards_classname";
    public static final String UPWARDS_PACKAGENAME_KEY = "upwards_packagename";
    public static final String DEFAULT_UPWARDS_APP_CLASSNAME = "com.samsung.accessory.ContactsConsumerService.ui.dialer.DialpadConsumerActivity";
    public static final String DEFAULT_UPWARDS_APP_PACKAGENAME = "com.samsung.accessory.ContactsConsumerService";

    private LinearLayout mDownwardsSwipeLayout = null;

    /**
     * Name of the private SharedPreferences file holding all four keys.
     */
    public static final String APPLICATION_SHORTCUTS_PREFERENCE = "application_shortcuts_preference";

    /**
     * Orders entries by display name with a Collator for the default locale at creation time, so
     * ordering follows that locale's rules rather than raw UTF-16 values; for example "apple"
     * sorts beside "Apple" instead of after every capitalised name.
     */
    private final Comparator<FavoriteInfo> myComparator = new Comparator<FavoriteInfo>() {

        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(FavoriteInfo lhs, FavoriteInfo rhs) {
            return collator.compare(lhs.getName(), rhs.getName());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built the first time, so wapplist.xml and the preferences are read only
        // once per fragment instance and later calls return the same view unchanged.
        if(mRootView != null){
            return mRootView ;
        }
        mContext = getActivity();

        mRootView = inflater.inflate(R.layout.activity_application_shortcut, container, false);
        // Needed so onOptionsItemSelected receives the action bar's home (up) button.
        setHasOptionsMenu(true);
        mUpwardsSwipeLayout = (LinearLayout) mRootView.findViewById(R.id.UpwardsSwipeLinear);
        mUpwardsSwipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUpwardsSwipe(v);
            }
        });

        mDownwardsSwipeLayout = (LinearLayout) mRootView.findViewById(R.id.DownwardsSwipeLinear);
        mDownwardsSwipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDownwardsSwipe(v);
            }
        });

        ActionBar actionBar = this.mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.favorites_application_shortcut));

        // Must run after mRootView is inflated, because it looks up the two label TextViews inside
        // it.
        initFavoriteShortcut();

        if (Utilities.isTablet()){
            mHeader = (TextView) mRootView.findViewById(R.id.header_category);
            // Built as HTML so each "&gt" renders as a ">" separator and the last segment gets its
            // own colour.
            String mHeaderText = getResources().getString(R.string.menu_myapp)
                    + " &gt " + getResources().getString(R.string.menu_favorites)
                    + "<font color='#1d4d74'> &gt " + getResources().getString(R.string.favorites_application_shortcut) + "</font>";
            if(mHeader != null)
                mHeader.setText(Html.fromHtml(mHeaderText));
        }

        return mRootView;
    }
    /**
     * Loads the list, then labels each row with the name whose class matches the saved or default
     * class name. A failure in readXML is only printed, so the rows are still labelled; with no
     * list loaded both read as the "none" string from getAppNameMatchedClassName.
     */
    private void initFavoriteShortcut() {
        Log.d(TAG, " initFavoriteShortcut ");
        
        try {
            readXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String upwardsClassname;
        final String downwardsClassname;
        final String upwardsAppName;
        final String downwardsAppName;
        upwardsClassname = getSharedPref(UPWARDS_CLASSNAME_KEY);
        downwardsClassname = getSharedPref(DOWNWARDS_CLASSNAME_KEY);
        
        upwardsAppName = getAppNameMatchedClassName(upwardsClassname);
        downwardsAppName = getAppNameMatchedClassName(downwardsClassname);
        
        mSelectedUpwardsTxt = (TextView) mRootView.findViewById(R.id.selectedUpwardsSwipe);
        mSelectedDownwardsTxt = (TextView) mRootView.findViewById(R.id.selectedDownwardsSwipe);
        
        mSelectedUpwardsTxt.setText(upwardsAppName);
        mSelectedDownwardsTxt.setText(downwardsAppName);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for anything other than home, so the activity or other fragments can still
        // handle the item.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home/up behaves exactly like the back key.
                mContext.onBackPressed();
                result = true;
                break;
            default:
                break;
        }
        return result;
    }
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This recycles only this fragment's own views, not the whole activity window's view tree.
        if(mContext != null) {
            if (mUpwardsSwipeLayout != null) {
                mUpwardsSwipeLayout = null;
            }
            if (mDownwardsSwipeLayout != null) {
                mDownwardsSwipeLayout = null;
            }
            // Reached only when onCreateView has set mContext, so mRootView has been built by
            // then.
            RecycleUtils.recursiveRecycle(mRootView);
            System.gc();
        }
    }    
    
    /**
     * Finds where classname sits in installedFavoriteList so a dialog can preselect it. Returns 0
     * when the class is absent or the list is null, and 0 is the "none" entry after readXML, so a
     * saved class missing from wapplist.xml opens with "none" checked; the first match wins if two
     * entries share a class name.
     */
    private int selectedIndex(String classname) {
        Log.d(TAG, " selectedIndex   classname:" + classname);
        
        int installedFavoriteList_count = installedFavoriteList == null ? 0 : installedFavoriteList.size();
        for (int index = 0; index < installedFavoriteList_count; index++) {
            String favoriteListClassname = installedFavoriteList.get(index).getClassName();
            if (favoriteListClassname.equals(classname)) {
                return index;
            }
        }
        return 0;        
    }
    
    private void onClickUpwardsSwipe(View v){
        Log.d(TAG, "  onClickUpwardsSwipe ");
        // Dark dialog theme on phones and light on tablets; onClickDownwardsSwipe uses the same
        // rule.
        int theme = (!Utilities.isTablet()) ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
        final AlertDialog.Builder shortcutAlertDialog = new AlertDialog.Builder(this.mContext, theme);
        shortcutAlertDialog.setTitle(getString(R.string.shortcut_clock_installed_applications));
        String upwardsClassname = getSharedPref(UPWARDS_CLASSNAME_KEY);

        // Preselects the saved choice so the dialog opens with the current shortcut checked.
        int selectedIndex = selectedIndex(upwardsClassname);
        shortcutAlertDialog.setSingleChoiceItems(AppNameList, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d(TAG, "click     whichButton:" + whichButton);
                // whichButton is a position in AppNameList, which readXML built in the same order
                // as installedFavoriteList, so the same index gives this entry; picking the first
                // row selects the "none" entry, whose class and package are the string "null".
                String selectedAppName = installedFavoriteList.get(whichButton).getName();
                String selectedClassName = installedFavoriteList.get(whichButton).getClassName();
                String selectedPackageName = installedFavoriteList.get(whichButton).getPackageName();
                mSelectedUpwardsTxt.setText(selectedAppName);
                // The preference is written before the backend is told, so the choice is kept even
                // when the service is absent; this class does not resend it later.
                setSharedPref(UPWARDS_CLASSNAME_KEY, selectedClassName);
                setSharedPref(UPWARDS_PACKAGENAME_KEY, selectedPackageName);

                if (BManagerConnectionService.mBackendService != null) {
                    // true marks the upwards shortcut; onClickDownwardsSwipe passes false to the
                    // same call.
                    BManagerConnectionService.mBackendService.sendApplicationShortcut(true,  selectedPackageName, selectedClassName);
                } else {
                    Log.d(TAG, "BManagerActivity.getBackendService() is null");
                }
                
                
                dialog.dismiss();
            }       
        });

        // Empty listener: the button only closes the dialog, which AlertDialog does by default,
        // and leaves the preferences unchanged.
        shortcutAlertDialog.setNegativeButton(R.string.dialog_popup_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        shortcutAlertDialog.show();             
    }

    /**
     * Same dialog as onClickUpwardsSwipe, but it reads and writes the DOWNWARDS_ keys, updates
     * mSelectedDownwardsTxt and sends false as the direction flag.
     */
    private void onClickDownwardsSwipe(View v) {
        Log.d(TAG, "  onClickDownwardsSwipe ");
        int theme = (!Utilities.isTablet()) ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
        final AlertDialog.Builder shortcutAlertDialog = new AlertDialog.Builder(this.mContext, theme);
        shortcutAlertDialog.setTitle(getString(R.string.shortcut_clock_installed_applications));
        String downwardsClassname = getSharedPref(DOWNWARDS_CLASSNAME_KEY);

        int selectedIndex = selectedIndex(downwardsClassname);
        shortcutAlertDialog.setSingleChoiceItems(AppNameList, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d(TAG, "click     whichButton:" + whichButton);
                String selectedAppName = installedFavoriteList.get(whichButton).getName();
                String selectedClassName = installedFavoriteList.get(whichButton).getClassName();
                String selectedPackageName = installedFavoriteList.get(whichButton).getPackageName();
                
                mSelectedDownwardsTxt.setText(selectedAppName);

                setSharedPref(DOWNWARDS_CLASSNAME_KEY, selectedClassName);
                setSharedPref(DOWNWARDS_PACKAGENAME_KEY, selectedPackageName);

                if (BManagerConnectionService.mBackendService != null) {
                    BManagerConnectionService.mBackendService.sendApplicationShortcut(false, selectedPackageName, selectedClassName);
                } else {
                    Log.d(TAG, "BManagerActivity.getBackendService() is null");
                }
                dialog.dismiss();
            }
        });

        shortcutAlertDialog.setNegativeButton(R.string.dialog_popup_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        shortcutAlertDialog.show();
    }


    /**
     * Parses wapplist.xml from the app's private files directory into installedFavoriteList and
     * AppNameList. If the file is absent nothing is assigned, so both fields keep their previous
     * values (null on the first call). Parse errors and missing child elements are caught and
     * logged here; only an IOException from closing the stream reaches the caller.
     */
    private void readXML() throws Exception {
        File file = this.mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {
            InputStream ins = null;
            DocumentBuilderFactory factory;
            DocumentBuilder builder;
            Document doc;
            try {
                ins = new BufferedInputStream(new FileInputStream(file));
                factory = DocumentBuilderFactory.newInstance();
                // Refuse DOCTYPE declarations where the parser supports it, so no external entities are resolved
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                builder = factory.newDocumentBuilder();
                doc = builder.parse(ins);                   

                // Each item element must contain AppName, PackageName, ClassName, ImageFileName
                // and IsAppWidget children; if one is missing, item(0) is null and the resulting
                // NullPointerException leaves the loop through the generic catch below.
                NodeList nodelist = doc.getElementsByTagName("item");
                // A fresh list per call replaces any earlier one rather than adding to it.
                installedFavoriteList = new ArrayList<FavoriteInfo>();
                FavoriteInfo favorite = null;
                String appname, packageName, className, ImageFileName, isWidget;

                int nodelist_count = nodelist.getLength();
                Log.d(TAG, "nodelist_count = " + nodelist_count);
                for (int i = 0; i < nodelist_count; i++) {

                    Element favoriteinfo = (Element) nodelist.item(i);
                    appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    isWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();

                    // Widgets cannot be used as shortcuts
                    if (!isWidget.equals("true")) {
                        // The comparison is case-sensitive, so only the exact text "true" drops an
                        // entry; "True" or an empty value is kept as an app.
                        favorite = new FavoriteInfo(appname, packageName, className, ImageFileName, null, false, false, false);
                        installedFavoriteList.add(favorite);
                    }
                }
                
                // Sorting happens before the "none" entry is added, so "none" stays at index 0
                // whatever the collation, which is the index selectedIndex falls back to.
                Collections.sort(installedFavoriteList, myComparator);
                // The "none" entry uses the string "null" for its package and class name; choosing
                // it stores and sends those strings.
                installedFavoriteList.add(0, new FavoriteInfo(getString(R.string.setting_locktype_none), "null", "null", null,
                        null, false, false, false));

                int appNameList_count = installedFavoriteList.size();
                AppNameList = new String[appNameList_count];

                // Copies the names in list order, keeping AppNameList aligned with
                // installedFavoriteList index for index.
                for (int applistIndex = 0; applistIndex < appNameList_count; applistIndex++) {
                    AppNameList[applistIndex] = installedFavoriteList.get(applistIndex).getName();
                }

            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                // Runs after success and after a caught error alike; an IOException thrown by
                // close() propagates to initFavoriteShortcut, which prints it.
                if (ins != null) ins.close();
            }
        }
    }

    /**
     * Returns the display name of the first entry whose class name equals className, or the "none"
     * label when there is no match or no list. For example, with nothing saved, the upwards row
     * looks up DEFAULT_UPWARDS_APP_CLASSNAME; if wapplist.xml has no item with that class, the row
     * reads as none.
     */
    private String getAppNameMatchedClassName(String className) {
        Log.d(TAG, " getAppNameMatchedClassName ");
        
        int installedFavoriteList_count = installedFavoriteList == null ? 0 : installedFavoriteList.size();
        
        for (int index = 0; index < installedFavoriteList_count; index++) {
            String favoriteListClassname = installedFavoriteList.get(index).getClassName();
            if (favoriteListClassname.equals(className)) {
                Log.d(TAG, "return AppName:" + installedFavoriteList.get(index).getName());
                return installedFavoriteList.get(index).getName();
            }
        }
        return getString(R.string.setting_locktype_none);        
    }

    /**
     * commit() writes synchronously on the calling thread, here the UI thread, before returning;
     * its boolean result is not checked.
     */
    private void setSharedPref(String key, String value) {
        Log.d(TAG, "setSharedPref() key:" + key + "   ,  value:" + value);
        
        SharedPreferences prefs = this.mContext.getSharedPreferences(APPLICATION_SHORTCUTS_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads one of the four known keys and falls back to that key's DEFAULT_ constant; any other
     * key returns null, because data is set only inside a matching branch.
     */
    private String getSharedPref(String key) {
        final SharedPreferences prefs = this.mContext.getSharedPreferences(APPLICATION_SHORTCUTS_PREFERENCE, Context.MODE_PRIVATE);
        String data = null;
        if (key.equals(UPWARDS_CLASSNAME_KEY)) {
            data = prefs.getString(key, DEFAULT_UPWARDS_APP_CLASSNAME);
        } else if (key.equals(UPWARDS_PACKAGENAME_KEY)) {
            data = prefs.getString(key, DEFAULT_UPWARDS_APP_PACKAGENAME);
        } else if (key.equals(DOWNWARDS_CLASSNAME_KEY)) {
            data = prefs.getString(key, DEFAULT_DOWNWARDS_APP_CLASSNAME);
        } else if (key.equals(DOWNWARDS_PACKAGENAME_KEY)) {
            data = prefs.getString(key, DEFAULT_DOWNWARDS_APP_PACKAGENAME);
        }
        Log.d(TAG, "getSharedPref()  return key:" + key + "   ,   data:" + data);
        return data;

    }    
}
