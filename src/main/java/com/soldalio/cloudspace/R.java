package com.soldalio.cloudspace;

public final class R {
    private R() {}

    public static final class array {
        public static int branch_integer_array=0x7f030001;
        public static int branch_string_array=0x7f030002;
        public static int lunar_first_of_month=0x7f030005;
        public static int lunar_str=0x7f030006;
        public static int month_string_array=0x7f030007;
        public static int solar_festival=0x7f030009;
        public static int solar_term=0x7f03000a;
        public static int special_festivals=0x7f03000b;
        public static int tradition_festival=0x7f03000c;
        public static int trunk_integer_array=0x7f03000d;
        public static int trunk_string_array=0x7f03000e;
        public static int week_string_array=0x7f030012;
        public static int year_view_week_string_array=0x7f030013;
        private array() {}
    }

    public static final class attr {
        public static int calendar_content_view_id=0x7f0400a9;
        public static int calendar_height=0x7f0400aa;
        public static int calendar_match_parent=0x7f0400ab;
        public static int calendar_padding=0x7f0400ac;
        public static int calendar_padding_left=0x7f0400ad;
        public static int calendar_padding_right=0x7f0400ae;
        public static int calendar_show_mode=0x7f0400af;
        public static int current_day_lunar_text_color=0x7f040198;
        public static int current_day_text_color=0x7f040199;
        public static int current_month_lunar_text_color=0x7f04019a;
        public static int current_month_text_color=0x7f04019b;
        public static int day_text_size=0x7f0401ad;
        public static int default_status=0x7f0401b4;
        public static int gesture_mode=0x7f040254;
        public static int lunar_text_size=0x7f040337;
        public static int max_multi_select_size=0x7f040376;
        public static int max_select_range=0x7f040377;
        public static int max_year=0x7f040378;
        public static int max_year_day=0x7f040379;
        public static int max_year_month=0x7f04037a;
        public static int min_select_range=0x7f04038b;
        public static int min_year=0x7f04038c;
        public static int min_year_day=0x7f04038d;
        public static int min_year_month=0x7f04038e;
        public static int month_view=0x7f040395;
        public static int month_view_auto_select_day=0x7f040396;
        public static int month_view_scrollable=0x7f040397;
        public static int month_view_show_mode=0x7f040398;
        public static int other_month_lunar_text_color=0x7f0403dd;
        public static int other_month_text_color=0x7f0403de;
        public static int scheme_lunar_text_color=0x7f040443;
        public static int scheme_month_text_color=0x7f040444;
        public static int scheme_text=0x7f040445;
        public static int scheme_text_color=0x7f040446;
        public static int scheme_theme_color=0x7f040447;
        public static int select_mode=0x7f040455;
        public static int selected_lunar_text_color=0x7f040458;
        public static int selected_text_color=0x7f040459;
        public static int selected_theme_color=0x7f04045a;
        public static int week_background=0x7f0405ed;
        public static int week_bar_height=0x7f0405ee;
        public static int week_bar_view=0x7f0405ef;
        public static int week_line_background=0x7f0405f0;
        public static int week_line_margin=0x7f0405f1;
        public static int week_start_with=0x7f0405f2;
        public static int week_text_color=0x7f0405f3;
        public static int week_text_size=0x7f0405f4;
        public static int week_view=0x7f0405f5;
        public static int week_view_scrollable=0x7f0405f6;
        public static int year_view=0x7f04060b;
        public static int year_view_background=0x7f04060c;
        public static int year_view_current_day_text_color=0x7f04060d;
        public static int year_view_day_text_color=0x7f04060e;
        public static int year_view_day_text_size=0x7f04060f;
        public static int year_view_month_height=0x7f040610;
        public static int year_view_month_padding_bottom=0x7f040611;
        public static int year_view_month_padding_left=0x7f040612;
        public static int year_view_month_padding_right=0x7f040613;
        public static int year_view_month_padding_top=0x7f040614;
        public static int year_view_month_text_color=0x7f040615;
        public static int year_view_month_text_size=0x7f040616;
        public static int year_view_padding=0x7f040617;
        public static int year_view_padding_left=0x7f040618;
        public static int year_view_padding_right=0x7f040619;
        public static int year_view_scheme_color=0x7f04061a;
        public static int year_view_scrollable=0x7f04061b;
        public static int year_view_select_text_color=0x7f04061c;
        public static int year_view_week_height=0x7f04061d;
        public static int year_view_week_text_color=0x7f04061e;
        public static int year_view_week_text_size=0x7f04061f;
        private attr() {}
    }

