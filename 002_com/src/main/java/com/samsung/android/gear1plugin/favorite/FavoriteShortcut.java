/*
 * Lets the user pick which installed app an upward swipe opens and which a downward swipe opens.
 * When the view is created, readXML parses an app-list XML file from the app's private files into
 * installedFavoriteList. That list keeps non-widget entries sorted by name, with a "none" entry at
 * index 0, and AppNameList holds the matching labels at the same positions. initFavoriteShortcut
 * then shows the stored choice for each direction. Tapping a row opens a single-choice dialog over
 * AppNameList; a pick saves the class and package names to shared preferences and sends them to
 * the backend service with a direction flag (true upwards, false downwards).
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FavoriteShortcut extends BaseFragment {
    /**
     * Name of the preference file that holds the four keys below; setSharedPref writes to it and
     * getSharedPref reads from it.
     */
    public static final String APPLICATION_SHORTCUTS_PREFERENCE = "application_shortcuts_preference";
    public static final String UPWARDS_CLASSNAME_KEY = "upwards_classname";
    public static final String UPWARDS_PACKAGENAME_KEY = "upwards_packagename";
    public static final String DOWNWARDS_CLASSNAME_KEY = "downwards_classname";
    public static final String DOWNWARDS_PACKAGENAME_KEY = "downwards_packagename";
    /**
     * getSharedPref returns these defaults when a key has never been stored, so on first use the
     * dialer activity is shown as the upward choice and the camera as the downward choice.
     */
    public static final String DEFAULT_UPWARDS_APP_CLASSNAME = "com.samsung.accessory.ContactsConsumerService.ui.dialer.DialpadConsumerActivity";
    public static final String DEFAULT_UPWARDS_APP_PACKAGENAME = "com.samsung.accessory.ContactsConsumerService";
    public static final String DEFAULT_DOWNWARDS_APP_CLASSNAME = "com.sec.android.app.camera.CameraActivity";
    public static final String DEFAULT_DOWNWARDS_APP_PACKAGENAME = "com.sec.android.app.camera";
    private final String TAG = "Bmanager.FavoriteShortcut";
    /**
     * Null until readXML gets past parsing. Index 0 is the "none" entry, and every index lines up
     * with AppNameList, so a dialog position can index this list directly.
     */
    ArrayList<FavoriteInfo> installedFavoriteList;
    /**
     * Stays null if the file is missing or readXML fails before its last loop.
     */
    private String AppNameList[] = null;
    TextView mSelectedDownwardsTxt = null;
    TextView mSelectedUpwardsTxt = null;
    private Activity mContext;
    private LinearLayout mUpwardsSwipeLayout = null;
    private LinearLayout mDownwardsSwipeLayout = null;
    private TextView mHeader;
	private View mRootView = null;
    
    //sort applist
    private final Comparator<FavoriteInfo> myComparator = new Comparator<FavoriteInfo>() {
        // Collator of the default locale, so names sort by the device language's rules rather than
        // by raw character codes.
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(FavoriteInfo object1, FavoriteInfo object2) {
            return collator.compare(object1.getName(), object2.getName());
        }
      };
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every other method reaches preferences, dialogs and files through mContext, so they all
		// depend on this assignment having run.
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.activity_application_shortcut,
				container, false);

		// Needed for onOptionsItemSelected to receive the action-bar home item.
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
        
        ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.favorites_application_shortcut));
		// Must come after the inflate above, because it looks up the selected-app text views
		// inside mRootView.
		initFavoriteShortcut();

		// tablets show a breadcrumb header with the current page highlighted
		if( Utilities.isTablet() ){
			mHeader = (TextView) mRootView.findViewById(R.id.header_category);
			// The "&gt" entities render as ">" separators, and the font tag colours only the last
			// segment once Html.fromHtml parses the string.
			String headerTitle = getResources().getString(R.string.menu_myapp) + " &gt " + getResources().getString(R.string.menu_favorites) + "<font color='#1d4d74'> &gt " + getResources().getString(R.string.favorites_application_shortcut) + "</font>";
			if (mHeader != null) {
				mHeader.setText(Html.fromHtml(headerTitle));
			}
		}
		return mRootView;
	}
	
	@Override
	public void onStart() {
		setSecondDepth(true);	
		super.onStart();
	}
	
	private void initFavoriteShortcut(){
        Log.d(TAG," initFavoriteShortcut ");
        try {
            // readXML handles parse errors itself, but closing the stream can still throw;
            // catching here lets the text views be filled even if the list stays null.
            readXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        String UpwardsAppClassname = getSharedPref(UPWARDS_CLASSNAME_KEY);
        String DownwardsAppClassname = getSharedPref(DOWNWARDS_CLASSNAME_KEY);        
        // Example: the stored class is the camera activity but the file lists no camera. The
        // lookup finds no match and falls back to the "none" label, which is also what shows when
        // the list is null.
        String selectedUpwardsApp = getAppNameMatchedClassName(UpwardsAppClassname);
        String selectedDownwardsApp = getAppNameMatchedClassName(DownwardsAppClassname);
        
        mSelectedUpwardsTxt = (TextView) mRootView.findViewById(R.id.selectedUpwardsSwipe);
        mSelectedDownwardsTxt = (TextView) mRootView.findViewById(R.id.selectedDownwardsSwipe);
        mSelectedUpwardsTxt.setText( selectedUpwardsApp );
        mSelectedDownwardsTxt.setText( selectedDownwardsApp );
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
      
        case android.R.id.home:
            // Home acts as Back and returns true to consume the event; any other item returns
            // false so it can be handled elsewhere.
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
		// mContext is null only if onCreateView never ran, and then there are no views to release.
		if (mContext != null) {

			if (mUpwardsSwipeLayout != null) {
				mUpwardsSwipeLayout = null;
			}
			if (mDownwardsSwipeLayout != null) {
				mDownwardsSwipeLayout = null;
			}
			// This recycles only this fragment's own views, leaving the rest of the activity
			// window untouched.
			RecycleUtils.recursiveRecycle(mRootView);
			// Only a hint to the VM; collection is not guaranteed.
			System.gc();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mRootView != null) {
			// This removes only mRootView, leaving the parent's other children.
			ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(mRootView);
			}
		}

	}
    
	/**
	 * Linear search by class name that returns the first matching position. It returns 0 when
	 * nothing matches or the list is null, and 0 is the "none" entry once the list is loaded.
	 * Example: for [None, Camera, Phone] and the Phone class stored, it returns 2; for an unknown
	 * class, it returns 0.
	 */
	private int selectedIndex(String classname) {
		Log.d(TAG, " selectedIndex   classname:" + classname);
		int i = 0;
		int count = installedFavoriteList == null ? 0 : installedFavoriteList.size();
		for (i = 0; i < count; i++) {
			if (installedFavoriteList.get(i).getClassName().equals(classname)) {
				return i;
			}
		}
	    return 0;
	}

	public void onClickUpwardsSwipe(View view) {
		Log.d(TAG, "  onClickUpwardsSwipe ");

		AlertDialog.Builder mAlertDialog;
		// Tablets and phones pass different theme values to the builder.
		if (Utilities.isTablet()) {
			mAlertDialog = new AlertDialog.Builder(mContext, 5);
		} else {
			mAlertDialog = new AlertDialog.Builder(mContext, 4);
		}
		mAlertDialog.setTitle(getString(R.string.shortcut_clock_installed_applications));
		String UpwardsAppClassname = getSharedPref(UPWARDS_CLASSNAME_KEY);

		// Preselects the radio button for the current stored choice.
		int selectedApp = selectedIndex(UpwardsAppClassname);

		// set list
		mAlertDialog.setSingleChoiceItems(AppNameList, selectedApp,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						Log.d(TAG, "click     whichButton:" + whichButton);

						// whichButton is a position in AppNameList, and the same index in
						// installedFavoriteList, because both are built from one list in the same
						// order.
						String selectedAppName = installedFavoriteList.get(
								whichButton).getName();
						String selectedAppClassname = installedFavoriteList
								.get(whichButton).getClassName();
						String selectedAppPackageName = installedFavoriteList
								.get(whichButton).getPackageName();

						// set text of appName
						mSelectedUpwardsTxt.setText(selectedAppName);

						// save SharedPref
						setSharedPref(UPWARDS_CLASSNAME_KEY, selectedAppClassname);
						// The package key is written here, but this class reads back only the
						// class-name keys.
						setSharedPref(UPWARDS_PACKAGENAME_KEY, selectedAppPackageName);

						// The backend service is held in a static field; when it is null, the
						// choice is still saved and shown but not sent.
						if (BManagerConnectionService.mBackendService != null) {
							// true marks the upward swipe; the downward handler passes false.
							BManagerConnectionService.mBackendService.sendApplicationShortcut(
									true, selectedAppPackageName,
									selectedAppClassname);
						} else {
							Log.d(TAG, "BManagerActivity.getBackendService() is null");
						}

						dialog.dismiss();

					}
				});

		// Cancel only closes the dialog; nothing is saved or sent.
		mAlertDialog.setNegativeButton(R.string.dialog_popup_button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						/*
						 * User clicked Cancel button
						 */

					}
				});

		mAlertDialog.show();
	}

	/**
	 * Same flow as onClickUpwardsSwipe, but with the downward keys, the downward text view and a
	 * false direction flag.
	 */
	public void onClickDownwardsSwipe(View view) {

		Log.d(TAG, "  onClickDownwardsSwipe ");

		AlertDialog.Builder mAlertDialog;
		if (Utilities.isTablet()) {
			mAlertDialog = new AlertDialog.Builder(mContext, 5);
		} else {
			mAlertDialog = new AlertDialog.Builder(mContext, 4);
		}
		mAlertDialog.setTitle(getString(R.string.shortcut_clock_installed_applications));
		String DownwardsAppClassname = getSharedPref(DOWNWARDS_CLASSNAME_KEY);

		int selectedApp = selectedIndex(DownwardsAppClassname);

		// set list
		mAlertDialog.setSingleChoiceItems(AppNameList, selectedApp,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						Log.d(TAG, "click     whichButton:" + whichButton);

						String selectedAppName = installedFavoriteList.get(
								whichButton).getName();
						String selectedAppClassname = installedFavoriteList
								.get(whichButton).getClassName();
						String selectedAppPackageName = installedFavoriteList
								.get(whichButton).getPackageName();

						// set text of appName
						mSelectedDownwardsTxt.setText(selectedAppName);

						// save SharedPref
						setSharedPref(DOWNWARDS_CLASSNAME_KEY, selectedAppClassname);
						setSharedPref(DOWNWARDS_PACKAGENAME_KEY, selectedAppPackageName);

           					if(BManagerConnectionService.mBackendService != null) {
           					    BManagerConnectionService.mBackendService.sendApplicationShortcut(false, selectedAppPackageName, selectedAppClassname);
           					} else {
           					    Log.d(TAG, "BManagerActivity.getBackendService() is null");
           					}
						dialog.dismiss();

					}
				});

		mAlertDialog.setNegativeButton(R.string.dialog_popup_button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						/*
						 * User clicked Cancel button
						 */

					}
				});

		mAlertDialog.show();

	}

    private void readXML() throws Exception {
        // getFileStreamPath resolves the name inside the app's private files directory. If the
        // file does not exist, nothing is loaded and both list fields keep their previous values.
        File infile = mContext.getFileStreamPath("wapplist.xml");
        Log.d(TAG, "readXML file = " + infile);
        
        if (infile.exists()) {
            InputStream is = null;
            
            try
            {
                is = new BufferedInputStream(new FileInputStream(infile));
                
                DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentbuilder = documentbuilderfactory.newDocumentBuilder();
                Document doc = documentbuilder.parse(is);
                
                // Each item element must have AppName, PackageName, ClassName, ImageFileName and
                // IsAppWidget children. If one is missing, item(0) is null, the resulting
                // exception is caught below, and AppNameList is not rebuilt.
                NodeList nodelist = doc.getElementsByTagName("item");
                // Replaced on every call, so entries never pile up across reads.
                installedFavoriteList = new ArrayList<FavoriteInfo>();

                int nodelist_count = nodelist.getLength();
                Log.d(TAG, "nodelist_count = " + nodelist_count);
                for (int i = 0; i < nodelist_count; i++) {
                    String appname, packageName, className, ImageFileName;
                    String isWidget;
                    Element favoriteinfo = (Element)nodelist.item(i);
                    appname = favoriteinfo.getElementsByTagName("AppName").item(0).getTextContent();
                    packageName = favoriteinfo.getElementsByTagName("PackageName").item(0).getTextContent();
                    className = favoriteinfo.getElementsByTagName("ClassName").item(0).getTextContent();
                    ImageFileName = favoriteinfo.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    isWidget = favoriteinfo.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                    // Only the exact string "true" excludes an entry, so values such as "True" are
                    // kept.
                    if (!isWidget.equals("true")) {
                        FavoriteInfo favorite = new FavoriteInfo(appname, packageName, className, ImageFileName, null, false, false, false);
                        installedFavoriteList.add(favorite);
                    }
                }
 
                // Sort by alphabetically
                Collections.sort(installedFavoriteList, myComparator);
                // The literal "null" strings become the class and package names that are saved and
                // sent when the user picks "none".
                installedFavoriteList.add(0, new FavoriteInfo(getString(R.string.setting_locktype_none), "null", "null", null, null, false, false, false));
                
                int count =  installedFavoriteList.size();
                // Built from the final list, including "none", so dialog positions map straight
                // back to installedFavoriteList.
                AppNameList = new String[count];
                
                for (int i=0; i < count; i++) {
                    AppNameList[i] = installedFavoriteList.get(i).getName();
                }
            }
            catch (ParserConfigurationException e)
            {
                Log.e(TAG, "ParserConfigurationException e = " + e);
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception e = " + e);
            }
            finally
            {
                // An IOException from close propagates to initFavoriteShortcut, which catches it.
                if (is != null)
                    is.close();
            }
        }
    }
    
    /**
     * Returns the label of the first entry whose class name equals the argument, or the localized
     * "none" label. A stored "null" matches the index-0 entry, so it yields that same label.
     */
    private String getAppNameMatchedClassName(String className) {
        
        Log.d(TAG, " getAppNameMatchedClassName ");
        int i = 0;
        int count = installedFavoriteList == null ? 0 : installedFavoriteList.size();
        for (i = 0; i < count; i++) {
        	
            if (installedFavoriteList.get(i).getClassName().equals(className)) {
                Log.d(TAG, "return AppName:" + installedFavoriteList.get(i).getName());
                return installedFavoriteList.get(i).getName();
            }
        }
        
        return getString(R.string.setting_locktype_none);
    }
    
    private void setSharedPref( String key , String value ){
	    
	    Log.d(TAG, "setSharedPref() key:" + key + "   ,  value:" + value);
	    
	    // MODE_PRIVATE is a static constant of Context, reached here through the instance.
	    SharedPreferences prefs = mContext.getSharedPreferences(APPLICATION_SHORTCUTS_PREFERENCE, mContext.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();

	    editor.putString( key, value );
	    // commit writes synchronously and returns only after the value is persisted, so a later
	    // getSharedPref sees the new value.
	    editor.commit();

	}

	private String getSharedPref(String key){
	    
	    String data = null;
	    
	    SharedPreferences prefs = mContext.getSharedPreferences(APPLICATION_SHORTCUTS_PREFERENCE, mContext.MODE_PRIVATE);
	    
	    // Each known key has its own default; any other key leaves data null and returns null.
	    if( key.equals(UPWARDS_CLASSNAME_KEY)){
	    			data = prefs.getString(key, DEFAULT_UPWARDS_APP_CLASSNAME);
	    } else if( key.equals(UPWARDS_PACKAGENAME_KEY)){
      				data = prefs.getString(key, DEFAULT_UPWARDS_APP_PACKAGENAME);
        } else if( key.equals(DOWNWARDS_CLASSNAME_KEY)){
              		data = prefs.getString(key, DEFAULT_DOWNWARDS_APP_CLASSNAME);
        } else if( key.equals(DOWNWARDS_PACKAGENAME_KEY)){
              		data = prefs.getString(key, DEFAULT_DOWNWARDS_APP_PACKAGENAME);
        }
         
	    Log.d(TAG, "getSharedPref()  return key:" + key + "   ,   data:" + data );
	    
	    return data;
	}
}
