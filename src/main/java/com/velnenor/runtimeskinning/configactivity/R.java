package com.velnenor.runtimeskinning.configactivity;

public final class R {

    public static final class animator {
        public static final int preview_preview_item_anim = 2131034112;
    }

    public static final class attr {
        public static final int circleCrop = 2130771972;
        public static final int imageAspectRatio = 2130771971;
        public static final int imageAspectRatioAdjust = 2130771970;
        public static final int keylineHeight = 2130771969;
        public static final int keylineWidth = 2130771968;
        public static final int layoutManager = 2130771978;
        public static final int parallaxBringToFront = 2130771977;
        public static final int parallaxReportScroll = 2130771973;
        public static final int parallaxScrollFactor = 2130771974;
        public static final int parallaxStayOnScreen = 2130771975;
        public static final int parallaxStayOnScreenOffset = 2130771976;
        public static final int reverseLayout = 2130771980;
        public static final int spanCount = 2130771979;
        public static final int stackFromEnd = 2130771981;
    }

    public static final class bool {
        public static final int allow_monkey_to_change_skins = 2131361794;
        public static final int enable_monkey_full_screen_ui = 2131361795;
    }

    public static final class dimen {
        public static final int apply_skin_button_min_width = 2131230725;
        public static final int apply_skin_button_padding_top = 2131230736;
        public static final int component_fragment_margin_end = 2131230722;
        public static final int component_fragment_margin_start = 2131230723;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230740;
        public static final int picker_actionbar_icon_shadow_alpha = 2131230741;
        public static final int picker_activity_padding_end = 2131230742;
        public static final int picker_activity_padding_start = 2131230743;
        public static final int picker_list_skin_item_height = 2131230753;
        public static final int picker_preview_component_description_margin_bottom = 2131230754;
        public static final int picker_preview_component_icon_margin_end = 2131230755;
        public static final int picker_preview_header_keyline_height = 2131230720;
        public static final int picker_preview_padding_bottom = 2131230756;
        public static final int picker_preview_padding_end = 2131230757;
        public static final int picker_preview_padding_start = 2131230758;
        public static final int picker_preview_padding_top = 2131230759;
        public static final int picker_preview_preview_recycler_height = 2131230735;
        public static final int picker_textview_drawable_padding = 2131230760;
    }

    public static final class drawable {
        public static final int ic_ab_back_theme_picker = 2130837510;
        public static final int ic_avatar_system_sounds = 2130837512;
        public static final int ic_avatar_wallpapers = 2130837513;
        public static final int ic_card = 2130837514;
        public static final int ic_card_bg = 2130837515;
        public static final int ic_menu_theme_picker = 2130837518;
        public static final int ic_skin_preview_header = 2130837520;
        public static final int subheader_separator = 2130837524;
    }

    public static final class id {
        public static final int action_delete_theme = 2131558451;
        public static final int adjust_height = 2131558414;
        public static final int adjust_width = 2131558415;
        public static final int apply_skin_button = 2131558425;
        public static final int contentContainer = 2131558417;
        public static final int details_container = 2131558450;
        public static final int include_preview_fragment_containers = 2131558424;
        public static final int item_touch_helper_previous_elevation = 2131558400;
        public static final int none = 2131558416;
        public static final int preview_fragment_btn_buy = 2131558430;
        public static final int preview_fragment_preview_container = 2131558428;
        public static final int preview_fragment_preview_recycler = 2131558429;
        public static final int preview_fragment_skin_title = 2131558422;
        public static final int preview_fragment_skin_version = 2131558423;
        public static final int preview_fragment_sound_container = 2131558427;
        public static final int preview_fragment_splash = 2131558420;
        public static final int preview_fragment_splash_foreground = 2131558421;
        public static final int preview_fragment_wallpaper_container = 2131558426;
        public static final int preview_parallax_container = 2131558419;
        public static final int preview_parallax_scroll_view = 2131558418;
        public static final int preview_preview_view = 2131558446;
        public static final int progressContainer = 2131558447;
        public static final int skin_picker_request_code_set_theme = 2131558405;
        public static final int skin_picker_request_code_sound = 2131558406;
        public static final int skin_picker_request_code_wallpaper = 2131558407;
        public static final int skin_preview_exit_on_return = 2131558411;
        public static final int skin_preview_header_loader = 2131558412;
        public static final int skin_preview_skin_data_loader = 2131558413;
    }

    public static final class integer {
        public static final int component_item_description_lines = 2131296256;
        public static final int component_item_title_lines = 2131296257;
        public static final int component_sound_item_description_lines = 2131296263;
        public static final int component_wallpaper_item_description_lines = 2131296264;
        public static final int default_wallpaper_type_ordinal = 2131296266;
        public static final int google_play_services_version = 2131296267;
        public static final int preview_skin_title_max_rows = 2131296274;
    }

