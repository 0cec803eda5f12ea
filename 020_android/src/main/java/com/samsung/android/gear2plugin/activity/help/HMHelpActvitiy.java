/*
 * Lists help topics in an expandable list and opens the chosen topic. prepareListData builds six
 * headers from a resource array, each mapped to its own child label array; the home key labels
 * depend on whether the connected host reports the safetyassistance feature. onStart builds the
 * data, sets the adapter, re-expands the groups flagged in groupExpandedArray (taken from the
 * arguments on tablets) and sets the child click listener. That listener sends groups 1, 4 and 5
 * to HMHelpPager, except group 1 child 1, and every other topic to HMHelp. The expanded state is
 * saved in onPause, in onStop and before each click.
 */
package com.samsung.android.gear2plugin.activity.help;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment listing the help topics in an ExpandableListView
 */
public class HMHelpActvitiy extends BaseFragment {
    public static final String TAG = "HMHelpActvitiy";

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    public HostManagerInterface mHostManagerInterface;
    /**
     * One flag per group position; the size 6 matches the six headers mapped in prepareListData.
     */
    private boolean groupExpandedArray[] = new boolean[6];
    /**
     * Stays 0 until onStart reads the adapter's group count, which bounds every save loop.
     */
    private int numberOfGroups;
    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.helpmain, container, false);

        return v;
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");

        // Records which groups are open so the next onStart on this instance expands them again.
        for(int i = 0; i < numberOfGroups; i++) {
            groupExpandedArray[i] = expListView.isGroupExpanded(i);
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "[] onStart");

        mContext = getActivity();
        expListView = (ExpandableListView) getView().findViewById(R.id.lvExp);
        mHostManagerInterface = HostManagerInterface.getInstance();
        // preparing list data
        prepareListData();
        // On tablets the array passed in the arguments replaces the in-memory one; on phones the
        // fragment's own saved flags are used.
        if (Utilities.isTablet()) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getBooleanArray("EXPANDEDARRAY") != null) {
                    groupExpandedArray = bundle.getBooleanArray("EXPANDEDARRAY");
                }
            }
        }
        listAdapter = new ExpandableListAdapter(mContext, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        for (int i = 0; i < groupExpandedArray.length; i++) {
            Log.d(TAG, "values onCreateView():: " + groupExpandedArray[i]);
        }
        // This loop is bounded by the array length, while the save loops use the adapter's group
        // count.
        for (int i = 0; i < groupExpandedArray.length; i++) {
            if (groupExpandedArray[i]) {
                Log.d(TAG, "inside if statement");
                expListView.expandGroup(i);
            }
        }

        Log.d(TAG, "listAdapter.getGroupCount():: " + listAdapter.getGroupCount());

        // Set only after expansion, so the save loops never run before the adapter exists.
        numberOfGroups = listAdapter.getGroupCount();
        // Listview child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int group_position, int child_position, long id) {
                Log.d("ROHIT", " Clicked Item: " + group_position + " Child: " + child_position);
                if (Utilities.isTablet() == true) {
                    Log.d("ROHIT", " Inside if TABLET");
                    // The flags are saved before navigating, because on tablets they travel with
                    // the new fragment and come back when the list is reopened.
                    for (int i = 0; i < numberOfGroups; i++) {
                        groupExpandedArray[i] = expListView.isGroupExpanded(i);
                    }
                    // Routing example: group 4 child 0 opens HMHelpPager, group 1 child 1 opens
                    // HMHelp (the only navigation child HMHelp fills), and group 2 child 2 opens
                    // HMHelp.
                    if (group_position == 1 || group_position == 4 || group_position == 5) {
                        if (group_position == 1 && child_position == 1) {
                            HMMainFragmentActivity.getInstance().addMyFragment(HMHelp.class,
                                    group_position, child_position, groupExpandedArray);
                        } else {
                            HMMainFragmentActivity.getInstance().addMyFragment(HMHelpPager.class, group_position, child_position, groupExpandedArray);
                        }
                    } else {
                        HMMainFragmentActivity.getInstance().addMyFragment(HMHelp.class, group_position, child_position, groupExpandedArray);
                    }

                } else {

                    Intent intent = new Intent(mContext, HMSecondFragmentActivity.class);
                    if ((group_position == 1) || (group_position == 4) || (group_position == 5)) {
                        if (group_position == 1 && child_position == 1) {
                            intent.putExtra("class", HMHelp.class.getName());
                        } else {
                            intent.putExtra("class", HMHelpPager.class.getName());
                        }
                    } else {
                        intent.putExtra("class", HMHelp.class.getName());
                    }

                    // Sent as strings because HMHelp reads them with getStringExtra and parses
                    // them with Integer.parseInt.
                    intent.putExtra("group", "" + group_position);
                    intent.putExtra("child", "" + child_position);

                    startActivity(intent);
                }
                // Returning false tells the list view the click was not consumed.
                return false;
            }
        });

    }

    /*
    * Preparing the list data
    */
    private void prepareListData() {
        // Header order sets group positions; the resource array needs at least six entries, or
        // get(5) below throws IndexOutOfBoundsException.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        Resources res = mContext.getResources();
        // Setting the headers
        String[] helpHeaders = res.getStringArray(R.array.help_headers);
        // Arrays.asList gives a fixed-size list backed by the array, which replaces the ArrayList
        // created above.
        listDataHeader = Arrays.asList(helpHeaders);
        // Boolean.valueOf(String) is true only for "true", ignoring case; a missing host status,
        // feature map or key leaves it false.
        Boolean mIsSupportSafetyAssistance = false;
        HashMap<String, String> hostDeviceFeatures = null;
        if (mHostManagerInterface.getHostStatus() != null) {
            hostDeviceFeatures = mHostManagerInterface.getHostStatus().getDeviceFeature();
        }
        if (hostDeviceFeatures != null) {
            mIsSupportSafetyAssistance = Boolean.valueOf(hostDeviceFeatures.get("safetyassistance"));
        }

        String[] homeKeyLabels;

        // When the host lacks safety assistance, the tablet label set is used for the home key
        // group.
        if (!mIsSupportSafetyAssistance){
    		homeKeyLabels = res.getStringArray(R.array.home_key_labels_tablet);
    	} else {
    		homeKeyLabels = res.getStringArray(R.array.home_key_labels);
    	}
        List<String> _homeKeyLabels = Arrays.asList(homeKeyLabels);

        String[] navigationKeyLabels = res.getStringArray(R.array.navigation_key_labels);
        List<String> _navigationKeyLabels = Arrays.asList(navigationKeyLabels);

        String[] homescreenKeyLabels = res.getStringArray(R.array.homeScreen_key_labels);
        List<String> _homescreenKeyLabels = Arrays.asList(homescreenKeyLabels);

        String[] usingTwofingersKeyLabels = res.getStringArray(R.array.usingTwoFingers_key_labels);
        List<String> _usingTwofingersKeyLabels = Arrays.asList(usingTwofingersKeyLabels);

        String[] shealthKeyLabels = res.getStringArray(R.array.shealth);
        List<String> _shealthKeyLabels = Arrays.asList(shealthKeyLabels);

        String[] svoiceKeyLabels = res.getStringArray(R.array.svoice);
        List<String> _svoiceKeyLabels = Arrays.asList(svoiceKeyLabels);


        // Adding child data
        listDataChild.put(listDataHeader.get(0), _homeKeyLabels); // Header, Child data
        // Children are keyed by header text, so two equal header strings would share one entry,
        // and the later put would win.
        listDataChild.put(listDataHeader.get(1), _navigationKeyLabels);
        listDataChild.put(listDataHeader.get(2), _homescreenKeyLabels);
        listDataChild.put(listDataHeader.get(3), _usingTwofingersKeyLabels);
        listDataChild.put(listDataHeader.get(4), _shealthKeyLabels);
        listDataChild.put(listDataHeader.get(5), _svoiceKeyLabels);

    }

    @Override
    protected void customizeActionBar() {
        // Phones get the "Help" title; tablets keep an action bar with no buttons and no title set
        // here.
        mActionBarHelper.removeAllActionBarButtons();
        if (!Utilities.isTablet()) {
            mActionBarHelper.setActionBarTitle(R.string.menu_help);
        }
    }

    @Override
    public void onPause(){
        // Saves the same flags as onStop, so they are kept even if the fragment is only paused.
        super.onPause();
        for(int i = 0; i < numberOfGroups; i++) {
            groupExpandedArray[i] = expListView.isGroupExpanded(i);
        }
    }
}
