package com.velnenor.runtimeskinning.picker;

/**
 * The resource class for this package.
 */
public final class R {

    public static final class raw {
        public static final int gtm_analytics = 0x7f060000;
        public static final int gtm_default_container = 0x7f060001;
    }

    public static final class styleable {
        public static final int[] KeylineFrameLayout =
                new int[] {com.velnenor.runtimeskinning.picker.R.attr.keylineWidth, com.velnenor.runtimeskinning.picker.R.attr.keylineHeight};
        public static final int KeylineFrameLayout_keylineWidth = 0;
        public static final int KeylineFrameLayout_keylineHeight = 1;

        public static final int[] KeylineLinearLayout =
                new int[] {com.velnenor.runtimeskinning.picker.R.attr.keylineWidth, com.velnenor.runtimeskinning.picker.R.attr.keylineHeight};
        public static final int KeylineLinearLayout_keylineWidth = 0;
        public static final int KeylineLinearLayout_keylineHeight = 1;

        public static final int[] LoadingImageView =
                new int[] {com.velnenor.runtimeskinning.picker.R.attr.imageAspectRatioAdjust, com.velnenor.runtimeskinning.picker.R.attr.imageAspectRatio, com.velnenor.runtimeskinning.picker.R.attr.circleCrop};
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;

        public static final int[] ParallaxScrollView = new int[] {
                com.velnenor.runtimeskinning.picker.R.attr.parallaxReportScroll, com.velnenor.runtimeskinning.picker.R.attr.parallaxScrollFactor,
                com.velnenor.runtimeskinning.picker.R.attr.parallaxStayOnScreen, com.velnenor.runtimeskinning.picker.R.attr.parallaxStayOnScreenOffset,
                com.velnenor.runtimeskinning.picker.R.attr.parallaxBringToFront
        };
        public static final int ParallaxScrollView_parallaxReportScroll = 0;
        public static final int ParallaxScrollView_parallaxScrollFactor = 1;
        public static final int ParallaxScrollView_parallaxStayOnScreen = 2;
        public static final int ParallaxScrollView_parallaxStayOnScreenOffset = 3;
        public static final int ParallaxScrollView_parallaxBringToFront = 4;

        public static final int[] RecyclerView =
                new int[] {android.R.attr.orientation, com.velnenor.runtimeskinning.picker.R.attr.layoutManager,
                        com.velnenor.runtimeskinning.picker.R.attr.spanCount,
                        com.velnenor.runtimeskinning.picker.R.attr.reverseLayout, com.velnenor.runtimeskinning.picker.R.attr.stackFromEnd};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
    }

    public static final class style {
        public static final int Theme_Picker_SkinComponentsActivity = 0x7f0b0000;
        public static final int Theme_Picker = 0x7f0b0001;
        public static final int Theme_Picker_Base = 0x7f0b0004;
        public static final int Theme_Picker_ApplySkinActivity = 0x7f0b0002;
        public static final int Theme_Picker_ApplySkinButton = 0x7f0b0003;
        public static final int Theme_Picker_ConfirmOperationActivity = 0x7f0b0005;
        public static final int Theme_Picker_FlatActionBar = 0x7f0b0006;
        public static final int Theme_Picker_PackagePickerActivity = 0x7f0b0007;
        public static final int Theme_Picker_PremiumButton = 0x7f0b0008;
        public static final int Theme_Picker_SkinPickerActivity = 0x7f0b0009;
        public static final int common_subheader = 0x7f0b000a;
        public static final int common_subheader_separator = 0x7f0b000b;
        public static final int flat_action_bar = 0x7f0b000c;
        public static final int item_banner_theme_name = 0x7f0b000d;
        public static final int item_selected_skin = 0x7f0b000e;
        public static final int item_selected_skin_text = 0x7f0b000f;
        public static final int item_skin = 0x7f0b0010;
        public static final int item_skin_skinImage = 0x7f0b0011;
        public static final int item_skin_skinTitle = 0x7f0b0012;
        public static final int menu_icon_style = 0x7f0b0013;
        public static final int skinImage = 0x7f0b0014;
        public static final int skin_preview_buy_button_text = 0x7f0b0015;
        public static final int skin_preview_fragment_containers = 0x7f0b0016;
        public static final int skin_preview_fragment_scrollview = 0x7f0b0017;
        public static final int skin_preview_fragment_subheader = 0x7f0b0018;
        public static final int skin_preview_small_text = 0x7f0b0019;
        public static final int skin_preview_text = 0x7f0b001a;
    }