    public static final class color {
        public static int cloudrecord_bg_main=0x7f06003b;
        public static int cloudrecord_calendar_current_day=0x7f06003c;
        public static int cloudrecord_calendar_current_lunar=0x7f06003d;
        public static int cloudrecord_calendar_current_month=0x7f06003e;
        public static int cloudrecord_calendar_current_month_lunar=0x7f06003f;
        public static int cloudrecord_calendar_month_bg=0x7f060040;
        public static int cloudrecord_calendar_other_month=0x7f060041;
        public static int cloudrecord_calendar_other_month_lunar=0x7f060042;
        public static int cloudrecord_calendar_scheme_bg=0x7f060043;
        public static int cloudrecord_calendar_scheme_text=0x7f060044;
        public static int cloudrecord_calendar_selected_bg=0x7f060045;
        public static int cloudrecord_calendar_selected_border=0x7f060046;
        public static int cloudrecord_calendar_selected_lunar=0x7f060047;
        public static int cloudrecord_calendar_selected_text=0x7f060048;
        public static int cloudrecord_calendar_week_bg=0x7f060049;
        public static int cloudrecord_calendar_week_text=0x7f06004a;
        public static int cloudrecord_control_bg=0x7f06004b;
        public static int cloudrecord_device_selector_normal=0x7f06004c;
        public static int cloudrecord_device_selector_pressed=0x7f06004d;
        public static int cloudrecord_grey=0x7f06004e;
        public static int cloudrecord_icon_device_arrow=0x7f06004f;
        public static int cloudrecord_list_bg=0x7f060050;
        public static int cloudrecord_month_calendar_bg=0x7f060051;
        public static int cloudrecord_seek_progress=0x7f060052;
        public static int cloudrecord_seek_thumb=0x7f060053;
        public static int cloudrecord_text_device_name=0x7f060054;
        public static int cloudrecord_text_highlight=0x7f060055;
        public static int cloudrecord_text_hint=0x7f060056;
        public static int cloudrecord_text_label=0x7f060057;
        public static int cloudrecord_text_month=0x7f060058;
        public static int cloudrecord_text_year=0x7f060059;
        public static int cloudrecord_video_time_icn_txt=0x7f06005a;
        public static int cloudrecord_year_calendar_bg_dark=0x7f06005b;
        public static int cloudrecord_year_calendar_bg_light=0x7f06005c;
        public static int cloudrecord_year_view_day_text=0x7f06005d;
        public static int cloudrecord_year_view_month_bg=0x7f06005e;
        public static int cloudrecord_year_view_month_text=0x7f06005f;
        public static int cloudrecord_year_view_week_text=0x7f060060;
        public static int cloudspace_accent_color=0x7f060061;
        public static int cloudspace_background_color=0x7f060062;
        public static int cloudspace_button_disabled=0x7f060063;
        public static int cloudspace_button_enabled=0x7f060064;
        public static int cloudspace_checkbox_checked=0x7f060065;
        public static int cloudspace_checkbox_unchecked=0x7f060066;
        public static int cloudspace_dialog_bg=0x7f060067;
        public static int cloudspace_divider_color=0x7f060068;
        public static int cloudspace_edit_footer_bg=0x7f060069;
        public static int cloudspace_error_color=0x7f06006a;
        public static int cloudspace_item_bg=0x7f06006b;
        public static int cloudspace_primary_color=0x7f06006c;
        public static int cloudspace_primary_dark=0x7f06006d;
        public static int cloudspace_success_color=0x7f06006e;
        public static int cloudspace_text_hint=0x7f06006f;
        public static int cloudspace_text_primary=0x7f060070;
        public static int cloudspace_text_secondary=0x7f060071;
        public static int cloudspace_title_bar_bg=0x7f060072;
        public static int cloudspace_title_text_color=0x7f060073;
        public static int cloudspace_warning_color=0x7f060074;
        public static int color_000=0x7f060076;
        public static int color_3=0x7f060077;
        public static int color_black_60=0x7f060078;
        public static int tab_indicate_color=0x7f0603bc;
        public static int transparent=0x7f0603c8;
        private color() {}
    }

