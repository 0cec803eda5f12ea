package com.samsung.accessory.sanotiprovider;

public final class R {
    public static final class array {
        public static final int application_map=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int w_manager=0x7f020000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        /**  Application theme.  */
        public static final int AppTheme=0x7f060001;
    }
    public static final class xml {
        public static final int accessoryservices=0x7f030000;
    }
}