    public static final class drawable {
        public static final int animated_arm = 0x7f020000;
        public static final int animated_glare = 0x7f020001;
        public static final int animated_left_eye = 0x7f020002;
        public static final int animated_left_eye_peak = 0x7f020003;
        public static final int animated_paw = 0x7f020004;
        public static final int animated_right_eye = 0x7f020005;
        public static final int ic_ab_back_theme_picker = 0x7f020006;
        public static final int ic_app_icon = 0x7f020007;
        public static final int ic_avatar_system_sounds = 0x7f020008;
        public static final int ic_avatar_wallpapers = 0x7f020009;
        public static final int ic_card = 0x7f02000a;
        public static final int ic_card_bg = 0x7f02000b;
        public static final int ic_default_icon = 0x7f02000c;
        public static final int ic_list_bg = 0x7f02000d;
        public static final int ic_menu_theme_picker = 0x7f02000e;
        public static final int ic_settings_personalization = 0x7f02000f;
        public static final int ic_skin_preview_header = 0x7f020010;
        public static final int ic_stat_notification = 0x7f020011;
        public static final int ic_stat_notification_action_apply = 0x7f020012;
        public static final int nudge_notify_banner = 0x7f020013;
        public static final int subheader_separator = 0x7f020014;
        public static final int vector_cat_left_eye = 0x7f020015;
        public static final int vector_cat_right_eye = 0x7f020016;
        public static final int vector_dynamic_lucky_cat_arm = 0x7f020017;
        public static final int vector_dynamic_lucky_cat_paw = 0x7f020018;
        public static final int vector_glare = 0x7f020019;
        public static final int vector_picker_header_bg = 0x7f02001a;
        public static final int vector_picker_header_bg_surprise = 0x7f02001b;
        public static final int vector_picker_header_drop = 0x7f02001c;
        public static final int vector_static_cat = 0x7f02001d;
        public static final int vector_static_lucky_cat = 0x7f02001e;
    }

    public static final class animator {
        public static final int preview_preview_item_anim = 0x7f050000;
    }

    public static final class layout {
        public static final int empty = 0x7f030000;
        public static final int include_preview_fragment_container = 0x7f030001;
        public static final int include_preview_fragment_containers = 0x7f030002;
        public static final int include_preview_fragment_premium_button = 0x7f030003;
        public static final int item_separator = 0x7f030004;
        public static final int item_skin = 0x7f030005;
        public static final int item_skin_selected = 0x7f030006;
        public static final int item_store_front_hint = 0x7f030007;
        public static final int preview_component_check_item = 0x7f030008;
        public static final int preview_component_item = 0x7f030009;
        public static final int preview_dialog_fragment = 0x7f03000a;
        public static final int preview_preview_item = 0x7f03000b;
        public static final int progress_container = 0x7f03000c;
        public static final int skin_picker_activity = 0x7f03000d;
        public static final int skin_picker_fragment = 0x7f03000e;
        public static final int skin_preview_activity = 0x7f03000f;
        public static final int skin_preview_fragment = 0x7f030010;
    }

    public static final class menu {
        public static final int skin_preview_options = 0x7f0e0000;
    }

    public static final class integer {
        public static final int component_item_description_lines = 0x7f090000;
        public static final int component_item_title_lines = 0x7f090001;
        public static final int component_sound_item_description_lines = 0x7f090007;
        public static final int component_wallpaper_item_description_lines = 0x7f090008;
        public static final int current_skin_title_max_rows = 0x7f090009;
        public static final int default_wallpaper_type_ordinal = 0x7f09000a;
        public static final int google_play_services_version = 0x7f09000b;
        public static final int item_skin_title_max_rows = 0x7f09000c;
        public static final int nudge_deadline_override_s = 0x7f09000d;
        public static final int nudge_minimal_latency_s = 0x7f09000e;
        public static final int picker_header_animation_duration_long = 0x7f09000f;
        public static final int picker_header_animation_duration_medium = 0x7f090010;
        public static final int picker_header_animation_duration_short = 0x7f090011;
        public static final int preview_skin_title_max_rows = 0x7f090012;
        public static final int end_fragment_weight = 0x7f090002;
        public static final int main_screen_number_of_columns = 0x7f090003;
        public static final int max_visible_previews = 0x7f090004;
        public static final int sony_select_grid_columns = 0x7f090005;
        public static final int start_fragment_weight = 0x7f090006;
    }

