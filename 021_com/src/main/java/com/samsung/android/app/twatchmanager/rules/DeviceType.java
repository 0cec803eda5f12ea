/*
 * Lists the kinds of paired device and sorts them into watch, band, earbud and ring families.
 * toCategoryString tests the families in turn and falls back to "none", so UNKNOWN and EARPHONE
 * both map to "none".
 */
package com.samsung.android.app.twatchmanager.rules;

public enum DeviceType {
    UNKNOWN,
    ANDROID_WATCH,
    TIZEN_BAND,
    RTOS_SAP_BAND,
    TIZEN_WATCH,
    WEAR_OS_WATCH,
    EARPHONE,
    /**
     * EARPHONE belongs to no family, so it is neither ear buds nor a wrist wearable, and its
     * category string is "none".
     */
    BUDS,
    RING;

    public final boolean isBandType() {
        switch (this) {
            case TIZEN_BAND:
            case RTOS_SAP_BAND:
                return true;
            default:
                return false;
        }
    }

    public final boolean isEarBudsType() {
        return this == BUDS;
    }

    public final boolean isRingType() {
        return this == RING;
    }

    /**
     * The families don't overlap, so the order of the checks never changes the result.
     */
    public final String toCategoryString() {
        if (isWatchType()) {
            return "watch";
        }
        if (isBandType()) {
            return "band";
        }
        if (isEarBudsType()) {
            return "earbud";
        }
        if (isRingType()) {
            return "ring";
        }
        return "none";
    }

    public final boolean isWatchType() {
        switch (this) {
            case ANDROID_WATCH:
            case TIZEN_WATCH:
            case WEAR_OS_WATCH:
                return true;
            default:
                return false;
        }
    }

    public final boolean isWristWearable() {
        return isWatchType() || isBandType();
    }
}
