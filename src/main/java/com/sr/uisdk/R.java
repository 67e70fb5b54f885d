package com.sr.uisdk;

public final class R {

    public static final class anim {
        public static final int pop_wind_hide = 2130772010;
        public static final int pop_wind_show = 2130772011;
        public static final int sr_slide_in = 2130772019;
        public static final int sr_slide_out = 2130772020;

        private anim() {
        }
    }

    public static final class array {
        public static final int sr_audiosource = 2130903043;
        public static final int sr_effect = 2130903044;
        public static final int sr_ns_level = 2130903045;
        public static final int sr_watermark = 2130903046;

        private array() {
        }
    }

    public static final class color {
        public static final int app_main_bg = 2131099681;
        public static final int black = 2131099688;
        public static final int crop_shadow_color = 2131099748;
        public static final int crop_shadow_wp_color = 2131099749;
        public static final int crop_wp_markers = 2131099750;
        public static final int sr_back_color = 2131100348;
        public static final int sr_bg_color = 2131100349;
        public static final int sr_border_default_txtcolor = 2131100350;
        public static final int sr_line_color = 2131100351;
        public static final int sr_main_color = 2131100352;
        public static final int sr_menu_bg_color = 2131100353;
        public static final int sr_menu_main_color = 2131100354;
        public static final int sr_menu_text_color = 2131100355;
        public static final int sr_scroll_color_border = 2131100356;
        public static final int sr_vip_color = 2131100357;
        public static final int transparent = 2131100369;
        public static final int transparent_black = 2131100371;
        public static final int transparent_black80 = 2131100374;
        public static final int transparent_white = 2131100378;
        public static final int white = 2131100526;

        private color() {
        }
    }

