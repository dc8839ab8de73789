package com.oppo.powermanager;

public final class R {

    public static final class array {
        public static final int animations_entries = 2131034112;
        public static final int animations_values = 2131034113;
        public static final int battery_usage_configure = 2131034122;
        public static final int lock_timeout_entries = 2131034120;
        public static final int lock_timeout_values = 2131034121;
        public static final int presskey_light_timeout_entries = 2131034116;
        public static final int presskey_light_timeout_values = 2131034117;
        public static final int save_power_mode_entries = 2131034118;
        public static final int save_power_mode_values = 2131034119;
        public static final int screen_timeout_entries = 2131034114;
        public static final int screen_timeout_values = 2131034115;
    }

    public static final class attr {
        public static final int unsettleEventNumBg = 2130771968;
        public static final int unsettleEventNumBgRightPadding = 2130771970;
        public static final int unsettleEventNumBgTopPadding = 2130771971;
        public static final int unsettleEventNumTextColor = 2130771972;
        public static final int unsettleEventNumTextSize = 2130771969;
    }

    public static final class color {
        public static final int axes_color = 2131099649;
        public static final int bar_chart_background_color = 2131099653;
        public static final int bar_color_dange = 2131099652;
        public static final int bar_color_nice = 2131099650;
        public static final int bar_color_normal = 2131099651;
        public static final int bar_label_color = 2131099648;
        public static final int battery_percent_text_color = 2131099654;
        public static final int circle_avatar_frame_color = 2131099655;
        public static final int circle_avatar_frame_pressed_color = 2131099657;
        public static final int circle_avatar_frame_shadow_color = 2131099656;
        public static final int default_unsettle_event_text_color = 2131099663;
        public static final int facelock_spotlight_mask = 2131099662;
        public static final int lockscreen_clock_am_pm = 2131099660;
        public static final int lockscreen_clock_background = 2131099658;
        public static final int lockscreen_clock_foreground = 2131099659;
        public static final int lockscreen_owner_info = 2131099661;
    }

    public static final class dimen {
        public static final int app_icon_size = 2131296270;
        public static final int app_icon_size_in_list = 2131296284;
        public static final int battery_percent_text_margintop = 2131296285;
        public static final int battery_used_time_margintop = 2131296286;
        public static final int battery_view_whole_margintop = 2131296287;
        public static final int battery_view_width_height = 2131296258;
        public static final int btn_height = 2131296267;
        public static final int btn_margin = 2131296268;
        public static final int center_circle_size = 2131296280;
        public static final int center_text_bottom_size = 2131296283;
        public static final int center_text_top_dip = 2131296281;
        public static final int center_text_top_size = 2131296282;
        public static final int circle_avatar_frame_shadow_radius = 2131296278;
        public static final int circle_avatar_frame_stroke_width = 2131296277;
        public static final int circle_avatar_size = 2131296276;
        public static final int clock_date_margin_top = 2131296262;
        public static final int clock_margin_top = 2131296263;
        public static final int date_margin_top = 2131296264;
        public static final int default_unsettle_event_numBg_rightpadding = 2131296272;
        public static final int default_unsettle_event_numBg_toppadding = 2131296273;
        public static final int default_unsettle_event_textsize = 2131296271;
        public static final int face_height = 2131296269;
        public static final int keyguard_lockscreen_clock_font_size = 2131296261;
        public static final int keyguard_lockscreen_status_line_clockfont_top_margin = 2131296259;
        public static final int keyguard_lockscreen_status_line_font_right_margin = 2131296260;
        public static final int oppo_list_round_item_margin = 2131296256;
        public static final int oppo_multilist_padding = 2131296257;
        public static final int progress_ring_round_radius = 2131296279;
        public static final int pwrmgr_consumpt_item_height = 2131296288;
        public static final int status1_margin_bottom = 2131296266;
        public static final int status1_margin_top = 2131296265;
        public static final int unsettle_event_bg_height = 2131296275;
        public static final int unsettle_event_bg_width = 2131296274;
    }