    public static final class layout {
        public static final int include_preview_fragment_container = 2130903041;
        public static final int include_preview_fragment_containers = 2130903042;
        public static final int include_preview_fragment_premium_button = 2130903043;
        public static final int preview_component_check_item = 2130903048;
        public static final int preview_component_item = 2130903049;
        public static final int preview_dialog_fragment = 2130903050;
        public static final int preview_preview_item = 2130903051;
        public static final int progress_container = 2130903052;
        public static final int skin_preview_activity = 2130903055;
        public static final int skin_preview_fragment = 2130903056;
    }

    public static final class menu {
        public static final int skin_preview_options = 2131623936;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099648;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131165253;
        public static final int auth_google_play_services_client_google_display_name = 2131165254;
        public static final int common_google_play_services_unknown_issue = 2131165184;
        public static final int skin_picker_action_delete_theme = 2131165193;
        public static final int skin_picker_dialog_sound_confirm = 2131165210;
        public static final int skin_picker_dialog_sound_option_alarm = 2131165211;
        public static final int skin_picker_dialog_sound_option_notification = 2131165212;
        public static final int skin_picker_dialog_sound_option_ringtone = 2131165213;
        public static final int skin_picker_dialog_sound_title = 2131165214;
        public static final int skin_picker_dialog_wallpaper_option_live = 2131165218;
        public static final int skin_picker_dialog_wallpaper_option_none = 2131165219;
        public static final int skin_picker_dialog_wallpaper_option_static = 2131165220;
        public static final int skin_picker_dialog_wallpaper_title = 2131165221;
        public static final int skin_picker_preview_button_apply = 2131165231;
        public static final int skin_picker_preview_button_market = 2131165232;
        public static final int skin_picker_preview_preview_separator = 2131165233;
        public static final int skin_picker_preview_sound_alarm_control = 2131165234;
        public static final int skin_picker_preview_sound_alarm_control_description = 2131165235;
        public static final int skin_picker_preview_sound_alarm_notification_control_description = 2131165236;
        public static final int skin_picker_preview_sound_alarm_ringtone_control_description = 2131165237;
        public static final int skin_picker_preview_sound_all_control_description = 2131165238;
        public static final int skin_picker_preview_sound_control = 2131165239;
        public static final int skin_picker_preview_sound_none_control_description = 2131165240;
        public static final int skin_picker_preview_sound_notification_control = 2131165241;
        public static final int skin_picker_preview_sound_notification_control_description = 2131165242;
        public static final int skin_picker_preview_sound_notification_ringtone_control_description = 2131165243;
        public static final int skin_picker_preview_sound_ringtone_control = 2131165244;
        public static final int skin_picker_preview_sound_ringtone_control_description = 2131165245;
        public static final int skin_picker_preview_sound_separator = 2131165246;
        public static final int skin_picker_preview_version_name = 2131165247;
        public static final int skin_picker_preview_wallpaper_control = 2131165248;
        public static final int skin_picker_preview_wallpaper_control_live = 2131165249;
        public static final int skin_picker_preview_wallpaper_control_none = 2131165250;
        public static final int skin_picker_preview_wallpaper_control_static = 2131165251;
        public static final int skin_picker_preview_wallpaper_separator = 2131165252;
        public static final int skin_preview_separator_tag = 2131165258;
    }

    public static final class style {
        public static final int Theme_Picker = 2131427329;
        public static final int Theme_Picker_ApplySkinButton = 2131427331;
        public static final int Theme_Picker_Base = 2131427332;
        public static final int Theme_Picker_FlatActionBar = 2131427334;
        public static final int common_subheader = 2131427338;
        public static final int common_subheader_separator = 2131427339;
        public static final int flat_action_bar = 2131427340;
        public static final int item_skin_skinImage = 2131427345;
        public static final int menu_icon_style = 2131427347;
        public static final int skin_preview_buy_button_text = 2131427349;
        public static final int skin_preview_fragment_containers = 2131427350;
        public static final int skin_preview_fragment_scrollview = 2131427351;
        public static final int skin_preview_fragment_subheader = 2131427352;
        public static final int skin_preview_small_text = 2131427353;
        public static final int skin_preview_text = 2131427354;
    }

    public static final class styleable {
        public static final int KeylineFrameLayout_keylineHeight = 1;
        public static final int KeylineFrameLayout_keylineWidth = 0;
        public static final int[] KeylineFrameLayout = {
            2130771968, 2130771969
        };
        public static final int KeylineLinearLayout_keylineHeight = 1;
        public static final int KeylineLinearLayout_keylineWidth = 0;
        public static final int[] KeylineLinearLayout = {
            2130771968, 2130771969
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = {
            2130771970, 2130771971, 2130771972
        };
        public static final int ParallaxScrollView_parallaxBringToFront = 4;
        public static final int ParallaxScrollView_parallaxReportScroll = 0;
        public static final int ParallaxScrollView_parallaxScrollFactor = 1;
        public static final int ParallaxScrollView_parallaxStayOnScreen = 2;
        public static final int ParallaxScrollView_parallaxStayOnScreenOffset = 3;
        public static final int[] ParallaxScrollView = {
            2130771973, 2130771974, 2130771975, 2130771976, 2130771977
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] RecyclerView = {
            16842948, 2130771978, 2130771979, 2130771980, 2130771981
        };
    }

}
