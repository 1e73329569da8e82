package com.soldalio.baselibrary;

public final class R {
  private R() {}

  public static final class anim {
    public static int dialog_zoom_in = 2130771999;

    public static int dialog_zoom_out = 2130772000;

    private anim() {}
  }

  public static final class array {
    public static int audio_channels = 2130903040;

    public static int iframeintervals = 2130903044;

    public static int orientations = 2130903048;

    public static int video_bitrates = 2130903055;

    public static int video_framerates = 2130903056;

    public static int video_resolutions = 2130903057;

    private array() {}
  }

  public static final class attr {
    public static int animationDuration = 2130968632;

    public static int barColor = 2130968684;

    public static int barCount = 2130968685;

    public static int barSpacing = 2130968687;

    public static int cornerRadius = 2130968938;

    public static int enableStepEffect = 2130969058;

    public static int maxHeightRatio = 2130969456;

    public static int minHeightRatio = 2130969478;

    private attr() {}
  }

  public static final class color {
    public static int background_gray = 2131099687;

    public static int background_gray_light = 2131099688;

    public static int black = 2131099692;

    public static int colorPrimary = 2131099765;

    public static int purple_200 = 2131100586;

    public static int purple_500 = 2131100587;

    public static int purple_700 = 2131100588;

    public static int teal_200 = 2131100605;

    public static int teal_700 = 2131100606;

    public static int transparent = 2131100616;

    public static int white = 2131100646;

    public static int white_bg = 2131100647;

    public static int yellow = 2131100648;

    private color() {}
  }

  public static final class drawable {
    public static int base_back_img_bg = 2131230863;

    public static int base_bg_button_secondary = 2131230865;

    public static int base_bg_dialog = 2131230866;

    public static int base_ic_file_delete = 2131230867;

    public static int base_ic_file_move = 2131230868;

    public static int base_ic_file_rename = 2131230869;

    public static int basee_bg_button_primary = 2131230870;

    public static int bg_btn_agreement_orange_rounded = 2131230873;

    public static int bg_btn_agreement_red_rounded = 2131230874;

    public static int bg_btn_gray = 2131230875;

    public static int bg_btn_gray_rounded = 2131230876;

    public static int bg_dialog_rounded = 2131230902;

    public static int bg_float_btn = 2131230906;

    public static int bg_yellow_gradient = 2131230942;

    public static int controls_background = 2131231018;

    public static int cursor_orange = 2131231024;

    public static int empty_circle = 2131231087;

    public static int ic_launcher_background = 2131231196;

    public static int ic_launcher_foreground = 2131231197;

    public static int mini_player_tab_background = 2131231246;

    public static int progress_horizontal = 2131231305;

    public static int rounded_border = 2131231370;

    public static int rounded_border_text = 2131231371;

    public static int sel_btn_share_left = 2131231373;

    public static int sel_btn_share_right = 2131231374;

    public static int shape_bg_arr_player = 2131231379;

    public static int shape_btn_delete = 2131231382;

    public static int shape_dialog_border = 2131231400;

    public static int shape_dialog_white_bg = 2131231401;

    public static int shape_member_camera_bg = 2131231408;

    public static int shape_oval_border_white = 2131231410;

    public static int shape_oval_gray_arr = 2131231412;

    public static int shape_oval_image_bg = 2131231415;

    public static int shape_oval_share_head = 2131231417;

    public static int shape_permission_btn_gray = 2131231419;

    public static int shape_permission_btn_orange = 2131231420;

    public static int shape_rect_border_white = 2131231423;

    public static int shape_rect_border_white_pad = 2131231424;

    public static int shape_share_device_tag = 2131231436;

    public static int toast_frame = 2131231445;

    private drawable() {}
  }

  public static final class id {
    public static int btnAi = 2131361935;

    public static int btnCancel = 2131361936;

    public static int btnCloseMini = 2131361938;

    public static int btnExpandMini = 2131361939;

    public static int btnFastForward = 2131361940;

    public static int btnFullscreen = 2131361941;

    public static int btnLightWifi = 2131361945;

    public static int btnLightWifiPad = 2131361946;

    public static int btnPlayPause = 2131361952;