    public static final class drawable {
        public static final int battery_charger_bg = 2130837504;
        public static final int battery_charger_center = 2130837505;
        public static final int battery_charger_light = 2130837506;
        public static final int ic_launcher_pwrmgr = 2130837507;
        public static final int ic_power_system = 2130837508;
        public static final int ic_settings_bluetooth = 2130837509;
        public static final int ic_settings_brightness = 2130837510;
        public static final int ic_settings_cell_standby = 2130837511;
        public static final int ic_settings_display = 2130837512;
        public static final int ic_settings_feedback = 2130837513;
        public static final int ic_settings_gps = 2130837514;
        public static final int ic_settings_phone_idle = 2130837515;
        public static final int ic_settings_sync = 2130837516;
        public static final int ic_settings_timeout = 2130837517;
        public static final int ic_settings_voice_calls = 2130837518;
        public static final int ic_settings_wifi = 2130837519;
        public static final int ic_settings_wireless = 2130837520;
        public static final int ic_switch = 2130837521;
        public static final int inlay_wallpaper3 = 2130837522;
        public static final int progressbar_bg_full = 2130837523;
        public static final int progressbar_progress_full = 2130837524;
        public static final int simple_center_button = 2130837525;
        public static final int simple_center_button_normal = 2130837526;
        public static final int simple_center_button_press = 2130837527;
        public static final int simple_lanuch_icon = 2130837528;
        public static final int time_date_bg = 2130837529;
        public static final int unsettle_event_bg = 2130837530;
    }

    public static final class id {
        public static final int action_fresh = 2131492902;
        public static final int appGauge = 2131492905;
        public static final int appIcon = 2131492903;
        public static final int am_pm = 2131492882;
        public static final int battery_level_view = 2131492870;
        public static final int bottom = 2131492884;
        public static final int button = 2131492901;
        public static final int center = 2131492866;
        public static final int cta_tips = 2131492871;
        public static final int date = 2131492883;
        public static final int detail_fragment_layout = 2131492898;
        public static final int drain_hardware_list = 2131492906;
        public static final int edit_text = 2131492900;
        public static final int exit_button = 2131492889;
        public static final int first = 2131492885;
        public static final int fourth = 2131492888;
        public static final int hardware_divider = 2131492876;
        public static final int hardware_title = 2131492875;
        public static final int icon = 2131492864;
        public static final int main_back_layout = 2131492877;
        public static final int oppo_option_menu_bar = 2131492897;
        public static final int padding = 2131492872;
        public static final int percent = 2131492904;
        public static final int power_save_set_layout = 2131492894;
        public static final int power_save_set_switch = 2131492896;
        public static final int power_save_set_title = 2131492895;
        public static final int progress_ring_view = 2131492865;
        public static final int radio_button = 2131492890;
        public static final int radio_tag = 2131492892;
        public static final int radio_title = 2131492891;
        public static final int second = 2131492886;
        public static final int stub = 2131492893;
        public static final int summary_text = 2131492873;
        public static final int text = 2131492899;
        public static final int third = 2131492887;
        public static final int time = 2131492879;
        public static final int timeDisplayBackground = 2131492880;
        public static final int timeDisplayForeground = 2131492881;
        public static final int title = 2131492867;
        public static final int title_standing_time = 2131492869;
        public static final int title_used_time = 2131492868;
        public static final int top = 2131492878;
        public static final int warnning_text = 2131492874;
    }

    public static final class integer {
        public static final int axis_title_text_size = 2131165191;
        public static final int bar_margin_bottom = 2131165188;
        public static final int bar_margin_left = 2131165186;
        public static final int bar_margin_right = 2131165187;
        public static final int bar_margin_top = 2131165189;
        public static final int battery_total = 2131165184;
        public static final int brightness_unit = 2131165185;
        public static final int chart_value_text_size = 2131165192;
        public static final int labels_text_size = 2131165190;
    }