    public static final class bool {
        public static final int allow_monkey_to_change_skins = 0x7f0a0002;
        public static final int enable_monkey_full_screen_ui = 0x7f0a0003;
        public static final int ga_reporting_enabled = 0x7f0a0004;
        public static final int idd_reporting_enabled = 0x7f0a0005;
        public static final int isTablet = 0x7f0a0000;
        public static final int skin_notification_start_picker_activity = 0x7f0a0001;
    }

    public static final class attr {
        public static final int keylineWidth = 0x7f010000;
        public static final int keylineHeight = 0x7f010001;
        public static final int imageAspectRatioAdjust = 0x7f010002;
        public static final int imageAspectRatio = 0x7f010003;
        public static final int circleCrop = 0x7f010004;
        public static final int parallaxReportScroll = 0x7f010005;
        public static final int parallaxScrollFactor = 0x7f010006;
        public static final int parallaxStayOnScreen = 0x7f010007;
        public static final int parallaxStayOnScreenOffset = 0x7f010008;
        public static final int parallaxBringToFront = 0x7f010009;
        public static final int layoutManager = 0x7f01000a;
        public static final int spanCount = 0x7f01000b;
        public static final int reverseLayout = 0x7f01000c;
        public static final int stackFromEnd = 0x7f01000d;
    }

    public static final class id {
        public static final int action_delete_theme = 0x7f0d0033;
        public static final int adjust_height = 0x7f0d000e;
        public static final int adjust_width = 0x7f0d000f;
        public static final int none = 0x7f0d0010;
        public static final int item_touch_helper_previous_elevation = 0x7f0d0000;
        public static final int apply_skin_button = 0x7f0d0019;
        public static final int contentContainer = 0x7f0d0011;
        public static final int details_container = 0x7f0d0032;
        public static final int hint_button = 0x7f0d002d;
        public static final int include_preview_fragment_containers = 0x7f0d0018;
        public static final int kitty = 0x7f0d0026;
        public static final int glare = 0x7f0d0027;
        public static final int kitty_background = 0x7f0d0025;
        public static final int left_eye = 0x7f0d0029;
        public static final int page_header = 0x7f0d0023;
        public static final int picker_container = 0x7f0d0030;
        public static final int preview_fragment_preview_container = 0x7f0d001c;
        public static final int preview_fragment_preview_recycler = 0x7f0d001d;
        public static final int preview_fragment_sound_container = 0x7f0d001b;
        public static final int preview_parallax_scroll_view = 0x7f0d0012;
        public static final int preview_parallax_container = 0x7f0d0013;
        public static final int preview_preview_view = 0x7f0d002e;
        public static final int preview_fragment_splash_foreground = 0x7f0d0015;
        public static final int preview_fragment_wallpaper_container = 0x7f0d001a;
        public static final int preview_fragment_skin_version = 0x7f0d0017;
        public static final int preview_fragment_btn_buy = 0x7f0d001e;
        public static final int progressContainer = 0x7f0d002f;
        public static final int preview_fragment_splash = 0x7f0d0014;
        public static final int right_eye = 0x7f0d0028;
        public static final int recyclerView = 0x7f0d0031;
        public static final int preview_fragment_skin_title = 0x7f0d0016;
        public static final int separatorTitle = 0x7f0d001f;
        public static final int skinImage = 0x7f0d0020;
        public static final int skinAppliedInformation = 0x7f0d0022;
        public static final int sneaky_left_eye = 0x7f0d002a;
        public static final int theme_paint_drop = 0x7f0d0024;
        public static final int skinTitle = 0x7f0d0021;
        public static final int skin_picker_skin_loader = 0x7f0d000a;
        public static final int skin_preview_exit_on_return = 0x7f0d000b;
        public static final int skin_preview_header_loader = 0x7f0d000c;
        public static final int skin_preview_skin_data_loader = 0x7f0d000d;
        public static final int skin_picker_request_code_configure_skin = 0x7f0d0002;
        public static final int waiving_arm = 0x7f0d002b;
        public static final int waiving_paw = 0x7f0d002c;
        public static final int skin_picker_request_code_set_skin = 0x7f0d0004;
        public static final int skin_picker_request_sony_select_not_available = 0x7f0d0009;
        public static final int skin_picker_request_code_sound = 0x7f0d0006;
        public static final int skin_picker_request_code_set_theme = 0x7f0d0005;
        public static final int skin_picker_nudge_job_id = 0x7f0d0001;
        public static final int skin_picker_request_code_confirm_set_skin = 0x7f0d0003;
        public static final int skin_picker_request_network_usage = 0x7f0d0008;
        public static final int skin_picker_request_code_wallpaper = 0x7f0d0007;
    }

