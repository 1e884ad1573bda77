package com.zennenix.xcserver;

public final class R {
    public static final class xml {
        public static final int widget_provider=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class string {
        public static final int accept_connections_from_net=0x7f07002c;
        public static final int accept_connections_from_wifi=0x7f07002d;
        public static final int add_user=0x7f070003;
        public static final int app_name=0x7f070000;
        public static final int at_least_one_listener=0x7f07002f;
        public static final int button_off=0x7f07004a;
        public static final int button_on=0x7f070049;
        public static final int cancel=0x7f07002b;
        public static final int cannot_start_until_wifi=0x7f07000d;
        public static final int cant_get_url=0x7f070013;
        public static final int chrootDir_validation_error=0x7f070030;
        public static final int config_header=0x7f070045;
        public static final int config_intro=0x7f070046;
        public static final int config_password=0x7f07001f;
        public static final int config_portnum=0x7f070020;
        public static final int config_username=0x7f07001e;
        public static final int disable_wifi=0x7f07000f;
        public static final int disabled=0x7f070026;
        public static final int donation=0x7f070042;
        public static final int enable_wifi=0x7f07000e;
        public static final int enabled=0x7f070025;
        public static final int error_dialog_label=0x7f070028;
        public static final int error_dialog_text=0x7f070044;
        public static final int instructions_label=0x7f07001b;
        public static final int instructions_text=0x7f070043;
        public static final int ist_show=0x7f07004c;
        public static final int last_error=0x7f070012;
        public static final int manage_users=0x7f070004;
        public static final int menu_byline=0x7f070002;
        public static final int menu_url=0x7f070007;
        public static final int msg_show=0x7f07004b;
        public static final int must_config=0x7f070032;
        public static final int my_url_is=0x7f07000c;
        public static final int name_version=0x7f070001;
        public static final int no_url_yet=0x7f07000a;
        public static final int notif_server_starting=0x7f070033;
        public static final int notif_text=0x7f070035;
        public static final int notif_title=0x7f070034;
        public static final int ok=0x7f07001a;
        public static final int password_validation_error=0x7f070022;
        public static final int port_validation_error=0x7f070023;
        public static final int proxy_experimental=0x7f070036;
        public static final int proxy_news=0x7f070040;
        public static final int proxy_status=0x7f070037;
        public static final int proxy_transferred=0x7f070038;
        public static final int proxy_url=0x7f070039;
        public static final int pst_connected=0x7f07003c;
        public static final int pst_connecting=0x7f07003b;
        public static final int pst_disconnected=0x7f07003f;
        public static final int pst_failed=0x7f07003d;
        public static final int pst_initial=0x7f07003a;
        public static final int pst_unreachable=0x7f07003e;
        public static final int running=0x7f070014;
        public static final int save_settings=0x7f07001d;
        public static final int server_log=0x7f070018;
        public static final int server_options=0x7f070006;
        public static final int server_status=0x7f07000b;
        public static final int session_monitor=0x7f070017;
        public static final int setup_label=0x7f07001c;
        public static final int start_server=0x7f070008;
        public static final int stay_awake=0x7f07002e;
        public static final int stay_within_folder=0x7f07002a;
        public static final int stop_server=0x7f070009;
        public static final int stopped=0x7f070015;
        public static final int storage_warning=0x7f070041;
        public static final int submit_bug_reports=0x7f070019;
        public static final int swiftp_name=0x7f070005;
        public static final int the_error_was=0x7f070029;
        public static final int unknown=0x7f070016;
        public static final int user_password_intro=0x7f070047;
        public static final int username_validation_error=0x7f070021;
        public static final int violates_chroot=0x7f070031;
        public static final int waiting=0x7f070027;
        public static final int widget_name=0x7f070048;
        public static final int wifi_state_receiver_label=0x7f070024;
        public static final int wifi_status=0x7f070011;
        public static final int wifi_waiting=0x7f070010;
    }
    public static final class layout {
        public static final int configure_activity=0x7f030000;
        public static final int exit_fullscreen_btn_view=0x7f030001;
        public static final int exit_fullscreen_tip_view=0x7f030002;
        public static final int global_screenshot=0x7f030003;
        public static final int install_tip_view=0x7f030004;
        public static final int server_control_activity=0x7f030005;
        public static final int widget=0x7f030006;
    }
    public static final class id {
        public static final int config_awake_checkbox=0x7f090006;
        public static final int config_cancel=0x7f090008;
        public static final int config_chroot=0x7f090003;
        public static final int config_net_checkbox=0x7f090005;
        public static final int config_password=0x7f090001;
        public static final int config_portnum=0x7f090002;
        public static final int config_save=0x7f090007;
        public static final int config_username=0x7f090000;
        public static final int config_wifi_checkbox=0x7f090004;
        public static final int global_screenshot=0x7f09000c;
        public static final int global_screenshot_background=0x7f09000b;
        public static final int global_screenshot_flash=0x7f09000d;
        public static final int instructions=0x7f090011;
        public static final int ip_address=0x7f090014;
        public static final int iv_info=0x7f090009;
        public static final int last_error=0x7f090017;
        public static final int last_error_label=0x7f090016;
        public static final int menu_top_text=0x7f09000e;
        public static final int menu_url=0x7f09000f;
        public static final int proxy_header=0x7f090018;
        public static final int proxy_news=0x7f09001f;
        public static final int proxy_news_label=0x7f09001e;
        public static final int proxy_status=0x7f090019;
        public static final int proxy_transferred=0x7f09001d;
        public static final int proxy_transferred_label=0x7f09001c;
        public static final int proxy_url=0x7f09001b;
        public static final int proxy_url_label=0x7f09001a;
        public static final int server_log=0x7f090021;
        public static final int server_log_checkbox=0x7f090020;
        public static final int server_status=0x7f090013;
        public static final int session_monitor=0x7f090023;
        public static final int session_monitor_checkbox=0x7f090022;
        public static final int setup=0x7f090012;
        public static final int start_stop_button=0x7f090010;
        public static final int tip_text=0x7f09000a;
        public static final int widget_button_off=0x7f090025;
        public static final int widget_button_on=0x7f090024;
        public static final int wifi_status=0x7f090015;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int beta_icon=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon_v1_1=0x7f020003;
        public static final int icon_v2_0=0x7f020004;
        public static final int logo=0x7f020005;
        public static final int notification=0x7f020006;
        public static final int notification_gimp=0x7f020007;
        public static final int notification_gimp_2=0x7f020008;
        public static final int screenshot_panel=0x7f020009;
        public static final int textview_border=0x7f02000a;
        public static final int widget_off=0x7f02000b;
        public static final int widget_on=0x7f02000c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int global_screenshot_bg_padding=0x7f060002;
    }
    public static final class attr {
    }
    public static final class anim {
        public static final int alpha=0x7f040000;
    }
}