    public static final class dimen {
        public static final int crop_aspect_text_size = 2131165967;
        public static final int crop_indicator_size = 2131165968;
        public static final int crop_min_side = 2131165969;
        public static final int crop_touch_tolerance = 2131165970;
        public static final int float_button_height = 2131166116;
        public static final int float_button_width = 2131166117;
        public static final int float_center_button_height = 2131166118;
        public static final int float_center_button_width = 2131166119;
        public static final int float_menu_item_size = 2131166120;
        public static final int float_paint_color_height = 2131166121;
        public static final int float_tools_h = 2131166122;
        public static final int float_tools_w = 2131166123;
        public static final int preview_margin = 2131166587;
        public static final int sr_alert_listview_dialog_item_height = 2131166622;
        public static final int sr_content_margin = 2131166623;
        public static final int sr_float_padding_right = 2131166624;
        public static final int sr_menu_pause_size = 2131166625;
        public static final int sr_quality_icon_height = 2131166626;
        public static final int sr_quality_icon_width = 2131166627;
        public static final int sr_recording_size = 2131166628;
        public static final int text_size_11 = 2131166648;
        public static final int text_size_13 = 2131166650;
        public static final int text_size_14 = 2131166651;
        public static final int text_size_15 = 2131166652;
        public static final int text_size_16 = 2131166653;
        public static final int text_size_18 = 2131166654;
        public static final int wp_selector_dash_length = 2131166725;
        public static final int wp_selector_off_length = 2131166726;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int alert_dialog_bg = 2131230833;
        public static final int btn_back = 2131230868;
        public static final int camera_close = 2131230877;
        public static final int camera_full = 2131230878;
        public static final int camera_switch = 2131230879;
        public static final int dialog_trans = 2131230930;
        public static final int float_menu_center_bg = 2131230931;
        public static final int float_paint_content_bg = 2131230932;
        public static final int float_sr_camera = 2131230933;
        public static final int float_sr_tools = 2131230934;
        public static final int float_ver_rec = 2131230935;
        public static final int ic_launcher = 2131231034;
        public static final int icon_notification_record_pause = 2131231121;
        public static final int icon_notification_record_resume = 2131231122;
        public static final int icon_notification_record_start = 2131231123;
        public static final int icon_notification_record_stop = 2131231124;
        public static final int layout_stroke = 2131231126;
        public static final int overlay_permission = 2131231177;
        public static final int shape_allow_permission = 2131231180;
        public static final int shape_delay_bg = 2131231181;
        public static final int shape_size_bg = 2131231182;
        public static final int sr_as_on = 2131231184;
        public static final int sr_bar_progress = 2131231185;
        public static final int sr_btn_bottom_cancel = 2131231186;
        public static final int sr_btn_bottom_sure = 2131231187;
        public static final int sr_close = 2131231188;
        public static final int sr_config_next = 2131231189;
        public static final int sr_crop = 2131231190;
        public static final int sr_dialog_corners_bg = 2131231193;
        public static final int sr_duration_bg = 2131231194;
        public static final int sr_effect = 2131231195;
        public static final int sr_float_center = 2131231196;
        public static final int sr_float_home = 2131231197;
        public static final int sr_float_pause = 2131231198;
        public static final int sr_float_resume = 2131231199;
        public static final int sr_float_stop = 2131231200;
        public static final int sr_main_gradient_bg = 2131231201;
        public static final int sr_main_pause = 2131231202;
        public static final int sr_main_resume = 2131231203;
        public static final int sr_main_stop = 2131231204;
        public static final int sr_mark_on = 2131231205;
        public static final int sr_menu_bg = 2131231206;
        public static final int sr_menu_circle_bg = 2131231207;
        public static final int sr_menu_main_bg = 2131231208;
        public static final int sr_next = 2131231209;
        public static final int sr_ns = 2131231210;
        public static final int sr_open = 2131231211;
        public static final int sr_orientation_auto = 2131231212;
        public static final int sr_orientation_landscape = 2131231213;
        public static final int sr_orientation_portrait = 2131231214;
        public static final int sr_paint_back = 2131231215;
        public static final int sr_paint_close = 2131231216;
        public static final int sr_paint_color = 2131231217;
        public static final int sr_paint_delete = 2131231218;
        public static final int sr_paint_shot = 2131231219;
        public static final int sr_rv_divider = 2131231220;
        public static final int sr_seekbar_thumb = 2131231221;
        public static final int sr_selected = 2131231222;
        public static final int sr_shape_delay_dialog_bg = 2131231223;
        public static final int sr_switch_track = 2131231225;
        public static final int sr_swtich_thumb = 2131231226;
        public static final int sr_tools_paint = 2131231227;
        public static final int sr_tools_shot = 2131231228;
        public static final int sr_vip = 2131231229;
        public static final int video_crop_bottom_left = 2131232442;
        public static final int video_crop_bottom_right = 2131232443;
        public static final int video_crop_move_left_right = 2131232444;
        public static final int video_crop_move_top_bottom = 2131232445;
        public static final int video_crop_top_left = 2131232446;
        public static final int video_crop_top_right = 2131232447;

        private drawable() {
        }
    }