    public static final class dimen {
        public static int cloudrecord_arrow_size=0x7f070060;
        public static int cloudrecord_calendar_day_text_size=0x7f070061;
        public static int cloudrecord_device_arrow_size=0x7f070062;
        public static int cloudrecord_device_icon_size=0x7f070063;
        public static int cloudrecord_device_margin_top=0x7f070064;
        public static int cloudrecord_dimen_calendar_card_corner=0x7f070065;
        public static int cloudrecord_dimen_calendar_card_elevation=0x7f070066;
        public static int cloudrecord_dimen_calendar_card_margin=0x7f070067;
        public static int cloudrecord_dimen_calendar_card_padding=0x7f070068;
        public static int cloudrecord_dimen_calendar_container_padding=0x7f070069;
        public static int cloudrecord_dimen_calendar_day_text_size=0x7f07006a;
        public static int cloudrecord_dimen_calendar_height=0x7f07006b;
        public static int cloudrecord_dimen_calendar_inner_padding=0x7f07006c;
        public static int cloudrecord_dimen_calendar_month_text_size=0x7f07006d;
        public static int cloudrecord_dimen_calendar_title_margin=0x7f07006e;
        public static int cloudrecord_dimen_calendar_week_text_size=0x7f07006f;
        public static int cloudrecord_dimen_list_item_height=0x7f070070;
        public static int cloudrecord_dimen_list_item_margin=0x7f070071;
        public static int cloudrecord_dimen_year_view_day_text_size=0x7f070072;
        public static int cloudrecord_full_icon_size=0x7f070073;
        public static int cloudrecord_item_height=0x7f070074;
        public static int cloudrecord_list_padding=0x7f070075;
        public static int cloudrecord_margin_large=0x7f070076;
        public static int cloudrecord_margin_medium=0x7f070077;
        public static int cloudrecord_margin_small=0x7f070078;
        public static int cloudrecord_margin_tiny=0x7f070079;
        public static int cloudrecord_margin_top=0x7f07007a;
        public static int cloudrecord_padding_horizontal=0x7f07007b;
        public static int cloudrecord_padding_medium=0x7f07007c;
        public static int cloudrecord_padding_small=0x7f07007d;
        public static int cloudrecord_padding_tiny=0x7f07007e;
        public static int cloudrecord_radius_small=0x7f07007f;
        public static int cloudrecord_text_device_name_size=0x7f070080;
        public static int cloudrecord_text_hint_size=0x7f070081;
        public static int cloudrecord_text_label_size=0x7f070082;
        public static int cloudrecord_text_month_label_size=0x7f070083;
        public static int cloudrecord_text_month_size=0x7f070084;
        public static int cloudrecord_text_time_size=0x7f070085;
        public static int cloudrecord_text_year_size=0x7f070086;
        public static int cloudrecord_viewpager_max_height=0x7f070087;
        public static int cloudrecord_viewpager_min_height=0x7f070088;
        public static int cloudspace_bar_icon_size=0x7f070089;
        public static int cloudspace_bar_margin=0x7f07008a;
        public static int cloudspace_cal_padding_left=0x7f07008b;
        public static int cloudspace_checkbox_size=0x7f07008c;
        public static int cloudspace_corner_radius_large=0x7f07008d;
        public static int cloudspace_corner_radius_large_24=0x7f07008e;
        public static int cloudspace_corner_radius_medium=0x7f07008f;
        public static int cloudspace_corner_radius_small=0x7f070090;
        public static int cloudspace_dialog_button_height=0x7f070091;
        public static int cloudspace_dialog_padding=0x7f070092;
        public static int cloudspace_dialog_width=0x7f070093;
        public static int cloudspace_dimen_button_margin=0x7f070094;
        public static int cloudspace_dimen_button_size=0x7f070095;
        public static int cloudspace_dimen_control_height=0x7f070096;
        public static int cloudspace_dimen_corner_radius=0x7f070097;
        public static int cloudspace_dimen_dialog_corner_radius=0x7f070098;
        public static int cloudspace_dimen_dialog_margin=0x7f070099;
        public static int cloudspace_dimen_margin_large=0x7f07009a;
        public static int cloudspace_dimen_margin_medium=0x7f07009b;
        public static int cloudspace_dimen_margin_small=0x7f07009c;
        public static int cloudspace_dimen_padding_large=0x7f07009d;
        public static int cloudspace_dimen_padding_medium=0x7f07009e;
        public static int cloudspace_dimen_padding_small=0x7f07009f;
        public static int cloudspace_dimen_player_height=0x7f0700a0;
        public static int cloudspace_dimen_preview_button_padding=0x7f0700a1;
        public static int cloudspace_dimen_preview_button_size=0x7f0700a2;
        public static int cloudspace_dimen_preview_header_height=0x7f0700a3;
        public static int cloudspace_dimen_preview_title_margin=0x7f0700a4;
        public static int cloudspace_dimen_preview_title_size=0x7f0700a5;
        public static int cloudspace_dimen_progress_height=0x7f0700a6;
        public static int cloudspace_dimen_text_size_large=0x7f0700a7;
        public static int cloudspace_dimen_text_size_medium=0x7f0700a8;
        public static int cloudspace_dimen_text_size_small=0x7f0700a9;
        public static int cloudspace_edit_footer_height=0x7f0700aa;
        public static int cloudspace_elevation_large=0x7f0700ab;
        public static int cloudspace_elevation_medium=0x7f0700ac;
        public static int cloudspace_elevation_small=0x7f0700ad;
        public static int cloudspace_empty_icon_size=0x7f0700ae;
        public static int cloudspace_file_icon_size=0x7f0700af;
        public static int cloudspace_icon_size=0x7f0700b0;
        public static int cloudspace_item_height=0x7f0700b1;
        public static int cloudspace_item_margin_vertical=0x7f0700b2;
        public static int cloudspace_media_control_icon_size=0x7f0700b3;
        public static int cloudspace_media_controls_height=0x7f0700b4;
        public static int cloudspace_media_controls_padding=0x7f0700b5;
        public static int cloudspace_media_time_margin=0x7f0700b6;
        public static int cloudspace_media_time_text_size=0x7f0700b7;
        public static int cloudspace_menu_icon_size=0x7f0700b8;
        public static int cloudspace_normal_text_size=0x7f0700b9;
        public static int cloudspace_padding_horizontal=0x7f0700ba;
        public static int cloudspace_padding_large=0x7f0700bb;
        public static int cloudspace_padding_medium=0x7f0700bc;
        public static int cloudspace_padding_small=0x7f0700bd;
        public static int cloudspace_padding_tiny=0x7f0700be;
        public static int cloudspace_search_bar_height=0x7f0700bf;
        public static int cloudspace_small_text_size=0x7f0700c0;
        public static int cloudspace_tiny_text_size=0x7f0700c1;
        public static int cloudspace_title_bar_height=0x7f0700c2;
        public static int cloudspace_title_text_size=0x7f0700c3;
        public static int dp_110=0x7f070140;
        public static int dp_12=0x7f070141;
        public static int dp_15=0x7f070142;
        public static int dp_150=0x7f070143;
        public static int dp_2=0x7f070144;
        public static int dp_200=0x7f070145;
        public static int dp_30=0x7f070146;
        public static int dp_5=0x7f070147;
        private dimen() {}
    }

