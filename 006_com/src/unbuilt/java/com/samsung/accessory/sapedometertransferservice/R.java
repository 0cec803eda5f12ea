package com.samsung.accessory.sapedometertransferservice;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int Text_color_arry_value=0x7f070000;
        public static final int Text_colour_arry=0x7f070001;
        public static final int transfer_period=0x7f070002;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int show_transfernow_response_toast=0x7f050000;
    }
    public static final class color {
        public static final int list_sub_title_text_color_selector=0x7f0a0000;
        public static final int list_text_color_selector=0x7f0a0001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060003;
        public static final int activity_vertical_margin=0x7f060004;
        public static final int pedocount_hello_text_size_large=0x7f060002;
        public static final int pedocount_hello_text_size_normal=0x7f060001;
        public static final int pedocount_hello_text_size_small=0x7f060000;
    }
    public static final class drawable {
        public static final int b_bmanager_btn_check_off_disabled_focused_holo_dark=0x7f020000;
        public static final int b_bmanager_btn_check_off_disabled_holo_dark=0x7f020001;
        public static final int b_bmanager_btn_check_off_focused_holo_dark=0x7f020002;
        public static final int b_bmanager_btn_check_off_holo_dark=0x7f020003;
        public static final int b_bmanager_btn_check_off_pressed_holo_dark=0x7f020004;
        public static final int b_bmanager_btn_check_on_disabled_focused_holo_dark=0x7f020005;
        public static final int b_bmanager_btn_check_on_disabled_holo_dark=0x7f020006;
        public static final int b_bmanager_btn_check_on_focused_holo_dark=0x7f020007;
        public static final int b_bmanager_btn_check_on_holo_dark=0x7f020008;
        public static final int b_bmanager_btn_check_on_pressed_holo_dark=0x7f020009;
        public static final int b_bmanager_clock_setting_wallpaper_clock=0x7f02000a;
        public static final int b_home_screen_pedometer=0x7f02000b;
        public static final int b_manager_actionbar_select=0x7f02000c;
        public static final int b_manager_checkbox_btn=0x7f02000d;
        public static final int b_manager_checkbox_btn_tablet=0x7f02000e;
        public static final int b_wmanager_actionbar_bg=0x7f02000f;
        public static final int b_wmanager_list_focused_holo_dark=0x7f020010;
        public static final int b_wmanager_list_longpressed_holo_dark=0x7f020011;
        public static final int b_wmanager_subtitle=0x7f020012;
        public static final int clock_image_border=0x7f020013;
        public static final int ic_launcher=0x7f020014;
        public static final int setting_item_radiobox_img_btn=0x7f020015;
        public static final int setting_item_radiobox_img_btn_tablet=0x7f020016;
        public static final int tw_action_item_background_pressed_holo_light=0x7f020017;
        public static final int tw_btn_check_off_disabled_focused_holo_dark=0x7f020018;
        public static final int tw_btn_check_off_disabled_focused_holo_light=0x7f020019;
        public static final int tw_btn_check_off_disabled_holo_dark=0x7f02001a;
        public static final int tw_btn_check_off_disabled_holo_light=0x7f02001b;
        public static final int tw_btn_check_off_holo_dark=0x7f02001c;
        public static final int tw_btn_check_off_holo_light=0x7f02001d;
        public static final int tw_btn_check_off_pressed_holo_dark=0x7f02001e;
        public static final int tw_btn_check_off_pressed_holo_light=0x7f02001f;
        public static final int tw_btn_check_on_disabled_focused_holo_dark=0x7f020020;
        public static final int tw_btn_check_on_disabled_focused_holo_light=0x7f020021;
        public static final int tw_btn_check_on_disabled_holo_dark=0x7f020022;
        public static final int tw_btn_check_on_disabled_holo_light=0x7f020023;
        public static final int tw_btn_check_on_holo_dark=0x7f020024;
        public static final int tw_btn_check_on_holo_light=0x7f020025;
        public static final int tw_btn_check_on_pressed_holo_dark=0x7f020026;
        public static final int tw_btn_check_on_pressed_holo_light=0x7f020027;
        public static final int tw_btn_next_depth_disable_holo_dark=0x7f020028;
        public static final int tw_btn_next_depth_disabled_focused_holo_dark=0x7f020029;
        public static final int tw_btn_next_depth_focused_holo_dark=0x7f02002a;
        public static final int tw_btn_next_depth_holo_dark=0x7f02002b;
        public static final int tw_btn_next_depth_pressed_holo_dark=0x7f02002c;
        public static final int tw_btn_radio_off_pressed_holo_light=0x7f02002d;
        public static final int tw_btn_round_more_disabled_focused_holo_light=0x7f02002e;
        public static final int tw_btn_round_more_disabled_holo_light=0x7f02002f;
        public static final int tw_btn_round_more_focused_holo_light=0x7f020030;
        public static final int tw_btn_round_more_holo_light=0x7f020031;
        public static final int tw_btn_round_more_pressed_holo_light=0x7f020032;
        public static final int tw_list_longpressed_holo_light=0x7f020033;
        public static final int w_manager=0x7f020034;
    }
    public static final class id {
        public static final int PedoClock=0x7f0c0001;
        public static final int PedoClocklayout=0x7f0c0000;
        public static final int PedoSetting=0x7f0c000a;
        public static final int action_settings=0x7f0c000f;
        public static final int audo_setting_option_btn=0x7f0c0008;
        public static final int pedoClockTextLayout=0x7f0c0005;
        public static final int pedoClock_Show_dateLayout=0x7f0c0009;
        public static final int pedoShow_date=0x7f0c0003;
        public static final int pedoShowlayout=0x7f0c0002;
        public static final int pedoTranslayout=0x7f0c000d;
        public static final int pedoautoLayout=0x7f0c000c;
        public static final int pedotransfer_now=0x7f0c000e;
        public static final int show_checkbox=0x7f0c0004;
        public static final int sub_title_text=0x7f0c0007;
        public static final int title_text=0x7f0c0006;
        public static final int wmanagersubtitle=0x7f0c000b;
    }
    public static final class layout {
        public static final int activity_gmpedo_clock=0x7f030000;
        public static final int activity_gmpedo_clock_tablet=0x7f030001;
        public static final int activity_gmpedo_setting=0x7f030002;
    }
    public static final class menu {
        public static final int gmpedo_clock=0x7f0b0000;
        public static final int gmpedo_setting=0x7f0b0001;
    }
    public static final class string {
        public static final int Show_date=0x7f080004;
        public static final int Text_Colour=0x7f080005;
        public static final int action_settings=0x7f080000;
        public static final int activity_start_action=0x7f080009;
        public static final int auto_transfer_interval=0x7f080002;
        public static final int cancel=0x7f080006;
        public static final int data_transfer=0x7f080001;
        public static final int now_sync_transfer_failed=0x7f080010;
        public static final int now_sync_transfer_success=0x7f08000f;
        public static final int orange=0x7f080008;
        public static final int pedoclock=0x7f08000b;
        public static final int pedometer=0x7f08000c;
        public static final int permission_common=0x7f08000a;
        public static final int show_date=0x7f08000d;
        public static final int text_color=0x7f08000e;
        public static final int transfer_now=0x7f080003;
        public static final int white=0x7f080007;
    }
    public static final class style {
        public static final int ActionBarCompatTitleBase=0x7f090006;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int DataReceiveProgressDialog=0x7f090009;
        public static final int MyActionBar=0x7f090003;
        public static final int Theme_MyTheme=0x7f090002;
        public static final int Theme_Shortcut_List_CustomDialog=0x7f09000b;
        public static final int TransActivity=0x7f09000a;
        public static final int WManagerActionBarSettingTheme=0x7f090007;
        public static final int WManagerActionBarTheme=0x7f090004;
        public static final int WManagerFavoriteAddTheme=0x7f09000c;
        public static final int actionBar=0x7f090005;
        public static final int actionBarSetting=0x7f090008;
    }
    public static final class xml {
        public static final int acccessoryservices=0x7f040000;
        public static final int xml_listitem_selector=0x7f040001;
        public static final int xml_listitem_selector_tablet=0x7f040002;
        public static final int xml_textview_selector=0x7f040003;
        public static final int xml_textview_selector_tablet=0x7f040004;
    }
}
