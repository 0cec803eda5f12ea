/*
 * Draws each WatchAppsSettingInfo as a row with name, description and switch, and writes switch
 * changes straight back into that row's object, so the list passed in also holds the current
 * states. getView reuses a recycled row view when one is given and otherwise inflates a new one.
 */
package com.samsung.android.app.watchmanager.watchapps;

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

import com.samsung.android.app.watchmanager.R;

import java.util.ArrayList;

public class WatchAppsSettingListAdapter extends ArrayAdapter<WatchAppsSettingInfo>
{
	private static String TAG = "WatchAppListAdapter";
	private ArrayList<WatchAppsSettingInfo> mItemList;
	private LayoutInflater mInflater;
	private Activity mParentActivity;

	public WatchAppsSettingListAdapter(Context context, int resource, ArrayList<WatchAppsSettingInfo> objects)
	{
		super(context, resource, objects);
		mItemList = objects;
		// The cast needs the Context to be an Activity; any other Context throws
		// ClassCastException here.
		mParentActivity = (Activity) context;
		this.mInflater = LayoutInflater.from(context);

		Log.d(TAG, "WatchAppSettingItemListAdapter create list cnt=" + mItemList.size());
		Log.d(TAG, "WatchAppSettingItemListAdapter mParentActivity=" + mParentActivity);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		Log.d(TAG, "WatchAppSettingItemListAdapter getView");
		if (null == convertView)
		{
			Log.d(TAG, "WatchAppSettingItemListAdapter convertView ok");
			// Inflates item_watchappinfo_setting whatever resource was passed to the constructor.
			convertView = this.mInflater.inflate(R.layout.item_watchappinfo_setting, null);
		}

		// A null entry returns the view untouched, so a recycled view would keep the previous
		// row's text and switch state.
		final WatchAppsSettingInfo info = mItemList.get(position);
		if (info != null)
		{
			Log.d(TAG, "WatchAppSettingItemListAdapter getView info");

			TextView SettingItem = (TextView) convertView.findViewById(R.id.WatchAppInfo_SettingItem);
			TextView SettingItemDesc = (TextView) convertView.findViewById(R.id.WatchAppInfo_SettingItemDesc);
			Switch SettingItemCheck = (Switch) convertView.findViewById(R.id.WatchAappInfo_SettingItemOnOff);

			if (SettingItemCheck != null)
			{
				// The listener is replaced before setChecked below: on a recycled view the old
				// listener still points at another row's info, and setting the state first would
				// write this row's value into that other row. With the new listener in place,
				// setChecked only writes info's own value back to it.
				SettingItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked) 
						{
							Log.d(TAG, "Switch Check on");
							info.setSettingCheck(true);
						}
						else 
						{
							Log.d(TAG, "Switch Check off");
							info.setSettingCheck(false);
						}
	
					}
				});
			}

			if (SettingItem != null)
			{
				Log.d(TAG, "WatchAppSettingItemListAdapter getView info SettingItem");
				SettingItem.setText(info.getSettingName());
			}

			if (SettingItemDesc != null)
			{
				Log.d(TAG, "WatchAppSettingItemListAdapter getView info SettingItemDesc");
				SettingItemDesc.setText(info.getSettingDesc());
			}

			if (SettingItemCheck != null)
			{
				Log.d(TAG, "WatchAppSettingItemListAdapter getView info SettingItemCheck");
				SettingItemCheck.setChecked(info.getSettingCheck());
			}
		}

		return convertView;
	}
}