    public static final class layout {
        public static final int battery_percentage_layout_new = 2130903040;
        public static final int battery_view_context_layout = 2130903041;
        public static final int dialog_layout = 2130903042;
        public static final int dialog_view = 2130903043;
        public static final int list_headview = 2130903044;
        public static final int main = 2130903045;
        public static final int mode_set_item_layout = 2130903046;
        public static final int mode_set_text_layout = 2130903047;
        public static final int oppo_preference_activity_context_layout = 2130903048;
        public static final int oppo_preference_activity_layout = 2130903049;
        public static final int power_consumption_layout = 2130903050;
        public static final int power_manager_drain_list_item = 2130903051;
        public static final int power_mgr_help = 2130903052;
        public static final int power_save_set_layout = 2130903053;
        public static final int text_main = 2130903054;
    }

    public static final class menu {
        public static final int refresh_operation_menu = 2131427328;
    }

    public static final class string {
        public static final int animations_title = 2131230798;
        public static final int app_name = 2131230749;
        public static final int application_drain_label = 2131230757;
        public static final int auto_dialog_message = 2131230730;
        public static final int auto_dialog_title = 2131230729;
        public static final int auto_lock_power = 2131230829;
        public static final int auto_lock_power_summary = 2131230897;
        public static final int auto_low_power = 2131230828;
        public static final int auto_low_power_summary = 2131230898;
        public static final int auto_start = 2131230723;
        public static final int auto_start_tips = 2131230724;
        public static final int automatic = 2131230812;
        public static final int automatic_brightness = 2131230813;
        public static final int battery_history_days = 2131230760;
        public static final int battery_history_hours = 2131230761;
        public static final int battery_history_minutes = 2131230762;
        public static final int battery_history_seconds = 2131230763;
        public static final int battery_low_percent_format = 2131230747;
        public static final int battery_percentage_info = 2131230869;
        public static final int begin_time = 2131230840;
        public static final int brightness = 2131230795;
        public static final int brightness_summary = 2131230814;
        public static final int can_not_delete = 2131230825;
        public static final int cancel = 2131230817;
        public static final int change_mode_add_clue = 2131230900;
        public static final int change_mode_sub_clue = 2131230899;
        public static final int change_mode_title = 2131230808;
        public static final int clear_label = 2131230756;
        public static final int close_gps_wifi_bt_gprs_summary = 2131230877;
        public static final int close_gps_wifi_bt_gprs_title = 2131230876;
        public static final int delete_mode_clue = 2131230822;
        public static final int dialog_cancel = 2131230810;
        public static final int dialog_ok = 2131230809;
        public static final int disable_button = 2131230852;
        public static final int display_power_percent = 2131230868;
        public static final int display_settings = 2131230797;
        public static final int enable_animation_title = 2131230737;
        public static final int enable_autosync = 2131230803;
        public static final int enable_autosync_summary = 2131230864;
        public static final int enable_bluetooth = 2131230800;
        public static final int enable_bluetooth_summary = 2131230861;
        public static final int enable_boot_start = 2131230849;
        public static final int enable_boot_start_summary = 2131230850;
        public static final int enable_brightness_mode = 2131230872;
        public static final int enable_brightness_mode_summary = 2131230873;
        public static final int enable_button = 2131230851;
        public static final int enable_clear_back_summary = 2131230741;
        public static final int enable_clear_back_title = 2131230740;
        public static final int enable_down_cpu_deep_summary = 2131230878;
        public static final int enable_down_cpu_title = 2131230739;
        public static final int enable_gps = 2131230802;
        public static final int enable_gps_summary = 2131230863;
        public static final int enable_hapticfeedback = 2131230805;
        public static final int enable_hapticfeedback_summary = 2131230866;
        public static final int enable_mobiledata = 2131230801;
        public static final int enable_mobiledata_summary = 2131230862;
        public static final int enable_notification = 2131230847;
        public static final int enable_notification_summary = 2131230848;
        public static final int enable_power_manager_toast = 2131230874;
        public static final int enable_screen_tag = 2131230736;
        public static final int enable_silence = 2131230804;
        public static final int enable_silence_summary = 2131230865;
        public static final int enable_simple_launch_deep_summary = 2131230879;
        public static final int enable_simple_launch_deep_summary_cta_tips = 2131230901;
        public static final int enable_simple_launch_title = 2131230738;
        public static final int enable_wlan = 2131230799;
        public static final int enable_wlan_summary = 2131230860;
        public static final int end_time = 2131230841;
        public static final int enter_smartMode_format = 2131230748;
        public static final int exit = 2131230846;
        public static final int first_mode = 2131230854;
        public static final int first_mode_summary = 2131230856;
        public static final int full_need_time = 2131230893;
        public static final int full_year_month_day_week = 2131230744;
        public static final int hardware_drain_label = 2131230758;
        public static final int help_string = 2131230746;
        public static final int hour_label = 2131230823;
        public static final int is_changed = 2131230816;
        public static final int label_text_V = 2131230857;
        public static final int label_text_battery_health_dead = 2131230791;
        public static final int label_text_battery_health_good = 2131230789;
        public static final int label_text_battery_health_over_voltage = 2131230792;
        public static final int label_text_battery_health_overheat = 2131230790;
        public static final int label_text_battery_health_unknow = 2131230793;
        public static final int label_text_call = 2131230779;
        public static final int label_text_celsic = 2131230858;
        public static final int label_text_game = 2131230784;
        public static final int label_text_health = 2131230777;
        public static final int label_text_hour = 2131230787;
        public static final int label_text_idle = 2131230778;
        public static final int label_text_leaving_time = 2131230785;
        public static final int label_text_min = 2131230788;
        public static final int label_text_mode = 2131230786;
        public static final int label_text_mode_select = 2131230794;
        public static final int label_text_music = 2131230781;
        public static final int label_text_net = 2131230780;
        public static final int label_text_read = 2131230783;
        public static final int label_text_standing_time = 2131230774;
        public static final int label_text_temperature = 2131230776;
        public static final int label_text_video = 2131230782;
        public static final int label_text_voltage = 2131230775;
        public static final int label_used_time = 2131230894;
        public static final int loading = 2131230859;
        public static final int lock_time = 2131230837;
        public static final int lock_time_dialog_title = 2131230838;
        public static final int low_pow_dialog = 2131230833;
        public static final int low_pow_value = 2131230832;
        public static final int low_pow_value_string = 2131230831;
        public static final int minute_label = 2131230824;
        public static final int mode_delete = 2131230806;
        public static final int mode_error = 2131230826;
        public static final int mode_modify = 2131230807;
        public static final int mode_title = 2131230835;
        public static final int new_power_mode = 2131230821;
        public static final int on_schedule_power = 2131230830;
        public static final int on_schedule_power_summary = 2131230896;
        public static final int others = 2131230728;
        public static final int percentage = 2131230902;
        public static final int power_bluetooth = 2131230766;
        public static final int power_cell = 2131230767;
        public static final int power_charging_remind = 2131230882;
        public static final int power_charging_remind_details = 2131230883;
        public static final int power_details = 2131230750;
        public static final int power_idle = 2131230769;
        public static final int power_manager_fresh = 2131230870;
        public static final int power_manager_optimize = 2131230871;
        public static final int power_managerment_help1 = 2131230886;
        public static final int power_managerment_help1_summary = 2131230887;
        public static final int power_managerment_help2 = 2131230888;
        public static final int power_managerment_help2_summary = 2131230889;
        public static final int power_managerment_help3 = 2131230890;
        public static final int power_managerment_help3_summary = 2131230891;
        public static final int power_managerment_help_summary = 2131230892;
        public static final int power_mode_title = 2131230834;
        public static final int power_phone = 2131230768;
        public static final int power_remind_setting = 2131230881;
        public static final int power_save_deep = 2131230731;
        public static final int power_save_deep_tips = 2131230735;
        public static final int power_save_mode = 2131230751;
        public static final int power_save_nomal_tips = 2131230734;
        public static final int power_save_normal = 2131230721;
        public static final int power_save_quit_tips = 2131230727;
        public static final int power_save_quit_title = 2131230726;
        public static final int power_save_setting = 2131230720;
        public static final int power_save_touch = 2131230732;
        public static final int power_save_using_title = 2131230733;
        public static final int power_saving_help = 2131230885;
        public static final int power_saving_setting = 2131230880;
        public static final int power_saving_tips = 2131230884;
        public static final int power_screen = 2131230764;
        public static final int power_settings = 2131230867;
        public static final int power_usage_details = 2131230753;
        public static final int power_usage_level_and_status = 2131230904;
        public static final int power_usage_not_available = 2131230903;
        public static final int power_usage_statistics = 2131230754;
        public static final int power_wifi = 2131230765;
        public static final int process_kernel_label = 2131230770;
        public static final int process_mediaserver_label = 2131230771;
        public static final int prompt_apps_forcestop_label = 2131230773;
        public static final int prompt_system_app_label = 2131230772;
        public static final int quit = 2131230745;
        public static final int refresh_label = 2131230759;
        public static final int rename = 2131230818;
        public static final int running_process_item_removed_user_label = 2131230906;
        public static final int running_process_item_user_label = 2131230905;
        public static final int save = 2131230811;
        public static final int save_method = 2131230844;
        public static final int save_settings = 2131230845;
        public static final int screen_timeout = 2131230796;
        public static final int screen_timeout_summary = 2131230815;
        public static final int set_time_title = 2131230839;
        public static final int smart_control = 2131230752;
        public static final int smart_lock_title = 2131230836;
        public static final int smart_mode_set_title = 2131230755;
        public static final int smart_power = 2131230827;
        public static final int super_mode = 2131230853;
        public static final int super_mode_summary = 2131230855;
        public static final int super_power_save = 2131230722;
        public static final int super_power_save_start = 2131230725;
        public static final int text_main_btn_ok = 2131230895;
        public static final int time_input_error = 2131230842;
        public static final int twelve_hour_time_format = 2131230742;
        public static final int twenty_four_hour_time_format = 2131230743;
        public static final int unenable_power_manager_toast = 2131230875;
        public static final int values_check_dual_name = 2131230820;
        public static final int values_check_long = 2131230843;
        public static final int values_check_not_null = 2131230819;
    }