    public static final class color {
        public static final int window_frame_color = 0x7f0c0017;
        public static final int roller_connector_color = 0x7f0c0015;
        public static final int cat_bg_color = 0x7f0c0002;
        public static final int lucky_cat_bg_color = 0x7f0c000c;
        public static final int gold_palette_0 = 0x7f0c0007;
        public static final int lucky_cat_body_color = 0x7f0c000e;
        public static final int lucky_cat_collar_color = 0x7f0c000f;
        public static final int lucky_cat_bib_color = 0x7f0c000d;
        public static final int lucky_cat_head_color = 0x7f0c0010;
        public static final int lucky_cat_waiving_arm_lowered_color = 0x7f0c0013;
        public static final int can_color = 0x7f0c0000;
        public static final int window_sil_lower_color = 0x7f0c0019;
        public static final int cat_nose_color = 0x7f0c0005;
        public static final int window_sil_upper_color = 0x7f0c001a;
        public static final int lucky_cat_paws_color = 0x7f0c0012;
        public static final int lucky_cat_hind_legs_color = 0x7f0c0011;
        public static final int gold_palette_2 = 0x7f0c0009;
        public static final int gold_palette_3 = 0x7f0c000a;
        public static final int gold_palette_1 = 0x7f0c0008;
        public static final int can_second_color = 0x7f0c0001;
        public static final int lucky_cat_waiving_arm_raised_color = 0x7f0c0014;
        public static final int gold_palette_4 = 0x7f0c000b;
        public static final int window_panes_color = 0x7f0c0018;
        public static final int roller_handle_color = 0x7f0c0016;
        public static final int cat_head_color = 0x7f0c0004;
        public static final int cat_paws_color = 0x7f0c0006;
        public static final int cat_eye_color = 0x7f0c0003;
    }

    public static final class anim {
        public static final int glare_alpha = 0x7f040000;
        public static final int glare_rotation = 0x7f040001;
        public static final int left_eye_open_closing = 0x7f040002;
        public static final int right_eye_open_closing = 0x7f040003;
        public static final int sneak_peak = 0x7f040004;
        public static final int waiving_arm = 0x7f040005;
        public static final int waiving_paw = 0x7f040006;
    }

    public static final class string {
        public static final int notification_installed = 0x7f070002;
        public static final int notification_updated = 0x7f070003;
        public static final int notification_verifying = 0x7f070004;
        public static final int nudge_message = 0x7f070005;
        public static final int skin_picker_action_search_theme_hint = 0x7f07000b;
        public static final int skin_picker_banner_title = 0x7f070013;
        public static final int dismiss_nudge = 0x7f070001;
        public static final int skin_preview_separator_tag = 0x7f07004a;
        public static final int selected_skin_text = 0x7f070006;
        public static final int skin_picker_fragment_empty = 0x7f070026;
        public static final int skin_picker_adapter_name_empty = 0x7f07000e;
        public static final int skin_picker_adapter_user_created_section = 0x7f070010;
        public static final int skin_picker_app_short_name = 0x7f070012;

