package com.samsung.android.uhm.framework.ui;

/**
 * Hand written resources mapping
 *
 */
public final class R {
    /**
     *  Strings placeholder R-value
     */
    public static final class string {
        public static final int app_name = 2131230720;
        public static final int bt_connected = 2131230723;
        public static final int bt_disconnected = 2131230722;
        public static final int bt_unknown = 2131230724;
        public static final int bt_unpaired = 2131230721;
    }

    /**
     *  Integer placeholder R-value
     */
    public static final class dimen {
        public static final int fragment1_weight = 2131165190;
        public static final int fragment2_weight = 2131165191;

        public static final int action_bar_back_button_move_animation_range = 2131165188;
        public static final int action_bar_back_button_margin_left = 2131165189;
        public static final int actionbar_divider_height = 2131165185;
        public static final int actionbar_divider_width = 2131165184;
        public static final int actionbar_button_width = 2131165187;
        public static final int actionbar_button_margin = 2131165186;
    }

    /**
     *  Color placeholder R-value
     */
    public static final class color {
        public static final int shadow_color = 2131099652;
        public static final int drawer_regular_text_color = 2131099650;
        public static final int drawer_selected_text_color = 2131099651;
        public static final int drawer_menu_connected_text_color = 2131099648;
        public static final int regular_text_color = 2131099649;
        public static final int content_frame1_background_color = 2131099653;
    }

    /**
     *  Drawables placeholder R-value
     */
    public static final class drawable {
        public static final int b2_action_bar_mh_icon_plus = 2130837507;
        public static final int navigation_selector = 2130837745;

        public static final int action_bar_button_background_selector_transparent = 2130837505;
        public static final int action_bar_navigation_bar_button_selector_transparent = 2130837506;

        public static final int b2_action_item_background_focused = 2130837508;
        public static final int b2_action_item_background_pressed = 2130837509;
        public static final int b2_action_item_background_selected = 2130837510;

        public static final int manager_divider_ab = 2130837663;
        public static final int manager_drawer_bg = 2130837665;
        public static final int manager_ic_ab_back = 2130837682;
        public static final int manager_ic_ab_drawer_h = 2130837683;

        public static final int manager_list_divider = 2130837686;
        public static final int manager_list_focused = 2130837687;
        public static final int manager_list_pressed = 2130837688;
        public static final int manager_list_selected = 2130837695;
    }

    /**
     *  Resource IDs
     */
    public static final class id {
        public static final int layout_drawer = 2131624154;
        public static final int bg_activity = 2131624133;
        public static final int drawer_layout = 2131624134;
        public static final int left_drawer = 2131624136;
        public static final int content_frame = 2131624135;

        public static final int content_frame1 = 2131624137;

        public static final int main_logo_top = 2131624152;
        public static final int ly_action_bar_button = 2131624153;

        public static final int action_up_button = 2131624155;
        public static final int tvActionTitle = 2131624156;

        public static final int ly_action_switch_holder = 2131624157;
        public static final int ly_action_btn_holder = 2131624158;

        //drawer
        public static final int drawer_menu_layout = 2131624192;
        public static final int app_icon = 2131624191;
        public static final int status = 2131624193;
        public static final int general_layout = 2131624194;
    }

    /**
     *  Layouts placeholder R-value
     */
    public static final class layout {
        public static final int general_layout = 2130903085;
        public static final int custom_actionbar = 2130903067;
        public static final int blank_screen = 2130903064;
        public static final int drawer_menu_view = 2130903084;
    }

    /**
     *  Styles placeholder R-value
     */
    public static final class style {
        public static final int AppTheme = 2131296257;
        public static final int AppBaseTheme = 2131296256;
    }

    /**
     *  Custom attributes placeholder
     */
    public static final class attr {
        public static final int actionbar_size = 2130771968;
    }
}