    public static final class drawable {
        public static int base_back_img_btn=0x7f080090;
        public static int cloud_record_play=0x7f0800ed;
        public static int cloud_record_stop=0x7f0800ee;
        public static int cloudrecord_bg_button_cancel=0x7f0800ef;
        public static int cloudrecord_bg_button_grey=0x7f0800f0;
        public static int cloudrecord_bg_day_normal=0x7f0800f1;
        public static int cloudrecord_bg_day_with_record=0x7f0800f2;
        public static int cloudrecord_bg_device_item=0x7f0800f3;
        public static int cloudrecord_bg_device_selector=0x7f0800f4;
        public static int cloudrecord_bg_dialog=0x7f0800f5;
        public static int cloudrecord_bg_month_selector=0x7f0800f6;
        public static int cloudrecord_btn_circle_bg=0x7f0800f7;
        public static int cloudrecord_deng_icon=0x7f0800f8;
        public static int cloudrecord_gradient_bottom=0x7f0800f9;
        public static int cloudrecord_gradient_top=0x7f0800fa;
        public static int cloudrecord_ic_device_down=0x7f0800fb;
        public static int cloudrecord_ic_month_down=0x7f0800fc;
        public static int cloudrecord_ic_mouth_down=0x7f0800fd;
        public static int cloudrecord_ic_record=0x7f0800fe;
        public static int cloudrecord_ic_selected=0x7f0800ff;
        public static int cloudrecord_list_item_bg=0x7f080100;
        public static int cloudrecord_tab_line_bg=0x7f080101;
        public static int cloudrecord_time_icon=0x7f080102;
        public static int cloudrecord_video_border_bgl=0x7f080103;
        public static int cloudrecord_video_txt_bg=0x7f080104;
        public static int cloudspace_bg_button_outline=0x7f080105;
        public static int cloudspace_bg_button_primary=0x7f080106;
        public static int cloudspace_bg_button_secondary=0x7f080107;
        public static int cloudspace_bg_dialog=0x7f080108;
        public static int cloudspace_bg_edit_text=0x7f080109;
        public static int cloudspace_bg_item_file=0x7f08010a;
        public static int cloudspace_bg_item_selector=0x7f08010b;
        public static int cloudspace_bg_search_bar=0x7f08010c;
        public static int cloudspace_bg_top_radus_dialog=0x7f08010d;
        public static int cloudspace_bg_top_radus_dialog_bg=0x7f08010e;
        public static int cloudspace_bg_yellow=0x7f08010f;
        public static int cloudspace_bg_yellow_gradient=0x7f080110;
        public static int cloudspace_calender_bg_dialog=0x7f080111;
        public static int cloudspace_calender_bg_icon=0x7f080112;
        public static int cloudspace_file_add=0x7f080113;
        public static int cloudspace_ic_close_white=0x7f080114;
        public static int cloudspace_ic_empty=0x7f080115;
        public static int cloudspace_ic_file_share=0x7f080116;
        public static int cloudspace_ic_fullscreen_white=0x7f080117;
        public static int cloudspace_icon_file=0x7f080118;
        public static int cloudspace_icon_folder=0x7f080119;
        public static int cloudspace_item_record_select=0x7f08011a;
        public static int cloudspace_media_preview_header_bg=0x7f08011b;
        public static int cloudspace_no_select=0x7f08011c;
        public static int cloudspace_no_select_icon=0x7f08011d;
        public static int cloudspace_select=0x7f08011e;
        public static int cloudspace_select_check_box_bg=0x7f08011f;
        public static int cloudspace_select_icon=0x7f080120;
        public static int cloudspace_selector_checkbox=0x7f080121;
        public static int cloudspace_year_bg_dialog=0x7f080122;
        public static int cloundspace_ic_dialog_file_re_name=0x7f080123;
        public static int cloundspace_ic_file_delete=0x7f080124;
        public static int cloundspace_ic_file_delete_backup=0x7f080125;
        public static int cloundspace_ic_file_down_load=0x7f080126;
        public static int cloundspace_ic_file_move=0x7f080127;
        public static int cloundspace_ic_file_rename=0x7f080128;
        public static int clourrecord_ic_video_screenshot=0x7f080129;
        public static int ic_file_share=0x7f0801da;
        public static int shape_video_bg=0x7f0802cf;
        private drawable() {}
    }

