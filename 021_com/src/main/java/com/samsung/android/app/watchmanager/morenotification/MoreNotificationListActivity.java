package com.samsung.android.app.watchmanager.morenotification;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.app.watchmanager.GearManagerApplication;
import com.samsung.android.gear1plugin.morenotification.AppListAdapter;

/**
 * The list of phone apps whose notifications can also go to the watch, opened from the
 * notification screen with the current state of its "more notifications" switch. The apps come
 * from the bound MoreNotificationManager; while it is not bound yet, binding is asked for.
 */
public class MoreNotificationListActivity extends Fragment {
    private boolean mMoreNoti;

    public MoreNotificationListActivity() {
    }

    public MoreNotificationListActivity(boolean moreNoti) {
        mMoreNoti = moreNoti;
        // Kept in the arguments, so a fragment recreated through the empty constructor has it too.
        Bundle args = new Bundle();
        args.putBoolean("moreNoti", moreNoti);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mMoreNoti = getArguments().getBoolean("moreNoti");
        }
        ListView listview = new ListView(getActivity());
        MoreNotificationManager manager = GearManagerApplication.getNotificationManager();
        if (manager != null && manager.getAppList() != null) {
            listview.setAdapter(new AppListAdapter(getActivity(), manager.getAppList(), mMoreNoti));
        } else {
            GearManagerApplication.bindMoreNotificationManager();
        }
        return listview;
    }
}
