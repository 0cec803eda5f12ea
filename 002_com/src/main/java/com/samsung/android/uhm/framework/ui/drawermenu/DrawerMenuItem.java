/*
 * Holds the data for one drawer row: a display name, a package name, a device id, a selection flag
 * and an integer status code. The adapter reads the name, package, status and selection flag, and
 * only the selection flag and the status can change after construction.
 */
package com.samsung.android.uhm.framework.ui.drawermenu;

public class DrawerMenuItem {
    private String mDisplayName;
    private String mPackageName;
    private String mDeviceId;
    private boolean isSelected;
    private int mDeviceStatus;

    /**
     * BtDeviceNum is stored as the device id. The status code follows the adapter's mapping of 0,
     * 1 and 2.
     */
    public DrawerMenuItem (String displayName, String packageName, String BtDeviceNum, int deviceStatus, boolean selected) {
        this.mDisplayName = displayName;
        this.mPackageName = packageName;
        this.mDeviceStatus = deviceStatus;
        this.mDeviceId = BtDeviceNum;
        setSelected(selected);
    }

    public String getDisplayName () { return mDisplayName; }

    public String getPackageName () { return mPackageName; }

    public String getDeviceId () { return mDeviceId; }

    public boolean isSelected () { return isSelected; }

    public void setSelected(boolean selected) { isSelected = selected; }

    public int getDeviceStatus() { return mDeviceStatus; }

    public void setDeviceStatus(int deviceStatus) {
        mDeviceStatus = deviceStatus;
    }
}
