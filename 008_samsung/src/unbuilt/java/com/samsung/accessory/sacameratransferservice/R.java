package com.samsung.accessory.sacameratransferservice;

public final class R {
    public static final class array {
        public static final int transfer = 0x7f050000;
        public static final int value_transfer = 0x7f050001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int action_bar_item_background=0x7f020000;
        public static final int b_wmanager_actionbar_bg=0x7f020001;
        public static final int b_wmanager_actionbar_clock=0x7f020002;
        public static final int b_wmanager_list_focused_holo_dark=0x7f020003;
        public static final int b_wmanager_list_pressed_holo_dark=0x7f020004;
        public static final int b_wmanager_list_selected_holo_dark=0x7f020005;
        public static final int b_wmanager_subtitle=0x7f020006;
        public static final int ic_btn_round_more=0x7f020007;
        public static final int icon_camera=0x7f020008;
        public static final int list_selector=0x7f020009;
        public static final int tw_action_item_background_pressed_holo_light=0x7f02000a;
        public static final int tw_btn_next_depth_disable_holo_dark=0x7f02000b;
        public static final int tw_btn_next_depth_disabled_focused_holo_dark=0x7f02000c;
        public static final int tw_btn_next_depth_focused_holo_dark=0x7f02000d;
        public static final int tw_btn_next_depth_holo_dark=0x7f02000e;
        public static final int tw_btn_next_depth_pressed_holo_dark=0x7f02000f;
        public static final int tw_list_section_divider_holo_light=0x7f020010;
        public static final int w_manager=0x7f020011;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0001;
        public static final int setting_view_fragment=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_wcsetting=0x7f030000;
        public static final int preference_header_item=0x7f030001;
        public static final int preference_list_item=0x7f030002;
        public static final int round_more_icon=0x7f030003;
    }
    public static final class menu {
        public static final int wcsetting=0x7f090000;
    }
    public static final class string {
        public static final int action_settings=0x7f07000e;
        public static final int app_name=0x7f070000;
        public static final int file_progress=0x7f070005;
        public static final int file_transfer_is_in_progress=0x7f070004;
        public static final int found_peer_for=0x7f070006;
        public static final int gear_app_name=0x7f07001d;
        public static final int hello_world=0x7f07000f;
        public static final int no_connection=0x7f070002;
        public static final int title_name=0x7f070003;
        public static final int no_matching_peers=0x7f070007;
        public static final int no_sd_card=0x7f07000b;
        public static final int receive_completed=0x7f07000d;
        public static final int sacamtranservice_already_established=0x7f070008;
        public static final int sacamtranservice_failed=0x7f070009;
        public static final int sacamtranservice_is_established=0x7f07000a;
        public static final int sap_auto_transfer=0x7f070013;
        public static final int sap_data_transfer=0x7f070011;
        public static final int sap_manual=0x7f070017;
        public static final int sap_no_data=0x7f07001a;
        public static final int sap_noti_caption=0x7f070019;
        public static final int sap_off=0x7f070016;
        public static final int sap_on_always=0x7f070014;
        public static final int sap_on_when_charging=0x7f070015;
        public static final int sap_received=0x7f070018;
        public static final int sap_transfer_now=0x7f070012;
        public static final int sap_transferring=0x7f07001b;
        public static final int send_completed=0x7f07000c;
        public static final int service_label=0x7f070001;
        public static final int setting_app_name=0x7f070010;
        public static final int wearable_app_name=0x7f07001c;
    }
    public static final class style {
        public static final int ActionBar_BrownTone = 0x7f080003;
        public static final int ActionBar_TitleTextStyle = 0x7f080005;
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int Theme_WatchCamera_Default_NoIndicator=0x7f080002;
        public static final int listViewPrefs = 0x7f080004;
    }
    public static final class xml {
        public static final int accessoryservices=0x7f040000;
        public static final int setting_preference=0x7f040001;
    }
}
