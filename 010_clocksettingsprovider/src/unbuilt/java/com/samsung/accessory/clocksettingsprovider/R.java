package com.samsung.accessory.clocksettingsprovider;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int line_color=0x7f050001;
        public static final int seperator=0x7f050000;
    }
    public static final class drawable {
        public static final int b_idle_clock_thumb_dual_clock=0x7f020000;
        public static final int b_manager_actionbar_select=0x7f020001;
        public static final int b_wmanager_actionbar_bg=0x7f020002;
        public static final int b_wmanager_list_clock_frame=0x7f020003;
        public static final int b_wmanager_list_longpressed_holo_dark=0x7f020004;
        public static final int listitem_selector=0x7f020005;
        public static final int setting_item_radiobox_img_btn=0x7f020006;
        public static final int style_txt_color2=0x7f020007;
        public static final int style_txt_color3=0x7f020008;
        public static final int tw_action_item_background_pressed_holo_light=0x7f020009;
        public static final int tw_btn_next_depth_disable_holo_dark=0x7f02000a;
        public static final int tw_btn_next_depth_disabled_focused_holo_dark=0x7f02000b;
        public static final int tw_btn_next_depth_focused_holo_dark=0x7f02000c;
        public static final int tw_btn_next_depth_holo_dark=0x7f02000d;
        public static final int tw_btn_next_depth_pressed_holo_dark=0x7f02000e;
        public static final int w_manager=0x7f02000f;
    }
    public static final class id {
        public static final int add_city=0x7f090000;
        public static final int add_city_subtitle=0x7f090001;
        public static final int change_color=0x7f090002;
        public static final int change_color_subtitle=0x7f090004;
        public static final int setting_item_doublelineradiobox_ImageButton=0x7f090005;
        public static final int text=0x7f090003;
    }
    public static final class layout {
        public static final int watch_dualclock_settings=0x7f030000;
    }
    public static final class string {
        public static final int Select_City=0x7f06001a;
        public static final int action_settings=0x7f060001;
        public static final int add_button=0x7f060005;
        public static final int alert_dismiss_text=0x7f060016;
        public static final int alert_snooze_text=0x7f060017;
        public static final int am=0x7f060014;
        public static final int app_name=0x7f060000;
        public static final int bt_connection=0x7f060011;
        public static final int cancel=0x7f06001c;
        public static final int default_text=0x7f060013;
        public static final int device_attached=0x7f060004;
        public static final int dismiss=0x7f06000c;
        public static final int dualclock_settings=0x7f060018;
        public static final int edit1=0x7f060009;
        public static final int edit2=0x7f06000a;
        public static final int fetch_button=0x7f06000e;
        public static final int hello_world=0x7f060002;
        public static final int no_clocks=0x7f060006;
        public static final int off=0x7f060008;
        public static final int on_off=0x7f06000d;
        public static final int pm=0x7f060015;
        public static final int save_button=0x7f060012;
        public static final int seek_n_connect=0x7f06000f;
        public static final int service_label=0x7f060007;
        public static final int service_started=0x7f060003;
        public static final int snooze=0x7f06000b;
        public static final int text_color=0x7f06001b;
        public static final int wc_xml_taptocreate=0x7f060019;
        public static final int wifi_connection=0x7f060010;
    }
    public static final class style {
        public static final int ActionBarCompatTitleBase=0x7f080007;
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int LineSeperator=0x7f080004;
        public static final int TextStyle_1=0x7f080002;
        public static final int TextStyle_2=0x7f080003;
        public static final int WManagerActionBarTheme=0x7f080005;
        public static final int actionBar=0x7f080006;
    }
    public static final class array {
        public static final int change_color_type=0x7f070000;
    }
    public static final class xml {
        public static final int accessoryservices=0x7f040000;
    }
}
