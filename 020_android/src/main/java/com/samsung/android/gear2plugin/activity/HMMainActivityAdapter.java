/*
 * Renders each menu entry into a row inflated from the layout resource given to the constructor,
 * and reuses a recycled row when the list supplies one.
 */
package com.samsung.android.gear2plugin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.MenuItems;
import com.samsung.android.gear2plugin.R;

import java.util.List;

/**
 * The main menu rows of HMMainActivity: each MenuItems shows its icon and its name, with its
 * extra value (such as an update count) after the name when it has one.
 */
public class HMMainActivityAdapter extends ArrayAdapter<MenuItems> {
    /**
     * The layout id is kept here because ArrayAdapter does not expose the one it was given.
     */
    private final int mResource;

    public HMMainActivityAdapter(Context context, int resource, List<MenuItems> items) {
        super(context, resource, items);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a fresh row is inflated; a recycled row already holds both views looked up below.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        MenuItems item = getItem(position);
        ImageView image = (ImageView) view.findViewById(R.id.Menu_Icon);
        TextView text = (TextView) view.findViewById(R.id.Menu_Name);
        // A zero id means no icon, and the image view is left as it is.
        if (item.getMainMenuResId() != 0) {
            image.setImageResource(item.getMainMenuResId());
        }
        String name = getContext().getString(item.getMainMenuName());
        // The extra is appended after one space, so a name "Watch apps" with extra 3 becomes
        // "Watch apps 3".
        if (item.getMainExtraValue() != null) {
            name = name + " " + item.getMainExtraValue();
        }
        text.setText(name);
        return view;
    }
}
