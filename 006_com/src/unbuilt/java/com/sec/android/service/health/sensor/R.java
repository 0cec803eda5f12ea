package com.sec.android.service.health.sensor;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static int app_name=0x7f020000;//2130837504
        public static int permission_desc=0x7f020004;//2130837508
        public static int permission_label=0x7f020003;//2130837507
        public static int permission_message=0x7f020005;//2130837509
        public static int permission_name=0x7f020002;//2130837506
        public static int service_intent=0x7f020001;//2130837505
    }
}
