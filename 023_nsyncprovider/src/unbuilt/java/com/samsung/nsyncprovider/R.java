package com.samsung.nsyncprovider;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int menu_delete=0x7f080003;
        public static final int menu_get_type_all=0x7f080004;
        public static final int menu_get_type_one=0x7f080005;
        public static final int menu_insert=0x7f080001;
        public static final int menu_query=0x7f080000;
        public static final int menu_update=0x7f080002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int menu_delete=0x7f040004;
        public static final int menu_get_type_all=0x7f040005;
        public static final int menu_get_type_one=0x7f040006;
        public static final int menu_insert=0x7f040002;
        public static final int menu_query=0x7f040001;
        public static final int menu_update=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
    public static final class array {
        public static final int application_map = 0x7f060000;
    }
}
