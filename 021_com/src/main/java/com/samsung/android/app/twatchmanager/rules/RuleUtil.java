/*
 * Answers questions about a wearable by looking up its rule in RuleRepository by device name, or
 * by package name for component lookups. Each lookup method falls back to a fixed default when no
 * rule matches: false, 0, "", "none", UNKNOWN or null, depending on the method.
 * isSupportSharedUserId is the exception, because a missing rule there means supported. Keyword
 * checks scan repository lists with case-insensitive substring or prefix matching. All entry
 * points sit on the Companion singleton, so callers use RuleUtil.Companion.
 */
package com.samsung.android.app.twatchmanager.rules;

import android.content.ComponentName;
import android.os.Build;

import com.samsung.android.app.global.ExcludeJacocoCoverageGenerated;
import com.samsung.android.app.twatchmanager.connectionmanager.define.WearableDevice;
import com.samsung.android.app.twatchmanager.manager.DeviceNameManager;

import com.samsung.android.app.twatchmanager.log.AppLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;


/**
 * Looks up wearable device rules from RuleRepository and derives device information from them.
 */
public final class RuleUtil {

    public static final String TAG = "RuleUtil";
    public static final String SAP_PACKAGE_NAME = "com.samsung.accessory";
    /**
     * Built through the marker constructor with null, which simply delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A name is valid only when the repository finds a rule for it.
         */
        public final boolean isValidDevice(String deviceName) {
            return RuleRepository.INSTANCE.findRule(deviceName) != null;
        }

        /**
         * A null device and a device whose rule field is null both count as invalid, and the
         * repository is not consulted.
         */
        public final boolean isValidDevice(WearableDevice device) {
            return (device != null ? device.rule : null) != null;
        }

        public final WearableDeviceRule getDeviceRule(String deviceName) {
            return RuleRepository.INSTANCE.findRule(deviceName);
        }

        /**
         * Returns 0 when no rule matches, so callers must treat 0 as "no icon".
         */
        public final int getIcon(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            if (rule != null) {
                return rule.getScanningIconId();
            }
            return 0;
        }

        /**
         * Returns an empty string rather than null when the name matches no rule.
         */
        public final String getPackageName(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            return rule != null ? rule.getPackageName() : "";
        }

        @ExcludeJacocoCoverageGenerated
        public final String getRegisteredPackageNameOnSamsungApps(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            return rule != null ? rule.getAppStorePackageName() : "";
        }

        public final int getWearableProductLaunchYear(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            if (rule != null) {
                return rule.getProductLaunchYear();
            }
            return 0;
        }

        /**
         * True only for WEAR_OS_WATCH and RTOS_SAP_BAND rules; an unknown name gives false.
         */
        public final boolean isDisconnectRequestAlways(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            return rule != null && (rule.getWearableDetailType() == DeviceType.WEAR_OS_WATCH || rule.getWearableDetailType() == DeviceType.RTOS_SAP_BAND);
        }

        public final boolean isNeedGMSPackage(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            return rule != null && rule.getWearableDetailType() == DeviceType.WEAR_OS_WATCH;
        }

        /**
         * A missing rule and a rule with a null detail type both collapse to UNKNOWN.
         */
        public final DeviceType getWearableDeviceType(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            DeviceType type = rule != null ? rule.getWearableDetailType() : null;
            return type != null ? type : DeviceType.UNKNOWN;
        }

        /**
         * Falls back to "none", the same string DeviceType.toCategoryString uses for types outside
         * every family.
         */
        public final String getWearableCategory(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            DeviceType type = rule != null ? rule.getWearableDetailType() : null;
            String category = type != null ? type.toCategoryString() : null;
            return category != null ? category : "none";
        }

        /**
         * The number is turned into text and mapped to a device name before the same lookup; for
         * example, product id 123 is passed as "123" to DeviceNameManager.
         */
        public final String getWearableCategory(int productId) {
            WearableDeviceRule rule = getDeviceRule(DeviceNameManager.Companion.getDeviceName(String.valueOf(productId)));
            DeviceType detailType = rule != null ? rule.getWearableDetailType() : null;
            String category = detailType != null ? detailType.toCategoryString() : null;
            return category != null ? category : "none";
        }

        @ExcludeJacocoCoverageGenerated
        public final boolean isNotSupportedOSVersion(WearableDeviceRule rule) {
            if (rule != null) {
                int minVersion = rule.getMinSdkVersion();
                int currentVersion = Build.VERSION.SDK_INT;
                if (minVersion > currentVersion) {
                    AppLogger.w(TAG, "isNotSupportOS", "minSdkVersion: " + rule.getMinSdkVersion());
                    return true;
                }
                if (rule.getMaxSdkVersion() < currentVersion) {
                    AppLogger.w(TAG, "isNotSupportOS", "maxSdkVersion: " + rule.getMaxSdkVersion());
                    return true;
                }
            }
            return false;
        }

        public final boolean isSupportMultiConnection(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            if (rule != null) {
                return rule.getSupportMultiConnection();
            }
            return false;
        }

        /**
         * Uses a separate shared-user-id lookup, and a missing rule defaults to true after a
         * warning is logged.
         */
        public final boolean isSupportSharedUserId(String deviceName) {
            WearableDeviceRule rule = RuleRepository.INSTANCE.findSharedUserIdRule(deviceName);
            if (rule != null) {
                return rule.isSupportSharedUserId();
            }

            AppLogger.w(TAG, "isSupportSharedUserId", "rule is null");
            return true;
        }

        /**
         * True when any keyword occurs anywhere in the name, ignoring case; a null name or an
         * empty keyword list gives false.
         */
        public final boolean isPossibleSamsungWearable(String deviceName) {
            List<String> keywords = RuleRepository.INSTANCE.getWearableKeywords();
            for (String keyword : keywords) {
                if (deviceName != null && StringsKt.contains(deviceName, keyword, true)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Unlike isPossibleSamsungWearable, this matches only at the start of the name, still
         * ignoring case.
         */
        public final boolean isSkipWearableDevice(String deviceName) {
            List<String> keywords = RuleRepository.INSTANCE.getSkipKeywords();
            for (String keyword : keywords) {
                if (deviceName != null && StringsKt.startsWith(deviceName, keyword, true)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A package can be disabled unless it appears in the repository's non-disable list.
         */
        public final boolean isCanDisablePackage(String packageName) {
            List<String> nonDisablePkgs = RuleRepository.INSTANCE.getNonDisablePackages();
            return !nonDisablePkgs.contains(packageName);
        }

        /**
         * Throws if deviceName is null. Only Tizen bands, Tizen watches and RTOS SAP bands need
         * the accessory package; every other type, or no rule at all, yields null.
         */
        public final String getAdditionalPackage(String deviceName) {
            Intrinsics.checkNotNullParameter(deviceName, "deviceName");
            WearableDeviceRule rule = RuleRepository.INSTANCE.findRule(deviceName);
            if (rule != null) {
                switch (rule.getWearableDetailType()) {
                    case TIZEN_BAND:
                    case TIZEN_WATCH:
                    case RTOS_SAP_BAND:
                        return SAP_PACKAGE_NAME;
                }
            }
            return null;
        }

        /**
         * Throws on a null package name; otherwise the result comes straight from the repository's
         * lookup.
         */
        public final ComponentName getComponentName(String packageName) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            return RuleRepository.INSTANCE.findComponentName(packageName);
        }
    }
}
