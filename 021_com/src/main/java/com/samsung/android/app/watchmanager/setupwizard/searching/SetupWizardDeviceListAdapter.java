/*
 * Binds each found wearable device to a list row that shows a scanning icon and a display name.
 * getView inflates a row layout only when there is no view to recycle. It keeps the icon and name
 * views in a DeviceItemHolder stored as the view's tag. On every call it reads the device at that
 * position from the same list given to the ArrayAdapter superclass.
 */
package com.samsung.android.app.watchmanager.setupwizard.searching;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;

import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.watchmanager.R;

import java.util.ArrayList;
import java.util.List;

public class SetupWizardDeviceListAdapter extends ArrayAdapter<WearableDevice> {
    // Member fields
    private final ArrayList<DeviceItemHolder> mHolder = new ArrayList();
    private final List<WearableDevice> mWearableDeviceList;
    private final Context mContext;

    public SetupWizardDeviceListAdapter(Context context, List<WearableDevice> wearableDeviceList) {
        // The layout id of -1 is never inflated, because getView below builds every row itself
        // instead of using ArrayAdapter's default row creation.
        super(context, -1, wearableDeviceList);
        mWearableDeviceList = wearableDeviceList;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.search_list_item_layout, parent, false);
            DeviceItemHolder holder = new DeviceItemHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.deviceNameView = convertView.findViewById(R.id.device_item_text);
            convertView.setTag(holder);
            mHolder.add(holder);
        }
        // A recycled view already carries the holder set when it was first inflated, so this tag
        // lookup works for new and reused rows alike.
        DeviceItemHolder holder = (DeviceItemHolder) convertView.getTag();

        WearableDevice device = mWearableDeviceList.get(position);
        // For a null entry, or a device with no rule, the row keeps whatever icon or text it
        // showed before.
        if (device!= null) {
            WearableDeviceRule rule = device.rule;
            if (rule != null) {
                holder.icon.setImageResource(rule.getScanningIconId());
            }

            String displayName = device.alias;
            // An alias that is null or empty falls back to the device name, so alias "" with name
            // "Watch" displays "Watch".
            if (TextUtils.isEmpty(displayName)) {
                displayName = device.name;
            }
            holder.deviceNameView.setText(displayName);
        }
        return convertView;
    }

    public static class DeviceItemHolder {
        ImageView icon;
        TextView deviceNameView;
    }
}
