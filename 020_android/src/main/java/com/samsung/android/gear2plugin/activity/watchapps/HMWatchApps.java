/*
 * Shows the apps installed on the paired watch and lets the user open an uninstall screen for
 * those that are not preloaded. onStart fetches the list from the shared HostManagerInterface,
 * wraps it in HMWatchAppsListAdapter and registers MyHandler as the change listener. A message
 * with what 4007 makes the handler fetch the list again and push it to the adapter. The remove
 * action, from the action bar button or from onWatchAppsItemSelected, copies the non-preloaded
 * entries into mMyAppsUninstallList and passes them as a parcelable list extra to
 * HMSecondFragmentActivity, naming HMWatchAppsUninstall as the class to show. customizeActionBar
 * adds the remove button disabled, checkUninstallState enables or removes it from the adapter's
 * count, and onDestroy unregisters the listener and drops the list, adapter and view references.
 */
package com.samsung.android.gear2plugin.activity.watchapps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.ConnectionUtil;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HMWatchApps extends BaseFragment {
    /**
     * Set to this fragment in each onStart and returned by getWatchApps; being static, it refers
     * to the most recently started instance.
     */
    public static HMWatchApps mHMWatchApps;
    public HostManagerInterface mHostManagerInterface;
    private static String TAG = HMWatchApps.class.getSimpleName();
    private ListView mWatchAppsListView;
    private HMWatchAppsListAdapter mWatchAppListAdapter;
    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;
    private ArrayList<MyAppsSetup> mMyAppsUninstallList = null;
    /**
     * Scroll state of the list, saved in onPause and reapplied in onResume so the position
     * survives the fragment going to the background.
     */
    Parcelable state = null;
    /**
     * Registered with HostManagerInterface in onStart and unregistered in onDestroy; it holds this
     * fragment only weakly.
     */
    private final MyHandler mMyAppsChangeHandler = new MyHandler(this);
    /**
     * Tablet background view; it is only set on tablets, which is why onStop checks it for null.
     */
    private RelativeLayout rootview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_watchapp, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        mHMWatchApps = this;
        mHostManagerInterface = HostManagerInterface.getInstance();

        // On tablets the activity's shared menuLayout is attached to the background view, aligned
        // right, and a click anywhere on the background hides the popup menu. onStop removes all
        // views from the background again, so menuLayout has no parent when the next onStart adds
        // it back.
        if(Utilities.isTablet()) {
            rootview = (RelativeLayout)getActivity().findViewById(R.id.background_dummy);
            rootview.addView(HMMainFragmentActivity.menuLayout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)HMMainFragmentActivity.menuLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                HMMainFragmentActivity.menuLayout.setLayoutParams(params);
                rootview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                    }
                });
        }

        // Without the host interface, or without an app list from it, the screen has nothing to
        // show, so the hosting activity is closed.
        if (mHostManagerInterface == null)
        {
            getActivity().finish();
        }
        else
        {
           
            mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(null);
            if(mMyAppsSetupList == null)
            {
                getActivity().finish();
            }
            else
            {
                // Created empty here and filled only when the remove action runs; the remove
                // action does nothing while this list is null.
                mMyAppsUninstallList = new ArrayList<MyAppsSetup>();
                // A change message that arrives before the adapter below exists is dropped,
                // because handleMessage returns early while mWatchAppListAdapter is null.
                mHostManagerInterface.setMyAppsSetupListener(mMyAppsChangeHandler);
                
                mWatchAppListAdapter = new HMWatchAppsListAdapter(getActivity(),R.layout.item_watchapplist,mMyAppsSetupList );
                mWatchAppsListView = (ListView)getActivity().findViewById(R.id.WatchAppsList);
                mWatchAppsListView.setAdapter(mWatchAppListAdapter);
                mWatchAppsListView.setItemsCanFocus(true);
                mWatchAppsListView.setFocusableInTouchMode(false);
                mWatchAppsListView.setClickable(false);
                
                // Must run after the adapter is built, because it reads the adapter's
                // non-preloaded count to enable or remove the remove button.
                checkUninstallState();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // When the main activity exists but its device is not connected, the screen closes;
        // otherwise any saved scroll state is reapplied. If the main activity instance is null,
        // the connection is not checked at all.
        if (HMMainFragmentActivity.getInstance() != null &&
                !ConnectionUtil.isConnected(HMMainFragmentActivity.getInstance().getDeviceId_2()))
        {
            Log.d(TAG, "onResume()->finish()");
            getActivity().finish();
        } else if (state != null && mWatchAppsListView != null) {
            mWatchAppsListView.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onPause() {
        // The state is saved before super.onPause, while the list view is still in place; it stays
        // null if onStart never reached the list setup.
        if (mWatchAppsListView != null) {
            state = mWatchAppsListView.onSaveInstanceState();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Utilities.isTablet() && rootview != null) {
            ((HMMainFragmentActivity) getActivity()).closePopupMenu();
            rootview.removeAllViews();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregistering stops further change messages, and nulling the interface makes any message
        // still queued return early in handleMessage.
        if(mHostManagerInterface != null)
        {
            mHostManagerInterface.setMyAppsSetupListener(null);
            mHostManagerInterface = null;
        }
        if(mWatchAppsListView != null)
        {
            mWatchAppsListView.setAdapter(null);
            mWatchAppsListView.setOnKeyListener(null);
            mWatchAppsListView = null;
        }
        // destroyAdapter clears and drops its own item list, which is the same object as
        // mMyAppsSetupList, so the clear below finds that list already empty.
        if(mWatchAppListAdapter != null){
            mWatchAppListAdapter.destroyAdapter();
            mWatchAppListAdapter = null;
        }
        
        if(mMyAppsSetupList != null){
            mMyAppsSetupList.clear();
            mMyAppsSetupList = null;
        }
        if(mMyAppsUninstallList != null){
            mMyAppsUninstallList.clear();
            mMyAppsUninstallList = null;
        }

        System.gc();
    }
    
    /**
     * Handles menu item ids: home acts as a back press, and menu_remove builds the uninstall list
     * and opens the uninstall screen the same way as the action bar button. Any other id does
     * nothing.
     */
    public void onWatchAppsItemSelected( int item) {
        Log.d(TAG, "onWatchAppsItemSelected --");
        int i = 0;

        switch(item)
        {
            case android.R.id.home:
                Log.d(TAG, "onWatchAppsItemSelected home");
                getActivity().onBackPressed();
                break;
            case R.id.menu_remove:
                Log.d(TAG, "onWatchAppsItemSelected uninstall");
                int uninstallCnt = 0;
                
                if(mMyAppsUninstallList != null)
                {
                    mMyAppsUninstallList.clear();

                    // uninstallCnt always equals the current size of mMyAppsUninstallList, so each
                    // add appends and the order of mMyAppsSetupList is kept. Example: entries
                    // [preloaded A, B, preloaded C, D] give [B, D].
                    for(i = 0 ; i<mMyAppsSetupList.size(); i++)
                    {
                        if(mMyAppsSetupList.get(i).getPreloadState() == false)
                        {
                            mMyAppsUninstallList.add(uninstallCnt, mMyAppsSetupList.get(i));
                            uninstallCnt++;
                        }
                    }
                    Intent intent = new Intent(getActivity(), HMSecondFragmentActivity.class);
                    intent.putExtra("class", HMWatchAppsUninstall.class.getName());
                    intent.putParcelableArrayListExtra("watch_app_uninstall_list", mMyAppsUninstallList);
                    startActivity(intent);
                }
                
                
            break;
        }
        
    }
    
    
    /**
     * Called from MyHandler when the app list changes on the watch. A null result leaves the
     * current list and adapter untouched. setMyAppsList rebuilds the adapter's icons for the new
     * list before notifyDataSetChanged redraws the rows.
     */
    private void myAppsHandler(){
        ArrayList<MyAppsSetup> list = mHostManagerInterface.getMyAppsSetup(null);
        if (list == null)
            return;
        mMyAppsSetupList = list;
        mWatchAppListAdapter.setMyAppsList(mMyAppsSetupList);
        mWatchAppListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Static handler with a weak reference, so a queued message does not keep a finished fragment
     * reachable. handleMessage ignores messages once the fragment is gone or onDestroy has nulled
     * the interface or the adapter.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<HMWatchApps> mActivity;

        public MyHandler(HMWatchApps activity) {
            mActivity = new WeakReference<HMWatchApps>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMWatchApps activity = mActivity.get();
            if (activity == null || activity.mHostManagerInterface == null || activity.mWatchAppListAdapter == null)
                return;
            switch (msg.what) {
                // my apps list changed (reordered) on the wearable
                case 4007:
                    Log.i(TAG, "JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE");
                    activity.myAppsHandler();
                    break;
            }
        }

    }
    public static HMWatchApps getWatchApps(){
        return mHMWatchApps;
    }

    /**
     * Index 0 is the remove button that customizeActionBar adds first. With at least one
     * non-preloaded app it is enabled; otherwise the buttons are removed, tablets through
     * removeActionBarButtons and phones through removeAllActionBarButtons.
     */
    private void checkUninstallState() {
        Log.d(TAG, "checkUninstallState()");
        if( mWatchAppListAdapter.getNotPreloadCount() > 0 ) {
            mActionBarHelper.enableActionBarButton(0);
        }
        else {
            if(Utilities.isTablet())
                mActionBarHelper.removeActionBarButtons();
            else
                mActionBarHelper.removeAllActionBarButtons();
        }

    }
    
    @Override
    protected void customizeActionBar(){
        // Clearing first keeps repeated calls from stacking buttons. The title text is set only on
        // phones, while the title icon is set on both.
        mActionBarHelper.removeAllActionBarButtons();
        if(!Utilities.isTablet())
            mActionBarHelper.setActionBarTitle(R.string.menu_myapp);
        mActionBarHelper.setActionBarTitleIcon(R.drawable.w_manager);

        View.OnClickListener actionBarButtonListener = new View.OnClickListener(){
            public void onClick(View v){
                // Clicks are ignored once the fragment is detached or being removed, when
                // getActivity would have no activity to start the intent from.
                if (!isAdded() || isRemoving())
                    return;
                int uninstallCnt = 0;

                if(mMyAppsUninstallList != null)
                {
                    mMyAppsUninstallList.clear();

                    // Same filtering as in onWatchAppsItemSelected: non-preloaded entries are
                    // appended in list order.
                    for(int i = 0 ; i<mMyAppsSetupList.size(); i++)
                    {
                        if(mMyAppsSetupList.get(i).getPreloadState() == false)
                        {
                            mMyAppsUninstallList.add(uninstallCnt, mMyAppsSetupList.get(i));
                            uninstallCnt++;
                        }
                    }
                    Intent intent = new Intent(getActivity(), HMSecondFragmentActivity.class);
                    intent.putExtra("class", HMWatchAppsUninstall.class.getName());
                    intent.putParcelableArrayListExtra("watch_app_uninstall_list", mMyAppsUninstallList);
                    startActivity(intent);
                }
            }
        };
        ActionBarButton actionButton0 = new ActionBarButton(R.drawable.b_wmanager_actionbar_btn_remove,0, R.string.menu_actionbar_remove,actionBarButtonListener);
        mActionBarHelper.addActionButton(actionButton0);
        // Added disabled; checkUninstallState enables it only when some app is not preloaded.
        mActionBarHelper.disableActionBarButton(0);

        // Tablets get a second button that toggles the activity's popup menu: it shows the menu
        // when the menu is GONE and hides it otherwise.
        if(Utilities.isTablet()) {
            View.OnClickListener actionBarButtonListener1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HMMainFragmentActivity.mPopupMenu.getVisibility()==View.GONE)
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(true);
                    else
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                }
            };

            ActionBarButton actionButton1 = new ActionBarButton(R.drawable.manager_ic_menu, 0, 0, actionBarButtonListener1);
            mActionBarHelper.setDisabelDefaultButton(true);
            actionButton1.hasDivider = false;
            mActionBarHelper.addActionButton(actionButton1);
        }
    }

}