        public static final int common_google_play_services_unknown_issue = 0x7f070000;
        public static final int auth_google_play_services_client_google_display_name = 0x7f070046;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f070045;
        public static final int ga_containerId = 0x7f070047;
        public static final int ic_shopping_bag = 0x7f070048;

        public static final int skin_picker_dialog_delete_message = 0x7f070018;
        public static final int skin_picker_dialog_apply_title = 0x7f070016;
        public static final int skin_picker_dialog_apply_message = 0x7f070015;
        public static final int skin_picker_dialog_apply_confirm = 0x7f070014;
        public static final int skin_picker_preview_wallpaper_control_none = 0x7f070042;
        public static final int skin_picker_dialog_wallpaper_option_live = 0x7f070022;
        public static final int skin_picker_preview_wallpaper_control_live = 0x7f070041;
        public static final int skin_picker_dialog_wallpaper_option_static = 0x7f070024;
        public static final int skin_picker_preview_wallpaper_control_static = 0x7f070043;
        public static final int skin_picker_action_delete_theme = 0x7f070009;
        public static final int skin_picker_preview_sound_alarm_ringtone_control_description = 0x7f070035;
        public static final int skin_picker_adapter_system_section = 0x7f07000f;
        public static final int skin_picker_dialog_delete_title = 0x7f070019;
        public static final int skin_picker_dialog_delete_confirm = 0x7f070017;
        public static final int skin_picker_dialog_wallpaper_title = 0x7f070025;
        public static final int skin_picker_preview_sound_notification_control_description = 0x7f07003a;
        public static final int skin_picker_preview_sound_none_control_description = 0x7f070038;
        public static final int skin_picker_preview_version_name = 0x7f07003f;
        public static final int skin_picker_preview_sound_ringtone_control_description = 0x7f07003d;
        public static final int skin_picker_app_name = 0x7f070011;
        public static final int skin_picker_preview_sound_alarm_notification_control_description = 0x7f070034;
        public static final int skin_picker_preview_sound_all_control_description = 0x7f070036;
        public static final int skin_picker_adapter_downloaded_section = 0x7f07000d;
        public static final int skin_picker_preview_sound_ringtone_control = 0x7f07003c;
        public static final int skin_picker_action_show_license = 0x7f07000c;
        public static final int skin_picker_preview_preview_separator = 0x7f070031;
        public static final int skin_picker_preview_button_apply = 0x7f07002f;
        public static final int skin_picker_preview_button_market = 0x7f070030;
        public static final int skin_picker_dialog_sound_option_notification = 0x7f07001c;
        public static final int vector_bristles_hidden = 0x7f07004b;
        public static final int skin_picker_preview_sound_alarm_control_description = 0x7f070033;
        public static final int vector_bristles_shown = 0x7f07004c;
        public static final int skin_picker_preview_sound_alarm_control = 0x7f070032;
        public static final int skin_picker_preview_sound_notification_control = 0x7f070039;
        public static final int skin_picker_market_hint_card_title = 0x7f07002c;
        public static final int skin_picker_market_hint_card_invite = 0x7f07002a;
        public static final int skin_picker_dialog_sound_option_ringtone = 0x7f07001d;
        public static final int skin_picker_dialog_usage_info_title = 0x7f070021;
        public static final int skin_picker_market_hint_card_message = 0x7f07002b;
        public static final int vector_handle = 0x7f07004e;
        public static final int skin_picker_action_whats_new = 0x7f070049;
        public static final int skin_picker_dialog_usage_info_confirm = 0x7f070020;
        public static final int skin_picker_preview_sound_notification_ringtone_control_description = 0x7f07003b;
        public static final int skin_picker_preview_sound_control = 0x7f070037;
        public static final int vector_kitty_eye_closed_left = 0x7f07004f;
        public static final int skin_picker_dialog_sound_confirm = 0x7f07001a;
        public static final int vector_kitty_eye_closed_right = 0x7f070050;
        public static final int skin_picker_dialog_sound_option_alarm = 0x7f07001b;
        public static final int vector_kitty_eye_lid_left = 0x7f070051;
        public static final int skin_picker_dialog_sound_title = 0x7f07001e;
        public static final int vector_kitty_eye_lid_right = 0x7f070052;
        public static final int vector_kitty_eye_open_left = 0x7f070053;
        public static final int vector_kitty_eye_open_right = 0x7f070054;
        public static final int vector_kitty_lowered_arm = 0x7f070055;
        public static final int vector_kitty_lowered_paw = 0x7f070056;
        public static final int skin_picker_action_add_themes = 0x7f070007;
        public static final int vector_kitty_raised_arm = 0x7f070057;
        public static final int skin_picker_list_item_add_themes = 0x7f070029;
        public static final int vector_kitty_raised_paw = 0x7f070058;
        public static final int skin_picker_dialog_usage_info_cancel = 0x7f07001f;
        public static final int skin_picker_action_search_theme = 0x7f07000a;
        public static final int skin_picker_dialog_wallpaper_option_none = 0x7f070023;
        public static final int skin_picker_preview_wallpaper_separator = 0x7f070044;
        public static final int skin_picker_only_available_owner_dialog_title = 0x7f07002e;
        public static final int skin_picker_license_product_include = 0x7f070027;
        public static final int skin_picker_only_available_owner_dialog_msg = 0x7f07002d;
        public static final int skin_picker_action_apply_theme = 0x7f070008;
        public static final int vector_checkmark = 0x7f07004d;
        public static final int skin_picker_preview_sound_separator = 0x7f07003e;
        public static final int skin_picker_license_title = 0x7f070028;
        public static final int skin_picker_preview_wallpaper_control = 0x7f070040;
    }