    public static final class id {
        public static int both_month_week_view=0x7f0a0085;
        public static int btn_cancel=0x7f0a00ad;
        public static int btn_confirm=0x7f0a00b3;
        public static int btn_play_pause=0x7f0a00ba;
        public static int calendarLayout=0x7f0a00cd;
        public static int calendarView=0x7f0a00ce;
        public static int calendar_layout=0x7f0a00cf;
        public static int calendar_view=0x7f0a00d0;
        public static int cloud_record_calder_parent=0x7f0a00f7;
        public static int cloudrecord_device_layout=0x7f0a00f9;
        public static int cloudrecord_no_data_txt=0x7f0a00fa;
        public static int cloudrecord_time_layout=0x7f0a00fb;
        public static int cloudsapce_select=0x7f0a00fc;
        public static int cloudspace_bar_left=0x7f0a00fd;
        public static int cloudspace_bar_left_txt=0x7f0a00fe;
        public static int cloudspace_bar_right=0x7f0a00ff;
        public static int cloudspace_bar_right_txt=0x7f0a0100;
        public static int cloudspace_bar_title=0x7f0a0101;
        public static int default_mode=0x7f0a012a;
        public static int devices_title_bg=0x7f0a0138;
        public static int dialog_root=0x7f0a013b;
        public static int disabled=0x7f0a0142;
        public static int empty_view=0x7f0a0160;
        public static int et_file_name=0x7f0a016d;
        public static int et_folder_name=0x7f0a016e;
        public static int expand=0x7f0a01a9;
        public static int first_day_of_month=0x7f0a01b8;
        public static int footer_tab_layout=0x7f0a01c8;
        public static int footer_view_pager=0x7f0a01c9;
        public static int frameContent=0x7f0a01cd;
        public static int image_view=0x7f0a01ea;
        public static int itemLayout=0x7f0a01fd;
        public static int item_img_delete=0x7f0a01ff;
        public static int ivDown=0x7f0a0206;
        public static int ivEdit=0x7f0a0207;
        public static int ivShare=0x7f0a0212;
        public static int iv_device=0x7f0a0225;
        public static int iv_device_arrow=0x7f0a0226;
        public static int iv_file_icon=0x7f0a0229;
        public static int iv_folder_icon=0x7f0a022c;
        public static int iv_re=0x7f0a024b;
        public static int iv_thumb=0x7f0a0259;
        public static int last_select_day=0x7f0a0265;
        public static int last_select_day_ignore_current=0x7f0a0266;
        public static int layout_edit_footer=0x7f0a026d;
        public static int layout_edit_footers=0x7f0a026e;
        public static int layout_empty_state=0x7f0a026f;
        public static int line=0x7f0a027e;
        public static int ll_date_header=0x7f0a0298;
        public static int ll_month_selector=0x7f0a02a7;
        public static int ll_week=0x7f0a02c4;
        public static int main_layout=0x7f0a02cb;
        public static int mode_all=0x7f0a02f3;
        public static int mode_fix=0x7f0a02f5;
        public static int mode_only_current=0x7f0a02f6;
        public static int mon=0x7f0a02f7;
        public static int mouthLayout=0x7f0a02ff;
        public static int multi_mode=0x7f0a0318;
        public static int only_month_view=0x7f0a033b;
        public static int only_week_view=0x7f0a033c;
        public static int player_layout=0x7f0a0369;
        public static int progress_bar=0x7f0a0379;
        public static int range_mode=0x7f0a038e;
        public static int rb_select=0x7f0a0390;
        public static int recycler_view=0x7f0a0398;
        public static int rl_tool=0x7f0a03bb;
        public static int rv_device_list=0x7f0a03c8;
        public static int rv_file_list=0x7f0a03c9;
        public static int sat=0x7f0a03d0;
        public static int seek_bar=0x7f0a03ea;
        public static int selectLayout=0x7f0a03eb;
        public static int shrink=0x7f0a03f9;
        public static int single_mode=0x7f0a03fb;
        public static int sun=0x7f0a042a;
        public static int title_bar=0x7f0a0462;
        public static int tvMouth=0x7f0a0484;
        public static int tvTimeCount=0x7f0a048a;
        public static int tv_cancel=0x7f0a049e;
        public static int tv_confirm=0x7f0a04a4;
        public static int tv_current_time=0x7f0a04ac;
        public static int tv_device_name=0x7f0a04b2;
        public static int tv_device_name_layout=0x7f0a04b3;
        public static int tv_device_type=0x7f0a04b5;
        public static int tv_duration=0x7f0a04b8;
        public static int tv_empty_hint=0x7f0a04ba;
        public static int tv_file_name=0x7f0a04c0;
        public static int tv_list_title=0x7f0a04de;
        public static int tv_list_title_layout=0x7f0a04df;
        public static int tv_message=0x7f0a04e6;
        public static int tv_month=0x7f0a04eb;
        public static int tv_month_day=0x7f0a04ec;
        public static int tv_month_label=0x7f0a04ed;
        public static int tv_month_select_img=0x7f0a04ee;
        public static int tv_online_status=0x7f0a04f2;
        public static int tv_time=0x7f0a0511;
        public static int tv_title=0x7f0a0513;
        public static int tv_total_time=0x7f0a0515;
        public static int tv_year=0x7f0a0523;
        public static int video_controls=0x7f0a0533;
        public static int video_view=0x7f0a0538;
        public static int vlc_player_view=0x7f0a054c;
        public static int vp_month=0x7f0a0551;
        public static int vp_week=0x7f0a0553;
        private id() {}
    }

    public static final class layout {
        public static int cloudrecord_activity_fullscreen=0x7f0d0060;
        public static int cloudrecord_activity_list=0x7f0d0061;
        public static int cloudrecord_activity_main=0x7f0d0062;
        public static int cloudrecord_date=0x7f0d0063;
        public static int cloudrecord_dialog_device_selection=0x7f0d0064;
        public static int cloudrecord_fragment_list=0x7f0d0065;
        public static int cloudrecord_item_device_selection=0x7f0d0066;
        public static int cloudrecord_item_list=0x7f0d0067;
        public static int cloudrecord_list_footer=0x7f0d0068;
        public static int cloudspace_activity_main=0x7f0d0069;
        public static int cloudspace_activity_media_preview=0x7f0d006a;
        public static int cloudspace_dialog_create_folder=0x7f0d006b;
        public static int cloudspace_dialog_delete_confirm=0x7f0d006c;
        public static int cloudspace_dialog_file_move=0x7f0d006d;
        public static int cloudspace_dialog_rename_file=0x7f0d006e;
        public static int cloudspace_item_file=0x7f0d006f;
        public static int cloudspace_item_file_move=0x7f0d0070;
        public static int cloudspace_layout_common_title_bar=0x7f0d0071;
        public static int cloudspace_menu_file_edit_content=0x7f0d0072;
        public static int cv_layout_calendar_view=0x7f0d0076;
        public static int cv_week_bar=0x7f0d0077;
        private layout() {}
    }

