package com.samsung.accessory.savmprovider;

public final class R {
    public static final class array {
        public static final int storage=0x7f050000;
        public static final int value_storage=0x7f050001;
        public static final int transfer=0x7f050002;
        public static final int value_transfer=0x7f050003;
        public static final int stt_network_type=0x7f050004;
        public static final int stt_network_type_wlan=0x7f050005;
        public static final int stt_network_values_array=0x7f050006;
        public static final int stt_language_array=0x7f050007;
        public static final int stt_language_value_array=0x7f050008;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int policy_font_size=0x7f060000;
        public static final int policy_activity_margin_left=0x7f060001;
        public static final int policy_activity_margin_right=0x7f060002;
        public static final int policy_activity_margin_bottom=0x7f060003;
    }
    public static final class drawable {
        public static final int action_bar_item_background=0x7f020000;
        public static final int b_home_screen_voicememo=0x7f020001;
        public static final int b_wmanager_actionbar_bg=0x7f020002;
        public static final int b_wmanager_list_disabled_focused_holo_dark=0x7f020003;
        public static final int b_wmanager_list_focused_holo_dark=0x7f020004;
        public static final int b_wmanager_list_pressed_holo_dark=0x7f020005;
        public static final int b_wmanager_list_selected_holo_dark=0x7f020006;
        public static final int b_wmanager_subtitle=0x7f020007;
        public static final int btn_brown_selector=0x7f020008;
        public static final int btn_default_next_selector=0x7f020009;
        public static final int btn_default_previous_selector=0x7f02000a;
        public static final int btn_white_selector=0x7f02000b;
        public static final int ic_btn_round_more=0x7f02000c;
        public static final int list_selector=0x7f02000d;
        public static final int tw_action_item_background_pressed_holo_light=0x7f02000e;
        public static final int tw_btn_default_disabled_focused_holo_light=0x7f02000f;
        public static final int tw_btn_default_disabled_holo_light=0x7f020010;
        public static final int tw_btn_default_focused_holo_dark=0x7f020011;
        public static final int tw_btn_default_focused_holo_light=0x7f020012;
        public static final int tw_btn_default_normal_holo_dark=0x7f020013;
        public static final int tw_btn_default_normal_holo_light=0x7f020014;
        public static final int tw_btn_default_pressed_holo_dark=0x7f020015;
        public static final int tw_btn_default_pressed_holo_light=0x7f020016;
        public static final int tw_btn_default_selected_holo_dark=0x7f020017;
        public static final int tw_btn_default_selected_holo_light=0x7f020018;
        public static final int tw_btn_icon_next_holo_dark=0x7f020019;
        public static final int tw_btn_icon_previous_holo_dark=0x7f02001a;
        public static final int tw_btn_next_default_holo_dark=0x7f02001b;
        public static final int tw_btn_next_depth_disable_holo_dark=0x7f02001c;
        public static final int tw_btn_next_depth_disabled_focused_holo_dark=0x7f02001d;
        public static final int tw_btn_next_depth_focused_holo_dark=0x7f02001e;
        public static final int tw_btn_next_depth_holo_dark=0x7f02001f;
        public static final int tw_btn_next_depth_pressed_holo_dark=0x7f020020;
        public static final int tw_btn_previous_default_holo_dark=0x7f020021;
        public static final int tw_divider_vertical_holo_dark=0x7f020022;
        public static final int tw_list_section_divider_holo_light=0x7f020023;
        public static final int w_manager=0x7f020024;
    }
    public static final class id {
        public static final int button_agree=0x7f0b0003;
        public static final int button_decline=0x7f0b0002;
        public static final int content=0x7f0b0001;
        public static final int menu_settings=0x7f0b0006;
        public static final int setting_view_fragment=0x7f0b0005;
        public static final int title=0x7f0b0000;
        public static final int webview=0x7f0b0004;
    }
    public static final class layout {
        public static final int activity_voice_note_policy=0x7f030000;
        public static final int activity_voice_note_policy_info=0x7f030001;
        public static final int activity_voice_recorder_setting=0x7f030002;
        public static final int fragment_setting_auto_transfer=0x7f030003;
        public static final int preference_header_item=0x7f030004;
        public static final int preference_list_item=0x7f030005;
        public static final int round_more_icon=0x7f030006;
    }
    public static final class menu {
        public static final int activity_provider=0x7f0a0000;
    }
    public static final class plurals {
        public static final int already_downloaded=0x7f080000;
    }
    public static final class string {
        public static final int agree=0x7f07002f;
        public static final int app_name=0x7f070000;
        public static final int converting_service_notification_title=0x7f070021;
        public static final int data_transfer=0x7f070010;
        public static final int decline=0x7f07002e;
        public static final int device_attached=0x7f070003;
        public static final int enter_ip=0x7f070007;
        public static final int file_sender_activity=0x7f070006;
        public static final int information_provision_agreement=0x7f070030;
        public static final int information_provision_agreement_mgs=0x7f070031;
        public static final int language=0x7f070020;
        public static final int memory_card=0x7f070014;
        public static final int memory_full=0x7f070016;
        public static final int menu_settings=0x7f070001;
        public static final int no_data=0x7f07000f;
        public static final int phone=0x7f070013;
        public static final int recent_voices=0x7f070015;
        public static final int recognition_failed=0x7f070037;
        public static final int stms_version=0x7f070038;
        public static final int sap_auto_transfer=0x7f070009;
        public static final int sap_none=0x7f07000a;
        public static final int sap_on_always=0x7f07000b;
        public static final int sap_on_when_charging=0x7f07000c;
        public static final int sap_transfer_now=0x7f07000d;
        public static final int sap_transferring=0x7f07000e;
        public static final int sap_voice_settings=0x7f070008;
        public static final int service_label=0x7f070004;
        public static final int service_started=0x7f070002;
        public static final int setting_app_name=0x7f070011;
        public static final int sst_summary=0x7f07001f;
        public static final int storage=0x7f070012;
        public static final int stt=0x7f070018;
        public static final int stt_data_network=0x7f07001b;
        public static final int stt_language_value_ch=0x7f07002b;
        public static final int stt_language_value_deu=0x7f070022;
        public static final int stt_language_value_es=0x7f070026;
        public static final int stt_language_value_espa=0x7f070025;
        public static final int stt_language_value_fr=0x7f070027;
        public static final int stt_language_value_it=0x7f070028;
        public static final int stt_language_value_jp=0x7f07002c;
        public static final int stt_language_value_ko=0x7f07002d;
        public static final int stt_language_value_pobr=0x7f07002a;
        public static final int stt_language_value_ru=0x7f070029;
        public static final int stt_language_value_uk=0x7f070023;
        public static final int stt_language_value_us=0x7f070024;
        public static final int stt_network_dialog_desc=0x7f07001a;
        public static final int stt_network_type=0x7f070019;
        public static final int stt_off=0x7f07001e;
        public static final int stt_wifi=0x7f07001d;
        public static final int stt_wlan=0x7f07001c;
        public static final int uninstall=0x7f070017;
        public static final int voice_memo_activity=0x7f070005;
        public static final int voicememo_link1=0x7f070032;
        public static final int voicememo_link1_mgs=0x7f070036;
        public static final int voicememo_link1_title=0x7f070035;
        public static final int voicememo_link2=0x7f070033;
        public static final int voicememo_link3=0x7f070034;    }
    public static final class style {
        public static final int ActionBar_BrownTone=0x7f090004;
        public static final int ActionBar_TitleTextStyle=0x7f090006;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int Theme_VoiceMemo_Default_NoIndicator=0x7f090002;
        public static final int Theme_VoiceMemo_Default_NoIndicatorAndActionBar=0x7f090003;
        public static final int listViewPrefs=0x7f090005;
    }
    public static final class xml {
        public static final int accessoryservices=0x7f040000;
        public static final int settings_preference=0x7f040001;
    }
}
