package com.elvano.ss0game.base;

/**
 * The game's resource IDs, one nested class per resource type.
 */
public final class R {

    /**
     * Color resource IDs. Each value must equal the ID given to the same-named resource in the
     * packaged resources, or lookups resolve to the wrong color or fail.
     */
    public static final class color {
        public static final int h5sdk_picker_black = 2131099664;
        public static final int h5sdk_picker_dark = 2131099665;
        public static final int h5sdk_picker_oval_brown = 2131099659;
        public static final int h5sdk_picker_oval_light_blue = 2131099656;
        public static final int h5sdk_picker_oval_light_green = 2131099657;
        public static final int h5sdk_picker_oval_light_yellow = 2131099655;
        public static final int h5sdk_picker_oval_pink = 2131099654;
        public static final int h5sdk_picker_oval_purple = 2131099658;
        public static final int h5sdk_picker_tab_main_text_1 = 2131099648;
        public static final int h5sdk_picker_tab_main_text_2 = 2131099649;
        public static final int h5sdk_picker_tab_top2_text_1 = 2131099652;
        public static final int h5sdk_picker_tab_top2_text_2 = 2131099653;
        public static final int h5sdk_picker_tab_top_text_1 = 2131099650;
        public static final int h5sdk_picker_tab_top_text_2 = 2131099651;
        public static final int h5sdk_picker_text_5e = 2131099660;
        public static final int h5sdk_picker_theme_body = 2131099661;
        public static final int h5sdk_picker_theme_body_dark = 2131099662;
        public static final int h5sdk_picker_white = 2131099663;
        public static final int mst_bule = 2131099666;
        public static final int mst_gray = 2131099668;
        public static final int mst_lightgray = 2131099667;

        public color() {
        }
    }

    /**
     * Dimension resource IDs. Values must match the packaged resource table, just like the other R
     * classes.
     */
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165187;
        public static final int activity_vertical_margin = 2131165188;
        public static final int h5sdk_picker_image_cover_size = 2131165186;
        public static final int h5sdk_player_jc_start_button_w_h_fullscreen = 2131165185;
        public static final int h5sdk_player_jc_start_button_w_h_normal = 2131165184;

