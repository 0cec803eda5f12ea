/*
 * Fragment that lets the user pick the app for one shortcut slot. onStart fetches the app list
 * from HostManagerInterface and puts an extra entry built from getAppsData at its head. It then
 * reads the current slot names and the title from the starting activity's intent and binds the
 * list to SettingSelectShortcutAppAdapter. If the host manager or the list is missing, the hosting
 * activity is closed instead. The adapter handles a pick by setting the activity result and
 * finishing, so this fragment only builds the screen.
 */
package com.samsung.android.gear2plugin.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class SettingSelectShortcutApp extends BaseFragment{

    private static final String TAG = "SettingSelectShortcutApp";
    private ListView mSettingSelectShortcutAppListView;
    private SettingSelectShortcutAppAdapter mSettingSelectShortcutAppAdapter;
    
    /**
     * The adapter is given this same list object and removes entries from it, so this field holds
     * the reduced list after the first adapter is built.
     */
    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;

    private String mCurrentApp;
    private String mCurrentApp2;
    private String mCurrentApp3;
    private String mActionBarTitle;

    /**
     * -1 means there is no row to scroll to; setSelectionFromTop runs only for any other value.
     */
    private int mChoosePosition = -1;
    public HostManagerInterface mHostManagerInterface;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.setting_select_shorcut_app, container, false);
    }
    @Override
    public void onStart() {
        super.onStart();
        
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Without the host manager there is no data to show, so the whole activity closes rather
        // than showing an empty list.
        if(mHostManagerInterface == null){
            getActivity().finish();
        }else{
            mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(null);
            if(mMyAppsSetupList==null){
                getActivity().finish();
            }else{
                String[] Appsdata = mHostManagerInterface.getAppsData();
                // Needs at least five fields; they are copied in order into a new entry inserted
                // at index 0, so it is the first row shown.
                if(Appsdata!=null && Appsdata.length>4){
                    MyAppsSetup allApps = new MyAppsSetup(Appsdata[0], Appsdata[1], Appsdata[2],
                            Appsdata[3], Appsdata[4], false, true, false, "0.0.1");
                    if(mMyAppsSetupList!=null && allApps!=null){
                        mMyAppsSetupList.add(0,allApps);
                    }
                }
                
                // currentApp is the app shown as checked; currentApp2 and currentApp3 name the
                // apps in the other slots, which the adapter drops from the list.
                mCurrentApp = getActivity().getIntent().getStringExtra("currentApp");
                mCurrentApp2 = getActivity().getIntent().getStringExtra("currentApp2");
                mCurrentApp3 = getActivity().getIntent().getStringExtra("currentApp3");
                mActionBarTitle = getActivity().getIntent().getStringExtra("ActionBarTitle");

                Log.d(TAG, "onStart()  currentApp : " +mCurrentApp);
                Log.d(TAG, "onStart()  currentApp2 : " +mCurrentApp2);
                Log.d(TAG, "onStart()  currentApp3 : " +mCurrentApp3);
                Log.d(TAG, "onStart()  mActionBarTitle : " +mActionBarTitle);
                mSettingSelectShortcutAppAdapter = new SettingSelectShortcutAppAdapter(getActivity(), R.layout.setting_select_shorcut_app_listview_item,
                        mMyAppsSetupList, mCurrentApp, mCurrentApp2, mCurrentApp3);
                // Looks the list view up through the activity, which works because the view from
                // onCreateView is attached by the time onStart runs.
                mSettingSelectShortcutAppListView = (ListView)getActivity().findViewById(R.id.setting_select_shortcut_app_listview);

                mSettingSelectShortcutAppListView.setAdapter(mSettingSelectShortcutAppAdapter);

                mSettingSelectShortcutAppListView.setItemsCanFocus(true);
                if(mSettingSelectShortcutAppAdapter!=null && mChoosePosition !=-1){
                    mSettingSelectShortcutAppListView.setSelectionFromTop(mChoosePosition, 0);
                }
                customizeActionBar();
            }
        }

    }
    
    @Override
    public void onResume() {
        
        super.onResume();
        // A null list view means onStart closed the activity before binding, so there is nothing
        // to rebuild.
        if(mSettingSelectShortcutAppListView == null){
            return;
        }
        
        // Rebuilding the adapter repeats the removal on the already reduced list, which finds
        // nothing new, and reloads every icon.
        mSettingSelectShortcutAppAdapter = new SettingSelectShortcutAppAdapter(getActivity(), R.layout.setting_select_shorcut_app_listview_item,
                mMyAppsSetupList, mCurrentApp, mCurrentApp2, mCurrentApp3);
        mSettingSelectShortcutAppListView.setAdapter(mSettingSelectShortcutAppAdapter);

        mSettingSelectShortcutAppListView.setItemsCanFocus(true);
        if(mSettingSelectShortcutAppAdapter!=null && mChoosePosition !=-1){
            mSettingSelectShortcutAppListView.setSelectionFromTop(mChoosePosition, 0);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read and discarded; the superclass decides how the item is handled.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void customizeActionBar() {
        // Clears any inherited buttons so only the title from the intent is shown.
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(mActionBarTitle);
    }

}
