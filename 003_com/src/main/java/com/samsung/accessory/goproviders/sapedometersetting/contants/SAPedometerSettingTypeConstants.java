/*
 * Groups the codes for the pedometer settings as constants in nested interfaces.
 */
package com.samsung.accessory.goproviders.sapedometersetting.contants;

public final class SAPedometerSettingTypeConstants {

    /**
     * Types of Period.
     */
    public interface Period {
        /**
         * -1 equals the default returned for an unset auto transfer period.
         */
        public static final int HOURS_0_ = -1;
        public static final int HOURS_3_ = 0;
    }
    /**
     * Types of Text Colour.
     */
    public interface Text_Colour {
        public static final int Orange = 0;
        public static final int White = 1;
    }

    public interface Show_Date {
        public static final boolean CHECK = true;
    }


}