    public static final class string {
        public static int cloudrecord_all_records=0x7f13008c;
        public static int cloudrecord_calendar_month_1=0x7f13008d;
        public static int cloudrecord_calendar_month_10=0x7f13008e;
        public static int cloudrecord_calendar_month_11=0x7f13008f;
        public static int cloudrecord_calendar_month_12=0x7f130090;
        public static int cloudrecord_calendar_month_2=0x7f130091;
        public static int cloudrecord_calendar_month_3=0x7f130092;
        public static int cloudrecord_calendar_month_4=0x7f130093;
        public static int cloudrecord_calendar_month_5=0x7f130094;
        public static int cloudrecord_calendar_month_6=0x7f130095;
        public static int cloudrecord_calendar_month_7=0x7f130096;
        public static int cloudrecord_calendar_month_8=0x7f130097;
        public static int cloudrecord_calendar_month_9=0x7f130098;
        public static int cloudrecord_data_parse_error=0x7f130099;
        public static int cloudrecord_date_search_hint=0x7f13009a;
        public static int cloudrecord_device_offline=0x7f13009b;
        public static int cloudrecord_device_online=0x7f13009c;
        public static int cloudrecord_device_selection_cancel=0x7f13009d;
        public static int cloudrecord_device_selection_title=0x7f13009e;
        public static int cloudrecord_has_record=0x7f13009f;
        public static int cloudrecord_hint_find_by_date=0x7f1300a0;
        public static int cloudrecord_hint_select_month=0x7f1300a1;
        public static int cloudrecord_hint_select_months=0x7f1300a2;
        public static int cloudrecord_label_month=0x7f1300a3;
        public static int cloudrecord_label_study_total_time=0x7f1300a4;
        public static int cloudrecord_list_empty=0x7f1300a5;
        public static int cloudrecord_list_play=0x7f1300a6;
        public static int cloudrecord_list_share=0x7f1300a7;
        public static int cloudrecord_list_title=0x7f1300a8;
        public static int cloudrecord_load_failed=0x7f1300a9;
        public static int cloudrecord_loading_data=0x7f1300aa;
        public static int cloudrecord_network_error=0x7f1300ab;
        public static int cloudrecord_no_content=0x7f1300ac;
        public static int cloudrecord_no_data=0x7f1300ad;
        public static int cloudrecord_no_device=0x7f1300ae;
        public static int cloudrecord_no_record=0x7f1300af;
        public static int cloudrecord_no_records=0x7f1300b0;
        public static int cloudrecord_switch_device=0x7f1300b1;
        public static int cloudrecord_tab_all=0x7f1300b2;
        public static int cloudrecord_tab_screenrecord=0x7f1300b3;
        public static int cloudrecord_tab_screenshot=0x7f1300b4;
        public static int cloudrecord_title=0x7f1300b5;
        public static int cloudrecord_total_time_format=0x7f1300b6;
        public static int cloudrecord_week_fri=0x7f1300b7;
        public static int cloudrecord_week_mon=0x7f1300b8;
        public static int cloudrecord_week_sat=0x7f1300b9;
        public static int cloudrecord_week_sun=0x7f1300ba;
        public static int cloudrecord_week_thu=0x7f1300bb;
        public static int cloudrecord_week_tue=0x7f1300bc;
        public static int cloudrecord_week_wed=0x7f1300bd;
        public static int cloudspace_add_folder=0x7f1300be;
        public static int cloudspace_ai_folder_protected=0x7f1300bf;
        public static int cloudspace_back=0x7f1300c0;
        public static int cloudspace_cancel=0x7f1300c1;
        public static int cloudspace_confirm=0x7f1300c2;
        public static int cloudspace_confirm_move=0x7f1300c3;
        public static int cloudspace_create_folder_title=0x7f1300c4;
        public static int cloudspace_create_time=0x7f1300c5;
        public static int cloudspace_delete=0x7f1300c6;
        public static int cloudspace_delete_confirm_title=0x7f1300c7;
        public static int cloudspace_delete_failed=0x7f1300c8;
        public static int cloudspace_delete_media_confirm=0x7f1300c9;
        public static int cloudspace_delete_multiple_confirm=0x7f1300ca;
        public static int cloudspace_delete_single_confirm=0x7f1300cb;
        public static int cloudspace_delete_success=0x7f1300cc;
        public static int cloudspace_download=0x7f1300cd;
        public static int cloudspace_download_link=0x7f1300ce;
        public static int cloudspace_edit=0x7f1300cf;
        public static int cloudspace_empty_hint=0x7f1300d0;
        public static int cloudspace_file=0x7f1300d1;
        public static int cloudspace_file_icon=0x7f1300d2;
        public static int cloudspace_file_name=0x7f1300d3;
        public static int cloudspace_file_name_empty=0x7f1300d4;
        public static int cloudspace_file_name_hint=0x7f1300d5;
        public static int cloudspace_file_not_found=0x7f1300d6;
        public static int cloudspace_file_type=0x7f1300d7;
        public static int cloudspace_folder=0x7f1300d8;
        public static int cloudspace_folder_name_empty=0x7f1300d9;
        public static int cloudspace_folder_name_hint=0x7f1300da;
        public static int cloudspace_media_load_failed=0x7f1300db;
        public static int cloudspace_media_preview_title=0x7f1300dc;
        public static int cloudspace_media_projection_channel_description=0x7f1300dd;
        public static int cloudspace_media_projection_channel_name=0x7f1300de;
        public static int cloudspace_media_projection_service_content=0x7f1300df;
        public static int cloudspace_media_projection_service_title=0x7f1300e0;
        public static int cloudspace_more_operations=0x7f1300e1;
        public static int cloudspace_move=0x7f1300e2;
        public static int cloudspace_move_files=0x7f1300e3;
        public static int cloudspace_move_title=0x7f1300e4;
        public static int cloudspace_network_error=0x7f1300e5;
        public static int cloudspace_no_folders=0x7f1300e6;
        public static int cloudspace_operation_failed=0x7f1300e7;
        public static int cloudspace_operation_menu_title=0x7f1300e8;
        public static int cloudspace_permission_required=0x7f1300e9;
        public static int cloudspace_play_pause=0x7f1300ea;
        public static int cloudspace_preview_file_failed=0x7f1300eb;
        public static int cloudspace_preview_image_failed=0x7f1300ec;
        public static int cloudspace_preview_loading=0x7f1300ed;
        public static int cloudspace_preview_title=0x7f1300ee;
        public static int cloudspace_preview_unsupported=0x7f1300ef;
        public static int cloudspace_preview_video_failed=0x7f1300f0;
        public static int cloudspace_record_already_started=0x7f1300f1;
        public static int cloudspace_record_audio_permission_denied=0x7f1300f2;
        public static int cloudspace_record_empty=0x7f1300f3;
        public static int cloudspace_record_failed=0x7f1300f4;
        public static int cloudspace_record_file_not_found=0x7f1300f5;
        public static int cloudspace_record_in_progress=0x7f1300f6;
        public static int cloudspace_record_not_started=0x7f1300f7;
        public static int cloudspace_record_permission_denied=0x7f1300f8;
        public static int cloudspace_record_permission_required=0x7f1300f9;
        public static int cloudspace_record_preparing=0x7f1300fa;
        public static int cloudspace_record_save_failed=0x7f1300fb;
        public static int cloudspace_record_shot_empty=0x7f1300fc;
        public static int cloudspace_record_start=0x7f1300fd;
        public static int cloudspace_record_stop=0x7f1300fe;
        public static int cloudspace_rename=0x7f1300ff;
        public static int cloudspace_rename_file_title=0x7f130100;
        public static int cloudspace_save_to_database_failed=0x7f130101;
        public static int cloudspace_screenshot_empty=0x7f130102;
        public static int cloudspace_screenshot_failed=0x7f130103;
        public static int cloudspace_screenshot_loading=0x7f130104;
        public static int cloudspace_screenshot_preview_failed=0x7f130105;
        public static int cloudspace_screenshot_success=0x7f130106;
        public static int cloudspace_search=0x7f130107;
        public static int cloudspace_search_hint=0x7f130108;
        public static int cloudspace_select_all=0x7f130109;
        public static int cloudspace_select_files=0x7f13010a;
        public static int cloudspace_select_target_folder=0x7f13010b;
        public static int cloudspace_select_target_folder_hint=0x7f13010c;
        public static int cloudspace_selected_count=0x7f13010d;
        public static int cloudspace_share=0x7f13010e;
        public static int cloudspace_share_file_prefix=0x7f13010f;
        public static int cloudspace_share_file_subject=0x7f130110;
        public static int cloudspace_share_file_title=0x7f130111;
        public static int cloudspace_share_files_prefix=0x7f130112;
        public static int cloudspace_share_files_subject=0x7f130113;
        public static int cloudspace_share_files_title=0x7f130114;
        public static int cloudspace_share_from_app=0x7f130115;
        public static int cloudspace_title=0x7f130116;
        public static int fri=0x7f1301e2;
        public static int mon=0x7f13021f;
        public static int sat=0x7f1302cb;
        public static int sun=0x7f1302e7;
        public static int thu=0x7f1302ec;
        public static int tue=0x7f1302ed;
        public static int wed=0x7f1302fd;
        private string() {}
    }