    public static final class dimen {
        public static final int banner_padding_end = 0x7f080006;
        public static final int banner_padding_start = 0x7f080007;
        public static final int card_image_height = 0x7f080008;
        public static final int list_hint_padding_bottom = 0x7f080009;
        public static final int list_hint_padding_top = 0x7f08000a;
        public static final int picker_actionbar_icon_shadow_alpha = 0x7f080015;
        public static final int picker_list_padding_start = 0x7f08000d;
        public static final int picker_textview_drawable_padding = 0x7f080028;
        public static final int picker_header_text_margin_top = 0x7f08001b;
        public static final int picker_header_text_padding = 0x7f08001c;
        public static final int picker_list_padding_end = 0x7f08000c;
        public static final int apply_skin_button_min_width = 0x7f080005;
        public static final int picker_header_text_margin_end = 0x7f08001a;
        public static final int picker_activity_padding_end = 0x7f080016;
        public static final int picker_activity_padding_start = 0x7f080017;
        public static final int picker_header_text_button_extra_margin_end = 0x7f08000b;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080014;
        public static final int card_margin_small = 0x7f080012;
        public static final int card_margin_large = 0x7f080011;
        public static final int picker_header_drop_translation_y = 0x7f080019;
        public static final int picker_header_button_margin_top = 0x7f080018;
        public static final int item_selected_card_height = 0x7f080013;
        public static final int picker_list_skin_item_height = 0x7f080021;
        public static final int picker_list_padding_top = 0x7f080020;
        public static final int picker_list_padding_bottom = 0x7f08001d;
        public static final int apply_skin_button_padding_top = 0x7f080010;
        public static final int component_fragment_margin_bottom = 0x7f080001;
        public static final int picker_preview_padding_bottom = 0x7f080024;
        public static final int component_fragment_margin_end = 0x7f080002;
        public static final int picker_preview_padding_start = 0x7f080026;
        public static final int component_fragment_margin_start = 0x7f080003;
        public static final int picker_preview_padding_end = 0x7f080025;
        public static final int component_fragment_margin_top = 0x7f080004;
        public static final int picker_preview_padding_top = 0x7f080027;
        public static final int picker_preview_preview_recycler_height = 0x7f08000f;
        public static final int picker_preview_component_icon_margin_end = 0x7f080023;
        public static final int picker_preview_component_description_margin_bottom = 0x7f080022;
        public static final int picker_preview_header_keyline_height = 0x7f080000;
        public static final int picker_preview_premium_button_width = 0x7f08000e;
        public static final int picker_list_padding_negative_start = 0x7f08001f;
        public static final int picker_list_padding_negative_end = 0x7f08001e;
    }

}