    public static int btnRecord = 2131361953;

    public static int btnRewind = 2131361954;

    public static int btnSnapshot = 2131361956;

    public static int btn_ai = 2131361962;

    public static int btn_bind_confirm = 2131361964;

    public static int btn_cancel = 2131361965;

    public static int btn_share = 2131361983;

    public static int btn_sure = 2131361988;

    public static int btn_txt = 2131361990;

    public static int card_content = 2131362009;

    public static int controlsLayout = 2131362062;

    public static int del_btn = 2131362091;

    public static int dynamicBarsView = 2131362128;

    public static int edt_btn = 2131362141;

    public static int file_content = 2131362221;

    public static int file_time = 2131362222;

    public static int file_title = 2131362223;

    public static int fl_live_crop_content = 2131362243;

    public static int image_view = 2131362282;

    public static int iv_back = 2131362330;

    public static int iv_close = 2131362336;

    public static int iv_close_full = 2131362337;

    public static int iv_continue_select = 2131362338;

    public static int iv_delete = 2131362339;

    public static int iv_file_img = 2131362346;

    public static int iv_full_screen_back = 2131362349;

    public static int iv_go_ai = 2131362350;

    public static int iv_light_wifi = 2131362362;

    public static int iv_light_wifi_pad = 2131362363;

    public static int iv_preview_file_layout = 2131362376;

    public static int iv_record = 2131362380;

    public static int iv_screenshot_photo = 2131362382;

    public static int iv_select_info_arr = 2131362383;

    public static int iv_selected = 2131362384;

    public static int iv_selected_overlay = 2131362385;

    public static int layout_edit_footer = 2131362413;

    public static int layout_edit_footers = 2131362414;

    public static int layout_record = 2131362419;

    public static int ll_add_select = 2131362439;

    public static int ll_continue_select = 2131362452;

    public static int ll_crop = 2131362455;

    public static int ll_enter_full_screen_rtmp = 2131362459;

    public static int ll_record_sign = 2131362480;

    public static int ll_select_info = 2131362483;

    public static int miniPlayerContainer = 2131362543;

    public static int miniPlayerTab = 2131362544;

    public static int miniSurfaceView = 2131362545;

    public static int miniTextureView = 2131362546;

    public static int move_btn = 2131362560;

    public static int pad_crop_image_view = 2131362641;

    public static int phone_crop_image_view = 2131362656;

    public static int photo_view = 2131362658;

    public static int play_view_record_image_stop = 2131362663;

    public static int playerView = 2131362664;

    public static int progressBar = 2131362680;

    public static int recycler_view = 2131362712;

    public static int rl_goto_ai = 2131362734;

    public static int rv_crop_image = 2131362759;

    public static int seekBar = 2131362793;

    public static int selection_number = 2131362799;

    public static int textureView = 2131362906;

    public static int title_bar = 2131362914;

    public static int toast_icon = 2131362917;

    public static int toast_root = 2131362918;

    public static int toast_text = 2131362919;

    public static int tvContent = 2131362943;

    public static int tvCurrentTime = 2131362944;

    public static int tvTitle = 2131362955;

    public static int tvTotalTime = 2131362956;

    public static int tv_ai = 2131362960;

    public static int tv_back_bar = 2131362968;

    public static int tv_cancel = 2131362974;

    public static int tv_confirm = 2131362980;

    public static int tv_continue_select_text = 2131362982;

    public static int tv_exit = 2131363004;

    public static int tv_light_wifi_text_pad = 2131363037;

    public static int tv_message = 2131363046;

    public static int tv_permission_content = 2131363061;

    public static int tv_permission_title = 2131363062;

    public static int tv_record_text = 2131363069;

    public static int tv_rtmp_enter_full_screen = 2131363070;

    public static int tv_snapshot_text = 2131363077;

    public static int tv_taideng_description = 2131363083;

    public static int tv_taideng_name = 2131363085;

    public static int tv_title = 2131363091;

    public static int txt_timer_container = 2131363111;

    public static int vlc_player_view = 2131363148;

    private id() {}
  }

  public static final class layout {
    public static int activity_image_preview = 2131558462;