    public static final class id {
        public static final int audioLayout = 2131361943;
        public static final int autoLayout = 2131361952;
        public static final int btnLeft = 2131362034;
        public static final int btnWmPermission = 2131362112;
        public static final int cameraMenuLayout = 2131362232;
        public static final int contentLayout = 2131362316;
        public static final int cropLayout = 2131362331;
        public static final int cropView = 2131362332;
        public static final int effectLayout = 2131362407;
        public static final int fhdLayout = 2131362437;
        public static final int flCover = 2131362453;
        public static final int float_back_home = 2131362469;
        public static final int float_camera = 2131362470;
        public static final int float_camera_parent = 2131362471;
        public static final int float_centerMenu = 2131362472;
        public static final int float_sr_record = 2131362473;
        public static final int float_tools = 2131362474;
        public static final int frameLayout = 2131362484;
        public static final int hdLayout = 2131362558;
        public static final int ivCameraClose = 2131362619;
        public static final int ivCameraFull = 2131362620;
        public static final int ivCameraSwitch = 2131362621;
        public static final int ivCancel = 2131362622;
        public static final int ivClose = 2131362627;
        public static final int ivColorSure = 2131362632;
        public static final int ivDelaySrc = 2131362634;
        public static final int ivHome = 2131362645;
        public static final int ivMute = 2131362658;
        public static final int ivPause = 2131362662;
        public static final int ivPermission = 2131362663;
        public static final int ivSRRecord = 2131362675;
        public static final int ivStop = 2131362685;
        public static final int ivSure = 2131362686;
        public static final int ivTools = 2131362689;
        public static final int ivVip = 2131362698;
        public static final int landscapeLayout = 2131362733;
        public static final int lvContent = 2131362858;
        public static final int mainLayout = 2131362881;
        public static final int notification_duration = 2131363014;
        public static final int notification_pause = 2131363017;
        public static final int notification_start = 2131363018;
        public static final int notification_stop = 2131363019;
        public static final int nsLayout = 2131363021;
        public static final int orientationLayout = 2131363029;
        public static final int osdLayout = 2131363032;
        public static final int portraitLayout = 2131363076;
        public static final int qualityLayout = 2131363120;
        public static final int recStartIngLayout = 2131363213;
        public static final int recStartLayout = 2131363214;
        public static final int recordLayout = 2131363215;
        public static final int sbStrokeWdith = 2131363384;
        public static final int sbSubtitleColorAlpha = 2131363385;
        public static final int scrollColorPicker = 2131363430;
        public static final int sdLayout = 2131363435;
        public static final int sr_paint_back = 2131363521;
        public static final int sr_paint_close = 2131363522;
        public static final int sr_paint_color = 2131363523;
        public static final int sr_paint_color_layout = 2131363524;
        public static final int sr_paint_delete = 2131363525;
        public static final int sr_paint_menu_layout = 2131363526;
        public static final int sr_paint_shot = 2131363527;
        public static final int startRecord = 2131363539;
        public static final int swFloatWind = 2131363577;
        public static final int swPaint = 2131363578;
        public static final int swShot = 2131363579;
        public static final int tvAudio = 2131363680;
        public static final int tvAudioValue = 2131363681;
        public static final int tvColorAlphaPercent = 2131363687;
        public static final int tvCrop = 2131363688;
        public static final int tvDialogItem = 2131363695;
        public static final int tvEffectValue = 2131363706;
        public static final int tvFloatDuration = 2131363714;
        public static final int tvNs = 2131363752;
        public static final int tvNsValue = 2131363753;
        public static final int tvOrientation = 2131363754;
        public static final int tvOsd = 2131363756;
        public static final int tvOsdValue = 2131363757;
        public static final int tvQuality = 2131363761;
        public static final int tvRecordDuration = 2131363763;
        public static final int tvSdSize = 2131363769;
        public static final int tvSizeX = 2131363773;
        public static final int tvSizeXX = 2131363774;
        public static final int tvSizeh = 2131363775;
        public static final int tvSoundEffect = 2131363776;
        public static final int tvTitle = 2131363781;
        public static final int tvWmTitle = 2131363797;
        public static final int vPaintView = 2131363869;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_screen_record_layout = 2131558438;
        public static final int float_button_layout = 2131558503;
        public static final int float_camera_layout = 2131558504;
        public static final int float_delay_layout = 2131558505;
        public static final int float_main_button_layout = 2131558506;
        public static final int float_main_screen_capture_window_layout = 2131558507;
        public static final int float_paint_layout = 2131558508;
        public static final int float_tools_layout = 2131558511;
        public static final int frame_permission_layout = 2131558516;
        public static final int layout_nitification = 2131558551;
        public static final int sr_activity_vip_layout = 2131558634;
        public static final int sr_dialog_listview = 2131558635;
        public static final int sr_dialog_listview_item = 2131558636;
        public static final int sr_float_crop_layout = 2131558637;
        public static final int sr_fragment_record_layout = 2131558638;
        public static final int sr_graffiti_color_layout = 2131558639;
        public static final int sr_pop_orientation_layout = 2131558640;
        public static final int sr_pop_size_layout = 2131558641;