        public dimen() {
        }
    }

    /**
     * View IDs. Each number must be unique here and match the packaged resources, or findViewById
     * returns the wrong view or null.
     */
    public static final class id {

        public static final int back = 2131296303;
        public static final int back_tiny = 2131296302;
        public static final int battery_level = 2131296306;
        public static final int battery_time_layout = 2131296305;
        public static final int bottom_bar = 2131296266;
        public static final int bottom_progress = 2131296301;
        public static final int bottom_seek_progress = 2131296293;
        public static final int brightness_progressbar = 2131296282;
        public static final int btn_backpress = 2131296263;
        public static final int btn_check = 2131296267;
        public static final int btn_dir = 2131296271;
        public static final int btn_ok = 2131296265;
        public static final int btn_pic_ok = 2131296260;
        public static final int btn_pic_rechoose = 2131296258;
        public static final int container = 2131296256;
        public static final int cover = 2131296276;
        public static final int current = 2131296292;
        public static final int divider = 2131296259;
        public static final int duration_image_tip = 2131296283;
        public static final int duration_progressbar = 2131296286;
        public static final int footer_panel = 2131296270;
        public static final int fullscreen = 2131296295;
        /**
         * The h5sdk_webAc_ IDs run contiguously from 2131296314 to 2131296321. Renumbering one means
         * updating the packaged resources too.
         */
        public static final int h5sdk_webAc_Notch = 2131296314;
        public static final int h5sdk_webAc_backBt = 2131296318;
        public static final int h5sdk_webAc_closeBt = 2131296321;
        public static final int h5sdk_webAc_forwardBt = 2131296319;
        public static final int h5sdk_webAc_lLay_control = 2131296317;
        public static final int h5sdk_webAc_rLay = 2131296315;
        public static final int h5sdk_webAc_refreshBt = 2131296320;
        public static final int h5sdk_webAc_wv = 2131296316;
        public static final int image_back_to_game = 2131296323;
        public static final int imagesgridview = 2131296269;
        public static final int indicator = 2131296277;
        public static final int iv_pic = 2131296268;
        public static final int iv_show = 2131296261;
        public static final int iv_thumb = 2131296273;
        public static final int iv_thumb_check = 2131296275;
        public static final int jc_video = 2131296280;
        public static final int layout_bottom = 2131296291;
        public static final int layout_top = 2131296296;
        public static final int loading = 2131296297;
        public static final int mProgress = 2131296324;
        /**
         * The mst_ view IDs occupy 2131296326 to 2131296336, directly after percentCount at
         * 2131296325.
         */
        public static final int mst_back_linearlayout = 2131296327;
        public static final int mst_game_back = 2131296328;
        public static final int mst_webview = 2131296332;
        public static final int mst_webview_back = 2131296334;
        public static final int mst_webview_forward = 2131296335;
        public static final int mst_webview_linearlayout_00 = 2131296331;
        public static final int mst_webview_linearlayout_01 = 2131296326;
        public static final int mst_webview_linearlayout_02 = 2131296333;
        public static final int mst_webview_refresh = 2131296336;
        public static final int mst_webview_title = 2131296329;
        public static final int mst_webview_title_01 = 2131296330;
        public static final int name = 2131296278;
        public static final int percentCount = 2131296325;
        public static final int photo_preview_dock = 2131296257;
        public static final int previewviewpager = 2131296272;
        public static final int quality = 2131296300;
        /**
         * quality_super, quality_high and quality_normal are ordered 2131296311, 2131296312,
         * 2131296313, the reverse of how they are listed here.
         */
        public static final int quality_high = 2131296312;
        public static final int quality_normal = 2131296313;
        public static final int quality_super = 2131296311;
        public static final int retry_text = 2131296309;
        public static final int size = 2131296279;
        public static final int start = 2131296298;
        public static final int start_layout = 2131296308;
        public static final int surface_container = 2131296290;
        public static final int thumb = 2131296299;
        public static final int thumb_check_panel = 2131296274;
        public static final int title = 2131296304;
        public static final int top_bar = 2131296262;
        public static final int total = 2131296294;
        public static final int tv_brightness = 2131296281;
        public static final int tv_current = 2131296284;
        public static final int tv_duration = 2131296285;
        public static final int tv_title_count = 2131296264;
        public static final int tv_volume = 2131296288;
        public static final int video_current_time = 2131296307;
        public static final int video_quality_wrapper_area = 2131296310;
        public static final int volume_image_tip = 2131296287;
        public static final int volume_progressbar = 2131296289;
        public static final int webview_progress_bar = 2131296322;
    }

    /**
     * String resource IDs. Each value must match the packaged resources, or getString returns another
     * text or throws.
     */
    public static final class string {
        public static final int app_name = 2131034112;
        public static final int h5sdk_picker_all_images = 2131034118;
        public static final int h5sdk_picker_complete = 2131034121;
        public static final int h5sdk_picker_piece = 2131034122;
        public static final int h5sdk_picker_select_complete = 2131034120;
        public static final int h5sdk_picker_you_have_a_select_limit = 2131034119;
        public static final int h5sdk_player_no_url = 2131034116;
        public static final int h5sdk_player_replay = 2131034117;
        public static final int h5sdk_player_tips_not_wifi = 2131034113;
        public static final int h5sdk_player_tips_not_wifi_cancel = 2131034115;
        public static final int h5sdk_player_tips_not_wifi_confirm = 2131034114;
        public static final int mst_back = 2131034123;
        /**
         * initPercent breaks the naming pattern and holds the highest value, 2131034124. It must still
         * match the packaged ID.
         */
        public static final int initPercent = 2131034124;

        public string() {
        }
    }

    /**
     * Style and theme IDs. They must match the packaged resources for themes and animations to apply.
     */
    public static final class style {
        public static final int AppBaseTheme = 2131230723;
        public static final int AppTheme = 2131230724;

        public static final int h5sdk_player_jc_popup_toast_anim = 2131230721;
        public static final int h5sdk_player_jc_style_dialog_progress = 2131230720;
        public static final int popupwindow_anim_style = 2131230722;

        public style() {
        }
    }
}