    public static int activity_preview_image_or_video = 2131558475;

    public static int base_dialog_delete_confirm = 2131558495;

    public static int dialog_normal = 2131558560;

    public static int dialog_permission = 2131558563;

    public static int dialog_privacy_agreement = 2131558565;

    public static int dialog_share = 2131558566;

    public static int dialog_taideng_select = 2131558568;

    public static int info_menu_file_edit_content = 2131558592;

    public static int item_crop_image_pad = 2131558600;

    public static int item_crop_image_phone = 2131558601;

    public static int item_taideng_select = 2131558614;

    public static int layout_player_crop = 2131558619;

    public static int layout_simple_title_bar = 2131558620;

    public static int play_view_layout_screen_record = 2131558693;

    public static int toast_layout = 2131558727;

    public static int vlc_player_view = 2131558737;

    public static int vlc_player_view_pad = 2131558738;

    private layout() {}
  }

  public static final class mipmap {
    public static int bg_ai_first = 2131755019;

    public static int bg_ai_second = 2131755020;

    public static int bg_normal = 2131755029;

    public static int btn_stop = 2131755035;

    public static int ic_add_crop = 2131755038;

    public static int ic_arr_back_player_pad = 2131755047;

    public static int ic_arr_back_player_phone = 2131755048;

    public static int ic_arr_black = 2131755049;

    public static int ic_auto_crop = 2131755067;

    public static int ic_bg_ai = 2131755077;

    public static int ic_check_no = 2131755089;

    public static int ic_check_white_48dp = 2131755091;

    public static int ic_check_y01 = 2131755092;

    public static int ic_check_y02 = 2131755093;

    public static int ic_clear_white_48dp = 2131755094;

    public static int ic_close = 2131755095;

    public static int ic_close_black = 2131755098;

    public static int ic_close_white = 2131755100;

    public static int ic_crop_continue = 2131755101;

    public static int ic_enter_full_screen = 2131755106;

    public static int ic_error_outline_white_48dp = 2131755107;

    public static int ic_fast_15_forward = 2131755109;

    public static int ic_fast_15_rewind = 2131755110;

    public static int ic_full_screen_back = 2131755111;

    public static int ic_fullscreen = 2131755112;

    public static int ic_go_ai = 2131755113;

    public static int ic_info_outline_white_48dp = 2131755123;

    public static int ic_launcher = 2131755132;

    public static int ic_launcher_round = 2131755133;

    public static int ic_light_wifi = 2131755138;

    public static int ic_mini_tab = 2131755152;

    public static int ic_moren_head_image = 2131755153;

    public static int ic_pad_start_ai = 2131755159;

    public static int ic_record = 2131755176;

    public static int ic_recording = 2131755177;

    public static int ic_refresh_icon = 2131755178;

    public static int ic_snapshot = 2131755196;

    public static int ic_start_ai = 2131755197;

    public static int ic_video_pause = 2131755202;

    public static int ic_video_play = 2131755203;

    public static int logo_ai = 2131755226;

    private mipmap() {}
  }

  public static final class raw {
    public static int voice_mang_coming = 2131886090;

    public static int voice_mang_go_ai = 2131886091;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131951673;

    public static int landscape = 2131952103;

    public static int portrait = 2131952252;

    private string() {}
  }

  public static final class style {
    public static int AnimateDialog = 2132017154;

    public static int CustomDialog = 2132017454;

    public static int Theme_BaseApp = 2132017769;

    private style() {}
  }

  public static final class styleable {
    public static int DynamicBarsView_animationDuration;

    public static int DynamicBarsView_barColor = 1;

    public static int DynamicBarsView_barCount = 2;

    public static int DynamicBarsView_barSpacing = 3;

    public static int DynamicBarsView_cornerRadius = 4;

    public static int DynamicBarsView_enableStepEffect = 5;

    public static int DynamicBarsView_maxHeightRatio = 6;

    public static int DynamicBarsView_minHeightRatio = 7;

    public static int[] DynamicBarsView = {2130968632, 2130968684, 2130968685, 2130968687, 2130968938, 2130969058,
        2130969456, 2130969478};

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148225;

    private xml() {}
  }
}