        private layout() {
        }
    }

    public static final class string {
        public static final int allow = 2131886163;
        public static final int app_name = 2131886194;
        public static final int delay_sr_record = 2131886335;
        public static final int dialog_neg = 2131886340;
        public static final int dialog_pos = 2131886342;
        public static final int float_bg_button_dialog = 2131886421;
        public static final int float_button_dialog = 2131886422;
        public static final int float_sr_camera_error = 2131886423;
        public static final int float_sr_camera_ondisconnected = 2131886424;
        public static final int float_wind = 2131886425;
        public static final int permission_audio_error = 2131886857;
        public static final int permission_camera_error = 2131886859;
        public static final int permission_failed = 2131886862;
        public static final int permission_write_exteranal_error = 2131886863;
        public static final int select_sr_size = 2131886949;
        public static final int select_sr_size_h = 2131886950;
        public static final int select_sr_size_x = 2131886951;
        public static final int select_sr_size_xx = 2131886952;
        public static final int shot_failed = 2131886958;
        public static final int shot_success = 2131886959;
        public static final int sr_alpha = 2131886970;
        public static final int sr_audio_source = 2131886971;
        public static final int sr_auth_activity = 2131886972;
        public static final int sr_crop = 2131886973;
        public static final int sr_mute = 2131886978;
        public static final int sr_muted = 2131886979;
        public static final int sr_no_bg_start_permission = 2131886980;
        public static final int sr_no_float_permission = 2131886981;
        public static final int sr_notification_info = 2131886982;
        public static final int sr_notification_shot_info = 2131886983;
        public static final int sr_ns = 2131886984;
        public static final int sr_orientation_auto = 2131886985;
        public static final int sr_orientation_dialog_title = 2131886986;
        public static final int sr_orientation_landscape = 2131886987;
        public static final int sr_orientation_portrait = 2131886988;
        public static final int sr_osd = 2131886989;
        public static final int sr_paint_thin = 2131886990;
        public static final int sr_paint_wide = 2131886991;
        public static final int sr_record_pause = 2131886992;
        public static final int sr_record_prepareing = 2131886993;
        public static final int sr_record_resume = 2131886994;
        public static final int sr_record_stop = 2131886995;
        public static final int sr_recording = 2131886997;
        public static final int sr_recording_cannot_update_param = 2131886998;
        public static final int sr_sd_size = 2131886999;
        public static final int sr_sound_effect = 2131887001;
        public static final int sr_stroke = 2131887002;
        public static final int sr_sw_mute = 2131887003;
        public static final int sr_title = 2131887004;
        public static final int sr_tool_paint = 2131887005;
        public static final int sr_tool_shot = 2131887006;
        public static final int sr_tools = 2131887007;
        public static final int sr_vip = 2131887009;
        public static final int start_record = 2131887012;
        public static final int wm_permission = 2131887441;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_srsdk = 2131952300;
        public static final int pop_wind_style = 2131952838;
        public static final int sr_alert_listview_dialog_text_style = 2131952848;
        public static final int sr_bottom_menu_text_style = 2131952849;
        public static final int sr_dialogNoAnimation = 2131952850;
        public static final int sr_line = 2131952851;
        public static final int sr_listviewDialogAnimation = 2131952853;
        public static final int sr_theme_verify = 2131952855;
        public static final int srdialog = 2131952856;
        public static final int sr_listviewDialog = 2131952852;
        public static final int sr_selectDialog = 2131952854;

        private style() {
        }
    }

    private R() {
    }
}
