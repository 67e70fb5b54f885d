package com.fennezo.wallpaper;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int bg_border_tag = 2131230841;
        public static final int bg_category = 2131230842;
        public static final int bg_light_black_circle = 2131230858;
        public static final int bg_toolbar = 2131230864;
        public static final int ic_aback = 2131230973;
        public static final int ic_bg_set_icon = 2131230982;
        public static final int ic_download_icon = 2131231003;
        public static final int ic_favorite_wc = 2131231010;
        public static final int ic_info_wc = 2131231028;
        public static final int ic_load = 2131231036;
        public static final int ic_more_wc = 2131231045;
        public static final int ic_noimg = 2131231054;
        public static final int ic_open_with_ = 2131231056;
        public static final int ic_placeholder = 2131231058;
        public static final int ic_pop = 2131231060;
        public static final int ic_quote = 2131231065;
        public static final int ic_search_wc = 2131231079;
        public static final int ic_set_as_icon = 2131231082;
        public static final int ic_share_icon = 2131231085;
        public static final int ic_star_wc = 2131231095;
        public static final int ic_tag_wc = 2131231100;
        public static final int ic_unfavorite_wc = 2131231106;
        public static final int splash_screen = 2131231183;

        private drawable() {
        }
    }

    public static final class menu {
        public static final int menu_drawer = 2131623940;
        public static final int menu_search = 2131623941;

        private menu() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2132082690;

        private xml() {
        }
    }

    public static final class id {
        public static final int action_like = 2131361879;
        public static final int action_more = 2131361885;
        public static final int action_rate = 2131361886;
        public static final int action_search = 2131361887;
        public static final int action_share = 2131361888;
        public static final int adContainerView = 2131361893;
        public static final int chip_cloud = 2131362276;
        public static final int coordinatLayout = 2131362320;
        public static final int drawer_layout = 2131362382;
        public static final int footer = 2131362476;
        public static final int icBkg = 2131362570;
        public static final int icLeft = 2131362571;
        public static final int icLike = 2131362572;
        public static final int icRight = 2131362573;
        public static final int icSave = 2131362574;
        public static final int icShare = 2131362575;
        public static final int ivBack = 2131362617;
        public static final int ivCname = 2131362630;
        public static final int ivFav = 2131362641;
        public static final int ivInfo = 2131362649;
        public static final int ivTag = 2131362687;
        public static final int iv_profileImage = 2131362719;
        public static final int llAds = 2131362753;
        public static final int llDownload = 2131362766;
        public static final int llFab = 2131362773;
        public static final int llFabExpand = 2131362774;
        public static final int llNestedFlot = 2131362793;
        public static final int llSet = 2131362801;
        public static final int llShare = 2131362803;
        public static final int main_img = 2131362883;
        public static final int pb_wall = 2131363062;
        public static final int progressBar = 2131363106;
        public static final int rlHeader = 2131363264;
        public static final int rlMain = 2131363266;
        public static final int rlToolbar = 2131363286;
        public static final int rvWall = 2131363349;
        public static final int saveLayout = 2131363368;
        public static final int tabs = 2131363589;
        public static final int thumbnail = 2131363628;
        public static final int toolbar = 2131363643;
        public static final int tvAuther = 2131363682;
        public static final int tvAutherD = 2131363683;
        public static final int tvLink = 2131363727;
        public static final int tvLinkD = 2131363728;
        public static final int tvTitleToolbar = 2131363784;
        public static final int tv_details_resolution = 2131363816;
        public static final int tv_details_size = 2131363817;
        public static final int tv_empty_wall = 2131363819;
        public static final int tv_wall_details_downloads = 2131363851;
        public static final int tv_wall_details_views = 2131363852;
        public static final int txtNavitem = 2131363856;
        public static final int viewPager = 2131363883;

        private id() {
        }
    }

    public static final class color {
        public static final int black = 2131099688;
        public static final int colorAccent = 2131099712;
        public static final int colorPrimary = 2131099715;
        public static final int colorPrimaryDark = 2131099716;
        public static final int colorRed = 2131099717;
        public static final int colorblue = 2131099719;
        public static final int grey_dark = 2131099838;
        public static final int light_black_50 = 2131099847;
        public static final int white = 2131100526;
        public static final int white_light = 2131100531;

        private color() {
        }
    }

    public static final class layout {
        public static final int activity_fullimage = 2131558432;
        public static final int activity_main_wall = 2131558436;
        public static final int activity_search_wall = 2131558440;
        public static final int activity_wallpaper_detail = 2131558446;
        public static final int activity_wallpaperby_cat = 2131558447;
        public static final int dialog_info = 2131558486;
        public static final int dialog_tags = 2131558495;
        public static final int fragment_home = 2131558512;
        public static final int gride_item = 2131558535;
        public static final int item_wall_row = 2131558547;
        public static final int layout_progress_more = 2131558555;
        public static final int nav_item = 2131558612;
        public static final int pager_item = 2131558628;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int download_icon = 2131689472;
        public static final int home_screenlock_background_icon = 2131689473;
        public static final int ic_launcher = 2131689474;
        public static final int ic_launcher_round = 2131689476;
        public static final int ic_left = 2131689477;
        public static final int ic_menu = 2131689478;
        public static final int ic_right = 2131689479;
        public static final int share_icon = 2131689480;
        public static final int share_like_icon = 2131689481;

        private mipmap() {
        }
    }

    public static final class dimen {
        public static final int album_cover_height = 2131165927;
        public static final int column_width = 2131165943;

        private dimen() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886194;
        public static final int closeDrawer = 2131886266;
        public static final int hello_blank_fragment = 2131886557;
        public static final int more_wall = 2131886762;
        public static final int no_data_found = 2131886822;
        public static final int openDrawer = 2131886840;
        public static final int starrt_id = 2131887011;
        public static final int wallpaper_already_save = 2131887438;
        public static final int wallpaper_saved = 2131887439;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131951626;
        public static final int AppThemeActionBar = 2131951631;
        public static final int AppTheme_Base = 2131951628;
        public static final int CustomTextAppearanceTab = 2131951896;

        private style() {
        }
    }
}
