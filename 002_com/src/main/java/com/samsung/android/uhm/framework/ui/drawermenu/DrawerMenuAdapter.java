/*
 * Supplies the rows of a list view from a list of DrawerMenuItem objects, each row showing an app
 * icon, a display name and a status text. The list is kept by reference. Each getView call builds
 * a row from the item at that position. A selected item shows the icon last passed to
 * setSelectedAppIcon and gets the selected text color. Every other item has its icon looked up in
 * the app registry by package name.
 */
package com.samsung.android.uhm.framework.ui.drawermenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.R;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {
    private static String TAG = DrawerMenuAdapter.class.getSimpleName();

    /**
     * This is the caller's own list, so items the caller adds, removes or changes later show up in
     * getCount and getView.
     */
    private ArrayList<DrawerMenuItem> mMenuList;
    private Context mContext;
    /**
     * This stays null until setSelectedAppIcon is called. While it is null, a selected row keeps
     * the icon from the row layout.
     */
    private Drawable mSelectedAppIcon = null;

    // Constructor
    public DrawerMenuAdapter (Context context, ArrayList<DrawerMenuItem> menuList) {
        mContext = context;
        mMenuList = menuList;
    }

    // getCount() : mMenuList의 count
    @Override
    public int getCount() { return mMenuList.size(); }

    @Override
    // getItem(int position) = item of mMenuList at position
    public Object getItem(int position) { return mMenuList.get(position); }

    @Override
    // getItemId(int position) = position
    public long getItemId(int position) { return position; }

    @Override
    // all items always enabled
    public boolean areAllItemsEnabled() { return true; }

    @Override
    // determine whether an item at a given postion can be clicked
    public boolean isEnabled(int position) {
        // This defers to BaseAdapter, which returns true, so every row can be clicked.
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertedView, ViewGroup parent) {
        // layout inflating
        LayoutInflater mInflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, with no parent attached.
        LinearLayout drawerLayout = (LinearLayout) mInflate.inflate(R.layout.drawer_menu_view, null);


        Drawable icon = null;
        // A selected item uses the cached icon. Any other item costs one registry query each time
        // its row is drawn.
        if (mMenuList.get(position).isSelected()) {
            icon = mSelectedAppIcon;
        } else {
            icon = getAppIcon(mMenuList.get(position));
        }

        // If the lookup finds nothing, the ImageView keeps whatever the layout gives it.
        if (icon != null) {
            ImageView drawerMenuAppIcon = (ImageView) drawerLayout.findViewById(R.id.app_icon);
            drawerMenuAppIcon.setImageDrawable(icon);
        }

        // add display name in the drawer list
        TextView drawerMenuAppName = (TextView) drawerLayout.findViewById(R.id.drawer_menu_layout);
        TextView drawerMenuDeviceStatus = (TextView) drawerLayout.findViewById(R.id.status);
        drawerMenuAppName.setText(mMenuList.get(position).getDisplayName());
        // The status code is mapped here for the log and mapped again for the text.
        Log.i(TAG, "device status:" + getStatus(mMenuList.get(position).getDeviceStatus()));
        drawerMenuDeviceStatus.setText(getStatus(mMenuList.get(position).getDeviceStatus()));

        // Only selected rows are recolored. Because each row is newly inflated, unselected rows
        // always start from the layout's text color.
        if (mMenuList.get(position).isSelected()) {
            drawerMenuAppName.setTextColor(mContext.getResources().getColor(R.color.drawer_selected_text_color));
            drawerMenuDeviceStatus.setTextColor(mContext.getResources().getColor(R.color.drawer_selected_text_color));
        }

        return drawerLayout;
    }

    // 0 = unpaired, 1 = disconnected, 2 = connected
    private String getStatus(int status) {
        String deviceStatus;
        // For example, status 2 gives the bt_connected string. Any value outside 0 to 2, such as
        // -1, gives bt_unknown.
        switch (status) {
            case 0:
                deviceStatus = mContext.getString(R.string.bt_unpaired);
                break;
            case 1:
                deviceStatus = mContext.getString(R.string.bt_disconnected);
                break;
            case 2:
                deviceStatus = mContext.getString(R.string.bt_connected);
                break;
            default:
                deviceStatus = mContext.getString(R.string.bt_unknown);
                break;
        }
        return deviceStatus;
    }

    private Drawable getAppIcon(DrawerMenuItem menuitem) {
        // A new manager is made on each call. It looks up the registry image for the item's
        // package name using this adapter's context.
        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        return mRegistryDbManager.queryAppRegistryImageData(menuitem.getPackageName(), mContext);
    }

    /**
     * This should be set before the rows are drawn. The stored icon is used for every item whose
     * selection flag is set.
     */
    public void setSelectedAppIcon(Drawable selectedAppIcon) {
        mSelectedAppIcon = selectedAppIcon;
    }

}
