/*
 * Builds, once at construction, the package names to check for updates for one wearable device:
 * always the registered store package, plus the accessory package on non-Samsung phones when the
 * device's rule has a detail type at ordinal 2, 3 or 4.
 */
package com.samsung.android.app.twatchmanager.update;

import com.samsung.android.app.twatchmanager.rules.RuleRepository;
import com.samsung.android.app.twatchmanager.rules.WearableDeviceRule;

import com.samsung.android.app.global.utils.PlatformUtils;

import java.util.HashSet;
import java.util.Set;

public class UpdatePackageSet {
    public static final String TAG = "[Update]UpdatePackageSet";
    private final String mDeviceName;
    private final String mRegisteredPackageNameOnSamsungApps;
    private Set<String> mTotalPackageSet;

    public UpdatePackageSet(String mDeviceName, String mRegisteredPackageNameOnSamsungApps) {
        this.mRegisteredPackageNameOnSamsungApps = mRegisteredPackageNameOnSamsungApps;
        this.mDeviceName = mDeviceName;
        // init reads both fields, so it must run after they are assigned.
        init();
    }

    private void init() {
        this.mTotalPackageSet = new HashSet();
        this.mTotalPackageSet.add(this.mRegisteredPackageNameOnSamsungApps);
        if (!PlatformUtils.isSamsungDevice()) {
            // On non-Samsung phones some device types also need the accessory package.
            String accessoryPackageName = null;
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(this.mDeviceName);
            if (rule != null) {
                int ordinal = rule.getWearableDetailType().ordinal();
                // Matching is by enum position, so reordering the detail-type enum changes which
                // devices qualify; a device with no rule gets nothing extra.
                if (ordinal == 2 || ordinal == 3 || ordinal == 4) {
                    accessoryPackageName = "com.samsung.accessory";
                }
            }
            if (accessoryPackageName != null) {
                this.mTotalPackageSet.add(accessoryPackageName);
            }
        }
    }

    /**
     * Returns the mutable set itself, so caller changes alter later results.
     */
    public Set<String> get() {
        return this.mTotalPackageSet;
    }
}