    public static final class style {
        public static int CloudRecordRoundedCornersDialog=0x7f140127;
        public static int CloudSpace=0x7f140128;
        public static int CloudSpace_Button=0x7f140129;
        public static int CloudSpace_Button_Capture=0x7f14012a;
        public static int CloudSpace_Text=0x7f14012b;
        public static int CloudSpace_Text_Control=0x7f14012c;
        public static int CloudrecordYearCalendarStyle=0x7f14012d;
        public static int DialogNegativeButton=0x7f140134;
        public static int DialogPositiveButton=0x7f140135;
        public static int Theme_CloudRecordFullscreen=0x7f14026a;
        public static int Theme_SoldalioCloudRecord=0x7f1402bf;
        private style() {}
    }

    public static final class styleable {
        public static int[] CalendarLayout={0x7f0400a9, 0x7f0400af, 0x7f0401b4, 0x7f040254};
        public static int CalendarLayout_calendar_content_view_id=0;
        public static int CalendarLayout_calendar_show_mode=1;
        public static int CalendarLayout_default_status=2;
        public static int CalendarLayout_gesture_mode=3;
        public static int[] CalendarView={
                0x7f0400aa,
                0x7f0400ab,
                0x7f0400ac,
                0x7f0400ad,
                0x7f0400ae,
                0x7f040198,
                0x7f040199,
                0x7f04019a,
                0x7f04019b,
                0x7f0401ad,
                0x7f040337,
                0x7f040376,
                0x7f040377,
                0x7f040378,
                0x7f040379,
                0x7f04037a,
                0x7f04038b,
                0x7f04038c,
                0x7f04038d,
                0x7f04038e,
                0x7f040395,
                0x7f040396,
                0x7f040397,
                0x7f040398,
                0x7f0403dd,
                0x7f0403de,
                0x7f040443,
                0x7f040444,
                0x7f040445,
                0x7f040446,
                0x7f040447,
                0x7f040455,
                0x7f040458,
                0x7f040459,
                0x7f04045a,
                0x7f0405ed,
                0x7f0405ee,
                0x7f0405ef,
                0x7f0405f0,
                0x7f0405f1,
                0x7f0405f2,
                0x7f0405f3,
                0x7f0405f4,
                0x7f0405f5,
                0x7f0405f6,
                0x7f04060b,
                0x7f04060c,
                0x7f04060d,
                0x7f04060e,
                0x7f04060f,
                0x7f040610,
                0x7f040611,
                0x7f040612,
                0x7f040613,
                0x7f040614,
                0x7f040615,
                0x7f040616,
                0x7f040617,
                0x7f040618,
                0x7f040619,
                0x7f04061a,
                0x7f04061b,
                0x7f04061c,
                0x7f04061d,
                0x7f04061e,
                0x7f04061f};
        public static int CalendarView_calendar_height=0;
        public static int CalendarView_calendar_match_parent=1;
        public static int CalendarView_calendar_padding=2;
        public static int CalendarView_calendar_padding_left=3;
        public static int CalendarView_calendar_padding_right=4;
        public static int CalendarView_current_day_lunar_text_color=5;
        public static int CalendarView_current_day_text_color=6;
        public static int CalendarView_current_month_lunar_text_color=7;
        public static int CalendarView_current_month_text_color=8;
        public static int CalendarView_day_text_size=9;
        public static int CalendarView_lunar_text_size=10;
        public static int CalendarView_max_multi_select_size=11;
        public static int CalendarView_max_select_range=12;
        public static int CalendarView_max_year=13;
        public static int CalendarView_max_year_day=14;
        public static int CalendarView_max_year_month=15;
        public static int CalendarView_min_select_range=16;
        public static int CalendarView_min_year=17;
        public static int CalendarView_min_year_day=18;
        public static int CalendarView_min_year_month=19;
        public static int CalendarView_month_view=20;
        public static int CalendarView_month_view_auto_select_day=21;
        public static int CalendarView_month_view_scrollable=22;
        public static int CalendarView_month_view_show_mode=23;
        public static int CalendarView_other_month_lunar_text_color=24;
        public static int CalendarView_other_month_text_color=25;
        public static int CalendarView_scheme_lunar_text_color=26;
        public static int CalendarView_scheme_month_text_color=27;
        public static int CalendarView_scheme_text=28;
        public static int CalendarView_scheme_text_color=29;
        public static int CalendarView_scheme_theme_color=30;
        public static int CalendarView_select_mode=31;
        public static int CalendarView_selected_lunar_text_color=32;
        public static int CalendarView_selected_text_color=33;
        public static int CalendarView_selected_theme_color=34;
        public static int CalendarView_week_background=35;
        public static int CalendarView_week_bar_height=36;
        public static int CalendarView_week_bar_view=37;
        public static int CalendarView_week_line_background=38;
        public static int CalendarView_week_line_margin=39;
        public static int CalendarView_week_start_with=40;
        public static int CalendarView_week_text_color=41;
        public static int CalendarView_week_text_size=42;
        public static int CalendarView_week_view=43;
        public static int CalendarView_week_view_scrollable=44;
        public static int CalendarView_year_view=45;
        public static int CalendarView_year_view_background=46;
        public static int CalendarView_year_view_current_day_text_color=47;
        public static int CalendarView_year_view_day_text_color=48;
        public static int CalendarView_year_view_day_text_size=49;
        public static int CalendarView_year_view_month_height=50;
        public static int CalendarView_year_view_month_padding_bottom=51;
        public static int CalendarView_year_view_month_padding_left=52;
        public static int CalendarView_year_view_month_padding_right=53;
        public static int CalendarView_year_view_month_padding_top=54;
        public static int CalendarView_year_view_month_text_color=55;
        public static int CalendarView_year_view_month_text_size=56;
        public static int CalendarView_year_view_padding=57;
        public static int CalendarView_year_view_padding_left=58;
        public static int CalendarView_year_view_padding_right=59;
        public static int CalendarView_year_view_scheme_color=60;
        public static int CalendarView_year_view_scrollable=61;
        public static int CalendarView_year_view_select_text_color=62;
        public static int CalendarView_year_view_week_height=63;
        public static int CalendarView_year_view_week_text_color=64;
        public static int CalendarView_year_view_week_text_size=65;
        private styleable() {}
    }
}
