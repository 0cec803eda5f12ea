package com.samsung.android.uhm.framework.ui;

public final class R {
	public static final class attr {
		public static final int actionbar_size = 0x7f010000;
	}
	public static final class color {
		public static final int drawer_menu_connected_text_color = 0x7f060000;
		public static final int regular_text_color = 0x7f060001;
		public static final int drawer_selected_text_color = 0x7f060003;
		public static final int drawer_regular_text_color = 0x7f060002;
		public static final int shadow_color = 0x7f060004;
		public static final int content_frame1_background_color = 0x7f060005;
	}
	public static final class dimen {
		public static final int actionbar_button_width = 0x7f070003;
		public static final int actionbar_button_margin = 0x7f070002;
		public static final int actionbar_divider_height = 0x7f070001;
		public static final int actionbar_divider_width = 0x7f070000;
		public static final int action_bar_back_button_move_animation_range = 0x7f070004;
		public static final int action_bar_back_button_margin_left = 0x7f070005;
		public static final int fragment1_weight = 0x7f070006;
		public static final int fragment2_weight = 0x7f070007;
	}
	public static final class drawable {
		public static final int b2_action_item_background_focused = 0x7f020004;
		public static final int b2_action_item_background_pressed = 0x7f020005;
		public static final int b2_action_item_background_selected = 0x7f020006;
		public static final int manager_list_divider = 0x7f020042;
		public static final int manager_list_focused = 0x7f020043;
		public static final int manager_list_pressed = 0x7f020044;
		public static final int manager_list_selected = 0x7f020046;
		public static final int navigation_selector = 0x7f02004c;
		public static final int action_bar_button_background_selector_transparent = 0x7f020001;
		public static final int action_bar_navigation_bar_button_selector_transparent = 0x7f020002;
		public static final int b2_action_bar_mh_icon_plus = 0x7f020003;
		public static final int manager_divider_ab = 0x7f02003e;
		public static final int manager_drawer_bg = 0x7f02003f;
		public static final int manager_ic_ab_back = 0x7f020040;
		public static final int manager_ic_ab_drawer_h = 0x7f020041;
	}
	public static final class id {
		public static final int bg_activity = 0x7f0b002d;
		public static final int drawer_layout = 0x7f0b002e;
		public static final int content_frame = 0x7f0b002f;
		public static final int left_drawer = 0x7f0b0030;
		public static final int content_frame1 = 0x7f0b0031;
		public static final int main_logo_top = 0x7f0b0032;
		public static final int ly_action_bar_button = 0x7f0b0033;
		public static final int layout_drawer = 0x7f0b0034;
		public static final int action_up_button = 0x7f0b0035;
		public static final int tvActionTitle = 0x7f0b0036;
		public static final int ly_action_switch_holder = 0x7f0b0037;
		public static final int ly_action_btn_holder = 0x7f0b0038;
		public static final int app_icon = 0x7f0b0049;
		public static final int drawer_menu_layout = 0x7f0b004a;
		public static final int status = 0x7f0b004b;
		public static final int general_layout = 0x7f0b004c;
	}
	public static final class layout {
		public static final int blank_screen = 0x7f030003;
		public static final int custom_actionbar = 0x7f030004;
		public static final int drawer_menu_view = 0x7f03000a;
		public static final int general_layout = 0x7f03000b;
	}
	public static final class string {
		public static final int app_name = 0x7f080000;
		public static final int bt_unpaired = 0x7f080001;
		public static final int bt_disconnected = 0x7f080002;
		public static final int bt_connected = 0x7f080003;
		public static final int bt_unknown = 0x7f080004;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
	}
}
