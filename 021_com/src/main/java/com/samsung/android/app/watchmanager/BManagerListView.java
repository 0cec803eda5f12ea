/*
 * Wires the main menu ListView of the host activity to an adapter and dispatches taps on its rows.
 * The constructor fills the adapter with the seven connected-state entries; setMainMenuListItem
 * later swaps the contents between that array and a help-only array. onItemClick maps the tapped
 * position back to an entry of the seven-entry array and uses its title resource to choose an
 * action: most open FrameActivity with a "MENU" extra naming the screen, some only after checking
 * that a cached XML file exists, and the store entry launches an external app by URI. The context
 * must be an Activity whose layout already contains the menu list.
 */
package com.samsung.android.app.watchmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.android.gear1plugin.stub.StubCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BManagerListView implements AdapterView.OnItemClickListener {
    private static final String TAG = BManagerListView.class.getSimpleName();

    private final Context mContext;
    private ListView mMainListView = null;
    private BManagerMenuListAdapter mMenuAdapter;

    /**
     * Order matters: onItemClick indexes this array by row position, so the rows shown must follow
     * this order, and the help entry must stay at index 6 for the disconnected case.
     */
    private final MainListViewItem[] mMenuList = { new MainListViewItem(
            R.drawable.b_wmanager_paired_list_icon_clock, R.string.menu_clocks), 
            new MainListViewItem(
            R.drawable.b_wmanager_paired_list_icon_myapps, R.string.menu_myapp), 
            new MainListViewItem(
            R.drawable.b_wmanager_paired_list_icon_samsungapps,
            R.string.menu_samsungapps),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_findmywatch,
            R.string.menu_findmywatch),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_notification,
            R.string.setting_notification),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_settings,
            R.string.menu_settings),
            new MainListViewItem(R.drawable.b_wmanager_paired_list_icon_help, R.string.menu_help) };

    /**
     * Shown while disconnected; its single row is mapped to mMenuList index 6 in onItemClick.
     */
    private final MainListViewItem[] mDisconnectedMenuList = { new MainListViewItem(
            R.drawable.b_wmanager_paired_list_icon_help, R.string.menu_help),
            };

    private ArrayList<MainListViewItem> mConnectList = new ArrayList<MainListViewItem>();
    private ArrayList<MainListViewItem> mDisonnectList = new ArrayList<MainListViewItem>();
    
    private boolean mIsSupportMoreNoti = false;
    
    

    BManagerListView(Context context, boolean isSupportMoreNoti) {
        this.mContext = context;
        mIsSupportMoreNoti = isSupportMoreNoti;
        init();        
    }

    private void init() {
        // The ArrayList copy gives the adapter a resizable list, whereas Arrays.asList alone has a
        // fixed size; the array itself is not touched by later list changes.
        mMenuAdapter = new BManagerMenuListAdapter(mContext,
                R.layout.item_list_mainmenu, new ArrayList<MainListViewItem>(
                        Arrays.asList(mMenuList)),mIsSupportMoreNoti);

        // Requires the context to be an Activity whose content view already contains
        // BmanagerMenuList.
        mMainListView = (ListView) ((Activity) mContext).findViewById(R.id.BmanagerMenuList);

        setEdgeGlow();

        mMainListView.setOnItemClickListener(this);
        mMainListView.setAdapter(mMenuAdapter);
        mMainListView.setDivider(null);
    }

    private void setEdgeGlow() {
        // NoSuchMethodError is caught so the list still works where the platform method is absent;
        // only the glow styling is skipped.
        try {
            standin.platform.SamsungPlatform.updateCustomEdgeGlow(mMainListView, mContext.getResources().getDrawable(
                    R.drawable.tw_overscroll_edge_holo),
                    mContext.getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));

        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }
    }

    public void notifyDataSetChanged() {
        mMenuAdapter.notifyDataSetChanged();
    }

    public void clear() {
        mMenuAdapter.clear();
    }

    public void AddItemOnConnectionState() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick position=" + position + " id=" + id);

        int callIndex = position;

        // A single child view is taken as the disconnected list, whose only row is help, so the
        // index is redirected to help's slot in mMenuList. Example: disconnected, position 0
        // becomes index 6, menu_help.
        if (parent.getChildCount() == 1) { // Disconnected
            callIndex = 6;
        }

        // Switches on the title resource id rather than the position, so each case follows its
        // entry wherever that entry sits in mMenuList.
        switch (mMenuList[callIndex].getTitleResId()) {
            case R.string.menu_clocks:
                Log.d(TAG, "onItemClick menu_clocks");
                
                // The clock screen opens only when clocklist.xml exists and is readable in the
                // app's private files; otherwise a toast asks the user to reconnect.
                File fileClock = mContext.getFileStreamPath("clocklist.xml");
 
                if(fileClock.exists() == true && fileClock.canRead() == true) {                	
                	Intent i = new Intent(mContext, FrameActivity.class);
                	i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                	i.putExtra("MENU", "Clocks");                	
                	mContext.startActivity(i);
                } else {
	               	CharSequence text = mContext.getString(R.string.initial_data_reconnect); 	            	
                	// The third argument 1 equals Toast.LENGTH_LONG.
                	Toast toast = Toast.makeText(mContext, text, 1);
	            	toast.show();
                }                
                
                break;
            case R.string.menu_myapp:
                Log.d(TAG, "onItemClick menu_watchapp");
                
                File fileWatchApp = mContext.getFileStreamPath("wapplist.xml");
                
                if(fileWatchApp.exists() == true && fileWatchApp.canRead() == true) {
                    Intent i = new Intent(mContext, FrameActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i.putExtra("MENU", "MyAppsTabActivity");
                    mContext.startActivity(i);
                } else {
                    CharSequence text = mContext.getString(R.string.initial_data_reconnect);                
                    Toast toast = Toast.makeText(mContext, text, 1);
                    toast.show();
                }
                
                break;
            case R.string.menu_samsungapps:
                int SamsungAppCheck =0;
                String SamsungAppName ="Samsung Apps";                 
                try{
                    // Throws IllegalArgumentException when the package is not installed; the toast
                    // is shown and SamsungAppCheck stays 0, which matches neither disabled state,
                    // so execution still reaches the launch below.
                    SamsungAppCheck = mContext.getPackageManager().getApplicationEnabledSetting("com.sec.android.app.samsungapps");
                } catch(IllegalArgumentException e){
                    CharSequence text=	mContext.getString(R.string.need_provider_desc,SamsungAppName);
                    Toast toast = Toast.makeText(mContext, text, 1);
                    toast.show();
                }

                Log.d(TAG, "onItemClick menu_samsungapps isDisabled : "+SamsungAppCheck);
                if(SamsungAppCheck == PackageManager.COMPONENT_ENABLED_STATE_DISABLED 
                   || SamsungAppCheck == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER){ // this case check whether samsung apps are disabled or not.                  
                      CharSequence text= mContext.getString(R.string.samsungapp_disabled_connect_error, SamsungAppName) ;
                      Toast toast = Toast.makeText(mContext, text, 1);
                      toast.show();           

                } else {
                                   
                String model = "";
                model = StubCommon.getModelName();
                Log.d(TAG, "model name : " + model);
                String fakeModel = "";
                // Example: a model name "X" yields "X_SM-V700"; an empty model name leaves
                // fakeModel empty, and that empty string is still sent.
                if (!"".equals(model))
                    fakeModel = model + "_SM-V700";
                Log.d(TAG, "model name : " + fakeModel);

                Intent SAintent = new Intent();
                // Launches by URI with no explicit component, so the system resolves the handler;
                // when none exists, ActivityNotFoundException is caught and only logged.
                SAintent.setData(Uri.parse("samsungapps://MainCategoryList/"));
                SAintent.putExtra("fakeModel", fakeModel);
                SAintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                try{
                	mContext.startActivity(SAintent);
                }catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Log.d(TAG, "menu_samsungapps ActivityNotFoundException");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
                
                break;
            case R.string.menu_findmywatch:
                Log.d(TAG, "onItemClick menu_findmywatch");
                
                
		// Find-my-watch, settings and help open FrameActivity directly, with no cached-file check.
		Intent i = new Intent(mContext, FrameActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        
		i.putExtra("MENU", "WatchFindMyWatchActivity");
		mContext.startActivity(i);
		
                
                break;
           case R.string.menu_settings:
                Log.d(TAG, "onItemClick menu_settings");
                
                Intent settingIntent = new Intent(mContext, FrameActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                settingIntent.putExtra("MENU", "WatchSettingsActivity");
		mContext.startActivity(settingIntent);
                
                break;
            case R.string.menu_help:
                Log.d(TAG, "onItemClick menu_help");                                
                
               	Intent helpIntent = new Intent(mContext, FrameActivity.class);
               	helpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
               	helpIntent.putExtra("MENU", "Help");               	
               	mContext.startActivity(helpIntent);                
                
                break;
            case R.string.setting_notification:
                Log.d(TAG, "onItemClick menu_notification");
               	File fileNotification = mContext.getFileStreamPath("notification_result.xml");
            	// Only the existence of notification_result.xml is checked here, not its
            	// readability as for the clock and app lists.
            	if(fileNotification.exists() == true) {
                    Intent notificationIntent = new Intent(mContext, FrameActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    notificationIntent.putExtra("MENU", "WatchNotificationActivity");
                   // The flag given to the constructor is passed on, and the screen is started for
                   // a result with request code 1024, which the host activity's onActivityResult
                   // receives.
                   notificationIntent.putExtra("support-more-noti", mIsSupportMoreNoti);
                    ((Activity) mContext).startActivityForResult(notificationIntent,1024);
            	} else {
            		String toastMessage = "Loading application's data...Pleae wait";
            		Toast toast = Toast.makeText(mContext, toastMessage, Toast.LENGTH_LONG);
            		toast.show();
            	}                
				
                break;
            default:
                break;
        }
    }

    /**
     * true fills the menu with the seven connected entries, false with the help-only list;
     * existing items are cleared first when the list view was found, so the two sets do not mix.
     */
    public void setMainMenuListItem(boolean value) {
        if (mMainListView != null) {
            mMenuAdapter.clear();
        }

        if(value) {
            mMenuAdapter.addAll(mMenuList);           
        }else {
            mMenuAdapter.addAll(mDisconnectedMenuList);         
        }
        // After this, the single-row disconnected list is what onItemClick detects through the
        // child count.
        mMenuAdapter.notifyDataSetChanged();
    }
}