    public static final class style {
        public static final int StatusBar_EventContent = 2131361796;
        public static final int StatusBar_Title = 2131361797;
        public static final int StatusBar_text = 2131361794;
        public static final int TextAppearance_StatusBar = 2131361795;
        public static final int oppo_transparent = 2131361798;
        public static final int oppo_wallpaper = 2131361799;
        public static final int text = 2131361793;
        public static final int title = 2131361792;
    }

    public static final class styleable {
        public static final int BaseTextView_unsettleEventNumBg = 0;
        public static final int BaseTextView_unsettleEventNumBgRightPadding = 2;
        public static final int BaseTextView_unsettleEventNumBgTopPadding = 3;
        public static final int BaseTextView_unsettleEventNumTextColor = 4;
        public static final int BaseTextView_unsettleEventNumTextSize = 1;
        public static final int[] BaseTextView = {R.attr.unsettleEventNumBg, R.attr.unsettleEventNumTextSize, R.attr.unsettleEventNumBgRightPadding, R.attr.unsettleEventNumBgTopPadding, R.attr.unsettleEventNumTextColor};
    }

    public static final class xml {
        public static final int deep_power_save_settings = 2130968576;
        public static final int mode_select = 2130968577;
        public static final int power_consumption_summary = 2130968578;
        public static final int power_managerment = 2130968579;
        public static final int power_save_settings = 2130968580;
    }
}
