/*
 * Binds WatchAppsSettingInfo entries to rows that show a title, a description and a switch. The
 * adapter shares the caller's list, so flipping a row's switch writes straight into that list's
 * entry. Each getView reuses a recycled row when one is given, fills it from the entry at that
 * position, and attaches a fresh switch listener bound to that entry.
 */
package com.samsung.android.gear1plugin.watchapps;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear1plugin.R;

import java.util.ArrayList;

public class WatchAppsSettingListAdapter extends ArrayAdapter<WatchAppsSettingInfo> {

    private static String TAG = "WatchAppListAdapter";
    private ArrayList<WatchAppsSettingInfo> mItemList = null;
    private LayoutInflater mInflater = null;
    private Activity mParentActivity;

    public WatchAppsSettingListAdapter(Context _context, int textViewResourceId,
            ArrayList<WatchAppsSettingInfo> _objects) {
        super(_context, textViewResourceId, _objects);
        mItemList = _objects;
        // The context must be an Activity. Any other Context makes this cast throw
        // ClassCastException.
        mParentActivity = (Activity) _context;
        mInflater = LayoutInflater.from(_context);
        Log.d( TAG, "WatchAppSettingItemListAdapter create list cnt=" + mItemList.size());
        Log.d( TAG, "WatchAppSettingItemListAdapter mParentActivity=" + mParentActivity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d( TAG, "WatchAppSettingItemListAdapter getView");

        if (convertView == null) {
            Log.d( TAG, "WatchAppSettingItemListAdapter convertView ok");
            // Inflating with a null parent means the attributes set on the row root's layout are
            // ignored.
            convertView= mInflater.inflate(R.layout.item_watchappinfo_setting, null);
        }

        // info is final so that the anonymous listener can capture it. A null entry leaves a
        // recycled row showing its old contents.
        final WatchAppsSettingInfo info = mItemList.get(position);
        if (info != null) {
            Log.d(TAG, "WatchAppSettingItemListAdapter getView info");
            TextView SettingItem = (TextView) convertView.findViewById(R.id.WatchAppInfo_SettingItem);
            TextView SettingItemDesc = (TextView) convertView.findViewById(R.id.WatchAppInfo_SettingItemDesc);
            Switch SettingItemCheck = (Switch) convertView.findViewById(R.id.WatchAappInfo_SettingItemOnOff);

            // For Switch
            if (SettingItemCheck != null) {
                // The listener is replaced before setChecked below. A recycled row still holds the
                // listener of the entry it last showed, and setting the state first would write
                // this row's value into that old entry. Done in this order, setChecked can at most
                // echo info's own value back to it.
                SettingItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            Log.d(TAG, "Switch Check on");
                            info.setSettingCheck(true);
                        } else {
                            Log.d(TAG, "Switch Check off");
                            info.setSettingCheck(false);
                        }
                    }
                });
            }

            if(SettingItem != null) {
                Log.d(TAG, "WatchAppSettingItemListAdapter getView info SettingItem");
                SettingItem.setText(info.getSettingName());
            }

            if(SettingItemDesc != null) {
                Log.d(TAG, "WatchAppSettingItemListAdapter getView info SettingItemDesc");
                SettingItemDesc.setText(info.getSettingDesc());
            }

            if(SettingItemCheck != null) {
                Log.d(TAG, "WatchAppSettingItemListAdapter getView info SettingItemCheck");
                SettingItemCheck.setChecked(info.getSettingCheck());
            }
        }
        return convertView;
    }
}
