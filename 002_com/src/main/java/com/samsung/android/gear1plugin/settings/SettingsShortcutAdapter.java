/*
 * Reuses convertView when one is given, otherwise inflates the platform dialog row, then sets that
 * row's text1 to the item's name.
 */
package com.samsung.android.gear1plugin.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.gear1plugin.favorite.FavoriteInfo;

import java.util.List;

/**
 * The choices of the shortcut dialog of SettingsMain: one row per installed watch app, showing
 * its name; the dialog's click handler reads the chosen app back from the same list by position.
 */
public class SettingsShortcutAdapter extends ArrayAdapter<FavoriteInfo> {

    public SettingsShortcutAdapter(Context context, List<FavoriteInfo> apps) {
        super(context, android.R.layout.select_dialog_item, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the text changes from one position to the next, so a recycled row needs no new
        // inflation.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.select_dialog_item, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return view;
    }
}
