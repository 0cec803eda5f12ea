/*
 * Binds each SettingsItemInfo of the list it was given to a setting_item_row view, by position.
 * Title and sub-title pass first through the fragment's formatString and then through
 * getStringResourceByName. The check box and switch are shown and set only for the matching type.
 * Every field is set on each call, so a reused row never keeps another item's text, visibility or
 * check.
 */
package com.samsung.android.app.watchmanager.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;

import java.util.ArrayList;

/**
 * The rows of the watch settings list that SettingsMain parses from the watch's settings XML: each
 * row shows its title and sub-title, both resolved to strings through SettingsMain, and the check
 * box or switch of "checkbox" and "switch" items with their state ("yes" is on). SettingsMain
 * toggles those views of a tapped row.
 */
public class SettingsMultiAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; getCount and getView read it on every call.
     */
    ArrayList<SettingsItemInfo> settingItems;
    Context mContext;
    SettingsMain mFragment;
    LayoutInflater mInflater;

    public SettingsMultiAdapter(Context context, SettingsMain fragment, ArrayList<SettingsItemInfo> aItem) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.settingItems = aItem;
        this.mContext = context;
        this.mFragment = fragment;
    }

    @Override
    public int getCount() {
        return settingItems.size();
    }

    @Override
    public Object getItem(int position) {
        return settingItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with an item when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.setting_item_row, parent, false);
        SettingsItemInfo item = settingItems.get(position);
        ((TextView) view.findViewById(R.id.text)).setText(text(item.getTitle()));
        ((TextView) view.findViewById(R.id.text1)).setText(text(item.getSubTitle()));
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        Switch switchBtn = (Switch) view.findViewById(R.id.switch_btn);
        // Both the type and the object must be present: a "checkbox" item with no check box data
        // is drawn with no box.
        boolean isCheckBox = "checkbox".equals(item.getSettingType()) && item.getCheckBox() != null;
        boolean isSwitch = "switch".equals(item.getSettingType()) && item.getSwitchBtn() != null;
        checkBox.setVisibility(isCheckBox ? View.VISIBLE : View.GONE);
        // isCheckBox short-circuits, so getCheckBox() is never called on an item without one, and
        // rows of other types are reset to unchecked.
        checkBox.setChecked(isCheckBox && "yes".equals(item.getCheckBox().getChecked()));
        switchBtn.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        switchBtn.setChecked(isSwitch && "yes".equals(item.getSwitchBtn().getSwitchChecked()));
        return view;
    }

    private String text(String name) {
        // Null or empty names give "" without asking the fragment.
        if (name == null || name.isEmpty()) {
            return "";
        }
        return mFragment.getStringResourceByName(mFragment.formatString(name));
    }
}
