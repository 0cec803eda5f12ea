package com.samsung.accessory.salogprovider;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int default_contact_image = 2130837504;
        public static final int ic_launcher = 2130837505;
        public static final int w_manager = 2130837506;
    }
    public static final class id {
        public static final int closeButton = 2131230721;
        public static final int editText1 = 2131230725;
        public static final int imageIndicator = 2131230727;
        public static final int menu_settings = 2131230730;
        public static final int radioButton1 = 2131230723;
        public static final int radioButton2 = 2131230724;
        public static final int radioGroup1 = 2131230722;
        public static final int savebtn = 2131230726;
        public static final int textPrimary = 2131230728;
        public static final int textSecondary = 2131230729;
        public static final int textView1 = 2131230720;
    }
    public static final class layout {
        public static final int activity_provider = 2130903040;
        public static final int enter_ip = 2130903041;
        public static final int listitem = 2130903042;
    }
    public static final class string {
        public static final int app_name = 2131034112;
        public static final int device_attached = 2131034116;
        public static final int hello_world = 2131034113;
        public static final int ip_address = 2131034122;
        public static final int ip_bt = 2131034121;
        public static final int ip_save = 2131034123;
        public static final int ip_wifi = 2131034120;
        public static final int listitem_edit1 = 2131034118;
        public static final int listitem_edit2 = 2131034119;
        public static final int menu_settings = 2131034114;
        public static final int provider_close = 2131034126;
        public static final int provider_connect = 2131034125;
        public static final int provider_title = 2131034124;
        public static final int service_label = 2131034117;
        public static final int service_started = 2131034115;
        public static final int toast_connected = 2131034127;
        public static final int toast_disconnected = 2131034128;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
    public static final class menu {
        public static final int activity_provider = 2131165184;
    }
    public static final class xml {
        public static final int accessoryservices = 2130968576;
    }
}
